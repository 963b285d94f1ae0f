package cn.dradaria.flycow.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.TextView;

import cn.dradaria.flycow.Loopback;
import cn.dradaria.flycow.R;
import cn.dradaria.flycow.controller.client.DownloadManager;
import cn.dradaria.flycow.controller.client.DownloadTypeList;
import cn.dradaria.flycow.controller.socket.ServerSocketHandler;
import cn.dradaria.flycow.model.DownloadTaskInfo;
import cn.dradaria.flycow.model.NMessage;

import de.greenrobot.event.EventBus;

import host.FlycowDaemon;
import host.LocalSocketShadow;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

/** The new phone's receiving screen, with the old phone played over loopback. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveDataActivityTest {
    private final Map<Integer, NMessage> sent = new ConcurrentHashMap<>();
    private final List<Socket> held = new CopyOnWriteArrayList<>();
    private Loopback old;
    private ActivityController<ReceiveDataActivity> screen;
    private ServerSocketHandler socket;

    public void onEvent(NMessage m) {
        sent.put(m.getmMessageType(), m);
    }

    @Before
    public void setUp() throws Exception {
        old = new Loopback(1);
        EventBus.getDefault().register(this);
        socket = new ServerSocketHandler(old.app);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        screen.destroy();
        for (Socket s : held) {
            s.close();
        }
        old.close();
    }

    /** The chosen list arrives byte for byte in the type dirs, normally and in a multipart stream. */
    @Test
    public void receivesTheChosenFiles() throws Exception {
        File big = old.add(32, "Music/big.mp3", 8 * 1024 * 1024 + 1);
        for (int i = 0; i < 8; i++) {
            old.add(31, "DCIM/p" + i + ".jpg", 1000 + i);
        }
        File doc = old.add(10, "Documents/d.txt", 300);
        old.serve(18181);
        screen = Robolectric.buildActivity(ReceiveDataActivity.class).setup();
        Loopback.receive(socket, "{\"mMessageType\":702,\"data\":{\"3\":0,\"7\":false}}");
        Loopback.receive(socket, "{\"mMessageType\":724}");
        assertTrue(Loopback.waitFor(() -> sent.containsKey(722) && sent.get(722).getData().get(3).equals(100), 20000));

        assertEquals("100%", ((TextView) screen.get().findViewById(R.id.progress_tv)).getText().toString());
        assertSame(big, new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "big.mp3"));
        for (int i = 0; i < 8; i++) {
            assertSame(new File(old.sdcard, "DCIM/p" + i + ".jpg"),
                    new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "p" + i + ".jpg"));
        }
        assertSame(doc, new File(Environment.getExternalStorageDirectory(), "flycow/d.txt"));
        DownloadTaskInfo row = DataSupport.where("fileName = ?", "big.mp3").find(DownloadTaskInfo.class).get(0);
        assertEquals(3, row.getStatus());
        assertEquals(big.length(), row.getCurrLenght());
    }

    /**
     * The link is re-made after the file list, so the old phone's 724 reaches the handler of the restarted
     * server (a new SocketServer has a new handler); the download that the first handler started still begins.
     */
    @Test
    public void downloadsAfterReconnect() throws Exception {
        File doc = old.add(10, "Documents/d.txt", 300);
        old.serve(18181);
        screen = Robolectric.buildActivity(ReceiveDataActivity.class).setup();
        Loopback.receive(socket, "{\"mMessageType\":702,\"data\":{\"3\":0,\"7\":false}}");
        Loopback.receive(new ServerSocketHandler(old.app), "{\"mMessageType\":724}");
        assertTrue(Loopback.waitFor(() -> sent.containsKey(722) && sent.get(722).getData().get(3).equals(100), 20000));
        assertSame(doc, new File(Environment.getExternalStorageDirectory(), "flycow/d.txt"));
    }

    private static void assertSame(File expected, File actual) throws Exception {
        assertArrayEquals(actual.getPath(), Files.readAllBytes(expected.toPath()), Files.readAllBytes(actual.toPath()));
    }

    /** The old phone's pause and continue stop and resume the download; cancel tells the old phone (714). */
    @Test
    public void pausesContinuesAndCancels() throws Exception {
        old.add(10, "Documents/d.txt", 300);
        old.serve(18181);
        screen = Robolectric.buildActivity(ReceiveDataActivity.class).setup();
        Loopback.receive(socket, "{\"mMessageType\":702,\"data\":{\"3\":0,\"7\":false}}");
        old.stop();
        final ServerSocket stalled = new ServerSocket(18181);
        new Thread(() -> {
            try {
                while (true) {
                    held.add(stalled.accept());
                }
            } catch (Exception e) {
                // closed
            }
        }).start();
        try {
            DownloadManager dm = DownloadManager.getInstance(old.app);
            Loopback.receive(socket, "{\"mMessageType\":724}");
            assertTrue(Loopback.waitFor(() -> held.size() == 1, 5000));

            Loopback.receive(socket, "{\"mMessageType\":725}");
            assertEquals(DownloadManager.DM_S_PAUSE, dm.getStatus());
            assertEquals(old.app.getString(R.string.notification_transfer_pause),
                    ((TextView) screen.get().findViewById(R.id.receive_data_info)).getText().toString());

            Loopback.receive(socket, "{\"mMessageType\":726}");
            assertTrue(Loopback.waitFor(() -> held.size() == 2, 5000));
            assertEquals(DownloadManager.DM_S_DOWNLOADING, dm.getStatus());

            screen.get().onBackPressed();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(Loopback.waitFor(() -> sent.containsKey(714), 5000));
            assertTrue(Loopback.waitFor(() -> screen.get().isFinishing(), 5000));
            assertEquals(DownloadManager.DM_S_PAUSE, dm.getStatus());
        } finally {
            stalled.close();
        }
    }

    /**
     * App data goes from daemon to daemon (host.FlycowDaemon on the local socket "flycow", both phones on
     * loopback): the new phone starts it (732) and asks for each app (735), the old phone's SendManager sends it, and
     * the new phone ends it (734) once its daemon has it.
     */
    @Test
    @Config(shadows = LocalSocketShadow.class)
    public void receivesTheAppData() throws Exception {
        File root = Files.createTempDirectory("flycow-dev").toFile();
        LocalSocketShadow.dir = new File(root, "dev/socket");
        FlycowDaemon daemon = new FlycowDaemon(root, 18190);
        File db = new File(root, "data/data/com.example.notes/databases/notes.db");
        db.getParentFile().mkdirs();
        Files.write(db.toPath(), new byte[4096]);
        old.serve(18181);
        DownloadTypeList apps = DownloadTypeList.Factory.create(4);
        apps.setAppPathList(Arrays.asList("/data/data/com.example.notes"));
        apps.setDirSizeList(Arrays.asList(4096L));
        old.app.getModel().setTypeList(apps);
        ShadowSystemProperties.override("sys.flycow_native", "running");
        try {
            screen = Robolectric.buildActivity(ReceiveDataActivity.class).setup();
            assertTrue(Loopback.waitFor(() -> ReflectionHelpers.getField(screen.get(), "mSendMonitor") != null, 5000));
            Loopback.receive(socket, "{\"mMessageType\":702,\"data\":{\"3\":0,\"7\":false}}");
            assertTrue(sent.containsKey(732));
            assertTrue(Loopback.waitFor(() -> sent.containsKey(735), 10000));
            assertEquals("com.example.notes", sent.get(735).getData().get(2));
            new SendManager(old.app).startAppDataTransfer((String) sent.get(735).getData().get(1), "com.example.notes");
            assertTrue(Loopback.waitFor(() -> sent.containsKey(734), 10000));
            assertSame(db, new File(root,
                    "data/data/cn.dradaria.flycow/temp/data.data.com.example.notes.backup/data/data/com.example.notes/databases/notes.db"));
        } finally {
            daemon.close();
        }
    }
}
