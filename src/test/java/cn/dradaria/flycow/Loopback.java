package cn.dradaria.flycow;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.dradaria.flycow.common.FlycowApplication;
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.controller.client.DownloadManager;
import cn.dradaria.flycow.controller.client.DownloadTaskQueue;
import cn.dradaria.flycow.controller.socket.SocketHandler;
import cn.dradaria.flycow.http.Controller;
import cn.dradaria.flycow.http.WebServer;
import cn.dradaria.flycow.multipart.MultipartDownloadManager;
import cn.dradaria.flycow.multipart.MultipartFileSaveManager;
import cn.dradaria.flycow.utils.Constants;
import cn.dradaria.flycow.utils.JSONUtils;
import cn.dradaria.flycow.utils.PreferenceUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/**
 * The phone on the other end of a transfer, over loopback: the old phone's files, the task list chosen from them
 * and this app's own HTTP server (http.WebServer) serving it; socket messages are handed to the receiving
 * handler as the wire carries them. This phone has accepted the consent, granted the permissions and stored the
 * peer's address as the handshake does. The app's singletons are reset, since each test has a new application.
 */
public class Loopback {
    public final FlycowApplication app = (FlycowApplication) RuntimeEnvironment.getApplication();
    public final DownloadTaskQueue chosen = new DownloadTaskQueue();
    public final File sdcard = new File(app.getCacheDir(), "old-sdcard");
    private WebServer server;

    public Loopback(int role) {
        reset();
        PreferenceUtils.setPrefBoolean(app, "first_cta_check", false);
        shadowOf(app).grantPermissions(Constants.APP_PERMISSIONS);
        PreferenceUtils.setPrefString(app, "remote_ip", "127.0.0.1");
        app.getModel().setRole(role);
    }

    /** A file of the old phone, chosen for sending. */
    public File add(int type, String name, int size) throws Exception {
        File f = new File(sdcard, name);
        f.getParentFile().mkdirs();
        byte[] b = new byte[size];
        new Random(size).nextBytes(b);
        Files.write(f.toPath(), b);
        chosen.addTask(new FileItem(type, size, f.getPath(), f.getName()));
        return f;
    }

    /** The old phone's HTTP server with the chosen list. */
    public void serve(int port) throws Exception {
        app.getModel().setTaskQueue(chosen);
        server = new WebServer(app, port);
        server.start();
    }

    public static void receive(SocketHandler handler, String json) throws Exception {
        handler.handleMessage(JSONUtils.parseToNMessage(json));
    }

    /** Runs the main thread until done holds, for at most ms milliseconds. */
    public static boolean waitFor(Callable<Boolean> done, long ms) throws Exception {
        for (long end = System.currentTimeMillis() + ms; !done.call(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        return true;
    }

    /** The old phone's HTTP server goes away; the transfer's state stays. */
    public void stop() {
        server.stop();
    }

    public void close() throws Exception {
        if (server != null) {
            server.stop();
        }
        if (DownloadManager.getInstance(app).getStatus() == DownloadManager.DM_S_DOWNLOADING) {
            DownloadManager.getInstance(app).pause();
        }
        reset();
    }

    private static void reset() {
        EventBus.getDefault().removeAllStickyEvents();
        for (Class<?> c : new Class<?>[] {DownloadManager.class, MultipartDownloadManager.class,
                MultipartFileSaveManager.class, Controller.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.getType().isPrimitive()
                        && f.getType().isAssignableFrom(c)) {
                    f.setAccessible(true);
                    try {
                        f.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
    }
}
