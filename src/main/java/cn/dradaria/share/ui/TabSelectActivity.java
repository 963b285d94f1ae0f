/*
 * Lets the user pick images, videos, audio, apps and other files across five swipeable tabs and
 * send them to the connected peer, while it tracks connection loss, system share status and
 * transfer progress. Fragments report their selection counts through onCheckedNumChanged, and
 * those counts drive the send and select-all buttons. Pressing send posts to a background
 * HandlerThread, where send() saves TransferListItem and FileItem rows with LitePal and hands them
 * to SenderManager. Manager callbacks and the overridden base-class event hooks update a red dot,
 * the notification and the running-icon animation. MainHandler does the UI-thread work and
 * AsyncHandler does the worker-thread work. onCreate also resumes unfinished transfers from the
 * database, and onDestroy tears the whole setup down.
 */
package cn.dradaria.share.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dradaria.commonui.app.AlertDialog;
import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.FlycowApplication;
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.common.utils.Global;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.controller.wifi.WifiConnection;
import cn.dradaria.flycow.model.AppFileItem;
import cn.dradaria.flycow.model.LocalMessage;
import cn.dradaria.flycow.ui.FlycowNotification;
import cn.dradaria.flycow.utils.AppRunningStatusProviderUpdater;
import cn.dradaria.flycow.utils.CommonUtils;
import cn.dradaria.flycow.utils.DeviceManagerUtils;
import cn.dradaria.flycow.utils.InsufficientSpaceDialogUtil;
import cn.dradaria.flycow.utils.PackageUtil;
import cn.dradaria.flycow.utils.PreferenceUtils;
import cn.dradaria.flycow.utils.StringUtils;
import cn.dradaria.flycow.utils.WakeLockUtils;
import cn.dradaria.flycow.utils.WifiStateUtils;
import cn.dradaria.share.common.ShareWifiBaseActivity;
import cn.dradaria.share.controller.BaseManager;
import cn.dradaria.share.controller.ImportManager;
import cn.dradaria.share.controller.ReceiverManager;
import cn.dradaria.share.controller.SenderManager;
import cn.dradaria.share.controller.ShareTimeCounter;
import cn.dradaria.share.controller.net.NetworkExceptionHandlingClient;
import cn.dradaria.share.ui.anim.AnimationCallBack;
import cn.dradaria.share.ui.list.AppFragment;
import cn.dradaria.share.ui.list.AudioFragment;
import cn.dradaria.share.ui.list.DataFragment;
import cn.dradaria.share.ui.list.INumChangeListener;
import cn.dradaria.share.ui.list.TransferListActivity;
import cn.dradaria.share.ui.list.TransferListItem;
import cn.dradaria.share.ui.list.VideoFragment;
import cn.dradaria.share.ui.wifi.ShareWifiMainActivity;
import cn.dradaria.system.share.SystemShareProviderUpdater;
import cn.dradaria.system.share.SystemShareStatus;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * Implements the click, animation-end, insufficient-space, checked-count and time-counter callback
 * interfaces, so views, fragments, the space dialog helper and ShareTimeCounter can all call back
 * into this one activity.
 */
public class TabSelectActivity extends ShareWifiBaseActivity implements
        View.OnClickListener, AnimationCallBack,
        InsufficientSpaceDialogUtil.IOnSetOneListener, INumChangeListener,
        ShareTimeCounter.ShareTimeCounterCallback {
    private static final String TAG = TabSelectActivity.class.getSimpleName();
    /**
     * ViewPager page indices. FragmentAdapter.getItem and every per-page switch use these
     * constants, and the tab listeners pass the same values 0 to 4 as literals, so all of them
     * must stay in this order.
     */
    public static final int FRAGMENT_IMAGE_INDEX = 0;
    private static final int FRAGMENT_VIDEO_INDEX = 1;
    private static final int FRAGMENT_MEDIA_INDEX = 2;
    private static final int FRAGMENT_APP_INDEX = 3;
    private static final int FRAGMENT_FILE_INDEX = 4;
    
    /**
     * onActivityResult masks the request code with 0xFFFF before comparing it, so this value still
     * matches after masking.
     */
    private static final int REQUEST_CODE_TRANSFERLIST = 10;// 传输列表

    /**
     * Message codes handled on the UI thread by MainHandler.
     */
    private static final int MSG_CLEAR_SELECT = 2;
    private static final int MSG_INSUFFICIENT_SPACE = 3;
    private static final int MSG_SET_REDDOT_STATUS = 4;

    /**
     * Message codes handled by AsyncHandler on the worker thread. ASYNC_MSG_SEND shares the value
     * 10 with REQUEST_CODE_TRANSFERLIST, but one goes to a Handler and the other to
     * onActivityResult, so they never meet.
     */
    private static final int ASYNC_MSG_SEND = 10;
    private static final int ASYNC_SYSTEM_SHARE_CLOSE = 11;
    private static final int ASYNC_WIFI_AP_START = 12;
    private static final int ASYNC_WIFI_STATE_CLOSE = 13;
    private static final int ASYNC_MSG_MAKE_ICON_ANIM = 14;
    /**
     * Starting value of the reconnect countdown. While isWitch is 1, the timeout handler lowers
     * recLen by one on each tick, 1000 ms apart, and gives up only when recLen is below -1.
     * Starting at 30, the ticks run at recLen 30, 29, down to -1, which is 32 ticks, so the
     * interrupt dialog appears about 32 seconds after the first tick.
     */
    private static final int TIME_OUT = 30;
    /**
     * isDataTransferring calls FLYCOW_METHOD on the provider at FLYCOW_URI and reads this boolean
     * key from the returned Bundle.
     */
    private static final String RECEIVER_ISTRANSFER = "isTransfering";
    private static final String FLYCOW_URI = "content://cn.dradaria.flycow.SystemShareProvider";
    private static final String FLYCOW_METHOD = "getFlycowStates";
    /**
     * Worker thread and its handler. send(), closeAp(), the Wi-Fi AP calls and the icon animation
     * run there, away from the UI thread.
     */
    private HandlerThread mAsyncThread;
    private AsyncHandler mAsyncHandler;
    private MainHandler mMainHandler;
    private ImageContainerFragment mImageContainerFragment;
    private VideoFragment mVideoFragment;
    private AudioFragment mAudioFragment;
    private AppFragment mAppFragment;
    private DataFragment mDataFragment;
    private ImageView mLinkTitleTv;
    private ImageView mSelectAllTv;
    private ImageView mTransferListBtn;
    private ImageView mDataImageView;
    private RelativeLayout mDataDescription;
    private ImageView redDotIndicator;

    protected Button mSendBtn;

    private TextView mTabImageTv;
    private TextView mTabVideoTv;
    private TextView mTabAudioTv;
    private TextView mTabFileTv;
    private TextView mTabAppTv;

    private FragmentPagerAdapter mFragmentAdapter;
    private CustomViewPager mViewPager;
    /**
     * Changed only in onPageSelected. It picks which fragment selectAll, getTypeCount,
     * isSelectAll, setDataListState and hasItemSelected talk to.
     */
    private int mCurrentPageIndex = 0;
    /**
     * Set by dialogTimeOut. The countdown lowers recLen only while this equals 1, and the only
     * shown caller passes 1.
     */
    private int isWitch = 0;

    /**
     * Remaining countdown ticks. showConnectStateDialog and onDisconnect reset it to TIME_OUT.
     */
    private int recLen = TIME_OUT;
    /**
     * When true, the countdown stops posting its next tick. It is set on expiry and cleared on
     * reconnect or when a new state dialog opens.
     */
    private boolean isStop = false;
    private Handler handlerDialogTimeOut;
    /**
     * Makes onDisconnect run once per disconnection. eventReconnectSuccessed clears it, and
     * confirming the AP-closed dialog sets it so a later failure does not start a new countdown.
     */
    private boolean isOne = false;

    private AlertDialog mConnectStateDialog = null;

    private AlertDialog.Builder mBuilder;
    private AlertDialog mDisconnectDialog;
    /**
     * Title of the last connect-state dialog. Its positive button compares this with the AP-closed
     * string to choose between restarting the AP and going back to the Wi-Fi main screen.
     */
    private String mMessage;

    /**
     * Mirrors the last value that notificationSystemNeedNetworks wrote to the provider.
     */
    private boolean mUsingNetworks = false;
    /**
     * True once the insufficient-space dialog has been shown, which stops MSG_INSUFFICIENT_SPACE
     * from opening it again. onSetOneChanged lets the dialog helper change it.
     */
    private boolean mOnes = false;
    /**
     * Guards registerProgressCallback and unRegisterProgressCallback, so the callbacks are added
     * once and removed only when they were added.
     */
    private boolean mIsProgressCallbackReg = false;
    /**
     * False after a reconnect failure and true again after a reconnect success. executeSend
     * refuses to send while it is false, and eventStartSystemTransfer uses it to decide whether to
     * restart the AP.
     */
    private boolean mIsConnect = true;

    private ReceiverManager mReceiverManager;
    private SenderManager mSenderManager;
    private BaseManager.ReceiverCallback mReceiverCallback;
    private BaseManager.SenderCallback mSenderCallback;
    private int mImageFolderId;
    /**
     * 5 * 60 * 1000 = 300000 ms. This is how long after the last idle moment
     * ASYNC_SYSTEM_SHARE_CLOSE fires closeAp for the new-device role. It is re-armed when the
     * connection comes back or a transfer completes, and cancelled when a transfer is in progress.
     */
    private final int CLOSE_TIME_COUNTER = 5 * 60 * 1000;
    /**
     * Selected-item count per page index, which getTotalSelectNum sums. For example, {0:3, 1:2}
     * gives a total of 5. clearSelect empties it after a send.
     */
    private HashMap<Integer, Integer> mSelectFileNumMap = new HashMap<Integer, Integer>();

    WakeLockUtils wakeLockUtils;
    /**
     * Total selection across all pages. onPageSelected uses it to label and enable the send
     * button.
     */
    private int mCheckedTotalCount;
    /**
     * Written by sendNotifyIconAnimMsg and read by notifyIconAnim on the worker thread.
     * makeBgRunningIconAnim receives the negation of this flag.
     */
    private boolean mIsTransferring = false;
    /**
     * The two callbacks are built once, in the constructor, so that registerProgressCallback and
     * unRegisterProgressCallback pass the same instances to the managers.
     */
    public TabSelectActivity() {
        mReceiverCallback = new BaseManager.ReceiverCallback() {

            @Override
            public void updateTotalProgress() {
                // Each total-progress update nudges the shared ShareTimeCounter to post its
                // per-second runnable.
                ShareTimeCounter.getInstance().postSecondRunable();
            }

            @Override
            public void updateReceiving(int taskId, int progress,
                    int displayProgress) {
            }

            @Override
            public void updateReceiveList() {
                ZLog.d("tk updateReceiveList" +BaseManager.getInsufficientSpace());
                // When BaseManager reports insufficient space, this shows the space dialog instead
                // of opening the list. Otherwise it starts the icon animation and posts
                // MSG_SET_REDDOT_STATUS, which shows the red dot and opens TransferListActivity.
                // The null checks skip the post once onDestroy has cleared mMainHandler.
                if (BaseManager.getInsufficientSpace() && mMainHandler != null) {
                    mMainHandler.sendEmptyMessage(MSG_INSUFFICIENT_SPACE);
                }else {
                    sendNotifyIconAnimMsg(true);
                    if (mMainHandler != null) {
                        mMainHandler.sendEmptyMessage(MSG_SET_REDDOT_STATUS);
                    }
                    
                }
            }
        };
        mSenderCallback = new BaseManager.SenderCallback() {

            @Override
            public void updateTotalProgress() {
                ShareTimeCounter.getInstance().postSecondRunable();
            }

            @Override
            public void updateSending(int taskId, int progress,
                    int displayProgress) {
            }

            @Override
            public void updateSendList() {
                // A new send list gets the same treatment as a new receive list, without the space
                // check: the icon animation starts, then the red dot appears and the transfer list
                // opens on the UI thread.
                sendNotifyIconAnimMsg(true);
                if (mMainHandler != null) {
                    mMainHandler.sendEmptyMessage(MSG_SET_REDDOT_STATUS);
                }
                
            }
        };
    }

    @Override
    protected boolean hasActionBar() {
        // Overrides the base-class hook to report no action bar, in line with the FEATURE_NO_TITLE
        // request in onCreate.
        return false;
    }

    @Override
    protected void onCreate(final Bundle arg0) {
        // Window features must be requested before any content view is set, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(arg0);
        // The layout is looked up by its resource name through CommonUtils rather than through an
        // R constant.
        setContentView(CommonUtils.getLayoutResId(getApplicationContext(),
                "activity_tab_select"));

        // greenrobot EventBus throws if the same subscriber registers twice, so registration is
        // guarded.
        if (!EventBus.getDefault().isRegistered(TabSelectActivity.this)) {
            EventBus.getDefault().register(TabSelectActivity.this);
        }

        // Starts the screen in a connected state with no recorded disconnection, ahead of any
        // reconnect events.
        WifiStateUtils.setHasDisconnection(false);
        WifiStateUtils.setConnected(true);

        // initView creates mMainHandler, the worker thread and mAsyncHandler, so it must run
        // before anything that posts to them, including the callbacks and continueLastTransfer.
        initView();
        initViewPager();

        notificationSystemNeedNetworks(true);
        // The same role-based choice appears in onLinkConnect and on transfer completion: the
        // new-device role reports system share as "opened" and the other role as "closed".
        if (mModel.isNewDevice()) {
            notifySystemShareStates("opened", true);
        } else {
            notifySystemShareStates("closed", true);
        }
        registerIconAnimReceiver();
        wakeLockUtils = new WakeLockUtils(getApplicationContext());
        // The wake lock is held while this screen exists. It is released on reconnect failure and
        // in onDestroy, and acquired again on reconnect success.
        wakeLockUtils.acquireWakeLock();
        notifyAppCannotBeKilled(true);
        // Runs last, after the managers and handlers exist. It clears the singleton managers and
        // reloads unfinished tasks on a background thread.
        continueLastTransfer();
    }

    /**
     * Shortcut for the common case in which no transfer is running.
     */
    private void notifySystemShareStates(final String status,
            final boolean available) {
        notifySystemShareStates(status, available, false);
    }

    /**
     * Each call builds a new SystemShareProviderUpdater and pushes the status, the availability
     * flag and the transferring flag together.
     */
    private void notifySystemShareStates(final String status,
            final boolean available, boolean isTransfering) {
        new SystemShareProviderUpdater(this, status, available, isTransfering)
                .update();
    }

    private void notifyAppCannotBeKilled(final boolean available) {
        new AppRunningStatusProviderUpdater(this, available).update();
    }

    /**
     * Hides the mobile-data banner for the new-device role when mobile data goes away.
     * eventNewMoblieNetOpen shows it again.
     */
    @Override
    protected void eventNewMoblieNetClose() {
        if (mModel.isNewDevice() && mDataDescription != null) {
            mDataDescription.setVisibility(View.GONE);
        }
    }

    public int getCurrentPageIndex() {
        return mCurrentPageIndex;
    }

    @Override
    protected void eventNewMoblieNetOpen() {
        if (mModel.isNewDevice() && mDataDescription != null) {
            mDataDescription.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the views and their listeners, starts the worker thread and, for the new-device role,
     * shows the data banner and arms the auto-close timer.
     */
    private void initView() {
        mDataDescription = (RelativeLayout) findViewById(R.id.data_description);
        // Resets DATA_CONNECTION to false each time the screen is built. Tapping the banner image
        // hides the banner and sets it to true.
        PreferenceUtils
                .setPrefBoolean(getApplicationContext(), "DATA_CONNECTION",
                        false);
        mDataImageView = (ImageView) findViewById(R.id.data_description_imageview);
        mDataImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                TabSelectActivity.this.mDataDescription
                        .setVisibility(View.GONE);
                PreferenceUtils.setPrefBoolean(getApplicationContext(),
                        "DATA_CONNECTION", true);
            }
        });

        mTabImageTv = (TextView) findViewById(R.id.image_tab_tv);
        mTabVideoTv = (TextView) findViewById(R.id.video_tab_tv);
        mTabAudioTv = (TextView) findViewById(R.id.media_tab_tv);
        mTabFileTv = (TextView) findViewById(R.id.doc_tab_tv);
        mTabAppTv = (TextView) findViewById(R.id.other_tab_tv);

        mLinkTitleTv = (ImageView) findViewById(R.id.nubia_bottom_bar_left_image);
        mLinkTitleTv.setOnClickListener(this);
        mTransferListBtn = (ImageView) findViewById(R.id.transfer_title);
        mTransferListBtn.setOnClickListener(this);
        mSelectAllTv = (ImageView) findViewById(R.id.nubia_bottom_bar_right_image);
        mSelectAllTv.setOnClickListener(this);

        redDotIndicator = (ImageView) findViewById(R.id.red_dot);

        // These literal indices must match the page constants: image 0, video 1, audio 2, app 3,
        // file 4. The app tab view is other_tab_tv and the file tab view is doc_tab_tv.
        mTabImageTv.setOnClickListener(new TabOnclickListener(0));
        mTabVideoTv.setOnClickListener(new TabOnclickListener(1));
        mTabAudioTv.setOnClickListener(new TabOnclickListener(2));
        mTabAppTv.setOnClickListener(new TabOnclickListener(3));
        mTabFileTv.setOnClickListener(new TabOnclickListener(4));

        // Highlights the image tab to match the first page that initViewPager selects.
        mTabImageTv.setSelected(true);
        mSendBtn = (Button) findViewById(R.id.nubia_bottom_bar_mid_btn);
        mSendBtn.setOnClickListener(this);

        mMainHandler = new MainHandler(this);
        // The thread is started before AsyncHandler is bound to its looper.
        // HandlerThread.getLooper blocks until the thread has prepared a looper, so the handler
        // gets a live one.
        mAsyncThread = new HandlerThread("async_send", 5);
        mAsyncThread.start();
        mAsyncHandler = new AsyncHandler(mAsyncThread.getLooper(), this);
        if (mModel.isNewDevice() && DeviceManagerUtils.isMobNet(getApplicationContext())) {
                mDataDescription.setVisibility(View.VISIBLE);
        }
        // Arms the five-minute auto-close for the new-device role. Removing any pending message
        // first leaves only one scheduled.
        if (mModel.isNewDevice()) {
            mAsyncHandler.removeMessages(ASYNC_SYSTEM_SHARE_CLOSE);
            mAsyncHandler.sendEmptyMessageDelayed(ASYNC_SYSTEM_SHARE_CLOSE,
                    CLOSE_TIME_COUNTER);
        }
    }

    /**
     * Writes isUsingNetworks and a reason string to a content provider. It is called with true in
     * onCreate, and with false in onDestroy and when the user confirms the disconnect dialog.
     */
    private void notificationSystemNeedNetworks(boolean using) {
        mUsingNetworks = using;
        ContentValues vals = new ContentValues();
        vals.put("isUsingNetworks", mUsingNetworks);
        if (mUsingNetworks) {
            vals.put("UsingNetworksReason", "play net flycow");
        } else {
            vals.put("UsingNetworksReason", "stopped");
        }
        Uri uri = Uri.parse("content://cn.dradaria.flycow.UsingNetworksProvider");
        getApplicationContext().getContentResolver()
                .update(uri, vals, null, null);
    }

    /**
     * The first failure after being connected stops the icon animation, shows a toast and marks
     * the link as down. The isOne check starts the reconnect countdown only once per
     * disconnection. The wake lock is released on every failure.
     */
    @Override
    protected void eventReconnectFailed() {
        if (mIsConnect) {
            ZLog.d(TAG, "tab  eventReconnectFailed");
            sendNotifyIconAnimMsg(false);
            mIsConnect = false;
            resetOnDisconnect();
        }

        if (!isOne) {
            onDisconnect();
            isOne = true;
        }
        wakeLockUtils.releaseWakeLock();
    }

    @Override
    protected void eventReconnectSuccessed() {
        ZLog.i("tk eventReconnectSuccessed:");
        onLinkConnect();
        if (mConnectStateDialog != null) {
            mConnectStateDialog.dismiss();
        }
        // Clearing isStop and removing message 1 stops a pending tick from later expiring and
        // showing the interrupt dialog after the link has already come back.
        isStop = false;
        isOne = false;
        if (handlerDialogTimeOut != null) {
            handlerDialogTimeOut.removeMessages(1);
        }
        if (BaseManager.isAllTaskComplete() && mModel.isNewDevice()) {
            mAsyncHandler.removeMessages(ASYNC_SYSTEM_SHARE_CLOSE);
            mAsyncHandler.sendEmptyMessageDelayed(ASYNC_SYSTEM_SHARE_CLOSE,
                    CLOSE_TIME_COUNTER);
        }
        wakeLockUtils.acquireWakeLock();
       
    }

    /**
     * Builds a new main-looper Handler and sends the first tick right away. Each tick posts the
     * next one 1000 ms later until recLen drops below -1, or until the activity is finishing,
     * which stops the ticks.
     */
    private void dialogTimeOut(int witch) {
        this.isWitch = witch;
        handlerDialogTimeOut = new Handler(this.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (isFinishing()) {
                    removeMessages(1);
                } else if (msg.what == 1) {
                    // recLen of -1 still passes this check and becomes -2, so expiry happens on
                    // the tick after that. See TIME_OUT for the 32-tick trace.
                    if (recLen >= -1) {
                        if (!isStop) {
                            sendEmptyMessageDelayed(1, 1000);
                            if (isWitch == 1) {
                                recLen--;
                            }
                        }
                    } else {
                        // On expiry the countdown stops, any open state dialog is replaced, the
                        // notification shows that reconnection failed, and WifiConnection stops
                        // further reconnect attempts.
                        isStop = true;
                        ZLog.d("dialogTimeOut");
                        removeMessages(1);
                        if (mConnectStateDialog != null) {
                            mConnectStateDialog.dismiss();
                            mConnectStateDialog = null;
                        }
                        FlycowNotification
                                .getInstance(FlycowApplication.getInstance())
                                .updateNotification(
                                        false,
                                        TabSelectActivity.this
                                                .getString(R.string.share_notify_reconnect_fail),
                                        "Z0", true);
                        showConnectStateDialog(getString(R.string.share_connection_interrupt));
                        WifiConnection.isAllowReconnect = false;

                    }
                }
            }
        };
        this.handlerDialogTimeOut.sendEmptyMessage(1);
    }

    /**
     * Shows a dialog that cannot be cancelled and that the user must answer. Opening it closes the
     * disconnect dialog and resets the countdown to TIME_OUT, so a countdown already running
     * starts again from the top. The negative button finishes the activity.
     */
    private void showConnectStateDialog(String message) {
        if (!isFinishing()) {
            if (mDisconnectDialog != null) {
                mDisconnectDialog.dismiss();
                mDisconnectDialog = null;
            }
            mBuilder = new AlertDialog.Builder(TabSelectActivity.this);
            mBuilder.setTitle(message);
            mMessage = message;

            recLen = TIME_OUT;
            isStop = false;
            if (handlerDialogTimeOut != null) {
                handlerDialogTimeOut.removeMessages(1);
            }
            mBuilder.setNegativeButton(R.string.str_cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            mConnectStateDialog = null;
                            finish();
                            arg0.dismiss();
                        }
                    });
            mBuilder.setPositiveButton(R.string.str_ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // For the AP-closed message, the OK button restarts the AP on the
                            // worker thread after 500 ms and keeps this screen open. It also sets
                            // isOne, so the next reconnect failure skips the countdown. Any other
                            // message sends the user to the Wi-Fi main screen and finishes.
                            if (mMessage
                                    .equals(getString(R.string.share_wifiap_close))) {
                                if (mAsyncHandler != null) {
                                    mAsyncHandler
                                            .removeMessages(ASYNC_WIFI_AP_START);
                                    mAsyncHandler
                                            .removeMessages(ASYNC_WIFI_STATE_CLOSE);
                                    mAsyncHandler.sendEmptyMessageDelayed(
                                            ASYNC_WIFI_AP_START, 500);
                                }

                                isOne = true;
                                Toast.makeText(
                                        TabSelectActivity.this,
                                        getResources().getString(
                                                R.string.str_wait_match),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                mConnectStateDialog = null;
                                gotoShareWifiMain();
                                finish();
                            }
                            arg0.dismiss();
                        }
                    });
            mConnectStateDialog = mBuilder.create();
            mConnectStateDialog.setCanceledOnTouchOutside(false);
            mConnectStateDialog.setCancelable(false);
            mConnectStateDialog.show();
        }
    }

    /**
     * For the new-device role, it first disconnects through NetworkExceptionHandlingClient, then
     * opens ShareWifiMainActivity. The caller decides whether to finish.
     */
    private void gotoShareWifiMain() {
        if (null != mModel && mModel.isNewDevice()) {
            ZLog.i(">>>>>>NetworkExceptionHandlingClient disconnect!");
            NetworkExceptionHandlingClient client = new NetworkExceptionHandlingClient();
            client.disconnect();
        }
        Intent intent = new Intent();
        intent.setClass(this, ShareWifiMainActivity.class);
        startActivity(intent);
    }

    @Override
    protected void eventShareWifiApCloseSuccessed() {
        notifySystemShareStates("closed", true);
        if (mModel.isNewDevice()) {
            showConnectStateDialog(getString(R.string.share_wifiap_close));
        }
    }



    @Override
    protected void eventShareWifiApCreateSuccessed() {
        super.eventShareWifiApCreateSuccessed();
        notifySystemShareStates("opened", true);
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        this.mViewPager = (CustomViewPager) this
                .findViewById(R.id.data_viewpager);
        // With five pages, an offscreen limit of 4 keeps every page's fragment alive whichever
        // page is current, so the per-page helpers can reach all of them.
        mViewPager.setOffscreenPageLimit(4);
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mFragmentAdapter);
        mViewPager.setOnPageChangeListener(new TabOnPageChangeListener());
        mViewPager.setCurrentItem(0);
    }

    /**
     * Acts only on the change from disconnected to connected: it clears the notification and
     * re-reports the system share status for the role.
     */
    private void onLinkConnect() {
        if (!mIsConnect) {
            ZLog.d(TAG, "tab  eventReconnectSuccessed");
            mIsConnect = true;
            FlycowNotification.getInstance(this).dismiss();

            if (mModel.isNewDevice()) {
                notifySystemShareStates("opened", true);
            } else {
                notifySystemShareStates("closed", true);
            }
        }

    }

    /**
     * Shows the reconnecting notification and starts the countdown from TIME_OUT.
     */
    private void onDisconnect() {
        FlycowNotification.getInstance(this).updateNotification(false,
                getString(R.string.connection_reconnection),
                "10", true);
        recLen = TIME_OUT;
        dialogTimeOut(1);
    }

    /**
     * Runs once on the first reconnect failure. The old-device role keeps its status as it is.
     */
    private void resetOnDisconnect() {
        FlycowNotification.getInstance(this).dismiss();
        Toast.makeText(this, R.string.str_disconnect_transfer_faid,
                Toast.LENGTH_SHORT).show();
        if (mModel.isNewDevice()) {
            notifySystemShareStates("closed", true);
        }
    }

    @Override
    public void onBackPressed() {
        // On the image page, when the folder's detail view is showing (fragment index 1), Back
        // returns to the folder list. Everywhere else it asks whether to disconnect. The left
        // bottom-bar button does the same thing.
        if (mCurrentPageIndex == TabSelectActivity.FRAGMENT_IMAGE_INDEX) {
            if (mImageContainerFragment != null
                    && mImageContainerFragment.getFragmentIndex() == 1) {
                ZLog.i("devxi onback");
                mImageContainerFragment
                        .showFragment(0);
                mImageContainerFragment.notifyImageFolderDataChange();
            } else {
                showDisconnectDialog();
            }
        } else {
            showDisconnectDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WifiStateUtils.setConnected(false);
        // Resets the icon here directly, because quitting the looper below discards queued messages.
        mIsTransferring = false;
        notifyIconAnim();
        FlycowNotification.getInstance(this).dismiss();
        resetSystemShareStatus();
        notificationSystemNeedNetworks(false);

        // The singleton managers are cleaned before their callbacks are removed, and this screen's
        // handlers are emptied and cleared afterwards. From that point the null checks in the
        // callbacks skip posting.
        SenderManager.getInstance(this).clean();
        ReceiverManager.getInstance(this).clean();
        unRegisterProgressCallback();
        unRegisterIconAnimReceiver();
        if (handlerDialogTimeOut != null) {
            handlerDialogTimeOut.removeMessages(1);
            handlerDialogTimeOut = null;
        }
        if (mConnectStateDialog != null) {
            this.mConnectStateDialog.cancel();
            mConnectStateDialog = null;
        }
        if (this.mBuilder != null) {
            mBuilder = null;
        }
        if (mCheckReceiveDialog != null) {
            mCheckReceiveDialog.cancel();
            mCheckReceiveDialog = null;
        }
        // Quitting the looper discards its queued messages. After that, the handler's pending
        // messages are removed and the field is nulled.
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
        ImportManager.getInstance(this).clean();
        wakeLockUtils.releaseWakeLock();
        // Clears keep-screen-on only if onResume or a transfer set it.
        if ((getCurrentWindowFlags() & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0) {
            ZLog.i("onDestroy >>> clear flag FLAG_KEEP_SCREEN_ON");
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Stops the shared time counter whose callbacks this activity registered.
        ShareTimeCounter.getInstance().stopTimeCounter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the screen awake while the provider reports a running transfer. eventTransferItem
        // clears the flag on completion.
        if (isDataTransferring(this)) {
            ZLog.i("data is transferring >>> add flag FLAG_KEEP_SCREEN_ON");
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Mobile-network listening is paired with the unregister call in onPause.
        registerMobileNetworkChanged();
        // Marks the system share status as 2 each time the screen resumes. resetSystemShareStatus
        // clears it in onDestroy.
        setSystemShareStatus();

    }

    @Override
    protected void onPause() {
        super.onPause();
        unRegisterMobileNetworkChanged();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Registration happens in onStart but removal only in onDestroy, so the callbacks stay
        // attached while the activity is stopped. The flag prevents a double registration on the
        // next onStart.
        registerProgressCallback();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        // The support FragmentActivity puts a fragment index in the upper 16 bits of request codes
        // started from fragments. Masking keeps the lower 16 bits, so a code of 0x10001 becomes
        // request 1.
        int request = (requestCode & 0xFFFF);
        ZLog.d(TAG, "activity onActivityResult request=" + request + ",resultCode=" + resultCode);
        switch (request) {
            // Request 1 may carry "disconnect" and "gotowifi" extras. Disconnect finishes this
            // screen, after opening the Wi-Fi main screen if gotowifi is also set. Without
            // disconnect, the result is forwarded to the image container fragment.
            case 1:
                boolean disconnect = false;
                boolean gotowifi = false;
                if (null != data) {
                    disconnect = data.getExtras().getBoolean("disconnect", false);
                    gotowifi = data.getExtras().getBoolean("gotowifi", false);
                }
                ZLog.d(TAG, "activity onActivityResult disconnect=" + disconnect + ",gotowifi=" + gotowifi);
                if (disconnect) {
                    if (gotowifi) {
                        gotoShareWifiMain();
                    }
                    TabSelectActivity.this.finish();
                } else {
                    if(mImageContainerFragment != null && mImageContainerFragment.isAdded())
                        mImageContainerFragment.onActivityResult(request, resultCode, data);
                }
                break;
            // When the transfer list reports goto_reconnect, the user is sent to the Wi-Fi main
            // screen and this screen finishes.
            case REQUEST_CODE_TRANSFERLIST:
                if (data != null) {
                    boolean gotoReconnect = data.getBooleanExtra(
                            "goto_reconnect", false);
                    if (gotoReconnect) {
                        gotoShareWifiMain();
                        finish();
                    }
                }
                break;
            // Request 4 results are forwarded to DataFragment, but only while it is attached.
            case 4:
                // Notify DataFragment.
                if(mDataFragment != null && mDataFragment.isAdded())
                mDataFragment.onActivityResult(request, resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the singleton managers lazily and registers the callback instances made in the
     * constructor, plus this activity with ShareTimeCounter.
     */
    private void registerProgressCallback() {
        if (!mIsProgressCallbackReg) {
            mIsProgressCallbackReg = true;
            if (mReceiverManager == null) {
                mReceiverManager = ReceiverManager.getInstance(this);
            }
            mReceiverManager.registerReceiverCallback(mReceiverCallback);
            if (mSenderManager == null) {
                mSenderManager = SenderManager.getInstance(this);
            }
            mSenderManager.registerSenderCallback(mSenderCallback);
            ShareTimeCounter.getInstance().registerCallbacks(this);
        }

    }

    /**
     * The flag is true only after registerProgressCallback has filled in both managers, so they
     * are non-null here.
     */
    private void unRegisterProgressCallback() {
        if (mIsProgressCallbackReg) {
            mIsProgressCallbackReg = false;
            mReceiverManager.unRegisterReceiverCallback(mReceiverCallback);
            mSenderManager.unRegisterSenderCallback(mSenderCallback);
            ShareTimeCounter.getInstance().unRegisterCallbacks(this);
        }

    }

    /**
     * Clears every tab highlight, so onPageSelected can highlight exactly one.
     */
    public void resetTextView() {

        setLinkTitleText(getString(R.string.str_disconnectd));
        mTabImageTv.setSelected(false);
        mTabVideoTv.setSelected(false);
        mTabAudioTv.setSelected(false);
        mTabAppTv.setSelected(false);
        mTabFileTv.setSelected(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.transfer_title:
                startTransferListActivity();
                break;
            case R.id.nubia_bottom_bar_mid_btn:

                // In the image folder's detail view, the middle button works as an OK that returns
                // to the folder list, which matches its OK label in setSendBtnState. Everywhere
                // else it sends.
                if (mCurrentPageIndex == TabSelectActivity.FRAGMENT_IMAGE_INDEX
                        && mImageContainerFragment != null
                        && mImageContainerFragment.getFragmentIndex() == 1) {
                    mImageContainerFragment
                            .showFragment(0);
                    mImageContainerFragment.notifyImageFolderDataChange();
                } else {
                    executeSend();
                }
                break;

            case R.id.nubia_bottom_bar_left_image:
                if (mCurrentPageIndex == TabSelectActivity.FRAGMENT_IMAGE_INDEX) {
                    if (mImageContainerFragment != null
                            && mImageContainerFragment.getFragmentIndex() == 1) {
                        mImageContainerFragment
                                .showFragment(0);
                        mImageContainerFragment.notifyImageFolderDataChange();
                    } else {
                        showDisconnectDialog();
                    }
                } else {

                    showDisconnectDialog();
                }

                break;

            case R.id.nubia_bottom_bar_right_image:
                selectAll();
                break;

            default:
                break;
        }

    }

    /**
     * Toggles select-all on the current page. The image page checks for empty data instead of
     * checking whether the fragment is attached.
     */
    private void selectAll() {
        switch (mCurrentPageIndex) {
            case FRAGMENT_IMAGE_INDEX:
                if (mImageContainerFragment != null
                        && !mImageContainerFragment.isDataEmpty()) {
                    mImageContainerFragment.toggleSelectAll();
                }
                break;
            case FRAGMENT_VIDEO_INDEX:
                if (mVideoFragment != null && mVideoFragment.isAdded()) {
                    mVideoFragment.toggleSelectAll();
                }
                break;
            case FRAGMENT_MEDIA_INDEX:
                if (mAudioFragment != null && mAudioFragment.isAdded()) {
                    mAudioFragment.toggleSelectAll();
                }
                break;
            case FRAGMENT_APP_INDEX:
                if (mAppFragment != null && mAppFragment.isAdded()) {
                    mAppFragment.toggleSelectAll();
                }
                break;
            case FRAGMENT_FILE_INDEX:
                if (mDataFragment != null && mDataFragment.isAdded()) {
                    mDataFragment.toggleSelectAll();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Returns the current page's item count, or 0 when its fragment is missing or not attached.
     * initSelectAllBtnStatus uses it, and onCheckedNumChanged uses it to drop reports from other
     * pages.
     */
    private int getTypeCount() {
        switch (mCurrentPageIndex) {
            case FRAGMENT_IMAGE_INDEX:
                if (mImageContainerFragment != null) {
                    return mImageContainerFragment.getImageCount();
                }
                break;
            case FRAGMENT_VIDEO_INDEX:
                if (mVideoFragment != null && mVideoFragment.isAdded()) {
                    return mVideoFragment.getCount();
                }
                break;
            case FRAGMENT_MEDIA_INDEX:
                if (mAudioFragment != null && mAudioFragment.isAdded()) {
                    return mAudioFragment.getCount();
                }
                break;
            case FRAGMENT_APP_INDEX:
                if (mAppFragment != null && mAppFragment.isAdded()) {
                    return mAppFragment.getCount();
                }
                break;
            case FRAGMENT_FILE_INDEX:
                if (mDataFragment != null && mDataFragment.isAdded()) {
                    return mDataFragment.getCount();
                }
                break;
            default:
                break;
        }

        return 0;

    }

    /**
     * Returns false when the current page's fragment is missing or not attached, so the select-all
     * icon then shows as not selected.
     */
    private boolean isSelectAll() {
        switch (mCurrentPageIndex) {
            case FRAGMENT_IMAGE_INDEX:
                if (mImageContainerFragment != null) {
                    return mImageContainerFragment.hasSelectedAll();
                }
                break;
            case FRAGMENT_VIDEO_INDEX:
                if (mVideoFragment != null && mVideoFragment.isAdded()) {
                    return mVideoFragment.hasSelectedAll();
                }
                break;
            case FRAGMENT_MEDIA_INDEX:
                if (mAudioFragment != null && mAudioFragment.isAdded()) {
                    return mAudioFragment.hasSelectedAll();
                }
                break;
            case FRAGMENT_APP_INDEX:
                if (mAppFragment != null && mAppFragment.isAdded()) {
                    return mAppFragment.hasSelectedAll();
                }
                break;
            case FRAGMENT_FILE_INDEX:
                if (mDataFragment != null && mDataFragment.isAdded()) {
                    return mDataFragment.hasSelectedAll();
                }
                break;
            default:
                break;
        }

        return false;
    }

    /**
     * With a count of 0 the button is disabled and shows the none icon. With 5 items all selected
     * it is enabled and shows the all icon. With 3 of 5 selected it is enabled and shows the none
     * icon.
     */
    private void initSelectAllBtnStatus() {
        int count = getTypeCount();
        if (count <= 0) {
            mSelectAllTv.setImageResource(R.drawable.nubia_select_none_icon);
            mSelectAllTv.setEnabled(false);
        } else {
            boolean selectAll = isSelectAll();
            if (selectAll) {
                mSelectAllTv.setImageResource(R.drawable.nubia_select_all_icon);
            } else {
                mSelectAllTv.setImageResource(R.drawable.nubia_select_none_icon);
            }
            mSelectAllTv.setEnabled(true);
        }
    }

    /**
     * Same icon logic as initSelectAllBtnStatus, but from counts passed in. checkedNum 4 with
     * count 4 gives the all icon, and 0 with count 0 disables the button.
     */
    private void setSelectAllBtnTxt(final int checkedNum, final int count) {
        if (count <= 0) {
            mSelectAllTv.setImageResource(R.drawable.nubia_select_none_icon);
            mSelectAllTv.setEnabled(false);
        } else {
            boolean selectAll = (checkedNum == count && count > 0);
            if (selectAll) {
                mSelectAllTv.setImageResource(R.drawable.nubia_select_all_icon);
            } else {
                mSelectAllTv.setImageResource(R.drawable.nubia_select_none_icon);
            }
            mSelectAllTv.setEnabled(true);
        }
    }

    /**
     * The red dot is shown by a send, a new send or receive list, and a running transfer.
     * eventTransferItem hides it on completion.
     */
    private void setRedDotState() {
        redDotIndicator.setVisibility(View.VISIBLE);

    }

    private void clearRedDotState() {
        redDotIndicator.setVisibility(View.INVISIBLE);
    }

    /**
     * While connected, it shows the red dot, locks the current page's list and lets the worker
     * thread run send(). send() then posts MSG_CLEAR_SELECT, which unlocks the list. While
     * disconnected, only a toast is shown.
     */
    private void executeSend() {
        ZLog.d(TAG, "executeSend mIsConnect:" + mIsConnect);
        if (mIsConnect) {
            redDotIndicator.setVisibility(View.VISIBLE);
            setDataListState(false);
            mAsyncHandler.sendEmptyMessage(ASYNC_MSG_SEND);
        } else {
            Toast.makeText(this, R.string.str_disconnect_transfer_faid,
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Enables or disables the list of the current page only. A fragment that is missing or not
     * attached is skipped.
     */
    private void setDataListState(final boolean enable) {
        switch (mCurrentPageIndex) {
            case FRAGMENT_IMAGE_INDEX:
                if (mImageContainerFragment != null
                        && mImageContainerFragment.isAdded()) {
                    mImageContainerFragment.setListState(enable);
                }
                break;
            case FRAGMENT_VIDEO_INDEX:
                if (mVideoFragment != null && mVideoFragment.isAdded()) {
                    mVideoFragment.setListState(enable);
                }
                break;
            case FRAGMENT_MEDIA_INDEX:
                if (mAudioFragment != null && mAudioFragment.isAdded()) {
                    mAudioFragment.setListState(enable);
                }
                break;
            case FRAGMENT_APP_INDEX:
                if (mAppFragment != null && mAppFragment.isAdded()) {
                    mAppFragment.setListState(enable);
                }
                break;
            case FRAGMENT_FILE_INDEX:
                if (mDataFragment != null && mDataFragment.isAdded()) {
                    mDataFragment.setListState(enable);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Once an animation ends, the send is posted to the worker thread, the same way the send
     * button does it.
     */
    @Override
    public void animationEnd() {
        if (mAsyncHandler != null) {
            mAsyncHandler.sendEmptyMessage(ASYNC_MSG_SEND);
        }
    }

    /**
     * Replaces any open disconnect dialog. Confirming it stops network usage and finishes the
     * activity, and onDestroy does the rest of the teardown. Cancelling only closes the dialog.
     */
    private void showDisconnectDialog() {
        if (mDisconnectDialog != null) {
            mDisconnectDialog.dismiss();
            mDisconnectDialog = null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.str_is_disconnect_link);
        builder.setNegativeButton(R.string.str_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(R.string.str_stop_send,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface,
                            int i) {
                        notificationSystemNeedNetworks(false);
                        mDisconnectDialog.dismiss();
                        finish();
                    }
                });
        mDisconnectDialog = builder.create();
        mDisconnectDialog.setCanceledOnTouchOutside(false);
        mDisconnectDialog.show();
    }

    /**
     * With CLEAR_TOP, an existing TransferListActivity above this one is reused. Its result comes
     * back to onActivityResult as REQUEST_CODE_TRANSFERLIST.
     */
    private void startTransferListActivity() {
        Intent intent = new Intent();
        intent.setClass(this, TransferListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, REQUEST_CODE_TRANSFERLIST);
    }

    /**
     * Runs on the UI thread through MSG_CLEAR_SELECT after a send. It clears every attached
     * fragment's selection, unlocks the current list, resets the send button and empties the
     * per-page counts, so the next total starts at zero.
     */
    private void clearSelect() {
        if (mImageContainerFragment != null
                && mImageContainerFragment.isAdded()) {
            mImageContainerFragment.clearSelected();
        }
        if (mVideoFragment != null && mVideoFragment.isAdded()) {
            mVideoFragment.clearSelected();
        }
        if (mAudioFragment != null && mAudioFragment.isAdded()) {
            mAudioFragment.clearSelected();
        }
        if (mDataFragment != null && mDataFragment.isAdded()) {
            mDataFragment.clearSelected();
        }
        if (mAppFragment != null && mAppFragment.isAdded()) {
            mAppFragment.clearSelected();
        }
        setDataListState(true);
        setSendBtnState(false, 0);
        mSelectFileNumMap.clear();
    }

    /**
     * The receiver is the peer. The old-device role sends to Global.SITE and the new-device role
     * to the hotspot IP. getSenderAddress mirrors this, so the two addresses swap with the role,
     * and both are null when neither role applies.
     */
    private String getReceiverAddress() {
        return mModel.isOldDevice() ? Global.SITE : mModel.isNewDevice() ? DeviceManagerUtils.getHotspotIp()
                : null;
    }

    private String getSenderAddress() {
        return mModel.isOldDevice() ? DeviceManagerUtils.getLocalIpAddress(this)
                : mModel.isNewDevice() ? Global.SITE : null;
    }

    /**
     * Runs on the worker thread. It saves the selection as database rows and clears the selection
     * on the UI thread. A transfer starts only when at least one item was saved into the list.
     */
    private void send() {
        ZLog.d(TAG, "send");
        LinkedList<TransferListItem> sendItems = new LinkedList<TransferListItem>();
        saveTransferList(sendItems);
        if (sendItems != null) {
            ZLog.d(TAG, "send size:" + sendItems.size());
        } else {
            ZLog.w(TAG, "send list is NULL");
        }
        if(mMainHandler != null) {
            mMainHandler.sendEmptyMessage(MSG_CLEAR_SELECT);
        }
        if (mSenderManager == null) {
            mSenderManager = SenderManager.getInstance(this);
        }
        if (sendItems != null && sendItems.size() != 0) {
            mSenderManager.setAddress(getReceiverAddress(),
                    getSenderAddress());
            mSenderManager.setTaskList(sendItems);
            mSenderManager.startRequestFileList(1);
        }

    }

    /**
     * One timestamp is shared by every row of this send. Other files are added to the list first
     * and the picture batch last.
     */
    private void saveTransferList(LinkedList<TransferListItem> sendItems) {
        long currentSendTime = System.currentTimeMillis();
        savePictureTransferList(
                saveOtherFileTransferList(sendItems, currentSendTime),
                currentSendTime);
    }

    /**
     * Builds one TransferListItem and one FileItem copy for each non-image file, in two lists that
     * share an order. The transfer rows are saved first, then each file copy takes the transfer
     * row at the same position as its transferId and is saved. For example, three files give three
     * transfer rows, with file i linked to transfer i.
     */
    private LinkedList<TransferListItem> saveOtherFileTransferList(
            LinkedList<TransferListItem> sendItems, long currentSendTime) {
        LinkedList<FileItem> otherSendFileList = getOtherSendList();

        if (otherSendFileList != null && otherSendFileList.size() >= 1) {
            List<FileItem> fileItemList = new ArrayList<FileItem>();
            List<TransferListItem> transferItemList = new ArrayList<TransferListItem>();

            for (FileItem item : otherSendFileList) {
                FileItem shareItem = new FileItem();
                shareItem.copyValue(item);
                // For a peer whose version code is below 24, names of type 32 and 33 lose their
                // last extension: "song.mp3" becomes "song" and "a.b.c" becomes "a.b". A name
                // without a dot is kept as it is. convertFileItem applies the same rule to the
                // transfer name.
                if (WifiStateUtils.getOpposizeVerCode() < 24 &&
                    (32 == item.getType() || 33 == item.getType())) {
                    String displayName = item.getName();
                    
                    if (!TextUtils.isEmpty(displayName) && displayName.contains(".")) {
                        
                        String title = displayName.substring(0, displayName.lastIndexOf("."));
                        shareItem.setName(title);
                    }
                }
                // The plain FileItem copy saved to the database is added here. The AppFileItem
                // built below goes only into the transfer item's in-memory list.
                fileItemList.add(shareItem);
                TransferListItem transferItem = convertFileItem(item, currentSendTime);
                try{
                    // Type 4 items are rebuilt as AppFileItem so they carry the source icon. If
                    // the source is not an AppFileItem, the cast throws and a plain copy is used
                    // instead.
                    if ( shareItem.getType() == 4) {
                        shareItem = new AppFileItem();
                        shareItem.copyValue(item);
                        ((AppFileItem) shareItem).setIcon(((AppFileItem) item).getIcon());
                    }
                }catch (Exception e) {
                    shareItem = new FileItem();
                    shareItem.copyValue(item);
                    e.printStackTrace();
                }
                List<FileItem> fileItems = new ArrayList<FileItem>();
                fileItems.add(shareItem);
                transferItem.setTransferItems(fileItems);
                transferItemList.add(transferItem);
            }

            // A failed batch save is only logged, and the loop below still links ids and adds the
            // items to the send list.
            try {
                DataSupport.saveAll(transferItemList);
            } catch (Exception e) {
                ZLog.e(TAG, "saveTransferList saveALL transferItems exception");
            }

            // Relies on transferItemList and fileItemList having the same length and order,
            // because both are filled once per loop pass above.
            for (int i = 0; i < transferItemList.size(); i++) {
                TransferListItem transferItem = transferItemList.get(i);

                FileItem file = fileItemList.get(i);
                file.setTransferId(transferItem.getId());
                sendItems.add(transferItem);
            }

            try {
                DataSupport.saveAll(fileItemList);
            } catch (Exception e) {
                ZLog.e(TAG, "saveTransferList saveALL fileItems exception");
            }

        }
        return sendItems;
    }

    /**
     * Collapses all selected images into a single TransferListItem of type 31, with amount equal
     * to the image count. It is saved first to get an id, which then becomes the transferId of
     * each image copy and the item's own senderId. For example, three images of 1, 2 and 3 MB give
     * amount 3 and size 6 MB.
     */
    private LinkedList<TransferListItem> savePictureTransferList(LinkedList<TransferListItem> sendItems, long currentSendTime) {
        LinkedList<FileItem> pictureSendList = null;
        if (mImageContainerFragment != null) {
            // setSendStatus is called on the fragment before its send list is read.
            mImageContainerFragment.setSendStatus();
            pictureSendList = mImageContainerFragment.getSendList();
        }
        if (pictureSendList != null && pictureSendList.size() >= 1) {
            TransferListItem transferItem = new TransferListItem();
            transferItem.setRole(2);
            transferItem.setDeviceImei(WifiStateUtils.getOppositeDeviceId());
            transferItem.setDeviceName(WifiStateUtils.getOpposite());
            transferItem.setDeviceIpAddress(getReceiverAddress());
            transferItem.setTransferTime(currentSendTime);
            transferItem.setTransferProgress(0);
            transferItem.setTransferStatus(0);
            transferItem.setTransferDate(getFormatDate());
            transferItem.setTransferName("");
            transferItem.setTransferType(31);
            
            transferItem.setTransferAmount(pictureSendList.size());
            transferItem.saveThrows();
            long size = 0;
            List<FileItem> fileItemList = new ArrayList<FileItem>();
            for (FileItem item : pictureSendList) {
                size += item.getSize();
                FileItem shareItem = new FileItem();
                shareItem.copyValue(item);
                shareItem.setTransferId(transferItem.getId());
                fileItemList.add(shareItem);
            }

            try {
                DataSupport.saveAll(fileItemList);
            } catch (Exception e) {
                ZLog.e(TAG, "saveTransferList image saveALL exception");
            }
            // The item is updated after the image rows are saved, so the stored row gets the
            // summed size, the senderId and the remaining-image list.
            transferItem.setSenderId(transferItem.getId());
            transferItem.setTransferSize(size);
            transferItem.setTransferItems(fileItemList);
            LinkedList<FileItem> remainImgItems = new LinkedList<FileItem>();
            remainImgItems.addAll(fileItemList);
            ZLog.i("devxuri remainImgItems = " + remainImgItems);
            transferItem.setRemainImgItems(remainImgItems);
            transferItem.update(transferItem.getId());
            sendItems.add(transferItem);
        }
        return sendItems;
    }

    /**
     * URL-decodes the path, so "My%20App.apk" becomes "My App.apk" and '+' becomes a space. It
     * returns null when the charset is unsupported.
     */
    private String getDecodeStr(String sourceStr, String charset) {
        String s = null;
        try {
            s = URLDecoder.decode(sourceStr, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return s;
    }
    
    /**
     * Role 2 marks an outgoing task, and continueLastTransfer later resumes role-2 tasks through
     * SenderManager. Each non-image file becomes a single-item task starting at progress 0 and
     * status 0.
     */
    private TransferListItem convertFileItem(FileItem item, long currentSendTime) {
        TransferListItem transferItem = new TransferListItem();
        transferItem.setRole(2);
        transferItem.setDeviceImei(WifiStateUtils.getOppositeDeviceId());
        transferItem.setDeviceName(WifiStateUtils.getOpposite());
        transferItem.setDeviceIpAddress(getReceiverAddress());
        transferItem.setTransferSize(item.getSize());
        transferItem.setTransferProgress(0);
        transferItem.setTransferTime(currentSendTime);
        transferItem.setTransferStatus(0);
        transferItem.setTransferDate(getFormatDate());
        transferItem.setTransferName(item.getName());
        // Type 4 items store their URL-decoded path as the save path. continueLastTransfer reads
        // it back to rebuild the icon.
        if (item.getType() == 4 && item.getPath() != null) {
            String path = getDecodeStr(item.getPath(), "UTF-8");
            transferItem.setFileSavePath(path);
        }
        if (WifiStateUtils.getOpposizeVerCode() < 24 &&
            (32 == item.getType() || 33 == item.getType())) {
            
            String displayName = item.getName();
            
            if (!TextUtils.isEmpty(displayName) && displayName.contains(".")) {
                String name = displayName.substring(0, displayName.lastIndexOf("."));
                transferItem.setTransferName(name);
            }
            
        }
        transferItem.setTransferType(item.getType());
        transferItem.setTransferAmount(1);
        return transferItem;
    }

    /**
     * Gives the local date as yyyy/MM/dd. A new formatter is made on each call, so the formatter,
     * which is not thread-safe, is never shared with the worker thread that calls this during
     * send.
     */
    private String getFormatDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy/MM/dd");
        String date = dateFormat.format(new Date(System.currentTimeMillis()));
        return date;
    }

    /**
     * The label becomes "label(num)" when enabled, so 4 selected items show the confirm-send text
     * followed by "(4)". In the image folder's detail view, the label is OK and the button is
     * enabled whatever enable says.
     */
    private void setSendBtnState(final boolean enable, final int num) {
        String sendText = getResources().getString(R.string.str_confirm_send);
        mSendBtn.setEnabled(enable);
        if (mCurrentPageIndex == TabSelectActivity.FRAGMENT_IMAGE_INDEX
                && mImageContainerFragment != null
                && mImageContainerFragment.getFragmentIndex() == 1) {
            sendText = getResources().getString(R.string.str_ok);
            mSendBtn.setEnabled(true);
        }
        if (!enable) {
            mSendBtn.setText(sendText);
        } else {
            mSendBtn.setText(sendText + "(" + num + ")");
        }
    }

    /**
     * Joins the video, audio, data and app send lists in that order, skipping fragments that are
     * missing or return null. Images are handled separately by savePictureTransferList.
     */
    private LinkedList<FileItem> getOtherSendList() {
        LinkedList<FileItem> sendList = new LinkedList<FileItem>();
        if (mVideoFragment != null && mVideoFragment.getSendList() != null) {
            sendList.addAll(mVideoFragment.getSendList());
        }
        if (mAudioFragment != null && mAudioFragment.getSendList() != null) {
            sendList.addAll(mAudioFragment.getSendList());
        }
        if (mDataFragment != null && mDataFragment.getSendList() != null) {
            sendList.addAll(mDataFragment.getSendList());
        }
        if (mAppFragment != null && mAppFragment.getSendList() != null) {
            sendList.addAll(mAppFragment.getSendList());
        }
        return sendList;
    }

    /**
     * Unlike most per-page helpers, this one checks only for null and not for attachment.
     */
    private boolean hasItemSelected() {
        switch (mCurrentPageIndex) {
            case FRAGMENT_IMAGE_INDEX:
                if (mImageContainerFragment != null) {
                    return mImageContainerFragment.hasItemSelected();
                }
                break;
            case FRAGMENT_VIDEO_INDEX:
                if (mVideoFragment != null) {
                    return mVideoFragment.hasItemSelected();
                }
                break;
            case FRAGMENT_MEDIA_INDEX:
                if (mAudioFragment != null) {
                    return mAudioFragment.hasItemSelected();
                }
                break;
            case FRAGMENT_APP_INDEX:
                if (mAppFragment != null) {
                    return mAppFragment.hasItemSelected();
                }
                break;
            case FRAGMENT_FILE_INDEX:
                if (mDataFragment != null) {
                    return mDataFragment.hasItemSelected();
                }
                break;
            default:
                break;
        }

        return false;
    }

    /**
     * The singleton managers are cleaned on the UI thread first. A background thread then loads
     * this peer's tasks whose status is neither 3 nor 4, attaches their file rows, rebuilds app
     * icons, clamps image positions, moves statuses 0 and 2 to 1, and hands the tasks to
     * SenderManager (role 2) or ReceiverManager.
     */
    private void continueLastTransfer() {

        SenderManager.getInstance(this).clean();
        ReceiverManager.getInstance(this).clean();
        new Thread() {
            @Override
            public void run() {
                super.run();
                String localImei = DeviceManagerUtils.getDeviceId(
                        TabSelectActivity.this);
                String imei = WifiStateUtils.getOppositeDeviceId();
                ZLog.i(TAG, "localImei=" + localImei + ",oppoImei=" + imei);

                // Both the local and the peer device id are needed. Without either, nothing is
                // resumed.
                if (!TextUtils.isEmpty(localImei) && !TextUtils.isEmpty(imei)) {
                    LinkedList<TransferListItem> senderItems = new LinkedList<TransferListItem>();
                    LinkedList<TransferListItem> receiverItems = new LinkedList<TransferListItem>();
                    List<TransferListItem> transferTasks = null;
                    try {
                        transferTasks = DataSupport
                                .where("deviceimei = ? and transferstatus != ? and transferstatus != ?",
                                        imei, "3", "4").find(TransferListItem.class);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        ZLog.e(TAG, "continue transferTasks query exception");
                        return;
                    }

                    if (transferTasks != null && transferTasks.size() > 0) {
                        List<FileItem> items = null;
                        StringBuilder unCompleteStr = new StringBuilder();
                        if (transferTasks != null && transferTasks.size() > 0) {
                            for (int i = 0; i < transferTasks.size(); i++) {
                                TransferListItem item = transferTasks.get(i);
                                // Beyond the status filter in the query, this in-memory check also
                                // drops tasks whose progress has reached 100 from the id list.
                                if (3 != item
                                        .getTransferStatus()
                                        && 4 != item
                                                .getTransferStatus() &&
                                        100f > item.getTransferProgress()) {
                                    unCompleteStr.append(item.getId() + ",");
                                }

                            }
                            // Turns a builder such as "7,9," into "(7,9)" for the SQL IN clause
                            // below.
                            if (!TextUtils.isEmpty(unCompleteStr)) {
                                unCompleteStr.insert(0, "(");
                                unCompleteStr.deleteCharAt(unCompleteStr
                                        .length() - 1);
                                unCompleteStr.append(")");
                            }
                        }
                        if (!TextUtils.isEmpty(unCompleteStr)) {
                            try {
                                // File rows come back ordered by descending transferid and are
                                // grouped below by transferId, so each task gets its own list.
                                items = DataSupport
                                        .where("transferid in "
                                                + unCompleteStr.toString())
                                        .order("transferid desc")
                                        .find(FileItem.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                ZLog.e(TAG, "continue items query exception");
                                return;
                            }
                        }

                        if (items != null && items.size() > 0) {
                            HashMap<Integer, List<FileItem>> fileItemsMap = new HashMap<Integer, List<FileItem>>();
                            for (FileItem item : items) {
                                if (fileItemsMap.containsKey(item
                                        .getTransferId())) {
                                    fileItemsMap.get(item.getTransferId()).add(
                                            item);
                                } else {
                                    List<FileItem> temp = new ArrayList<FileItem>();
                                    temp.add(item);
                                    fileItemsMap.put(item.getTransferId(), temp);
                                }
                            }

                            for (TransferListItem item : transferTasks) {
                                List<FileItem> fileItems = fileItemsMap.get(item
                                        .getId());
                                // Tasks with no file rows, or with progress at 100, are left
                                // unchanged and are not resumed.
                                if (fileItems != null && fileItems.size() > 0
                                        && item.getTransferProgress() < 100) {
                                    // app need file item chilren
                                    if (item.getTransferType() == 4
                                            && 2 == item
                                                    .getRole()
                                            && fileItems != null
                                            && fileItems.size() > 0) {
                                        // For outgoing app tasks, the first file row is replaced
                                        // by an AppFileItem whose icon is loaded from the saved
                                        // APK path, and the list keeps only that item.
                                        FileItem fileItem = fileItems.get(0);
                                        FileItem appFileItem = new AppFileItem();
                                        appFileItem.copyValue(fileItem);
                                        ((AppFileItem) appFileItem
                                                )
                                                .setIcon(
                                                        PackageUtil
                                                                .getApkIcon(
                                                                        TabSelectActivity.this
                                                                                .getApplicationContext(),
                                                                        item.getFileSavePath()));
                                        fileItems.clear();
                                        fileItems.add(appFileItem);
                                    }
                                    item.setTransferItems(fileItems);

                                    if (31 == item
                                            .getTransferType()) {
                                        // Clamps the saved image position to the range 0 to amount
                                        // - 1. With amount 5, a stored index of 8 becomes 4 and -2
                                        // becomes 0.
                                        int imgIndex = item.getImgIndex();
                                        if (imgIndex < 0) {
                                            imgIndex = 0;
                                        }

                                        if (imgIndex > item.getTransferAmount() - 1) {
                                            imgIndex = item.getTransferAmount() - 1;
                                        }

                                        item.setCurrImgItem(imgIndex);
                                    }

                                    if (2 == item
                                            .getRole()) {
                                        item.setSenderId(item.getId());
                                        senderItems.add(item);
                                    } else {
                                        receiverItems.add(item);
                                    }
                                    // Tasks stored with status 0 or 2 are rewritten as status 1
                                    // before they are handed back to the managers.
                                    if (2 == item
                                            .getTransferStatus()
                                            || item.getTransferStatus() == 0) {

                                        ZLog.i("rv", "set paused item = " + item.getId());
                                        item.setTransferStatus(1);

                                    }

                                    // The updated status and links are written back to the
                                    // database row.
                                    item.update(item.getId());

                                }

                            }

                            resetSenderTask(senderItems);
                            resetReceiverTask(receiverItems);

                        } else {
                            ZLog.w(TAG, "continue items is NULL");
                        }
                    } else {
                        ZLog.w(TAG, "continue transferTasks is NULL");
                    }

                } else {
                    ZLog.w(TAG, "imei is null");
                }
            };
        }.start();

    }

    /**
     * Runs on the background thread of continueLastTransfer. It uses the current role's address
     * pair, like send(), before handing over the tasks.
     */
    private void resetSenderTask(LinkedList<TransferListItem> senderItems) {
        ZLog.d(TAG, "tab resetSenderTask senderItems=" + senderItems.size());
        if (senderItems != null && senderItems.size() > 0) {
            if (mSenderManager == null) {
                mSenderManager = SenderManager.getInstance(this);
            }
            mSenderManager.setAddress(getReceiverAddress(),
                    getSenderAddress());
            mSenderManager.setReconnectTaskList(senderItems);
        }

    }

    /**
     * Takes the peer address from the first resumed task's stored IP rather than from the current
     * role.
     */
    private void resetReceiverTask(LinkedList<TransferListItem> receiverItems) {
        ZLog.d(TAG,
                "tab resetReceiverTask receiverItems=" + receiverItems.size());
        if (receiverItems != null && receiverItems.size() > 0) {
            if (mReceiverManager == null) {
                mReceiverManager = ReceiverManager.getInstance(this);
            }
            mReceiverManager.setSenderAddress(receiverItems.get(0)
                    .getDeviceIpAddress());
            mReceiverManager.setReConnectTaskList(receiverItems);
        }

    }

    /**
     * Lets the space dialog helper set mOnes, which decides whether MSG_INSUFFICIENT_SPACE may
     * show the dialog again.
     */
    @Override
    public void onSetOneChanged(boolean isOne) {
        mOnes = isOne;
    }

    @Override
    protected void eventCheckReceive(LocalMessage event) {
        ZLog.d(TAG, "eventCheckReceive");
        HashMap<Integer, Object> map = event.getData();
        int num = 0;
        long size = 0;
        if (map != null) {
            if (map.containsKey(1)) {
                Integer data = (Integer) map
                        .get(1);
                num = data.intValue();
            }
            if (map.containsKey(2)) {
                Long data = (Long) map.get(2);
                size = data.longValue();
            }
        }
        showCheckReceiveDialog(num, size);
    }

    private AlertDialog mCheckReceiveDialog;

    /**
     * Replaces a dialog that is already showing. The title combines the peer name, the count and
     * the formatted size. The dialog cannot be cancelled, so one of its two buttons always answers
     * ReceiverManager.
     */
    private void showCheckReceiveDialog(int num, long size) {
        ZLog.d(TAG, "showCheckReceiveDialog");
        if (mCheckReceiveDialog != null && mCheckReceiveDialog.isShowing()) {
            mCheckReceiveDialog.dismiss();
            mCheckReceiveDialog = null;
        }

        String format = getString(R.string.system_share_receive_check_tip);
        String content = String.format(format, WifiStateUtils.getOpposite(),
                String.valueOf(num), StringUtils.formatSize(size));

        AlertDialog.Builder builder = new AlertDialog.Builder(
                TabSelectActivity.this);
        builder.setTitle(content);
        builder.setNegativeButton(R.string.str_cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        refuseReceive();
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(R.string.str_ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        acceptReceive();
                        dialog.dismiss();
                    }
                });

        ZLog.d(TAG, "showCheckReceiveDialog--2");
        mCheckReceiveDialog = builder.create();
        mCheckReceiveDialog.setCancelable(false);
        mCheckReceiveDialog.setCanceledOnTouchOutside(false);
        mCheckReceiveDialog.show();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (mCheckReceiveDialog != null && mCheckReceiveDialog.isShowing()) {
            refuseReceive();
            mCheckReceiveDialog.dismiss();
        }
    }

    private void refuseReceive() {
        ReceiverManager.getInstance(this).systemSharecheckReceive(false);
    }

    /**
     * Clears system_share_first_receive, which resetSystemShareStatus sets back to true in
     * onDestroy, then tells ReceiverManager to accept.
     */
    private void acceptReceive() {
        Toast.makeText(this, R.string.system_share_receiving, Toast.LENGTH_SHORT)
                .show();
        PreferenceUtils.setPrefBoolean(this,
                "system_share_first_receive", false);
        ReceiverManager.getInstance(this).systemSharecheckReceive(true);
    }

    @Override
    protected void eventTransferItem(LocalMessage event) {
        HashMap<Integer, Object> map = event.getData();
        int complated = 0;
        int totalNum = 0;
        int status = 2;
        if (map != null) {
            if (map.containsKey(1)) {
                Integer data = (Integer) map
                        .get(1);
                complated = data.intValue();
            }
            if (map.containsKey(2)) {
                Integer data = (Integer) map
                        .get(2);
                totalNum = data.intValue();
            }
            if (map.containsKey(3)) {
                Integer data = (Integer) map
                        .get(3);
                status = data.intValue();
            }
        }
        String info = "";
        String sortKey = "10";
        boolean clearable = false;
        // Status 1: the icon animation stops, the red dot is cleared, the new-device auto-close is
        // re-armed and the notification can be cleared. The floating-window notification is shown
        // only when the app is in the background, and keep-screen-on is dropped.
        if (1 == status) {
            clearable = true;
            ZLog.i(TAG, "eventTransferItem iconrunning_end");
            sendNotifyIconAnimMsg(false);
            clearRedDotState();
            if (mModel.isNewDevice()) {
                mAsyncHandler.removeMessages(ASYNC_SYSTEM_SHARE_CLOSE);
                mAsyncHandler.sendEmptyMessageDelayed(ASYNC_SYSTEM_SHARE_CLOSE,
                        CLOSE_TIME_COUNTER);
            }
            info = String.format(
                    getResources().getString(R.string.share_notification_complete_tip),
                    totalNum);
            sortKey = "Z0";
            if (mModel.isNewDevice()) {
                notifySystemShareStates("opened", true);
            } else {
                notifySystemShareStates("closed", true);
            }
            if (CommonUtils.isAppInBackground(this)) {
                FlycowNotification.getInstance(this).updateNotificationForFloatWindow(true, info, sortKey);
            }
            if ((getCurrentWindowFlags() & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0) {
                ZLog.i("status=" + status + " >>> clear flag FLAG_KEEP_SCREEN_ON");
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } else if (2 == status) {
            clearable = false;
            // The animation start is posted only when the flag is off, so repeated progress events
            // do not repost it.
            if (!mIsTransferring) {
                ZLog.i(TAG, "eventTransferItem iconrunning_start");
                sendNotifyIconAnimMsg(true);
            }
            setRedDotState();
            // While a transfer is running, the pending auto-close is cancelled so the AP is not
            // closed mid-transfer. It is re-armed on completion.
            if (mModel.isNewDevice()) {
                mAsyncHandler.removeMessages(ASYNC_SYSTEM_SHARE_CLOSE);
            }
            info = String.format(
                    getResources().getString(
                            R.string.share_notification_transfer_tip),
                    complated, totalNum);
            if (mModel.isNewDevice()) {
                notifySystemShareStates("opened", true, true);
            } else {
                notifySystemShareStates("closed", true, true);
            }
            sortKey = "10";
        }
        FlycowNotification.getInstance(this).updateNotification(true,
                info, sortKey, clearable);
    }

    /**
     * Static so other code can ask without an instance. A null Bundle from the provider counts as
     * not transferring.
     */
    public static boolean isDataTransferring(Context context) {
        Bundle b = context.getContentResolver().call(Uri.parse(FLYCOW_URI), FLYCOW_METHOD, null, null);
        if (b != null) {
            return b.getBoolean(RECEIVER_ISTRANSFER, false);
        }
        return false;
    }

    private int getCurrentWindowFlags() {
        return getWindow().getAttributes().flags;
    }

    /**
     * Broadcasts ap_status "stopap" on the system share notify action. It is sent only from
     * resetSystemShareStatus, during onDestroy.
     */
    private void notifySystemShareClose() {
        Intent intent = new Intent();
        intent.setAction("cn.dradaria.flycow.systemshare.notify");
        intent.putExtra("ap_status", "stopap");
        sendBroadcast(intent);
    }

    private void resetSystemShareStatus() {
        SystemShareStatus.resetCurrentStatus();
        PreferenceUtils.setPrefBoolean(this,
                "system_share_first_receive", true);
        notifySystemShareClose();
    }

    private void setSystemShareStatus() {
        SystemShareStatus.setCurrentStatus(2);
    }

    /**
     * Runs on the worker thread when the five-minute auto-close fires. Only the new-device role
     * reports closed and closes Wi-Fi.
     */
    private void closeAp() {
        if (mModel.isNewDevice()) {
            notifySystemShareStates("closed", true);
            wifiPresnter(WifiStateUtils.WifiPresnterEnum.WIFI_STATE_CLOSE, null);
        }
    }

    private void wifiApStart() {
        wifiPresnter(WifiStateUtils.WifiPresnterEnum.WIFI_AP_START, null);
    }

    private void wifiStateClose() {
        wifiPresnter(WifiStateUtils.WifiPresnterEnum.WIFI_STATE_CLOSE, null);
    }

    /**
     * Holds the activity weakly, so queued UI messages do not keep a destroyed activity alive.
     * Each case does nothing once the activity has been collected.
     */
    private static class MainHandler extends Handler {
        private WeakReference<TabSelectActivity> mRef;

        public MainHandler(TabSelectActivity act) {
            mRef = new WeakReference<TabSelectActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TabSelectActivity act = mRef.get();
            switch (msg.what) {
                case MSG_CLEAR_SELECT:
                    if (act != null) {
                        act.clearSelect();
                    }
                    break;
                case MSG_INSUFFICIENT_SPACE:
                        // The space dialog is shown once, until onSetOneChanged resets mOnes.
                        if (act != null && !act.mOnes) {
                            act.mOnes = true;
                            InsufficientSpaceDialogUtil insufficientSpaceDialogUtil = new InsufficientSpaceDialogUtil(act);
                            insufficientSpaceDialogUtil.showInsufficientSpaceDialog(act);
                        }
                    break;
                case MSG_SET_REDDOT_STATUS:
                     if(act != null) {
                         act.setRedDotState();
                         // A new send or receive list both shows the red dot and opens the
                         // transfer list screen.
                         act.startTransferListActivity();
                     }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on the async_send thread created in initView, so send(), closeAp(), the Wi-Fi calls and
     * notifyIconAnim stay off the UI thread. Like MainHandler, it holds the activity weakly.
     */
    private static class AsyncHandler extends Handler {
        WeakReference<TabSelectActivity> mRef;

        public AsyncHandler(final Looper looper, final TabSelectActivity act) {
            super(looper);
            mRef = new WeakReference<TabSelectActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TabSelectActivity act = mRef.get();
            switch (msg.what) {
                case ASYNC_MSG_SEND:
                    if (act != null) {
                        act.send();
                    }
                    break;
                case ASYNC_SYSTEM_SHARE_CLOSE:
                    if (act != null) {
                        act.closeAp();
                    }
                    break;
                case ASYNC_WIFI_AP_START:
                    if (act != null) {
                        act.wifiApStart();
                    }
                    break;
                case ASYNC_WIFI_STATE_CLOSE:
                    if (act != null) {
                        act.wifiStateClose();
                    }
                    break;
                case ASYNC_MSG_MAKE_ICON_ANIM:
                    if (act != null) {
                        act.notifyIconAnim();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Creates each page's fragment on first request and stores it in the activity fields that the
     * per-page helpers read. An unknown index returns null.
     */
    private class FragmentAdapter extends FragmentPagerAdapter {
        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Five pages, matching indices 0 to 4.
            return 5;
        }

        @Override
        public Fragment getItem(int index) {
            Fragment fragment = null;
            switch (index) {
                case FRAGMENT_IMAGE_INDEX:
                    if (mImageContainerFragment == null) {
                        mImageContainerFragment = new ImageContainerFragment();
                    }
                    fragment = mImageContainerFragment;
                    break;
                case FRAGMENT_VIDEO_INDEX:
                    if (mVideoFragment == null) {
                        mVideoFragment = new VideoFragment();
                    }
                    fragment = mVideoFragment;
                    break;
                case FRAGMENT_MEDIA_INDEX:
                    if (mAudioFragment == null) {
                        mAudioFragment = new AudioFragment();
                    }
                    fragment = mAudioFragment;
                    break;
                case FRAGMENT_APP_INDEX:
                    if (mAppFragment == null) {
                        mAppFragment = new AppFragment();
                    }
                    fragment = mAppFragment;
                    break;
                case FRAGMENT_FILE_INDEX:
                    if (mDataFragment == null) {
                        mDataFragment = new DataFragment();
                    }
                    fragment = mDataFragment;
                    break;
                default:
                    break;
            }
            return fragment;
        }
    }

    private class TabOnclickListener implements View.OnClickListener {
        private int index = 0;

        public TabOnclickListener(final int i) {
            index = i;
        }

        @Override
        public void onClick(final View view) {
            // Only moves the pager. The tab highlight and button refresh happen in onPageSelected.
            mViewPager.setCurrentItem(index);
        }
    }

    private class TabOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(final int arg0) {
        }

        @Override
        public void onPageScrolled(final int arg0, final float arg1,
                final int arg2) {
        }

        @Override
        public void onPageSelected(final int index) {
            resetTextView();
            mCurrentPageIndex = index;
            switch (index) {
                case FRAGMENT_IMAGE_INDEX:
                    if (mImageContainerFragment != null
                            && mImageContainerFragment.getFragmentIndex() == 1) {
                        setLinkTitleText(getString(R.string.str_return));

                    }
                    mTabImageTv.setSelected(true);
                    break;
                case FRAGMENT_VIDEO_INDEX:
                    mTabVideoTv.setSelected(true);
                    break;
                case FRAGMENT_MEDIA_INDEX:
                    mTabAudioTv.setSelected(true);
                    break;
                case FRAGMENT_APP_INDEX:
                    mTabAppTv.setSelected(true);
                    break;
                case FRAGMENT_FILE_INDEX:
                    mTabFileTv.setSelected(true);
                    break;

                default:
                    break;
            }
            setDataListState(true);
            initSelectAllBtnStatus();
            setSendBtnState(mCheckedTotalCount == 0 ? false : true, mCheckedTotalCount);
        }
    }

    public int getImageFolderId() {
        return mImageFolderId;
    }

    public void setImageFolderId(int mImageFolderId) {
        this.mImageFolderId = mImageFolderId;
    }

    public ImageContainerFragment getImageContainerFragment() {
        return mImageContainerFragment;
    }

    /**
     * In the image folder's detail view, the fragment's own select count replaces the reported
     * number. The count is stored for the current page and all pages are summed. For example, page
     * 1 reporting 2 while the map holds {0:3} gives {0:3, 1:2} and returns 5.
     */
    private int getTotalSelectNum(int num) {
        int totalSelectFileNum = 0;
        if (mCurrentPageIndex == TabSelectActivity.FRAGMENT_IMAGE_INDEX &&
                mImageContainerFragment != null &&
                mImageContainerFragment.getFragmentIndex() == 1) {
            num = mImageContainerFragment.getSelectCount();
        }
        mSelectFileNumMap.put(mCurrentPageIndex, num);
        Iterator<Map.Entry<Integer, Integer>> iterator = mSelectFileNumMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Integer> entry = iterator.next();
            int selectNum = entry.getValue().intValue();
            totalSelectFileNum += selectNum;
        }
        return totalSelectFileNum;
    }

    @Override
    public void onCheckedNumChanged(int checkNum, int count) {
        int typeCount = getTypeCount();
        if (typeCount == count) {
            mCheckedTotalCount = getTotalSelectNum(checkNum);
            setSendBtnState(mCheckedTotalCount != 0, mCheckedTotalCount);
            initSelectAllBtnStatus();
        }

    }

    public void setLinkTitleText(String string) {

    }

    @Override
    protected void eventStartSystemTransfer() {
        super.eventStartSystemTransfer();

        if (mModel.isOldDevice()) {// 老连接新
            notifySystemShareStates("opened", true);
            mAsyncHandler.removeMessages(ASYNC_WIFI_AP_START);
            mAsyncHandler.removeMessages(ASYNC_WIFI_STATE_CLOSE);
            mAsyncHandler.sendEmptyMessageDelayed(ASYNC_WIFI_AP_START,
                    500);

        } else {// 新连接老
            if (mIsConnect) {// 非掉线
                notifySystemShareStates("opened", true);
            } else {// 掉线
                notifySystemShareStates("opened", true);
                mAsyncHandler.removeMessages(ASYNC_WIFI_AP_START);
                mAsyncHandler.removeMessages(ASYNC_WIFI_STATE_CLOSE);
                mAsyncHandler.sendEmptyMessageDelayed(ASYNC_WIFI_AP_START,
                        500);

            }
        }
    }

    @Override
    protected void eventCloseSystemTransfer() {
        super.eventCloseSystemTransfer();

        if (mModel.isNewDevice()) {// 新连接老
            notifySystemShareStates("closed", true);
            mAsyncHandler.removeMessages(ASYNC_WIFI_AP_START);
            mAsyncHandler.removeMessages(ASYNC_WIFI_STATE_CLOSE);
            mAsyncHandler.sendEmptyMessageDelayed(ASYNC_WIFI_STATE_CLOSE,
                    500);
        } else {// 老连接新
            notifySystemShareStates("closed", true);
            mAsyncHandler.removeMessages(ASYNC_WIFI_AP_START);
            mAsyncHandler.removeMessages(ASYNC_WIFI_STATE_CLOSE);
            mAsyncHandler.sendEmptyMessageDelayed(ASYNC_WIFI_STATE_CLOSE,
                    500);
        }

    }

    @Override
    protected void notifyIconAnim() {
        ZLog.i(TAG, "notifyIconAnim mIsTransferring:" + mIsTransferring);
        CommonUtils.makeBgRunningIconAnim(this, !mIsTransferring);
    }

    /**
     * The flag is set before posting. Removing pending messages first means a burst of calls leads
     * to one animation update that uses the latest flag.
     */
    private void sendNotifyIconAnimMsg(boolean isTransfering) {
        mIsTransferring = isTransfering;
        mAsyncHandler.removeMessages(ASYNC_MSG_MAKE_ICON_ANIM);
        mAsyncHandler.sendEmptyMessage(ASYNC_MSG_MAKE_ICON_ANIM);
    }

    @Override
    public void onTimeCounterChanged(Bundle bundle) {
        if (bundle.containsKey("progress")) {
            int progress = bundle.getInt("progress");
            if (100 == progress) {
                sendNotifyIconAnimMsg(false);
            }
        }
    }

}
