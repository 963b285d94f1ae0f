/*
 * Handles network change broadcasts by inspecting connectivity on a single background thread and
 * posting events. Each onReceive stores the latest Context and queues one task. The task reads the
 * persist.sys.cta.disable system property, the first_cta_check preference and the application
 * model, then may call isConnectToWifiOrNetwork. That method posts LocalMessage(902) or
 * LocalMessage(903) depending on the mobile data state and the DATA_CONNECTION preference.
 */
package cn.dradaria.flycow.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import cn.dradaria.flycow.common.FlycowApplication;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.model.LocalMessage;
import cn.dradaria.flycow.utils.PreferenceUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressWarnings("deprecation")
public class ConnectionChangeReceiver extends BroadcastReceiver {
    public static final String AUTO_UPDATE = "auto_update";
    private static final String TAG = "ConnectionChangeReceiver";
    private static final String SYS_CTA_DISABLE = "persist.sys.cta.disable";

    private Context mContext = null;
    /**
     * A single thread, so tasks from quick successive broadcasts run one at a time, in arrival
     * order.
     */
    private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    @Override
    public void onReceive(Context context, Intent intent) {
        ZLog.d(TAG, "onReceive network state!");
        // Kept in a field that the task reads, so a task that runs late uses the Context of the
        // newest broadcast.
        mContext = context;
        if(mExecutorService!=null && !mExecutorService.isShutdown()) {
            mExecutorService.execute(mHandleConnectionChangeTask);
        }
    }

    private Runnable mHandleConnectionChangeTask = new Runnable(){
        public void run() {
            if(mContext == null) return;
            final int disable = getIsCtaDisable();
            final boolean first = PreferenceUtils.getPrefBoolean(mContext,
                    "first_cta_check", true);
            FlycowApplication app = null;

            // The instanceof check already guards the cast; when the application is of another
            // type, app stays null and the network check is skipped.
            if (mContext.getApplicationContext() instanceof FlycowApplication) {
                try {
                    app = (FlycowApplication) mContext.getApplicationContext();
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    ZLog.e("ClassCastException e = " + Log.getStackTraceString(e));
                }
            }

            // Only check the network once the CTA check no longer applies
            if ((app != null) && (disable != 0 || !app.getModel().isSupportCta || !first)) {
                isConnectToWifiOrNetwork(mContext);
            }
        }

        // SystemProperties is not in the public SDK, so getInt is looked up by reflection; any
        // failure leaves the default 0.
        private int getIsCtaDisable(){
            int disable = 0;
            try {
                Class<?> SystemPropertiesProxyClass = Class
                        .forName("android.os.SystemProperties");
                Method get = SystemPropertiesProxyClass.getMethod("getInt",
                        String.class, int.class);
                disable = (Integer) (get.invoke(null, SYS_CTA_DISABLE, 0));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return disable;
        }
    };

    /**
     * A connected Wi-Fi returns true first. Otherwise a connected mobile network returns true and
     * a disconnected one returns false, posting LocalMessage(902) or LocalMessage(903) only while
     * the DATA_CONNECTION preference is false or absent. A missing ConnectivityManager or
     * NetworkInfo gives null states and ends in false.
     */
    private boolean isConnectToWifiOrNetwork(Context context) {
        boolean result = false;
        NetworkInfo.State mobState;
        NetworkInfo.State wifiState;
        ConnectivityManager conMrg = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == conMrg) {
            ZLog.e(TAG, "conMrg = " + conMrg);
            return result;
        } else {
            NetworkInfo mobInfo = conMrg.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = conMrg.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            mobState = mobInfo != null ? mobInfo.getState() : null;
            wifiState = wifiInfo != null ? wifiInfo.getState() : null;
            ZLog.d(TAG, "wifi = " + wifiState);
            ZLog.d(TAG, "mobNet = " + mobState);
            ZLog.d(TAG, "State.CONNECTED = " + NetworkInfo.State.CONNECTED);
            if (wifiState == NetworkInfo.State.CONNECTED) {
                ZLog.i(TAG, "onReceive network wifi!" + PreferenceUtils.getPrefBoolean(context,AUTO_UPDATE,false));
                result = true;
            } else if (mobState == NetworkInfo.State.CONNECTED) {
                ZLog.i(TAG, "onReceive network mobNet!");
                ZLog.i("data connection CONNECTED="+!PreferenceUtils.getPrefBoolean(context,"DATA_CONNECTION",false));
                if(!PreferenceUtils.getPrefBoolean(context,"DATA_CONNECTION",false)){
                    EventBus.getDefault().post(
                            new LocalMessage(902));
                }
                result = true;
            } else if (mobState == NetworkInfo.State.DISCONNECTED) {
                ZLog.i("data connection DISCONNECTED="+!PreferenceUtils.getPrefBoolean(context, "DATA_CONNECTION", false));
                if(!PreferenceUtils.getPrefBoolean(context,"DATA_CONNECTION",false)){
                    EventBus.getDefault().post(
                            new LocalMessage(903));
                }
                ZLog.i(TAG, "onReceive network mobNet!");
            } else {
                ZLog.i(TAG, "onReceive network error!");
            }
        }
        return result;
    }
}
