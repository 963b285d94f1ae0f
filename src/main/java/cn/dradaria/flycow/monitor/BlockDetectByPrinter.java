package cn.dradaria.flycow.monitor;

import android.os.Looper;
import android.util.Printer;

/**
 * Finds stalls of the main thread. The main Looper prints a line before and after each message;
 * a sample is scheduled at the first and cancelled at the second, so LogMonitor records the main
 * thread's stack only for messages that run longer than its threshold.
 */
public class BlockDetectByPrinter {
    private static final String START = ">>>>> Dispatching";
    private static final String END = "<<<<< Finished";

    public static void start() {
        Looper.getMainLooper().setMessageLogging(new Printer() {
            @Override
            public void println(String x) {
                if (x.startsWith(START)) {
                    LogMonitor.getInstance().startMonitor();
                }
                if (x.startsWith(END)) {
                    LogMonitor.getInstance().removeMonitor();
                }
            }
        });
    }

    /**
     * Detaches from the Looper and saves what was recorded.
     */
    public static void stop() {
        Looper.getMainLooper().setMessageLogging(null);
        LogMonitor.getInstance().stopMonitor();
    }
}
