package cn.dradaria.flycow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.dradaria.flycow.Loopback;
import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.FlycowModel;
import cn.dradaria.flycow.controller.socket.ClientSocketHandler;
import cn.dradaria.flycow.model.NMessage;
import cn.dradaria.flycow.model.TransferInfo;
import cn.dradaria.flycow.utils.CommonUtils;

import de.greenrobot.event.EventBus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The old phone's sending screen, with the new phone played over loopback. */
@RunWith(RobolectricTestRunner.class)
public class SendDataActivityTest {
    private final Map<Integer, NMessage> sent = new ConcurrentHashMap<>();
    private Loopback old;
    private ActivityController<SendDataActivity> screen;

    public void onEvent(NMessage m) {
        sent.put(m.getmMessageType(), m);
    }

    @Before
    public void setUp() {
        old = new Loopback(FlycowModel.ROLE_OLD);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        screen.destroy();
        old.close();
    }

    /** The choice is offered to the new phone (702), its start gets 724 once backed up, and its 722 progress shows. */
    @Test
    public void sendsAndShowsTheProgress() throws Exception {
        old.add(31, "DCIM/a.jpg", 5000);
        old.app.getModel().setTaskQueue(old.chosen);
        screen = Robolectric.buildActivity(SendDataActivity.class, new Intent().putExtra("isRedayForSendData", 1)).setup();
        assertTrue(Loopback.waitFor(() -> sent.containsKey(702), 5000));
        assertEquals(5000L, CommonUtils.getLongValue(sent.get(702).getData().get(2)));
        assertEquals(0, sent.get(702).getData().get(3));

        ClientSocketHandler socket = new ClientSocketHandler(old.app);
        Loopback.receive(socket, "{\"mMessageType\":702,\"data\":{\"10\":false,\"11\":false}}");
        assertTrue(sent.containsKey(724));

        Loopback.receive(socket, progress(40));
        SendDataActivity a = screen.get();
        assertEquals(a.getString(R.string.str_sending_now), ((TextView) a.findViewById(R.id.tv_sending_now)).getText());
        assertEquals(View.VISIBLE, a.findViewById(R.id.send_data_view).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.complete_button).getVisibility());

        Loopback.receive(socket, progress(100));
        assertEquals(View.VISIBLE, a.findViewById(R.id.complete_button).getVisibility());
        assertEquals(a.getString(R.string.receive_ok), ((TextView) a.findViewById(R.id.complete_button)).getText());
        assertTrue(Loopback.waitFor(() -> DataSupport.findAll(TransferInfo.class).size() == 1
                && DataSupport.findAll(TransferInfo.class).get(0).getProgress() == 1f, 5000));
    }

    private static String progress(int percent) {
        return "{\"mMessageType\":722,\"data\":{\"1\":3,\"2\":5000,\"3\":" + percent + ",\"5\":\"{}\",\"6\":\""
                + percent / 100f + "\"}}";
    }
}
