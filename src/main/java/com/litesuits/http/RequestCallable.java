/*
 * Wraps one request so that an executor can run it as a Callable: call runs it synchronously
 * through LiteHttp.execute and returns the result taken from the response.
 */
package com.litesuits.http;

import com.litesuits.http.request.AbstractRequest;

import java.util.concurrent.Callable;

/**
 * 以Callable形式执行请求并返回结果
 */
final class RequestCallable implements Callable {
    /**
     * LiteHttp实例
     */
    final LiteHttp liteHttp;
    
    /**
     * 请求
     */
    final AbstractRequest request;
    
    /**
     * Callable风格的请求
     * 
     * @param liteHttp liteHttp实例
     * @param request 请求
     */
    RequestCallable(LiteHttp liteHttp, AbstractRequest request) {
        this.liteHttp = liteHttp;
        this.request = request;
    }

    @Override
    public final Object call() throws Exception {
        // Any exception from execute or getResult leaves call and reaches whoever holds the
        // Future.
        return liteHttp.execute( request).getResult();
    }

}
