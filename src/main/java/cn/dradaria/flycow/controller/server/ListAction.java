/*
 * Serves the download task queue over HTTP: the session form fetches the queue for the stored
 * context and returns it as a JSON string built by fastjson, with status OK. The context has to be
 * set through setContext before a request arrives, because the queue lookup uses it.
 */
package cn.dradaria.flycow.controller.server;

import android.content.Context;

import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.controller.client.DownloadTaskQueue;
import cn.dradaria.flycow.http.Action;
import cn.dradaria.flycow.http.NanoHTTPD;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class ListAction implements Action {
    private Context mContext;
    private final String TAG = "ListAction";
    private final boolean DEBUG = true;

    /**
     * Kept only for its getter and setter; the response body is built from the queue, not from
     * this list.
     */
    private List<FileItem> taskList;

    public List<FileItem> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<FileItem> taskList) {
        this.taskList = taskList;
    }

    @Override
    public NanoHTTPD.Response exectue() {
        // The no-argument form produces no response; requests are answered by the session form
        // below.
        return null;
    }

    @Override
    public NanoHTTPD.Response exectue(NanoHTTPD.IHTTPSession session) {
        String uri = session.getUri();
        ZLog.d("list action uri:" + uri);


        DownloadTaskQueue queue = DownloadTaskQueue.getTaskQueue(mContext);
        if (DEBUG)
            ZLog.d(TAG, "queue:" + queue.toString());
        return new NanoHTTPD.Response(NanoHTTPD.Response.Status.OK, "text/html", transferData(queue));
    }

    private String transferData(DownloadTaskQueue item) {
        // fastjson serializes the object through its bean getters, so the fields the client
        // receives follow the queue's getters.
        return JSON.toJSONString(item);
    }

    @Override
    public void setContext(Context context) {
        this.mContext = context;
    }
}
