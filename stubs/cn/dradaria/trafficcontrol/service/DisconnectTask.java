// Stand-in for the trafficcontrol client SDK: DisconnectTask, the idle timer that unbinds the service.
package cn.dradaria.trafficcontrol.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.dradaria.trafficcontrol.interfaces.IDisconnectListener;

public class DisconnectTask implements Runnable {
    private static final long IDLE_TIMEOUT = 60 * 1000;
    private static DisconnectTask sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IDisconnectListener mListener;
    private Context mContext;

    public static synchronized DisconnectTask getInstance(IDisconnectListener listener) {
        if (sInstance == null) {
            sInstance = new DisconnectTask();
        }
        sInstance.mListener = listener;
        return sInstance;
    }

    /** Restarts the timer: IDLE_TIMEOUT after the last trigger the listener is disconnected once it is free. */
    public void trigger(Context context) {
        mContext = context;
        mHandler.removeCallbacks(this);
        mHandler.postDelayed(this, IDLE_TIMEOUT);
    }

    @Override
    public void run() {
        if (mListener.isConnectionFree()) {
            mListener.disconnect(mContext);
        } else {
            trigger(mContext);
        }
    }
}
