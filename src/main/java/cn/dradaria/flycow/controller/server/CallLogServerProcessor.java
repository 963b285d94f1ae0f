/*
 * Server processor for one backup type that exports data through CallLogHelper and serves the
 * resulting file. backup exports and records the item count; process only returns the path of an
 * existing export, or null when none exists.
 */
package cn.dradaria.flycow.controller.server;

import cn.dradaria.flycow.common.utils.FileManager;
import cn.dradaria.flycow.db.CallLogHelper;

public class CallLogServerProcessor extends ServerProcessor
{

    @Override
    public String backup(String uri)
    {
        dataHelper = new CallLogHelper(mContext);
        dataHelper.exportData();
        resourcesCount = dataHelper.dataCountToImport();
        return getBackupFilePath();
    }

    @Override
    public String process(String uri)
    {
        return getBackupFilePath();
    }

    private String getBackupFilePath()
    {
        return FileManager.isExistCallLog(mContext) ? FileManager.getCallLogFilePath(mContext) : null;
    }

}
