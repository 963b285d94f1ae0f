// Stand-in for lite-http (com.litesuits.http), not served by Maven Central: HttpMethods, the request methods the app uses.
package com.litesuits.http.request.param;

public enum HttpMethods {
    Get("GET"),
    Post("POST");

    private final String methodName;

    HttpMethods(String methodName) {
        this.methodName = methodName;
    }

    public String getMethodName() {
        return methodName;
    }
}
