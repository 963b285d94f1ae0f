/*
 * Renders audio rows in a selectable list. Each row shows the file name, a "date, two spaces,
 * size" description and a sent-state label. For type-32 items it also shows the checked state and
 * a music icon.
 */
package cn.dradaria.share.ui.list;

import android.content.Context;
import android.view.View;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.common.utils.FileUtils;
import cn.dradaria.flycow.model.FileSelectItem;
import cn.dradaria.flycow.model.VideoAudioFileItem;
import cn.dradaria.flycow.utils.StringUtils;

public class AudioAdapter extends MyBaseListAdapter {

	public AudioAdapter(Context context) {
		super(context);
	}

	@Override
	protected String getItemDescription(FileItem item) {
		String description = "";
		// Builds "<modified date>  <size>" by appending in order, with two spaces as the
		// separator.
		description += FileUtils.formatDateString(item.getModifiedTime());
		description += "  ";
		description += StringUtils.formatSize(item.getSize());
		return description;
	}

	@Override
	protected void displayChildView(ChildViewHolder holder, FileSelectItem item) {
		// Every item in this adapter must hold a VideoAudioFileItem, otherwise the cast throws.
		VideoAudioFileItem baseFile = (VideoAudioFileItem) item.getFileItem();
		holder.childName.setText(baseFile.getName());
		holder.childDescription.setText(getItemDescription(baseFile));
		if (item.isSent()) {
			holder.childState.setVisibility(View.VISIBLE);
			holder.childState.setText(R.string.str_shareitem_state_selected);
		} else {
			holder.childState.setVisibility(View.INVISIBLE);
		}
		// 32 is the audio file type
		if (32 == baseFile.getType()) {
			// The checkbox and icon are only set for type 32, so other types keep the values left
			// by the previous binding of this holder.
			holder.checked.setChecked(item.isChecked());
			holder.childIcon.setImageResource(R.drawable.icon_music);
		}
	}
}
