/*
 * Holds the share status and the other side's status as process-wide static values, with a single
 * listener slot. setCurrentStatus notifies that listener synchronously on the caller's thread.
 */
package cn.dradaria.system.share;

public class SystemShareStatus {

    public static final int STATUS_FREE = 0;
    public static final int STATUS_EXCHANGE = 1;
    public static final int STATUS_TRANSFER = 2;
    public static final int STATUS_SYSTEM_SHARE = 3;
    /**
     * Holds one of the four STATUS_ constants; nothing here rejects other values.
     */
    private static volatile int mCurrentStatus = STATUS_FREE;
    public static final String OPPO_STATUS_SYSTEMSHARE = "systemshare";
    public static final String OPPO_STATUS_TRANSFER = "transfer";
    public static final String OPPO_STATUS_EXCHANGE = "exchange";
    private static volatile int sOppositeStatus = STATUS_FREE;

    public interface CurrentStatusListener {
        void onCurrentStatusChange(int currentStatus);
    }

    private static volatile CurrentStatusListener mCurrentStatusListener = null;

    public static int getCurrentStatus() {
        return mCurrentStatus;
    }

    public static void setCurrentStatus(int status) {
        mCurrentStatus = status;
        if (mCurrentStatusListener != null) {
            mCurrentStatusListener.onCurrentStatusChange(mCurrentStatus);
        }
    }

    public static void resetCurrentStatus() {
        setCurrentStatus(STATUS_FREE);
    }

    public static void setOppositeStatus(int oppositeStatus) {
        sOppositeStatus = oppositeStatus;
    }

    public static int getOppositeStatus() {
        return sOppositeStatus;
    }

    /**
     * Replaces any earlier listener. unRegisterCurrentStatusListener clears the slot no matter
     * which listener was registered.
     */
    public static void registerCurrentStatusListener(CurrentStatusListener currentStatusListener) {
        mCurrentStatusListener = currentStatusListener;
    }

    public static void unRegisterCurrentStatusListener() {
        mCurrentStatusListener = null;
    }

}
