package cn.dradaria.flycow.apps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.dradaria.flycow.common.FlycowApplication;
import cn.dradaria.flycow.common.FlycowModel;
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.common.utils.FileManager;
import cn.dradaria.flycow.controller.client.DownloadItem;
import cn.dradaria.flycow.controller.client.DownloadManager;
import cn.dradaria.flycow.controller.client.DownloadTaskQueue;
import cn.dradaria.flycow.controller.client.DownloadTypeList;
import cn.dradaria.flycow.model.LocalMessage;
import cn.dradaria.flycow.model.progress.DownloadProgressMonitor;
import cn.dradaria.flycow.ui.ReceiveDataActivity;
import cn.dradaria.flycow.utils.Constants;
import cn.dradaria.flycow.utils.PreferenceUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The new phone at the end of a transfer: APKs received into the apps folder and the receive screen open. */
public class ReceivedApps {

    /** Builds a small app's APK (aapt, as the build packages this app) straight into the received apps folder. */
    public static File apk(String pkg, String label) throws Exception {
        File manifest = new File(Files.createTempDirectory("app").toFile(), "AndroidManifest.xml");
        try (FileWriter w = new FileWriter(manifest)) {
            w.write("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + pkg
                    + "\" android:versionCode=\"1\"><application android:label=\"" + label + "\"/></manifest>");
        }
        File apk = new File(FileManager.getTypeDirPath(4), pkg + ".apk");
        apk.getParentFile().mkdirs();
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
        assertEquals(0, aapt.waitFor());
        return apk;
    }

    /** Records the APK as the download manager does for a received app the old phone marked 32-bit-only. */
    public static void mark32Bit(File apk, String pkg) {
        FileItem item = new FileItem(4, apk.length(), "/data/app/" + pkg + ".apk", pkg);
        item.setAppPackageName(pkg);
        item.setApp32Cpu(true);
        DownloadItem download = new DownloadItem();
        download.setFileitem(item);
        DownloadManager.getInstance(RuntimeEnvironment.getApplication()).getFileDownloadMap().put(apk.getAbsolutePath(), download);
    }

    /** Opens the receive screen behind consent and permissions, gets the apps list and lets the download report completion. */
    public static ActivityController<ReceiveDataActivity> receive() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.setPrefBoolean(app, "first_cta_check", false);
        shadowOf(app).grantPermissions(Constants.APP_PERMISSIONS_NECESSARY_NO_CAMERA);
        FlycowModel model = ((FlycowApplication) app).getModel();
        model.setRole(FlycowModel.ROLE_NEW);
        DownloadTaskQueue queue = new DownloadTaskQueue();
        queue.addTask(4, DownloadTypeList.Factory.create(4));
        model.setTaskQueue(queue);
        DownloadManager.getInstance(app).reset(false);
        DownloadManager.getInstance(app).setTaskQueue(queue);
        ActivityController<ReceiveDataActivity> receive = Robolectric.buildActivity(ReceiveDataActivity.class).setup();
        EventBus.getDefault().post(new LocalMessage(413));
        DownloadManager.getInstance(app).getMonitor().onProgressChanged(new DownloadProgressMonitor("apps"), 1f, null);
        return receive;
    }

    /** Runs the main looper (its clock in 50 ms steps) while background threads work, until done holds; ten seconds at most. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Waits for the start of an activity whose class name or action is what; other starts are dropped. */
    public static Intent started(String what) throws InterruptedException {
        Intent[] found = new Intent[1];
        await(() -> {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (what.equals(intent.getAction())
                        || intent.getComponent() != null && what.equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
