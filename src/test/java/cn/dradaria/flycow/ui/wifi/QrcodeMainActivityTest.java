package cn.dradaria.flycow.ui.wifi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiConfiguration;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import cn.dradaria.flycow.Peer;
import cn.dradaria.flycow.R;
import cn.dradaria.flycow.Rig;
import cn.dradaria.flycow.apps.ReceivedApps;
import cn.dradaria.flycow.common.FlycowApplication;
import cn.dradaria.flycow.compatible.ApkSyncManager;
import cn.dradaria.flycow.controller.ClientService;
import cn.dradaria.flycow.controller.ServerService;
import cn.dradaria.flycow.controller.WifiAndApControlManager;
import cn.dradaria.flycow.model.NMessage;
import cn.dradaria.flycow.model.TransferInfo;
import cn.dradaria.flycow.ui.SelectDataActivity;
import cn.dradaria.flycow.utils.PreferenceUtils;
import cn.dradaria.flycow.utils.WifiStateUtils;
import cn.dradaria.qrcode.zxing.ZXingView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Pairing: the role, the new phone's hotspot and QR code, the old phone's scan and join, the handshake. */
@RunWith(RobolectricTestRunner.class)
public class QrcodeMainActivityTest {
    private static final String SSID = "NX_nubia42_F";
    private final Rig rig = new Rig().withHotspot();
    private ActivityController<QrcodeMainActivity> screen;
    private ServerSocket server;
    private Peer peer;

    @After
    public void tearDown() throws Exception {
        screen.pause().stop().destroy();
        if (peer != null) {
            peer.close();
        }
        if (server != null) {
            server.close();
        }
        rig.close();
        // the services close their sockets on their own threads; the next test listens on the same port
        rig.waitFor(() -> {
            try (ServerSocket free = new ServerSocket(9999)) {
                return true;
            } catch (java.io.IOException e) {
                return false;
            }
        }, 5000);
    }

    private int role() {
        return ((FlycowApplication) rig.app).getModel().getRole();
    }

    private boolean opens(Class<?> next) {
        return rig.waitFor(() -> {
            Intent i = shadowOf(rig.app).getNextStartedActivity();
            return i != null && i.getComponent().getClassName().equals(next.getName());
        }, 10000);
    }

    /** The new phone's screen, once it shows the QR code and listens on 9999. */
    private Bitmap newPhone() {
        screen = Robolectric.buildActivity(QrcodeMainActivity.class,
                new Intent().putExtra("start_new_device", true)).setup();
        ImageView qr = screen.get().findViewById(R.id.iv_qr_image);
        assertTrue(rig.waitFor(() -> qr.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) qr.getDrawable()).getBitmap() != null && rig.service(ServerService.class) != null, 15000));
        return ((BitmapDrawable) qr.getDrawable()).getBitmap();
    }

    /** The old phone meets the new phone's server and tells it its compat text; returns the new phone's 708. */
    private NMessage meetNewPhone(String compat) throws Exception {
        newPhone();
        peer = Peer.connect(9999);
        assertEquals("127.0.0.1", peer.expect(719).getData().get(1));
        peer.send(712, 1, "old-imei", 2, "OX", 3, "nubia");
        peer.send(720, 1, "127.0.0.1", 2, "127.0.0.1", 3, "V1", 5, "1", 9, compat);
        return peer.expect(708);
    }

    /** The old phone scans the new phone's code, joins its hotspot and reaches its server; it asks for 712 and 720. */
    private void oldPhoneScansAndJoins() throws Exception {
        server = new ServerSocket(9999);
        screen = Robolectric.buildActivity(QrcodeMainActivity.class).setup();
        ZXingView camera = screen.get().findViewById(R.id.zbar_scan_view);
        assertTrue(rig.waitFor(() -> rig.service(ClientService.class) != null, 5000));
        assertTrue(camera.onScanResult(SSID + ",nubia123456789,compatible_android_1"));
        assertTrue(rig.joins(SSID, 10000));
        assertTrue(rig.waitFor(() -> (peer = Peer.poll(server)) != null, 15000));
        peer.send(719, 1, "127.0.0.1", 2, "V1", 3, "nubia", 5, "1", 9, "true", 10, "NX");
        assertEquals("nubia", peer.expect(712).getData().get(3));
        assertEquals("sameVersion", peer.expect(720).getData().get(9));
        peer.send(708, 1, "new-imei", 2, "NX", 3, 35, 9, "sameVersion");
        peer.send(703, 0, "1024.0");
    }

    /** The screen starts as the old phone; the "new phone" tab makes this phone the new one. */
    @Test(timeout = 30000)
    public void choosesRole() {
        screen = Robolectric.buildActivity(QrcodeMainActivity.class).setup();
        assertEquals(2, role());
        assertEquals(2, PreferenceUtils.getPrefInt(rig.app, "ROLE", 0));
        View newTab = screen.get().findViewById(R.id.wifi_new_bt);
        newTab.measure(0, 0); // unspecified: a tab with neither text nor image has no width to tap
        assertTrue(newTab.getMeasuredWidth() > 0);
        assertTrue(rig.waitFor(() -> {
            newTab.performClick();
            return role() == 1;
        }, 5000));
        assertEquals(1, PreferenceUtils.getPrefInt(rig.app, "ROLE", 0));
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.wifi_new_layout).getVisibility());
    }

    /** The new phone opens the hotspot, listens on 9999 and shows a QR code of "ssid,password,compat". */
    @Test(timeout = 30000)
    public void newPhoneShowsHotspotQrCode() throws Exception {
        Bitmap bitmap = newPhone();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
        assertNotNull(rig.hotspot.ssid);
        assertEquals(rig.hotspot.ssid + "," + rig.hotspot.password + ",compatible_android_1", text);
    }

    /** The old phone hands the scanned code to Wi-Fi, joins, serves 18181 and pairs: SelectDataActivity opens. */
    @Test(timeout = 30000)
    public void oldPhoneScansJoinsAndPairs() throws Exception {
        oldPhoneScansAndJoins();
        assertTrue(opens(SelectDataActivity.class));
        assertEquals("new-imei", PreferenceUtils.getPrefString(rig.app, "IMEI_ID", ""));
        assertEquals("1024.0", PreferenceUtils.getPrefString(rig.app, "NEWDEVICESIZE", ""));
        new Socket("127.0.0.1", 18181).close();
    }

    /** Joining the hotspot sets the phone's other saved networks aside; restoring Wi-Fi afterwards lets them all join again. */
    @Test(timeout = 30000)
    public void restoringWifiReenablesEverySavedNetwork() throws Exception {
        WifiConfiguration office = new WifiConfiguration();
        office.SSID = "\"Office\"";
        int id = rig.wifi.addNetwork(office);
        rig.wifi.enableNetwork(id, false);
        oldPhoneScansAndJoins();
        assertFalse(shadowOf(rig.wifi).isNetworkEnabled(id));
        WifiAndApControlManager.getInstance(rig.app).restorationWifiConnection();
        assertTrue(rig.waitFor(() -> shadowOf(rig.wifi).isNetworkEnabled(id), 10000));
    }

    /** A code that is not an exchange hotspot's is refused with a dialog that closes the screen. */
    @Test(timeout = 30000)
    public void refusesAForeignCode() {
        screen = Robolectric.buildActivity(QrcodeMainActivity.class).setup();
        ZXingView camera = screen.get().findViewById(R.id.zbar_scan_view);
        assertTrue(rig.waitFor(() -> camera.onScanResult("NX_hotspot_S,12345678"), 5000));
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(rig.app.getString(R.string.scan_qrcode_error), shadowOf(refused).getTitle().toString());
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(rig.waitFor(() -> screen.get().isFinishing(), 5000));
    }

    /** A hotspot that is never joined ends after 30 s in the timeout dialog; the failure is kept for the version check. */
    @Test(timeout = 30000)
    public void pairingTimesOut() {
        screen = Robolectric.buildActivity(QrcodeMainActivity.class).setup();
        ZXingView camera = screen.get().findViewById(R.id.zbar_scan_view);
        assertTrue(rig.waitFor(() -> camera.onScanResult(SSID + ",nubia123456789,compatible_android_1"), 5000));
        for (int s = 0; s < 32; s++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(rig.app.getString(R.string.connect_to_new_device_time_out),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(ApkSyncManager.getInstance(rig.app).IsConnectFail());
    }

    /** The new phone asks for the old phone's info (719), answers 712/720 with 708 and 703, and opens the match screen. */
    @Test(timeout = 30000)
    public void newPhoneHandshakes() throws Exception {
        assertEquals("sameVersion", meetNewPhone("sameVersion").getData().get(9));
        assertNotNull(peer.expect(703).getData().get(0));
        assertTrue(opens(MatchSuccessedActivity.class));
        assertEquals("old-imei", PreferenceUtils.getPrefString(rig.app, "IMEI_ID", ""));
        assertEquals("127.0.0.1", PreferenceUtils.getPrefString(rig.app, "remote_ip", ""));
    }

    /** An old phone with an older compat version is told to fetch the APK and gets this app's APK on 8988. */
    @Test(timeout = 30000)
    public void outdatedPeerGetsTheApk() throws Exception {
        assertEquals("syncApk", meetNewPhone("compatible_android_0").getData().get(9));
        File apk = new File(rig.app.getPackageManager().getApplicationInfo(rig.app.getPackageName(), 0).sourceDir);
        byte[] got = null;
        for (int i = 0; got == null; i++) {
            try (Socket s = new Socket("127.0.0.1", 8988); InputStream in = s.getInputStream()) {
                got = in.readAllBytes();
            } catch (java.net.ConnectException e) {
                assertTrue(i < 100);
                Thread.sleep(50);
            }
        }
        assertTrue(got.length > 0);
        assertArrayEquals(Files.readAllBytes(apk.toPath()), got);
        assertTrue(rig.waitFor(() -> screen.get().isFinishing(), 5000));
    }

    /** The old phone, told to fetch the APK, hands the installer no APK of another package from 8988. */
    @Test(timeout = 30000)
    public void installsNoOtherPackage() throws Exception {
        server = new ServerSocket(8988);
        screen = Robolectric.buildActivity(QrcodeMainActivity.class).setup();
        ApkSyncManager.getInstance(rig.app).setServerIp("127.0.0.1");
        ApkSyncManager.getInstance(rig.app).eventSyncApkFile();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        try (Socket s = server.accept()) {
            s.getOutputStream().write(Files.readAllBytes(ReceivedApps.apk("com.example.notes", "Notes").toPath()));
        }
        assertFalse(rig.waitFor(() -> shadowOf(rig.app).peekNextStartedActivity() != null, 3000));
    }

    /** An unfinished sending to this new phone is found at pairing; "continue" resumes it from the breakpoint. */
    @Test(timeout = 30000)
    public void resumesAnUnfinishedExchange() throws Exception {
        TransferInfo last = new TransferInfo();
        last.setOpMacAddress("new-imei");
        last.setRole(2);
        last.setProgress(0.5f);
        last.setSize(1000);
        last.setUpdateTime(System.currentTimeMillis());
        last.saveThrows();
        oldPhoneScansAndJoins();
        String unfinished = rig.app.getString(R.string.str_title_last_transfer_unfinished);
        assertTrue(rig.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && unfinished.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()), 10000));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(opens(SelectDataActivity.class));
        assertTrue(WifiStateUtils.getHasBreakPoint());
    }
}
