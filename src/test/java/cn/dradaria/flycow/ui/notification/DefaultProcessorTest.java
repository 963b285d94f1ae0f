package cn.dradaria.flycow.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.model.LocalMessage;
import cn.dradaria.flycow.model.NMessage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DefaultProcessorTest {

    public final List<Integer> events = new ArrayList<Integer>();

    public void onEvent(NMessage message) {
        events.add(message.getmMessageType());
    }

    public void onEvent(LocalMessage message) {
        events.add(message.getmMessageType());
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private View shown(Application app) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(1001).contentView.apply(app, new FrameLayout(app));
    }

    /** The pre-9 transfer notice (DefaultProcessor) shows progress, and its pause button pauses and resumes the transfer. */
    @Test
    public void pauseButtonPausesAndResumes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EventBus.getDefault().register(this);
        DefaultProcessor processor = new DefaultProcessor(app);
        processor.showSendingNotification(2);
        processor.updateNotificationProgress(2, 0.3f, false);
        assertEquals("30%，sending", ((TextView) shown(app).findViewById(R.id.notification_intent)).getText());

        // A "pause" broadcast from elsewhere, without the button's token, is ignored.
        app.sendBroadcast(new Intent("pause"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, events.size());

        processor.btnPendingIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Continue", ((TextView) shown(app).findViewById(R.id.notificationbtn)).getText());
        assertEquals("[725, 411]", events.toString());

        processor.updateNotificationPauseStatus(2, true);
        assertEquals("30%，Sending paused", ((TextView) shown(app).findViewById(R.id.notification_intent)).getText());
        processor.btnPendingIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Pause", ((TextView) shown(app).findViewById(R.id.notificationbtn)).getText());
        assertEquals("[725, 411, 726, 412]", events.toString());
    }
}
