/*
 * A LiteHttp FileRequest that also carries the DownloadTaskInfo and DownloadItem of its download,
 * exposed through IRequest so that holders of the request can reach both. The shorter constructors
 * delegate to the four-argument one and leave whichever of the two they do not take as null.
 */
package cn.dradaria.flycow.controller.client;

import cn.dradaria.flycow.model.DownloadTaskInfo;

import com.litesuits.http.request.FileRequest;

public class FlycowFileRequest extends FileRequest implements IRequest{
    public FlycowFileRequest(String url) {
        super(url);
    }
    public FlycowFileRequest(String url, String savaToPath, DownloadTaskInfo info,
        DownloadItem dwitem) {
        super(url, savaToPath);
        // The field initializers below run before this constructor body, so these assignments are
        // not overwritten by their null values.
        taskInfo = info;
        mDownloadItem = dwitem;
    }
    public FlycowFileRequest(String url, String savaToPath) {
        this(url, savaToPath, null, null);
    }
    public FlycowFileRequest(String url, String saveToPath, DownloadItem dwitem) {
        this(url, saveToPath, null, dwitem);
    }
    private DownloadTaskInfo taskInfo = null;
    private DownloadItem mDownloadItem = null;

    public void setDownloadItem(DownloadItem item) {
        mDownloadItem = item;
    }
    @Override public DownloadItem getDownloadItem() {
        return mDownloadItem;
    }
    @Override public void setTaskInfo(DownloadTaskInfo info) {
        taskInfo = info;
    }
    @Override public DownloadTaskInfo getTaskInfo() {
        return taskInfo;
    }
    @Override
    public String toString() {
        return "FlycowFileRequest{" +
            "taskInfo=" + taskInfo +
            ", mDownloadItem=" + mDownloadItem +
            '}';
    }
}
