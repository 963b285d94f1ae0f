package cn.dradaria.flycow.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionInspectorTest {

    /** A missing permission without rationale warns and leads to the app's settings; with one, the system asks. */
    @Test
    public void missingPermissionWarnsOrAsks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionInspector inspector = new PermissionInspector();
        String[] location = {Manifest.permission.ACCESS_COARSE_LOCATION};

        assertFalse(inspector.isPermissionGranted(activity, location, PermissionInspector.REQUSET_PERMISSOM_ALL));
        assertNull(shadowOf(activity).getLastRequestedPermission());
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(inspector.getIsStartPermissonSetting());

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(location[0], true);
        assertFalse(inspector.isPermissionGranted(activity, location, PermissionInspector.REQUSET_PERMISSOM_ALL));
        assertEquals(PermissionInspector.REQUSET_PERMISSOM_ALL, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(activity.getApplication()).grantPermissions(location);
        assertTrue(inspector.isPermissionGranted(activity, location, PermissionInspector.REQUSET_PERMISSOM_ALL));
    }
}
