/*
 * Builds a checklist from the entries of the type-100 list handed to setParams, drops entries
 * whose size is zero, and pre-checks each entry whose type already appears in the task queue's
 * type-100 list. Clicking a row toggles it through the adapter. Confirm, cancel and back all end
 * in updateTaskQueue, which replaces the queue's type-100 task with the checked entries and
 * notifies the update callback. setParams and setDownloadTaskQueue have to be called before
 * onCreateView, because initParams reads both mSysTypes and mTaskQueue while the view is being
 * created.
 */
package cn.dradaria.flycow.ui.list;

import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.BaseFragment;
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.controller.client.DownloadTaskQueue;
import cn.dradaria.flycow.controller.client.DownloadTypeList;
import cn.dradaria.flycow.model.TypeItem;
import cn.dradaria.flycow.model.UserHabitFileItem;
import cn.dradaria.flycow.ui.UserHabitSelectActivity;
import cn.dradaria.flycow.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserHabitSelectFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Source entries for the list, taken from key 100 of the map given to setParams.
     */
    private DownloadTypeList mSysTypes;
    private DownloadTaskQueue mTaskQueue;
    private OneKeyExchangeSelectDataAdapter mAdapter;
    private ListView mListView;
    private ImageView mCancelTv, mSelectAllTv;
    private Button mDetermineButton;
    /**
     * Holds rows for supported entries only. initParams clears and refills this list in place, and
     * initView hands this same list object to the adapter.
     */
    private final List<UserHabitFileItem> mDataList = new ArrayList<UserHabitFileItem>();
    private SelectDataForSendFragment.IUpdateUI mUpdateUICallBack;

    private HashMap<Integer,DownloadTypeList> mDataMap;

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Toggling here does not touch the task queue; the selection is written only when
            // confirm, cancel or back runs updateTaskQueue.
            mAdapter.toggleSelectItem(position);

        }
    };
    private Context mContext;
    private IsetInfoCallBack mInfoCallBack;


    public void setParams(HashMap<Integer,DownloadTypeList> data) {
        mDataMap = data;
        // In the shown code the map is read only for this key, and initParams iterates the
        // resulting list.
        mSysTypes = mDataMap.get(100);
    }

    private void initParams() {
        // Counts the rows that start checked; the total is passed to setConfirmBtnText at the end.
        int count = 0;
        mDataList.clear();
        DownloadTypeList types = mTaskQueue.get(100);


        for (FileItem item : mSysTypes.getList()) {
            UserHabitFileItem uhItem = new UserHabitFileItem();
            uhItem.setFileItem(item);
            uhItem.setIcon(TypeItem.getTypeIconResId(item.getType()));
            uhItem.setTitle(TypeItem.getName(mContext, item.getType()));
            uhItem.setSubTitle(TypeItem.getSubName(mContext, item.getType()));
            uhItem.setSupport(item.getSize() != 0);
            // An entry ends up checked only if some queued entry has the same type: a mismatch
            // sets it false and the scan goes on, while a match sets it true and stops. For
            // example, with queued types 3 and 5, an entry of type 5 is cleared by 3, then checked
            // by 5 and counted once. An unsupported entry leaves at the first iteration unchecked.
            if (types != null && types.getList().size() > 0) {
                for (FileItem selectedItem : types.getList()) {
                    if(!uhItem.isSupport()){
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

            // Zero-size entries still get a check state but are left out of the list, so they
            // cannot be selected or queued.
            if(uhItem.isSupport()) {
                mDataList.add(uhItem);
            }
        }
        // mInfoCallBack is set by initAdapterCallBack inside initView, which onCreateView runs
        // before initParams, so this call is made on first creation.
        if(mInfoCallBack!=null) {
            mInfoCallBack.setConfirmBtnText(count);
        }
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The container's context is used for inflation and for the name lookups in initParams, so
        // container must be non-null here.
        mContext = container.getContext();
        View view = inflater.inflate(
                CommonUtils.getLayoutResId(mContext, "fragment_one_key_exchange_select_data"),
                container, false);
        // initView must run first because it creates mAdapter and mInfoCallBack, which initParams
        // uses.
        initView(view);
        initParams();
        return view;
    }

    private void initView(View view) {
        mCancelTv = (ImageView) view.findViewById(R.id.cancel_select);
        mCancelTv.setOnClickListener(this);
        mSelectAllTv = (ImageView) view.findViewById(R.id.select_all_files);
        mSelectAllTv.setOnClickListener(this);
        mDetermineButton = (Button) view.findViewById(R.id.btn_send);
        mDetermineButton.setOnClickListener(this);
        mListView = (ListView) view.findViewById(R.id.files_list);

        // The adapter has to exist before initAdapterCallBack registers the callback on it.
        mAdapter = new OneKeyExchangeSelectDataAdapter(mContext);
        mAdapter.setDataList(mDataList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mItemClickListener);

        initAdapterCallBack();
    }

    public void setDownloadTaskQueue(DownloadTaskQueue queue){
        mTaskQueue = queue;
    }

    public void setmUpdateUICallBack(
            SelectDataForSendFragment.IUpdateUI mUpdateUICallBack) {
        this.mUpdateUICallBack = mUpdateUICallBack;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.cancel_select:
                selectCancel();
                break;
            case R.id.btn_send:
                selectOk();
                break;
            case R.id.select_all_files:
                selectAll();
                break;
        }
    }

    private void selectAll() {
        if(mAdapter != null) {
            mAdapter.selectAll();
        }
    }

    /**
     * Restores each row to the check state initParams found, then commits through selectOk. The
     * queue's type-100 task is therefore rebuilt with the original selection before the fragment
     * is popped.
     */
    private void selectCancel() {
        for(UserHabitFileItem item : mDataList){
            item.setCheck(item.isOriginCheck());
        }
        selectOk();
    }

    /**
     * The queue is rewritten before the back stack is popped.
     */
    private void selectOk() {
        updateTaskQueue();
        FragmentManager fm = getActivity().getFragmentManager();
        fm.popBackStackImmediate();
    }


    @Override
    public boolean onBackPressed() {
        // Back discards edits the same way cancel does, but leaves the popping to the base class.
        for(UserHabitFileItem item : mDataList){
            item.setCheck(item.isOriginCheck());
        }
        updateTaskQueue();
        return super.onBackPressed();
    }

    private void updateTaskQueue() {

        // Sum of getSize() over the checked entries.
        long size = 0l;
        // The old type-100 task is removed first, so when nothing is checked the queue ends with
        // no type-100 task at all.
        if(mTaskQueue.containsTask(100)) {
            mTaskQueue.removeTask(100);
        }
        DownloadTypeList types = DownloadTypeList.Factory.create(100);

        for(UserHabitFileItem item : mDataList){
            if(item.isCheck()){
                types.add(item.getFileItem());
                size += item.getFileItem().getSize();
            }
        }
        // For example, two checked entries of sizes 1024 and 2048 give resource and file counts of
        // 2 and a size of 3072 on the list's info before it is queued.
        if(types.size()>0) {
            TypeItem info = types.getInfo();
            info.setResourceCount(types.size());
            info.setFileCount(types.size());
            info.setSize(size);
            info.setType(100);
            mTaskQueue.addTask(100, types);
        }
        // The callback is notified even when nothing was checked and no task was added.
        if (mUpdateUICallBack != null) {
            mUpdateUICallBack.notifyUpdateUI(100, true);
        }
    }

    /**
     * Adds setConfirmBtnText to the activity's callback type; the fragment's own implementation
     * receives the number of checked rows from initParams.
     */
    public interface IsetInfoCallBack extends UserHabitSelectActivity.IsetInfoCallBack{
        void setConfirmBtnText(long size);
    }

    private void initAdapterCallBack() {
        mInfoCallBack = new IsetInfoCallBack() {

            @Override
            public void setConfirmBtnText(long size) {
                // When the count is non-zero, the button shows it through a format string. The
                // select-all icon switches to its unselect form when the count equals the
                // adapter's enabled count, for example 4 of 4. A count of zero resets the button
                // to the plain OK text and the select-all icon.
                if(size!=0) {
                    String str = getString(R.string.str_activity_app_confirm_size, size);
                    mDetermineButton.setText(str);
                    if(size ==  mAdapter.getEnabledCount()){
                        mSelectAllTv.setImageResource(R.drawable.unselect_all_icon_selector);
                    }else{
                        mSelectAllTv.setImageResource(R.drawable.select_all_icon_selector);
                    }
                }else{
                    mDetermineButton.setText(getString(R.string.str_ok));
                    mSelectAllTv.setImageResource(R.drawable.select_all_icon_selector);
                }
            }
        };
        mAdapter.setInfoCallback(mInfoCallBack);
    }
}
