// Stand-in for LitePal (org.litepal), not served by Maven Central: SharedUtil, the database version last set up, kept in the "litepal_prefs" preferences.
package org.litepal.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import org.litepal.LitePalApplication;

public class SharedUtil {

    /**
     * 0 when no version was stored yet.
     */
    public static int getLastVersion(String extraKeyName) {
        return prefs().getInt(key(extraKeyName), 0);
    }

    public static void updateVersion(String extraKeyName, int newVersion) {
        prefs().edit().putInt(key(extraKeyName), newVersion).apply();
    }

    private static SharedPreferences prefs() {
        return LitePalApplication.getContext().getSharedPreferences("litepal_prefs", 0);
    }

    private static String key(String extraKeyName) {
        return TextUtils.isEmpty(extraKeyName) ? "litepal_version" : "litepal_version_" + extraKeyName;
    }
}
