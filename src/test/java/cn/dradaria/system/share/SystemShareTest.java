package cn.dradaria.system.share;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import cn.dradaria.commonui.app.NubiaCenterAlertDialog;
import cn.dradaria.flycow.R;
import cn.dradaria.flycow.controller.wifi.WiFiAPListener;
import cn.dradaria.flycow.controller.wifi.WiFiAPListenerService;
import cn.dradaria.flycow.Rig;
import cn.dradaria.flycow.UsingNetworksProvider;
import cn.dradaria.flycow.model.LocalMessage;
import cn.dradaria.flycow.ui.FlycowNotification;
import cn.dradaria.flycow.utils.DirectoryManager;
import cn.dradaria.share.ShareHosts;
import cn.dradaria.share.controller.ReceiverManager;
import cn.dradaria.share.controller.SenderManager;
import cn.dradaria.share.ui.TabSelectActivity;
import cn.dradaria.system.share.ui.CheckPermissionActivity;
import cn.dradaria.system.share.ui.CheckReceiveActivity;
import cn.dradaria.system.share.ui.HeadsDisplayLayout;
import cn.dradaria.system.share.ui.SystemSendActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * System share on one phone playing both ends over 127.0.0.1: the control-centre tile's broadcasts open the
 * receiver (SystemShareService), another app's share sheet opens SystemSendActivity, and the phone's Wi-Fi joins
 * the receiver's hotspot when the app asks.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemShareTest {
    private static final Uri STATES = Uri.parse("content://cn.dradaria.flycow.SystemShareProvider");
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private Rig rig;

    @Before
    public void setUp() throws Exception {
        for (Class<?> c : new Class<?>[] {SenderManager.class, ReceiverManager.class, FlycowNotification.class}) {
            ReflectionHelpers.setStaticField(c, "mInstance", null);
        }
        SystemShareStatus.unRegisterCurrentStatusListener();
        SystemShareStatus.resetCurrentStatus();
        rig = new Rig().withHotspot();
        ShareHosts.start();
        ShadowSettings.setCanDrawOverlays(true);
        // up before the hotspot opens, as on a phone where opening it takes seconds
        rig.start(new Intent(rig.app, WiFiAPListenerService.class));
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> c : screens) {
            c.pause().stop().destroy();
        }
        rig.close();
        // Wi-Fi work the app queued as it closed still runs (and binds); the next test's phone waits for it
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && Thread.getAllStackTraces().values().stream().anyMatch(stack ->
                Arrays.stream(stack).anyMatch(e -> e.getClassName().startsWith("cn.dradaria.flycow.controller.wifi.")))) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    private Bundle states() {
        return rig.app.getContentResolver().call(STATES, "getFlycowStates", null, null);
    }

    private boolean state(String state, boolean clickable, boolean transfering) {
        Bundle b = states();
        return state.equals(b.getString("state")) && b.getBoolean("clickable") == clickable
                && b.getBoolean("isTransfering") == transfering;
    }

    /** The control-centre tile. */
    private void tile(String action) {
        rig.app.sendBroadcast(new Intent("cn.dradaria.flycow.notify").putExtra("NotifyAction", action));
    }

    private <T extends android.app.Activity> T screen(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        screens.add(c);
        return c.get();
    }

    /** Lets d pass; background loopers sleep in real time, so each is woken to run what fell due. */
    private void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
        for (Looper l : ShadowLooper.getAllLoopers()) {
            if (l != Looper.getMainLooper() && l.getThread().isAlive()) {
                shadowOf(l).idle();
            }
        }
        rig.turn();
    }

    /**
     * The receiver opens from the tile; the file is shared to SystemSendActivity, the receiver's hotspot is
     * picked among the heads, the phone's Wi-Fi joins it, and the receiver's question screen asks its user.
     */
    private NubiaCenterAlertDialog ask(File file) throws Exception {
        tile("NotifyOpen");
        assertTrue(rig.waitFor(() -> rig.hotspot.ssid != null, 5000));
        String ssid = rig.hotspot.ssid;
        ScanResult peer = new ScanResult();
        peer.SSID = ssid;
        shadowOf(rig.wifi).setScanResults(new ArrayList<ScanResult>(List.of(peer)) { // see Rig.joins
            @Override
            public void clear() {
            }
        });
        shadowOf((LocationManager) rig.app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        screen(SystemSendActivity.class, new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file)));
        Dialog sheet = ShadowDialog.getLatestDialog();
        HeadsDisplayLayout heads = sheet.findViewById(R.id.heads_display_layout);
        assertTrue(rig.waitFor(() -> heads.getVisibility() == View.VISIBLE
                && rig.service(SystemShareSendService.class) != null, 10000));
        heads.getHeadPortraitLayouts().get(0).performClick();

        assertTrue(rig.joins(ssid, 10000));
        assertTrue(rig.waitFor(() -> shadowOf(rig.app).peekNextStartedActivity() != null, 10000));
        Intent question = shadowOf(rig.app).getNextStartedActivity();
        assertEquals(CheckReceiveActivity.class.getName(), question.getComponent().getClassName());
        assertEquals(1, question.getIntExtra("receive_num", 0));
        assertEquals(file.length(), question.getLongExtra("receive_size", 0));
        screen(CheckReceiveActivity.class, question);
        assertTrue(rig.waitFor(() -> ShadowDialog.getLatestDialog() instanceof NubiaCenterAlertDialog, 5000));
        return (NubiaCenterAlertDialog) ShadowDialog.getLatestDialog();
    }

    /** A picture shared from another app arrives once the receiver's user accepts. */
    @Test
    public void sharedFileArrivesAfterAccept() throws Exception {
        File pic = ShareHosts.media("images/media", "DCIM/Camera/yes.jpg", 200000);
        ask(pic).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File got = new File(DirectoryManager.sBasePath, "share/image/yes.jpg");
        assertTrue(rig.waitFor(() -> got.length() == pic.length() && rig.service(SystemShareSendService.class) == null,
                15000));
        assertArrayEquals(Files.readAllBytes(pic.toPath()), Files.readAllBytes(got.toPath()));
        assertTrue(((android.app.Activity) screens.get(0).get()).isFinishing());
    }

    /** The receiver's user refuses; the sender says so and stops. */
    @Test
    public void refusalEndsSender() throws Exception {
        File pic = ShareHosts.media("images/media", "DCIM/Camera/no.jpg", 200000);
        ask(pic).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(rig.waitFor(() -> rig.service(SystemShareSendService.class) == null, 10000));
        assertTrue(((android.app.Activity) screens.get(1).get()).isFinishing());
        assertEquals(rig.app.getString(R.string.system_share_denied), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(DirectoryManager.sBasePath, "share/image/no.jpg").exists());
    }

    /** The receiver's user accepts but denies the storage permission; the refusal reaches the sender. */
    @Test
    public void deniedStorageAfterAcceptEndsSender() throws Exception {
        File pic = ShareHosts.media("images/media", "DCIM/Camera/denied.jpg", 200000);
        NubiaCenterAlertDialog question = ask(pic);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        shadowOf(rig.app).denyPermissions(storage);
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        android.app.Activity receiver = (android.app.Activity) screens.get(1).get();
        assertTrue(rig.waitFor(() -> receiver.getFragmentManager().findFragmentByTag("permission_request") != null, 5000));
        receiver.getFragmentManager().findFragmentByTag("permission_request").onRequestPermissionsResult(14, storage,
                new int[] {android.content.pm.PackageManager.PERMISSION_DENIED, android.content.pm.PackageManager.PERMISSION_DENIED});
        assertTrue(rig.waitFor(() -> rig.service(SystemShareSendService.class) == null, 10000));
        assertTrue(receiver.isFinishing());
        assertFalse(new File(DirectoryManager.sBasePath, "share/image/denied.jpg").exists());
    }

    /** The tile opens the receiver (hotspot up, in the foreground) and closes it again. */
    @Test
    public void tileOpensAndClosesReceiver() {
        tile("NotifyOpen");
        assertTrue(rig.waitFor(() -> rig.hotspot.ssid != null && state("opened", true, false), 5000));
        SystemShareService service = rig.service(SystemShareService.class);
        assertEquals(1003, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(SystemShareStatus.STATUS_SYSTEM_SHARE, SystemShareStatus.getCurrentStatus());
        tile("NotifyClose");
        assertTrue(rig.waitFor(() -> rig.service(SystemShareService.class) == null && state("closed", true, false), 5000));
    }

    /** A receiver nobody sends to closes after five minutes. */
    @Test
    public void receiverClosesWhenIdle() {
        boolean[] open = new boolean[1];
        WiFiAPListener heard = state -> open[0] |= state == 13;
        WiFiAPListenerService.addWiFiAPListener(heard);
        tile("NotifyOpen");
        assertTrue(rig.waitFor(() -> open[0], 5000));
        WiFiAPListenerService.removeWiFiAPListener(heard);
        idle(Duration.ofMinutes(4));
        assertNotNull(rig.service(SystemShareService.class));
        idle(Duration.ofMinutes(1));
        assertTrue(rig.waitFor(() -> rig.service(SystemShareService.class) == null && state("closed", true, false), 5000));
    }

    /** Without the location permission the tile goes through CheckPermissionActivity first. */
    @Test
    public void tileAsksPermissionsFirst() {
        shadowOf(rig.app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        tile("NotifyOpen");
        assertTrue(rig.waitFor(() -> shadowOf(rig.app).peekNextStartedActivity() != null, 5000));
        Intent check = shadowOf(rig.app).getNextStartedActivity();
        assertEquals(CheckPermissionActivity.class.getName(), check.getComponent().getClassName());
        assertNull(rig.service(SystemShareService.class));
        shadowOf(rig.app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        CheckPermissionActivity activity = screen(CheckPermissionActivity.class, check);
        assertTrue(rig.waitFor(() -> activity.isFinishing() && state("opened", true, false), 5000));
        assertNotNull(rig.service(SystemShareService.class));
    }

    /** Without the overlay permission the tile is set back to closed and not clickable. */
    @Test
    public void tileWithoutOverlayPermissionStaysClosed() {
        ShadowSettings.setCanDrawOverlays(false);
        tile("NotifyOpen");
        assertTrue(rig.waitFor(() -> state("closed", false, false), 5000));
        assertEquals(rig.app.getString(R.string.str_no_pop_up_window_permission), ShadowToast.getTextOfLatestToast());
        assertNull(rig.service(SystemShareService.class));
    }

    /** During an exchange the tile only shows the overlay toast window for 2 s. */
    @Test
    public void tileDuringExchangeShowsToastWindow() {
        SystemShareStatus.setCurrentStatus(SystemShareStatus.STATUS_EXCHANGE);
        tile("NotifyOpen");
        assertTrue(rig.waitFor(() -> rig.service(ToastService.class) != null && state("closed", false, false), 5000));
        assertEquals(1, overlays());
        idle(Duration.ofSeconds(2));
        assertEquals(0, overlays());
        idle(Duration.ofSeconds(8));
        assertNull(rig.service(ToastService.class));
        assertNull(rig.service(SystemShareService.class));
        tile("NotifyClose");
        idle(Duration.ofSeconds(1));
        assertEquals(rig.app.getString(R.string.system_share_current_exchange), ShadowToast.getTextOfLatestToast());
    }

    private int overlays() {
        ShadowWindowManagerImpl wm = Shadow.extract(rig.app.getSystemService(Context.WINDOW_SERVICE));
        return (int) wm.getViews().stream().filter(v -> ((WindowManager.LayoutParams) v.getLayoutParams()).type
                == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY).count();
    }

    /** The tile reads the receiver's state, told of each change, and only the app may write it. */
    @Test
    public void providerFollowsReceiver() {
        List<String> seen = new ArrayList<>();
        rig.app.getContentResolver().registerContentObserver(STATES, false, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                seen.add(states().getString("state"));
            }
        });
        assertTrue(state("closed", true, false));
        tile("NotifyOpen");
        assertTrue(rig.waitFor(() -> state("opened", true, false), 5000));
        assertTrue(seen.contains("opened"));
        EventBus.getDefault().post(transfer(2));
        assertTrue(rig.waitFor(() -> state("opened", true, true), 5000));
        EventBus.getDefault().post(transfer(1));
        assertTrue(rig.waitFor(() -> state("opened", true, false), 5000));

        ContentValues values = new ContentValues();
        values.put("state", "closed");
        values.put("clickable", false);
        values.put("isTransfering", false);
        ShadowBinder.setCallingUid(rig.app.getApplicationInfo().uid + 1);
        try {
            assertEquals(-1, rig.app.getContentResolver().update(STATES, values, null, null));
        } finally {
            ShadowBinder.reset();
        }
        assertTrue(state("opened", true, false));
        tile("NotifyClose");
        assertTrue(rig.waitFor(() -> state("closed", true, false) && seen.get(seen.size() - 1).equals("closed"), 5000));
    }

    /** A transfer item's progress as the share managers post it: 2 transferring, 1 all done. */
    private static LocalMessage transfer(int status) {
        HashMap<Integer, Object> data = new HashMap<>();
        data.put(1, 1);
        data.put(2, 1);
        data.put(3, status);
        return new LocalMessage(414, data);
    }

    /** A transfer screen marks the app running and using the network while it is up. */
    @Test
    public void transferScreenFlagsRunningAndNetworks() {
        UsingNetworksProvider networks = (UsingNetworksProvider) rig.app.getContentResolver()
                .acquireContentProviderClient("cn.dradaria.flycow.UsingNetworksProvider").getLocalContentProvider();
        Uri running = Uri.parse("content://cn.dradaria.flycow.RunningStatusProvider");
        assertFalse(rig.app.getContentResolver().call(running, "check_running_status", null, null).getBoolean("isRunning"));
        screen(TabSelectActivity.class, new Intent());
        assertTrue(rig.waitFor(() -> rig.app.getContentResolver().call(running, "check_running_status", null, null)
                .getBoolean("isRunning"), 5000));
        assertTrue(ReflectionHelpers.<Boolean>getField(networks, "mIsUsingNetworks"));
        screens.remove(0).pause().stop().destroy();
        assertFalse(ReflectionHelpers.<Boolean>getField(networks, "mIsUsingNetworks"));
        assertEquals("stopped", ReflectionHelpers.getField(networks, "mUsingNetworksReason"));
    }

    /** Sharing rules: contacts are not shared, nor is anything while a file share runs. */
    @Test
    public void refusedShares() {
        SystemSendActivity contacts = screen(SystemSendActivity.class, new Intent(Intent.ACTION_SEND).setType("text/x-vcard")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.android.contacts/contacts/as_vcard/1")));
        assertTrue(contacts.isFinishing());
        assertEquals(rig.app.getString(R.string.system_share_type_not_support), ShadowToast.getTextOfLatestToast());
        SystemShareStatus.setCurrentStatus(SystemShareStatus.STATUS_TRANSFER);
        SystemSendActivity busy = screen(SystemSendActivity.class, new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/a.jpg")));
        assertTrue(busy.isFinishing());
        assertEquals(rig.app.getString(R.string.system_share_current_transfer), ShadowToast.getTextOfLatestToast());
        rig.turn();
        assertNull(rig.service(SystemShareSendService.class));
    }
}
