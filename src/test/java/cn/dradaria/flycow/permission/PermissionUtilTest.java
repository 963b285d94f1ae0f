package cn.dradaria.flycow.permission;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {

    /** A data type needs its own permissions; ZTE_WRITE_MSG counts only on ZTE nubia phones. */
    @Test
    public void permissionsForDataType() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(PermissionUtil.isAllowPermissionForType(app, 1));
        assertTrue(PermissionUtil.isAllowPermissionForType(app, 4));
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.READ_CALL_LOG);
        assertTrue(PermissionUtil.isAllowPermissionForType(app, 1));
        assertFalse(PermissionUtil.isAllowPermissionForType(app, 2));
    }
}
