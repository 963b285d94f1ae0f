/*
 * Runs one restore on its own thread: it builds the client processor for mType through
 * ProcessorFactory, gives it the context and processes it with the monitor. An unknown type yields
 * no processor, and then nothing runs.
 */
package cn.dradaria.flycow.controller.client;

import android.content.Context;

import cn.dradaria.flycow.controller.server.ProcessorFactory;

public class RestoreWorker extends Thread {
    private int mType;
    private Context mContext;
    IProgressMonitor monitor;

    public RestoreWorker(int type, Context c,IProgressMonitor monitor) {
        this.mType = type;
        this.mContext = c;
        this.monitor = monitor;
    }

    public void run() {
        restore();
    }

    void restore() {
        ProcessorFactory pFactory = ProcessorFactory.getProcessor();
        ClientProcessor processor = pFactory.buildClientProcessor(mType);
        
        if (processor != null) {
            processor.setContext(mContext);
            processor.process(monitor);
        }
    }
}
