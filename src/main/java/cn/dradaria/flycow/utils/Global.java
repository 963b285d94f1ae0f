/*
 * Holds process-wide values: integer codes for Wi-Fi and hotspot states and steps, a nested set of
 * result codes, default connection settings, and public mutable flags that different screens read
 * and write.
 */
package cn.dradaria.flycow.utils;

import java.util.Calendar;

public class Global {

	public final static int INITWIFIHOTMANAGER = 1;// 初始化 wifi热点
	public final static int SSIDORPASSWORDNULL = 2;// 名称或者密码为空
	public final static int DUPLICATIONOFNAMEWIFI = 3;// 已经有同名WIFI
	public final static int SSIDNOTWIFILIST = 4;// 名称不在WIFI列表当中
	/**
	 * Several codes share a value (4, 2, 5, 1, 6, 7, 8 and 9 each appear twice), so a switch
	 * cannot hold case labels for both members of a pair.
	 */
	public final static int SCANWIFI = 4;// 扫描wifi
	public final static int CONNHOTWIFI = 2;// 连接WIFI热点失败
	public final static int CONNECTTOHOTPOT = 5;// 连接到热点
	public final static int UNREGISTERWIFISCANBROADCAST = 6;//注销wifi扫描广播
	public final static int DISCONNECTING = 7;//正在断开连接
	public final static int CONNECTING = 1;//正在连接
	public static final int CONNECTED = 5;//已连接
	public static final int DISCONNECTED = 6;//断开
	public static final int SUSPENDED = 8;//暂停
	public static final int UNKNOWN = 9;//未知
	public static final int DISABLEWIFI = 8;//禁用wifi
	public static final int CLOSEWIFIHOT = 9;//关闭wifi热点
	public static final int TIMEOUT = 10;//请求超时
	public static final int RECONNECT = 11;//重新连接
	public static final int CREATEWIFI = 7;//创建已定义的WIFI
	public static final int GETLOCATIONIP = 12;//获取ip

	public class ResultCode {
		public static final int RESULT_CODE_ERROR = 0;
		public static final int RESULT_CODE_NOT_NEED_UPLOAD = 1;
		public static final int RESULT_CODE_USER_CANCEL = 2;
	}

	public static String PASSWORD = "nubia_123456789";
	public static String NAME_TYPE = "_flycow";
	static  int minute = 0;
	public static String HOTPOT_NAME = "";

	public static int PORT = 1207;
	/**
	 * Read once when the class loads. The system property "flycow.site" overrides the default
	 * address.
	 */
	public static String SITE = System.getProperty("flycow.site", "192.168.43.1");

	public static String INT_SERVER_FAIL = "INTSERVER_FAIL";
	public static String INT_SERVER_SUCCESS = "INTSERVER_SUCCESS";
	public static String INT_CLIENT_FAIL = "INTCLIENT_FAIL";
	public static String INT_CLIENT_SUCCESS = "INTCLIENT_SUCCESS";
	public static int WIFI_CONNECTION_RESTORATION_NAME = -1;
	public static boolean WIFI_CONNECTION = false;
	/**
	 * Set to true by the waiting screen when the user backs out or declines to keep waiting.
	 */
	public static boolean WIFIAP_CONNECTION = false;

	private static int getMillisecond() {
		minute = Calendar.getInstance().get(Calendar.MILLISECOND);
		return minute;
	}
}
