package cn.dradaria.flycow.controller.server;

import cn.dradaria.flycow.common.utils.URLParser;
import cn.dradaria.flycow.controller.client.DownloadTaskQueue;

public class FileServerProcessor extends ServerProcessor {

    @Override
    public String backup(String action) {
        return null;
    }

    @Override
    public String process(String action) {
        // Only a path the queue offers is given. Any other becomes "", which names no file, so
        // the request is answered as for a missing file.
        String path = URLParser.getFilePath(action);
        DownloadTaskQueue queue = DownloadTaskQueue.getTaskQueue(mContext);
        return (queue != null && queue.decodedPaths().contains(path)) ? path : "";
    }
}
