// Stand-in for the maker's upgrade SDK: VersionData, the new version a check reports (parsed from JSON by fastjson).
package cn.dradaria.upgrade.model;

public class VersionData {
    private boolean force;
    private long fileSize;
    /** Where the new APK is downloaded from. */
    private String url;

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
