/*
 * Runs an AppDataHelper import for the subtype given at construction, reporting progress to the
 * monitor.
 */
package cn.dradaria.flycow.controller.client;

import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.db.AppDataHelper;

public class AppdataClientProcessor extends ClientProcessor{
    private final int mType;
    public AppdataClientProcessor(int type) {
        this.mType = type;
    }

    @Override
    void restore(IProgressMonitor monitor) {
        AppDataHelper appDataHelper = new AppDataHelper(mContext,mType);
        appDataHelper.setPorgressMonitor(monitor);
        // The FileItem passed to importData has only its subtype set, taken from mType.
        FileItem item = new FileItem();
        item.setSubType(mType);
        appDataHelper.importData(item);
    }

}
