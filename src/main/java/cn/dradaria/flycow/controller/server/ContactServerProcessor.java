/*
 * Server processor that exports data through ContactsHelper and serves the resulting file. backup
 * runs the export and records how many items it holds; process only returns the export's path when
 * that file exists, and null otherwise.
 */
package cn.dradaria.flycow.controller.server;

import cn.dradaria.flycow.common.utils.FileManager;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.db.ContactsHelper;

public class ContactServerProcessor extends ServerProcessor
{

    @Override
    public String backup(String uri)
    {
        ZLog.d("返回联系人文件");
        dataHelper = new ContactsHelper(mContext);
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
        return FileManager.getContactFile(mContext).exists() ? FileManager.getContactFilePath(mContext)
                : null;
    }

}
