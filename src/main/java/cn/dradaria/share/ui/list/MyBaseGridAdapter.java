/*
 * Base adapter for a selectable file grid backed by a flat list of FileSelectItem. Each row is
 * inflated from one shared layout and filled in by subclasses through displayChildView. Selection
 * is held in each item's checked flag, and every toggle or clear reports the new count and the
 * item total to the Context, which must implement INumChangeListener.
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
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.model.FileSelectItem;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.List;

/**
 * Unlike ImageFolderAdapter, the selection count is kept incrementally in mSelectCount. Only the
 * toggle and clear methods update it, and setData recounts it from the new list.
 */
public abstract class MyBaseGridAdapter extends BaseAdapter {
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<FileSelectItem> mDatas;
    protected ImageLoader mImageLoader;
    /**
     * Returned by getTotalSelectedSize; this class never assigns it after initialization.
     */
    protected long mTotalSize = 0;
    protected int mSelectCount = 0;
    /**
     * Cleared before the refreshes that selection changes trigger. This class writes the flag but
     * never reads it, and setIsNeedLoadImage sets it from outside.
     */
    protected boolean mIsNeedLoadImage = true;

    public MyBaseGridAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mImageLoader = ImageLoader.getInstance();

    }

    protected abstract String getItemDescription(FileItem item);

    /**
     * Hook that binds one item to a row. It is empty here, so rows stay as inflated unless a
     * subclass overrides it.
     */
    protected void displayChildView(ChildViewHolder holder, FileSelectItem item) {

    }

    public void setData(List<FileSelectItem> data) {
        mDatas = data;
        mSelectCount = 0;
        if (mDatas != null) {
            for (FileSelectItem item : mDatas) {
                if (item.isChecked()) {
                    mSelectCount++;
                }
            }
        }
        notifyDataSetChanged();
    }

    public List<FileSelectItem> getData() {
        return mDatas;
    }

    /**
     * Every call also marks each checked item as sent. Checked items whose FileItem is null are
     * skipped, so the list can be shorter than the selected count.
     */
    public LinkedList<FileItem> getSelectedFileItems() {
        LinkedList<FileItem> selected = new LinkedList<FileItem>();
        for (FileSelectItem selectItem : mDatas) {
            if (selectItem.isChecked()) {
                selectItem.setSentStatus(true);
                FileItem item = selectItem.getFileItem();
                if (item != null) {
                    selected.add(item);
                    
                }
            }

        }
        
        return selected;
    }

    public long getTotalSelectedSize() {
        return mTotalSize;
    }

    public int getTotalSelectSize() {
        return mSelectCount;
    }

    public boolean isSelectAll() {
        // A null list counts as all selected. For 5 items with mSelectCount at 5 it returns true;
        // the answer holds only while mSelectCount matches the flags.
        return mDatas == null || mSelectCount == mDatas.size();
    }

    public void toggeleSelectAll(boolean selectAll) {
        if (mDatas == null || mDatas.size() == 0) {
            return;
        }
        for (FileSelectItem item : mDatas) {
            item.setCheck(selectAll);
        }
        if (selectAll) {
            mSelectCount = mDatas.size();
        } else {
            mSelectCount = 0;
        }
        // Casts the context without a check, so a host that does not implement INumChangeListener
        // fails here with a ClassCastException.
        INumChangeListener mNumChangedListener = (INumChangeListener) mContext;
        mNumChangedListener.onCheckedNumChanged(mSelectCount, getCount());
        mIsNeedLoadImage = false;
        notifyDataSetChanged();

    }

    public void setIsNeedLoadImage(boolean isNeedLoadImage) {
        mIsNeedLoadImage = isNeedLoadImage;
    }

    public void toggleSelectItem(int position) {
        // Flips one item and moves the count one step in the matching direction; for example, 2
        // selected plus one newly checked gives 3. When getItem returns null nothing flips, but
        // the count is still reported and the grid refreshed.
        FileSelectItem item = (FileSelectItem) getItem(position);
        if (item != null) {
            item.setCheck(!item.isChecked());
            if (item.isChecked()) {
                mSelectCount++;
            } else {
                mSelectCount--;
            }
        }
        ((INumChangeListener) mContext).onCheckedNumChanged(mSelectCount, getCount());
        mIsNeedLoadImage = false;

        notifyDataSetChanged();

    }

    public void clearSelected() {
        if (mDatas != null) {
            for (FileSelectItem item : mDatas) {
                item.setCheck(false);
            }
        }
        mSelectCount = 0;
        ((INumChangeListener) mContext).onCheckedNumChanged(mSelectCount, getCount());

        notifyDataSetChanged();
    }

    public boolean hasItemChecked() {
        if (mDatas != null) {
            for (FileSelectItem item : mDatas) {
                if (item.isChecked()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDatas != null ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
        // Inflates the shared row layout only when there is no view to reuse, then caches its
        // children in the holder; rightArrow is not looked up here.
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = mInflater.inflate(R.layout.video_child_item, parent, false);
            holder.childIcon = (ImageView) convertView.findViewById(R.id.item_icon);
            holder.childName = (TextView) convertView.findViewById(R.id.item_name);
            holder.childDescription = (TextView) convertView.findViewById(R.id.item_description);
            holder.childState = (TextView) convertView.findViewById(R.id.item_state);
            holder.checked = (CheckBox) convertView.findViewById(R.id.item_selected);
            convertView.setTag(holder);

        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        FileSelectItem file = (FileSelectItem) getItem(position);
        if (file != null) {
            displayChildView(holder, file);
        }
        return convertView;
    }

    public class ChildViewHolder {
        public ImageView childIcon;
        public TextView childName;
        public TextView childDescription;
        public TextView childState;
        public CheckBox checked;
        public ImageView rightArrow;
    }

}
