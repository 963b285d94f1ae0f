/*
 * Feeds a grid with the images of one folder from the FileSelectItem list passed in. The list is
 * kept by reference, so toggling a checked state changes the caller's objects. setWidth sizes
 * square cells from the screen width. getView dims checked images and shows a mark on them, then
 * asks Universal Image Loader for a 96x96 thumbnail at the MediaStore content URI built from the
 * image id.
 */
package cn.dradaria.flycow.ui.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.model.ImageFileItem;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.List;

/**
 * 用来显示照片的Adapter， 需要一组FileSelectItem数据
 */
public class ImageListAdapter extends BaseListAdapter {

    /**
     * The caller's list; toggles and selectAll write straight into its items.
     */
    List<FileSelectItem> mImages;

    private LayoutInflater mInflater;
    private Context mContext;

    private SparseArray<Bitmap> thumbnailCache = new SparseArray<Bitmap>();

    private int mWidth;
    DisplayImageOptions displayOpt;
    private ImageLoader mImageLoader;

    private TextView tv_selpiccount;

    public static final int THREAD_COUNT = 5;

    public ImageListAdapter(Context context, List<FileSelectItem> images) {
        mContext = context;
        mImages = images;
        mInflater = LayoutInflater.from(mContext);
        mImageLoader = ImageLoader.getInstance();
        // Disk caching is on and both placeholders are null, so the light gray background shows
        // while loading or after a failure.
        displayOpt = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).showImageOnLoading(null)
                .showImageOnFail(null).build();

        setWidth();
    }
    
    /**
     * Flips one item, redraws, and returns the new state so the caller can update the select-all
     * label.
     */
    public boolean toggleSelect(int position){
        FileSelectItem item = mImages.get(position);
        
        item.isChecked = !item.isChecked;
        notifyDataSetChanged();
        return item.isChecked;
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public Object getItem(int position) {
        return mImages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns true for an empty list.
     */
    public boolean isAllSelected(){
        for(FileSelectItem item : mImages){
            if(!item.isChecked()){
                return false;
            }
        }
        return true;
    }
    
    public void selectAll(boolean yes){
        for(FileSelectItem item : mImages){
            item.isChecked = yes;
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.notepad_image_list_item,
                    parent, false);
            // Forces square cells of side mWidth so that four fit across a row.
            convertView.setLayoutParams(new AbsListView.LayoutParams(mWidth,
                    mWidth));

            holder.img_pic = (ImageView) convertView.findViewById(R.id.img_item);
            holder.img_pic.setMinimumHeight(mWidth);
            holder.img_pic.setMinimumWidth(mWidth);

            holder.img_select = (ImageView) convertView
                    .findViewById(R.id.img_select);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A recycled view may still show an earlier image, so it is blanked before the new load
        // starts.
        holder.img_pic.setBackgroundColor(Color.LTGRAY);
        holder.img_pic.setImageBitmap(null);
        holder.img_pic.setTag(position);

        FileSelectItem item = mImages.get(position);
        if (item.isChecked()) {
            holder.img_select.setVisibility(View.VISIBLE);
            // Checked images are darkened with a semi-transparent black filter under the visible
            // select mark.
            holder.img_pic.setColorFilter(Color.parseColor("#77000000"));
        } else {
            holder.img_select.setVisibility(View.INVISIBLE);
            holder.img_pic.setColorFilter(null);
        }

        ImageFileItem imageItem = (ImageFileItem)item.fileItem;
        // Builds the external-storage MediaStore image URI by appending the item's id.
        String uriPath = Uri.parse("content://media/external/images/media/"+imageItem.getId()).toString();
        mImageLoader.displayImage(uriPath,
                holder.img_pic,
                new ImageSize(96,96));

        return convertView;
    }

    private void setWidth() {
        DisplayMetrics displayMetrics = mContext.getResources()
                .getDisplayMetrics();
        int padding = (int) mContext.getResources().getDimension(
                R.dimen.notepad_image_selector_margin_little);
        // Screen width minus three gaps, divided over four columns and rounded up. For example,
        // 1080 px with a 10 px gap gives 1050 / 4 = 262 remainder 2, so mWidth = 263.
        int remainder = (displayMetrics.widthPixels - padding * 3) % 4;
        mWidth = (displayMetrics.widthPixels - padding * 3) / 4;
        if (remainder != 0) {
            mWidth++;
        }

    }

    /**
     * Fetches a thumbnail on a new thread, then on the view's thread caches it by image id and
     * redraws; nothing happens when the bitmap is null.
     */
    private void loadImageAsync(final ImageView imageview,
            final ImageFileItem item) {

        Thread loadThread = new Thread() {

            @Override
            public void run() {
                final Bitmap bitmap = item.getThumbnail(imageview.getContext());
                if (bitmap != null) {

                    imageview.post(new Runnable() {

                        @Override
                        public void run() {
                            thumbnailCache.put(item.getId(), bitmap);
                            notifyDataSetChanged();
                        }
                    });

                }
            }
        };
        loadThread.start();
    }

    private class ViewHolder {
        ImageView img_pic;
        ImageView img_select;
    }
}
