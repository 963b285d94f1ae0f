/*
 * Drives the screen where the sending device picks which data categories to transfer. It starts
 * background loading through DataLoadManager, shows the categories in a GridView backed by
 * SelectDataAdapter, and keeps the choices in the DownloadTaskQueue that it shares with that
 * adapter. Size calculations report back through the DataCaculateWorker callbacks, which refresh
 * check marks and post the estimate, send button and select-all icon onto mHandler. Clicks either
 * toggle a whole category or open a selection activity, whose result onActivityResult merges back
 * into the queue. A countdown and dialog handle a lost link, and the send button publishes the
 * queue to the shared model.
 */
package cn.dradaria.flycow.ui.list;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dradaria.commonui.app.AlertDialog;
import cn.dradaria.flycow.R;
import cn.dradaria.flycow.backup.engine.LMessage;
import cn.dradaria.flycow.common.BaseFragment;
import cn.dradaria.flycow.common.FlycowApplication;
import cn.dradaria.flycow.common.FlycowModel;
import cn.dradaria.flycow.common.ReYunStatisticConst;
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.common.model.FileType;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.controller.DataCaculateWorker;
import cn.dradaria.flycow.controller.client.DownloadTaskQueue;
import cn.dradaria.flycow.controller.client.DownloadTypeList;
import cn.dradaria.flycow.controller.wifi.WifiConnection;
import cn.dradaria.flycow.db.AppDataHelper;
import cn.dradaria.flycow.db.ApplicationHelper;
import cn.dradaria.flycow.db.DataLoadManager;
import cn.dradaria.flycow.db.DocumentHelper;
import cn.dradaria.flycow.db.ImageHelper;
import cn.dradaria.flycow.db.VideoAudioHelper;
import cn.dradaria.flycow.db.WifiHelper;
import cn.dradaria.flycow.model.AppFileItem;
import cn.dradaria.flycow.model.FileSelectItem;
import cn.dradaria.flycow.model.FlycowSubTypeList;
import cn.dradaria.flycow.model.FlycowTypeList;
import cn.dradaria.flycow.model.ImageFileItem;
import cn.dradaria.flycow.model.LocalMessage;
import cn.dradaria.flycow.model.TypeItem;
import cn.dradaria.flycow.model.UserHabitFileItem;
import cn.dradaria.flycow.ui.AppSelectActivity;
import cn.dradaria.flycow.ui.SelectDataAdapter;
import cn.dradaria.flycow.ui.SelectImageFolderActivity;
import cn.dradaria.flycow.ui.SendDataActivity;
import cn.dradaria.flycow.ui.UserHabitSelectActivity;
import cn.dradaria.flycow.ui.VideoAudioSelectActivity;
import cn.dradaria.flycow.ui.widget.DismissListener;
import cn.dradaria.flycow.utils.CommonUtils;
import cn.dradaria.flycow.utils.DeviceManagerUtils;
import cn.dradaria.flycow.utils.FragmentEnum;
import cn.dradaria.flycow.utils.PreferenceUtils;
import cn.dradaria.flycow.utils.StringUtils;
import cn.dradaria.share.model.ImageFolderInfo;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A simple {@link Fragment} subclass.
 */
public class SelectDataForSendFragment extends BaseFragment implements DataCaculateWorker.IDataCaculateWorkerCallback,
        AdapterView.OnItemClickListener, SelectDataAdapter.ITypeItemSelectChange,View.OnClickListener {
    /**
     * Values for the IS_REDAY_FOR_SEND_DATA extra; startSendDataActivity passes
     * SELECT_DATA_NOT_READAY when the send screen opens before every selected type has finished
     * loading.
     */
    public static final int SELECT_DATA_NOT_READAY = 0;
    public static final int SELECT_DATA_READAY = 1;
    public static final String IS_REDAY_FOR_SEND_DATA = "isRedayForSendData"; // 数据是否准备完毕，也就是是否加载到内存中
    /**
     * Boolean extra read from the AppSelectActivity result; when it is absent or false,
     * onActivityResult returns without touching the queue or the app check state.
     */
    public static final String IS_APP_DATA_LOAD_COMPLETED = "isAppDataLoadCompleted";
    public static final String IS_USER_HABIT_CHANGEED = "isUserHabitChanged";

    public static final String IS_NEED_SHOW_SPACE_INSUFFICIENT_DIALOG = "needShowSpaceDialog";
    public static final String IS_SPACE_INSUFFICIENT_IN_NEW_DEVICE = "isNewDeviceShow";

    /**
     * Request codes let onActivityResult tell which selection screen returned; the audio and video
     * codes share one branch, which picks type 32 or 33 from the code.
     */
    public static final int REQUEST_CODE_FOR_APP = 721;
    public static final int REQUEST_CODE_FOR_DOC = 722;
    public static final int RESULT_CODE_FOR_DOC = 723;

    public static final int REQUEST_CODE_IMAGE = 724;
    public static final int REQUEST_CODE_AUDIO = 725;
    public static final int REQUEST_CODE_VIDEO = 726;
    public static final int REQUEST_CODE_USER_HABIT = 727;

    /**
     * Extra key read from the document and audio/video results to learn which type changed; a
     * missing value defaults to -1, and the document branch then does nothing.
     */
    public static final String SELECT_FILE_TYPE = "selectfileType";
    private static final String TAG = SelectDataForSendFragment.class.getSimpleName();

    /**
     * what codes for mHandler; MSG_UPDATE_CALC_SIZE drives the 300 ms progress tick that
     * updateEstimateData schedules while the default types are still calculating.
     */
    private static final int MSG_UPDATE_UI = 10000;
    private static final int MSG_STOP_BACKUP_TASK = 10001;
    private static final int MSG_UPDATE_CALC_SIZE = 10002;

    /**
     * Copied into mDefaultLoadTypeCount the first time an items-cache type finishes, so
     * isDefaultLoadTypeFinished then needs three distinct such types; while mDefaultLoadTypeCount
     * is still 0 that check passes.
     */
    private static final int NUM_OF_DEFAULT_USER_DATA = 3;
    /**
     * Starting value, in seconds, for recLen in the reconnect countdown run by dialogTimeOut.
     */
    private static final int TIME_OUT = 30;
    private static final String ROOT_PATH = "/data/data/";
    private static final String SD_ROOT_PATH = "/sdcard" + File.separator + "Android/data" + File.separator;
    private Context mContext;
    private final SendDataListener mSendDataListener = new SendDataListener();
    private GridView mGridView;
    private TextView detailTextView;
    private SelectDataAdapter mDataAdapter;
    private DownloadTaskQueue mTaskQueue;

    private ImageView mCancel;
    private ImageView mSelectAllImgView;
    private Button mSendButton;
    private FlycowModel mModel;
    private List<UserHabitFileItem> mUserHabitFileItems = new ArrayList<>();
    private List<FileItem> mAudioList = new ArrayList<>();
    private List<FileItem> mVideoList = new ArrayList<>();
    private AtomicBoolean mIsStopCalc = new AtomicBoolean(false);
    /**
     * Created without an explicit Looper, so it runs on the looper of the thread that constructs
     * the fragment; the calculation callbacks post here before touching views.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_UI:
                    int update = msg.arg1;
                    break;
                case MSG_UPDATE_CALC_SIZE:
                    // Re-enters the no-argument updateEstimateData, which bumps the displayed size
                    // and, while loading continues, schedules the next tick.
                    updateEstimateData();
                    break;
                default:
                    break;
            }
        }
    };
    private InitAppLock mInitAppOkLock;
    private boolean isNeedAddUserHabitFlag = false;
    private boolean isBackupCompleted = false;
    @SuppressLint("UseSparseArrays")
    private final HashMap<Integer, DownloadTypeList> mDataMap = new HashMap<Integer, DownloadTypeList>();
    private boolean mSendButtonEnable = false;
    private boolean mSelectAllButtonEnable = false;
    private final HashMap<String, Boolean> mAvailableServices = new HashMap<String, Boolean>();
    public long mDataNeedUnload = 0;
    private TextView mTitle;
    private TextView mDialogMassage;
    private AlertDialog.Builder mBuilder;
    /**
     * Seconds left in the reconnect countdown; reset to TIME_OUT whenever a countdown or dialog
     * starts, and reaching -1 ends the countdown.
     */
    private int recLen = TIME_OUT; //s
    private Handler handlerDialogTimeOut;
    private boolean mIsNetWorkDisconnect = false;
    /**
     * Only the value 1 makes the countdown write its remaining seconds into detailTextView.
     */
    private int isWitch = 0;
    private boolean isStop = false;
    private IContinueConnectCallback mContinueConnCallback;
    private AlertDialog mConnectStateDialog = null;
    private ISelectAllCallBack mSelectAllCallBack;
    private boolean isNubia = false;
    /**
     * Stays true until apps are chosen through AppSelectActivity or doToggleSelectApp; while it is
     * true, each calculation callback puts the full loaded app list back into the queue as type 4
     * whenever that list has resources.
     */
    private boolean isFirstCreateAppUI = true ; // 判断是否是第一次创建应用UI

    private CopyOnWriteArrayList<FileSelectItem> mAppSelectList;
    private TextView mTvAppType;
    private TextView mTvAppdataType;
    ArrayList<Integer> mTypeList = new ArrayList<Integer>();
    /**
     * Incremented once per loaded type other than 100 in updateAdapterData; isAllLoadTypeFinished
     * compares it with mTypeList.
     */
    private AtomicInteger mFinishLoadTypeCount = new AtomicInteger(0);
    /**
     * Distinct items-cache types whose calculation has finished; being a set, repeated callbacks
     * for one type count once toward mDefaultLoadTypeCount.
     */
    private HashSet<Integer> mDefaultLoadTypeSet = new HashSet<>();
    /**
     * Guards writes to mDataMap in updateSelectDataUI, which runs from the DataLoadManager
     * listener.
     */
    private final Object lock = new Object();
    /**
     * Last size shown while the default types are still loading; each tick displays it plus 10 KB.
     */
    private long mCurrentCalcSize = 0 ;
    private int mDefaultLoadTypeCount = 0 ;
    private final int KB = 1024;

    //统计流量相关
    private long maxWechatDataSize;
    private long maxAppDataSize;  // 单个应用数据的最大大小
    private long maxWechatSdSize;
    private long maxAppSdSize;   // 单个应用SD卡数据的最大大小
    private long selectAppPartDataSize; //手机中选择app的数据总大小


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mContext must be set first, because initTypeList, initView and startLoadData all use it.
        mContext = container.getContext();
        // Keeps the screen on while selecting; onDestroy clears the same flag.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Gates the app-plus-data choices, the extra app data sizes added to the estimate, and
        // whether type 30 joins mTypeList.
        isNubia = DeviceManagerUtils.checkSystemService(mContext.getApplicationContext());
        FlycowApplication app = (FlycowApplication) mContext.getApplicationContext();
        mModel = app.getModel();
        View fragmentView = inflater.inflate(CommonUtils.getLayoutResId(mContext, "fragment_select_data_for_send"),
                container, false);
        // Order matters: initView creates the adapter and takes mTaskQueue from it, and
        // startLoadData calls the adapter immediately.
        initTypeList();
        initView(fragmentView);
        startLoadData();
        return fragmentView;
    }

    /**
     * 加载控件
     *
     * @param fragmentView
     */
    private void initView(View fragmentView) {
        mTitle = (TextView) fragmentView.findViewById(R.id.title);
        detailTextView = (TextView) fragmentView.findViewById(R.id.tv_send_msg_details);
        mCancel = (ImageView) fragmentView.findViewById(R.id.nubia_bottom_bar_left_image);
        mCancel.setOnClickListener(new SelectDataBackListener(mFragmentCallback));
        mSelectAllImgView = (ImageView) fragmentView.findViewById(R.id.nubia_bottom_bar_right_image);
        mSelectAllImgView.setOnClickListener(this);
        mSelectAllImgView.setEnabled(true);
        mSendButton = (Button) fragmentView.findViewById(R.id.nubia_bottom_bar_mid_btn);
        mSendButton.setText(R.string.str_send);
        mSendButton.setEnabled(false);
        mSendButton.setOnClickListener(mSendDataListener);
        initListView(fragmentView);
    }

    /**
     * Delegates to the adapter, which was given this fragment as its ITypeItemSelectChange
     * listener in bindListView, so per-type changes come back through notifyTypeSelectAllorNone.
     */
    private void selectAll() {
        if(mDataAdapter != null){
            mDataAdapter.selectAll();
        }
    }

    /**
     * 加载listview
     *
     * @param fragmentView
     */
    private void initListView(View fragmentView) {
        mGridView = (GridView) fragmentView.findViewById(R.id.gv_select_data_for_send);
        bindListView();

    }

    /**
     * Formats size as number plus unit. Once the default types are done, it cancels the progress
     * tick and shows either size and time or a still-calculating text, depending on whether
     * DataLoadManager reports every selected type loaded; it also makes the adapter checkable.
     * Before that, it shows the running size, stores it, and replaces any pending tick with one
     * due in 300 ms, so at most one tick is queued.
     */
    private void updateEstimateData(int types, long size, long time) {


        StringBuilder builder = new StringBuilder();
        builder.append(StringUtils.formatSizeNumber(size));
        builder.append(StringUtils.formatSizeUnit(size));

        if (isDefaultLoadTypeFinished()) {
            // Cancels the progress tick so the final estimate is not overwritten by a later
            // progress text.
            mHandler.removeMessages(MSG_UPDATE_CALC_SIZE);
            if(DataLoadManager.getInstance(mContext).isAllSelectDataLoadCompleted()) {
                detailTextView.setText(getString(R.string.str_send_msg_details, builder.toString(),
                        StringUtils.formatTime(mContext, time, true)) + getString(R.string.olddevice_keep_power_tip)
                );
            }else{
                detailTextView.setText(getString(R.string.str_caculate_size_now)
                        + getString(R.string.olddevice_keep_power_tip));
            }
            ZLog.i(TAG, "total Estimate time:" + StringUtils.formatTime(mContext, time, true));
            mDataAdapter.setCheckable(true);
        } else {
            detailTextView.setText(getString(R.string.str_caculated_size_now, builder.toString()));
            mCurrentCalcSize = size;
            // Removing before sending keeps at most one pending tick, even when callbacks arrive
            // faster than every 300 ms.
            mHandler.removeMessages(MSG_UPDATE_CALC_SIZE);
            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_CALC_SIZE,300);
        }
    }

    /**
     * Fakes progress between callbacks. With mCurrentCalcSize at 2,000,000 the tick shows
     * 2,010,240 and, still loading, stores that value, so the figure grows by 10,240 bytes every
     * 300 ms until a real result arrives.
     */
    private void updateEstimateData() {
        long size = mCurrentCalcSize + 10 * KB ;
        updateEstimateData(0, size, 0);
    }

    /**
     * The button is enabled when count is positive and the default types are done, or whenever the
     * adapter reports any selection; a count of 0 with adapter selections still enables it.
     */
    private void updateSendButtonEnabled(int count) {
        boolean flag = isDefaultLoadTypeFinished();
        mSendButtonEnable = count > 0 && flag;
        ZLog.i("jc count = "+count + " isDefaultLoadTypeFinished? "+flag);
        mSendButtonEnable = mDataAdapter.hasSelectedData() || mSendButtonEnable;
        mSendButton.setEnabled(mSendButtonEnable);
    }

    /**
     * The icon follows only isAllTypeSelectAll, and the button is always re-enabled.
     */
    private void updateSelectAllButton(int count) {
        mSelectAllImgView.setEnabled(true);
        if (mDataAdapter.isAllTypeSelectAll()) {
            mSelectAllImgView.setImageResource(R.drawable.nubia_select_all_icon);
        }else{
            mSelectAllImgView.setImageResource(R.drawable.nubia_select_none_icon);
        }
    }

    /**
     * mIsNetWorkDisconnect keeps repeated failure events from starting a second countdown; the
     * first failure restarts recLen at TIME_OUT and begins ticking with the on-screen text.
     */
    @Override
    protected void eventReconnectFailed() {
        if (!mIsNetWorkDisconnect) {
            detailTextView.setVisibility(View.VISIBLE);
            recLen = TIME_OUT;
            mIsNetWorkDisconnect = true;
            dialogTimeOut(1);
            ZLog.i("sendDataActivity --> eventReconnectFailed");
        }
    }

    /**
     * Ends a disconnect: dismisses the dialog, clears the stop and disconnect flags, and restores
     * the estimate. If sending was enabled it runs a full recalculation, otherwise it shows a zero
     * size. The pending countdown tick is removed last.
     */
    @Override
    protected void eventReconnectSuccessed() {
        if (mConnectStateDialog != null) {
            mConnectStateDialog.dismiss();
        }
        isStop = false;
        mIsNetWorkDisconnect = false;
        detailTextView.setVisibility(View.VISIBLE);
        if (mSendButtonEnable) {
            onCaculateWorkDone(mDataAdapter.getCaculateWorker());
        } else {
            updateEstimateData(0, 0, 0);
        }

        if (handlerDialogTimeOut != null) {
            handlerDialogTimeOut.removeMessages(1);
        }
    }

    /**
     * Replaces handlerDialogTimeOut with a main-looper handler that ticks once per second. Each
     * tick reschedules itself, optionally shows recLen and decrements it; with recLen at 30 it
     * shows 30s down to 0s, and the tick that sees -1 times out about 31 s later. Timeout
     * dismisses any dialog, reports false to mContinueConnCallback, opens the interrupted dialog
     * and disables automatic reconnect. setContinueConnCallback must have been called first.
     */
    protected void dialogTimeOut(int witch) {
        isWitch = witch;
        handlerDialogTimeOut = new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Stops ticking once the fragment is detached, so no view or string is touched
                // after that.
                if (!isAdded()) {
                    removeMessages(1);
                    return;
                }
                if (msg.what == 1) {
                    if (recLen != -1) {
                        // While isStop is true, the tick is consumed without being rescheduled,
                        // which halts the countdown until a new one starts.
                        if (!isStop) {
                            sendEmptyMessageDelayed(1, 1000);
                            if (isWitch == 1) {
                                detailTextView.setText(mContext.getString(R.string.connection_reconnection) + "(" + recLen + "s)...");
                            }
                            recLen--;
                        }
                    } else {
                        isStop = true;
                        ZLog.i("dialogTimeOut");
                        removeMessages(1);
                        if (mConnectStateDialog != null) {
                            mConnectStateDialog.dismiss();
                            mConnectStateDialog = null;
                        }
                        mContinueConnCallback.updateContinueConnectFlag(false);
                        showConnectStateDailog(mContext.getString(R.string.connection_interrupt));
                        WifiConnection.isAllowReconnect = false;
                    }
                }
            }
        };
        handlerDialogTimeOut.sendEmptyMessage(1);
    }

    /**
     * Does nothing unless the fragment is attached. It resets the countdown state and removes any
     * pending tick before building a dialog that cannot be cancelled by touch or back, so one of
     * its two buttons must be pressed.
     */
    protected void showConnectStateDailog(String message) {
        if (isAdded()) {
            mBuilder = new AlertDialog.Builder(mContext);
            mBuilder.setTitle(message);
            recLen = TIME_OUT;
            isStop = false;
            if (handlerDialogTimeOut != null) {
                handlerDialogTimeOut.removeMessages(1);
            }
            // Continue restarts the 30 s countdown, reports true to the callback, and posts a
            // LocalMessage through EventBus carrying the stored AP_MAC_ADDRESS preference under
            // key 1.
            mBuilder.setPositiveButton(R.string.str_continue_transfer,
                    new DialogInterface.OnClickListener() {
                        @Override
                        @SuppressLint("UseSparseArrays")
                        public void onClick(DialogInterface dialog, int whichButton) {
                            recLen = TIME_OUT;
                            mIsNetWorkDisconnect = true;
                            mContinueConnCallback.updateContinueConnectFlag(true);
                            dialogTimeOut(1);
                            HashMap<Integer, Object> map = new HashMap<>();
                            map.put(1, PreferenceUtils.getPrefString(mContext, "AP_MAC_ADDRESS", ""));
                            EventBus.getDefault().post(new LocalMessage(318, map));
                            Toast.makeText(mContext, R.string.str_continue_connect, Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                        }
                    });
            // Cancel shows the disconnect text, reports false through updateReContinueConnFlag,
            // and finishes the host activity when one is attached.
            mBuilder.setNegativeButton(R.string.str_cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            detailTextView.setText(mContext.getString(R.string.resend_info_socket_disconnect));
                            mConnectStateDialog = null;
                            mContinueConnCallback.updateReContinueConnFlag(false);
                            dialog.dismiss();
                            if (getActivity() != null)
                                getActivity().finish();
                        }
                    });
            mConnectStateDialog = mBuilder.create();
            mConnectStateDialog.setCanceledOnTouchOutside(false);
            mConnectStateDialog.setCancelable(false); //屏蔽手机屏幕返回键
            mConnectStateDialog.show();
        }
    }

    /**
     * The adapter is created once, so rebinding keeps its selections and queue. mTaskQueue is the
     * adapter's own queue, so edits through either reference reach the same object.
     */
    private void bindListView() {
        if (mDataAdapter == null) {
            mDataAdapter = new SelectDataAdapter(mContext, isNubia);
            mDataAdapter.getCaculateWorker().setStopState(false);
            mDataAdapter.setTypeItemSelectChangeListener(this);
            initSelectAllAdapterCallBack();
        }
        mTaskQueue = mDataAdapter.getmTaskQueue();
        mDataAdapter.getCaculateWorker().registerCallback(this);
        mGridView.setAdapter(mDataAdapter);
        //设置Adapter属性和监听器
        mGridView.setOnItemClickListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    /**
     * 获取AppCheckState状态
     *
     * @return
     */
    public SelectDataAdapter.AppCheckState getCheckStateByType() {
        return mDataAdapter.getAppCheckState();
    }



    /**
     * Tears down in an order that stops late work from reaching dead views. It marks calculation
     * stopped, clears the worker cache and unregisters both callbacks, drops pending handler
     * messages and countdown ticks, stops DataLoadManager and releases the listener, then removes
     * the keep-screen-on flag that onCreateView added.
     */
    @Override
    public void onDestroy() {
        mIsStopCalc.set(true);
        if (mDataAdapter != null) {
            mDataAdapter.getCaculateWorker().cleanItemsCache();
            mDataAdapter.getCaculateWorker().registerCallback(null);
            mDataAdapter.setSelectAllCallBack(null);
        }
        if (handlerDialogTimeOut != null) {
            handlerDialogTimeOut.removeCallbacksAndMessages(null);
        }
        mHandler.removeMessages(MSG_UPDATE_UI);
        mHandler.removeMessages(MSG_UPDATE_CALC_SIZE);
        DataLoadManager.getInstance(mContext).stopLoadData();
        mDataLoadListener = null ;
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    /**
     * Per-type completion. It records items-cache types, marks them supported, and drops empty
     * ones from the queue. It then refreshes the adapter, totals the model queue, re-adds apps
     * while isFirstCreateAppUI holds, and syncs the check mark. On mHandler it replays any pending
     * select-all/none choice for the type, marks the type loaded, and refreshes the estimate and
     * buttons. For example, a 100 MB queue plus checked apps with 20 MB data and 5 MB data with 3
     * MB SD gives 128 MB.
     */
    @Override
    public void onCaculateWorkDone(DataCaculateWorker worker, final int type) {

        if (FileType.isItemsCacheType(type)) {
            mDefaultLoadTypeSet.add(type);
            mDataAdapter.setItemSupported(type, worker.getCachedTypeItem(type).getResourceCount() > 0);
            if (mDataAdapter.getmTaskQueue() != null && mDataAdapter.getmTaskQueue().containsType(type) && mDataAdapter != null) {
                DataCaculateWorker dataCaculateWorker = mDataAdapter.getCaculateWorker();
                if (dataCaculateWorker != null) {
                    TypeItem cache = dataCaculateWorker.getCachedTypeItem(type);
                    // A cached type whose size is 0 is taken out of the queue, so an empty
                    // category is not sent.
                    if (cache != null && cache.getSize() == 0) {
                        mDataAdapter.getmTaskQueue().removeTask(type);
                    }
                }
            }
            ZLog.i("jc mFinishLoadDefaultTypeCount = " + mDefaultLoadTypeSet.size() + " type = " + type);
            // From here on, isDefaultLoadTypeFinished waits for three distinct items-cache types.
            mDefaultLoadTypeCount = NUM_OF_DEFAULT_USER_DATA;
        }
        mDataAdapter.updateData();
        // The size comes from the model's queue, which the select methods and goToSendDataActivity
        // set to this fragment's queue.
        DownloadTaskQueue mTaskQueue = mModel.getTaskQueue();
        long size;
        if(isNubia && SelectDataAdapter.AppCheckState.APP_DATA == mDataAdapter.getAppCheckState()){
            long dataSelectSize = 0;
            List<FileSelectItem> selectApps = ApplicationHelper.getSelectApps();
            if(selectApps != null){
                for (FileSelectItem fileItem : selectApps) {
                    // When ApplicationHelper.isSecondPass() is true, no app data size is added;
                    // otherwise only apps with isAppDataChecked contribute, plus their SD data
                    // when present.
                    if(!ApplicationHelper.isSecondPass()){
                        if(fileItem.isAppDataChecked){
                            dataSelectSize += fileItem.getAppDataSize();
                            if(fileItem.isHasSdAppData()){
                                dataSelectSize += fileItem.getSdAppDataSize();
                            }
                        }
                    }
                }
            }
            size = worker.caculateSize(mTaskQueue) + dataSelectSize;
        }else {
            size = worker.caculateSize(mTaskQueue);
        }
        DownloadTypeList applist = mDataMap.get(4);
        if(isFirstCreateAppUI && applist != null && applist.getInfo().getResourceCount() > 0){
            mDataAdapter.getmTaskQueue().addTask(4,mDataMap.get(4));
        }
        updateTaskInfo(type);
        // Time stays 0 until the default types finish, so the text shows no duration before then.
        final long time = getCalclateTime(worker, mTaskQueue);
        final int count = mDataAdapter.getmTaskQueue().getTypeCount();
        final long finalSize = size;
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                if (mContext != null) {
                    // A non-null value means a select-all/none choice was recorded while this type
                    // was still loading; it is applied as a select with that value as
                    // isSelectAllAppAndData and then removed, so it runs once.
                    Boolean selectDataInfo = DataLoadManager.getInstance(mContext).getDataSelectInfoByType(type);
                    if (selectDataInfo != null) {
                        notifyTypeSelectAllorNone(type, true, selectDataInfo);
                        DataLoadManager.getInstance(mContext).removeFromSelectDataMap(type, true);
                    }
                    DataLoadManager.getInstance(mContext).setTypeDataLoadCompleted(type);
                }

                if (isAdded()) {
                    updateEstimateData(count, finalSize, time);
                    updateSendButtonEnabled(count);
                    updateSelectAllButton(count);
                }
                mDataAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Full recalculation with no type just finished: it uses the same size rule but without the
     * isSecondPass check, refreshes check marks for the six selectable types instead of one, and
     * leaves the DataLoadManager load flags alone.
     */
    @Override
    public void onCaculateWorkDone(DataCaculateWorker worker) {
        mDataAdapter.updateData();
        DownloadTaskQueue mTaskQueue = mModel.getTaskQueue();
        long size;
        if(isNubia && SelectDataAdapter.AppCheckState.APP_DATA == mDataAdapter.getAppCheckState()){
            long dataSelectSize = 0;
            List<FileSelectItem> selectApps = ApplicationHelper.getSelectApps();
            if(selectApps != null){
                for (FileSelectItem fileItem : selectApps) {
                    if(fileItem.isAppDataChecked){
                        dataSelectSize += fileItem.getAppDataSize();
                        if(fileItem.isHasSdAppData()){
                            dataSelectSize += fileItem.getSdAppDataSize();
                        }
                    }
                }
            }
            size = worker.caculateSize(mTaskQueue) + dataSelectSize;
        }else {
            size = worker.caculateSize(mTaskQueue);
        }
        DownloadTypeList applist = mDataMap.get(4);
        if(isFirstCreateAppUI && applist != null && applist.getInfo().getResourceCount() > 0){
            mDataAdapter.getmTaskQueue().addTask(4,mDataMap.get(4));
        }
        updateTaskInfo(100);
        updateTaskInfo(10);
        updateTaskInfo(31);
        updateTaskInfo(4);
        updateTaskInfo(33);
        updateTaskInfo(32);
        final long time = getCalclateTime(worker, mTaskQueue);
        final int count = mDataAdapter.getmTaskQueue().getTypeCount();
        final long finalSize = size;
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                if (isAdded()) {
                    updateEstimateData(count, finalSize, time);
                    updateSendButtonEnabled(count);
                    updateSelectAllButton(count);
                }
                mDataAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns 0 until the default types finish, which also keeps the estimate text free of a time.
     */
    private long getCalclateTime(DataCaculateWorker worker, DownloadTaskQueue mTaskQueue) {
        return (!isDefaultLoadTypeFinished()) ? 0L : worker.caculateTimeSec(mTaskQueue);
    }

    /**
     * Syncs one type's check mark with the queue. Queued items-cache types are checked outright.
     * Other queued types get their info filled from the queued items and are checked only when
     * every loaded item is queued: 40 of 120 images stays unchecked, 120 of 120 is checked. A
     * queued list whose items total 0 bytes, or a type missing from the queue, is unchecked.
     */
    private void updateTaskInfo(int type) {

        if (mTaskQueue.containsType(type)) {
            if (FileType.isItemsCacheType(type)) {
                mDataAdapter.setItemChecked(type, true);
            } else {
                List<FileItem> items = mTaskQueue.get(type).getList();
                int count = 0;
                long size = 0L;
                for (FileItem item : items) {
                    size += item.getSize();
                    count++;
                }

                if (size > 0) {
                    TypeItem info = mTaskQueue.get(type).getInfo();
                    info.setResourceCount(count);
                    info.setFileCount(count);
                    info.setSize(size);
                    //查出type类型的总个数
                    DownloadTypeList typeList = mDataMap.get(type);
                    int typeTotalCount = 0;
                    if (typeList != null) {
                        typeTotalCount = typeList.size();
                    }
                    //比对已选个数和总个数
                    if (typeTotalCount == count) {
                        mDataAdapter.setItemChecked(type, true);
                    } else {
                        mDataAdapter.setItemChecked(type, false);
                    }
                    ZLog.d("jc Check item type:" + type);
                } else {
                    mDataAdapter.setItemChecked(type, false);
                    ZLog.d("jc UnCheck item type:" + type);
                }
            }
        } else {
            mDataAdapter.setItemChecked(type, false);
            ZLog.d("jc uncheck item type:" + type);
        }
    }

    /**
     * Dispatches a tile click by type. Types 1, 2 and 5 toggle without an item list; the listed
     * data types toggle with their full loaded list once loaded; apps, documents, pictures, audio,
     * video and user habit open their selection screens instead.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        int type = ((TypeItem) mDataAdapter.getItem(position)).getType();

        switch (type) {
            case 1:
            case 2:
            case 5:
                if (mDataAdapter.getmTaskQueue().containsType(type)) {
                    mDataAdapter.getmTaskQueue().removeTask(type);
                } else {
                    // These types are queued without a list; their content is left to the
                    // calculation worker.
                    mDataAdapter.getmTaskQueue().addTask(type);
                }
                mDataAdapter.getCaculateWorker().caculateTypeSizeAsync(type);
                break;
            case 4:
                selectApps();
                break;
            case 7:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 30:
                // 数据未加载完成时交给适配器处理
                if (mContext != null && !DataLoadManager.getInstance(mContext).isTypeDataLoadCompleted(type)) {
                    if (mDataAdapter != null) {
                        mDataAdapter.onItemClick(position);
                    }
                    break;
                }
                if (mTaskQueue.containsType(type)) {
                    mTaskQueue.removeTask(type);
                } else {
                    // Adds the whole loaded list, so a single tap selects every item of the type.
                    mTaskQueue.addTask(type, mDataMap.get(type));
                }
                mDataAdapter.getCaculateWorker().caculateTypeSizeAsync(type);
                break;
            case 10://常用文档类
                startDocTypeFileActivity();
                break;
            case 31:
                selectPictures();
                break;
            case 32:
                selectMedia(true);
                break;
            case 33:
                selectMedia(false);
                break;
            case 100:
                selecteUserHabit();
                break;
            default:
                break;
        }

    }

    private void startDocTypeFileActivity() {

        Intent intent = new Intent();
        intent.setClass(mContext, DocTypeFilesActivity.class);
        startActivityForResult(intent, REQUEST_CODE_FOR_DOC);
    }

    /**
     * 选择应用
     */
    private void selectApps() {
        Intent intent = new Intent();
        intent.setClass(mContext, AppSelectActivity.class);
        intent.putExtra("is_first_create",isFirstCreateAppUI);
        mModel.setTaskQueue(mTaskQueue);
        startActivityForResult(intent, REQUEST_CODE_FOR_APP);
    }

    /**
     * 点击习惯，跳转至用户习惯选择界面
     */
    private void selecteUserHabit() {
        Intent intent = new Intent();
        intent.setClass(mContext, UserHabitSelectActivity.class);
        mModel.setTaskQueue(mTaskQueue);
        mModel.setSysTypes(mDataMap.get(100));
        startActivityForResult(intent, REQUEST_CODE_USER_HABIT);
    }

    /*
     * select video or audio.
     */
    private void selectMedia(boolean isAudio) {
        Intent intent = new Intent();
        intent.setClass(mContext, VideoAudioSelectActivity.class);
        intent.putExtra("is_audio", isAudio);
        mModel.setTaskQueue(mTaskQueue);
        startActivityForResult(intent, isAudio ? REQUEST_CODE_AUDIO : REQUEST_CODE_VIDEO);
    }

    private void selectPictures() {
        mModel.setTaskQueue(mTaskQueue);
        Intent intent = new Intent();
        intent.setClass(mContext, SelectImageFolderActivity.class);
        startActivityForResult(intent, REQUEST_CODE_IMAGE);
    }

    /**
     * Counts the type toward isAllLoadTypeFinished before starting its size calculation; type 100
     * takes a separate path in updateSelectDataUI.
     */
    private void updateAdapterData(int type) {
        ZLog.i("SDF", "updateAdapterData()  type = " + type);
        mFinishLoadTypeCount.incrementAndGet();
        mDataAdapter.caculataTypeSize(type);
    }

    //开始加载数据
    private void startLoadData() {
        ZLog.i("startLoadData!");
        mDataAdapter.caculataTypeSize(5);
        mDataAdapter.caculataTypeSize(1);
        mDataAdapter.caculataTypeSize(2);
        DataLoadManager.getInstance(mContext).startLoadData(mDataLoadListener);
    }

    /**
     * 更新界面选择数据
     */
    private void updateSelectDataUI(int type) {
        if (DataLoadManager.getInstance(mContext).getCacheDataMap() != null) {
            DownloadTypeList info = (DownloadTypeList)
                    DataLoadManager.getInstance(mContext).getCacheDataMap().get(type);
            synchronized (lock) {
                if (info != null) {
                    mDataMap.put(type, info);
                    if (type == 100) {
                        mModel.setSysTypes(info);
                        ZLog.i("set system type data :" + info);
                    }
                    mDataAdapter.setItemSupported(type, info.size() > 0);
                }
                ZLog.i("notifyDataloadCompleted and updateSelectDataUI data type = " + type + " and mDataMap size = " + mDataMap.size());
            }
            if (type == 100) {//用户习惯数据已经加载完毕
                isBackupCompleted = true;
                mUserHabitFileItems.clear();
                mUserHabitFileItems = DataLoadManager.getInstance(mContext).getUserHabitFileItems();
                mDataAdapter.caculataTypeSize(100);
            } else {
                if(type == 30){
                    DataLoadManager.WechatDataInfo wechatDataInfo = DataLoadManager.getInstance(mContext).getWechatDataInfo();
                    maxWechatDataSize = wechatDataInfo.getMaxWechatDataSize();
                    maxWechatSdSize = wechatDataInfo.getMaxWechatSdSize();
                }
                updateAdapterData(type);
            }
        }
    }

    /**
     * 初始化需要加载的类型列表
     */
    private void initTypeList() {
        if (mTypeList == null || mTypeList.size() <= 0) {
            mTypeList.add(4);
            mTypeList.add(10);
            mTypeList.add(100);//用户习惯
            mTypeList.add(31);
            mTypeList.add(33);
            mTypeList.add(32);
            if(!FlycowModel.isSupportCts && isNubia) {
                mTypeList.add(30);
            }
        }
    }

    /**
     * Builds a type-100 list from saved Wi-Fi entries, when the backup_wifi_api preference is set,
     * and from AppDataHelper system data; isNeedAddUserHabitFlag is set only when isTaskOngoing is
     * false.
     */
    private void initUserHabitTypeList(int type , boolean isTaskOngoing){
        ZLog.i("cy","initUserHabitTypeList--begin type = "+ type);
        DownloadTypeList sysList = DownloadTypeList.Factory.create(100);
        List<FileItem> rets = sysList.getList();
        int resCount = 0;
        long resSize = 0L;
        //wifi
        if (PreferenceUtils.getPrefBoolean(mContext, "backup_wifi_api", false)) {
            WifiHelper wifihelper = new WifiHelper(mContext, 18);
            List<FileItem> wifis = wifihelper.getAllData(mContext);
            rets.addAll(wifis);
            resCount ++;
            // All Wi-Fi entries together add one to resCount and contribute only the first entry's
            // size.
            resSize += wifis.isEmpty() ? 0L : wifis.get(0).getSize();
        }
        AppDataHelper helper = new AppDataHelper(mContext.getApplicationContext(), 100);
        helper.setAvailableServices(mAvailableServices);
        List<FileItem> types = helper.getSysDataList(mContext);
        for (FileItem fileItem : types) {
            rets.add(fileItem);
            resCount++;
            resSize += fileItem.getSize();
        }
        if(!isTaskOngoing){
            isNeedAddUserHabitFlag = true;
        }
    }

    public void onEventAsync(LMessage event) {
    }

    /**
     * Forwards each loaded type to updateSelectDataUI; onDestroy sets this field to null.
     */
    private DataLoadManager.LoadDataListener mDataLoadListener = new DataLoadManager.LoadDataListener() {
        @Override
        public void notifyDataloadCompleted(int type) {
            updateSelectDataUI(type);
        }
    };

    /**
     * The minus one leaves out type 100, which never increments the counter: with seven types, six
     * finished types suffice. Type 100 is covered by isBackupCompleted instead, unless the brand
     * check fails.
     */
    private boolean isAllLoadTypeFinished() {
        return (null == mTypeList || mFinishLoadTypeCount.get() >= mTypeList.size() - 1)
                && (isBackupCompleted || !DeviceManagerUtils.checkDeviceBrand(mContext));
    }

    /**
     * False only while fewer distinct items-cache types have finished than mDefaultLoadTypeCount,
     * so it returns true before the first such type sets that count.
     */
    private boolean isDefaultLoadTypeFinished() {

        boolean flag = true;
        if (null != mTypeList && mDefaultLoadTypeSet.size() < mDefaultLoadTypeCount) {
            flag = false;
            ZLog.i("jc mDefaultLoadTypeSet = " + mDefaultLoadTypeSet.size());
        }else{
            ZLog.i("jc mDefaultLoadTypeSet = " + mDefaultLoadTypeSet.size());
        }
        return flag;
    }

    private class InitAppLock {
        public boolean state = false;
        public int index = 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Applies the app selection. The model's type list replaces the type 4 task on both
            // paths. isNubia builds also copy the data sizes and maxima. The state becomes
            // APP_DATA when any app data was selected, else APP when the apps size is positive,
            // else NONE: 0 data items and 12 MB of apps gives APP. The per-type refresh runs even
            // when the model has no list.
            case REQUEST_CODE_FOR_APP:
                boolean isAppDataLoadCompleted = data.getBooleanExtra(IS_APP_DATA_LOAD_COMPLETED, false);
                if(!isAppDataLoadCompleted){//应用数据加载完成前不更新界面
                    ZLog.i("REQUEST_CODE_FOR_APP but app data is not load completed so return!");
                    return;
                }
                FlycowApplication app = (FlycowApplication) getActivity().getApplicationContext();
                DownloadTypeList typeList = app.getModel().getTypeList();
                isFirstCreateAppUI = false;
                if (typeList != null) {
                    if(mTaskQueue.containsType(4)){
                        mTaskQueue.removeTask(4);
                        mTaskQueue.addTask(4, app.getModel().getTypeList());
                    }else {
                        mTaskQueue.addTask(4, app.getModel().getTypeList());
                    }

                    long appSelectSize = data.getLongExtra("selectAppSize",0);
                    mDataAdapter.setSelectAppSize(appSelectSize);
                    long dataSelectSize = 0;
                    int dataSelectCount = 0;

                    if(isNubia){
                        dataSelectSize = data.getLongExtra("selectAppDataSize",0);
                        long dataTotalSizeSize = data.getLongExtra("DataTotalSize",0);
                        mDataAdapter.setSelectAppDataSize(dataSelectSize);
                        mDataAdapter.setTotalAppDataSize(dataTotalSizeSize);

                        maxAppDataSize = data.getLongExtra("secectMaxAppDataSize", 0);
                        maxAppSdSize = data.getLongExtra("secectMaxAppSdSize", 0);
                        selectAppPartDataSize = data.getLongExtra("secectAppPartDataSize", 0);

                        dataSelectCount = data.getIntExtra("dataSelectCount",0);
                    }

                    if(dataSelectCount > 0){//说明选择了APP_DATA
                        mDataAdapter.setAppCheckState(SelectDataAdapter.AppCheckState.APP_DATA);
                    }else if(appSelectSize > 0){
                        mDataAdapter.setAppCheckState(SelectDataAdapter.AppCheckState.APP);
                    }else{//selectAppSize == 0 && dataSelectCount == 0
                        mDataAdapter.setAppCheckState(SelectDataAdapter.AppCheckState.NONE);
                    }

                    mDataAdapter.setTotalAppSize(data.getLongExtra("AppTotalSize",0));
                    mDataAdapter.getCaculateWorker().caculateTypeSizeAsync(4);
                }
                onCaculateWorkDone(mDataAdapter.getCaculateWorker(), 4);
                break;
            // Ignored until type 10 has loaded. The returned type's task is rebuilt from the
            // checked files in DocumentHelper's list; when none are checked, the type simply stays
            // out of the queue.
            case REQUEST_CODE_FOR_DOC:
                if (DataLoadManager.getInstance(mContext).isTypeDataLoadCompleted(10)) {
                    int type = data.getIntExtra(SELECT_FILE_TYPE, -1);
                    if (type != -1) {
                        if (mTaskQueue.containsType(type)) {
                            mTaskQueue.removeTask(type);
                        }
                        FlycowTypeList docType = DocumentHelper.getFlycowTypeList();
                        List<FileItem> selectedDocFiles = loadDocSelectedFiles(docType);
                        if (selectedDocFiles != null && selectedDocFiles.size() > 0) {
                            DownloadTypeList docTypeList = DownloadTypeList.Factory.create(type);
                            docTypeList.getList().addAll(selectedDocFiles);
                            mTaskQueue.addTask(type, docTypeList);
                        }
                        onCaculateWorkDone(mDataAdapter.getCaculateWorker(), type);
                    }
                }
                break;
            // Ignored until type 31 has loaded. Type 31 is rebuilt from the checked images of
            // every folder and queued even when empty, so the tile state follows the new
            // selection.
            case REQUEST_CODE_IMAGE:
                if (DataLoadManager.getInstance(mContext).isTypeDataLoadCompleted(31)) {
                    if (mTaskQueue.containsType(31)) {
                        mTaskQueue.removeTask(31);
                    }
                    DownloadTypeList imageTypeList = DownloadTypeList.Factory.create(31);
                    HashMap<Integer, ImageFolderInfo> maps = ImageHelper.getImageFolderMap();
                    if (maps != null) {
                        Collection<ImageFolderInfo> list = maps.values();
                        if (list != null) {
                            for (ImageFolderInfo folderInfo : list) {
                                List<ImageFileItem> fileItems = folderInfo.getImages();
                                for (ImageFileItem image : fileItems) {
                                    if (image.isChecked()) {
                                        imageTypeList.getList().add(image);
                                    }
                                }
                            }
                        }
                    }
                    mTaskQueue.addTask(31, imageTypeList);
                    mCancel.setVisibility(View.VISIBLE);
                    onCaculateWorkDone(mDataAdapter.getCaculateWorker(), 31);
                }
                break;
            // The queue is not rebuilt here; only the type named in the result is recalculated,
            // and only once the matching type 32 or 33 has loaded.
            case REQUEST_CODE_AUDIO:
            case REQUEST_CODE_VIDEO:
                mCancel.setVisibility(View.VISIBLE);
                int videoaudiotype = -1;
                if (DataLoadManager.getInstance(mContext).isTypeDataLoadCompleted(requestCode == REQUEST_CODE_AUDIO ? 32 : 33)) {
                    videoaudiotype = data.getIntExtra(SELECT_FILE_TYPE, -1);
                    onCaculateWorkDone(mDataAdapter.getCaculateWorker(), videoaudiotype);
                }
                break;
            // Returns early until type 100 has loaded; otherwise it refreshes type 100 from what
            // the selection screen left in the queue.
            case REQUEST_CODE_USER_HABIT:
                boolean isHabitDataLoadCompleted = DataLoadManager.getInstance(mContext).isTypeDataLoadCompleted(100);
                if(!isHabitDataLoadCompleted){//用户习惯数据加载完成前不更新界面
                    ZLog.i("REQUEST_CODE_USER_HABIT but habit data is not load completed so return!");
                    return;
                }
                onCaculateWorkDone(mDataAdapter.getCaculateWorker(), 100);
            default:
                break;
        }
    }

    /**
     * A null list gives null; otherwise the checked files of every sub-type are collected, and the
     * result may be empty.
     */
    private List<FileItem> loadDocSelectedFiles(FlycowTypeList docType) {
        List<FileItem> selectedDocFileItems = null;
        if (docType == null) return selectedDocFileItems;
        selectedDocFileItems = new ArrayList<>();
        HashMap<Integer, FlycowSubTypeList> typeMap = docType.getTypeMap();
        Set<Integer> keySet = typeMap.keySet();
        for (Integer key : keySet) {
            FlycowSubTypeList subType = typeMap.get(key);
            List<FileSelectItem> files = subType.getList();
            for (FileSelectItem file : files) {
                if (file.isChecked()) {
                    selectedDocFileItems.add(file.getFileItem());
                }
            }
        }
        return selectedDocFileItems;
    }

    /**
     * Applies select-all or select-none to one type, either from the adapter or replayed from a
     * pending choice. Types 1, 2, 5 and 30 change the queue only when its state differs from the
     * request, then recalculate; type 30 uses its full loaded list. The other types are rebuilt by
     * their toggle methods.
     */
    @Override
    public void notifyTypeSelectAllorNone(int type, boolean isSelect, boolean isSelectAllAppAndData) {
        switch (type) {
            case 1:
            case 2:
            case 5:
                if (!isSelect && mDataAdapter.getmTaskQueue().containsType(type)) {
                    mDataAdapter.getmTaskQueue().removeTask(type);
                } else if (isSelect && !mDataAdapter.getmTaskQueue().containsType(type)) {
                    mDataAdapter.getmTaskQueue().addTask(type);
                } else {
                    ZLog.d("jc do not need to change the status of SelectAllButton:CallLog/SMS/CONTACT");
                }
                mDataAdapter.getCaculateWorker().caculateTypeSizeAsync(type);
                break;
            case 4:
                toggleSelectApp(isSelect, isSelectAllAppAndData);
                break;
            case 10://常用文档类
                toggleSelectRegular(isSelect);
                break;
            case 30:
                if (!isSelect && mTaskQueue.containsType(type)) {
                    mTaskQueue.removeTask(type);
                } else if (isSelect && !mTaskQueue.containsType(type)) {
                    mTaskQueue.addTask(type, mDataMap.get(type));
                } else {
                    ZLog.d("jc do not need to change the status of SelectAllButton:wechat");
                }
                mDataAdapter.getCaculateWorker().caculateTypeSizeAsync(type);
                break;
            case 31:
                toggleSelectPicture(isSelect);
                break;
            case 32:
                toggleSelectAudioVideo(true, isSelect);
                break;
            case 33:
                toggleSelectAudioVideo(false, isSelect);
                break;
            case 100:
                toggleSelectSysType(isSelect);
                break;
            default:
                break;
        }
    }
    /**
     * Always rebuilds type 31. Before the folder map exists, selecting takes every image from
     * ImageHelper and deselecting leaves an empty list. Otherwise every image's current and
     * original check flags are set and the selected ones are collected. The list is queued even
     * when empty, and a per-type refresh follows.
     */
    private void toggleSelectPicture(boolean isSelect) {


        if (mTaskQueue.containsType(31)) {
            mTaskQueue.removeTask(31);
        }
        DownloadTypeList imageTypeList = DownloadTypeList.Factory.create(31);
        HashMap<Integer, ImageFolderInfo> maps = ImageHelper.getImageFolderMap();
        if (maps == null) {//图片目录未加载时，全选直接取全部图片数据
            if (isSelect){
                imageTypeList.getList().addAll(new ImageHelper().getAllData(mContext));
            }
        } else {
            Log.i("jc", "map size after = " + maps.size());
            Collection<ImageFolderInfo> list = maps.values();
            if (list != null) {
                for (ImageFolderInfo folderInfo : list) {
                    List<ImageFileItem> fileItems = folderInfo.getImages();
                    for (ImageFileItem image : fileItems) {
                        image.setChecked(isSelect);
                        image.setIsOriginChecked(isSelect);
                        if (isSelect) {
                            imageTypeList.getList().add(image);
                        }
                    }
                }
            }
        }
        mTaskQueue.addTask(31, imageTypeList);
        onCaculateWorkDone(mDataAdapter.getCaculateWorker(), 31);
    }

    /**
     * Same pattern for documents: without DocumentHelper's list, selecting takes all documents
     * from a new DocumentHelper; with it, every file's current and original flags are set and
     * checked files are collected.
     */
    private void toggleSelectRegular(boolean isSelect) {
        if (mTaskQueue.containsType(10)) {
            mTaskQueue.removeTask(10);
        }
        DownloadTypeList docTypeList = DownloadTypeList.Factory.create(10);
        FlycowTypeList docType = DocumentHelper.getFlycowTypeList();
        if (docType == null) {
            if (isSelect){
                docTypeList.getList().addAll(new DocumentHelper(mContext,10).getAllData(mContext));
            }
        } else {
            List<FileItem> selectedDocFileItems = new ArrayList<>();
            HashMap<Integer, FlycowSubTypeList> typeMap = docType.getTypeMap();
            Set<Integer> keySet = typeMap.keySet();
            for (Integer key : keySet) {
                FlycowSubTypeList subType = typeMap.get(key);
                List<FileSelectItem> files = subType.getList();
                for (FileSelectItem file : files) {
                    file.setCheck(isSelect);
                    file.setoriginCheck(isSelect);
                    if (file.isChecked()) {
                        selectedDocFileItems.add(file.getFileItem());
                    }
                }
            }
            docTypeList.getList().addAll(selectedDocFileItems);
        }
        mTaskQueue.addTask(10, docTypeList);
        onCaculateWorkDone(mDataAdapter.getCaculateWorker(), 10);
    }

    /**
     * Deselecting always clears apps. Selecting picks APP except on isNubia, where a replayed
     * select-all goes straight to APP_DATA and a user action shows a dialog. Its two rows choose
     * APP or APP_DATA, and its cancel button leaves the selection unchanged.
     */
    private void toggleSelectApp(boolean isSelect, boolean isSelectAllAppAndData) {
        if (isSelect) {
            if (isNubia) {
                if (isSelectAllAppAndData) {
                    doToggleSelectApp(isSelect, SelectDataAdapter.AppCheckState.APP_DATA);
                } else {//弹窗让用户选择应用或应用+数据
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    View view = LayoutInflater.from(mContext).inflate(R.layout.alertdialog_two_button_style, null);
                    builder.setView(view);
                    builder.setNegativeButton(R.string.str_cancel, cancelListener);
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mContext.getResources().getColor(R.color.flycow_dialog_text_color));
                    final TextView appTv = (TextView) view.findViewById(R.id.app_type_tv);
                    final ImageView appImg = (ImageView) view.findViewById(R.id.app_select_img);
                    final TextView appdataTv = (TextView) view.findViewById(R.id.appdata_type_tv);
                    final ImageView appdataImg = (ImageView) view.findViewById(R.id.appdata_select_img);
                    RelativeLayout appType = (RelativeLayout) view.findViewById(R.id.app_type);
                    appType.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            appTv.setTextColor(mContext.getResources().getColor(R.color.flycow_dialog_text_color));
                            appImg.setVisibility(View.VISIBLE);
                            appdataTv.setTextColor(mContext.getResources().getColor(R.color.black_90_transparent));
                            appdataImg.setVisibility(View.GONE);
                            doToggleSelectApp(true, SelectDataAdapter.AppCheckState.APP);
                            dialog.dismiss();
                        }
                    });
                    RelativeLayout appdataType = (RelativeLayout) view.findViewById(R.id.appdata_type);
                    appdataType.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            appTv.setTextColor(mContext.getResources().getColor(R.color.black_90_transparent));
                            appImg.setVisibility(View.GONE);
                            appdataTv.setTextColor(mContext.getResources().getColor(R.color.flycow_dialog_text_color));
                            appdataImg.setVisibility(View.VISIBLE);
                            doToggleSelectApp(true, SelectDataAdapter.AppCheckState.APP_DATA);
                            dialog.dismiss();
                        }
                    });
                }
            } else {
                doToggleSelectApp(isSelect, SelectDataAdapter.AppCheckState.APP);
            }
        } else {
            doToggleSelectApp(isSelect, SelectDataAdapter.AppCheckState.NONE);
        }
    }


    /**
     * Rebuilds type 4 from every app that supports transfer, setting current and original checks
     * and data flags from state. App data adds the internal path and size, then the SD path and
     * size, keeping both lists aligned. For apps of 10 and 5 MB, with data of 4 MB plus 2 MB SD
     * and 7 MB, APP_DATA gives 15 MB of apps, 13 MB of data, 11 MB of internal data, a 7 MB data
     * maximum and a 2 MB SD maximum.
     */
    private void doToggleSelectApp(boolean isSelect, SelectDataAdapter.AppCheckState state) {
        if (state != SelectDataAdapter.AppCheckState.NONE) {
            mDataAdapter.setItemChecked(4,true);
        }else {
            mDataAdapter.setItemChecked(4,false);
        }
        mDataAdapter.setAppCheckState(state);
        if (mTaskQueue.containsType(4)) {
            mTaskQueue.removeTask(4);
        }

        isFirstCreateAppUI = false;
        List<FileItem> selectedAppFiles = new ArrayList<>();
        List<String> appDataPath = new ArrayList<>();
        List<String> appDataSizeList = new ArrayList<>();

        long appTotalSize = 0;
        long appSelectSize = 0;
        long dataTotalSize = 0;
        long dataSelectSize = 0;

        long maxSizePerAppData = 0;
        long maxSizePerAppSd = 0;
        long datapartSelectSize = 0;

        List<FileSelectItem> apps = ApplicationHelper.getSelectApps();
        if (apps != null) {
            for (FileSelectItem app : apps) {
                // Apps that do not support transfer keep their flags and are left out of every
                // total.
                if(((AppFileItem)app.getFileItem()).isSupportTransfer()){
                    app.setCheck(isSelect);
                    app.setoriginCheck(isSelect);
                    appTotalSize += app.getFileItem().getSize();
                    if(SelectDataAdapter.AppCheckState.APP_DATA == state){
                        app.setAppDataChecked(true);
                        app.setOrignAppDataChecked(true);
                    }else{
                        app.setAppDataChecked(false);
                        app.setOrignAppDataChecked(false);
                    }
                    // The data total counts internal data of every transferable app, whether
                    // selected or not, and excludes SD data.
                    dataTotalSize += app.getAppDataSize();

                    if (app.isChecked()) {
                        selectedAppFiles.add(app.getFileItem());
                        appSelectSize += app.getFileItem().getSize();
                    }
                    if (app.isAppDataChecked()) {
                        appDataPath.add(app.getAppDataPath());
                        appDataSizeList.add(String.valueOf(app.getAppDataSize()));

                        long tempAppDataSize = app.getAppDataSize();

                        dataSelectSize += tempAppDataSize;
                        datapartSelectSize += tempAppDataSize;

                        if(tempAppDataSize > maxSizePerAppData){
                            maxSizePerAppData = tempAppDataSize;
                        }

                        if (app.isHasSdAppData()){
                            appDataPath.add(app.getSdAppDataPath()); //Sd卡data路径
                            appDataSizeList.add(String.valueOf(app.getSdAppDataSize()));

                            long tmpAppSdSize = app.getSdAppDataSize();
                            dataSelectSize += tmpAppSdSize;

                            if(tmpAppSdSize > maxSizePerAppSd){
                                maxSizePerAppSd = tmpAppSdSize;
                            }

                        }
                    }
                }

            }

        }
        DownloadTypeList typeList = DownloadTypeList.Factory.create(4);
        typeList.getList().addAll(selectedAppFiles);
        typeList.getAppPathList().addAll(appDataPath);
        typeList.getAppDataSizeList().addAll(appDataSizeList);
        // The model gets the same list that goes into the queue, so later readers of getTypeList
        // see this selection.
        mModel.setTypeList(typeList);
        mTaskQueue.addTask(4, typeList);
        mDataAdapter.setSelectAppSize(appSelectSize);//被选择APP的总大小

        if(isNubia){
            mDataAdapter.setSelectAppDataSize(dataSelectSize);//被选择APPData的总大小
            mDataAdapter.setTotalAppDataSize(dataTotalSize);//APPData总大小

            maxAppDataSize = maxSizePerAppData;
            maxAppSdSize = maxSizePerAppSd;
            selectAppPartDataSize = datapartSelectSize;
        }

        mDataAdapter.setTotalAppSize(appTotalSize);//APP总大小
        mDataAdapter.getCaculateWorker().caculateTypeSizeAsync(4);
        onCaculateWorkDone(mDataAdapter.getCaculateWorker(), 4);
    }

    /**
     * Rebuilds type 32 or 33 from the three VideoAudioHelper maps, each keyed by type. Every
     * file's current and original check flags are set before the checked ones are collected. The
     * list is queued even when empty, with counts equal to its size.
     */
    private void toggleSelectAudioVideo(boolean isAudio, boolean isSelect) {
        int type;
        if (isAudio) {
            type = 32;
        } else {
            type = 33;
        }
        if (mTaskQueue.containsType(type)) {
            mTaskQueue.removeTask(type);
        }
        List<FileItem> selectedMediaFiles = new ArrayList<>();
        HashMap<Integer, List<FileSelectItem>> mediaMapFirst = VideoAudioHelper.getSongMap();
        HashMap<Integer, List<FileSelectItem>> mediaMapSecond = VideoAudioHelper.getRecordMap();
        HashMap<Integer, List<FileSelectItem>> mediaMapThird = VideoAudioHelper.getOtherMap();
        List<FileSelectItem> mediaFirst;
        List<FileSelectItem> mediaSecond;
        List<FileSelectItem> mediaThird;
        if (mediaMapFirst != null) {
            mediaFirst = mediaMapFirst.get(type);
            if (mediaFirst != null) {
                for (FileSelectItem file : mediaFirst) {
                    file.setCheck(isSelect);
                    file.setoriginCheck(isSelect);
                    if (file.isChecked()) {
                        selectedMediaFiles.add(file.getFileItem());
                    }
                }
            }
        }
        if (mediaMapSecond != null) {
            mediaSecond = mediaMapSecond.get(type);
            if (mediaSecond != null) {
                for (FileSelectItem file : mediaSecond) {
                    file.setCheck(isSelect);
                    file.setoriginCheck(isSelect);
                    if (file.isChecked()) {
                        selectedMediaFiles.add(file.getFileItem());
                    }
                }
            }
        }
        if (mediaMapThird != null) {
            mediaThird = mediaMapThird.get(type);
            if (mediaThird != null) {
                for (FileSelectItem file : mediaThird) {
                    file.setCheck(isSelect);
                    file.setoriginCheck(isSelect);
                    if (file.isChecked()) {
                        selectedMediaFiles.add(file.getFileItem());
                    }
                }
            }
        }
        DownloadTypeList mediaTypes = DownloadTypeList.Factory.create(type);
        mediaTypes.getList().addAll(selectedMediaFiles);
        TypeItem info = mediaTypes.getInfo();
        info.setResourceCount(mediaTypes.size());
        info.setFileCount(mediaTypes.size());
        info.setType(type);
        mTaskQueue.addTask(type, mediaTypes);
        onCaculateWorkDone(mDataAdapter.getCaculateWorker(), type);
    }

    /**
     * Rebuilds type 100: every habit item's flags are set, but only items that are both checked
     * and supported are queued, so selecting five items with four supported queues four. Without
     * habit items no task is added, but the refresh still runs.
     */
    private void toggleSelectSysType(boolean isSelect) {
        if (mTaskQueue.containsTask(100)) {
            mTaskQueue.removeTask(100);
        }
        DownloadTypeList types = DownloadTypeList.Factory.create(100);
        long size = 0L;
        if (mUserHabitFileItems != null) {
            for (UserHabitFileItem item : mUserHabitFileItems) {
                item.setCheck(isSelect);
                item.setOriginCheck(isSelect);
                if (item.isCheck() && item.isSupport()) {
                    types.add(item.getFileItem());
                    size += item.getFileItem().getSize();
                }
            }
            TypeItem info = types.getInfo();
            info.setResourceCount(types.size());
            info.setFileCount(types.size());
            info.setSize(size);
            info.setType(100);
            ZLog.d(TAG, "toggleSelectSysType types.size " + types.size());
            mTaskQueue.addTask(100, types);
        }
        onCaculateWorkDone(mDataAdapter.getCaculateWorker(), 100);
    }

    /**
     * Handles only the select-all image; the send button uses SendDataListener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nubia_bottom_bar_right_image:
                selectAll();
                break;
            default:
                break;
        }
    }


    /**
     * 第一次添加应用或者点击选择应用弹框中  点击"应用"
     */
    private void selectAppType() {
        doToggleSelectApp(true,SelectDataAdapter.AppCheckState.APP);
    }

    /**
     * 点击选择应用弹框中  点击"常用数据"
     */
    private void selectAppAndDataType() {
        doToggleSelectApp(true,SelectDataAdapter.AppCheckState.APP_DATA);
    }

    /**
     * Records the transfer start first, and blocks with a toast while the link is down. If
     * selected types are still loading, it opens the send screen at once in the not-ready state
     * and finishes the hand-off on mHandler when DataLoadManager reports completion; otherwise it
     * hands off immediately.
     */
    private class SendDataListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            ReYunStatisticConst.onTransferStart();
            //判断网络状态
            if (mIsNetWorkDisconnect) {
                ZLog.e(">>>>>>Click send data button but mIsNetWorkDisconnect is true so take care!");
                if (mContext != null) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.str_disconnect), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            ZLog.i(">>>>>>Click send data button and isAllSelectDataLoadCompleted = "
                    +DataLoadManager.getInstance(mContext).isAllSelectDataLoadCompleted());

            if(!DataLoadManager.getInstance(mContext).isAllSelectDataLoadCompleted()){
                startSendDataActivity();
                DataLoadManager.getInstance(mContext).registerDataLoadCompletedListener(new DataLoadManager.AllDataLoadCompletedListener() {
                    @Override
                    public void notifyAllDataLoadCompleted() {
                        ZLog.i(">>>>>>notifyAllSelectedDataLoadCompleted and start SendDataActivity!");
                        if(mHandler != null){
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    goToSendDataActivity(true);
                                }
                            });
                        }
                    }
                });
            }else{
                goToSendDataActivity(false);
            }

        }

        private void startSendDataActivity(){
            Intent intent = new Intent();
            intent.setClass(getActivity(), SendDataActivity.class);
            intent.putExtra(IS_REDAY_FOR_SEND_DATA, SELECT_DATA_NOT_READAY);
            startActivity(intent);
        }

        /**
         * Calls clearBlankDownloadTypeList on the adapter's queue, logs if nothing is left but
         * continues, and publishes it to the model. When type 30 is queued the larger maximum of
         * apps and type 30 is passed, and their part sizes are summed: a 7 MB app maximum against
         * 50 MB for type 30 passes 50 MB, and 11 MB plus 50 MB gives 61 MB.
         */
        private void goToSendDataActivity(boolean hasStartedSendUI){
            DownloadTaskQueue taskQueue = mDataAdapter.getmTaskQueue();
            taskQueue.clearBlankDownloadTypeList();
            if (taskQueue.getTypeCount() == 0) {
                ZLog.e("goToSendDataActivity but taskQueue is Empty so take care!!!");
            }
            FlycowApplication application = (FlycowApplication) mContext.getApplicationContext();
            application.getModel().setTaskQueue(taskQueue);
            if(getCheckStateByType() == SelectDataAdapter.AppCheckState.APP_DATA){
                ReYunStatisticConst.onTransferChooseDataType("app");
                ReYunStatisticConst.onTransferChooseDataType("appdata");
            }else if(getCheckStateByType() == SelectDataAdapter.AppCheckState.APP) {
                ReYunStatisticConst.onTransferChooseDataType("app");
            }
            if (mTaskQueue.containsType(30)){
                ReYunStatisticConst.onTransferChooseDataType("wechatlog");
                ZLog.d("huoph","maxAppDataSize:"+maxAppDataSize+" maxWechatDataSize"+maxWechatDataSize+" maxAppSdSize"+maxAppSdSize+" maxWechatSdSize"+maxWechatSdSize);
                mFragmentCallback.handleFragment(FragmentEnum.THIRDACTIVITY, Long.valueOf(Math.max(maxAppDataSize, maxWechatDataSize)), Long.valueOf(Math.max(maxAppSdSize, maxWechatSdSize)),Long.valueOf(selectAppPartDataSize+maxWechatDataSize),hasStartedSendUI);
            }else{
                mFragmentCallback.handleFragment(FragmentEnum.THIRDACTIVITY, Long.valueOf(maxAppDataSize), Long.valueOf(maxAppSdSize),Long.valueOf(selectAppPartDataSize),hasStartedSendUI);
            }
        }

        /**
         * Replaces the type-100 task with one task per habit item, keyed by that item's own type
         * and with a resource count of 1.
         */
        private void modifyTaskQueue(DownloadTaskQueue taskQueue){
            if (taskQueue.containsTask(100)) {
                ReYunStatisticConst.onTransferChooseDataType("uasge");
                DownloadTypeList type = taskQueue.get(100);
                taskQueue.removeTask(100);
                if (type != null && !type.getList().isEmpty()) {
                    for (FileItem item : type.getList()) {
                        DownloadTypeList t = DownloadTypeList.Factory.create(item.getType());
                        t.add(item);
                        t.getInfo().setResourceCount(1);
                        taskQueue.addTask(item.getType(), t);
                        ReYunStatisticConst.onTransferChooseUsage(item.getType());
                    }
                }
            }
        }
    }

    private static final float DISTANCE = 17.0F * 4;

    /**
     * Set on the adapter by initSelectAllAdapterCallBack; each call runs updateSelectButtonStatus.
     */
    public interface IToggleSelectCallBack {
        void updateSelectUIStatus();
    }

    /**
     * Must be set before a reconnect countdown or dialog can finish, since both call this callback
     * without a null check.
     */
    public void setContinueConnCallback(IContinueConnectCallback mContinueConnCallback) {
        this.mContinueConnCallback = mContinueConnCallback;
    }

    public interface ISelectAllCallBack {
        void updateSelectAllImgViewStatus(long count);
    }

    /**
     * The select-all icon shows all only when the reported count is non-zero and equals the
     * adapter's enabled count: 3 of 5 enabled shows none, and so does 0.
     */
    private void initSelectAllAdapterCallBack() {
        mSelectAllCallBack = new ISelectAllCallBack() {

            /*
              根据传进来的数目决定全选按钮的状态
             */
            @Override
            public void updateSelectAllImgViewStatus(long count) {
                if (count != 0) {
                    if (count == mDataAdapter.getEnabledCount()) {
                        mSelectAllImgView.setImageResource(R.drawable.nubia_select_all_icon);
                    } else {
                        mSelectAllImgView.setImageResource(R.drawable.nubia_select_none_icon);
                        ZLog.d("Jc count = " + count + " enabledCount = " + mDataAdapter.getEnabledCount());
                    }
                } else {
                    mSelectAllImgView.setImageResource(R.drawable.nubia_select_none_icon);
                }
            }

        };
        mDataAdapter.setSelectAllCallBack(mSelectAllCallBack);
        mDataAdapter.setToggleSelectCallback(new IToggleSelectCallBack() {
            @Override
            public void updateSelectUIStatus() {
                updateSelectButtonStatus();
            }

        });
    }

    /*
     * 根据已选择数据是否为null决定发送按钮的状态
     */
    private void updateSelectButtonStatus() {
        if (isAdded()) {
            mSendButton.setEnabled(mDataAdapter.hasSelectedData());
            if (mDataAdapter.isAllTypeSelectAll()) {
                mSelectAllImgView.setImageResource(R.drawable.nubia_select_all_icon);
            } else {
                mSelectAllImgView.setImageResource(R.drawable.nubia_select_none_icon);
            }
            if(mDataAdapter != null && detailTextView != null){
                if(DataLoadManager.getInstance(mContext).isAllSelectDataLoadCompleted()){
                    onCaculateWorkDone(mDataAdapter.getCaculateWorker());
                }else{
                    detailTextView.setText(getString(R.string.str_caculate_size_now)
                            + getString(R.string.olddevice_keep_power_tip));
                }
            }
        }
    }

    public interface IUpdateUI {
        void notifyUpdateUI(int type, boolean isReadayForShow);
    }

    /**
     * updateContinueConnectFlag gets true when Continue is pressed and false on timeout;
     * updateReContinueConnFlag gets false when the dialog is cancelled.
     */
    public interface IContinueConnectCallback {
        public void updateContinueConnectFlag(boolean isStartBgContinueConnect);

        public void updateReContinueConnFlag(boolean isRetryConn);
    }

    /**
     * Negative button of the app-type dialog in toggleSelectApp, which leaves the app selection
     * unchanged.
     */
    DialogInterface.OnClickListener cancelListener = new DismissListener();
}
