package cn.dradaria.share.controller;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.Rig;
import cn.dradaria.flycow.common.FlycowApplication;
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.controller.server.BackupManager;
import cn.dradaria.flycow.model.FileSelectItem;
import cn.dradaria.flycow.utils.DirectoryManager;
import cn.dradaria.flycow.utils.WifiStateUtils;
import cn.dradaria.share.ShareHosts;
import cn.dradaria.share.ui.FilePickerActivity;
import cn.dradaria.share.ui.TabSelectActivity;
import cn.dradaria.share.ui.list.CategoryListActivity;
import cn.dradaria.share.ui.list.RegularFilesTypeActivity;
import cn.dradaria.share.ui.list.TransferListActivity;
import cn.dradaria.share.ui.list.TransferListItem;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import host.Hosts;

/** File share over loopback, this phone both ends of a paired session: it sends as role 2 and receives too. */
@RunWith(RobolectricTestRunner.class)
public class ShareTransferTest {
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private Rig rig;
    private Application app;
    private ServiceController<ShareService> server;

    @Before
    public void setUp() throws Exception {
        rig = new Rig();
        app = ShareHosts.start();
        server = Robolectric.buildService(ShareService.class).create();
        assertTrue(ShareHosts.pair(app));
        ((FlycowApplication) app).getModel().setRole(2);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : screens) {
            c.pause().stop().destroy();
        }
        server.destroy();
        rig.close();
        ShareHosts.newEventBus();
    }

    private <T extends Activity> T screen(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        screens.add(c);
        return c.get();
    }

    private void await(Callable<Boolean> done) {
        assertTrue("timed out", rig.waitFor(done, 10000));
    }

    /** Opens a tab (image, video, audio, app, data) and waits for its list. */
    private AdapterView<?> tab(TabSelectActivity act, int tab, int list) {
        act.findViewById(new int[] {R.id.image_tab_tv, R.id.video_tab_tv, R.id.media_tab_tv, R.id.other_tab_tv,
                R.id.doc_tab_tv}[tab]).performClick();
        AdapterView<?>[] view = new AdapterView<?>[1];
        await(() -> {
            android.support.v4.app.Fragment page = act.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.data_viewpager + ":" + tab);
            view[0] = page != null && page.getView() != null ? page.getView().findViewById(list) : null;
            return view[0] != null && view[0].getAdapter() != null && view[0].getAdapter().getCount() > 0;
        });
        return view[0];
    }

    private void send(Activity act) {
        act.findViewById(R.id.nubia_bottom_bar_mid_btn).performClick();
    }

    private String sendText(int n) {
        return app.getString(R.string.str_confirm_send) + "(" + n + ")";
    }

    private static void sameBytes(File sent, File got) throws Exception {
        assertArrayEquals(got.getPath(), Files.readAllBytes(sent.toPath()), Files.readAllBytes(got.toPath()));
    }

    private static File received(String path) {
        return new File(DirectoryManager.sBasePath + "/share/" + path);
    }

    /** The last screen the app asked for. */
    private Intent lastStarted() {
        Intent last = null;
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            last = i;
        }
        return last;
    }

    /** The picker the last tap opened: all chosen, OK, the result handed back. */
    private Activity pickAllIn(Activity from, Class<? extends Activity> picker) {
        Intent intent = lastStarted();
        assertEquals(picker.getName(), intent.getComponent().getClassName());
        Activity sub = screen(picker, intent);
        rig.turn();
        sub.findViewById(R.id.nubia_bottom_bar_right_image).performClick();
        send(sub);
        assertTrue(sub.isFinishing());
        shadowOf(from).receiveResult(intent, shadowOf(sub).getResultCode(), null);
        rig.turn();
        return sub;
    }

    /** The state buttons of the transfer list's rows. */
    private List<Button> rows(TransferListActivity list) {
        ListView view = list.findViewById(R.id.transfer_list);
        List<Button> states = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            Button state = view.getAdapter().getView(i, null, view).findViewById(R.id.send_status);
            if (state != null) {
                states.add(state);
            }
        }
        return states;
    }

    /** The state button of the row that shows this task. */
    private Button row(TransferListActivity list, TransferListItem task) {
        for (Button state : rows(list)) {
            TransferListItem shown = (TransferListItem) state.getTag();
            if (shown.getId() == task.getId() && shown.getRole() == task.getRole()) {
                return state;
            }
        }
        throw new AssertionError("no row for " + task);
    }

    private static List<String> texts(List<Button> buttons) {
        return buttons.stream().map(b -> b.getText().toString()).collect(Collectors.toList());
    }

    /**
     * A picture tapped in its folder, a song in its list, documents and APK files in their own pickers: Send
     * counts and sends those. The data tab's file browser sends a document picked in its folder.
     */
    @Test
    public void picksThroughScreens() throws Exception {
        ShareHosts.media("images/media", "DCIM/Camera/pic.jpg", 20000);
        ShareHosts.media("audio/media", "Music/song.mp3", 30000);
        ShareHosts.media("file", "Documents/report.docx", 40000);
        ShareHosts.media("file", "Download/tool.apk", 50000);
        TabSelectActivity act = screen(TabSelectActivity.class, new Intent());
        TextView sendButton = act.findViewById(R.id.nubia_bottom_bar_mid_btn);
        tab(act, 0, R.id.imgfloder_grid).performItemClick(null, 0, 0);
        AdapterView<?>[] pics = new AdapterView<?>[1];
        await(() -> (pics[0] = act.findViewById(R.id.image_grid)) != null && pics[0].getCount() > 0);
        pics[0].performItemClick(null, 0, 0);
        assertEquals(app.getString(R.string.str_ok) + "(1)", sendButton.getText()); // in a folder it closes it
        send(act);
        assertEquals(sendText(1), sendButton.getText());
        tab(act, 2, R.id.media_list).performItemClick(null, 0, 0);
        AdapterView<?> data = tab(act, 4, R.id.data_list);
        data.performItemClick(null, 2, 2);
        pickAllIn(act, RegularFilesTypeActivity.class);
        data.performItemClick(null, 1, 1);
        ArrayList<View> dated = new ArrayList<>(); // the APK's row shows this year's date
        pickAllIn(act, CategoryListActivity.class).getWindow().getDecorView().findViewsWithText(dated,
                Calendar.getInstance().get(Calendar.YEAR) + ".", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, dated.size());
        assertEquals(sendText(4), sendButton.getText());
        send(act);
        await(() -> BaseManager.getTaskList().size() == 8 && BaseManager.isAllTaskComplete());
        TreeSet<String> sent = new TreeSet<>();
        for (TransferListItem t : BaseManager.getTaskList()) {
            if (t.getRole() == 2) {
                sent.add(t.getTransferType() + ":" + t.getItemDisplayName() + ":" + t.getTransferAmount());
            }
        }
        assertEquals("[10:report.docx:1, 31:pic:1, 32:song.mp3:1, 4:tool.apk:1]", sent.toString());

        lastStarted();
        act.findViewById(R.id.add_file_layout).performClick();
        FilePickerActivity files = screen(FilePickerActivity.class, lastStarted());
        ListView browser = files.findViewById(R.id.file_list);
        for (String name : new String[] {"Documents", "report.docx"}) {
            int i = 0;
            while (!name.equals(((FileSelectItem) browser.getItemAtPosition(i)).getFileItem().getName())) {
                i++;
            }
            browser.performItemClick(null, i, i);
        }
        send(files);
        await(() -> BaseManager.getTaskList().size() == 10 && BaseManager.isAllTaskComplete());
        assertEquals(TransferListActivity.class.getName(), lastStarted().getComponent().getClassName());
    }

    /** Message 414: a picture, a song, a document and an APK arrive byte for byte; the list shows both sides done. */
    @Test
    public void pickedFilesArrive() throws Exception {
        File pic = ShareHosts.media("images/media", "DCIM/Camera/pic.jpg", 200000);
        File song = ShareHosts.media("audio/media", "Music/song.mp3", 300000);
        File doc = ShareHosts.media("file", "Documents/report.docx", 50000);
        File apk = new File(app.getCacheDir(), "notes/base.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[120000]);
        ShareHosts.installApp("com.example.notes", apk);
        TabSelectActivity act = screen(TabSelectActivity.class, new Intent());
        int[][] lists = {{0, R.id.imgfloder_grid}, {2, R.id.media_list}, {3, R.id.media_list}, {4, R.id.data_list}};
        for (int[] list : lists) {
            tab(act, list[0], list[1]);
            act.findViewById(R.id.nubia_bottom_bar_right_image).performClick(); // select all
        }
        assertEquals(sendText(4), ((TextView) act.findViewById(R.id.nubia_bottom_bar_mid_btn)).getText());
        send(act);
        await(() -> BaseManager.getTaskList().size() == 8 && BaseManager.isAllTaskComplete());
        sameBytes(pic, received("image/pic.jpg"));
        sameBytes(song, received("music/song.mp3"));
        sameBytes(doc, received("file/report.docx"));
        sameBytes(apk, received("app/com.example.notes.apk"));

        act.findViewById(R.id.transfer_title).performClick();
        TransferListActivity list = screen(TransferListActivity.class, lastStarted());
        TextView total = list.findViewById(R.id.current_progress);
        await(() -> "100%".equals(total.getText().toString()));
        String in = app.getString(R.string.str_status_complete_receive);
        String out = app.getString(R.string.str_status_complete_send);
        assertEquals(List.of(in, in, in, in, out, out, out, out), texts(rows(list)));
    }

    /** A row an earlier session with this peer left at 40%, with its file entry. */
    private TransferListItem unfinished(int role, File song, int senderId) {
        TransferListItem t = new TransferListItem();
        t.setRole(role);
        t.setDeviceImei(WifiStateUtils.getOppositeDeviceId());
        t.setTransferType(32);
        t.setTransferName("song");
        t.setTransferSize(song.length());
        t.setTransferStatus(2);
        t.setTransferProgress(40);
        t.setCompletedSize(song.length() * 2 / 5);
        t.setSenderId(senderId);
        t.saveThrows();
        FileItem f = new FileItem(32, song.length(), song.getPath(), "song");
        f.setTransferId(t.getId());
        f.saveThrows();
        return t;
    }

    /**
     * A song an earlier session with this peer left at 40% comes back paused on both sides; a tap on the
     * receiver's running row pauses it and reaches the sender (/pause), a tap on the sender's paused row continues
     * (requestcode 3) from the bytes received.
     */
    @Test
    public void continuesLastTransfer() throws Exception {
        File song = ShareHosts.media("audio/media", "Music/song.mp3", 300000);
        int id = unfinished(2, song, 0).getId();
        unfinished(1, song, id);
        File got = received("music/song.mp3");
        got.getParentFile().mkdirs();
        Files.write(got.toPath(), Arrays.copyOf(Files.readAllBytes(song.toPath()), 120000));
        screen(TabSelectActivity.class, new Intent());
        await(() -> BaseManager.getTaskList().size() == 2);
        String paused = app.getString(R.string.str_paused);
        TransferListActivity list = screen(TransferListActivity.class, new Intent());
        assertEquals(List.of(paused, paused), texts(rows(list)));

        TransferListItem sending = SenderManager.getInstance(app).getTaskById(id);
        TransferListItem receiving = ReceiverManager.getInstance(app).getTaskBySenderId(id);
        receiving.setTransferStatus(2); // running again: a tap on its row pauses it
        Button pause = row(list, receiving);
        assertTrue(pause.isEnabled());
        pause.performClick();
        await(sending::isPaused);
        Button resume = row(list, sending);
        assertTrue(resume.isEnabled());
        resume.performClick();
        await(() -> receiving.getTransferStatus() == 3 && sending.getTransferStatus() == 3);
        sameBytes(song, got);
        assertEquals(3, DataSupport.find(TransferListItem.class, id).getTransferStatus());
    }

    /** ListAction: a receiver short of space refuses the list and says so; the sender may resend. */
    @Test
    public void receiverShortOfSpaceRefuses() throws Exception {
        ShareHosts.freeSpace(10); // 40 KB
        ShareHosts.media("audio/media", "Music/song.mp3", 300000);
        TabSelectActivity act = screen(TabSelectActivity.class, new Intent());
        tab(act, 2, R.id.media_list).performItemClick(null, 0, 0);
        send(act);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(app.getString(R.string.str_insufficient_space_ui, "0.2 MB"), // 300000 B wanted, 40960 B free
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        List<TransferListItem> tasks = BaseManager.getTaskList();
        await(() -> tasks.get(0).getTransferStatus() == TransferListItem.STATUS_RESEND);
        assertEquals(1, tasks.size());
        assertEquals(2, tasks.get(0).getRole());
        assertFalse(received("music/song.mp3").exists());
    }

    /** ListAction: a list the receiver cannot read is answered with an error, not OK, so the sender does not wait on it. */
    @Test
    public void unreadableListIsRefused() throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + ShareService.DEFAULT_SERVER_PORT
                + "/getfilelist?requestcode=1").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        post.getOutputStream().write("not a list".getBytes());
        assertEquals(500, post.getResponseCode());
    }

    /** TransferListItem: pictures resumed at the first one take it out of the queue, so it is fetched once. */
    @Test
    public void resumeAtFirstPictureFetchesItOnce() {
        List<FileItem> pics = List.of(new FileItem(31, 10, "/a.jpg", "a"), new FileItem(31, 20, "/b.jpg", "b"),
                new FileItem(31, 30, "/c.jpg", "c"));
        TransferListItem task = new TransferListItem();
        task.setTransferItems(pics);
        task.setCurrImgItem(0); // as a restored task does
        assertEquals(pics.subList(1, 3), task.getRemainImgItems());
        task.setCurrImgItem(2);
        task.setCurrImgItem(0); // the receiver asks to continue at the first picture
        assertEquals(pics.subList(1, 3), task.getRemainImgItems());
        assertEquals(10, task.getTotalImgTransferedSize());
    }

    /** BaseManager: a paused task leaves the whole-task total and comes back on continue, counted once. */
    @Test
    public void pauseAndContinueKeepTotal() {
        TransferListItem song = new TransferListItem();
        song.setId(9001);
        song.setTransferSize(300000);
        long before = BaseManager.getTotalFileSum();
        BaseManager.addToTaskList(new LinkedList<>(List.of(song)));
        BaseManager.removeFromWholeTask(song);
        assertEquals(before, BaseManager.getTotalFileSum());
        BaseManager.addToWholeTask(song);
        assertEquals(before + 300000, BaseManager.getTotalFileSum());
    }

    /** A peer lost mid-song: both sides fail the task at the bytes moved so far, not at 100%. */
    @Test
    public void disconnectFailsAtBytesMoved() {
        TransferListItem sending = new TransferListItem();
        sending.setTransferSize(300000);
        TransferListItem receiving = new TransferListItem();
        receiving.setTransferSize(300000);
        SenderManager sender = SenderManager.getInstance(app);
        ReceiverManager receiver = ReceiverManager.getInstance(app);
        sender.setReconnectTaskList(new LinkedList<>(List.of(sending)));
        receiver.setReConnectTaskList(new LinkedList<>(List.of(receiving)));
        sender.updateTransfer(sending, 2, 120000);
        receiver.updateTransfer(receiving, 2, 120000);
        sender.notifyDisconnected();
        receiver.notifyDisconnected();
        for (TransferListItem task : List.of(sending, receiving)) {
            assertEquals(TransferListItem.STATUS_FAILED, task.getTransferStatus());
            assertEquals(120000, task.getCompletedSize());
            assertEquals(40, (int) task.getTransferProgress());
        }
    }

    /** FileAction: the sender gives a task only its own file; another file asked under the task's id is refused. */
    @Test
    public void senderGivesOnlyTheTasksFile() throws Exception {
        File song = ShareHosts.media("audio/media", "Music/song.mp3", 30000);
        File other = ShareHosts.media("audio/media", "Music/other.mp3", 1000);
        TransferListItem sending = new TransferListItem();
        sending.setId(9002);
        sending.setTransferType(32);
        sending.setTransferItems(List.of(new FileItem(32, song.length(), song.getPath(), "song")));
        SenderManager.getInstance(app).setReconnectTaskList(new LinkedList<>(List.of(sending)));
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18182/getfile?fileid=9002"
                + "&filestart=0&pausestatus=null&fileuri=" + URLEncoder.encode(other.getPath(), "UTF-8")).openConnection();
        assertEquals(400, c.getResponseCode());
    }

    private int named(String name) {
        try (Cursor c = app.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null,
                StructuredName.DISPLAY_NAME + "=?", new String[] {name}, null)) {
            return c.getCount();
        }
    }

    /** A contacts backup picked on the data tab arrives; its Import button fills the empty contacts. */
    @Test
    public void receivedContactsImport() throws Exception {
        Hosts.contacts();
        ContentResolver resolver = app.getContentResolver();
        for (String name : new String[] {"Ada Lovelace", "Alan Turing"}) {
            ContentValues row = new ContentValues();
            row.put(ContactsContract.Data.RAW_CONTACT_ID,
                    ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues())));
            row.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
            row.put(StructuredName.DISPLAY_NAME, name);
            resolver.insert(ContactsContract.Data.CONTENT_URI, row);
        }
        BackupManager.getInstance(app).start(); // as the share screen does
        await(() -> BackupManager.getInstance(app).isTypeDone(5));
        TabSelectActivity act = screen(TabSelectActivity.class, new Intent());
        AdapterView<?> data = tab(act, 4, R.id.data_list);
        await(() -> data.getCount() == 4); // zip, APK, documents, contacts
        data.performItemClick(null, 3, 3);
        send(act);
        await(() -> BaseManager.getTaskList().size() == 2 && BaseManager.isAllTaskComplete());
        resolver.delete(ContactsContract.Data.CONTENT_URI, null, null); // the receiving phone has none
        resolver.delete(ContactsContract.RawContacts.CONTENT_URI, null, null);

        act.findViewById(R.id.transfer_title).performClick();
        List<Button> states = rows(screen(TransferListActivity.class, lastStarted()));
        Button importer = states.get(texts(states).indexOf(app.getString(R.string.str_contact_import)));
        assertTrue(importer.isEnabled());
        importer.performClick();
        await(() -> named("Ada Lovelace") == 1 && named("Alan Turing") == 1);
    }
}
