/*
 * Shows the images of one folder as a checkable thumbnail grid and keeps the selection count,
 * selected byte total and send flags in step with it. The host activity's intent extras
 * "folder_id" and "isFromMultiShotOrOthers" choose which static ImageHelper lookup supplies the
 * image list. initData runs on view creation and again on every onResume, so returning to the
 * screen reloads the list. The inner ImageAdapter holds that list by reference, so check and send
 * flags are written onto the shared ImageFileItem objects. Selection changes are reported to the
 * host through INumChangeListener when the context implements it.
 */
package cn.dradaria.flycow.ui.list;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ImagePickFragmentFlycow extends Fragment {
    /**
     * Must match the values the folder screen puts in "isFromMultiShotOrOthers"; any other value,
     * including the -1 default, uses the plain folder lookup.
     */
    private static final int FROM_NORMAL_IMAGE_FOLDER = 0;
    private static final int FROM_MULTI_IMAGE_FOLDER = 1;
    private static final int FROM_OTHER_IMAGE_FOLDER = 2;
    protected View rootView;
    private ImageLoader mImageLoader;
    private GridView mImageGrid;
    private ImageAdapter mAdapter;
    private Context mContext;
    private int mImageFolderId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        rootView = inflater.inflate(R.layout.fragment_image_pick, container, false);
        initView();
        initData();
        return rootView;
    }

    /**
     * init views
     */
    private void initView() {
        mImageLoader = ImageLoader.getInstance();
        mAdapter = new ImageAdapter(mContext);
        mImageGrid = (GridView) rootView.findViewById(R.id.image_grid);
        mImageGrid.setSelector(new ColorDrawable(Color.BLUE));
        mImageGrid.setAdapter(mAdapter);
        mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (mAdapter != null) {
                    // Toggles the tapped image, then moves the running byte total by its size
                    // according to the new state. Example: from 0, checking a 2048-byte image
                    // gives 2048, and tapping it again gives 0.
                    boolean check = mAdapter.toggleSelect(position);
                    ImageFileItem item = (ImageFileItem) mAdapter.getItem(position);
                    if (item != null) {
                        mAdapter.changeSelectSize(item.getSize(), check);
                    }
                }
            }
        });
    }

    private boolean isSelectAll() {
        return mAdapter.isSelectAll();
    }


    private void initData() {
        // Reads the host activity's intent, so the activity must have been started with a numeric
        // "folder_id" extra; Integer.parseInt throws on a missing or non-numeric value.
        Bundle bundle = getActivity().getIntent().getExtras();
        String imgFolderId = bundle.getString("folder_id");
        mImageFolderId = Integer.parseInt(imgFolderId);
        int isFromMultialbumsOrOthers = bundle.getInt("isFromMultiShotOrOthers", -1);
        Log.i("jc", " in imagePickFragmentFlycow isFromMultiShotOrOthers = " + isFromMultialbumsOrOthers + " folderId = " + mImageFolderId + " which string is " + imgFolderId);
        ImageFolderInfo imageFolderInfo;
        if (isFromMultialbumsOrOthers == FROM_MULTI_IMAGE_FOLDER) {
            imageFolderInfo = ImageHelper.getMultiShotImageFolderById(mImageFolderId);
        } else if (isFromMultialbumsOrOthers == FROM_OTHER_IMAGE_FOLDER) {
            imageFolderInfo = ImageHelper.getOtherImageFolderById(mImageFolderId);
        } else {
            imageFolderInfo = ImageHelper.getImageFolderById(mImageFolderId);
        }
        // When the lookup finds nothing, the adapter keeps the list it already had.
        if (imageFolderInfo != null) {
            Log.i("jc", "folder not null");
            mAdapter.setData(imageFolderInfo.getImages());
        }
    }

    public void selectAll(boolean b) {
        mAdapter.toggleSelectAll(b);
    }

    public boolean hasSelectedAll() {
        return mAdapter.isSelectAll();
    }

    /**
     * return true if at least one is checked.
     */
    public boolean hasItemSelected() {
        return mAdapter.getSelectCount() > 0;
    }

    /**
     * Set image selected state to false.
     */
    public void clearSelected() {
        if (isAdded() && mAdapter != null) {
            mAdapter.clearSelected();
        }
    }

    public LinkedList<FileItem> getSendList() {
        return mAdapter.getSelectImageFile();
    }

    public void setSendStatus(boolean isSend) {
        // Writes the given flag only onto checked images; unchecked images keep their current send
        // state.
        List<ImageFileItem> itemList = mAdapter.getData();
        for (ImageFileItem model : itemList) {
            if (model.isChecked()) {
                model.setSendStatus(isSend);
            }
        }
    }

    public void setListState(boolean bEnableState) {
        if (mImageGrid != null) {
            mImageGrid.setEnabled(bEnableState);
        }
    }

    @Override
    public void onResume() {
        // Reloads from ImageHelper on every resume. This also recomputes the selected total and
        // reports the counts to the host again.
        initData();
        super.onResume();
    }

    /**
     * Adapter of image grid
     *
     */
    private class ImageAdapter extends BaseAdapter {
        /**
         * setData replaces this reference rather than copying the list, so flags set here land on
         * the same items the lookup returned.
         */
        private List<ImageFileItem> mImageList = new ArrayList<ImageFileItem>();
        private LayoutInflater mInflater;

        private int mClickTmp = -1;
        /**
         * Running sum of getSize() over checked images. initSelectSize rebuilds it from scratch,
         * and tap handling and select-all keep it current in between.
         */
        private long mSelectedTotalSize = 0;

        private Context mContext;

        public ImageAdapter(Context c) {
            mContext = c;
            mInflater = LayoutInflater.from(mContext);
        }

        public List<ImageFileItem> getData() {
            return mImageList;
        }

        /**
         * After swapping the list, this recomputes the total from items that arrive already
         * checked and reports the selected and total counts to the host.
         */
        public void setData(List<ImageFileItem> imagelist) {
            mImageList = imagelist;
            initSelectSize();
            notifyDataSetChanged();
            if (mContext instanceof INumChangeListener) {
                ((INumChangeListener) mContext).onCheckedNumChanged(mAdapter.getSelectCount(),
                        mAdapter.getCount());
            }
        }

        /**
         * Get image list that user has selected
         *
         */

        public LinkedList<FileItem> getSelectImageFile() {
            // Returns null when no list is set; otherwise it returns a new list of the checked
            // items in grid order, which may be empty.
            LinkedList<FileItem> selectImageList = null;
            if (mImageList != null) {
                selectImageList = new LinkedList<FileItem>();
                for (ImageFileItem item : mImageList) {
                    if (item.isChecked()) {
                        selectImageList.add(item);
                    }
                }
            }
            return selectImageList;
        }

        public long getSelectSize() {
            return mSelectedTotalSize;
        }

        private void initSelectSize() {
            long totalSize = 0;
            if (mImageList != null) {
                for (ImageFileItem item : mImageList) {
                    if (item.isChecked()) {
                        totalSize += item.getSize();
                    }
                }
            }
            mSelectedTotalSize = totalSize;
        }

        /**
         * Callers pass the item's new checked state, so the size is added when an item becomes
         * checked and removed when it becomes unchecked.
         */
        public void changeSelectSize(long changeSize, boolean isSelect) {
            if (isSelect) {
                mSelectedTotalSize += changeSize;
            } else {
                mSelectedTotalSize -= changeSize;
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
            // The position doubles as the id; items have no stable ids.
            return position;
        }

        /**
         * Create a ViewHolder to save view information, view reuse, to avoid repeated refresh
         *
         */
        private class ViewHolder {
            private ImageView image;
            private CheckBox checkbox;
            private TextView isSend;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Inflates a cell only when the grid offers no recycled view. Otherwise it reuses the
            // holder stored as the view's tag, which avoids repeating findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.image_picker_item, null);
                holder.image = (ImageView) convertView.findViewById(R.id.image_icon);
                holder.checkbox = (CheckBox) convertView.findViewById(R.id.image_check);
                holder.isSend = (TextView) convertView.findViewById(R.id.tv_issend);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Resets to the placeholder first, so a recycled cell does not keep showing its
            // previous image while the loader fetches the new one.
            holder.image.setImageResource(R.drawable.icon_pick_img);
            final ImageFileItem item = mImageList.get(position);

            // Checked images get a translucent black tint. Clearing the filter matters because
            // cells are recycled.
            if (item.isChecked()) {
                holder.image.setColorFilter(getResources().getColor(R.color.black_50_transparent));
            } else {
                holder.image.setColorFilter(null);
            }

            holder.checkbox.setChecked(item.isChecked());
            if (item.getSendStatus()) {
                holder.isSend.setVisibility(View.VISIBLE);
            } else {
                holder.isSend.setVisibility(View.INVISIBLE);
            }
            // set image
            mImageLoader.displayImage(item.getImageUrl(), holder.image, new ImageSize(
                    96, 96));
            return convertView;
        }

        public boolean toggleSelect(int position) {
            boolean selectChanged = false;
            ImageFileItem item = (ImageFileItem) getItem(position);
            if (item != null) {
                // Flips the flag and returns the new value, so true means the item is now checked;
                // the host gets a full recount.
                item.setChecked(item.isChecked() ? false : true);
                notifyDataSetChanged();
                selectChanged = item.isChecked();
                if (mContext instanceof INumChangeListener) {
                    ((INumChangeListener) mContext).onCheckedNumChanged(
                            mAdapter.getSelectCount(), mAdapter.getCount());
                }
            }
            return selectChanged;
        }

        /**
         * Sets the flag rather than flipping it and returns the resulting state. It does not touch
         * mSelectedTotalSize, so a caller must adjust that through changeSelectSize.
         */
        public boolean toggleSelect(int position, boolean isSelect) {
            boolean selectChanged = false;
            ImageFileItem item = (ImageFileItem) getItem(position);
            if (item != null) {
                item.setChecked(isSelect ? true : false);
                notifyDataSetChanged();
                selectChanged = item.isChecked();
                if (mContext instanceof INumChangeListener) {
                    ((INumChangeListener) mContext).onCheckedNumChanged(
                            mAdapter.getSelectCount(), mAdapter.getCount());
                }
            }
            return selectChanged;
        }

        public void toggleSelectAll(boolean isSelect) {
            // On a missing or empty list nothing changes and the host is not notified.
            if(mImageList==null||getCount()==0){
                return;
            }
            // Rebuilt from every item's size when selecting and left at zero when deselecting, so
            // the total is exact afterwards whatever it held before.
            long totalSelectSize = 0;
            ImageFileItem item = null;
            for (int i = 0; i < getCount(); i++) {
                item = (ImageFileItem) getItem(i);
                if (item != null) {
                    item.setChecked(isSelect ? true : false);
                    if (isSelect) {
                        totalSelectSize += item.getSize();
                    }
                }

            }
            mSelectedTotalSize = totalSelectSize;
            // Reports the new count directly, all items or none, instead of recounting.
            if (mContext instanceof INumChangeListener) {
                ((INumChangeListener) mContext).onCheckedNumChanged(isSelect ? getCount() : 0,
                        mAdapter.getCount());
            }
            notifyDataSetChanged();

        }

        public int getSelectCount() {
            if (mImageList == null) {
                return 0;
            }
            int count = 0;
            for (ImageFileItem item : mImageList) {
                if (item.isChecked()) {
                    count++;
                }
            }
            return count;
        }

        /**
         * An empty list counts as not all selected; toggleSelectAll then asks to select, and that
         * returns early on an empty list.
         */
        public boolean isSelectAll() {
            if(mImageList==null||getCount()==0){
                return false;
            }
            ImageFileItem item = null;
            for (Iterator ite = mImageList.iterator(); ite.hasNext(); ) {
                item = (ImageFileItem) ite.next();
                if (!item.isChecked()) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Stops at the first checked item; returns false for a missing or empty list.
         */
        public boolean hasImageItemSelect() {
            if(mImageList==null||getCount()==0){
                return false;
            }
            ImageFileItem item = null;
            for (Iterator ite = mImageList.iterator(); ite.hasNext(); ) {
                item = (ImageFileItem) ite.next();
                if (item.isChecked()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Set selected state to false.
         */

        public void clearSelected() {
            // Resets the total and every flag together, then reports zero selected to the host.
            mSelectedTotalSize = 0;
            for (ImageFileItem item : mImageList) {
                item.setChecked(false);
            }
            if (mContext instanceof INumChangeListener) {
                ((INumChangeListener) mContext).onCheckedNumChanged(0, getCount());
            }
            notifyDataSetChanged();
        }

        /**
         * Stores each item's current check as its original state, which selectCancel restores
         * from. Neither method redraws the grid, updates mSelectedTotalSize or notifies the host.
         */
        public void selectOk() {
            if (mImageList != null) {
                for (ImageFileItem item : mImageList) {
                    item.setIsOriginChecked(item.isChecked());
                }
            }
        }

        public void selectCancel() {
            if (mImageList != null) {
                for (ImageFileItem item : mImageList) {
                    item.setChecked(item.isOriginChecked());
                }
            }
        }
    }

    public void toggleSelectAll() {
        if (mAdapter != null) {
            // Selects every image unless all are already checked, in which case it deselects them
            // all.
            boolean isNeedToSelect = !mAdapter.isSelectAll();
            mAdapter.toggleSelectAll(isNeedToSelect);
        }
    }

    public void selectOk() {
        if (mAdapter != null) {
            mAdapter.selectOk();
        }
    }

    public void selectCancel() {
        if (mAdapter != null) {
            mAdapter.selectCancel();
        }
    }

    /**
     * Reports the current selected and total counts to the host again, for example after
     * selectCancel changed checks without notifying it.
     */
    public void setSendBtnState() {
        if (mContext instanceof INumChangeListener) {
            ((INumChangeListener) mContext).onCheckedNumChanged(mAdapter.getSelectCount(),
                    mAdapter.getCount());
        }
    }
}
