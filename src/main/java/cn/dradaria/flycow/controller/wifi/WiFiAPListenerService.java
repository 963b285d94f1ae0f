package cn.dradaria.flycow.controller.wifi;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import cn.dradaria.flycow.common.utils.ZLog;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * While running, watches the system's hotspot state broadcast and passes each state (10..14) to
 * every registered WiFiAPListener, on the main thread. The listeners are static, so they may be
 * added before the service starts; each owner removes its own.
 */
public class WiFiAPListenerService extends Service {
    /**
     * WifiManager.WIFI_AP_STATE_CHANGED_ACTION and EXTRA_WIFI_AP_STATE, hidden in the SDK.
     */
    private static final String WIFI_AP_STATE_CHANGED_ACTION = "android.net.wifi.WIFI_AP_STATE_CHANGED";
    private static final String EXTRA_WIFI_AP_STATE = "wifi_state";
    private static final int WIFI_AP_STATE_FAILED = 14;
    private static final int WIFI_AP_CLOSE_BEFORE_START = 101;

    /**
     * Copy-on-write, because a listener may remove itself from inside stateChanged.
     */
    private static final CopyOnWriteArrayList<WiFiAPListener> sListeners = new CopyOnWriteArrayList<WiFiAPListener>();

    private final BroadcastReceiver mApStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            notifyListeners(intent.getIntExtra(EXTRA_WIFI_AP_STATE, WIFI_AP_STATE_FAILED));
        }
    };

    public static void addWiFiAPListener(WiFiAPListener listener) {
        sListeners.addIfAbsent(listener);
    }

    public static void removeWiFiAPListener(WiFiAPListener listener) {
        sListeners.remove(listener);
    }

    public static void startService(Context context) {
        context.startService(new Intent(context, WiFiAPListenerService.class));
    }

    public static void stopService(Context context) {
        context.stopService(new Intent(context, WiFiAPListenerService.class));
    }

    /**
     * Tells the listeners (state 101, on the caller's thread) that the hotspot about to close is
     * an old one closed before a new start, so its closing does not end a session.
     */
    public static void closeWifiBeforeStart() {
        notifyListeners(WIFI_AP_CLOSE_BEFORE_START);
    }

    private static void notifyListeners(int state) {
        ZLog.i("WiFiAPListenerService", "ap state " + state + " to " + sListeners.size() + " listeners");
        for (WiFiAPListener listener : sListeners) {
            listener.stateChanged(state);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(mApStateReceiver, new IntentFilter(WIFI_AP_STATE_CHANGED_ACTION));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mApStateReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
