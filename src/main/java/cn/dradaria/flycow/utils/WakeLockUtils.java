/*
 * Keeps the CPU running for a bounded time through one partial wake lock per instance, created on
 * the first acquire. Both acquire methods take the lock only when it is not already held. Release
 * drops the lock object, so the next acquire creates a new one.
 */
package cn.dradaria.flycow.utils;

import android.content.Context;
import android.os.PowerManager;

import cn.dradaria.flycow.common.utils.ZLog;

public class WakeLockUtils {
    private static final String TAG = "WakeLockUtils";

    /**
     * 30 minutes in milliseconds: 30 * 60 * 1000 = 1,800,000.
     */
    private static final long DEFAULT_TIME = 30 * 60 * 1000;

    private PowerManager.WakeLock wakeLock;

    private Context mContext;

    private static final String WAKE_LOCK_TAG = "flycow";

    public WakeLockUtils(Context context) {
        this.mContext = context;
    }

    public void acquireWakeLock(long time) {
        if (wakeLock == null) {
            // 如果还没有获取wake lock
            // 创建wake lock
            PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG);
            // Not reference counted, so a single release undoes any number of acquires, matching
            // the one release call in releaseWakeLock.
            wakeLock.setReferenceCounted(false);
        }
        // A lock that is already held keeps its current timeout; a new time passed here does not
        // extend it.
        if (!wakeLock.isHeld()) {
            ZLog.i("chenyan","acquireWakeLock. time: " + time);
            // 获取wake lock
            wakeLock.acquire(time);
        }
    }

    public void acquireWakeLock() {
        if (wakeLock == null) {
            // 如果还没有获取wake lock
            // 创建wake lock
            PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG);
            wakeLock.setReferenceCounted(false);
        }
        if (!wakeLock.isHeld()) {
            ZLog.i("chenyan","acquireWakeLock.");
            // 获取wake lock
            wakeLock.acquire(DEFAULT_TIME);
        }
    }

    public void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            ZLog.i("chenyan", "releaseWakeLock.");
            wakeLock.release();
            wakeLock = null;
        }
    }

}
