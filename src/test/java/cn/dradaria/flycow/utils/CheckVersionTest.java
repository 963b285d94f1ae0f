package cn.dradaria.flycow.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.ui.HistoryListActivityTest;
import cn.dradaria.flycow.ui.VersionUpgradeActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CheckVersionTest {

    private HttpServer server;

    @After
    public void tearDown() {
        System.clearProperty("flycow.upgrade.url");
        if (server != null) {
            server.stop(0);
        }
    }

    /** The update server stands at 127.0.0.1: /version answers the new version's JSON, /new.apk its file. */
    private void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            byte[] body = (exchange.getRequestURI().getPath().equals("/version")
                    ? "{\"force\":false,\"fileSize\":2097152,\"url\":\"" + base + "/new.apk\"}" : "APK").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("flycow.upgrade.url", base + "/version");
    }

    /** The version screen's check reports no update without a server, and a new version (then downloads it) with one. */
    @Test
    public void manualCheckReportsVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.setPrefBoolean(app, "first_cta_check", false);
        final VersionUpgradeActivity activity = Robolectric.buildActivity(VersionUpgradeActivity.class).setup().get();
        activity.findViewById(R.id.check_version_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("You already have the latest version", ShadowToast.getTextOfLatestToast());
        assertFalse(PreferenceUtils.getPrefBoolean(app, "has_new_version", true));

        serve();
        activity.findViewById(R.id.check_version_btn).performClick();
        HistoryListActivityTest.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A new version is available", shadowOf(dialog).getTitle());
        assertTrue(PreferenceUtils.getPrefBoolean(app, "has_new_version", false));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        HistoryListActivityTest.until(() -> shadowOf(activity).peekNextStartedActivity() != null
                && Intent.ACTION_VIEW.equals(shadowOf(activity).peekNextStartedActivity().getAction()));
        assertEquals("application/vnd.android.package-archive", shadowOf(activity).getNextStartedActivity().getType());
    }

    /** The silent Wi-Fi check downloads the version the server reports, then opens it in the installer. */
    @Test
    public void silentCheckDownloadsReportedVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        serve();
        new CheckVersion().checkUpgrade(app, true);
        HistoryListActivityTest.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
    }

    /** An automatic check's optional update, declined on a screen that gave no handler, is not offered again. */
    @Test
    public void automaticCheckDeclinedWithoutHandler() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.setPrefBoolean(app, "first_cta_check", false);
        serve();
        new CheckVersion().checkUpgrade(Robolectric.buildActivity(VersionUpgradeActivity.class).setup().get(), false);
        HistoryListActivityTest.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PreferenceUtils.getPrefBoolean(app, "need_upgrade_dialog", true));
    }
}
