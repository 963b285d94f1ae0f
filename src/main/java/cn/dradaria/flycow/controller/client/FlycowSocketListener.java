/*
 * Stores a DownloadTaskInfo and offers the same callback signatures as the file listener, but
 * every callback body is empty, so calling them changes no state.
 */
package cn.dradaria.flycow.controller.client;

import cn.dradaria.flycow.model.DownloadTaskInfo;

import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.response.Response;

import java.io.File;

public class FlycowSocketListener {
    private DownloadTaskInfo taskInfo = null;

    public FlycowSocketListener(DownloadTaskInfo info) {
        taskInfo = info;
    }

    public void onStart(AbstractRequest<File> request) {
    }
    public void onLoading(AbstractRequest<File> request, long total, long len) {
    }
    public void onSuccess(File data, Response<File> response) {
    }

    public void onFailure(HttpException e, Response<File> response) {
    }

    public void onEnd(Response<File> response) {
    }

    public void onCancel(File data, Response<File> response) {
    }
}
