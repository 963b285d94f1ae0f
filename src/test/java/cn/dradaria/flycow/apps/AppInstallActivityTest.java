package cn.dradaria.flycow.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.ui.ReceiveDataActivity;
import cn.dradaria.flycow.ui.ReceiveDataSuccessActivity;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import host.InstallerSessionShadow;
import host.PingShadow;

@RunWith(RobolectricTestRunner.class)
// the same setup as App32InstallActivityTest, so the install tests share one Robolectric sandbox
@Config(shadows = {InstallerSessionShadow.class, PingShadow.class},
        instrumentedPackages = "cn.dradaria.flycow.controller.client")
public class AppInstallActivityTest {
    private ActivityController<ReceiveDataActivity> receive;
    private ActivityController<AppInstallActivity> install;

    @After
    public void tearDown() {
        install.destroy();
        receive.destroy();
    }

    /**
     * On other phones the install list shows each received app; install all opens the installer on each APK,
     * MyAccessibilityService presses the installer's button once it shows, installed apps leave the list, then the
     * success screen opens.
     */
    @Test
    public void installListInstallsEachAppThroughTheInstallerScreen() throws Exception {
        ReceivedApps.apk("com.example.a", "App A");
        ReceivedApps.apk("com.example.b", "App B");
        receive = ReceivedApps.receive();
        install = Robolectric.buildActivity(AppInstallActivity.class,
                ReceivedApps.started(AppInstallActivity.class.getName())).setup();
        ListView list = install.get().findViewById(R.id.files_list);
        ReceivedApps.await(() -> list.getAdapter().getCount() == 2);
        HashSet<String> names = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.file_name)).getText().toString());
            assertTrue(((CheckBox) row.findViewById(R.id.is_select)).isChecked());
        }
        assertEquals(new HashSet<>(Arrays.asList("App A", "App B")), names);
        Button installAll = install.get().findViewById(R.id.nubia_bottom_bar_mid_btn);
        assertEquals("Install all(2)", installAll.getText().toString());

        MyAccessibilityService service = Robolectric.setupService(MyAccessibilityService.class);
        installAll.performClick();
        for (int left = 1; left >= 0; left--) {
            Intent view = ReceivedApps.started(Intent.ACTION_VIEW);
            install.pause();
            // The installer's window comes up first without its Install button.
            AccessibilityNodeInfo window = AccessibilityNodeInfo.obtain();
            shadowOf(service).setRootInActiveWindow(window);
            service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
            AccessibilityNodeInfo button = AccessibilityNodeInfo.obtain();
            button.setClassName(Button.class.getName());
            button.setText("Install");
            shadowOf(button).setOnPerformActionListener(
                    (action, args) -> InstallerSessionShadow.install(new File(view.getData().getPath())) != null);
            shadowOf(window).addChild(button);
            int remaining = left;
            ReceivedApps.await(() -> list.getAdapter().getCount() == remaining);
            install.resume();
        }
        ReceivedApps.started(ReceiveDataSuccessActivity.class.getName());
        RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo("com.example.a", 0);
        RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo("com.example.b", 0);
    }
}
