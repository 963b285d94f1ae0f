/*
 * Android service that runs a socket server and relays outgoing messages to the connected peer.
 * NMessages posted on EventBus reach onEventAsync, which pushes socket-send types onto a shared
 * MessageStack and wakes a dedicated send thread; that thread pops each message and sends it as
 * JSON. onStartCommand queues a single connect task on the fixed pool. connectCallback tracks the
 * connection state and, on connect, flushes stacked messages and posts device info. onDestroy
 * stops the send loop, destroys the socket and shuts the pool down, and bound clients can only
 * query the connection state through IStateBinder.
 */
package cn.dradaria.flycow.controller;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.utils.Global;
import cn.dradaria.flycow.common.utils.NeoStoreManager;
import cn.dradaria.flycow.common.utils.SysAppUtil;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.compatible.ApkSyncManager;
import cn.dradaria.flycow.controller.socket.ISocketControl;
import cn.dradaria.flycow.controller.socket.ISocketStatusCallback;
import cn.dradaria.flycow.controller.socket.MessageStack;
import cn.dradaria.flycow.controller.socket.SocketServer;
import cn.dradaria.flycow.model.LocalMessage;
import cn.dradaria.flycow.model.MessageType;
import cn.dradaria.flycow.model.NMessage;
import cn.dradaria.flycow.utils.DeviceManagerUtils;
import cn.dradaria.flycow.utils.JSONUtils;
import cn.dradaria.flycow.utils.PreferenceUtils;
import cn.dradaria.flycow.utils.WifiReflectUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 *上行message：在onEventAsync实现中统一保存和发送，需要新增的消息需要按照类似模式修改
 *
 */
public class ServerService extends Service implements ISocketStatusCallback{

    /**
     * Size of the pool shared by the send loop, the connect task and whatever SocketServer runs
     * through setExecutor.
     */
    private static final int THREAD_POOL_CORE_THREAD_COUNT = 6;
    private static final int DISCONNECTED = 1;
    private static final int CONNECTED = 2;
    /**
     * Key passed to DeviceManagerUtils.getSystemService together with the two state strings below.
     */
    private static final String NATIVE_SERVICE = "sys.flycow_native";
    private static String SYS_FLYCOW_NATIVE_PROCESS_RUNNING = "running";
    private static String SYS_FLYCOW_NATIVE_PROCESS_RESTARTING = "restarting";
    /**
     * Preference key where getClientInfo saves whether either native state check matched.
     */
    public static final String SYS_FLYCOW_HAS_NATIVE_PROCESS = "hasNativeProcess";
    private SocketServer mServer;
    /**
     * Set true when the connect task is queued; stopSocket resets it.
     */
    private volatile boolean mIsWorking = false;
    private final AtomicBoolean mIsStop = new AtomicBoolean(false);
    /**
     * Written by connectCallback and read by isConnected from other threads without locking. The
     * int constant makes == unbox, so the comparison is by value.
     */
    private Integer mConnState = DISCONNECTED;
    private ExecutorService mExecutor;
    
    /**
     * Guards stack and acts as the wait/notify monitor between onEventAsync and the send thread.
     */
    private final Object mStackLock = new Object();
    private final MessageStack stack = new MessageStack();
    private EventBus mBus;

    public class IStateBinder extends Binder implements ISocketService {
        @Override
        public boolean isConnected() {
            return mConnState == CONNECTED;
        }
    }

    /**
     * EventBus calls this on a background thread for each posted NMessage, and other message types
     * are ignored. notifyAll wakes the send thread if it is waiting on an empty stack.
     */
    public void onEventAsync(NMessage event) {
        if(MessageType.isSendTypeSocketMessage(event)){
            synchronized (mStackLock) {
                stack.push(event);
                mStackLock.notifyAll();
            }
        }
    }

    @Override
    public void onCreate() {
        ZLog.i("[ServerService] onCreate()");
        // The executor has to exist before setExecutor and startSendThread, and registering with
        // EventBus last means messages start arriving only after the send loop is queued.
        mIsStop.set(false);
        mBus = EventBus.getDefault();
        mServer = new SocketServer(this);
        mServer.setSocketStatusCallback(this);
        mExecutor = Executors.newFixedThreadPool(THREAD_POOL_CORE_THREAD_COUNT);
        mServer.setExecutor(mExecutor);
        startSendThread();
        mBus.register(this);
        super.onCreate();
    }

    private void startSendThread() {
        mExecutor.execute(new Runnable() {

            @Override
            public void run() {
            	
                ZLog.i("[ServerService] >>>>>>>>>>>>>send thread start!");
                Thread.currentThread().setName("server-thread-pool-sendmessage");
                // Each pass either sends one message or waits, until onDestroy sets mIsStop.
                while(!mIsStop.get()){
                	NMessage msg = null;
                    synchronized (mStackLock) {
                        msg = stack.pop();                        
                    }
                    waitAndSendMessage(msg);
                }
                ZLog.i("[ServerService] >>>>>>>>>>>>>send thread died!");
            }
            
            private void waitAndSendMessage(NMessage msg){
                if(msg != null){
                		ZLog.d("----> send message. type = " + msg.getmMessageType());
                		mServer.send(JSONUtils.parseToJsonString(msg));
                }else{
                    synchronized (mStackLock) {
                        // Rechecking under the lock avoids sleeping when a push landed between the
                        // pop and this block. An interrupt from shutdownNow ends the wait, and the
                        // loop then sees mIsStop.
                        if(stack.isEmpty()){
                            try {
                                mStackLock.wait();
                            } catch (InterruptedException e) {
                                ZLog.e("[ServerService] send thread InterruptedException e = " + e);
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ZLog.i("[ServerService] onStartCommand()");
        startSocketServer();
        // With START_NOT_STICKY, the system does not recreate the service after killing it unless
        // start intents are pending.
        return START_NOT_STICKY;
    }

    private void startSocketServer() {
        // Repeated start commands do not queue more connect tasks; the flag is reset only by
        // stopSocket.
        if (!mIsWorking) {
            mIsWorking = true;
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Thread.currentThread().setName("server-thread-pool-connect");
                    mServer.connect();
                }
            });
        }
    }

    @Override
    public void connectCallback(int status) {
        // Status 1 marks the connection up, flushes queued messages and then posts device info.
        // Status 2 marks it down and posts LocalMessage 301, and other values are ignored.
        if (status == 1) {
            ZLog.i("[ServerService] connectCallback socket connected!!!");
            mConnState = CONNECTED;
            sendCacheMessage();
            getClientInfo();
        } else if (status == 2) {
            ZLog.i("[ServerService] connectCallback socket disconnect and try to restert ServerService!!!");
            mConnState = DISCONNECTED;
            EventBus.getDefault().post(new LocalMessage(301));
        }
    }

    @Override
    public void notifyUiJump() {        
    	// Only when both versions are reported compatible: LocalMessage 703 goes to local
    	// subscribers, and NMessage 703 carrying this device's service info is posted on EventBus
    	// toward the peer.
    	if(ApkSyncManager.getInstance(this).checkIsBothVersionsCompatible()){
    		//发送至本机注册栈
    		LocalMessage lmsg = new LocalMessage(703);
    	    EventBus.getDefault().post(lmsg);
    	    //发送至对端设备
    	    NMessage msg = new NMessage(703);
            msg.setData(getNewServicesInfo());
    	    EventBus.getDefault().post(msg);
    	}    	    	    	    	
    }
    
    /**
     * Key 0 holds the external storage size, and key i holds the stored flag for element i-1 of
     * system_app_type; e.g. five types give keys 1 to 5. Key 8 is written last with Wi-Fi backup
     * API availability, replacing any app flag at that index.
     */
    private HashMap<Integer, Object> getNewServicesInfo() {
        HashMap<Integer, Object> newDeviceServiceInfo = new HashMap<Integer, Object>();
        newDeviceServiceInfo.put(0, DeviceManagerUtils.getExternalStorageSize());
        ZLog.i("mDataNeedUnload size:"+DeviceManagerUtils.getExternalStorageSize());
        int[] sysApp = getResources().getIntArray(R.array.system_app_type);
        for (int i=1; i < sysApp.length+1 ; i++) {
            boolean isExit = PreferenceUtils.getPrefBoolean(this, SysAppUtil.getPackageNameByType(sysApp[i-1]), false);
            //无论哪边都不备份security，所以此处置false
            if("cn.dradaria.security2".equals(SysAppUtil.getPackageNameByType(sysApp[i-1]))){
                isExit = false;
            }
            //无论哪边都不备份此类型，所以此处置false
            if(sysApp[i-1] == 14){
                isExit = false;
            }
            ZLog.i(">>>>>> " + SysAppUtil.getPackageNameByType(sysApp[i-1])+ " : "+ isExit);
            newDeviceServiceInfo.put(i, isExit);
        }

        WifiManager wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
        boolean wifiState= WifiReflectUtils.isHaveWifiBackupAPI(wifiManager, null);
        newDeviceServiceInfo.put(8, wifiState);
        ZLog.i("flycowwifi","new device 1: map lastIndex = 8;new wifiapi = "+newDeviceServiceInfo.get(8));
        return newDeviceServiceInfo;
    }

    /**
     * Drains the whole stack after connecting, sending every message except type 718, which is
     * discarded.
     */
    private void sendCacheMessage() {
        if(!stack.isEmpty()){
            synchronized (mStackLock) {
                while(!stack.isEmpty()){
                	NMessage msg = stack.pop();
                    switch(msg.getmMessageType()){
                        case 718:
                            break;
                        default:
                        		mServer.send(JSONUtils.parseToJsonString(msg));
                    }
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IStateBinder();
    }

    @Override
    public void onDestroy() {
        ZLog.i("[ServerService] onDestroy()");
        // The stop flag is set first so the send loop exits once woken. shutdownNow then
        // interrupts the pool threads, including a send thread blocked in wait.
        mIsStop.set(true);
        mBus.unregister(this);
        stopSocket(mServer);
        
        stack.clear();
        if(!mExecutor.isShutdown()){
            mExecutor.shutdownNow();
            mExecutor = null;
        }
        super.onDestroy();
    }

    /**
     * A plain thread is used because onDestroy shuts the pool down right afterwards. Resetting
     * mIsWorking there lets a later start queue a new connect.
     */
    private void stopSocket(final ISocketControl socket) {
        if(socket != null){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Thread.currentThread().setName("server-thread-pool-destroy");
                    ZLog.i("[ServerService] stopSocket and destory!");
                    mIsWorking = false;
                    socket.destroy();
                }
            }).start();
        }
    }

    @Override
    public void onLowMemory() {
        ZLog.e("[ServerService] System onLowMemory now so take care!!!");
        super.onLowMemory();
    }
    
    /**
     * Posts NMessage 719 with keys 1 Global.SITE, 2 version name, 3 brand, 4 native process
     * running or restarting (also saved as a preference), 5 version code, 6 stored native version
     * defaulting to 0, 7 icon installation support, 8 available data size, 9 5 GHz support and 10
     * model. Values from key 5 onward are strings.
     */
    private void getClientInfo() {

        ZLog.i("ServerService============>>>>> getClientIP--1");
        NMessage message = new NMessage(719);
        HashMap<Integer, Object> map = new HashMap<Integer, Object>();
        int nativeFlycowVersion = PreferenceUtils.getPrefInt(this, "native_flycow_ver", 0);
        String hotip = Global.SITE;
        String verName = DeviceManagerUtils.getVerName(getApplicationContext());
        //用于判断是否支持直接安装apk
        NeoStoreManager neoManager = new NeoStoreManager(getApplicationContext());
        map.put(1, hotip);
        map.put(2, verName);
        map.put(3, DeviceManagerUtils.getDeviceBrand());
        boolean runMid = DeviceManagerUtils.getSystemService(NATIVE_SERVICE, SYS_FLYCOW_NATIVE_PROCESS_RUNNING);
        boolean restartMid = DeviceManagerUtils.getSystemService(NATIVE_SERVICE, SYS_FLYCOW_NATIVE_PROCESS_RESTARTING);
        boolean hasNativeFlycow = restartMid || runMid;
        PreferenceUtils.setPrefBooleanSync(getApplicationContext(), SYS_FLYCOW_HAS_NATIVE_PROCESS,
                hasNativeFlycow);
        map.put(4, hasNativeFlycow);
        map.put(5, String.valueOf(DeviceManagerUtils.getVerCode(getApplicationContext())));
        map.put(6, String.valueOf(nativeFlycowVersion));
        map.put(7, String.valueOf(neoManager.isSupportIconInstallation()));      
        map.put(8, String.valueOf(DeviceManagerUtils.getDataAvailableSize()));
        boolean support5Ghz = DeviceManagerUtils.isDevice5GHzBandSupported(getApplicationContext(), true);
        map.put(9, String.valueOf(support5Ghz));
        map.put(10, String.valueOf(DeviceManagerUtils.getMobileModel()));

        message.setData(map);

        EventBus.getDefault().post(message);

        ZLog.i("ServerService============>>>>> MSG_SOCKET_COMMAND_GET_CLIENT_INFO nativeFlycowVersion:"
                + nativeFlycowVersion);
    }

}
