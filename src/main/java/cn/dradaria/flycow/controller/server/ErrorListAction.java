/*
 * HTTP action that takes a posted JSON body and makes it the application's current download queue.
 * exectue(session) parses the request body into a map, reads the value stored under postData,
 * turns it into a DownloadQueue with fastjson, gives it the application context and stores it in
 * the application model. setContext must be called first, with a context whose application is a
 * FlycowApplication. Both exectue variants return null, and body-parsing errors are only printed.
 */
package cn.dradaria.flycow.controller.server;

import android.content.Context;

import cn.dradaria.flycow.common.FlycowApplication;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.controller.client.DownloadQueue;
import cn.dradaria.flycow.http.Action;
import cn.dradaria.flycow.http.NanoHTTPD;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ErrorListAction implements Action {
	Context mContext;
	private final String TAG = "ErrorListAction";
	private final boolean DEBUG = true;
	public ErrorListAction() {
		super();
	}
	
	@Override
	public NanoHTTPD.Response exectue() {
		return null;
	}

	@Override
	public NanoHTTPD.Response exectue(NanoHTTPD.IHTTPSession session) {
		Map<String, String> files = new HashMap<String, String>();
		ZLog.d(TAG, "error list: exectue.");
		try {
			session.parseBody(files);
			String postData = files.get("postData");
			FlycowApplication app = (FlycowApplication) mContext.getApplicationContext();
			ZLog.d(TAG, "postData: " + postData);
			
			DownloadQueue errorList = JSON.parseObject(postData, DownloadQueue.class);
			errorList.setContext(app);
			
			app.getModel().setDownloadQueue(errorList);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NanoHTTPD.ResponseException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void setContext(Context context) {
		this.mContext = context;
	}

}
