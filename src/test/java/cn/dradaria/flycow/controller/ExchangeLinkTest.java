package cn.dradaria.flycow.controller;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.dradaria.flycow.Loopback;
import cn.dradaria.flycow.Peer;
import cn.dradaria.flycow.Rig;
import cn.dradaria.flycow.model.LocalMessage;
import cn.dradaria.flycow.ui.ReceiveDataActivity;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The paired link on TCP 9999 after pairing: losing and re-making it, and moving it to a 5 GHz hotspot. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeLinkTest {
    private final Rig rig = new Rig().withHotspot();
    private final List<Integer> seen = new CopyOnWriteArrayList<>();
    private ActivityController<ReceiveDataActivity> screen;
    private Loopback phone;
    private ServerSocket server;
    private Peer peer;
    private final Socket gone = new Socket();

    public void onEvent(LocalMessage m) {
        seen.add(m.getmMessageType());
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        if (screen != null) {
            screen.destroy();
        }
        if (peer != null) {
            peer.close();
        }
        if (server != null) {
            server.close();
        }
        gone.close();
        rig.close();
        if (phone != null) {
            phone.close();
        }
        rig.waitFor(() -> {
            try (ServerSocket free = new ServerSocket(9999)) {
                return true;
            } catch (IOException e) {
                return false;
            }
        }, 5000);
    }

    /**
     * The old phone's socket notices a lost link (heartbeat), reports it (301), reconnects (300); with the
     * new phone gone for good, it gives up after three rounds (303).
     */
    @Test(timeout = 30000)
    public void oldPhoneReconnectsThenGivesUp() throws Exception {
        EventBus.getDefault().register(this);
        server = new ServerSocket(9999);
        rig.start(new Intent(rig.app, ClientService.class));
        WifiAndApControlManager.getInstance(rig.app).connected();
        assertTrue(rig.waitFor(() -> (peer = Peer.poll(server)) != null, 10000));
        assertTrue(rig.waitFor(() -> seen.contains(300), 5000));
        seen.clear();
        peer.reset();
        assertTrue(rig.waitFor(() -> (peer = Peer.poll(server)) != null, 15000));
        assertTrue(rig.waitFor(() -> seen.indexOf(301) >= 0 && seen.lastIndexOf(300) > seen.indexOf(301), 5000));
        server.close();
        peer.reset();
        gone.setReuseAddress(true);
        gone.bind(new InetSocketAddress("127.0.0.1", 9999)); // the port stays taken, nothing listens: connects are refused
        assertTrue(rig.waitFor(() -> seen.contains(303), 15000));
    }

    /** Both phones support 5 GHz; when the old phone's backup is done (724) the new phone reopens its hotspot on 5 GHz. */
    @Test(timeout = 30000)
    public void newPhoneMovesTo5GHz() throws Exception {
        phone = new Loopback(1);
        shadowOf(rig.wifi).setIs5GHzBandSupported(true);
        rig.start(new Intent(rig.app, ServerService.class));
        screen = Robolectric.buildActivity(ReceiveDataActivity.class).setup();
        peer = Peer.connect(9999);
        peer.expect(719);
        peer.send(702, 3, 0, 7, true);
        peer.send(724);
        assertTrue(rig.waitFor(() -> rig.hotspot.is5G && phone.app.getModel().isStart5GBandAp()
                && rig.service(ServerService.class) != null, 20000));
    }
}
