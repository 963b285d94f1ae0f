/*
 * Receives Wi‑Fi scan-result broadcasts, notifies a listener at once, and hands the latest results
 * to a WifiBroadCastOperator at most about once every two seconds. release() detaches both
 * callbacks, so later broadcasts and pending delayed displays reach neither.
 */
package cn.dradaria.flycow.controller.wifi;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;

import cn.dradaria.flycow.common.utils.ZLog;

import java.util.List;

@SuppressLint("UseSparseArrays")
public class WifiScanResultReceiver extends BroadcastReceiver {
    private WifiManager mWifiManager;
    private List<ScanResult> wifiList;
    public interface WifiScanStateListener {
        public void notifyScanResultsAvailable();
    }
    private WifiScanStateListener mWifiScanStateListener = null;
    private WifiConnectionManager.WifiBroadCastOperator mWifiOperator;
    public static final int TIME_INTERVAL =2000;
    /**
     * Wall-clock time of the last display; because it starts at 0, the first broadcast displays
     * immediately.
     */
    private long mLastScanTimeFlag;
    public WifiScanResultReceiver(WifiConnectionManager.WifiBroadCastOperator mWifiBroadCastOperator,WifiScanStateListener wifiScanStateListener) {
        mWifiOperator = mWifiBroadCastOperator;
        mWifiScanStateListener = wifiScanStateListener;
    }
    public void release() {
        mWifiOperator = null;
        mWifiScanStateListener = null;

    }
    @Override
    public void onReceive(final Context context, Intent intent) {

        // 获取扫描结果
        ZLog.i("wifi onReceive(Context context, Intent intent)");
        if(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equalsIgnoreCase(intent.getAction())){
            if(mWifiScanStateListener!=null) {
                mWifiScanStateListener.notifyScanResultsAvailable();
            }
            long operateTime = System.currentTimeMillis()-mLastScanTimeFlag;
            ZLog.i("scandbg", System.currentTimeMillis() + " " + mLastScanTimeFlag + " " + operateTime);
            // Throttle example: a broadcast 500 ms after the last display posts a display for 1500
            // ms later, and several broadcasts inside one window each post their own delayed
            // display.
            if(operateTime >= TIME_INTERVAL) {
                displayScanResults(context);
                mLastScanTimeFlag = System.currentTimeMillis();
            }else {
                long delay = TIME_INTERVAL-operateTime;
                ZLog.i("delay " + delay+" in addshare");
                // new Handler() binds to the looper of the thread running onReceive, so the
                // delayed display runs on that thread.
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        displayScanResults(context);
                        mLastScanTimeFlag = System.currentTimeMillis();
                    }
                }, delay);
            }
        }
    }

    /**
     * Empties the list kept from the previous pass, then fetches fresh results and passes them on
     * if an operator is still attached.
     */
    public void displayScanResults(Context context) {
        mWifiManager =(WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if(wifiList!=null) {
            wifiList.clear();
        }

        wifiList = mWifiManager.getScanResults();
        if(mWifiOperator != null) {
            mWifiOperator.disPlayWifiScanResult(wifiList);
        }
    }




}
