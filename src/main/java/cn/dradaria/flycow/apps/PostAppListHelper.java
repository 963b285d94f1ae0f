package cn.dradaria.flycow.apps;

import android.content.Context;

import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.controller.client.DownloadQueue;
import cn.dradaria.flycow.utils.PreferenceUtils;

import com.alibaba.fastjson.JSON;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.content.StringBody;
import com.litesuits.http.request.param.HttpMethods;

public class PostAppListHelper {
    /**
     * Posts the queue as JSON, asynchronously, to port 18181 on the peer address saved under
     * "remote_ip". The response is not read here.
     */
    public static void postAppListToServer(Context ctx, DownloadQueue downloadQueue) {
        ZLog.d("flyapp: postAppListToServer");
        LiteHttp liteHttp = LiteHttp.build(ctx).create();
        String host = PreferenceUtils.getPrefString(ctx, "remote_ip", "");
        String url = "http://" + host + ":18181/applist";
        StringRequest request = new StringRequest(url);
        request.setMethod(HttpMethods.Post);
        request.setHttpBody(new StringBody(createAppListJson(ctx, downloadQueue)));
        liteHttp.executeAsync(request);
    }
    /**
     * fastjson serialises the whole queue through its getters, so those decide which fields are
     * sent.
     */
    public static String createAppListJson(Context ctx, DownloadQueue downloadQueue) {
        String ret = JSON.toJSONString(downloadQueue);
        ZLog.d("flyapp: jsonString: " + ret);
        return ret;
    }
}
