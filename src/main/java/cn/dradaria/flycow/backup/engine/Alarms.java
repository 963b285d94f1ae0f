package cn.dradaria.flycow.backup.engine;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import cn.dradaria.flycow.common.utils.ZLog;

import java.util.Calendar;

/**
 * Alarm manipulation class
 *
 */
public class Alarms {

    public static final String ALARM_ALERT_SILENT = "silent";

    public static final int INVALID_ALARM_ID = -1;

    public static final String VIBRATE = "vibrate";

    public static final String SNOOZE_TIME = "snoozeTime";

    public static final String SNOOZE_MAX_COUNT = "snoozeMaxCount";

    public static final String IS_SNOOZE = "isSnooze";

    public static final String IS_POWER_OFF_ALARM = "isPowerOffAlarm";

    /**
     * Returns 0 whatever the insert does; the new row's URI is only logged.
     */
    public static long addAlarm(Context context, Alarm alarm) {
        ContentValues values = createContentValues(context, alarm,
                context.getContentResolver());

        Uri uri = context.getContentResolver().insert(
                Alarm.Columns.CONTENT_URI, values);
        ZLog.i("insert alarm to db:" + uri);
        return 0;
    }

    public static ContentValues createContentValues(Context context, Alarm alarm,
            ContentResolver cr) {
        ContentValues values = new ContentValues();
        // Repeating alarms store alarmtime 0. Only one-off alarms store an absolute trigger time.
        long time = 0;
        if (!alarm.daysOfWeek.isRepeatSet()) {
            time = calculateAlarm(context, alarm);
        }

        // A value of -1 means insert a brand new alarm record.
        if (alarm.id != INVALID_ALARM_ID) {
            values.put("_id", alarm.id);
        }

        values.put("enabled", alarm.enabled ? 1 : 0);
        values.put("hour", alarm.hour);
        values.put("minutes", alarm.minutes);
        values.put("alarmtime", time);
        values.put("daysofweek", alarm.daysOfWeek.getCoded());
        values.put("message", alarm.label);

        // Silent alarms and alarms with no alert both store "silent". Otherwise the alert URI is
        // stored as a file path.
        if (alarm.silent) {
            values.put("alert", ALARM_ALERT_SILENT);
        } else {
            if (alarm.alert == null) {
                values.put("alert", ALARM_ALERT_SILENT);
            } else {
                String alertValue = Utils.uriToFilePath(cr, alarm.alert.toString());
                values.put("alert", alertValue);
            }
        }
        values.put("snoozecount", alarm.snoozeCount);
        values.put("volumevalue", alarm.volumeValue);
        values.put("cancelcount", alarm.cancelCount);
        values.put("enablerecentalarm", alarm.getRecenceAlarmTime());
        values.put("holidayalarm", alarm.isHolidayAlarm);
        return values;
    }


    public static long calculateAlarm(Context context, Alarm alarm) {
        return calculateAlarm(context, alarm.hour, alarm.minutes,
                alarm.daysOfWeek, alarm.getHolidayAlarm()).getTimeInMillis();
    }

    /**
     * Returns the next trigger time at second 0. At 08:30, an 08:30 alarm counts as passed and
     * moves to tomorrow, while 08:31 stays today. getNextAlarm may then push it on to the next
     * selected weekday. context and isHolidayAlarm are not read here.
     */
    public static Calendar calculateAlarm(Context context, int hour, int minute,
            Alarm.DaysOfWeek daysOfWeek, boolean isHolidayAlarm) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        int nowHour = c.get(Calendar.HOUR_OF_DAY);
        int nowMinute = c.get(Calendar.MINUTE);
        // if alarmTime <= nowTime (as Calendar), we will add one day to this
        // alarmTime
        if ((hour < nowHour) || (hour == nowHour && minute <= nowMinute)) {
            c.add(Calendar.DAY_OF_YEAR, 1);
        }

        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        int addDays = daysOfWeek.getNextAlarm(c);
        if (addDays > 0) {
            // Adding days this way moves the date forward and rolls over into the next month or
            // year as needed.
            c.add(Calendar.DAY_OF_WEEK, addDays);
            ZLog.i("addDays = " + addDays);
        }

        return c;

    }

    public static void deleteAlarm(Context context, int alarmId) {

        // This id means no stored row, so there is nothing to delete.
        if (alarmId == INVALID_ALARM_ID)
            return;

        ContentResolver contentResolver = context.getContentResolver();

        Uri uri = ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI,
                alarmId);
        contentResolver.delete(uri, "", (String[]) null);
    }
}
