package cn.dradaria.flycow.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.backup.engine.SystemDataBackupManager;
import cn.dradaria.flycow.common.FlycowApplication;
import cn.dradaria.flycow.controller.DataCaculateWorker;
import cn.dradaria.flycow.db.ApplicationHelper;
import cn.dradaria.flycow.utils.PreferenceUtils;
import cn.dradaria.share.ShareHosts;

import java.io.File;

import host.Hosts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SelectDataActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<SelectDataActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        SystemDataBackupManager.getInstance(app).destory(true);
    }

    private void media(String kind, String path, long size, String mime) throws Exception {
        File file = new File(Hosts.storage(), path);
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), new byte[]{1});
        ContentValues row = new ContentValues();
        row.put("_data", file.getPath());
        row.put("_size", size);
        row.put("title", file.getName());
        row.put("_display_name", file.getName());
        row.put("mime_type", mime);
        row.put("bucket_id", file.getParent().hashCode());
        row.put("bucket_display_name", file.getParentFile().getName());
        app.getContentResolver().insert(Uri.parse("content://media/external/" + kind), row);
    }

    private String row(GridView grid, int type) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((cn.dradaria.flycow.model.TypeItem) grid.getAdapter().getItem(i)).getType() == type) {
                View view = grid.getAdapter().getView(i, null, grid);
                return ((TextView) view.findViewById(R.id.selected_num)).getText().toString();
            }
        }
        return null;
    }

    private void idleUntil(GridView grid, int type, String text) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!text.equals(row(grid, type)) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(text, row(grid, type));
    }

    /** The selection screen counts each category, and the music picker's choice lands in the model's task queue. */
    @Test
    public void listsCategoriesAndPickerChangesSelection() throws Exception {
        PreferenceUtils.setPrefBoolean(app, "first_cta_check", false);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_SMS, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
        Hosts.storage();
        Hosts.contacts();
        Hosts.telephony();
        Hosts.callLog();
        Hosts.media();
        ContentResolver resolver = app.getContentResolver();
        resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues());
        resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues());
        for (int i = 0; i < 3; i++) {
            ContentValues call = new ContentValues();
            call.put(CallLog.Calls.NUMBER, "1380000000" + i);
            resolver.insert(CallLog.Calls.CONTENT_URI, call);
        }
        media("audio/media", "Music/a.mp3", 600000, "audio/mpeg");
        media("audio/media", "Music/b.mp3", 700000, "audio/mpeg");
        media("images/media", "DCIM/Camera/p.jpg", 20000, "image/jpeg");
        media("video/media", "Movies/v.mp4", 30000, "video/mp4");
        media("file", "Documents/d.pdf", 40000, "application/pdf");

        controller = Robolectric.buildActivity(SelectDataActivity.class).setup();
        SelectDataActivity activity = controller.get();
        GridView grid = (GridView) activity.findViewById(R.id.gv_select_data_for_send);
        idleUntil(grid, 5, "2items");
        idleUntil(grid, 2, "3entries");
        idleUntil(grid, 1, "0entries");
        idleUntil(grid, 32, "2items");
        idleUntil(grid, 31, "1photos");
        idleUntil(grid, 33, "1items");
        idleUntil(grid, 10, "1items");

        int music = 3;
        grid.performItemClick(grid.getAdapter().getView(music, null, grid), music, 0);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(VideoAudioSelectActivity.class.getName(), picker.intent.getComponent().getClassName());
        ActivityController<VideoAudioSelectActivity> pickerController =
                Robolectric.buildActivity(VideoAudioSelectActivity.class, picker.intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        VideoAudioSelectActivity pick = pickerController.get();
        android.widget.ListView list = (android.widget.ListView) pick.findViewById(R.id.audio_list);
        list.performItemClick(null, 0, 0);
        pick.findViewById(R.id.nubia_bottom_bar_mid_btn).performClick();
        shadowOf(activity).receiveResult(picker.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        idleUntil(grid, 32, "1items");
        assertEquals(1, ((FlycowApplication) app).getModel().getTaskQueue().get(32).getList().size());
    }

    /** The apps row counts Wechat with the other apps, although the app data size read the list without it first. */
    @Test
    public void appsRowCountsWechat() {
        ShareHosts.installApp("com.tencent.mm", new File(app.getCacheDir(), "mm.apk"));
        ShareHosts.installApp("com.example.notes", new File(app.getCacheDir(), "notes.apk"));
        ApplicationHelper.clear();
        ApplicationHelper.setIsStopCalc(false);
        DataCaculateWorker worker = new DataCaculateWorker(app);
        worker.caculateSizeAsync(4);
        assertEquals(2, worker.getCachedTypeItem(4).getResourceCount());
    }
}
