package cn.dradaria.flycow.controller.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.util.Base64;

import cn.dradaria.flycow.common.utils.FileManager;
import cn.dradaria.flycow.db.LiteOrm2;
import cn.dradaria.flycow.db.SmsHelper;
import cn.dradaria.flycow.model.CallHistory;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import host.Hosts;
import host.TelephonyProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackupManagerTest {

    /** Contacts, SMS and call log on the old phone end up as vCard, SMS XML and a call-log database. */
    @Test
    public void backsUpContactsSmsAndCallLog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_SMS, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
        Hosts.storage();
        Hosts.contacts();
        Hosts.telephony();
        Hosts.callLog();
        ContentResolver resolver = app.getContentResolver();
        for (String name : new String[]{"Ada Lovelace", "Alan Turing"}) {
            long raw = Long.parseLong(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()).getLastPathSegment());
            ContentValues row = new ContentValues();
            row.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
            row.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
            row.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);
            resolver.insert(ContactsContract.Data.CONTENT_URI, row);
        }
        ContentValues sms = new ContentValues();
        sms.put("address", "10086");
        sms.put("date", 1000L);
        sms.put("type", 1);
        sms.put("body", "hello");
        resolver.insert(Uri.parse("content://sms"), sms);
        for (int i = 0; i < 3; i++) {
            ContentValues call = new ContentValues();
            call.put(CallLog.Calls.NUMBER, "1380000000" + i);
            call.put(CallLog.Calls.DATE, 2000L + i);
            call.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
            resolver.insert(CallLog.Calls.CONTENT_URI, call);
        }

        BackupManager manager = BackupManager.getInstance(app);
        manager.start();
        long deadline = System.currentTimeMillis() + 10000;
        while (!(manager.isTypeDone(1) && manager.isTypeDone(2) && manager.isTypeDone(5)) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        String vcf = new String(Files.readAllBytes(Paths.get(FileManager.getContactFilePath(app))), StandardCharsets.UTF_8);
        assertEquals(2, vcf.split("BEGIN:VCARD").length - 1);
        assertTrue(vcf.contains("FN:Alan Turing"));
        String xml = new String(Files.readAllBytes(Paths.get(FileManager.getSmsFilePath(app))), StandardCharsets.UTF_8);
        assertTrue(xml.contains("<sms_count>1</sms_count>"));
        assertTrue(xml.contains(Base64.encodeToString("hello".getBytes(), Base64.DEFAULT).trim()));
        List<CallHistory> calls = LiteOrm2.newSingleInstance(app, FileManager.getCallLogFilePath(app)).query(CallHistory.class);
        assertEquals(3, calls.size());
        assertEquals(3, manager.getDtlOfType(2).getInfo().getResourceCount());
    }

    /** On a phone without an MMS provider, the SMS still end up in the SMS XML. */
    @Test
    public void backsUpSmsWithoutMmsProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        Hosts.storage();
        Robolectric.setupContentProvider(TelephonyProvider.class, "sms;mms-sms");
        ContentValues sms = new ContentValues();
        sms.put("address", "10086");
        sms.put("date", 1000L);
        sms.put("type", 1);
        sms.put("body", "hello");
        app.getContentResolver().insert(Uri.parse("content://sms"), sms);
        Files.deleteIfExists(Paths.get(FileManager.getSmsFilePath(app)));

        new SmsHelper(app).exportData();

        String xml = new String(Files.readAllBytes(Paths.get(FileManager.getSmsFilePath(app))), StandardCharsets.UTF_8);
        assertTrue(xml.contains("<sms_count>1</sms_count>"));
    }
}
