// Stand-in for lite-http (com.litesuits.http), not served by Maven Central: LiteHttp, the client that runs requests.
package com.litesuits.http;

import android.content.Context;

import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.response.Response;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * execute runs a request on the calling thread; executeAsync queues it on this client's pool,
 * whose daemon threads stop after 30 s idle.
 */
public class LiteHttp {
    private final ThreadPoolExecutor executor;

    LiteHttp(HttpConfig config) {
        executor = new ThreadPoolExecutor(config.concurrentSize, config.concurrentSize, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(config.waitingQueueSize), new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r, "lite-http");
                        thread.setDaemon(true);
                        return thread;
                    }
                });
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * The context is not needed.
     */
    public static HttpConfig build(Context context) {
        return new HttpConfig();
    }

    public static LiteHttp newApacheHttpClient(HttpConfig config) {
        return (config != null ? config : new HttpConfig()).create();
    }

    public <T> Response<T> execute(AbstractRequest<T> request) {
        return request.perform();
    }

    public <T> void executeAsync(AbstractRequest<T> request) {
        executor.execute(new RequestRunnable(this, request));
    }
}
