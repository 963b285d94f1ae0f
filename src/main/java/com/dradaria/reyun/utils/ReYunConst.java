/*
 * Constants for an analytics SDK: per-request and per-day record caps, retry and throttle
 * intervals, endpoint paths and base hosts, bit flags for server switches and upload policy,
 * response and record status codes, and short preference-store keys. Every field is implicitly
 * public static final.
 */
package com.dradaria.reyun.utils;

import com.dradaria.reyun.sdk.ReYunSDK;

public interface ReYunConst {

    boolean IS_DATA_ENCRYPT = false;

    /**
     * Built from a class name at run time, so unlike the literals here it is not a compile-time
     * constant and callers read it rather than inlining it.
     */
    String TAG = ReYunSDK.class.getSimpleName();

    int MAX_TRACK_COUNT_ONCE = 500; // 每次请求，发送的数据条数

    int MAX_TRACK_COUNT_ONE_DAY = 10000; // 程序当天一共最大采集N条数据

    /**
     * The long factor makes the product a long: 1000 * 60 * 5 gives 300000 ms.
     */
    long RETRY_DELAY = 1000 * 60 * 5L; // 失败后，重试的时间：5分钟

    int RETRY_COUNT_LIMIT = 2; // 每一条失败的track 重试次数的上限(除了该条track record 外其他track record)

    int POST_BATCH_MIN_INTERVAL = 1000 * 60; // POST_QUERIES 的最小间隔

    /**
     * 1000 * 60 * 60 * 24 = 86400000 ms, which still fits in an int.
     */
    int FETCH_MIN_TIME = 1000 * 60 * 60 * 24; // FETCH_TIME 的最小间隔

    /**
     * 1000 * 60 * 60 * 3 = 10800000 ms.
     */
    int AUDIT_MIN_INTERVAL = 1000 * 60 * 60 * 3; //AUDIT 的最小间隔

    int REQUEST_READ_PHONE_CODE = 0xABCDEF;

    long SESSION_END_LIMIT = 30 * 1000L; // 30s 后如果没有恢复过会话，会话标识结束

    String NUBIA_API_VERSION = "V1.0.2";

    int RESEND_STARTUP_INTERVAL = 30 * 1000; // 默认时间30S

    /**
     * 21600 seconds is six hours.
     */
    int DEFAULT_INTERVAL_SECONDS = 21600; // 默认数据库基准数据的刷新时间

    /**
     * 345600 seconds is four days.
     */
    int DATABASE_EXPIRED_SECONDS = 345600; // 默认数据库记录过期时间

    interface NubiaAPI {
        String FETCH_TIME = "/stat/fetch_sys_time.do";
        String CHECK_WHITE = "/stat/check_white.do";
        String FETCH_POLICY = "/stat/fetch_report_policy.do";
        String UPLOAD_DATA = "/stat/upload_data.do";
    }

    interface Domain {
        String RELEASE = "https://api-data.stats.example";
        String TEST = "http://api-data-test.stats.example";
        String DEV = "http://10.206.19.187:8000";
        String DEBUG = "http://10.206.19.187:8000";
    }

    /**
     * Each flag is a separate bit, so flags can be OR-ed into one mask and tested with AND; 0x03
     * means WHITE_LIST plus SDK_UPLOAD.
     */
    interface Switch {
        int WHITE_LIST = 0x01;
        int SDK_UPLOAD = 0x02;
        int CC_UPLOAD = 0x04;
        int AUDIT = 0x08;
    }

    /**
     * Also distinct single bits despite the listing order; ONLY_WIFI | UPLOAD_BATCH gives 0x09.
     */
    interface Policy {
        int ONLY_WIFI = 0x01;
        int UPLOAD_IMMEDIATELY = 0x02;
        int UPLOAD_WHEN_STARTUP = 0x04;
        int UPLOAD_BATCH = 0x08;
        int UPLOAD_WHEN_QUIT = 0x20;
        int UPLOAD_INTERVAL = 0x10;
        int IS_DEBUG = 0x40;
    }

    int CONNECT_TIMEOUT = 30 * 1000;//unit ms

    int READ_TIMEOUT = 30 * 1000;//unit ms


    interface NubiaResponseCode {
        int ERROR_PARAM = 1001;
        int ERROR_UP_TIME = 1002;
        int ERROR_CHECK_SUM = 1003;
        int SUCCESS = 0;
    }

    interface DataStatus {
        int NONE = -1;
        int NORMAL = 0;
        int SENDING = 1;
    }

    String REYUN_STORE_PREFERENCE = "ry";

    String REYUN_STORE_DS_PREFERENCE = "ds";

    String KEY_AES_PUBKEY = "pubpsw";
    String KEY_AES_PUBVER = "pubver";
    String KEY_UUID = "uuid";
    String KEY_TRACK_COUNT = "tc";
    String KEY_RESUME_TIME = "rt";
    String KEY_PAUSE_TIME = "pt";

    String KEY_POLICY = "p";
    String KEY_POLICY_TIME = "p_time";
    String KEY_POLICY_COUNT = "p_count";

    String KEY_SESSION_START_TIME = "sst";

    String KEY_ALREADY_INSTALLED = "ai";

    String STR_SWITCH = "switch";
    String STR_POST_BATCH_TIME = "post_batch_time";
    String STR_FETCH_TIME = "fetch_time";
    String STR_AUDIT_TIME = "audit_time";
    String STR_PHONE = "phone";
    String STR_TABLET = "table";
    String STR_SESSION = "session";
    String STR_START_TIME = "start_time";
    String STR_END_TIME = "end_time";
    String STR_DURATION = "duration";
    String STR_CONTEXT = "context";
    String STR_UNKNOWN = "unknown";

    String SDK_NAME = "nubia.reyun";

    String SDK_VERSION = "1.4.6_1222";

    /**
     * Version number that goes with the default key string below.
     */
    int STR_AES_KEY_DEFAULT_VERSION = 0x01;

    String STR_AES_KEY_DEFAULT
            = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCW8j7TRqevpsAoWS7qWbHofKYiF1ZEVBtxzqpkU0OREYfSj+NBc2uEcBYcIMGJaKML11zFL0gLWxSjh3LZ+roza1kq8FaligQjeHxmf7lueyRJSlLL3BDW8teXrLBD30c19upLJ6uqyVQWtbmv6+34MfIMJdvKO5xDqRgrvms+JwIDAQAB";

    int STR_AES_TRAFFIC_VERSION_CODE = 0x1E;

    String encryptVersion = "1.0";
}
