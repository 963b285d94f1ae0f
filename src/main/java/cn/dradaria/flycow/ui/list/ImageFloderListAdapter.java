/*
 * Shows image folders as rows, each a FolderSelectItem holding the folder's image rows. Selection
 * lives in the children: checkItem and selectAll set child flags, and the count methods and
 * getSelectedFileItems walk every child of every folder. Each row's check icon is drawn from that
 * state. Clicking the icon flips it and notifies the registered OnItemCheckedChangedListener
 * without changing the data. Every list entry must be a FolderSelectItem, since most methods cast
 * to it.
 */
package cn.dradaria.flycow.ui.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.model.ImageFileItem;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;
import java.util.List;

public class ImageFloderListAdapter extends BaseListAdapter implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	OnItemCheckedChangedListener mOnItemCheckedChangedListener;

	public static interface OnItemCheckedChangedListener {
		void onCheckedChanged(View v, boolean isChecked);
	}

	/**
	 * isChecked() ignores the inherited flag and returns true once any child is checked; a folder
	 * with no children reads as unchecked.
	 */
	public static class FolderSelectItem extends FileSelectItem {
		public List<FileSelectItem> items = new ArrayList<FileSelectItem>();

		@Override
		public boolean isChecked() {
			for (FileSelectItem f : items) {
				if (f.isChecked()) {
					return true;
				}
			}
			return false;
		}
	}

	private Context mContext;
	/**
	 * setData stores the caller's list without redrawing.
	 */
	private List<FileSelectItem> mFloderInfos;
	private LayoutInflater mInflater;
	public static final int THREAD_COUNT = 5;

	public ImageFloderListAdapter(Context context) {
		this.mContext = context;
		mFloderInfos = new ArrayList<FileSelectItem>();
		mInflater = LayoutInflater.from(mContext);
	}

	public void setData(List<FileSelectItem> data) {
		mFloderInfos = data;
	}

	public List<FileSelectItem> getData() {
		return mFloderInfos;
	}
	@Override
	public int getCount() {
		return mFloderInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mFloderInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * All children get the same value, so the folder's isChecked() then equals it unless the
	 * folder is empty.
	 */
	public void checkItem(int pos, boolean isChecked){
		FolderSelectItem folder = (FolderSelectItem) getItem(pos);
		for(FileSelectItem f : folder.items){
			f.isChecked = isChecked;
		}
		this.notifyDataSetChanged();
	}
	
	/**
	 * A folder is checked when any child is, so this is true once each folder has one checked
	 * image, not only when every image is; an empty list also gives true.
	 */
	public boolean isAllSelected(){
		for(FileSelectItem item : mFloderInfos){
			if(!item.isChecked()){
				return false;
			}
		}
		return true;
	}
	
	public void selectAll(boolean yes){
		for(FileSelectItem item : mFloderInfos){
			// The folder's own flag is set too, but its isChecked() reads only the children.
			item.isChecked = yes;
			FolderSelectItem folder = (FolderSelectItem) item;
			for(FileSelectItem f : folder.items){
				f.isChecked = yes;
			}
		}
		notifyDataSetChanged();
	}
	
	public int getSelectCount(){
		int count = 0;
		for(FileSelectItem item : mFloderInfos){
			FolderSelectItem folder = (FolderSelectItem) item;
			for(FileSelectItem f : folder.items){
				if(f.isChecked()){
					count ++;
				}
			}
		}
		return count;
	}
	
	public int getSelectCountAtIndex(int index){
		int count = 0;
		FolderSelectItem folder = (FolderSelectItem)mFloderInfos.get(index);
		for(FileSelectItem f : folder.items){
			if(f.isChecked()){
				count ++;
			}
		}
		return count;
	}
	
	public int getCountAtIndex(int index){
		FolderSelectItem folder = (FolderSelectItem)mFloderInfos.get(index);
		return folder.items.size();
	}
	
	public List<FileItem> getSelectedFileItems(){
		List<FileItem> files = new ArrayList<FileItem>();
		for(FileSelectItem item : mFloderInfos){
			FolderSelectItem folder = (FolderSelectItem) item;
			for(FileSelectItem f : folder.items){
				if(f.isChecked()){
					files.add(f.fileItem);
				}
			}
		}
		return files;
	}
	
	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view;
		if (convertView == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.image_floder_list_item, parent, false);
			holder.icon = (ImageView) view.findViewById(R.id.img_floder);
			holder.checkbox = (ImageView) view.findViewById(R.id.is_select);
			holder.name = (TextView) view.findViewById(R.id.tv_flodername);
			holder.selectCountTextView = (TextView) view.findViewById(R.id.tv_item_select_count);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		final FolderSelectItem item = (FolderSelectItem) mFloderInfos
					.get(position);
		// Shows checked over total images, e.g. 2 checked of 5 gives 2/5.
		holder.selectCountTextView.setText(getSelectCountAtIndex(position) + "/" + getCountAtIndex(position));
		holder.name.setText(item.fileItem.getName());
		// The plain tag holds the position, and the keyed tag holds the checked state that onClick
		// reads and flips.
		holder.checkbox.setTag(position);
		holder.checkbox.setTag(R.id.image_folder_tag_status, item.isChecked());
		holder.checkbox.setImageResource(item.isChecked()?R.drawable.nubia_btn_check_mtrl_016:R.drawable.nubia_btn_check_mtrl_000);
		holder.checkbox.setOnClickListener(this);
		holder.icon.setImageResource(R.drawable.icon_pic);
		
		// The thumbnail is the first image, so each folder needs at least one child whose file is
		// an ImageFileItem; it loads from the media store by id at 96 by 96.
		ImageFileItem fi = (ImageFileItem) item.items.get(0).fileItem;
		String uri = Uri.parse("content://media/external/images/media/"+ fi.getId()).toString();
		ImageLoader.getInstance().displayImage(uri, holder.icon, new ImageSize(96, 96));
		return view;
	}

	private class ViewHolder {
		ImageView icon;
		TextView name;
		ImageView checkbox;
		TextView selectCountTextView;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	public void setOnItemCheckedChangedListener(
			OnItemCheckedChangedListener l) {
		mOnItemCheckedChangedListener = l;
	}

	@Override
	public void onClick(View v) {
		final ImageView cb = (ImageView) v;
		// The state comes from the tag written in getView, not from the folder's data.
		boolean isChecked = (Boolean)cb.getTag(R.id.image_folder_tag_status);
        boolean flag;
		if (isChecked == true) {
            flag = false;
		}
        else {
            flag = true;
		}
		cb.setTag(R.id.image_folder_tag_status, flag);
	    cb.setImageResource(flag?R.drawable.nubia_btn_check_mtrl_016:R.drawable.nubia_btn_check_mtrl_000);
		
		// Only the icon and tag change here; with no listener set, the click has no further
		// effect.
		if(mOnItemCheckedChangedListener != null){
			mOnItemCheckedChangedListener.onCheckedChanged(cb, flag);
		}
	}
}
