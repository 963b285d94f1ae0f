package cn.dradaria.flycow.controller.client;

import cn.dradaria.flycow.model.DownloadTaskInfo;

/**
 * A transfer request that TransferOperater can track and cancel: the item it fetches and the task
 * record it updates.
 */
public interface IRequest {
    DownloadItem getDownloadItem();

    void setTaskInfo(DownloadTaskInfo info);

    DownloadTaskInfo getTaskInfo();

    void cancel();
}
