/*
 * Drives Wi-Fi scanning, connecting, closing and restoring through the WifiConnectionManager
 * singleton, and turns the manager's callbacks into events on an IWifiController. Each public
 * entry point fetches the manager with this object as its callback and then delegates to it. The
 * manager later reports back through disPlayWifiScanResult, disPlayWifiConnResult and
 * operationByType. The static mSsid and isAllowReconnect are shared by every instance and decide
 * whether a failed or unexpected connection is retried with the last requested network.
 * setIWifiController must be called before a callback that reports to the controller, since those
 * calls use mIWifiController without a null check.
 */
package cn.dradaria.flycow.controller.wifi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.ScanResult;

import cn.dradaria.flycow.utils.DeviceManagerUtils;
import cn.dradaria.flycow.common.utils.Global;
import cn.dradaria.flycow.utils.PreferenceUtils;
import cn.dradaria.flycow.common.utils.SysAppUtil;
import cn.dradaria.flycow.common.utils.ZLog;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class WifiConnection implements WifiConnectionManager.WifiBroadCastOperator {

    private Context mContext;

    private IWifiController mIWifiController;

    private WifiConnectionManager mWifiConnectionManager;

    /**
     * Last network name passed to wifiConnectioning. It is static, so a retry started by any
     * instance reuses it.
     */
    private static String mSsid = "1111";

    private String mResult = "";

    private static String mFlag = "";

    /**
     * closeWifiConnection clears this so that a link the user closed is not reconnected. Each
     * successful hotspot connection sets it again, and judgeIsNeedAutoReconnect reads it.
     */
    public static boolean isAllowReconnect = true;
    
    public void setIWifiController(IWifiController controllerBh) {
        ZLog.d("bhwifi", "setIWifiController = " + controllerBh);
        mIWifiController = controllerBh;
    }

    /**
     * Keeps the context and request string, then asks the manager to scan. Results come back
     * through disPlayWifiScanResult and operationByType.
     */
    public void startWifiContect(Context context, String result) {
        this.mContext = context;
        mResult = result;

        mWifiConnectionManager = WifiConnectionManager.getInstance(this.mContext, this);
        mWifiConnectionManager.scanWifiHot(mContext,mResult);
    }
    public void setWifiAutoJoinEnable(boolean enable, Context context)
    {
        mWifiConnectionManager = WifiConnectionManager.getInstance(context, this);
        
        if(null != mWifiConnectionManager)
        {
            mWifiConnectionManager.setWifiAutoJoinEnable(enable);
        }
    }
    public void clearWifiBlackList(Context context)
    {
        mWifiConnectionManager = WifiConnectionManager.getInstance(context, this);
        
        if(null != mWifiConnectionManager)
        {
            mWifiConnectionManager.clearWifiBlackList();
        }
    }

    /**
     * A context stored earlier is kept, so the manager is fetched with the first context this
     * object received.
     */
    public void restorationConnection(Context cxt) {
        if (mContext == null) {
            mContext = cxt;
        }
        mWifiConnectionManager = WifiConnectionManager.getInstance(mContext, this);

        if (null != mWifiConnectionManager) {
            ZLog.i("wifi restorationConnection start");
            mWifiConnectionManager.restorationWifiConnection();
        }
    }

    /**
     * Stores the target in the static mSsid before the thread starts, then connects off the
     * calling thread. The outcome arrives later in disPlayWifiConnResult, which may call this
     * method again to retry.
     */
    public void wifiConnectioning(Context context, String result, String fig) {
        ZLog.i("wifiConnectioning :result:" + result);
        mContext = context;
        mSsid = result;
        mFlag = fig;
        ZLog.i("cy", "wifiConnectioning mSsid ！" + mSsid);
        new Thread(new Runnable() {

            @Override
            public void run() {
                mWifiConnectionManager = WifiConnectionManager.getInstance(mContext, WifiConnection.this);
                
                ZLog.d("wifiConnectioning" + mSsid + "mWifiConnectionManager" + mWifiConnectionManager);
                if (null != mWifiConnectionManager) {
                    mWifiConnectionManager.connectToHotpot(mSsid, "nubia123456789");
                }
                
                mFlag = "";
            }
        }).start();
    }

    /**
     * isAllowReconnect is cleared before closing, so the failure reported afterwards does not
     * trigger a reconnect. If the manager is null, the flag stays as it was.
     */
    public void closeWifiConnection(Context context, String result) {
        ZLog.i("close wifi connection : result:" + result);
        if (mContext == null) {
            this.mContext = context;
        }

        mWifiConnectionManager = WifiConnectionManager.getInstance(this.mContext, this);
        if (null != mWifiConnectionManager) {
            isAllowReconnect = false;
            mWifiConnectionManager.closeWifiConnection(result);
        }
    }

    /**
     * Every exception is swallowed and reported as false. Each call can block for up to 3000 ms.
     */
    private boolean checkRemoteIp(String serviceIp) {
        boolean isConnected = false;
        try {
            isConnected = InetAddress.getByName(serviceIp).isReachable(3000);
        } catch (Exception e) {
        }
        ZLog.i("check remote ip : " + serviceIp + ", ret = " + isConnected);
        return isConnected;
    }
    
    private void startConnectionSuccessMsg(final Context context) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Poll the hotspot address until it answers or 30 attempts are used up
                int count = 0;
                while (true) {
                    count++;
                    // The loop ends on the 30th pass, so at most 29 reachability checks run. At up
                    // to 3 s each plus a 20 ms sleep, the wait can reach about 29 × 3.02 ≈ 88 s.
                    if (count == 30) {
                        ZLog.i("startConnectionSuccessMsg -->:" + count);
                        break;
                    } else {
                        ZLog.d("startConnectionSuccessMsg:" + count);
                        if (!checkRemoteIp(Global.SITE)) {
                            try {
                                Thread.sleep(20);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            continue;
                        } else {
                            // This probes the address a second time, only for the log line.
                            ZLog.i("startConnectionSuccessMsg 11:" + checkRemoteIp(Global.SITE));
                            break;
                        }
                    }
                }
                // Runs whether or not the address answered, so the controller is told to connect
                // even after the polling gives up.
                mIWifiController.connectHotspotClient(Global.SITE, context);
            }
        }).start();
    }

    @Override
    public void disPlayWifiScanResult(List<ScanResult> wifiList) {
        ZLog.d("disPlayWifiScanResult");
        // The list built by the manager goes under key 1 of the map that is handed to the
        // controller.
        HashMap<Integer, Object> map = new HashMap<Integer, Object>();
        map.put(1, mWifiConnectionManager.showWifiList(wifiList));
        mIWifiController.wifiList(map);

    }

    @Override
    public boolean disPlayWifiConnResult(Context context, boolean result, String BSSID, int singalLevel) {
        // singalLevel is a state code. 5 means connected or failed, according to result; 6 reports
        // a disconnect; 1, 7, 8 and 9 are only logged.
        switch (singalLevel) {
            case 1:
                ZLog.d("wifiap CONNECTING！");
                break;
            case 5:
                if (result) {		
                    ZLog.i("cy", "disPlayWifiConnResult SSID():" + BSSID + ",isAllowReconnect" + isAllowReconnect);
                    // Names carrying both markers plus _F take the direct path: save the cleaned
                    // name, wait for addresses, then report connected().
                    if (BSSID.contains("_nubia") && BSSID.contains("_F")) {
                    	
                        // Removes every double-quote character, so a quoted name such as "ab_F" is
                        // saved as ab_F.
                        String wifiapBssid=BSSID.replaceAll("\\\"", "");
                        
                        ZLog.d("wifi CONNECTED！"+wifiapBssid);
                      
                        if(!wifiapBssid.isEmpty())PreferenceUtils.setPrefString(context, "AP_MAC_ADDRESS", wifiapBssid);
                        tryToGetIP(context,true);
                        Global.SITE = DeviceManagerUtils.getWifiApIp(context);
                        if(Global.SITE.contains("0.0.0.0"))
                        	Global.SITE=System.getProperty("flycow.site", "192.168.43.1");
                        tryToGetIP(context,false);
                        // Stops without calling connected() if the station address is still unset,
                        // and isAllowReconnect stays unchanged.
                        if("0.0.0.0".equals(DeviceManagerUtils.getWifiIp(context))){
                        	ZLog.e(">>>>>> Wifi get invalid ip address so return!");
                        	break;
                        }
                        ZLog.d("bh Global.SITE:" + Global.SITE);
                        ZLog.d("bhwifi" + mIWifiController + "]");
                        ZLog.i("cy", "disPlayWifiConnResult connect flycow");
                        isAllowReconnect = true;
                        mIWifiController.connected();
                    } else {
                        // Names with _S take the shared path: the controller hears of the
                        // connection later, through connectHotspotClient in
                        // startConnectionSuccessMsg, not through connected().
                        if (BSSID.contains("_nubia") && BSSID.contains("_S")) {
                            tryToGetIP(context,true);
                            Global.SITE = DeviceManagerUtils.getWifiApIp(context);
                            ZLog.d("bh Global.SITE:" + Global.SITE);
                            isAllowReconnect = true;
                            ZLog.i("cy", "disPlayWifiConnResult connect share");
                            startConnectionSuccessMsg(context);
                        } else {
                            ZLog.i("cy", "disPlayWifiConnResult connect other");
                            // Any other network is left by reconnecting to the last requested
                            // mSsid, whatever the value of isAllowReconnect.
                            wifiConnectioning(context, mSsid, null);
                        }
                    }
                    
                } else {
                    ZLog.i("wifi mSsid ！" + mSsid + " ,isAllowReconnect = " + isAllowReconnect);
                    // A failed connection is retried with mSsid only when reconnecting is allowed
                    // and the app is in the foreground.
                    if (judgeIsNeedAutoReconnect(context)) {
                        wifiConnectioning(context, mSsid, null);
                    }
                }
                break;
            case 6:
                ZLog.i("wifiap DISCONNECTED:"+BSSID);
                mIWifiController.disconnected();
                break;
            case 7:
                ZLog.d("wifiap DISCONNECTING！");
                break;
            case 8:
                ZLog.d("SUSPENDED");
                break;
            case 9:
                ZLog.d("UNKNOWN");
                break;
            default:
                break;
        }
        // Every branch returns false.
        return false;
    }
    
    /**
     * Reads the access-point or station address until it is not 0.0.0.0. The loop runs while
     * tryCount <= 5, so there are at most 6 reads about 30 ms apart, and then it gives up without
     * a result. It blocks the calling callback thread for up to about 180 ms.
     */
    private void tryToGetIP(final Context context,final boolean isWifiAp)
    {
        int tryCount  = 0 ;
        
        do{
            String ipAddr ;
            if(isWifiAp)
            {
                ipAddr = DeviceManagerUtils.getWifiApIp(context);
            }
            else
            {
                ipAddr = DeviceManagerUtils.getWifiIp(context);
            }
            
            if(ipAddr.contains("0.0.0.0"))
            {
                ZLog.i("try to get ip -> " + isWifiAp + ", " + ipAddr );
            }else
            {
                return;
            }
            
            tryCount ++;
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        while(tryCount <= 5);
    }
    
    private boolean judgeIsNeedAutoReconnect(Context context){
        boolean isForegroundApp = SysAppUtil.isForeground(context);
        ZLog.i("isAllowReconnect = " + isAllowReconnect + " ,isForegroundApp = " + isForegroundApp);
        return isAllowReconnect && isForegroundApp;
    }

    @Override
    public void operationByType(WifiConnectionManager.OperationsType operationType, List<ScanResult> wifiList, String wifiSSID) {
        ZLog.d("wifi operationByType:"+wifiSSID);
        // Connects only for CONNECT with a non-empty scan list. wifiSSID is used directly as the
        // target, and mSsid is not updated.
        if (operationType == WifiConnectionManager.OperationsType.CONNECT) {
            if (null != wifiList && wifiList.size() > 0) {
            	ZLog.d("wifi operationByType 1111:"+wifiSSID);
                mWifiConnectionManager.connectToHotpot(wifiSSID, "nubia123456789");
            }
        }
    }

}
