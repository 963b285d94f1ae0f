/*
 * Restores one data category by giving a FileItem of the configured type to a WifiHelper that
 * reports to the supplied monitor.
 */
package cn.dradaria.flycow.controller.client;

import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.db.WifiHelper;

public class WifiClientProcessor extends ClientProcessor {

    private int mType;

    public WifiClientProcessor(int type) {
        super();
        mType = type;
    }

    @Override
    void restore(IProgressMonitor monitor) {
        // Type 18 only adds a debug log; every type follows the same import path.
        if (mType == 18) {
            ZLog.d("flycowwifi", "d: do wifi in Processor");
        }

        WifiHelper wifiHelper = new WifiHelper(mContext, mType);
        wifiHelper.setPorgressMonitor(monitor);
        FileItem fileItem = new FileItem();
        fileItem.setType(mType);
        wifiHelper.importData(fileItem);
    }
}
