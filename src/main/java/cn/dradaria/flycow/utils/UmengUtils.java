/*
 * Forwards debug-mode and activity resume/pause events to Umeng's MobclickAgent only while both
 * static flags are true; each setter recomputes the combined switch, so calls made before both
 * flags are set do nothing.
 */
package cn.dradaria.flycow.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UmengUtils {
    private static boolean sHasChecked = false;
    private static boolean sIsSupportUmeng = false;
    /**
     * Derived rather than set directly: it stays false until both setters have passed true, so
     * setHasChecked(true) alone still leaves it false.
     */
    private static boolean sIsOpen = false;

    public static void setHasChecked(boolean hasChecked) {
        sHasChecked = hasChecked;
        initSwitchFlag();
    }

    public static boolean getHasChecked() {
        return sHasChecked;
    }

    public static void setIsSupportUmeng(boolean isSupportUmeng) {
        sIsSupportUmeng = isSupportUmeng;
        initSwitchFlag();
    }
    
    public static boolean getIsSupportUmeng() {
        return sIsSupportUmeng;
    }

    private static void initSwitchFlag() {
        sIsOpen = sHasChecked && sIsSupportUmeng;
    }

    public static void setDebugMode(boolean mode) {
        if(sIsOpen) {
            MobclickAgent.setDebugMode(mode);
        }
    }

    public static void onResume(Context context) {
        if(sIsOpen) {
            MobclickAgent.onResume(context);
        }
    }

    public static void onPause(Context context) {
        if(sIsOpen) {
            MobclickAgent.onPause(context);
        }
    }
}
