/*
 * Defines the share server's five request paths and limits the web server to them.
 */
package cn.dradaria.share.controller;

import android.content.Context;

import cn.dradaria.flycow.http.WebServer;

public class HttpServer extends WebServer {

    public static final String URI_SHATE_GET_FILE_LIST = "/getfilelist";

    public static final String URI_SHATE_GET_FILE = "/getfile";

    public static final String URI_SHATE_CONNECT_HOTSPOT = "/connecthotspot";

    public static final String URI_SHATE_PAUSE = "/pause";

    public static final String URI_SHATE_CHECK_RECEIVE = "/checkreceive";

    public HttpServer(Context context, int port) {
        super(context, port);
    }

    @Override
    protected boolean checkUri(String uri) {
        return (URI_SHATE_GET_FILE_LIST.equalsIgnoreCase(uri)) || (URI_SHATE_GET_FILE.equalsIgnoreCase(uri)) ||
                (URI_SHATE_CONNECT_HOTSPOT.equalsIgnoreCase(uri))  || (URI_SHATE_PAUSE.equalsIgnoreCase(uri))
                || (URI_SHATE_CHECK_RECEIVE.equalsIgnoreCase(uri))
                ;
    }
}
