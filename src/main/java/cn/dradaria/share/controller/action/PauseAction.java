/*
 * Handles the peer's notice that a transfer was paused. The role parameter says which side paused
 * and id names the task. When the sender paused, the task is found in ReceiverManager by its
 * sender id and its own completed size is recorded. Otherwise the task is found by id in
 * SenderManager, and the length parameter gives the progress. Either way the task is marked paused
 * with status 1 and removed from BaseManager's whole-task set, and the reply always carries OK.
 */
package cn.dradaria.share.controller.action;

import android.content.Context;

import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.http.Action;
import cn.dradaria.flycow.http.NanoHTTPD.IHTTPSession;
import cn.dradaria.flycow.http.NanoHTTPD.Response;
import cn.dradaria.flycow.http.NanoHTTPD.Response.Status;
import cn.dradaria.flycow.http.NanoHTTPD.ResponseException;
import cn.dradaria.share.controller.BaseManager;
import cn.dradaria.share.controller.ReceiverManager;
import cn.dradaria.share.controller.SenderManager;
import cn.dradaria.share.ui.list.TransferListItem;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PauseAction implements Action {
    private static final String TAG = "PauseAction";
    private Context mContext;
    private ReceiverManager mReceiverManager;
    private SenderManager mSenderManager = SenderManager.getInstance(mContext);

    @Override
    public Response exectue() {
        return null;
    }

    @Override
    public Response exectue(IHTTPSession session) {
        Response response = new Response(Status.OK, "text/html", "connect successfully!");
        Map<String, String> files = new HashMap<String, String>();
        Map<String, String> params = session.getParms();
        String length = params.get("length");
        String total = params.get("total");
        String role = params.get("role");
        String id = params.get("id");

        // Any role other than sender, including a missing one, takes the SenderManager path.
        boolean isPauseBySender = false;
        if ("sender".equals(role)) {
            isPauseBySender = true;
            mReceiverManager = ReceiverManager.getInstance(mContext);
        }
        TransferListItem item;
        FileItem fileItem = getSuspendedFileInfoFromBody(session);
        if (isPauseBySender) {
            // id must parse as an integer and match a task received from this sender.
            item = mReceiverManager.getTaskBySenderId(Integer.valueOf(id));
            ZLog.i("dbgp", "set paused item = " + item.getId());
            item.setPaused(true);
            item.setTransferStatus(1);
            BaseManager.removeFromWholeTask(item);
            ZLog.i("dbgp", "remove Paused Item size = " + item.getTransferSize());
            mReceiverManager.updateTransfer(item, 1, item.getCompletedSize());
        } else {
            item = mSenderManager.getTaskById(Integer.valueOf(id));
            // length must parse as a long on this path. The receiver path uses the completed size
            // held by the task instead.
            long size = Long.valueOf(length);
            item.setPaused(true);
            item.setTransferStatus(1);
            BaseManager.removeFromWholeTask(item);
            mSenderManager.updateTransfer(item, 1, size);
        }
        ZLog.i(TAG, "PauseAction isPauseBySender=" + isPauseBySender + ",item=" + item.toString());
        return response;
    }

    /**
     * Parses the JSON POST body into a FileItem. Any read or parse failure is logged and yields
     * null.
     */
    private FileItem getSuspendedFileInfoFromBody(IHTTPSession session) {
        FileItem fileItem = null;
        Map<String, String> files = new HashMap<String, String>();
        try {
            session.parseBody(files);
            String body = files.get("postData");
            fileItem = JSON.parseObject(body, FileItem.class);
        } catch (IOException e) {
            ZLog.e(TAG, "PauseAction IOException : " + e.toString());
        } catch (ResponseException e) {
            ZLog.e(TAG, "PauseAction ResponseException : " + e.toString());
        } catch (Exception e) {
            ZLog.e(TAG, "PauseAction Exception : " + e.toString());
        }

        return fileItem;
    }

    @Override
    public void setContext(Context context) {
        mContext = context;
    }

}
