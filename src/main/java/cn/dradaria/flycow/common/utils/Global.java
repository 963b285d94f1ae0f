/*
 * Shared constants and a few mutable static fields: socket ports, Wi-Fi state codes, Wi-Fi change
 * error codes, hotspot message codes, handshake result strings, name suffixes, preference keys and
 * request result codes. Numbers repeat across these groups; for example CONNECTED and
 * CONNECTTOHOTPOT are both 5, and CONNECTING and INITWIFIHOTMANAGER are both 1. So a code should
 * only be compared against constants from its own group. The non-final public fields can be
 * reassigned by any class, and the new value is then seen by every reader in the process.
 */
package cn.dradaria.flycow.common.utils;

public class Global {

    /**
     * 主业务连接端口
     */
    public final static int PORT = 1207;
    /**
     * 断开连接用端口
     */
    public final static int DISCONNECTIONPORT = 18183;

    /**
     * WIFI状态：已连接
     */
    public final static int CONNECTED = 5;

    /**
     * WIFI状态：连接中
     */
    public final static int CONNECTING = 1;

    /**
     * WIFI状态：已断开
     */
    public final static int DISCONNECTED = 6;

    /**
     * WIFI状态：断开中
     */
    public final static int DISCONNECTING = 7;

    /**
     * WIFI状态：未知
     */
    public final static int UNKNOWN = 9;

    /**
     * 更改WIFI错误：更改后的SSID与PASSWARD为空
     */
    public final static int SSIDORPASSWORDNULL = 2;

    /**
     * 更改WIFI错误：检查不到新连接的WIFI名称
     */
    public final static int SSIDNOTWIFILIST = 4;

    /**
     * 更改WIFI错误：WIFI名称重复
     */
    public final static int DUPLICATIONOFNAMEWIFI = 3;

    /**
     * 创建WifiHotManager消息
     */
    public final static int INITWIFIHOTMANAGER = 1;

    /**
     * 创建WIFI
     */
    public final static int CREATEWIFI = 7;

    /**
     * 连接热点
     */
    public final static int CONNHOTWIFI = 2;

    /**
     * 关闭WIFI
     */
    public final static int DISABLEWIFI = 8;

    /**
     * 暂停WIFI
     */
    public final static int SUSPENDED = 8;

    /**
     * 取消注册WIFI扫描广播
     */
    public final static int UNREGISTERWIFISCANBROADCAST = 6;

    /**
     * 扫描WIFI
     */
    public final static int SCANWIFI = 4;

    /**
     * 连接HOTPOT
     */
    public final static int CONNECTTOHOTPOT = 5;

    /**
     * 关闭WIFI热点
     */
    public final static int CLOSEWIFIHOT = 9;

    /**
     * 再次连接
     */
    public final static int RECONNECT = 11;

    /**
     * 获取本机在热点网络中的IP
     */
    public final static int GETLOCATIONIP = 12;

    /**
     * 超时
     */
    public final static int TIMEOUT = 10;

    /**
     * Package-private and mutable, so only classes in this package can read or change it; it
     * starts at 0.
     */
    static int minute = 0;

    public static String SITE = System.getProperty("flycow.site", "192.168.43.1");

    /**
     * The four INT_* strings are paired fail/success markers for the server side and the client
     * side; they are public and not final.
     */
    public static String INT_SERVER_FAIL = "INTSERVER_FAIL";

    public static String INT_SERVER_SUCCESS = "INTSERVER_SUCCESS";

    public static String INT_CLIENT_FAIL = "INTCLIENT_FAIL";

    public static String INT_CLIENT_SUCCESS = "INTCLIENT_SUCCESS";

    public static String DEVICE_ID = "DEVICE_ID";

    public static final String NAME_TYPE = "_nubia";

    public static final String SHARE = "_S";

    public static final String FLYCOW = "_F";

    public static final String PASSWORD = "nubia123456789";

    public static String IOS_VERSION_NAME = "1.0.0";

    /**
     * Both flags start false and are plain public statics, so any class can flip them.
     */
    public static boolean WIFI_CONNECTION = false;
    public static boolean WIFIAP_CONNECTION = false;
    public static final String DEFAULT_COMPARE_CODE = "0";
    public static final String KEY_DISABLE_WIFI_CONNECT = "key_disable_wifi_connect";
    public static final String DISABLE_WIFI_CONNECT_ALL = "disable_all";
    public static final String DISABLE_WIFI_CONNECT_FLYCOW = "disable_flycow";

    // Android R 的 API 级别
    public static final int ANDROID_R_LEVEL = 30;

    /**
     * This is an inner, non-static class, but its members are compile-time constants, so they are
     * reached as Global.ResultCode.X without any instance.
     */
    public class ResultCode {
        public static final int RESULT_CODE_ERROR = 0;           // 请求失败
        public static final int RESULT_CODE_NOT_NEED_UPLOAD = 1;  // 不需要上传
        public static final int RESULT_CODE_USER_CANCEL = 2;  //用户取消
    }

}
