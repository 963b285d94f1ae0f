/*
 * Adapter for a file and folder picker whose rows show a name, a type icon (image files get a
 * thumbnail loaded asynchronously) and either a checkbox or, for folders, an arrow. Selection is
 * kept in two places: the isChecked flag of each FileSelectItem in the current list, and a map
 * keyed by URL-decoded path. setDatas never clears that map, so it keeps selections across
 * successive lists. Counters track the files and the checked files in the current list, plus a
 * running total. setDatas, toggleSelect and toggleSelectAll report the counts to the host Context,
 * which must implement INumChangeListener.
 */
package cn.dradaria.share.ui.list;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.model.FileSelectItem;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FilelistPickerAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;
    /**
     * Selected items keyed by decoded path; getSelectedFileItems reads this map, not the current
     * list.
     */
    private HashMap<String , FileSelectItem> mSelectedItems;
    private List<FileSelectItem> mDatas;
    /**
     * Running total that moves with the map and is never reset by setDatas.
     */
    private int mTotalSelectCount;
    /**
     * Checked non-directory entries in the current list; only files count.
     */
    private int mCurrFileSelectCount;
    /**
     * Non-directory entries in the current list.
     */
    private int mCurrFileCount;
    
    public FilelistPickerAdapter(Context context) {

        this.mContext = context;
        mImageLoader = ImageLoader.getInstance();
        mInflater = LayoutInflater.from(mContext);
        mSelectedItems = new HashMap<String , FileSelectItem>();
    }
    
    public void setDatas(List<FileSelectItem> datas) {

        mDatas = datas;
        initDatas();
        ((INumChangeListener)mContext).onCheckedNumChanged(mCurrFileSelectCount, mCurrFileCount);
        notifyDataSetChanged();
    }
    
    /**
     * Directories are left out of both counts. Two folders plus three files, one of them checked,
     * give 1 of 3.
     */
    private void initDatas() {
        
        mCurrFileSelectCount = 0;
        mCurrFileCount = 0;
        if(mDatas != null) {
            for(FileSelectItem item : mDatas) {
                if(!item.isDir()) {
                    mCurrFileCount++;
                    if(item.isChecked) {
                        mCurrFileSelectCount++;
                    }
                }
            }
        }
        
    }
    
    public List<FileSelectItem> getDatas() {
        return mDatas;
    }
    @Override
    public int getCount() {
        // A null list shows no rows.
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

        FileSelectItem item =(FileSelectItem)getItem(position);
        ViewHolder vh;
        // Recycled rows reuse the ViewHolder stored in the tag and skip the findViewById lookups.
        if(convertView == null) {
            vh = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_file_list_item, parent, false);
            vh.fileName = (TextView) convertView.findViewById(R.id.file_name);
           
            vh.icon = (ImageView) convertView.findViewById(R.id.icon);
            vh.check = (CheckBox) convertView.findViewById(R.id.selected);
            convertView.setTag(vh);
        }
        else {
            vh = (ViewHolder)convertView.getTag();
        }
        int id = R.drawable.icon_dir;
        id = getIconId(position, id);
      
        vh.fileName.setText(item.getFileItem().getName());
        
        // Cancels any pending load on a recycled view so an earlier row's thumbnail can't land on
        // this row.
        mImageLoader.cancelDisplayTask(vh.icon);
        vh.icon.setImageResource(id);
        if (id == R.drawable.icon_pic) {
            String path = "";
            try {
                path = URLDecoder.decode(item.getFileItem().getPath().toString(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String uri = Uri.parse("file://"+ path).toString();
            ImageLoader.getInstance().displayImage(uri, vh.icon, new ImageSize(96, 96));
        }
        boolean isDirectory = item.isDir();
        // Folders replace whatever icon was chosen and show an arrow instead of a check state.
        if(isDirectory) {
            vh.check.setButtonDrawable(R.drawable.nubia_right_arrow);
            vh.icon.setImageResource(R.drawable.icon_dir);
        }
        else {
            vh.check.setButtonDrawable(R.anim.anim_flycow_checkbox);
            vh.check.setChecked(item.isChecked);
        }
        
        return convertView;
    }

    private class ViewHolder {
        CheckBox check;
        TextView fileName;
        ImageView icon;
    }
    
    /**
     * Scans only the current list's flags, directories included.
     */
    public List<FileSelectItem> getCurrSelectedItems() {
        List<FileSelectItem> files = new ArrayList<FileSelectItem>();
        for (FileSelectItem item : mDatas) {
            if (item.isChecked) {
                files.add(item);
            }
        }
        return files;
    }
    
    /**
     * Built from the path map, so it includes selections from earlier lists; HashMap iteration
     * gives no fixed order.
     */
    public LinkedList<FileItem> getSelectedFileItems(){
        LinkedList<FileItem> files = new LinkedList<FileItem>();
        Iterator<Map.Entry<String , FileSelectItem>> it = mSelectedItems.entrySet().iterator();
        while(it.hasNext()) {
            Map.Entry<String, FileSelectItem> entry = it.next();
            FileSelectItem selectItem = entry.getValue();
            FileItem fileItem = selectItem.getFileItem();
            files.add(fileItem);
        }
        return files;
    }
    
    public int getTotalSelectedNum() {
        return mTotalSelectCount;
    }
    
    /**
     * Unchecked entries of the current list, directories included.
     */
    public List<FileItem> getUnSelectedFileItems() {
        List<FileItem> files = new ArrayList<FileItem>();
        for (FileSelectItem item : mDatas) {
            if (!item.isChecked) {
                files.add(item.fileItem);
            }
        }
        return files;
    }
    
    /**
     * Only flips the flags, directories included; the counters, the path map and the listener are
     * left as they were.
     */
    public void selectAll(boolean yes) {
        for(FileSelectItem item : mDatas) {
            item.isChecked = yes;
        }
        notifyDataSetChanged();
    }
    
    public void clearSelect(){
        toggleSelectAll(false);
    }
    
    public boolean isAllSelected() {
        // A list with no files gives false; three of three files checked gives true.
        return mCurrFileSelectCount == mCurrFileCount && mCurrFileCount > 0;
    }
    
    /**
     * Skips directories. Only items whose state actually changes move the total and the map, so
     * repeated calls don't count twice. With 5 files of which 2 are checked, selecting all adds 3
     * to the total.
     */
    public void toggleSelectAll(boolean selectAll) {
        if(mDatas != null && mDatas.size() > 0) {
            if(selectAll) {
                mCurrFileSelectCount = mCurrFileCount;
            }
            else {
                mCurrFileSelectCount = 0;
            }
            for(FileSelectItem item: mDatas){
                if(!item.isDir()) {
                    String path = null;
                    try {
                        path = URLDecoder.decode(item.getFileItem().getPath(),"UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if(selectAll) {
                        if(!item.isChecked) {
                            mTotalSelectCount ++;
                            mSelectedItems.put(path, item);
                        }
                    }
                    else {
                        if(item.isChecked) {
                            mTotalSelectCount --;
                            mSelectedItems.remove(path);
                        }
                    }
                    item.setCheck(selectAll);
                }
            }
            ((INumChangeListener)mContext).onCheckedNumChanged(mCurrFileSelectCount, mCurrFileCount);
            notifyDataSetChanged();
        }
    }
    
    public void toggleSelectAll() {
        if(mDatas != null && mDatas.size() > 0) {
            // Selects everything unless everything is already selected, in which case it clears
            // all.
            toggleSelectAll(!isAllSelected());
        }
    }
     
    /**
     * Flips one row by index, so position must be in range. It returns the new state, or false
     * when the list is empty.
     */
    public boolean toggleSelect(int position) {
        boolean checked = false;
        if(mDatas != null && mDatas.size() > 0) {
             FileSelectItem item = mDatas.get(position);
             checked = !item.isChecked;
             item.setCheck(checked);
             String path = null;
             try {
                 path = URLDecoder.decode(item.getFileItem().getPath(),"UTF-8");
             } catch (UnsupportedEncodingException e) {
                 e.printStackTrace();
             }
             if(checked) {
                 mCurrFileSelectCount ++;
                 mTotalSelectCount ++;
                 mSelectedItems.put(path, item);
             }
             else {
                 mCurrFileSelectCount --;
                 mTotalSelectCount --;
                 mSelectedItems.remove(path);
             }
             ((INumChangeListener)mContext).onCheckedNumChanged(mCurrFileSelectCount, mCurrFileCount);
             notifyDataSetChanged();
             checked = item.isChecked;
        }
        return checked;
    }
    
    /**
     * The extension picks a document icon first; then the MIME type, when known, overrides it for
     * images, audio and video.
     */
    protected int getIconId(int position, int id) {
        FileSelectItem selectItem = (FileSelectItem)getItem(position);
        // getExtension never returns null, so this branch always runs. A name without an extension
        // gives "" and falls to icon_other, and "song.mp3" starts as icon_other until its audio
        // MIME type switches it to icon_music.
        String ex = getExtension(selectItem.getFileItem().getName());
        if (ex != null) {
            if (ex.endsWith("doc") || ex.endsWith("docx")) {
                id = R.drawable.icon_doc;
            } else if (ex.endsWith("pdf")) {
                id = R.drawable.icon_pdf;
            } else if (ex.endsWith("ppt") || ex.endsWith("pptx")) {
                id = R.drawable.icon_ppt;
            } else if (ex.endsWith("wps")) {
                id = R.drawable.icon_wps;
            } else if (ex.endsWith("xls") || ex.endsWith("xlsx")) {
                id = R.drawable.icon_xls;
            } else if (ex.endsWith("xml")) {
                id = R.drawable.icon_xml;
            } else if (ex.endsWith("txt")) {
                id = R.drawable.icon_txt;
            } else {
                id = R.drawable.icon_other;
            }
        }
        String mimeType = getMimeType(selectItem.getFileItem().getName());
        if (mimeType != null) {
            if (mimeType.startsWith("image")) {
                id = R.drawable.icon_pic;
            } else if (mimeType.startsWith("audio")) {
                id = R.drawable.icon_music;
            } else if (mimeType.startsWith("video")) {
                id = R.drawable.icon_video;
            }
        }
        return id;
    }
    
    protected String getMimeType(String name) {
        String extension = getExtension(name);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
    
    protected String getExtension(String name) {
        String extension = "";

        // lastDot > 0 means a name such as ".nomedia" has no extension. "a.tar.gz" yields "gz",
        // and "a." yields "".
        int lastDot = name.lastIndexOf(".");
        if (lastDot > 0) {
            extension = name.substring(lastDot + 1);
        }

        return extension;
    }
    
}
