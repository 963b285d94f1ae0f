package cn.dradaria.flycow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import cn.dradaria.flycow.apps.AppInstallActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FlycowNotificationTest {

    private Application app;
    private ShadowNotificationManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // One per process: drop the one an earlier test's application made.
        ReflectionHelpers.setStaticField(FlycowNotification.class, "mInstance", null);
    }

    private Notification posted(int id) {
        return manager.getNotification(id);
    }

    private static CharSequence text(Notification n, String key) {
        return n.extras.getCharSequence(key);
    }

    /** Sending, progress, pause, completion and install notices are posted with their texts and targets. */
    @Test
    public void transferAndInstallNotices() throws Exception {
        FlycowNotification notification = FlycowNotification.getInstance(app);
        notification.showSendingNotification(2);
        Notification n = posted(FlycowNotification.FLYCOW_NOTIFICATION_ID);
        assertEquals("Flycow", text(n, Notification.EXTRA_TITLE));
        assertEquals("sending", text(n, Notification.EXTRA_TEXT));
        assertEquals(SendDataActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("Flycow", ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel(n.getChannelId()).getName());

        notification.updateNotificationProgress(2, 0.42f, false);
        assertEquals("42%", text(posted(1001), Notification.EXTRA_SUB_TEXT));
        notification.updateNotificationPauseStatus(2, true);
        assertEquals("Sending paused", text(posted(1001), Notification.EXTRA_TEXT));
        notification.updateNotificationPauseStatus(2, false);
        assertEquals("sending", text(posted(1001), Notification.EXTRA_TEXT));
        notification.updateNotificationProgress(2, 1f, false);
        n = posted(1001);
        assertEquals("Everything sent", text(n, Notification.EXTRA_TEXT));
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertFalse((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Finished: a later disconnect leaves the completion notice in place.
        notification.showDisconnectNotification(2, false);
        assertEquals("Everything sent", text(posted(1001), Notification.EXTRA_TEXT));

        notification.showAppInstallNotfication("Maps", 1, 3);
        n = posted(1001);
        assertEquals("Installing apps Maps 1/3", text(n, Notification.EXTRA_TEXT));
        assertEquals(AppInstallActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        notification.updateNotificationAppInstall("Maps", 2, 3);
        assertEquals(3, posted(1001).extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        notification.updateNotificationAppInstall("Maps", -1, 3);
        assertEquals("Apps installed", text(posted(1001), Notification.EXTRA_TEXT));

        notification.showReceiveDataSuccessNotif(app);
        assertEquals(ReceiveDataSuccessActivity.class.getName(),
                shadowOf(posted(1001).contentIntent).getSavedIntent().getComponent().getClassName());
        notification.dismiss();
        assertEquals(0, manager.size());
    }

    /** The receive notice shows 100% on the update that completes the transfer. */
    @Test
    public void receiveCompletionShowsFullPercent() {
        FlycowNotification notification = FlycowNotification.getInstance(app);
        notification.showSendingNotification(1);
        notification.updateNotificationProgress(1, 0.5f, false);
        assertEquals("50%", text(posted(1001), Notification.EXTRA_SUB_TEXT));
        notification.updateNotificationProgress(1, 1f, false);
        assertEquals("100%", text(posted(1001), Notification.EXTRA_SUB_TEXT));
    }
}
