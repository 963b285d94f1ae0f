/*
 * Holds a set of float, boolean, int and String values as private fields, each read and written
 * only through its own getter and setter pair, with no checks or links between fields. The class
 * is Parcelable: writeToParcel puts values into a Parcel and CREATOR.createFromParcel rebuilds an
 * instance by reading them back in the same order. Any field left out of that pair arrives on the
 * receiving side at its Java default. toString renders every field, which makes it the place to
 * see the full state.
 */
package cn.dradaria.flycow.backup.engine;

import android.os.Parcel;
import android.os.Parcelable;

public class SettingsEntry implements Parcelable {

    /**
     * The only field that writeToParcel and createFromParcel carry, so it is the only value that
     * crosses a Parcel.
     */
    private float fontScale;
    /**
     * Starts false, like the other two booleans, until a setter runs. The accessors keep the
     * spelling of the field, as in isIs24HourTimeFormate.
     */
    private boolean is24HourTimeFormate;
    private boolean isAutoTime;
    private boolean isAutoTimeZone;

    /*sound settings part start*/
    private int ringVolume;
    /**
     * The sound ints are stored exactly as given, with no range or sign check, so any int value is
     * accepted.
     */
    private int musicVolume;
    private int alarmVolume;
    private int vibrateWhenRinging;
    private int toneWhenDialing;
    private int lockScreenSound;
    private int touchSound;
    private int vibrateWhenTouch;
    /*sound settings part end*/

    /*display settings part start*/
    private int screenBrightnessMode;
    private int screenBrightness;
    /**
     * These two fields are independent of screenBrightnessMode and screenBrightness. Nothing here
     * copies one pair into the other, so callers must set each pair themselves.
     */
    private int screenBrightnessModeBack;
    private int screenBrightnessBack;
    private int screenOffTimeOut;
    private int autoRotation;
    /*display settings part end*/

    private String notificationRingtoneUri;
    /**
     * Both String fields default to null. toString then prints them quoted, for example
     * powerOnOffSound='null'.
     */
    private String powerOnOffSound;

    /**
     * Leaves every field at its default: 0, 0.0f, false or null. createFromParcel builds on this
     * and then fills in only what it reads.
     */
    public SettingsEntry() {
    }

    public int getVibrateWhenTouch() {
        return vibrateWhenTouch;
    }

    public void setVibrateWhenTouch(int vibrateWhenTouch) {
        this.vibrateWhenTouch = vibrateWhenTouch;
    }

    public String getPowerOnOffSound() {
        return powerOnOffSound;
    }

    public void setPowerOnOffSound(String powerOnOffSound) {
        this.powerOnOffSound = powerOnOffSound;
    }

    public String getNotificationRingtoneUri() {
        return notificationRingtoneUri;
    }

    public void setNotificationRingtoneUri(String notificationRingtoneUri) {
        this.notificationRingtoneUri = notificationRingtoneUri;
    }

    public int getAutoRotation() {
        return autoRotation;
    }

    public void setAutoRotation(int autoRotation) {
        this.autoRotation = autoRotation;
    }

    public int getScreenBrightnessMode() {
        return screenBrightnessMode;
    }

    public void setScreenBrightnessMode(int screenBrightnessMode) {
        this.screenBrightnessMode = screenBrightnessMode;
    }

    public int getScreenBrightnessModeBack() {
        return screenBrightnessModeBack;
    }

    public void setScreenBrightnessModeBack(int screenBrightnessModeBack) {
        this.screenBrightnessModeBack = screenBrightnessModeBack;
    }

    public void setScreenBrightness(int screenBrightness) {
        this.screenBrightness = screenBrightness;
    }

    public int getScreenBrightness() {
        return screenBrightness;
    }

    public void setScreenBrightnessBack(int screenBrightnessBack) {
        this.screenBrightnessBack = screenBrightnessBack;
    }

    public int getScreenBrightnessBack() {
        return screenBrightnessBack;
    }

    public int getScreenOffTimeOut() {
        return screenOffTimeOut;
    }

    public void setScreenOffTimeOut(int screenOffTimeOut) {
        this.screenOffTimeOut = screenOffTimeOut;
    }

    public int getToneWhenDialing() {
        return toneWhenDialing;
    }

    public void setToneWhenDialing(int toneWhenDialing) {
        this.toneWhenDialing = toneWhenDialing;
    }

    public int getLockScreenSound() {
        return lockScreenSound;
    }

    public void setLockScreenSound(int lockScreenSound) {
        this.lockScreenSound = lockScreenSound;
    }

    public int getTouchSound() {
        return touchSound;
    }

    public void setTouchSound(int touchSound) {
        this.touchSound = touchSound;
    }

    public int getVibrateWhenRinging() {
        return vibrateWhenRinging;
    }

    public void setVibrateWhenRinging(int vibrateWhenRinging) {
        this.vibrateWhenRinging = vibrateWhenRinging;
    }

    public int getRingVolume() {
        return ringVolume;
    }

    public void setRingVolume(int ringVolume) {
        this.ringVolume = ringVolume;
    }

    public int getMusicVolume() {
        return musicVolume;
    }

    public void setMusicVolume(int musicVolume) {
        this.musicVolume = musicVolume;
    }

    public int getAlarmVolume() {
        return alarmVolume;
    }

    public void setAlarmVolume(int alarmVolume) {
        this.alarmVolume = alarmVolume;
    }

    public boolean isAutoTime() {
        return isAutoTime;
    }

    public void setAutoTime(boolean autoTime) {
        isAutoTime = autoTime;
    }

    public boolean isAutoTimeZone() {
        return isAutoTimeZone;
    }

    public void setAutoTimeZone(boolean autoTimeZone) {
        isAutoTimeZone = autoTimeZone;
    }

    /**
     * The getter name repeats the "is" prefix because it is built from the field name
     * is24HourTimeFormate.
     */
    public boolean isIs24HourTimeFormate() {
        return is24HourTimeFormate;
    }

    public void setIs24HourTimeFormate(boolean is24HourTimeFormate) {
        this.is24HourTimeFormate = is24HourTimeFormate;
    }

    public float getFontScale() {
        return fontScale;
    }

    public void setFontScale(float fontScale) {
        this.fontScale = fontScale;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        out.writeFloat(this.fontScale);
    }


    public static final Creator<SettingsEntry> CREATOR = new Creator<SettingsEntry>() {

        @Override
        public SettingsEntry createFromParcel(Parcel source) {
            SettingsEntry info = new SettingsEntry();
            // Reads must mirror the write order exactly. A Parcel has no field names, so a
            // mismatch would shift every later value.
            info.fontScale = source.readFloat();
            return info;
        }


        @Override
        public SettingsEntry[] newArray(int size) {
            return null;
        }

    };

    @Override
    public String toString() {
        // Lists all twenty fields in declaration order. For a new instance the string begins
        // SettingsEntry{fontScale=0.0, is24HourTimeFormate=false, and ends with
        // vibrateWhenTouch=0}.
        return "SettingsEntry{" +
                "fontScale=" + fontScale +
                ", is24HourTimeFormate=" + is24HourTimeFormate +
                ", isAutoTime=" + isAutoTime +
                ", isAutoTimeZone=" + isAutoTimeZone +
                ", ringVolume=" + ringVolume +
                ", musicVolume=" + musicVolume +
                ", alarmVolume=" + alarmVolume +
                ", vibrateWhenRinging=" + vibrateWhenRinging +
                ", toneWhenDialing=" + toneWhenDialing +
                ", lockScreenSound=" + lockScreenSound +
                ", touchSound=" + touchSound +
                ", screenBrightnessMode=" + screenBrightnessMode +
                ", screenBrightness=" + screenBrightness +
                ", screenBrightnessModeBack=" + screenBrightnessModeBack +
                ", screenBrightnessBack=" + screenBrightnessBack +
                ", screenOffTimeOut=" + screenOffTimeOut +
                ", autoRotation=" + autoRotation +
                ", notificationRingtoneUri='" + notificationRingtoneUri + '\'' +
                ", powerOnOffSound='" + powerOnOffSound + '\'' +
                ", vibrateWhenTouch=" + vibrateWhenTouch +
                '}';
    }
}
