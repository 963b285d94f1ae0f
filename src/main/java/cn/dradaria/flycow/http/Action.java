package cn.dradaria.flycow.http;

import android.content.Context;

/**
 * One route of the HTTP server. Controller builds a new instance per request from the class named
 * in assets/action.xml, gives it the application context, then calls exectue(session).
 */
public interface Action {
	void setContext(Context context);
	NanoHTTPD.Response exectue(NanoHTTPD.IHTTPSession session);
	NanoHTTPD.Response exectue();
}
