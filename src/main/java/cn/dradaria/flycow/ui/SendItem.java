/*
 * Progress entry for one transfer category, holding its text, percent, size, type, status and a
 * sort key. fastjson serializes it under the one-letter keys given in the annotations, leaving out
 * the TypeItem data and isFinish. Items sort in ascending sortValue order, and setType also resets
 * that key.
 */
package cn.dradaria.flycow.ui;

import cn.dradaria.flycow.model.TypeItem;

import com.alibaba.fastjson.annotation.JSONField;

public class SendItem implements Comparable<SendItem>{
	
	/**
	 * Status values run from PREPARE (0) to FAIL (4); only SUCCESS and FAIL count as finished.
	 */
	public static final int STATUS_PREPARE = 0;
	
	public static final int STATUS_WAIT = 1;
	
	public static final int STATUS_LOADING = 2;
		
	public static final int STATUS_SUCCESS = 3;
	
	public static final int STATUS_FAIL = 4;
	
	@JSONField(name = "i")
	private String info;
	
	@JSONField(name = "p")
	private float percent;
	
	@JSONField(name = "s")
	private long size;
	
	/** user for sort*/
	@JSONField(name = "t")
	private int type;
	
	@JSONField(name = "u")
	private int status = STATUS_WAIT;
	
	@JSONField(name = "v")
	private int sortValue = 0;
	
	@JSONField(serialize=false)
	private TypeItem data;
	
	public int getSortValue() {
		return sortValue;
	}

	public void setSortValue(int sortValue) {
		this.sortValue = sortValue;
	}

	public float getPercent() {
		return percent;
	}

	/**
	 * Truncates to two decimals rather than rounding: 0.4567 becomes 45 / 100f, which is 0.45.
	 */
	public void setPercent(float persent) {
		this.percent =  (int)(persent * 100)/100f;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	
	@JSONField(serialize=false)
	public boolean isFinish(){
		return status == STATUS_SUCCESS || status == STATUS_FAIL;
	}

	public TypeItem getData() {
		return data;
	}

	public void setData(TypeItem data) {
		this.data = data;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
	
	/**
	 * Copies every field; data is copied as a reference, so the copy and the original share one
	 * TypeItem.
	 */
	public void copyValue(SendItem item){
		this.percent = item.percent;		
		this.size = item.size;
		this.status = item.status;
		this.data = item.data;
		this.type = item.type;
		this.info = item.info;
		this.sortValue = item.sortValue;
	}
	
	@Override
	public SendItem clone(){
		SendItem item = new SendItem();
		item.copyValue(this);
		return item;
	}
	
	/**
	 * Compares only percent, status and info, so items that differ in size, type or sort key still
	 * count as equal here.
	 */
	public boolean statusEquals(SendItem o){
		return o.percent == this.percent && o.status == this.status
				&& (o.info == null ? this.info == null : o.info.equals(this.info));
	}
	
	public int getType() {
        return type;
    }

    /**
     * Overwrites sortValue with the type, so a custom sort key must be set after setType.
     */
    public void setType(int type) {
        this.type = type;
        sortValue = type;
    }

    @Override
    public int compareTo(SendItem another) {
        return this.sortValue - another.sortValue;
    }

}
