/*
 * Base restore step where process just calls restore; subclasses build their helpers from
 * mContext, so setContext should come before process.
 */
package cn.dradaria.flycow.controller.client;

import android.content.Context;

import cn.dradaria.flycow.controller.Processor;

public abstract class ClientProcessor implements Processor {
    Context mContext;

    @Override
    public void process(IProgressMonitor monitor) {
        this.restore(monitor);
    }

    abstract void restore(IProgressMonitor monitor);

    public void setContext(Context context) {
        this.mContext = context;
    }
}
