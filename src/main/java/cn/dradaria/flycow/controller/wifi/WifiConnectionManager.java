/*
 * Connects this device to a peer's Wi-Fi hotspot and later undoes that connection, through a
 * singleton that wraps WifiManager. The connect path closes the local hotspot, turns Wi-Fi on,
 * starts a scan, and waits on ConnectToApLock until the scan listener signals or five seconds
 * pass. It then adds a WPA configuration and polls until that SSID is the connected network. The
 * static isNeedWifiAP flag ties this to closeWifiConnection: the connect loop runs while the flag
 * is true, and closeWifiConnection clears it. Scan, connect and state receivers report through the
 * caller's WifiBroadCastOperator, and most calls here block the calling thread with sleeps and
 * waits.
 */
package cn.dradaria.flycow.controller.wifi;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import cn.dradaria.flycow.utils.DeviceManagerUtils;
import cn.dradaria.flycow.common.utils.WifiCommonStateUtils;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.controller.wifi.command.CommandWifiContectionStart;

import java.util.ArrayList;
import java.util.List;

public class WifiConnectionManager {

    private Context mContext;
    /**
     * Created once by getInstance; on later calls the context and operator arguments are ignored.
     */
    private static WifiConnectionManager instance = null;
    private WifiConnectReceiver mWifiConnectReceiver;
    /**
     * Read, created and cleared only while holding mWifiScanRsultReciverLock, in both
     * registerWifiScanBroadcast and unRegisterWifiScanBroadCast.
     */
    private WifiScanResultReceiver mWifiScanRsultReceiver = null;
    private WifiStateReceiver mWifiStateReceiver;
    private WifiBroadCastOperator mWifiBroadCastOperator;//wifi连接广播接收操作类
    private WifiManager mWifiManager;
    /**
     * Holds the configuration last passed to connectHotSpot; the polling loop compares its SSID
     * with the currently connected SSID.
     */
    private WifiConfiguration mWifiConfig;
    private WifiConnectionAdmin mWifiConnectionAdmin;
    private WifiManager.WifiLock mWifiLock;
    private boolean isWifiState = false;
    
    /**
     * A fresh instance is made for each connectToAppointedAp call and reset to null after the
     * wait; the scan listener only signals while it is non-null.
     */
    private ConnectToApLock mConnectToApLock = null;
    /**
     * Upper bound in milliseconds on how long connectToAppointedAp waits for a scan result before
     * connecting anyway.
     */
    private static final long MAX_TIME_WAIT_FOR_WIFI_SCAN=5000;
    /**
     * The state flag records that scan results already arrived, so a notify that comes before the
     * wait starts is not lost.
     */
    private class ConnectToApLock {
        public boolean state = false;
    }
    private Object mWifiScanRsultReciverLock = new Object();
    
    /**
     * Volatile and static so that a clear from closeWifiConnection on another thread is seen by
     * the polling loop in connectHotSpot.
     */
    public static volatile boolean isNeedWifiAP = false;
    private WifiConnectionManager(Context context, WifiBroadCastOperator operator) {
        this.mContext = context;
        this.mWifiBroadCastOperator = operator;
        this.mWifiConnectionAdmin=WifiConnectionAdmin.newInstance(context);
        // WifiManager is taken from the application context rather than the passed context.
        this.mWifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; a null context on the
     * first call returns null and creates nothing.
     */
    public static synchronized WifiConnectionManager getInstance(Context context, WifiBroadCastOperator operations) {
        if (instance == null && context != null) {
            instance = new WifiConnectionManager(context, operations);
        }
        return instance;
    }
    
    /**
     * Replaces any earlier lock without releasing it; the new lock is what lockWifi, isHeld and
     * releaseLock act on.
     */
    public WifiManager.WifiLock createWifiLock(String tag){
        mWifiLock=mWifiManager.createWifiLock(tag);
        return mWifiLock;
    }
    
    public WifiManager.WifiLock createWifiLock(String tag, int lockMode){
        mWifiLock=mWifiManager.createWifiLock(lockMode, tag);
        return mWifiLock;
    }
    
    /**
     * Requires a prior createWifiLock call, since mWifiLock starts as null.
     */
    public void lockWifi(){
        mWifiLock.acquire();
    }
    
    /**
     * Does nothing when no lock was created or the lock is not currently held.
     */
    public void releaseLock(){
        if(mWifiLock != null && mWifiLock.isHeld()){
            mWifiLock.release();
        }
    }
    
    public boolean isHeld(){
    	return mWifiLock.isHeld();
    }
    
    /**
     * connectToAppointedAp turns auto-join off before each connection attempt; the admin object
     * does the actual work.
     */
    public void  setWifiAutoJoinEnable(boolean enable){
    	if(mWifiConnectionAdmin!=null)
    		mWifiConnectionAdmin.setWifiAutoJoinEnable(enable);
    }
    
    public void clearWifiBlackList(){
    	if(mWifiConnectionAdmin!=null)
    		mWifiConnectionAdmin.clearWifiBlackList();
    }
    /**
     * Wifi搜索
     * @param context
     */
     public void scanWifiHot(Context context,String whetherReconnect) {
         // 先关 热点
         WifiHotManager.getInstance(mContext).closeApWifiHot();
         // Wi-Fi is forced on whether or not a scan follows; only the value "yes" starts the scan
         // loop below.
         boolean isEnabled = mWifiManager.isWifiEnabled();
         ZLog.i("scanWifiHot enable:" + isEnabled+" result = "+whetherReconnect);
         if (!isEnabled) {
             WifiCommonStateUtils.setWifiEnabled(context, true);
         }
         if (whetherReconnect.equals("yes")) {

             // Checks at most ten times, one second apart. If Wi-Fi is already open at the first
             // check, count is 1 at the break. If every check fails, the last test leaves count at
             // 11.
             int count = 0;
             while (count++ < 10) {
                 if (!wifiIsOpenOrOpening(context)) {
                     try {
                         if (!mWifiManager.isWifiEnabled()) {
                             WifiCommonStateUtils.setWifiEnabled(context, true);
                         }
                         Thread.sleep(1000);
                     } catch (InterruptedException e) {
                         e.printStackTrace();
                     }
                     continue;
                 }
                 // The receiver is registered before startScan here, so the results broadcast from
                 // this scan reaches it.
                 registerWifiScanBroadcast();
                 mWifiManager.startScan();
                 ZLog.i("scanWifiHot startScan!");
                 break;
             }
             // After the retries run out, the scan is started anyway, without confirming that
             // Wi-Fi is open.
             if(count >=10){
                 ZLog.e("scanWifiHot startScan after open wifi ten times!");
                 registerWifiScanBroadcast();
                 mWifiManager.startScan();
             }
         }

     }
     /**
      * 关闭热点
      */
     private void closeWifiApIfNeed(){
    	 // An access point that is still coming up is polled up to ten times, one second apart,
    	 // and closed as soon as it reports enabled.
    	 if(mWifiConnectionAdmin.isWifiApEnabled(mWifiManager)){
    		 // Close Wifi Ap No ,if needed
             mWifiConnectionAdmin.closeWifiAp();
    	 }else if(mWifiConnectionAdmin.isWifiApEnabling(mWifiManager)){
    		 int count = 0;
    		 while(count++ < 10){
    			 if(mWifiConnectionAdmin.isWifiApEnabled(mWifiManager)){
    				 mWifiConnectionAdmin.closeWifiAp();
    				 break;
    			 }
    			 safeSleep(1000);
    		 }
    		 if(count>=10){
    			 ZLog.e("try to closeApWifiHot but Ap is alawys not Enable!");
    		 }
    	 }
     }
     
     /**
      * Logs an interrupt and does not re-raise it, so the polling loops that call this keep
      * running.
      */
     private void safeSleep(long longTime){
    	 try {
 			Thread.sleep(longTime);
 		} catch (InterruptedException e) {
 			e.printStackTrace();
 		}
     }
     
      /**
       * 显示wifi搜索结果
       * @param list
       * @return
       */
     public List<ScanResult> showWifiList(List<ScanResult> list) {
         // Keeps only SSIDs that contain the marker substring and end in "_F" or "_S". Entries
         // with the same SSID are collapsed to the first one seen, so two radios with one name
         // yield one entry. A null or empty input returns an empty list.
         List<ScanResult> newWifList = new ArrayList<ScanResult>();
         if (list != null && list.size() > 0) {
             for (int i = 0; i < list.size(); i++) {
                 //判断是否是目标热点，如果不是,过滤掉，只添加目标热点
                 if (list.get(i).SSID.contains("_nubia") && (list.get(i).SSID.endsWith("_F") || list.get(i).SSID.endsWith("_S"))) {
                     ZLog.i("showWifiList", "-----2----ssid:" + list.get(i).SSID);
                     boolean isAdd = false;
                     // 热点根据ssid检验是否已经添加
                     for (ScanResult scanResult : newWifList) {
                         if (scanResult.SSID.equals(list.get(i).SSID)) {
                             isAdd = true;
                             break;
                         }
                     }
                     if (!isAdd) {
                         newWifList.add(list.get(i));
                     }
                 }
             }
         }
         return newWifList;
     }


     /**
      * 关闭WiFI连接
      * @param whetherReconnect
      */
    
     public void closeWifiConnection(String whetherReconnect) {
    	 ZLog.i( "close wifi connection: result:" + whetherReconnect);
     	try {
     		// Clearing the flag first makes the connectHotSpot loop stop at its next check, after
     		// its current five-second sleep.
     		isNeedWifiAP = false;
        if (mWifiManager != null) {
            // The state before forcing Wi-Fi on is kept so that it can be restored at the end.
            boolean isWifiEnable = mWifiManager.isWifiEnabled();
            
            if (!isWifiEnable) {
                WifiCommonStateUtils.setWifiEnabled(mContext, true);
            }
            List<WifiConfiguration> existWiFi = mWifiManager.getConfiguredNetworks();
            if(existWiFi!=null){
            	
            	if(DeviceManagerUtils.isNubiaDevice()){
            	
	            	// On a device that DeviceManagerUtils accepts, each marker-named network is
	            	// disabled, dropped, removed and saved, and Wi-Fi is switched off. Every other
	            	// configured network is re-enabled.
	            	for (int i = 0; i < existWiFi.size(); i++) {
	            		int netId=existWiFi.get(i).networkId;
	            		if(existWiFi.get(i).SSID.contains("_nubia")) {
	            			ZLog.i( "remove wifi : " + existWiFi.get(i).SSID);
	            			mWifiManager.disableNetwork(netId);
							mWifiManager.disconnect();
							mWifiManager.removeNetwork(netId);
							mWifiManager.saveConfiguration();
	                        WifiCommonStateUtils.setWifiEnabled(mContext, false);
	            		}else{
	            			ZLog.i( "restore user wifi : " + existWiFi.get(i).SSID);
		            		// Passing false re-enables the network without disabling the others;
		            		// connectHotSpot had disabled these networks during the hotspot
		            		// connection.
		            		mWifiManager.enableNetwork(netId, false);
	            		}
	                }
            	}
                
            }
            // 恢复原有的wifi开关状态
            WifiCommonStateUtils.setWifiEnabled(mContext, isWifiEnable);
            // Both receivers are dropped here; the state receiver is left to
            // unRegisterWifiStateBroadCast.
            unRegisterWifiScanBroadCast();
            unRegisterWifiConnectBroadCast();
        }
    } catch (Exception e) {
        // Any failure above is only printed, so callers never see an exception from this method.
        e.printStackTrace();
    }
}
     
     /**
      * 恢复Wifi连接
      */
     public void restorationWifiConnection() {
         ZLog.i( "start wifi RestorationWifiConnection:needReset:"+WifiCommonStateUtils.getNeedReset());
         if (mWifiManager != null) {
        	
             // When no reset is recorded, nothing is restored and only the receivers are
             // unregistered below.
             if (WifiCommonStateUtils.getNeedReset()) {
            	 
            	 // The saved open flag decides both whether to close the local hotspot first and,
            	 // further down, whether Wi-Fi ends up on or off.
            	 if(WifiCommonStateUtils.getWifiIsOpen()){
            		//恢复前，关闭热点
                	 WifiHotManager.getInstance(mContext).closeApWifiHot();
            		 
            	 }
            	 
            	 List<WifiConfiguration> existWiFi = mWifiManager.getConfiguredNetworks();
                 if(existWiFi!=null && existWiFi.size()>0){
                     if(DeviceManagerUtils.isNubiaDevice()){
                         for (int i = 0; i < existWiFi.size(); i++) {
                             // Configurations with an empty SSID are skipped, neither removed nor
                             // re-enabled.
                             if(existWiFi.size()>0 && !TextUtils.isEmpty(existWiFi.get(i).SSID)){
                                 if(existWiFi.get(i).SSID.contains("_nubia")) {
                                     int netId = existWiFi.get(i).networkId;
                                     ZLog.i( "wifi remove network :" + existWiFi.get(i).SSID);
                                     mWifiManager.disableNetwork(netId);
                                     mWifiManager.removeNetwork(netId);
                                     mWifiManager.saveConfiguration();
                                     mWifiManager.disconnect();
                                 }else{
                                     mWifiManager.enableNetwork(existWiFi.get(i).networkId, false);
                                 }
                             }
                         }
                     }
            	 }
                 
                 ZLog.i( "wifi RestorationWifiConnection isWifiOpen : " + WifiCommonStateUtils.getWifiIsOpen());
                 // If Wi-Fi was open before, it is reopened and the saved network rejoined;
                 // otherwise Wi-Fi is turned off.
                 if (WifiCommonStateUtils.getWifiIsOpen()) {
                	 ZLog.i( "wifi RestorationWifiConnection WifiOpen wifiNetId : " + WifiCommonStateUtils.getWifiConnRestorationName());
                     restoreWifiConnect(mWifiManager);
                 } else {
                     ZLog.i( "wifi isWifiState:" + isWifiState);
                     WifiCommonStateUtils.setWifiEnabled(mContext, false);
                 }
             }
             // Runs whether or not a reset was needed.
             unRegisterWifiScanBroadCast();
             unRegisterWifiConnectBroadCast();
             ZLog.d("wifi RestorationWifiConnection isWifiState" + isWifiState);
         }
     }

     /**
      * 恢复原有wifi连接
      * @param wifiManager
      */

     private void restoreWifiConnect(WifiManager wifiManager) {
         if(wifiManager != null) {
             ZLog.i("mWifiManager.getWifiState() = " + mWifiManager.getWifiState());
             // Tries to enable Wi-Fi up to ten times, one second apart, then goes on even if Wi-Fi
             // is still not enabled.
             if(mWifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
                 WifiCommonStateUtils.setWifiEnabled(mContext, true);
                 int count = 0;
                 while (count++ < 10) {
                     if (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                         ZLog.i("wifiManager isWifiEnabled = " + wifiManager.isWifiEnabled());
                         break;
                     }
                     ZLog.i("wifiManager try to setWifiEnabled and getWifiState = " + mWifiManager.getWifiState());
                     WifiCommonStateUtils.setWifiEnabled(mContext, true);
                     safeSleep(1000);
                 }
             }
             // The saved value is used as a network id; -1 means no network was recorded, so none
             // is enabled.
             if(mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED && WifiCommonStateUtils.getWifiConnRestorationName() != -1){
                 ZLog.i(">>>>>>>> restoreWifiConnect wifiManager enableNetwork !!!");
                 // Passing true disables the other networks, so the device rejoins the saved
                 // network specifically.
                 wifiManager.enableNetwork(WifiCommonStateUtils.getWifiConnRestorationName(), true);//enable
             }
         }
     }
     /**
      * 连接指定热点
      * @param hotName 热点名称
     * @param password 密码
      */
     public void connectToHotpot(String hotName, String password) {
         // Drops any scan receiver left from an earlier scan, so connectToAppointedAp registers a
         // new one.
         unRegisterWifiScanBroadCast();
         WifiConnection.isAllowReconnect = true;
         WifiHotManager.getInstance(mContext).closeApWifiHot();
         ZLog.d("scanWifiHot getNetworkId" + WifiCommonStateUtils.getWifiConnRestorationName());
         // Both name and password must be non-empty, and the name must contain the marker
         // substring. Every rejection reports a failed result to the operator with code 2 and a
         // null name.
         if(!TextUtils.isEmpty(hotName) && !TextUtils.isEmpty(password)) {
             if(hotName.contains("_nubia")){
                ZLog.i("connectToHotpot ssid:" + hotName);
                 if (!mWifiManager.isWifiEnabled()) {
                     WifiCommonStateUtils.setWifiEnabled(mContext, true);
                     // Polls every 100 ms for up to 10 s. If Wi-Fi is still not enabled, a failed
                     // connection with code 2 is reported.
                     int count = 0;
                     while(mWifiManager.getWifiState()!=WifiManager.WIFI_STATE_ENABLED && count++ < 100){
                         safeSleep(100);
                     }
                     if(mWifiManager.getWifiState()!=WifiManager.WIFI_STATE_ENABLED){
                         ZLog.w("wifi could not be enabled");
                         mWifiBroadCastOperator.disPlayWifiConnResult(mContext, false, null,2);
                         return;
                     }
                     // Blocks for up to five seconds waiting for a scan, then keeps blocking
                     // inside connectHotSpot until connected or cancelled.
                     connectToAppointedAp(hotName,password);
                 } else {
                     ZLog.d("wifi scanWifiHot enableNetwork"+hotName);
                     connectToAppointedAp(hotName,password);
                 }
             }else{
                 ZLog.w("wifi ssid is not NAME_TYPE");
                 mWifiBroadCastOperator.disPlayWifiConnResult(mContext, false, null,2);
             }
         } else {
             ZLog.w( "wifi ssid is null");
             mWifiBroadCastOperator.disPlayWifiConnResult(mContext, false, null,2);
         }
     }
     
     /**
      * 连接指定AP
      *
      * @param ssid
      * @param password
      */
     private void connectToAppointedAp(String ssid,String password){
    	 ZLog.i( ">>>>>Device Wifi is open so start connectToAppointedAp and ssid = "+ssid);
    	 // Auto-join is turned off so the system does not switch to another saved network during
    	 // the attempt.
    	 setWifiAutoJoinEnable(false);
 		 mWifiManager.startScan();//开始扫描
         registerWifiScanBroadcast();//注册wifi扫描结果的广播接收者
 		 // The lock is created after the scan has started. A results broadcast handled before this
 		 // line finds no lock and is not recorded, and the wait then lasts the full timeout.
 		 if(mConnectToApLock==null)mConnectToApLock=new ConnectToApLock();
 		    ZLog.i(">>>>>startScan and thread wait mConnectToApLock = "+mConnectToApLock);
 		    synchronized(mConnectToApLock){
 		    	// When the listener has already set state, the wait is skipped entirely.
 		    	if(!mConnectToApLock.state){
 		    		try {
 		    			//等待有wifi扫描结果的广播
 		    			mConnectToApLock.wait(MAX_TIME_WAIT_FOR_WIFI_SCAN);
 		    		} catch (InterruptedException e) {
 		    			e.printStackTrace();
 		    		}
 		    	}
 		    }  
 		    // Cleared so that later scan results are ignored and the next attempt gets a new lock.
 		    mConnectToApLock=null;
 	        // Runs after either a notify or the timeout; the connection is attempted without
 	        // checking the scan results.
 	        enableNetwork(ssid, password);               
     }
     
     /**
      * 触发连接
      *
      * @param ssid
      * @param password
      */
     
     private void enableNetwork(String ssid,String password){
    	 	ZLog.i(">>>>>start enableNetwork ssid = "+ssid);
    	 	//注册Wifi连接广播接收者
            registerWifiConnectBroadCast();
            WifiConfiguration wifiConfig = WifiConnConfigAdmin.createWifiWpaInfo(ssid, password);
            //触发Wifi连接
            connectHotSpot(wifiConfig);
     }
     
     
     /**
      * Removes every configured network whose SSID and stored pre-shared key match the arguments,
      * ignoring case, then saves once. Configured SSIDs are normally stored in double quotes, so
      * the argument has to use the same form to match.
      */
     public void deleteMoreCon(String ssid, String pas){
     	String destssid=ssid;
     	String destpassword=pas;
     	List<WifiConfiguration> existWiFi = mWifiManager.getConfiguredNetworks();
     	if(existWiFi != null){
     		for (WifiConfiguration existingConfig : existWiFi){
     			if( existingConfig.SSID.equalsIgnoreCase(destssid) && existingConfig.preSharedKey != null && existingConfig.preSharedKey.equalsIgnoreCase(destpassword)){
     				ZLog.d( "scanWifiHot deleteMoreCon");
     				mWifiManager.disableNetwork(existingConfig.networkId);
     				mWifiManager.removeNetwork(existingConfig.networkId);
     			}
     		}
     		mWifiManager.saveConfiguration();
     	}
     }

     
     /**
      * 连接热点
      * @param wifiConfig
      */
     private void connectHotSpot(WifiConfiguration wifiConfig) {
         mWifiConfig = wifiConfig;
         // addNetwork returns a negative id on failure; the method then does nothing more and
         // reports no result.
         int wcgID = mWifiManager.addNetwork(mWifiConfig);
         ZLog.i("connectHotSpot SSID:"+mWifiConfig.SSID+",wcgID:"+wcgID);
         if(wcgID >= 0) {
        	 List<WifiConfiguration> wifiConfigurations = mWifiManager.getConfiguredNetworks();
        	
        	 if(wifiConfigurations!=null){
        		 
        		 if(DeviceManagerUtils.isNubiaDevice()){
        			 // On an accepted device, every configured network with a different SSID is
        			 // disabled, so the system cannot fall back to one of them. Entries with the
        			 // same SSID are left untouched.
        			 for(WifiConfiguration wifi:wifiConfigurations){
		                 if(mWifiConfig.SSID.equals(wifi.SSID)){
		                	 //不需要disablenetwork
		                	 ZLog.i(">>>>>>not DisableNet:ID:"+wifi.networkId+":SSID:"+wifi.SSID+":BSSID:"+wifi.BSSID);
		                	 continue;
		                 }
		                 ZLog.i(">>>>>>disableNetwork:ID:"+wifi.networkId+":SSID:"+wifi.SSID+":BSSID:"+wifi.BSSID);
		                 mWifiManager.disableNetwork(wifi.networkId);
		            }
        		 }
        		 
        	 }
    		 ZLog.i("cy","connectHotSpot:"+mWifiConfig.SSID);
             boolean flag = mWifiManager.enableNetwork(wcgID, true);
             ZLog.i( "connectHotSpot flag:" + flag);
             
             boolean waitFlag = true;

             // The loop has no iteration limit. Every five seconds it reads the connection info
             // and ends when the connected SSID equals the configured SSID or when isNeedWifiAP
             // has been cleared.
             isNeedWifiAP = true;
             while (isNeedWifiAP) {

                 safeSleep(1000 * 5);
                 WifiInfo info = mWifiManager.getConnectionInfo();
                 if (info != null) {
                     String ssid = info.getSSID();
                     int networkId = info.getNetworkId();
                     if (mWifiConfig.SSID.equals(ssid)) {
                         ZLog.i(">>>>>>>>>>>>>>connected network is desired SSID:"+ssid+":networkId:"+networkId+":isNeedWifiAP:"+isNeedWifiAP);
                         waitFlag=false;
                     } else {
                         // Another network is active, so the target is re-enabled and a new
                         // connection command with "yes" is started. New command objects are built
                         // on each such pass.
                         ZLog.i(">>>>>>>>>>>>>>Other connected,JUST To enable network SSID:"+mWifiConfig.SSID+":networkId:"+wcgID+":isNeedWifiAP:"+isNeedWifiAP);
                         mWifiManager.enableNetwork(wcgID, true);
                         WifiConnection mWifiConnection = new WifiConnection();
                         CommandWifiContectionStart mWifiConnectionStart = new CommandWifiContectionStart(mWifiConnection,mContext,"yes");
                         WifiConnectionControl mWifiConnectionControl=new WifiConnectionControl(mWifiConnectionStart,null,null,null);
                         mWifiConnectionControl.startWifiContection();
                         waitFlag=true;
                     }
                 }
                 // waitFlag is set false only by a match, so a null connection info keeps the
                 // previous pass's value and the loop continues.
                 if(!waitFlag||!isNeedWifiAP){                	
                	 break;
                 }
                
             }
         }
     
     }
     
     /**
      * 验证是否存在连接热点
      * @param hotName
      * @param results 搜索到的热点
      * @return
      */
     private boolean checkCoonectHotIsEnable(String hotName,List<ScanResult> results) {
         // Exact, case-sensitive SSID comparison; results must be non-null.
         for (ScanResult result : results) {
             if(result.SSID.equals(hotName)) {
                 return true;
             }
         }
         return false;
     }
     /**
      * 判断Wifi是否已经打开或正在打开
      * @param context
      * @return true（已打开或正在打开） false（未打开)
      */
     private boolean wifiIsOpenOrOpening(Context context) {
         ZLog.d("wifiIsOpen");
         // Fetches WifiManager again from the application context if the field was never set.
         if(mWifiManager == null) {
             mWifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
         }
         int wifiState = mWifiManager.getWifiState();
         // An enabling state counts as open, so scanWifiHot moves on to scanning without waiting
         // for Wi-Fi to be fully enabled.
         boolean isWifiEnabled=WifiManager.WIFI_STATE_ENABLED == wifiState||WifiManager.WIFI_STATE_ENABLING ==wifiState;
         return isWifiEnabled;
     }



     /**
      * 注册Wifi状态广播
      * @param hotName 热点名称
      */
     private void registerWifiStateBroadcast(String hotName) {
         // Only the first registration uses hotName; later calls leave the existing receiver as it
         // is until unRegisterWifiStateBroadCast clears it.
         if(mWifiStateReceiver == null) {
             mWifiStateReceiver = new WifiStateReceiver(mWifiBroadCastOperator,hotName);
             IntentFilter intentFilter = new IntentFilter();
             intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);//监听wifi是开关变化的状态
             mContext.getApplicationContext().registerReceiver(mWifiStateReceiver, intentFilter);
         }
     }


     /**
      * 注册Wifi连接广播
      */
     private void registerWifiConnectBroadCast() {
         // Does nothing when a receiver already exists, so repeated connection attempts never
         // register twice.
         if(mWifiConnectReceiver == null) {
             ZLog.i(">>>>>>Register wifi connect broadcast receiver!");
             mWifiConnectReceiver = new WifiConnectReceiver(mWifiBroadCastOperator);
             IntentFilter intentFilter = new IntentFilter();
             intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);//监听wifi的连接状态即是否连上了一个有效无线路由
             mContext.getApplicationContext().registerReceiver(mWifiConnectReceiver, intentFilter);
         }
     }
     
     public void unRegisterWifiScanBroadCast() {
     	synchronized(mWifiScanRsultReciverLock){
     		if (mWifiScanRsultReceiver != null) {
                 ZLog.i(">>>>>>unRegister wifi scan result broadcast receiver!");
     	        // The receiver is released before it is unregistered, and the field is cleared so
     	        // the next registration creates a new one.
     	        mWifiScanRsultReceiver.release();
     	        mContext.getApplicationContext().unregisterReceiver(mWifiScanRsultReceiver);
     	        mWifiScanRsultReceiver = null;
     	    }
     	}
     }

     /**
      * 取消Wifi状态广播
      */
     public void unRegisterWifiStateBroadCast() {
         if (mWifiStateReceiver != null) {
             mContext.getApplicationContext().unregisterReceiver(mWifiStateReceiver);
             mWifiStateReceiver = null;
         }
     }

     /**
      * 取消Wifi连接广播
      */
     public void unRegisterWifiConnectBroadCast() {
         if (mWifiConnectReceiver != null) {
             ZLog.i(">>>>>>unRegister wifi connect broadcast receiver!");
             mContext.getApplicationContext().unregisterReceiver(mWifiConnectReceiver);
             mWifiConnectReceiver = null;
         }
     }
     /**
      * 注册Wifi扫描结果广播
      */
     private void registerWifiScanBroadcast() {
    	 	synchronized(mWifiScanRsultReciverLock){
    	 		if (mWifiScanRsultReceiver == null) {
                    ZLog.i(">>>>>>Register wifi scan result broadcast receiver!");
    	            // The listener passed in here is what wakes the wait in connectToAppointedAp.
    	            mWifiScanRsultReceiver = new WifiScanResultReceiver(mWifiBroadCastOperator,mWifiScanStateListener);
    	            IntentFilter intentFilter = new IntentFilter();
    	            intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
    	            mContext.getApplicationContext().registerReceiver(mWifiScanRsultReceiver, intentFilter);
    	        }
    	 	}
	 		
	     }
     
     
     private WifiScanResultReceiver.WifiScanStateListener mWifiScanStateListener=new WifiScanResultReceiver.WifiScanStateListener(){

		@Override
		public void notifyScanResultsAvailable() {
			// Reads the field once into a local, because connectToAppointedAp may set the field to
			// null while this runs.
			ConnectToApLock lock = mConnectToApLock;
			if(lock!=null){
		    		synchronized(lock){
		    			ZLog.i(">>>>>notifyScanResultsAvailable and mConnectToApLock = "+lock);
		    			// state is set before notifyAll, so a waiter that reaches its check
		    			// afterwards skips waiting instead of blocking for the timeout.
		    			lock.state=true;
		    			lock.notifyAll();
		    		}	    		
		    }
		}
    	 
     };
    
     /**
      * Implemented by the caller; in this class disPlayWifiConnResult is called directly only for
      * failed connections, with code 2.
      */
     public interface WifiBroadCastOperator {
    	 void operationByType(OperationsType type,List<ScanResult> list,String whetherReconnect);
    	 boolean disPlayWifiConnResult(Context mContext, boolean connectSucessFlag,String hotName, int isTimeOut);
    	 void disPlayWifiScanResult(List<ScanResult> list);
     }

     public enum OperationsType {
         CONNECT, SCAN
     }
    
}
