/*
 * Reads the current values of the device settings the backup captures, one public getter per
 * value. Most getters query Settings.System or Settings.Global with a default for a missing key,
 * volumes come from AudioManager, and the ringtone path comes from the media store.
 * ActivityManagerNative and SystemProperties are reached by reflection, which falls back to null
 * or an empty string when it fails. The only state held is the context, its AudioManager, and a
 * Configuration reused across font-scale calls.
 */
package cn.dradaria.flycow.backup.engine;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SettingDataHelper {

    private static final String POWER_SOUND_PERSIST = "persist.sys.power.sound";

    /**
     * Read instead of the system property when the device reports encrypted storage; only the
     * first line is used as the value.
     */
    private static final String PERSIST_PROPERTY_DIR_TEMP = "/persist/bootsoundproperty/persistsyspowersound";

    /**
     * Returned when the screen_brightness_mode_back key is absent; callers check for it through
     * isScreenBrightnessModeBackValid.
     */
    private static final int SCREEN_BRIGHTNESS_MODE_BACK_UNKNOWN = -1;

    private static final String LOCKSCREEN_SOUNDS_ENABLED = "lockscreen_sounds_enabled";
    
    /**
     * Reused across getFontScale calls. updateFrom merges only the fields that differ, so after
     * one successful read, a later failed read returns the earlier scale.
     */
    private final Configuration mCurConfig = new Configuration();

    private Context mContext = null;

    private AudioManager mAudioManager = null;

    public SettingDataHelper(Context context) {
        mContext = context;
        // Looked up once; every volume getter uses this instance.
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Returns the system-wide font scale from the activity manager's configuration. If reflection
     * fails, it returns whatever mCurConfig already holds, which on a first call is the value of a
     * freshly constructed Configuration.
     */
    public float getFontScale() {
        Configuration defaultFontScale = getDefaultFontScale();
        if (defaultFontScale != null) {
            mCurConfig.updateFrom(defaultFontScale); 
        }
        return mCurConfig.fontScale;
    }
    
    /**
     * Calls the static getDefault by reflection, passing the class as the receiver, which
     * Method.invoke ignores for static methods, then calls getConfiguration on the returned
     * object. Any failure is printed and yields null.
     */
    private Configuration getDefaultFontScale() {
        try {
            Class<?> activityManagerNativeClass = Class.forName("android.app.ActivityManagerNative");
            Method getDefaultMethod = activityManagerNativeClass.getMethod("getDefault",new Class[]{});
            Object activityManagerNative = getDefaultMethod.invoke(activityManagerNativeClass);    
            Method getConfigurationMethod= activityManagerNative.getClass().getMethod("getConfiguration", new Class[]{});
            Configuration defaultFontScale = (Configuration) getConfigurationMethod.invoke(activityManagerNative);     
            return defaultFontScale;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public boolean is24HourFormat() {
        return DateFormat.is24HourFormat(mContext);
    }

    /**
     * Compares the stored value with 1, so any other value reads as off; a missing key defaults to
     * 1 and reads as on. The same rule applies in getAutoTimeZoneState.
     */
    public boolean getAutoTimeState() {
        boolean autoTime = Settings.Global.getInt(mContext.getContentResolver(),
                Settings.Global.AUTO_TIME, 1) == 1;
        return autoTime;
    }

    public boolean getAutoTimeZoneState() {
        boolean autoTimeZone = Settings.Global.getInt(mContext.getContentResolver(),
                Settings.Global.AUTO_TIME_ZONE, 1) == 1;
        return autoTimeZone;
    }

    /**
     * Returns the current volume index of the stream on the device's own scale, not a percentage;
     * the music and alarm getters work the same way.
     */
    public int getRingVolume() {
        return mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
    }

    public int getMusicVolume() {
        return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public int getAlarmVolume() {
        return mAudioManager.getStreamVolume(AudioManager.STREAM_ALARM);
    }

    public int getVibrateWhenRinging() {
        return Settings.System.getInt(mContext.getContentResolver(),
                Settings.System.VIBRATE_WHEN_RINGING, 0);
    }

    public int getToneWhenDialing() {
        return Settings.System.getInt(mContext.getContentResolver(), Settings.System.DTMF_TONE_WHEN_DIALING, 1);
    }

    public int getLockScreenSound() {
        return Settings.System.getInt(mContext.getContentResolver(), LOCKSCREEN_SOUNDS_ENABLED, 1);
    }

    public int getTouchSound() {
        return Settings.System.getInt(mContext.getContentResolver(),
                Settings.System.SOUND_EFFECTS_ENABLED, 1);
    }
    
    public int getScreenBrightnessMode() {
        return Settings.System.getInt(mContext.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
    }

    /**
     * Uses a literal key name rather than a public Settings constant; a missing key gives the -1
     * unknown marker.
     */
    public int getScreenBrightnessModeBack() {
        return Settings.System.getInt(mContext.getContentResolver(),
                "screen_brightness_mode_back", SCREEN_BRIGHTNESS_MODE_BACK_UNKNOWN);
    }

    /**
     * Static so the controller can test a stored value without a helper instance.
     */
    public static boolean isScreenBrightnessModeBackValid(int screenBrightnessModeBack) {
        return (screenBrightnessModeBack != SCREEN_BRIGHTNESS_MODE_BACK_UNKNOWN);
    }

    /**
     * Falls back to 128 when the key is missing; screen_brightness_back below uses the same
     * fallback.
     */
    public int getScreenBrightness() {
        return Settings.System.getInt(mContext.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 128);
    }

    public int getScreenBrightnessBack() {
        return Settings.System.getInt(mContext.getContentResolver(),
                "screen_brightness_back", 128);
    }

    /**
     * The value is in milliseconds, so a missing key gives 30000, i.e. 30 seconds.
     */
    public int getScreenOffTimeOut() {
        return Settings.System.getInt(mContext.getContentResolver(),
                Settings.System.SCREEN_OFF_TIMEOUT, 30000);
    }

    public int getAutoRotation() {
        return Settings.System.getInt(mContext.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 1);
    }

    // notification ringtone
    public String getNotificationRingtoneUri() {
        // URI 字段
        String ringtoneUri = readRingtone(RingtoneManager.TYPE_NOTIFICATION);

        return ringtoneUri;
    }

    /**
     * Resolves the default ringtone of the given type to a content URI, then queries that URI for
     * the DATA column, which holds a file path. Returns that path, or an empty string if no
     * default is set, the row or column is missing, or the query throws. The cursor is closed in
     * finally in every case.
     */
    private String readRingtone(int type) {
        String ringtoneUri = "";
        Uri ringtoneUriSource;

        ringtoneUriSource = RingtoneManager.getActualDefaultRingtoneUri(mContext, type);
        if (ringtoneUriSource != null) {
            Cursor cs = null;
            try {
                cs = mContext.getContentResolver().query(ringtoneUriSource, new String[] {
                        MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE
                }, null, null, null);
                if (cs != null && cs.getCount() > 0) {
                    cs.moveToFirst();
                    ringtoneUri = getCursorString(cs, MediaStore.Audio.Media.DATA);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cs != null) {
                    cs.close();
                }
            }
        }

        return ringtoneUri;
    }

    /**
     * Both an absent column and a null value give an empty string, so callers never receive null.
     */
    private String getCursorString(Cursor cs, String id) {
        String valStr = "";

        if (cs == null || cs.getColumnIndex(id) == -1) {
            valStr = "";
        } else {
            valStr = cs.getString(cs.getColumnIndex(id));
            if (valStr == null) {
                valStr = "";
            }
        }

        return valStr;
    }

    // power on off sound
    public String getPowerOnOffSound() {
        final String POWER_SOUND_DEFAULT = "0";
        String powerSoundStr = null;
        if (isEncrypted()) {
            powerSoundStr = getPropertyFromPersistFile(PERSIST_PROPERTY_DIR_TEMP);
        } else {
            powerSoundStr = getSystemPropertiesByKey(POWER_SOUND_PERSIST);
            if (TextUtils.isEmpty(powerSoundStr)) {
                powerSoundStr = POWER_SOUND_DEFAULT;
            }
        }

        return powerSoundStr;
    }

    /**
     * True only when ro.crypto.state equals encrypted exactly; a reflection failure yields an
     * empty string and therefore false.
     */
    private boolean isEncrypted() {
        final String PROPERTY_KEY = "ro.crypto.state";
        final String PROPERTY_VALUE = "encrypted";
        String value = getSystemPropertiesByKey(PROPERTY_KEY);
        return PROPERTY_VALUE.equals(value);
    }

    /**
     * Returns only the first line. An empty file or any read error yields the fallback 1, and
     * try-with-resources closes the reader on every path.
     */
    private String getPropertyFromPersistFile(String filepath) {
        String valueTmp = null;
        final String POWER_SOUND_DEFAULT = "1";
        try (BufferedReader br = new BufferedReader(new FileReader(new File(filepath)))) {
            valueTmp = br.readLine();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return valueTmp != null ? valueTmp : POWER_SOUND_DEFAULT;
    }

    /**
     * Calls the static SystemProperties.get(String) by reflection and returns whatever it gives
     * for the key. The listed reflection failures are printed and yield an empty string.
     */
    private String getSystemPropertiesByKey(String key) {
        try {
            Class<?> clsSysProp = Class.forName("android.os.SystemProperties");
            Method mtdGet = clsSysProp.getDeclaredMethod("get", String.class);
            // SystemProperties.get is static, so no instance is needed
            String value = (String) mtdGet.invoke(null, key);
            return value;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return "";
    }

    // Vibrate when touch
    public int getVibrateWhenTouch() {
        return Settings.System.getInt(mContext.getContentResolver(),
                Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
    }
}
