/*
 * Announces this device to the hotspot owner by POSTing its DeviceInfo as a JSON body to
 * /connecthotspot, with an appstatus URL parameter naming what the app is currently doing. The
 * request is sent asynchronously and its response is ignored.
 */
package cn.dradaria.share.controller;

import cn.dradaria.share.model.DeviceInfo;
import cn.dradaria.system.share.SystemShareStatus;

import com.alibaba.fastjson.JSON;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.content.JsonBody;
import com.litesuits.http.request.param.HttpMethods;

public class ConnectHotspotClient extends BaseClient {
    private String mHotspotAddress;
    private DeviceInfo mDeviceInfo;

    public ConnectHotspotClient(String hotspotAddress, DeviceInfo deviceInfo) {
        mHotspotAddress = hotspotAddress;
        mDeviceInfo = deviceInfo;
    }

    public void sendRequest() {
        String url = createURL(mHotspotAddress, HttpServer.URI_SHATE_CONNECT_HOTSPOT);
        StringRequest request = new StringRequest(url);
        request.setMethod(HttpMethods.Post);
        LiteHttp client = LiteHttp.build(null).create();

        JsonBody jsonBody = new JsonBody(JSON.toJSONString(mDeviceInfo));

        request.setHttpBody(jsonBody);
        request.addUrlParam("appstatus", getAppStatus());
        client.executeAsync(request);
    }

    /**
     * Maps share status 3, 2 and 1 to "systemshare", "transfer" and "exchange"; any other value
     * gives null.
     */
    private String getAppStatus() {
        return 3 == SystemShareStatus.getCurrentStatus() ? "systemshare" :
                2 == SystemShareStatus.getCurrentStatus() ? "transfer" :
                        1 == SystemShareStatus.getCurrentStatus() ? "exchange" : null;
    }
}
