/*
 * Sends the peer a one-off asynchronous POST to /pause, giving how many bytes of an item are done
 * and how large it is, with the item's image-transfer data as a JSON body. Both managers use it,
 * and nothing reads the response.
 */
package cn.dradaria.share.controller;

import android.text.TextUtils;

import cn.dradaria.share.ui.list.TransferListItem;

import com.alibaba.fastjson.JSON;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.content.JsonBody;
import com.litesuits.http.request.param.HttpMethods;

public class ReceiverPauseClient extends BaseClient {
    private String mHotspotAddress;
    private long mLength;
    private long mTotal;
    private TransferListItem mSuspendedFileInfo;
    private String mRole;

    /**
     * The order is total, then length; callers pass getTransferSize and then getCompletedSize.
     */
    public ReceiverPauseClient(String Address, long total, long length, TransferListItem item) {
        mHotspotAddress = Address;
        mLength = length;
        mTotal = total;
        mSuspendedFileInfo = item;
    }

    public void setRole(String role) {
        mRole = role;
    }

    public void sendRequest() {
        String url = createURL(mHotspotAddress, "/pause");
        StringRequest request = new StringRequest(url);
        request.setMethod(HttpMethods.Post);
        request.addUrlParam("length", Long.toString(mLength));
        request.addUrlParam("total", Long.toString(mTotal));
        request.addUrlParam("role", mRole);
        // With a role set, the item's local id is sent; without one, the sender-assigned id is
        // sent.
        if (!TextUtils.isEmpty(mRole)) {
            request.addUrlParam("id", Integer.toString(mSuspendedFileInfo.getId()));
        } else {
            request.addUrlParam("id", Integer.toString(mSuspendedFileInfo.getSenderId()));
        }
        String json = JSON.toJSONString(mSuspendedFileInfo.getImgTransferingItem());
        request.setHttpBody(new JsonBody(json));
        // No listener is attached, so a failed pause request has no effect on the item.
        LiteHttp liteHttp = LiteHttp.build(null).create();
        liteHttp.executeAsync(request);
    }
}
