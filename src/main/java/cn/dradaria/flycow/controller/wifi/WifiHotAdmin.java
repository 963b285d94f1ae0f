/*
 * Controls the device's Wi-Fi hotspot. It reads the hotspot state, starts a hotspot with a given
 * SSID on 2.4 GHz or 5 GHz, and later puts back the earlier hotspot configuration and on/off
 * state. On API level 26 and above, operations go through the INBWifiAp binder held by
 * WifiApBindControl: check that the service exists, bind if no binder is cached, wait, then
 * re-read the binder. Below 26 the code calls hidden WifiManager methods by reflection. The prior
 * configuration is captured before a hotspot is started and applied again by
 * restorationWifiHotConfiguration, with the saved values kept in static fields here and in
 * WifiCommonStateUtils.
 */
package cn.dradaria.flycow.controller.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import cn.dradaria.flycow.utils.DeviceManagerUtils;
import cn.dradaria.flycow.common.utils.WifiCommonStateUtils;
import cn.dradaria.flycow.common.utils.ZLog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * 热点管理类
 */
public class WifiHotAdmin {
    /**
     * Single shared instance. The Context passed on the first newInstance call is the one kept;
     * contexts passed later are ignored.
     */
    private static WifiHotAdmin instance = null;
    /**
     * 手机中Wi-Fi 热点默认的配置信息
     */
    private static WifiConfiguration wifiApCfg = null;
    private Context mContext = null;
    private WifiManager mWifiManager = null;

    /**
     * Only assigned on API 26 and above; below that it stays null and the pre-26 branches never
     * touch it.
     */
    private WifiApBindControl mWifiApBindControl;
    /**
     * Cached binder, refreshed from mWifiApBindControl before each remote call, because the
     * binding may not exist yet or may have been rebuilt.
     */
    private INBWifiAp mNBWifiApService;

    private WifiHotAdmin(Context context) {
        mContext = context;
        mWifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The binding control is created and initialised only when the remote hotspot service
        // exists; otherwise the field holds the control without init having been called.
        if (DeviceManagerUtils.getSdkVersion() >= 26) {
            mWifiApBindControl = WifiApBindControl.getInstance(context);
            if (mWifiApBindControl.isWifiApServiceExist()) {
                mWifiApBindControl.init();
            }
        }
    }

    public void setWifiApCfg(WifiConfiguration wifiCfg) {
        // A null SSID is not stored, and neither is an SSID that contains the fixed marker
        // followed by this device's id. This stops a configuration carrying that marker from
        // replacing the saved original.
        if (wifiCfg.SSID != null && !wifiCfg.SSID.contains("nubia" + DeviceManagerUtils.id(mContext))) {
            WifiHotAdmin.wifiApCfg = wifiCfg;
        }
    }

    public WifiConfiguration getWifiApCfg() {
        return WifiHotAdmin.wifiApCfg;
    }

    /**
     * Lazy creation with no locking, so the first call decides the context used by every later
     * call.
     */
    public static WifiHotAdmin newInstance(Context context) {
        if (instance == null) {
            instance = new WifiHotAdmin(context);
        }
        return instance;
    }

    /**
     * Copies the current hotspot SSID and passphrase into WifiCommonStateUtils as the "before"
     * values. createWifiAp calls this only while no before-SSID is stored, so the first capture is
     * kept until the pre-26 restore clears it.
     */
    public void saveApConfig() {
        ZLog.d("startWifiAp");
        // 调用热点管理器的getWifiApConfiguration方法获得热点的配置信息。
        try {
            Method method = mWifiManager.getClass().getMethod("getWifiApConfiguration");
            method.setAccessible(true);
            WifiConfiguration config = (WifiConfiguration) method.invoke(mWifiManager);
            WifiCommonStateUtils.setBeforePassword(config.preSharedKey);
            WifiCommonStateUtils.setBeforeSsid(config.SSID);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the raw hotspot state. 0 is returned when the service is missing, no binder is
     * available, the remote call fails, or reflection fails, so 0 makes every isWifiAp* check
     * below false. Below API 26 the parameter is used rather than the field.
     */
    public int getWifiApState(WifiManager mWifiManager) {
        int state = 0;
        if (DeviceManagerUtils.getSdkVersion() >= 26) {
            if (mWifiApBindControl != null && !mWifiApBindControl.isWifiApServiceExist()) {
                ZLog.e("isWifiApServiceExist false ,so return 0.");
                return state;
            }
            mNBWifiApService = mWifiApBindControl.getNBWifiApService();
            if (mNBWifiApService == null) {
                // Binding is requested only when no binder is cached. waitService runs in both
                // cases, and the binder is read again after it returns.
                mWifiApBindControl.bindService();
            }
            mWifiApBindControl.waitService();
            mNBWifiApService = mWifiApBindControl.getNBWifiApService();
            if (mNBWifiApService != null) {
                try {
                    state = mNBWifiApService.getWifiApState();
                    ZLog.i("binder call getWifiApState ->" + state);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    ZLog.e("cy getWifiApState RemoteException");
                } catch (Exception e) {
                    ZLog.e("cy getWifiApState exception");
                    e.printStackTrace();
                }
            }

        } else {
            try {
                Method method2 = mWifiManager.getClass().getMethod("getWifiApState");
                method2.setAccessible(true);
                // Casting to int unboxes the Integer that invoke returns; any failure lands in the
                // catch blocks and leaves state at 0.
                state = (int) method2.invoke(mWifiManager);

            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return state;
    }

    /**
     * These four checks fix the meaning of the state values as 10 closing, 11 closed, 12 enabling
     * and 13 enabled. Each check makes its own state query, so two calls in a row can see
     * different states.
     */
    public boolean isWifiApClosed(WifiManager mWifiManager) {
        return getWifiApState(mWifiManager) == 11;
    }

    public boolean isWifiApCloseing(WifiManager mWifiManager) {
        return getWifiApState(mWifiManager) == 10;
    }

    public boolean isWifiApEnabled(WifiManager mWifiManager) {
        return getWifiApState(mWifiManager) == 13;
    }

    public boolean isWifiApEnabling(WifiManager mWifiManager) {
        return getWifiApState(mWifiManager) == 12;
    }

    /**
     * Same result as isWifiApEnabled; it is true only for state 13.
     */
    public boolean wifiApState(WifiManager mWifiManager) {
        return isWifiApEnabled(mWifiManager);
    }

    /**
     * Unlike saveApConfig, this stores the whole configuration object in the static wifiApCfg
     * through the setWifiApCfg filter, and that field is what the pre-26 restore applies.
     */
    public void saveWiApConfig() {
        try {
            // 调用WifiManager的getWifiApConfiguration方法获取WifiConfiguration对象
            Method method2 = mWifiManager.getClass().getMethod("getWifiApConfiguration");
            method2.setAccessible(true);
            WifiConfiguration apconfig = (WifiConfiguration) method2.invoke(mWifiManager);
            ZLog.i("saveap", "old config ssid:" + apconfig.SSID);
            this.setWifiApCfg(apconfig);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建热点
     *
     * @param wifiName
     */
    public void createWifiAp(String wifiName, boolean isNeed5GBandWifiAp) {
        // API 26 and above: the remote service opens the hotspot with the fixed passphrase,
        // choosing the 5 GHz or the normal call by the flag. Nothing is done when the service is
        // absent or no binder arrives.
        if (DeviceManagerUtils.getSdkVersion() >= 26) {
            if (mWifiApBindControl != null && !mWifiApBindControl.isWifiApServiceExist()) {
                return;
            }
            mNBWifiApService = mWifiApBindControl.getNBWifiApService();
            if (mNBWifiApService == null) {
                mWifiApBindControl.bindService();
            }
            mWifiApBindControl.waitService();
            mNBWifiApService = mWifiApBindControl.getNBWifiApService();

            if (mNBWifiApService != null) {
                try {
                    ZLog.i("cy createWifiAp wifiName:" + wifiName);
                    if (isNeed5GBandWifiAp) {
                        mNBWifiApService.open5GWifiAp(wifiName, "nubia123456789");
                    } else {
                        mNBWifiApService.openWifiAp(wifiName, "nubia123456789");
                    }
                } catch (RemoteException e) {
                    ZLog.e("cy createWifiAp exception wifiName:" + wifiName);
                }
            }
        } else {

            try {
                // 调用WifiManager的setWifiApEnabled方法打开热点
                Method method = mWifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class,
                        boolean.class);
                // The configuration is built before the original is saved. The original is
                // captured before setWifiApEnabled receives the new configuration, so the values
                // read are the ones in place beforehand.
                WifiConfiguration wifiConfig = createPassHotWifiConfig(wifiName, "nubia123456789", isNeed5GBandWifiAp);
                if (TextUtils.isEmpty(WifiCommonStateUtils.getBeforeSsid())) {
                    saveApConfig();
                }
                // The new configuration is passed together with true, which turns the hotspot on.
                method.invoke(mWifiManager, wifiConfig, true);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                ZLog.e("createWifiAp IllegalArgumentException e");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                ZLog.e("createWifiAp IllegalAccessException e");
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                ZLog.e("createWifiAp InvocationTargetException e");
            } catch (SecurityException e) {
                e.printStackTrace();
                ZLog.e("createWifiAp SecurityException e");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                ZLog.e("createWifiAp NoSuchMethodException e");
            }
        }
    }

    /**
     * Stores a 2.4 GHz configuration with the fixed passphrase through the hidden
     * setWifiApConfiguration, without turning the hotspot on or off.
     */
    public void setDeviceWifiApConfiguration(String wifiApName) {
        try {
            // 调用WifiManager的setWifiApConfiguration方法设置热点配置
            Method method = mWifiManager.getClass().getMethod("setWifiApConfiguration", WifiConfiguration.class);
            method.setAccessible(true);
            WifiConfiguration wifiConfig = createPassHotWifiConfig(wifiApName, "nubia123456789", false);
            method.invoke(mWifiManager, wifiConfig);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            ZLog.e("setDeviceWifiApConfiguration IllegalArgumentException e");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            ZLog.e("setDeviceWifiApConfiguration IllegalAccessException e");
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            ZLog.e("setDeviceWifiApConfiguration InvocationTargetException e");
        } catch (SecurityException e) {
            e.printStackTrace();
            ZLog.e("setDeviceWifiApConfiguration SecurityException e");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            ZLog.e("setDeviceWifiApConfiguration NoSuchMethodException e");
        }
    }

    /**
     * Records the station Wi-Fi state and network id so they can be restored later. On API 26 and
     * above it also records whether the hotspot is on and asks the service to save its current
     * configuration. The flag it sets with setDeviceApIsOpen is what
     * restorationWifiHotConfiguration later reads to decide between reopening and closing.
     */
    public void initWifiState(WifiManager wm) {
        ZLog.d("initWifiState ");
        if (wm.isWifiEnabled()) {// wifi已打开
            WifiCommonStateUtils.setWifiIsOpen(true);
            WifiInfo wifiInfo = wm.getConnectionInfo();
            // getNetworkId is stored while Wi-Fi is on; when Wi-Fi is off the stored id is left
            // unchanged.
            WifiCommonStateUtils.setWifiConnRestorationName(wifiInfo.getNetworkId());
            ZLog.i("initWifiState: " + "-----end---" + "WIFI_IS_OPEN" + ",wifiinfo:" + wifiInfo.getNetworkId());
        } else
        // wifi未打开
        {
            WifiCommonStateUtils.setWifiIsOpen(false);
            ZLog.i("initWifiState: " + "-----end---" + "WIFI_IS_CLOSED");
        }
        if (DeviceManagerUtils.getSdkVersion() >= 26) {
            // The binding control is fetched again here, and the method returns early when the
            // service is missing. In that case the hotspot flag is not updated and nothing is
            // saved.
            mWifiApBindControl = WifiApBindControl.getInstance(mContext);
            if (mWifiApBindControl.isWifiApServiceExist()) {
                mWifiApBindControl.init();
            } else {
                return;
            }
            mNBWifiApService = mWifiApBindControl.getNBWifiApService();
            if (mNBWifiApService == null) {
                mWifiApBindControl.bindService();
            }
            mWifiApBindControl.waitService();
            mNBWifiApService = mWifiApBindControl.getNBWifiApService();
            // The field is used here, not the wm parameter; on API 26 and above the WifiManager
            // argument does not affect getWifiApState anyway.
            boolean isDeviceApEnable = isWifiApEnabled(mWifiManager);
            ZLog.i("initWifiState: isWifiApEnabled = " + isDeviceApEnable);
            WifiCommonStateUtils.setDeviceApIsOpen(isDeviceApEnable);
            if (mNBWifiApService != null) {
                try {
                    ZLog.i(">>>>>>>initApState saveWifiApConfiguration!");
                    // This remote save is the counterpart of restoreWifiApConfiguration in
                    // restorationWifiHotConfiguration.
                    mNBWifiApService.saveWifiApConfiguration();
                } catch (RemoteException e) {
                    ZLog.e("cy saveWifiApConfiguration exception ");
                }

            }

        }
    }

    /**
     * Always returns false, on every path. On API 26 and above it restores the saved configuration
     * remotely, then resets the hotspot state if needed, then releases the binding. Below 26 it
     * applies the static wifiApCfg by reflection.
     */
    public boolean restorationWifiHotConfiguration(WifiManager wifiManager) {
        ZLog.i("start restorationWifiHotConfiguration!");
        if (DeviceManagerUtils.getSdkVersion() >= 26) {
            if (mWifiApBindControl != null && !mWifiApBindControl.isWifiApServiceExist()) {
                return false;
            }
            mNBWifiApService = mWifiApBindControl.getNBWifiApService();
            if (mNBWifiApService == null) {
                mWifiApBindControl.bindService();
            }
            mWifiApBindControl.waitService();
            mNBWifiApService = mWifiApBindControl.getNBWifiApService();
            if (mNBWifiApService != null) {
                try {
                    ZLog.i(">>>>>>>do restorationWifiHotConfiguration!");
                    mNBWifiApService.restoreWifiApConfiguration();
                } catch (RemoteException e) {
                    ZLog.e("restorationWifiHotConfiguration exception!");
                    e.printStackTrace();
                }
            }
            // When a reset is flagged, the hotspot's on/off state recorded by initWifiState is
            // re-applied. If it was on, passing false makes closeWifiHotConfiguration call
            // startWifiAp; if it was off, passing true closes it.
            if (WifiCommonStateUtils.getNeedReset()) {
                if (WifiCommonStateUtils.getDeviceApIsOpen()) {
                    closeWifiHotConfiguration(wifiManager, false);
                } else {
                    ZLog.i(">>>>>>>restorationWifiHotConfiguration and closeWifiHotConfiguration!");
                    closeWifiHotConfiguration(wifiManager, true);
                }
            }
            // Runs even when no binder was obtained, so later calls start from a fresh bind.
            mWifiApBindControl.destory();
        } else {
            if (wifiManager != null) {
                try {
                    // When station Wi-Fi is currently off, setWifiEnabled is called with false
                    // through WifiCommonStateUtils.
                    if (!wifiManager.isWifiEnabled()) {
                        WifiCommonStateUtils.setWifiEnabled(mContext, false);
                    }
                    WifiConfiguration apconfig = getWifiApCfg();
                    if (apconfig != null) {
                        ZLog.i("restoreap", "ssid:" + apconfig.SSID + ",status:" + apconfig.status);
                    }

                    // The invoke uses the field mWifiManager, while isWifiEnabled above uses the
                    // parameter.
                    Method method1 = mWifiManager.getClass().getMethod("setWifiApConfiguration", WifiConfiguration.class);
                    method1.setAccessible(true);
                    // 设置wifi AP的配置
                    if (apconfig != null) {
                        method1.invoke(mWifiManager, apconfig);
                    }
                    // The before-values are cleared even when there was no configuration to apply.
                    // This lets the next createWifiAp capture the original again.
                    WifiCommonStateUtils.setBeforeSsid("");
                    WifiCommonStateUtils.setBeforePassword("");

                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * 关闭wifi ap
     */
    public boolean closeWifiHotConfiguration(WifiManager wifiManager, boolean close) {
        // On API 26 and above ret is never assigned, so the result is false. There, close=true
        // calls closeWifiAp and close=false calls startWifiAp.
        boolean ret = false;
        if (DeviceManagerUtils.getSdkVersion() >= 26) {
            if (mWifiApBindControl != null && !mWifiApBindControl.isWifiApServiceExist()) {
                return ret;
            }
            mNBWifiApService = mWifiApBindControl.getNBWifiApService();
            if (mNBWifiApService == null) {
                mWifiApBindControl.bindService();
            }
            mWifiApBindControl.waitService();
            mNBWifiApService = mWifiApBindControl.getNBWifiApService();
            if (mNBWifiApService != null) {
                try {
                    ZLog.i(">>>>>>closeWifiHotConfiguration:close:" + close + ":isWifiEnabled:" + wifiManager.isWifiEnabled());
                    if (close) {
                        mNBWifiApService.closeWifiAp();
                    } else {
                        mNBWifiApService.startWifiAp();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    ZLog.e(">>>>>>closeWifiHotConfiguration exception e = " + Log.getStackTraceString(e));
                }
            }
        } else {
            try {
                // 调用WifiManager的getWifiApConfiguration方法获取WifiConfiguration对象
                Method method2 = wifiManager.getClass().getMethod("getWifiApConfiguration");
                method2.setAccessible(true);
                WifiConfiguration wifiConfig = (WifiConfiguration) method2.invoke(wifiManager);
                // 然后调用WifiManager的setWifiApEnabled方法设置wifi
                // AP的状态。
                Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class,
                        boolean.class);
                // The hotspot is re-applied with its current configuration and enabled set to
                // !close; for example, close=true passes false. ret is the boolean that
                // setWifiApEnabled returns.
                ret = (Boolean) method.invoke(wifiManager, wifiConfig, !close);
                ZLog.d("closeApWifiHot closeWifiHotConfiguration");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }


    /**
     * 手机Wi-Fi 热点设置
     *
     * @param SSID   Wi-Fi
     * @param passwd 密码
     */
    private WifiConfiguration createPassHotWifiConfig(String SSID, String passwd, boolean isOpen5GAp) {
        // Builds a WPA-PSK hotspot configuration that allows both TKIP and CCMP for group and
        // pairwise ciphers, with open authentication. A null passphrase becomes a single space.
        ZLog.d("createPassHotWifiConfig new Wifi" + SSID);
        String mPasswd = passwd;
        if (TextUtils.equals(passwd, null)) {
            mPasswd = " ";
        }
        // Wi-Fi 设置
        WifiConfiguration wifiConfig = new WifiConfiguration();
        // The bit sets are cleared so that only the bits set below end up in the configuration.
        wifiConfig.allowedAuthAlgorithms.clear();
        wifiConfig.allowedGroupCiphers.clear();
        wifiConfig.allowedKeyManagement.clear();
        wifiConfig.allowedPairwiseCiphers.clear();
        wifiConfig.allowedProtocols.clear();
        // Wi-Fi
        wifiConfig.SSID = SSID;

        // 密码
        wifiConfig.preSharedKey = mPasswd;

        // Wi-Fi加密方式
        wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        wifiConfig.priority = 1000000;
        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        wifiConfig.status = WifiConfiguration.Status.ENABLED;
        if (isOpen5GAp) {
            try {
                // For 5 GHz, the country code is first set from the default locale with the second
                // argument true. Then the apBand and apChannel public fields are set by
                // reflection.
                Method method = mWifiManager.getClass().getMethod("setCountryCode", String.class, boolean.class);
                method.setAccessible(true);
                method.invoke(mWifiManager, Locale.getDefault().getCountry(), true);
                Class wifiConfigClass = wifiConfig.getClass();
                Field apBandField = wifiConfigClass.getField("apBand");//0：IEEE802.11b/g频段，1IEEE802.11a频段
                Field apChannelField = wifiConfigClass.getField("apChannel");
                // Band 1 with channel 40 selects a 5 GHz channel. If either field is missing, the
                // exception is only logged and the configuration is returned with its default
                // band, while any country code already set stays in place.
                apBandField.set(wifiConfig, 1);
                apChannelField.set(wifiConfig, 40);//Wi-Fi的信道1-11 5G的部分信道为36和40
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return wifiConfig;
    }

}
