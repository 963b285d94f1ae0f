/*
 * Brings up and tears down the device's Wi‑Fi hotspot through one process-wide instance that wraps
 * a WifiHotAdmin and the system WifiManager. startApWifiHot first switches station Wi‑Fi off and
 * waits for both Wi‑Fi and any running hotspot to be off. It then builds an SSID and starts the
 * hotspot by one of three routes, chosen by API level and device brand, and finally polls until
 * the hotspot reports enabled. closeApWifiHot and the wait helpers use the same poll-and-sleep
 * pattern bounded by TRYTIMES, so these calls can block the calling thread for several seconds.
 */
package cn.dradaria.flycow.controller.wifi;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;

import cn.dradaria.flycow.utils.DeviceManagerUtils;
import cn.dradaria.flycow.common.utils.WifiCommonStateUtils;
import cn.dradaria.flycow.common.utils.ZLog;

public class WifiHotManager {
    /**
     * Created once by getInstance and then kept for the life of the process.
     */
    private static WifiHotManager instance = null;
    private WifiHotAdmin mWifiHotAdmin;
    private WifiManager mWifiManager;
    public static String sWifiApName = null;
    private Context mContext = null;
    /**
     * Private, so instances come only from getInstance; the WifiManager is taken from the
     * application context.
     */
    private WifiHotManager(Context context) {
        mWifiHotAdmin =WifiHotAdmin.newInstance(context);
        mWifiManager=(WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mContext = context;
    }
    /**
     * Double-checked locking means only the first caller's Context is stored; later calls return
     * the same instance and ignore their argument.
     */
    public static WifiHotManager getInstance(Context context) {
        if (instance == null) {
            synchronized (WifiHotManager.class) {
                if (instance == null) {
                    instance = new WifiHotManager(context);
                }
            }
        }
        return instance;
    }
    /**
     * Upper bound on polls in every wait loop; with sleeps of 1000 or 500 ms this caps each wait
     * at about 10 or 5 seconds.
     */
    private static final int TRYTIMES = 10;

    /**
     * result selects the SSID suffix: "flycow" gives "_F" and "share" gives "_S", while anything
     * else, null included, starts nothing and leaves sWifiApName null. isNeed5GBandWifiAp is
     * honoured only on the "flycow" route; "share" always passes false.
     */
    public void startApWifiHot(String result,boolean isNeed5GBandWifiAp) {

        String name = null;
        if (null == mWifiHotAdmin) {
            return;
        }

        if (null != mContext) {
            WiFiAPListenerService.startService(mContext);  // make sure the AP listener service is running.
        }

        // Station Wi‑Fi goes off first because the loop below, and the API 26 route, both wait for
        // Wi‑Fi to be disabled.
        if (null != mWifiManager) {
            WifiCommonStateUtils.setWifiEnabled(mContext,false);
        }

        {
            int tryTimes = 0;
            // Runs at most 10 passes, one second apart. Each pass closes a running hotspot and
            // disables Wi‑Fi again, and the loop breaks early once both are off. If they never
            // reach that state, the method still goes on to the start step.
            while(tryTimes++ < TRYTIMES) {
                if( mWifiHotAdmin.isWifiApClosed(mWifiManager) && isWifiDisabled() ) {
                    ZLog.i("startApWifiHot ap is closed first result = " + result);
                    break;
                }
                ZLog.i("startApWifiHot---try and the WIFIAP state is : " + mWifiHotAdmin.getWifiApState(mWifiManager) + " result = " + result);
                if (mWifiHotAdmin.isWifiApEnabled(mWifiManager)) {
                    closeApWifiHot();
                    ZLog.i("close before start");
                    WiFiAPListenerService.closeWifiBeforeStart(); // If the ap is opened, close it before start a new ap.
                }
                if (isWifiEnable()) {
                    WifiCommonStateUtils.setWifiEnabled(mContext,false);
                }
                safeSleep(1000);
            }

        ZLog.i("startApWifiHot---begin and the WIFIAP state is : " +mWifiHotAdmin.getWifiApState(mWifiManager) + " result = " + result);
        // Set only on routes that actually request a hotspot, so the final wait is skipped on the
        // other-brand API 25 route and when result matched nothing.
        boolean isTryToStartApFlag = false 	;

        if (result != null&& result.equals("flycow")) {
            // On API 26 and up the hotspot is created directly, but only if the loop above really
            // reached the closed and disabled state, since that loop can give up after 10 tries.
            if (DeviceManagerUtils.getSdkVersion() >= Build.VERSION_CODES.O) {
                if (mWifiHotAdmin.isWifiApClosed(mWifiManager) && isWifiDisabled()) {
                    String mSSID = DeviceManagerUtils.getMobileModel() + "_nubia" + DeviceManagerUtils.id(mContext) + "_F";
                    name = mSSID;
                    mWifiHotAdmin.createWifiAp(mSSID,isNeed5GBandWifiAp);
                    isTryToStartApFlag = true;
                } else {
                    ZLog.e("try to startApWifiHot but device Ap or Wifi is not closed!");
                }
            }else if (DeviceManagerUtils.getSdkVersion() > Build.VERSION_CODES.N) {
                mWifiHotAdmin.saveWiApConfig(); //save the configuration of wifiap
                if (DeviceManagerUtils.getDeviceBrand().contains("nubia")) {
                    Intent intent = new Intent("cn.dradaria.flycow.wifiap.start");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach receivers in apps
                    // that are in the stopped state.
                    intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    String mSSID = DeviceManagerUtils.getMobileModel() + "_nubia" + DeviceManagerUtils.id(mContext) + "_F";
                    name = mSSID;
                    Bundle bundle = new Bundle();
                    bundle.putString("name", mSSID);
                    bundle.putString("password", "nubia123456789");
                    bundle.putString("security", "WPA_PSK");
                    bundle.putBoolean("is5g", isNeed5GBandWifiAp);
                    intent.putExtras(bundle);
                    mContext.sendBroadcast(intent);
                    isTryToStartApFlag = true;
                    ZLog.i("apdev", "flycow send broadcast cn.dradaria.flycow.wifiap.start");
                } else {
                    String mSSID = DeviceManagerUtils.getMobileModel() + "_nubia" + DeviceManagerUtils.id(mContext) + "_F";
                    name = mSSID;
                    mWifiHotAdmin.setDeviceWifiApConfiguration(mSSID);
                    ZLog.i("apdev", "flycow not support no-nubia device wifiap.start");
                }
            } else {
                mWifiHotAdmin.saveWiApConfig(); //save the configuration of wifiap
                String mSSID = DeviceManagerUtils.getMobileModel() + "_nubia" + DeviceManagerUtils.id(mContext) + "_F";
                name = mSSID;
                mWifiHotAdmin.createWifiAp(mSSID,isNeed5GBandWifiAp);
                isTryToStartApFlag = true;
            }
        }

        // Follows the same three routes as above with the "_S" suffix, except that the broadcast
        // here carries no "is5g" extra.
        if (result != null&& result.equals("share")) {
            boolean is5GBandWifiAp = false;
            if (DeviceManagerUtils.getSdkVersion() >= Build.VERSION_CODES.O) {
                String mSSID = DeviceManagerUtils.getMobileModel() + "_nubia" + DeviceManagerUtils.id(mContext) + "_S";
                name = mSSID;
                mWifiHotAdmin.createWifiAp(mSSID,is5GBandWifiAp);
                isTryToStartApFlag = true;
            }else if (DeviceManagerUtils.getSdkVersion() > Build.VERSION_CODES.N) {
                mWifiHotAdmin.saveWiApConfig(); //save the configuration of wifiap
                if (DeviceManagerUtils.getDeviceBrand().contains("nubia")) {
                    Intent intent = new Intent("cn.dradaria.flycow.wifiap.start");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    String mSSID = DeviceManagerUtils.getMobileModel() + "_nubia" + DeviceManagerUtils.id(mContext) + "_S";
                    name = mSSID;
                    Bundle bundle = new Bundle();
                    bundle.putString("name", mSSID);
                    bundle.putString("password", "nubia123456789");
                    bundle.putString("security", "WPA_PSK");
                    intent.putExtras(bundle);
                    mContext.sendBroadcast(intent);
                    isTryToStartApFlag = true;
                    ZLog.i("apdev", "share send broadcast cn.dradaria.flycow.wifiap.start");
                } else {
                    String mSSID = DeviceManagerUtils.getMobileModel() + "_nubia" + DeviceManagerUtils.id(mContext) + "_S";
                    name = mSSID;
                    mWifiHotAdmin.setDeviceWifiApConfiguration(mSSID);
                    ZLog.i("apdev", "share not support no-nubia device wifiap.start");
                }
            } else {
                mWifiHotAdmin.saveWiApConfig(); //save the configuration of wifiap
                String mSSID = DeviceManagerUtils.getMobileModel() + "_nubia" + DeviceManagerUtils.id(mContext) + "_S";
                name = mSSID;
                mWifiHotAdmin.createWifiAp(mSSID,is5GBandWifiAp);
                isTryToStartApFlag = true;
            }
        }

            // Published even when null, which replaces any name left from an earlier start.
            sWifiApName = name;
            if(isTryToStartApFlag == true) {
                waitForDeviceApOpened(result);
            }
        }
    }

    /**
     * Polls up to 10 times, 500 ms apart (about 5 s), and returns as soon as the hotspot is
     * enabled; on timeout it returns with no signal either way.
     */
    private void waitForDeviceApOpened(String result) {
        int tryTimes = 0;
        while(tryTimes++ < TRYTIMES) {
            if( mWifiHotAdmin.isWifiApEnabled(mWifiManager)) {
                ZLog.i(">>>>>>>>startApWifiHot ap is opened result = " + result);
                return;
            }
            safeSleep(500);
        }
    }

    /**
     * Mirror of waitForDeviceApOpened for the closed state, with the same 5-second bound.
     */
    private void waitForDeviceApClosed() {
        int tryTimes = 0;
        while(tryTimes++ < TRYTIMES) {
            if( mWifiHotAdmin.isWifiApClosed(mWifiManager)) {
                ZLog.i(">>>>>>>>closeApWifiHot and AP is closed!");
                return;
            }
            safeSleep(500);
        }
    }

    /**
     * An enabled hotspot is closed and then awaited until it is down. One that is still enabling
     * gets up to 10 s to become enabled before it is closed. In any other state, such as already
     * closed, nothing happens.
     */
    public void closeApWifiHot() {
        if (null == mWifiHotAdmin) {
            return;
        }
        ZLog.i( "WifiHotManager closeApWifiHot and getWifiApState = " + mWifiHotAdmin.getWifiApState(mWifiManager));
        if (mWifiHotAdmin.isWifiApEnabled(mWifiManager)) {
            mWifiHotAdmin.closeWifiHotConfiguration(mWifiManager,true);
            waitForDeviceApClosed();
            return;
        }

        if( mWifiHotAdmin.isWifiApEnabling(mWifiManager)) {
            int tryTimes = 0;
            while(tryTimes++ < TRYTIMES) {
                if (mWifiHotAdmin.isWifiApEnabled(mWifiManager)) {
                    mWifiHotAdmin.closeWifiHotConfiguration(mWifiManager,true);
                    waitForDeviceApClosed();
                    break;
                }
                safeSleep(1000);
            }

            // The post-increment leaves tryTimes at 11 only when all 10 polls fail, while a break
            // leaves it at 10 or less, so only the timeout case is logged.
            if( tryTimes > TRYTIMES) {
                ZLog.e("Try to closeApWifiHot but Ap is alawys not Enable!");
            }
        }
    }

    /**
     * Swallows interruption so the polling loops carry on; Thread.sleep clears the interrupt flag
     * when it throws, so the interrupt is lost.
     */
    private void safeSleep(long longTime) {
        try {
            Thread.sleep(longTime);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the WifiManager passed in rather than the field of the same name, and returns false
     * when there is no admin.
     */
    public boolean wifiApState(WifiManager mWifiManager) {
        return mWifiHotAdmin != null ? mWifiHotAdmin.wifiApState(mWifiManager) : false;
    }

    /**
     * True only for the fully disabled state; WIFI_STATE_DISABLING counts as not disabled.
     */
    public boolean isWifiDisabled() {
        return mWifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED;
    }

    public boolean isWifDisabling() {
        return mWifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLING;
    }

    private boolean isWifiEnable() {
        return mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED;
    }

    public void initWifiState() {
        if(null != mWifiHotAdmin) {
            mWifiHotAdmin.initWifiState(mWifiManager);
        }
    }

    public void restorationApWifiHot() {
        ZLog.d("wifi RestorationApWifiHot");
        if (null != mWifiHotAdmin) {
            ZLog.i("wifi RestorationApWifiHot mWifiHotAdmin");
            mWifiHotAdmin.restorationWifiHotConfiguration(mWifiManager);
        }
    }


}
