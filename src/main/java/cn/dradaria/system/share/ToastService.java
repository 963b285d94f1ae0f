/*
 * Shows an overlay window, inflated once from a layout, at the bottom centre of the screen for a
 * short time, then stops the service. onCreate builds the window parameters and the view. Each
 * start command adds the view unless a dismiss is already pending, then reschedules its removal
 * for 2000 ms later and the service stop for 10000 ms later. Both timed actions go through
 * mHandler, so repeated starts extend the visible time instead of stacking views.
 */
package cn.dradaria.system.share;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.utils.ZLog;

public class ToastService extends Service {

    private static final int MSG_DISMISS_TOAST_WINDOW = 1;
    private static final int MSG_STOP_SERVICE_SELF = 2;
    /**
     * Delay in milliseconds between the latest start command and removal of the overlay view.
     */
    private final int DISMISS_TIME_COUNTER = 2000;
    /**
     * Delay in milliseconds before the service stops itself, counted from the latest start
     * command, so any start within this window keeps the service alive.
     */
    private final int CLOSE_TIME_COUNTER = 10000;
    WindowManager mWindowManager;
    LinearLayout mToastLayout;
    WindowManager.LayoutParams mParams;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_DISMISS_TOAST_WINDOW:
                dismissToast();
                break;
            case MSG_STOP_SERVICE_SELF:
                stopMySelf();
                break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ZLog.d("ToastService------>>onCreate()");
        initToastWindow();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ZLog.d("ToastService------>>onStartCommand()");
        // A pending dismiss message means the view is still attached, and adding it again would
        // make WindowManager throw. Example: two starts 500 ms apart add the view once, and it
        // disappears 2000 ms after the second start.
        if (!mHandler.hasMessages(MSG_DISMISS_TOAST_WINDOW)) {
            showToast();
        }
        // Both timers are cleared and queued again so that they count from this start rather than
        // an earlier one.
        mHandler.removeMessages(MSG_STOP_SERVICE_SELF);
        mHandler.removeMessages(MSG_DISMISS_TOAST_WINDOW);
        mHandler.sendEmptyMessageDelayed(MSG_DISMISS_TOAST_WINDOW, DISMISS_TIME_COUNTER);
        mHandler.sendEmptyMessageDelayed(MSG_STOP_SERVICE_SELF, CLOSE_TIME_COUNTER);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ZLog.d("ToastService------>>onDestroy()");
    }

    private void stopMySelf() {
        stopSelf();
    }

    private void initToastWindow() {
        ZLog.d("ToastService------>>initToastWindow()");
        mParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager) getApplication().getSystemService(
                getApplication().WINDOW_SERVICE);
        // From Android O on, only TYPE_APPLICATION_OVERLAY is accepted for app overlays; older
        // levels use the system overlay type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        }
        mParams.format = 1;
        // Not focusable, so key input keeps going to the window underneath.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        mParams.x = 0;
        mParams.y = 0;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        LayoutInflater inflater = LayoutInflater.from(getApplication());
        // Inflated with no parent; the window manager becomes its parent when addView runs.
        mToastLayout = (LinearLayout) inflater.inflate(R.layout.toast_window, null);
    }

    private void showToast() {
        if (mWindowManager != null && mToastLayout != null && mParams != null) {
            ZLog.i("ToastService------>>showToast()");
            mWindowManager.addView(mToastLayout, mParams);
        }
    }

    private void dismissToast() {
        // Reached only through the dismiss message, and each start keeps at most one such message
        // queued, so each removeView pairs with one addView.
        if (mWindowManager != null && mToastLayout != null) {
            ZLog.i("ToastService------>>dismissToast()");
            mWindowManager.removeView(mToastLayout);
        }
    }
}
