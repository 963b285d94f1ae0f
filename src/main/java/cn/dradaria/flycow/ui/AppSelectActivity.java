/*
 * Lets the user pick installed apps, and optionally their data, from a list shown by
 * AppSelectAdapter, then returns the selection to the caller. Loading starts once DataLoadManager
 * reports type 4 done. The first time, app icons are fetched on a worker thread and the list is
 * posted back through the main-thread handler; after that the cached list is used directly. The
 * adapter reports counts and selected sizes through IsetInfoCallBack, which keeps the confirm
 * button, checkboxes and select-all icon in step. Confirm, cancel and back all end in
 * finishActivity, which stores a DownloadTypeList in the application model and sets a result
 * intent with size totals.
 */
package cn.dradaria.flycow.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.BaseActivity;
import cn.dradaria.flycow.common.FlycowApplication;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.controller.client.DownloadTypeList;
import cn.dradaria.flycow.db.ApplicationHelper;
import cn.dradaria.flycow.db.DataLoadManager;
import cn.dradaria.flycow.model.AppFileItem;
import cn.dradaria.flycow.model.FileSelectItem;
import cn.dradaria.flycow.ui.anim.LoadingView;
import cn.dradaria.flycow.utils.CommonUtils;
import cn.dradaria.flycow.utils.MyExecutors;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppSelectActivity extends BaseActivity implements View.OnClickListener {
    public static final String INTENT_TAG_DOWNLOADTASKQUEUE = "DownLoadTaskQueue";
    public static final String ROOT_PATH = "/data/data/";
    private final static String SD_ROOT_PATH = "/sdcard" + File.separator + "Android/data" + File.separator;
    /**
     * The only message MainHandler acts on; its obj must be a List<FileSelectItem>, which replaces
     * the adapter's list.
     */
    private static final int MSG_DATA_CHANGED = 1;

    private Context mContext;
    /**
     * Set to false in initParameter. When false, the data row is hidden and tapping a list row
     * toggles that app; when true, the data row and data select-all are shown instead.
     */
    private boolean supportDataTransfer;
    private AppSelectAdapter mSelectAdapter;
    private IsetInfoCallBack mInfoCallBack;
    private Button mConfirmBtn;
    private ListView mListView;
    private LoadingView mLoadingView;
    private RelativeLayout mLoadingLayout;
    /**
     * Set by the adapter's loadDataCount callback. finishActivity reads it to choose between a
     * bare "not loaded" result and the full size report.
     */
    private boolean mIsLoadDataCompleted = false;
    private ImageView mCancel;
    private RelativeLayout mAppCheckBoxLayout;
    private CheckBox mAppCheckBox;
    private RelativeLayout mDataCheckBoxLayout;
    private CheckBox mDataCheckBox;
    private ImageView mSelectAll;
    private Handler mHandler;
    /**
     * Polled by the icon-loading thread before each package, so setting it in onStop lets that
     * loop return early.
     */
    private AtomicBoolean mIsStopLoadDataFlag = new AtomicBoolean(false);

    /**
     * The adapter's channel back to the activity: selected size, loaded item count and enable
     * state.
     */
    public interface IsetInfoCallBack {
        void setConfirmBtnText(long size);

        void loadDataCount(int size);

        void setConfirmBtnEnable(boolean enable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CommonUtils.getLayoutResId(this, "activity_select_app"));
        final Intent intent = getIntent();
        initParameter(intent);
        initView();
        initCallBack();
        initGlobalParam();
        // If type 4 data is not ready yet, loading waits for the listener callback. Otherwise it
        // starts at once. The listener is removed in onStop once the activity is finishing.
        if (mContext != null && !DataLoadManager.getInstance(mContext).isTypeDataLoadCompleted(4)) {
            DataLoadManager.getInstance(mContext).registerDataLoadListener(4,
                    new DataLoadManager.LoadDataListener() {
                        @Override
                        public void notifyDataloadCompleted(int type) {
                            if (type == 4) {
                                startLoadData(intent);
                            }
                        }
                    });
        } else {
            startLoadData(intent);
        }
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops pending posts, including the icon-load completion runnable, so the adapter is
            // not updated after destroy.
            mHandler.removeCallbacksAndMessages(null);
        }
        stopLoadingView();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a finishing stop aborts loading; a plain stop, such as going to the background,
        // leaves the loader and listener running.
        if (isFinishing()) {
            mIsStopLoadDataFlag.set(true);
            DataLoadManager.getInstance(mContext).unRegisterDataLoadListener(4);
        }
    }

    private void initGlobalParam() {
        // Clears any type list left in the shared model; finishActivity sets a fresh one when the
        // selection is confirmed.
        mModel.clearTypeList();
    }

    private void initParameter(Intent intent) {
        mContext = this;
        supportDataTransfer = false;
        mIsLoadDataCompleted = false;
    }

    private void initView() {
        initActionBar();
        initLoadingView();
        ((TextView) findViewById(R.id.title)).setText(R.string.select_file_title);
        // Bound to the main looper so posted work can touch views; the handler holds the activity
        // only weakly.
        mHandler = new MainHandler(getMainLooper(), this);

        mConfirmBtn = (Button) findViewById(R.id.nubia_bottom_bar_mid_btn);
        mConfirmBtn.setText(getResources().getString(R.string.str_ok));
        mConfirmBtn.setOnClickListener(this);
        // Stays disabled until loadDataCount reports a non-zero count or a selection is made.
        mConfirmBtn.setEnabled(false);

        // The adapter must exist before initCallBack, which hands it the callback, and before
        // setCheckBoxState, which reads its counts.
        mSelectAdapter = new AppSelectAdapter(this, mHandler, supportDataTransfer);
        mListView = (ListView) findViewById(R.id.files_list);
        mListView.setAdapter(mSelectAdapter);
        if (!supportDataTransfer) {
            // In app-only mode a row tap flips that app's selection.
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mSelectAdapter != null) {
                        mSelectAdapter.toggleAppSelect(position);
                    }
                }
            });
        }
        // With an empty adapter the count is 0, so the app checkbox starts unchecked and the icon
        // starts as select-none.
        setCheckBoxState();
    }

    private void initLoadingView() {
        mLoadingView = (LoadingView) findViewById(R.id.loading_view);
        mLoadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.setPaintColor(getResources().getColor(R.color.text_primary_color));
        mLoadingView.setPaintWidth(3.0f);
        mLoadingView.setCircleRadius(12.0f);
        mLoadingView.startAnimator();
    }

    /**
     * mLoadingLayout is assigned alongside mLoadingView in initLoadingView, so one null check
     * covers both.
     */
    private void stopLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.stopAnimator();
            mLoadingView.clearAnimation();
            mLoadingView.setVisibility(View.GONE);
            mLoadingLayout.setVisibility(View.GONE);
        }
    }

    private void initCallBack() {
        mInfoCallBack = new IsetInfoCallBack() {

            @Override
            public void loadDataCount(int size) {
                // Marked complete even for zero items. In that case the spinner keeps running and
                // the buttons stay disabled.
                mIsLoadDataCompleted = true;
                if (size != 0) {
                    stopLoadingView();
                    mConfirmBtn.setEnabled(true);
                    mSelectAll.setEnabled(true);
                }
            }

            @Override
            public void setConfirmBtnText(long selectedSize) {
                // A non-zero size is formatted into the confirm label and enables the button. Zero
                // restores the plain OK label but leaves the enabled state unchanged.
                if (selectedSize != 0) {
                    mConfirmBtn.setEnabled(true);
                    String countText = getString(R.string.str_activity_app_confirm_size, selectedSize);
                    mConfirmBtn.setText(countText);
                } else {
                    mConfirmBtn.setText(getString(R.string.str_ok));
                }
                // Any selection change resyncs the checkboxes and the select-all icon with the
                // adapter's counts.
                setCheckBoxState();
            }

            @Override
            public void setConfirmBtnEnable(boolean enable) {
                mConfirmBtn.setEnabled(enable);
                mSelectAll.setEnabled(enable);
                // Hiding the data checkbox as well means a disabled state cannot leave a stale
                // data tick visible.
                mDataCheckBox.setVisibility(enable ? View.VISIBLE : View.GONE);
            }
        };
        mSelectAdapter.setInfoCallback(mInfoCallBack);
    }

    private void initActionBar() {
        mCancel = (ImageView) findViewById(R.id.nubia_bottom_bar_left_image);
        mCancel.setOnClickListener(this);
        mSelectAll = (ImageView) findViewById(R.id.nubia_bottom_bar_right_image);
        mSelectAll.setOnClickListener(this);
        mSelectAll.setEnabled(false);
        mAppCheckBoxLayout = (RelativeLayout) findViewById(R.id.app_layout);
        mAppCheckBoxLayout.setOnClickListener(this);
        mDataCheckBoxLayout = (RelativeLayout) findViewById(R.id.data_layout);
        if (supportDataTransfer) {
            mDataCheckBoxLayout.setVisibility(View.VISIBLE);
            mDataCheckBoxLayout.setOnClickListener(this);
        }
        mAppCheckBox = (CheckBox) findViewById(R.id.app_select_all_checkbox);
        mAppCheckBox.setOnClickListener(this);
        mAppCheckBox.setEnabled(true);
        mDataCheckBox = (CheckBox) findViewById(R.id.data_select_all_checkbox);
        mDataCheckBox.setOnClickListener(this);
        mDataCheckBox.setEnabled(true);
    }

    private void setCheckBoxState() {
        // True only when every row is selected and the list is not empty: 5 of 5 gives true, 4 of
        // 5 gives false, 0 of 0 gives false.
        boolean appCheckall = (mSelectAdapter.getAppSelectCount() >= mSelectAdapter.getCount() && mSelectAdapter.getCount() > 0);
        mAppCheckBox.setChecked(appCheckall);
        boolean dataCheckall = false;
        if (!supportDataTransfer) {
            mDataCheckBoxLayout.setVisibility(View.GONE);
            mDataCheckBox.getPaint().setColor(Color.GRAY);
            setDataCheckBoxState(false);
        } else {
            mDataCheckBoxLayout.setVisibility(View.VISIBLE);
            // Data select-all is clickable only while at least one app is selected, because data
            // is tied to its app.
            if (mSelectAdapter.getAppSelectCount() > 0) {
                setDataCheckBoxState(true);
            } else {
                setDataCheckBoxState(false);
            }
            dataCheckall = (mSelectAdapter.getAppDataSelectCount() >= mSelectAdapter.getCount() && mSelectAdapter.getCount() > 0);
            mDataCheckBox.setChecked(dataCheckall);
        }
        // With the data row visible, the select-all icon needs both rows full; otherwise the app
        // row alone decides it.
        if ((mDataCheckBoxLayout.getVisibility() == View.VISIBLE)) {
            if (appCheckall && dataCheckall) {
                mSelectAll.setImageResource(R.drawable.nubia_select_all_icon);
            } else {
                mSelectAll.setImageResource(R.drawable.nubia_select_none_icon);
            }
        } else {
            if (appCheckall) {
                mSelectAll.setImageResource(R.drawable.nubia_select_all_icon);
            } else {
                mSelectAll.setImageResource(R.drawable.nubia_select_none_icon);
            }
        }
    }

    private void setDataCheckBoxState(boolean isEnable) {
        mDataCheckBoxLayout.setEnabled(isEnable);
        mDataCheckBoxLayout.setClickable(isEnable);
        mDataCheckBox.setEnabled(isEnable);
        mDataCheckBox.setClickable(isEnable);
    }

    private void startLoadData(Intent intent) {
        mIsStopLoadDataFlag.set(false);
        // First load: icons are fetched on a single-thread pool. A package that fails to resolve
        // is printed and skipped, and the loop quits as soon as the stop flag is set.
        if (!ApplicationHelper.isLoadAppIcon()) {
            MyExecutors.newFixedThreadPool(1).execute(new Runnable() {
                @Override
                public void run() {
                    PackageManager pm = mContext.getPackageManager();
                    final List<FileSelectItem> fileSelectList = ApplicationHelper.getSelectApps();
                    for (FileSelectItem item : fileSelectList) {
                        if (mIsStopLoadDataFlag.get()) {
                            return;
                        }
                        AppFileItem appFile = (AppFileItem) item.fileItem;
                        try {
                            PackageInfo packageInfo = pm.getPackageInfo(appFile.getPackageName(), 0);
                            appFile.setIcon(packageInfo.applicationInfo.loadIcon(pm));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The adapter update runs on the main thread because it drives the ListView.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // For an empty list the adapter is not updated and the icon flag is
                            // not set, so the next open tries the icon load again.
                            if (fileSelectList == null || fileSelectList.isEmpty()) {
                                return;
                            }
                            ZLog.i("AppSelectActivity", "startLoadData Size:" + fileSelectList.size());
                            mSelectAdapter.setmFileList(fileSelectList);
                            // Later opens take the else branch and reuse the list, whose icons are
                            // already set.
                            ApplicationHelper.setIsLoadAppIcon(true);
                        }
                    });
                }
            });
        } else {
            // Icons were loaded earlier, so the list goes to the adapter synchronously on the main
            // thread.
            final List<FileSelectItem> fileSelectList = ApplicationHelper.getSelectApps();
            if (fileSelectList == null || fileSelectList.isEmpty()) {
                return;
            }
            ZLog.i("AppSelectActivity", "startLoadData Size:" + fileSelectList.size());
            mSelectAdapter.setmFileList(fileSelectList);
        }
    }

    /**
     * Static with a weak reference, so queued messages do not keep a finished activity alive; a
     * collected activity makes the message a no-op.
     */
    private static class MainHandler extends Handler {
        private final WeakReference<AppSelectActivity> mRef;

        public MainHandler(Looper l, AppSelectActivity act) {
            super(l);
            mRef = new WeakReference<AppSelectActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DATA_CHANGED:
                    final AppSelectActivity act = mRef.get();
                    if (act != null) {
                        // Unchecked cast: whoever sends MSG_DATA_CHANGED must put a
                        // List<FileSelectItem> in obj.
                        List<FileSelectItem> files = (List<FileSelectItem>) msg.obj;
                        if (files != null) {
                            act.updateList(files);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void updateList(List<FileSelectItem> fileSelectList) {
        mSelectAdapter.setmFileList(fileSelectList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the row has to flip the checkbox by hand. Tapping the checkbox itself has
            // already flipped it, so only the toggle runs.
            case R.id.app_layout:
                mAppCheckBox.setChecked(!mAppCheckBox.isChecked());
                toggleSelectAppAll();
                break;
            case R.id.app_select_all_checkbox:
                toggleSelectAppAll();
                break;
            case R.id.data_layout:
                mDataCheckBox.setChecked(!mDataCheckBox.isChecked());
                toggleSelectAppDataAll();
                break;
            case R.id.data_select_all_checkbox:
                toggleSelectAppDataAll();
                break;
            case R.id.nubia_bottom_bar_left_image:
                selectCancel();
                break;
            case R.id.nubia_bottom_bar_mid_btn:
                selectOk();
                break;
            case R.id.nubia_bottom_bar_right_image:
                toggleSelectAll();
                break;
            default:
                break;
        }
    }

    /**
     * Reads the checkboxes to decide whether everything is selected, then applies the opposite.
     * Example in app-only mode: app box checked, so it is set unchecked and selectAppAll(false)
     * also clears every data selection.
     */
    private void toggleSelectAll() {
        boolean appSelectAll = mAppCheckBox.isChecked();
        // A hidden data checkbox never counts as checked.
        boolean appDataSelectAll = (mDataCheckBox.getVisibility() == View.VISIBLE && mDataCheckBox.isChecked());

        boolean selectAll;
        if (supportDataTransfer) {

        }

        if (supportDataTransfer) {
            selectAll = (appSelectAll && appDataSelectAll);
        } else {
            selectAll = appSelectAll;
        }
        if (selectAll) {
            mSelectAll.setImageResource(R.drawable.nubia_select_all_icon);
            mAppCheckBox.setChecked(false);
            toggleSelectAppAll();
            if (supportDataTransfer) {
                mDataCheckBox.setChecked(false);
                toggleSelectAppDataAll();
            }
        } else {
            mSelectAll.setImageResource(R.drawable.nubia_select_none_icon);
            mAppCheckBox.setChecked(true);
            toggleSelectAppAll();
            if (supportDataTransfer) {
                mDataCheckBox.setChecked(true);
                toggleSelectAppDataAll();
            }
        }
    }

    /**
     * apk的全选
     */
    public void toggleSelectAppAll() {
        // Pushes the checkbox state to every app row in the adapter.
        mSelectAdapter.selectAppAll(mAppCheckBox.isChecked());
        //apk取消全选，将apk-data变成取消全选
        if (!mAppCheckBox.isChecked()) {
            // Clearing the box alone is not enough, because the adapter also holds per-row data
            // flags.
            mSelectAdapter.selectAppDataAll(false);
            mDataCheckBox.setChecked(false);
        }
    }

    /**
     * apk-data的全选
     */
    public void toggleSelectAppDataAll() {
        // Touches only the data flags; the app selection is left as it is.
        mSelectAdapter.selectAppDataAll(mDataCheckBox.isChecked());
    }

    private void initDownloadTypeList() {
        // Collects the adapter's selected items, their data paths and their data sizes into a type
        // 4 list. It is stored in the application-wide model, where code outside this screen can
        // read it.
        DownloadTypeList mTypeList = DownloadTypeList.Factory.create(4);
        mTypeList.getList().addAll(mSelectAdapter.getSelectedFileItems());
        mTypeList.getAppPathList().addAll(mSelectAdapter.getSelectAppDataPath());
        mTypeList.getAppDataSizeList().addAll(mSelectAdapter.getSelectedAppDataSize());
        FlycowApplication app = (FlycowApplication) getApplicationContext();
        app.getModel().setTypeList(mTypeList);
    }

    @Override
    public void onBackPressed() {
        // Back is handled as cancel: the adapter reverts the selection and a result is still
        // delivered through finishActivity.
        selectCancel();
    }

    private void selectOk() {
        mSelectAdapter.selectOk();
        finishActivity();
    }

    private void selectCancel() {
        mSelectAdapter.selectCancel();
        finishActivity();
    }

    private void finishActivity() {
        // Before loading completes, the result carries only the false flag. Both branches use
        // result code 721.
        if (!mIsLoadDataCompleted) {
            Intent intent = new Intent();
            intent.putExtra("isAppDataLoadCompleted", false);
            setResult(721, intent);
            finish();
        } else {
            // The DownloadTypeList is rebuilt from whatever the adapter holds after selectOk or
            // selectCancel.
            initDownloadTypeList();
            // The cached app list is overwritten only when the adapter has items, so an empty
            // adapter keeps the earlier cache.
            if (mSelectAdapter.getFileList() != null && mSelectAdapter.getFileList().size() != 0) {
                ZLog.i("AppSelectActivity", "finishActivity setSelectApps size:" + mSelectAdapter.getFileList().size());
                ApplicationHelper.setSelectApps(mSelectAdapter.getFileList());
            }
            AppListInfo info = new AppListInfo();
            // Fills the totals that the result extras below report.
            caculateInfo(info);
            Intent intent = new Intent();
            intent.putExtra("isAppDataLoadCompleted", true);
            intent.putExtra("selectAppSize", info.appSelectSize);
            intent.putExtra("selectAppDataSize", info.dataSelectSize);
            intent.putExtra("AppTotalSize", info.appTotalSize);
            intent.putExtra("DataTotalSize", info.dataTotalSize);
            intent.putExtra("secectMaxAppDataSize", info.maxSizePerAppData);
            intent.putExtra("secectAppPartDataSize", info.datapartSelectSize);
            intent.putExtra("secectMaxAppSdSize", info.maxSizePerAppSd);
            intent.putExtra("dataSelectCount", info.dataSelectCount);
            setResult(721, intent);
            finish();
        }
    }

    private void caculateInfo(AppListInfo info) {
        // Example with two apps of sizes 10 and 20 and data 3 and 4, where only the first has app
        // and data checked plus sd data 5: appTotalSize 30, dataTotalSize 7, appSelectSize 10,
        // dataSelectCount 1, dataSelectSize 8, datapartSelectSize 3, maxSizePerAppData 3,
        // maxSizePerAppSd 5.
        for (FileSelectItem fileItem : mSelectAdapter.getFileList()) {
            info.appTotalSize += fileItem.getFileItem().getSize();
            info.dataTotalSize += fileItem.getAppDataSize();
            if (fileItem.isChecked) {
                info.appSelectSize += fileItem.getFileItem().getSize();
            }
            // Data is counted from its own flag, independently of whether the app itself is
            // checked.
            if (fileItem.isAppDataChecked) {
                info.dataSelectCount++;
                long tempAppDataSize = fileItem.getAppDataSize();
                info.dataSelectSize += tempAppDataSize;
                // datapartSelectSize covers internal data only, while dataSelectSize also adds the
                // sd-card part below.
                info.datapartSelectSize += tempAppDataSize;
                if (tempAppDataSize > info.maxSizePerAppData) {
                    info.maxSizePerAppData = tempAppDataSize;
                }
                // Sd-card data is added only for items whose data is checked and which report sd
                // data.
                if (fileItem.isHasSdAppData()) {
                    long tmpAppSdSize = fileItem.getSdAppDataSize();
                    info.dataSelectSize += tmpAppSdSize;
                    if (tmpAppSdSize > info.maxSizePerAppSd) {
                        info.maxSizePerAppSd = tmpAppSdSize;
                    }
                }
            }
        }
    }

    /**
     * Accumulator for caculateInfo; every field starts at zero, so a fresh instance is needed for
     * each calculation.
     */
    private class AppListInfo {
        public long appTotalSize = 0;
        public long dataTotalSize = 0;
        public long appSelectSize = 0;
        public long dataSelectSize = 0;
        public long maxSizePerAppData = 0;
        public long maxSizePerAppSd = 0;
        public long datapartSelectSize = 0;
        public int dataSelectCount = 0;

        public void clear() {
            appTotalSize = 0;
            dataTotalSize = 0;
            appSelectSize = 0;
            dataSelectSize = 0;
            dataSelectCount = 0;
        }

        @Override
        public String toString() {
            // Prints only the four total and selected sizes, not the max, part or count fields.
            return "AppListInfo [appTotalSize=" + appTotalSize + ", dataTotalSize=" + dataTotalSize
                    + ", appSelectSize=" + appSelectSize + ", dataSelectSize=" + dataSelectSize + "]";
        }
    }
}
