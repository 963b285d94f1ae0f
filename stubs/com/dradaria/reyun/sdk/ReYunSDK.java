// Stand-in for the ReYun analytics SDK: ReYunSDK, which drops every event.
package com.dradaria.reyun.sdk;

import java.util.Map;

public class ReYunSDK {

    private static final ReYunSDK INSTANCE = new ReYunSDK();

    public static ReYunSDK getInstance() {
        return INSTANCE;
    }

    public void trackCustomEvent(String event, String key, String value, Map<String, String> extra) {
    }

    public void trackSessionStart(String page) {
    }

    public void trackSessionEnd(String page) {
    }
}
