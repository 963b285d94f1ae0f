/*
 * Holds the state of one connection session in static fields shared across the process. These
 * cover the hotspot name; the opposite side's name, phone name, device id, IP, version code and
 * native version; the local native version; and flags for a break point, a disconnection and being
 * connected. Every accessor reads or writes a field directly, with no synchronization or
 * validation. Values therefore persist until overwritten, and a write from one thread is not
 * guaranteed to be visible to another.
 */
package cn.dradaria.flycow.utils;

public class WifiStateUtils {

    /**
     * Plain constants with no fields or methods; none of the state fields below stores one of
     * them.
     */
    public static enum WifiPresnterEnum {
        /** 解析wifi信息空状态 */
        NULL_WIFI,
        /** 启动个人热点状态 */
        WIFI_AP_START,
        /** 关闭个人热点状态 */
        WIFI_AP_STOP,
        /** 个人热点恢复到启动前状态 */
        WIFI_AP_RESTORATION,
        /** 扫描wifi状态 */
        WIFI_CONN_START,
        /** 停止扫描wifi状态 */
        WIFI_CONN_STOP,
        /** 启动连接wifi状态 */
        WIFI_CONNTECTION_START,
        /** 开始扫描wifi状态 */
        WIFI_SCAN_START,
        WIFI_CONN_RESTORATION,
        /** wifi传输任务都完成了 */
        WIFI_CONN_CANCEL,
        /** wifi 状态关闭 */
        WIFI_STATE_CLOSE,
        /** wifi 初始化状态 */
        WIFI_INIT_STATE,
        CLEAR_WIFI_BLACK_LIST;
    }

    /**
     * String fields start non-null, so a getter called before any set returns an empty string
     * rather than null.
     */
    private static String WIFI_HOT_NAME = "";

    /**
     * Cleared both by setHasBreakPoint(false) and by clearBreakPoint, which have the same effect.
     */
    private static boolean HAS_BREAK_POINT = false;
    private static String mOpposite = "";
    private static String mOppositePhoneName = "";
    private static String mOppositeDeviceId = "";
    private static String mOppositeIp = "";
    
    /**
     * Stays 0 until setOpposizeVerCode is called.
     */
    private static int mOpposizeVerCode = 0;
    
    private static boolean SHARE_HAS_DISCONNTECT = false;
    
    private static boolean mIsConnected = false;

    /**
     * The local and opposite-side versions are stored separately and both read 0 before any set.
     */
    private static int nativeFlycowVersion = 0;
    private static int mOppoNativeFlycowVersion = 0;

    public static void setNativeFlycowVersion(int version) {
        nativeFlycowVersion = version;
    }

    public static int getNativeFlycowVersion() {
        return nativeFlycowVersion;
    }

    public static int getOppoNativeFlycowVersion() {
        return mOppoNativeFlycowVersion;
    }

    public static void setOppoNativeFlycowVersion(int version) {
        mOppoNativeFlycowVersion = version;
    }

    public static boolean getHasBreakPoint() {
        return HAS_BREAK_POINT;
    }

    public static void setHasBreakPoint(boolean hasbreakpoint) {
        HAS_BREAK_POINT = hasbreakpoint;
    }

    public static void clearBreakPoint() {
        HAS_BREAK_POINT = false;
    }

    public static boolean getHasDisconnection() {
        return SHARE_HAS_DISCONNTECT;
    }

    public static void setHasDisconnection(boolean hasDisconnection) {
        SHARE_HAS_DISCONNTECT = hasDisconnection;
    }

    public static String getOpposite() {
        return mOpposite;
    }

    public static void setOpposite(String opposite) {
        mOpposite = opposite;
    }

    public static String getOppositePhoneName() {
        return mOppositePhoneName;
    }

    public static void setOppositePhoneName(String oppositePhoneName) {
        mOppositePhoneName = oppositePhoneName;
    }

    public static String getOppositeIp() {
        return mOppositeIp;
    }

    public static void setOppositeIp(String oppositeIp) {
        mOppositeIp = oppositeIp;
    }

    public static int getOpposizeVerCode() {
        return mOpposizeVerCode;
    }

    public static void setOpposizeVerCode(int opposizeVerCode) {
        mOpposizeVerCode = opposizeVerCode;
    }

    public static String getOppositeDeviceId() {
        return mOppositeDeviceId;
    }

    public static void setOppositeDeviceId(String oppositedeviceId) {
        mOppositeDeviceId = oppositedeviceId;
    }

    public static String getWifiHotName() {
        return WIFI_HOT_NAME;
    }

    public static void setWifiHotName(String wifihotname) {
        WIFI_HOT_NAME = wifihotname;
    }

    public static boolean isConnected() {
        return mIsConnected;
    }

    public static void setConnected(boolean isConnected) {
        mIsConnected = isConnected;
    }
}
