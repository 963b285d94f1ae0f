/*
 * Renders rows for installed-app entries in a selectable list. getItemDescription gives a
 * formatted size for apps that can be transferred and a fixed "not supported" string for the rest.
 * displayChildView uses that text, shows the checkbox only for transferable apps, and shows a
 * status label when the item is marked as sent.
 */
package cn.dradaria.share.ui.list;

import android.content.Context;
import android.view.View;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.model.AppFileItem;
import cn.dradaria.flycow.model.FileSelectItem;
import cn.dradaria.flycow.utils.StringUtils;

public class AppAdapter extends MyBaseListAdapter {

	public AppAdapter(Context context) {
		super(context);
	}

	@Override
	protected String getItemDescription(FileItem item) {
		String description = "";
		// The cast assumes every item handed to this adapter is an AppFileItem; any other FileItem
		// subclass throws ClassCastException here.
		if(((AppFileItem) item).isSupportTransfer()) {
			description += StringUtils.formatSize(item.getSize());
		}else {
			// Assigns rather than appends, so the size text is replaced and never combined with
			// the message.
			description = mContext.getString(R.string.str_transport_not_support);
		}
		return description;
	}

	@Override
	protected void displayChildView(ChildViewHolder holder, FileSelectItem item) {
		// 4 is the app file type
		if(4 == item.getFileItem().getType()) {
			// Rows whose type is not 4 fall through untouched, so their holder keeps whatever the
			// previous binding left in it.
			AppFileItem appFile = (AppFileItem) item.getFileItem();
			holder.childIcon.setImageDrawable(appFile.getIcon());
			holder.childName.setText(appFile.getName());
			holder.childDescription.setText(getItemDescription(appFile));

			if (appFile.isSupportTransfer()) {
				holder.checked.setVisibility(View.VISIBLE);
				holder.checked.setChecked(item.isChecked());
			} else {
				// Hiding the checkbox is not enough: it is also forced to unchecked so a reused
				// holder shows no leftover tick.
				holder.checked.setVisibility(View.GONE);
				holder.checked.setChecked(false);
			}
			if(item.isSent()) {
				holder.childState.setVisibility(View.VISIBLE);
				holder.childState.setText(R.string.str_shareitem_state_selected);
			}else {
				// INVISIBLE rather than GONE keeps the label's space, so row layout does not shift
				// between sent and unsent items.
				holder.childState.setVisibility(View.INVISIBLE);
			}
		}
	}
}
