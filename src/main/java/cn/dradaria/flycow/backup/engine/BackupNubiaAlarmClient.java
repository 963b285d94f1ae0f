/*
 * Backs up the device's alarm rows to an XML data file and a descriptor XML in one folder, then
 * zips that folder. It also restores alarms from such a data file through a bound remote alarm
 * database service. Backup runs getDatabaseData, generateDataFile, generateDescriptFile and the
 * zip step in turn, and stops with -1 at the first step that fails. Restore parses alarm.xml into
 * Alarm objects, deletes existing alarms that clash with a parsed one, then inserts each parsed
 * alarm through the service. The service handle is a static field set by the connection callback,
 * so bindRestoreService and waitRestoreService must run before startRestore.
 */
package cn.dradaria.flycow.backup.engine;

import org.kxml2.io.KXmlSerializer;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Xml;

import cn.dradaria.deskclock.controldatabase.aidl.IManagerAlarmDatabaseControl;
import cn.dradaria.flycow.common.model.SystemDataBackupInfo;
import cn.dradaria.flycow.common.utils.SysAppUtil;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.common.utils.ZipUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;

public class BackupNubiaAlarmClient {
    private static final String BACKUP_DESCRIPT_FILE_NAME = "descript.xml";
    private static final String BACKUP_FILE_NAME = "alarm.xml";
    /**
     * Written by the connection callbacks and read by the restore thread. It is volatile so the
     * polling loop in waitRestoreService sees the write. It is null until the first connect and
     * again after an unexpected disconnect.
     */
    private static volatile IManagerAlarmDatabaseControl managerAlarmDatabaseControl;

    /**
     * Class name of the service inside the package returned by SysAppUtil.getPackageDeskclock;
     * bindRestoreService joins the two into an explicit component.
     */
    private static final String NUBIA_ALARM_RESTORE_SERVICE = "cn.dradaria.deskclock.controldatabase.aidl.ManagerAlarmDatabaseService";

    /**
     * A single shared connection: the instance passed to bindService must be the same one later
     * passed to unbindService, which is why both methods use this field.
     */
    private static ServiceConnection restoreConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            managerAlarmDatabaseControl = null;
            ZLog.i("onNubiaAlarmBackupServiceDisconnected");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ZLog.i("onNubiaAlarmBackupServiceConnected");
            // Wraps the raw binder in the AIDL proxy; from this point getRestoreService returns
            // non-null.
            managerAlarmDatabaseControl = IManagerAlarmDatabaseControl.Stub.asInterface(service);

        }
    };

    /**
     * get restore service.
     */
    public static IManagerAlarmDatabaseControl getRestoreService() {
        // Returns whatever the callbacks last stored, so it can be null right after binding.
        return managerAlarmDatabaseControl;
    }

    /**
     * bindRestoreService.
     *
     * @param context context
     */
    public static void bindRestoreService(Context context) {
        ZLog.i("bindNubiaAlarmRestoreService ->" + restoreConnection);
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(SysAppUtil.getPackageDeskclock(), NUBIA_ALARM_RESTORE_SERVICE));
        // Binding is asynchronous: the handle is not set when this returns but later in
        // onServiceConnected, which is why waitRestoreService polls. BIND_AUTO_CREATE starts the
        // service if it is not already running.
        context.bindService(intent, restoreConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * unbindRestoreService.
     *
     * @param context context
     */
    public static void unbindRestoreService(Context context) {
        ZLog.i("unbindNubiaAlarmRestoreService ->" + restoreConnection);
        // onServiceDisconnected only fires when a connection is lost unexpectedly, so after a
        // normal unbind the static field still holds the last proxy.
        context.unbindService(restoreConnection);
    }

    /**
     * wait restore service.
     */
    public static void waitRestoreService() {
        // At most 99 sleeps of 50 ms, about 4.95 s. It returns silently either way, so callers
        // must check getRestoreService themselves. An interrupt keeps the thread's interrupt
        // flag set and stops polling.
        int times = 0;
        while (getRestoreService() == null && ++times < 100) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                return;
            }
        }
    }


    /**
     * copy backup data to app.
     *
     * @param context     context
     * @param backupInfo  backupInfo
     * @return 0 on success, -1 on failure
     */
    public static int startRestore(Context context, SystemDataBackupInfo backupInfo) {
        // Stays -1 unless every insert completes. Only RemoteException is caught here, and the
        // service field is used directly, so the caller must already have a connected service.
        int result = -1;
        ZLog.i("startRestore->" + backupInfo);
        try {
            List<Alarm> mRawAlarms = new ArrayList<Alarm>();

            // Parsing fills mRawAlarms. Filtering then deletes stored alarms that clash with a
            // parsed one, so a restored alarm replaces an existing one rather than adding a second
            // copy.
            boolean isSuccess = parserDataFileToItem(context, backupInfo, mRawAlarms);
            if (isSuccess) {
                isSuccess = filterRestoreItems(context, mRawAlarms);
            }
            if (!isSuccess) {
                return -1;
            }

            ZLog.i("restore restoreItemToDataBase, size:" + mRawAlarms.size());
            ContentValues values = null;
            String restoreResult = null;

            for (Alarm alarm : mRawAlarms) {
                // Each parsed alarm is turned into a row and inserted one at a time. If an insert
                // throws partway through, the earlier inserts and the deletions done by
                // filterRestoreItems are kept.
                values = Alarms.createContentValues(context, alarm, context.getContentResolver());
                restoreResult = managerAlarmDatabaseControl.insertAlarm(values);
                ZLog.i("insert alarm to db by service :" + restoreResult);
            }
            // The list is local, so clearing it only drops the parsed alarms early; the result
            // does not depend on it.
            mRawAlarms.clear();
            result = 0;
            ZLog.i("restore success->" + backupInfo);
        } catch (RemoteException e) {
            result = -1;
            ZLog.e("remoteException when restore alarm :" + e);
        }

        return result;
    }

    /**
     * Builds one key per stored alarm, then deletes each stored alarm whose key clashes with a
     * parsed alarm. Returns false only when the query fails or reading rows throws; in that case
     * nothing has been deleted yet.
     */
    private static boolean filterRestoreItems(Context context, List<Alarm> mRawAlarms) {
        ZLog.i("restore filterRestoreItems ,raw alarm size:" + mRawAlarms.size());
        Cursor mCursor = null;
        ContentResolver resolver = context.getContentResolver();
        // String arrays hash by identity, so the set keeps one entry per stored row even when two
        // rows have equal contents.
        Set<String[]> items = new HashSet<String[]>();
        try {
            items.clear();
            mCursor = getAlarmsCursor(resolver);
            // A null cursor aborts the whole restore, because startRestore stops when this method
            // returns false.
            if (mCursor == null) {
                return false;
            }
            int count = mCursor.getCount();
            if (count != 0) {
                mCursor.moveToFirst();
                do {
                    // Stored rows are turned into Alarm objects so that their keys are built by
                    // the same getItemKey as the parsed alarms.
                    Alarm mAlarm = new Alarm(mCursor, resolver);
                    items.add(getItemKey(mAlarm));
                } while (mCursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            ZLog.e("error :" + e);
            return false;
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }

        // Worked case: a stored alarm with id 5 at 7:30 and time 0 has key {"5","7+30","0"}. A
        // parsed 7:30 alarm gives "7+30", so row 5 is deleted. Removing it from the set means a
        // second parsed 7:30 alarm cannot delete it again.
        for (Alarm raw : mRawAlarms) {
            String[] rawKey = getItemKey(raw);
            for (Iterator<String[]> it = items.iterator(); it.hasNext(); ) {
                String[] item = it.next();
                // Matches on the same hour and minute text or the same non-zero time value. The
                // existing row's id is read back from item[0] and deleted once.
                if (item[1].equals(rawKey[1]) || (!"0".equals(item[2]) && item[2].equals(rawKey[2]))) {
                    ZLog.i("Delete same alarm from db :" + raw);
                    // Deletions happen here, before startRestore inserts anything.
                    Alarms.deleteAlarm(context, Integer.parseInt(item[0]));
                    it.remove();
                }
            }
        }

        items.clear();

        return true;
    }

    /**
     * The key holds the id, "hour+minutes" and the time as text, for example {"3","6+5","0"} for
     * id 3 at 6:05 with time 0. Minutes are not zero padded, and the "+" keeps 1:11 ("1+11") apart
     * from 11:1 ("11+1").
     */
    private static String[] getItemKey(Alarm alarm) {
        String[] key = new String[]{String.valueOf(alarm.id), alarm.hour + "+" + alarm.minutes, String.valueOf(alarm.time)};
        return key;

    }

    /**
     * Reads alarm.xml from the folder at getToSDPath and appends one Alarm to outList for each
     * item element. Any exception, such as a missing file or an attribute that is absent or not a
     * number, turns the result into false. Alarms appended before the failure stay in outList.
     */
    private static boolean parserDataFileToItem(Context context, SystemDataBackupInfo backupInfo, List<Alarm> outList) {
        ZLog.i("restore parserDataFileToItem!");
        boolean result = true;

        XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
        FileInputStream descriptis = null;
        int count = 0;

        String toSDPath = backupInfo.getToSDPath();
        File descriptFile = new File(toSDPath);

        // Only the folder is checked here; a missing alarm.xml throws FileNotFoundException, which
        // the catch below turns into false.
        if (!descriptFile.exists()) {
            ZLog.e("not have backup file folder, so abort.");
            return false;
        }

        try {
            descriptis = new FileInputStream(new File(descriptFile, BACKUP_FILE_NAME));
            parser.setInput(descriptis, "UTF-8");  //设置输入流 并指明编码方式
            int eventType = parser.getEventType();
            //将Xml文件内容，遍历每次获取XmlPullParse.所代表的是xml的一个标签(如，开始标签，结束标签)
            Alarm itemInfo = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        // Every numeric attribute is required: Integer.valueOf and Long.valueOf
                        // throw on a missing or non-numeric value, and that fails the whole parse
                        // rather than skipping the item.
                        if (name.equals("item")) {
                            count++;
                            ContentValues values = new ContentValues();
                            values.put("id", Integer.valueOf(parser.getAttributeValue(null, "id")));
                            values.put("hour", Integer.valueOf(parser.getAttributeValue(null, "hour")));
                            values.put("minutes", Integer.valueOf(parser.getAttributeValue(null, "minutes")));
                            values.put("daysOfWeek", Integer.valueOf(parser.getAttributeValue(null, "daysOfWeek")));
                            values.put("enabled", Integer.valueOf(parser.getAttributeValue(null, "enabled")));
                            values.put("time", Long.valueOf(parser.getAttributeValue(null, "time")));
                            values.put("label", parser.getAttributeValue(null, "label"));
                            values.put("alert", parser.getAttributeValue(null, "alert"));
                            values.put("snoozeCount", Integer.valueOf(parser.getAttributeValue(null, "snoozeCount")));
                            values.put("volumeValue", Integer.valueOf(parser.getAttributeValue(null, "volumeValue")));
                            values.put("cancelCount", Integer.valueOf(parser.getAttributeValue(null, "cancelCount")));
                            values.put("enableRecentAlarm", Long.valueOf(parser.getAttributeValue(null, "enableRecentAlarm")));
                            values.put("isHolidayAlarm", Integer.valueOf(parser.getAttributeValue(null, "isHolidayAlarm")));
                            // The Alarm is built from the attribute values collected above,
                            // including the id taken from the backup.
                            itemInfo = new Alarm(context.getContentResolver(), values);

                            // these flags are read but not applied to the restored alarm
                            if (parser.getAttributeValue(null, "isSnooze").equals("1") || parser.getAttributeValue(null, "isSnooze").equals("true") || true) {
                            }
                            if (parser.getAttributeValue(null, "vibrate").equals("1") || parser.getAttributeValue(null, "vibrate").equals("true") || true) {
                            }
                            if (parser.getAttributeValue(null, "isPowerOffAlarm").equals("1") || parser.getAttributeValue(null, "isPowerOffAlarm").equals("true") || true) {
                            }
                        } else if (name.equals("info")) {
                            count = Integer.parseInt(parser.getAttributeValue(null, "amount"));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // The item is appended on its end tag, which pairs it with the Alarm built
                        // from the matching start tag. This works because generateDataFile writes
                        // item elements with no children.
                        if (parser.getName().equals("item")) {
                            outList.add(itemInfo);
                        }
                        break;
                }
                // Advances to the next parse event; the loop ends at END_DOCUMENT.
                eventType = parser.next();
            }
        } catch (Exception e) {
            result = false;
        } finally {
            if (descriptis != null) {
                try {
                    descriptis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * copy app data to backup file.
     *
     * @param context    context
     * @param backupInfo backupInfo
     * @return 0 on success, -1 on failure
     */
    public static int startBackup(Context context, SystemDataBackupInfo backupInfo) {
        // Returns 0 only when reading the database, writing both XML files and zipping all
        // succeed. A device with no alarms fails at the first step, and then no files are written.
        int result = -1;
        ZLog.i("startBackup->" + backupInfo);
        List<Alarm> mRawAlarms = new ArrayList<Alarm>();
        boolean isSuccess = getDatabaseData(context, mRawAlarms);
        if (isSuccess) {
            isSuccess = generateDataFile(context, backupInfo, mRawAlarms);
        } else {
            return result;
        }

        if (isSuccess) {
            // The descriptor is written after the data file because it records the data file's
            // last-modified time.
            isSuccess = generateDescriptFile(backupInfo, mRawAlarms);
        } else {
            return result;
        }
        if (!isSuccess) {
            return result;
        }

        File zipFile = new File(backupInfo.getToSDZipPath());
        String toSDPath = backupInfo.getToSDPath();
        File descriptFile = new File(toSDPath);
        // Zips the contents of the backup folder into the file at getToSDZipPath; the zip step's
        // result alone decides the return value from here.
        isSuccess = ZipUtils.zipWithoutFolder(descriptFile, zipFile);

        ZLog.i("startBackup " + zipFile.getName() + " finish, size:" + zipFile.length() + ",zipOK:" + isSuccess);
        if (isSuccess) {
            result = 0;
        } else {
            result = -1;
        }

        return result;
    }

    /**
     * Writes descript.xml next to alarm.xml, recording format version 2, type "alarm", the device
     * name, the data file's modification time, an encrypt flag of 0 and the alarm count.
     */
    private static boolean generateDescriptFile(SystemDataBackupInfo backupInfo, List<Alarm> data) {
        ZLog.i("backup alarm generateDescriptFile(), alarm size:" + data.size());
        FileOutputStream descriptos = null;
        String toSDPath = backupInfo.getToSDPath();
        File descriptFile = new File(toSDPath);
        if (!descriptFile.exists()) {
            // mkdir creates only the last folder level. When called from startBackup the folder
            // already exists, because generateDataFile created it with mkdirs.
            descriptFile.mkdir();
        }

        try {
            KXmlSerializer serializer = new KXmlSerializer();
            descriptFile = new File(descriptFile, BACKUP_DESCRIPT_FILE_NAME);
            descriptos = new FileOutputStream(descriptFile);
            serializer.setOutput(descriptos, "utf-8");
            serializer.startDocument(null, Boolean.valueOf(true));
            serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);

            serializer.startTag(null, "backup_descript");
            serializer.attribute(null, "version", String.valueOf(2));
            serializer.attribute(null, "type", "alarm");

            serializer.startTag(null, "device");
            serializer.text(Build.DEVICE);
            serializer.endTag(null, "device");

            serializer.startTag(null, "checksum");
            serializer.text("xxxx");
            serializer.endTag(null, "checksum");

            serializer.startTag(null, "date");
            // Points at alarm.xml only to read its time. lastModified gives milliseconds since the
            // epoch, or 0 if the file does not exist.
            descriptFile = new File(toSDPath, BACKUP_FILE_NAME);
            if (descriptFile != null) {
                serializer.text(descriptFile.lastModified() + "");
            }
            serializer.endTag(null, "date");

            serializer.startTag(null, "encrypt");
            serializer.text(String.valueOf(0));
            serializer.endTag(null, "encrypt");

            serializer.startTag(null, "amount");
            // Matches the amount written in the info element of alarm.xml, since both come from
            // the same list.
            serializer.text(String.valueOf(data.size()));
            serializer.endTag(null, "amount");

            serializer.endTag(null, "backup_descript");
            serializer.endDocument();

        } catch (Exception e) {
            ZLog.e("error:" + e);
            return false;
        } finally {
            if (descriptos != null) {
                try {
                    descriptos.close();
                } catch (IOException e) {
                    ZLog.e("ioError:" + e);
                }
            }
        }
        return true;
    }

    /**
     * Writes alarm.xml in the folder at getToSDPath, with root nubia-deskclock-backup, one info
     * element carrying the count and one item element per alarm. An empty list returns false
     * before any file is touched, and any serializer or file error also returns false.
     */
    private static boolean generateDataFile(Context context, SystemDataBackupInfo backupInfo, List<Alarm> data) {
        ZLog.i("backup alarm generateDataFile, raw alarm size:" + data.size());
        boolean result = true;
        if (data.size() == 0) {
            return false;
        }
        FileOutputStream dataos = null;
        String toSDPath = backupInfo.getToSDPath();
        File backupDataFile = new File(toSDPath);
        if (!backupDataFile.exists()) {
            backupDataFile.mkdirs();
        }

        try {
            backupDataFile = new File(backupDataFile, BACKUP_FILE_NAME);
            KXmlSerializer serializer = new KXmlSerializer();
            dataos = new FileOutputStream(backupDataFile);
            serializer.setOutput(dataos, "utf-8");
            serializer.startDocument(null, Boolean.valueOf(true));
            serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);

            serializer.startTag(null, "nubia-deskclock-backup");
            serializer.startTag(null, "info");
            serializer.attribute(null, "amount", String.valueOf(data.size()));
            serializer.endTag(null, "info");
            for (Alarm item : data) {
                serializer.startTag(null, "item");
                serializer.attribute(null, "id", String.valueOf(item.id));
                serializer.attribute(null, "hour", String.valueOf(item.hour));
                serializer.attribute(null, "minutes", String.valueOf(item.minutes));
                // daysOfWeek is stored as its coded int; the parser reads it back with
                // Integer.valueOf.
                serializer.attribute(null, "daysOfWeek", Integer.toString(item.daysOfWeek.getCoded()));
                serializer.attribute(null, "enabled", String.valueOf(item.enabled ? 1 : 0));
                serializer.attribute(null, "time", Long.toString(item.time));
                serializer.attribute(null, "vibrate", "1");
                serializer.attribute(null, "label", item.label);
                // A silent alarm and an alarm with no alert uri are both written as "silent". Any
                // other alert uri is converted to a file path through Utils.uriToFilePath.
                if (item.silent) {
                    serializer.attribute(null, "alert", "silent");
                } else if (item.alert == null) {
                    //default
                    serializer.attribute(null, "alert", "silent");
                } else {
                    String ringPath = Utils.uriToFilePath(context.getContentResolver(), item.alert.toString());
                    serializer.attribute(null, "alert", ringPath);
                }
                // The constant values from here on are written for every item, whatever the
                // alarm's own settings. parserDataFileToItem does not read snoozeTime,
                // snoozeMaxCount, isAlertIncreasing or isShowNextAlarmPoint.
                serializer.attribute(null, "isSnooze", "1");  // snooze alarm on/off
                serializer.attribute(null, "snoozeTime", "10");
                serializer.attribute(null, "snoozeMaxCount", "300");
                serializer.attribute(null, "snoozeCount", String.valueOf(item.snoozeCount));
                serializer.attribute(null, "volumeValue", String.valueOf(item.volumeValue));
                serializer.attribute(null, "cancelCount", String.valueOf(item.cancelCount));
                serializer.attribute(null, "isPowerOffAlarm", "1");
                serializer.attribute(null, "enableRecentAlarm", Long.toString(item.enableRecentAlarm));
                serializer.attribute(null, "isHolidayAlarm", String.valueOf(item.isHolidayAlarm ? 1 : 0));
                serializer.attribute(null, "isAlertIncreasing", "1"); //adjust alarm for Increasing Ring
                serializer.attribute(null, "isShowNextAlarmPoint", "1");  //default Show the calibration point of the next alarm clock
                serializer.endTag(null, "item");
            }
            serializer.endTag(null, "nubia-deskclock-backup");
            serializer.endDocument();
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (dataos != null) {
                try {
                    dataos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Copies every stored alarm into outList. A null or empty cursor, or an exception while
     * reading, returns false; the cursor is closed on every path.
     */
    private static boolean getDatabaseData(Context context, List<Alarm> outList) {
        boolean result = true;
        Cursor mCursor = getAlarmsCursor(context.getContentResolver());
        if (mCursor == null || mCursor.getCount() == 0) {
            if (mCursor != null) {
                mCursor.close();
            }
            return false;
        }
        try {
            int count = mCursor.getCount();
            if (count > 0) {
                // The count was already checked as non-zero above, so the else branch below is
                // only a guard.
                mCursor.moveToFirst();
                do {
                    // Each Alarm reads the cursor's current row, so it is built before moveToNext
                    // advances.
                    Alarm alarm = new Alarm(mCursor, context.getContentResolver());
                    outList.add(alarm);
                } while (mCursor.moveToNext());
            } else {
                result = false;
            }
        } catch (Exception e) {
            ZLog.e("get alarmData error:" + e);
            result = false;
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }

        return result;
    }

    /**
     * Queries all alarm rows, sorted by hour and then minutes. Backup and restore filtering both
     * use this query, so both see the same rows.
     */
    private static Cursor getAlarmsCursor(ContentResolver contentResolver) {
        return contentResolver.query(Alarm.Columns.CONTENT_URI, Alarm.Columns.ALARM_QUERY_COLUMNS, null, null, "hour, minutes ASC");
    }

}
