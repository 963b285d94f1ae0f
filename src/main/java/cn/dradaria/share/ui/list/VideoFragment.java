/*
 * Video tab of the grid: it builds the list view and the loading indicator, then loads every video
 * off the main thread and hands the result back. onActivityCreated starts a HandlerThread and
 * queues MSG_LOAD_DATA, AsyncHandler runs loadData on that thread, and loadData posts a Runnable
 * to mMainHandler that stops the loading view and fills the adapter. onDestroy drops pending
 * main-thread posts and stops the worker, and the null mMainHandler it leaves makes a late
 * loadData skip the UI update.
 */
package cn.dradaria.share.ui.list;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.db.DataHelper;
import cn.dradaria.flycow.db.VideoAudioHelper;
import cn.dradaria.flycow.model.FileSelectItem;
import cn.dradaria.flycow.ui.anim.LoadingView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends BaseTabGridFragment {
    private static final String TAG = VideoFragment.class.getSimpleName();

    private Handler mMainHandler;
    private HandlerThread mAsyncThread;

    private AsyncHandler mAsyncHandler;
    private static final int MSG_LOAD_DATA = 0;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_tab_video, null);
        mList = (GridView)root.findViewById(R.id.video_list);
        mEmptyView = (TextView)root.findViewById(R.id.empty_view);
        mAdapter = new VideoAdapter(mContext);

        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(mChildClick);
        mList.setOnScrollListener(mScrollerListener);

        mLoadingLayout = (RelativeLayout)root.findViewById(R.id.loading_layout);
        mLoadingView = (LoadingView)root.findViewById(R.id.loading_view);

        initLoadingView();

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created on the main thread, so it is bound to the main looper and the Runnable from
        // loadData runs where views may be touched.
        mMainHandler = new Handler();
        // The worker gets priority value 5 and its own looper; loading starts as soon as the empty
        // message is queued.
        mAsyncThread = new HandlerThread("load_media", 5);
        mAsyncThread.start();
        mAsyncHandler = new AsyncHandler(mAsyncThread.getLooper(), VideoFragment.this);
        mAsyncHandler.sendEmptyMessage(MSG_LOAD_DATA);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMainHandler != null) {
            // Removes the result post if it has not run yet; nulling the field makes a loadData
            // still running on the worker return before posting.
            mMainHandler.removeCallbacksAndMessages(null);
            mMainHandler = null;
        }

        if (mAsyncThread != null) {
            // quit stops the worker's looper and discards messages still queued on it, so a load
            // that has not started never runs.
            mAsyncThread.quit();
            mAsyncThread = null;
        }

        if(mAsyncHandler != null){
            mAsyncHandler.removeCallbacksAndMessages(null);
            mAsyncHandler = null;
        }

        VideoAudioHelper.clear();
    }

    @Override
    protected DataHelper createDataHelper(Context context, int type) {
        return new VideoAudioHelper(context, type);
    }

    /**
     * Runs on the load_media thread; only the posted Runnable touches the adapter and the views.
     */
    @Override
    protected void loadData() {

        // Clears the stop flag through the helper's static setter before querying.
        VideoAudioHelper.setIsStopCalc(false);

        final List<FileSelectItem> selectedVideo = new ArrayList<>();

        final VideoAudioHelper helper =
                (VideoAudioHelper)createDataHelper(mContext, 33);
        List<FileItem> videoList = helper.getAllVideo(mContext);

        for (FileItem item : videoList) {
            FileSelectItem selectItem = new FileSelectItem();
            selectItem.setFileItem(item);
            selectedVideo.add(selectItem);
        }

        // Read into a local once because onDestroy on the main thread can null the field at any
        // time; checking and posting through the same reference avoids posting through null.
        Handler mainHandler = mMainHandler;
        if (mainHandler == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                stopLoadingView();
                mAdapter.setData(selectedVideo);
            }
        });
    }

    private AdapterView.OnItemClickListener mChildClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Toggles the selection of the tapped cell by its grid position.
            mAdapter.toggleSelectItem(position);
        }
    };

    private AbsListView.OnScrollListener mScrollerListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Only the start of a finger-driven scroll turns thumbnail loading on; nothing in this
            // fragment turns it off again.
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                if (mAdapter != null) {
                    mAdapter.setIsNeedLoadImage(true);
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
        }
    };

    /**
     * Static and holding only a WeakReference, so a queued MSG_LOAD_DATA does not keep a destroyed
     * fragment alive; if the fragment has been collected, the message is ignored.
     */
    private static class AsyncHandler extends Handler {

        private WeakReference<VideoFragment> mRef;

        public AsyncHandler(Looper looper, VideoFragment frag) {
            super(looper);
            mRef = new WeakReference<>(frag);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VideoFragment media = mRef.get();
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    if(media != null)
                        media.loadData();
                    break;
                default:
                    break;
            }
        }
    }
}
