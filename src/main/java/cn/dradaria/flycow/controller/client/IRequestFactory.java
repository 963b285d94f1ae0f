package cn.dradaria.flycow.controller.client;

import cn.dradaria.flycow.model.DownloadTaskInfo;

/**
 * Builds the request for one DownloadItem; the result is handed to ITransferOperater.
 */
public interface IRequestFactory {
    Object createRequest(DownloadItem item);

    Object createRequest(DownloadItem item, DownloadTaskInfo task);

    Object createRequest(DownloadItem item, DownloadTaskInfo task,
            ITransferOperater.OnTransferCompleteListener callback);
}
