package cn.dradaria.flycow.backup.engine;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.Calendar;

/**
 * One alarm of the clock app, read from its alarm table or from a backup's alarm.xml values. The
 * alert is kept as a media URI; the table and the backup hold it as a file path or "silent".
 */
public class Alarm {

    public static class Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://com.android.deskclock/alarm");

        /**
         * Column order read by Alarm(Cursor, ContentResolver).
         */
        public static final String[] ALARM_QUERY_COLUMNS = {_ID, "hour", "minutes", "daysofweek",
                "alarmtime", "enabled", "message", "alert", "snoozecount", "volumevalue",
                "cancelcount", "enablerecentalarm", "holidayalarm"};
    }

    public int id;
    public int hour;
    public int minutes;
    public DaysOfWeek daysOfWeek;
    public boolean enabled;
    public long time;
    public String label;
    public boolean silent;
    public Uri alert;
    public int snoozeCount;
    public int volumeValue;
    public int cancelCount;
    public boolean isHolidayAlarm;
    public long enableRecentAlarm;

    /**
     * Reads the cursor's current row, which must have the ALARM_QUERY_COLUMNS layout.
     */
    public Alarm(Cursor c, ContentResolver resolver) {
        id = c.getInt(0);
        hour = c.getInt(1);
        minutes = c.getInt(2);
        daysOfWeek = new DaysOfWeek(c.getInt(3));
        time = c.getLong(4);
        enabled = c.getInt(5) == 1;
        label = c.getString(6);
        setAlert(resolver, c.getString(7));
        snoozeCount = c.getInt(8);
        volumeValue = c.getInt(9);
        cancelCount = c.getInt(10);
        enableRecentAlarm = c.getLong(11);
        isHolidayAlarm = c.getInt(12) == 1;
    }

    /**
     * Reads the values parsed from one alarm.xml item.
     */
    public Alarm(ContentResolver resolver, ContentValues values) {
        id = values.getAsInteger("id");
        hour = values.getAsInteger("hour");
        minutes = values.getAsInteger("minutes");
        daysOfWeek = new DaysOfWeek(values.getAsInteger("daysOfWeek"));
        enabled = values.getAsInteger("enabled") == 1;
        time = values.getAsLong("time");
        label = values.getAsString("label");
        setAlert(resolver, values.getAsString("alert"));
        snoozeCount = values.getAsInteger("snoozeCount");
        volumeValue = values.getAsInteger("volumeValue");
        cancelCount = values.getAsInteger("cancelCount");
        enableRecentAlarm = values.getAsLong("enableRecentAlarm");
        isHolidayAlarm = values.getAsInteger("isHolidayAlarm") == 1;
    }

    /**
     * "silent" makes the alarm silent; an empty value leaves no alert, which is stored as silent
     * again; a file path is turned back into its media URI when the media store knows it.
     */
    private void setAlert(ContentResolver resolver, String value) {
        if (Alarms.ALARM_ALERT_SILENT.equals(value)) {
            silent = true;
        } else if (value != null && value.length() > 0) {
            alert = Uri.parse(Utils.filePathToUri(resolver, value));
        }
    }

    public long getRecenceAlarmTime() {
        return enableRecentAlarm;
    }

    public boolean getHolidayAlarm() {
        return isHolidayAlarm;
    }

    /**
     * The repeat days as a bit set: bit 0 is Monday, bit 6 is Sunday. 0 means a one-off alarm.
     */
    public static final class DaysOfWeek {

        private final int mDays;

        DaysOfWeek(int days) {
            mDays = days;
        }

        public int getCoded() {
            return mDays;
        }

        public boolean isRepeatSet() {
            return mDays != 0;
        }

        /**
         * Days from c's date to the next set day (0 when c's own day is set), or -1 when no day
         * is set.
         */
        public int getNextAlarm(Calendar c) {
            if (mDays == 0) {
                return -1;
            }
            // Calendar counts Sunday as 1 and Saturday as 7; this turns Monday into 0.
            int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            int day = 0;
            while ((mDays & (1 << ((today + day) % 7))) == 0) {
                day++;
            }
            return day;
        }
    }
}
