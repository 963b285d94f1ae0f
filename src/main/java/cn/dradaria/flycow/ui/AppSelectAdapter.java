/*
 * Lists apps as selectable rows and keeps running counts of the selections. Each row has an app
 * checkbox and, on some devices, a second checkbox for the app's data. Clicks go through
 * OnItemChildClickListener to toggleAppSelect or toggleDataSelect, which update the item flags and
 * counters, refresh the confirm button text through the info callback and redraw the list.
 * Checking data whose size is still unknown queues a size load on a thread pool; each finished
 * load posts back to mUpdateHandler, and updateWaitCount keeps the confirm button disabled while
 * any load is pending. selectOk snapshots the current choices and selectCancel restores them and
 * drops queued loads.
 */
package cn.dradaria.flycow.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.FlycowApplication;
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.model.AppFileItem;
import cn.dradaria.flycow.model.FileSelectItem;
import cn.dradaria.flycow.ui.anim.LoadingView;
import cn.dradaria.flycow.utils.DeviceManagerUtils;
import cn.dradaria.flycow.utils.StringUtils;
import cn.dradaria.share.ui.list.FileListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppSelectAdapter extends FileListAdapter {

    /**
     * Tags given to OnItemChildClickListener to choose which toggle a click runs.
     */
    private static final int APP_CHECKBOX = 0;
    private static final int DATA_CHECKBOX = 1;

    private AppSelectActivity.IsetInfoCallBack mInfoCallBack;
    /**
     * Set from DeviceManagerUtils.checkSystemService; the data column is shown only when this and
     * isShowDataView are both true.
     */
    private boolean isNubia = false;
    private boolean isShowDataView = false;
    /**
     * When true, getView picks one of two layouts per row and never reuses convertView.
     */
    private boolean isNeedRemind32Cpu = false;
    /**
     * Handler on which setmFileList posts the callback updates.
     */
    private final Handler mHandler;
    public AppSelectAdapter(Context context, Handler mHandler, boolean isShowDataView) {
        super(context);
        this.mHandler = mHandler;
        this.isShowDataView = isShowDataView;
        isNubia = DeviceManagerUtils.checkSystemService(mContext.getApplicationContext());
        isNeedRemind32Cpu = remindBit32Affect(mContext.getApplicationContext());
    }

    public void setInfoCallback(AppSelectActivity.IsetInfoCallBack iSetInfoCallBack) {
        mInfoCallBack = iSetInfoCallBack;
    }

    private class ViewHolder {
        ImageView iconImg;
        TextView fileNameTv;
        TextView fileSizeTv;
        TextView tipsTv;
        RelativeLayout appLayout;
        RelativeLayout dataLayout;
        CheckBox app_checkBox;
        CheckBox data_checkBox;
        LoadingView loading_data;
    }

    /**
     * Running counts kept in step by the toggle and select-all methods. mWaitLoadDataAppCount is
     * the number of data-size loads not yet finished, and the confirm button is enabled only while
     * it is zero.
     */
    private int mAppDataSelectCount = 0;
    private int mAppSelectCount = 0;
    private int mWaitLoadDataAppCount = 0;
    /**
     * Up to 10 data-size loads run at once. selectCancel shuts this executor down and replaces it
     * with a new one.
     */
    private ExecutorService mExecutorService = Executors.newFixedThreadPool(10);

    private static final int MSG_UPDATE_LIST_ITEM = 1;

    /**
     * Recounts both selections from the item flags; data is counted only for items whose app is
     * also checked.
     */
    private void initSelectCount() {
        mAppSelectCount = 0;
        mAppDataSelectCount = 0;
        if (mFileList != null) {
            for (FileSelectItem info : mFileList) {
                if (info.isChecked()) {
                    mAppSelectCount++;
                    if (info.isAppDataChecked)
                        mAppDataSelectCount++;
                }
            }
        }
    }

    @Override
    public void setmFileList(final List<FileSelectItem> fileItems) {
        super.setmFileList(fileItems);
        notifyDataSetChanged();
        initSelectCount();
        Runnable run = new Runnable() {
            @Override
            public void run() {
                int loadedAppCount = fileItems == null ? 0 : fileItems.size();
                mInfoCallBack.loadDataCount(loadedAppCount);
                mInfoCallBack.setConfirmBtnText(getSelectedFileItems().size());
            }
        };
        mHandler.post(run);
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the adapter. Each MSG_UPDATE_LIST_ITEM marks one finished data-size load: it redraws the
     * list and lowers the wait count by one.
     */
    Handler mUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_LIST_ITEM:
                    notifyDataSetChanged();
                    updateWaitCount(-1);
                    break;
            }
        }
    };

    /**
     * Linear scan by package name that returns null when no row matches. Every item's file item is
     * cast to AppFileItem.
     */
    public AppFileItem getFileItem(String packageName) {
        for (FileSelectItem item : mFileList) {
            AppFileItem info = (AppFileItem) item.getFileItem();
            if (info != null && info.getPackageName().equals(packageName))
                return info;
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FileSelectItem item = getItem(position);
        ViewHolder holder = null;
        AppFileItem info = (AppFileItem) item.getFileItem();
        int layoutId = R.layout.list_item_select_application_and_data;
        // The two layouts differ, so a recycled view may have the wrong one; clearing convertView
        // forces a fresh inflate for every row.
        if (isNeedRemind32Cpu) {
            if (info.isBit32()) {
                layoutId = R.layout.list_item_select_application_with_cpu32;
            } else {
                layoutId = R.layout.list_item_select_application_and_data;
            }
            convertView = null;
        }
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(layoutId, parent,
                    false);
            holder.iconImg = (ImageView) convertView.findViewById(R.id.icon_img);
            holder.fileNameTv = (TextView) convertView.findViewById(R.id.filename_tv);
            holder.fileSizeTv = (TextView) convertView.findViewById(R.id.filesize_tv);
            holder.tipsTv = (TextView) convertView.findViewById(R.id.filetips_tv);
            holder.appLayout = (RelativeLayout) convertView.findViewById(R.id.item_app_layout);
            holder.dataLayout = (RelativeLayout) convertView.findViewById(R.id.item_data_layout);

            holder.app_checkBox = (CheckBox) convertView.findViewById(R.id.app_checkbox);
            holder.data_checkBox = (CheckBox) convertView.findViewById(R.id.data_checkbox);
            holder.loading_data = (LoadingView) convertView.findViewById(R.id.loading_data);
            holder.loading_data.setPaintColor(mContext.getResources().getColor(R.color.text_primary_color));
            holder.loading_data.setPaintWidth(2);
            holder.loading_data.setCircleRadius(8);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Listeners are rebuilt on every bind so they carry the row's current position.
        holder.appLayout.setOnClickListener(new OnItemChildClickListener(APP_CHECKBOX, position));

        holder.dataLayout.setOnClickListener(new OnItemChildClickListener(DATA_CHECKBOX, position));

        holder.app_checkBox.setOnClickListener(new OnItemChildClickListener(APP_CHECKBOX, position));
        holder.data_checkBox.setOnClickListener(new OnItemChildClickListener(DATA_CHECKBOX, position));


        if (info != null) {
            holder.fileNameTv.setText(info.getName());
            // Rows that can't be transferred show a notice in place of a size and hide the app
            // checkbox area.
            if (info.isSupportTransfer()){
                holder.fileSizeTv.setText(StringUtils.formatSize(info.getSize()));
                holder.appLayout.setVisibility(View.VISIBLE);
            } else{
                holder.fileSizeTv.setText(R.string.str_transport_not_support);
                holder.appLayout.setVisibility(View.GONE);
            }
            holder.iconImg.setImageDrawable(info.getIcon());
            holder.tipsTv.setText(info.getVersionCompareString(mContext));
            holder.app_checkBox.setChecked(item.isChecked());
            holder.data_checkBox.setChecked(item.isAppDataChecked());
            // Three states. If data is checked and its size is still negative, a load is pending
            // and a spinner replaces the data checkbox. If data is checked with a known size, the
            // text shows the app size, a slash, then app data plus SD data, so 3 MB plus 2 MB
            // shows 5 MB after the slash. If data is unchecked, only the checkbox shows.
            if (item.isAppDataChecked() && item.getAppDataSize() < 0) {
                holder.loading_data.setVisibility(View.VISIBLE);
                holder.data_checkBox.setVisibility(View.GONE);
                holder.loading_data.startAnimator();
            } else if (item.isAppDataChecked() && item.getAppDataSize() >= 0) {
                holder.loading_data.setVisibility(View.GONE);
                holder.data_checkBox.setVisibility(View.VISIBLE);
                holder.loading_data.stopAnimator();
                holder.fileSizeTv.setText(StringUtils.formatSize(info.getSize()) + "/"
                        + StringUtils.formatSize(item.getAppDataSize() + item.getSdAppDataSize()));
            } else {
                holder.loading_data.setVisibility(View.GONE);
                holder.data_checkBox.setVisibility(View.VISIBLE);
                holder.loading_data.stopAnimator();
            }

            // The data controls stay disabled until the app itself is checked.
            if (isNubia && isShowDataView) {
                if (isShowDataView) {
                    holder.dataLayout.setVisibility(View.VISIBLE);
                    if (!item.isChecked) {
                        holder.dataLayout.setEnabled(false);
                        holder.dataLayout.setClickable(false);
                        holder.data_checkBox.setEnabled(false);
                        holder.data_checkBox.setClickable(false);
                    } else {
                        holder.dataLayout.setEnabled(true);
                        holder.dataLayout.setClickable(true);
                        holder.data_checkBox.setEnabled(true);
                        holder.data_checkBox.setClickable(true);
                    }
                }
            } else {
                holder.dataLayout.setVisibility(View.GONE);
                holder.dataLayout.setEnabled(false);
                holder.dataLayout.setClickable(false);
                holder.data_checkBox.setEnabled(false);
                holder.data_checkBox.setClickable(false);
            }
        }
        return convertView;
    }

    //点击应用全选框，取消应用时，如果有选中的应用数据，清理掉
    public void selectAppAll(boolean isSelected) {
        // Deselecting also clears every data flag, so dataCount ends at zero. Selecting sets
        // mAppSelectCount to the row count, which includes rows that don't support transfer, while
        // the button text counts only transferable rows.
        int dataCount = 0;
        for (FileSelectItem item : mFileList) {
            item.setCheck(isSelected);
            if (!item.isChecked())
                item.setAppDataChecked(false);
            if (item.isAppDataChecked)
                dataCount++;
        }
        mAppSelectCount = isSelected ? getCount() : 0;
        mAppDataSelectCount = dataCount;
        mInfoCallBack.setConfirmBtnText(getSelectedFileItems().size());
        notifyDataSetChanged();
    }

    /**
     * Selecting applies only to rows whose app is checked and starts size loads for those whose
     * data size is still negative; deselecting clears every row. Unlike the other toggles, this
     * one checks the callback for null.
     */
    public void selectAppDataAll(boolean isSelected) {
        int dataCount = 0;
        if (isSelected) {
            for (FileSelectItem item : mFileList) {
                if (item.isChecked) {
                    item.setAppDataChecked(isSelected);
                    dataCount++;
                    if (item.getAppDataSize() < 0) {
                        selectAppData(item);
                    }
                }
            }
        } else {
            for (FileSelectItem item : mFileList) {
                item.setAppDataChecked(isSelected);
            }
        }
        mAppDataSelectCount = isSelected ? dataCount : 0;
        if (mInfoCallBack != null)
            mInfoCallBack.setConfirmBtnText(getSelectedFileItems().size());
        notifyDataSetChanged();
    }

    /**
     * Saves the current flags as the origin state that selectCancel restores, and clears data
     * flags left on unchecked apps.
     */
    public void selectOk() {
        if (mFileList != null) {
            for (FileSelectItem item : mFileList) {
                item.setoriginCheck(item.isChecked());
                item.setOrignAppDataChecked(item.isAppDataChecked());
                if (!item.isChecked)
                    item.setAppDataChecked(false);

            }
        }
    }

    /**
     * shutdownNow returns the queued loads that never started; their count is taken off the wait
     * count because they will never post back. Loads already running may still finish and post.
     * The item flags revert to the origin state, while the counters are left as they were.
     */
    public void selectCancel() {
        if(mExecutorService != null){
            List<Runnable> dropped = mExecutorService.shutdownNow();
            mExecutorService = Executors.newFixedThreadPool(10);
            updateWaitCount(-dropped.size());
        }
        if (mFileList != null) {
            for (FileSelectItem item : mFileList) {
                item.setCheck(item.getOriginCheck());
                item.setAppDataChecked(item.isOrignAppDataChecked());
                if (!item.isChecked)
                    item.setAppDataChecked(false);
            }
        }
    }

    /**
     * Click handler bound to one row and one checkbox kind; both the layout area and the checkbox
     * itself use it.
     */
    private class OnItemChildClickListener implements View.OnClickListener {
        private final int mType;
        private final int mPosition;

        public OnItemChildClickListener(int type, int position) {
            mType = type;
            mPosition = position;
        }

        @Override
        public void onClick(View view) {
            switch (mType) {
                case APP_CHECKBOX:
                    toggleAppSelect(mPosition);
                    break;
                case DATA_CHECKBOX:
                    toggleDataSelect(mPosition);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Ignored for rows that can't be transferred. Unchecking an app also unchecks its data and
     * lowers the data count if that was set.
     */
    public void toggleAppSelect(int position) {
        FileSelectItem item = mFileList.get(position);
        AppFileItem appInfo = (AppFileItem) item.getFileItem();
        if (!appInfo.isSupportTransfer()) {
            ZLog.i(appInfo.getPackageName() + " not support transfer , so return.");
            return;
        }
        item.isChecked = !item.isChecked;
        if (!item.isChecked) {
            if (item.isAppDataChecked)
                mAppDataSelectCount--;
            item.setAppDataChecked(false);
        }
        if (item.isChecked)
            mAppSelectCount++;
        else
            mAppSelectCount--;
        mInfoCallBack.setConfirmBtnText(getSelectedFileItems().size());
        notifyDataSetChanged();
    }

    /**
     * Flips the data flag and returns the new state; checking starts a size load only when the
     * size is still negative. The app's own flag is not tested here; getView disables these
     * controls for unchecked apps.
     */
    public boolean toggleDataSelect(int position) {
        FileSelectItem item = mFileList.get(position);
        item.isAppDataChecked = !item.isAppDataChecked;
        if (item.isAppDataChecked) {
            mAppDataSelectCount++;
            if (item.getAppDataSize() < 0)
                selectAppData(item);
        } else
            mAppDataSelectCount--;
        mInfoCallBack.setConfirmBtnText(getSelectedFileItems().size());
        notifyDataSetChanged();

        return item.isAppDataChecked;
    }

    public int getAppDataSelectCount() {
        return mAppDataSelectCount;
    }

    public int getAppSelectCount() {
        return mAppSelectCount;
    }

    /**
     * 获取已选择的FileItem列表
     */
    @Override
    public List<FileItem> getSelectedFileItems() {
        // Only checked rows holding a transferable AppFileItem are returned; the data flag plays
        // no part.
        List<FileItem> files = new ArrayList<FileItem>();
        for (FileSelectItem fileItem : mFileList) {
            if (fileItem.isChecked
                    && ((fileItem.getFileItem() instanceof AppFileItem) && (((AppFileItem) (fileItem
                    .getFileItem())).isSupportTransfer()))) {
                files.add(fileItem.fileItem);
            }
        }
        return files;
    }

    /**
     * Sums the file sizes of checked apps.
     */
    private long caculateSelectAppSize() {
        long caculateSize = 0;
        for (FileSelectItem fileItem : mFileList) {
            if (fileItem.isChecked) {
                caculateSize += fileItem.getFileItem().getSize();
            }
        }
        return caculateSize;
    }

    /**
     * Sums the stored app data sizes of data-checked rows, without the SD data part.
     */
    private long caculateSelectAppDataSize() {
        long caculateSize = 0;
        for (FileSelectItem fileItem : mFileList) {
            if (fileItem.isAppDataChecked) {
                caculateSize += fileItem.getAppDataSize();
            }
        }
        return caculateSize;
    }

    /**
     * Raises the wait count first, so the confirm button is disabled, and redraws so the row shows
     * its spinner before the load is queued.
     */
    private void selectAppData(final FileSelectItem item) {
        updateWaitCount(1);
        notifyDataSetChanged();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                getAppDataSize(item);
            }
        });
    }

    /**
     * Runs on a pool thread; the message hands the redraw and the wait count decrease back to the
     * handler's thread.
     */
    private void getAppDataSize(FileSelectItem item) {
        AppDataTransferControl.getInstance().getAppDataSelectSize(mContext, item);
        mUpdateHandler.sendEmptyMessage(MSG_UPDATE_LIST_ITEM);
    }

    /**
     * Example: two pending loads give a count of 2 and a disabled button; after both messages
     * arrive the count is 0 and the button is enabled again.
     */
    private void updateWaitCount(int change) {
        mWaitLoadDataAppCount += change;
        if (mWaitLoadDataAppCount == 0) {
            mInfoCallBack.setConfirmBtnEnable(true);
        } else {
            mInfoCallBack.setConfirmBtnEnable(false);
        }
    }

    // Whether the remote device needs the 32-bit CPU reminder
    public static boolean remindBit32Affect(Context context) {
        // Reads the remote device's model and SDK level from the application model. Only the model
        // decides the result, through DeviceManagerUtils.is8Gen1Device; the SDK levels are just
        // logged. The context's application must be a FlycowApplication.
        FlycowApplication application = (FlycowApplication) context.getApplicationContext();
        String remoteMobileModel = application.getModel().getmRemoteDeviceName();
        int remoteMobileSDKINT = application.getModel().getmRemoteDeviceSDKINT();
        ZLog.i("localMobileModel:" + DeviceManagerUtils.getMobileModel() + ",remoteMobileModel:" + remoteMobileModel);
        ZLog.i("localMobileSDKINT:" + DeviceManagerUtils.getSdkVersion() + ",remoteMobileSDKINT:" + remoteMobileSDKINT);
        return DeviceManagerUtils.is8Gen1Device(remoteMobileModel);
    }
}
