/*
 * Shows image folders in a list and keeps a checked state for every image. The state is seeded
 * from the entry under key 31 in the shared DownloadTaskQueue, and later written back to it. A
 * loader thread builds one FolderSelectItem per folder, holding a FileSelectItem for each image,
 * then posts the list to mHandler so the adapter receives it on the main thread. Tapping a folder
 * passes its id to the fragment callback, and ImageListFragment then edits that folder's items in
 * place through getTotalItems. Back, the title and the OK button each call doneSelect, which
 * rewrites the queue entry with the selected files, and then pop the back stack.
 */
package cn.dradaria.flycow.ui.list;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.controller.client.DownloadTaskQueue;
import cn.dradaria.flycow.controller.client.DownloadTypeList;
import cn.dradaria.flycow.db.DataHelper;
import cn.dradaria.flycow.db.ImageHelper;
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.model.ImageFolderFileItem;
import cn.dradaria.flycow.utils.FragmentEnum;

import java.util.ArrayList;
import java.util.List;

public class ImageFolderFragment extends BaseListFragment implements
        BaseListAdapter.CallBack, View.OnClickListener {

    public static final String SELECTED_IMAGES_PATH = "selectedImagesPath";
    private ListView mGridView;
    private ImageFloderListAdapter mAdapter;
    /**
     * Bound to the Looper of the thread that constructs the fragment, so runnables posted from the
     * loader thread run there; onDestroyView drops any still pending.
     */
    private Handler mHandler = new Handler();
    private Context mContext;
    private Button mOkButton;
    private TextView midTitle;
    private TextView selectAllButton;
    
    private DownloadTaskQueue taskQueue;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Fetched first because both the loader thread and doneSelect read the queue entry under
        // key 31.
        taskQueue = DownloadTaskQueue.getTaskQueue(getActivity());

        View fragmentView = inflater.inflate(R.layout.image_floder_list,
                container, false);
        initActionBarMenu(fragmentView);
        mContext = getActivity();
        mGridView = (ListView) fragmentView.findViewById(R.id.gv_imgfloder);

        mGridView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        ImageFloderListAdapter.FolderSelectItem item = (ImageFloderListAdapter.FolderSelectItem) mAdapter.getItem(position);
                        ImageFolderFileItem imagefolder = (ImageFolderFileItem) item.fileItem;
                        int folderId = imagefolder.getId();
                        goToImageList(folderId);

                    }

                });

        // The adapter outlives the view, for example when returning from ImageListFragment through
        // the back stack, so data is loaded only on first creation. Later the existing adapter,
        // with its checked states, is reattached and redrawn.
        if (mAdapter == null) {
            mAdapter = new ImageFloderListAdapter(mContext);
            mGridView.setAdapter(mAdapter);
            startLoadData();
        } else {
            mGridView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }

        mAdapter.setOnItemCheckedChangedListener(new ImageFloderListAdapter.OnItemCheckedChangedListener() {
            
            @Override
            public void onCheckedChanged(View buttonView, boolean isChecked) {
                // The checkbox view's tag is read as the row position whose folder is checked or
                // unchecked.
                int checkPos = (Integer) buttonView.getTag();
                mAdapter.checkItem(checkPos, isChecked);
                // Unchecking anything means not everything can be selected, so the full scan in
                // isAllSelected is needed only when checking.
                if(!isChecked){
                    setAllSelectStatus(false);
                }else{
                    setAllSelectStatus(mAdapter.isAllSelected());
                }
                ImageFolderFragment.this.onSelectedChanged();
            }
        });
        
        // On first creation the adapter is still empty here; the posted load result sets the label
        // and count again once data arrives.
        setAllSelectStatus(mAdapter.isAllSelected());
        onSelectedChanged();
        return fragmentView;
    }
    
    private void onSelectedChanged(){
        boolean hasSelection = getSelectCount() > 0;
        mOkButton.setEnabled(hasSelection);        
        updateTitleString();
    }
    
    private void setAllSelectStatus(boolean yes){
        // The label names what the next tap does: it reads select_no when everything is selected.
        // onClick decides by comparing against this text.
        selectAllButton.setText(yes ? R.string.select_no : R.string.select_all);
    }

    @Override
    public void onDestroyView() {
        // Drops the posted load result if the view goes away first, because that runnable touches
        // selectAllButton and the adapter.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @SuppressLint("InflateParams")
    @Override
    protected void initActionBarMenu(View fragmentView) {
        TextView title = (TextView) fragmentView.findViewById(R.id.title);
        title.setOnClickListener(this);
        title.setText(R.string.str_img);
        
        midTitle = (TextView) fragmentView.findViewById(R.id.mid_title);
        midTitle.setVisibility(View.VISIBLE);
        
        selectAllButton = (TextView) fragmentView.findViewById(R.id.select_all);
        selectAllButton.setText(R.string.select_all);
        selectAllButton.setVisibility(View.VISIBLE);
        selectAllButton.setOnClickListener(this);
        
        mOkButton = (Button)fragmentView.findViewById(R.id.ok_button);
        mOkButton.setOnClickListener(this);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;
        if (item.getItemId() == android.R.id.home) {
            // 处理Home键
            ((Activity) mContext).finish();
            consumed = true;
        } else {
            consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    /**
     * Linear search of the adapter's folders by id; returns null when none matches, for example
     * before the load result has been posted. Callers get the live FolderSelectItem, not a copy of
     * it.
     */
    public ImageFloderListAdapter.FolderSelectItem getTotalItems(int folderId) {
        ImageFloderListAdapter.FolderSelectItem imagefolder;
        for (FileSelectItem item : mAdapter.getData()) {
            imagefolder = (ImageFloderListAdapter.FolderSelectItem)item;
            ImageFolderFileItem ifi = (ImageFolderFileItem)imagefolder.fileItem;
            if (ifi.getId() == folderId)
                return imagefolder;
        }
        return null;
    }

    private void updateTitleString() {
        // getString needs the fragment attached to an activity, so the title is left unchanged
        // otherwise.
        if(isAdded()){
            String countText = getString(R.string.notepad_image_selected_picture_count, getSelectCount());
            midTitle.setText(countText);
        }
    }
    
    public int getSelectCount(){
        return mAdapter.getSelectCount();
    }

    private void startLoadData() {
        Thread loadThread = new Thread() {

            @Override
            public void run() {
                // Runs off the main thread; every FileItem returned by getAllData is later cast to
                // ImageFolderFileItem.
                DataHelper helper = new ImageHelper();
                Context ctx = getActivity();
                List<FileItem> fileList = helper.getAllData(ctx);
                final List<FileSelectItem> list = new ArrayList<FileSelectItem>();
                boolean allSelected = true;
                
                // 查看发送列表中的图片选中状态
                DownloadTypeList dtl = taskQueue.get(31);
                for(FileItem fi : fileList){
                    ImageFloderListAdapter.FolderSelectItem folderSelectItem = new ImageFloderListAdapter.FolderSelectItem();
                    ImageFolderFileItem folderItem = (ImageFolderFileItem)fi;
                    List<FileItem> items = folderItem.getFiles();
                    for(FileItem fileItem : items){
                        FileSelectItem fileSelectItem = new FileSelectItem();
                        fileSelectItem.fileItem = fileItem;
                        fileSelectItem.isChecked = (dtl == null) ? false : dtl.contains(fileItem);
                        if(!fileSelectItem.isChecked){
                            // allSelected starts true and turns false at the first unchecked
                            // image. With no images at all it stays true, so the label shows
                            // select_no.
                            allSelected = false;
                        }
                        folderSelectItem.items.add(fileSelectItem);
                    }
                    folderSelectItem.fileItem = fi;
                    list.add(folderSelectItem);
                }
                // The adapter gets the new list, and views refresh, only in the posted
                // runnable below.
                
                final boolean finalAllSelect = allSelected;
                // allSelected is copied to a final local so the runnable can read it. All adapter
                // and view changes happen inside this runnable, on the handler's thread.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mAdapter.setData(list);
                        onSelectedChanged();
                        selectAllButton.setVisibility(View.VISIBLE);
                        selectAllButton.setText(finalAllSelect ? R.string.select_no : R.string.select_all);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        loadThread.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Redraws on return so that checks made in ImageListFragment, which mutate the same item
        // objects, become visible.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void callBack(Object obj) {
        // Routes to the image list the same way goToImageList does.
        mFragmentCallback.handleFragment(FragmentEnum.TOIMAGELIST, obj);
    }

    public void goToImageList(Object obj) {
        // The row click handler passes the folder id, boxed as an Integer.
        mFragmentCallback.handleFragment(FragmentEnum.TOIMAGELIST, obj);
    }

    @Override
    public boolean onBackPressed() {
        // Commits the selection to the queue before popping this fragment.
        doneSelect();
        getFragmentManager().popBackStack();
        return true;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title and OK cases fall through to the same commit-and-leave branch.
            case R.id.title :
            case R.id.ok_button :
                doneSelect();
                getFragmentManager().popBackStack();
                break;
            case R.id.select_all :
                // The current label decides the action: select_no clears every folder, otherwise
                // every folder is selected.
                if (selectAllButton.getText().equals(getString(R.string.select_no))) {
                    mAdapter.selectAll(false);
                    selectAllButton.setText(R.string.select_all);
                } else {
                    mAdapter.selectAll(true);
                    selectAllButton.setText(R.string.select_no);
                }
                onSelectedChanged();
                break;

            default :
                break;
        }
    }
    
    private void doneSelect(){
        List<FileItem> selectedFiles = mAdapter.getSelectedFileItems();
        // An existing entry is cleared in place, so the same list instance stays registered in the
        // queue; otherwise a new one is created and added. For example, 3 files saved earlier and
        // 2 selected now leaves exactly those 2.
        DownloadTypeList dtl = taskQueue.get(31);
        if(dtl != null){
            dtl.getList().clear();
        }else{
            dtl = DownloadTypeList.Factory.create(31);
            taskQueue.addTask(31, dtl);
        }
        
        dtl.getList().addAll(selectedFiles);
    }
}
