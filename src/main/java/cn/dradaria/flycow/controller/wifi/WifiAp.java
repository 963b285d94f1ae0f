/*
 * Thin entry point that hands each hotspot action to the WifiHotManager instance for the given
 * context. Each public method first stores the context and fetches that manager, so the methods
 * can be called in any order and on a fresh object.
 */
package cn.dradaria.flycow.controller.wifi;

import android.content.Context;

public class WifiAp {

    private Context mContext;
    /**
     * Last string passed to startWifiAp; it is read only by that method.
     */
    private String mResult;
    private WifiHotManager mWifiHotManager;

    /**
     * WifiHotManager 开启ap
     *
     * @param context
     * @param result
     * @param isNeed5GBandWifiAp
     */
    public void startWifiAp(Context context, String result, boolean isNeed5GBandWifiAp) {
        this.mContext = context;
        this.mResult = result;
        // Fetched again on each call, so no method depends on an earlier call having set the
        // field.
        mWifiHotManager = WifiHotManager.getInstance(mContext);
        // Both the string and the band flag are passed on as given; how they are used is up to
        // WifiHotManager.
        mWifiHotManager.startApWifiHot(mResult, isNeed5GBandWifiAp);
    }

    /**
     * WifiHotManager 关闭ap
     *
     * @param context
     */
    public void closeWifiAp(Context context) {
        this.mContext = context;
        // Closing does not need startWifiAp to have run first on this object.
        mWifiHotManager = WifiHotManager.getInstance(mContext);
        mWifiHotManager.closeApWifiHot();
    }

    /**
     * WifiHotManager 还原wifi Ap配置
     *
     * @param context
     */
    public void restorationWifiAp(Context context) {
        this.mContext = context;
        mWifiHotManager = WifiHotManager.getInstance(mContext);
        mWifiHotManager.restorationApWifiHot();
    }

    /**
     * Wifi设置的初始化状态。
     *
     * @param context
     */
    public void initWifiState(Context context) {
        this.mContext = context;
        mWifiHotManager = WifiHotManager.getInstance(mContext);
        mWifiHotManager.initWifiState();
    }

}
