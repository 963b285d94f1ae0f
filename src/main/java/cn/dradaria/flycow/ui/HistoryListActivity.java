/*
 * Builds a transfer history screen from two database tables and lets the user wipe it.
 * InitInternal wires up the views, starts a loading spinner and runs loadDataFromDB on a new
 * thread. That method reads TransferInfo and TransferListItem rows, attaches FileItem rows to
 * completed share transfers, sorts everything, splits out unfinished entries and groups the rest
 * by date. The result is posted through MainHandler, which runs updateHistoryList on the main
 * thread to stop the spinner and feed the adapter. The clear button stays disabled until data
 * arrives, and is turned off again when the list is empty or has been deleted.
 */
package cn.dradaria.flycow.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.dradaria.commonui.app.AlertDialog;
import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.BaseActivity;
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.model.DownloadTaskInfo;
import cn.dradaria.flycow.model.HistoryListItem;
import cn.dradaria.flycow.model.TransferInfo;
import cn.dradaria.flycow.ui.anim.LoadingView;
import cn.dradaria.flycow.ui.widget.DismissListener;
import cn.dradaria.flycow.utils.PackageUtil;
import cn.dradaria.share.ui.list.TransferListItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.SaveCallback;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

public class HistoryListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The only message code MainHandler handles; it carries the date-grouped history from the
     * loader thread to the main thread.
     */
    private static final int MSG_UPDATE_LIST = 0;
    private Context mContext;
    private HistoryListAdapter mHistoryListAdapter;
    private Button mClearLogBtn;
    private ListView mHistoryListView;
    private LinearLayout mEmptyListLayout;
    private LinearLayout mLoadingLayout;
    private LoadingView mLoadingView;
    /**
     * Created in InitInternal on the main thread, so its messages are handled there; the loader
     * thread only posts to it.
     */
    private MainHandler mHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getApplicationContext();
        setContentView(R.layout.activity_history_list);
        InitInternal();
    }

    @Override
    protected void onActionBarClicked() {
        onBackPressed();
    }

    /**
     * Redraws the rows from the adapter's current data each time the screen becomes visible again,
     * without reloading from the database.
     */
    protected void onStart() {
        super.onStart();
        mHistoryListAdapter.notifyDataSetChanged();
    }

    /**
     * Order matters here. The handler must exist before the loader thread starts, because
     * loadDataFromDB posts to it when done. initView must run before initLoadingView, which uses
     * the layouts that initView looks up.
     */
    public void InitInternal() {
        mHandler = new MainHandler(this);
        mHistoryListView = (ListView) findViewById(R.id.history_list);
        mHistoryListAdapter = new HistoryListAdapter(this);
        mHistoryListView.setAdapter(mHistoryListAdapter);
        initView();
        initLoadingView();

        // The database reads and list building run off the main thread; only the final message
        // touches the UI.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                loadDataFromDB();
            }
        });
        thread.start();
    }

    public void initView() {
        mClearLogBtn = (Button) findViewById(R.id.clear_log_btn);
        mClearLogBtn.setOnClickListener(this);
        // Stays disabled until updateHistoryList receives data, so clearing cannot be requested
        // while loading.
        mClearLogBtn.setEnabled(false);
        mEmptyListLayout = (LinearLayout) findViewById(R.id.empty_list_layout);
        mLoadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        mLoadingView = (LoadingView) findViewById(R.id.loading);
    }

    /**
     * Runs on the loader thread. It combines TransferInfo rows with a positive size, newest update
     * first, and share TransferListItem rows with a positive transfer size, highest id first. It
     * then sorts them with HistoryListItem's own ordering before splitting and grouping.
     */
    @SuppressLint("UseSparseArrays")
    public void loadDataFromDB() {
        ArrayList<HistoryListItem> historyList = new ArrayList<>();
        List<TransferInfo> transferInfos = DataSupport.where("size > 0").order("updatetime desc").find(TransferInfo.class);
        for (int i = 0; i < transferInfos.size(); i++) {
            HistoryListItem historyListItem = new HistoryListItem();
            historyListItem.setDeviceName(transferInfos.get(i).getDeviceName());
            historyListItem.setRole(transferInfos.get(i).getRole());
            historyListItem.setTransferDate(transferInfos.get(i).getDate());
            historyListItem.setTransferProgress(transferInfos.get(i).getProgress());
            historyListItem.setTransferSize(transferInfos.get(i).getSize());
            historyListItem.setBreakPointTransfer(false);
            // Only the first row, which is the most recently updated one, can be marked as a
            // resumable transfer. With role 2 and progress not equal to 1 it is flagged and placed
            // at the head; later unfinished rows keep their order and stay unflagged.
            if ((i == 0) && (historyListItem.getRole() == 2) && (transferInfos.get(i).getProgress() != 1)) {
                historyListItem.setBreakPointTransfer(true);
                historyList.add(0, historyListItem);
            } else {
                historyList.add(historyListItem);
            }
        }

        List<TransferListItem> shareTransferTasks = DataSupport.where("transfersize > 0").order("id desc").find(TransferListItem.class);
        StringBuilder completeStr = new StringBuilder();
        if ((null != shareTransferTasks) && shareTransferTasks.size() > 0) {
            for (int i = 0; i < shareTransferTasks.size(); ++i) {
                TransferListItem item = shareTransferTasks.get(i);
                HistoryListItem historyListItem = new HistoryListItem();
                historyListItem.setShareId(item.getId());
                historyListItem.setDeviceName(item.getDeviceName());
                historyListItem.setRole(item.getRole());
                historyListItem.setTransferDate(item.getTransferDate());
                historyListItem.setTransferTime(item.getTransferTime());

                // An app icon is loaded only for transfer type 4 with a save path, and only when
                // the role is 2 or the progress is 100; every other item gets no icon.
                if ((item.getTransferType() == 4) && (item.getFileSavePath() != null) &&
                    ((item.getRole() == 2) || (item.getTransferProgress() == 100))) {
                    historyListItem.setShareAppIcon(PackageUtil.getAppIcon(getApplicationContext(), item.getFileSavePath()));
                }

                historyListItem.setTransferProgress(item.getTransferProgress());
                historyListItem.setTransferSize(item.getTransferSize());
                // Share type 1 marks entries from the share table; the file-item step and the
                // unfinished-item split below both test this value.
                historyListItem.setShareType(1);
                historyListItem.setShareItemType(item.getTransferType());
                historyListItem.setShareItemAmount(item.getTransferAmount());
                historyListItem.setShareItemName(item.getTransferName());
                historyListItem.setTransferStatus(item.getTransferStatus());
                historyListItem.setShareItemSavePath(item.getFileSavePath());
                historyListItem.setImportStatus(item.getImportStatus());

                historyList.add(historyListItem);

                // complete transfer
                if (3 == item.getTransferStatus()) {
                    completeStr.append(item.getId() + ",");
                }
            }

            // Turns the collected ids into SQL set syntax by prefixing "(", dropping the trailing
            // comma and appending ")"; for example, "5,9," becomes "(5,9)". An empty builder is
            // left empty, so the query below is skipped.
            if (!TextUtils.isEmpty(completeStr)) {
                completeStr.insert(0, "(");
                completeStr.deleteCharAt(completeStr.length() - 1);
                completeStr.append(")");
            }
        }

        ZLog.d("historyList", "completeStr = " + completeStr);
        // if completed transfers exist, attach their file items
        if (!TextUtils.isEmpty(completeStr)) {
            List<FileItem> items = DataSupport.where("transferid in " + completeStr.toString()).find(FileItem.class);
            // Groups the file items by transfer id; the first item for an id creates its list, and
            // later items append to it.
            HashMap<Integer, List<FileItem>> fileItemsMap = new HashMap<Integer, List<FileItem>>();
            for (FileItem item : items) {
                if (fileItemsMap.containsKey(item.getTransferId())) {
                    fileItemsMap.get(item.getTransferId()).add(item);
                } else {
                    List<FileItem> temp = new ArrayList<FileItem>();
                    temp.add(item);
                    fileItemsMap.put(item.getTransferId(), temp);
                }
            }

            for (HistoryListItem historyItem : historyList) {
                if (1 == historyItem.getShareType()) {
                    // A share entry whose id has no completed file items gets null here, because
                    // HashMap.get returns null for an absent key.
                    List<FileItem> shareItems = fileItemsMap.get(historyItem.getShareId());
                    historyItem.setShareItems(shareItems);
                }
            }
        }

        // sort
        Collections.sort(historyList);
        // move uncompleted items to top
        List<HistoryListItem> uncompletedHistory = new ArrayList<>();

        // After sorting, entries with share type 0 and progress other than 1 are removed and kept
        // apart in sorted order. Entries with share type 1 are never moved, whatever their
        // progress.
        Iterator<HistoryListItem> historyIterator = historyList.iterator();
        while (historyIterator.hasNext()) {
            HistoryListItem historyItem = historyIterator.next();
            if ((0 == historyItem.getShareType())
                 && (historyItem.getTransferProgress() != 1)) {
                uncompletedHistory.add(historyItem);
                historyIterator.remove();
            }
        }

        // add each daily log history item to dateGroupHistoryList
        ArrayList<List<HistoryListItem>> dateGroupHistoryList = new ArrayList<>();
        // The unfinished entries, if there are any, form the first group, ahead of all date
        // groups.
        if (uncompletedHistory.size() > 0) {
            dateGroupHistoryList.add(uncompletedHistory);
        }

        List<HistoryListItem> tmpHistoryList = null;
        // Walks the sorted list and starts a new group whenever the transfer date differs from the
        // first item of the current group, so same-date items must be adjacent after sorting. For
        // example, dates A, A, B give the groups [A, A] and [B]. An empty list adds no groups.
        for (int i = 0; i < historyList.size(); ++i) {
            HistoryListItem historyItem = historyList.get(i);
            if (null == tmpHistoryList) {
                tmpHistoryList = new ArrayList<>();
                tmpHistoryList.add(historyItem);
            } else if (tmpHistoryList.size() > 0) {
                // The date must not be null, because equals is called on it.
                String prevTime = tmpHistoryList.get(0).getTransferDate();
                String currTime = historyItem.getTransferDate();
                if (prevTime.equals(currTime)) {
                    tmpHistoryList.add(historyItem);
                } else {
                    dateGroupHistoryList.add(tmpHistoryList);
                    tmpHistoryList = new ArrayList<>();
                    tmpHistoryList.add(historyItem);
                }
            }

            // The last item flushes the open group, since the loop only adds a group when the date
            // changes.
            if (i == (historyList.size() - 1)) {
                dateGroupHistoryList.add(tmpHistoryList);
            }
        }

        // Hands the groups to the main thread. Every inner list is an ArrayList created above,
        // which matches the cast in the handler.
        Message msg = mHandler.obtainMessage(MSG_UPDATE_LIST);
        msg.obj = dateGroupHistoryList;
        mHandler.sendMessage(msg);
    }

    /**
     * Runs on the main thread, either from MainHandler or after clearing. A null or empty list
     * hides the list view, shows the empty layout and leaves the clear button off; any other list
     * enables the button.
     */
    private void updateHistoryList(ArrayList<ArrayList<HistoryListItem>> historyList) {
        stopLoadingView();
        mHistoryListAdapter.setData(historyList);
        mClearLogBtn.setEnabled(true);
        if (historyList == null || historyList.isEmpty()) {
            mClearLogBtn.setEnabled(false);
            mHistoryListView.setVisibility(View.INVISIBLE);
            mEmptyListLayout.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("InflateParams")
    private void showClearHistoryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.clear_log_confirm);
        builder.setNegativeButton(R.string.str_cancel, cancelListener);
        builder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                cleanHistoryList();
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Saves an empty DownloadTaskInfo asynchronously, then deletes all rows of four tables with
     * LitePal's async calls. Only the FileItem deletion's callback updates the screen; the other
     * callbacks are empty.
     */
    private void cleanHistoryList() {
        DownloadTaskInfo info = new DownloadTaskInfo();
        info.saveAsync().listen(new SaveCallback() {
            @Override
            public void onFinish(boolean success) {

            }
        });
        DataSupport.deleteAllAsync(DownloadTaskInfo.class).listen(new UpdateOrDeleteCallback() {
            @Override
            public void onFinish(int rowsAffected) {
            }
        });
        DataSupport.deleteAllAsync(TransferInfo.class).listen(new UpdateOrDeleteCallback() {
            @Override
            public void onFinish(int rowsAffected) {
            }
        });
        DataSupport.deleteAllAsync(TransferListItem.class).listen(new UpdateOrDeleteCallback() {
            @Override
            public void onFinish(int rowsAffected) {
            }
        });
        DataSupport.deleteAllAsync(FileItem.class).listen(new UpdateOrDeleteCallback() {
            @Override
            public void onFinish(int rowsAffected) {
                // Passing null stops the spinner, hides the list and shows the empty layout; the
                // lines after it repeat part of that work.
                updateHistoryList(null);
                mHistoryListAdapter.notifyDataSetChanged();
                mClearLogBtn.setEnabled(false);
                mEmptyListLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    DialogInterface.OnClickListener cancelListener = new DismissListener();

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_log_btn:
                doClean();
                break;
        }
    }

    /**
     * Clearing always goes through the confirmation dialog, so nothing is deleted unless its OK
     * button is pressed.
     */
    private void doClean() {
        showClearHistoryDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopLoadingView();
        if (mHandler != null) {
            // Dropping every pending message discards an update the loader may post after the
            // screen has closed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void eventContactRestoreCompleted() {
        // Restore-completed events from BaseActivity are passed straight to the adapter.
        mHistoryListAdapter.onContactRestoreComplete();
    }

    @Override
    protected void eventSmsRestoreCompleted() {
        mHistoryListAdapter.onSmsRestoreComplete();
    }

    @Override
    protected void eventCallLogRestoreCompleted() {
        mHistoryListAdapter.onCallLogRestoreComplete();
    }

    /**
     * The spinner shows while loadDataFromDB runs, and stopLoadingView hides it again.
     */
    private void initLoadingView() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingView.setPaintColor(getResources().getColor(R.color.text_primary_color));
        mLoadingView.setPaintWidth(3.0f);
        mLoadingView.setCircleRadius(12.0f);
        mLoadingView.startAnimator();
    }

    private void stopLoadingView() {
        mLoadingView.stopAnimator();
        mLoadingView.clearAnimation();
        mLoadingLayout.setVisibility(View.GONE);
    }

    /**
     * Holds the activity only weakly, so a queued message does not keep a closed activity
     * reachable; if the activity is gone, the message is ignored.
     */
    public static class MainHandler extends Handler {
        private final WeakReference<HistoryListActivity> mRef;

        public MainHandler(HistoryListActivity act) {
            mRef = new WeakReference<HistoryListActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HistoryListActivity activity = mRef.get();
            switch (msg.what) {
                case MSG_UPDATE_LIST:
                    if (activity != null) {
                        ArrayList<ArrayList<HistoryListItem>> historys = (ArrayList<ArrayList<HistoryListItem>>) msg.obj;
                        activity.updateHistoryList(historys);
                    }
                    break;
            }
        }
    };
}
