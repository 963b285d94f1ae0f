/*
 * Shows the document files as a grid of file-type groups, lets the user open a group or tick all
 * of its files, and reports selection counts to the host activity. onCreateView disables the
 * host's buttons and starts loading once the data manager reports category 10 as complete. Loading
 * runs on a one-off executor thread, and the results are posted back through mHandler, which hides
 * the loading animation, re-enables the buttons and gives the adapter its subtype lists in a fixed
 * order. The adapter keeps the total and checked file counts, pushes them to an
 * INumberChangeListener host and forwards select-all, confirm and cancel to every group.
 * setLoadingListener must be called before the view is created, because mListener is used without
 * a null check.
 */
package cn.dradaria.flycow.ui.list;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.db.DataLoadManager;
import cn.dradaria.flycow.db.DocumentHelper;
import cn.dradaria.flycow.model.FileSelectItem;
import cn.dradaria.flycow.model.FlycowSubTypeList;
import cn.dradaria.flycow.model.FlycowTypeList;
import cn.dradaria.flycow.model.TypeItem;
import cn.dradaria.flycow.ui.anim.LoadingView;
import cn.dradaria.flycow.ui.widget.DifferentWidthGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("InflateParams")
public class DocTypeFilesFragment extends Fragment {
    public static final String TAG = "DocTypeFilesFragment";
    private GridView mGridView = null;
    private DocTypeAdapter mAdapter = null;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment.
     * startLoadData posts its view updates through it so that they run there and not on the
     * executor thread, and onDestroy clears anything still pending.
     */
    private Handler mHandler = new Handler();
    private Context mContext = null;
    private LoadingView mLoadingView;// 开始加载动画控件
    private RelativeLayout mLoadingLayout;
    /**
     * Set only through setLoadingListener and dereferenced in onCreateView and after loading, so
     * it must be set before the fragment's view is created.
     */
    private LoadingStateListener mListener;

    /**
     * Cells whose group is empty return false from isEnabled, so the grid does not deliver clicks
     * for them.
     */
    private AdapterView.OnItemClickListener mChildClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mAdapter.itemClick(position);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The null parent means the root's layout params are not applied; the class-level
        // SuppressLint silences the lint warning for this inflate.
        View view = inflater.inflate(R.layout.fragment_flycow_doc_type, null);
        initView(view);
        // The host's buttons stay disabled until the posted completion runnable in startLoadData
        // enables them again.
        mListener.setButtonEnable(false);
        mContext = getActivity();
        // 10 is the document category
        if (mContext != null && !DataLoadManager.getInstance(mContext)
                .isTypeDataLoadCompleted(10)) {
            // Category 10 is not ready yet, so loading waits for the manager's callback and
            // ignores callbacks for other categories. onDestroy unregisters this listener.
            DataLoadManager.getInstance(mContext).registerDataLoadListener(10, new DataLoadManager.LoadDataListener() {
                @Override
                public void notifyDataloadCompleted(int category) {
                    if (category == 10) {
                        loadData();
                    }

                }
            });
        } else {
            loadData();
        }

        return view;
    }

    private void initView(View view) {
        mLoadingView = (LoadingView) view.findViewById(R.id.loading_view);
        mLoadingLayout = (RelativeLayout) view.findViewById(R.id.loading_layout);
        initLoadingView();
        // The cast needs the layout to hold a DifferentWidthGridView. The grid stays hidden until
        // loading completes.
        mGridView = (DifferentWidthGridView) view.findViewById(R.id.doc_type_grid);
        mAdapter = new DocTypeAdapter(getActivity());
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(mChildClick);
        mGridView.setVisibility(View.GONE);
    }

    private void loadData() {
        // Each call creates its own single-thread executor. Calling shutdown right after execute
        // lets the queued task finish, then the thread ends and no more tasks are accepted.
        ExecutorService ex = Executors.newSingleThreadExecutor();
        ex.execute(new Runnable() {
            @Override
            public void run() {
                startLoadData();
            }
        });
        ex.shutdown();
    }

    private void startLoadData() {
        // This runs on the executor thread and reaches the activity through mContext.
        DocumentHelper helper = new DocumentHelper(mContext.getApplicationContext(),
                10);
        // Runs on the executor thread, so a slow read here does not block the UI. The result is
        // read back later through the static DocumentHelper.getFlycowTypeList.
        helper.loadDocFilesIfNeed(mContext.getApplicationContext());
        // Views can only be touched on the handler's thread, so all visibility changes, button
        // enabling and setData are posted there.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                stopLoadingView();
                mGridView.setVisibility(View.VISIBLE);
                mLoadingLayout.setVisibility(View.GONE);
                mListener.setButtonEnable(true);
                FlycowTypeList flycowDocType = DocumentHelper.getFlycowTypeList();
                // If no type list exists, the grid is still shown and the buttons enabled, but the
                // adapter keeps no data and shows zero cells.
                if (flycowDocType != null) {
                    List<FlycowSubTypeList> mList = new ArrayList<FlycowSubTypeList>();
                    // The insertion order fixes the grid order: subtypes 35 to 39 first, then
                    // category 10 last as the catch-all entry. A missing key adds null to the
                    // list, and nulls are removed before the data is set.
                    FlycowSubTypeList word_doc = flycowDocType.getTypeMap().get(35);
                    mList.add(word_doc);
                    FlycowSubTypeList word_docx = flycowDocType.getTypeMap().get(36);
                    mList.add(word_docx);
                    FlycowSubTypeList excel_xls = flycowDocType.getTypeMap().get(37);
                    mList.add(excel_xls);
                    FlycowSubTypeList excel_xlsx = flycowDocType.getTypeMap().get(38);
                    mList.add(excel_xlsx);
                    FlycowSubTypeList ppt = flycowDocType.getTypeMap().get(39);
                    mList.add(ppt);
                    FlycowSubTypeList others = flycowDocType.getTypeMap().get(10);
                    mList.add(others);
                    mList.removeAll(Collections.singleton(null));
                    // setData recounts the totals and reports them to the host before the grid
                    // redraws.
                    mAdapter.setData(mList);
                }
            }
        });
    }

    /**
     * 初始化加载的小动画圆圈
     */
    private void initLoadingView() {
        // The loading layout and spinner are visible from view creation while the grid is GONE;
        // stopLoadingView reverses this.
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.setPaintColor(getResources().getColor(R.color.text_primary_color));
        mLoadingView.setPaintWidth(3f);
        mLoadingView.setCircleRadius(12f);// 设置动画圆圈的大小
        mLoadingView.startAnimator();
    }

    private void stopLoadingView() {
        // The null check lets onDestroy call this even if initView never ran.
        if (mLoadingView != null) {
            mLoadingView.stopAnimator();
            mLoadingView.clearAnimation();
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        // Each time the fragment resumes, the counts are recomputed from the current lists and the
        // cells redrawn, so item changes made elsewhere show up; nothing happens before setData.
        super.onResume();
        if (mAdapter != null) {
            mAdapter.refreshData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the manager from calling loadData on a destroyed fragment, and
        // removing every callback drops a UI post that may still be pending from startLoadData.
        DataLoadManager.getInstance(mContext).unRegisterDataLoadListener(
                10);
        stopLoadingView();
        mHandler.removeCallbacksAndMessages(null);
    }

    public void toggleSelectAll() {
        if (mAdapter != null) {
            mAdapter.selectAll();
        }
    }

    public void selectOk() {
        if (mAdapter != null) {
            mAdapter.selectOk();
        }
    }

    public void selectCancel() {
        if (mAdapter != null) {
            mAdapter.selectCancel();
        }
    }

    public void setLoadingListener(LoadingStateListener listener) {
        mListener = listener;
    }

    public interface LoadingStateListener {
        void setButtonEnable(boolean isEnabled);
    }

    /**
     * Each cell is one FlycowSubTypeList group. mCount is the total number of files across the
     * groups and mSelectCount is how many are checked.
     */
    private class DocTypeAdapter extends BaseAdapter implements View.OnClickListener {
        /**
         * Shadows the fragment's field. It holds the activity passed in, which selectAll and
         * refreshData cast to INumberChangeListener.
         */
        private Context mContext = null;
        private LayoutInflater mInflater;
        private List<FlycowSubTypeList> mDatas;
        private int mCount = 0;
        private int mSelectCount;

        public DocTypeAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        public void setData(List<FlycowSubTypeList> datas) {
            mDatas = datas;
            initDatas();
            // Only this path checks the type; selectAll and refreshData cast without checking, so
            // the host activity must implement INumberChangeListener.
            if (mContext instanceof INumberChangeListener) {
                ((INumberChangeListener) mContext).onCheckedNumChanged(mSelectCount, mCount);
            }
            notifyDataSetChanged();
        }

        /**
         * Stores each item's current check state as its origin state while counting. For example,
         * groups of 3 and 2 files with one checked in each give mCount 5 and mSelectCount 2.
         */
        private void initDatas() {
            if (mDatas != null) {
                mCount = 0;
                mSelectCount = 0;
                for (FlycowSubTypeList list : mDatas) {
                    mCount += list.getCount();
                    for (FileSelectItem item : list.getList()) {
                        item.setoriginCheck(item.isChecked());
                        if (item.isChecked()) {
                            ++mSelectCount;
                        }
                    }
                }
            }
        }

        /**
         * Works as a toggle: if every group is fully selected, all files are unchecked, otherwise
         * all are checked. The count is set straight to mCount or 0 rather than recounted. mDatas
         * must already be set.
         */
        public void selectAll() {
            boolean check = false;
            if (!isSelectAll()) {
                check = true;
            }
            for (FlycowSubTypeList listType : mDatas) {
                listType.toggleSelectAll(check);
            }
            if (check) {
                mSelectCount = mCount;
            } else {
                mSelectCount = 0;
            }
            ((INumberChangeListener) mContext).onCheckedNumChanged(mSelectCount, mCount);
            this.notifyDataSetChanged();
        }

        /**
         * Forwards confirmation to each group; does nothing before data arrives.
         */
        public void selectOk() {
            if (mDatas != null) {
                for (FlycowSubTypeList listType : mDatas) {
                    listType.selectOk();
                }
            }
        }

        public void selectCancel() {
            if (mDatas != null) {
                for (FlycowSubTypeList listType : mDatas) {
                    listType.selectCancel();
                }
            }
        }

        /**
         * Returns true for an empty list, so select-all on no groups unchecks and reports 0 of 0.
         */
        public boolean isSelectAll() {
            for (FlycowSubTypeList listType : mDatas) {
                if (!listType.isSelectAll()) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Returning false makes the grid ask isEnabled for each position.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            FlycowSubTypeList list = (FlycowSubTypeList) this.getItem(position);
            if (list != null && list.getCount() > 0) {
                return true;
            }
            return false;
        }

        @Override
        public int getCount() {
            return mDatas != null ? mDatas.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mDatas != null ? mDatas.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Sends the group's type number as "category_type", for example 35 for the first cell when
         * that subtype exists. A missing activity is only logged.
         */
        public void itemClick(int position) {
            FlycowSubTypeList list = (FlycowSubTypeList) this.getItem(position);
            Intent intent = new Intent();
            intent.setClass(mContext, CategoryListActivity.class);
            intent.putExtra("category_type", list.getType().getType());
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

        /**
         * Unlike initDatas, this recounts with getCheckedCount and leaves each item's origin state
         * untouched.
         */
        public void refreshData() {
            if (mDatas != null) {
                mCount = 0;
                mSelectCount = 0;
                for (FlycowSubTypeList list : mDatas) {
                    mCount += list.getCount();
                    mSelectCount += list.getCheckedCount();
                }
                ((INumberChangeListener) mContext).onCheckedNumChanged(mSelectCount, mCount);
                notifyDataSetChanged();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.doc_type_item, parent, false);
                holder.typeIcon = (ImageView) convertView.findViewById(R.id.item_icon);
                holder.typeName = (TextView) convertView.findViewById(R.id.item_name);
                holder.typeDescription = (TextView) convertView.findViewById(R.id.item_description);
                holder.checked = (CheckBox) convertView.findViewById(R.id.item_selected);
                holder.checked.setClickable(true);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Recycled cells get a new position on every bind, so the checkbox tag is reset each
            // time; onClick reads it to find the group.
            holder.checked.setTag(R.id.item_selected, position);
            // Empty groups are drawn at 0.4 alpha and the others at 0.9.
            boolean enable = isEnabled(position);
            if (!enable) {
                convertView.setAlpha(0.4f);
            } else {
                convertView.setAlpha(0.9f);
            }
            FlycowSubTypeList item = (FlycowSubTypeList) getItem(position);
            updateView(holder, item);
            return convertView;
        }

        private void updateView(ViewHolder holder, FlycowSubTypeList item) {
            final int type = item.getType().getType();
            final int count = item.getCount();
            // Subtypes 35 to 39 take their icon and name from TypeItem; any other type, such as
            // the catch-all entry, gets the generic document icon and the "other" label.
            switch (type) {
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                    holder.typeIcon.setImageResource(TypeItem.getTypeIconResId(type));
                    holder.typeName.setText(TypeItem.getName(mContext, type));
                    break;
                default:
                    holder.typeIcon.setImageResource(R.drawable.icon_document);
                    holder.typeName.setText(R.string.str_txt_other_type);
                    break;
            }
            // The same count format shows the checked count when any file in the group is checked,
            // and the group's total otherwise.
            if (item.hasItemSelected()) {
                holder.checked.setVisibility(View.VISIBLE);
                holder.checked.setChecked(true);
                holder.typeDescription.setText(String.format(mContext
                                .getResources().getString(R.string.str_count_unit_contact),
                        item.getCheckedCount()));
            } else {
                holder.checked.setVisibility(View.VISIBLE);
                holder.checked.setChecked(false);
                holder.typeDescription.setText(String.format(mContext
                        .getResources().getString(R.string.str_count_unit_contact), count));
            }
            // One listener, the adapter itself, serves every checkbox; onClick tells them apart by
            // view id and position tag.
            holder.checked.setOnClickListener(this);
        }

        /**
         * If any file in the group is checked, every file is unchecked, otherwise every file is
         * checked. So a group with 1 of 3 checked goes to 0 of 3 on one tap. refreshData then
         * recounts, notifies the host and redraws.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.item_selected:
                    Integer tempPos = (Integer) view.getTag(R.id.item_selected);
                    if (tempPos != null) {
                        int pos = tempPos;
                        FlycowSubTypeList list = (FlycowSubTypeList) DocTypeAdapter.this.getItem(pos);
                        boolean ischecked = list.hasItemSelected();
                        ZLog.i(TAG,"onclick  " + ischecked);
                        // Sets the box to the new state directly instead of relying on its own
                        // toggle, so it matches the items before the redraw.
                        if (ischecked) {
                            ((CheckBox) view).setChecked(false);
                        } else {
                            ((CheckBox) view).setChecked(true);
                        }
                        for (FileSelectItem item : list.getList()) {
                            item.setCheck(!ischecked);
                        }
                        refreshData();
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Holds a cell's child views, stored as the cell's tag, so recycled cells skip
         * findViewById.
         */
        private class ViewHolder {
            public ImageView typeIcon;
            public TextView typeName;
            public TextView typeDescription;
            public CheckBox checked;
        }
    }
}
