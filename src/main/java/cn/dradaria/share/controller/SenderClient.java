/*
 * Posts to the receiver's /getfilelist endpoint for SenderManager, with a request code and this
 * device's address as URL parameters. For codes 1 and 3 the item list goes as a JSON body. Only
 * code 1 attaches SendListListener, whose failure handler reports status 5 for every item in that
 * list back through SenderManager.updateTransfer. Each instance sends one request with no retries
 * and a 10-second socket timeout.
 */
package cn.dradaria.share.controller;

import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.share.ui.list.TransferListItem;

import com.alibaba.fastjson.JSON;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.content.JsonBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.util.LinkedList;

public class SenderClient extends BaseClient {
    private static final String TAG = SenderClient.class.getSimpleName();
    private String mSenderAddress;
    private String mRecieverAddress;
    private SenderManager mSenderManager;
    /**
     * Holds the list object the caller passed in; for code 1 from startRequestFileList this is the
     * manager's current batch, so failure marks land on those same items.
     */
    private LinkedList<TransferListItem> sFileInfos = new LinkedList<TransferListItem>();
    private int mRequestCode = -1;

    public SenderClient(LinkedList<TransferListItem> fileInfos, String senderAddress, String receiverAddress, SenderManager senderManager, int requestCode) {
        mRecieverAddress = receiverAddress;
        mSenderAddress = senderAddress;
        mSenderManager = senderManager;
        sFileInfos = fileInfos;
        mRequestCode = requestCode;
    }

    public void sendRequest() {
        String url = createURL(mRecieverAddress, "/getfilelist");
        StringRequest request = new StringRequest(url);
        request.setMethod(HttpMethods.Post);
        request.addUrlParam("requestcode", Integer.toString(mRequestCode));
        request.addUrlParam("senderaddress", mSenderAddress);
        ZLog.d("senderClient sendRequest requestCode=" + mRequestCode);
        // 1: request the file list, 3: continue a transfer
        if (mRequestCode == 1 || mRequestCode == 3) {
            request.setHttpBody(new JsonBody(JSON.toJSONString(sFileInfos)));
        }

        if (mRequestCode == 1) {
            request.setHttpListener(new SendListListener());
        }
        // With no retries, a single failed attempt ends the request and reaches onFailure.
        request.setMaxRetryTimes(0);
        request.setSocketTimeout(10000);
        LiteHttp client = LiteHttp.build(null).setDebugged(true).create();
        client.executeAsync(request);
    }

    private class SendListListener extends HttpListener<String> {

        public SendListListener() {
            super(false, true, true);
        }

        @Override
        public void onCancel(String data, Response<String> response) {
            super.onCancel(data, response);
            ZLog.d(TAG, "senderclent onCancel");
        }

        @Override
        public void onEnd(Response<String> response) {
            super.onEnd(response);
            ZLog.d(TAG, "senderclent onEnd " + response.getHttpStatus());
        }

        @Override
        public void onFailure(HttpException e, Response<String> res) {
            super.onFailure(e, res);
            ZLog.e(TAG, "senderclent onFailure");
            for (TransferListItem item : sFileInfos) {
                mSenderManager.updateTransfer(item, 5, 0);
            }
        }

        @Override
        public void onLoading(AbstractRequest<String> request, long total, long len) {
            super.onLoading(request, total, len);
        }

        @Override
        public void onStart(AbstractRequest<String> request) {
            super.onStart(request);
        }

        @Override
        public void onSuccess(String data, Response<String> response) {
            super.onSuccess(data, response);
            ZLog.d(TAG, "senderclent onSuccess");
        }

        @Override
        public void onUploading(AbstractRequest<String> request, long total, long len) {
            super.onUploading(request, total, len);
        }

    }

}
