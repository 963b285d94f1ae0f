/*
 * Describes one file or app in a transfer as a persistable record: its type codes, size, path and
 * name, transfer status and app details, with LitePal's DataSupport base mapping the fields to a
 * table. Records are filled through the constructors or setters, and copyValue moves the
 * transfer-related values from another record into this one.
 */
package cn.dradaria.flycow.common.model;

import android.content.Context;
import android.graphics.Bitmap;

import org.litepal.crud.DataSupport;

public class FileItem extends DataSupport {
    public static final int S_WAITING = 0;
    public static final int S_DOWNLOADING = 1;
    public static final int S_SUCCESS = 2;
    public static final int S_CANCEL = 3;
    /**
     * S_FAIL has the same value as S_CANCEL, so a status of 3 reads as either.
     */
    public static final int S_FAIL = 3;

    private int id;
    private int type;
    private int subType;
    private long size;
    /**
     * path defaults to an empty string rather than null.
     */
    private String path = "";
    private String name;
    private long modifiedTime;

    /**
     * New items start waiting; status takes one of the S_ constants.
     */
    private int status = S_WAITING;// wait
    /**
     * Stays -1 until a pause position is recorded.
     */
    private long pausePosition = -1;
    private boolean isAppIconTransfer = false;

    private String appPackageName;
    private int appVersionCode;

    private int transferId;
    private boolean isApp32Cpu = false;

    public FileItem() {

    }

    /**
     * subType is stored as given; the four-argument constructor passes 0.
     */
    public FileItem(int type, long size, String path, String name, int subType) {
        super();
        this.type = type;
        this.size = size;
        this.path = path;
        this.name = name;
        this.subType = subType;
    }

    public FileItem(int type, long size, String path, String name) {
        this(type, size, path, name, 0);
    }

    public int getId() {
        return id;
    }

    public boolean isAppIconTransfer() {
        return isAppIconTransfer;
    }

    public void setAppIconTransfer(boolean isAppIconTransfer) {
        this.isAppIconTransfer = isAppIconTransfer;
    }


    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * The full path of the file
     * 
     * @return full path
     */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getPausePosition() {
        return pausePosition;
    }

    public void setPausePosition(long position) {
        pausePosition = position;
    }

    /**
     * Always returns null here.
     */
    public Bitmap getThumbnail(Context context) {
        return null;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public boolean isApp32Cpu() {
        return isApp32Cpu;
    }

    public void setApp32Cpu(boolean app32Cpu) {
        isApp32Cpu = app32Cpu;
    }

    public int getTransferId() {
        return transferId;
    }

    public void setTransferId(int transferId) {
        this.transferId = transferId;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    /**
     * Copies type, name, path, size, status, pause position, transfer id and app details; id,
     * subType, modifiedTime and isAppIconTransfer keep their current values, so this record's id
     * is kept.
     */
    public void copyValue(FileItem item) {
        type = item.type;
        name = item.name;
        path = item.path;
        size = item.size;
        status = item.status;
        pausePosition = item.pausePosition;
        transferId = item.transferId;
        appPackageName = item.appPackageName;
        appVersionCode = item.appVersionCode;
        isApp32Cpu = item.isApp32Cpu;
    }

    @Override
    public String toString() {
        // Leaves out pausePosition, transferId and modifiedTime.
        StringBuilder sb = new StringBuilder();
        sb.append("FileItem [").append("id=").append(id).append(",type=").append(type).append(", size=").append(size)
                .append(", path=").append(path).append(", subtype=").append(subType).append(", name=").append(name)
                .append(",status=").append(status).append(",appPackageName=").append(appPackageName)
                .append(",appVersionCode=").append(appVersionCode).append(",isAppIconTransfer=")
                .append(isAppIconTransfer).append(",isApp32Cpu=").append(isApp32Cpu).append("]");
        return sb.toString();
    }

}
