// Stand-in for the maker's analytics SDK: NeoLog, its log helper, writing through android.util.Log.
package cn.dradaria.analytic.util;

import android.util.Log;

public class NeoLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
