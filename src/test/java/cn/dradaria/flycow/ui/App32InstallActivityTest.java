package cn.dradaria.flycow.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;
import android.widget.TextView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.apps.ReceivedApps;
import cn.dradaria.flycow.common.utils.FileManager;
import cn.dradaria.flycow.utils.HttpURLConUtils;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import host.InstallerSessionShadow;
import host.PingShadow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {InstallerSessionShadow.class, PingShadow.class},
        instrumentedPackages = "cn.dradaria.flycow.controller.client")
public class App32InstallActivityTest {
    private HttpServer server;
    private ActivityController<ReceiveDataActivity> receive;
    private Intent request;
    private ActivityController<App32InstallActivity> app32;

    /** An 8 Gen 1 phone online receives App A and App B; the old phone marked B 32-bit-only and the store has B in 64 bits. */
    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app64", exchange -> {
            byte[] body = "[{\"PackageName\":\"com.example.b\",\"ExistsApp64\":true}]".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty(HttpURLConUtils.APP64_URL_PROPERTY,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/app64");
        ShadowBuild.setManufacturer("nubia");
        ShadowBuild.setModel("NX679J");
        ReceivedApps.apk("com.example.a", "App A");
        ReceivedApps.mark32Bit(ReceivedApps.apk("com.example.b", "App B"), "com.example.b");
        receive = ReceivedApps.receive();
        request = ReceivedApps.started(App32InstallActivity.class.getName());
        app32 = Robolectric.buildActivity(App32InstallActivity.class, request).setup();
    }

    @After
    public void tearDown() {
        System.clearProperty(HttpURLConUtils.APP64_URL_PROPERTY);
        server.stop(0);
        app32.destroy();
        receive.destroy();
    }

    /** The 32-bit-only app is listed after the others are installed; continue installs it and the success screen warns. */
    @Test
    public void continueInstallsTheListedApp() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        pm.getPackageInfo("com.example.a", 0);
        ListView list = app32.get().findViewById(R.id.files_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("App B", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.file_name)).getText().toString());

        app32.get().findViewById(R.id.restore_install_32cpu_layout).performClick();
        assertTrue(app32.get().isFinishing());
        shadowOf(receive.get()).receiveResult(request, shadowOf(app32.get()).getResultCode(), null);
        assertTrue(ReceivedApps.started(ReceiveDataSuccessActivity.class.getName()).getBooleanExtra("isremind", false));
        pm.getPackageInfo("com.example.b", 0);
    }

    /** The store choice opens the store's 64-bit page; dropping deletes the received APKs and ends on the success screen. */
    @Test
    public void storeAndDropChoices() throws Exception {
        app32.get().findViewById(R.id.restore_install_64cpu_layout).performClick();
        assertEquals("ndl://cn.dradaria.neostore/topic/6/100119/64位应用",
                shadowOf(app32.get()).getNextStartedActivity().getDataString());

        app32.get().findViewById(R.id.nubia_bottom_bar_mid_btn).performClick();
        assertArrayEquals(new String[0], new File(FileManager.getTypeDirPath(4)).list());
        app32.get().findViewById(R.id.nubia_completed_transfer).performClick();
        Intent success = shadowOf(app32.get()).getNextStartedActivity();
        assertEquals(ReceiveDataSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertTrue(success.getBooleanExtra("isremind", false));
        shadowOf(receive.get()).receiveResult(request, shadowOf(app32.get()).getResultCode(), null);
        assertTrue(receive.get().isFinishing());
        List<?> installed = RuntimeEnvironment.getApplication().getPackageManager().getInstalledPackages(0);
        assertFalse(installed.toString().contains("com.example.b"));
    }

    /** With the received-APK folder gone, the screen still opens and lists no app. */
    @Test
    public void opensWithoutApkFolder() throws Exception {
        File dir = new File(FileManager.getTypeDirPath(4));
        for (File f : dir.listFiles()) {
            f.delete();
        }
        dir.delete();
        ActivityController<App32InstallActivity> empty = Robolectric.buildActivity(App32InstallActivity.class, request).setup();
        ListView list = empty.get().findViewById(R.id.files_list);
        assertEquals(0, list.getAdapter().getCount());
        empty.destroy();
    }
}
