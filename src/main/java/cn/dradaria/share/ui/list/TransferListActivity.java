/*
 * Shows the share screen's list of send and receive tasks and keeps it current. It copies the task
 * list from BaseManager into the adapter and forwards per-item progress and list-change callbacks
 * from the sender and receiver manager singletons. Ticks from the shared ShareTimeCounter deliver
 * a Bundle that MainHandler passes to updateProgressAndTime, which redraws the header. When a
 * reconnect fails, a one-second countdown starts on handlerDialogTimeOut; when it runs out, a
 * dialog offers to leave or reconnect, and further reconnects are disabled. The keep-screen-on
 * window flag is added while data moves and cleared at 100% progress or in onDestroy.
 */
package cn.dradaria.share.ui.list;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dradaria.commonui.app.AlertDialog;
import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.controller.wifi.WifiConnection;
import cn.dradaria.flycow.model.FilePickerMessage;
import cn.dradaria.flycow.ui.SplashScreenActivity;
import cn.dradaria.flycow.utils.StringUtils;
import cn.dradaria.flycow.utils.WifiStateUtils;
import cn.dradaria.share.common.ShareWifiBaseActivity;
import cn.dradaria.share.controller.BaseManager;
import cn.dradaria.share.controller.ReceiverManager;
import cn.dradaria.share.controller.SenderManager;
import cn.dradaria.share.controller.ShareTimeCounter;
import cn.dradaria.share.ui.TabSelectActivity;
import cn.dradaria.share.ui.wifi.ShareWifiMainActivity;
import cn.dradaria.system.share.SystemShareStatus;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TransferListActivity extends ShareWifiBaseActivity implements View.OnClickListener,
        BaseManager.ReceiverCallback, BaseManager.SenderCallback, ShareTimeCounter.ShareTimeCounterCallback {
    /**
     * Header views: updateProgressAndTime shows either the paused tip or the percentage, and shows
     * the amount/time-left line beside it.
     */
    private TextView mTvTransferPausedTip;
    private TextView mTvTotalProgress;
    private TextView mTvTransferedAmount;

    private ListView mTransferListView;
    /**
     * loadData replaces this list with a fresh copy on each load rather than editing it in place.
     */
    private List<TransferListItem> mTransferList = new ArrayList<TransferListItem>();
    private TransferListAdapter mTransferListAdapter;

    private SenderManager mSenderManager;
    private ReceiverManager mReceiverManager;
    /**
     * Keeps the singleton managers from getting this callback twice and makes unregistering a
     * no-op if nothing was registered.
     */
    private boolean mIsProgressCallbackReg = false;

    private LinearLayout mEmptyLayout;
    private View mLoadingProgressBar;

    private Button mBtnToSendFiles;
    private LinearLayout mLayoutBtnToSend;
    private AlertDialog.Builder mBuilder;
    private String mMessage;

    private AsyncHandler mAsyncHandler;
    private HandlerThread mAsyncThread;
    private MainHandler mMainHandler;
    private ShareTimeCounter mTimeCounter;

    private final static int ASYNC_MSG_CALC_PROGRESS = 1;

    /**
     * The same value 1 is used by MainHandler and by handlerDialogTimeOut; they are separate
     * Handler objects, so the codes do not collide. The literal removeMessages(1) calls depend on
     * this value.
     */
    private final static int MSG_UPDATE_PROGRESS = 1;

    /**
     * Connection state codes passed to the adapter's setDisConnectionStatus; DISCONNECTED is set
     * only after the countdown runs out.
     */
    public static final int DISCONNECTED = 1;

    public static final int CONNECTED = 2;

    public static final int CONNECTING = 3;

    /**
     * Rebuilt on each dialogTimeOut call; each tick it handles posts the next tick one second
     * later.
     */
    private Handler handlerDialogTimeOut;

    /**
     * Countdown start, in ticks of about one second, that is restored into recLen before each
     * countdown.
     */
    private final static int TIME_OUT = 30;

    /**
     * recLen only counts down while this is 1; in this class dialogTimeOut is only ever called
     * with 1.
     */
    private int isWitch = 0;

    private int recLen = TIME_OUT;

    /**
     * Set when the countdown expires so the tick stops rescheduling itself; cleared by the dialog
     * and by a successful reconnect.
     */
    private boolean isStop = false;

    /**
     * Allows only one countdown per disconnect episode; eventReconnectSuccessed clears it so the
     * next failure can start a new one.
     */
    private boolean isOne = false;

    private AlertDialog mConnectStateDialog = null;

    /**
     * onLinkConnect only acts when this goes from false to true, so repeated success events do not
     * restart the second timer twice.
     */
    private boolean mIsConnect = true;

    private AsyncTask<String, String, String> mRefreshWorker = null;

    /**
     * A CopyOnWriteArrayList iterator works on a snapshot, so the background loop in
     * RefreshAsyncTask does not throw if loadData clears the list at the same time.
     */
    private List<Integer> mAppTransferIds = null;

    /**
     * called from Activity#onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before any content is set, or Android throws, so
        // this comes before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_activity_transfer_list);
        // Views and the adapter are built before the manager callbacks are registered, so the
        // first callbacks find an adapter to update.
        initInternal();
        registerProgressCallback();
        // 在连接中并且有文件在传输中，则保持屏幕常亮
        if (TabSelectActivity.isDataTransferring(this)) {
            ZLog.i("onCreate >>> add flag FLAG_KEEP_SCREEN_ON");
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows on return, because progress may have changed while the screen was
        // hidden.
        mTransferListAdapter.notifyDataSetChanged();
    }

    private void registerProgressCallback() {
        if (!mIsProgressCallbackReg) {
            mIsProgressCallbackReg = true;
            mReceiverManager = ReceiverManager.getInstance(this);
            mReceiverManager.registerReceiverCallback(this);
            mSenderManager = SenderManager.getInstance(this);
            mSenderManager.registerSenderCallback(this);
        }
    }

    private void unRegisterProgressCallback() {
        if (mIsProgressCallbackReg) {
            mIsProgressCallbackReg = false;
            mReceiverManager.unRegisterReceiverCallback(this);
            mSenderManager.unRegisterSenderCallback(this);
        }
    }

    private void initInternal() {
        initView();

        // Loading waits only when the extra is present and true; a missing intent or extra means
        // the data is already saved, so it loads at once.
        final boolean fromFilePickerDataChanged = (getIntent() != null
                && getIntent().hasExtra("key_data_changed")
                && getIntent()
                        .getBooleanExtra("key_data_changed", false));
        ZLog.i("fromFilePickerDataChanged:" + fromFilePickerDataChanged);
        if (fromFilePickerDataChanged) {
            // data not saved yet by file picker, wait for the FilePickerMessage event
            mLoadingProgressBar.setVisibility(View.VISIBLE);
        } else {
            // data already saved, load directly.
            mLoadingProgressBar.setVisibility(View.GONE);
            loadData();
        }
    }

    @Override
    protected void onActionBarClicked() {
        onBackPressed();
    }

    private void initView() {
        mLoadingProgressBar = findViewById(R.id.progress_bar);

        mTvTransferPausedTip = (TextView) findViewById(R.id.current_paused_tip);
        mTvTotalProgress = (TextView) findViewById(R.id.current_progress);
        mTvTransferedAmount = (TextView) findViewById(R.id.transfered_amount);

        mTransferListView = (ListView) findViewById(R.id.transfer_list);
        mTransferListAdapter = new TransferListAdapter(this, mTransferListView);
        mTransferListView.setAdapter(mTransferListAdapter);
        // The footer row is inflated with no parent and added once, after the adapter is set.
        View lastline = LayoutInflater.from(this).inflate(
                R.layout.share_list_item_transfer_line, null);
        mTransferListView.addFooterView(lastline);

        // init list view empty view, or default view
        mEmptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        // HeaderViewListAdapter reports empty when the wrapped adapter is empty, so the empty
        // layout still shows despite the footer.
        mTransferListView.setEmptyView(mEmptyLayout);

        mBtnToSendFiles = (Button) findViewById(R.id.btn_send_file);
        mBtnToSendFiles.setOnClickListener(this);
        mLayoutBtnToSend = (LinearLayout) findViewById(R.id.send_file_layout);
        // With share status 3 the send button is hidden; eventReconnectFailed also skips the
        // countdown for that status.
        if (3 == SystemShareStatus.getCurrentStatus()) {
            mLayoutBtnToSend.setVisibility(View.GONE);
        }

        // The no-argument Handler constructor binds to the current thread's looper; onCreate runs
        // on the main thread, so ticks are handled there.
        mMainHandler = new MainHandler(this);
        // 启动定时器，更新速度/剩余时间
        mTimeCounter = ShareTimeCounter.getInstance();
        mTimeCounter.registerCallbacks(this);
        // The counter is a shared singleton; onDestroy unregisters this callback, and
        // onLinkConnect posts the second runnable again after a reconnect.
        mTimeCounter.postSecondRunable();
    }

    /**
     * 重新连接成功回调方法，若之前为断开状态则恢复为已连接并重启定时器
     */
    private void onLinkConnect() {
        // The guard makes repeated success events harmless: the adapter state and the timer change
        // only on the first one after a failure.
        if (!mIsConnect) {
            ZLog.i("transerferListActivity", " eventReconnectSuccessed");
            mIsConnect = true;
            mTransferListAdapter.setDisConnectionStatus(CONNECTED);
            mTimeCounter.postSecondRunable();
        }
    }

    /**
     * 断连回调方法
     */
    private void onDisconnect() {
        // Resets the countdown to 30 before starting, so a second disconnect does not continue
        // from an old count.
        recLen = TIME_OUT;
        dialogTimeOut(1);
    }

    @Override
    protected void eventReconnectFailed() {
        ZLog.i("transerferListActivity", "eventReconnectFailed mIsConnect:" + mIsConnect);
        // The adapter shows CONNECTING, not DISCONNECTED, until the countdown ends.
        if (mIsConnect) {
            mIsConnect = false;
            mTransferListAdapter.setDisConnectionStatus(CONNECTING);
        }
        // 在连接状态保持Activity状态和弹出提示重连
        if (3 != SystemShareStatus.getCurrentStatus() && (!isOne)) {
            isOne = true;
            onDisconnect();
        }
    }

    @Override
    protected void eventReconnectSuccessed() {
        onLinkConnect();
        // The dialog is closed, pending ticks are removed so the countdown cannot fire later, and
        // both flags are cleared so the next failure starts afresh.
        if (mConnectStateDialog != null) {
            mConnectStateDialog.dismiss();
        }
        isStop = false;
        isOne = false;
        if (handlerDialogTimeOut != null) {
            handlerDialogTimeOut.removeMessages(MSG_UPDATE_PROGRESS);
        }

    }

    /**
     * 事件处理，传送数据保存成功，刷新界面
     * 
     * @param event
     *            event
     */
    public void onEventMainThread(FilePickerMessage event) {
        ZLog.i("event file picker data saved.");
        // remove the sticky event
        removeStickyEvent();
        mLoadingProgressBar.setVisibility(View.GONE);
        loadData();
    }

    private void removeStickyEvent() {
        if (EventBus.getDefault() != null) {
            EventBus.getDefault().removeStickyEvent(FilePickerMessage.class);
        }
    }

    /**
     * 弹出对话框超时处理
     * 
     * @param witch
     */
    private void dialogTimeOut(int witch) {

        // Tick trace: recLen starts at 30, and each tick with recLen above -1 posts the next tick
        // and then decrements. The ticks see 30 down to 0, which is 31 ticks, and the 32nd tick
        // sees -1 about 31 seconds after the first.
        isWitch = witch;
        handlerDialogTimeOut = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_UPDATE_PROGRESS) {

                    // Expiry: ticking stops, any open dialog is replaced, the rows show
                    // DISCONNECTED, and WifiConnection is told not to reconnect again.
                    if (recLen == -1) {
                        isStop = true;
                        ZLog.d("dialogTimeOut");
                        removeMessages(MSG_UPDATE_PROGRESS);
                        if (mConnectStateDialog != null) {
                            mConnectStateDialog.dismiss();
                            mConnectStateDialog = null;
                        }
                        mTransferListAdapter.setDisConnectionStatus(DISCONNECTED);
                        // showConnectStateDailog resets recLen and isStop, so a later countdown
                        // can run from the start.
                        showConnectStateDailog(getString(R.string.share_connection_interrupt));
                        // 不在重新连接
                        WifiConnection.isAllowReconnect = false;
                    } else {
                        // Once isStop is set, a tick that is already queued posts no successor,
                        // which ends the loop.
                        if (!isStop) {
                            sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);
                            if (isWitch == 1) {
                                recLen--;
                            }
                        }
                    }
                }
            }
        };

        // The first tick is sent at once, with no delay; the later ones are one second apart.
        handlerDialogTimeOut.sendEmptyMessage(MSG_UPDATE_PROGRESS);

    }

    /**
     * 重新连接或者退出
     * 
     * @param title
     */
    private void showConnectStateDailog(String title) {
        // mMessage keeps the title so the positive button can choose its action by comparing it
        // with a string resource.
        mBuilder = new AlertDialog.Builder(this);
        mBuilder.setTitle(title);
        mMessage = title;

        recLen = TIME_OUT;
        isStop = false;
        // Drops any queued countdown tick so the countdown cannot expire again while this dialog
        // is showing.
        if (handlerDialogTimeOut != null) {
            handlerDialogTimeOut.removeMessages(1);
        }
        // Cancel goes back to the splash screen and finishes this activity.
        mBuilder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                mConnectStateDialog = null;
                gotoShareSplashScreen();
                finish();
                arg0.dismiss();
            }
        });
        mBuilder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {

                // In this class the only title passed is share_connection_interrupt, so the else
                // branch runs. The other branch restarts the access point on a new thread, off the
                // main thread, and sets isOne to suppress a new countdown.
                if (mMessage.equals(getString(R.string.share_wifiap_close))) {
                    new Thread() {

                        @Override
                        public void run() {
                            super.run();
                            wifiPresnter(WifiStateUtils.WifiPresnterEnum.WIFI_AP_START, null);
                        }
                    }.start();
                    isOne = true;
                    Toast.makeText(TransferListActivity.this,
                            getResources().getString(R.string.str_wait_match), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    mConnectStateDialog = null;
                    Intent finishIntent = new Intent();
                    // The caller receives RESULT_OK with goto_reconnect=true as the request to
                    // reconnect.
                    finishIntent.putExtra("goto_reconnect", true);
                    setResult(RESULT_OK, finishIntent);
                    finish();
                }
                arg0.dismiss();

            }
        });

        mConnectStateDialog = mBuilder.create();
        // Touching outside cannot close the dialog, so the user must pick one of the two buttons.
        mConnectStateDialog.setCanceledOnTouchOutside(false);

        mConnectStateDialog.show();
    }

    private void gotoShareWifiMain() {
        Intent intent = new Intent();
        intent.setClass(this, ShareWifiMainActivity.class);
        startActivity(intent);
    }

    private void gotoShareSplashScreen() {
        Intent intent = new Intent();
        intent.setClass(this, SplashScreenActivity.class);
        // With CLEAR_TOP, if the splash screen is already in the task, the activities above it are
        // finished instead of a second copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void loadData() {
        // The adapter starts in CONNECTED or CONNECTING according to the current Wi-Fi state;
        // DISCONNECTED comes only from the countdown.
        mIsConnect = WifiStateUtils.isConnected();
        if (mIsConnect) {
            mTransferListAdapter.setDisConnectionStatus(CONNECTED);
        } else {
            mTransferListAdapter.setDisConnectionStatus(CONNECTING);
        }
        mTransferList.clear();
        // new ArrayList copies the manager's list, so later changes to that list do not alter the
        // rows until the next update.
        mTransferList = new ArrayList<TransferListItem>(BaseManager.getTaskList());
        mTransferListAdapter.updateTransferList(mTransferList);

        if (null == mAppTransferIds) {
            mAppTransferIds = new CopyOnWriteArrayList<Integer>();
        }
        mAppTransferIds.clear();
        if (mTransferList != null && mTransferList.size() > 0) {
            for (TransferListItem transferListItem : mTransferList) {
                // Keeps the ids of items with transfer type 4, status 3 and role 1; only these are
                // refreshed by the background task.
                if (4 == transferListItem.getTransferType()
                        && 3 == transferListItem
                                .getTransferStatus()
                        && 1 == transferListItem.getRole()) {
                    mAppTransferIds.add(transferListItem.getId());
                }
            }
        }

        if (mAppTransferIds.size() > 0) {
            // Started only when at least one id matched; the reference is kept so onDestroy can
            // cancel it.
            mRefreshWorker = new RefreshAsyncTask().execute(null, null, null);
        }
    }

    private int getCurrentWindowFlags() {
        return getWindow().getAttributes().flags;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_file:
                // The send button only finishes this screen, which returns to the previous one.
                TransferListActivity.this.finish();
                break;

            default:
                break;
        }
    }

    /**
     * called from Activity#onDestroy
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeStickyEvent();
        unRegisterProgressCallback();
        if (mRefreshWorker != null) {
            // cancel(false) does not interrupt a doInBackground that is already running; it only
            // stops a task that has not started yet.
            mRefreshWorker.cancel(false);
        }
        // Setting the id list to null makes a later loadData create a new list.
        mAppTransferIds = null;
        if (handlerDialogTimeOut != null) {
            handlerDialogTimeOut.removeMessages(1);
            handlerDialogTimeOut = null;
        }
        if (null != mConnectStateDialog) {
            mConnectStateDialog.cancel();
            mConnectStateDialog = null;
        }
        if (mBuilder != null) {
            mBuilder = null;
        }
        mTransferListAdapter.clean();
        if (mTransferListAdapter != null) {
            mTransferListAdapter.onAdapterFinish();
        }
        // The shared counter would otherwise keep calling back into this finished activity.
        mTimeCounter.unRegisterCallbacks(this);

        // 释放常亮
        if ((getCurrentWindowFlags() & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0) {
            ZLog.i("onDestroy >>> clear flag FLAG_KEEP_SCREEN_ON");
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * For each stored id it reports status 3 at rate 100 through updateReceiving, on the AsyncTask
     * background thread.
     */
    private class RefreshAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            for (Integer appId : mAppTransferIds) {
                updateReceiving(appId, 3, 100);
            }
            return null;
        }
    }

    @Override
    public void updateSending(int id, int status, int rate) {
        if (mTransferListAdapter != null) {
            // Forwards the per-item progress to the adapter, which finds the row by id.
            mTransferListAdapter.updateSendingProgress(id, status, rate);
        }
    }

    @Override
    public void updateReceiving(int id, int status, int rate) {
        if (mTransferListAdapter != null) {
            mTransferListAdapter.updateReceivingProgress(id, status, rate);
        }
    }

    @Override
    public void updateSendList() {
        if (mTransferListAdapter != null) {
            // Each list change hands the adapter a fresh copy of the manager's task list.
            List<TransferListItem> datas = new ArrayList<TransferListItem>(BaseManager
                    .getTaskList());
            mTransferListAdapter.updateTransferList(datas);
        }
    }

    @Override
    public void updateReceiveList() {
        if (mTransferListAdapter != null) {
            List<TransferListItem> datas = new ArrayList<TransferListItem>(BaseManager
                    .getTaskList());
            mTransferListAdapter.updateTransferList(datas);
            // A change in the receive list means data is arriving, so the screen is kept on if the
            // flag is not set yet.
            if ((getCurrentWindowFlags() & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) == 0) {
                ZLog.i("updateReceiveList >>> add flag FLAG_KEEP_SCREEN_ON");
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    @Override
    public void updateTotalProgress() {

    }

    @Override
    protected void eventContactRestoreCompleted() {
        // The restore-complete events are passed to the adapter, which updates its own rows.
        mTransferListAdapter.onContactRestoreComplete();
    }

    @Override
    protected void eventSmsRestoreCompleted() {
        mTransferListAdapter.onSmsRestoreComplete();
    }

    @Override
    protected void eventCallLogRestoreCompleted() {
        mTransferListAdapter.onCallLogRestoreComplete();
    }

    private void updateProgressAndTime(Bundle bundle) {
        // The bundle keys are optional and are handled one by one. For example, progress 57 shows
        // "57%". Progress 100 with a paused task shows only the paused tip and returns, skipping
        // amount and time left. Progress 100 with no paused task shows "100%" and clears
        // keep-screen-on.
        if (bundle.containsKey("progress")) {
            int progress = bundle.getInt("progress");
            if (100 == progress) {
                boolean hasPaused = BaseManager.hasTaskPaused();
                if (hasPaused) {
                    mTvTotalProgress.setVisibility(View.GONE);
                    mTvTransferedAmount.setVisibility(View.GONE);
                    mTvTransferPausedTip.setVisibility(View.VISIBLE);
                    mTvTransferPausedTip.setText(R.string.str_transfer_paused_tip);
                    ZLog.i("jc", "set pause string 传输已暂停");
                    return;
                } else {
                    mTvTransferPausedTip.setVisibility(View.GONE);
                    mTvTotalProgress.setVisibility(View.VISIBLE);
                    mTvTotalProgress.setText(progress + "%");
                }
                if ((getCurrentWindowFlags() & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0) {
                    ZLog.i("progress=" + progress + " >>> clear flag FLAG_KEEP_SCREEN_ON");
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            } else {
                mTvTransferPausedTip.setVisibility(View.GONE);
                mTvTotalProgress.setVisibility(View.VISIBLE);
                mTvTotalProgress.setText(progress + "%");
            }
        }
        if (bundle.containsKey("amount")) {
            mTvTransferedAmount.setVisibility(View.VISIBLE);
            String amount = String.format(getResources().getString(R.string.str_share_already_transfer),
                    StringUtils.formatSize(bundle.getLong("amount")));
            mTvTransferedAmount.setText(amount);
        }
        // Time left is shown only when it is positive, and it is appended to the text already in
        // the amount view with two spaces between them.
        if (bundle.containsKey("timeleft")
                && bundle.getLong("timeleft") > 0) {
            mTvTransferedAmount.setVisibility(View.VISIBLE);
            String timeLeftStr = String.format(getResources().getString(R.string.str_share_transfer_timeleft),
                    StringUtils.formatTime2(this, bundle.getLong("timeleft"), true));
            mTvTransferedAmount.setText(mTvTransferedAmount.getText() + "  " + timeLeftStr);
        }
    }

    @Override
    public void onTimeCounterChanged(Bundle bundle) {
        // The bundle goes through MainHandler so that updateProgressAndTime touches the views on
        // the main thread, whatever thread the counter called from.
        Message msg = mMainHandler.obtainMessage(MSG_UPDATE_PROGRESS);
        msg.obj = bundle;
        mMainHandler.sendMessage(msg);
    }

    private static class AsyncHandler extends Handler {
        private WeakReference<TransferListActivity> mRef;

        public AsyncHandler(TransferListActivity activity, Looper looper) {
            super(looper);
            mRef = new WeakReference<TransferListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                default:
                    break;
            }
        }
    }

    /**
     * Holds the activity only through a WeakReference, so queued progress messages do not keep a
     * destroyed activity reachable; if it has been collected, the message is dropped.
     */
    private static class MainHandler extends Handler {
        private WeakReference<TransferListActivity> mRef;

        public MainHandler(TransferListActivity activity) {
            super();
            mRef = new WeakReference<TransferListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS: {
                    TransferListActivity activity = (null != mRef) ? mRef.get() : null;
                    if (null != activity) {
                        activity.updateProgressAndTime((Bundle) msg.obj);
                    }
                }
                    break;
                default:
                    break;
            }
        }
    }

}
