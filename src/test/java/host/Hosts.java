package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import cn.dradaria.flycow.db.DataHelper;

import java.io.File;
import java.nio.file.Paths;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Puts the host stand-ins of stubs/host in place for a test: the system providers under their
 * authorities, and the system apps' services under the components the app binds (connected at
 * once, on the binding thread, as the app's waiting loops expect).
 */
public final class Hosts {

    public static final String DATA_BACKUP_SERVICE = "cn.dradaria.databackup.newsolution.aidl.DataBackupService";

    private Hosts() {
    }

    /**
     * The phone's shared storage: emulated and mounted, at the one root the app's classes read once
     * (DataHelper.mRoot), as on a device where it never moves.
     */
    public static File storage() {
        File root = new File(DataHelper.mRoot);
        root.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(DataHelper.mRoot));
        ShadowEnvironment.setIsExternalStorageEmulated(true);
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        return root;
    }

    public static ContactsProvider contacts() {
        return Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
    }

    public static TelephonyProvider telephony() {
        return Robolectric.setupContentProvider(TelephonyProvider.class, TelephonyProvider.AUTHORITIES);
    }

    public static CallLogProvider callLog() {
        return Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
    }

    public static CalendarProvider calendar() {
        return Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
    }

    public static CalendarEventDataProvider calendarEventData() {
        return Robolectric.setupContentProvider(CalendarEventDataProvider.class, "cn.dradaria.calendar.provider.eventdata");
    }

    public static DeskClockProvider deskClock() {
        return Robolectric.setupContentProvider(DeskClockProvider.class, "com.android.deskclock");
    }

    public static MediaProvider media() {
        return Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * Binding an intent equal to action plus packageName/className connects to service.
     */
    public static void bind(String action, String packageName, String className, IBinder service) {
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        app.setBindServiceCallsOnServiceConnectedDirectly(true);
        ComponentName component = new ComponentName(packageName, className);
        app.setComponentNameAndServiceForBindServiceForIntent(new Intent(action).setComponent(component), component, service);
    }

    /**
     * The launcher's ZBackupService and ZRecoverService, and its settings provider.
     */
    public static LauncherService launcher(String launcherPackage) {
        Robolectric.setupContentProvider(LauncherSettingsProvider.class, "cn.dradaria.launcher.settings");
        LauncherService launcher = new LauncherService();
        bind("com.android.launcher3.Backup", launcherPackage, "com.android.launcher3.ZBackupService", launcher.backup);
        bind("com.android.launcher3.Recover", launcherPackage, "com.android.launcher3.ZRecoverService", launcher.recover);
        return launcher;
    }

    /**
     * packageName's DataBackupService, with the provider that serves its zips.
     */
    public static DataBackupService dataBackup(String packageName) {
        Robolectric.setupContentProvider(DataBackupFileProvider.class, DataBackupFileProvider.AUTHORITY);
        DataBackupService service = new DataBackupService(RuntimeEnvironment.getApplication(), packageName);
        bind(null, packageName, DATA_BACKUP_SERVICE, service);
        return service;
    }

    /**
     * The clock's ManagerAlarmDatabaseService; its alarms go to the DeskClockProvider.
     */
    public static AlarmDatabaseService alarmDatabase(String clockPackage) {
        AlarmDatabaseService service = new AlarmDatabaseService(RuntimeEnvironment.getApplication());
        bind(null, clockPackage, "cn.dradaria.deskclock.controldatabase.aidl.ManagerAlarmDatabaseService", service);
        return service;
    }

    public static AppBackupService appBackup() {
        AppBackupService service = new AppBackupService();
        bind(null, "cn.dradaria.zappdatabackup", "cn.dradaria.zappdatabackup.AppBackupService", service);
        return service;
    }
}
