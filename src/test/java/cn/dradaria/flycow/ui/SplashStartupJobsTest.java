package cn.dradaria.flycow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.util.Printer;

import cn.dradaria.flycow.Rig;
import cn.dradaria.flycow.monitor.BlockInfo;
import cn.dradaria.flycow.monitor.LogMonitor;
import cn.dradaria.flycow.monitor.MonitorFileUtils;
import cn.dradaria.flycow.utils.PreferenceUtils;
import cn.dradaria.telframeadapter.common.NBTelephonyManager;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** What the start screen sets going besides its buttons: the stall monitor and the SIM hint. */
@RunWith(RobolectricTestRunner.class)
public class SplashStartupJobsTest {
    private final Rig rig = new Rig();
    private final PausedExecutorService background = new PausedExecutorService();

    @After
    public void tearDown() {
        background.shutdownNow();
        rig.close();
    }

    private ActivityController<SplashScreenActivity> start() {
        ShadowPausedAsyncTask.overrideExecutor(background);
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    /** OnCreate hooks the main looper; a message running past 100 ms is sampled, and the log saved when the screen goes. */
    @Test
    public void stalledMainLooperIsLogged() throws Exception {
        File log = new File((String) ReflectionHelpers.getStaticField(LogMonitor.class, "LOG_FILE_PATH"));
        log.delete();
        ActivityController<SplashScreenActivity> splash = start();
        Printer printer = ReflectionHelpers.getField(Looper.getMainLooper(), "mLogging");
        // Robolectric runs messages without the Looper's printer, so the test prints around them as Looper.loop does.
        for (int stall : new int[] {400, 0, 400}) {
            printer.println(">>>>> Dispatching to Handler (android.os.Handler) {1} null: 0");
            SystemClock.sleep(stall); // the host's clock moves on
            Thread.sleep(stall / 2); // the monitor's thread takes its sample meanwhile
            printer.println("<<<<< Finished to Handler (android.os.Handler) {1} null");
        }
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertNull(ReflectionHelpers.getField(Looper.getMainLooper(), "mLogging"));
        assertTrue(rig.waitFor(() -> ReflectionHelpers.getStaticField(LogMonitor.class, "sInstance") == null, 5000)); // saved
        List<BlockInfo> blocks = JSON.parseArray(MonitorFileUtils.readFile(log.getPath()), BlockInfo.class);
        int samples = 0;
        for (BlockInfo block : blocks) {
            samples += block.getBlockCount();
            assertTrue(block.getBlockStackTraceInfo().contains("stalledMainLooperIsLogged"));
        }
        assertEquals(2, samples);
    }

    /** The phone's telephony adapter is asked once, on the first start, to show the SIM "already transferred" hint. */
    @Test
    public void simHintShownOnce() {
        NBTelephonyManager.shown = 0;
        start();
        assertEquals(1, NBTelephonyManager.shown);
        assertTrue(PreferenceUtils.getPrefBoolean(rig.app, "sim_already_notifyed", false));
        start();
        assertEquals(1, NBTelephonyManager.shown);
    }
}
