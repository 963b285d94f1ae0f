package cn.dradaria.flycow.apps;

import android.accessibilityservice.AccessibilityService;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.utils.DeviceManagerUtils;

@TargetApi(16) public class MyAccessibilityService extends AccessibilityService {
    private final String TAG = "aevent";
    public static boolean flag = false;

    /**
     * Message handling runs on a dedicated background thread created with the service.
     */
    public MyAccessibilityService() {
        HandlerThread thread = new HandlerThread("accessiblity-thread");
        thread.start();
        mHandler = new MyHandler(thread.getLooper());
    }

    @Override public void onAccessibilityEvent(AccessibilityEvent event) {
        // flag is static, so every instance shares it, and it is switched elsewhere. While it is
        // false, every event is ignored.
        if (flag) {
            ZLog.d(TAG, "event - " + event.getAction());
            AccessibilityNodeInfo nodeInfo = this.getRootInActiveWindow();
            if (nodeInfo != null) {
                int eventType = event.getEventType();
                // Only window content and window state changes are scanned.
                if (eventType == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED
                        || eventType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
                    if (!iterateNodesAndHandle(nodeInfo)) {
                        ZLog.d(TAG, "not found");
                        mHandler.obtainMessage(0, nodeInfo).sendToTarget();
                    }
                }
            }
        }
    }

    /**
     * Depth first, a node before its children, stopping at the first button clicked. Matching is
     * on the exact button text, so this app's label strings must equal the text on the target
     * screen.
     */
    private boolean iterateNodesAndHandle(AccessibilityNodeInfo nodeInfo) {
        if (nodeInfo != null) {
            int childCount = nodeInfo.getChildCount();
            ZLog.d(TAG, "\t--node:" + nodeInfo.getClassName() + "|" + nodeInfo.getText());
            if (Button.class.getName().equals(nodeInfo.getClassName())) {
                String nodeContent = nodeInfo.getText().toString();
                ZLog.d(TAG, "\t\tcontent is " + nodeContent);
                if (getString(R.string.accessibility_install).equals(nodeContent)
                        || getString(R.string.accessibility_done).equals(nodeContent)
                        || getString(R.string.accessibility_next).equals(nodeContent)
                        || getString(R.string.accessibility_ok).equals(nodeContent)) {
                    // it is the widge you want
                    nodeInfo.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                    return true;
                }
            }
            for (int i = 0; i < childCount; i++) {
                AccessibilityNodeInfo childNodeInfo = nodeInfo.getChild(i);
                if (iterateNodesAndHandle(childNodeInfo)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override public void onInterrupt() {
        ZLog.d(TAG, "onInterrupt");
    }

    @Override public AccessibilityNodeInfo getRootInActiveWindow() {
        ZLog.d(TAG, "getRootInActiveWindow");
        return super.getRootInActiveWindow();
    }

    @Override protected boolean onGesture(int gestureId) {
        ZLog.d(TAG, "onGesture");
        return super.onGesture(gestureId);
    }

    @Override protected void onServiceConnected() {
        // On these devices from API 24 on, the service turns itself off as soon as it connects.
        if (DeviceManagerUtils.isNubiaDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.disableSelf();
            this.stopSelf();
        }

        super.onServiceConnected();
    }

    /**
     * True only when accessibility is enabled globally and this service's "package/ClassName"
     * entry is in the colon-separated enabled list, compared without case. A missing setting
     * counts as disabled.
     */
    public static boolean isAccessibilitySettingsOn(Context mContext) {
        int accessibilityEnabled = 0;
        // %1$s/%2$s
        final String service =
                mContext.getPackageName() + "/" + MyAccessibilityService.class.getCanonicalName();
        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    mContext.getApplicationContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
        }

        TextUtils.SimpleStringSplitter mStringColonSplitter =
                new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(
                    mContext.getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();
                    if (accessibilityService.equalsIgnoreCase(service)) {
                        return true;
                    }
                }
            }
        } else {
            return false;
        }

        return false;
    }

    class MyHandler extends Handler {

        public MyHandler(Looper looper) {
            super(looper);
        }

        /**
         * Message 0 carries a root node. If no matching button is found, a copy of the message is
         * posted again every 1000 ms, with no retry limit.
         */
        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    AccessibilityNodeInfo nodeInfo = (AccessibilityNodeInfo) msg.obj;
                    boolean processed = iterateNodesAndHandle(nodeInfo);
                    if (!processed) {
                        Message nextMsg = Message.obtain(msg);
                        sendMessageDelayed(nextMsg, 1000);
                    }

                    break;

                default:
                    break;
            }

        } // end of handleMessage
    }

    Handler mHandler;
}
