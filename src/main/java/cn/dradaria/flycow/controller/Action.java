/*
 * Contract for request handlers: a context is set first, then exectue builds the HTTP response.
 */
package cn.dradaria.flycow.controller;

import android.content.Context;

import cn.dradaria.flycow.http.NanoHTTPD;

public interface Action {
	void setContext(Context context);
	NanoHTTPD.Response exectue(NanoHTTPD.IHTTPSession session);
	NanoHTTPD.Response exectue();
}
