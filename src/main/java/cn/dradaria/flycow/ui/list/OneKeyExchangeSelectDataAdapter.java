/*
 * Binds a list of UserHabitFileItem rows, each showing an icon, a title, an optional subtitle and
 * a checkbox. Rows whose item is not supported are drawn disabled in grey colors. Each change of
 * check state, whether from a row click, toggleSelectItem or selectAll, recounts the checked
 * supported items and reports the count to the callback when one is set. It then calls
 * notifyDataSetChanged so getView redraws the checkboxes from item state. setDataList keeps the
 * caller's list object, and check changes are written into its items.
 */
package cn.dradaria.flycow.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.model.UserHabitFileItem;
import cn.dradaria.flycow.ui.UserHabitSelectActivity;

import java.util.List;

public class OneKeyExchangeSelectDataAdapter extends BaseAdapter {
    /**
     * 数据项
     */
    private List<UserHabitFileItem> mDataList;

    /**
     * 上下文内容
     */
    private final Context mContext;

    /**
     * 布局对象
     */
    private final LayoutInflater mInflater;

    /**
     * Optional; when it is null, check changes still happen but no count is reported.
     */
    private UserHabitSelectActivity.IsetInfoCallBack mCallBack;

    /**
     * Holds a row's child views as the row's tag, so recycled rows skip findViewById.
     */
    private class ViewHolder {
        public RelativeLayout itemLayout;
        public ImageView icon;
        public TextView title;
        public TextView subtitle;
        public CheckBox checkbox;
        public RelativeLayout touch;
    }

    /**
     * @param context 上下文
     */
    public OneKeyExchangeSelectDataAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * 传入数据列表
     * 
     * @param list 数据列表
     */
    public void setDataList(List<UserHabitFileItem> list) {
        // Does not call notifyDataSetChanged, so the caller must refresh the list to show the new
        // data.
        mDataList = list;
    }

    public void setInfoCallback(UserHabitSelectActivity.IsetInfoCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is asked for no rows.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList == null ? null : mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only a newly inflated row gets a holder; recycled rows already carry one as their tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_one_key_exchange_select_data,
                    null);
            ViewHolder holder = initView(convertView);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        UserHabitFileItem item = mDataList.get(position);

        holder.icon.setImageDrawable(mContext.getResources().getDrawable(item.getIcon()));
        holder.title.setText(item.getTitle());
        // Hiding the subtitle for null or empty text means a recycled row never shows the previous
        // item's subtitle.
        if (item.getSubTitle() != null && !item.getSubTitle().equals("")) {
            holder.subtitle.setText(item.getSubTitle());
            holder.subtitle.setVisibility(View.VISIBLE);
        } else {
            holder.subtitle.setVisibility(View.GONE);
        }

        holder.checkbox.setChecked(item.isCheck());
        // New listeners are attached on every bind because a recycled row may now show a different
        // position.
        holder.checkbox.setOnClickListener(new OnItemChildClickListener(position));
        holder.touch.setOnClickListener(new OnItemChildClickListener(position));
        // enableItem runs after setChecked, so for an unsupported item the checkbox shows
        // unchecked even if the item's own flag is set.
        enableItem(holder, item.isSupport());
        return convertView;
    }

    private ViewHolder initView(View view) {
        ViewHolder holder = new ViewHolder();
        holder.itemLayout = (RelativeLayout) view.findViewById(R.id.item_layout);
        holder.icon = (ImageView) view.findViewById(R.id.icon_img);
        holder.title = (TextView) view.findViewById(R.id.title);
        holder.subtitle = (TextView) view.findViewById(R.id.subtitle);
        holder.checkbox = (CheckBox) view.findViewById(R.id.data_checkbox);
        holder.touch = (RelativeLayout) view.findViewById(R.id.item_data_layout);
        return holder;
    }

    private void enableItem(ViewHolder holder, boolean enable) {
        holder.itemLayout.setEnabled(enable);
        holder.icon.setEnabled(enable);
        holder.title.setEnabled(enable);
        holder.subtitle.setEnabled(enable);
        holder.checkbox.setEnabled(enable);
        holder.touch.setEnabled(enable);
        if (!enable) {
            holder.checkbox.setChecked(false);
        }
        // Enabled rows get distinct title and subtitle colors, while disabled rows use the same
        // color resource for both.
        int colorID_title = enable ? R.color.nubia_primary_text_default_material_light
                : R.color.nubia_primary_text_default_enabled_light;
        int colorID_subtitle = enable ? R.color.nubia_secondary_text_default_material_light_title
                : R.color.nubia_primary_text_default_enabled_light;

        holder.title.setTextColor(mContext.getResources().getColor(colorID_title));
        holder.subtitle.setTextColor(mContext.getResources().getColor(colorID_subtitle));
    }

    public void selectAll() {
        if (mDataList != null) {
            // Looks only at supported items: if every one is checked, all are cleared, otherwise
            // all are checked. Example: supported A checked, supported B unchecked and unsupported
            // C means not all are selected, so A and B become checked and the callback gets
            // getEnabledCount() = 2. A second call clears them and reports 0. With no supported
            // items the flag stays true, flips to false and 0 is reported.
            boolean allSelected = true;
            for (UserHabitFileItem uhItem : mDataList) {
                if (uhItem.isSupport()) {
                    if (!uhItem.isCheck()) {
                        allSelected = false;
                        break;
                    }
                }
            }
            // 如果全部选中则清空全部，相反则全选。
            allSelected = !allSelected;
            for (UserHabitFileItem uhItem : mDataList) {
                if (uhItem.isSupport()) {
                    uhItem.setCheck(allSelected);
                }
            }

            if (mCallBack != null) {
                if (allSelected) {
                    mCallBack.setConfirmBtnText(getEnabledCount());
                } else {
                    mCallBack.setConfirmBtnText(0);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Counts supported items whatever their check state; right after selectAll checks everything,
     * this equals the checked count.
     */
    public int getEnabledCount() {
        int count = 0;
        if (mDataList != null) {
            for (UserHabitFileItem uhItem : mDataList) {
                if (uhItem.isSupport()) {
                    count++;
                }
            }
        }
        return count;
    }

    public void toggleSelectItem(int position) {
        UserHabitFileItem uhItem = mDataList.get(position);
        // Unsupported items are never flipped here, but the count is still recomputed and
        // reported.
        if (uhItem.isSupport()) {
            uhItem.setCheck(!uhItem.isCheck());
        }

        if (mCallBack != null) {
            int count = 0;
            for (UserHabitFileItem item : mDataList) {
                if (item.isCheck() && item.isSupport()) {
                    count++;
                }
            }
            mCallBack.setConfirmBtnText(count);
        }
        notifyDataSetChanged();
    }

    private class OnItemChildClickListener implements View.OnClickListener {
        private final int mPosition;

        public OnItemChildClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // Uses the position captured when the row was bound, and flips the check without
            // consulting isSupport; the reported count still includes only supported items.
            UserHabitFileItem uhItem = mDataList.get(mPosition);
            uhItem.setCheck(!uhItem.isCheck());

            if (mCallBack != null) {
                int count = 0;
                for (UserHabitFileItem item : mDataList) {
                    if (item.isCheck() && item.isSupport()) {
                        count++;
                    }
                }
                mCallBack.setConfirmBtnText(count);
            }
            notifyDataSetChanged();
        }
    }
}
