/*
 * Shows the device's image folders in a grid and loads them off the main thread. onActivityCreated
 * starts a HandlerThread once and queues a load message. AsyncHandler then runs startLoadData on
 * that thread, which reads the folder tree through ImageHelper and posts the result back through
 * mHandler to hide the spinner and give the list to ImageFolderAdapter. Tapping a folder hands the
 * folder map to ImageHelper and the folder id to TabSelectActivity, then asks the IShowFragment
 * listener to switch views. The remaining public methods pass selection queries and commands to
 * the adapter, and most of them need onCreateView to have created it.
 */
package cn.dradaria.share.ui.list;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.db.DataHelper;
import cn.dradaria.flycow.db.ImageHelper;
import cn.dradaria.flycow.model.ImageFileItem;
import cn.dradaria.flycow.ui.anim.LoadingView;
import cn.dradaria.share.model.ImageFolderInfo;
import cn.dradaria.share.ui.TabSelectActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ImageFolderFragment extends Fragment {
    /**
     * The only message code AsyncHandler acts on, a request to load the folder tree.
     */
    private static final int MSG_ASYNC_LOAD_DATA = 0;
    private LoadingView mLoadingView;
    private GridView mGridView;
    private Context mContext;
    private ImageFolderAdapter mAdapter;
    private TextView mEmptyLayout;
    private RelativeLayout mLoadingLayout;
    /**
     * Created along with the fragment, so it is bound to the looper of the constructing thread;
     * the worker posts its results through it so that views are updated on that thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Filled by the last load and handed to ImageHelper's static state when a folder is tapped.
     */
    private HashMap<Integer, ImageFolderInfo> mImageFolderMap;

    private ImageHelper mHelper;

    /**
     * Passed to IShowFragment.showFragment to ask for the view of a single folder's images.
     */
    public final static int REQUEST_CODE_IMAGE = 1;

    private HandlerThread mAsyncThread;
    private AsyncHandler mAsyncHandler;

    private IShowFragment iShowFragment;

    public void setShowFragmentListener(IShowFragment mIShowFragment) {
        this.iShowFragment = mIShowFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.image_folder_grid,
                container, false);

        mLoadingView = (LoadingView) fragmentView
                .findViewById(R.id.loading_view);
        mLoadingLayout = (RelativeLayout) fragmentView
                .findViewById(R.id.loading_layout);
        mEmptyLayout = (TextView) fragmentView
                .findViewById(R.id.empty_grid_layout);
        mContext = getActivity();
        mGridView = (GridView) fragmentView.findViewById(R.id.imgfloder_grid);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Without a listener, taps do nothing. The activity is cast to TabSelectActivity,
                // so this fragment must be hosted by it.
                if (iShowFragment != null) {
                    ImageFolderInfo imagefolder = (ImageFolderInfo) mAdapter
                            .getItem(position);
                    int folderId = imagefolder.getId();

                    // The map is placed in ImageHelper's static state before the folder id is
                    // stored and the switch is requested.
                    ImageHelper.setImageFolderMap(mImageFolderMap);

                    ((TabSelectActivity) getActivity())
                            .setImageFolderId(folderId);
                    iShowFragment.showFragment(REQUEST_CODE_IMAGE);

                }

            }
        });

        // Each new view starts in the loading state until the posted result arrives.
        initLoadingView();
        // The adapter outlives the view: when the view is recreated, the existing adapter is
        // attached to the new grid with its data and selection intact.
        if (mAdapter == null) {
            mAdapter = new ImageFolderAdapter(mContext);
            mGridView.setAdapter(mAdapter);

        } else {
            mGridView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }

        return fragmentView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The worker thread is created once and reused while mAsyncThread is set; onDestroy quits
        // it and clears the field.
        if (mAsyncThread == null) {
            mAsyncThread = new HandlerThread("load_image", Thread.NORM_PRIORITY);
            mAsyncThread.start();
            mAsyncHandler = new AsyncHandler(mAsyncThread.getLooper(), this);
        }
        // Drops any load that is still queued, so a repeated call leaves only one load pending.
        mAsyncHandler.removeMessages(MSG_ASYNC_LOAD_DATA);
        mAsyncHandler.sendEmptyMessage(MSG_ASYNC_LOAD_DATA);
    }

    private void initLoadingView() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        mEmptyLayout.setVisibility(View.GONE);
        mGridView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.setPaintColor(getResources().getColor(
                R.color.text_primary_color));
        mLoadingView.setPaintWidth(3);
        mLoadingView.setCircleRadius(12);
        mLoadingView.startAnimator();
    }

    private void stopLoadingView() {
        mLoadingLayout.setVisibility(View.GONE);
        mLoadingView.stopAnimator();
        mLoadingView.setVisibility(View.GONE);
        // Once loading ends, the empty text is set as the grid's empty view, and the grid then
        // shows either itself or the text depending on whether the adapter has items.
        mEmptyLayout.setVisibility(View.VISIBLE);
        mGridView.setVisibility(View.VISIBLE);
        mGridView.setEmptyView(mEmptyLayout);
    }

    @SuppressLint("UseSparseArrays")
    private void startLoadData() {
        // Runs on the worker thread. The helper is created on the first load; createDataHelper
        // assigns mHelper itself, so its return value is not used.
        if (mHelper == null) {
            createDataHelper(mContext);
        }
        final HashMap<Integer, ImageFolderInfo> imageMap = new HashMap<Integer, ImageFolderInfo>();
        // getAllDataTree fills imageMap as well as returning the folder list.
        final List<ImageFolderInfo> list = mHelper.getAllDataTree(mContext,
                imageMap);

        // 更新发送状态
        for (ImageFolderInfo folderInfo : list) {
            // Every folder and image starts as unsent on each load; setSendStatus marks them
            // later.
            folderInfo.setSendStatus(false);
            List<ImageFileItem> fileItems = folderInfo.getImages();
            for (ImageFileItem item : fileItems) {
                item.setSendStatus(false);
            }
        }
        // Posts the view changes to mHandler's thread, where the map and the list are swapped in
        // together.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                stopLoadingView();

                mImageFolderMap = imageMap;
                mAdapter.setData(list);

            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Do thread stopping and clear data
        ImageHelper.clear();
        // Quitting the looper stops the worker. Clearing both handlers then drops a queued load
        // and any pending UI post, so no result is applied after destroy.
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

    public void setSendStatus() {
        // 更新发送状态
        List<ImageFolderInfo> folderInfos = mAdapter.getData();

        // Marks each checked image as sent, and marks a folder as sent when at least one of its
        // images is checked. Folders with nothing checked keep their current flag, and nothing is
        // refreshed here.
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
        // Resets ImageHelper's static stop flag before a new helper starts its work.
        ImageHelper.setIsStopCalc(false);
        mHelper = new ImageHelper();
        return mHelper;
    }

    /**
     * Holds the fragment weakly so queued messages do not keep it alive; once it has been
     * collected, the message is ignored.
     */
    private static class AsyncHandler extends Handler {
        private WeakReference<ImageFolderFragment> mRef;

        public AsyncHandler(Looper looper, ImageFolderFragment frag) {
            super(looper);
            mRef = new WeakReference<ImageFolderFragment>(frag);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ImageFolderFragment media = mRef.get();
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
        startLoadData();
    }

    /**
     * Does nothing when the fragment is not attached or has no adapter yet.
     */
    public void clearSelected() {
        if (isAdded()) {
            if (mAdapter != null) {
                mAdapter.clearSelected();
            }
        }
    }

    public void selectAll(boolean select) {
        mAdapter.toggleSelectAll(select);
    }

    public void setListState(boolean enabled) {
        // Does nothing before onCreateView has created the grid.
        if (mGridView != null) {
            mGridView.setEnabled(enabled);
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

    public int getImageCount() {
        return mAdapter.getImageCount();
    }

    public void notifyDataChange() {
        // Casts the context without a check, so the host activity must implement
        // INumChangeListener.
        mAdapter.notifyDataSetChanged();
        ((INumChangeListener) mContext).onCheckedNumChanged(getSelectCount(),
                mAdapter.getImageCount());
    }

    public boolean isDataEmpty() {
        return mAdapter.getCount() == 0;

    }

    public static interface IShowFragment {
        public void showFragment(int fragmentCode);

    }

    public void toggleSelectAll() {
        if (mAdapter != null) {
            // Flips between all and none: when every image is checked everything is cleared, and
            // otherwise everything is selected.
            boolean selectAll = !mAdapter.isSelectAll();
            mAdapter.toggleSelectAll(selectAll);
        }
    }

}
