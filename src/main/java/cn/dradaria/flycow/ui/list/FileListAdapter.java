/*
 * Draws each FileSelectItem as a row with a name, an icon and a checkbox that mirrors its checked
 * flag. Views are recycled through a ViewHolder kept in the view's tag. The icon follows the
 * file's type: a fixed music drawable, or a video thumbnail that Universal Image Loader loads from
 * the media store.
 */
package cn.dradaria.flycow.ui.list;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.model.VideoAudioFileItem;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FileListAdapter extends BaseListAdapterV2 {

    public FileListAdapter(Context context) {
        super(context);
    }

    public void recycle(){

    }

    private class ViewHolder {
        ImageView icon;
        TextView fileName;
        CheckBox check;
    }

    /**
     * Video thumbnails are cached in memory and on disk, with the default video drawable shown
     * while loading and on failure.
     */
    DisplayImageOptions displayOpt = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .showImageOnLoading(R.drawable.video_default)
            .showImageOnFail(R.drawable.video_default)
            .build();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FileSelectItem item = getItem(position);
        ViewHolder holder = null;
        final View view;
        if(convertView == null){
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.list_file_list_item, parent, false);
            holder.fileName = (TextView) view.findViewById(R.id.file_name);
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            holder.icon.setImageResource(R.drawable.icon_video);
            holder.check = (CheckBox) view.findViewById(R.id.selected);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        holder.fileName.setText(item.fileItem.getName());
        // A recycled view may still have a thumbnail load pending for its previous row; cancelling
        // it keeps that image off this row.
        ImageLoader.getInstance().cancelDisplayTask(holder.icon);

        // 32: music, 33: video
        if(item.fileItem.getType() == 32) {
            holder.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            holder.icon.setImageResource(R.drawable.icon_music);
        }
        else if(item.fileItem.getType() == 33) {
            holder.icon.setImageBitmap(null);
            VideoAudioFileItem fi = (VideoAudioFileItem) item.fileItem;
            String uri = Uri.parse("content://media/external/video/media/"+ fi.getId()).toString();
            ImageLoader.getInstance().displayImage(uri, holder.icon, displayOpt);
        }

        holder.fileName.setText(item.fileItem.getName());

        holder.check.setChecked(item.isChecked);
        return view;
    }
}
