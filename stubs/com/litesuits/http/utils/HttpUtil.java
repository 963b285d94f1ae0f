// Stand-in for lite-http (com.litesuits.http), not served by Maven Central: HttpUtil, the core count that sizes thread pools.
package com.litesuits.http.utils;

public class HttpUtil {

    public static int getCoresNumbers() {
        return Runtime.getRuntime().availableProcessors();
    }
}
