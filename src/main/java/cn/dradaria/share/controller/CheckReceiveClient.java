/*
 * Sends both halves of a receive confirmation to a peer's /checkreceive endpoint: an ask carrying
 * the item count and total size, and a reply carrying accept or refuse. Both are asynchronous
 * POSTs with URL parameters, no retries and a 10-second socket timeout, and neither response is
 * read.
 */
package cn.dradaria.share.controller;

import cn.dradaria.flycow.common.utils.ZLog;

import com.litesuits.http.LiteHttp;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;

public class CheckReceiveClient extends BaseClient {
    private String mHotspotAddress;

    /**
     * The role argument is not stored; each request sets its own role parameter.
     */
    public CheckReceiveClient(String hotspotAddress, String role) {
        mHotspotAddress = hotspotAddress;
    }

    public void sendReplyRequest(boolean reply) {
        ZLog.d("Morgan", "sendReplyRequest reply:[" + reply + "]");
        ZLog.d("Morgan", "mHotspotAddress:[" + mHotspotAddress + "]");
        String url = createURL(mHotspotAddress, HttpServer.URI_SHATE_CHECK_RECEIVE);
        StringRequest request = new StringRequest(url);
        request.setMethod(HttpMethods.Post);
        request.addUrlParam("role", "reply");
        request.addUrlParam("accept", Boolean.toString(reply));

        request.setMaxRetryTimes(0);
        request.setSocketTimeout(10 * 1000);

        // A new client is built for every request.
        LiteHttp client = LiteHttp.build(null).create();
        client.executeAsync(request);

    }

    public void sendAskRequest(int num, long size) {
        ZLog.d("Morgan", "sendAskRequest count:[" + num + "] size :[" + size + "]");
        String url = createURL(mHotspotAddress, HttpServer.URI_SHATE_CHECK_RECEIVE);
        StringRequest request = new StringRequest(url);
        request.setMethod(HttpMethods.Post);
        request.addUrlParam("role", "ask");
        request.addUrlParam("num", Integer.valueOf(num).toString());
        request.addUrlParam("size", Long.valueOf(size).toString());

        request.setMaxRetryTimes(0);
        request.setSocketTimeout(10 * 1000);

        LiteHttp client = LiteHttp.build(null).create();
        client.executeAsync(request);
    }
}
