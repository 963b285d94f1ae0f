/*
 * Lists the device's audio files, loading them off the main thread. onCreateView builds the list
 * and starts a loading spinner. onActivityCreated starts a HandlerThread and posts MSG_LOAD_DATA
 * to AsyncHandler, which calls loadData on that thread. loadData queries VideoAudioHelper, wraps
 * each result in a FileSelectItem and posts a Runnable to the main-thread handler that stops the
 * spinner and hands the list to the adapter. onDestroy drops pending messages on both handlers,
 * quits the thread and clears VideoAudioHelper, so late results are never delivered.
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
import android.widget.AdapterView;
import android.widget.ListView;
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

public class AudioFragment extends BaseTabListFragment {
	private final static String TAG = AudioFragment.class.getSimpleName();

	private static final int MSG_LOAD_DATA = 0;
	/**
	 * Runs on mAsyncThread's looper; loadData executes on that background thread.
	 */
	private AsyncHandler mAsyncHandler;
	/**
	 * Created on the main thread; used to deliver loaded data back to the UI.
	 */
	private Handler mMainHandler;
	private HandlerThread mAsyncThread;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so layout params from the container are not applied to the
		// root.
		View view = inflater.inflate(R.layout.fragment_tab_media, null);
		mList = (ListView) view.findViewById(R.id.media_list);
		mEmptyView = (TextView) view.findViewById(R.id.empty_view);
		mAdapter = new AudioAdapter(mContext);
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(mChildClick);
		mLoadingLayout = (RelativeLayout) view.findViewById(R.id.loading_layout);
		mLoadingView = (LoadingView) view.findViewById(R.id.loading_view);
		// Must run after every view field above is assigned, since initLoadingView touches all of
		// them.
		initLoadingView();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The no-argument Handler binds to the looper of the calling thread, here the main thread
		// running onActivityCreated.
		mMainHandler = new Handler();
		mAsyncThread = new HandlerThread("load_media", Thread.NORM_PRIORITY);
		mAsyncThread.start();
		// getLooper blocks until the started thread has a looper, so start must come first.
		mAsyncHandler = new AsyncHandler(mAsyncThread.getLooper(), this);
		mAsyncHandler.sendEmptyMessage(MSG_LOAD_DATA);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mAsyncHandler != null) {
			// Passing null removes every pending callback and message, so a queued load does not
			// run after destruction.
			mAsyncHandler.removeCallbacksAndMessages(null);
			mAsyncHandler = null;
		}
		if (mMainHandler != null) {
			mMainHandler.removeCallbacksAndMessages(null);
			mMainHandler = null;
		}
		if (mAsyncThread != null) {
			// quit stops the looper; a loadData already running continues to completion, which is
			// why loadData re-checks mMainHandler.
			mAsyncThread.quit();
			mAsyncThread = null;
		}
		VideoAudioHelper.clear();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private AdapterView.OnItemClickListener mChildClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position comes straight from the ListView and is passed unchanged to the adapter.
			mAdapter.toggleSelectItem(position);
		}
	};

	@Override
	protected DataHelper createDataHelper(Context context, int type) {
		return new VideoAudioHelper(context, type);
	}

	@Override
	protected void loadData() {
		VideoAudioHelper.setIsStopCalc(false);
		// 32 is the audio file type
		VideoAudioHelper dataHelper = (VideoAudioHelper) createDataHelper(mContext, 32);
		// Built entirely on the background thread and made final so the posted Runnable can
		// capture it.
		final List<FileSelectItem> selectedMedia = new ArrayList<FileSelectItem>();
		List<FileItem> mediaList = dataHelper.getAllAudio(mContext);
		for (FileItem item : mediaList) {
			FileSelectItem selectItem = new FileSelectItem();
			selectItem.setFileItem(item);
			selectedMedia.add(selectItem);
		}
		// Read once into a local because onDestroy on the main thread may null the field mid-load;
		// a null skips delivery.
		Handler mainHandler = mMainHandler;
		if (mainHandler != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					// Runs on the main thread, where view and adapter changes must happen.
					stopLoadingView();
					mAdapter.setData(selectedMedia);
					mAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	private static class AsyncHandler extends Handler {

		/**
		 * Held weakly so a queued message does not keep a destroyed fragment reachable; get
		 * returns null once it is collected.
		 */
		private WeakReference<AudioFragment> mRef;

		public AsyncHandler(Looper looper, AudioFragment frag) {
			super(looper);
			mRef = new WeakReference<AudioFragment>(frag);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			AudioFragment media = mRef.get();
			switch (msg.what) {
			case MSG_LOAD_DATA:
				if (null != media) {
					media.loadData();
				}
				break;
			default:
				break;
			}
		}
	}
}
