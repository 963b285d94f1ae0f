/*
 * Splits request paths: the first segment picks an action, and the rest, URL-decoded, gives a file
 * path.
 */
package cn.dradaria.flycow.utils;

import cn.dradaria.flycow.model.FileType;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.StringTokenizer;

public class URLParser {
	/*
	 * 解析url,获取action type
	 */
	public static String getActionType(String uri) {
		// The first character is dropped as the leading slash. For example, "/upload/x" gives
		// "upload", while "/12/a" gives "12", which is numeric and so becomes "file". Null or
		// empty input gives "".
		String actionType = "";
		if (uri != null && !uri.isEmpty()) {
			actionType = uri.substring(1);
			if (actionType.contains("/"))
				actionType = actionType.substring(0, actionType.indexOf("/"));
			
			if (FileType.isNumeric(actionType))
				actionType = "file";
		}

		return actionType;
	}	

	public static String getFileType(String uri) {
		// Returns the first token that is not a slash, so "//img/a" gives "img". An empty or
		// all-slash URI gives "".
		StringTokenizer st = new StringTokenizer(uri, "/", true);
		String tok = "";
		while(st.hasMoreTokens()){
			tok = st.nextToken();
			if("/".equals(tok)){
				continue;
			}else{
				break;
			}
		}
		return tok;
	}
	
	public static String getFilePath(String uri) {
		// The search starts at index 2 to skip the first segment's leading slash and at least one
		// character. For example, "/12/a%20b" gives "/a b", and a URI with no later slash gives
		// "/".
		int start = uri.indexOf("/", 2);
		String path = start < 0 ? "/" : uri.substring(start);
		try {
			path = URLDecoder.decode(path, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return path;
	}
	
	
}
