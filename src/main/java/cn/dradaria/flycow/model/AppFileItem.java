/*
 * FileItem subclass describing an app for transfer. fastjson serializes only the package name and
 * version code, under the short keys "p" and "v"; icon, version name, transfer flags and
 * comparison state stay local. getVersionCompareString turns the stored comparison code into a
 * localized tip string. It chooses between two index-aligned resource tables depending on whether
 * the app has data.
 */
package cn.dradaria.flycow.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.model.FileItem;

import com.alibaba.fastjson.annotation.JSONField;

public class AppFileItem extends FileItem implements Comparable<AppFileItem> {
    /**
     * These codes are indices into both tip arrays, so they must stay 0 to 3 in the same order as
     * the array entries.
     */
    public static final int S_SAME_VERSION = 0;// 相同版本
    public static final int S_NEW_VERSION = 1;// Device高版本
    public static final int S_OLD_VERSION = 2;// Device低版本
    public static final int S_NOT_INSTALL = 3;// Device未安装

    @JSONField(serialize = false)
    private boolean hasAppData;//是否有对应的数据

    @JSONField(serialize = false)
    private boolean isSupportTransfer = true;//是否支持安装

    @JSONField(name = "v")
    private int versionCode;

    @JSONField(serialize = false)
    private String versionName;

    @JSONField(serialize = false)
    private Drawable icon;

    @JSONField(name = "p")
    private String packageName;

    /**
     * Index-aligned with the S_* codes; for example, S_OLD_VERSION (2) picks app_version_old, or
     * app_version_old_with_app_data when the app has data.
     */
    @JSONField(serialize = false)
    int[] mTipStringResIds = {R.string.str_is_app_same_version, R.string.app_version_new, R.string.app_version_old, R.string.app_version_notinstall};
    int[] mTipStringWithAppDataResIds = {R.string.str_is_app_same_version, R.string.app_version_new_with_app_data, R.string.app_version_old_with_app_data, R.string.app_version_new_device_notinstall};
    /**
     * Defaults to 3, which is S_NOT_INSTALL, until setVersionCompareCode is called.
     */
    @JSONField(serialize = false)
    private int versionCompareCode = 3;
    @JSONField(serialize = false)
    private boolean isBit32;

    public boolean getHasAppData() {
        return hasAppData;
    }


    public void setHasAppData(boolean isTrue) {
        this.hasAppData = isTrue;
    }

    public boolean isSupportTransfer() {
        return isSupportTransfer;
    }

    public void setSupportTransfer(boolean supportTransfer) {
        isSupportTransfer = supportTransfer;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isBit32() {
        return isBit32;
    }

    public void setBit32(boolean bit32) {
        isBit32 = bit32;
    }

    /**
     * Treats every pair as equal, so a stable sort keeps the list in insertion order.
     */
    @Override
    public int compareTo(AppFileItem another) {
        return 0;
    }

    public int getVersionCompareCode() {
        return versionCompareCode;
    }

    public void setVersionCompareCode(int versionCompareCode) {
        this.versionCompareCode = versionCompareCode;
    }

    /**
     * Uses the code as a direct index into one of the two arrays, so a code outside 0 to 3 throws
     * ArrayIndexOutOfBoundsException. The method returns null only if the chosen entry is 0.
     */
    public String getVersionCompareString(Context ctx) {
        int resId = 0;
        if (!getHasAppData()) {
            resId = mTipStringResIds[getVersionCompareCode()];
        } else {
            resId = mTipStringWithAppDataResIds[getVersionCompareCode()];
        }
        if (resId != 0) {
            return ctx.getString(resId);
        } else {
            return null;
        }
    }

}
