package cn.dradaria.share.ui.wifi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.Rig;
import cn.dradaria.flycow.common.FlycowApplication;
import cn.dradaria.flycow.compatible.ApkSyncManager;
import cn.dradaria.share.ShareHosts;
import cn.dradaria.share.controller.ShareService;
import cn.dradaria.share.controller.net.NetworkExceptionHandlingClient;
import cn.dradaria.share.controller.net.NetworkExceptionHandlingServer;
import cn.dradaria.share.model.DeviceInfo;
import cn.dradaria.share.ui.TabSelectActivity;
import cn.dradaria.share.ui.anim.HeadPortraitLayout;
import cn.dradaria.qrcode.zxing.ZXingView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * File-share pairing, this phone playing both ends: as receiver it opens its "_S" hotspot and share server, as
 * sender it finds and joins that hotspot (the phone's Wi-Fi joins when the app asks) and knocks at /connecthotspot.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePairingTest {
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private Rig rig;

    @Before
    public void setUp() throws Exception {
        rig = new Rig().withHotspot();
        ShareHosts.start();
        shadowOf((LocationManager) rig.app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : screens) {
            c.pause().stop().destroy();
        }
        new NetworkExceptionHandlingServer().disconneciont();
        new NetworkExceptionHandlingClient().disconnect();
        rig.close();
        ShareHosts.newEventBus();
    }

    private <T extends Activity> T screen(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        screens.add(c);
        return c.get();
    }

    /** The system destroys the last screen, which finished. */
    private void destroyed() {
        ActivityController<?> last = screens.remove(screens.size() - 1);
        assertTrue(last.get().isFinishing());
        last.pause().stop().destroy();
    }

    /** Time passes until done holds; the receiver's ripple loop reposts at once, so due tasks run in bounded turns. */
    private void await(Callable<Boolean> done) throws Exception {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(5)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            for (int i = 0; i < 100 && !main.isIdle(); i++) {
                main.runOneTask();
            }
            for (Intent service; (service = shadowOf(rig.app).getNextStartedService()) != null; ) {
                if (rig.app.getPackageName().equals(service.getComponent().getPackageName())) {
                    rig.start(service);
                }
            }
        }
    }

    private int role() {
        return ((FlycowApplication) rig.app).getModel().getRole();
    }

    /** Scans find the hotspot (a new list at each read: the app clears the one it read). */
    private void inRange(String ssid) {
        ScanResult peer = new ScanResult();
        peer.SSID = ssid;
        peer.BSSID = "02:00:00:00:00:01";
        shadowOf(rig.wifi).setScanResults(new ArrayList<ScanResult>(List.of(peer)) {
            @Override
            public void clear() {
            }
        });
    }

    /** Asked to join ssid, the phone's Wi-Fi joins it. */
    private void joins(String ssid) throws Exception {
        await(() -> shadowOf(rig.wifi).getLastEnabledNetwork() != null);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID("02:00:00:00:00:01");
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(rig.wifi).setConnectionInfo(info);
        rig.app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 1, 0, true, NetworkInfo.State.CONNECTED)));
    }

    /** TabSelectActivity opened: paired. */
    private boolean paired() {
        Intent i = shadowOf(rig.app).peekNextStartedActivity();
        return i != null && TabSelectActivity.class.getName().equals(i.getComponent().getClassName());
    }

    /** The sender's heartbeat at the receiver's port. */
    private static String heartbeat() throws Exception {
        try (DatagramSocket socket = new DatagramSocket(18183)) {
            socket.setSoTimeout(5000);
            DatagramPacket packet = new DatagramPacket(new byte[16], 16);
            socket.receive(packet);
            return new String(packet.getData(), 0, packet.getLength());
        }
    }

    /**
     * The share screen starts ShareService and, as receiver (role 1), a "_nubia…_S" hotspot; as sender it
     * shows that hotspot among the heads; a tap joins and pairs, TabSelectActivity opens, the heartbeat comes.
     */
    @Test
    public void pairsThroughScreens() throws Exception {
        ShareWifiMainActivity main = screen(ShareWifiMainActivity.class, new Intent());
        await(() -> rig.service(ShareService.class) != null && rig.hotspot.ssid != null);
        String ssid = rig.hotspot.ssid;
        assertTrue(ssid, ssid.matches(".+_nubia.+_S"));
        assertEquals(1, role());

        inRange(ssid);
        ((ViewGroup) main.findViewById(R.id.wifi_capsule_btn)).getChildAt(0).performClick();
        assertEquals(2, role());
        HeadPortraitLayout head = main.findViewById(R.id.wifi_one); // the first free head
        await(() -> ssid.equals(head.getPhoneNameString()) && "VISIBLE".equals(head.getAttributeType()));
        head.getImageView().performClick();
        joins(ssid);
        await(this::paired);
        assertTrue(main.isFinishing());
        assertEquals("0x11", heartbeat());
    }

    /** A sender too old to send a compatibility code is told to update, and its knock goes no further. */
    @Test
    public void tooOldSenderIsToldToUpdate() {
        DeviceInfo sender = new DeviceInfo();
        sender.setId("wifi");
        ApkSyncManager.getInstance(rig.app).ParseRequest(sender);
        assertTrue(ApkSyncManager.getInstance(rig.app).isOppositeCompatibleVersionTooOld());
    }

    /** The text of the QR code the view shows, null while it shows none. */
    private static String decode(ImageView view) {
        try {
            Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                    Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The QR screen as receiver shows "<ssid>,nubia123456789,<compat>" for its "_S" hotspot; scanned, that code
     * joins and pairs; a code without "_S" is refused.
     */
    @Test
    public void qrCodePairs() throws Exception {
        ShareWifiMainActivity main = screen(ShareWifiMainActivity.class, new Intent());
        main.findViewById(R.id.startTransferList).performClick();
        destroyed();
        Intent intent = shadowOf(rig.app).getNextStartedActivity();
        assertEquals(ShareQrcodeMainActivity.class.getName(), intent.getComponent().getClassName());
        ShareQrcodeMainActivity qr = screen(ShareQrcodeMainActivity.class, intent);
        assertEquals(2, role());
        await(() -> { // it answers once scanning has begun
            qr.findViewById(R.id.wifi_new_bt).performClick();
            return role() == 1;
        });
        ImageView code = qr.findViewById(R.id.iv_qr_image);
        await(() -> decode(code) != null);
        String text = decode(code);
        assertEquals(rig.hotspot.ssid + ",nubia123456789,compatible_android_1", text);

        qr.findViewById(R.id.wifi_old_bt).performClick();
        ZXingView camera = qr.findViewById(R.id.zbar_scan_view);
        await(() -> camera.onScanResult(text));
        joins(rig.hotspot.ssid);
        await(this::paired);
        destroyed();

        ShareQrcodeMainActivity again = screen(ShareQrcodeMainActivity.class, intent);
        ZXingView camera2 = again.findViewById(R.id.zbar_scan_view);
        await(() -> camera2.onScanResult(text.replace("_S,", "_F,")));
        assertEquals(rig.app.getString(R.string.scan_qrcode_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }
}
