/*
 * Backs a list view of FileSelectItem rows, keeping the number of checked rows in mSelectCount and
 * reporting each change through the hosting context's onCheckedNumChanged. setData snapshots each
 * row's checked state as its origin check. The toggle methods change checks and adjust the count,
 * selectCancel rolls back to the snapshot, and selectOk moves the snapshot forward. getView
 * inflates or recycles rows through a ChildViewHolder and leaves the binding to displayChildView,
 * which subclasses override.
 */
package cn.dradaria.share.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.ReYunStatisticConst;
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.model.AppFileItem;
import cn.dradaria.flycow.model.FileSelectItem;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.List;

/**
 * Base adapter for a list of FileSelectItem rows that keeps a running count of checked rows.
 * setData, toggleSelectAll, toggleSelectItem, selectCancel and clearSelected cast the context to
 * INumChangeListener, so the hosting context must implement it.
 */
public abstract class MyBaseListAdapter extends BaseAdapter {
	
	protected Context mContext;
	protected LayoutInflater mInflater;
	/**
	 * Read only by toggleSelectItem, to choose which statistics event to send on a new check; it
	 * stays 0 until setType is called.
	 */
	protected int mType;
	protected long mTotalSize = 0;
	/**
	 * Recounted from scratch by setData and the bulk methods, and moved up or down by one in
	 * toggleSelectItem.
	 */
	protected int mSelectCount = 0;
	protected List<FileSelectItem> mDatas;
	protected ImageLoader mImageLoader;

	public MyBaseListAdapter(Context context) {
		super();
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mImageLoader = ImageLoader.getInstance();
	}

	public void setType(int type) {
		mType = type;
	}

	public void setData(List<FileSelectItem> list) {
		mDatas = list;
		// initData must run before the callback so the listener gets the recount for the new list,
		// not the previous one's.
		initData();
		notifyDataSetChanged();
		((INumChangeListener) mContext)
				.onCheckedNumChanged(mSelectCount, getCount());
	}

	/**
	 * Recounts the checked rows and copies each row's current check into its origin check, which
	 * selectCancel later restores; a null list leaves the old count in place.
	 */
	private void initData() {
		if (mDatas != null) {
			mSelectCount = 0;
			for (FileSelectItem itemData : mDatas) {
				itemData.setoriginCheck(itemData.isChecked());
				if (itemData.isChecked()) {
					mSelectCount++;
				}
			}
		}
	}

	public List<FileSelectItem> getData() {
		return mDatas;
	}

	public class ChildViewHolder {
		public ImageView childIcon;
		public TextView childName;
		public TextView childDescription;
		public CheckBox checked;
		public ImageView rightArrow;
		public TextView childState;
	}
	
	protected abstract String getItemDescription(FileItem fileItem);
	
	protected void displayChildView(ChildViewHolder holder, FileSelectItem item) {
	}

	/**
	 * Returns null, not an empty list, when no data is set. Each checked row is also marked as
	 * sent, and checked rows without a FileItem are skipped, so the result can be shorter than
	 * mSelectCount.
	 */
	public LinkedList<FileItem> getSelectedFileItems() {
		LinkedList<FileItem> results = new LinkedList<FileItem>();
		if (mDatas == null) {
			return null;
		} else {
			for (FileSelectItem item : mDatas) {
				if (item.isChecked()) {
					item.setSentStatus(true);
					FileItem fileItem = item.getFileItem();
					if (fileItem != null) {
						results.add(fileItem);
					}
				}
			}
		}
		return results;
	}

	public long getTotalSelectedSize() {
		return mTotalSize;
	}

	public int getTotalSelectSize() {
		return mSelectCount;
	}

	public boolean isSelectAll() {
		// A null list counts as all selected, and an empty list also gives true because 0 == 0.
		return (mDatas == null) || (mSelectCount == mDatas.size());
	}

	/**
	 * Rows whose file is an AppFileItem that doesn't support transfer keep their current check but
	 * are still counted if already checked. Example: five rows, one of them unsupported and
	 * unchecked; select all gives a count of 4, so isSelectAll stays false.
	 */
	public void toggleSelectAll(boolean isCheck) {
		if ((mDatas == null) || (mDatas.size() == 0)) {
			return;
		}
		mSelectCount = 0;
		for (FileSelectItem item : mDatas) {
		    if (!((item.getFileItem() instanceof AppFileItem) 
		            && (!((AppFileItem) item.getFileItem()).isSupportTransfer()))) {
		        item.setCheck(isCheck);
		    }
		    if (item.isChecked()) {
		        mSelectCount++;
		    }
		}
		((INumChangeListener) mContext).onCheckedNumChanged(mSelectCount,
				getCount());
		notifyDataSetChanged();
	}

	public void toggleSelectItem(int pos) {
		final FileSelectItem item = (FileSelectItem) getItem(pos);
		if (item != null) {
		    // Unsupported app rows are ignored here too; the method returns before the listener
		    // call, so the count is unchanged.
		    if ((item.getFileItem() instanceof AppFileItem)
	                    && !((AppFileItem) item.getFileItem()).isSupportTransfer()) {
		        ZLog.i(item.getFileItem().getAppPackageName()
	                        + " not support transfer , so return.");
		        return;
		    }
			item.setCheck(!item.isChecked());
			if (item.isChecked()) {
				mSelectCount++;
				try {
					// Only a new check sends an event, and only for mType 4 or 34; unchecking just
					// decrements the count.
					switch (mType) {
						case 4:
							ReYunStatisticConst
									.sendEvent("click_to_select_app_files_count");
							break;
						case 34:
							ReYunStatisticConst
									.sendEvent("click_to_select_zip_files_count");
							break;
						default:
							break;
					}
				} catch (ClassCastException cex) {
					cex.printStackTrace();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {
				mSelectCount--;
			}
		}
		((INumChangeListener) mContext).onCheckedNumChanged(mSelectCount,
				getCount());

		notifyDataSetChanged();
	}

	/**
	 * 还原选择状态
	 */
	public void selectCancel() {
		if ((mDatas == null) || (mDatas.size() == 0)) {
			return;
		}
		mSelectCount = 0;
		for (FileSelectItem item : mDatas) {
			// Restores the snapshot taken by setData or by the last selectOk, and recounts from
			// it.
			item.setCheck(item.getOriginCheck());
			if (item.isChecked()) {
				mSelectCount++;
			}
		}
		((INumChangeListener) mContext).onCheckedNumChanged(mSelectCount,
				getCount());
		notifyDataSetChanged();
	}

	/**
	 * 选择完成
	 */
	public void selectOk() {
		if ((mDatas == null) || (mDatas.size() == 0)) {
			return;
		}
		// Moves the snapshot forward so a later selectCancel returns to this state; the count and
		// listener are left alone because no check changes.
		for (FileSelectItem item : mDatas) {
			item.setoriginCheck(item.isChecked());
		}
	}

	/**
	 * Unlike toggleSelectAll, this unchecks every row, including unsupported app rows.
	 */
	public void clearSelected() {
		if (mDatas != null) {
			for (FileSelectItem item : mDatas) {
				item.setCheck(false);
			}
		}
		mSelectCount = 0;

		((INumChangeListener) mContext).onCheckedNumChanged(mSelectCount,
				getCount());
		notifyDataSetChanged();
	}

	public boolean hasItemChecked() {
		return (mSelectCount > 0);
	}

	@Override
	public int getCount() {
		return (mDatas != null) ? mDatas.size() : 0;
	}

	public Object getItem(int position) {
		return (mDatas != null) ? mDatas.get(position) : null;
	}

	
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildViewHolder holder = null;
		View view = convertView;
		if (view == null) {
			holder = new ChildViewHolder();
			view = mInflater.inflate(R.layout.audio_child_item, parent, false);
			holder.childIcon = (ImageView) view.findViewById(R.id.item_icon);
			holder.childName = (TextView) view.findViewById(R.id.item_name);
			holder.childDescription = (TextView) view
					.findViewById(R.id.item_description);
			holder.checked = (CheckBox) view.findViewById(R.id.item_selected);
			holder.childState = (TextView) view.findViewById(R.id.item_state);
			view.setTag(holder);
		} else {
			holder = (ChildViewHolder) view.getTag();
		}
		final FileSelectItem file = (FileSelectItem) getItem(position);
		if (file != null) {
			displayChildView(holder, file);
		}
		return view;
	}
}
