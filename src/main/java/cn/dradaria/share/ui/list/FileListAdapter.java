/*
 * Renders one row per FileSelectItem: its name, a check box mirroring isChecked, and an icon
 * chosen by the item's type code. Rows are recycled through a ViewHolder. Icons come from drawable
 * resources, from the item's own drawable, or from Universal Image Loader for video thumbnails and
 * picture files.
 */
package cn.dradaria.share.ui.list;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.model.AppFileItem;
import cn.dradaria.flycow.model.FileSelectItem;
import cn.dradaria.flycow.model.VideoAudioFileItem;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class FileListAdapter extends BaseListAdapterV2 {
	private class ViewHolder {
		TextView fileName;
		ImageView icon;
		CheckBox check;
	}

	/**
	 * Used for video thumbnails: cached in memory and on disk, with the same placeholder while
	 * loading and on failure.
	 */
	DisplayImageOptions displayOpt = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.showImageOnLoading(R.drawable.video_default)
			.showImageOnFail(R.drawable.video_default).build();

	public FileListAdapter(Context context) {
		super(context);
	}

	public void recycle() {

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FileSelectItem selItem = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_file_list_item,
					parent, false);
			holder.fileName = (TextView) convertView
					.findViewById(R.id.file_name);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.check = (CheckBox) convertView.findViewById(R.id.selected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.fileName.setText(selItem.getFileItem().getName());
		// A recycled row may still have a load pending for an earlier item; cancelling it stops
		// that image from landing on this row.
		ImageLoader.getInstance().cancelDisplayTask(holder.icon);
		if (selItem.getFileItem().getType() == 32) {
			holder.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
			holder.icon.setImageResource(R.drawable.icon_music);
		} else if (selItem.getFileItem().getType() == 33) {
			// Clears the old bitmap before the async thumbnail load; the content URI is built from
			// the item's media id, so type 33 items must be VideoAudioFileItem instances.
			holder.icon.setImageBitmap(null);
			VideoAudioFileItem item = (VideoAudioFileItem) selItem
					.getFileItem();
			String uri = Uri.parse("content://media/external/video/media/"
					+ item.getId()).toString();
			ImageLoader.getInstance().displayImage(uri, holder.icon,
					displayOpt);
		} else if (selItem.getFileItem().getType() == 4) {
			// The cast requires type 4 items to be AppFileItem instances.
			AppFileItem item = (AppFileItem) selItem.getFileItem();
			holder.icon.setImageDrawable(item.getIcon());
		} else if (selItem.getFileItem().getType() == 10
				|| selItem.getFileItem().getType() == 7) {
			int resId = R.drawable.icon_dir;
			// getIconId, from the base adapter, picks a resource for this position, with icon_dir
			// as the fallback.
			resId = getIconId(position, resId);
			holder.icon.setImageResource(resId);
			if (resId == R.drawable.icon_pic) {
				// Paths are stored URL-encoded, so they are decoded before building the file URI;
				// if decoding fails the empty path is used. The picture then loads at 96 by 96
				// without displayOpt.
				String strPath = "";
				try {
					strPath = URLDecoder.decode(selItem.getFileItem().getPath(),
							"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				String uri = Uri.parse("file://" + strPath).toString();
				ImageLoader.getInstance().displayImage(uri, holder.icon,
						new ImageSize(96, 96));
			}
		}
		holder.fileName.setText(selItem.getFileItem().getName());
		holder.check.setChecked(selItem.isChecked);
		return convertView;
	}
}
