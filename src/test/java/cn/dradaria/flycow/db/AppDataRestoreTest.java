package cn.dradaria.flycow.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.DeadObjectException;
import android.os.Parcel;
import android.os.RemoteException;

import cn.dradaria.flycow.Loopback;
import cn.dradaria.flycow.Rig;
import cn.dradaria.flycow.backup.engine.SystemDataBackupManager;
import cn.dradaria.flycow.backup.engine.SystemDataBackupManagerTest;
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.common.utils.FileManager;
import cn.dradaria.flycow.controller.client.DownloadTaskQueue;
import cn.dradaria.flycow.ui.ReceiveDataActivity;
import cn.dradaria.flycow.ui.ReceiveDataSuccessActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import host.DataBackupService;
import host.Hosts;
import host.LauncherService;
import host.WifiBackupShadow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The new phone (Rig's nubia one) hands the system apps' data and the Wi-Fi networks back to the phone's apps and
 * services, one type-100 item after another, through ReceiveDataActivity.goToRestore.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WifiBackupShadow.class)
public class AppDataRestoreTest {
    private static final String NOTES = "cn.dradaria.notepad.preset";
    private final Rig rig = new Rig();
    private final Loopback phone = new Loopback(1);
    private final ContentResolver resolver = phone.app.getContentResolver();
    private final DownloadTaskQueue arrived = new DownloadTaskQueue();
    private ActivityController<ReceiveDataActivity> screen;

    @Before
    public void setUp() {
        shadowOf(phone.app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Hosts.storage();
    }

    @After
    public void tearDown() throws Exception {
        DataLoadManager.getInstance(phone.app).stopLoadData();
        SystemDataBackupManager.getInstance(phone.app).destory(true);
        screen.destroy();
        phone.close();
        rig.close();
    }

    /**
     * The calendar event, alarm, launcher pages, settings and notes that
     * SystemDataBackupManagerTest's backup zipped come back (notes to a Q+ notepad, through the FileProvider).
     */
    @Test
    public void restoresCalendarAlarmsLauncherSettingsAndNotes() throws Exception {
        PackageInfo notepad = new PackageInfo();
        notepad.packageName = NOTES;
        notepad.applicationInfo = new ApplicationInfo();
        notepad.applicationInfo.packageName = NOTES;
        notepad.applicationInfo.targetSdkVersion = 35;
        shadowOf(phone.app.getPackageManager()).installPackage(notepad);
        new SystemDataBackupManagerTest().backsUpSystemAppsIntoZips();
        for (FileItem zip : DataLoadManager.getInstance(phone.app).getCacheDataMap().get(100).getList()) {
            arrived.addTask(new FileItem(100, zip.getSize(), zip.getPath(), zip.getName(), zip.getType()));
        }
        DataLoadManager.getInstance(phone.app).stopLoadData();
        SystemDataBackupManager.getInstance(phone.app).destory(true);

        Hosts.calendar();
        Hosts.calendarEventData();
        Hosts.deskClock();
        Hosts.alarmDatabase("cn.dradaria.deskclock.preset");
        LauncherService launcher = Hosts.launcher("cn.dradaria.launcher");
        DataBackupService notes = Hosts.dataBackup(NOTES);
        DataBackupService settings = Hosts.dataBackup("com.android.settings");
        restore();

        assertEquals("Dentist", text("content://com.android.calendar/events", "title"));
        assertEquals("Wake", text("content://com.android.deskclock/alarm", "message"));
        assertEquals("workspace", new String(launcher.database).trim());
        assertEquals(1, launcher.pageCount);
        assertArrayEquals("<note>milk</note>".getBytes(), notes.files.get("notes.xml"));
        assertTrue(settings.files.containsKey("settings.xml"));
    }

    /** A restored alarm joins the phone's own; the phone's alarm at another time stays. */
    @Test
    public void restoredAlarmsKeepThePhonesOtherAlarms() throws Exception {
        new SystemDataBackupManagerTest().backsUpSystemAppsIntoZips();
        for (FileItem zip : DataLoadManager.getInstance(phone.app).getCacheDataMap().get(100).getList()) {
            if (zip.getType() == 12) {
                arrived.addTask(new FileItem(100, zip.getSize(), zip.getPath(), zip.getName(), zip.getType()));
            }
        }
        DataLoadManager.getInstance(phone.app).stopLoadData();
        SystemDataBackupManager.getInstance(phone.app).destory(true);
        Hosts.deskClock();
        Hosts.alarmDatabase("cn.dradaria.deskclock.preset");
        ContentValues own = new ContentValues();
        own.put("_id", 2);
        own.put("hour", 6);
        own.put("minutes", 0);
        own.put("message", "Work");
        resolver.insert(Uri.parse("content://com.android.deskclock/alarm"), own);

        restore();

        assertEquals(2, count("content://com.android.deskclock/alarm"));
    }

    /** The saved Wi-Fi networks, backed up through the Wi-Fi backup API, are handed back to it. */
    @Test
    public void restoresWifiNetworks() throws Exception {
        WifiManager wifi = (WifiManager) phone.app.getSystemService(WifiManager.class);
        WifiConfiguration home = new WifiConfiguration();
        home.SSID = "\"Home\"";
        home.preSharedKey = "\"secret\"";
        int id = wifi.addNetwork(home);
        for (FileItem backup : new WifiHelper(phone.app, 18).getAllData(phone.app)) {
            arrived.addTask(new FileItem(100, backup.getSize(), backup.getPath(), backup.getName(), backup.getType()));
        }
        wifi.removeNetwork(id);
        wifi.setWifiEnabled(false);

        restore();

        assertEquals(1, wifi.getConfiguredNetworks().size());
        assertEquals("\"Home\"", wifi.getConfiguredNetworks().get(0).SSID);
        assertEquals("\"secret\"", wifi.getConfiguredNetworks().get(0).preSharedKey);
    }

    /** A calendar zip without calendar.xml fails its item, and the notes after it (pre-Q notepad) still restore. */
    @Test
    public void itemWithoutDataFailsAndTheNextStillRestores() throws Exception {
        Hosts.calendar();
        zip(13, null);
        zip(11, "notes.xml");
        DataBackupService notes = Hosts.dataBackup(NOTES);

        restore();

        assertEquals(0, count("content://com.android.calendar/events"));
        assertArrayEquals("notes.xml".getBytes(), notes.files.get("notes.xml"));
    }

    /** Notes whose app dies as their restore is handed to it fail their item; the restore still ends. */
    @Test
    public void itemWhoseAppDiesFailsAndTheRestoreEnds() throws Exception {
        zip(11, "notes.xml");
        Hosts.bind(null, NOTES, Hosts.DATA_BACKUP_SERVICE, new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                throw new DeadObjectException();
            }
        });

        restore();
    }

    /** A zip as the download leaves it for subType, holding one entry whose text is its name, or none. */
    private void zip(int subType, String entry) throws Exception {
        File file = new File(FileManager.getAppDataFilePath(phone.app, subType));
        file.getParentFile().mkdirs();
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
        if (entry != null) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(entry.getBytes());
            out.closeEntry();
        } else {
            out.setComment("empty");
        }
        out.close();
        arrived.addTask(new FileItem(100, file.length(), file.getPath(), file.getName(), subType));
    }

    /** Restores what arrived as after a download; returns when the success screen opens. */
    private void restore() throws Exception {
        phone.app.getModel().setTaskQueue(arrived);
        screen = Robolectric.buildActivity(ReceiveDataActivity.class).setup();
        ReflectionHelpers.callInstanceMethod(screen.get(), "goToRestore");
        final Intent[] next = new Intent[1];
        assertTrue(Loopback.waitFor(() -> (next[0] = shadowOf(phone.app).getNextStartedActivity()) != null, 20000));
        assertEquals(ReceiveDataSuccessActivity.class.getName(), next[0].getComponent().getClassName());
    }

    private int count(String uri) {
        Cursor c = resolver.query(Uri.parse(uri), null, null, null, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    private String text(String uri, String column) {
        Cursor c = resolver.query(Uri.parse(uri), new String[]{column}, null, null, null);
        try {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            return c.getString(0);
        } finally {
            c.close();
        }
    }
}
