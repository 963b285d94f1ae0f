/*
 * Shows the device's image folders as a selectable grid, loads the folder data off the main
 * thread, and opens a per-folder picker when a folder is tapped. onActivityCreated either loads at
 * once or waits for DataLoadManager to report that load type 31 has completed. loadData hands
 * startLoadData to a one-shot single-thread executor; that fills ImageHelper's static folder map,
 * then posts back through mHandler to hide the spinner, order the folders with sortFolders and
 * give them to the adapter. A tap republishes the shared map into ImageHelper before starting the
 * picker, and a returning result refreshes the adapter. Most public methods forward the host
 * activity's selection and send-state calls to ImageFolderAdapter.
 */
package cn.dradaria.flycow.ui.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import cn.dradaria.flycow.db.DataLoadManager;
import cn.dradaria.flycow.db.ImageHelper;
import cn.dradaria.flycow.model.ImageFileItem;
import cn.dradaria.flycow.ui.SelectImageActivity;
import cn.dradaria.flycow.ui.SelectImageFolderActivity;
import cn.dradaria.flycow.ui.anim.LoadingView;
import cn.dradaria.flycow.utils.MediaSetUtils;
import cn.dradaria.share.model.ImageFolderInfo;
import cn.dradaria.share.ui.list.ImageFolderAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageFolderFragmentFlycow extends BaseFragment {
    private static final int MSG_ASYNC_LOAD_DATA = 0;

    /**
     * Sent as the "isFromMultiShotOrOthers" extra, so the opened picker knows which ImageHelper
     * lookup to use for the folder id.
     */
    private static final int FROM_NORMAL_IMAGE_FOLDER = 0;
    private static final int FROM_MULTI_IMAGE_FOLDER = 1;
    private static final int FROM_OTHER_IMAGE_FOLDER = 2;

    /**
     * Request codes for startActivityForResult; onActivityResult treats both the same way by
     * refreshing the adapter.
     */
    public static final int REQUEST_CODE_SELECT_IMAGE = 1;
    public static final int REQUEST_CODE_IMAGE = 2;

    private GridView mGridView;
    private ImageFolderAdapter mAdapter;
    private Context mContext;
    /**
     * Maps folder id to folder info. It is read from ImageHelper's static map after loading and
     * pushed back into ImageHelper before each tap opens a folder.
     */
    private HashMap<Integer, ImageFolderInfo> mImageFolderMap;
    private TextView mEmptyLayout;
    private LoadingView mLoadingView;
    private RelativeLayout mLoadingLayout;
    private ImageHelper mHelper;

    /**
     * Host callback; setButtonEnable(true) is called once the loaded folders have been put into
     * the grid.
     */
    public interface LoadingStateListener {
        void setButtonEnable(boolean bEnableState);
    }

    private LoadingStateListener mListener;
    /**
     * Bound to the looper of the thread that constructs the fragment, so runnables posted from the
     * loading thread run there and may touch views.
     */
    private Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.image_folder_grid, container, false);
        mLoadingView = (LoadingView) view.findViewById(R.id.loading_view);
        mLoadingLayout = (RelativeLayout) view.findViewById(R.id.loading_layout);
        // The spinner starts at once and keeps running until the posted load result calls
        // stopLoadingView.
        initLoadingView();

        mEmptyLayout = (TextView) view.findViewById(R.id.empty_grid_layout);

        mContext = getActivity();
        mGridView = (GridView) view.findViewById(R.id.imgfloder_grid);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                ImageFolderInfo imagefolder = (ImageFolderInfo) mAdapter
                        .getItem(position);
                int folderId = imagefolder.getId();
                // Republishes this fragment's map into ImageHelper's static field, so the started
                // activity looks folders up in the same data the grid shows.
                ImageHelper.setImageFolderMap(mImageFolderMap);
                goToImageList(folderId);
            }
        });
        // The fragment instance keeps its adapter across view recreation, so a new GridView reuses
        // it and is told to redraw with the existing data.
        if (mAdapter == null) {
            mAdapter = new ImageFolderAdapter(mContext);
            mGridView.setAdapter(mAdapter);
        } else {
            mGridView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
        mGridView.setVisibility(View.GONE); // hidden until the data has been loaded
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads at once when there is no context or load type 31 has already completed; otherwise
        // it registers for that type and loads from the completion callback. onDestroy removes the
        // registration.
        if (mContext == null || DataLoadManager.getInstance(mContext).
                isTypeDataLoadCompleted(31)) {
            loadData();
        } else {
            DataLoadManager.getInstance(mContext).registerDataLoadListener(
                    31,
                    new DataLoadManager.LoadDataListener() {
                        @Override
                        public void notifyDataloadCompleted(int target) {
                            // Reacts only to completion of the type this listener was registered
                            // for.
                            if (target == 31) {
                                loadData();
                            }
                        }
                    });
        }
    }

    private void initLoadingView() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.setPaintColor(getResources().getColor(R.color.text_primary_color));
        mLoadingView.setPaintWidth(3.0f);
        mLoadingView.setCircleRadius(12.0f);
        mLoadingView.startAnimator();
    }

    /**
     * Besides stopping the spinner, this makes the empty-text view the grid's empty view, so it
     * shows whenever the adapter ends up with no folders.
     */
    private void stopLoadingView() {
        mLoadingView.stopAnimator();
        mLoadingView.clearAnimation();
        mLoadingView.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.VISIBLE);
        mGridView.setEmptyView(mEmptyLayout);
    }

    private void goToImageList(int folderId) {
        Intent intent = new Intent();
        // The two special bucket ids open SelectImageFolderActivity with REQUEST_CODE_IMAGE, and
        // any other id opens SelectImageActivity with REQUEST_CODE_SELECT_IMAGE. The id always
        // travels as a decimal string under "folder_id".
        if (folderId == MediaSetUtils.MERGED_CAMERA_MULTISHOOT_BUCKET_ID) {
            intent.setClass(getActivity(), SelectImageFolderActivity.class);
            intent.putExtra("folder_id", Integer.toString(folderId));
            intent.putExtra("isFromMultiShotOrOthers", FROM_MULTI_IMAGE_FOLDER);
            startActivityForResult(intent, REQUEST_CODE_IMAGE);
        } else if (folderId == MediaSetUtils.VIRTUAL_OTHERALBUMS_BUCKET_ID) {
            intent.setClass(getActivity(), SelectImageFolderActivity.class);
            intent.putExtra("folder_id", Integer.toString(folderId));
            intent.putExtra("isFromMultiShotOrOthers", FROM_OTHER_IMAGE_FOLDER);
            startActivityForResult(intent, REQUEST_CODE_IMAGE);
        } else {
            intent.setClass(getActivity(), SelectImageActivity.class);
            intent.putExtra("folder_id", Integer.toString(folderId));
            intent.putExtra("isFromMultiShotOrOthers", FROM_NORMAL_IMAGE_FOLDER);
            startActivityForResult(intent, REQUEST_CODE_SELECT_IMAGE);
        }
    }

    // load image information
    @SuppressLint("UseSparseArrays")
    private void startLoadData() {
        // Runs on the executor thread started by loadData. View work after the load is posted to
        // mHandler, because views must be touched on the thread that owns them.
        if (mHelper == null) {
            createDataHelper(mContext);
        }
        mHelper.loadImageFilesIfNeed(mContext);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                stopLoadingView();
                mLoadingLayout.setVisibility(View.GONE);
                // Reads the static map the loader filled; a null map yields an empty list, so the
                // grid shows the empty view.
                mImageFolderMap = ImageHelper.getImageFolderMap();
                List<ImageFolderInfo> infosList = new ArrayList<ImageFolderInfo>();
                if (mImageFolderMap != null) {
                    infosList.addAll(mImageFolderMap.values());
                }
                // Skips the adapter and listener updates when the fragment is no longer attached,
                // since the post can run after the user has left. The spinner has already been
                // stopped above either way.
                if (isAdded() && !isDetached() && !isRemoving()) {
                    infosList = sortFolders(infosList);
                    mAdapter.setData(infosList);
                    mGridView.setVisibility(View.VISIBLE);
                    mListener.setButtonEnable(true);

                }
            }
        });
    }

    /**
     * Orders folders by the flycow_picture_display_album_name array. Each name found moves its
     * folder to the front in array order, then the last matched folder is taken off and placed
     * after all unmatched ones. Example: names [A, B, C] and folders [X, C, A, Y] give matched [A,
     * C]; C is held back and the result is [A, X, Y, C]. The passed list is modified in place.
     */
    private List<ImageFolderInfo> sortFolders(List<ImageFolderInfo> infosList) {
        List<ImageFolderInfo> sortResultList = new ArrayList<ImageFolderInfo>();
        // getResources cannot be used on a detached fragment, so then nothing is matched and the
        // folders keep their incoming order.
        if (isAdded()) {
            String[] albumsName = getResources().getStringArray(
                    R.array.flycow_picture_display_album_name);

            if (albumsName != null) {
                for (String name : albumsName) {
                    ImageFolderInfo info = findImageFolderInfo(infosList, name);
                    if (info != null) {
                        // Removing the match from the input list keeps it from appearing twice in
                        // the result.
                        infosList.remove(info);
                        sortResultList.add(info);
                    }
                }
            }
        }
        ImageFolderInfo otherAlbumsInfo = null;

        if (0 != sortResultList.size()) {
            otherAlbumsInfo = sortResultList.remove(sortResultList.size() - 1);
        }
        // append the remaining albums before the last listed one
        if (0 != infosList.size()) {
            sortResultList.addAll(infosList);
        }
        if (otherAlbumsInfo != null) {
            sortResultList.add(otherAlbumsInfo);
        }
        return sortResultList;
    }

    private ImageFolderInfo findImageFolderInfo(List<ImageFolderInfo> infosList, String name) {
        for (ImageFolderInfo info : infosList) {
            String valueName;
            // A folder with a display-name resource id is compared by that localized string,
            // otherwise by its raw name. The first exact match wins.
            if (info.getDisplayNameResId() == 0) {
                valueName = info.getName();
            } else {
                valueName = mContext.getResources().getString(info.getDisplayNameResId());
            }
            if (TextUtils.equals(valueName, name)) {
                return info;
            }
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes refresh the adapter, so selections changed in the child activity show
        // in the folder grid.
        switch (requestCode) {
            case REQUEST_CODE_SELECT_IMAGE:
                mAdapter.notifyAdapterDataChanged();
                break;
            case REQUEST_CODE_IMAGE:
                mAdapter.notifyAdapterDataChanged();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLoadingView != null) {
            mLoadingView.stopAnimator();
            mLoadingView.clearAnimation();
        }
        // Drops the listener registered in onActivityCreated and clears pending posts, so a
        // finished load does not touch this fragment's views after destruction.
        DataLoadManager.getInstance(mContext).unRegisterDataLoadListener(
                31);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * get selected image file list.
     *
     * @return sending list.
     * <p>
     * adapter may be empty,not a single selected item.
     */
    public LinkedList<FileItem> getSendList() {
        return mAdapter.getSelectImageFile();
    }

    /**
     * set file sending state.
     * <p>
     */
    public void setSendStatus() {
        // Marks every checked image in every folder as sent. A folder is marked sent only when at
        // least one of its images was checked; other folders keep their current state.
        List<ImageFolderInfo> transDatas = mAdapter.getData();
        for (ImageFolderInfo item : transDatas) {
            List<ImageFileItem> itemList = item.getImages();
            boolean hasCheck = false;
            // assign files sent state in one images folder
            for (ImageFileItem model : itemList) {
                if (model.isChecked()) {
                    hasCheck = true;
                    model.setSendStatus(true);
                }
            }
            // mark folder as sent.
            if (hasCheck) {
                item.setSendStatus(true);
            }
        }
    }

    /**
     * Stores the new helper in mHelper as well as returning it; startLoadData relies on the field.
     */
    private DataHelper createDataHelper(Context mContext) {
        DataHelper helper = new ImageHelper();
        mHelper = (ImageHelper) helper;
        return mHelper;
    }

    private void loadData() {
        // A fresh single-thread executor per call; shutdown lets the submitted task finish and
        // then lets the thread end, so nothing needs closing later.
        ExecutorService exec = Executors.newSingleThreadExecutor();
        exec.execute(new Runnable() {
            @Override
            public void run() {
                startLoadData();
            }
        });
        exec.shutdown();
    }

    /**
     * Set folder selected state to false.
     */
    public void clearSelected() {
        // Guarded because the host may call this before the fragment is attached or the adapter
        // exists.
        if (isAdded() && mAdapter != null) {
            mAdapter.clearSelected();
        }
    }

    /**
     * Mark the folders selected or no selected.
     */
    public void selectAll(boolean isSelect) {
        // Has no null check, so it can only be called after onCreateView has created the adapter.
        mAdapter.toggleSelectAll(isSelect);
    }

    /**
     * set the grid view enabled or not enabled.
     */
    public void setListState(boolean bEable) {
        if (mGridView != null) {
            mGridView.setEnabled(bEable);
        }
    }

    /**
     * return true if at least one is checked.
     */
    public boolean hasItemSelected() {
        return mAdapter.getSelectCount() > 0;
    }

    /**
     * return true if select all folders.
     */
    public boolean hasSelectedAll() {
        return mAdapter.isSelectAll();
    }

    /**
     * get the number of selected folders.
     */
    public int getSelectCount() {
        return mAdapter.getSelectCount();
    }

    /**
     * return the number of folders.
     */
    public int getCount() {
        return mAdapter.getCount();
    }

    /**
     * notice the adapter data changed.
     */
    public void notifyDataChange() {
        mAdapter.notifyDataSetChanged();
    }

    public boolean isDataEmpty() {
        return mAdapter.getCount() == 0;
    }

    public void toggleSelectAll() {
        if (mAdapter != null) {
            // Selects every folder unless all are already selected, in which case it deselects
            // them all.
            boolean isNeedToSelect = !mAdapter.isSelectAll();
            mAdapter.toggleSelectAll(isNeedToSelect);
        }
    }

    public void selectOk() {
        mAdapter.selectOk();
    }

    public void selectCancel() {
        mAdapter.selectCancel();
    }

    /**
     * Must be set before loading finishes, because the posted load result calls setButtonEnable on
     * it.
     */
    public void setLoadingListener(LoadingStateListener mListener) {
        this.mListener = mListener;
    }
}
