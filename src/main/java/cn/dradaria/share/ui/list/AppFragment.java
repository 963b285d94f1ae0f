package cn.dradaria.share.ui.list;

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
import cn.dradaria.flycow.db.ApplicationHelper;
import cn.dradaria.flycow.model.FileSelectItem;
import cn.dradaria.flycow.ui.anim.LoadingView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The apps tab: installed user apps from ApplicationHelper, loaded on a background HandlerThread
 * and handed to an AppAdapter on the main thread.
 */
public class AppFragment extends BaseTabListFragment {

	private static final int MSG_LOAD_DATA = 0;
	private AsyncHandler mAsyncHandler;
	private Handler mMainHandler;
	private HandlerThread mAsyncThread;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab_media, null);
		mList = (ListView) view.findViewById(R.id.media_list);
		mEmptyView = (TextView) view.findViewById(R.id.empty_view);
		mAdapter = new AppAdapter(mContext);
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(mChildClick);
		mLoadingLayout = (RelativeLayout) view.findViewById(R.id.loading_layout);
		mLoadingView = (LoadingView) view.findViewById(R.id.loading_view);
		initLoadingView();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mMainHandler = new Handler();
		mAsyncThread = new HandlerThread("load_app", Thread.NORM_PRIORITY);
		mAsyncThread.start();
		mAsyncHandler = new AsyncHandler(mAsyncThread.getLooper(), this);
		mAsyncHandler.sendEmptyMessage(MSG_LOAD_DATA);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mAsyncHandler != null) {
			mAsyncHandler.removeCallbacksAndMessages(null);
			mAsyncHandler = null;
		}
		if (mMainHandler != null) {
			mMainHandler.removeCallbacksAndMessages(null);
			mMainHandler = null;
		}
		if (mAsyncThread != null) {
			mAsyncThread.quit();
			mAsyncThread = null;
		}
		// Stops a running scan and drops the cached app list, so the next instance scans again.
		ApplicationHelper.clear();
	}

	private AdapterView.OnItemClickListener mChildClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			mAdapter.toggleSelectItem(position);
		}
	};

	/**
	 * Runs on the load_app thread.
	 */
	@Override
	protected void loadData() {
		// clear() of an earlier instance leaves the stop flag set.
		ApplicationHelper.setIsStopCalc(false);
		final List<FileSelectItem> selectedApps = new ArrayList<FileSelectItem>();
		for (FileItem item : new ApplicationHelper().getAllData(mContext)) {
			FileSelectItem selectItem = new FileSelectItem();
			selectItem.setFileItem(item);
			selectedApps.add(selectItem);
		}
		Handler mainHandler = mMainHandler;
		if (mainHandler != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					stopLoadingView();
					mAdapter.setData(selectedApps);
				}
			});
		}
	}

	private static class AsyncHandler extends Handler {

		private WeakReference<AppFragment> mRef;

		public AsyncHandler(Looper looper, AppFragment frag) {
			super(looper);
			mRef = new WeakReference<AppFragment>(frag);
		}

		@Override
		public void handleMessage(Message msg) {
			AppFragment app = mRef.get();
			if (msg.what == MSG_LOAD_DATA && app != null) {
				app.loadData();
			}
		}
	}
}
