package cn.dradaria.flycow.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.widget.TextView;

import cn.dradaria.flycow.Loopback;
import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.FlycowModel;
import cn.dradaria.flycow.common.utils.FileManager;
import cn.dradaria.flycow.controller.client.DownloadTaskQueue;
import cn.dradaria.flycow.controller.server.BackupManager;
import cn.dradaria.flycow.controller.server.BackupManagerTest;
import cn.dradaria.flycow.smsdefault.DefaultSmsUtils;
import cn.dradaria.flycow.smsdefault.SmsReceiver;
import cn.dradaria.flycow.ui.ReceiveDataActivity;
import cn.dradaria.flycow.ui.ReceiveDataSuccessActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import host.Hosts;
import host.SmsRoleShadow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

/**
 * The new phone (a nubia one, whose messaging app holds the SMS role) restores into empty providers, through
 * ReceiveDataActivity.goToRestore, the contacts, messages and call log that BackupManagerTest's backup wrote.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SmsRoleShadow.class)
public class RestoreModelTest {
    private final Loopback phone = new Loopback(1);
    private final ContentResolver resolver = phone.app.getContentResolver();
    private ActivityController<ReceiveDataActivity> screen;

    @Before
    public void setUp() throws Exception {
        ShadowBuild.setManufacturer("nubia");
        SmsRoleShadow.messagingApp("com.android.mms");
        new BackupManagerTest().backsUpContactsSmsAndCallLog();
        BackupManager.getInstance(phone.app).clear(); // as the old phone does once it has reported the backup
    }

    @After
    public void tearDown() throws Exception {
        FlycowModel.isSupportCts = false;
        screen.destroy();
        phone.close();
    }

    /** Contacts, SMS and calls come back; the SMS role goes to the app for it, then back. */
    @Test
    public void restoresContactsSmsAndCallLog() throws Exception {
        restore(1, 2, 5);

        assertEquals("[Ada Lovelace, Alan Turing]", texts(ContactsContract.Data.CONTENT_URI,
                ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, ContactsContract.Data.MIMETYPE + "='"
                        + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "'"));
        assertEquals("[hello]", texts(Uri.parse("content://sms"), "body", "address='10086'"));
        assertEquals("[13800000000, 13800000001, 13800000002]", texts(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER, null));
        assertEquals(phone.app.getPackageName(), SmsRoleShadow.given.get(0));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, phone.app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(phone.app, SmsReceiver.class)));
    }

    /** On a CTS build the user declines the SMS switch, and the call-log file is missing: both end, as a failure. */
    @Test
    public void declinedSmsSwitchAndMissingCallLogEndAsFailure() throws Exception {
        FlycowModel.isSupportCts = true;
        new File(FileManager.getCallLogFilePath(phone.app)).delete();
        restore(1, 2);

        assertEquals(phone.app.getString(R.string.restore_fail),
                ((TextView) screen.get().findViewById(R.id.receive_data_info)).getText().toString());
        assertEquals("[]", texts(Uri.parse("content://sms"), "body", null));
        assertEquals("[]", texts(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER, null));
        assertFalse(SmsRoleShadow.given.contains(phone.app.getPackageName()));
    }

    /**
     * Swaps in empty providers and restores the types as after a download; the system's change-default dialog, when
     * asked for, is left at once. Returns when the success screen has opened and the messaging app holds the SMS
     * role again.
     */
    private void restore(int... types) throws Exception {
        Hosts.contacts();
        Hosts.telephony();
        Hosts.callLog();
        DownloadTaskQueue arrived = new DownloadTaskQueue();
        for (int type : types) {
            arrived.addTask(type);
        }
        phone.app.getModel().setTaskQueue(arrived);
        screen = Robolectric.buildActivity(ReceiveDataActivity.class).setup();
        ReflectionHelpers.callInstanceMethod(screen.get(), "goToRestore");
        final Intent[] next = new Intent[1];
        assertTrue(Loopback.waitFor(() -> {
            next[0] = shadowOf(phone.app).getNextStartedActivity();
            if (next[0] != null && "android.provider.Telephony.ACTION_CHANGE_DEFAULT".equals(next[0].getAction())) {
                screen.pause().resume();
                next[0] = null;
            }
            return next[0] != null;
        }, 15000));
        assertEquals(ReceiveDataSuccessActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(Loopback.waitFor(() -> "com.android.mms".equals(DefaultSmsUtils.getDefaultSmsPackage(phone.app)), 5000));
    }

    private String texts(Uri uri, String column, String where) {
        List<String> texts = new ArrayList<>();
        Cursor c = resolver.query(uri, new String[]{column}, where, null, null);
        while (c.moveToNext()) {
            texts.add(c.getString(0));
        }
        c.close();
        Collections.sort(texts);
        return texts.toString();
    }
}
