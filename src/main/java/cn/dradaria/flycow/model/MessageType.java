/*
 * Gathers the integer codes that tag messages in the connect, WiFi, backup, restore and transfer
 * flows, the parameter keys carried with them, and static helpers for the socket command band.
 * Socket commands are declared as 700 plus an offset and lie strictly between 700 and 750.
 * convertSocketMessage shifts a message up by 50 into the 751 to 799 band before it goes over the
 * socket. isReceptionTypeSocketMessage subtracts the 50 again to compare a received message with
 * an unshifted constant. isSocketMessage accepts either band, while isSendTypeSocketMessage only
 * matches unshifted codes, so it gives a useful answer only before the shift.
 */
package cn.dradaria.flycow.model;

/**
 * Holds no instance state: every member is a static constant or a static helper.
 */
public class MessageType {

    // 接收Broadcast消息
    public static final int MSG_TRANSFER_RECVICE_START = 409;

    /**
     * Codes 409 to 420 are spread through this class (410 here, 411 to 420 further down), so a new
     * value in this band has to be checked against all of them.
     */
    public static final int MSG_TRANSFER_UPDATE_PROGRESS = 410;

    /**
     * Parameter keys restart at 1 in each group below, so the same number is only distinct within
     * its own group; 1 is used by MSG_PARA_URL, MSG_PARA_ACCEPT, PARAMS_TRANSFER_PROGRESS,
     * PARAMS_SEND_DEVICE and others.
     */
    public static final int MSG_PARA_URL = 1;

    public static final int MSG_PARA_URL_LIST = 2;

    public static final int MSG_PARA_URL_TYPE = 3;

    /**
     * Same value as MSG_PARA_URL, so code switching on these keys cannot tell the two apart by
     * value.
     */
    public static final int MSG_PARA_ACCEPT = 1;
    
    // 参数名字
    public static final int PARAMS_TRANSFER_PROGRESS = 1;

    public static final int PARAMS_TRANSFER_TOTAL = 2;

    public static final int PARAMS_TRANSFER_STATUS = 3;

    // 发送第一部分数据使用的参数
    public static final int PARAMS_SEND_DEVICE = 1;

    public static final int PARAMS_SEND_SIZE = 2;

    public static final int PARAMS_SEND_TYPE = 3;

    public static final int PARAMS_SEND_APP_LIST = 4;
    
    public static final int PARAMS_SEND_APP_DATA_SIZE_LIST = 5;

    public static final int PARAMS_HAS_APP_DATA = 6;

    public static final int PARAMS_IS_SUPPORT_5G_BAND_WIFI = 7;

    public static final int PARAMS_APP_SD_DATA_PATH_LIST = 8;

    /**
     * Key 9 is not used in this group; the keys go from 8 straight to 10 and 11.
     */
    public static final int PARAMS_IS_SUPPORT_5G_BAND_AP = 10;

    public static final int PARAMS_HAS_NEW_DEVICE_STARTED_5G_BAND_AP = 11;

    // 更新本地进度数据使用的参数
    public static final int PARAMS_UPDATE_TIME = 1;

    public static final int PARAMS_UPDATE_SIZE = 2;

    public static final int PARAMS_UPDATE_PROGRESS = 3;

    public static final int PARAMS_UPDATE_ID = 4;

    public static final int PARAMS_UPDATE_SENDMAP = 5;

    public static final int PARAMS_UPDATE_PROGRESS_ACCURATE = 6;

    // 指定发送重传失败的内容
    public static final int PARAMS_CHECK_RECEIVE_NUM = 1;

    public static final int PARAMS_CHECK_RECEIVE_SIZE = 2;

    // 连接相关的消息类型
    public static final int MSG_CONNECT_START = 318;

    /**
     * Connection codes 300 to 303 share the 3xx band with the WiFi and UI codes below and with
     * MSG_CONNECT_START (318), which is declared above them out of numeric order.
     */
    public static final int MSG_CONNECTIVITY_CONNECTED = 300;

    public static final int MSG_CONNECTIVITY_DISCONNECTED = 301;

    public static final int MSG_CONNECTIVITY_NONETWORK = 302;

    public static final int MSG_CONNECTIVITY_RECONNECT_FAILED = 303;

    // wifi相关的消息类型
    public static final int MSG_UI_SHOW_WIFI_LIST = 310;

    public static final int MSG_WIFICONNECT_START = 311;

    public static final int MSG_WIFISCAN_START = 312;

    public static final int MSG_WIFI_STATUS_DISCONNECTION = 313;

    public static final int MSG_WIFI_STATUS_DISCONNECTING = 314;

    public static final int MSG_WIFI_STATUS_CONNECTINGTIMEOUT = 316;

    public static final int MSG_WIFI_MATCH_FINISH = 317;

    /**
     * 315 is declared after 316 and 317, so the WiFi codes are not in numeric order; 310 to 327
     * have to be read as one band when picking a free value.
     */
    public static final int MSG_WIFIHOT_CLOSE = 315;

    public static final int MSG_START_5G_BAND_WIFI_CONNECT = 327;

    // UI相关的消息类型
    public static final int MSG_UI_SHOW_MATCH_SUCCESSED = 322;

    public static final int MSG_UI_WIFI_MATCH_SUCCESSED = 324;

    public static final int MSG_UI_WIFIAP_MATCH_SUCCESSED = 325;

    public static final int MSG_UI_FINISH_CURRENT_ACTIVITY = 326;

    public static final int MSG_UI_SHOW_WIFI_AP_CREATE_SUCCESSED = 323;

    /**
     * 901 opens the 9xx band, whose codes 901 to 914 are declared in several places in this class
     * rather than in one block.
     */
    public static final int MSG_SKIP_TO_VIP = 901;

    public static final int MSG_BACKUP_BACKUP_START = 101;

    public static final int MSG_BACKUP_BACKUP_END = 102;

    public static final int MSG_BACKUP_DATA_HANDLING_START = 105;

    public static final int MSG_BACKUP_DATA_HANDLING_COMPLETED = 106;

    public static final int MSG_BACKUP_DATA_HANDLING_FAILED = 107;

    /**
     * Whole-run backup results take 111 to 118, while the per-item backup codes further down take
     * 130 to 135.
     */
    public static final int MSG_BACKUP_PARTIALLY_COMPLETED = 111;

    public static final int MSG_BACKUP_SUCCESS_COMPLETED = 112;

    public static final int MSG_BACKUP_FAILED = 113;

    public static final int MSG_BACKUP_CONTENT_EMPTY = 115;

    public static final int MSG_BACKUP_USER_CANCEL = 116; // 用户操作取消备份时

    public static final int MSG_BACKUP_INTERRUPT = 117; // 我们内部失败，失败内容可能有部分写入成功了

    public static final int MSG_NETWORK_NOT_WORK = 118;

    public static final int MSG_OPPOSITE_VERSION_TOO_OLD = 910; // 对端version

    public static final int MSG_RESTORE_START = 201;

    public static final int MSG_RESTORE_PARTIALLY_COMPLETED = 202;

    public static final int MSG_RESTORE_SUCCESS_COMPLETED = 205;

    public static final int MSG_RESTORE_FAILED = 206;

    public static final int MSG_RESTORE_USER_CANCEL = 207;

    public static final int MSG_MOBLIE_NET_OPEN = 902;

    public static final int MSG_MOBLIE_NET_CLOSE = 903;

    public static final int MSG_NEW_DEVICE_COMPARSION_VERNAME = 904;

    /**
     * RestoreModel.onEvent matches the literal 905, which is this value, to start its next
     * system-data import; renaming or renumbering this constant does not update that handler.
     */
    public static final int MSG_OLD_DEVICE_COMPARSION_VERNAME = 905;

    // 本地迁移系统分享
    public static final int MSG_SYSTEMSHARE_START_TRANSFER_FILE = 908;

    public static final int MSG_SYSTEMSHARE_CLOSE_TRANSFER_FILE = 909;

    public static final int MSG_SYNC_APK_COMPLETED = 912;

    public static final int MSG_SYSTEMSHARE_START_AP = 913;

    public static final int MSG_SYSTEMSHARE_REMOVE_CLOSE_COUNTER = 914;

    // Wechat迁移
    public static final int WECHAT_TRANSFER_DATA = 906;
    public static final int WECHAT_TRANSFER_COMPLATE = 907;

    public static final int MSG_DOWNLOAD_GET_FILE_LIST = 413;

    /**
     * The 24x codes for restore completion and 32-bit CPU risk handling (240 to 247) sit apart
     * from the 20x restore codes above.
     */
    public static final int MSG_TRANSFER_AFTER_JUDGE_32CPU_RISK = 245;

    public static final int MSG_TRANSFER_REMIND_RISK_INSTALL_32CPU = 246;

    public static final int MSG_TRANSFER_APP_RESTORE_INSTALL_32CPU = 247;

    public static final int MSG_BACKUP_ITEM_BACKUP_START = 130;

    public static final int MSG_BACKUP_ITEM_BACKUP_PROGRESS_CHANGED = 131;

    public static final int MSG_BACKUP_ITEM_BACKUP_COMPLETED = 132;

    public static final int MSG_BACKUP_ITEM_BACKUP_FAILED = 133;

    public static final int MSG_BACKUP_ITEM_BACKUP_CANCEL = 134;

    public static final int MSG_BACKUP_ITEM_CONTENT_EMPTY = 135;

    public static final int MSG_LOCAL_TRANSFER_PAUSE = 411;

    public static final int MSG_TRANSFER_SMS_RESTORE_COMPLETE = 241;

    public static final int MSG_TRANSFER_CALLLOG_RESTORE_COMPLETE = 242;

    public static final int MSG_TRANSFER_CONTACT_RESTORE_COMPLETE = 240;

    public static final int MSG_LOCAL_TRANSFER_CONTINUE = 412;

    public static final int MSG_LOCAL_VERSION_NEED_UPDATE = 911;

    public static final int MSG_LOCAL_TRANSFER_ITEM = 414;

    public static final int MSG_SEND_REQUEST = 416;

    public static final int MSG_SEND_ACCEPT = 417;

    public static final int MSG_SEND_WITHOUT_ASK = 418;

    public static final int MSG_LOCAL_CHECK_RECEIVE_SEND = 419;

    public static final int MSG_LOCAL_CHECK_RECEIVE = 415;

    public static final int MSG_LOCAL_TRANSFER_JSON_ERROR = 420;

    public static final int APP_COMPATIBILITY_MESSAGE = 9;

    /**
     * Send types 0 to 2 form their own small key space and overlap numerically with the parameter
     * keys above.
     */
    public static final int SEND_TYPE_NORMAL = 0;

    public static final int SEND_TYPE_FAIL_RESEND = 1;

    public static final int SEND_TYPE_BREAKPOINT = 2;

    // SOCKET Message
    private static final int MSG_SOCKET_COMMAND_BASE = 50;

    /**
     * Every socket command is declared as BEGIN plus an offset. isSocketMessage uses strict
     * bounds, so the offset has to stay between 1 and 49 or the command is not recognised, and
     * BEGIN itself (700) is never a socket message. The shift BASE (50) equals END minus BEGIN, so
     * 701 to 749 map onto 751 to 799 with no overlap.
     */
    private static final int MSG_SOCKET_COMMAND_BEGIN = 700;

    // 收到远程设备基本信息 后发送send命令以及本地设备信息
    public static final int MSG_SOCKET_COMMAND_GET_DEVICE_INFO =
            MSG_SOCKET_COMMAND_BEGIN + 1;

    // 要求获取到远程基本信息后开始发送
    public static final int MSG_SOCKET_COMMAND_SEND = MSG_SOCKET_COMMAND_BEGIN
            + 2;

    // 连接成功
    public static final int MSG_SOCKET_COMMAND_CONNECT_SUCCESSED =
            MSG_SOCKET_COMMAND_BEGIN + 3;

    // 无论什么阶段的拒绝，传输类型，设备哪些，通用，是否客户端接收老设备
    public static final int MSG_SOCKET_COMMAND_CONNECT_REJECT =
            MSG_SOCKET_COMMAND_BEGIN + 4;

    // 完成接收准备开始下载文件string[]参数，目前为missingType
    public static final int MSG_SOCKET_COMMAND_REQUEST_DOWNLOAD_FILES =
            MSG_SOCKET_COMMAND_BEGIN + 6;

    /**
     * Offset 7, giving 707. The offsets in this block are not declared in order, and 5, 13, 15,
     * 16, 17 and 29 are not declared at all, so a free value is found by reading the whole block.
     */
    public static final int MSG_SOCKET_UI_SHOW_WIFI_BACK_MAIN =
            MSG_SOCKET_COMMAND_BEGIN + 7;

    public static final int MSG_SOCKET_OLD_SAVE_NEW_DEVICE_MAC_ADDRESS =
            MSG_SOCKET_COMMAND_BEGIN + 8;

    // 发送WiFI名字(mac地址)
    public static final int MSG_SOCKET_NEW_DEVICE_MAC_ADDRESS =
            MSG_SOCKET_COMMAND_BEGIN + 9;

    // 当一个迁移文件传输中断，需要继续传输时，由旧设备发送
    public static final int MSG_SOCKET_OLD_CONTINUE_TRANSFER =
            MSG_SOCKET_COMMAND_BEGIN + 10;

    // 取消接续传输
    public static final int MSG_SOCKET_CANCEL_CONTINUE_TRANSFER =
            MSG_SOCKET_COMMAND_BEGIN + 11;

    // 保存wifiHoT 的名字和密码
    public static final int MSG_SOCKET_NEW_SAVE_OLD_DEVICE_MAC_ADDRESS =
            MSG_SOCKET_COMMAND_BEGIN + 12;

    // 终止连接接收-取消接收
    public static final int MSG_SOCKET_COMMAND_CANCEL_RECEIVE =
            MSG_SOCKET_COMMAND_BEGIN + 14;

    // 关闭wifiHot 服务
    public static final int MSG_SOCKET_COMMAND_WIFIHOT_CLOSE =
            MSG_SOCKET_COMMAND_BEGIN + 18;

    public static final int MSG_SOCKET_COMMAND_GET_CLIENT_INFO =
            MSG_SOCKET_COMMAND_BEGIN + 19;
    
    public static final int MSG_SOCKET_COMMAND_ASK_CLIENT_INFO =
            MSG_SOCKET_COMMAND_BEGIN + 20;
    
    // 结束传输
    public static final int MSG_SOCKET_COMMAND_STOP_TRANSFER =
            MSG_SOCKET_COMMAND_BEGIN + 21;

    // 刷新进度时间的发送socket 消息，包括进度比例，传阅数量等所有信息
    public static final int MSG_SOCKET_COMMAND_UPDATE_PROGRESS =
            MSG_SOCKET_COMMAND_BEGIN + 22;

    // 已完成备份
    public static final int MSG_SOCKET_COMMAND_BACKUP_COMPLETED =
            MSG_SOCKET_COMMAND_BEGIN + 24;

    // 启动数据备份，开始发送数据消息
    public static final int MSG_SOCKET_COMMAND_BACKUP_DATA_BEGIN =
            MSG_SOCKET_COMMAND_BEGIN + 23;

    // 暂停传输消息
    public static final int MSG_SOCKET_TRANSFER_PAUSE =
            MSG_SOCKET_COMMAND_BEGIN + 25;

    // 继续传输消息
    public static final int MSG_SOCKET_TRANSFER_CONTINUE =
            MSG_SOCKET_COMMAND_BEGIN + 26;

    // 继续传输消息内容
    public static final int MSG_SOCKET_CONTINUE_TYPE =
            MSG_SOCKET_COMMAND_BEGIN + 27;

    // 发送系统app版本信息名字的发送socket 消息，包括所有信息
    public static final int MSG_SOCKET_COMMAND_SYSTEM_APP_VERSION =
            MSG_SOCKET_COMMAND_BEGIN + 28;
    
    // app version compatibility message 
    public static final int MSG_SOCKET_COMMAND_APP_VERSION_DATA_SEND =
            MSG_SOCKET_COMMAND_BEGIN + 37;
    
    // 包名+版本号传送
    public static final int MSG_SOCKET_COMMAND_SYNC_APP_SEND =
    		MSG_SOCKET_COMMAND_BEGIN + 30;

    // 接收成功
    public static final int MSG_SOCKET_COMMAND_RECEIVE_SUCCESSED =
            MSG_SOCKET_COMMAND_BEGIN + 31;

    // 发送微信数据
    public static final int MSG_SOCKET_COMMAND_WECHAT_DATA_SEND =
            MSG_SOCKET_COMMAND_BEGIN + 33;

    /**
     * 732, declared after 733. The block continues with 736, 735 and 734 out of order. 737 is the
     * highest offset in use, leaving 738 to 749 inside the band.
     */
    public static final int MSG_SOCKET_COMMAND_APP_DATA_SEND =
            MSG_SOCKET_COMMAND_BEGIN + 32;

    // 数据选择界面已经准备就绪
    public static final int MSG_SOCKET_COMMAND_SELECT_DATA_ACTIVITY_READY =
            MSG_SOCKET_COMMAND_BEGIN + 36;

    // 收到请求发送下一个APP
    public static final int MSG_SOCKET_COMMAND_APP_DATA_SEND_NEXT =
            MSG_SOCKET_COMMAND_BEGIN + 35;

    // 收到APP接收完成
    public static final int MSG_SOCKET_COMMAND_APP_DATA_RECV_FINISH =
            MSG_SOCKET_COMMAND_BEGIN + 34;

    /**
     * Closes the raw band and opens the shifted one: raw commands lie strictly between 700 and
     * 750, shifted ones strictly between 750 and 800, so 750 itself is in neither.
     */
    private static final int MSG_SOCKET_COMMAND_END = 750;

    /**
     * A null message gives false. Example: 701 and 751 both give true, while 700, 750 and 800 give
     * false. The result does not say whether the code is raw or already shifted.
     */
    public static boolean isSocketMessage(NMessage msg) {

        if (msg != null) {
            int type = msg.getmMessageType();
            // 原始命令区间或已加上 MSG_SOCKET_COMMAND_BASE 的区间
            if ((type > MSG_SOCKET_COMMAND_BEGIN && type < MSG_SOCKET_COMMAND_END)
                    || (type > MSG_SOCKET_COMMAND_END
                            && type < MSG_SOCKET_COMMAND_END + MSG_SOCKET_COMMAND_BASE)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 将NMessage转为用于通过socket发送数据的NMessage
     * 
     * @param msg
     * @return
     */
    public static NMessage convertSocketMessage(NMessage msg) {
        // The passed object is modified in place and also returned, e.g. MSG_SOCKET_COMMAND_SEND
        // 702 becomes 752. Null, or a code outside both bands, gives null and leaves the message
        // untouched.
        if (isSocketMessage(msg)) {
            int type = msg.getmMessageType() + MSG_SOCKET_COMMAND_BASE;
            msg.setmMessageType(type);
            return msg;
        }
        return null;
    }

    /**
     * Applies the same +50 shift to a bare code with no range check, e.g. 720 gives 770, so a
     * constant can be compared with a received shifted type.
     */
    public final static int convertedSocketMessage(int type) {
        return type + MSG_SOCKET_COMMAND_BASE;
    }

    /**
     * 判断socket接收到的消息是否是expect的类型
     * 
     * @param msg
     * @param expect
     * @return
     */
    public static boolean isReceptionTypeSocketMessage(NMessage msg,
            int expect) {
        if (isSocketMessage(msg)) {
            // Undoes the shift on a local copy of the type, so a received 752 matches expect 702
            // (MSG_SOCKET_COMMAND_SEND) while msg keeps 752. A raw code such as 702 also passes
            // the band check but becomes 652, which matches no command constant.
            int type = msg.getmMessageType() - MSG_SOCKET_COMMAND_BASE;
            if (expect == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断socketserver发送的消息是否是可以发送的
     * 
     * @param msg
     * @return
     */
    public static boolean isSendTypeSocketMessage(NMessage msg) {
        // Every case is an unshifted code between 702 and 737, so a shifted message always reaches
        // default and gives false. 701 (GET_DEVICE_INFO), 721 (STOP_TRANSFER) and 723
        // (BACKUP_DATA_BEGIN) pass the band check but are not listed, so they give false as well;
        // a new command has to be added here to count as sendable.
        if (isSocketMessage(msg)) {
            int type = msg.getmMessageType();
            switch (type) {
            case MSG_SOCKET_COMMAND_SEND:
            case MSG_SOCKET_COMMAND_CONNECT_SUCCESSED:
            case MSG_SOCKET_COMMAND_CONNECT_REJECT:
            case MSG_SOCKET_COMMAND_REQUEST_DOWNLOAD_FILES:
            case MSG_SOCKET_UI_SHOW_WIFI_BACK_MAIN:
            case MSG_SOCKET_OLD_SAVE_NEW_DEVICE_MAC_ADDRESS:
            case MSG_SOCKET_NEW_SAVE_OLD_DEVICE_MAC_ADDRESS:
            case MSG_SOCKET_NEW_DEVICE_MAC_ADDRESS:
            case MSG_SOCKET_OLD_CONTINUE_TRANSFER:
            case MSG_SOCKET_CANCEL_CONTINUE_TRANSFER:
            case MSG_SOCKET_COMMAND_CANCEL_RECEIVE:
            case MSG_SOCKET_COMMAND_WIFIHOT_CLOSE:
            case MSG_SOCKET_COMMAND_GET_CLIENT_INFO:
            case MSG_SOCKET_COMMAND_ASK_CLIENT_INFO:
            case MSG_SOCKET_COMMAND_UPDATE_PROGRESS:
            case MSG_SOCKET_COMMAND_BACKUP_COMPLETED:
            case MSG_SOCKET_TRANSFER_PAUSE:
            case MSG_SOCKET_TRANSFER_CONTINUE:
            case MSG_SOCKET_CONTINUE_TYPE:
            case MSG_SOCKET_COMMAND_SYSTEM_APP_VERSION:
            case MSG_SOCKET_COMMAND_SYNC_APP_SEND:
            case MSG_SOCKET_COMMAND_RECEIVE_SUCCESSED:
            case MSG_SOCKET_COMMAND_WECHAT_DATA_SEND:
            case MSG_SOCKET_COMMAND_APP_DATA_SEND:
            case MSG_SOCKET_COMMAND_APP_DATA_RECV_FINISH:
            case MSG_SOCKET_COMMAND_APP_DATA_SEND_NEXT:
            case MSG_SOCKET_COMMAND_SELECT_DATA_ACTIVITY_READY:
            case MSG_SOCKET_COMMAND_APP_VERSION_DATA_SEND:
                return true;
            default:
                break;
            }
        }
        return false;
    }

}
