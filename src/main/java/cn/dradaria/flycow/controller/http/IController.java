package cn.dradaria.flycow.controller.http;

public interface IController {

    NanoHTTPD.Response dispatchRequest(NanoHTTPD.IHTTPSession session);
}
