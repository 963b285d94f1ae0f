package cn.dradaria.flycow.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.utils.PreferenceUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    /** Android and iOS tabs switch their pages; the Bluetooth entry shares this app's APK (chooser, or the Bluetooth app when present). */
    @Test
    public void tabsAndBluetoothShare() {
        PreferenceUtils.setPrefBoolean(RuntimeEnvironment.getApplication(), "first_cta_check", false);
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
        View android = activity.findViewById(R.id.android_version_layout);
        View ios = activity.findViewById(R.id.ios_version_layout);
        ViewGroup tabs = activity.findViewById(R.id.flycow_capsule_btn);
        assertEquals("Android", ((TextView) tabs.getChildAt(0)).getText());
        assertEquals(View.VISIBLE, android.getVisibility());
        tabs.getChildAt(1).performClick();
        assertEquals(View.GONE, android.getVisibility());
        assertEquals(View.VISIBLE, ios.getVisibility());
        tabs.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, android.getVisibility());
        assertEquals(View.GONE, ios.getVisibility());

        Uri apk = Uri.fromFile(new File(activity.getApplicationInfo().sourceDir));
        activity.findViewById(R.id.download_by_bluetooth).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(apk, send.getParcelableExtra(Intent.EXTRA_STREAM));

        PackageInfo bluetooth = new PackageInfo();
        bluetooth.packageName = "com.android.bluetooth";
        shadowOf(activity.getPackageManager()).installPackage(bluetooth);
        activity.findViewById(R.id.download_by_bluetooth).performClick();
        send = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.bluetooth", send.getPackage());
        assertEquals(apk, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
