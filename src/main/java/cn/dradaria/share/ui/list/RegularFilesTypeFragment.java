/*
 * Shows a grid of document category groups, each a ShareSubTypeList of FileSelectItem rows, and
 * lets the user check or uncheck a whole group or open its full list. loadData pulls six groups
 * from DocumentHelper's type map into RegularTypeAdapter. The adapter snapshots each item's check
 * state so selectCancel can restore it and selectOk can commit it. Count changes go to the hosting
 * activity, cast to INumChangeListener, as a checked total against the item total across all
 * groups, and onResume recomputes both from the groups.
 */
package cn.dradaria.share.ui.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.db.DocumentHelper;
import cn.dradaria.flycow.model.FileSelectItem;
import cn.dradaria.flycow.model.TypeItem;
import cn.dradaria.flycow.ui.widget.DifferentWidthGridView;
import cn.dradaria.share.model.ShareSubTypeList;
import cn.dradaria.share.model.ShareTypeList;

import java.util.ArrayList;
import java.util.List;

public class RegularFilesTypeFragment extends Fragment {

	private DifferentWidthGridView mGrid;
	private RegularTypeAdapter mAdapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the fragment manager attaches the returned view to the
		// container.
		View rootView = inflater.inflate(R.layout.fragment_regular_type, null);
		mGrid = (DifferentWidthGridView) rootView.findViewById(R.id.type_grid);
		mAdapter = new RegularTypeAdapter(getActivity());
		mGrid.setAdapter(mAdapter);
		mGrid.setOnItemClickListener(mChildClick);
		// mAdapter has to exist before loadData because loadData hands the groups to it.
		loadData();
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// setDatas never calls the listener, so this is where the activity first gets counts. It
		// recomputes them from each group's own checked count, which reflects the items' current
		// checks rather than values cached at load.
		if (mAdapter != null) {
			mAdapter.updateAdapter();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void selectCancel() {
		if (mAdapter != null) {
			mAdapter.selectCancel();
		}
	}

	public void selectOk() {
		if (mAdapter != null) {
			mAdapter.selectOk();
		}
	}

	public void toggleSelectAll() {
		if (mAdapter != null) {
			mAdapter.toggleSelectAll();
		}
	}

	/**
	 * A tap on a grid cell opens that group's list. The checkbox and its layout have their own
	 * click listener, which toggles the group instead.
	 */
	private AdapterView.OnItemClickListener mChildClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mAdapter.itemClick(position);
		}
	};

	private void loadData() {
		ShareTypeList shareTypeList = DocumentHelper.getShareTypeList();
		if (shareTypeList != null) {
			List<ShareSubTypeList> list = new ArrayList<ShareSubTypeList>();
			// The groups go into the list in this order, which is the order the grid shows them,
			// since getView reads mDatas by position; the casts assume the map holds
			// ShareSubTypeList values.
			ShareSubTypeList source = (ShareSubTypeList) shareTypeList.getTypeMap().get(35);
			list.add(source);
			ShareSubTypeList book = (ShareSubTypeList) shareTypeList.getTypeMap().get(36);
			list.add(book);
			ShareSubTypeList doc = (ShareSubTypeList) shareTypeList.getTypeMap().get(37);
			list.add(doc);
			ShareSubTypeList xls = (ShareSubTypeList) shareTypeList.getTypeMap().get(38);
			list.add(xls);
			ShareSubTypeList ppt = (ShareSubTypeList) shareTypeList.getTypeMap().get(39);
			list.add(ppt);
			ShareSubTypeList pdf = (ShareSubTypeList) shareTypeList.getTypeMap().get(10);
			list.add(pdf);
			mAdapter.setDatas(list);
		}
	}

	private class RegularTypeAdapter extends BaseAdapter implements
			View.OnClickListener {
		private List<ShareSubTypeList> mDatas = new ArrayList<ShareSubTypeList>();
		protected Context mContext;
		protected LayoutInflater mInflater;
		/**
		 * Total items across every group; mSelectCount counts the checked ones among them, and the
		 * two are always reported together.
		 */
		private int mCount = 0;
		private int mSelectCount;

		public RegularTypeAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		public void setDatas(List<ShareSubTypeList> datas) {
			this.mDatas = datas;
			initDatas();
			notifyDataSetChanged();
		}

		/**
		 * Sums group sizes through getCount, counts checked items one by one, and copies each
		 * item's check into its origin check so a later cancel can restore it.
		 */
		private void initDatas() {
			if (mDatas != null) {
				mCount = 0;
				mSelectCount = 0;
				for (ShareSubTypeList sub : mDatas) {
					mCount += sub.getCount();
					for (FileSelectItem item : sub.getList()) {
						item.setoriginCheck(item.isChecked());
						if (item.isChecked()) {
							mSelectCount++;
						}
					}
				}
			}
		}

	
        @Override
		public int getCount() {
			return (mDatas != null) ? mDatas.size() : 0;
		}

	
        @Override
		public Object getItem(int position) {
			return (mDatas != null) ? mDatas.get(position) : null;
		}

	
        @Override
		public long getItemId(int position) {
			return position;
		}

	
        @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChildViewHolder holder = null;
			View view = convertView;
			if (view == null) {
				holder = new ChildViewHolder();
				view = mInflater.inflate(R.layout.doc_type_item, parent, false);
				holder.typeIcon = (ImageView) view.findViewById(R.id.item_icon);
				holder.typeName = (TextView) view.findViewById(R.id.item_name);
				holder.typeDescription = (TextView) view
						.findViewById(R.id.item_description);
				holder.checked = (CheckBox) view
						.findViewById(R.id.item_selected);
				holder.checkedLayout = (RelativeLayout) view
						.findViewById(R.id.item_selected_layout);
				holder.checkedLayout.setOnClickListener(this);
				holder.checked.setOnClickListener(this);
				holder.typeState = (TextView) view
						.findViewById(R.id.item_state);
				view.setTag(holder);
			} else {
				holder = (ChildViewHolder) view.getTag();
			}
			// Recycled views must carry the current position
			holder.checkedLayout.setTag(position);
			holder.checked.setTag(position);
			ShareSubTypeList ssTypeList = (ShareSubTypeList) getItem(position);
			displayView(holder, ssTypeList);
			return view;
		}

		private void displayView(ChildViewHolder holder, ShareSubTypeList list) {
			// Types 35 to 39 take their icon and name from TypeItem; any other type falls back to
			// the generic document icon and the "other type" name.
			int type = list.getType().getType();
			int count = list.getCount();
			switch (type) {
			case 35:
			case 36:
			case 37:
			case 38:
			case 39:
				holder.typeIcon.setImageResource(TypeItem.getTypeIconResId(type));
				holder.typeName.setText(TypeItem.getName(mContext, type));
				// A non-empty group shows "checked/total", e.g. "2/7", and a checkbox that is
				// checked when any of its items is. An empty group shows the formatted count
				// instead, with an invisible checkbox that still takes up its space.
				if (count > 0) {
					holder.typeDescription.setText(list.getCheckedCount() + "/" + list.getCount());
					holder.checked.setVisibility(View.VISIBLE);
					boolean hasItemSelected = list.hasItemSelected();
					holder.checked.setChecked(hasItemSelected);
				} else {
					holder.typeDescription.setText(String.format(
							mContext.getResources().getString(
									R.string.str_count_unit_contact),
							list.getCount()));
					holder.checked.setVisibility(View.INVISIBLE);
				}
				break;
		default:
		    holder.typeIcon.setImageResource(R.drawable.icon_document);
		    holder.typeName.setText(R.string.str_txt_other_type);
            if (count > 0) {
                holder.typeDescription.setText(list.getCheckedCount() + "/"
                        + list.getCount());
                holder.checked.setVisibility(View.VISIBLE);
                boolean hasItemSelected = list.hasItemSelected();
                holder.checked.setChecked(hasItemSelected);
            } else {
                holder.typeDescription.setText(String.format(
                        mContext.getResources().getString(
                                R.string.str_count_unit_contact), list
                                .getCount()));
                holder.checked.setVisibility(View.INVISIBLE);
            }
            break;
			}
		}

		/**
		 * Opens CategoryListActivity for this group and passes its type as the "category_type"
		 * extra.
		 */
		public void itemClick(int position) {
			ShareSubTypeList ssType = (ShareSubTypeList) getItem(position);
			Intent intent = new Intent();
			intent.setClass(mContext, CategoryListActivity.class);
			intent.putExtra("category_type", ssType
					.getType().getType());
			mContext.startActivity(intent);
		}

		/**
		 * 是否全选
		 */
		public boolean isSelectAll() {
			// True only when every group reports all selected, and also true when there are no
			// groups.
			for (ShareSubTypeList list : mDatas) {
				if (!list.isSelectAll()) {
					return false;
				}
			}
			return true;
		}

		/**
		 * 更新数据
		 */
		private void updateDatas() {
			if (mDatas != null) {
				// Unlike initDatas, this relies on each group's getCheckedCount and leaves the
				// origin-check snapshots alone, so resuming doesn't move the cancel point.
				mCount = 0;
				mSelectCount = 0;
				for (ShareSubTypeList sub : mDatas) {
					mCount += sub.getCount();
					mSelectCount += sub.getCheckedCount();
				}
			}
		}

		public void updateAdapter() {
			updateDatas();
			notifyDataSetChanged();
			((INumChangeListener) mContext).onCheckedNumChanged(mSelectCount,
					mCount);
		}

		/**
		 * 还原选择状态
		 */
		public void selectCancel() {
			// Restores every item's snapshot without recounting or notifying; the activity
			// finishes right after calling this.
			if (mDatas != null) {
				for (ShareSubTypeList sub : mDatas) {
					for (FileSelectItem item : sub.getList()) {
						item.setCheck(item.getOriginCheck());
					}
				}
			}
		}

		/**
		 * 选择完成
		 */
		public void selectOk() {
			if (mDatas != null) {
				for (ShareSubTypeList sub : mDatas) {
					for (FileSelectItem item : sub.getList()) {
						item.setoriginCheck(item.isChecked());
					}
				}
			}
		}

		/**
		 * 全选
		 */
		public void toggleSelectAll() {
			// Selects everything unless everything is already selected, in which case it clears
			// all. The count is then set straight to mCount or 0 rather than recounted from the
			// groups.
			boolean toSelectAll = !isSelectAll();
			for (ShareSubTypeList sub : mDatas) {
				sub.toggleSelectAll(toSelectAll);
			}
			if (toSelectAll) {
				mSelectCount = mCount;
			} else {
				mSelectCount = 0;
			}
			((INumChangeListener) mContext).onCheckedNumChanged(mSelectCount,
					mCount);
			notifyDataSetChanged();
		}

		private void toggleSelectItem(int position) {
			ShareSubTypeList ssList = (ShareSubTypeList) getItem(position);
			// A missing or empty group opens its list instead of toggling. Otherwise a group with
			// any checked item is cleared and one with none is fully selected, so 2 of 7 checked
			// goes to 0 of 7. The checked total is then recounted across all groups.
			if ((ssList == null) || (ssList.getCount() <= 0)) {
				itemClick(position);
			} else {
				boolean toSelectAll = !ssList.hasItemSelected();
				ssList.toggleSelectAll(toSelectAll);
				int number = 0;
				for (ShareSubTypeList sub : mDatas) {
					number += sub.getCheckedCount();
				}
				mSelectCount = number;
				((INumChangeListener) mContext).onCheckedNumChanged(
						mSelectCount, mCount);
				notifyDataSetChanged();
			}
		}

	
        @Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_selected:
			case R.id.item_selected_layout:
				// The position comes from the tag that getView sets on every bind, not from the
				// view's place in the grid.
				int pos = (Integer) v.getTag();
				toggleSelectItem(pos);
				break;
			default:
				break;
			}
		}

		private class ChildViewHolder {
			public ImageView typeIcon;
			public TextView typeName;
			public TextView typeDescription;
			public CheckBox checked;
			public TextView typeState;
			public RelativeLayout checkedLayout;

		}

	}

}
