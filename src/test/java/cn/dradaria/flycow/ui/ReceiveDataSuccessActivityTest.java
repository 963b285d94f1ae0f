package cn.dradaria.flycow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.dradaria.flycow.Loopback;
import cn.dradaria.flycow.R;
import cn.dradaria.flycow.apps.PostAppListHelper;
import cn.dradaria.flycow.common.FlycowModel;
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.controller.client.DownloadItem;
import cn.dradaria.flycow.controller.client.DownloadManager;
import cn.dradaria.flycow.controller.client.DownloadQueue;
import cn.dradaria.flycow.controller.client.DownloadTaskQueue;
import cn.dradaria.flycow.controller.socket.ClientSocketHandler;
import cn.dradaria.flycow.model.NMessage;
import cn.dradaria.flycow.model.SendItem;

import com.alibaba.fastjson.JSON;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

/** The end of a move: the new phone's success screen, and the old phone's completion screen (one app plays both). */
@RunWith(RobolectricTestRunner.class)
public class ReceiveDataSuccessActivityTest {
    private Loopback phone;
    private ActivityController<? extends Activity> screen;

    @After
    public void tearDown() throws Exception {
        screen.destroy();
        phone.close();
    }

    /**
     * A failed file and contacts this phone may not write are listed on the success screen and in its dialog,
     * then posted to the old phone's /applist, whose completion screen lists them too.
     */
    @Test
    public void listsFailuresAndTellsTheOldPhone() throws Exception {
        phone = new Loopback(FlycowModel.ROLE_NEW);
        phone.serve(18181);
        DownloadTaskQueue received = new DownloadTaskQueue();
        received.addTask(new FileItem(10, 300, "/sdcard/Documents/d.txt", "d.txt"));
        received.addTask(new FileItem(31, 100, "/sdcard/DCIM/p.jpg", "p.jpg"));
        received.addTask(5);
        DownloadManager.getInstance(phone.app).setTaskQueue(received);
        DownloadQueue queue = DownloadManager.getInstance(phone.app).getDownloadQueue();
        for (DownloadItem item : queue.getFileItems()) {
            queue.setStatus(item, "d.txt".equals(item.getFileitem().getName()) ? DownloadItem.S_FAIL : DownloadItem.S_SUCCESS);
        }
        screen = Robolectric.buildActivity(ReceiveDataSuccessActivity.class).setup();
        assertEquals(phone.app.getString(R.string.str_received_fail), text(R.id.restore_success_tv));
        assertEquals(phone.app.getString(R.string.receive_end), text(R.id.finish_button));
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.restore_fail_layout).getVisibility());
        screen.get().findViewById(R.id.restore_fail_tv).performClick();
        String failed = phone.app.getString(R.string.str_contact) + "\nd.txt";
        assertEquals(failed, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        PostAppListHelper.postAppListToServer(phone.app, queue);
        assertTrue(Loopback.waitFor(() -> phone.app.getModel().getDownloadQueue() != null, 5000));
        screen.destroy();
        phone.app.getModel().setRole(FlycowModel.ROLE_OLD);
        screen = completed(4);
        screen.get().findViewById(R.id.restore_factory_tv).performClick();
        assertEquals(failed, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** After a clean send the old phone offers the erase: nubia's own reset screen, else the privacy settings. */
    @Test
    public void cleanSendOffersTheErase() throws Exception {
        phone = new Loopback(FlycowModel.ROLE_OLD);
        ShadowBuild.setManufacturer("nubia");
        screen = completed(3);
        View erase = screen.get().findViewById(R.id.restore_factory_tv);
        erase.performClick();
        assertEquals("cn.dradaria.settings.action.zmaster_clear", shadowOf(phone.app).getNextStartedActivity().getAction());
        ShadowBuild.setManufacturer("Google");
        erase.performClick();
        Intent next = shadowOf(phone.app).getNextStartedActivity();
        assertEquals("android.settings.PRIVACY_SETTINGS", next.getAction());
    }

    /** The old phone's send screen when the new phone reports 100%, the documents row in the given state. */
    private ActivityController<SendDataActivity> completed(int status) throws Exception {
        ActivityController<SendDataActivity> send = Robolectric.buildActivity(SendDataActivity.class).setup();
        SendItem documents = new SendItem();
        documents.setType(10);
        documents.setStatus(status);
        NMessage done = new NMessage(722);
        done.putExtra(1, 300);
        done.putExtra(2, 300);
        done.putExtra(3, 100);
        done.putExtra(5, JSON.toJSONString(Collections.singletonMap(10, JSON.toJSONString(documents))));
        Loopback.receive(new ClientSocketHandler(phone.app), JSON.toJSONString(done));
        assertTrue(Loopback.waitFor(() -> send.get().findViewById(R.id.restore_factory_tv).hasOnClickListeners(), 5000));
        return send;
    }

    private String text(int id) {
        return ((TextView) screen.get().findViewById(id)).getText().toString();
    }
}
