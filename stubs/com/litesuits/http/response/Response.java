// Stand-in for lite-http (com.litesuits.http), not served by Maven Central: Response, the outcome of one request.
package com.litesuits.http.response;

import com.litesuits.http.request.AbstractRequest;

public class Response<T> {
    private final AbstractRequest<T> request;
    private final int httpStatus;
    private final T result;

    /**
     * httpStatus is -1 when no answer was received.
     */
    public Response(AbstractRequest<T> request, int httpStatus, T result) {
        this.request = request;
        this.httpStatus = httpStatus;
        this.result = result;
    }

    public T getResult() {
        return result;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public boolean isConnectSuccess() {
        return httpStatus >= 200 && httpStatus < 300;
    }

    @SuppressWarnings("unchecked")
    public <R extends AbstractRequest<T>> R getRequest() {
        return (R) request;
    }
}
