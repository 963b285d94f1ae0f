package cn.dradaria.flycow.common.model;

/**
 * An app offered to the app store for "second pass" install instead of an APK transfer. Sent as
 * JSON, so it keeps bean getters and setters. iconString is the Base64 PNG of the icon until it
 * is written to iconPath.
 */
public class SecondPassAppItem {

    private String packageName;
    private String appName;
    private int versionCode;
    private String versionName;
    private long fileSize;
    private String iconPath;
    private String iconString;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getIconString() {
        return iconString;
    }

    public void setIconString(String iconString) {
        this.iconString = iconString;
    }
}
