/*
 * Builds client-side HTTP requests with LiteHttp. postDeviceInfo only creates a JSON request typed
 * to DeviceInfo and returns it for the caller to run. requestFileList creates, configures and
 * executes its own GET request in a single call.
 */
package cn.dradaria.flycow.controller.client;

import cn.dradaria.flycow.model.DeviceInfo;

import com.litesuits.http.LiteHttp;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.request.JsonRequest;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

public class HTTPTask {

    /**
     * Build a DeviceInfo request for the given url
     */
    public AbstractRequest postDeviceInfo(final String url) {
        // When executed, JsonRequest maps the response body into a DeviceInfo instance.
        AbstractRequest<DeviceInfo> request = new JsonRequest<>(url, DeviceInfo.class);
        DeviceInfo mLocalDevice = new DeviceInfo();
        mLocalDevice.setNetAddress("");
        return request;
    }

    public void requestFileList() {
        String url = "";

        AbstractRequest<String> request = new StringRequest(url);
        // 1. 设置请求方法
        request.setMethod(HttpMethods.Get);
        request.setHttpListener(new HttpListener<String>() {
            @Override
            public void onSuccess(String data, Response<String> response) {
                // data即response.getResult()
                String result = response.getResult();
            }
        });

        // A fresh Apache-backed client is created on every call and is not kept afterwards.
        LiteHttp client = LiteHttp.newApacheHttpClient(null);
        // 2. 执行请求
        client.execute(request);

    }

    public void createRequest() {

    }

}
