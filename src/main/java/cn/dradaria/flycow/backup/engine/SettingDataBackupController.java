/*
 * Captures a fixed set of device settings into an XML data file and a small XML description file,
 * zips the backup directory, and reports the outcome through a handler. startBackup drives the
 * sequence: init creates the target directory from the backup info, getSettingDataFromDataBase
 * fills mSettingsEntry through SettingDataHelper, generateDataFile writes settings.xml and records
 * mBackupFile, and generateDescriptFile then writes descript.xml using that file's modification
 * time. The steps share state only through the instance fields, so each relies on the one before
 * having run. The caller learns the result only as message 903 or 904 sent to the handler.
 */
package cn.dradaria.flycow.backup.engine;

import org.kxml2.io.KXmlSerializer;
import android.content.Context;
import android.os.Build;
import android.os.Message;

import cn.dradaria.flycow.common.model.SystemDataBackupInfo;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.common.utils.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SettingDataBackupController {
    /**
     * Attribute names used on the single data element of settings.xml; anything that reads the
     * file back has to use the same strings, so renaming a value here breaks compatibility with
     * files already written.
     */
    private class XmlConstants {
        public static final String FONT_SCALE = "fontScale";
        public static final String TIME_FORMAT = "timeFormat";
        public static final String IS_AUTO_TIME = "isAutoTime";
        public static final String IS_AUTO_TIMEZONE = "isAutoTimeZone";
        public static final String RING_VOLUME = "ringVolume";
        public static final String MUSIC_VOLUME = "musicVolume";
        public static final String ALARM_VOLUME = "alarmVolume";
        public static final String VIBRATE_WHEN_RINGING = "vibrateWhenRinging";
        public static final String TONE_WHEN_DIALING = "toneWhenDialing";
        public static final String LOCKSCREEN_SOUND = "lockScreenSound";
        public static final String TOUCH_SOUND = "touchSound";
        public static final String SCREEN_BRIGHTNESS_MODE = "screenBrightnessMode";
        public static final String SCREEN_BRIGHTNESS = "screenBrightness";
        /**
         * This attribute and SCREEN_BRIGHTNESS_BACK are written only when the saved brightness
         * mode back value is not the unknown marker; see generateDataFile.
         */
        public static final String SCREEN_BRIGHTNESS_MODE_BACK = "screenBrightnessModeBack";
        public static final String SCREEN_BRIGHTNESS_BACK = "screenBrightnessBack";
        public static final String SCREEN_OFF_TIME_OUT = "screenOffTimeOut";
        public static final String AUTO_ROTATION = "autoRotation";
        // Ringtone
        public static final String NOTIFICATION_RINGTONE_URI = "notificationRingtoneUri";
        public static final String POWER_ON_OFF_SOUND = "powerOnOffSound";
        // Vibrate when touch
        public static final String VIBRATE_WHEN_TOUCH = "vibrateWhenTouch";
    }

    /**
     * Both files are created inside mBackupFilesDir, and that whole directory is what gets zipped
     * after they are written.
     */
    private static final String BACKUP_FILE_NAME = "settings.xml";
    private static final String BACKUP_DESCRIPT_FILE_NAME = "descript.xml";

    /**
     * mBackupFilesDir is set by init, mBackupFile by generateDataFile and mSettingsEntry by
     * getSettingDataFromDataBase; each stays null until startBackup runs the matching step.
     */
    private Context mContext = null;
    private SystemDataBackupManager.BackupHandler mBackupHandler = null;
    private SystemDataBackupInfo mBackupInfo = null;
    private File mBackupFilesDir = null;
    private File mBackupFile = null;
    private SettingsEntry mSettingsEntry = null;

    /**
     * Only stores its arguments; no work happens until startBackup. A null handler is allowed, and
     * then the outcome is never reported.
     */
    public SettingDataBackupController(Context context, SystemDataBackupManager.BackupHandler handler,
            SystemDataBackupInfo backupInfo) {
        mContext = context;
        mBackupHandler = handler;
        mBackupInfo = backupInfo;
    }

    /**
     * Runs the whole backup on the calling thread and returns nothing, so callers have to watch
     * the handler for the result.
     */
    public void startBackup() {
        long startBackBackupTime = System.currentTimeMillis();
        ZLog.i(">>>>>>startBackup!");

        init();

        getSettingDataFromDataBase();

        // The description file is written only after the data file succeeds, because its date
        // element reads mBackupFile; if the data step fails, the description is skipped and 904 is
        // sent.
        boolean isBackupSuccess = generateDataFile();
        if (isBackupSuccess) {
            isBackupSuccess = generateDescriptFile();
        }

        long endBackUpTime = System.currentTimeMillis();
        ZLog.i(">>>>>>Settings data back up time cost: " + (endBackUpTime - startBackBackupTime) + " isBackupSuccess = "
                + isBackupSuccess);
        
        // The zip result is only logged: 903 is sent even when zipping returns false, so 903 means
        // that both XML files were written.
        if (isBackupSuccess) {
            File toSDZipFile = new File(mBackupInfo.getToSDZipPath());
            boolean zipOK = ZipUtils.zipWithoutFolder(mBackupFilesDir, toSDZipFile);
            ZLog.i(">>>>>>Setting data zipOK = " + zipOK);
            obtainMessage(903, mBackupInfo);
        } else {
            obtainMessage(904, mBackupInfo);
        }
    }

    /**
     * send a message to the backup handler
     * 
     * @param what
     * @param object
     */
    private synchronized void obtainMessage(int what, Object object) {
        if (mBackupHandler != null) {
            Message msg = mBackupHandler.obtainMessage(what, object);
            mBackupHandler.sendMessage(msg);
        }
    }

    /**
     * Writes descript.xml next to settings.xml with version 1, type settings, the build's device
     * name, a fixed checksum text, the data file's last-modified time in milliseconds, and an
     * encrypt flag of 0. Any exception, such as an unwritable directory, returns false, and the
     * stream is closed in finally either way.
     */
    private boolean generateDescriptFile() {
        ZLog.i(">>>>>>start generateDescriptFile!");
        FileOutputStream fos = null;
        File descriptFile = null;
        try {
            KXmlSerializer serial = new KXmlSerializer();
            descriptFile = new File(mBackupFilesDir, BACKUP_DESCRIPT_FILE_NAME);
            fos = new FileOutputStream(descriptFile);
            serial.setOutput(fos, "utf-8");
            serial.startDocument(null, true);
            serial.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
            serial.startTag(null, "backup_descript");
            serial.attribute(null, "version", String.valueOf(1));
            serial.attribute(null, "type", "settings");
            serial.startTag(null, "device");
            serial.text(Build.DEVICE);
            serial.endTag(null, "device");
            serial.startTag(null, "checksum");
            serial.text("xxxx");
            serial.endTag(null, "checksum");
            serial.startTag(null, "date");
            // The guard leaves the date element empty if no data file was recorded. In the path
            // taken from startBackup, generateDataFile has already set mBackupFile.
            if (null != mBackupFile) {
                serial.text(mBackupFile.lastModified() + "");
            }
            serial.endTag(null, "date");
            // Add backupCrypto flag to descript file
            serial.startTag(null, "encrypt");
            serial.text(String.valueOf(0));
            serial.endTag(null, "encrypt");
            serial.endTag(null, "backup_descript");
            serial.endDocument();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                // A failure to close is only printed and does not change the true result returned
                // below.
                if (null != fos) {
                    fos.close();
                    fos = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    /**
     * generate data file
     * 
     * @return whether the data file was written
     */
    private boolean generateDataFile() {
        ZLog.i(">>>>>>start generateDataFile!");
        if (null != mSettingsEntry) {
            FileOutputStream fos = null;
            try {
                // mBackupFile is assigned before the stream opens, so it is set even when a later
                // write throws.
                mBackupFile = new File(mBackupFilesDir, BACKUP_FILE_NAME);
                KXmlSerializer serial = new KXmlSerializer();
                fos = new FileOutputStream(mBackupFile);
                serial.setOutput(fos, "utf-8");
                serial.startDocument(null, true);
                serial.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
                serial.startTag(null, "nubia-settings-backup");
                serial.startTag(null, "data");

                serial.attribute(null, XmlConstants.FONT_SCALE, String.valueOf(mSettingsEntry.getFontScale()));
                serial.attribute(null, XmlConstants.TIME_FORMAT, String.valueOf(mSettingsEntry.isIs24HourTimeFormate()));
                serial.attribute(null, XmlConstants.IS_AUTO_TIME, String.valueOf(mSettingsEntry.isAutoTime()));
                serial.attribute(null, XmlConstants.IS_AUTO_TIMEZONE,
                        String.valueOf(mSettingsEntry.isAutoTimeZone()));
                serial.attribute(null, XmlConstants.RING_VOLUME, String.valueOf(mSettingsEntry.getRingVolume()));
                serial.attribute(null, XmlConstants.MUSIC_VOLUME, String.valueOf(mSettingsEntry.getMusicVolume()));
                serial.attribute(null, XmlConstants.ALARM_VOLUME, String.valueOf(mSettingsEntry.getAlarmVolume()));
                serial.attribute(null, XmlConstants.VIBRATE_WHEN_RINGING,
                        String.valueOf(mSettingsEntry.getVibrateWhenRinging()));
                serial.attribute(null, XmlConstants.TONE_WHEN_DIALING,
                        String.valueOf(mSettingsEntry.getToneWhenDialing()));
                serial.attribute(null, XmlConstants.LOCKSCREEN_SOUND,
                        String.valueOf(mSettingsEntry.getLockScreenSound()));
                serial.attribute(null, XmlConstants.TOUCH_SOUND, String.valueOf(mSettingsEntry.getTouchSound()));
                serial.attribute(null, XmlConstants.SCREEN_BRIGHTNESS_MODE,
                        String.valueOf(mSettingsEntry.getScreenBrightnessMode()));
                serial.attribute(null, XmlConstants.SCREEN_BRIGHTNESS,
                        String.valueOf(mSettingsEntry.getScreenBrightness()));
                // The two back values are paired, so both attributes are written or neither is.
                // For example, a mode back of -1 omits both, while a mode back of 0 writes both,
                // with brightness back taken from the entry.
                if (SettingDataHelper.isScreenBrightnessModeBackValid(mSettingsEntry.getScreenBrightnessModeBack())) {
                    serial.attribute(null, XmlConstants.SCREEN_BRIGHTNESS_MODE_BACK,
                            String.valueOf(mSettingsEntry.getScreenBrightnessModeBack()));
                    serial.attribute(null, XmlConstants.SCREEN_BRIGHTNESS_BACK,
                            String.valueOf(mSettingsEntry.getScreenBrightnessBack()));
                }
                serial.attribute(null, XmlConstants.SCREEN_OFF_TIME_OUT,
                        String.valueOf(mSettingsEntry.getScreenOffTimeOut()));
                serial.attribute(null, XmlConstants.AUTO_ROTATION, String.valueOf(mSettingsEntry.getAutoRotation()));

                // When no ringtone row is found, the helper returns an empty string rather than
                // null, so the attribute is written as an empty value.
                serial.attribute(null, XmlConstants.NOTIFICATION_RINGTONE_URI,
                        String.valueOf(mSettingsEntry.getNotificationRingtoneUri()));
                serial.attribute(null, XmlConstants.POWER_ON_OFF_SOUND,
                        String.valueOf(mSettingsEntry.getPowerOnOffSound()));
                serial.attribute(null, XmlConstants.VIBRATE_WHEN_TOUCH,
                        String.valueOf(mSettingsEntry.getVibrateWhenTouch()));

                serial.endTag(null, "data");
                serial.endTag(null, "nubia-settings-backup");
                serial.endDocument();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                // A close failure is only printed; the method still returns true below.
                try {
                    if (null != fos) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 获取当前系统主要的设置，如fontScale,铃声，音量，等
     */
    private void getSettingDataFromDataBase() {
        ZLog.i(">>>>>>start getSettingData!");

        mSettingsEntry = new SettingsEntry();

        SettingDataHelper dataHelper = new SettingDataHelper(mContext);
        
        float fontScale = dataHelper.getFontScale();
        mSettingsEntry.setFontScale(fontScale);
        
        boolean is24HourTimeFormate = dataHelper.is24HourFormat();
        mSettingsEntry.setIs24HourTimeFormate(is24HourTimeFormate);
        
        boolean isAutoTime = dataHelper.getAutoTimeState();
        mSettingsEntry.setAutoTime(isAutoTime);
        
        boolean isAutoTimeZone = dataHelper.getAutoTimeZoneState();
        mSettingsEntry.setAutoTimeZone(isAutoTimeZone);

        int ringVolume = dataHelper.getRingVolume();
        mSettingsEntry.setRingVolume(ringVolume);
        
        int musicVolume = dataHelper.getMusicVolume();
        mSettingsEntry.setMusicVolume(musicVolume);
        
        int alarmVolume = dataHelper.getAlarmVolume();
        mSettingsEntry.setAlarmVolume(alarmVolume);
        
        int vibrateWhenRinging = dataHelper.getVibrateWhenRinging();
        mSettingsEntry.setVibrateWhenRinging(vibrateWhenRinging);
        
        int toneWhenDialing = dataHelper.getToneWhenDialing();
        mSettingsEntry.setToneWhenDialing(toneWhenDialing);
        
        int lockScreenSound = dataHelper.getLockScreenSound();
        mSettingsEntry.setLockScreenSound(lockScreenSound);
        
        int touchSound = dataHelper.getTouchSound();
        mSettingsEntry.setTouchSound(touchSound);

        int screenBrightnessMode = dataHelper.getScreenBrightnessMode();
        mSettingsEntry.setScreenBrightnessMode(screenBrightnessMode);
        
        int screenBrightness = dataHelper.getScreenBrightness();
        mSettingsEntry.setScreenBrightness(screenBrightness);

        int screenOffTimeOut = dataHelper.getScreenOffTimeOut();
        mSettingsEntry.setScreenOffTimeOut(screenOffTimeOut);

        int autoRotation = dataHelper.getAutoRotation();
        mSettingsEntry.setAutoRotation(autoRotation);

        String notificationRingtoneUri = dataHelper.getNotificationRingtoneUri();
        mSettingsEntry.setNotificationRingtoneUri(notificationRingtoneUri);

        String powerOnOffSound = dataHelper.getPowerOnOffSound();
        mSettingsEntry.setPowerOnOffSound(powerOnOffSound);

        int vibrateWhenTouch = dataHelper.getVibrateWhenTouch();
        mSettingsEntry.setVibrateWhenTouch(vibrateWhenTouch);

        // Brightness back is read only when the mode back value is valid. Otherwise the entry
        // keeps whatever it holds by default, and generateDataFile omits both back attributes.
        int screenBrightnessModeBack = dataHelper.getScreenBrightnessModeBack();
        mSettingsEntry.setScreenBrightnessModeBack(screenBrightnessModeBack);
        if (SettingDataHelper.isScreenBrightnessModeBackValid(screenBrightnessModeBack)) {
            int screenBrightnessBack = dataHelper.getScreenBrightnessBack();
            mSettingsEntry.setScreenBrightnessBack(screenBrightnessBack);
        }
        
        ZLog.i(">>>>>>mSettingsEntry = " + mSettingsEntry.toString());
    }

    /**
     * Derives the output directory from the backup info and creates it, with its parents, if it is
     * absent. The result of mkdirs is not checked, so a directory that cannot be created shows up
     * later as a write failure and a false result in generateDataFile.
     */
    private void init() {
        if (null != mBackupInfo) {
            mBackupFilesDir = new File(mBackupInfo.getToSDPath());
            if (!mBackupFilesDir.exists()) {
                mBackupFilesDir.mkdirs();
            }
        }
    }

}
