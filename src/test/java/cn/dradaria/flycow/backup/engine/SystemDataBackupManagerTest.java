package cn.dradaria.flycow.backup.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.common.model.SystemDataBackupInfo;
import cn.dradaria.flycow.db.DataLoadManager;
import cn.dradaria.flycow.utils.PreferenceUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import host.DataBackupService;
import host.Hosts;
import host.LauncherService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemDataBackupManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        DataLoadManager.getInstance(app).stopLoadData();
        SystemDataBackupManager.getInstance(app).destory(true);
    }

    /** The data load of the system-app type backs each supported app up through its service into its own zip. */
    @Test
    public void backsUpSystemAppsIntoZips() throws Exception {
        Hosts.storage();
        Hosts.calendar();
        Hosts.calendarEventData();
        Hosts.deskClock();
        Hosts.appBackup();
        LauncherService launcher = Hosts.launcher("cn.dradaria.launcher");
        launcher.database = "workspace".getBytes();
        ContentValues screen = new ContentValues();
        screen.put("screenRank", 0);
        app.getContentResolver().insert(Uri.parse("content://cn.dradaria.launcher.settings/workspaceScreens"), screen);
        DataBackupService notes = Hosts.dataBackup("cn.dradaria.notepad.preset");
        notes.files.put("notes.xml", "<note>milk</note>".getBytes());
        ContentResolver resolver = app.getContentResolver();
        ContentValues event = new ContentValues();
        event.put("calendar_id", 1);
        event.put("title", "Dentist");
        event.put("dtstart", 5000L);
        resolver.insert(Uri.parse("content://com.android.calendar/events"), event);
        ContentValues alarm = new ContentValues();
        alarm.put("hour", 7);
        alarm.put("minutes", 30);
        alarm.put("message", "Wake");
        alarm.put("alert", "silent");
        resolver.insert(Uri.parse("content://com.android.deskclock/alarm"), alarm);
        for (String pkg : new String[]{"cn.dradaria.notepad.preset", "cn.dradaria.deskclock.preset",
                "cn.dradaria.calendar.preset", "cn.dradaria.launcher", "com.android.settings"}) {
            PreferenceUtils.setPrefBoolean(app, pkg, true);
        }

        final CountDownLatch loaded = new CountDownLatch(1);
        DataLoadManager.getInstance(app).startLoadData(new DataLoadManager.LoadDataListener() {
            @Override
            public void notifyDataloadCompleted(int type) {
                if (type == 100) {
                    loaded.countDown();
                }
            }
        });
        assertTrue(loaded.await(20, TimeUnit.SECONDS));

        Map<Integer, String> zips = new HashMap<Integer, String>();
        for (FileItem item : DataLoadManager.getInstance(app).getCacheDataMap().get(100).getList()) {
            assertTrue(item.getSize() > 0);
            zips.put(item.getType(), zipText(URLDecoder.decode(item.getPath(), "UTF-8")));
        }
        assertEquals(5, zips.size());
        assertTrue(zips.get(11).contains("notes.xml=<note>milk</note>"));
        assertTrue(zips.get(12).contains("hour=\"7\""));
        assertTrue(zips.get(13).contains("<title>Dentist</title>"));
        assertTrue(zips.get(15).contains("LauncherBackupFile=workspace"));
        assertTrue(zips.get(15).contains("<LauncherPageCount>1</LauncherPageCount>"));
        assertTrue(zips.get(16).contains("settings.xml="));
    }

    /** The launcher's database is backed up byte for byte when its size is not a whole number of read chunks. */
    @Test
    public void backsUpTheLauncherDatabaseByteForByte() throws Exception {
        Hosts.storage();
        LauncherService launcher = Hosts.launcher("cn.dradaria.launcher");
        launcher.database = new byte[25000];
        Arrays.fill(launcher.database, (byte) 'w');
        SystemDataBackupInfo info = new SystemDataBackupInfo();
        info.setPackageName("cn.dradaria.launcher");
        info.setToSDPath("cn.dradaria.launcher");
        info.setToSDZipPath("cn.dradaria.launcher");
        BackupLauncherClient client = new BackupLauncherClient(app);
        client.bindBackupService();
        client.waitBackupService();

        assertEquals(0, client.backup(info));
        assertEquals(25000, new File(info.getToSDPath(), BackupLauncherClient.LAUNCHER_FILE_NAME).length());
    }

    private static String zipText(String path) throws Exception {
        StringBuilder text = new StringBuilder();
        ZipInputStream in = new ZipInputStream(new FileInputStream(path));
        try {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                }
                text.append(entry.getName()).append('=').append(out.toString("UTF-8").trim()).append('\n');
            }
        } finally {
            in.close();
        }
        return text.toString();
    }
}
