/*
 * Holds the files of one sub-type that wait to be sent, together with their check state. Selection
 * changes each item's current check flag. selectOk copies the current flag into each item's origin
 * flag, and selectCancel copies the origin flag back, so the pair works as commit and undo.
 */
package cn.dradaria.share.model;

import cn.dradaria.flycow.model.FileSelectItem;
import cn.dradaria.flycow.model.TypeItem;

import java.util.ArrayList;
import java.util.List;

public class ShareSubTypeList {
	private TypeItem mType = new TypeItem();
	private boolean mChecked;
	private boolean mIsSent = false;
	/**
	 * Set by callers and not derived from mList, so it can differ from mList.size().
	 */
	private int mCount;
	private List<FileSelectItem> mList; //存储待发送的文件

	public ShareSubTypeList(int type){
		mType.setType(type);
		mList = new ArrayList<FileSelectItem>();
	}

	public boolean isSent() {
		return mIsSent;
	}

	public void setSentStatus(boolean isSent) {
		this.mIsSent = isSent;
	}

	public TypeItem getType() {
		return mType;
	}

	public void setType(TypeItem mType) {
		this.mType = mType;
	}

	public boolean isChecked() {
		return mChecked;
	}

	public void setChecked(boolean mChecked) {
		this.mChecked = mChecked;
	}

	public int getCount() {
		return mCount;
	}

	public void setCount(int mCount) {
		this.mCount = mCount;
	}

	public List<FileSelectItem> getList() {
		return mList;
	}

	public void setList(List<FileSelectItem> mList) {
		this.mList = mList;
	}

	/**
	 * Sets every item to the same flag and mirrors it in this sub-list's own checked flag.
	 */
	public void toggleSelectAll(boolean isSelectAll){
		for(FileSelectItem item : mList){
			item.setCheck(isSelectAll);
		}
		if(isSelectAll){
			setChecked(true);
		}else{
			setChecked(false);
		}
	}

	public void selectOk() {
		for(FileSelectItem item : mList){
			item.setoriginCheck(item.isChecked());
		}
	}

	public void selectCancel() {
		for(FileSelectItem item : mList){
			item.setCheck(item.getOriginCheck());
		}
	}
	
	/**
	 * Returns true for an empty list, because no item fails the check.
	 */
	public boolean isSelectAll(){
		for(FileSelectItem item : mList){
			if(!item.isChecked()){
				return false;
			}
		}
		return true;
	}
	
	public boolean hasItemSelected(){
		for(FileSelectItem item : mList){
			if(item.isChecked()){
				return true;
			}
		}
		return false;
	}

	/**
	 * Counts the live check flags; for example, three items with two checked give 2.
	 */
	public int getCheckedCount(){
		int result = 0;
		for(FileSelectItem item : mList){
			if(item.isChecked()){
				result ++;
			}
		}
		return result;
	}
}
