/*
 * Backs a grid of data categories the user can pick, such as contacts, messages, media and apps,
 * each shown with an icon, a count and a checkbox. The constructor builds a fixed, ordered list of
 * TypeItem categories, and list positions index that list everywhere. When no task is running, it
 * also resets the shared download task queue to messages, contacts and call log. Each cell is
 * enabled, labelled and checked from three sources: the DataLoadManager load state, the
 * DataCaculateWorker size cache and the task queue. Clicks on loaded categories that have data go
 * to the ITypeItemSelectChange listener; all other clicks are recorded in DataLoadManager's select
 * map.
 */
package cn.dradaria.flycow.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.FlycowApplication;
import cn.dradaria.flycow.common.FlycowModel;
import cn.dradaria.flycow.common.model.FileType;
import cn.dradaria.flycow.controller.DataCaculateWorker;
import cn.dradaria.flycow.controller.client.DownloadTaskQueue;
import cn.dradaria.flycow.controller.client.DownloadTypeList;
import cn.dradaria.flycow.db.DataLoadManager;
import cn.dradaria.flycow.model.TypeItem;
import cn.dradaria.flycow.ui.list.SelectDataForSendFragment;
import cn.dradaria.flycow.utils.DeviceManagerUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectDataAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Built once in the constructor and never reordered, so an adapter position is also an index
     * into this list. The grid order is the order of insertion in initFileCategary.
     */
    private final List<TypeItem> mFileCategaryList = new ArrayList<TypeItem>();
    private long mAppDataTotalSize = 0;
    private long mSelectAppSize = 0;
    /**
     * Refreshed from the calculate worker at the end of each updateData call.
     */
    private long mTotalAppDataSize = 0L;
    private long mTotalAppSize = 0L;
    private long mSelectAppDataSize = 0L;
    private SelectDataForSendFragment.ISelectAllCallBack mCallBack;
    private final FlycowModel mModel;
    private final LayoutInflater mInflater;
    private final Context mContext;

    private final String WECHAT_NAME = "com.tencent.mm";
    private boolean mIsCheckable = false;
    private final UnitHolder mUnitHolder;
    private final DownloadTaskQueue mTaskQueue;
    /**
     * Only compared against APP, in getView, to decide whether the app category is labelled as app
     * data.
     */
    private AppCheckState mAppCheckState = AppCheckState.NONE;
    private SelectDataForSendFragment.IToggleSelectCallBack mToggleSelectCallBack = null;
    DataCaculateWorker mDataCaculateWorker;
    /**
     * When false, the wechat category is left out and the app category keeps its plain label.
     */
    private final boolean supportDataTransfer;

    public SelectDataAdapter(Context ctx, boolean isSupportDataTransfer) {
        FlycowApplication app = (FlycowApplication) ctx.getApplicationContext();
        mModel = app.getModel();
        mUnitHolder = new UnitHolder(ctx);
        mTaskQueue = mModel.getTaskQueue();
        mDataCaculateWorker = app.getModel().getDataCaculateWorker();
        mInflater = LayoutInflater.from(ctx);
        mContext = ctx;
        this.supportDataTransfer = isSupportDataTransfer;
        // The category list must exist before initSelectFileCategary walks it, so these two calls
        // cannot swap order.
        initFileCategary();
        initSelectFileCategary();
    }

    public void setAppCheckState(AppCheckState appCheckState) {
        mAppCheckState = appCheckState;
    }

    public AppCheckState getAppCheckState() {
        return mAppCheckState;
    }

    public DataCaculateWorker getCaculateWorker() {
        return mDataCaculateWorker;
    }

    public DownloadTaskQueue getmTaskQueue() {
        return mTaskQueue;
    }

    public long getTotalAppDataSize() {
        return mTotalAppDataSize;
    }

    public void setTotalAppDataSize(long totalAppSize) {
        this.mTotalAppDataSize = totalAppSize;
    }

    /**
     * Runs only while the model reports no ongoing task, so a transfer in progress keeps its
     * queued selection. Otherwise the queue is cleared and types 1, 5 and 2 are queued as the
     * default choice. A null entry ends the loop, leaving any later categories unqueued.
     */
    private void initSelectFileCategary() {
        if (!mModel.isTaskOngoing()) {
            // reset the queue and preselect the basic types
            mTaskQueue.clearAllTask();
            for (int i = 0; i < mFileCategaryList.size(); i++) {
                TypeItem category = mFileCategaryList.get(i);
                if (null == category) {
                    return;
                }

                switch (category.getType()) {
                    case 1: // sms
                        mTaskQueue.addTask(category.getType());
                        break;
                    case 5: // contact
                        mTaskQueue.addTask(category.getType());
                        break;
                    case 2: // call log
                        mTaskQueue.addTask(category.getType());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Goes over every category, not the passed list, and starts an asynchronous size count for
     * type 100 and for each type that FileType reports as an items-cache type. Results arrive
     * later through the worker's cache, which updateData reads.
     */
    public void caculataTypeSize(ArrayList<Integer> filetypes) {
        for (TypeItem category : mFileCategaryList) {
            int type = category.getType();
            boolean isUserHabit = false;
            if (type == 100)
                isUserHabit = true;
            if (isUserHabit || FileType.isItemsCacheType(type))
            {
                mDataCaculateWorker.caculateTypeSizeAsync(type, isUserHabit);
            }
        }
    }

    /**
     * Single-type form; type 100 is flagged as user habit, and every other type is counted as
     * plain data.
     */
    public void caculataTypeSize(int type) {
        boolean isUserHabit = type == 100;

        mDataCaculateWorker.caculateTypeSizeAsync(type, isUserHabit);
    }

    /**
     * Copies each category's cached snapshot into the list item, and also into the queued
     * DownloadTypeList's info when that type is queued, so queued counts match the cache.
     * Categories with nothing cached yet are reset, so stale counts do not survive a
     * recalculation.
     */
    public void updateData() {
        for (TypeItem category : mFileCategaryList) {
            TypeItem cacheItem = mDataCaculateWorker.getCachedTypeItem(category
                    .getType());
            if (cacheItem != null) {
                category.clone(cacheItem);
                if (mTaskQueue.containsType(cacheItem.getType())) {
                    DownloadTypeList temp = mTaskQueue.get(cacheItem.getType());
                    if (temp != null)
                        temp.getInfo().clone(cacheItem);
                }
            } else
                category.reset();
        }
        setTotalAppDataSize(mDataCaculateWorker.getAppDataTotalSize());
    }

    /**
     * The insertion order sets grid positions. Contact is at 0, sms at 1, call log at 2, music at
     * 3, image at 4, video at 5, app at 6 and regular at 7. Wechat (30) and user habit (100)
     * follow only when their conditions hold, so the count is eight, nine or ten.
     */
    private void initFileCategary() {
        Resources res = mContext.getResources();

        TypeItem spCntItem = new TypeItem(5, 0, " ",
                res.getString(R.string.str_contact));
        mFileCategaryList.add(spCntItem);

        TypeItem spTagItem = new TypeItem(1, 0, " ",
                res.getString(R.string.str_sms));
        mFileCategaryList.add(spTagItem);

        TypeItem spCallLogItem = new TypeItem(2, 0, " ",
                res.getString(R.string.str_calllog));
        mFileCategaryList.add(spCallLogItem);

        TypeItem spMusicItem = new TypeItem(32, 0, " ",
                res.getString(R.string.str_music));
        mFileCategaryList.add(spMusicItem);

        TypeItem spImageItem = new TypeItem(31, 0, " ",
                res.getString(R.string.str_img));
        mFileCategaryList.add(spImageItem);

        TypeItem spVideoItem = new TypeItem(33, 0, " ",
                res.getString(R.string.str_video));
        mFileCategaryList.add(spVideoItem);

        TypeItem spAppItem = new TypeItem(4, 0, " ",
                res.getString(R.string.str_app));
        mFileCategaryList.add(spAppItem);

        TypeItem spUserDir = new TypeItem(10, 0, " ",
                res.getString(R.string.str_regular));
        mFileCategaryList.add(spUserDir);

        // The wechat item is only shown on non-CTS builds
        // when data transfer is supported.
        if (!FlycowModel.isSupportCts && supportDataTransfer) {
            TypeItem spWXItem = new TypeItem(30, 0, " ",
                    res.getString(R.string.str_wechat));
            mFileCategaryList.add(spWXItem);
        }

        // The user-habit category is added only when DeviceManagerUtils reports true for this
        // context.
        if (DeviceManagerUtils.isBothNubia(mContext.getApplicationContext())) {
            TypeItem ys = new TypeItem(100, 0, " ",
                    res.getString(R.string.str_user_habit));
            mFileCategaryList.add(ys);
        }

    }

    /**
     * Returning false makes the list ask isEnabled for each position.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {

        if (isTypeDataLoadCompleted(position)) {
            return isDataEnable(position);
        }

        return true;
    }

    /**
     * Out-of-range positions and null items count as disabled; size must be strictly positive.
     */
    private boolean isDataEnable(int position) {
        boolean enable = false;
        if (position >= 0 && position < mFileCategaryList.size()) {
            TypeItem item = mFileCategaryList.get(position);
            if (item != null) {
                if (item.getSize() > 0) {
                    enable = true;
                }
            }
        }

        return enable;
    }

    /**
     * Asks the DataLoadManager singleton by category type. Out-of-range positions report not
     * completed.
     */
    private boolean isTypeDataLoadCompleted(int position) {
        boolean isDataTypeLoadCompleted = false;

        if (position >= 0 && position < mFileCategaryList.size()) {
            TypeItem item = mFileCategaryList.get(position);
            isDataTypeLoadCompleted = DataLoadManager.getInstance(mContext)
                    .isTypeDataLoadCompleted(item.getType());
        }

        return isDataTypeLoadCompleted;
    }

    @Override
    public int getCount() {
        return mFileCategaryList.size();
    }

    @Override
    public Object getItem(int position) {
        return mFileCategaryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so rows are not told apart by id.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.select_data_grid_view_layout, null, false);
            holder = initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        /**
         * Save information for later actions.
         */
        holder.checkBox.setTag(R.id.checkbox, position);

        // Disabled cells are dimmed to 0.4 alpha and their checkbox ignores taps. Enabled cells
        // are drawn at 0.9.
        boolean isDataEnable = isEnabled(position);
        if (!isDataEnable) {
            holder.checkBox.setClickable(false);
            convertView.setAlpha((float) 0.4);
        } else {
            holder.checkBox.setClickable(true);
            convertView.setAlpha((float) 0.9);
        }

        enableItem(holder, isDataEnable);

        TypeItem category = mFileCategaryList.get(position);

        holder.dataCategary.setText(category.getName(mContext));
        // The app category (type 4) shows the app-data string unless the check state is APP, and
        // only when data transfer is supported.
        if (4 == category.getType()
                && AppCheckState.APP != mAppCheckState && supportDataTransfer) {
            holder.dataCategary.setText(R.string.str_app_data);
        }

        holder.categaryIcon.setImageResource(category.getIcon());

        showNextLevelFlag(holder, category.getType(), isDataEnable);

        // A loaded category takes its count text and checkbox state from the cache and the task
        // queue. An unloaded one shows the calculating text and mirrors the item's own checked
        // flag.
        boolean isDataTypeLoadCompleted = isTypeDataLoadCompleted(position);
        if (isDataTypeLoadCompleted) {
            String selectCountString = genSelectCountStringAndShowSelectedEffect(
                    holder, category.getType());
            holder.selctedNum.setText(selectCountString);
        } else {
            holder.selctedNum.setText(R.string.str_caculate_size_now);
            // data not loaded yet: reflect the item's own checked state
            holder.checkBox.setChecked(category.isChecked());
        }

        // Keeps the position on the category area as well, under its own view id key.
        holder.dataCategaryLayout.setTag(R.id.ll_data_type, position);

        return convertView;
    }

    /**
     * True when at least one category's checked flag is set, whatever its load state.
     */
    public boolean hasSelectedData() {
        for (TypeItem cb : mFileCategaryList) {
            if (cb.isChecked())
                return true;
        }
        return false;
    }

    /**
     * Disabled cells never show the next-level arrow. Enabled contact, call log, sms and wechat
     * cells hide it, and every other type shows it.
     */
    private void showNextLevelFlag(ViewHolder holder2, int type,
            boolean isDataEnable) {
        if (!isDataEnable) {
            holder2.nextLevelFlag.setVisibility(View.GONE);
        } else {

            switch (type) {
                case 5: // contact
                    holder2.nextLevelFlag.setVisibility(View.GONE);
                    break;
                case 2: // call log
                    holder2.nextLevelFlag.setVisibility(View.GONE);
                    break;
                case 1: // sms
                    holder2.nextLevelFlag.setVisibility(View.GONE);
                    break;
                case 30: // wechat
                    holder2.nextLevelFlag.setVisibility(View.GONE);
                    break;
                default:
                    holder2.nextLevelFlag.setVisibility(View.VISIBLE);
                    break;
            }
        }

    }

    private void enableItem(ViewHolder holder, boolean isDataEnable) {
        holder.dataCategaryLayout.setEnabled(isDataEnable);
        holder.dataCategary.setEnabled(isDataEnable);
        holder.selctedNum.setEnabled(isDataEnable);

    }

    /**
     * Holds the child views found once per inflated cell, stored in the cell's tag by getView.
     */
    private class ViewHolder {
        CheckBox checkBox;
        LinearLayout wrapper;
        TextView dataCategary;
        TextView secondPass;
        TextView selctedNum;
        ImageView widget;
        ImageView categaryIcon;
        ImageView nextLevelFlag;
        ViewGroup dataCategaryLayout;
    }

    /**
     * The adapter itself listens to checkbox clicks. The checkbox's touch area is widened inside
     * its wrapper, which receives the TouchDelegate.
     */
    private ViewHolder initView(View convertView) {

        ViewHolder holder = new ViewHolder();
        holder.dataCategary = (TextView) convertView
                .findViewById(R.id.data_type);
        holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
        holder.wrapper = (LinearLayout) convertView
                .findViewById(R.id.checkbox_wrapper);
        holder.checkBox.setOnClickListener(this);

        /**
         * Increase the touch area.
         */
        expandTouchArea(holder.wrapper, holder.checkBox, 40);
        holder.widget = (ImageView) convertView.findViewById(R.id.widget);
        holder.dataCategaryLayout = (ViewGroup) convertView
                .findViewById(R.id.ll_data_type);
        holder.categaryIcon = (ImageView) convertView
                .findViewById(R.id.iv_data_categary_icon);
        holder.selctedNum = (TextView) convertView
                .findViewById(R.id.selected_num);
        holder.nextLevelFlag = (ImageView) convertView
                .findViewById(R.id.next_level);

        return holder;
    }

    /**
     * Changes only the first item of the matching type; an unknown type does nothing.
     */
    public void setItemChecked(int type, boolean isChecked) {
        for (TypeItem item : mFileCategaryList) {
            if (item != null && item.getType() == type) {
                item.setChecked(isChecked);
                return;
            }
        }
    }

    /**
     * First match only, like setItemChecked; isAllTypeSelectAll skips unsupported items.
     */
    public void setItemSupported(int type, boolean isSupport) {
        for (TypeItem item : mFileCategaryList) {
            if (item != null && item.getType() == type) {
                item.setSupport(isSupport);
                return;
            }
        }
    }

    /**
     * True when every supported, non-null item is checked, so a list with no supported items also
     * gives true.
     */
    public boolean isAllTypeSelectAll() {
        boolean isAllSelectAll = true;
        for (TypeItem item : mFileCategaryList) {
            if (item != null && item.isSupport() && !item.isChecked()) {
                isAllSelectAll = false;
                break;
            }
        }
        return isAllSelectAll;
    }

    /**
     * Tests the resource count, not the size, so it can differ from isDataEnable.
     */
    private boolean hasData(TypeItem info) {
        return info.getResourceCount() > 0;
    }

    /**
     * Counts categories with a positive resource count; selectAll reports this number after
     * selecting.
     */
    public long getEnabledCount() {
        long enabledCount = 0;
        for (TypeItem item : mFileCategaryList) {
            if (hasData(item)) {
                enabledCount++;
            }
        }

        return enabledCount;
    }

    public void setSelectAllCallBack(SelectDataForSendFragment.ISelectAllCallBack callback) {
        mCallBack = callback;
    }

    public void setToggleSelectCallback(SelectDataForSendFragment.IToggleSelectCallBack callCallBack) {
        mToggleSelectCallBack = callCallBack;
    }

    /**
     * The first loop leaves selectAll true only if every unchecked item is loaded with size 0,
     * meaning everything selectable is already checked. It is then inverted, so the call works as
     * a toggle. Example: if contacts is unchecked and still loading, the loop gives false, and
     * inversion gives true, so everything is selected.
     */
    public void selectAll() {
        if (mFileCategaryList != null) {
            boolean selectAll = true;
            for (TypeItem item : mFileCategaryList) {
                if (item != null && !item.isChecked()) {
                    if (!DataLoadManager.getInstance(mContext)
                            .isTypeDataLoadCompleted(item.getType())
                            || item.getSize() != 0) {
                        selectAll = false;
                        break;
                    }
                }
            }

            selectAll = !selectAll;
            boolean hasUnCompletedLoadTypeData = false;
            // Items with data go to the listener and get the new flag. Unloaded items are added to
            // or removed from the select map. Loaded items without data, or items when no listener
            // is set, are left unchanged.
            for (TypeItem item : mFileCategaryList) {

                if (item != null && mTypeSelectChangeListner != null
                        && hasData(item)) {
                    mTypeSelectChangeListner.notifyTypeSelectAllorNone(
                            item.getType(), selectAll, true);
                    item.setChecked(selectAll);
                } else {
                    if (item != null
                            && !DataLoadManager.getInstance(mContext)
                                    .isTypeDataLoadCompleted(item.getType())) {
                        if (selectAll) {
                            DataLoadManager.getInstance(mContext)
                                    .addToSelectDataMap(item.getType(), true);
                        } else {
                            DataLoadManager.getInstance(mContext)
                                    .removeFromSelectDataMap(item.getType(),
                                            false);
                        }
                        item.setChecked(selectAll);
                        hasUnCompletedLoadTypeData = true;
                    }
                }
            }

            // The toggle callback fires only when an unloaded category changed, since
            // listener-driven changes report through the listener.
            if (mToggleSelectCallBack != null && hasUnCompletedLoadTypeData) {
                mToggleSelectCallBack.updateSelectUIStatus();
            }
            // After selecting, the count passed is the number of categories with data; after
            // deselecting, it is 0.
            if (mCallBack != null) {
                if (selectAll) {
                    mCallBack.updateSelectAllImgViewStatus(getEnabledCount());
                } else {
                    mCallBack.updateSelectAllImgViewStatus(0L);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Reads the three count-unit strings once, so binding a cell needs no resource lookups.
     */
    private class UnitHolder {
        public final String UNIT_TIAO;

        public final String UNIT_GE;

        public final String UNIT_ZHANG;

        public UnitHolder(Context ctx) {
            UNIT_TIAO = ctx.getResources().getString(
                    R.string.gridview_item_unit_tiao);
            UNIT_GE = ctx.getResources().getString(
                    R.string.gridview_item_unit_ge);
            UNIT_ZHANG = ctx.getResources().getString(
                    R.string.gridview_item_unit_zhang);
        }
    }

    /**
     * Posting waits until the small view has been laid out, so getHitRect returns real bounds.
     * Only the left and bottom edges grow, by extraPadding raw pixels. For example, a hit rect
     * with left 100 and bottom 60 and a padding of 40 becomes left 60 and bottom 100. A
     * TouchDelegate set this way replaces any earlier one on bigView.
     */
    public static void expandTouchArea(final View bigView,
            final View smallView, final int extraPadding) {
        bigView.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                smallView.getHitRect(rect);
                rect.left -= extraPadding;
                rect.bottom += extraPadding;
                bigView.setTouchDelegate(new TouchDelegate(rect, smallView));
            }
        });
    }

    /**
     * Call log and sms use the TIAO unit, images use ZHANG, and every other type uses GE.
     */
    private String genTypeCountUnit(int type) {
        StringBuilder sb = new StringBuilder();

        switch (type) {
            case 2: // call log
            case 1: // sms
                sb.append(mUnitHolder.UNIT_TIAO);
                break;
            case 31: // image
                sb.append(mUnitHolder.UNIT_ZHANG);
                break;
            default:
                sb.append(mUnitHolder.UNIT_GE);
                break;
        }
        return sb.toString();
    }

    /**
     * Returns an empty string and leaves the checkbox unchanged when the worker has no cached item
     * for the type.
     */
    private String genSelectCountStringAndShowSelectedEffect(
            final ViewHolder holder, final int type) {
        final TypeItem cacheItem = mDataCaculateWorker.getCachedTypeItem(type);
        if (cacheItem == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        switch (type) {
            case 2: // call log
            // Messages always show the cached total. They look selected only when that total is
            // positive and the type is queued.
            case 1: // sms
                sb.append(cacheItem.getResourceCount());
                sb.append(mUnitHolder.UNIT_TIAO);
                if (cacheItem.getResourceCount() > 0
                        && mTaskQueue != null
                        && mTaskQueue.containsTask(cacheItem.getType()))
                    showSelectedEffect(holder, true);
                else
                    showSelectedEffect(holder, false);
                break;
            // A queued image type with a positive queued count shows that count and looks
            // selected. Otherwise the cached total is shown unchecked. Example: 200 cached and 15
            // queued shows 15 with the ZHANG unit, checked.
            case 31: // image
                if (mTaskQueue.containsTask(type)) {
                    DownloadTypeList tl = mTaskQueue.get(type);
                    TypeItem info = tl.getInfo();
                    if (info.getResourceCount() > 0) {
                        sb.append(info.getResourceCount());
                        showSelectedEffect(holder, true);
                    } else {
                        sb.append(cacheItem.getResourceCount());
                        showSelectedEffect(holder, false);
                    }
                } else {
                    sb.append(cacheItem.getResourceCount());
                    showSelectedEffect(holder, false);
                }
                sb.append(mUnitHolder.UNIT_ZHANG);
                break;
            // Same rule as images, but with the GE unit.
            case 100: // user habit
            case 32: // music
            case 33: // video
            case 4: // app
            case 10: // regular
                if (mTaskQueue.containsTask(type)) {
                    DownloadTypeList tl = mTaskQueue.get(type);
                    TypeItem info = tl.getInfo();
                    if (info.getResourceCount() > 0) {
                        sb.append(info.getResourceCount());
                        showSelectedEffect(holder, true);
                    } else {
                        sb.append(cacheItem.getResourceCount());
                        showSelectedEffect(holder, false);
                    }
                } else {
                    sb.append(cacheItem.getResourceCount());
                    showSelectedEffect(holder, false);
                }
                sb.append(mUnitHolder.UNIT_GE);
                break;

            // Types without a case here, such as contact 5 and wechat 30, follow the message rule
            // with the GE unit.
            default:
                sb.append(cacheItem.getResourceCount());
                sb.append(mUnitHolder.UNIT_GE);
                if (cacheItem.getResourceCount() > 0
                        && mTaskQueue != null
                        && mTaskQueue.containsTask(cacheItem.getType()))
                    showSelectedEffect(holder, true);
                else
                    showSelectedEffect(holder, false);
                break;
        }
        return sb.toString();
    }

    /**
     * Sets only the on-screen checkbox, not the item's checked flag, so a later rebind recomputes
     * it.
     */
    private void showSelectedEffect(ViewHolder holder, boolean isSelected) {
        holder.checkBox.setChecked(isSelected);
    }

    public void setTotalAppSize(long appTotalSize) {
        mTotalAppSize = appTotalSize;
    }

    public void setAppDataTotalSize(long appTotalSizeExcludeSys) {
        mAppDataTotalSize = appTotalSizeExcludeSys;
    }

    public long getAppDataTotalSize() {
        return mAppDataTotalSize;
    }

    public long getSelectAppSize() {
        return mSelectAppSize;
    }

    public void setSelectAppSize(long mSelectAppSize) {
        this.mSelectAppSize = mSelectAppSize;
    }

    public long getSelectAppDataSize() {
        return mSelectAppDataSize;
    }

    public void setSelectAppDataSize(long selectDataAppSize) {
        this.mSelectAppDataSize = selectDataAppSize;
    }

    /**
     * Stores the flag only; nothing else in the adapter reads it.
     */
    public void setCheckable(boolean isCheckable) {
        mIsCheckable = isCheckable;
    }

    @Override
    public void onClick(View v) {
        // The new checked state is read before the box is forced back to unchecked. What the box
        // then shows depends on toggleSelect or the next rebind, not on the raw tap.
        switch (v.getId()) {
            case R.id.checkbox:
                final boolean isChecked = ((CheckBox) v).isChecked();
                final int position = (Integer) v.getTag(R.id.checkbox);
                ((CheckBox) v).setChecked(false);
                toggleSelect(v, position, isChecked);
                break;
            default:
                break;
        }
    }

    /**
     * Flips the item's flag and always records the change in the select map, whether or not its
     * data has loaded, then asks the toggle callback and the list to refresh.
     */
    public void onItemClick(int position) {
        if (position >= 0 && position < mFileCategaryList.size()) {
            TypeItem item = (TypeItem) getItem(position);
            if (item != null) {
                boolean selected = item.isChecked();
                selected = !selected;
                if (selected) {
                    DataLoadManager.getInstance(mContext).addToSelectDataMap(
                            item.getType(), true);
                } else {
                    DataLoadManager.getInstance(mContext)
                            .removeFromSelectDataMap(item.getType(), false);
                }
                item.setChecked(selected);
                if (mToggleSelectCallBack != null) {
                    mToggleSelectCallBack.updateSelectUIStatus();
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Without a listener every click is ignored. A loaded category with a positive size reports to
     * the listener with isFromAllAdapter false. It sets the item flag for every type except app
     * (4) and does not refresh the list itself. Any other category goes through the select map,
     * gets its flag and checkbox restored, and refreshes the list.
     */
    private void toggleSelect(View currentView, int position, boolean isChecked) {
        TypeItem item = (TypeItem) getItem(position);
        if (item != null && mTypeSelectChangeListner != null) {
            boolean isDataTypeLoadCompleted = isTypeDataLoadCompleted(position);
            boolean isDataEnable = isDataEnable(position);
            if (isDataTypeLoadCompleted && isDataEnable) {// data completed load.
                mTypeSelectChangeListner.notifyTypeSelectAllorNone(
                        item.getType(), isChecked, false);
                if (item.getType() != 4) {
                    item.setChecked(isChecked);
                }
            } else {
                if (isChecked) {
                    DataLoadManager.getInstance(mContext).addToSelectDataMap(
                            item.getType(), true);
                } else {
                    DataLoadManager.getInstance(mContext)
                            .removeFromSelectDataMap(item.getType(), false);
                }
                item.setChecked(isChecked);
                if (mToggleSelectCallBack != null) {
                    mToggleSelectCallBack.updateSelectUIStatus();
                }

                ((CheckBox) currentView).setChecked(isChecked);
                notifyDataSetChanged();
            }

        }
    }

    // listen item selected change.
    private ITypeItemSelectChange mTypeSelectChangeListner;

    /**
     * Receives select changes for categories whose data is already loaded. Register it with
     * setTypeItemSelectChangeListener; it is consulted by both toggleSelect and selectAll.
     */
    public interface ITypeItemSelectChange {
        // isFromAllAdapter is true when invoked from selectAll, false when
        // invoked from a single item toggle.
        void notifyTypeSelectAllorNone(int typeItem, boolean selectAll,
                boolean isFromAllAdapter);
    }

    public void setTypeItemSelectChangeListener(ITypeItemSelectChange listener) {
        this.mTypeSelectChangeListner = listener;
    }

    /**
     * Only the difference between APP and the other states matters in getView's label choice.
     */
    public static enum AppCheckState {
        NONE, APP, APP_DATA
    }

}
