/*
 * Single entry point that turns an HTTP session into a response, or into null.
 */
package cn.dradaria.flycow.controller.http;

import cn.dradaria.flycow.http.NanoHTTPD;

public interface IController {

    NanoHTTPD.Response dispatchRequest(NanoHTTPD.IHTTPSession session);
}
