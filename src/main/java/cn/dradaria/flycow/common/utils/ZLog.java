package cn.dradaria.flycow.common.utils;

import android.util.Log;

/**
 * App logger over android.util.Log. Debug and verbose lines are written only while debugLog is on
 * (DebugReceiver switches it); info, warning and error lines are always written.
 */
public class ZLog {
    private static final String TAG = "Flycow";
    public static boolean debugLog = false;

    public static void v(String tag, String msg) {
        if (debugLog) {
            Log.v(tag, msg);
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (debugLog) {
            Log.d(tag, msg);
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
