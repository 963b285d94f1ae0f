/*
 * Binds to a remote service and feeds it ServiceRequest objects through a background
 * HandlerThread. sendRequest posts straight to that thread when an IDataTransfer proxy exists;
 * otherwise it queues the request and starts a bind. onServiceConnected stores the proxy,
 * registers for binder death and drains the queue, attaching the proxy to each request. Binder
 * death or a disconnect callback marks the service unavailable, stops the thread and clears the
 * queue, and the next sendRequest calls reconnect to rebuild them. sendRequest and the connection
 * callbacks are synchronized on this object.
 */
package cn.dradaria.trafficcontrol.binder;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.UserHandle;

import cn.dradaria.analytic.util.NeoLog;
import cn.dradaria.trafficcontrol.interfaces.IDataTransfer;
import cn.dradaria.trafficcontrol.interfaces.IDisconnectListener;
import cn.dradaria.trafficcontrol.service.DisconnectTask;
import cn.dradaria.trafficcontrol.service.ServiceRequest;

import java.lang.reflect.Method;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class ServiceRequestHandler implements ServiceConnection, IBinder.DeathRecipient,IDisconnectListener{
    private static final String TAG = ServiceRequestHandler.class.getSimpleName();

    /**
     * Proxy to the bound service; it is null whenever no binding is held, which is what
     * isConnected tests.
     */
    private IDataTransfer mDataTransfe = null;
    /**
     * Service请求缓存队列
     */
    private BlockingQueue<ServiceRequest> mWaitingQueue;

    /**
     * 请求缓存处理Handler，以及对应Thread
     */
    private Handler mRequestCacheHandler = null;
    private HandlerThread mRequestCacheHandlerThread = null;

    private Context mContext = null;

    /**
     * Kept so that disconnect can unregister the death recipient.
     */
    private IBinder mBinder = null;

    //当要使用的服务出现异常时该标记为false
    private boolean mIsServiceAvailable = true;

    private boolean mIsConnecting = false;

    private boolean mIsSendPush = false;
    private boolean mIsSystemUid = false;

    public ServiceRequestHandler(Context context){
        // Uses the application context, so the binding outlives the caller's component and
        // disconnect unbinds through the same context.
        mContext = context.getApplicationContext();
        initData();
        NeoLog.i(TAG, "getInstance() mIsServiceAvailable:"+mIsServiceAvailable+",mIsConnecting:"+mIsConnecting);
    }

    /**
     * Returns false when the request was posted or queued directly, and true when the service was
     * first marked unavailable. In that case reconnect sets the flag back to true, so the nested
     * call takes the first branch and the recursion stops after one level; the nested call's
     * result is not used. Java monitors are reentrant, so the nested synchronized call does not
     * block on itself.
     */
    public synchronized boolean sendRequest(ServiceRequest request) {
        boolean ret = true;
        NeoLog.i(TAG,"mIsServiceAvailable: " + mIsServiceAvailable);
        if (mIsServiceAvailable) {
            if (isConnected()) {
                NeoLog.i(TAG,"service is connected,post request to handler");
                // Each dispatched request triggers DisconnectTask, with this handler passed as its
                // listener.
                DisconnectTask.getInstance(this).trigger(mContext);
                request.setDataTransfer(mDataTransfe);
                mRequestCacheHandler.post(request);
            } else {
                NeoLog.i(TAG,"service is not connected,put request to mWaitingQueue");
                mWaitingQueue.offer(request);
                // Queued requests wait until onServiceConnected drains them. connect does nothing
                // while a bind is already pending.
                connect();
            }
            ret = false;
        }else{
            // 服务不可用时先重连，再重新发送请求
            reconnect();
            sendRequest(request);
        }
        return ret;
    }

    public void reconnect(){
        // reconnect after upgrad or crash
        if(!mIsServiceAvailable) {
            NeoLog.i(TAG, "reconnect After Upgrad or crash");
            mIsServiceAvailable = true;
            mIsConnecting = false;
            initData();
        }
    }

    public boolean isServiceAvailable(){
        NeoLog.i(TAG,"getServiceAvailable:"+mIsServiceAvailable);
        return mIsServiceAvailable;
    }

    /**
     * 处理请求缓存队列中的任务
     */
    private void handleWaitingQueue() {

        while (true) {
            // poll removes the request even when the handler is null, so in that case the request
            // is dropped rather than kept.
            ServiceRequest item = mWaitingQueue.poll();
            if (item != null) {
                NeoLog.i(TAG,"handleWaitingQueue");
                DisconnectTask.getInstance(this).trigger(mContext);
                item.setDataTransfer(mDataTransfe);
                if(mRequestCacheHandler != null) {
                    mRequestCacheHandler.post(item);
                }
            } else {
                NeoLog.i(TAG,"handleWaitingQueue have no ServiceRequest");
                break;
            }
        }

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void connect() {
        //原子性的操作，防止相关逻辑多次执行
        NeoLog.i(TAG,"connect mIsConnecting:"+mIsConnecting+",mDataTransfe:"+mDataTransfe);
        // The mIsConnecting check stops repeated sends from binding again while a bind is pending.
        // The flag is cleared in onServiceConnected or reconnect, or when the bind is refused.
        if (mDataTransfe == null && !mIsConnecting) {
            NeoLog.i(TAG,"connect");
            mIsConnecting = true;
            Intent intent = new Intent();
            intent.setAction("cn.dradaria.trafficcontrol.service.TrafficControlService");
            String appName = "cn.dradaria.trafficcontrol";
            // mIsSendPush picks the other package as the bind target. Both flags are read only
            // here, so changing them affects only the next bind.
            if(mIsSendPush){
                appName = "cn.dradaria.neopush";
                NeoLog.i(TAG,"send push");
            }
            intent.setPackage(appName);
            boolean bound;
            if(!mIsSystemUid) {
                bound = mContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
            }else{
                try{
                    // On the system-uid path, bindServiceAsUser is looked up by reflection and
                    // called for the current process's user. Any reflection failure falls back to
                    // plain bindService, and Boolean.TRUE.equals treats a null result as a failed
                    // bind.
                    Method method = ContextWrapper.class.getDeclaredMethod("bindServiceAsUser", new Class[]{Intent.class, ServiceConnection.class, int.class, UserHandle.class});
                    bound = Boolean.TRUE.equals(method.invoke(mContext, new Object[]{intent, this,
                            Context.BIND_AUTO_CREATE, android.os.Process.myUserHandle()}));
                }catch(Exception e){
                    e.printStackTrace();
                    bound = mContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
                }
            }
            // Clearing the flag lets the next sendRequest try to bind again; requests already
            // queued stay in the queue.
            if (!bound) {
                NeoLog.e(TAG, "bind service failed");
                mIsConnecting = false;
            }
        }
    }

    /**
     * 检查与trafficControl服务是否已建立连接
     * @return true:已建立连接
     *           false:与service通信时已经出现远程调用异常,或者与service未建立连接
     */
    private boolean isConnected(){
        return mDataTransfe != null;
    }

    @Override
    public synchronized void binderDied() {
        // Marking the service unavailable routes the next sendRequest through reconnect. close
        // discards both queued requests and requests posted but not yet run.
        mIsServiceAvailable = false;
        mDataTransfe = null;
        close();
        NeoLog.e(TAG,"client receive binderDied");
    }

    @Override
    public synchronized void disconnect(Context context) {
        NeoLog.i(TAG,"disconnect");
        if (mDataTransfe != null) {
            NeoLog.i(TAG,"disconnect unbindService");
            // The death recipient is removed before unbinding. mIsServiceAvailable stays true and
            // the thread keeps running, so the next sendRequest queues its request and binds
            // again.
            mBinder.unlinkToDeath(this, 0);
            context.getApplicationContext().unbindService(this);
            mDataTransfe = null;
        }
    }

    @Override
    public boolean isConnectionFree() {
        // Counts only waiting requests; requests already posted to the handler are not counted.
        return mWaitingQueue.isEmpty() ;
    }

    @Override
    public synchronized void onServiceConnected(ComponentName name, IBinder binder) {
        NeoLog.e(TAG, "onServiceConnected");
        // Recreates the thread and queue if close ran after an earlier disconnect, so the drained
        // requests have a handler to post to.
        initData();
        mBinder = binder;
        mDataTransfe = IDataTransfer.Stub.asInterface(binder);
        mIsConnecting = false;
        mIsServiceAvailable = true;
        try {
            // linkToDeath throws RemoteException when the binder is already dead. binderDied then
            // runs directly, and the waiting queue is cleared without being drained.
            mBinder.linkToDeath(this, 0);
            handleWaitingQueue();
        } catch (RemoteException e) {
            binderDied();
        }
    }

    private void initData(){
        // The queue is created together with the thread, so every rebuild after close starts from
        // a new, empty queue.
        if(mRequestCacheHandlerThread == null) {
            mWaitingQueue = new LinkedBlockingQueue<ServiceRequest>();
            // A single looper thread at background priority, so requests posted to the handler run
            // one at a time in the order they were posted.
            mRequestCacheHandlerThread = new HandlerThread("sdk-request-cache", android.os.Process.THREAD_PRIORITY_BACKGROUND);
            mRequestCacheHandlerThread.start();
            mRequestCacheHandler = new Handler(mRequestCacheHandlerThread.getLooper());
        }
    }

    @Override
    public synchronized void onServiceDisconnected(ComponentName name) {
        // Handled the same way as binderDied.
        mIsServiceAvailable = false;
        mDataTransfe = null;
        close();
        NeoLog.e(TAG, "onServiceDisconnected");
    }

    /**
     * 停止请求缓存线程并清空请求缓存队列
     */
    private void close() {

        if(mRequestCacheHandlerThread != null) {
            // Passing null removes every pending callback and message, so requests posted but not
            // yet run are dropped before the looper quits.
            mRequestCacheHandler.removeCallbacksAndMessages(null);
            mRequestCacheHandler = null;
            mRequestCacheHandlerThread.quit();
            mRequestCacheHandlerThread = null;
        }

        mWaitingQueue.clear();
        NeoLog.i(TAG, "close() mIsServiceAvailable:"+mIsServiceAvailable+",mIsConnecting:"+mIsConnecting);
    }

    public void setIsSendPush(boolean status ){
        mIsSendPush =status;
    }
    public void setIsSystemUid(boolean status){
        mIsSystemUid = status;
    }
}
