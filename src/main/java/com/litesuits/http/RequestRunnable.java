/*
 * Wraps one request so that a Runnable executor can run it: run executes it synchronously through
 * LiteHttp.execute.
 */
package com.litesuits.http;

import com.litesuits.http.request.AbstractRequest;

/**
 * 以Runnable形式执行请求
 */
final class RequestRunnable implements Runnable {
    /**
     * LiteHttp实例
     */
    final LiteHttp liteHttp;
    
    /**
     * 请求
     */
    final AbstractRequest request;
    
    /**
     * Runnable风格的请求
     * 
     * @param liteHttp liteHttp实例
     * @param request 请求
     */
    RequestRunnable(LiteHttp liteHttp, AbstractRequest request) {
        this.liteHttp = liteHttp;
        this.request = request;
    }

    @Override
    public final void run() {
    	// The value returned by execute is discarded; RequestCallable is the variant that hands
    	// the result back.
    	liteHttp.execute( request);
    }
}
