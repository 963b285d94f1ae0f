/*
 * Groups the sub-type lists of one top-level share type, keyed by sub-type, and answers selection
 * questions by walking every sub-list in the map. Checked counts and select-all state are computed
 * from the items at call time. mCount, mChecked, mIsSent and mIsBackComplete are plain stored
 * values set by callers.
 */
package cn.dradaria.share.model;

import cn.dradaria.flycow.model.TypeItem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ShareTypeList{

	private TypeItem mType = new TypeItem();
	// <二级类型, 二级类型列表>
	private HashMap<Integer, ShareSubTypeList> mTypeMap;
	
	private boolean mChecked;
	private int mCount;
	private int mCheckedCount;
	private boolean mIsBackComplete = false;
	private boolean mIsSent = false;
	
	public ShareTypeList(int type){
		mType.setType(type);
		mTypeMap = new HashMap<Integer, ShareSubTypeList>();
	}
	
	public TypeItem getType() {
		return mType;
	}
	public void setType(TypeItem mType) {
		this.mType = mType;
	}

	public HashMap<Integer, ShareSubTypeList> getTypeMap() {
		return mTypeMap;
	}

	public void setTypeMap(HashMap<Integer, ShareSubTypeList> mTypeMap) {
		this.mTypeMap = mTypeMap;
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

	/**
	 * Sums each sub-list's live count, so sub-lists with 3 of 3 and 1 of 2 checked give 4; null
	 * values are skipped, and the map must be non-null here.
	 */
	public int getCheckedCount(){
		Iterator<Map.Entry<Integer, ShareSubTypeList>> iter = mTypeMap.entrySet().iterator();
		int checkedCount = 0;
		while(iter.hasNext()){
			Map.Entry<Integer, ShareSubTypeList> entry = iter.next();
			ShareSubTypeList subItem = entry.getValue();
			if(subItem != null){
				checkedCount += subItem.getCheckedCount();
			}
		}
		return checkedCount;
	}
	
	public void setCheckCount(int count){
		mCheckedCount = count;
	}

	public boolean isBackComplete() {
		return mIsBackComplete;
	}

	public void setIsBackComplete(boolean isBackComplete) {
		this.mIsBackComplete = isBackComplete;
	}

	public boolean isSent() {
		return mIsSent;
	}

	public void setSentStatus(boolean isSent) {
		this.mIsSent = isSent;
	}
	
    /**
     * Delegates to every non-null sub-list, which sets its items and its own checked flag; this
     * object's mChecked is left as it was.
     */
    public void toggleSelectAll(boolean isSelectAll) {
		Iterator<Map.Entry<Integer, ShareSubTypeList>> iter = mTypeMap.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer, ShareSubTypeList> entry = iter.next();
			ShareSubTypeList subItem = entry.getValue();
			if(subItem != null){
				subItem.toggleSelectAll(isSelectAll);
			}
		}
	}

	public boolean hasItemSelected(){
		// A stored count of zero or less answers false even if the map holds checked items, so
		// mCount must be set before the selection queries.
		if(mTypeMap == null || getCount() <= 0){
			return false;
		}
		
		Iterator<Map.Entry<Integer, ShareSubTypeList>> iter = mTypeMap.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer, ShareSubTypeList> entry = iter.next();
			ShareSubTypeList subItem = entry.getValue();
			if(subItem != null){
				if(subItem.hasItemSelected()){
					return true;
				}
			}
		}
		
		return false;
	}

	/**
	 * In the 3-of-3 and 1-of-2 example, the second sub-list stops the walk and false is returned;
	 * a positive count with an empty map, or with only null values, returns true.
	 */
	public boolean isSelectAll(){
		if(mTypeMap == null || getCount() <= 0){
			return false;
		}
		
		Iterator<Map.Entry<Integer, ShareSubTypeList>> iter = mTypeMap.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer, ShareSubTypeList> entry = iter.next();
			ShareSubTypeList subItem = entry.getValue();
			if(subItem != null){
				if(!subItem.isSelectAll()){
					return false;
				}
			}
		}
		
		return true;

	}
	
}
