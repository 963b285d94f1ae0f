/*
 * Backs a grid of image folders in which one checkbox selects or clears every image of a folder at
 * once. Selection is held only in the checked flags of the ImageFileItem objects inside each
 * ImageFolderInfo, so every count, size and selected list is recomputed by walking all folders.
 * Selection changes refresh the grid and, when the Context implements INumChangeListener, report
 * the selected and total image counts to it. selectOk and selectCancel save and restore those
 * flags through each item's origin-checked state.
 */
package cn.dradaria.share.ui.list;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.model.ImageFileItem;
import cn.dradaria.share.model.ImageFolderInfo;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ImageFolderAdapter extends BaseAdapter implements
        View.OnClickListener {

    /**
     * Also the target for count reports: each report casts it to INumChangeListener only after an
     * instanceof check, so a Context that does not implement it gets no reports.
     */
    private Context mContext;
    /**
     * Starts as an empty list so the counting loops work before setData runs. The list passed to
     * setData is stored as is, not copied, so the caller's folder objects are the ones whose
     * checked flags change.
     */
    private List<ImageFolderInfo> mImageFolders;
    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;
    /**
     * In this class only clearSelected writes this field, and it resets it to 0.
     */
    public long mTotalSize = 0;

    public ImageFolderAdapter(Context context) {
        mContext = context;
        mImageFolders = new ArrayList<ImageFolderInfo>();
        mInflater = LayoutInflater.from(mContext);
        mImageLoader = ImageLoader.getInstance();

    }

    /**
     * Stores the list and refreshes the grid, then reports counts taken from the new list, so
     * images that arrive already checked are counted.
     */
    public void setData(List<ImageFolderInfo> data) {
        mImageFolders = data;
        notifyDataSetChanged();
        if (mContext instanceof INumChangeListener) {
            ((INumChangeListener) mContext).onCheckedNumChanged(
                    getSelectCount(), getImageCount());
        }
    }

    public void notifyAdapterDataChanged() {
        if (mContext instanceof INumChangeListener) {
            ((INumChangeListener) mContext).onCheckedNumChanged(
                    getSelectCount(), getImageCount());
        }
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return mImageFolders != null ? mImageFolders.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mImageFolders != null ? mImageFolders.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the holder from a recycled row's tag; otherwise it inflates the row and caches
        // its child views, so later binds skip findViewById.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.image_folder_grid_item,
                    parent, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.images_folder_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_foldername);
            holder.selectCountTextView = (TextView) convertView.findViewById(R.id.tv_item_select_count);
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.images_folder_check);
            holder.isSend = (TextView) convertView.findViewById(R.id.tv_issend);
            convertView.setTag(holder);
            holder.wrapper = (RelativeLayout) convertView.findViewById(R.id.checkbox_wrapper);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Stores the position on the checkbox under its own id so onClick can tell which folder a
        // tapped box belongs to, even after the row is recycled for another position.
        holder.checkbox.setTag(R.id.images_folder_check, position);
        ImageFolderInfo item = mImageFolders.get(position);
        // Shows the checked count over the total for this folder; for example, 3 checked of 10
        // images gives 3/10.
        holder.selectCountTextView.setText(getSelectCountAtIndex(position) + "/" + getCountAtIndex(position));
        // A display-name resource id of 0 means there is none, so the folder's own name is shown;
        // otherwise the string resource is used.
        if (item.getDisplayNameResId() == 0) {
            holder.name.setText(item.getName());
        } else {
            holder.name.setText(item.getDisplayNameResId());
        }
        // Resets the icon to the placeholder before loading, so a recycled row does not keep the
        // previous folder's thumbnail while the new one loads.
        holder.icon.setImageResource(R.drawable.icon_pick_floder);
        // One checked image is enough to mark the folder: the box is ticked and the icon gets the
        // darker 50% mask with masked text colors. Otherwise the icon gets a 25% mask and the text
        // is white.
        if (isFolderHasItemChecked(position)) {
            holder.checkbox.setChecked(true);
            holder.icon.setColorFilter(mContext.getResources().getColor(
                    R.color.black_50_transparent));
            holder.name.setTextColor(mContext.getResources().getColor(
                    R.color.text_with_mask));
            holder.selectCountTextView.setTextColor(mContext.getResources().getColor(
                    R.color.text_with_mask));
        } else {
            holder.checkbox.setChecked(false);
            holder.icon.setColorFilter(mContext.getResources().getColor(
                    R.color.black_25_transparent));
            holder.name.setTextColor(mContext.getResources().getColor(
                    R.color.white));
            holder.selectCountTextView.setTextColor(mContext.getResources().getColor(
                    R.color.white));
        }
        if (item.getSendStatus()) {
            holder.isSend.setVisibility(View.VISIBLE);
        } else {
            holder.isSend.setVisibility(View.INVISIBLE);
        }
        holder.checkbox.setOnClickListener(this);
        // Lets taps slightly left of and below the checkbox reach it, through a delegate on its
        // wrapper.
        expandTouchArea(holder.wrapper, holder.checkbox, 40);
        // The folder's first image supplies the thumbnail. Its media-store id becomes a content
        // URI, which is loaded at a 96 by 96 target size.
        ImageFileItem image = item.getImages().get(0);
        String imageUri = Uri.parse(
                "content://media/external/images/media/" + image.getId())
                .toString();
        mImageLoader.displayImage(imageUri, holder.icon, new ImageSize(96, 96));

        return convertView;
    }

    private class ViewHolder {
        ImageView icon;
        TextView name;
        TextView selectCountTextView;
        CheckBox checkbox;
        TextView isSend;
        RelativeLayout wrapper;
    }
    
    /**
     * Posting the work makes it run after layout, so getHitRect returns real bounds in the
     * parent's coordinates. Only the left and bottom edges grow, by extra pixels each. For a 20 by
     * 20 box at left 100, top 0 with extra 40, the hit area becomes left 60 and bottom 60. A view
     * holds one TouchDelegate, so each call replaces the previous one on bigView.
     */
    public static void expandTouchArea (final View bigView, final View smallView, final int extra) {
        bigView.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                smallView.getHitRect(rect);
                rect.left -= extra;
                rect.bottom += extra;
                bigView.setTouchDelegate(new TouchDelegate(rect, smallView));
            }
        });
    }

    /**
     * Counts the checked images in one folder with a full pass; it runs for each row as the row is
     * bound.
     */
    private int getSelectCountAtIndex(int index) {
        int count = 0;
        ImageFolderInfo folder = mImageFolders.get(index);
        for (ImageFileItem f : folder.getImages()) {
            if (f.isChecked()) {
                count++;
            }
        }
        return count;
    }

    private int getCountAtIndex(int index) {
        ImageFolderInfo folder = mImageFolders.get(index);
        return folder.getImages().size();
    }

    /**
     * get all image info.
     */
    public List<ImageFolderInfo> getData() {
        return mImageFolders;
    }

    /**
     * Walks every image in every folder, so the cost grows with the total image count. setData,
     * toggleSelect and notifyAdapterDataChanged each call it again.
     */
    public int getSelectCount() {
        int count = 0;
        for (ImageFolderInfo folder : mImageFolders) {
            for (ImageFileItem image : folder.getImages()) {
                if (image.isChecked()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Sums getSize over checked images only; checked images of size 1000 and 2500 plus an
     * unchecked one give 3500. The long accumulator keeps large totals from overflowing an int.
     */
    public long getSelectSize() {
        long size = 0;
        for (ImageFolderInfo folder : mImageFolders) {
            for (ImageFileItem image : folder.getImages()) {
                if (image.isChecked()) {
                    size += image.getSize();
                }
            }
        }
        return size;
    }

    public int getImageCount() {
        int count = 0;
        for (ImageFolderInfo folder : mImageFolders) {
            count += folder.getImages().size();
        }
        return count;
    }

    // clear selected
    public void clearSelected() {
        mTotalSize = 0;
        for (ImageFolderInfo folder : mImageFolders) {
            for (ImageFileItem image : folder.getImages()) {

                image.setChecked(false);

            }
        }
        // Reports 0 directly instead of recounting, because every flag was just cleared.
        if (mContext instanceof INumChangeListener) {
            ((INumChangeListener) mContext).onCheckedNumChanged(0,
                    getImageCount());
        }
        notifyDataSetChanged();

    }

    /**
     * Builds a new list on each call, in folder order, holding the checked image objects
     * themselves, so changing an item in it changes the adapter's data.
     */
    public LinkedList<FileItem> getSelectImageFile() {
        LinkedList<FileItem> selectImageFile = new LinkedList<FileItem>();
        for (ImageFolderInfo folder : mImageFolders) {
            for (ImageFileItem image : folder.getImages()) {
                if (image.isChecked()) {
                    selectImageFile.add(image);
                }
            }
        }
        return selectImageFile;
    }

    /**
     * set select state of all images in a folder.
     * 
     * @param position
     *            folder position.
     * @param state
     *            new checked state.
     */
    public void toggleSelect(int position, boolean state) {
        // getItem returns null only when the folder list is null. All images in the folder get the
        // same state, and then the grid refreshes and the counts are reported.
        ImageFolderInfo folder = (ImageFolderInfo) getItem(position);
        if (folder != null) {
            for (ImageFileItem image : folder.getImages()) {
                image.setChecked(state);
            }
            notifyDataSetChanged();

            if (mContext instanceof INumChangeListener) {
                ((INumChangeListener) mContext).onCheckedNumChanged(
                        getSelectCount(), getImageCount());
            }
        }
    }

    /**
     * select or deselect all.
     */
    public void toggleSelectAll(boolean state) {
        // With no folders nothing happens, and no count is reported either.
        if (mImageFolders == null || getCount() == 0) {
            return;
        }
        int mSelectCount;
        for (int index = 0; index < getCount(); index++) {
            ImageFolderInfo information = (ImageFolderInfo) getItem(index);
            if (information != null) {
                for (ImageFileItem item : information.getImages()) {
                    item.setChecked(state);
                }
            }
        }
        // Derives the count instead of recounting: selecting all gives every image, and clearing
        // gives 0.
        if (state) {
            mSelectCount = getImageCount();
        } else {
            mSelectCount = 0;
        }

        if (mContext instanceof INumChangeListener) {
            ((INumChangeListener) mContext).onCheckedNumChanged(mSelectCount,
                    getImageCount());
        }
        notifyDataSetChanged();
    }

    /**
     * Saves each image's current checked flag as its origin flag, which is the snapshot
     * selectCancel restores. Neither method refreshes the grid or reports counts, so callers do
     * that afterwards.
     */
    public void selectOk() {
        if (mImageFolders == null || getCount() == 0) {
            return;
        }
        for (int index = 0; index < getCount(); index++) {
            ImageFolderInfo information = (ImageFolderInfo) getItem(index);
            if (information != null) {
                for (ImageFileItem item : information.getImages()) {
                    item.setIsOriginChecked(item.isChecked());
                }
            }
        }
    }

    /**
     * Restores each checked flag from the snapshot taken by the last selectOk.
     */
    public void selectCancel() {
        if (mImageFolders == null || getCount() == 0) {
            return;
        }
        for (int index = 0; index < getCount(); index++) {
            ImageFolderInfo information = (ImageFolderInfo) getItem(index);
            if (information != null) {
                for (ImageFileItem item : information.getImages()) {
                    item.setChecked(item.isOriginChecked());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Only the folder checkbox is handled. The box has already toggled itself when the click
        // arrives, so its new state is applied to the whole folder.
        switch (v.getId()) {
        case R.id.images_folder_check: {
            boolean ischecked = ((CheckBox) v).isChecked();
            int pos = (Integer) v.getTag(R.id.images_folder_check);
            ((CheckBox) v).setChecked(ischecked);
            toggleSelect(pos, ischecked);
            break;
        }
        default:
            break;
        }

    }

    /**
     * True when at least one image is checked; an empty folder gives false.
     */
    public boolean isFolderHasItemChecked(int position) {
        ImageFolderInfo folder = (ImageFolderInfo) getItem(position);
        for (ImageFileItem image : folder.getImages()) {
            if (image.isChecked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when every image is checked, so an empty folder gives true.
     */
    public boolean isFolderChecked(int position) {
        ImageFolderInfo folder = (ImageFolderInfo) getItem(position);
        for (ImageFileItem image : folder.getImages()) {
            if (!image.isChecked()) {
                return false;
            }
        }
        return true;
    }

    /**
     * An empty or missing folder list counts as not all selected, unlike a single empty folder,
     * which passes isFolderChecked.
     */
    public boolean isSelectAll() {
        if (mImageFolders == null || getCount() == 0) {
            return false;
        }
        for (int index = 0; index < getCount(); index++) {
            if (!isFolderChecked(index)) {
                return false;
            }
        }
        return true;
    }
    
}
