/*
 * Estimates how long a transfer or restore will take and counts the estimate down once per second
 * on a HandlerThread. Items are added with addData before startCounter; after that addData throws.
 * workDone(pro) re-estimates the remaining seconds from elapsed time and the fraction done. The
 * registered callback hears each change only while the counter is started. stopCounter clears all
 * state and ends the thread.
 */
package cn.dradaria.flycow.controller.client;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.SparseArray;

import cn.dradaria.flycow.common.model.FileType;
import cn.dradaria.flycow.model.TypeItem;

public class TimeCounter {

    private static TimeCounter mInstance;

    public final static int MB = 1024 * 1024;
    public static final int WORKTYPE_TRANSFER = 0;
    public static final int WORKTYPE_RESTORE = 1;


    volatile boolean hasStarted = false; // start this counter
    Handler mHandler;
    HandlerThread mHandlerThread;
    private TimeCounterCallback callback;

    float timeTotal;
    float timeShoudLave;
    float currentTime;
    long startTime;

    /**
     * Each type has a factor in both tables. For types that need import, the sum gives seconds per
     * item; for other types it gives seconds per MB.
     */
    private static SparseArray<Float> typeTransferTimeFactor = new SparseArray<Float>();
    private static SparseArray<Float> typeRestoreTimeFactor = new SparseArray<Float>();
    static {
        typeTransferTimeFactor.put(5, 0.001f);
        typeTransferTimeFactor.put(2, 0.001f);
        typeTransferTimeFactor.put(1, 0.001f);

        typeTransferTimeFactor.put(32, 0.3f);
        typeTransferTimeFactor.put(33, 0.3f);
        typeTransferTimeFactor.put(31, 0.6f);
        typeTransferTimeFactor.put(4, 0.3f);
        typeTransferTimeFactor.put(30, 0.3f);

        typeTransferTimeFactor.put(7, 0.3f);
        typeTransferTimeFactor.put(10, 0.3f);
        typeTransferTimeFactor.put(11, 0.3f);
        typeTransferTimeFactor.put(12, 0.3f);
        typeTransferTimeFactor.put(13, 0.3f);
        typeTransferTimeFactor.put(14, 0.3f);
        typeTransferTimeFactor.put(15, 0.3f);
        typeTransferTimeFactor.put(16, 0.3f);
        typeTransferTimeFactor.put(17, 0.3f);
        typeTransferTimeFactor.put(18, 0.3f);

        typeTransferTimeFactor.put(100, 0.3f);

        typeRestoreTimeFactor.put(5, 0.0001f);
        typeRestoreTimeFactor.put(2, 0.0001f);
        typeRestoreTimeFactor.put(1, 0.0001f);

        typeRestoreTimeFactor.put(32, 0.1f);
        typeRestoreTimeFactor.put(33, 0.1f);
        typeRestoreTimeFactor.put(31, 0.1f);
        typeRestoreTimeFactor.put(4, 0.1f);
        typeRestoreTimeFactor.put(30, 0.1f);

        typeRestoreTimeFactor.put(7, 0.1f);
        typeRestoreTimeFactor.put(10, 0.1f);
        typeRestoreTimeFactor.put(11, 0.1f);
        typeRestoreTimeFactor.put(12, 0.1f);
        typeRestoreTimeFactor.put(13, 0.1f);
        typeRestoreTimeFactor.put(14, 0.1f);
        typeRestoreTimeFactor.put(15, 0.1f);
        typeRestoreTimeFactor.put(16, 0.1f);
        typeRestoreTimeFactor.put(17, 0.1f);
        typeRestoreTimeFactor.put(18, 0.1f);

        typeRestoreTimeFactor.put(100, 0.1f);
     }

    public static TimeCounter getInstance(){
        if(mInstance == null){
            mInstance = new TimeCounter("time-counter-thread");
        }
        return mInstance;
    }

    public TimeCounter(String name) {
    }

    /**
     * 复位。
     */
    public void reset() {
        timeTotal = 0;
        timeShoudLave = 0;
        currentTime = 0;
        hasStarted = false;
        startTime = 0;
    }

    /**
     * 取得倒计时时长。
     */
    public int getCurrentTime() {
        return (int) currentTime;
    }

    /**
     * Adds the restore and transfer factors for one type, so for type 1 this is 0.0001 + 0.001.
     */
    private static float getEstimateTime(int type) {
        return typeRestoreTimeFactor.get(type) + typeTransferTimeFactor.get(type);
    }

    /**
     * 获得估算时间。
     * @param item 类型及其item个数
     */
    public static float getRestoreEstimateTime(TypeItem item) {
        float time = 0;
        time =  item.getResourceCount() * getEstimateTime(item.getType());
        return time;
    }

    /**
     * The base rate is 2 seconds per MB. Sizes under 1 MB are divided by a curve that falls toward
     * 0.1. For 512 KB, k is 0.5, decay is 0.25 - 0.05 + 0.1 = 0.3, and the time is 0.5 * 2 / 0.3,
     * about 3.3 s. At 1 MB decay reaches 1, which matches larger sizes.
     */
    public static float getTransferEstimateTime(TypeItem item) {
        float time = 0;
        float decay = 1;
        if (item.getSize() < MB) {
            float k = item.getSize()/(float)MB;
            decay = 1*k*k -0.1f*k + 0.1f;
        }
        time = (float)(item.getSize()/(float)MB * 2*(1/decay));
        return time;
    }

    public static float getEstimateTime(TypeItem item) {
        float time = 0;
        int type = item.getType();
        // Types that need import are timed per item. Others are timed per MB of size, using the
        // type's factor in place of the fixed 2 and the same small-size curve.
        if (FileType.isNeedImport(type)) {
            time = item.getResourceCount() * getEstimateTime(type);
        } else {
            float decay = 1;
            if (item.getSize() < MB) {
                float k = item.getSize()/(float)MB;
                decay = 1*k*k -0.1f*k + 0.1f;
            }
            time = (float)(item.getSize()/(float)MB * getEstimateTime(type)*(1/decay));
        }
        return time;
    }

    /**
     * Totals can grow only before start; after that the estimate changes only through workDone.
     */
    public void addData(int type, TypeItem item) {
        if (hasStarted) {
            throw new RuntimeException("invalid state");
        }
        timeTotal += getEstimateTime(item);
    }

    public boolean isStarted(){
        return hasStarted;
    }

    /**
     * The countdown starts from the summed total, with the first tick posted one second later. A
     * new HandlerThread is created on each start.
     */
    public synchronized void startCounter(){
        hasStarted = true;
        currentTime = timeTotal;
        timeShoudLave = timeTotal;
        startTime = System.currentTimeMillis();
        mHandlerThread = new HandlerThread("time-counter-thread");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        mHandler.postDelayed(secondRunnable, 1000);
    }

    public void workDone(int dataType, int workType,int count) {

    }

    /**
     * Remaining seconds are the elapsed time scaled by (1 - pro) / pro. For example, 30000 ms at
     * pro 0.25 gives 30000 / 0.25 * 0.75 / 1000 = 90 s. With pro 0 the full total is used.
     */
    public void workDone(float pro){
        long timeHasExpend = System.currentTimeMillis() - startTime;
        if (pro != 0) {
            timeShoudLave = (timeHasExpend/pro*(1-pro)/1000);
        } else {
            timeShoudLave = timeTotal;
        }
        // Keeps the per-second countdown and replaces it only when it is more than 10 s off, or
        // already under 10 s, to avoid jitter.
        if (Math.abs(currentTime - timeShoudLave) > 10 || currentTime < 10) {
            currentTime = timeShoudLave;
        }
        notifyCounterChanged((int) currentTime);
    }

    /**
     * Ticks stop once the count reaches 0. The handler is read once into a local, so a stopCounter
     * that clears mHandler between the check and the call cannot break the repost.
     */
    Runnable secondRunnable = new Runnable() {
        public void run() {
            if (currentTime <= 0) {
                // Countdown finished; nothing more to post.
            } else {
                currentTime -= 1;
                notifyCounterChanged((int) currentTime);
                Handler handler = mHandler;
                if(handler != null){
                    handler.postDelayed(secondRunnable, 1000);
                }
            }
        }
    };

    /**
     * reset clears hasStarted first, so no further callbacks are sent even if a tick is already
     * running.
     */
    public synchronized void stopCounter() {
        reset();
        if(mHandler != null){
            mHandler.removeCallbacks(secondRunnable);
            mHandler = null;
        }
        if(mHandlerThread != null){
            mHandlerThread.quit();
        }
    }

    public void notifyCounterChanged(int time) {
        if(callback != null && isStarted()){
            callback.onTimeCounterChanged(this, time);
        }
    }

    public void registerCallbacks(TimeCounterCallback c) {
        callback = c;
    }

    public interface TimeCounterCallback {
        void onTimeCounterChanged(TimeCounter counter, int time);
    }
}
