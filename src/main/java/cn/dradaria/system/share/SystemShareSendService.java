/*
 * Sends files that arrive through a system share action to a peer over the Wi-Fi link. Incoming
 * LocalMessage events drive all of it. Share requests are parsed into FileItem lists. Those lists
 * are either confirmed with the receiver by an ask request or sent at once. While a reply is
 * pending they wait in a queue. Sending turns them into persisted TransferListItem records handed
 * to SenderManager. A background HandlerThread runs sends, delayed ask retries and the delayed
 * stop, and a main-thread handler shows toasts picked by message code 0, 1 or 2. onCreate sets up
 * status, handlers, progress callbacks and a wake lock, and onDestroy undoes them and restores
 * Wi-Fi.
 */
package cn.dradaria.system.share;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.widget.Toast;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.common.utils.FileUtils;
import cn.dradaria.flycow.common.utils.Global;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.controller.WifiAndApControlManager;
import cn.dradaria.flycow.controller.WifiController;
import cn.dradaria.flycow.model.LocalMessage;
import cn.dradaria.flycow.ui.FlycowNotification;
import cn.dradaria.flycow.utils.CommonUtils;
import cn.dradaria.flycow.utils.DeviceManagerUtils;
import cn.dradaria.flycow.utils.IntentBuilderUtils;
import cn.dradaria.flycow.utils.MediaFileType;
import cn.dradaria.flycow.utils.WakeLockUtils;
import cn.dradaria.flycow.utils.WifiStateUtils;
import cn.dradaria.share.controller.BaseManager;
import cn.dradaria.share.controller.CheckReceiveClient;
import cn.dradaria.share.controller.ReceiverManager;
import cn.dradaria.share.controller.SenderManager;
import cn.dradaria.share.controller.ShareService;
import cn.dradaria.share.controller.ShareTimeCounter;
import cn.dradaria.share.controller.net.NetworkExceptionHandlingServer;
import cn.dradaria.share.ui.list.TransferListItem;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * The ask-and-confirm flow keeps its state in connectFlag, mIsAccept, mIsLastAskReply and
 * mWaitingItems, which are read and written from both the main thread and the async handler
 * thread.
 */
public class SystemShareSendService extends ShareService {
    private static final String TAG = "SystemShareSendService";
    /**
     * The next three codes are the message types AsyncHandler handles on the background thread.
     */
    private static final int MSG_HANDLER_RESTORE_WIFI = 0;
    private static final int MSG_EVENT_SEND = 1;
    private static final int MSG_SEND_ASK_REQUEST = 2;
    private static final int NOTIFICATION = 2;
    /**
     * Posted to with what 0, 1 or 2 to pick a toast. It is set to null in onDestroy, and only the
     * async send path checks it for null before posting.
     */
    public Handler mMainHandler;
    private SenderManager mSenderManager;
    private ReceiverManager mReceiverManager;
    private HandlerThread mAsyncThread;
    private AsyncHandler mAsyncHandler;
    private WakeLockUtils mWakeLockUtils;
    /**
     * Becomes true on the first 325 event and never resets. It makes the connect setup run once
     * and lets queued ask retries in sendAskRequest proceed.
     */
    private boolean connectFlag = false;

    private boolean mIsProgressCallbackReg = false;
    /**
     * Once the receiver has accepted, later batches skip the ask and go straight to send(). A
     * rejection sets it back to false.
     */
    private boolean mIsAccept = false;
    /**
     * True when no ask request is waiting for a reply. doSendAskRequest clears it and a 417 reply
     * sets it again. It starts true so the first batch is asked about at once.
     */
    private boolean mIsLastAskReply = true;
    /**
     * Batches waiting for an ask reply, oldest first. The head is the batch whose ask is in
     * flight. The ask flow changes it only inside code synchronized on the service.
     */
    private LinkedList<LinkedList<FileItem>> mWaitingItems = new LinkedList<>();

    /**
     * Runs on mAsyncThread and reaches the service through a WeakReference, so delayed messages
     * still queued here do not hold a destroyed service.
     */
    private static final class AsyncHandler extends Handler {
        private WeakReference<SystemShareSendService> mRef;

        public AsyncHandler(Looper looper, SystemShareSendService service) {
            super(looper);
            mRef = new WeakReference<SystemShareSendService>(service);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Posted 2000 ms after a finished transfer when the peer status is 3. Stopping the
                // service leads to onDestroy, which restores the Wi-Fi connection and hotspot.
                case MSG_HANDLER_RESTORE_WIFI:
                    ZLog.i("John", "case MSG_RESTORE_WIFI");
                    if (mRef != null) {
                        mRef.get().stopSelf();
                    }
                    break;
                // The batch is sent on this background thread. Afterwards the main handler gets
                // code 0, which shows the sending toast.
                case MSG_EVENT_SEND:
                    ZLog.d("John", "case MSG_SEND");
                    LinkedList<FileItem> items = (LinkedList<FileItem>) msg.obj;
                    if (mRef.get() != null) {
                        mRef.get().send(items);
                        if (mRef.get().mMainHandler != null)
                            mRef.get().mMainHandler.sendEmptyMessage(0);
                    }
                    break;
                // Retry path used while connectFlag is still false: it re-enters sendAskRequest
                // until the connection event has arrived.
                case MSG_SEND_ASK_REQUEST:
                    LinkedList<FileItem> items2 = (LinkedList<FileItem>) msg.obj;
                    if (mRef.get() != null) {
                        mRef.get().sendAskRequest(items2);

                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Only total progress is used here. It schedules ShareTimeCounter's per-second runnable after
     * a 500 ms delay, and the per-item callbacks do nothing in this service.
     */
    private BaseManager.SenderCallback mSenderCallback = new BaseManager.SenderCallback() {

        @Override
        public void updateTotalProgress() {

            ShareTimeCounter.getInstance().postSecondRunableDelayed(500);
        }

        @Override
        public void updateSending(int id, int state, int progress) {

        }

        @Override
        public void updateSendList() {

        }
    };

    /**
     * Unlike the sender callback, receiver total progress posts the time-counter runnable without
     * a delay.
     */
    private BaseManager.ReceiverCallback mReceiverCallback = new BaseManager.ReceiverCallback() {

        @Override
        public void updateReceiving(int id, int state, int progress) {

        }

        @Override
        public void updateReceiveList() {

        }

        @Override
        public void updateTotalProgress() {

            ShareTimeCounter.getInstance().postSecondRunable();
        }
    };

    @Override
    public void onCreate() {
        // setSystemShareStatus runs first: it sets status 3 and cleans both manager singletons
        // before this service fetches SenderManager and registers its callbacks.
        super.onCreate();
        ZLog.i("John", "SystemShareSendService onCreate!!");
        setSystemShareStatus();
        CommonUtils.ensureCloseWifiSelectMenu(this);
        mSenderManager = SenderManager.getInstance(getApplicationContext());

        // The no-argument Handler binds to the looper of the creating thread, which is the main
        // thread in onCreate, so the toasts below are shown on the UI thread.
        mMainHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.system_share_sending), Toast.LENGTH_SHORT)
                            .show();
                } else if (msg.what == 1) {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.system_share_denied), Toast.LENGTH_SHORT)
                            .show();
                } else if (msg.what == 2) {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.system_share_add_file_queue), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        };

        if (mAsyncThread == null) {
            mAsyncThread = new HandlerThread("time_counter", 5);
        }
        // start() must come before getLooper(), which returns null for a thread that has not been
        // started.
        mAsyncThread.start();

        if (mAsyncHandler == null) {
            mAsyncHandler = new AsyncHandler(mAsyncThread.getLooper(), this);
        }

        registerProgressCallback();
        mWakeLockUtils = new WakeLockUtils(getApplicationContext());
        // The wake lock is held for the whole life of the service and released only in onDestroy.
        mWakeLockUtils.acquireWakeLock();
        setWifiApInitState();
    }

    private void setWifiApInitState() {
        // This controller is a local and is not kept. onDestroy builds a separate WifiController
        // for the restore calls.
        WifiController mWifiApPresenter = new WifiController(getApplicationContext());
        mWifiApPresenter.initWifiState();
    }

    @Override
    public void onDestroy() {
        // Teardown drops queued batches, resets the confirm flag and status, and quits the async
        // thread and clears both handlers so no pending send or retry runs later. It then
        // unregisters callbacks, disconnects the network exception server, restores Wi-Fi and
        // releases the wake lock.
        super.onDestroy();

        ZLog.i("John2", "SystemShareSendService onDestroy!!");
        CommonUtils.restoreWifiSelectMenu(this);

        if (null != mWaitingItems) {
            mWaitingItems.clear();
            mWaitingItems = null;
        }
        // Resets the stored confirm flag, so the next session starts unconfirmed.
        setSharePreferenceConfirm(false);
        resetSystemShareStatus();
        if (mAsyncThread != null) {
            mAsyncThread.quit();
            mAsyncThread = null;
        }
        if (mAsyncHandler != null) {
            mAsyncHandler.removeCallbacksAndMessages(null);
            mAsyncHandler = null;
        }
        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
            mMainHandler = null;
        }
        unRegisterProgressCallback();

        NetworkExceptionHandlingServer networkExceptionHandlingServer = new NetworkExceptionHandlingServer();
        networkExceptionHandlingServer.disconneciont();
        WifiController mWifiPresenter = new WifiController(getApplicationContext());
        mWifiPresenter.restorationWifiConnection();
        mWifiPresenter.restorationWifiAp();
        ShareTimeCounter.getInstance().stopTimeCounter();
        mWakeLockUtils.releaseWakeLock();
        // Status 3 is the value set in setSystemShareStatus. The shared WifiAndApControlManager is
        // destroyed only if the current status is still 3.
        if (3 == SystemShareStatus.getCurrentStatus()) {
            WifiAndApControlManager.getInstance(this).destory();
        }
    }

    @Override
    public void onEventMainThread(LocalMessage event) {
        ZLog.d("John2", "SystemShareSendService onEventMainThread MessageType: " + event.getmMessageType());

        // Defaults to 1 here, while eventTransferItem defaults to 2. A 414 event without key 3
        // therefore counts as finished for the stop check below but as in progress for the
        // notification.
        int status = 1;

        HashMap<Integer, Object> map = event.getData();
        switch (event.getmMessageType()) {
            case 301:
                eventReconnectFailed();
                break;
            case 325:
                if (!connectFlag) {
                    connectFlag = true;
                    eventShareWifiApConnectSuccessed();
                }
                break;

            case 414:
                if (map.containsKey(3)) {
                    status = (int) map.get(3);
                }
                eventTransferItem(event);
                // Example: a 414 event with key 3 set to 1 while the peer status is 3 clears every
                // pending async message, including queued sends and ask retries, and stops the
                // service 2000 ms later.
                if ((1 == status) && (3 == SystemShareStatus.getOppositeStatus())) {
                    mAsyncHandler.removeCallbacksAndMessages(null);
                    mAsyncHandler.sendEmptyMessageDelayed(MSG_HANDLER_RESTORE_WIFI, 2000L);
                }
                break;
            case 416:
                ZLog.d("John", "case MessageType.MSG_SEND_REQUEST:");
                parseRequest(map, true);
                break;
            case 417: {
                ZLog.d("John5", "recv MSG_SEND_ACCEPT");
                // Key 1 holds the Boolean reply. Both branches set mIsLastAskReply to true, so a
                // later batch can start a new ask.
                if (null != map && map.containsKey(1)) {
                    Boolean accept = (Boolean) map.get(1);
                    // Acceptance is stored and every waiting batch is released for sending.
                    // Batches that come later skip the ask because mIsAccept is now true.
                    if (accept) {
                        mIsAccept = true;
                        mIsLastAskReply = true;
                        setSharePreferenceConfirm(true);
                        onLastRequestAccept();
                    } else {
                        mIsAccept = false;
                        mIsLastAskReply = true;
                        mMainHandler.sendEmptyMessage(1);
                        setSharePreferenceConfirm(false);
                        onLastRequestReject();
                    }
                }
            }
            break;
            case 418:
                parseRequest(map, false);
                break;
            default:
                break;
        }
    }

    /**
     * Marks the link as disconnected in WifiStateUtils before stopping, and onDestroy then runs
     * the Wi-Fi restore.
     */
    private void eventReconnectFailed() {
        ZLog.i("SystemShareSendService", "eventReconnectFailed");
        WifiStateUtils.setConnected(false);
        stopSelf();
    }

    /**
     * commit() writes synchronously on the calling thread and returns only after the "confirm"
     * value in the "SystemEntryConfirm" preferences is stored.
     */
    private void setSharePreferenceConfirm(boolean isConfirm) {
        SharedPreferences mSharedPreferences = getSharedPreferences("SystemEntryConfirm", MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("confirm", isConfirm);
        editor.commit();
    }

    /**
     * Removes the rejected head batch. If nothing is left the service stops. Otherwise an ask goes
     * out for the new head, and that ask clears mIsLastAskReply again. Example: queue [A, B] after
     * rejecting A becomes [B] and B is asked about. Queue [A] becomes empty and the service stops.
     */
    private synchronized void onLastRequestReject() {
        ZLog.d("SystemShareSendService", "onLastRequestReject " + mWaitingItems.size());
        if (null == mWaitingItems || mWaitingItems.isEmpty()) {
            ZLog.d("SystemShareSendService", "onLastRequestReject stopSelf---1");
            stopSelf();
        } else {
            mWaitingItems.removeFirst();
            if (mWaitingItems.isEmpty()) {
                stopSelf();
                return;
            }
            LinkedList<FileItem> items = mWaitingItems.getFirst();
            doSendAskRequest(items);
        }
    }

    /**
     * Each waiting batch is posted in queue order as a MSG_EVENT_SEND to the async thread, so it
     * is sent in the background with a sending toast. The queue is then cleared. Example: [A, B]
     * produces two sends, A then B.
     */
    private synchronized void onLastRequestAccept() {
        ZLog.d("SystemShareSendService", "onLastRequestAccept");
        if (null == mWaitingItems || mWaitingItems.isEmpty()) {
        } else {
            for (int i = 0; i < mWaitingItems.size(); i++) {
                LinkedList<FileItem> items = mWaitingItems.get(i);

                Message msg = mAsyncHandler.obtainMessage();
                msg.what = MSG_EVENT_SEND;
                msg.obj = items;
                mAsyncHandler.sendMessage(msg);
            }
            mWaitingItems.clear();
        }
    }

    /**
     * Sends one ask with the file count and the summed byte size. Example: items of 100 and 250
     * bytes send count 2, size 350. A null or empty list sends nothing and leaves mIsLastAskReply
     * unchanged.
     */
    private void doSendAskRequest(LinkedList<FileItem> items) {
        if (null != items && !items.isEmpty()) {
            mIsLastAskReply = false;
            int count = items.size();
            long size = 0;
            for (FileItem item : items) {
                size += item.getSize();
            }
            ZLog.d("SystemShareSendService", "doSendAskRequest" + " count:" + count + ",size:" + size);
            CheckReceiveClient client = new CheckReceiveClient(getReceiverAddress(), "role");
            client.sendAskRequest(count, size);
        }
    }

    /**
     * Decides how a batch leaves. Before the connection exists it retries on the async thread.
     * With an older peer, or after acceptance, it sends directly. Otherwise it queues the batch
     * and asks the receiver.
     */
    private void sendAskRequest(LinkedList<FileItem> items) {

        ZLog.d("SystemShareSendService", "sendAskRequest "
                + " connectFlag:" + connectFlag
                + ",mIsAccept:" + mIsAccept
                + ",mIsLastAskReply:" + mIsLastAskReply);
        if (connectFlag) {
            // Peers reporting a version code of 54 or higher take part in the ask flow. Older
            // peers get the batch sent without asking.
            if (WifiStateUtils.getOpposizeVerCode() >= 54) {
                if (mIsAccept) {
                    send(items);
                } else if (!items.isEmpty()) {
                    // Updates the notification to the wait-for-receive text while the receiver
                    // decides.
                    FlycowNotification.getInstance(getApplicationContext()).
                            updateSystemShareNotification(
                                    getString(R.string.system_share_wait_receive),
                                    false,
                                    "10",
                                    true);
                    // The batch is always queued. It is asked about now only if no earlier ask is
                    // waiting for a reply. Otherwise it waits until a 417 reply releases it
                    // through onLastRequestAccept or onLastRequestReject.
                    synchronized (this) {
                        if (mIsLastAskReply) {
                            mWaitingItems.add(items);
                            doSendAskRequest(items);
                        } else {
                            mWaitingItems.add(items);
                        }
                    }
                }
            } else {
                send(items);
            }
        } else {
            // The pending retry is replaced and the check repeats every 100 ms until the
            // connection arrives. An earlier batch still waiting for the connection is dropped in
            // favor of this one.
            mAsyncHandler.removeMessages(MSG_SEND_ASK_REQUEST);
            Message msg = mAsyncHandler.obtainMessage(MSG_SEND_ASK_REQUEST);
            msg.obj = items;
            mAsyncHandler.sendMessageDelayed(msg, 100L);
        }
    }

    @SuppressWarnings("unchecked")
    private void parseRequest(HashMap<Integer, Object> map, boolean needAsk) {

        int totalCount = 0;
        long totalSize = 0;

        if (null == map) {
            ZLog.w("John", "map == null!");
            return;
        }
        String filePath = null;
        Uri uri = null;
        ArrayList<Uri> uriList = new ArrayList<Uri>();
        LinkedList<FileItem> items = new LinkedList<FileItem>();

        if (map.containsKey(3)) {
            int type = (Integer) map.get(3);
        }

        if (map.containsKey(1)) {
            uri = (Uri) map.get(1);
            totalCount = 1;
        } else if (map.containsKey(2)) {
            uriList = (ArrayList<Uri>) map.get(2);
            if (uriList != null) {
                totalCount = uriList.size();
            }
        }
        items.clear();

        ZLog.i("SystemShareSendService", "totalCount:" + totalCount + ",uri:" + uri);

        // A count of 0 covers both a missing key and a null list, and then nothing is sent.
        if (totalCount == 0) {
            return;
        } else if (totalCount == 1) {
            // The raw Uri path is the fallback file. Each branch below replaces it only when its
            // own lookup succeeds.
            File f = new File(uri.getPath());
            String[] filePathColumn;

            if (uri.toString().startsWith("file:")) {
                filePath = uri.toString();
                try {
                    f = new File(new URI(filePath));
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }

            } else if (uri.toString().startsWith("content://media")) {
                // If the cursor is empty or the DATA value is null, f keeps the Uri-path fallback.
                filePathColumn = new String[] { MediaStore.Images.Media.DATA };
                Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);

                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int column_index = cursor.getColumnIndex(filePathColumn[0]);
                        filePath = cursor.getString(column_index);
                        if (filePath != null) {
                            f = new File(filePath);
                        }
                    }
                    cursor.close();
                }
            } else {
                filePath = FileUtils.getPath(this, uri);
                ZLog.i("SystemShareSendService", "converted filePath:" + filePath);

                // new File(null) throws NullPointerException when FileUtils.getPath finds no path.
                // That is caught here, and f keeps the Uri-path fallback.
                try {
                    f = new File(filePath);
                } catch (Exception e) {
                    ZLog.e("new Files exception:" + e);
                    if (uri.toString().startsWith("content://")) {
                        ZLog.i("uri from FileProvider:" + uri);
                    }
                }
            }

            // addFileToItems checks whether the file exists and otherwise reads name and size from
            // the content provider.
            addFileToItems(uri, items, f);

        } else {

            File f = null;

            // Each Uri goes through the same scheme-based resolution as the single-Uri case above.
            for (int i = 0; i < uriList.size(); i++) {
                f = new File(uriList.get(i).getPath());
                String[] filePathColumn;

                if (uriList.get(i).toString().startsWith("file:")) {
                    filePath = uriList.get(i).toString();
                    try {
                        f = new File(new URI(filePath));
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }

                } else if (uriList.get(i).toString().startsWith("content://media")) {
                    filePathColumn = new String[] { MediaStore.Images.Media.DATA };
                    Cursor cursor = getContentResolver().query(uriList.get(i), filePathColumn, null, null, null);

                    if (cursor != null) { //解析后 cursor 存在，则 file 再更新
                        if (cursor.moveToFirst()) {
                            int column_index = cursor.getColumnIndex(filePathColumn[0]);
                            filePath = cursor.getString(column_index);
                            if (filePath != null) {
                                f = new File(filePath);
                            }
                        }
                        cursor.close();
                    }
                } else {
                    filePath = FileUtils.getPath(this, uriList.get(i));
                    ZLog.i("SystemShareSendService", "converted filePath:" + filePath);

                    try {
                        f = new File(filePath);
                    } catch (Exception e) {
                        ZLog.e("new File exception:" + e);
                        if (uriList.get(i).toString().startsWith("content://")) {
                            ZLog.i("uris from FileProvider:" + uri);
                        }
                    }
                }

                // A null result means neither the file nor the provider gave metadata, and that
                // Uri is left out of the batch.
                FileItem it = addFileToItems(uriList.get(i), items, f);
                if (null != it)
                    totalSize += it.getSize();
            }
        }
        ZLog.d("SystemShareSendService", "needAsk:" + needAsk + ",items:" + items.size());
        if (needAsk) {
            sendAskRequest(items);
        } else {
            send(items);
            mMainHandler.sendEmptyMessage(2);
        }
    }

    /**
     * An existing file gives an item with its detected type, length, name and URL-encoded path.
     * Otherwise the item uses the encoded Uri string and the provider's OpenableColumns name and
     * size. The type is found before encoding so the extension is read from the raw text. Example:
     * "/sdcard/a b.jpg" is stored as "%2Fsdcard%2Fa+b.jpg". The result is null when neither source
     * works, and provider exceptions are only logged.
     */
    private FileItem addFileToItems(Uri uri, LinkedList<FileItem> items, File f) {
        ZLog.d("file result:" + f.exists() + ":path:" + f.getPath());

        FileItem item = null;
        if (f.exists()) {
            String filePath = f.getPath().toString();
            int type = getFileTypeFromPath(filePath);
            try {
                filePath = URLEncoder.encode(filePath, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            item = new FileItem(type, f.length(), filePath, f.getName());
            items.add(item);
        } else {
            String uriString = uri.toString();
            int type = getFileTypeFromPath(uriString);

            try {
                uriString = URLEncoder.encode(uriString, "UTF-8");
                Cursor returnCursor = getContentResolver().query(uri, null, null, null, null);
                try {
                    int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                    if (returnCursor != null) {
                        if (returnCursor.moveToFirst()) {
                            String name = returnCursor.getString(nameIndex);
                            long size = returnCursor.getLong(sizeIndex);
                            item = new FileItem(type, size, uriString, name);
                            ZLog.d("add file to List:" + item);
                            items.add(item);
                        }
                    }
                } finally {
                    if (returnCursor != null) {
                        returnCursor.close();
                    }
                }
            } catch (Exception e) {
                ZLog.e("addFileToItems with noFile error:" + e);
            }
        }
        return item;
    }

    /**
     * Maps IntentBuilderUtils' classification to the type codes used across this service. Unknown
     * or regular files give 10, audio 32, video 33, image 31 and APK 4. saveTransferList groups on
     * 31, and the version check on names uses 32 and 33.
     */
    private int getFileTypeFromPath(String filePath) {
        int type = 10;
        MediaFileType mediaType = IntentBuilderUtils.getFileType(filePath);
        if (null != mediaType) {
            int mediaFileType = mediaType.fileType;
            if (IntentBuilderUtils.isRegularFileType(mediaFileType)) {
                // do nothing;
            } else if (IntentBuilderUtils.isAudioFileType(mediaFileType)) {
                type = 32;
            } else if (IntentBuilderUtils.isVideoFileType(mediaFileType)) {
                type = 33;
            } else if (IntentBuilderUtils.isImageFileType(mediaFileType)) {
                type = 31;
            } else if (IntentBuilderUtils.isApkFileType(mediaFileType)) {
                type = 4;
            }
        }
        return type;
    }

    /**
     * Persists the batch as transfer records, then gives SenderManager the addresses and the task
     * list before starting the file-list request. An empty batch saves nothing but still sets an
     * empty task list and starts the request.
     */
    private void send(LinkedList<FileItem> items) {

        LinkedList<TransferListItem> transerItems = new LinkedList<TransferListItem>();
        saveTransferList(transerItems, items);
        if (null == mSenderManager) {
            mSenderManager = SenderManager.getInstance(this);
        }
        mSenderManager.setAddress(getReceiverAddress(), getSenderAddress());
        mSenderManager.setTaskList(transerItems);

        mSenderManager.startRequestFileList(1);
    }

    /**
     * The server started here is stopped in onDestroy through a separate
     * NetworkExceptionHandlingServer instance.
     */
    private void eventShareWifiApConnectSuccessed() {
        WifiStateUtils.setConnected(true);
        NetworkExceptionHandlingServer networkExceptionHandlingServer = new NetworkExceptionHandlingServer();
        networkExceptionHandlingServer.start();
    }

    /**
     * All images (type 31) in a batch become one TransferListItem, and every other file gets its
     * own record. All of them share one send time. Example: 3 images and 2 songs produce 3
     * records: an image record with amount 3 and two single-file records. Each stored FileItem is
     * a copy tagged with its record's id.
     */
    private void saveTransferList(LinkedList<TransferListItem> sendItems, LinkedList<FileItem> items) {

        if (null == items || items.size() < 1) {
            ZLog.w("John", "null == items || items.size() < 1 return!!!!!!!!!!");
            return;
        }
        long currentSendTime = System.currentTimeMillis();

        LinkedList<FileItem> imgItems = new LinkedList<FileItem>();
        LinkedList<FileItem> otherItems = new LinkedList<FileItem>();

        int i = 0;
        for (i = 0; i < items.size(); i++) {
            if (items.get(i).getType() == 31) {
                imgItems.add(items.get(i));
            } else {
                otherItems.add(items.get(i));
            }
        }

        if (!imgItems.isEmpty()) {

            TransferListItem transferItem = new TransferListItem();
            transferItem.setRole(2);
            transferItem.setDeviceImei(WifiStateUtils.getOppositeDeviceId());
            transferItem.setDeviceName(WifiStateUtils.getOpposite());
            transferItem.setDeviceIpAddress(getReceiverAddress());
            transferItem.setTransferProgress(0);
            transferItem.setTransferStatus(0);
            transferItem.setTransferDate(getFormatDate());
            transferItem.setTransferName("");
            transferItem.setTransferType(31);
            transferItem.setTransferTime(currentSendTime);
            transferItem.setTransferAmount(imgItems.size());
            // The image record is saved first so it has an id. The FileItem copies need that id as
            // their transferId before they are saved.
            transferItem.saveThrows();

            long size = 0;
            List<FileItem> fileItems = new ArrayList<FileItem>();

            LinkedList<FileItem> remainImgItems = new LinkedList<FileItem>();
            for (FileItem shareItem : imgItems) {
                size += shareItem.getSize();

                FileItem tempItem = new FileItem();
                tempItem.copyValue(shareItem);
                tempItem.setTransferId(transferItem.getId());
                fileItems.add(tempItem);
            }

            DataSupport.saveAll(fileItems);

            // After the files are stored, senderId, total size and item list are filled in and
            // written back through update with the record's id.
            transferItem.setSenderId(transferItem.getId());
            transferItem.setTransferSize(size);
            transferItem.setTransferItems(fileItems);

            // The remaining-image list is built from the saved copies, which carry transferId, not
            // from the caller's original items.
            remainImgItems.addAll(fileItems);

            transferItem.setRemainImgItems(remainImgItems);
            transferItem.update(transferItem.getId());

            sendItems.add(transferItem);

        }

        if (!otherItems.isEmpty()) {
            List<FileItem> fileItems = new ArrayList<FileItem>();
            List<TransferListItem> transferItems = new ArrayList<TransferListItem>();

            for (FileItem shareItem : otherItems) {

                FileItem tempItem = new FileItem();
                tempItem.copyValue(shareItem);
                // For peers with a version code below 24, audio and video names lose their last
                // extension. Example: "song.mp3" becomes "song" and "a.tar.gz" becomes "a.tar".
                // Names without a dot, or empty names, are kept.
                if ((24 > WifiStateUtils.getOpposizeVerCode())
                        && (32 == shareItem.getType() ||
                        33 == shareItem.getType())) {
                    String finalName = shareItem.getName();
                    if (!TextUtils.isEmpty(finalName)) {
                        if (finalName.contains(".")) {
                            String finalNameExclusiveSuffix = finalName.substring(0, finalName.lastIndexOf("."));
                            tempItem.setName(finalNameExclusiveSuffix);
                        }

                    }
                }

                fileItems.add(tempItem);

                TransferListItem transferItem = convertFileItem(shareItem);
                transferItem.setTransferTime(currentSendTime);
                List<FileItem> fileItem = new ArrayList<FileItem>();
                fileItem.add(tempItem);
                transferItem.setTransferItems(fileItem);
                transferItems.add(transferItem);
            }

            // The records are saved first to get ids. fileItems and transferItems were filled in
            // the same order, so index i pairs each file copy with its record before the files are
            // saved.
            DataSupport.saveAll(transferItems);

            for (i = 0; i < transferItems.size(); i++) {
                TransferListItem transferItem = transferItems.get(i);
                FileItem file = fileItems.get(i);
                file.setTransferId(transferItem.getId());
                sendItems.add(transferItem);
            }

            DataSupport.saveAll(fileItems);

        }
    }

    /**
     * Builds a single-file sender record (role 2, amount 1) for the current peer. Its size comes
     * from the item, and its name is shortened by the same below-24 rule used in saveTransferList.
     */
    private TransferListItem convertFileItem(FileItem shareItem) {
        TransferListItem transferItem = new TransferListItem();
        transferItem.setRole(2);
        transferItem.setDeviceImei(WifiStateUtils.getOppositeDeviceId());
        transferItem.setDeviceName(WifiStateUtils.getOpposite());
        transferItem.setDeviceIpAddress(getReceiverAddress());
        transferItem.setTransferSize(shareItem.getSize());
        transferItem.setTransferProgress(0);
        transferItem.setTransferStatus(0);
        transferItem.setTransferDate(getFormatDate());
        transferItem.setTransferName(shareItem.getName());
        if ((24 > WifiStateUtils.getOpposizeVerCode())
                && (32 == shareItem.getType() ||
                33 == shareItem.getType())) {

            String finalName = shareItem.getName();
            if (!TextUtils.isEmpty(finalName)) {
                if (finalName.contains(".")) {
                    String finalNameExclusiveSuffix = finalName.substring(0, finalName.lastIndexOf("."));
                    transferItem.setTransferName(finalNameExclusiveSuffix);
                }
            }
        }
        transferItem.setTransferType(shareItem.getType());
        transferItem.setTransferAmount(1);
        return transferItem;
    }

    /**
     * The flag makes registration happen once. The managers are fetched here if onCreate has not
     * set them yet.
     */
    private void registerProgressCallback() {
        if (!mIsProgressCallbackReg) {
            mIsProgressCallbackReg = true;

            if (mSenderManager == null) {
                mSenderManager = SenderManager.getInstance(this);
            }
            mSenderManager.registerSenderCallback(mSenderCallback);

            if (mReceiverManager == null) {
                mReceiverManager = ReceiverManager.getInstance(this);
            }
            mReceiverManager.registerReceiverCallback(mReceiverCallback);
        }
    }

    /**
     * Unregisters only what registerProgressCallback registered, and clears the flag so a second
     * call does nothing.
     */
    private void unRegisterProgressCallback() {
        if (mIsProgressCallbackReg) {
            mIsProgressCallbackReg = false;
            mSenderManager.unRegisterSenderCallback(mSenderCallback);

            mReceiverManager.unRegisterReceiverCallback(mReceiverCallback);
        }
    }

    private String getReceiverAddress() {
        return Global.SITE;
    }

    private String getSenderAddress() {
        return DeviceManagerUtils.getLocalIpAddress(this);
    }

    /**
     * Formats today's date as year/month/day with the default locale and time zone. A new
     * SimpleDateFormat is made per call, and that class is not thread-safe.
     */
    private String getFormatDate() {

        SimpleDateFormat formatGet = new SimpleDateFormat("yyyy/MM/dd");
        Date now = new Date(System.currentTimeMillis());

        return formatGet.format(now);
    }

    /**
     * Reads progress from key 1, size from key 2 and status from key 3, which defaults to 2.
     * Status 1 builds the completion text with the size, sort weight "Z0" and allDone true. It
     * also updates the float-window notification when the app is in the background. Status 2
     * builds the progress text. Example: progress 3, size 5 formats the transfer tip with 3 and 5.
     * Any other status posts an empty message.
     */
    private void eventTransferItem(LocalMessage event) {
        HashMap<Integer, Object> map = event.getData();
        int progress = 0;
        int size = 0;
        int status = 2;

        String message = "";
        boolean allDone = false;
        String sortWeight = "10";

        if (map != null) {
            if (map.containsKey(1)) {
                progress = (int) map.get(1);
            }
            if (map.containsKey(2)) {
                size = (int) map.get(2);
            }
            if (map.containsKey(3)) {
                status = (int) map.get(3);
            }
        }
        if (1 == status) {
            allDone = true;
            sortWeight = "Z0";
            message = String.format(getResources().getString(R.string.share_notification_complete_tip), size);

            if (CommonUtils.isAppInBackground(this)) {
                FlycowNotification.getInstance(getApplicationContext()).updateSystemShareNotificationForFloatWindow(message, true,
                        sortWeight);
            }
        } else if (2 == status) {
            message = String
                    .format(getResources().getString(R.string.share_notification_transfer_tip), progress, size);
            allDone = false;
        }
        FlycowNotification.getInstance(getApplicationContext()).updateSystemShareNotification(message, true, sortWeight, allDone);
    }

    /**
     * Sets current status 3, which onDestroy checks. It then updates the system share provider,
     * dismisses any notification and cleans both manager singletons before the session starts.
     */
    private void setSystemShareStatus() {
        SystemShareStatus.setCurrentStatus(3);
        notifySystemShareStates("closed", true);
        FlycowNotification.getInstance(getApplicationContext()).dismiss();
        SenderManager.getInstance(this).clean();
        ReceiverManager.getInstance(this).clean();
    }

    /**
     * Sends the same provider update as setSystemShareStatus, with no status change.
     */
    private void resetSystemShareStatus() {
        notifySystemShareStates("closed", true);
    }

    /**
     * On a new thread it reloads unfinished transfers (status other than 3) for the current peer's
     * device id. The matching file items are grouped by transferId and attached to their records.
     * Each record is then handed back to SenderManager or ReceiverManager by role. It returns
     * early if either device id is empty, if a query fails or if nothing is found.
     */
    private void continueLastTransfer() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                String localImei = DeviceManagerUtils.getDeviceId(SystemShareSendService.this);
                String imei = WifiStateUtils.getOppositeDeviceId();

                if (TextUtils.isEmpty(localImei) || TextUtils.isEmpty(imei)) {
                    ZLog.w("SystemShareSendService", "imei is null");
                    return;
                }

                LinkedList<TransferListItem> senderItems = new LinkedList<TransferListItem>();
                LinkedList<TransferListItem> receiverItems = new LinkedList<TransferListItem>();
                List<TransferListItem> transferTasks;

                try {
                    transferTasks = DataSupport.where(
                            "deviceimei = ? and transferstatus != ?", imei, "3")
                            .find(TransferListItem.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    ZLog.e("SystemShareSendService", "continue transferTasks query exception");
                    return;
                }

                if (null == transferTasks || 0 >= transferTasks.size()) {
                    ZLog.w("SystemShareSendService", "continue transferTasks is NULL");
                    return;
                }
                StringBuilder unCompleteStr = new StringBuilder();
                if (null != transferTasks && 0 < transferTasks.size()) {
                    for (int j = 0; j < transferTasks.size(); j++) {
                        TransferListItem transferItem = transferTasks.get(j);
                        if (3 != transferItem.getTransferStatus()) {
                            unCompleteStr.append((transferItem.getId() + ","));
                        }
                    }
                    // Turns the id list into an SQL IN clause. Example: ids 7 and 9 give "7,9,",
                    // which becomes "(7,9)".
                    if (!TextUtils.isEmpty(unCompleteStr)) {
                        unCompleteStr.insert(0, "(");
                        unCompleteStr.deleteCharAt(unCompleteStr.length() - 1);
                        unCompleteStr.append(")");
                    }
                }
                List<FileItem> items = null;
                if (!TextUtils.isEmpty(unCompleteStr)) {
                    try {
                        items = DataSupport.where("transferid in " + unCompleteStr.toString())
                                .order("transferid desc")
                                .find(FileItem.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ZLog.e("SystemShareSendService", "continue items query exception");
                        return;
                    }

                    if (null == items || 0 >= items.size()) {
                        ZLog.w("SystemShareSendService", "continue items is NULL");
                        return;
                    }
                    HashMap<Integer, List<FileItem>> filesItemMap = new HashMap<Integer, List<FileItem>>();

                    // Groups the files by owning transfer. Because the query ordered by transferid
                    // descending, each group keeps the database order.
                    for (FileItem fileItem : items) {
                        if (filesItemMap.containsKey(fileItem.getTransferId())) {
                            filesItemMap.get(fileItem.getTransferId()).add(fileItem);
                        } else {
                            List<FileItem> fileItemTemp = new ArrayList<FileItem>();
                            fileItemTemp.add(fileItem);
                            filesItemMap.put(fileItem.getTransferId(), fileItemTemp);
                        }
                    }

                    // A transfer with no stored files gets a null item list from the map lookup.
                    for (TransferListItem transferTask : transferTasks) {
                        List<FileItem> fileItems = filesItemMap.get(transferTask.getId());
                        transferTask.setTransferItems(fileItems);
                        // Keep the image index within the bounds of the transfer amount
                        if (31 == transferTask.getTransferType())
                        {
                            // The stored image index is clamped into 0 to amount-1. Example:
                            // amount 4 with index 6 becomes 3.
                            int imgIndex = transferTask.getImgIndex();
                            if (imgIndex < 0)
                                imgIndex = 0;
                            if (imgIndex > transferTask.getTransferAmount() - 1)
                                imgIndex = transferTask.getTransferAmount() - 1;

                            transferTask.setCurrImgItem(imgIndex);
                        }
                        if (2 == transferTask.getRole()) {
                            transferTask.setSenderId(transferTask.getId());
                            senderItems.add(transferTask);
                        } else {
                            receiverItems.add(transferTask);
                        }
                        // Statuses 0 and 2 are rewritten to 1 and saved through update, so resumed
                        // tasks are stored in state 1.
                        if (2 == transferTask.getTransferStatus() ||
                                transferTask.getTransferStatus() == 0) {
                            ZLog.i("jc", "set paused item = " + transferTask.getId());
                            transferTask.setTransferStatus(1);
                        }
                        transferTask.update(transferTask.getId());
                    }
                    resetSenderTask(senderItems);
                    resetReceiverTask(receiverItems);
                }
            }
        }.start();
    }

    /**
     * Sender tasks reuse the current receiver and local addresses. An empty or null list leaves
     * SenderManager untouched.
     */
    private void resetSenderTask(LinkedList<TransferListItem> senderItems) {
        if (senderItems != null && senderItems.size() > 0) {
            if (null == mSenderManager) {
                mSenderManager = SenderManager.getInstance(this);
            }
            mSenderManager.setAddress(getReceiverAddress(), getSenderAddress());
            mSenderManager.setTaskList(senderItems);
        }
    }

    /**
     * Receiver tasks take the sender address from the first record's stored IP address, so all
     * restored receiver tasks use that one peer.
     */
    private void resetReceiverTask(LinkedList<TransferListItem> receiverItems) {
        if (receiverItems != null && receiverItems.size() > 0) {
            if (null == mReceiverManager) {
                mReceiverManager = ReceiverManager.getInstance(this);
            }
            mReceiverManager.setSenderAddress(receiverItems.get(0).getDeviceIpAddress());
            mReceiverManager.setTaskList(receiverItems);
        }
    }

    private void notifySystemShareStates(String packageName, boolean enable) {
        new SystemShareProviderUpdater(this, packageName, enable).update();
    }
}
