/*
 * Lets the user pick audio or video files, chosen by the boolean intent extra "is_audio" (audio
 * when absent), and records the picks as a task in the application's shared DownloadTaskQueue.
 * onCreate reads the flag, fetches the queue, builds a ListView (audio) or GridView (video) with a
 * VideoAudioSelectAdapter, then waits on DataLoadManager until data for the type is loaded. File
 * lists come from VideoAudioHelper's static maps keyed by type 32 (audio) or 33 (video), split
 * into three categories that a three-part capsule button switches between. Confirm, cancel and
 * back all end in finishActivity, which rewrites the queue entry for the type and returns result
 * 725 or 726.
 */
package cn.dradaria.flycow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dradaria.commonui.widget.NubiaCapsuleButton;
import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.BaseActivity;
import cn.dradaria.flycow.common.FlycowApplication;
import cn.dradaria.flycow.controller.client.DownloadTaskQueue;
import cn.dradaria.flycow.controller.client.DownloadTypeList;
import cn.dradaria.flycow.db.DataHelper;
import cn.dradaria.flycow.db.DataLoadManager;
import cn.dradaria.flycow.db.VideoAudioHelper;
import cn.dradaria.flycow.model.FileSelectItem;
import cn.dradaria.flycow.model.TypeItem;
import cn.dradaria.flycow.ui.anim.LoadingView;
import cn.dradaria.flycow.utils.CommonUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as click listener for the confirm, cancel and select-all bottom-bar views, which onClick
 * tells apart by view id.
 */
public class VideoAudioSelectActivity extends BaseActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Message codes read by AsyncHandler; only MSG_LOAD_DATA leads to any work.
     */
    private final static int MSG_LOAD_DATA = 0;
    private final static int MSG_DATA_CHANGED = 1;
    private final static String SD_ROOT_PATH = "/sdcard"
            + File.separator
            + "Android/data"
            + File.separator;
    public static final String ROOT_PATH = "/data/data/";
    public static final String INTENT_TAG_DOWNLOADTASKQUEUE = "DownLoadTaskQueue";
    /**
     * Chooses audio (ListView, type 32) or video (GridView, type 33) for every later step;
     * initAudioFlag sets it from the intent before any view is built.
     */
    private boolean isAudio = true;
    /**
     * Holds whichever list view matches isAudio, so later code can use it without checking the
     * flag again.
     */
    private AbsListView mAbsListView;
    private TextView mEmptyView;
    private Button mDetermineButton;
    private ImageView mCancelView;
    private NubiaCapsuleButton mNubiaCapsuleButton;
    private ListView mListView;
    private GridView mGridView;
    /**
     * Created in initAbsListView; set() receives the category id of the current tab, 1001 song,
     * 1002 recording or 1003 other.
     */
    private VideoAudioSelectAdapter mAdapter;
    private AsyncHandler mAsyncHandler;
    private HandlerThread mAsyncThread;
    private LoadingView mLoadingView;
    private RelativeLayout mLoadingLayout;
    /**
     * Shared queue from the application model; updateTaskQueue replaces this activity's entry for
     * its type on exit.
     */
    private DownloadTaskQueue mTaskQueue;
    /**
     * Created in initModel on the UI thread, so runnables posted by the load methods run on the
     * main looper.
     */
    private Handler mMainHandler;
    private IsetInfoCallBack mInfoCallBack;
    private Context mContext;
    private ImageView mSelectAllView;
    List<FileSelectItem> mHasSelected = new ArrayList<FileSelectItem>();

    /**
     * Order matters: initAudioFlag must run before initView because initAbsListView picks the list
     * and adapter mode from isAudio, and initView must run before initAsync, which calls
     * mAdapter.set and may refresh the views at once if loading has already finished.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutID = CommonUtils.getLayoutResId(
                VideoAudioSelectActivity.this, "activity_select_video_audio");
        setContentView(layoutID);
        mContext = getApplicationContext();
        initAudioFlag();
        initModel();
        initView();
        initAsync();
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    /**
     * Only when the activity is actually finishing does it hide the spinner and drop the load
     * listener for its type; a plain stop keeps the listener so a later load can still refresh
     * this screen.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (isFinishing()) {
            stopLoadingView();
            DataLoadManager.getInstance(mContext)
                    .unRegisterDataLoadListener(
                            isAudio ? 32
                                    : 33);
        }
    }

    /**
     * Fetches the shared task queue and creates the main-thread handler; both must exist before a
     * load method posts or finishActivity touches the queue.
     */
    private void initModel() {
        FlycowApplication app = (FlycowApplication)(FlycowApplication)getApplicationContext();             
        mTaskQueue = app.getModel().getTaskQueue();
        mMainHandler = new Handler();
    }

    private void initAudioFlag() {
        isAudio = getIntent().getBooleanExtra("is_audio", true);
    }

    /**
     * Starts in the song category (1001), matching setInitSelected(1). If DataLoadManager has not
     * finished this type, a listener refreshes the UI when it does; the callback checks that the
     * reported type matches isAudio, 32 for audio and 33 for video. If loading is already done,
     * the UI is refreshed right away.
     */
    private void initAsync() {
        mAdapter.set(1001);
        if (!DataLoadManager.getInstance(mContext).isTypeDataLoadCompleted(
        	isAudio ? 32 : 33)) {
            DataLoadManager.getInstance(mContext).registerDataLoadListener(
                    !isAudio ? 33
                    : 32,
                    new DataLoadManager.LoadDataListener() {
                        @Override
                        public void notifyDataloadCompleted(int type) {
                            if (isAudio
                                    && type == 32) {
                                refershUI();
                            } else if (!isAudio
                                    && type == 33) {
                                refershUI();
                            }
                        }
                    });
        } else {
            refershUI();
        }
    }

    /**
     * runOnUiThread moves the work to the UI thread whichever thread calls this, such as the load
     * listener. The three categories load in order other, recording, song; each posts its own
     * setData to the same handler, so they run in that order and song data (1001), the initially
     * selected tab, is set last. Confirm and select-all are enabled only after this.
     */
    private void refershUI() {
	runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAbsListView.setEmptyView(mEmptyView);
                loadOtherData();
                loadRecordData();
                loadSongData();
                enableButton();
            }
        });
    }

    /**
     * Reverses the disabling done in initButton, so confirm and select-all respond only after data
     * has been loaded.
     */
    private void enableButton() {
        mDetermineButton.setEnabled(true);
        mSelectAllView.setEnabled(true);
    }

    /**
     * Shows the spinner during onCreate; each posted load and onStop call stopLoadingView to hide
     * it.
     */
    protected void initLoadingView() {
        mLoadingView = (LoadingView) findViewById(R.id.loading);
        mLoadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.setPaintColor(getResources().getColor(
                R.color.wifi_animation_big_color));
        mLoadingView.setPaintWidth(3);
        mLoadingView.setCircleRadius(12);
        mLoadingView.startAnimator();
    }

    /**
     * Called by each posted load runnable and again in onStop, so it can run several times for one
     * screen.
     */
    protected void stopLoadingView() {
        mLoadingView.stopAnimator();
        mLoadingView.clearAnimation();
        mLoadingLayout.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * Kept hidden until refershUI attaches it as the list's empty view, so it does not appear
     * while data is still loading.
     */
    protected void initEmptyView() {
        mEmptyView = (TextView) findViewById(R.id.empty_view);
        mEmptyView.setVisibility(View.GONE);
    }

    /**
     * initAbsListView must come first because it creates mAdapter, which initAdapterCallBack then
     * configures.
     */
    private void initView() {
        initAbsListView();
        initLoadingView();
        initEmptyView();
        initButton();
        initAdapterCallBack();
    }

    /**
     * Confirm and select-all start disabled until data arrives, while cancel is usable at once.
     * The capsule has three parts with part 1 selected, and its titles depend on isAudio.
     */
    private void initButton() {
        mDetermineButton = (Button) findViewById(R.id.nubia_bottom_bar_mid_btn);
        mDetermineButton.setText(getString(R.string.str_ok));
        mDetermineButton.setOnClickListener(this);
        mDetermineButton.setEnabled(false);
        mSelectAllView = (ImageView) findViewById(R.id.nubia_bottom_bar_right_image);
        mSelectAllView.setOnClickListener(this);
        mSelectAllView.setEnabled(false);
        mCancelView = (ImageView) findViewById(R.id.nubia_bottom_bar_left_image);
        mCancelView.setOnClickListener(this);
        mNubiaCapsuleButton = (NubiaCapsuleButton) findViewById(R.id.classification_capsule_btn);
        mNubiaCapsuleButton.setCapsuleNums(3);
        mNubiaCapsuleButton.setInitSelected(1);
        mNubiaCapsuleButton
                .setOnClickListener(new NubiaCapsuleButton.OnCapsuleClickListener() {
                    @Override
                    public void onCapsuleClick(final int which) {
                        // left, middle and right capsule
                        switch (which) {
                        // The capsule reports 1, 2 and 4 for its parts; each maps to category
                        // 1001, 1002 or 1003 and reloads that category's list, and any other value
                        // is ignored.
                        case 1:
                            mAdapter.set(1001);
                            loadClickSongData();
                            break;
                        case 2:
                            mAdapter.set(1002);
                            loadClickRecordData();
                            break;
                        case 4:
                            mAdapter.set(1003);
                            loadClickOtherData();
                            break;
                        default:
                            break;
                        }
                    }
                });
        if (isAudio) {
            mNubiaCapsuleButton.setItemTitles(new String[] {
                    getString(R.string.str_audio_song),
                    getString(R.string.str_audio_recording),
                    getString(R.string.str_other)
            });
        } else {
            mNubiaCapsuleButton.setItemTitles(new String[] {
                    getString(R.string.str_vedio_camera),
                    getString(R.string.str_vedio_recording),
                    getString(R.string.str_other)
            });
        }
    }

    /**
     * Audio uses the ListView and video the GridView; the scroll listener is attached only for
     * video, where it tells the adapter to load video images.
     */
    private void initAbsListView() {
        if (isAudio) {
            mAbsListView = (ListView) findViewById(R.id.audio_list);
        } else {
            mAbsListView = (GridView) findViewById(R.id.video_list);
        }
        mAdapter = new VideoAudioSelectAdapter(this, isAudio);
        mAbsListView.setVisibility(View.VISIBLE);
        mAbsListView.setAdapter(mAdapter);
        mAbsListView.setOnItemClickListener(mChildClick);
        if (!isAudio) {
            mAbsListView.setOnScrollListener(mScrollerListener);
        }
    }

    /**
     * A tap toggles the selection of the item at that position in the adapter.
     */
    private AdapterView.OnItemClickListener mChildClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            mAdapter.toggleSelectItem(position);
        }
    };

    /**
     * Only a finger-driven scroll (SCROLL_STATE_TOUCH_SCROLL) sets the adapter flag; fling and
     * idle states leave it as it is.
     */
    private AbsListView.OnScrollListener mScrollerListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                if (mAdapter != null) {
                    mAdapter.setIsNeedLoadVideoImage(true);
                }
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    /**
     * Copies this type's list from getAudioVideoMap into a new list, so the adapter gets its own
     * list rather than the helper's; a missing map or key gives an empty list. The adapter update
     * is posted because AsyncHandler calls this on its own looper's thread.
     */
    private void loadData() {
        final List<FileSelectItem> selectedMedia = new ArrayList<FileSelectItem>();
        HashMap<Integer, List<FileSelectItem>> mediaMap = VideoAudioHelper
                .getAudioVideoMap();
        if (mediaMap != null) {
            List<FileSelectItem> medias = mediaMap.get(getFileType());
            if (medias != null) {
                selectedMedia.addAll(medias);
            }
        }
        mMainHandler.post(new Runnable() {

            @Override
            public void run() {
                stopLoadingView();
                mAdapter.setData(selectedMedia, 1001);
            }
        });
    }

    // 32 is the audio category, 33 the video category
    private int getFileType() {
        return (isAudio ? 32 : 33);
    }

    /**
     * Same pattern with the song map and category 1001: copy, treat a missing map or entry as
     * empty, then post setData.
     */
    private void loadSongData() {
        final List<FileSelectItem> selectSong = new ArrayList<FileSelectItem>();
        HashMap<Integer, List<FileSelectItem>> songMap = VideoAudioHelper
                .getSongMap();
        if (songMap != null) {
            List<FileSelectItem> medias = songMap.get(getFileType());
            if (medias != null) {
                selectSong.addAll(medias);
            }
        }
        mMainHandler.post(new Runnable() {

            @Override
            public void run() {
                stopLoadingView();
                mAdapter.setData(selectSong, 1001);
            }
        });
    }

    /**
     * Same pattern with the recording map, handing the copy to the adapter as category 1002.
     */
    private void loadRecordData() {
        final List<FileSelectItem> selectRecord = new ArrayList<FileSelectItem>();
        HashMap<Integer, List<FileSelectItem>> songMap = VideoAudioHelper
                .getRecordMap();
        if (songMap != null) {
            List<FileSelectItem> medias = songMap.get(getFileType());
            if (medias != null) {
                selectRecord.addAll(medias);
            }
        }
        mMainHandler.post(new Runnable() {

            @Override
            public void run() {
                stopLoadingView();
                mAdapter.setData(selectRecord, 1002);
            }
        });
    }

    /**
     * Same pattern with the other map, handing the copy to the adapter as category 1003.
     */
    private void loadOtherData() {
        final List<FileSelectItem> selectOther = new ArrayList<FileSelectItem>();
        HashMap<Integer, List<FileSelectItem>> songMap = VideoAudioHelper
                .getOtherMap();
        if (songMap != null) {
            List<FileSelectItem> medias = songMap.get(getFileType());
            if (medias != null) {
                selectOther.addAll(medias);
            }
        }
        mMainHandler.post(new Runnable() {

            @Override
            public void run() {
                stopLoadingView();
                mAdapter.setData(selectOther, 1003);
            }
        });
    }

    /**
     * Used when the user switches tab: the same copy as loadSongData, but it calls setClickData
     * instead of setData and then refreshes the select-all icon for the list now shown.
     */
    private void loadClickSongData() {
        final List<FileSelectItem> selectSong = new ArrayList<FileSelectItem>();
        HashMap<Integer, List<FileSelectItem>> songMap = VideoAudioHelper
                .getSongMap();
        if (songMap != null) {
            List<FileSelectItem> medias = songMap.get(getFileType());
            if (medias != null) {
                selectSong.addAll(medias);
            }
        }
        mMainHandler.post(new Runnable() {

            @Override
            public void run() {
                stopLoadingView();
                mAdapter.setClickData(selectSong);
                updateSelectAllText();
            }
        });
    }

    /**
     * Tab-switch counterpart of loadRecordData, also refreshing the select-all icon.
     */
    private void loadClickRecordData() {
        final List<FileSelectItem> selectRecord = new ArrayList<FileSelectItem>();
        HashMap<Integer, List<FileSelectItem>> songMap = VideoAudioHelper
                .getRecordMap();
        if (songMap != null) {
            List<FileSelectItem> medias = songMap.get(getFileType());
            if (medias != null) {
                selectRecord.addAll(medias);
            }
        }
        mMainHandler.post(new Runnable() {

            @Override
            public void run() {
                stopLoadingView();
                mAdapter.setClickData(selectRecord);
                updateSelectAllText();
            }
        });
    }

    /**
     * Tab-switch counterpart of loadOtherData, also refreshing the select-all icon.
     */
    private void loadClickOtherData() {
        final List<FileSelectItem> selectOther = new ArrayList<FileSelectItem>();
        HashMap<Integer, List<FileSelectItem>> songMap = VideoAudioHelper
                .getOtherMap();
        if (songMap != null) {
            List<FileSelectItem> medias = songMap.get(getFileType());
            if (medias != null) {
                selectOther.addAll(medias);
            }
        }
        mMainHandler.post(new Runnable() {

            @Override
            public void run() {
                stopLoadingView();
                mAdapter.setClickData(selectOther);
                updateSelectAllText();
            }
        });
    }

    /**
     * Builds a VideoAudioHelper for the given type, for example 32 for audio or 33 for video.
     */
    protected DataHelper createDataHelper(Context context, int type) {
        return new VideoAudioHelper(context, type);
    }

    /**
     * Confirm finishes with the current selection; cancel first calls cancelCurSelected on the
     * adapter. Both go through finishActivity, so the queue is rewritten either way.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.nubia_bottom_bar_mid_btn:
            finishActivity();
            break;
        case R.id.nubia_bottom_bar_left_image:
            cancelSelect();
            break;
        case R.id.nubia_bottom_bar_right_image:
            toggleSelectMediaAll();
        }
    }

    /**
     * Flips select-all based on the adapter's current state: all selected becomes none, anything
     * else becomes all.
     */
    public void toggleSelectMediaAll() {
        if (mAdapter != null) {
            if (mAdapter.isSelectAll()) {
                mAdapter.toggleSelectAll(false);
            } else {
                mAdapter.toggleSelectAll(true);
            }
        }
    }

    /**
     * Shows the select-all icon when the adapter reports everything selected, otherwise the
     * select-none icon.
     */
    private void updateSelectAllText() {
        if (mAdapter != null) {
            if (mAdapter.isSelectAll()) {
                mSelectAllView.setImageResource(R.drawable.nubia_select_all_icon);
            } else {
                mSelectAllView.setImageResource(R.drawable.nubia_select_none_icon);
            }
        }
    }

    /**
     * Replaces rather than merges: the old task for this type is removed first, then a fresh
     * DownloadTypeList is filled from the adapter's selection. A task is added only when something
     * is selected, so an empty selection leaves the type out of the queue. With 3 files selected,
     * the info gets resource count 3, file count 3, size 0 and type 32 or 33.
     */
    private void updateTaskQueue() {
        if (mTaskQueue.containsTask(getFileType())) {
            mTaskQueue.removeTask(getFileType());
        }
        DownloadTypeList types = DownloadTypeList.Factory.create(getFileType());
        types.getList().addAll(mAdapter.getSelectedFileItems());
        if (types.size() > 0) {
            TypeItem info = types.getInfo();
            info.setResourceCount(types.size());
            info.setFileCount(types.size());
            info.setSize(0L);
            info.setType(getFileType());
            mTaskQueue.addTask(getFileType(), types);
        }
    }

    /**
     * Back is handled like the cancel button rather than a plain finish, so the queue update and
     * result still happen.
     */
    @Override
    public void onBackPressed() {
        cancelSelect();
    }

    private void cancelSelect() {
        mAdapter.cancelCurSelected();
        finishActivity();
    }

    /**
     * The queue is rewritten before the result is set and the activity finishes; the
     * selectfileType extra carries the same 32 or 33 that getFileType returns.
     */
    private void finishActivity() {
        updateTaskQueue();
        Intent intent = new Intent();
        // result code tells the caller whether audio or video was picked
        if (isAudio) {
            intent.putExtra("selectfileType", 32);
            setResult(725, intent);
        } else {
            intent.putExtra("selectfileType", 33);
            setResult(726, intent);
        }
        finish();
    }

    /**
     * Sets the adapter callback that updates the confirm button text with
     * the selected count and refreshes the select-all icon.
     */
    private void initAdapterCallBack() {
        mInfoCallBack = new IsetInfoCallBack() {

            @Override
            public void setConfirmBtnText(long count) {
                // A count of 5 formats str_activity_app_confirm_size with 5; a count of 0 falls
                // back to the plain OK text.
                if (count != 0) {
                    String confirmText = getString(
                            R.string.str_activity_app_confirm_size, count);
                    mDetermineButton.setText(confirmText);
                } else {
                    mDetermineButton.setText(getString(R.string.str_ok));
                }
                updateSelectAllText();
            }
        };
        mAdapter.setInfoCallback(mInfoCallBack);
    }

    /**
     * Reaches the activity only through a WeakReference, so queued messages do not keep it in
     * memory; if it has been collected, MSG_LOAD_DATA is dropped. MSG_DATA_CHANGED is accepted but
     * does nothing.
     */
    private static class AsyncHandler extends Handler {

        private WeakReference<VideoAudioSelectActivity> mRef;

        public AsyncHandler(Looper looper, VideoAudioSelectActivity activity) {
            super(looper);
            mRef = new WeakReference<VideoAudioSelectActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VideoAudioSelectActivity activity = mRef.get();
            switch (msg.what) {
            case MSG_LOAD_DATA:
                if (activity != null) {
                    activity.loadData();
                }
                break;
            case MSG_DATA_CHANGED:
                break;
            default:
                break;
            }
        }
    }

    /**
     * Implemented in initAdapterCallBack and passed to the adapter, which reports the selected
     * count through it.
     */
    public interface IsetInfoCallBack {
        void setConfirmBtnText(long size);
    }
}
