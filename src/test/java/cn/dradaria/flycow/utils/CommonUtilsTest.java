package cn.dradaria.flycow.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import cn.dradaria.flycow.ui.HistoryListActivityTest;
import cn.dradaria.flycow.ui.ReceiveDataActivity;

import host.LauncherUnreadMarkProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    /** While receiving, the launcher is asked to animate the app's icon (again on its check broadcast), and to stop at the end. */
    @Test
    public void launcherIconAnimatesWhileTransferring() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.setPrefBoolean(app, "first_cta_check", false);
        final LauncherUnreadMarkProvider launcher = Robolectric.setupContentProvider(
                LauncherUnreadMarkProvider.class, "cn.dradaria.launcher.unreadMark");
        ActivityController<ReceiveDataActivity> receive = Robolectric.buildActivity(ReceiveDataActivity.class).setup();
        HistoryListActivityTest.until(() -> launcher.calls.size() == 1);
        Bundle start = launcher.calls.get(0);
        assertEquals("fancyIcon", start.getString("method"));
        assertEquals("anim_bg_running", start.getString("arg"));
        assertEquals("cn.dradaria.flycow", start.getString("packageName"));
        assertEquals("cn.dradaria.flycow.ui.SplashScreenActivity", start.getString("className"));
        assertNotNull(start.getBinder("binder"));

        app.sendBroadcast(new Intent(CommonUtils.ICON_ANIM_ACTION));
        HistoryListActivityTest.until(() -> launcher.calls.size() == 2);
        assertNotNull(launcher.calls.get(1).getBinder("binder"));

        receive.pause().stop().destroy();
        HistoryListActivityTest.until(() -> launcher.calls.size() == 3);
        assertTrue(launcher.calls.get(2).getBoolean("end"));
    }
}
