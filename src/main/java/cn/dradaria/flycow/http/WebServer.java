/*
 * NanoHTTPD server, on port 18181 by default, that filters request URIs before handing them to
 * Controller. serve accepts /gettask, /file and /AppList in any letter case. It also accepts any
 * URI whose file-type segment, as URLParser extracts it, is numeric and supported by FileType.
 * Accepted requests go to the Controller singleton, and anything rejected or left unanswered gets
 * a plain-text 404 that quotes the URI.
 */
package cn.dradaria.flycow.http;

import android.content.Context;

import cn.dradaria.flycow.common.model.FileType;
import cn.dradaria.flycow.common.utils.URLParser;
import cn.dradaria.flycow.common.utils.ZLog;

public class WebServer extends NanoHTTPD {
	public static final boolean DEBUG = true;

	public static final int DEFAULT_SERVER_PORT = 18181;

	public static final String URI_GET_TASK_LIST = "/gettask";
	public static final String URI_GET_FILE_LIST = "/file";
	/**
	 * Same value as URI_GET_FILE_LIST, so checkUri tests /file twice.
	 */
	public static final String URI_GET_DEVICE_INFO = URI_GET_FILE_LIST;
	public static final String URI_GET_BACKUP_FILES = null;
	public static final String URI_POST_APP_LIST = "/AppList";

	Context mContext;
	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public WebServer() {
		super(DEFAULT_SERVER_PORT);
	}

	/**
	 * serve passes mContext to Controller.getInstance, which calls getApplicationContext on it
	 * when first building the controller. A server built without a Context therefore relies on the
	 * controller already existing.
	 */
	public WebServer(Context mContext) {
		super(DEFAULT_SERVER_PORT);
		this.mContext = mContext;
	}

	public WebServer(Context mContext, int port) {
		super(port);
		this.mContext = mContext;
	}

	public WebServer(String hostname, int port) {
		super(hostname, port);
	}

	public WebServer(int port) {
		super(port);
	}
	
	@Override
	public Response serve(IHTTPSession session) {
		ZLog.d("----->OnRequest: url = " + session.getUri()
				+ session.getHeaders().toString());
		Response response = null;
		// For example, "/GETTASK" passes, while "/abc" passes only through isSupportType.
		boolean isValid = checkUri(session.getUri());
		if (isValid) {
			IController controller = Controller.getInstance(mContext);
			response = controller.dispatchRequest(session);
		}
		// Covers both a rejected URI and a controller that returned null.
		if (response == null) {
			response = response404(session, session.getUri());
		}
		return response;
	}

	/**
	 * Sends the JSON body with content type text/html.
	 */
	public Response responseJsonOK(String jsonMsg) {
		return new Response(Response.Status.OK, "text/html", jsonMsg);
	}

	public Response responseTextOK(String textMsg) {
		return new Response(Response.Status.OK, "text/plain", textMsg);
	}

	public Response response404(IHTTPSession session, String uri) {
		// For uri "/x" the body is: 404, "/x" is not found.
		return new Response(Response.Status.NOT_FOUND, "text/plain", "404, " + getQuotaStr(uri) + " is not found.");
	}

	protected String getQuotaStr(String msg) {
		return "\"" + msg + "\"";
	}

	void handleUrl() {
	}

	void exectue() {
	}

	protected boolean checkUri(String uri) {
		return URI_GET_TASK_LIST.equalsIgnoreCase(uri) || 
				  URI_GET_DEVICE_INFO.equalsIgnoreCase(uri) ||
				  URI_POST_APP_LIST.equalsIgnoreCase(uri) ||
				  isSupportType(uri);
	}

	private boolean isSupportType(String uri) {
		String type = URLParser.getFileType(uri);
		// isNumeric is checked first so that Integer.valueOf is never handed non-numeric text.
		return FileType.isNumeric(type) && FileType.isSupport(Integer.valueOf(type));
	}
}
