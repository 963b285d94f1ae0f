package cn.dradaria.flycow.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.controller.ConnectionChangeReceiver;
import cn.dradaria.flycow.ui.MoreActivity;
import cn.dradaria.flycow.ui.PrivatePolicyWebActivity;
import cn.dradaria.flycow.ui.SplashScreenActivity;
import cn.dradaria.flycow.utils.PreferenceUtils;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseUIActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The privacy page skips consent and permissions; More asks consent but no permissions. */
    @Test
    public void whiteListsSkipTheirChecks() {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        TextView link = (TextView) consent.findViewById(R.id.to_private_policy);
        Spanned text = (Spanned) link.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
        Intent policy = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivatePolicyWebActivity.class.getName(), policy.getComponent().getClassName());

        PrivatePolicyWebActivity page = Robolectric.buildActivity(PrivatePolicyWebActivity.class, policy).setup().get();
        assertSame(consent, ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(page).getLastRequestedPermission());

        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(more).getLastRequestedPermission());
        assertFalse(more.isFinishing());
    }

    /** ZTE_WRITE_MSG is not asked on other phones, and only the necessary permissions decide. */
    @Test
    public void onlyNecessaryPermissionsDecide() {
        PreferenceUtils.setPrefBoolean(app, "first_cta_check", false);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        splash.findViewById(R.id.trasfer_file).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION}, asked.requestedPermissions);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        int granted = PackageManager.PERMISSION_GRANTED;
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, granted, granted, granted});
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** A phone without a mobile radio (no mobile network info) takes a connectivity change without crashing. */
    @Test
    public void connectivityChangeWithoutMobileRadio() throws Exception {
        PreferenceUtils.setPrefBoolean(app, "first_cta_check", false);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            ConnectionChangeReceiver receiver = new ConnectionChangeReceiver();
            receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            Field f = ConnectionChangeReceiver.class.getDeclaredField("mExecutorService");
            f.setAccessible(true);
            ExecutorService executor = (ExecutorService) f.get(receiver);
            executor.shutdown();
            assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
            Thread.sleep(200); // a crashed worker reports after the pool has ended
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
        assertEquals(Collections.emptyList(), crashes);
    }
}
