package cn.dradaria.flycow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.dradaria.flycow.common.utils.ZLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DebugReceiverTest {

    private static void send(Application app, Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** "cn.dradaria.flycow.debug" with the debug extra turns debug logging on and off; without it, no change. */
    @Test
    public void broadcastSwitchesDebugLogging() {
        Application app = RuntimeEnvironment.getApplication();
        ZLog.debugLog = false;
        send(app, new Intent("cn.dradaria.flycow.debug").putExtra("debug", true));
        assertTrue(ZLog.debugLog);
        ZLog.d("t50", "shown");
        send(app, new Intent("cn.dradaria.flycow.debug"));
        assertTrue(ZLog.debugLog);
        send(app, new Intent("cn.dradaria.flycow.debug").putExtra("debug", false));
        assertFalse(ZLog.debugLog);
        ZLog.d("t50", "hidden");
        assertEquals(1, ShadowLog.getLogsForTag("t50").size());
        assertEquals("shown", ShadowLog.getLogsForTag("t50").get(0).msg);
    }
}
