/*
 * An IRequest that only stores a DownloadTaskInfo; cancel does nothing and getDownloadItem returns
 * null.
 */
package cn.dradaria.flycow.controller.client;

import cn.dradaria.flycow.model.DownloadTaskInfo;

public class FlycowSocketRequest implements IRequest{
    private DownloadTaskInfo taskInfo = null;

    @Override public void cancel() {
    }

    @Override public void setTaskInfo(DownloadTaskInfo info) {
        taskInfo = info;
    }

    @Override public DownloadTaskInfo getTaskInfo() {
        return taskInfo;
    }

    @Override public DownloadItem getDownloadItem() {
        return null;
    }
}
