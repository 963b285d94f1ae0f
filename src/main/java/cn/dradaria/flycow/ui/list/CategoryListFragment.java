/*
 * Shows the entries of one category as a checkable list and tracks how many are checked.
 * onCreateView builds the list and its adapter, then loadData reads the category type from the
 * arguments, looks up the matching sub-type list from DocumentHelper for a fixed set of type
 * values, and hands its items to the adapter. The adapter keeps a running checked count, records
 * each item's checked state as its origin when data arrives or on confirm, restores that origin on
 * cancel, and reports every count change to the hosting activity, which must implement
 * INumberChangeListener because the adapter casts its context to it.
 */
package cn.dradaria.flycow.ui.list;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.common.utils.FileUtils;
import cn.dradaria.flycow.db.DocumentHelper;
import cn.dradaria.flycow.model.FileSelectItem;
import cn.dradaria.flycow.model.FlycowSubTypeList;
import cn.dradaria.flycow.model.FlycowTypeList;
import cn.dradaria.flycow.model.TypeItem;
import cn.dradaria.flycow.utils.StringUtils;

import java.util.List;

public class CategoryListFragment extends Fragment {
    
    private TextView mEmptyView = null;
    private ListView mListView = null;
    private CategoryListAdapter mAdapter = null;
    /**
     * Sub-type list found for mType; it stays null for any other type, leaving the list empty.
     */
    private FlycowSubTypeList mSubTypeList = null;
    
    private int mType;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent, so the root layout parameters from the XML are not applied.
        View view = inflater.inflate(R.layout.fragment_category_list, null);
        initView(view);
        // loadData must follow initView because it feeds the adapter that initView creates.
        loadData();
        return view;
    }
    
    private void initView(View view) {
        mEmptyView = (TextView) view.findViewById(R.id.empty_view);
        mListView = (ListView) view.findViewById(R.id.category_list);
        mListView.setOnItemClickListener(itemClickListener);
        mAdapter = new CategoryListAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        // The empty view is shown whenever the adapter count is zero, which holds until data is
        // set.
        mListView.setEmptyView(mEmptyView);
        
    }
    
    public void toggleSelectAll() {
        if(mAdapter != null) {
            // Passes the opposite of the current state: with 5 of 5 checked this unchecks all,
            // with 2 of 5 it checks all.
            mAdapter.toggleSelectAll(!mAdapter.isSelectedAll());
        }
    }

    public void selectOk() {
        if(mAdapter != null) {
            mAdapter.selectOk();
        }
        
    }

    public void selectCancel() {
        if(mAdapter != null) {
            mAdapter.selectCancel();
        }
    }
    
    private void loadData() {
        Bundle bundle = getArguments();
        // When the key is absent mType keeps its default 0, which falls through to the default
        // branch.
        if(bundle.containsKey(CategoryListActivity.CATEGORY_TYPE)) {
            mType = bundle.getInt(CategoryListActivity.CATEGORY_TYPE);
        }
        // Only the listed type values look up a sub-type list; any other value leaves the adapter
        // without data.
        switch (mType) {
        case 10:
        case 35:
        case 36:
        case 37:
        case 38:
        case 39:
            FlycowTypeList typelist = DocumentHelper.getFlycowTypeList();
            if(typelist != null) {
                // The map entry for mType is cast to FlycowSubTypeList; a missing key yields null
                // and the list stays empty.
                mSubTypeList = (FlycowSubTypeList) typelist.getTypeMap().get(mType);
            }
            break;
        default:
            break;
        }
        
        if(mSubTypeList != null) {
            // The type is set before the data so the rows drawn after notifyDataSetChanged already
            // use this category's icon.
            mAdapter.setType(mType);
            mAdapter.setData(mSubTypeList.getList());
        }
        
    }
    
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View view,
                int position, long id) {
            if(mAdapter != null)
              mAdapter.onItemClick(position);
        }
    };
    
    private class CategoryListAdapter extends BaseAdapter {
        
        private Context mContext = null;
        private List<FileSelectItem> mDatas = null;
        private LayoutInflater mInflater = null;
        /**
         * Count of checked items, kept in step by initData, onItemClick and toggleSelectAll rather
         * than recounted from the list.
         */
        private int mSelectedCount;
        /**
         * Category type, used only to choose the icon shown on every row.
         */
        private int mType;
        
        public CategoryListAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }
        
        public void setType(int type) {
            this.mType = type;
        }
        
        /**
         * Keeps the given list by reference, recomputes the checked count and origin states,
         * redraws, and reports the count; the list must not be null because initData iterates it.
         */
        public void setData(List<FileSelectItem> list) {
            mDatas = list;
            initData();
            notifyDataSetChanged();
            ((INumberChangeListener)mContext).onCheckedNumChanged(mSelectedCount, getCount());
        }
        
        public boolean isSelectedAll() {
            // On an empty list 0 == 0 gives true, so toggleSelectAll then asks for false, which
            // returns early.
            return mSelectedCount == getCount();
        }
        
        public void onItemClick(int position) {
            FileSelectItem fi = (FileSelectItem) getItem(position);
            if(fi != null) {
                // Flips the item and moves the count by one, e.g. checking an item while 2 are
                // checked makes the count 3.
                fi.setCheck(!fi.isChecked());
                if (fi.isChecked()) {
                    mSelectedCount++;
                } else {
                    mSelectedCount--;
                }
            }
            // The redraw and the report run even when the item is null.
            notifyDataSetChanged();
            ((INumberChangeListener)mContext).onCheckedNumChanged(mSelectedCount, getCount());
        }
        
        public void toggleSelectAll(boolean selectAll) {
            if (mDatas == null || mDatas.size() == 0) {
                return;
            }
            for (FileSelectItem fi : mDatas) {
                fi.setCheck(selectAll);
            }
            if (selectAll) {
                // The count is assigned rather than incremented so items that were already checked
                // are not counted twice.
                mSelectedCount = getCount();
            } else {
                mSelectedCount = 0;
            }
            notifyDataSetChanged();
            ((INumberChangeListener)mContext).onCheckedNumChanged(mSelectedCount, getCount());
        }
        
        public void selectOk() {
            if (mDatas == null || mDatas.size() == 0) {
                return;
            }
            for (FileSelectItem fi : mDatas) {
                // Confirm makes the current checked states the new origin, so a later cancel
                // restores to these.
                fi.setoriginCheck(fi.isChecked());
            }
        }
        
        public void selectCancel() {
            if (mDatas == null || mDatas.size() == 0) {
                return;
            }
            for (FileSelectItem fi : mDatas) {
                // Each item returns to the state recorded by initData or by the last selectOk.
                fi.setCheck(fi.getOriginCheck());
            }
        }
        
        private void initData() {
            // Counts from zero while storing each incoming state as its origin, e.g. checked,
            // unchecked, checked gives a count of 2.
            mSelectedCount = 0;
            for (FileSelectItem fi : mDatas) {
                fi.setoriginCheck(fi.isChecked());
                if (fi.isChecked()) {
                    mSelectedCount++;
                }
            }
        }

        @Override
        public int getCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas == null ? 0 : mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row reuses the holder stored in its tag, so the child views are looked up
            // only when a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.category_list_item,
                        parent, false);
                holder.itemIcon = (ImageView) convertView
                        .findViewById(R.id.item_icon);
                holder.itemName = (TextView) convertView
                        .findViewById(R.id.item_name);
                holder.itemDescription = (TextView) convertView
                        .findViewById(R.id.item_description);
                holder.itemChecked = (CheckBox) convertView
                        .findViewById(R.id.item_selected);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            FileSelectItem fileItem = (FileSelectItem) getItem(position);
            updateView(fileItem, holder);
            return convertView;
        }
        
        private void updateView(FileSelectItem fi, ViewHolder holder) {
            if (fi == null || holder == null) {
                return;
            }
            FileItem item = fi.getFileItem();
            // Every row shows the same icon, chosen by the category type rather than by the
            // individual file.
            holder.itemIcon.setImageResource(TypeItem.getTypeIconResId(mType));
            holder.itemName.setText(item.getName());
            holder.itemDescription.setText(getItemDescription(item));
            holder.itemChecked.setChecked(fi.isChecked());
        }
        
        //to get item description
        private CharSequence getItemDescription(FileItem item) {            
            // Joins the formatted modification time and the formatted size with a single space.
            return FileUtils.formatDateString(item.getModifiedTime())+
                    " " + StringUtils.formatSize(item.getSize());
        }
        
        
        /**
         * Caches the four child views of a row so getView avoids repeated findViewById calls.
         */
        public class ViewHolder {
            public ImageView itemIcon;
            public TextView itemName;
            public TextView itemDescription;
            public CheckBox itemChecked;
        }
    }
}
