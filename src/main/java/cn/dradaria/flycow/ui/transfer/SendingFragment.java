/*
 * Shows per-category progress while a backup transfers between two devices, and keeps both sides'
 * screens in step. On a new device the fragment listens to the download manager's TotalMonitor and
 * the shared TimeCounter. onProgressChanged turns the per-category monitors into SendItem
 * statuses, moves finished items down and refreshes the list through mHandler. syncServerStatus
 * then posts a 722 NMessage carrying each item as JSON plus overall percent, elapsed time and
 * total size. On the other side, updateUI routes socket-wrapped 722 messages to
 * updateProgressFromSocket, which copies that remote state into the same list. Cancelling goes
 * through CancelDialog, which posts 714 and returns home; an empty task queue is fetched over HTTP
 * and comes back as a 413 event.
 */
package cn.dradaria.flycow.ui.transfer;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.BaseActivity;
import cn.dradaria.flycow.common.BaseFragment;
import cn.dradaria.flycow.common.FlycowApplication;
import cn.dradaria.flycow.common.FlycowModel;
import cn.dradaria.flycow.controller.client.DataProcessListener;
import cn.dradaria.flycow.controller.client.DownloadManager;
import cn.dradaria.flycow.controller.client.DownloadTaskQueue;
import cn.dradaria.flycow.controller.client.DownloadTypeList;
import cn.dradaria.flycow.controller.client.IProgressMonitor;
import cn.dradaria.flycow.controller.client.IProgressWorker;
import cn.dradaria.flycow.controller.client.TimeCounter;
import cn.dradaria.flycow.model.MessageType;
import cn.dradaria.flycow.model.NMessage;
import cn.dradaria.flycow.model.TypeItem;
import cn.dradaria.flycow.model.progress.CategoryMonitor;
import cn.dradaria.flycow.model.progress.TotalMonitor;
import cn.dradaria.flycow.model.SendItem;
import cn.dradaria.flycow.ui.SendListAdapter;
import cn.dradaria.flycow.ui.anim.BackupRelativeLayout;
import cn.dradaria.commonui.app.AlertDialog;
import android.app.Dialog;
import cn.dradaria.flycow.utils.CommonUtils;
import cn.dradaria.flycow.utils.DeviceManagerUtils;
import cn.dradaria.flycow.utils.FragmentEnum;
import cn.dradaria.flycow.utils.PreferenceUtils;
import cn.dradaria.flycow.utils.StringUtils;
import cn.dradaria.flycow.common.utils.ZLog;

import com.alibaba.fastjson.JSON;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Serves as the adapter's status-icon listener, the TotalMonitor's progress listener and the
 * TimeCounter's callback; the last two are registered only in onCreateView on a new device.
 */
public class SendingFragment extends BaseFragment implements View.OnClickListener, IProgressMonitor,
        TimeCounter.TimeCounterCallback, SendListAdapter.StatusIconClickListener {
    /**
     * Selects which branch showCancelDailog's button listeners run; the value is captured in the
     * listeners when the dialog is built.
     */
    private static final int CANCEL_TRANSMIT = 1;
    private static final int PERMISSION_TRANSMIT = 2;

    SendListAdapter sendAdapter;
    ListView sendListView;

    private BackupRelativeLayout mAnimationView;
    private TextView sendStatusTextView;
    private TextView countdownTextView;
    private Button okButton;
    private Context mContext;
    private FlycowModel mModel;

    /**
     * Rows shown by sendAdapter, in the order Collections.sort gives; list indices double as
     * adapter positions, and putItemDown reorders them in place.
     */
    private List<SendItem> mSendCategaryList = new ArrayList<SendItem>();

    private TotalMonitor totalMonitor = null;
    private TimeCounter mTimeCounter = null;
    /**
     * Overall percent (0 to 100) received from the peer under key 10; cancelTransmit divides it by
     * 100 to get a fraction.
     */
    private float recvProgress = 0;
    private boolean isRecvSuccess = true;

    /**
     * Bound to the looper of the thread that builds the fragment; the progress and timer callbacks
     * post their view changes through it.
     */
    Handler mHandler = new Handler();

    /**
     * Set by startTransfer; on an old device, cancelling before this is true shows the plain
     * cancel dialog with no percentage.
     */
    private boolean isStartTransmit = false;
    /**
     * Set by message 301 and cleared by 703; while set, onProgressChanged drops every update,
     * including its sync.
     */
    private boolean isPauseProgressBar = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Counters are reset here so a recreated view does not show totals left from an earlier
        // run.
        recvProgress = 0;
        totalDataSize = 0;
        mContext = getActivity().getApplicationContext();
        FlycowApplication app = (FlycowApplication) mContext.getApplicationContext();
        mModel = app.getModel();
        View fragmentView = inflater.inflate(R.layout.fragment_send_now, container, false);
        sendListView = (ListView) fragmentView.findViewById(R.id.send_list);
        // Copies the queue's entries into a new HashMap, so initData iterates over a key set of
        // its own.
        HashMap<Integer, DownloadTypeList> map = new HashMap<Integer, DownloadTypeList>(app.getModel().getTaskQueue().getTaskMap());
        // Must run before the adapter is built, because it fills mSendCategaryList; with an empty
        // map it only starts the asynchronous HTTP fetch.
        initData(map);
        sendAdapter = new SendListAdapter(getActivity(), mSendCategaryList);
        sendAdapter.setOnStatusIconClickListener(SendingFragment.this);
        sendListView.setAdapter(sendAdapter);
        initView(fragmentView);

        if ((BaseActivity) getActivity() != null)
            PreferenceUtils.getPrefBoolean(mContext, "noDialog", false);

        // totalMonitor and mTimeCounter stay null on other devices, so onProgressChanged and
        // syncServerStatus are reached only through these registrations.
        if (mModel.isNewDevice()) {
            totalMonitor = DownloadManager.getInstance(mContext).getMonitor();
            totalMonitor.setPorgressMonitor(this);

            mTimeCounter = TimeCounter.getInstance();
            mTimeCounter.registerCallbacks(this);
        }

        return fragmentView;
    }

    /**
     * Returns the screen to its starting state: flags and counters cleared, views re-bound from
     * getView(), rows emptied and the keep-screen-on flag removed. It needs a live view and
     * activity.
     */
    public void reset() {
        recvProgress = 0;
        totalDataSize = 0;
        isRecvSuccess = true;
        isStartTransmit = false;
        isPauseProgressBar = false;
        initView(getView());

        mSendCategaryList.clear();
        sendAdapter.notifyDataSetChanged();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // 传入参数为Map(DataType, DownloadList)
    private void initData(HashMap<Integer, DownloadTypeList> map) {
        // Cleared first so a second call, from getFileList, replaces the rows instead of appending
        // to them.
        mSendCategaryList.clear();
        Set<Integer> keys = map.keySet();
        ZLog.i("============= keys" + keys + ", keys.isEmpty():" + keys.isEmpty());
        // When the map is empty, requestFileList fetches the tasks, and the reply calls this
        // method again through a 413 event and getFileList.
        if (!keys.isEmpty()) {
            long totalSize = 0;

            for (Integer key : keys) {
                DownloadTypeList dtl = map.get(key);
                TypeItem fileType = dtl.getInfo();
                SendItem sendItem = new SendItem();
                sendItem.setPercent(0);
                sendItem.setStatus(1);
                sendItem.setData(fileType);
                sendItem.setType(key);
                // Each category's size adds to the total; for example, two categories of 100 and
                // 250 bytes give a totalDataSize of 350.
                sendItem.setSize(map.get(key).getInfo().getSize());
                totalSize += sendItem.getSize();

                mSendCategaryList.add(sendItem);
            }

            // Uses SendItem's own ordering; putItemDown later changes sort values and re-sorts
            // with the same ordering.
            Collections.sort(mSendCategaryList);
            this.totalDataSize = totalSize;
        } else {
            requestFileList();
        }
    }

    /**
     * Puts the views into the starting state: backup animation running at 0, the "backing up"
     * text, the prediction placeholder and the cancel label.
     */
    private void initView(View fragmentView) {
        mAnimationView = (BackupRelativeLayout) fragmentView
                .findViewById(R.id.backupRelativeLayout);
        mAnimationView.startBackupAnim();
        mAnimationView.setNumText(0);
        sendStatusTextView = (TextView) fragmentView.findViewById(R.id.tv_sending_now);
        sendStatusTextView.setText(R.string.backing_up_data);
        countdownTextView = (TextView) fragmentView.findViewById(R.id.predict_complate_duration);
        countdownTextView.setVisibility(View.VISIBLE);
        countdownTextView.setText(R.string.str_predict_prepare);
        okButton = (Button) fragmentView.findViewById(R.id.ok_button);
        // The button's label doubles as its state: onClick compares it with cancel_send to choose
        // between cancelling and going home.
        okButton.setText(R.string.cancel_send);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_button:
                if (okButton.getText().equals(getString(R.string.cancel_send))) {
                    cancelTransmit();
                } else {
                    backToHome();
                }
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        cancelTransmit();
        return true;
    }

    /**
     * Works out the overall fraction done. An old device uses recvProgress / 100 (45 gives 0.45);
     * a new one asks totalMonitor. Anything short of exactly 1 opens a confirm dialog showing the
     * whole percent (0.45 shows 45). At 1, the button only switches to send_ok, so the next click
     * goes home.
     */
    private void cancelTransmit() {
        float progress = 0;

        if (mModel.isOldDevice()) {
            if (!isStartTransmit) {
                // 当服务器没有响应前，以取消+弹框形式，打断流程
                showCancelDailog(CANCEL_TRANSMIT, getString(R.string.str_ok),
                        getString(R.string.str_cancel), getString(R.string.str_cancelSend));
                return;
            }

            // Reached only after startTransfer, so recvProgress already reflects socket updates.
            progress = recvProgress / 100.0f;

        } else {
            if (totalMonitor != null) {
                progress = totalMonitor.progress();
            }
        }

        // Exact comparison: only a fraction of exactly 1 counts as finished; 0.999 still asks for
        // confirmation.
        if (progress != 1) {
            showCancelDailog(CANCEL_TRANSMIT, getString(R.string.str_ok),
                    getString(R.string.str_cancel),
                    getString(R.string.str_isGameOver, (int) (progress * 100)));
        } else {
            okButton.setText(R.string.send_ok);
        }
    }

    private void backToHome() {
        // Stops the shared counter before leaving, so no further countdown callbacks reach this
        // fragment's views.
        TimeCounter.getInstance().stopCounter();
        FlycowApplication app = (FlycowApplication) mContext.getApplicationContext();
        // Records which fragment the main activity should show, then asks the host to go back to
        // main.
        app.setFragmentMainActivityShouldShow(FragmentEnum.CREATEHOTSPOT);
        mFragmentCallback.handleFragment(FragmentEnum.BACKTOMAIN);
    }

    @Override
    public void onResume() {
        isRecvSuccess = true;
        super.onResume();
    }

    @Override
    public void updateUI(NMessage event) {
        ZLog.d("event.getmMessageType():" + event.getmMessageType());
        // Types 413 and 301 match only as plain types. Types 703 and 724 match either as plain
        // types or in the socket-wrapped form that MessageType.isReceptionTypeSocketMessage
        // recognises. Types 722, 704 and 714 match only in the socket-wrapped form.
        if (event.getmMessageType() == 413) {
            getFileList(event);
        } else if (event.getmMessageType() == 301) {
            isPauseProgressBar = true;
        } else if (event.getmMessageType() == 703
                || MessageType.isReceptionTypeSocketMessage(event, 703)) {
            isPauseProgressBar = false;
        } else if (event.getmMessageType() == 724
                || MessageType.isReceptionTypeSocketMessage(event, 724)) {
            startTransfer(event);
        } else if (MessageType.isReceptionTypeSocketMessage(event, 722)) {
            updateProgressFromSocket(event);
        } else if (MessageType.isReceptionTypeSocketMessage(event, 704)) {
            showCancelDailog(PERMISSION_TRANSMIT, getString(R.string.str_retry),
                    getString(R.string.str_cancel), getString(R.string.str_new_permission_request));
        } else if (MessageType.isReceptionTypeSocketMessage(event, 714)) {
            backToHome();
        }
    }

    /**
     * Switches the screen to its finished state. The countdown is hidden and the button now leads
     * home. The noDialog preference is set to true until onDestroyView resets it. The status text
     * shows success, or an error text that can be clicked.
     */
    private void receiveSuccessful(boolean yes) {
        boolean successful = yes;
        countdownTextView.setVisibility(View.INVISIBLE);
        okButton.setText(R.string.send_ok);
        if ((BaseActivity) getActivity() != null)
            PreferenceUtils.setPrefBoolean(mContext, "noDialog", true);
        if (successful) {
            // On success, the wording depends on whether this device is the old (sending) side or
            // the new (receiving) side.
            if (mModel.isOldDevice()) {
                sendStatusTextView.setText(R.string.send_data_success);
            } else {
                sendStatusTextView.setText(R.string.receive_data_success);
            }
        } else {
            sendStatusTextView.setText(R.string.send_data_err_click_to_view);
            sendStatusTextView.setClickable(true);
            sendStatusTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Toast.makeText(mContext, "show failed category page", Toast.LENGTH_SHORT).show();
                }
            });
        }
        // Checked because the call can arrive from a posted runnable after the fragment has left
        // its activity.
        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Reads the task map that requestFileList stored under key 1, rebuilds the rows and refreshes
     * the list.
     */
    private void getFileList(NMessage event) {
        HashMap<Integer, Object> map = (HashMap<Integer, Object>) event.getData();
        HashMap<Integer, DownloadTypeList> taskMap = (HashMap<Integer, DownloadTypeList>) map
                .get(1);
        initData(taskMap);
        sendAdapter.notifyDataSetChanged();
    }

    /**
     * Marks the transfer as started, so later cancels show the percentage dialog, and sets the
     * status text for this side's role.
     */
    private void startTransfer(NMessage event) {
        isStartTransmit = true;
        if (mModel.isNewDevice()) {
            sendStatusTextView.setText(R.string.str_recieve_now);
        } else {
            sendStatusTextView.setText(R.string.str_sending_now);
        }

        sendAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a CancelDialog with the given texts and attaches listeners chosen by which. On OK,
     * CANCEL_TRANSMIT posts 714 and goes home, and PERMISSION_TRANSMIT posts 702 with the device
     * model under key 1. On Cancel, only PERMISSION_TRANSMIT navigates back to selection;
     * otherwise the dialog just closes.
     */
    private void showCancelDailog(final int which, String ok, String cancel, String title) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        CancelDialog newFragment = new CancelDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("ok", ok);
        bundle.putString("cancel", cancel);
        newFragment.setArguments(bundle);
        newFragment.positiveListener = new DialogInterface.OnClickListener() {

            @Override
            @SuppressLint("UseSparseArrays")
            public void onClick(DialogInterface arg0, int arg1) {
                switch (which) {
                    case CANCEL_TRANSMIT:
                        EventBus.getDefault().post(new NMessage(714));
                        backToHome();
                        break;
                    case PERMISSION_TRANSMIT:
                        HashMap<Integer, Object> hashmap = new HashMap<Integer, Object>();
                        hashmap.put(1, DeviceManagerUtils.getMobileModel());
                        EventBus.getDefault().post(new NMessage(702, hashmap));
                        break;
                }
            }
        };

        newFragment.negativeListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                switch (which) {
                    case PERMISSION_TRANSMIT:
                        mFragmentCallback.handleFragment(FragmentEnum.BACKTOSELECT);
                        break;
                }
            }
        };

        newFragment.show(ft, "dialog");
    }

    /**
     * The button listeners are plain fields set by the creator rather than arguments; when one is
     * null, its button only dismisses the dialog.
     */
    public static class CancelDialog extends DialogFragment {
        public AlertDialog dialog;
        DialogInterface.OnClickListener positiveListener;
        DialogInterface.OnClickListener negativeListener;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            String title = getArguments().getString("title");
            String ok = getArguments().getString("ok");
            String cancel = getArguments().getString("cancel");
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setMessage(title)
                    .setNegativeButton(cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (negativeListener != null)
                                negativeListener.onClick(dialog, which);
                        }
                    }).setPositiveButton(ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (positiveListener != null)
                                positiveListener.onClick(dialog, which);
                        }
                    });

            // Both flags are cleared, so back presses and outside touches cannot close the dialog,
            // and only its buttons end it.
            builder.setCancelable(false);
            Dialog dlg = builder.create();
            dlg.setCanceledOnTouchOutside(false);
            return dlg;
        }
    }

    /**
     * Most recent raw progress and non-null info passed to onProgressChanged.
     */
    float lastProgress = 0;
    String lastInfo = null;
    /**
     * Scratch copy, refilled for each item, that keeps its values from before this update so a
     * status change can be detected.
     */
    SendItem oldItem = new SendItem();

    /**
     * Map last posted by syncServerStatus, compared with the next one to skip identical posts.
     */
    @SuppressLint("UseSparseArrays")
    HashMap<Integer, Object> lastStatusMap = new HashMap<Integer, Object>();

    /**
     * Reads every category monitor, sets each row's percent, info and status, and notes which rows
     * changed. It posts the view work to mHandler, then syncs. Status becomes 1 at 0, 2 between 0
     * and 1, and 3 (or 4 on error) at 1. Nothing is posted or synced when no row status changed.
     */
    @Override
    public void onProgressChanged(IProgressWorker worker, final float p, final String info) {
        if (isPauseProgressBar)
            return;

        lastProgress = p;
        if (info != null)
            lastInfo = info;

        // Truncates to two decimals: p = 0.4567 gives 45 and then 0.45; only an exact 1 reaches
        // 100.
        final float progress = ((int) (p * 100)) / 100.0f;
        boolean mustSync = false;
        // Overall completion forces a sync that bypasses the 500 ms throttle.
        if (p == 1) {
            mustSync = true;
        }

        final List<Integer> itemNeedUpdateUI = new ArrayList<Integer>();
        boolean needUpdateAll = false;

        for (int i = 0; i < mSendCategaryList.size(); i++) {
            SendItem item = mSendCategaryList.get(i);
            if (item == null)
                continue;

            int type = item.getType();
            // Snapshot taken before any setter below, so statusEquals compares the old and new
            // values.
            oldItem.copyValue(item);
            CategoryMonitor cm = totalMonitor.getCategoryMonitor(type);
            if (cm != null) {

                if (cm.getInfo() != null)
                    item.setInfo(cm.getInfo());

                float p1 = cm.progress();
                item.setPercent(p1);
                if (p1 == 1) {
                    // The isFinish check makes the final status, the move down and the forced sync
                    // happen once per item, on its first update at 1.
                    if (!item.isFinish()) {
                        mustSync = true;

                        if (cm.hasError())
                            item.setStatus(4);
                        else
                            item.setStatus(3);

                        // Reordering changes positions, so per-row redraws would hit the wrong
                        // rows; a full refresh is requested instead.
                        putItemDown(mSendCategaryList, item);

                        // putItemDown 会引起位置变化，needUpdateAll = true
                        needUpdateAll = true;
                    }

                } else if (p1 > 0) {
                    item.setStatus(2);
                } else if (p1 == 0) {
                    item.setStatus(1);
                }

                if (!item.statusEquals(oldItem)) {
                    // indexOf runs after any reordering, so it gives the item's current position.
                    int pos = mSendCategaryList.indexOf(item);
                    itemNeedUpdateUI.add(pos);
                }
            }
        }

        if (needUpdateAll || itemNeedUpdateUI.size() != 0) {
            final boolean needUpdateListFinal = needUpdateAll;
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (needUpdateListFinal) {
                        sendAdapter.notifyDataSetChanged();
                    } else {
                        for (int pos : itemNeedUpdateUI) {
                            // Converts an adapter position into a visible child index: position 5
                            // with first visible 3 gives child 2. Rows that are off screen give
                            // null and are skipped.
                            View v = sendListView.getChildAt(pos
                                    - sendListView.getFirstVisiblePosition());

                            if (v != null) {
                                sendAdapter.updateView(v, mSendCategaryList.get(pos));
                            }
                        }

                        itemNeedUpdateUI.clear();
                    }

                    // At completion the counter shows 99 rather than 100 while the success
                    // animation starts.
                    if (progress != 1) {
                        mAnimationView.setNumText((int) (progress * 100));
                    } else {
                        mAnimationView.setNumText((int) (progress * 99));
                    }
                    sendStatusTextView.setText(R.string.str_recieve_now);
                    if (progress == 1) {
                        boolean success = true;
                        // Any row with status 4, meaning its monitor reported an error, marks the
                        // whole transfer as failed.
                        for (SendItem item : mSendCategaryList) {
                            if (item.getStatus() == 4)
                                success = false;
                        }
                        isRecvSuccess = false;
                        if (mAnimationView != null) {
                            mAnimationView.startSuccessAnim();
                        }

                        receiveSuccessful(success);

                        TimeCounter.getInstance().stopCounter();
                    }
                }
            });

            // Runs on the caller's thread, not in the runnable, and only when some row changed.
            syncServerStatus(mustSync);
        }

    }

    /**
     * Gives the item a sort value one above the largest in the list; with values 0, 0 and 2 it
     * gets 3. Because max starts at 0, negative values are ignored. The list is re-sorted only
     * while some item is unfinished.
     */
    private void putItemDown(List<SendItem> list, SendItem sendItem) {
        int max = 0;
        boolean allFinish = true;
        for (SendItem item : list) {
            if (!item.isFinish()) {
                allFinish = false;
            }
            if (item.getSortValue() > max) {
                max = item.getSortValue();
            }
        }

        sendItem.setSortValue(max + 1);
        if (!allFinish) {
            Collections.sort(list);
        }
    }

    /**
     * Time of the last sync that passed the throttle, in milliseconds.
     */
    long lastSystemTime = 0;

    @SuppressLint("UseSparseArrays")
    private void syncServerStatus(boolean mustSync) {
        long currentTime = System.currentTimeMillis();

        if (currentTime - lastSystemTime >= 500 || mustSync) {
            lastSystemTime = currentTime;
        } else {
            return;
        }

        NMessage event = new NMessage(722);
        HashMap<Integer, Object> map = new HashMap<Integer, Object>();
        for (int i = 0; i < mSendCategaryList.size(); i++) {
            SendItem item = mSendCategaryList.get(i);
            if (item == null)
                continue;

            // Each row is sent as a fastjson string under its type key; the receiver parses it
            // back into a SendItem.
            String jsonStr = JSON.toJSONString(item);
            map.put(item.getType(), jsonStr);
        }

        // Keys 10, 11 and 12 carry the whole percent (truncated), the counter's current time and
        // the total size; updateProgressFromSocket reads the same keys.
        map.put(10, (int) (totalMonitor.progress() * 100));
        map.put(11, mTimeCounter.getCurrentTime());
        map.put(12, totalDataSize);

        // Identical content is not posted again; lastStatusMap changes only when something is
        // sent.
        if (mapEquals(map, lastStatusMap))
            return;

        event.setData(map);
        EventBus.getDefault().post(event);
        lastStatusMap = map;
    }

    /**
     * False when either map is null or the sizes differ; otherwise every key's value in m1 must
     * equal m2's value by equals.
     */
    private boolean mapEquals(HashMap<Integer, Object> m1, HashMap<Integer, Object> m2) {
        if (m1 == null || m2 == null || m1.size() != m2.size())
            return false;

        Set<Integer> keys = m1.keySet();
        for (Integer key : keys) {
            Object obj1 = m1.get(key);
            Object obj2 = m2.get(key);

            if (!obj1.equals(obj2))
                return false;
        }

        return true;
    }

    private long totalDataSize;

    /**
     * Applies a peer's 722 payload to the local rows. Each row's remote JSON is looked up by type
     * and parsed; rows whose parsed entry is null stay unchanged. A row that changes status into 3
     * or 4 is moved down. Any row left at 4 marks the result as failed.
     */
    private void updateProgressFromSocket(NMessage event) {
        HashMap<Integer, Object> map = (HashMap<Integer, Object>) event.getData();

        boolean success = true;
        for (SendItem item : mSendCategaryList) {
            String remoteItem = (String) map.get(item.getType());
            SendItem ri = JSON.parseObject(remoteItem, SendItem.class);
            if (ri != null) {
                int remoteStatus = ri.getStatus();
                boolean needPutItemDown = false;
                if (remoteStatus != item.getStatus()) {
                    if (remoteStatus == 4 || remoteStatus == 3) {
                        needPutItemDown = true;
                    }
                }
                // Copies the remote values into the local row after the status comparison, since
                // the comparison needs the old local status.
                item.copyValue(ri);
                if (needPutItemDown) {
                    putItemDown(mSendCategaryList, item);
                }
                if (item.getStatus() == 4) {
                    success = false;
                }
            }
        }
        sendAdapter.notifyDataSetChanged();

        long currentTime;
        // Keys 11 and 12 go through CommonUtils.getLongValue. Key 10 is unboxed as an Integer,
        // matching the int the sender puts there.
        currentTime = CommonUtils.getLongValue(map.get(11));
        totalDataSize = CommonUtils.getLongValue(map.get(12));
        recvProgress = ((Integer) map.get(10));

        ZLog.i("MSG_SOCKET_COMMAND_UPDATE_PROGRESS " + recvProgress);

        countdownTextView.setText(mContext.getString(R.string.str_predict_complate_duration,
                StringUtils.formatSize(totalDataSize),
                StringUtils.formatTime(mContext, currentTime, false)));
        // Caps the shown number at 99 for 100, as the sending side does.
        mAnimationView.setNumText((int) (recvProgress == 100f ? 99 : recvProgress));
        sendStatusTextView.setText(R.string.str_sending_now);
        // 完毕，更新UI
        if (recvProgress == 100) {
            isRecvSuccess = false;
            mAnimationView.startSuccessAnim();
            receiveSuccessful(success);
        }
    }

    @Override
    public void onTimeCounterChanged(TimeCounter counter, final int second) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                countdownTextView.setText(mContext.getString(R.string.str_predict_complate_duration,
                        StringUtils.formatSize(totalDataSize),
                        StringUtils.formatTime(mContext, second, false)));
            }
        });

        syncServerStatus(false);
    }

    @Override
    public void onStart(IProgressWorker worker, int dataCount) {
    }

    @Override
    public void onComplete(IProgressWorker worker, boolean success, DataProcessListener.ErrorInfo err) {
    }

    /**
     * Stops the backup animation and clears the noDialog flag that receiveSuccessful set.
     */
    @Override
    public void onDestroyView() {
        mAnimationView.stopBackupAnim();
        PreferenceUtils.setPrefBoolean(mContext, "noDialog", false);
        super.onDestroyView();
    }

    @Override
    public void onStatusIconClicked(final SendItem item) {
        if (item.getStatus() == 1 || item.getStatus() == 0
                || item.getStatus() == 2) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            CancelDialog newFragment = new CancelDialog();
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.cancel_x_category_transform,
                    TypeItem.getName(mContext, item.getType())));
            bundle.putString("ok", getString(R.string.str_ok));
            bundle.putString("cancel", getString(R.string.str_cancel));
            newFragment.setArguments(bundle);
            newFragment.positiveListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    int t = item.getType();
                    cancelTransform(t);
                }
            };

            newFragment.show(ft, "dialog");
        }
    }

    private void cancelTransform(int categoryType) {
        Toast.makeText(mContext, "cancel transform :" + categoryType, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the address from the stored "remote_ip" preference and port 18181, then runs a GET
     * for the task queue asynchronously. A parsed queue that is null or has an empty task map is
     * dropped. Otherwise its map is posted under key 1 as message 413, which updateUI hands to
     * getFileList.
     */
    private void requestFileList() {
        String httpAddr = "http://"
                + PreferenceUtils.getPrefString(getActivity(), "remote_ip", "") + ":18181";
        String url = httpAddr + "/gettask";
        AbstractRequest<String> request = new StringRequest(url);
        request.setMethod(HttpMethods.Get);
        request.setHttpListener(new HttpListener<String>() {
            @SuppressLint("UseSparseArrays")
            @Override
            public void onSuccess(String data, Response<String> response) {
                String result = response.getResult();
                DownloadTaskQueue queue = JSON.parseObject(result, DownloadTaskQueue.class);
                if (queue == null || queue.getTaskMap() == null || queue.getTaskMap().isEmpty())
                    return;
                HashMap<Integer, Object> map = new HashMap<Integer, Object>();
                map.put(1, queue.getTaskMap());
                NMessage msg = new NMessage(413, map);
                EventBus.getDefault().post(msg);
            }
        });
        LiteHttp client = LiteHttp.newApacheHttpClient(null);
        client.executeAsync(request);
    }
}
