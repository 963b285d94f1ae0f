/*
 * Base for the per-type processors. Cancel state is delegated to the helper that a subclass
 * assigns, so before dataHelper is set cancel and setCancel do nothing and isCancel reports false.
 */
package cn.dradaria.flycow.controller.server;

import android.content.Context;

import cn.dradaria.flycow.db.CommunicateHelper;

public abstract class ServerProcessor {
    protected CommunicateHelper dataHelper = null;
    protected Context mContext;
    /**
     * Stays 0 until a subclass's backup assigns it.
     */
    protected int resourcesCount = 0;

    public void cancel() {
        if (dataHelper != null) {
            dataHelper.cancel();
        }
    }

    public boolean isCancel() {
        return dataHelper != null ? dataHelper.isCancel() : false;
    }
    
    public void setCancel(boolean isCancel) {
        if (dataHelper != null) {
            dataHelper.setCancel(isCancel);
        }
    }

    public abstract String backup(String action);

    public abstract String process(String action);

    public int getResourceCount() {
        return resourcesCount;
    };

    public void setContext(Context c) {
        mContext = c;
    }
}
