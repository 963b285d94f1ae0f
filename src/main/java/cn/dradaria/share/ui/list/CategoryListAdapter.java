/*
 * Fills one row of a per-category file list from the FileItem inside a FileSelectItem. The row
 * shows the name, a date-and-size description, a sent label, the checkbox state and an icon. A
 * type-4 row whose AppFileItem carries a drawable shows that drawable. Every other row, and any
 * type-4 row without one, shows the icon resource looked up for the adapter's mType.
 */
package cn.dradaria.share.ui.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.common.utils.FileUtils;
import cn.dradaria.flycow.model.AppFileItem;
import cn.dradaria.flycow.model.FileSelectItem;
import cn.dradaria.flycow.model.TypeItem;
import cn.dradaria.flycow.utils.StringUtils;

public class CategoryListAdapter extends MyBaseListAdapter {

    public CategoryListAdapter(Context context) {
        super(context);
    }

    @Override
    protected String getItemDescription(FileItem item) {
        // The result is the formatted modified date, two spaces, then the formatted size;
        // FileUtils and StringUtils decide the exact formats.
        String description = "";
        description += FileUtils.formatDateString(item.getModifiedTime());
        description += "  ";
        description += StringUtils.formatSize(item.getSize());

        return description;
    }

    @Override
    protected void displayChildView(ChildViewHolder holder, FileSelectItem item) {
        FileItem fileItem = item.getFileItem();

        holder.childName.setText(fileItem.getName());
        holder.childDescription.setText(getItemDescription(fileItem));

        // INVISIBLE rather than GONE keeps the label's space, so the row layout does not shift
        // between sent and unsent rows.
        if (item.isSent()) {
            holder.childState.setVisibility(View.VISIBLE);
            holder.childState.setText(R.string.str_shareitem_state_selected);
        } else {
            holder.childState.setVisibility(View.INVISIBLE);
        }
        holder.checked.setChecked(item.isChecked());
        // Apps show their own icon when one is available
        if (fileItem.getType() == 4) {
            // The cast relies on every FileItem reporting type 4 being an AppFileItem; any other
            // class would throw ClassCastException here.
            Drawable appIcon = ((AppFileItem) fileItem).getIcon();
            if (appIcon != null) {
                holder.childIcon.setImageDrawable(appIcon);
            } else {
                holder.childIcon.setImageResource(TypeItem.getTypeIconResId(mType));
            }
        } else {
            holder.childIcon.setImageResource(TypeItem.getTypeIconResId(mType));
        }

    }
}
