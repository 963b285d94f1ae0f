/*
 * Shows the images of one folder as a checkable grid and gives the parent screen selection queries
 * and bulk actions. The folder id comes from the hosting TabSelectActivity and the images from
 * ImageHelper. The checked flag lives on each ImageFileItem, so counts come from scanning the
 * list. The adapter also keeps a running byte total of checked images: single taps adjust it, new
 * data recomputes it, select all sets it and clear zeroes it. Every selection change is reported
 * as selected and total counts to the activity, which must implement INumChangeListener.
 */
package cn.dradaria.share.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.db.ImageHelper;
import cn.dradaria.flycow.model.ImageFileItem;
import cn.dradaria.share.model.ImageFolderInfo;
import cn.dradaria.share.ui.list.INumChangeListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ImagePickFragment extends Fragment {

	private GridView mImageGrid;
	private ImageAdapter mAdapter;
	private Context mContext;
	private ImageLoader mImageLoader;
	private int mImageFolderId;

	protected View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		// The view, adapter and data are built only on the first call; later calls reuse them, and
		// only mContext is refreshed.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_image_pick,
					container, false);
			// initView must run first, because initData calls setData, which reads the outer
			// mAdapter field.
			initView();
			initData();
		}

		return rootView;
	}

	private void initView() {
		mImageLoader = ImageLoader.getInstance();
		mAdapter = new ImageAdapter(mContext);
		mImageGrid = (GridView) rootView.findViewById(R.id.image_grid);
		mImageGrid.setSelector(new ColorDrawable(Color.BLUE));
		mImageGrid.setAdapter(mAdapter);
		mImageGrid
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long l) {
						if (mAdapter != null) {
							// toggleSelect returns the new checked state, which sets the sign of
							// the size change. Tapping an unchecked 2048-byte image adds 2048 to
							// the total, and tapping it again subtracts 2048.
							boolean result = mAdapter.toggleSelect(position);
							ImageFileItem item = (ImageFileItem) mAdapter
									.getItem(position);
							if (item != null) {
								mAdapter.changeSelectSize(item.getSize(),
										result);
							}
						}

					}
				});
	}

	private boolean isSelectAll() {
		return mAdapter.isSelectAll() ;
	}

	private void initData() {
		// If no folder matches the id, the adapter keeps its previous list.
		mImageFolderId = ((TabSelectActivity) getActivity()).getImageFolderId();
		ImageFolderInfo folderInfo = ImageHelper.getImageFolderById(mImageFolderId);
		if (folderInfo != null) {
			mAdapter.setData(folderInfo.getImages());
		}
	}

	public void selectAll(boolean isChecked) {
		mAdapter.toggleSelectAll(isChecked);
	}

	public boolean hasSelectedAll() {
		return mAdapter.isSelectAll() ;
	}

	public int getCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	public boolean hasItemSelected() {
		return mAdapter.getSelectCount() > 0 ;
	}

	public void clearSelected() {
		if(this.isAdded() && mAdapter != null) {
			mAdapter.clearSelected();
		}
	}

	public LinkedList<FileItem> getSendList() {
		return mAdapter.getSelectImageFile() ;
	}

	/**
	 * Marks only checked items. The grid is not redrawn here, so their sent label appears the next
	 * time getView runs for those rows.
	 */
	public void setSendStatus(boolean isSend) {
		List<ImageFileItem> list = mAdapter.getData() ;
		for(ImageFileItem item : list) {
			if (item.isChecked()) {
				item.setSendStatus(isSend);
			}
		}
	}

	public void setListState(boolean enabled) {
		if(mImageGrid != null) {
			mImageGrid.setEnabled(enabled);
		}
	}

	@Override
	public void onResume() {
		// Reloads the folder whenever the activity reports page 0. ImageContainerFragment calls
		// this method directly when it shows the grid again, so the reload happens then too. Any
		// exception, such as a host that is not a TabSelectActivity, is printed and ignored, and
		// super.onResume still runs.
		try {
			int fragmentIndex = ((TabSelectActivity) getActivity()).getCurrentPageIndex();
			if (fragmentIndex == 0) {
				initData() ;
			}
		} catch (Exception e) {
			e.printStackTrace() ;
		}

		super.onResume();
	}

	public void setSendBtnState() {
		((INumChangeListener) mContext).onCheckedNumChanged(mAdapter.getSelectCount(), mAdapter.getCount());
	}

	public void toggleSelectAll() {
		if (mAdapter != null) {
			// Works as a toggle: if every image is checked all are cleared, otherwise all are
			// checked.
			boolean isAll = !mAdapter.isSelectAll() ;
			mAdapter.toggleSelectAll(isAll);
		}
	}

	private class ImageAdapter extends BaseAdapter {
		private Context mContext;
		private List<ImageFileItem> mImageList;
		private LayoutInflater mInflater;

		private int mClickTmp = -1;
		/**
		 * Sum of getSize over checked images. It stays correct only if each single check change
		 * goes through changeSelectSize.
		 */
		private long mSelectedTotalSize = 0L;

		public ImageAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		public List<ImageFileItem> getData() {
			return mImageList ;
		}

		/**
		 * Takes the list by reference, so flags already set on the items are kept and counted into
		 * the new size total.
		 */
		public void setData(List<ImageFileItem> list) {
			mImageList = list;
			initSelectSize() ;
			notifyDataSetChanged();
			((INumChangeListener) mContext).onCheckedNumChanged(mAdapter.getSelectCount(), mAdapter.getCount());
		}

		public LinkedList<FileItem> getSelectImageFile() {
			// Null when no list has been set; otherwise a new list of the checked items in grid
			// order.
			LinkedList<FileItem> selImages = null;
			if (mImageList != null) {
				selImages = new LinkedList<FileItem>();
				for (ImageFileItem info : mImageList) {
					if (info.isChecked()) {
						selImages.add(info);
					}
				}
			}
			return selImages;
		}

		public long getSelectSize() {
			return mSelectedTotalSize ;
		}

		private void initSelectSize() {
			long mSelectTotalSize = 0L ;
			if(mImageList != null) {
				for(ImageFileItem info : mImageList) {
					if(info.isChecked()) {
						mSelectTotalSize += info.getSize() ;
					}
				}
			}
			mSelectedTotalSize = mSelectTotalSize ;
		}

		public void changeSelectSize(long size, boolean increase) {
			if (increase) {
				mSelectedTotalSize += size ;
			} else {
				mSelectedTotalSize -= size ;
			}
		}

		@Override
		public int getCount() {
			return mImageList != null ? mImageList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mImageList != null ? mImageList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holderView;
			if (convertView == null) {
				holderView = new ViewHolder();
				convertView = mInflater.inflate(R.layout.image_picker_item, null);
				holderView.image = (ImageView) convertView
						.findViewById(R.id.image_icon);
				holderView.checkbox = (CheckBox) convertView
						.findViewById(R.id.image_check);
				holderView.isSend = (TextView) convertView.findViewById(R.id.tv_issend);
				convertView.setTag(holderView);
			} else {
				holderView = (ViewHolder) convertView.getTag();
			}
			// Rows are recycled, so the placeholder image, dim filter and sent label are reset for
			// each position before the real image loads. Without this a row could show the
			// previous item's state.
			holderView.image.setImageResource(R.drawable.icon_pick_img);
			ImageFileItem itemInfo = mImageList.get(position);

			if (itemInfo.isChecked()) {
				holderView.image
						.setColorFilter(getResources().getColor(
                                R.color.black_50_transparent));
			} else {
				holderView.image.setColorFilter(null);
			}
			holderView.checkbox.setChecked(itemInfo.isChecked());
			if (itemInfo.getSendStatus()) {
				holderView.isSend.setVisibility(View.VISIBLE);
			} else {
				holderView.isSend.setVisibility(View.INVISIBLE);
			}
			// Requests a 96 by 96 target size so the loader decodes a small thumbnail.
			mImageLoader.displayImage(itemInfo.getImageUrl(),
					holderView.image, new ImageSize(96, 96));

			return convertView;
		}

		/**
		 * Flips one item, redraws and reports the new counts. When no list is set it returns false
		 * and changes nothing.
		 */
		public boolean toggleSelect(int position) {
			ImageFileItem itemInfo = (ImageFileItem) getItem(position);
			if (itemInfo != null) {
				itemInfo.setChecked(!itemInfo.isChecked());

				notifyDataSetChanged();
				((INumChangeListener) mContext).onCheckedNumChanged(
						mAdapter.getSelectCount(), mAdapter.getCount());
				return itemInfo.isChecked();
			} else {
				return false;
			}
		}

		/**
		 * Same as the one-argument toggleSelect, but sets the given state instead of flipping. It
		 * does not touch the size total.
		 */
		public boolean toggleSelect(int position, boolean isChecked) {
			ImageFileItem itemInfo = (ImageFileItem) getItem(position);
			if (itemInfo != null) {
				itemInfo.setChecked(isChecked);

				notifyDataSetChanged();
				((INumChangeListener) mContext).onCheckedNumChanged(
						mAdapter.getSelectCount(), mAdapter.getCount());
				return itemInfo.isChecked();
			} else {
				return false;
			}
		}

		/**
		 * An empty or missing list returns before any report. Checking sums every item's size;
		 * unchecking leaves the total at 0. The reported selected count is the full count or 0,
		 * with no rescan.
		 */
		public void toggleSelectAll(boolean isChecked) {
			if (mImageList == null || getCount() == 0) {
				return;
			}
			long size = 0 ;
			for (int i = 0; i < getCount(); i++) {
				if (isChecked) {
					size += getItem(i) != null ? ((ImageFileItem) getItem(i)).getSize() : 0 ;
				}
				ImageFileItem itemInfo = (ImageFileItem) getItem(i);
				if (itemInfo != null) {
					itemInfo.setChecked(isChecked);
				}
			}
			mSelectedTotalSize = size ;
			((INumChangeListener) mContext)
			.onCheckedNumChanged(isChecked ? this.getCount() : 0, mAdapter.getCount());
			notifyDataSetChanged();
		}

		public int getSelectCount() {
			if (mImageList == null){
				return 0;
			}

			int result = 0;
			Iterator<ImageFileItem> iter = mImageList.iterator();
			while (iter.hasNext()) {
				ImageFileItem itemInfo = iter.next();
				if (itemInfo.isChecked()) {
					result++;
				}
			}
			return result;
		}

		public boolean isSelectAll() {
			// An empty list counts as not all selected, so hasSelectedAll is false for an empty
			// grid.
			if (mImageList == null || getCount() == 0) {
				return false;
			}

			Iterator<ImageFileItem> iter = mImageList.iterator();

			while (iter.hasNext()) {
				ImageFileItem itemInfo = iter.next();
				if (!itemInfo.isChecked()) {
					return false;
				}
			}
			return true;
		}

		public boolean hasImageItemSelect() {
			if (mImageList == null || getCount() == 0) {
				return false;
			}

			Iterator<ImageFileItem> it = mImageList.iterator();
			while (it.hasNext()) {
				ImageFileItem item = it.next();
				if (item.isChecked()) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Zeroes the total and every flag together, then reports 0 of the current count.
		 */
		public void clearSelected() {
			mSelectedTotalSize = 0 ;
			for(ImageFileItem itemInfo : mImageList) {
				itemInfo.setChecked(false);
			}
			((INumChangeListener) mContext).onCheckedNumChanged(0, getCount());
			notifyDataSetChanged();
		}

		private class ViewHolder {
			private ImageView image;
			private CheckBox checkbox;
			private TextView isSend;
		}
	}
}
