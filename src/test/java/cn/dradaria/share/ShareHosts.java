package cn.dradaria.share;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;

import cn.dradaria.flycow.common.utils.Global;
import cn.dradaria.flycow.controller.WifiAndApControlManager;
import cn.dradaria.flycow.controller.server.BackupManager;
import cn.dradaria.flycow.utils.PreferenceUtils;
import cn.dradaria.flycow.utils.WifiStateUtils;
import cn.dradaria.share.controller.ImportManager;
import cn.dradaria.share.controller.ReceiverManager;
import cn.dradaria.share.controller.SenderManager;
import cn.dradaria.system.share.SystemShareStatus;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.Random;

import host.Hosts;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/** The share tests' hosts: consent and permissions as the user gives them, the media provider, files on the card. */
public class ShareHosts {

    public static Application start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.setPrefBoolean(app, "first_cta_check", false);
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        File card = Hosts.storage();
        for (File f : card.listFiles()) { // a new phone's card
            Files.walk(f.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
        Hosts.media();
        freeSpace(1 << 20);
        // each test is a new phone: the event bus, the share singletons and the last peer are forgotten
        newEventBus();
        ReflectionHelpers.setStaticField(SenderManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(ReceiverManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(ImportManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(BackupManager.class, "mBackupManager", null);
        SenderManager.getInstance(app).clean();
        ReceiverManager.getInstance(app).clean();
        WifiStateUtils.setOppositeIp("");
        WifiStateUtils.setOppositeDeviceId("");
        WifiStateUtils.setOpposizeVerCode(0);
        SystemShareStatus.resetCurrentStatus();
        return app;
    }

    /** The pairing handshake, this phone being both ends: /connecthotspot to the running ShareService and back. */
    public static boolean pair(Application app) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName(Global.SITE));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        WifiAndApControlManager.getInstance(app).connectHotspotClient(Global.SITE, app);
        for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            if ("127.0.0.1".equals(WifiStateUtils.getOppositeIp()) && WifiStateUtils.getOpposizeVerCode() != 0) {
                return true;
            }
        }
        return false;
    }

    /** A new event bus: the old one's main-thread delivery dies if a test ends with its message queued. */
    public static void newEventBus() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /** Free blocks (4 KB) on the card. */
    public static void freeSpace(int blocks) {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 21, blocks, blocks);
    }

    /** A file of random bytes on the card, entered in the media provider at content://media/external/kind. */
    public static File media(String kind, String path, int size) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.TITLE, file.getName().replaceAll("\\..*", ""));
        values.put(MediaStore.MediaColumns.SIZE, size);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        values.put("title_key", file.getName());
        values.put("duration", 1000);
        values.put("bucket_id", file.getParent().hashCode());
        values.put("bucket_display_name", file.getParentFile().getName());
        values.put("mime_type", "");
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(android.net.Uri.parse("content://media/external/" + kind), values);
        return file;
    }

    /** An installed user app with a launcher entry whose APK is the given file. */
    public static void installApp(String packageName, File apk) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);
    }
}
