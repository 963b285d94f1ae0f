// Stand-in for the maker's statistics service client: NubiaTrackManager, which drops every event.
package cn.dradaria.flycow.common;

import android.content.Context;
import android.os.Bundle;

public class NubiaTrackManager {

    private static final NubiaTrackManager INSTANCE = new NubiaTrackManager();

    public static NubiaTrackManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void sendEvent(String pkgName, String event) {
    }

    public void sendEvent(String pkgName, String event, String key, String value) {
    }

    public void sendEvent(String pkgName, String event, String key, boolean value) {
    }

    public void sendEvent(String pkgName, Bundle bundle) {
    }
}
