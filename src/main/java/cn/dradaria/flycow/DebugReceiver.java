package cn.dradaria.flycow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.dradaria.flycow.common.utils.ZLog;

public class DebugReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        ZLog.i("intent action:" + action);
        // Only this action changes logging. Without the "debug" extra the flag keeps its current
        // value instead of falling back to false.
        if ("cn.dradaria.flycow.debug".equals(action)) {
            if (intent.hasExtra("debug")) {
                boolean debug = intent.getBooleanExtra("debug", false);
                ZLog.i("set debug to " + debug);
                ZLog.debugLog = debug;
            }
        }
    }
}
