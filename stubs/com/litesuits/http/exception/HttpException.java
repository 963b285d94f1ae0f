// Stand-in for lite-http (com.litesuits.http), not served by Maven Central: HttpException, why a request failed.
package com.litesuits.http.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
