/*
 * Grid adapter that shows each video's name, its length as a formatted duration and a marker when
 * it was already sent, plus a check state and thumbnail for items of type 33. Durations go through
 * one Formatter and one argument array that the adapter keeps and reuses on every call.
 */
package cn.dradaria.share.ui.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.model.FileSelectItem;
import cn.dradaria.flycow.model.VideoAudioFileItem;

import java.util.Formatter;
import java.util.Locale;

public class VideoAdapter extends MyBaseGridAdapter {

    private StringBuilder mFormatBuilder = new StringBuilder();
    private Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
    private final Object[] mTimeArgs = new Object[5];

    public VideoAdapter(Context ctx) {

        super(ctx);
    }

    /**
     * The resource string decides which arguments are printed; the array always holds hours, total
     * minutes, minutes within the hour, total seconds and seconds within the minute. For 3725
     * seconds that is 1, 62, 2, 3725, 5, and the long format is chosen because the value is at
     * least 3600.
     */
    private String makeTimeString(Context context, long seconds) {

        String durationFormat = context.getString(seconds < 3600 ?
                R.string.durationformatshort : R.string.durationformatlong);

        // Emptied first because the Formatter appends to this shared builder; without this, text
        // from earlier calls would stay in front.
        mFormatBuilder.setLength(0);
        final Object[] timeArgs = mTimeArgs;
        timeArgs[0] = seconds / 3600;
        timeArgs[1] = seconds / 60;
        timeArgs[2] = (seconds / 60) % 60;
        timeArgs[3] = seconds;
        timeArgs[4] = seconds % 60;
        return mFormatter.format(durationFormat, timeArgs).toString();
    }

    @Override
    protected String getItemDescription(FileItem item) {

        // The duration is in milliseconds and integer division drops the remainder, so 3725999 ms
        // shows as 3725 seconds; an item that is not a VideoAudioFileItem throws
        // ClassCastException.
        long durationInMill = ((VideoAudioFileItem) item).getDuration();

        String ret = makeTimeString(mContext, durationInMill / 1000);

        return ret;
    }

    @Override
    protected void displayChildView(ChildViewHolder holder, FileSelectItem item) {

        VideoAudioFileItem video = (VideoAudioFileItem) item.getFileItem();

        holder.childName.setText(video.getName());
        holder.childDescription.setText(getItemDescription(video));
        if (item.isSent()) {
            holder.childState.setVisibility(View.VISIBLE);
            holder.childState.setText(R.string.str_shareitem_state_selected);
        } else {
            holder.childState.setVisibility(View.INVISIBLE);
        }

        if (33 == video.getType()) {
            holder.checked.setChecked(item.isChecked());
            if (item.isChecked()) {
                holder.childIcon.setColorFilter(mContext.getResources()
                        .getColor(R.color.flycow_text_color3));
            } else {
                holder.childIcon.setColorFilter(null);
            }
            // 设置图片
            if (mIsNeedLoadImage) {
                // The placeholder is set before the load so that a recycled view does not show
                // another row's thumbnail; with an empty URL the placeholder stays.
                holder.childIcon.setImageResource(R.drawable.icon_video_load_default);
                String videoImagePath = video.getVideoImageUrl();
                if (!TextUtils.isEmpty(videoImagePath)) {
                    mImageLoader.displayImage(video.getVideoImageUrl(), holder.childIcon);
                }
            }
        }

    }
}
