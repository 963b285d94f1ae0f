package cn.dradaria.flycow.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * Shares this app's own APK so another phone can install it.
 */
public class BlueToothUtil {
    private static final String BLUETOOTH_PACKAGE = "com.android.bluetooth";

    /**
     * Sends the installed APK (ApplicationInfo.sourceDir) with ACTION_SEND to the Bluetooth app when it is present,
     * otherwise through a chooser. The file URI relies on the VM policy FlycowApplication resets.
     */
    public void searchBluetoothAndShare(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/vnd.android.package-archive");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(activity.getApplicationInfo().sourceDir)));
        try {
            activity.getPackageManager().getPackageInfo(BLUETOOTH_PACKAGE, 0);
            intent.setPackage(BLUETOOTH_PACKAGE);
            activity.startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            activity.startActivity(Intent.createChooser(intent, null));
        }
    }
}
