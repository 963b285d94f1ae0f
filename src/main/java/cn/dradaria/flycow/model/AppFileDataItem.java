/*
 * Mutable record for one app's data file: package name, file path, size, version code and a
 * transfer status taken from four int constants.
 */
package cn.dradaria.flycow.model;

public class AppFileDataItem {
    private String packageName;
    private long fileDataSize;
    private String fileDataPath;
    /**
     * The status starts as WAITING both here and in the constructor, while size and versionCode
     * stay 0 until set.
     */
    private int transferStatus = WAITING;
    private int versionCode;

    /**
     * setTransferStatus stores any int without checking it, so callers must pass one of these four
     * codes: DOWNLOADING 0, WAITING 1, SUCCESS 2 or FAIL 3.
     */
    public static final int DOWNLOADING = 0;// 正在下载
    public static final int WAITING = 1;// 等待下载
    public static final int SUCCESS = 2;// 下载成功
    public static final int FAIL = 3;// 下载失败


    public AppFileDataItem(String packageName, String fileDataPath) {
        this.packageName = packageName;
        this.fileDataPath = fileDataPath;
        this.transferStatus = WAITING;
    }


    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String mPackageName) {
        this.packageName = mPackageName;
    }

    public long getFileDataSize() {
        return fileDataSize;
    }

    public void setFileDataSize(long fileDataSize) {
        this.fileDataSize = fileDataSize;
    }

    public int getTransferStatus() {
        return transferStatus;
    }

    public void setTransferStatus(int transferStatus) {
        this.transferStatus = transferStatus;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int mVersionCode) {
        this.versionCode = mVersionCode;
    }

    public String getFileDataPath() {
        return fileDataPath;
    }

    public void setFileDataPath(String mFileDataPath) {
        this.fileDataPath = mFileDataPath;
    }

}
