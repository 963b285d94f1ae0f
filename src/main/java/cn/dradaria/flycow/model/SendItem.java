/*
 * Holds one transfer category's progress entry (name, percent, size, status, type and an info
 * text) and serializes it with fastjson under one-letter keys while keeping the TypeItem data out.
 * Items sort by sortValue, which setType keeps equal to the type. statusEquals compares only
 * percent, status and info.
 */
package cn.dradaria.flycow.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

public class SendItem implements Comparable<SendItem>{
    // 初始状态
    public final static int STATUS_PREPARE  = 0;

    // 等待中
    public final static int STATUS_WAIT     = 1;

    // 传输中
    public final static int STATUS_LOADING  = 2;

    // 失败
    public final static int STATUS_FAIL     = 4;

    // 成功
    public final static int STATUS_SUCCESS  = 3;
    
    /**
     * Status numbers are not in declaration order: SUCCESS is 3 and FAIL is 4. 5 to 9 cover
     * loading data and the restore phase.
     */
    public final static int STATUS_LOADING_DATA  = 5;
    
    public final static int STATUS_WAIT_RESTORE  = 6;

    public final static int STATUS_RESTORING = 7;

    public final static int STATUS_RESTORE_SUCCESS = 8;

    public final static int STATUS_RESTORE_FAIL = 9;
    
    /**
     * Carries no JSONField annotation, and copyValue does not copy it.
     */
    private String name;
    
    //迁移进度
    @JSONField(name = "p")
    private float percent;

    //数据大小
    @JSONField(name = "s")
    private long size;

    //数据状态
    @JSONField(name = "u")
    private int status = STATUS_WAIT;

    //json无关数据
    @JSONField(serialize=false)
    private TypeItem data;

    //分类
    @JSONField(name = "t")
    private int type;

    //状态说明，主要是错误
    @JSONField(name = "i")
    private String info;
    
    @JSONField(name = "v")
    private int sortValue = 0;
    
    public SendItem(){
        
        
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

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
     * Truncates toward zero to two decimals: 0.12789 gives 12.789, cast to 12, so 0.12. Values are
     * never rounded up.
     */
    public void setPercent(float persent) {
        this.percent = ((int)(persent * 100))/100f;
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

    /**
     * Also counts STATUS_WAIT_RESTORE as finished. The restore states 7 to 9 and the loading
     * states give false. serialize=false keeps it out of the JSON.
     */
    @JSONField(serialize=false)
    public boolean isFinish(){
        //STATUS_WAIT_RESTORE == status (需要显示等待)
        return status == STATUS_FAIL || status == STATUS_SUCCESS || status == STATUS_WAIT_RESTORE;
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
     * Copies every field except name; data is shared by reference, not copied.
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
    
    /**
     * Built on copyValue, so the clone has a null name and shares data with this item.
     */
    @Override
    public SendItem clone(){
        SendItem item = new SendItem();
        item.copyValue(this);
        return item;
    }

    /**
     * An exact float comparison works here because setPercent keeps percent at two decimals. Size,
     * type, data and name are not compared.
     */
    public boolean statusEquals(SendItem item) {
        if(item.percent == this.percent 
                && item.status == this.status 
                && TextUtils.equals(item.info, this.info)){
            return true;
        }
        return false;
    }

    public int getType() {
        return type;
    }

    /**
     * Any sortValue set earlier is overwritten, so setSortValue has to come after setType to take
     * effect.
     */
    public void setType(int type) {
        this.type = type;
        
        //将排序和类型统一
        this.sortValue = type;
    }

    /**
     * Orders by sortValue ascending, e.g. 2 before 5.
     */
    @Override
    public int compareTo(SendItem another) {
        return this.sortValue - another.sortValue;
    }

    @Override
    public String toString() {
        return "SendItem [info=" + info + ", percent=" + percent + ", size=" + size + ", status="
                + status + ", data=" + data + ", type=" + type + ", sortValue=" + sortValue + "]";
    }
}
