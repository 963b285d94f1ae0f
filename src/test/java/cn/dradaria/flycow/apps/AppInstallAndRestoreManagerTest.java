package cn.dradaria.flycow.apps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.widget.ListView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.utils.FileManager;
import cn.dradaria.flycow.model.SendItem;
import cn.dradaria.flycow.ui.ReceiveDataActivity;
import cn.dradaria.flycow.ui.ReceiveDataSuccessActivity;

import java.io.File;
import java.io.FileWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import host.InstallerSessionShadow;
import host.PingShadow;

@RunWith(RobolectricTestRunner.class)
// the same setup as App32InstallActivityTest, so the install tests share one Robolectric sandbox
@Config(shadows = {InstallerSessionShadow.class, PingShadow.class},
        instrumentedPackages = "cn.dradaria.flycow.controller.client")
public class AppInstallAndRestoreManagerTest {
    private ActivityController<ReceiveDataActivity> receive;

    @After
    public void tearDown() {
        receive.destroy();
    }

    /** On a nubia phone the received APKs are installed through installer sessions, then the success screen opens. */
    @Test
    public void installsReceivedAppsThenOpensSuccessScreen() throws Exception {
        ShadowBuild.setManufacturer("nubia");
        ReceivedApps.apk("com.example.a", "App A");
        ReceivedApps.apk("com.example.b", "App B");
        receive = ReceivedApps.receive();

        Intent success = ReceivedApps.started(ReceiveDataSuccessActivity.class.getName());
        assertFalse(success.getBooleanExtra("isremind", true));
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        assertEquals("App A", pm.getApplicationInfo("com.example.a", 0).loadLabel(pm).toString());
        assertEquals("App B", pm.getApplicationInfo("com.example.b", 0).loadLabel(pm).toString());
        SendItem apps = (SendItem) ((ListView) receive.get().findViewById(R.id.send_list)).getAdapter().getItem(0);
        assertEquals(8, apps.getStatus());
        assertArrayEquals(new String[0], new File(FileManager.getTypeDirPath(4)).list());
    }

    /** Offline, a 32-bit-only app installs in the one pass (success screen warns), and a broken APK fails alone. */
    @Test
    public void offlineThirtyTwoBitCheckAndBrokenApkStillEndOnSuccessScreen() throws Exception {
        ShadowBuild.setManufacturer("nubia");
        ShadowBuild.setModel("NX679J");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ReceivedApps.mark32Bit(ReceivedApps.apk("com.example.a", "App A"), "com.example.a");
        File broken = new File(FileManager.getTypeDirPath(4), "broken.apk");
        try (FileWriter w = new FileWriter(broken)) {
            w.write("not an apk");
        }
        receive = ReceivedApps.receive();

        Intent success = ReceivedApps.started(ReceiveDataSuccessActivity.class.getName());
        assertTrue(success.getBooleanExtra("isremind", false));
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        pm.getPackageInfo("com.example.a", 0);
        assertEquals(2, pm.getInstalledPackages(0).size()); // this app and App A
        assertArrayEquals(new String[0], new File(FileManager.getTypeDirPath(4)).list());
    }
}
