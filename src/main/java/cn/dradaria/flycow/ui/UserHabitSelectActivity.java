/*
 * Activity that lists the distinct data kinds found in the model's system types under key 100 and
 * lets the user check which ones to queue. onCreate builds the views, shows a spinner, then either
 * fills the list at once or waits for a DataLoadManager listener that fills it on the UI thread.
 * Rows are pre-checked from the existing key 100 entry in the download task queue. Confirm, cancel
 * and back all rebuild that queue entry from the checked rows and finish with a result; cancel and
 * back first restore each row's original check. mDataList is shared with the adapter, so filling
 * it and notifying the adapter redraws the list.
 */
package cn.dradaria.flycow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.BaseActivity;
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.controller.client.DownloadTaskQueue;
import cn.dradaria.flycow.controller.client.DownloadTypeList;
import cn.dradaria.flycow.db.DataLoadManager;
import cn.dradaria.flycow.model.TypeItem;
import cn.dradaria.flycow.model.UserHabitFileItem;
import cn.dradaria.flycow.ui.anim.LoadingView;
import cn.dradaria.flycow.ui.list.OneKeyExchangeSelectDataAdapter;
import cn.dradaria.flycow.ui.list.SelectDataForSendFragment;
import cn.dradaria.flycow.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class UserHabitSelectActivity extends BaseActivity implements View.OnClickListener {
    private OneKeyExchangeSelectDataAdapter mAdapter;
    /**
     * The same list instance is handed to the adapter in initView, so it is filled in place rather
     * than reassigned.
     */
    private final List<UserHabitFileItem> mDataList = new ArrayList<>();
    private ListView mListView;
    private Context mContext;
    private ImageView mCancelTv;
    private ImageView mSelectAllTv;
    private Button mDetermineButton;
    private TextView mTitle;
    /**
     * Only written by setParams; mSysTypes read from it is later replaced by the model's value in
     * onCreate and initParams.
     */
    private HashMap<Integer, DownloadTypeList> mDataMap;
    /**
     * Optional listener told whether the queue entry was rebuilt; a null value is skipped.
     */
    private SelectDataForSendFragment.IUpdateUI mUpdateUICallBack;
    private DownloadTaskQueue mTaskQueue;
    private DownloadTypeList mSysTypes;
    /**
     * Created in initAdapterCallBack and given to the adapter; initParams also calls it with the
     * initial checked count.
     */
    private IsetInfoCallBack mInfoCallBack;
    private LoadingView mLoadingView;
    private RelativeLayout mLoadingLayout;

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mAdapter.toggleSelectItem(position);
        }
    };

    /**
     * Reads entry 100, so a null map throws here.
     */
    public void setParams(HashMap<Integer, DownloadTypeList> data) {
        mDataMap = data;
        mSysTypes = mDataMap.get(100);
    }

    /**
     * Builds one row per distinct type, keeps only rows with a nonzero size, and checks a row when
     * the queue already holds an item of the same type. Example: system types A(size 5), B(size
     * 0), C(size 3) with queue [C] give rows A unchecked and C checked, drop B, and report count
     * 1.
     */
    private void initParams() {
        stopLoadingView();
        DownloadTypeList types;
        int count = 0;
        // Needs mTaskQueue set in onCreate before this runs.
        types = mTaskQueue.get(100);
        mSysTypes = mModel.getSysTypes();
        if (mSysTypes != null) {
            removeRepeatedTypes();
            for (FileItem item : mSysTypes.getList()) {
                UserHabitFileItem uhItem = new UserHabitFileItem();
                uhItem.setFileItem(item);
                uhItem.setIcon(TypeItem.getTypeIconResId(item.getType()));
                uhItem.setTitle(TypeItem.getName(mContext, item.getType()));
                uhItem.setSubTitle(TypeItem.getSubName(mContext, item.getType()));
                // A size of 0 marks the row unsupported; such rows are never added to mDataList.
                uhItem.setSupport(item.getSize() != 0);
                if (types != null && types.getList().size() > 0) {
                    // For a supported row each mismatch clears the check and the first matching
                    // type sets it and stops, so the row ends checked only if some queued item has
                    // its type; an unsupported row exits on the first pass.
                    for (FileItem selectedItem : types.getList()) {
                        if (!uhItem.isSupport()) {
                            uhItem.setOriginCheck(false);
                            uhItem.setCheck(false);
                            break;
                        }
                        if (selectedItem.getType() == item.getType()) {
                            uhItem.setOriginCheck(true);
                            uhItem.setCheck(true);
                            count++;
                            break;
                        } else {
                            uhItem.setOriginCheck(false);
                            uhItem.setCheck(false);
                        }
                    }
                } else {
                    uhItem.setOriginCheck(false);
                    uhItem.setCheck(false);
                }
                // Filtering happens after the check state is set, so count only includes supported
                // rows.
                if (uhItem.isSupport()) {
                    mDataList.add(uhItem);
                }
            }
        }
        if (mInfoCallBack != null) {
            mInfoCallBack.setConfirmBtnText(count);
        }
        // Needed because rows were added directly to the list the adapter holds.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps the first item of each type in its original order and writes the result back through
     * setList; for example types 3, 5, 3 become 3, 5.
     */
    private void removeRepeatedTypes() {
        if (mSysTypes != null && mSysTypes.getList() != null) {
            ArrayList<FileItem> newList = new ArrayList<>();
            List<FileItem> oldList = mSysTypes.getList();
            Iterator<FileItem> iter = oldList.iterator();
            while (iter.hasNext()) {
                FileItem fileItem = iter.next();
                if (!hasThisType(newList, fileItem.getType())) {
                    newList.add(fileItem);
                }
            }
            mSysTypes.setList(newList);

        }
    }

    /**
     * Linear scan by type; a null list returns false.
     */
    private boolean hasThisType(ArrayList<FileItem> listData, int type) {
        if (listData != null) {
            for (FileItem fileItem : listData) {
                if (fileItem.getType() == type) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CommonUtils.getLayoutResId(this, "fragment_one_key_exchange_select_data"));
        mContext = this;
        initView();
        mSysTypes = mModel.getSysTypes();
        mTaskQueue = mModel.getTaskQueue();
        // Until loading of key 100 finishes, select-all and confirm stay disabled so nothing can
        // be committed from an empty list.
        if(!DataLoadManager.getInstance(mContext)
                .isTypeDataLoadCompleted(100)) {
            mSelectAllTv.setEnabled(false);
            mDetermineButton.setEnabled(false);
            DataLoadManager.getInstance(mContext).registerDataLoadListener(
                    100, new DataLoadManager.LoadDataListener() {
                @Override
                public void notifyDataloadCompleted(int type) {
                    // The activity may be closing when loading finishes, so rows are only built
                    // for a live activity, and the work is posted to the UI thread because it
                    // touches views.
                    if (type == 100
                            && !UserHabitSelectActivity.this.isDestroyed()
                            && !UserHabitSelectActivity.this.isFinishing()) {
                        UserHabitSelectActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mDetermineButton.setEnabled(true);
                                mSelectAllTv.setEnabled(true);
                                initParams();
                            }
                        });
                    }
                }
            });
        } else {
            initParams();
        }
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    public void onDestroy() {
        // Unregistering the key 100 listener keeps a late load notification from reaching this
        // activity.
        super.onDestroy();
        stopLoadingView();
        DataLoadManager.getInstance(mContext).unRegisterDataLoadListener(100);
    }

    private void finishActivity() {
        Intent backIntent = new Intent();
        // Result code 727 with an empty intent is what the caller receives on every exit path.
        setResult(727, new Intent());
        finish();
    }

    /**
     * Views and adapter must exist before initParams runs; the spinner started here stays visible
     * until initParams stops it.
     */
    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText(getString(R.string.select_file_title_user_habit));
        mCancelTv = (ImageView) findViewById(R.id.nubia_bottom_bar_left_image);
        mCancelTv.setOnClickListener(this);
        mSelectAllTv = (ImageView) findViewById(R.id.nubia_bottom_bar_right_image);
        mSelectAllTv.setOnClickListener(this);
        mDetermineButton = (Button) findViewById(R.id.nubia_bottom_bar_mid_btn);
        mDetermineButton.setText(getString(R.string.str_ok));
        mDetermineButton.setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.files_list);
        mAdapter = new OneKeyExchangeSelectDataAdapter(mContext);
        mAdapter.setDataList(mDataList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mItemClickListener);
        // Must follow adapter creation because the callback is installed on mAdapter.
        initAdapterCallBack();
        mLoadingView = (LoadingView) findViewById(R.id.loading_view);
        mLoadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        initLoadingView();
    }

    private void initLoadingView() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.setPaintColor(getResources().getColor(R.color.text_primary_color));
        mLoadingView.setPaintWidth(3);
        mLoadingView.setCircleRadius(12);
        mLoadingView.startAnimator();
    }

    /**
     * Nulling mLoadingView makes later calls, from a repeated initParams or from onDestroy, skip
     * the teardown.
     */
    private void stopLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.stopAnimator();
            mLoadingView.clearAnimation();
            mLoadingView.setVisibility(View.GONE);
            mLoadingLayout.setVisibility(View.GONE);
            mLoadingView = null;
        }
    }

    public void setDownloadTaskQueue(DownloadTaskQueue queue) {
        mTaskQueue = queue;
    }

    public void setmUpdateUICallBack(SelectDataForSendFragment.IUpdateUI mUpdateUICallBack) {
        this.mUpdateUICallBack = mUpdateUICallBack;
    }

    /**
     * Dispatches the three bottom bar controls by view id; other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nubia_bottom_bar_mid_btn:
                selectOk();
                break;
            case R.id.nubia_bottom_bar_left_image:
                selectCancel();
                break;
            case R.id.nubia_bottom_bar_right_image:
                selectAll();
                break;
            default:
                break;
        }
    }

    private void selectAll() {
        if (mAdapter != null) {
            mAdapter.selectAll();
        }
    }

    /**
     * Restores every row's original check and then commits, so the queue entry is rebuilt with the
     * earlier selection instead of left as is.
     */
    private void selectCancel() {
        for (UserHabitFileItem item : mDataList) {
            item.setCheck(item.isOriginCheck());
        }
        selectOk();
    }

    private void selectOk() {
        updateTaskQueue();
        finishActivity();
    }

    /**
     * Same as cancel: original checks are restored before the queue is rebuilt and the activity
     * finishes.
     */
    @Override
    public void onBackPressed() {
        for (UserHabitFileItem item : mDataList) {
            item.setCheck(item.isOriginCheck());
        }
        updateTaskQueue();
        finishActivity();
    }

    /**
     * If key 100 has not finished loading, reports false and leaves the queue alone. Otherwise it
     * drops any existing key 100 task, builds a new list from the checked rows, summing their
     * sizes, and reports true even when nothing was checked.
     */
    private void updateTaskQueue() {
        if(!DataLoadManager.getInstance(mContext)
                .isTypeDataLoadCompleted(100)) {
            if (mUpdateUICallBack != null) {
                // data not loaded yet, report no change
                mUpdateUICallBack.notifyUpdateUI(100, false);
            }
        } else {
            long size = 0;
            if(mTaskQueue.containsTask(100)) {
                mTaskQueue.removeTask(100);
            }
            DownloadTypeList types = DownloadTypeList.Factory.create(100);
            for (UserHabitFileItem item : mDataList) {
                if (!item.isCheck()) {
                    continue;
                }
                types.add(item.getFileItem());
                // Example: checked rows of size 2 and 3 give a size of 5 and a count of 2.
                size += item.getFileItem().getSize();
            }
            // With no checked rows nothing is added back, so the queue ends with no key 100 task.
            if (types.size() > 0) {
                TypeItem info = types.getInfo();
                info.setResourceCount(types.size());
                info.setFileCount(types.size());
                info.setSize(size);
                info.setType(100);
                mTaskQueue.addTask(100, types);
            }
            if (mUpdateUICallBack != null) {
                //ui had modified
                mUpdateUICallBack.notifyUpdateUI(100, true);
            }
        }
    }

    /**
     * A nonzero count puts the count into the confirm text and picks the select-all icon only when
     * every enabled row is checked; for example with 3 enabled rows a count of 3 shows select-all
     * and 2 shows select-none. A zero count restores the plain confirm text.
     */
    private void initAdapterCallBack() {
        mInfoCallBack = new IsetInfoCallBack() {
            @Override
            public void setConfirmBtnText(long count) {
                String str;
                if (count != 0) {
                    str = getString(R.string.str_activity_app_confirm_size, count);
                    mDetermineButton.setText(str);
                    if (count == mAdapter.getEnabledCount()) {
                        mSelectAllTv.setImageResource(R.drawable.nubia_select_all_icon);
                    } else {
                        mSelectAllTv.setImageResource(R.drawable.nubia_select_none_icon);
                    }
                } else {
                    mDetermineButton.setText(getString(R.string.str_ok));
                    mSelectAllTv.setImageResource(R.drawable.nubia_select_none_icon);
                }
            }
        };
        mAdapter.setInfoCallback(mInfoCallBack);
    }


    /**
     * Callback that receives the number of checked rows and updates the confirm button and
     * select-all icon.
     */
    public interface IsetInfoCallBack {
        void setConfirmBtnText(long count);
    }

}
