/*
 * Shows image folders from outside the app's own sources in a grid and lets the user open one to
 * pick images. When the host activity is created, loadData runs startLoadData on a single-use
 * background thread. That thread has ImageHelper load image files, then posts to the UI-thread
 * handler, which swaps the spinner for the grid, fills the adapter from ImageHelper's folder map
 * and enables the listener's button. The host drives selection and sending through public methods
 * that all delegate to the adapter, so they need onCreateView to have run first.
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
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OtherImgFolderFragmentFlycow extends BaseFragment
{
    /**
     * Sent as the isFromMultiShotOrOthers extra when this fragment opens SelectImageActivity.
     */
    private static final int FROM_OTHER_IMAGE_FOLDER = 2;
    /**
     * onActivityResult refreshes the adapter only for this request code.
     */
    public static final int REQUEST_CODE_SELECT_IMAGE = 1;
    public static final int REQUEST_CODE_IMAGE = 2;
    private static final int MSG_ASYNC_LOAD_DATA = 0;
    private HandlerThread mAsyncThread;
    private AsyncHandler mAsyncHandler;
    /**
     * Built when the field is initialized, so it posts to the looper of the thread that constructs
     * the fragment; the background load sends its UI work through it.
     */
    private Handler mHandler = new Handler();
    private ImageFolderAdapter mAdapter;
    private GridView mGridView;
    private ImageHelper mHelper;
    private Context mContext;
    private TextView mEmptyLayout;
    private RelativeLayout mLoadingLayout;
    /**
     * Folders keyed by id, read from ImageHelper after loading and written back to it before a
     * folder is opened.
     */
    private HashMap<Integer, ImageFolderInfo> mImageFolderMap;
    private LoadingView mLoadingView;
    /**
     * startLoadData calls this without a null check, so setLoadingListener must be called before
     * loading completes.
     */
    private LoadingStateListener mListener;

    public interface LoadingStateListener
    {
        void setButtonEnable(boolean isEnable);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View fragmentView = inflater.inflate(R.layout.image_folder_grid, container, false);
        mLoadingView = (LoadingView) fragmentView.findViewById(R.id.loading_view);
        mLoadingLayout = (RelativeLayout) fragmentView.findViewById(R.id.loading_layout);
        initLoadingView();
        mEmptyLayout = (TextView) fragmentView.findViewById(R.id.empty_grid_layout);
        mContext = getActivity();
        mGridView = (GridView) fragmentView.findViewById(R.id.imgfloder_grid);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The adapter position gives the folder; only its id goes to the next screen,
                // while the whole map is written back to ImageHelper's static slot.
                ImageFolderInfo imagefolder = (ImageFolderInfo) mAdapter.getItem(position);
                int folderId = imagefolder.getId();
                // save hashmap to ImageHelper
                ImageHelper.setOtherImgFolderMap(mImageFolderMap);
                goToImageList(folderId);
            };
        });
        // The adapter outlives the view, so a recreated grid reuses it and is refreshed instead of
        // starting empty.
        if (mAdapter == null)
        {
            mAdapter = new ImageFolderAdapter(mContext);
            mGridView.setAdapter(mAdapter);
        }
        else
        {
            mGridView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
        // Hidden until the posted load-completion runnable makes it visible.
        mGridView.setVisibility(View.GONE);
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // start loading data
        loadData();
    }

    /**
     * Shows and starts the spinner while loading runs; stopLoadingView undoes it once data
     * arrives.
     */
    private void initLoadingView()
    {
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.setPaintColor(getResources().getColor(R.color.text_primary_color));
        mLoadingView.setPaintWidth(3);
        mLoadingView.setCircleRadius(12);
        mLoadingView.startAnimator();
    }

    private void stopLoadingView()
    {
        mLoadingView.stopAnimator();
        mLoadingView.setVisibility(View.GONE);
        // set empty layout
        mEmptyLayout.setVisibility(View.VISIBLE);
        // Once registered, the GridView shows the empty text only while the adapter has no items.
        mGridView.setEmptyView(mEmptyLayout);
    }

    private void goToImageList(int folderId)
    {
        Intent intent = new Intent();
        intent.setClass(getActivity(), SelectImageActivity.class);
        // The folder id goes as a String, not an int.
        intent.putExtra("folder_id", String.valueOf(folderId));
        intent.putExtra("isFromMultiShotOrOthers",  FROM_OTHER_IMAGE_FOLDER);
        startActivityForResult(intent, REQUEST_CODE_SELECT_IMAGE);
    }

    @SuppressLint("UseSparseArrays")
    private void startLoadData()
    {
        // mHelper is created lazily on the first load and reused after that.
        if (mHelper == null)
        {
            createDataHelper(mContext);
        }
        // Runs on the executor thread, so the UI update below is posted only after this call
        // returns.
        mHelper.loadImageFilesIfNeed(mContext);
        mHandler.post(new Runnable() {
            @Override
            public void run()
            {
                // The view may be destroyed while loading runs in the background; returning here
                // avoids touching views that no longer exist.
                if (getView() == null)
                {
                    return;
                }
                stopLoadingView();
                mLoadingLayout.setVisibility(View.GONE);
                mImageFolderMap = ImageHelper.getOtherImageFolderMap();
                List<ImageFolderInfo> folders = new ArrayList<ImageFolderInfo>();
                // Copied from HashMap values, so the grid order follows the map's iteration order,
                // not the folder ids.
                folders.addAll(mImageFolderMap.values());
                mAdapter.setData(folders);
                mGridView.setVisibility(View.VISIBLE);
                mListener.setButtonEnable(true);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
        case REQUEST_CODE_SELECT_IMAGE:
            // Refreshes the folder grid when the image selection screen returns, whatever its
            // result code.
            mAdapter.notifyAdapterDataChanged();
            break;
        default:
            break;
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if(mLoadingView!=null){
            mLoadingView.stopAnimator();
        }
        if (mAsyncThread != null)
        {
            // Stops the thread's looper; the field is cleared so a second call does nothing.
            mAsyncThread.quit();
            mAsyncThread = null;
        }
        if (mAsyncHandler != null)
        {
            mAsyncHandler.removeCallbacksAndMessages(null);
        }
        if (mHandler != null)
        {
            // Drops a load-completion runnable that is still pending, so it does not run after the
            // fragment is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public LinkedList<FileItem> getSendList()
    {
        return mAdapter.getSelectImageFile();
    }

    /**
     * Marks each checked image as sent, and its folder if it has at least one checked image. For
     * example, a folder with images A (checked) and B (unchecked) sets A and the folder to sent
     * and leaves B unchanged. Nothing is ever set back to false.
     */
    public void setSendStatus()
    {
        List<ImageFolderInfo> folderInfos = mAdapter.getData();
        Iterator<ImageFolderInfo> iterator = folderInfos.iterator();
        while (iterator.hasNext())
        {
            final ImageFolderInfo folderInfo = iterator.next();
            List<ImageFileItem> fileItems = folderInfo.getImages();
            Iterator<ImageFileItem> iteratorFile = fileItems.iterator();
            boolean hasItemChecked = false;
            while (iteratorFile.hasNext())
            {
                ImageFileItem item = iteratorFile.next();
                if (item.isChecked())
                {
                    hasItemChecked = true;
                    item.setSendStatus(true);
                }
            }
            if (hasItemChecked)
            {
                folderInfo.setSendStatus(true);
            }
        }
    }

    private DataHelper createDataHelper(Context context)
    {
        // Always creates an ImageHelper; callers use mHelper, not the return value.
        mHelper = new ImageHelper();
        return mHelper;
    }

    private void loadData()
    {
        // Each call makes a new single-thread executor. shutdown still lets the queued task run,
        // and the thread ends after it finishes.
        ExecutorService service = Executors.newSingleThreadExecutor();
        service.execute(new Runnable() {
            @Override
            public void run()
            {
                startLoadData();
            }
        });
        service.shutdown();
    }

    public void clearSelected()
    {
        // Also safe before the view exists or after the fragment is detached, unlike selectAll and
        // the count methods, which need mAdapter.
        if (isAdded() && mAdapter != null)
        {
            mAdapter.clearSelected();
        }
    }

    public void selectAll(boolean select)
    {
        // Sets an explicit state, while toggleSelectAll inverts the adapter's current state.
        mAdapter.toggleSelectAll(select);
    }

    public void setListState(boolean enabled)
    {
        if (mGridView != null)
        {
            mGridView.setEnabled(enabled);
        }
    }

    public boolean hasItemSelected()
    {
        return mAdapter.getSelectCount() > 0;
    }

    public boolean hasSelectedAll()
    {
        return mAdapter.isSelectAll();
    }

    public int getSelectCount()
    {
        return mAdapter.getSelectCount();
    }

    public int getCount()
    {
        return mAdapter.getCount();
    }

    public void notifyDataChange()
    {
        mAdapter.notifyDataSetChanged();
    }

    public boolean isDataEmpty()
    {
        return mAdapter.getCount() == 0;
    }

    public void toggleSelectAll()
    {
        if (mAdapter != null)
        {
            boolean newSelect = !mAdapter.isSelectAll();
            mAdapter.toggleSelectAll(newSelect);
        }
    }

    public void selectOk()
    {
        mAdapter.selectOk();
    }

    public void selectCancel()
    {
        mAdapter.selectCancel();
    }

    /**
     * Holds the fragment only weakly, so a message still queued on its looper does not keep a
     * destroyed fragment alive.
     */
    private static class AsyncHandler extends Handler
    {

        private WeakReference<OtherImgFolderFragmentFlycow> mRef;

        public AsyncHandler(Looper looper, OtherImgFolderFragmentFlycow frag)
        {

            super(looper);
            mRef = new WeakReference<OtherImgFolderFragmentFlycow>(frag);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            OtherImgFolderFragmentFlycow media = mRef.get();
            switch (msg.what)
            {
            case MSG_ASYNC_LOAD_DATA:
                if (media != null)
                {
                    // Handles MSG_ASYNC_LOAD_DATA by starting a new background load, but only if
                    // the fragment has not been collected.
                    media.loadData();
                }
                break;
            default:
                break;
            }
        }
    }

    public void setLoadingListener(LoadingStateListener listener){
        mListener= listener;
    }
}
