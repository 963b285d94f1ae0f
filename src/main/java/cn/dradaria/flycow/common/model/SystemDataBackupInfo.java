/*
 * Holds what is needed to back up one package's data: the source path, backup destination paths,
 * share Uri and the client doing the work. Destination paths are built from the package name
 * passed to their setters, under the external storage root read once when the class loads.
 * Equality and hashing use only the new-device flag and the package name.
 */
package cn.dradaria.flycow.common.model;

import android.net.Uri;
import android.os.Environment;

import cn.dradaria.flycow.backup.engine.BackupClient;

/**
 * System data to BackupInfo
 */
public class SystemDataBackupInfo {

    private boolean isNewDevice;
    private String packageName;
    private String fromPath;
    private String toSDPath;
    private String toSDZipPath;
    private int type;
    
    private BackupClient mBackupClient;
    /**
     * Evaluated once at class load; all destination paths start with it.
     */
    private static String mRootPath = Environment.getExternalStorageDirectory().getAbsolutePath();

    private Uri shareUri;
    private boolean supportShareUri;
    
    public boolean isNewDevice() {
        return isNewDevice;
    }
    

    public int getType() {
        return type;
    }


    public void setType(int type) {
        this.type = type;
    }


    public void setNewDevice(boolean isNewDevice) {
        this.isNewDevice = isNewDevice;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getFromPath() {
        return fromPath;
    }

    public void setFromPath(String fromPath) {
        this.fromPath = fromPath;
    }

    public String getToSDPath() {
        return toSDPath;
    }

    /**
     * Takes a package name, not a path: "a.b" gives root + "/flycow/appdata/a.b".
     */
    public void setToSDPath(String packageName) {
        this.toSDPath = mRootPath + "/flycow/appdata/" + packageName;
    }
    
    /**
     * Returns the zip directory, with no file name.
     */
    public String getToSDZipPath2() {
        return mRootPath + "/flycow/zip/";
    }
    
    public String getToSDZipPath() {
        return toSDZipPath;
    }

    public void setShareUri(Uri shareUri) {
        this.shareUri = shareUri;
    }

    public Uri getShareUri() {
        return shareUri;
    }

    public void setSupportShareUri(boolean supportShareUri) {
        this.supportShareUri = supportShareUri;
    }

    public boolean isSupportShareUri() {
        return supportShareUri;
    }
    

    /**
     * Returns the bare file name only; with no package name set it is "null.zip".
     */
    public String getToSDZipFilePath() {
        return  packageName + ".zip";
    }

    /**
     * Also takes a package name: "a.b" gives root + "/flycow/zip/a.b.zip".
     */
    public void setToSDZipPath(String packageName) {
        this.toSDZipPath = mRootPath + "/flycow/zip/" + packageName + ".zip";
    }

    public BackupClient getBackupClient() {
        return mBackupClient;
    }

    public void setBackupClient(BackupClient backupClient) {
        this.mBackupClient = backupClient;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false; paths, type and
        // share Uri are left out, matching equals.
        result = prime * result + ((isNewDevice) ? 1231 : 1237);
        result = prime * result + ((packageName == null) ? 0 : packageName.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SystemDataBackupInfo other = (SystemDataBackupInfo) obj;
        // Two infos for the same package and device role are equal even when their paths or type
        // differ.
        if (isNewDevice != other.isNewDevice)
            return false;
        if (packageName == null) {
            if (other.packageName != null)
                return false;
        } else if (!packageName.equals(other.packageName))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "SystemDataBackupInfo [isNewDevice=" + isNewDevice + ", packageName=" + packageName + ", fromPath="
                + fromPath + ", toSDPath=" + toSDPath + ", toSDZipPath=" + toSDZipPath + "]";
    }

}
