package cn.dradaria.flycow.utils;

import android.content.Context;

import cn.dradaria.flycow.R;

import java.text.DecimalFormat;
import java.util.Arrays;

/**
 * Text helpers for sizes, durations and progress counters.
 */
public class StringUtils {
    private static final String[] SIZE_UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * Size with up to two decimals and its unit, e.g. 1536 gives "1.5KB".
     */
    public static String formatSize(long size) {
        return formatSizeNumber(size) + formatSizeUnit(size);
    }

    /**
     * Size with exactly one decimal and its unit, e.g. 1536 gives "1.5KB" and 1024 gives "1.0KB".
     */
    public static String formatSize2(long size) {
        return new DecimalFormat("0.0").format(scaledSize(size)) + formatSizeUnit(size);
    }

    public static String formatSizeNumber(long size) {
        return new DecimalFormat("#.##").format(scaledSize(size));
    }

    public static String formatSizeUnit(long size) {
        return SIZE_UNITS[unitIndex(size)];
    }

    private static int unitIndex(long size) {
        int index = 0;
        double value = size;
        while (value >= 1024 && index < SIZE_UNITS.length - 1) {
            value /= 1024;
            index++;
        }
        return index;
    }

    private static double scaledSize(long size) {
        return size / Math.pow(1024, unitIndex(size));
    }

    /**
     * Duration of secs seconds in hours, minutes and seconds. With noSeconds the seconds are
     * dropped, and anything under a minute reads as "less than one minute".
     */
    public static String formatTime(Context context, long secs, boolean noSeconds) {
        long hours = secs / 3600;
        long minutes = secs % 3600 / 60;
        long seconds = secs % 60;
        StringBuilder sb = new StringBuilder();
        if (hours > 0) {
            sb.append(context.getString(R.string.x_hours, hours));
        }
        if (minutes > 0) {
            sb.append(context.getString(R.string.x_mintus, minutes));
        }
        if (noSeconds) {
            if (sb.length() == 0) {
                sb.append(context.getString(R.string.less_one_mintes));
            }
        } else if (seconds > 0 || sb.length() == 0) {
            sb.append(context.getString(R.string.x_seconds, seconds));
        }
        return sb.toString();
    }

    public static String formatTime2(Context context, long secs, boolean noSeconds) {
        return formatTime(context, secs, noSeconds);
    }

    public static String genRestoreProgressString(Context context, int done, int total) {
        return done + "/" + total;
    }

    public static String genSendProgressString(Context context, int done, int total) {
        return done + "/" + total;
    }

    /**
     * Whitespace-only strings count as invalid.
     */
    public static boolean isValid(String value) {
        return value != null && value.trim().length() > 0;
    }

    public static boolean stringContainsOf(String value, String[] array) {
        return Arrays.asList(array).contains(value);
    }
}
