/*
 * Backs a list of selectable audio or video files split into three pages (songs, recordings,
 * others), where the page flags set by set() decide which per-page list and counter each selection
 * call updates. setData and setClickData swap the shown list mDatas and store it as the current
 * page's list. Toggle, clear and cancel calls change the items' checked flags and counters, then
 * push a count to the activity callback to relabel the confirm button. getSelectedFileItems
 * collects checked items from all three pages. getView builds rows with a view holder, showing a
 * music icon for audio and a lazily loaded thumbnail for video.
 */
package cn.dradaria.flycow.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.common.utils.FileUtils;
import cn.dradaria.flycow.model.FileSelectItem;
import cn.dradaria.flycow.model.VideoAudioFileItem;
import cn.dradaria.flycow.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class VideoAudioSelectAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    /**
     * The list currently shown: getCount, getItem and the toggle methods work on it, and it is the
     * same object as one of the three page lists.
     */
    private List<FileSelectItem> mDatas;
    /**
     * Starts as an empty list, so getSelectedFileItems and cancelCurSelected can walk it before
     * any data arrives; the recording and other lists stay null until their page is loaded.
     */
    private List<FileSelectItem> mSongDatas = new ArrayList<FileSelectItem>();
    private List<FileSelectItem> mRecordDatas;
    private List<FileSelectItem> mOthersDatas;

    private Context mContext;

    private int mType;

    private VideoAudioSelectActivity.IsetInfoCallBack mCallBack;

    /**
     * Used only by cancelSelect and clearSelected and kept apart from the per-page counters;
     * hasItemChecked looks at both.
     */
    private int mSelectCount = 0;
    /**
     * Per-page checked counts that survive page switches, so their sum covers selections made on
     * every page; the confirm button and getSelectCount use this sum.
     */
    private int mSongSelectCount = 0;
    private int mRecordSelectCount = 0;
    private int mOtherSelectCount = 0;
    private boolean isAudio = true;

    /**
     * Reused by makeTimeString, which empties it before each format because the Formatter appends
     * to it.
     */
    private StringBuilder mFormatBuilder = new StringBuilder();

    private Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

    /**
     * Reused for the five format arguments on every makeTimeString call, so binding a row
     * allocates no new array.
     */
    private final Object[] mTimeArgs = new Object[5];

    private ImageLoader mImageLoader;

    /**
     * After set() with a known code exactly one of these is true; before any set() call all are
     * false, and the toggle and clear methods then update no page counter.
     */
    private boolean mSongPage = false;
    private boolean mRecordPage = false;
    private boolean mOtherPage = false;

    /**
     * When false, video rows skip thumbnail loading entirely and keep whatever image the icon
     * already had.
     */
    private boolean mIsNeedLoadVideoImage = true;

    /**
     * isAudio picks the row layout in getLayout and the description format in getItemDescription.
     */
    public VideoAudioSelectAdapter(Context context, boolean isAudio) {
        mContext = context;
        this.isAudio = isAudio;
        mInflater = LayoutInflater.from(mContext);
        mImageLoader = ImageLoader.getInstance();
        mIsNeedLoadVideoImage = true;
    }

    // 1001: songs page, 1002: recordings page, 1003: others page
    public void set(int type) {
        // An unknown code falls through the switch and leaves all three page flags as they were.
        switch (type) {
            case 1001:
                mSongPage = true;
                mRecordPage = false;
                mOtherPage = false;
                break;
            case 1002:
                mSongPage = false;
                mRecordPage = true;
                mOtherPage = false;
                break;
            case 1003:
                mSongPage = false;
                mRecordPage = false;
                mOtherPage = true;
                break;
        }
    }

    /**
     * Read on every video row bind, so a change shows on the next getView without reloading data.
     */
    public void setIsNeedLoadVideoImage(boolean isNeedLoadVideoImage) {
        mIsNeedLoadVideoImage = isNeedLoadVideoImage;
    }

    public void setInfoCallback(VideoAudioSelectActivity.IsetInfoCallBack callback) {
        mCallBack = callback;
    }

    public void setType(int type) {
        mType = type;
    }
    
    /**
     * Each item's current check state is saved as its origin check, so cancelSelect and
     * cancelCurSelected can later restore it, and that page's counter grows by the number of
     * checked items. For example, loading 10 recordings with 3 checked on a fresh adapter gives
     * mRecordSelectCount 3. Any type other than 1002 or 1003 also stores the list as the song
     * list. mCallBack must already be set, as it is called unconditionally.
     */
    public void setData(List<FileSelectItem> data, int type) {
        mDatas = data;
        if (type != 1002 && type != 1003) {
            mSongDatas = mDatas;
        }
        if (type == 1001) {
            mSongDatas = data;
            for (FileSelectItem fileSelectItem : mSongDatas) {
                fileSelectItem.setoriginCheck(fileSelectItem.isChecked());
                if (fileSelectItem.isChecked()) {
                    mSongSelectCount++;
                }
            }
        }
        if (type == 1002) {
            mRecordDatas = data;
            for (FileSelectItem fileSelectItem : mRecordDatas) {
                fileSelectItem.setoriginCheck(fileSelectItem.isChecked());
                if (fileSelectItem.isChecked()) {
                    mRecordSelectCount++;
                }
            }
        }
        if (type == 1003) {
            mOthersDatas = data;
            for (FileSelectItem fileSelectItem : mOthersDatas) {
                fileSelectItem.setoriginCheck(fileSelectItem.isChecked());
                if (fileSelectItem.isChecked()) {
                    mOtherSelectCount++;
                }
            }
        }
        notifyDataSetChanged();
        mCallBack.setConfirmBtnText(mSongSelectCount + mRecordSelectCount + mOtherSelectCount);
    }

    /**
     * Only swaps the shown list and stores it for the page chosen by the last set() call; origin
     * flags and counters are left alone, since only setData records them.
     */
    public void setClickData(List<FileSelectItem> data) {
        mDatas = data;
        if (mSongPage) {
            mSongDatas = mDatas;
        }
        if (mRecordPage) {
            mRecordDatas = mDatas;
        }
        if (mOtherPage) {
            mOthersDatas = mDatas;
        }
        notifyDataSetChanged();
    }

    public List<FileSelectItem> getData() {
        return mDatas;
    }

    /**
     * Every checked item is marked as sent, even one whose file item is null and so is not
     * returned. The result lists songs first, then recordings, then others; with 2 checked songs
     * and 1 checked other the list holds 3 items in that order.
     */
    public LinkedList<FileItem> getSelectedFileItems() {
        LinkedList<FileItem> selected = new LinkedList<FileItem>();
        LinkedList<FileItem> resultSong = new LinkedList<FileItem>();
        LinkedList<FileItem> resultRecord = new LinkedList<FileItem>();
        LinkedList<FileItem> resultOther = new LinkedList<FileItem>();
        if (mSongDatas != null) {
            for (FileSelectItem selectItem : mSongDatas) {
                if (selectItem.isChecked()) {
                    selectItem.setSentStatus(true);
                    FileItem fileItem = null;
                    fileItem = selectItem.getFileItem();
                    if (fileItem != null) {
                        resultSong.add(fileItem);
                    }
                }
            }
            Log.i("page1", mSongDatas.size() + " selected " + resultSong.size());
        }
        if (mRecordDatas != null) {
            for (FileSelectItem selectItem : mRecordDatas) {
                if (selectItem.isChecked()) {
                    selectItem.setSentStatus(true);
                    FileItem fileItem = null;
                    fileItem = selectItem.getFileItem();
                    if (fileItem != null) {
                        resultRecord.add(fileItem);
                    }
                }
            }
            Log.i("page2", mRecordDatas.size() + " selected " + resultRecord.size());
        }
        if (mOthersDatas != null) {
            for (FileSelectItem selectItem : mOthersDatas) {
                if (selectItem.isChecked()) {
                    selectItem.setSentStatus(true);
                    FileItem fileItem = null;
                    fileItem = selectItem.getFileItem();
                    if (fileItem != null) {
                        resultOther.add(fileItem);
                    }
                }
            }
            Log.i("page3", mOthersDatas.size() + " selected " + resultOther.size());
        }
        selected.addAll(resultSong);
        selected.addAll(resultRecord);
        selected.addAll(resultOther);
        return selected;
    }

    /**
     * Restores each item's saved origin check, walking recordings only when songs are non-null and
     * others only when recordings are also non-null. Counters and the button text are not changed
     * and no redraw is requested.
     */
    public void cancelCurSelected() {
        if (mSongDatas != null) {
            for (FileSelectItem selectItem : mSongDatas) {
                selectItem.setCheck(selectItem.getOriginCheck());
            }
            if (mRecordDatas != null) {
                for (FileSelectItem selectItem : mRecordDatas) {
                    selectItem.setCheck(selectItem.getOriginCheck());
                }
                if (mOthersDatas != null) {
                    for (FileSelectItem selectItem : mOthersDatas) {
                        selectItem.setCheck(selectItem.getOriginCheck());
                    }
                }
            }
        }
    }
    
    public int getSelectCount() {
        return mSongSelectCount + mRecordSelectCount + mOtherSelectCount;
    }

    /**
     * Compares the current page's counter with its list size, so 5 checked of 5 songs gives true;
     * an empty page gives false.
     */
    public boolean isSelectAll() {
        boolean isSelectAll = false;
        Log.i("size", mSongSelectCount + "/" + mRecordSelectCount + "/" + mOtherSelectCount);
        if (mSongPage) {
            if (mSongDatas.size() != 0)
                if (mSongDatas == null || (mSongSelectCount == mSongDatas.size())) {
                    isSelectAll = true;
                }
        } else if (mRecordPage) {
            if (mRecordDatas.size() != 0)
                if (mRecordDatas == null || (mRecordSelectCount == mRecordDatas.size())) {
                    isSelectAll = true;
                }
        } else if (mOtherPage) {
            if (mOthersDatas.size() != 0)
                if (mOthersDatas == null || (mOtherSelectCount == mOthersDatas.size())) {
                    isSelectAll = true;
                }
        }
        return isSelectAll;
    }

    /**
     * Sets every item in the shown list, so mDatas must be non-null. Deselecting zeroes the
     * current page's counter; selecting 4 items when 1 was checked sets the counter to 4.
     */
    public void toggleSelectAll(boolean selectAll) {
        for (FileSelectItem item : mDatas) {
            item.setCheck(selectAll);
        }

        if (mSongPage) {
            if (!selectAll || mSongSelectCount == mSongDatas.size()) {
                mSongSelectCount = 0;
            } else {
                mSongSelectCount = mSongDatas.size();
            }
        }
        if (mRecordPage) {
            if (!selectAll || mRecordSelectCount == mRecordDatas.size()) {
                mRecordSelectCount = 0;
            } else {
                mRecordSelectCount = mRecordDatas.size();
            }
        }
        if (mOtherPage) {
            if (!selectAll || mOtherSelectCount == mOthersDatas.size()) {
                mOtherSelectCount = 0;
            } else {
                mOtherSelectCount = mOthersDatas.size();
            }
        }
        mCallBack.setConfirmBtnText(mSongSelectCount + mRecordSelectCount + mOtherSelectCount);
        notifyDataSetChanged();
    }

    /**
     * Flips only the item at location in the shown list, and only when a page flag is set, moving
     * that page's counter by one. With 2 of 5 checked, tapping an unchecked row makes it 3.
     */
    public void toggleSelectItem(int location) {
        FileSelectItem selectItem = (FileSelectItem) getItem(location);
        if (mSongPage) {
            if (selectItem != null) {
                selectItem.setCheck(selectItem.isChecked() ? false : true);
                if (selectItem.isChecked()) {
                    mSongSelectCount++;
                } else {
                    mSongSelectCount--;
                }
            }
        }
        if (mRecordPage) {
            if (selectItem != null) {
                selectItem.setCheck(selectItem.isChecked() ? false : true);
                if (selectItem.isChecked()) {
                    mRecordSelectCount++;
                } else {
                    mRecordSelectCount--;
                }
            }
        }
        if (mOtherPage) {
            if (selectItem != null) {
                selectItem.setCheck(selectItem.isChecked() ? false : true);
                if (selectItem.isChecked()) {
                    mOtherSelectCount++;
                } else {
                    mOtherSelectCount--;
                }
            }
        }
        // The button always shows the sum over all pages, not just the current one.
        mCallBack.setConfirmBtnText(mRecordSelectCount + mOtherSelectCount + mSongSelectCount);
        notifyDataSetChanged();
    }

    /**
     * Restores origin checks in the shown list and recounts them into mSelectCount, which alone is
     * sent to the button; a null or empty list does nothing.
     */
    public void cancelSelect() {
        if (mDatas != null && mDatas.size() != 0) {
            mSelectCount = 0;
            for (FileSelectItem item : mDatas) {
                item.setCheck(item.getOriginCheck());
                if (item.isChecked()) {
                    mSelectCount++;
                }
            }
            mCallBack.setConfirmBtnText(mSelectCount);
            notifyDataSetChanged();
        }
    }

    /**
     * Unchecks every shown item and zeroes mSelectCount and the current page's counter; other
     * pages keep their counts, so the button then shows only their sum.
     */
    public void clearSelected() {
        if (mDatas != null) {
            for (FileSelectItem item : mDatas) {
                item.setCheck(false);
            }
        }
        mSelectCount = 0;
        if (mSongPage) {
            mSongSelectCount = 0;
        }
        if (mRecordPage) {
            mRecordSelectCount = 0;
        }
        if (mOtherPage) {
            mOtherSelectCount = 0;
        }
        mCallBack.setConfirmBtnText(mSongSelectCount + mRecordSelectCount + mOtherSelectCount);
        notifyDataSetChanged();
    }

    /**
     * True if either the cancelSelect count or the per-page sum is above zero.
     */
    public boolean hasItemChecked() {
        return mSelectCount > 0 || getSelectCount() > 0;
    }

    @Override
    public int getCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDatas != null ? mDatas.get(position) : null;
    }

    /**
     * Positions double as ids, so ids are stable only while the shown list is unchanged.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A recycled row reuses the holder stored in its tag, so findViewById runs only when a new row
     * is inflated from the layout chosen by isAudio.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = mInflater.inflate(getLayout(), parent, false);
            holder.childIcon = (ImageView) convertView.findViewById(R.id.item_icon);
            holder.childName = (TextView) convertView.findViewById(R.id.item_name);
            holder.childDescription = (TextView) convertView.findViewById(R.id.item_description);
            holder.checked = (CheckBox) convertView.findViewById(R.id.item_selected);
            holder.childState = (TextView) convertView.findViewById(R.id.item_state);
            convertView.setTag(holder);

        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        FileSelectItem selectItem = (FileSelectItem) getItem(position);
        if (selectItem != null) {
            displayChildView(holder, selectItem);
        }
        return convertView;
    }

    /**
     * The file item is cast to VideoAudioFileItem, so every row must hold one. For a type other
     * than the two handled, only name and description are set and the checkbox keeps its recycled
     * state.
     */
    protected void displayChildView(final ChildViewHolder holder, FileSelectItem selectItem) {
        final VideoAudioFileItem item = (VideoAudioFileItem) selectItem.getFileItem();
        holder.childName.setText(item.getName());
        holder.childDescription.setText(getItemDescription(item));
        // 32: audio, 33: video
        if (32 == item.getType()) {
            holder.checked.setChecked(selectItem.isChecked());
            holder.childIcon.setImageResource(R.drawable.icon_music);
        } else if (33 == item.getType()) {
            holder.checked.setChecked(selectItem.isChecked());
            // Checked video rows are dimmed with a translucent color filter; clearing it on
            // unchecked rows is needed because views are recycled.
            if (selectItem.isChecked()) {
                holder.childIcon
                        .setColorFilter(mContext.getResources().getColor(R.color.black_50_transparent));

            } else {
                holder.childIcon.setColorFilter(null);

            }
            if (mIsNeedLoadVideoImage) {
                final String url = item.getVideoImageUrl();
                // If the tag matches a non-empty url the thumbnail is left as is; otherwise the
                // default image is shown first and the loader fetches the url.
                String tag = (String) holder.childIcon.getTag();
                // The icon tag holds the url of the thumbnail already shown
                if (tag != null && tag.equals(url) && !TextUtils.isEmpty(url)) {

                } else {
                    holder.childIcon.setImageResource(R.drawable.icon_video_load_default);
                    mImageLoader.displayImage(url, holder.childIcon, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String arg0, View arg1) {

                        }

                        @Override
                        public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

                        }

                        @Override
                        public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                            // The tag is set only on a completed load, so a failed or cancelled
                            // load leaves the old tag and the next bind tries again.
                            holder.childIcon.setTag(url);

                        }

                        @Override
                        public void onLoadingCancelled(String arg0, View arg1) {

                        }
                    });
                }

            }

        }
    }

    private int getLayout() {
        return this.isAudio ? R.layout.audio_child_item : R.layout.video_child_item;
    }

    /**
     * Audio rows show the formatted modified date, two spaces, then the formatted size; video rows
     * show the duration, converted from milliseconds to seconds.
     */
    protected String getItemDescription(FileItem item) {
        String description = "";

        if (isAudio) {
            description += FileUtils.formatDateString(item.getModifiedTime());
            description += "  ";
            description += StringUtils.formatSize(item.getSize());
        } else {
            description = makeTimeString(mContext, ((VideoAudioFileItem) item).getDuration() / 1000L);
        }

        return description;
    }

    /**
     * Durations under 3600 seconds use the short format resource, longer ones the long one. The
     * arguments are hours, total minutes, minutes within the hour, total seconds and seconds
     * within the minute: 3725 seconds gives 1, 62, 2, 3725 and 5 with the long format.
     */
    private String makeTimeString(Context context, long secs) {
        String durationformat = context.getString(secs < 3600 ? R.string.durationformatshort
                : R.string.durationformatlong);

        mFormatBuilder.setLength(0);

        final Object[] timeArgs = mTimeArgs;
        timeArgs[0] = secs / 3600;
        timeArgs[1] = secs / 60;
        timeArgs[2] = (secs / 60) % 60;
        timeArgs[3] = secs;
        timeArgs[4] = secs % 60;

        return mFormatter.format(durationformat, timeArgs).toString();
    }

    /**
     * Caches a row's views found once in getView; the holder is stored as the row's tag.
     */
    public class ChildViewHolder {
        public ImageView childIcon;
        public TextView childName;
        public TextView childDescription;
        public CheckBox checked;
        public TextView childState;
        public ImageView rightArrow;
    }

}
