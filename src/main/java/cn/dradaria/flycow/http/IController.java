package cn.dradaria.flycow.http;

/**
 * Maps a request to its Action. A null answer makes WebServer reply with its 404 text.
 */
public interface IController {
	NanoHTTPD.Response dispatchRequest(NanoHTTPD.IHTTPSession session);
}
