// Stand-in for the ping program and the internet behind it: the connectivity check finds the phone online.
package host;

import cn.dradaria.flycow.controller.client.HttpRequestHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(HttpRequestHelper.class)
public class PingShadow {
    @Implementation
    protected static boolean isNetworkOnline() {
        return true;
    }
}
