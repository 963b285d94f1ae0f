/*
 * Lets the user browse external storage one folder at a time, pick files, and hand them to the
 * sender for transfer. Navigation keeps a stack of absolute paths in mFilePathList, which the
 * breadcrumb view mirrors; each folder is read from disk once and then served from mPathFilesMap.
 * A send starts on the UI thread, moves to a background HandlerThread that saves transfer records
 * with LitePal and passes them to SenderManager, then posts back to the main handler to clear the
 * selection. Receiver callbacks and transfer events switch the red dot on the transfer-list
 * button. The progress callbacks are registered in onCreate and removed in onDestroy.
 */
package cn.dradaria.share.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dradaria.commonui.app.AlertDialog;
import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.common.utils.Global;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.model.DocumentFileItem;
import cn.dradaria.flycow.model.FilePickerMessage;
import cn.dradaria.flycow.model.FileSelectItem;
import cn.dradaria.flycow.model.LocalMessage;
import cn.dradaria.flycow.utils.CommonUtils;
import cn.dradaria.flycow.utils.DeviceManagerUtils;
import cn.dradaria.flycow.utils.InsufficientSpaceDialogUtil;
import cn.dradaria.flycow.utils.WifiStateUtils;
import cn.dradaria.share.common.ShareWifiBaseActivity;
import cn.dradaria.share.controller.BaseManager;
import cn.dradaria.share.controller.ReceiverManager;
import cn.dradaria.share.controller.SenderManager;
import cn.dradaria.share.ui.anim.FlashSendView;
import cn.dradaria.share.ui.list.FilelistPickerAdapter;
import cn.dradaria.share.ui.list.INumChangeListener;
import cn.dradaria.share.ui.list.TransferListActivity;
import cn.dradaria.share.ui.list.TransferListItem;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Acts as its own listener for list taps, bottom-bar and title clicks, breadcrumb taps, the
 * adapter's selection-count changes and the space dialog.
 */
public class FilePickerActivity extends ShareWifiBaseActivity
                                                    implements AdapterView.OnItemClickListener, View.OnClickListener, HorizontalScrollAddView.OnPathClickListener, INumChangeListener,InsufficientSpaceDialogUtil.IOnSetOneListener{
    private static final String TAG = FilePickerActivity.class.getSimpleName();
    protected int mType;
    private Button mOkBtn;
    private ListView mList;
    private HorizontalScrollAddView mScrollView;
    /**
     * Path stack from the storage root down to the open folder: the first entry is always the root
     * and the last always equals mCurrentPath. toUp, onPathClick and onBackPressed all depend on
     * this order.
     */
    private final List<String> mFilePathList = new ArrayList<String>();
    private ImageView mSelectAllTv;
    private ImageView mCancelTv;
    private TextView mEmptyViewTv;
    private Context mContext;

    /**
     * Cache of folder listings keyed by absolute path, filled lazily by listFiles. It is only
     * emptied in onDestroy, so a folder that changes on disk while the picker is open keeps its
     * first listing.
     */
    private HashMap<String, List<FileSelectItem>> mPathFilesMap;
    private List<FileSelectItem> mCurrentPathList;
    private FilelistPickerAdapter mAdapter;
    private HashMap<String, FileSelectItem> mSelectedItems;
    private String mCurrentPath;
    /**
     * Starts from WifiStateUtils in initView and follows the reconnect events; executeSend refuses
     * to send while it is false.
     */
    private boolean mIsConnect = true;
    private AlertDialog mCancelSelectDialog;
    private ImageView mTransferListBtn;
    private ImageView redDotIndicator;
    private static final int MSG_CLEAR_SELECT = 2;
    private static final int MSG_INSUFFICIENT_SPACE = 3;
    private static final int MSG_SET_REDDOT_STATUS = 4;
    private static final int ASYNC_MSG_SEND = 10;
    private static final int REQUEST_CODE_TRANSFERLIST = 10;

    /**
     * Worked out once, at class load, by getPhoneStoragePath; it is the root of all navigation and
     * the bottom of the path stack.
     */
    private static final String STORAGE_SDCARD_0 = getPhoneStoragePath();

    private SenderManager mSenderManager;
    private ReceiverManager mReceiverManager;
    /**
     * Guards the callback registration so each manager gets the callbacks at most once, and
     * unregistering runs only after registering.
     */
    private boolean mIsProgressCallbackReg = false;

    private HandlerThread mAsyncThread;
    private AsyncHandler mAsyncHandler;
    private MainHandler mMainHandler;
    /**
     * True while the open folder is the root; it decides whether the left bottom-bar button
     * cancels the picker or goes up one level.
     */
    private boolean mIsRootPath = true;
    // Directories first, files after
    private Comparator<FileSelectItem> mComparator = new Comparator<FileSelectItem>() {

        @Override
        public int compare(FileSelectItem lhs, FileSelectItem rhs) {
            boolean lIsFolder = lhs.isDir();
            boolean rIsFolder = rhs.isDir();
            if (lIsFolder && !rIsFolder)
                return -1;
            else if (!lIsFolder && rIsFolder)
                return 1;
            else
                return 0;
        }
    };
    protected FlashSendView mSendViewAnim;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, otherwise the platform
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(CommonUtils.getLayoutResId(getApplicationContext(), "activity_file_picker_layout"));
        // Order matters: initView creates the adapter and breadcrumb view that initData uses, and
        // initData sets mCurrentPath and the cache map that listFiles needs.
        registerProgressCallback();
        initView();
        initData();
        listFiles();
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    private void initView() {
        mIsConnect = WifiStateUtils.isConnected();
        mCancelTv = (ImageView)findViewById(R.id.nubia_bottom_bar_left_image);
        mCancelTv.setOnClickListener(this);
        mSelectAllTv = (ImageView)findViewById(R.id.nubia_bottom_bar_right_image);
        mSelectAllTv.setOnClickListener(this);

        mScrollView = (HorizontalScrollAddView)findViewById(R.id.horizontal_add_path);
        mScrollView.setPathClickListener(this);

        mList = (ListView)findViewById(R.id.file_list);
        mList.setOnItemClickListener(this);
        mAdapter = new FilelistPickerAdapter(this);
        mList.setAdapter(mAdapter);
        mOkBtn = (Button)findViewById(R.id.nubia_bottom_bar_mid_btn);
        mOkBtn.setText(getString(R.string.str_sure_add));
        mOkBtn.setOnClickListener(this);

        mTransferListBtn = (ImageView) findViewById(R.id.transfer_title);
        mTransferListBtn.setOnClickListener(this);
        mSendViewAnim = (FlashSendView)findViewById(R.id.send_anim);
        redDotIndicator = (ImageView)findViewById(R.id.red_dot);

        showEmptyView();
        mMainHandler = new MainHandler(this);
        // Dedicated looper thread so that send(), with its database writes, runs off the UI
        // thread.
        mAsyncThread = new HandlerThread("async_send", 5);
        mAsyncThread.start();
        mAsyncHandler = new AsyncHandler(mAsyncThread.getLooper(), this);
    }

    /**
     * The empty view shows whenever the adapter has no rows, which includes a folder that could
     * not be read.
     */
    private void showEmptyView() {
        mEmptyViewTv = (TextView) findViewById(R.id.empty_view);
        mEmptyViewTv.setVisibility(View.VISIBLE);
        mList.setEmptyView(mEmptyViewTv);
    }

    /**
     * Can run again: it keeps the existing maps but always resets the path stack to the root
     * alone.
     */
    private void initData() {
        if (mPathFilesMap == null) {
            mPathFilesMap = new HashMap<String, List<FileSelectItem>>();
        }
        if (mCurrentPathList == null) {
            mCurrentPathList = new ArrayList<FileSelectItem>();
        }
        if (mSelectedItems == null) {
            mSelectedItems = new HashMap<String, FileSelectItem>();
        }
        if (mFilePathList.size() != 0) {
            mFilePathList.clear();
        }
        mFilePathList.add(STORAGE_SDCARD_0);
        // mCurrentPath starts at the root, so going back up ends where the picker opened.
        mCurrentPath = STORAGE_SDCARD_0;
        mScrollView.setRootPath(STORAGE_SDCARD_0);
        mScrollView.setCurrentPath(mCurrentPath);
    }

    // 返回上一级目录
    private void toUp() {
        mScrollView.toUp();
        mFilePathList.remove(mFilePathList.size() - 1);
        mCurrentPath = mFilePathList.get(mFilePathList.size() - 1);
        mScrollView.setCurrentPath(mCurrentPath);
        if( STORAGE_SDCARD_0.equals(mCurrentPath)){
            mIsRootPath=true;
        }
        else{
            mIsRootPath=false;
        }
        listFiles();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FileSelectItem fileSelectItem= (FileSelectItem)mAdapter.getItem(position);
        if(fileSelectItem != null)  {
            if(fileSelectItem.isDir()){
                mIsRootPath=false;
                FileItem fileItem = fileSelectItem.getFileItem();
                String fileName = fileItem.getName();
                // Built from the plain display name, because the path stored in the item is
                // URL-encoded.
                mCurrentPath = mCurrentPath + "/" + fileName;
                mFilePathList.add(mCurrentPath);
                mScrollView.setCurrentPath(mCurrentPath);
                mScrollView.addPathTextView(fileName);
                listFiles();
            }else{
                mAdapter.toggleSelect(position);
            }
        }
    }
    
    public FileSelectItem createFileSelectItem(FileItem fi){
        FileSelectItem fsi = new FileSelectItem();
        fsi.fileItem = fi;
        return fsi;
    }
    /**
     * On a first visit the folder is read from disk and cached; later visits hand the adapter the
     * same list instance. If getAllData returns null, null is cached under that path, so the
     * folder is not read again.
     */
    private void listFiles() {
        if (!TextUtils.isEmpty(mCurrentPath) && mPathFilesMap.containsKey(mCurrentPath)) {
            mCurrentPathList = mPathFilesMap.get(mCurrentPath);
        } else {
            mCurrentPathList = getAllData();
            mPathFilesMap.put(mCurrentPath,mCurrentPathList );
        }
        mAdapter.setDatas(mCurrentPathList);
    }

    /**
     * Returns null when File.listFiles fails (not a directory, no permission, I/O error). Entries
     * whose names start with a dot are left out, as is one reserved folder name.
     */
    private List<FileSelectItem> getAllData() {
        File file = new File(mCurrentPath);
        File[] files = file.listFiles();
        List<FileSelectItem> filelist_depthone = null;
        if (files == null) {
            return filelist_depthone;
        }
        filelist_depthone = new ArrayList<FileSelectItem>();
        for (int i = 0; i < files.length; i++) {
            if (files.length != 0 && !files[i].getName().startsWith(".")) {
                if (files[i].getName().equals("flycow")) {
                    continue;
                }
                FileSelectItem fs = new FileSelectItem();
                DocumentFileItem documentFileItem = new DocumentFileItem();
                documentFileItem.setType(10);
                documentFileItem.setName(files[i].getName());
                String path = files[i].getAbsolutePath();
                try {
                    // The stored path is URL-encoded, so "/sdcard/My File.txt" becomes
                    // "%2Fsdcard%2FMy+File.txt". UTF-8 is always supported, so the catch should
                    // not run; if it did, the raw path would be kept.
                    path = URLEncoder.encode(path, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                documentFileItem.setPath(path);
                documentFileItem.setFile(files[i]);
                documentFileItem.setSize(files[i].length());
                if (files[i].isDirectory()) {
                    fs.setIsDir(true);
                } else {
                    fs.setIsDir(false);
                }
                fs.setFileItem(documentFileItem);
                filelist_depthone.add(fs);
            }
        }

        Collections.sort(filelist_depthone, mComparator);
        return filelist_depthone;
    }

    private static String getPhoneStoragePath() {
        String systemPath = null;
        // When external storage is removable, the path comes from the SECONDARY_STORAGE
        // environment variable. If the variable is unset, the primary directory is used. This runs
        // once, when the class is loaded.
        if (Environment.isExternalStorageRemovable()) {
            systemPath = getSecondaryStorageDirectory();
            if (systemPath != null) {
                return systemPath;
            }
        }
        File sdFile = Environment.getExternalStorageDirectory();
        systemPath = sdFile.getAbsolutePath();
        return systemPath;
    }

    /**
     * System.getenv gives null when the variable is unset; the catch also maps a security failure
     * to null. The value is returned as read, with no check that the directory exists.
     */
    private static String getSecondaryStorageDirectory() {
        String externalStorage;
        try {
            externalStorage = System.getenv("SECONDARY_STORAGE");
        } catch (Exception e) {
            externalStorage = null;
        }
        return externalStorage;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.transfer_title:
            startTransferList(false);
            break;
        case R.id.nubia_bottom_bar_mid_btn:
            executeSend();
            break;
        case R.id.nubia_bottom_bar_left_image:
            if (mIsRootPath) {
                cancelSelect();
            }  else {
                toUp();
            }
            break;
        case R.id.nubia_bottom_bar_right_image:
            selectAllFiles();
            break;
        default:
            break;
        }
    }

    /**
     * The key_data_changed extra is true when the list is opened right after a send and false when
     * it is opened from the title button.
     */
    private void startTransferList(boolean dataChanged) {
        Intent intent = new Intent();
        intent.setClass(this, TransferListActivity.class);
        intent.putExtra("key_data_changed", dataChanged);
        startActivity(intent);
    }

    private void selectAllFiles() {
        if (mAdapter != null) {
            mAdapter.toggleSelectAll();
        }
    }

    /**
     * Asks for confirmation only when the adapter reports at least one selected file; otherwise
     * the picker closes at once.
     */
    private void cancelSelect() {
        int totalSelectNum = 0;
        if (mAdapter != null) {
            totalSelectNum = mAdapter.getTotalSelectedNum();
        }
        if (totalSelectNum > 0) {
            showCancelDialog();
        } else {
            finish();
        }
    }

    /**
     * Any earlier dialog is dismissed first, so at most one exists. The positive button closes the
     * picker, and touching outside does not dismiss the dialog.
     */
    private void showCancelDialog() {
        if (mCancelSelectDialog != null) {
            mCancelSelectDialog.dismiss();
            mCancelSelectDialog = null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.str_abandon_selected_files);

        builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.str_stop_send, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                mCancelSelectDialog.dismiss();
                finishActivity();
            }
        });
        mCancelSelectDialog = builder.create();
        mCancelSelectDialog.setCanceledOnTouchOutside(false);
        mCancelSelectDialog.show();
    }

    @Override
    public void onBackPressed() {
        if (mFilePathList.size() > 1) {
            toUp();
        } else {
            cancelSelect();
        }
    }

    private void finishActivity() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case REQUEST_CODE_TRANSFERLIST:
            clearRedDotState();
            break;
        default:
            break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clear();

        if (mCancelSelectDialog != null) {
            mCancelSelectDialog.dismiss();
            mCancelSelectDialog = null;
        }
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
    }

    private void clear() {
        if (mSelectedItems != null) {
            mSelectedItems.clear();
            mSelectedItems = null;
        }

        if (mCurrentPathList != null) {
            mCurrentPathList.clear();
            mCurrentPathList = null;
        }
        if (mPathFilesMap != null) {
            mPathFilesMap.clear();
            mPathFilesMap = null;
        }
    }

    @Override
    public void onPathClick(int position) {
        removeElementFromPathList(position);
        mCurrentPath = mFilePathList.get(position - 1);
        mScrollView.setCurrentPath(mCurrentPath);
        if( STORAGE_SDCARD_0.equals(mCurrentPath)){
            mIsRootPath=true;
        }  else{
            mIsRootPath=false;
        }
        listFiles();
    }

    /**
     * retainAll matches by equality. This works because every path in the stack is distinct, each
     * one extending the one before it.
     */
    private void removeElementFromPathList(int position) {
        ArrayList<String> removeList = new ArrayList<String>();
        removeList.addAll(mFilePathList.subList(0, position));
        mFilePathList.retainAll(removeList);
    }

    @Override
    public void onCheckedNumChanged(int checkedNum, int count) {
        if (count <= 0) {
            mSelectAllTv.setEnabled(false);
            mSelectAllTv.setImageResource(R.drawable.nubia_select_none_icon);
        } else {
            boolean isAllSelected = mAdapter.isAllSelected();
            if(isAllSelected){
                mSelectAllTv.setImageResource(R.drawable.nubia_select_all_icon);
            }else {
                mSelectAllTv.setImageResource(R.drawable.nubia_select_none_icon);
            }
                
            mSelectAllTv.setEnabled(true);
        }

        int totalSelectedNum = mAdapter.getTotalSelectedNum();
        boolean isShouldEnable = totalSelectedNum > 0;
        mOkBtn.setEnabled(isShouldEnable);
        String sendString = getResources().getString(R.string.str_confirm_send);
        if (!isShouldEnable) {
            mOkBtn.setText(sendString);
        } else {
            sendString = sendString + "(" + totalSelectedNum + ")";
            mOkBtn.setText(sendString);
        }

    }

    /**
     * get the select file items.
     */
    private LinkedList<FileItem> getSendList() {
        LinkedList<FileItem> sendList = null;
        if (mAdapter != null) {
            sendList = mAdapter.getSelectedFileItems();
        }
        return sendList;
    }
    
    /**
     * Also re-enables the list, which executeSend disabled.
     */
    private void clearSelect() {
        if (mAdapter != null) {
            mAdapter.clearSelect();
            setDataListState(true);
        }
    }

    private void setDataListState(boolean enable) {
        if (mList != null) {
            mList.setEnabled(enable);
        }
    }

    /**
     * The list is disabled so the selection cannot change while the background thread reads it.
     * The transfer list opens right away, before send has finished.
     */
    private void executeSend() {
        if (mIsConnect) {
            setRedDotState();
            setDataListState(false);
            mAsyncHandler.sendEmptyMessage(ASYNC_MSG_SEND);
            startTransferList(true);
        } else {
            Toast.makeText(this, R.string.str_disconnect_transfer_faid, Toast.LENGTH_SHORT).show();
        }
    }

    private void setRedDotState() {
        redDotIndicator.setVisibility(View.VISIBLE);
    }

    private void clearRedDotState() {
        redDotIndicator.setVisibility(View.INVISIBLE);
    }

    /**
     * Which side serves as host depends on the base activity's model: for an older device the
     * receiver is Global.SITE, for a newer one it is the hotspot IP, and otherwise null.
     * getSenderAddress mirrors this.
     */
    private String getReceiverAddress() {
        if (mModel.isOldDevice()) {
            return Global.SITE;
        } else if (mModel.isNewDevice()) {
            return DeviceManagerUtils.getHotspotIp();
        } else {
            return null; 
        }
    }

    private String getSenderAddress() {
        if (mModel.isOldDevice()) {
            return DeviceManagerUtils.getLocalIpAddress(this);
        } else if (mModel.isNewDevice()) {
            return Global.SITE;
        } else {
            return null;
        }
    }

    /**
     * Runs on the async thread. With an empty selection, saveTransferList adds nothing and the
     * manager still gets an empty task list. Clearing the selection is posted to the main thread
     * because it touches views.
     */
    private void send() {
        LinkedList<TransferListItem> sendItems = new LinkedList<TransferListItem>();
        saveTransferList(sendItems);
        if (mMainHandler != null) {
            mMainHandler.sendEmptyMessage(MSG_CLEAR_SELECT);
        }
        if (mSenderManager == null) {
            mSenderManager = SenderManager.getInstance(this);
        }
        mSenderManager.setAddress(getReceiverAddress(), getSenderAddress());
        mSenderManager.setTaskList(sendItems);
        mSenderManager.startRequestFileList(1);
        ZLog.i("send post sticky event.");
        // A sticky post keeps the event for subscribers that register later, such as the transfer
        // list being opened.
        EventBus.getDefault().postSticky(new FilePickerMessage());
    }
    
    /**
     * Each selected file becomes its own transfer record with amount 1, and all records in one
     * send share the same timestamp. The file items saved are copies, and each copy is attached to
     * its record.
     */
    private void saveTransferList(LinkedList<TransferListItem> sendItems){
        LinkedList<FileItem> list = getSendList();
        if (list == null || list.size() < 1) {
            ZLog.w(TAG, "saveTransferList send empty");
            return;
        }
        
        long currentSendTime = System.currentTimeMillis();
        List<FileItem> shareFileItems = new ArrayList<FileItem>();
        List<TransferListItem> webTransferItems = new ArrayList<TransferListItem>();
        for (FileItem item : list) {
            FileItem shareFileItem = new FileItem();
            shareFileItem.copyValue(item);
            shareFileItems.add(shareFileItem);
            TransferListItem webTransferItem = convertFileItem(item);
            webTransferItem.setTransferTime(currentSendTime);
            List<FileItem> shareItems = new ArrayList<FileItem>();
            shareItems.add(shareFileItem);
            webTransferItem.setTransferItems(shareItems);
            webTransferItems.add(webTransferItem);
        }
        
        // Transfer items are saved first so their ids can be linked to the file items
        DataSupport.saveAll(webTransferItems);
        for (int i = 0; i < webTransferItems.size(); i++) {
            TransferListItem webTransferItem = webTransferItems.get(i);
            FileItem shareFileItem = shareFileItems.get(i);
            // Index i pairs them because both lists were filled in the same loop order; getId is
            // valid only after saveAll has run.
            shareFileItem.setTransferId(webTransferItem.getId());
            sendItems.add(webTransferItem);
        }
        DataSupport.saveAll(shareFileItems);
    }

    /**
     * Starts each record at zero progress, sized from the file and addressed to the peer device
     * reported by WifiStateUtils.
     */
    private TransferListItem convertFileItem(FileItem item) {
        TransferListItem webTransferItem = new TransferListItem();
        webTransferItem.setRole(2);
        webTransferItem.setDeviceImei(WifiStateUtils.getOppositeDeviceId());
        webTransferItem.setDeviceName(WifiStateUtils.getOpposite());
        webTransferItem.setDeviceIpAddress(getReceiverAddress());
        webTransferItem.setTransferSize(item.getSize());
        webTransferItem.setTransferProgress(0.0F);
        webTransferItem.setTransferStatus(0);
        webTransferItem.setTransferDate(getFormatDate());

        webTransferItem.setTransferName(item.getName());
        webTransferItem.setTransferType(item.getType());
        webTransferItem.setTransferAmount(1);
        return webTransferItem;
    }

    /**
     * A new formatter on every call keeps it off shared state, since SimpleDateFormat is not
     * thread-safe and this runs on the async thread. The result is year/month/day separated by
     * slashes.
     */
    private String getFormatDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        return simpleDateFormat.format(new Date(System.currentTimeMillis()));
    }

    @Override
    public void onSetOneChanged(boolean status) {

    }

    @Override
    protected void eventReconnectSuccessed() {
        super.eventReconnectSuccessed();
        mIsConnect = true;
    }

    @Override
    protected void eventReconnectFailed() {
        super.eventReconnectFailed();
        mIsConnect = false;
    }

    /**
     * Both managers are singletons fetched on demand; send() reuses mSenderManager once it is set
     * here.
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
        }
    }

    private void unRegisterProgressCallback() {
        if (mIsProgressCallbackReg) {
            mIsProgressCallbackReg = false;
            mReceiverManager.unRegisterReceiverCallback(mReceiverCallback);
            mSenderManager.unRegisterSenderCallback(mSenderCallback);
        }
    }

    /**
     * It may be called off the main thread, so it only posts to mMainHandler: a low-space flag
     * shows the dialog, otherwise the red dot is set. The null checks cover calls after onDestroy.
     */
    private BaseManager.ReceiverCallback mReceiverCallback =
            new BaseManager.ReceiverCallback() {

                @Override
                public void updateReceiveList() {
                    ZLog.d("bh updateReceiveList" + BaseManager.getInsufficientSpace());
                    if (BaseManager.getInsufficientSpace() && mMainHandler != null) {
                        mMainHandler.sendEmptyMessage(MSG_INSUFFICIENT_SPACE);
                    } else if (mMainHandler != null) {
                        mMainHandler.sendEmptyMessage(MSG_SET_REDDOT_STATUS);
                    }
                }

                @Override
                public void updateTotalProgress() {
                }

                @Override
                public void updateReceiving(int id, int status, int rate) {
                }
            };

    /**
     * Every sender progress callback is empty, so send progress does not change this screen.
     */
    private BaseManager.SenderCallback mSenderCallback = new BaseManager.SenderCallback() {

        @Override
        public void updateSendList() {
        }

        @Override
        public void updateTotalProgress() {
        }

        @Override
        public void updateSending(int id, int status, int rate) {
        }
    };

    @Override
    protected void eventTransferItem(LocalMessage msg){
        HashMap<Integer, Object> data = msg.getData();
        int itemStatus = 2;
        if (data != null) {
            if (data.containsKey(1)) {
                Integer currentRate = (Integer) data.get(1);
                int rate = currentRate.intValue();
            }
            if (data.containsKey(2)) {
                Integer speed = (Integer) data.get(2);
                int kilobytesPerSecond= speed.intValue();
            }
            if(data.containsKey(3)){
                Integer staus = (Integer) data.get(3);
                itemStatus = staus.intValue();
            }
        }

        if (1 == itemStatus) {
            clearRedDotState();
        } else if (2 == itemStatus) {
            setRedDotState();
        }
    }

    /**
     * Holds the activity weakly so queued messages do not keep a destroyed activity alive; when it
     * has been collected, messages are dropped.
     */
    private static class MainHandler extends Handler {
        private WeakReference<FilePickerActivity> mRef;
        public MainHandler(FilePickerActivity act) {
            mRef = new WeakReference<FilePickerActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FilePickerActivity act = mRef.get();
            switch (msg.what) {
            case MSG_INSUFFICIENT_SPACE:
                if (act != null) {
                   new InsufficientSpaceDialogUtil(act).showInsufficientSpaceDialog(act);
                }
                break;
            case MSG_CLEAR_SELECT:
                if (act != null) {
                   act.clearSelect();
                }
                break;
            case MSG_SET_REDDOT_STATUS:
                if (act != null) {
                    act.setRedDotState();
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Runs on mAsyncThread's looper, so send() executes off the UI thread; a collected activity
     * makes the message a no-op.
     */
    private static class AsyncHandler extends Handler {
        WeakReference<FilePickerActivity> mRef;

        public AsyncHandler(Looper looper, FilePickerActivity act) {
            super(looper);
            mRef = new WeakReference<FilePickerActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FilePickerActivity act = mRef.get();
            switch (msg.what) {
            case ASYNC_MSG_SEND:
                if (act != null) {
                    act.send();
                }
                break;
            default:
                break;
            }
        }
    }
}
