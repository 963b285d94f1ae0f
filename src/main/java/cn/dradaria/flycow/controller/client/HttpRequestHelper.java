/*
 * Static network helpers. Two of them send requests asynchronously, each through a newly built
 * LiteHttp client. The others check connectivity. isInternetRestoreOK combines a quick look at the
 * active network through ConnectivityManager with a ping, and the ping blocks the calling thread
 * until the process exits.
 */
package cn.dradaria.flycow.controller.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.utils.PreferenceUtils;

import com.alibaba.fastjson.JSON;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.content.JsonBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.io.Closeable;
import java.io.IOException;

public class HttpRequestHelper {
	public static void requestTaskList(Context ctx){
		// The host comes from the remote_ip preference, which defaults to empty, with port 18181
		// appended. The call returns at once because the request runs asynchronously.
		String ip = PreferenceUtils.getPrefString(ctx, "remote_ip", "");
		String httpBase = "http://"+ip+":18181";
		
		String getTaskUrl = httpBase+"/gettask";
		AbstractRequest<String> request = new StringRequest(getTaskUrl);
		request.setMethod(HttpMethods.Get);
		request.setHttpListener(new HttpListener<String>() {
			@SuppressLint("UseSparseArrays")
			@Override
			public void onSuccess(String t, Response<String> response) {
			}
		});
		LiteHttp liteHttp = LiteHttp.build(null).create();
		liteHttp.executeAsync(request);
	}

	public static void notifyDownload(){
		String httpBase = "http://" + "192.168.43.1" + ":10001";

		String postUrl = httpBase + "/gettask";
		AbstractRequest<String> request = new StringRequest(postUrl);
		request.setMethod(HttpMethods.Post);
		// The body is a fixed FileItem, serialized to JSON by fastjson and sent as a JSON body.
		FileItem item = new FileItem(1, 256L, "/sdcard/aa.jpg", "aa.jpg");
		JsonBody body = new JsonBody(JSON.toJSONString(item));
		request.setHttpBody(body);
		LiteHttp liteHttp = LiteHttp.build(null).create();
		liteHttp.executeAsync(request);
	}

	public static boolean isNetworkConnected(Context context) {
		// Returns false when the connectivity service is unavailable or there is no active
		// network. Only an active network that reports itself connected gives true.
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = null;
		if(mConnectivityManager != null)
			mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		ZLog.i("networkInfo:" + mNetworkInfo);
		return mNetworkInfo != null && mNetworkInfo.isConnected();
	}

	public static boolean isNetworkOnline() {
		boolean result = false;
		Runtime runtime = Runtime.getRuntime();
		Process ipProcess = null;

		try {
			// Blocks until ping exits. With -c 3 it sends three probes, and only exit value 0
			// counts as online. An IOException or an interruption leaves the result false.
			ipProcess = runtime.exec("ping -c 3 connectivity-check.example");
			int exitVlaue = ipProcess.waitFor();
			ZLog.i("Avalible Process:" + exitVlaue);
			if (exitVlaue == 0) { //ping有回应，则表示网络可用
				result = true;
			}
		} catch (IOException e) {
			ZLog.i("ping error:" + e);
			e.printStackTrace();
		} catch (InterruptedException e) {
			ZLog.i("ping error:" + e);
			e.printStackTrace();
		} finally {
			// Whatever the outcome, the process's three streams are closed and the process is
			// destroyed, so no handles stay open.
			if (ipProcess != null) {
				closeQuietly(ipProcess.getInputStream());
				closeQuietly(ipProcess.getErrorStream());
				closeQuietly(ipProcess.getOutputStream());
				ipProcess.destroy();
			}
		}
		return result;
	}

	private static void closeQuietly(Closeable c) {
		try {
			if (c != null) c.close();
		} catch (IOException ignored) {
		}
	}

	public static boolean isInternetRestoreOK(Context context) {
		// Because && short-circuits, the ping runs only when a connected active network exists.
		return isNetworkConnected(context) && isNetworkOnline();
	}
}
