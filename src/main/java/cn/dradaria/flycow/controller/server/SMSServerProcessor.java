/*
 * Exports SMS data through SmsHelper during backup and returns the export file's path, or null
 * while that file does not exist. process only looks the path up and exports nothing, so it
 * returns null until an export file is present.
 */
package cn.dradaria.flycow.controller.server;

import cn.dradaria.flycow.common.utils.FileManager;
import cn.dradaria.flycow.db.SmsHelper;

public class SMSServerProcessor extends ServerProcessor {

    @Override
    public String backup(String action) {
        dataHelper = new SmsHelper(mContext);
        dataHelper.exportData();
        // Sets the count that getResourceCount later reports.
        resourcesCount = dataHelper.dataCountToImport();
        return getBackupFilePath();
    }

    @Override
    public String process(String action) {
        return getBackupFilePath();
    }

    private String getBackupFilePath() {
        return FileManager.getSmsFile(mContext).exists() ? FileManager
                .getSmsFilePath(mContext) : null;
    }
}
