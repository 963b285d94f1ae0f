/*
 * The top level of a two-level selection tree: one type holds sub-type lists keyed by integer.
 * Each query and select-all walks every entry and hands the work to FlycowSubTypeList.
 * getCheckedCount sums the children's counts. hasItemSelected and isSelectAll also need the count
 * from setCount to be above zero, so that count must be set before either can return true. Every
 * walk skips null entries in the map.
 */
package cn.dradaria.flycow.model;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Lint would suggest a SparseArray for integer keys. The annotation silences that, so the HashMap
 * type can be exposed through getTypeMap and setTypeMap.
 */
@SuppressLint("UseSparseArrays")
public class FlycowTypeList {
    private TypeItem mType = new TypeItem();
    private HashMap<Integer, FlycowSubTypeList> mTypeMap;
    private boolean mChecked;
    /**
     * Set only by setCount and never derived from the map. It gates hasItemSelected and
     * isSelectAll.
     */
    private int mCount;
    private boolean mIsSent = false;
    public FlycowTypeList(int type) {
        mType.setType(type);
        mTypeMap = new HashMap<Integer, FlycowSubTypeList>();
    }
    public TypeItem getType() {
        return mType;
    }
    public void setType(TypeItem type) {
        this.mType = type;
    }
    public HashMap<Integer, FlycowSubTypeList> getTypeMap() {
        return mTypeMap;
    }
    public void setTypeMap(HashMap<Integer, FlycowSubTypeList> typeMap) {
        this.mTypeMap = typeMap;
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
    
    /**
     * For example, sub-lists with 2 and 3 checked items give 5. Unlike the two queries below, it
     * ignores mCount, and it returns 0 on an empty map.
     */
    public int getCheckedCount(){
    	int count = 0;
    	Iterator<Map.Entry<Integer, FlycowSubTypeList>> it = this.mTypeMap.entrySet().iterator();
    	while (it.hasNext()) {
            Map.Entry<Integer, FlycowSubTypeList> entry = it.next();
            FlycowSubTypeList flycowSubTypeList = entry.getValue();
            if(flycowSubTypeList!=null)
    		count+=flycowSubTypeList.getCheckedCount();
    	}
    	return count;
    }
    
    public boolean isSent(){
        return mIsSent;
    }
    
    public void setSentStatus(boolean status){
        mIsSent = status;
    }
    
    /**
     * Changes only the sub-lists' flags; this object's own mChecked is left untouched.
     */
    public void toggleSelectAll(boolean isSelectAll) {
        Iterator<Map.Entry<Integer, FlycowSubTypeList>> it = this.mTypeMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, FlycowSubTypeList> entry = it.next();
            FlycowSubTypeList flycowSubTypeList = entry.getValue();
            if (flycowSubTypeList != null) {
                flycowSubTypeList.toggleSelectAll(isSelectAll);
            }
        }
    }
    
    public boolean hasItemSelected(){
        boolean hasItemSelected = false;
        // Stops at the first sub-list that has a checked item. A stored count of 0 returns false
        // even when items are checked.
        if(this.mTypeMap!= null && getCount()>0){
            Iterator<Map.Entry<Integer, FlycowSubTypeList>> it = this.mTypeMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, FlycowSubTypeList> entry = it.next();
                FlycowSubTypeList flycowSubTypeList = entry.getValue();
                if (flycowSubTypeList != null) {
                    if(flycowSubTypeList.hasItemSelected()){
                        hasItemSelected = true;
                        break;
                    }
                }
            }
        }
        return hasItemSelected;
    }
    
    public boolean isSelectAll(){
        // an empty or missing map counts as not selected
        boolean isSelectAll = false;
        if(this.mTypeMap!= null && getCount()>0){
            // Starts true and is cleared by the first sub-list that is not fully selected. Empty
            // sub-lists each report select-all, so a map holding only empty sub-lists keeps it
            // true.
            isSelectAll = true;
            Iterator<Map.Entry<Integer, FlycowSubTypeList>> it = this.mTypeMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, FlycowSubTypeList> entry = it.next();
                FlycowSubTypeList flycowSubTypeList = entry.getValue();
                if (flycowSubTypeList != null) {
                    if(!flycowSubTypeList.isSelectAll()){
                        isSelectAll = false;
                        break;
                    }
                }
            }
        }
        return isSelectAll;
    }
}
