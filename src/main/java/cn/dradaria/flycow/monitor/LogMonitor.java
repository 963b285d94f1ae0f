/*
 * Samples the main thread's stack whenever a monitored span runs longer than 100 ms, and keeps one
 * count for each distinct stack trace, saved as JSON. Construction starts a background looper
 * thread and queues a load of the previous log into the count map. startMonitor schedules a
 * delayed sample, removeMonitor cancels it, and stopMonitor queues the save, which writes the
 * counts sorted in descending order and then tears the instance down. Every read and write of the
 * map happens in runnables on that one log thread.
 */
package cn.dradaria.flycow.monitor;

import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class LogMonitor {
    /**
     * Delay in milliseconds before a sample is taken; a startMonitor not followed by removeMonitor
     * within this time counts as a block.
     */
    private static final long TIME_BLOCKED = 100;// 定义阻塞的阀值
    private static final String LOG_FILE_PATH = Environment.getExternalStorageDirectory() + "/flycow/blocklog/appblockinfo.json";
    private static LogMonitor sInstance = null;
    /**
     * Set once the history load finishes; samples taken while it is false are dropped so the
     * load's clear() does not wipe them.
     */
    private AtomicBoolean mIsReadLogCompleted = new AtomicBoolean(false);
    private HandlerThread mLogThread = new HandlerThread("log");// 定义log线程,读写log
    private Handler mAsynIoHandler = null;
    /**
     * The key is the whole stack trace text, one frame per line, and the value is how often that
     * exact trace was seen. It is null until the load runnable creates it and again after release.
     */
    private Map<String, Integer> mBlockedStackTraces = null;

    // 获取函数堆栈runnable，保存阻塞函数以及出现次数
    private Runnable mLogRunnable = new Runnable() {
        @Override
        public void run() {
            StringBuilder sb = new StringBuilder();
            // Takes the frames the main thread is executing at the moment the delay runs out.
            StackTraceElement[] stackTrace = Looper.getMainLooper().getThread()
                    .getStackTrace();
            for (StackTraceElement s : stackTrace) {
                sb.append(s.toString() + "\n");
            }
            if (mBlockedStackTraces != null) {
                if (mIsReadLogCompleted.get()) {
                    String key = sb.toString();
                    // Example: the same trace sampled during three separate blocks ends with count
                    // 3, while a trace that differs in any frame gets its own entry.
                    if (mBlockedStackTraces.containsKey(key)) {
                        int count = mBlockedStackTraces.get(key);
                        mBlockedStackTraces.put(key, count + 1);
                    } else {
                        mBlockedStackTraces.put(key, 1);
                    }
                }
            }
        }

    };

    // 保存日志runnable
    private Runnable mSaveLogRunnable = new Runnable() {
        @Override
        public void run() {
            List<Map.Entry<String, Integer>> sortedList = null;
            if (mBlockedStackTraces != null) {
                sortedList = sortByCount(mBlockedStackTraces);
            }
            List<BlockInfo> blockList = new ArrayList<BlockInfo>();
            if (sortedList != null) {
                for (Map.Entry<String, Integer> map : sortedList) {
                    BlockInfo blockInfo = new BlockInfo(map.getKey(), map.getValue());
                    blockList.add(blockInfo);
                }
            }
            // An empty or null map still writes an empty JSON array, replacing the previous file.
            String jsonBlockInfo = JSON.toJSONString(blockList);
            MonitorFileUtils.saveToFile(jsonBlockInfo, LOG_FILE_PATH);
            // Saving ends this instance: with the handler gone, later start, remove and stop calls
            // on it do nothing, and getInstance builds a fresh instance that reloads the file.
            release();
        }
    };

    // 读历史日志runnable
    private Runnable mReadLogRunnable = new Runnable() {
        @Override
        public void run() {
            mIsReadLogCompleted.set(false);
            if (mBlockedStackTraces == null) {
                mBlockedStackTraces = new HashMap<String, Integer>();
            }
            // Clearing first means the map holds only what the file contains once loading ends.
            mBlockedStackTraces.clear();
            String resultStr = MonitorFileUtils.readFile(LOG_FILE_PATH);
            // A missing or unreadable file makes readFile return null, which counts as empty, so
            // monitoring starts with no history.
            if (TextUtils.isEmpty(resultStr)) {
                mIsReadLogCompleted.set(true);
            } else {
                List<BlockInfo> blockList = JSON.parseObject(resultStr, new TypeReference<ArrayList<BlockInfo>>() {
                });
                if (blockList != null){
                    for (BlockInfo blockInfo : blockList) {
                        // Entries without a trace are skipped, and if the file lists a trace twice
                        // only the first count is kept.
                        if (blockInfo.getBlockStackTraceInfo() != null && !mBlockedStackTraces.containsKey(blockInfo.getBlockStackTraceInfo())){
                            mBlockedStackTraces.put(blockInfo.getBlockStackTraceInfo(), blockInfo.getBlockCount());                      
                        }
                    }                   
                }
                mIsReadLogCompleted.set(true);
            }
        }
    };

    public static LogMonitor getInstance() {
        // Lazily creates the single instance; release sets it back to null so the next call starts
        // over.
        if (sInstance == null) {
            sInstance = new LogMonitor();
        }
        return sInstance;
    }

    private LogMonitor() {
        mLogThread.start();
        // getLooper waits until the started thread has prepared its looper, which is why start()
        // comes first.
        mAsynIoHandler = new Handler(mLogThread.getLooper());
        // Queued first on this looper, so the load runs ahead of any sample or save posted
        // afterward.
        mAsynIoHandler.post(mReadLogRunnable);
    }

    // 按出现次数降序排序
    private List<Map.Entry<String, Integer>> sortByCount(
            Map<String, Integer> map) {
        List<Map.Entry<String, Integer>> list = new ArrayList<Map.Entry<String, Integer>>(
                map.entrySet());

        Collections.sort(list, new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> lhs,
                               Map.Entry<String, Integer> rhs) {
                // Comparing rhs to lhs reverses the natural order, so counts {A=3, B=5} sort to B,
                // A.
                return rhs.getValue().compareTo(lhs.getValue());
            }
        });

        return list;
    }

    public void startMonitor() {
        if (mAsynIoHandler != null) {
            // Each call queues one more delayed sample, which runs on the log thread only if
            // removeMonitor has not cancelled it first.
            mAsynIoHandler.postDelayed(mLogRunnable, TIME_BLOCKED);
        }
    }

    public void removeMonitor() {
        if (mAsynIoHandler != null) {
            // Removes every pending post of the sample runnable, not only the latest one.
            mAsynIoHandler.removeCallbacks(mLogRunnable);
        }
    }

    public void stopMonitor() {
        if (mAsynIoHandler != null) {
            mAsynIoHandler.post(mSaveLogRunnable);
        }
    }

    private void release() {
        if (mAsynIoHandler != null) {
            // Drops any still-pending samples before the thread is told to quit.
            mAsynIoHandler.removeCallbacksAndMessages(null);
            mAsynIoHandler = null;
        }
        if (mLogThread != null) {
            mLogThread.quitSafely();
            mLogThread = null;
        }
        if (mBlockedStackTraces != null) {
            mBlockedStackTraces.clear();
            mBlockedStackTraces = null;
        }
        sInstance = null;
    }

}
