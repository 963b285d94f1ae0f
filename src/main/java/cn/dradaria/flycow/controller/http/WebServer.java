/*
 * Embedded NanoHTTPD server, on port 18181 unless another port is given, that filters request
 * paths and hands accepted ones to the Controller singleton. serve accepts a path equal, ignoring
 * case, to one of three fixed API paths, or a path whose parsed file type is a supported number. A
 * rejected path, or one the controller leaves unanswered, gets a plain-text 404. The helper
 * methods build 200 responses for JSON or text bodies.
 */
package cn.dradaria.flycow.controller.http;

import android.content.Context;

import cn.dradaria.flycow.model.FileType;
import cn.dradaria.flycow.utils.URLParser;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.http.NanoHTTPD;

public class WebServer extends NanoHTTPD {
	Context mContext;

	public String getMessage() {
		return message;
	}

	public void setMessage(String msg) {
		message = msg;
	}

	private String message;

	/**
	 * HTTP Server port
	 */
	public static final int DEFAULT_SERVER_PORT = 18181;

	/**
	 * Support API
	 */
	public static final String URI_GET_FILE_LIST = "/file";
	public static final String URI_GET_BACKUP_FILES = null;
	public static final String URI_POST_APP_LIST = "/AppList";
	public static final String URI_GET_DEVICE_INFO = "/file";
	public static final String URI_GET_TASK_LIST = "/gettask";

	public WebServer() {
		super(DEFAULT_SERVER_PORT);
	}

	public WebServer(Context context) {
		super(DEFAULT_SERVER_PORT);
		mContext = context;
	}

	public WebServer(int port) {
		super(port);
	}

	public WebServer(String hostname, int port) {
		super(hostname, port);
	}

	@Override
	public Response serve(IHTTPSession session) {
		ZLog.i("----->OnRequest: " + session.toString());
		Response res = null;
		boolean isSupport = checkUri(session.getUri());
		if (isSupport) {
			// Controller.getInstance dereferences mContext on its first call, so the first request
			// needs a server built with the Context constructor unless the controller already
			// exists.
			IController controller = Controller.getInstance(mContext);
			res = controller.dispatchRequest(session);
		}
		if (res == null) {
			res = response404(session, session.getUri());
		}
		return res;
	}

	/*
	 * Response Json to client
	 */
	public Response responseJsonOK(String html) {
		Response res = null;
		res = new Response(Response.Status.OK, "application/json", html);
		return res;
	}

	/*
	 * Response text to client
	 */
	public Response responseTextOK(String html) {
		Response res = null;
		res = new Response(Response.Status.OK, "text/plain", html);
		return res;
	}

	/*
	 * URI Check
	 */
	private boolean checkUri(String uri) {
		// Only exact matches pass: "/File" is accepted, but "/file/" fails here unless
		// isSupportType accepts it.
		return (URI_GET_TASK_LIST.equalsIgnoreCase(uri)
				|| URI_GET_FILE_LIST.equalsIgnoreCase(uri)
				|| URI_POST_APP_LIST.equalsIgnoreCase(uri) || isSupportType(uri));
	}

	private boolean isSupportType(String uri) {
		String type = URLParser.getFileType(uri);
		// The numeric check runs before parsing, so a non-numeric type returns false instead of
		// throwing NumberFormatException.
		if (FileType.isNumeric(type)) {
			int realType = Integer.valueOf(type);
			return FileType.isSupport(realType);
		}
		return false;
	}

	/*
	 * 404 File not found
	 */
	public Response response404(IHTTPSession session, String url) {
		Response res = null;
		StringBuilder builder = new StringBuilder();
		// For the url "/x" the body reads: 404, "/x" is not found.
		builder.append("404, \"" + url + "\" is not found.");
		res = new Response(Response.Status.NOT_FOUND, "text/plain", builder.toString());
		return res;
	}

	/**
	 * Wraps a value in double quotes, so abc becomes "abc", and a null value becomes "null" with
	 * the quotes.
	 */
	protected String getQuotaStr(String value) {
		return "\"" + value + "\"";
	}

	void handleUrl() {

	}

	void exectue() {

	}
}
