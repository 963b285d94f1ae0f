package cn.dradaria.flycow.model;

import org.litepal.crud.DataSupport;

/**
 * One exchange-history record, stored by LitePal. opMacAddress is the peer's id (IMEI or MAC)
 * used to find the record again; role 2 is the receiving phone; progress runs from 0 to 1 and
 * only exactly 1 means finished.
 */
public class TransferInfo extends DataSupport {
    private int id;
    private int role;
    private float progress;
    private long size;
    private long updateTime;
    private String date;
    private String deviceName;
    private String opMacAddress;
    private int flycowOrShare;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getOpMacAddress() {
        return opMacAddress;
    }

    public void setOpMacAddress(String opMacAddress) {
        this.opMacAddress = opMacAddress;
    }

    public int getFlycowOrShare() {
        return flycowOrShare;
    }

    public void setFlycowOrShare(int flycowOrShare) {
        this.flycowOrShare = flycowOrShare;
    }

    @Override
    public String toString() {
        return "TransferInfo [id=" + id + ", role=" + role + ", progress=" + progress + ", size=" + size
                + ", updateTime=" + updateTime + ", date=" + date + ", deviceName=" + deviceName
                + ", opMacAddress=" + opMacAddress + ", flycowOrShare=" + flycowOrShare + "]";
    }
}
