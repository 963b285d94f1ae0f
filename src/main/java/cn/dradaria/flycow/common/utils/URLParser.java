/*
 * Splits slash-separated request URIs into parts: the action type from the first segment,
 * classified through FileType; the first non-slash token; and everything after the first segment.
 */
package cn.dradaria.flycow.common.utils;

import cn.dradaria.flycow.common.model.FileType;

import java.util.StringTokenizer;

public class URLParser {

    public static String getActionType(String uri) {
        String type = uri;
        // Null or empty input gives "". Otherwise the first character is dropped on the assumption
        // that it is a leading slash, so "/" becomes "" before the checks run.
        if(null == uri || uri.isEmpty()) return "";
        type = uri.substring(1);
        // Example: "/applist/x" is cut to "applist", and that segment is what the FileType checks
        // classify.
        if (type.contains("/")) {
            type = type.substring(0, type.indexOf("/"));
        }
        // The order matters: the app check wins over the file check, and both win over the error
        // check. A segment that matches none of them is returned unchanged.
        if (FileType.isAppType(type)) {
            type = "applist";
        } else if (FileType.isFileType(type)) {
            type = "file";
        } else if (isErrorType(type)) {
            type = "errorlist";
        }
        return type;
    }

    private static boolean isErrorType(String type) {
        // True only when the segment equals "AppList", ignoring case.
        return type != null && !"".equalsIgnoreCase(type) && "/AppList".equalsIgnoreCase("/" + type);
    }

    public static String getFileType(String uri) {
        // Delimiters are returned as tokens, so the loop can skip any run of leading slashes.
        // "//img/a" gives "img", "/" gives "/", and "" gives "".
        StringTokenizer st = new StringTokenizer(uri, "/",
                true);
        String fileType = "";
        while (st.hasMoreTokens()) {
            fileType = st.nextToken();
            if (!("/".equals(fileType))) {
                break;
            }
        }
        return fileType;
    }

    /**
     * Keeps everything from the first slash at index 2 or later: "/file/sd/a.txt" gives
     * "/sd/a.txt". If there is no such slash, it gives "/".
     */
    public static String getFilePath(String uri) {
            // Searching from index 2 skips the leading slash and the first character of the first
            // segment; "//x" finds no slash from there and gives "/". A null uri throws.
            int secondIndex = uri.indexOf("/", 2);
            String path = secondIndex < 0 ? "/" : uri.substring(secondIndex);
       return path;
    }

}
