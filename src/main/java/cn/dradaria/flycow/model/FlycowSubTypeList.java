/*
 * Groups the FileSelectItems of one sub-type and applies each selection action to all of them in
 * one pass. Select-all writes every child's live flag and this list's own flag. Confirm copies the
 * live flags into the originals, and cancel copies them back. mCount is only what setCount last
 * stored, not the size of the list.
 */
package cn.dradaria.flycow.model;

import java.util.ArrayList;
import java.util.List;

public class FlycowSubTypeList {
	private TypeItem mType = new TypeItem();
	private boolean mChecked;
	private boolean mIsSent = false;
	private int mCount;
	private List<FileSelectItem> mList;

	public FlycowSubTypeList(int type) {
		mType.setType(type);
		mList = new ArrayList<FileSelectItem>();
	}

	public boolean isSent() {
		return mIsSent;
	}

	public void setSentStatus(boolean status) {
		mIsSent = status;
	}

	public TypeItem getType() {
		return mType;
	}

	public void setType(TypeItem type) {
		this.mType = type;
	}

	public boolean isChecked() {
		return mChecked;
	}

	public void setChecked(boolean checked) {
		this.mChecked = checked;
	}

	public int getCount() {
		return mCount;
	}

	public void setCount(int count) {
		this.mCount = count;
	}

	public List<FileSelectItem> getList() {
		return mList;
	}

	public void setList(List<FileSelectItem> list) {
		this.mList = list;
	}

	/**
	 * Keeps mChecked in step with the children. Changing a single item later does not update it.
	 */
	public void toggleSelectAll(boolean isSelectAll) {
		for (FileSelectItem child : mList) {
			child.setCheck(isSelectAll);
		}
		if (isSelectAll) {
			setChecked(true);
		} else {
			setChecked(false);
		}
	}

	public void selectOk() {
		for (FileSelectItem child : mList) {
			child.setoriginCheck(child.isChecked());
		}
	}

	public void selectCancel() {
		for (FileSelectItem child : mList) {
			child.setCheck(child.getOriginCheck());
		}
	}

	/**
	 * An empty list returns true, because no item in it is unchecked.
	 */
	public boolean isSelectAll() {
		for (FileSelectItem item : mList) {
			if (item.isChecked() == false) {
				return false;
			}
		}
		return true;
	}

	public boolean hasItemSelected() {
		for (FileSelectItem item : mList) {
			if (item.isChecked()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * For example, three items with two checked gives 2; that same list makes hasItemSelected true
	 * and isSelectAll false.
	 */
	public int getCheckedCount(){
		int count=0;
		for (FileSelectItem item : mList) {
			if (item.isChecked())
				count++;
	 
		}
		return count;
	}

}
