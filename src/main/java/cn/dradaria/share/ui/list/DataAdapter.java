/*
 * Backs the top-level list of share categories, one row per ShareTypeList. It keeps two totals,
 * mCount of selectable units and mSelectCount of selected ones, and reports them to the hosting
 * Context through INumChangeListener after changes. setDatas recomputes both totals, while row
 * clicks, checkbox clicks, toggleSelectAll and clearSelected update them and redraw. Types 1, 2
 * and 5 toggle as a whole in place; types 4, 10 and 34 are stored in a static helper and opened
 * through TabSelectActivity.startActivityForResult. The Context must be both a TabSelectActivity
 * and an INumChangeListener, because it is cast to each.
 */
package cn.dradaria.share.ui.list;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.db.ApplicationHelper;
import cn.dradaria.flycow.db.DocumentHelper;
import cn.dradaria.flycow.db.ZipDataHelper;
import cn.dradaria.flycow.model.FileSelectItem;
import cn.dradaria.flycow.model.TypeItem;
import cn.dradaria.share.model.ShareSubTypeList;
import cn.dradaria.share.model.ShareTypeList;
import cn.dradaria.share.ui.TabSelectActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DataAdapter extends BaseAdapter implements View.OnClickListener {

    private ImageLoader mImageLoader;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * One entry per row. getCount returns this list's size, not the unit total in mCount.
     */
    private List<ShareTypeList> mDatas;

    /**
     * isSelectAll compares mSelectCount with mCount. initDatas counts each type 1, 2 or 5 row as
     * one unit in mCount and other rows by their item count.
     */
    private int mSelectCount = 0;
    private int mCount = 0;

    public DataAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mImageLoader = ImageLoader.getInstance();
    }

    /**
     * Replacing the list recomputes both totals and notifies the listener before the redraw.
     */
    public void setDatas(List<ShareTypeList> items) {
        mDatas = items;
        initDatas();
        notifyDataSetChanged();
    }

    /**
     * Example: a type 1 row plus a type 4 row of 30 items (5 checked) and a type 10 row of 8 items
     * give mCount 1 + 30 + 8 = 39. mSelectCount adds every row's getCheckedCount, which is 5 for
     * the type 4 row. A null list leaves both totals unchanged and does not notify.
     */
    private void initDatas() {
        if (mDatas != null) {
            mCount = 0;
            mSelectCount = 0;
            for (ShareTypeList shareTypeList : mDatas) {
                int type = shareTypeList.getType().getType();
                // Call logs, messages and contacts each count as a single item
                if (type == 1 || type == 2 || type == 5) {
                    mCount += 1;
                } else {
                    mCount += shareTypeList.getCount();
                }
                mSelectCount += shareTypeList.getCheckedCount();
            }
            ((INumChangeListener) mContext).onCheckedNumChanged(mSelectCount, mCount);
        }
    }

    public List<ShareTypeList> getDatas() {
        return mDatas;
    }

    @Override
    public int getCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    /**
     * Unlike getCount, returns the unit total computed by initDatas.
     */
    public int getItemCount() {
        return mCount;
    }

    @Override
    public Object getItem(int position) {
        return mDatas != null ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;

        // A new row looks up its views once, stores them in a ChildViewHolder tag and registers
        // this adapter on both click targets; a recycled row reuses that holder.
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = mInflater.inflate(R.layout.data_child_item, parent, false);
            holder.childIcon = (ImageView) convertView.findViewById(R.id.item_icon);
            holder.childName = (TextView) convertView.findViewById(R.id.item_name);
            holder.childDescription = (TextView) convertView.findViewById(R.id.item_description);
            holder.childFilesArrow = (ImageView) convertView.findViewById(R.id.files_right_arrow);
            holder.checked = (CheckBox) convertView.findViewById(R.id.item_selected);
            holder.checkLayout = (LinearLayout) convertView.findViewById(R.id.item_select_layout);
            holder.childState = (TextView) convertView.findViewById(R.id.item_state);

            holder.checkLayout.setOnClickListener(this);

            holder.checked.setOnClickListener(this);

            convertView.setTag(holder);

        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // Recycled rows must point their click targets at the current position
        holder.checkLayout.setTag(position);
        holder.checked.setTag(position);

        ShareTypeList item = (ShareTypeList) getItem(position);
        if (item != null) {
            displayChildView(holder, item, position);
        }

        return convertView;
    }

    /**
     * Types 1, 2 and 5 show the first entry of the sub-list stored under their own code. Until
     * isBackComplete they show greyed text and a calculating message. Types 4, 10 and 34 show the
     * category's icon and name with a forward arrow and a checked/total description. Any other
     * type leaves the recycled row's previous content in place.
     */
    private void displayChildView(ChildViewHolder holder, ShareTypeList item, int pos) {
        ShareSubTypeList subType = null;
        FileItem fileItem = null;
        int type = item.getType().getType();
        switch (item.getType().getType()) {
            case 1:
            case 2:
            case 5:
                holder.childFilesArrow.setVisibility(View.GONE);
                holder.checked.setEnabled(true);
                holder.checkLayout.setOnClickListener(this);
                holder.checked.setOnClickListener(this);
                // The sub-list is keyed by the row's own type code, and get(0) requires that
                // sub-list to hold at least one entry.
                subType = (ShareSubTypeList) item.getTypeMap().get(type);
                if (subType != null) {
                    fileItem = subType.getList().get(0).getFileItem();
                    if (item.isSent()) {
                        holder.childState.setVisibility(View.VISIBLE);
                        holder.childState.setText(R.string.str_shareitem_state_selected);
                    } else {
                        holder.childState.setVisibility(View.INVISIBLE);
                    }
                    holder.childIcon.setImageResource(TypeItem.getTypeIconResId(type));

                    holder.childName.setText(fileItem.getName());
                    holder.checked.setChecked(subType.getList().get(0).isChecked());
                }

                if (item.isBackComplete()) {
                    holder.childName.setEnabled(true);
                    holder.childDescription.setEnabled(true);
                    holder.childDescription.setText(getItemDescription(item));
                } else {
                    holder.childName.setEnabled(false);
                    holder.childDescription.setEnabled(false);
                    holder.childDescription.setText(R.string.str_caculate_size_now);
                }
                break;
            case 4:
            case 10:
            case 34:
                if (item.isSent()) {
                    holder.childState.setVisibility(View.VISIBLE);
                    holder.childState.setText(R.string.str_shareitem_state_selected);
                } else {
                    holder.childState.setVisibility(View.INVISIBLE);
                }
                holder.childIcon.setImageResource(item.getType().getIcon());
                holder.childName.setText(item.getType().getName(mContext));
                holder.childFilesArrow.setVisibility(View.VISIBLE);
                // Type 4 replaces the name just set with a fixed string resource.
                if (type == 4) {
                    holder.childName.setText(R.string.str_apk_type);
                }
                holder.childDescription.setText(getItemDescription(item));
                holder.checked.setChecked(item.hasItemSelected());
                // An empty category cannot be toggled: its checkbox is disabled and both listeners
                // are removed. A non-empty row restores them, because a recycled view may arrive
                // without listeners.
                if (item.getCount() <= 0) {
                    holder.checked.setEnabled(false);
                } else {
                    holder.checked.setEnabled(true);
                }
                if (item.getCount() <= 0) {
                    holder.checkLayout.setOnClickListener(null);
                    holder.checked.setOnClickListener(null);
                } else {
                    holder.checkLayout.setOnClickListener(this);
                    holder.checked.setOnClickListener(this);
                }
                break;
        }
    }

    /**
     * Types 1 and 2 format their count into the SMS unit string, and type 5 into the contact unit
     * string. Types 4, 10 and 34 give checked/total, so 3 of 12 checked reads "3/12". Other types
     * and a null argument give an empty string.
     */
    private String getItemDescription(ShareTypeList itemType) {
        String description = "";
        if (itemType != null) {
            switch (itemType.getType().getType()) {
                case 1:
                case 2:
                    description = String.format(
                            mContext.getResources().getString(R.string.str_count_unit_sms), itemType.getCount());
                    break;
                case 4:
                case 10:
                case 34:
                    description += itemType.getCheckedCount() + "/" + itemType.getCount();
                    break;
                case 5:
                    description = String.format(
                            mContext.getResources().getString(R.string.str_count_unit_contact), itemType.getCount());
                    break;
            }
        }
        return description;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_select_layout:
            case R.id.item_selected:
                // The tag is the Integer stored in getView and is used directly as an index into
                // mDatas.
                int pos = (int) view.getTag();
                toggleSelectItem(mDatas.get(pos));
                break;
            default:
                break;
        }
    }

    /**
     * Holds one row's looked-up views so a recycled row needs no further findViewById calls.
     */
    public class ChildViewHolder {
        public ImageView childIcon;
        public TextView childName;
        public TextView childDescription;
        public CheckBox checked;
        public LinearLayout checkLayout;
        public TextView childState;
        public ImageView childFilesArrow;
    }

    /**
     * Recomputes both totals from the lists as they stand rather than adjusting them, then
     * reports, logs and redraws.
     */
    public void updateAdapter() {
        initDatas();
        ((INumChangeListener) mContext).onCheckedNumChanged(mSelectCount, mCount);
        ZLog.i("DataAdapter", "updateAdapter mSelectCount:" + mSelectCount + ",mCount:" + mCount);
        notifyDataSetChanged();
    }

    /**
     * Returns null when no list is set, otherwise a possibly empty list in row order. Each checked
     * entry in every sub-list of every row is marked as sent, together with its sub-list and row,
     * which drives the sent labels shown by displayChildView. Checked entries with a null FileItem
     * are marked but not returned, and selections stay as they were.
     */
    public LinkedList<FileItem> getSelectedFileItems() {
        LinkedList<FileItem> items = null;

        if (mDatas == null) {
            return items;
        }

        items = new LinkedList<FileItem>();
        Iterator iter = null;

        for (ShareTypeList typeList : mDatas) {
            iter = typeList.getTypeMap().entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, ?> entry = (Map.Entry<Integer, ?>) iter.next();
                ShareSubTypeList subType = (ShareSubTypeList) entry.getValue();
                if (subType != null) {
                    for (FileSelectItem fileSelect : subType.getList()) {
                        if (fileSelect.isChecked()) {
                            typeList.setSentStatus(true);
                            subType.setSentStatus(true);
                            fileSelect.setSentStatus(true);
                            FileItem fileItem = fileSelect.getFileItem();
                            if (fileItem != null) {
                                items.add(fileItem);
                            }
                        }
                    }
                }
            }
        }

        return items;
    }

    /**
     * Unchecks every row but keeps mCount, so the listener is told 0 of the unchanged total.
     */
    public void clearSelected() {
        if (mDatas != null)
            for (ShareTypeList item : mDatas) {
                item.toggleSelectAll(false);
            }
        mSelectCount = 0;
        ((INumChangeListener) mContext).onCheckedNumChanged(mSelectCount, mCount);
        notifyDataSetChanged();
    }

    public boolean hasItemChecked() {
        // Reads the stored count, so the answer reflects only the last update of mSelectCount.
        return mSelectCount > 0 ? true : false;
    }

    /**
     * Handles a tap on the row body. Types 1, 2 and 5 toggle once their calculation is complete.
     * Types 4, 10 and 34 store the row in their helper before opening a detail screen, and
     * CategoryListFragment.loadData reads its list from those same helpers. The method returns
     * false in every case.
     */
    public boolean childItemClick(int position) {
        ShareTypeList typeListItem = (ShareTypeList) getItem(position);
        if (typeListItem != null) {
            switch (typeListItem.getType().getType()) {
                case 1:
                case 2:
                case 5:
                    if (typeListItem.isBackComplete()) {
                        toggleSelectItem(typeListItem);
                    }
                    break;

                case 34:
                    ZipDataHelper.setShareTypeList(typeListItem);
                    startZipFilesListActivity();
                    break;

                case 4:
                    ApplicationHelper.setApkShareTypeList(typeListItem);
                    startAppFilesListActivity();
                    break;

                case 10:
                    DocumentHelper.setShareTypeList(typeListItem);
                    startRegularFilesTypeActivity();
                    break;

                default:
                    break;
            }
        }
        return false;
    }

    private void startZipFilesListActivity() {
        Intent intent = new Intent();
        intent.setClass(mContext, CategoryListActivity.class);
        // Uses the same "category_type" key and code that CategoryListFragment reads from its
        // arguments.
        intent.putExtra("category_type", 34);

        TabSelectActivity activity = (TabSelectActivity) mContext;
        // All three detail screens use request code 4, so the result handler cannot tell them
        // apart by request code.
        activity.startActivityForResult(intent, 4);
    }

    private void startAppFilesListActivity() {
        Intent intent = new Intent();
        intent.setClass(mContext, CategoryListActivity.class);
        intent.putExtra("category_type", 4);
        TabSelectActivity activity = (TabSelectActivity) mContext;
        activity.startActivityForResult(intent, 4);
    }

    /**
     * Unlike the other two screens, no category extra is put on this intent.
     */
    private void startRegularFilesTypeActivity() {

        Intent intent = new Intent();
        intent.setClass(mContext, RegularFilesTypeActivity.class);
        TabSelectActivity activity = (TabSelectActivity) mContext;
        activity.startActivityForResult(intent, 4);
    }

    public boolean isSelectAll() {
        // Also true for an empty adapter, where both totals are 0.
        return mSelectCount == mCount;
    }

    /**
     * Example: with mCount 39 and one row still calculating, selecting all sets mSelectCount to
     * 39. That row then subtracts 1, giving 38, and each complete row selects all its entries.
     * Clearing sets 0 and clears only the complete rows.
     */
    public void toggleSelectAll() {
        if ((mDatas == null) || (mDatas.size() == 0)) {
            return;
        }

        final boolean flag = !isSelectAll();

        if (flag) {
            mSelectCount = mCount;
        } else {
            mSelectCount = 0;
        }

        // Items still being calculated cannot be selected
        for (ShareTypeList item : mDatas) {
            if (item.isBackComplete()) {
                item.toggleSelectAll(flag);
            } else {
                if (flag) {
                    mSelectCount--;
                }
            }
        }

        ((INumChangeListener) mContext).onCheckedNumChanged(mSelectCount, mCount);
        notifyDataSetChanged();
    }

    /**
     * Rows with no items are ignored. Types 1, 2 and 5 flip the whole row and move mSelectCount by
     * one, matching the single unit initDatas counts for them. Types 4, 10 and 34 select all when
     * nothing is selected and clear otherwise. They then rebuild mSelectCount by summing
     * getCheckedCount over every row, so rows with 5 and 3 checked give 8.
     */
    private void toggleSelectItem(ShareTypeList item) {
        final int size = item.getCount();
        if (size <= 0) {
            return;
        }
        switch (item.getType().getType()) {
            case 1:
            case 2:
            case 5:
                if (item != null && item.isBackComplete()) {
                    boolean flag = !item.isSelectAll();
                    item.toggleSelectAll(flag);
                    if (flag) {
                        mSelectCount++;
                    } else {
                        mSelectCount--;
                    }
                    ((INumChangeListener) mContext).onCheckedNumChanged(mSelectCount, mCount);
                }
                break;

            case 4:
            case 10:
            case 34:
                boolean flag = !item.hasItemSelected();
                item.toggleSelectAll(flag);
                int checkedCount = 0;
                for (ShareTypeList iList : mDatas) {
                    checkedCount += iList.getCheckedCount();
                }
                mSelectCount = checkedCount;
                ((INumChangeListener) mContext).onCheckedNumChanged(mSelectCount, mCount);
                break;
        }
        notifyDataSetChanged();
    }
}
