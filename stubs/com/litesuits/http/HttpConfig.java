// Stand-in for lite-http (com.litesuits.http), not served by Maven Central: HttpConfig, the settings a LiteHttp client is created from.
package com.litesuits.http;

import com.litesuits.http.utils.HttpUtil;

public class HttpConfig {
    /**
     * Sent as User-Agent by every request, and by MultipartDownloadWork.
     */
    public static String userAgent = "lite-http";

    int concurrentSize = HttpUtil.getCoresNumbers() + 1;
    int waitingQueueSize = Integer.MAX_VALUE;

    HttpConfig() {
    }

    /**
     * Kept for callers; requests are not logged.
     */
    public HttpConfig setDebugged(boolean debugged) {
        return this;
    }

    /**
     * How many asynchronous requests run at once.
     */
    public HttpConfig setConcurrentSize(int concurrentSize) {
        this.concurrentSize = concurrentSize;
        return this;
    }

    /**
     * How many asynchronous requests may wait; one more is refused.
     */
    public HttpConfig setWaitingQueueSize(int waitingQueueSize) {
        this.waitingQueueSize = waitingQueueSize;
        return this;
    }

    public LiteHttp create() {
        return new LiteHttp(this);
    }
}
