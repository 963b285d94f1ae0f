/*
 * Backs a ListView with FileSelectItem rows and tracks each row's checked flag. selectAll and
 * toggleSelect change flags in place and call notifyDataSetChanged so the list redraws, and
 * getSelectedFileItems collects the checked rows' FileItems in list order. Subclasses supply row
 * views by overriding getView.
 */
package cn.dradaria.flycow.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.dradaria.flycow.common.model.FileItem;

import java.util.ArrayList;
import java.util.List;

public class BaseListAdapterV2 extends BaseAdapter {

    protected final LayoutInflater mInflater;
    protected final Context mContext;

    private List<FileSelectItem> mFileList = new ArrayList<FileSelectItem>();

    public BaseListAdapterV2(Context context){

        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Keeps the caller's list itself rather than a copy, and does not redraw; FileListFragment
     * calls notifyDataSetChanged right after.
     */
    public void setmFileList(List<FileSelectItem> mFileList) {
        this.mFileList = mFileList;
    }

    public List<FileSelectItem> getFileList() {
        return mFileList;
    }

    @Override
    public int getCount() {
        return mFileList.size();
    }

    @Override
    public FileSelectItem getItem(int position) {
        return mFileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public List<FileItem> getSelectedFileItems(){
        List<FileItem> files = new ArrayList<FileItem>();
        for (FileSelectItem f: mFileList) {
            if(f.isChecked){
                files.add(f.fileItem);
            }
        }
        return files;
    }

    public void selectAll(boolean yes){
        for (FileSelectItem f : mFileList) {
            f.isChecked = yes;
        }
        notifyDataSetChanged();
    }

    /**
     * An empty list returns true, since no row fails the check.
     */
    public boolean isAllSelected(){
        for (FileSelectItem f : mFileList) {
            if(!f.isChecked()){
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the row's new state, e.g. an unchecked row comes back true; FileListFragment uses it
     * to decide whether to rescan with isAllSelected.
     */
    public boolean toggleSelect(int position){
        FileSelectItem f = mFileList.get(position);
        f.isChecked = !f.isChecked;
        notifyDataSetChanged();
        return f.isChecked;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
