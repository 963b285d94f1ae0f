/*
 * Feeds a list view from a list of strings: each new row inflates wifi_list_item once and caches
 * its role_name text view in a ViewHolder stored as the view's tag. Recycled rows skip inflation,
 * and updateView only replaces their text.
 */
package cn.dradaria.share.ui.wifi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dradaria.flycow.R;

import java.util.ArrayList;

public class ShareWifiListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference, not copied, so later changes to the caller's list show up at the next
     * redraw; getCount and getView index this list directly.
     */
    private ArrayList<String> mRoleNameList;

    public ShareWifiListAdapter(Context c, ArrayList<String> roleNameList) {
        mContext = c;
        mInflater = LayoutInflater.from(c);
        mRoleNameList = roleNameList;
    }

    public int getCount() {
        return this.mRoleNameList.size();
    }

    public Object getItem(int position) {
        return mRoleNameList.get(position);
    }

    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View v;
        if (convertView == null) {
            // Inflated with a null parent, so layout attributes on the item's root are not
            // resolved against the list.
            v = mInflater.inflate(R.layout.wifi_list_item, null);
            holder = new ViewHolder();
            holder.roleName = (TextView) v.findViewById(R.id.role_name);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }

        final String roleNameStr = mRoleNameList.get(position);
        updateView(v, roleNameStr);
        return v;
    }

    /**
     * Expects a view built by getView, because the ViewHolder is read back from the view's tag.
     */
    public void updateView(View v, String roleNameStr) {
        final ViewHolder holder = (ViewHolder) v.getTag();
        holder.roleName.setText(roleNameStr);

    }

    static class ViewHolder {
        TextView roleName;
    }
}
