/*
 * Runs a CallLogHelper import on mContext with a null item, reporting progress to the monitor.
 */
package cn.dradaria.flycow.controller.client;

import cn.dradaria.flycow.db.CallLogHelper;

public class CallLogClientProcessor extends ClientProcessor {

    @Override
    void restore(IProgressMonitor monitor) {
        CallLogHelper calllogHelper = new CallLogHelper(mContext);
        calllogHelper.setPorgressMonitor(monitor);
        calllogHelper.importData(null);
    }
}
