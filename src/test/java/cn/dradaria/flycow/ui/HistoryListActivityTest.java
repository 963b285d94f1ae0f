package cn.dradaria.flycow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.model.TransferInfo;
import cn.dradaria.flycow.utils.PreferenceUtils;
import cn.dradaria.share.ui.list.TransferListItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HistoryListActivityTest {

    /** Runs the main looper until cond holds (background threads post to it), for at most 5 s. */
    public static void until(Callable<Boolean> cond) throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
    }

    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /** Exchange and share records from LitePal are listed, a received file opens, clear log empties the tables. */
    @Test
    public void listsOpensAndClearsHistory() throws Exception {
        PreferenceUtils.setPrefBoolean(RuntimeEnvironment.getApplication(), "first_cta_check", false);
        TransferInfo info = new TransferInfo();
        info.setRole(1);
        info.setProgress(1);
        info.setSize(2048);
        info.setDate("2024/05/01");
        info.setDeviceName("Pixel");
        info.saveThrows();
        File file = new File(Environment.getExternalStorageDirectory(), "notes.txt");
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();
        TransferListItem share = new TransferListItem();
        share.setRole(1);
        share.setDeviceName("Mate");
        share.setTransferSize(4096);
        share.setTransferDate("2024/05/02");
        share.setTransferTime(5);
        share.setTransferType(10);
        share.setTransferAmount(1);
        share.setTransferName("notes.txt");
        share.setTransferStatus(3);
        share.setTransferProgress(100);
        share.setFileSavePath(file.getPath());
        share.saveThrows();
        FileItem fileItem = new FileItem(10, 4096, file.getPath(), "notes.txt");
        fileItem.setTransferId(share.getId());
        fileItem.saveThrows();

        final HistoryListActivity activity = Robolectric.buildActivity(HistoryListActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.history_list);
        until(() -> list.getAdapter().getCount() > 0);
        ListAdapter adapter = list.getAdapter();
        StringBuilder rows = new StringBuilder();
        View fileRow = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            rows.append(texts(row)).append('\n');
            if (texts(row).contains("notes.txt")) {
                fileRow = row;
            }
        }
        assertEquals("2024-05-02|\nReceived from Mate|\nnotes.txt|4.0KB|Received|\n\n"
                + "2024-05-01|\nPhone transfer---Pixel|1 items, 2.0KB|Complete|\n\n", rows.toString());
        assertTrue(activity.findViewById(R.id.clear_log_btn).isEnabled());

        fileRow.findViewById(R.id.send_status).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://cn.dradaria.flycow.FileProvider/external/notes.txt", view.getData().toString());

        activity.findViewById(R.id.clear_log_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> activity.findViewById(R.id.empty_list_layout).getVisibility() == View.VISIBLE
                && DataSupport.findAll(TransferInfo.class).size() + DataSupport.findAll(TransferListItem.class).size()
                + DataSupport.findAll(FileItem.class).size() == 0);
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(!activity.findViewById(R.id.clear_log_btn).isEnabled());
    }
}
