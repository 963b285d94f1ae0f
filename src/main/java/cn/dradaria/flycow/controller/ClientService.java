/*
 * Keeps a socket connection to the server at Global.SITE, plus a local web server, running inside
 * an Android service. Events arrive through EventBus: outgoing socket messages go onto a shared
 * MessageStack that a dedicated pool thread drains, while message types 322 and 313 start or drop
 * the connection. workState moves from DISCONNECTED to CONNECTING to CONNECTED under mStateLock,
 * and connectCallback receives connect results. A failed connect schedules MESSAGE_RECONNECT on
 * the handler, which runs reconnectSocket on the executor for up to three rounds before posting
 * LocalMessage(303). onCreate registers with EventBus and starts the send loop; onDestroy sets the
 * stop flag before shutting the pool down so both loops exit.
 */
package cn.dradaria.flycow.controller;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import cn.dradaria.flycow.utils.DeviceManagerUtils;
import cn.dradaria.flycow.common.utils.Global;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.controller.socket.ISocketControl;
import cn.dradaria.flycow.controller.socket.ISocketStatusCallback;
import cn.dradaria.flycow.controller.socket.MessageStack;
import cn.dradaria.flycow.controller.socket.SocketClient;
import cn.dradaria.flycow.http.WebServer;
import cn.dradaria.flycow.model.LocalMessage;
import cn.dradaria.flycow.model.MessageType;
import cn.dradaria.flycow.model.NMessage;
import cn.dradaria.flycow.utils.JSONUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ClientService  extends Service implements ISocketStatusCallback {
    private static final String TAG = "ClientService";

    /********* Handler's Message' Status *********/
    private static final int MESSAGE_RECONNECT = 1;
    /********* Handler's Message' Status *********/

    /********* Socket Work Status *********/
    private static final int DISCONNECTED = 1;
    private static final int CONNECTING = 2;
    private static final int CONNECTED = 3;
    /********* Socket Work Status *********/
    public static final int STATUS_START_HTTPD_SUCCESSFUL = 10;
    public static final int STATUS_START_HTTPD_FAILURE = 11;
    /**
     * Set true only in onDestroy; the send loop and reconnectSocket poll it to know when to stop.
     */
    private AtomicBoolean mIsStop = new AtomicBoolean(false);
    /**
     * One of DISCONNECTED, CONNECTING or CONNECTED. Writes happen under mStateLock, and the step
     * from DISCONNECTED to CONNECTING is a check-and-set inside that lock, so only one connect
     * attempt starts at a time.
     */
    private Integer workState = DISCONNECTED;
    private long startReconnectTime = 0;
    /**
     * Cleared in onDestroy or once reconnect rounds run out; while false, connectCallback(2)
     * schedules nothing and the handler ignores MESSAGE_RECONNECT.
     */
    private boolean needReconnect = true;
    /**
     * Each reconnect round pings at most 20 times; with the 3000 ms reachability timeout plus a
     * 100 ms sleep, one round can hold a pool thread for about 62 seconds.
     */
    private static final int RECONNECT_MAX_TRY_PING_COUNT = 20;
    /**
     * getAndIncrement() <= 2 admits the counter values 0, 1 and 2, so three reconnect rounds run
     * and the fourth gives up; a successful connect resets the counter to 0.
     */
    private static final int MAX_TRY_RECONNECT_COUNT = 2;
    /**
     * Fixed pool shared by the send loop, which holds one thread for the service's lifetime, the
     * connect and reconnect tasks, and SocketClient through setExecutor.
     */
    private static final int THREAD_POOL_CORE_THREAD_COUNT = 6;
    private WifiController mWifiApPresenter = null;
    public class IStateBinder extends Binder implements ISocketService{
        @Override
        public boolean isConnected() {
            // True only in CONNECTED; CONNECTING counts as not connected.
            return workState == CONNECTED ? true : false;
        }
    }
    /**
     * Outgoing messages, filled by onEventAsync and drained by the send loop and sendCacheMessage;
     * every push and pop takes mStackLock, which is also the monitor the send loop waits on.
     */
    private MessageStack stack = new MessageStack();
    private Object mStateLock = new Object();
    private Object mStackLock = new Object();
    private EventBus mBus;
    private SocketClient mClient;
    private WebServer mHttpServer;
    private AtomicInteger mTryReconnectCount = new AtomicInteger(0);
    private ExecutorService mExecutor;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ZLog.i("[ClientService] onStartCommand()");
        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // it is started again.
        return START_NOT_STICKY;
    }

    /**
     * EventBus calls onEventAsync methods on a background thread, so the blocking pings in
     * clientConnection do not run on the posting thread. Send-type socket messages are queued and
     * the waiting send loop is woken; after queuing type 731 the service also stops itself.
     */
    public void onEventAsync(NMessage msg) {
        if (MessageType.isSendTypeSocketMessage(msg)) {
            synchronized (mStackLock) {
                stack.push(msg);
                mStackLock.notifyAll();
            }
            if (msg.getmMessageType() == 731) stopSelf();
        } else if (msg.getmMessageType() == 322) {
            handleWifiConnectedSuccess();
        } else if(msg.getmMessageType() == 313) {
            ZLog.i("[ClientService] Wifi has disconnected. workState:" + workState);
            synchronized (mStateLock) {
               if(workState != DISCONNECTED) {
                   EventBus.getDefault().post(new LocalMessage(301));
               }
                workState = DISCONNECTED;
            }
        }
    }

    /**
     * The check-and-set under mStateLock lets only a caller that finds DISCONNECTED continue, so a
     * duplicate 322 while connecting or connected returns early. The web server is started before
     * clientConnection, which can block for a long time.
     */
    private void handleWifiConnectedSuccess() {
        ZLog.i("[ClientService] Wifi has connected so we startWebServer and clientConnection and try to disable wifi AutoJoin feature and workState = " + workState);
        // Drops the sticky NMessage so that a later registerSticky does not deliver it again.
        removeStickyEvent();
        handler.removeMessages(MESSAGE_RECONNECT);//wifi connect has been established so we should remove this reconnect message
        synchronized (mStateLock) {
            if(workState != DISCONNECTED) return;
            workState = CONNECTING;
        }
        setWifiAutoJoinDisable(false);
        startWebServer();
        clientConnection(Global.SITE);
    }

    private void removeStickyEvent() {
        if(EventBus.getDefault() != null) {
            final NMessage stickEvent = EventBus.getDefault().getStickyEvent(NMessage.class);
            if (stickEvent != null) {
                EventBus.getDefault().removeStickyEvent(stickEvent);
                ZLog.i("[ClientService] removeStickyEvent stickEvent = " + stickEvent.getmMessageType());
            }
        }
    }

    /**
     * Creates the WifiController on first use and forwards the flag unchanged; the only caller
     * passes false.
     */
    private void setWifiAutoJoinDisable(boolean enable) {
        if(mWifiApPresenter == null) {
            mWifiApPresenter = new WifiController(getApplicationContext());
        }
        mWifiApPresenter.setWifiAutoJoinEnable(enable);
    }

    @Override
    public void onCreate() {
        ZLog.i("[ClientService] onCreate()");
        mBus = EventBus.getDefault();
        // registerSticky delivers the latest sticky event of each subscribed type immediately, as
        // well as later posts.
        mBus.registerSticky(this);
        mIsStop.set(false);
        needReconnect = true;
        mClient = new SocketClient(this);
        mHttpServer = new WebServer(this);
        // The pool has to exist before startSendThread and setExecutor use it, so this order
        // matters.
        mExecutor = Executors.newFixedThreadPool(THREAD_POOL_CORE_THREAD_COUNT);
        mClient.setExecutor(mExecutor);
        startSendThread();
        mClient.setSocketStatusCallback(this);
        mTryReconnectCount.set(0);
        super.onCreate();
    }

    /**
     * Submits the long-lived send loop. It pops one message under mStackLock and sends it as JSON,
     * or, when the pop returns null, waits on mStackLock until onEventAsync calls notifyAll.
     * Emptiness is checked again inside the lock, so a push that lands between the pop and the
     * wait is not missed.
     */
    private void startSendThread() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ZLog.i("[ClientService]>>>>>>>>>>>>>send thread start!");
                Thread.currentThread().setName("client-thread-pool-sendmessage");
                while(!mIsStop.get()) {
                    NMessage msg;
                    synchronized (mStackLock) {
                        msg = stack.pop();
                    }
                    waitAndSendMessage(msg);
                }
                ZLog.i("[ClientService]>>>>>>>>>>>>>send thread died!");
            }

            private void waitAndSendMessage(final NMessage msg) {
                if (msg != null) {
                    ZLog.d("----> send message. type = " + msg.getmMessageType());
                    mClient.send(JSONUtils.parseToJsonString(msg));
                } else {
                    synchronized (mStackLock) {
                        if (stack.isEmpty()) {
                            try {
                                mStackLock.wait();
                            } catch (InterruptedException e) {
                                ZLog.e("[ClientService] send thread InterruptedException e = " + e);
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

    private void startWebServer() {
        // Starts the server only if it is not already running, so repeated connects do not restart
        // it; a start failure is logged and the socket connection still goes ahead.
        if(!mHttpServer.isAlive()) {
            try {
                ZLog.i("[ClientService] start NanoHttpD server.");
                mHttpServer.start();
            } catch (IOException e) {
                ZLog.e("[ClientService] start NanoHttpD server error!!! and e = " + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Polls up to 50 times. Each pass first checks that DeviceManagerUtils.getWifiApIp still
     * returns ip, breaking out if not, then pings ip. A reachable ip hands connect() to the pool
     * and ends the loop; a changed address or 50 failed pings ends in connectCallback(2), which
     * schedules a reconnect. Each failed pass can take 3000 ms of ping plus 100 ms of sleep, so
     * the loop can block for about 155 seconds.
     */
    private void clientConnection(final String ip) {
        boolean isServerIpReachable = false;
        ZLog.i("[ClientService] start clientConnection and server IP is : "+ ip);
        final int CONNECTION_PING_COUNT = 50;
        for (int i = 0; i < CONNECTION_PING_COUNT; i++) {
            String apIP = DeviceManagerUtils.getWifiApIp(this);
            if (TextUtils.isEmpty(apIP) || !apIP.equals(ip)) {
                ZLog.i("[ClientService] client connection : wifi ip is changed : " + "apIP:"+ apIP + ":" + "ip:" + ip + " , so break check.");
                break;
            }
            if (!checkRemoteIp(ip)) {
                safeSleep(100);
            } else {
                ZLog.i("[ClientService] Server IP is reachable so we start SocketClient connect!");
                isServerIpReachable = true;
                mClient.setServerIp(ip);
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        mClient.connect();
                    }
                });
            break;
            }
        }
        if(!isServerIpReachable) {
            ZLog.e("[ClientService] Connect to server failed because the server IP is unReachable so take care!!!");
            connectCallback(2);
        }
    }

    @Override
    public void connectCallback(int status) {
        ZLog.i("[ClientService] Connect Callback, status = " + status);
        switch (status) {
            case 1:
                EventBus.getDefault().post(new LocalMessage(300));
                synchronized(mStateLock) {
                    workState = CONNECTED;
                }
                startReconnectTime = 0;
                sendCacheMessage();
                mTryReconnectCount.set(0);
                break;
            case 2:
                EventBus.getDefault().post(new LocalMessage(301));
                if(needReconnect) handler.sendEmptyMessageDelayed(MESSAGE_RECONNECT, 200);
                synchronized(mStateLock) {
                    workState = DISCONNECTED;
                }
                break;
            case 3:
                synchronized(mStateLock) {
                    workState = DISCONNECTED;
                }
                synchronized (mStackLock) {
                    stack.clear();
                }
                stopSelf();
                break;
            default:
                break;
        }
    }

    @Override
    public void notifyUiJump() {
    }

    /**
     * Flushes everything queued while disconnected, right after a connect. Each pop takes
     * mStackLock, so this loop and the send loop never get the same message; the loop ends when
     * pop returns null.
     */
    private void sendCacheMessage() {
        if (!stack.isEmpty()) {
            NMessage msg;
            while (true) {
                synchronized (mStackLock) {
                    msg = stack.pop();
                }
                if(msg != null) {
                    mClient.send(JSONUtils.parseToJsonString(msg));
                } else {
                    break;
                }
            }
        }
    }


    /**
     * Created without a Looper, so it binds to the looper of the thread that constructs the
     * service and handleMessage runs there; the blocking reconnect work is therefore handed to the
     * executor.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_RECONNECT:
                    ZLog.i("[ClientService] MESSAGE_RECONNECT. workState:" + workState);
                    if(!needReconnect) {
                        ZLog.i("[ClientService] do not need reconnect!!!");
                        return;
                    }
                    // Dropping pending duplicates, together with the DISCONNECTED to CONNECTING
                    // check-and-set below, lets only one reconnect task start per failure.
                    handler.removeMessages(MESSAGE_RECONNECT);
                    synchronized (mStateLock) {
                        if (workState != DISCONNECTED) return;
                        workState = CONNECTING;
                    }
                    // After onDestroy mExecutor is null or shut down; then no task is submitted
                    // and workState stays CONNECTING.
                    if (mExecutor != null && !mExecutor.isShutdown()) {
                        mExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                ZLog.i("[ClientService]>>>>>>>>>>>>>reconnect thread start!");
                                reconnectSocket();
                                ZLog.i("[ClientService]>>>>>>>>>>>>>reconnect thread died!");
                            }
                        });
                    }
                    break;
            }
        }
    };

    /**
     * Runs one reconnect round on a pool thread. It pings the stored server ip up to 20 times and
     * returns early if the state became CONNECTED, the service stopped or the sleep was
     * interrupted. On the first successful ping it calls connect() on this thread and leaves the
     * outcome to connectCallback. If every ping fails, the state falls back to DISCONNECTED and
     * LocalMessage(303) is posted. Once the counter passes 2, needReconnect is cleared so no
     * further rounds are scheduled, and 303 is posted.
     */
    private void reconnectSocket() {
        ZLog.i("[ClientService] start reconnectSocket and server IP is : "+ mClient.getServerIp());
        if (mTryReconnectCount.getAndIncrement() <= MAX_TRY_RECONNECT_COUNT) {
            boolean isServerIpReachable = false;
            int i;
            for (i = 0; i < RECONNECT_MAX_TRY_PING_COUNT; i++) {
                synchronized (mStateLock) {
                    if (workState == CONNECTED) {
                        return;     // already connected, otherwise keep trying
                    }
                }
                if(mIsStop.get()) {
                    ZLog.i("[ClientService] Service has Stopped so return!");
                    return;
                }
                if(!isServerIpReachable) {
                    if(checkRemoteIp(mClient.getServerIp())) {
                        ZLog.i("[ClientService] Server IP is reachable so we start SocketClient connect!");
                        mClient.connect();
                        return;
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    ZLog.e("[ClientService] InterruptedException happened so return!");
                    return;
                }
            }
            // Keeps CONNECTED if a connect from another path finished meanwhile; otherwise it
            // releases the CONNECTING hold so later events can start over.
            synchronized (mStateLock) {
                if (workState != CONNECTED) {
                    workState = DISCONNECTED;
                }
            }
            if(!isServerIpReachable) {
                ZLog.e("[ClientService] Connect to server failed because the server IP is unReachable so try to restart ClientService!!!");
                notifyRestartClientService();
            }
        } else {
            needReconnect = false;
            synchronized (mStateLock) {
                if (workState != CONNECTED) {
                    workState = DISCONNECTED;
                }
            }
            ZLog.i("[ClientService] try reconnectSocket more than three times failed so try to restart ClientService!!!");
            notifyRestartClientService();
        }
    }

    private void notifyRestartClientService() {
        EventBus.getDefault().post(new LocalMessage(303));
    }

    private void safeSleep(long delay) {
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty or null ip, an unknown host and any other exception all count as unreachable;
     * isReachable waits up to 3000 ms.
     */
    private boolean checkRemoteIp(String ip) {
        if(TextUtils.isEmpty(ip)){
            ZLog.e("IP is empty so return!!!");
            return false;
        }
        boolean isReachable = false;
        try {
            isReachable = InetAddress.getByName(ip).isReachable(3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZLog.i("checkRemoteIp ip : " + ip + ", isReachable = " + isReachable);
        return isReachable;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns a fresh binder for each bind; every binder reads the same service workState.
        return new IStateBinder();
    }

    @Override
    public void onDestroy() {
        ZLog.i("[ClientService] onDestroy()");
        mIsStop.set(true);
        needReconnect = false;
        removeStickyEvent();
        mBus.unregister(this);
        // Runs on its own thread so the pool shutdown below cannot discard it.
        stopSocket(mClient);
        mHttpServer.stop();
        stack.clear();
        handler.removeCallbacksAndMessages(null);
        if(!mExecutor.isShutdown()) {
            mExecutor.shutdownNow();
            mExecutor = null;
        }
        mWifiApPresenter = null;
        super.onDestroy();
    }

    /**
     * Destroys the socket on a new plain thread; a null control is ignored.
     */
    private void stopSocket(final ISocketControl s) {
        if(s != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Thread.currentThread().setName("client-thread-pool-destroy");
                    ZLog.i("[ClientService] stopSocket and destory SocketClient!");
                    s.destroy();
                }
            }).start();
        }
    }

    @Override
    public void onLowMemory() {
        // Only logs; no queued messages or connections are released here.
        ZLog.i("[ClientService] onLowMemory() now so take care!!!");
        super.onLowMemory();
    }
}
