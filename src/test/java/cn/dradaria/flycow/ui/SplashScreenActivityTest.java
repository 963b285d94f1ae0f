package cn.dradaria.flycow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.FlycowApplication;
import cn.dradaria.flycow.model.TransferInfo;
import cn.dradaria.flycow.ui.wifi.QrcodeMainActivity;
import cn.dradaria.flycow.utils.PreferenceUtils;
import cn.dradaria.share.ui.wifi.ShareWifiMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.litepal.crud.DataSupport;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    private Application app;
    private PausedExecutorService background = new PausedExecutorService();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    @After
    public void tearDown() {
        background.shutdownNow();
    }

    /** Consent accepted (the preference its dialog writes) and the start screen's permissions granted. */
    private void behindGates() {
        PreferenceUtils.setPrefBoolean(app, "first_cta_check", false);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private SplashScreenActivity start(Intent intent) {
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class, intent).setup().get();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private Intent launcher() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    private static void click(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The launcher intent opens the start screen with its buttons, the continue badge, the way to More and to continue. */
    @Test
    public void launcherShowsStartScreen() {
        behindGates();
        PreferenceUtils.setPrefBoolean(app, "has_help_notification", false);
        TransferInfo info = new TransferInfo();
        info.setRole(2);
        info.setProgress(0.4f);
        info.setSize(100);
        info.setUpdateTime(1);
        info.saveThrows();

        Intent launch = launcher();
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());
        SplashScreenActivity activity = start(launch);
        assertTrue(app instanceof FlycowApplication);
        assertEquals(View.GONE, activity.findViewById(R.id.history).getVisibility());
        assertFalse(activity.getActionBar().isShowing());
        for (int id : new int[]{R.id.exchange_machine, R.id.trasfer_file, R.id.code_text, R.id.more, R.id.more_tag}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }

        activity.findViewById(R.id.more).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoreActivity.class.getName(), more.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(MoreActivity.class, more).setup().get().isFinishing());
        activity.findViewById(R.id.continue_transfer).performClick();
        assertEquals(HistoryListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Intent wizard = new Intent().putExtra("isFromSetupWizard", true).putExtra("isFromContact", true);
        SplashScreenActivity fromWizard = start(wizard);
        assertNull(fromWizard.findViewById(R.id.history));
        assertTrue(fromWizard.getActionBar().isShowing());
        assertEquals(View.GONE, fromWizard.findViewById(R.id.trasfer_file).getVisibility());
        // Without the unfinished transfer the badge goes.
        DataSupport.deleteAll(TransferInfo.class);
        assertEquals(View.INVISIBLE, start(launcher()).findViewById(R.id.more_tag).getVisibility());
    }

    /** On a first start the consent dialog shows; declining leaves, accepting stores the choice and goes on. */
    @Test
    public void consentOnFirstStart() {
        SplashScreenActivity declined = start(launcher());
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(declined.isFinishing());
        assertTrue(PreferenceUtils.getPrefBoolean(app, "first_cta_check", true));

        SplashScreenActivity accepted = start(launcher());
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(consent.isShowing());
        click(DialogInterface.BUTTON_POSITIVE);
        assertFalse(consent.isShowing());
        assertFalse(accepted.isFinishing());
        assertFalse(PreferenceUtils.getPrefBoolean(app, "first_cta_check", true));
        // The permission check comes next.
        assertNotNull(shadowOf(accepted).getLastRequestedPermission());
    }

    /** A missing runtime permission leads to the warning dialog, whose button opens the app's details settings. */
    @Test
    public void missingPermissionLeadsToSettings() {
        PreferenceUtils.setPrefBoolean(app, "first_cta_check", false);
        SplashScreenActivity activity = start(launcher());
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(SplashScreenActivity.CODE_REQUEST_PERMISSION, asked.requestCode);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup lines = (ViewGroup) warning.findViewById(R.id.cts_permission_body);
        assertEquals(1, lines.getChildCount());
        assertEquals(app.getString(R.string.cts_permisson_storage), ((TextView) lines.getChildAt(0)).getText().toString());

        click(DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertFalse(warning.isShowing());
    }

    /** Exchange and file transfer first ask for location on and mobile data off, then open their screens. */
    @Test
    public void transferButtonsCheckLocationAndMobileData() {
        behindGates();
        SplashScreenActivity activity = start(launcher());
        ShadowActivity screen = shadowOf(activity);
        LocationManager location = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);

        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        activity.findViewById(R.id.exchange_machine).performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, screen.getNextStartedActivity().getAction());
        assertNull(screen.getNextStartedActivity());

        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(telephony).setDataState(TelephonyManager.DATA_CONNECTED);
        activity.findViewById(R.id.exchange_machine).performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, screen.getNextStartedActivity().getAction());
        activity.findViewById(R.id.trasfer_file).performClick();
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(ShareWifiMainActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());

        shadowOf(telephony).setDataState(TelephonyManager.DATA_DISCONNECTED);
        activity.findViewById(R.id.exchange_machine).performClick();
        assertEquals(QrcodeMainActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
    }

    /** A nubia phone asks once whether the other phone has the app instead of checking location and data. */
    @Test
    public void nubiaPhoneAsksOnceForPartnerApp() {
        behindGates();
        ShadowBuild.setManufacturer("nubia");
        SplashScreenActivity activity = start(launcher());
        activity.findViewById(R.id.trasfer_file).performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(ShareWifiMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        AlertDialog guide = ShadowAlertDialog.getLatestAlertDialog();
        activity.findViewById(R.id.exchange_machine).performClick();
        assertSame(guide, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(QrcodeMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
