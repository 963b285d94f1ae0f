// Stand-in for lite-http (com.litesuits.http), not served by Maven Central: HttpNetException, a failure of the connection itself.
package com.litesuits.http.exception;

public class HttpNetException extends HttpException {
    private final NetException exceptionType;

    public HttpNetException(NetException exceptionType, Throwable cause) {
        super(exceptionType.name(), cause);
        this.exceptionType = exceptionType;
    }

    public NetException getExceptionType() {
        return exceptionType;
    }
}
