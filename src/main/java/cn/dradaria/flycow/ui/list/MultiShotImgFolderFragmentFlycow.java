/*
 * Shows a grid of image folders for multi-shot selection. Folder data is loaded off the main
 * thread, and the adapter is then filled on the thread that owns mHandler. onCreateView starts the
 * loading animation and hides the grid. onActivityCreated calls loadData, whose worker runs
 * startLoadData; that loads image files through ImageHelper and posts a runnable that swaps the
 * animation for the grid and enables the host's buttons through the listener. Tapping a folder
 * writes the folder map back to ImageHelper and opens SelectImageActivity, and its result
 * refreshes the adapter; the public selection methods delegate to the adapter, so they need
 * onCreateView to have run first.
 */
package cn.dradaria.flycow.ui.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.BaseFragment;
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.db.DataHelper;
import cn.dradaria.flycow.db.ImageHelper;
import cn.dradaria.flycow.model.ImageFileItem;
import cn.dradaria.flycow.ui.SelectImageActivity;
import cn.dradaria.flycow.ui.anim.LoadingView;
import cn.dradaria.share.model.ImageFolderInfo;
import cn.dradaria.share.ui.list.ImageFolderAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MultiShotImgFolderFragmentFlycow extends BaseFragment {
    private static final int MSG_ASYNC_LOAD_DATA = 0;

    public static final int REQUEST_CODE_IMAGE = 2;

    /**
     * Keyed by Integer and taken from ImageHelper once loading finishes; it stays null until then,
     * and it is handed back to ImageHelper before a folder is opened.
     */
    private HashMap<Integer, ImageFolderInfo> mImageFolderMap;

    private HandlerThread mAsyncThread;

    private AsyncHandler mAsyncHandler;

    private GridView mGridView;

    private static final int FROM_MULTI_IMAGE_FOLDER = 0x01;

    private Context mContext;

    private RelativeLayout mLoadingLayout;

    private LoadingView mLoadingView;

    /**
     * Bound to the looper of the thread that constructs the fragment; startLoadData posts its UI
     * update here, and onDestroy clears it so that update cannot run after destruction.
     */
    private Handler mHandler = new Handler();

    private TextView mEmptyLayout;

    private ImageHelper mHelper;

    private ImageFolderAdapter mAdapter;

    public static final int REQUEST_CODE_SELECT_IMAGE = 1;

    /**
     * The posted load runnable calls this without a null check, so setLoadingListener must be
     * called before loading completes.
     */
    private LoadingStateListener mListener;

    /**
     * Lets the host enable its buttons; it receives true once folder data has been placed in the
     * adapter.
     */
    public static interface LoadingStateListener {
        public void setButtonEnable(boolean isLoadingFinish);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.image_folder_grid, container,
                false);

        mLoadingView = (LoadingView) fragmentView.findViewById(R.id.loading_view);
        mLoadingLayout = (RelativeLayout) fragmentView.findViewById(R.id.loading_layout);
        initLoadingView();

        mEmptyLayout = (TextView) fragmentView.findViewById(R.id.empty_grid_layout);

        mContext = getActivity();
        mGridView = (GridView) fragmentView.findViewById(R.id.imgfloder_grid);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                ImageFolderInfo imagefolder = (ImageFolderInfo) mAdapter.getItem(position);
                int folderId = imagefolder.getId();
                // Stores this fragment's map back into ImageHelper's static field before the next
                // activity is started.
                ImageHelper.setMultiShotImgFolderMap(mImageFolderMap);
                goToImageList(folderId);
            }
        });

        // The adapter is a field and so outlives the view; on a later onCreateView it is
        // reattached and redrawn, so existing selections remain shown.
        if (mAdapter == null) {
            mAdapter = new ImageFolderAdapter(mContext);
            mGridView.setAdapter(mAdapter);
        } else { // may be orientation changed,keep the select act
            mGridView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }

        // The grid stays hidden behind the loading layout until startLoadData's posted runnable
        // makes it visible.
        mGridView.setVisibility(View.GONE);

        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }

    private void initLoadingView() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.VISIBLE);
        // Configures the spinner and starts it; stopLoadingView and onDestroy are the only places
        // that stop it.
        mLoadingView.setPaintColor(getResources().getColor(R.color.text_primary_color));
        mLoadingView.setPaintWidth(3);
        mLoadingView.setCircleRadius(12);
        mLoadingView.startAnimator();
    }

    private void stopLoadingView() {
        mLoadingView.stopAnimator();
        mLoadingView.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.VISIBLE);
        // With the empty view registered, the GridView itself shows the empty text when the
        // adapter has zero items and hides it otherwise.
        mGridView.setEmptyView(mEmptyLayout);
    }

    private void goToImageList(int folder) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), SelectImageActivity.class);
        // The folder id is sent as a String, and the request is marked with
        // FROM_MULTI_IMAGE_FOLDER (0x01); the result returns under REQUEST_CODE_SELECT_IMAGE.
        intent.putExtra("folder_id", String.valueOf(folder));
        intent.putExtra("isFromMultiShotOrOthers", FROM_MULTI_IMAGE_FOLDER);
        startActivityForResult(intent, REQUEST_CODE_SELECT_IMAGE);
    }

    @SuppressLint("UseSparseArrays")
    private void startLoadData() {
        // Runs on the executor thread from loadData; the helper is created lazily here, so mHelper
        // is null until the first load.
        if (mHelper == null) {
            createDataHelper(mContext);
        }
        // This runs on the worker thread, so the UI is not touched until it returns and the update
        // below is posted.
        mHelper.loadImageFilesIfNeed(mContext);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The view may have been destroyed while loading ran; without this check the
                // runnable would touch detached views.
                if (getView() == null) {
                    return;
                }
                stopLoadingView();
                mLoadingLayout.setVisibility(View.GONE);
                mImageFolderMap = ImageHelper.getMultiShotImageFolderMap();
                List<ImageFolderInfo> folders = new ArrayList<ImageFolderInfo>();
                // Copies the map's values into a new list, so folder order follows HashMap
                // iteration order rather than key order.
                folders.addAll(mImageFolderMap.values());
                mAdapter.setData(folders);
                mGridView.setVisibility(View.VISIBLE);
                mListener.setButtonEnable(true);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_SELECT_IMAGE:
                // The adapter is refreshed whatever the resultCode, since the selection screen may
                // have changed item state.
                mAdapter.notifyAdapterDataChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLoadingView != null) {
            mLoadingView.stopAnimator();
        }

        // The async thread and handler are cleaned up only if they were set; pending messages and
        // posted runnables are dropped so nothing calls back into a destroyed fragment.
        if (mAsyncThread != null) {
            mAsyncThread.quit();
            mAsyncThread = null;
        }

        if (mAsyncHandler != null) {
            mAsyncHandler.removeCallbacksAndMessages(null);
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public LinkedList<FileItem> getSendList() {
        return mAdapter.getSelectImageFile();
    }

    /**
     * Marks every checked image as sent, and flags its folder once any of its images is checked.
     * Example: a folder whose images are checked, unchecked and checked gets two images and the
     * folder flagged. A folder with none checked keeps whatever status it had.
     */
    public void setSendStatus() {
        List<ImageFolderInfo> folderInfos = mAdapter.getData();
        for (ImageFolderInfo folderInfo : folderInfos) {
            List<ImageFileItem> fileItems = folderInfo.getImages();
            boolean hasItemChecked = false;
            for (ImageFileItem item : fileItems) {
                if (item.isChecked()) {
                    hasItemChecked = true;
                    item.setSendStatus(true);
                }
            }
            if (hasItemChecked) {
                folderInfo.setSendStatus(true);
            }
        }
    }

    private DataHelper createDataHelper(Context context) {
        mHelper = new ImageHelper();
        return mHelper;
    }

    /**
     * Holds the fragment through a WeakReference so queued messages do not keep it alive;
     * MSG_ASYNC_LOAD_DATA reloads data only while the fragment still exists.
     */
    private static class AsyncHandler extends Handler {
        private WeakReference<MultiShotImgFolderFragmentFlycow> mRef;

        public AsyncHandler(Looper looper, MultiShotImgFolderFragmentFlycow frag) {
            super(looper);
            mRef = new WeakReference<MultiShotImgFolderFragmentFlycow>(frag);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MultiShotImgFolderFragmentFlycow media = mRef.get();
            switch (msg.what) {
                case MSG_ASYNC_LOAD_DATA:
                    if (media != null) {
                        media.loadData();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void loadData() {
        // A new single-thread executor is made for each call; shutdown right after execute still
        // lets the queued task run, and afterwards the thread ends.
        ExecutorService service = Executors.newSingleThreadExecutor();
        service.execute(new Runnable() {
            @Override
            public void run() {
                startLoadData();
            }
        });
        service.shutdown();
    }

    public void clearSelected() {
        // Returns quietly when the fragment is detached or before the adapter exists.
        if (!isAdded() || mAdapter == null) {
            return;
        }
        mAdapter.clearSelected();
    }

    public void selectAll(boolean selectAll) {
        mAdapter.toggleSelectAll(selectAll);
    }

    public void setListState(boolean enable) {
        if (mGridView != null) {
            mGridView.setEnabled(enable);
        }
    }

    public boolean hasItemSelected() {
        return mAdapter.getSelectCount() > 0;
    }

    public boolean hasSelectedAll() {
        return mAdapter.isSelectAll();
    }

    public int getSelectCount() {
        return mAdapter.getSelectCount();
    }

    public int getCount() {
        return mAdapter.getCount();
    }

    public void notifyDataChange() {
        mAdapter.notifyDataSetChanged();
    }

    public boolean isDataEmpty() {
        return mAdapter.getCount() == 0;
    }

    public void toggleSelectAll() {
        if (mAdapter != null) {
            // Passes true unless everything is already selected, so a fully selected grid is
            // cleared and any other state becomes select-all.
            boolean selectAll = !mAdapter.isSelectAll();
            mAdapter.toggleSelectAll(selectAll);
        }
    }

    public void selectOk() {
        mAdapter.selectOk();
    }

    public void selectCancel() {
        mAdapter.selectCancel();
    }

    public void setLoadingListener(LoadingStateListener listener) {
        mListener = listener;
    }
}
