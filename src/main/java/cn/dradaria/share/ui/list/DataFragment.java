/*
 * Builds the list of shareable items this fragment shows: zip, APK and document files, plus
 * contact, SMS and call-log backup entries when they have records to export. Loading starts in
 * onActivityCreated and runs loadData on a dedicated HandlerThread. The finished list is posted to
 * the main-thread mHandler, which hides the loading spinner and hands the list to DataAdapter.
 * BackupManager callbacks arrive in onTypeBackupDone and are forwarded to the main thread, where
 * reloadData marks the matching category complete and refreshes its file size. Selection state
 * lives in the adapter, and the public methods at the end expose it to the host.
 */
package cn.dradaria.share.ui.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.common.utils.FileManager;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.controller.server.BackupManager;
import cn.dradaria.flycow.db.ApplicationHelper;
import cn.dradaria.flycow.db.CallLogHelper;
import cn.dradaria.flycow.db.ContactsHelper;
import cn.dradaria.flycow.db.DocumentHelper;
import cn.dradaria.flycow.db.SmsHelper;
import cn.dradaria.flycow.db.ZipDataHelper;
import cn.dradaria.flycow.model.FileSelectItem;
import cn.dradaria.flycow.ui.anim.LoadingView;
import cn.dradaria.flycow.utils.IntentBuilderUtils;
import cn.dradaria.flycow.utils.MediaFileType;
import cn.dradaria.flycow.utils.WifiStateUtils;
import cn.dradaria.share.model.ShareSubTypeList;
import cn.dradaria.share.model.ShareTypeList;
import cn.dradaria.share.ui.FilePickerActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DataFragment extends Fragment implements BackupManager.IBackupListener,
		View.OnClickListener {
	/**
	 * Request code checked in onActivityResult; a RESULT_OK result for it makes the adapter
	 * refresh.
	 */
	public static final int REQUEST_CODE_FILE = 4;
	/**
	 * The only message AsyncHandler acts on; each one triggers a full loadData on the worker
	 * thread.
	 */
	private static final int MSG_ASYNC_LOAD_DATA = 0;
	private ListView mList;
	private DataAdapter mAdapter;
	/**
	 * Rebuilt from scratch by each loadData on the worker thread, then read on the main thread by
	 * the runnable that loadData posts.
	 */
	private List<ShareTypeList> mDatas;
	private DocumentHelper mHelper;
	private Context mContext;
	private RelativeLayout mLoadingLayout;
	private LoadingView mLoadingView;
	/**
	 * Worker handler and thread are created lazily by startLoadData and torn down by
	 * clearHandlerThread in onDestroy.
	 */
	private AsyncHandler mAsyncHandler;
	private HandlerThread mAsyncThread;
	private BackupManager mBackupManager;
	/**
	 * Main-thread handler created in onCreateView; onDestroy nulls it, which makes a later
	 * loadData skip its UI post.
	 */
	private Handler mHandler;
	/**
	 * Display names are read from resources in onCreateView, before any load starts, and the
	 * loaders only read these fields.
	 */
	private String mContactNameStr;
	private String mSmsNameStr;
	private String mCallLogNameStr;
	private RelativeLayout mAddFileLayout;

	/**
	 * Runs on the data_load thread's looper and holds the fragment weakly, so a queued message
	 * does not keep a destroyed fragment alive; loading is skipped once the fragment is no longer
	 * added.
	 */
	private static class AsyncHandler extends Handler {

		private final WeakReference<DataFragment> frag;

		public AsyncHandler(Looper looper, DataFragment fragment) {
			super(looper);
			frag = new WeakReference<DataFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_ASYNC_LOAD_DATA:
				DataFragment fragment = frag.get();
				if (fragment != null && fragment.isAdded()) {
					fragment.loadData();
				}
				break;
			default:

				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_data_layout, null);
		mAddFileLayout = (RelativeLayout) view
				.findViewById(R.id.add_file_layout);
		mAddFileLayout.setOnClickListener(this);
		mList = (ListView) view.findViewById(R.id.data_list);
		mAdapter = new DataAdapter(mContext);
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(mChildClick);
		// Bound to the main looper because onCreateView runs on the UI thread; loadData and
		// onTypeBackupDone post their view work through it.
		mHandler = new Handler();
		mLoadingLayout = (RelativeLayout) view
				.findViewById(R.id.loading_layout);
		mLoadingView = (LoadingView) view.findViewById(R.id.loading_view);
		mContactNameStr = getString(R.string.str_contact);
		mSmsNameStr = getString(R.string.str_sms);
		mCallLogNameStr = getString(R.string.str_calllog);
		initLoadingView();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mBackupManager must be set before startLoadData, because the contact, SMS and call-log
		// loaders call isTypeDone on it from the worker thread.
		mBackupManager = BackupManager.getInstance(mContext);
		mBackupManager.registerCallbacks(DataFragment.this);
		startLoadData();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private static final String TAG = DataFragment.class.getSimpleName();

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		ZLog.d(TAG, "fragment onActivityResult request=" + requestCode
				+ ",resultCode=" + resultCode);
		switch (requestCode) {
		case REQUEST_CODE_FILE:
			if (Activity.RESULT_OK == resultCode) {
				if (mAdapter != null) {
					mAdapter.updateAdapter();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the spinner and hides the list until the runnable posted by loadData calls
	 * stopLoadingView.
	 */
	private void initLoadingView() {
		mLoadingLayout.setVisibility(View.VISIBLE);
		mList.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.VISIBLE);
		mLoadingView
				.setPaintColor(getResources().getColor(R.color.text_primary_color));
		mLoadingView.setPaintWidth(3.0f);
		mLoadingView.setCircleRadius(12.0f);
		mLoadingView.startAnimator();
	}

	private void stopLoadingView() {
		mLoadingLayout.setVisibility(View.GONE);
		mList.setVisibility(View.VISIBLE);
		mLoadingView.stopAnimator();
		mLoadingView.setVisibility(View.GONE);
	}

	@Override
	public void onDestroy() {
		// Static helper state is cleared first, then the backup callback is removed and the worker
		// thread stops.
		DocumentHelper.clear();
		ZipDataHelper.clearZipShareTypeList();
		ApplicationHelper.clearApkShareTypeList();
		mBackupManager.unregisterCallbacks(this);
		// Queued load messages are removed before the looper quits; mHandler's pending posts are
		// then dropped and the field nulled, so a load still running ends without touching views.
		clearHandlerThread();
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		super.onDestroy();
	}

	private void clearHandlerThread() {
		if (mAsyncHandler != null) {
			mAsyncHandler.removeCallbacksAndMessages(null);
			mAsyncHandler = null;
		}
		if (mAsyncThread != null) {
			mAsyncThread.quit();
			mAsyncThread = null;
		}
	}

	private final AdapterView.OnItemClickListener mChildClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mAdapter.childItemClick(position);
		}
	};

	private void goToAddFile() {
		Intent intent = new Intent();
		intent.setClass(mContext, FilePickerActivity.class);
		startActivity(intent);
	}

	private void startLoadData() {
		if (mAsyncThread == null) {
			// The second HandlerThread argument is the thread priority for the looper thread.
			mAsyncThread = new HandlerThread("data_load", 5);
			mAsyncThread.start();
		}
		if (mAsyncHandler == null) {
			// getLooper blocks until the just-started thread has prepared its looper, so the
			// handler is never built on a null looper.
			mAsyncHandler = new AsyncHandler(mAsyncThread.getLooper(),
					DataFragment.this);
		}
		// Each call queues one more full load, and each load replaces mDatas entirely.
		mAsyncHandler.sendEmptyMessage(MSG_ASYNC_LOAD_DATA);
	}

	private ShareTypeList loadZipFile() {
		ZipDataHelper helper = new ZipDataHelper();
		List<FileItem> zips = helper.getAllData(mContext);
		// One category whose type map holds a single sub-list under the same code; every entry
		// starts unchecked, and both counts equal the helper's list size, or stay unset when the
		// helper returns null.
		ShareTypeList listType = new ShareTypeList(34);
		listType.setIsBackComplete(true);
		ShareSubTypeList subType = new ShareSubTypeList(34);
		listType.getTypeMap().put(34, subType);
		if (zips != null) {
			subType.setCount(zips.size());
			listType.setCount(zips.size());
			for (FileItem item : zips) {
				FileSelectItem selItem = new FileSelectItem();
				selItem.setFileItem(item);
				selItem.setCheck(false);
				subType.getList().add(selItem);
			}
		}
		return listType;
	}

	private ShareTypeList loadApkFiles() {
		ApplicationHelper helper = new ApplicationHelper();
		List<FileItem> apks = helper.getAllApkFiles(mContext);
		// Same shape as loadZipFile, keyed by code 4 instead.
		ShareTypeList listType = new ShareTypeList(4);
		listType.setIsBackComplete(true);
		ShareSubTypeList subType = new ShareSubTypeList(4);
		listType.getTypeMap().put(4, subType);
		if (apks != null) {
			subType.setCount(apks.size());
			listType.setCount(apks.size());
			for (FileItem item : apks) {
				FileSelectItem selItem = new FileSelectItem();
				selItem.setFileItem(item);
				selItem.setCheck(false);
				subType.getList().add(selItem);
			}
		}
		return listType;
	}

	private ShareTypeList loadDocFiles() {
		// The static stop flag is cleared before the scan.
		DocumentHelper.setIsStopCalc(false);
		DocumentHelper helper = new DocumentHelper(mContext, 10);
		List<FileItem> docs = helper.getAllDataForShare(mContext);
		ShareTypeList listType = new ShareTypeList(10);
		listType.setIsBackComplete(true);
		// Six sub-lists share one category; documents with an unmatched or unknown file type go to
		// the sub-list keyed 10, which is also the category code.
		ShareSubTypeList pdfSubType = new ShareSubTypeList(35);
		ShareSubTypeList pptSubType = new ShareSubTypeList(36);
		ShareSubTypeList wordSubType = new ShareSubTypeList(37);
		ShareSubTypeList excelSubType = new ShareSubTypeList(38);
		ShareSubTypeList txtSubType = new ShareSubTypeList(39);
		ShareSubTypeList otherSubType = new ShareSubTypeList(10);
		listType.getTypeMap().put(35, pdfSubType);
		listType.getTypeMap().put(36, pptSubType);
		listType.getTypeMap().put(37, wordSubType);
		listType.getTypeMap().put(38, excelSubType);
		listType.getTypeMap().put(39, txtSubType);
		listType.getTypeMap().put(10, otherSubType);
		if (docs != null && docs.size() > 0) {
			// The category count is the total across sub-lists; for example 3 PDFs and 2 text
			// files give 5 here, with sub counts of 3 and 2.
			listType.setCount(docs.size());
			for (FileItem item : docs) {
				FileSelectItem selItem = new FileSelectItem();
				selItem.setFileItem(item);
				selItem.setCheck(false);
				MediaFileType fileType = IntentBuilderUtils.getFileType(item
						.getPath());
				if (fileType != null) {
					// sort documents into sub lists by media file type code
					switch (fileType.fileType) {
					case 104:
					case 107:
					case 400:
						wordSubType.getList().add(selItem);
						break;
					case 105:
					case 108:
						excelSubType.getList().add(selItem);
						break;
					case 106:
					case 109:
						pptSubType.getList().add(selItem);
						break;
					case 102:
						pdfSubType.getList().add(selItem);
						break;
					case 100:
						txtSubType.getList().add(selItem);
						break;
					default:
						otherSubType.getList().add(selItem);
						break;
					}
				} else {
					otherSubType.getList().add(selItem);
				}
				// Sub counts are refreshed after every item, so once the loop ends each equals its
				// list size.
				pdfSubType.setCount(pdfSubType.getList().size());
				pptSubType.setCount(pptSubType.getList().size());
				wordSubType.setCount(wordSubType.getList().size());
				excelSubType.setCount(excelSubType.getList().size());
				txtSubType.setCount(txtSubType.getList().size());
				otherSubType.setCount(otherSubType.getList().size());
			}
		}
		return listType;
	}

	/**
	 * Builds one category holding a single entry that names the backup file; the counts are the
	 * number of records to export, not the one-entry list size, and loadData drops the category
	 * when that count is zero.
	 */
	private ShareTypeList loadContactFiles() {
		ContactsHelper helper = new ContactsHelper(mContext);
		int count = helper.dataCountToExport(mContext);
		ShareTypeList listType = new ShareTypeList(5);
		ShareSubTypeList subType = new ShareSubTypeList(5);
		listType.setCount(count);
		listType.getTypeMap().put(5, subType);
		FileItem insItem = new FileItem();
		insItem.setName(mContactNameStr);
		insItem.setType(5);
		String strPath = FileManager.getBackupFile(mContext, 5);
		// Size is read only when this type's backup is done; otherwise the entry has no size until
		// reloadData sets it.
		boolean isBackupComplete = mBackupManager.isTypeDone(5);
		listType.setIsBackComplete(isBackupComplete);
		if (isBackupComplete) {
			File file = new File(strPath);
			if (file != null && file.exists()) {
				insItem.setSize(file.length());
			}
		}
		// The stored path is URL-encoded as UTF-8, so readers must decode it, as FileListAdapter
		// does; if encoding fails the raw path is kept.
		try {
			strPath = URLEncoder.encode(strPath, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		insItem.setPath(strPath);
		FileSelectItem selItem = new FileSelectItem();
		selItem.setFileItem(insItem);
		selItem.setCheck(false);
		subType.getList().add(selItem);
		subType.setCount(count);
		return listType;
	}

	/**
	 * Same shape as loadContactFiles, keyed by code 1 with the SMS export count.
	 */
	private ShareTypeList loadSmsFiles() {
		SmsHelper helper = new SmsHelper(mContext);
		int count = helper.dataCountToExport(mContext);
		ShareTypeList listType = new ShareTypeList(1);
		ShareSubTypeList subType = new ShareSubTypeList(1);
		listType.setCount(count);
		listType.getTypeMap().put(1, subType);
		FileItem insItem = new FileItem();
		insItem.setName(mSmsNameStr);
		insItem.setType(1);
		String strPath = FileManager.getBackupFile(mContext, 1);
		boolean isBackupComplete = mBackupManager.isTypeDone(1);
		listType.setIsBackComplete(isBackupComplete);
		if (isBackupComplete) {
			File file = new File(strPath);
			if (file != null && file.exists()) {
				insItem.setSize(file.length());
			}
		}
		try {
			strPath = URLEncoder.encode(strPath, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		insItem.setPath(strPath);
		FileSelectItem selItem = new FileSelectItem();
		selItem.setFileItem(insItem);
		selItem.setCheck(false);
		subType.getList().add(selItem);
		subType.setCount(count);
		return listType;
	}

	/**
	 * Same shape as loadContactFiles, keyed by code 2 with the call-log export count.
	 */
	private ShareTypeList loadCallLogFiles() {
		CallLogHelper helper = new CallLogHelper(mContext);
		int count = helper.dataCountToExport(mContext);
		ShareTypeList listType = new ShareTypeList(2);
		listType.setCount(count);
		ShareSubTypeList subType = new ShareSubTypeList(2);
		listType.getTypeMap().put(2, subType);
		FileItem insItem = new FileItem();
		insItem.setName(mCallLogNameStr);
		insItem.setType(2);
		String strPath = FileManager.getBackupFile(mContext, 2);
		boolean isBackupComplete = mBackupManager.isTypeDone(2);
		listType.setIsBackComplete(isBackupComplete);
		if (isBackupComplete) {
			File file = new File(strPath);
			if (file != null && file.exists()) {
				insItem.setSize(file.length());
			}
		}
		try {
			strPath = URLEncoder.encode(strPath, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		insItem.setPath(strPath);
		FileSelectItem selItem = new FileSelectItem();
		selItem.setFileItem(insItem);
		selItem.setCheck(false);
		subType.getList().add(selItem);
		subType.setCount(count);
		return listType;
	}

	/**
	 * Runs on the data_load thread; the order of the adds fixes the display order: zip, APK,
	 * documents, then contacts, SMS and call logs.
	 */
	private void loadData() {
		mDatas = new ArrayList<ShareTypeList>();
		ShareTypeList zipItem = loadZipFile();
		mDatas.add(zipItem);
		ShareTypeList appItem = loadApkFiles();
		mDatas.add(appItem);
		ShareTypeList docItem = loadDocFiles();
		mDatas.add(docItem);
		ShareTypeList contactItem = loadContactFiles();
		if (((ShareSubTypeList) contactItem.getTypeMap().get(5)).getCount() > 0) {
			mDatas.add(contactItem);
		}
		ShareTypeList smsItem = loadSmsFiles();
		if (((ShareSubTypeList) smsItem.getTypeMap().get(1)).getCount() > 0) {
			mDatas.add(smsItem);
		}
		// call logs are only offered when the peer's version supports them
		if (WifiStateUtils.getOpposizeVerCode() >= 55) {
			ShareTypeList calllogItem = loadCallLogFiles();
			if (((ShareSubTypeList) calllogItem.getTypeMap().get(2)).getCount() > 0) {
				mDatas.add(calllogItem);
			}
		}
		// Null once onDestroy has run, so a load finishing after destruction skips the view
		// update.
		if (mHandler != null) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					stopLoadingView();
					mAdapter.setDatas(mDatas);
				}
			});
		}
	}

	/**
	 * Runs on the main thread. Finds the category whose type code matches, marks it complete and
	 * sets its first entry's size from the backup file; the path here is the raw one, not the
	 * URL-encoded path stored in the entry. If no category matches, for example one dropped for a
	 * zero count, only the refresh happens.
	 */
	private void reloadData(int type) {
		List<ShareTypeList> list = mAdapter.getDatas();
		if (list != null) {
			for (ShareTypeList item : list) {
				if (type == item.getType().getType()) {
					ZLog.d(TAG, "reloadData type" + type);
					item.setIsBackComplete(true);
					ShareSubTypeList subType = (ShareSubTypeList) item
							.getTypeMap().get(type);
					String strPath = FileManager.getBackupFile(mContext, type);
					File file = new File(strPath);
					if (file != null && file.exists()) {
						((FileSelectItem) subType.getList().get(0))
								.getFileItem().setSize(file.length());
					}
					break;
				}
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onTypeBackupDone(int type) {
		ZLog.d(TAG,
				"onBackupItemDone type:" + type + ","
						+ mBackupManager.isAllBackupTaskDone());
		// Defers to the main-thread handler, since reloadData changes adapter data and calls
		// notifyDataSetChanged.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				reloadData(type);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_file_layout:
			goToAddFile();
			break;

		default:
			break;
		}
	}

	public boolean hasItemSelected() {
		return mAdapter.hasItemChecked();
	}

	public void clearSelected() {
		// Ignored while detached or before onCreateView has created the adapter.
		if (!isAdded() || mAdapter == null) {
			return;
		}
		mAdapter.clearSelected();
	}

	public void setListState(boolean enable) {
		// Null before onCreateView, in which case the call does nothing.
		if (mList != null) {
			mList.setEnabled(enable);
		}
	}

	public LinkedList<FileItem> getSendList() {
		// Returns null before the adapter exists, otherwise the adapter's selected file items.
		return mAdapter != null ? mAdapter.getSelectedFileItems() : null;
	}

	public boolean hasSelectedAll() {
		return mAdapter != null ? mAdapter.isSelectAll() : false;
	}

	public int getCount() {
		return mAdapter != null ? mAdapter.getItemCount() : 0;
	}

	public void toggleSelectAll() {
		if (mAdapter != null) {
			mAdapter.toggleSelectAll();
		}
	}
}
