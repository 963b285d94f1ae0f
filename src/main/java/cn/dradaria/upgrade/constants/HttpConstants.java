/*
 * Supplies the update-service URLs, the request parameter keys and the HTTP timeouts for the
 * upgrade client. Each URL getter returns either the test-host or the release-host form of an
 * endpoint, chosen by one static debug flag. Call debug(...) before reading any URL that should
 * point at the test host; a URL string read earlier keeps the host chosen at that time. The public
 * relative-path constants match the suffixes used to build the full URLs.
 */
package cn.dradaria.upgrade.constants;

public class HttpConstants {

    public static final String HTTP_DOMAI_RELEASE = "http://update.example/";
    public static final String HTTP_DOMAIN_TEST = "http://update-test.example/";

    public static final String GETVERSION = "service/get_version.do";
    public static final String GET_VERSION_WITH_CONFIG = "service/get_version_with_config.do";
    /**
     * The full URLs are joined once when the class loads, so each getter returns a fixed string
     * and builds nothing per call.
     */
    private static final String GET_VERSION_URL = HTTP_DOMAI_RELEASE + "service/get_version.do";
    private static final String GET_VERSION_URL_WITH_CONFIG = HTTP_DOMAI_RELEASE + "service/get_version_with_config.do";
    private static final String GET_VERSION_URL_TEST = HTTP_DOMAIN_TEST + "service/get_version.do";
    private static final String GET_VERSION_URL_WITH_CONFIG_TEST = HTTP_DOMAIN_TEST + "service/get_version_with_config.do";

	public static final String GET_UPDATE_REPORT= "service/upgrade_report.do";
    private static final String GET_UPDATE_REPORT_URL= HTTP_DOMAI_RELEASE +  "service/upgrade_report.do";
    private static final String GET_UPDATE_REPORT_URL_TEST= HTTP_DOMAIN_TEST + "service/upgrade_report.do";

    /**
     * A single process-wide flag shared by all three URL getters; while it is false each getter
     * returns the release-host URL.
     */
    private static boolean sDebug = false;

    public static final String PACKAGE_NAME = "package_name";
    public static final String PACKAGE_VERSION_CODE = "version_code";
    public static final String FROM_VERSION_CODE = "from_version_code";
    public static final String FROM_VERSION_NAME = "from_version_name";
    public static final String PACKAGE_MD5 = "check_sum";
    public static final String PATCH_VALUE = "patch_value";
    public static final String PACKAGE_PATCH_MD5 = "";
    public static final String PACKAGE_UNIQUE_KEY = "unique_key";

    public static final String PHONE_IMEI= "imei";
    public static final String PHONE_TYPE= "mobile_type";
    public static final String PHONE_ROM= "rom";
	public static final String HTTP_HEADER_CONTENT_TYPE = "Content-Type";
	public static final String FILE_CONTENT_TYPE = "application/ausp";

    public static final String MSG_REQUEST_LIST = "msg_request_list";
    public static final String MESSAGE_TRIGGER = "message_trigger";
    public static final String UPGRADE_STATUS = "upgrade_status";
    public static final String UPGRADE_TYPE = "upgrade_type";
    public static final String DEVICE_TYPE = "device";

    public static final String UPGRADE_SERVICE_CONFIG = "upgrade_service_config";
    public static final int HTTP_READ_TIME_OUT = 5000;
    public static final int HTTP_TIME_OUT = 15000;
	
	/**
	 * Switches every URL getter at once. For example, debug(true) makes getCheckVersionURL return
	 * HTTP_DOMAIN_TEST followed by "service/get_version.do".
	 */
	public static void debug(boolean debugMode){
	    sDebug = debugMode;
	}
	
	public static String getCheckVersionURL(){
	    if(sDebug){
	        return GET_VERSION_URL_TEST;
	    }
	    else{
	        return GET_VERSION_URL;
	    }
	}

    /**
     * Follows the same debug switch as getCheckVersionURL, but for the version endpoint that also
     * returns configuration.
     */
    public static String getVersionURLWithConfig(){
        if(sDebug){
            return GET_VERSION_URL_WITH_CONFIG_TEST;
        }
        else{
            return GET_VERSION_URL_WITH_CONFIG;
        }
    }
	
	public static String getDownloadUrl(){
	    return null;
	}	
	/**
	 * The report URL follows the same debug switch, so version checks and reports always go to the
	 * same host.
	 */
	public static String getReportURL(){
	     if(sDebug){
	            return GET_UPDATE_REPORT_URL_TEST;
	     }
	     else{
	    	 return GET_UPDATE_REPORT_URL;
	     }
	}
}
