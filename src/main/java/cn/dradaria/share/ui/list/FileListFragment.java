/*
 * Shows a checkable list of the files in one category, loads them on a background thread and
 * writes the chosen files back into the shared download task queue. onCreateView reads the
 * category, gets the queue from the application model, sets up the adapter that subclasses supply
 * and starts the load. The load marks each file as checked when it is already queued for this
 * category, then posts the finished list to the main thread. Item taps and the select-all label
 * update the counter and button states. The title, the OK button and Back all commit the selection
 * through doneSelect and return to the selection screen.
 */
package cn.dradaria.share.ui.list;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.FlycowApplication;
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.controller.client.DownloadTaskQueue;
import cn.dradaria.flycow.controller.client.DownloadTypeList;
import cn.dradaria.flycow.db.DataHelper;
import cn.dradaria.flycow.model.DocumentFileItem;
import cn.dradaria.flycow.model.FileSelectItem;
import cn.dradaria.flycow.model.TypeItem;
import cn.dradaria.flycow.ui.SelectDataActivity;
import cn.dradaria.flycow.ui.list.BaseListFragmentV2;
import cn.dradaria.flycow.utils.FragmentEnum;

import java.util.ArrayList;
import java.util.List;

public class FileListFragment extends BaseListFragmentV2 
                          implements AdapterView.OnItemClickListener
                                   , View.OnClickListener 
{
    
    /**
     * Argument key for the int category that onCreateView reads.
     */
    public static final String EXTRA_TYPE = "type";
    
    /**
     * Category id, set once in onCreateView; it picks the title text and is the key into the task
     * queue.
     */
    protected int mType;
    protected BaseListAdapterV2 mAdapter;
    protected TextView mMidTitle;
    protected Button mOkButton;
    protected TextView selectAllButton;

    /**
     * Bound to the Looper of the thread that builds the fragment; the loader thread posts its UI
     * update through it so that adapter and view changes don't run on the worker.
     */
    private Handler mHandler = new Handler();
    private ListView mFileListView;
    private Context mContext; 
    private List<FileItem> mDocumentList;
    private DownloadTaskQueue taskQueue;
    private ProgressBar mLoadingProgressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The context comes from the container, so the fragment must be inflated into a parent
        // here.
        mContext = container.getContext();
        // Bundle.getInt gives 0 when the key is absent.
        mType = getArguments().getInt(EXTRA_TYPE);
        FlycowApplication app = (FlycowApplication)mContext.getApplicationContext();
        taskQueue = app.getModel().getTaskQueue();
        View fragmentView = inflater.inflate(R.layout.fragment_select_file_list, container, false);
        mFileListView = (ListView)fragmentView.findViewById(R.id.files_list);
        // The adapter and the data helper both come from subclass hooks; the list and the loader
        // depend on them.
        mAdapter = createAdatper(mContext);
        mFileListView.setAdapter(mAdapter);
        mFileListView.setOnItemClickListener(this);
        initActionBarMenu(fragmentView);
        // The load starts last because its posted update uses the title, the select-all label, the
        // progress bar and the OK button set up just above.
        startLoadData();
        return fragmentView;
    }

    /**
     * 初始化ActionBar的相关显示
     */
    private void initActionBarMenu(View fragmentView) {
        mLoadingProgressBar = (ProgressBar)fragmentView.findViewById(R.id.progress_bar);
        TextView title= (TextView)fragmentView.findViewById(R.id.title);
        title.setText(getString(R.string.title_select_music, getCatagoryName(mContext)));
        title.setOnClickListener(this);
        
        mMidTitle = (TextView)fragmentView.findViewById(R.id.mid_title);
        mMidTitle.setVisibility(View.VISIBLE);
        // Shows zero until the posted load result replaces the count.
        setMidTitle(0);
        
        selectAllButton = (TextView)fragmentView.findViewById(R.id.select_all);
        selectAllButton.setOnClickListener(this);
        handleBottomBar(fragmentView);
    }

    /**
     * Subclasses may override this, but they must still set mOkButton, since onSelectedChanged
     * enables it.
     */
    protected void handleBottomBar(View fragmentView) {
        mOkButton = (Button)fragmentView.findViewById(R.id.ok_button);
        mOkButton.setOnClickListener(this);
        
    }

    protected void setMidTitle(int count) {
        // getString needs an attached fragment, and the posted load result can arrive after
        // detach.
        if(isAdded()){
            String str = getString(R.string.notepad_image_selected_picture_count, count);
            mMidTitle.setText(str);
        }

    }
    
    @Override
    public boolean onBackPressed() {
        // Back saves the current selection, and returning true consumes the event.
        doneSelect();
        return true;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void startLoadData() {
        Thread t = new Thread() {
            @Override
            public void run() {
                // getAllData runs on the worker thread, so the helper is queried off the UI
                // thread.
                DataHelper helper = createDataHelper(mContext);
                final List<FileItem> fileList  = helper.getAllData(mContext);
                List<FileSelectItem> list = new ArrayList<FileSelectItem>();
                // The files already queued for this category, or null if nothing has been queued
                // yet.
                DownloadTypeList  dtl = taskQueue.get(mType);
                boolean allSelected = true;
                for(FileItem fi : fileList) {
                    FileSelectItem item = createFileSelectItem(fi);
                    // The match relies on FileItem equality through contains.
                    item.isChecked = (dtl == null) ? false
                            : dtl.contains(fi);
                    // 10 is the document type; documents may also be pre-selected from the activity cache
                    if (mType == 10) {
                        // For the document type, this cast requires the host activity to be a
                        // SelectDataActivity.
                        List<FileItem> documentsList = ((SelectDataActivity) mContext).getDocumentCacheList();
                        if (documentsList != null) {
                            // The cache can only add a check; it never clears one that the queue
                            // set.
                            item.isChecked = documentsList.contains(fi) ? true : item.isChecked;
                        }
                    }
                        
                    // An empty file list leaves allSelected true, so the label then reads as
                    // "select none".
                    if (!item.isChecked) {
                        allSelected = false;
                    }
                    
                    list.add(item);
                }
   
                // The list is swapped in the posted runnable, right before it calls
                // notifyDataSetChanged.
                final List<FileSelectItem> finalList = list;
                final boolean finalAllSelect = allSelected;
                // Steps run in this order: swap in the list, show the select-all label, set its
                // text, redraw, enable or disable OK, hide the spinner, update the counter.
                mHandler.post(new Runnable() {
                   @Override
                   public void run() {
                       mAdapter.setmFileList(finalList);
                       selectAllButton.setVisibility(View.VISIBLE);
                       setAllSelectStatus(finalAllSelect);
                       mAdapter.notifyDataSetChanged();
                       onSelectedChanged();
                       mLoadingProgressBar.setVisibility(View.GONE);
                       setMidTitle(mAdapter.getSelectedItems().size());
                   }
                });
            }
        };
        t.start();
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // toggleSelect returns the item's new checked state.
        boolean selected = mAdapter.toggleSelect(position);
        setMidTitle(mAdapter.getSelectedFileItems().size());
        // An uncheck always breaks "all selected", so only a check needs the full isAllSelected
        // test.
        if(!selected){
            setAllSelectStatus(false);
        }
        else 
        {
            boolean isSelectAll = mAdapter.isAllSelected();
            setAllSelectStatus(isSelectAll);
        }
        onSelectedChanged();
    }
    
    protected void setAllSelectStatus(boolean yes) {
        // The label names the next action: "select none" while everything is checked, otherwise
        // "select all".
        selectAllButton.setText(yes ? R.string.select_no : R.string.select_all);
    }

    protected void onSelectedChanged() {
        // OK is enabled only while at least one file is selected.
        boolean z = mAdapter.getSelectedFileItems().size() > 0;
        mOkButton.setEnabled(z);
    }
    
    /**
     * Replaces the queued list for this category rather than merging into it. For example, queued
     * {A,B} with {B,C} checked becomes {B,C}. The list is created and registered when it is
     * absent.
     */
    protected void doneSelect() {
        List<FileItem> selectedFiles =  mAdapter.getSelectedFileItems();
        DownloadTypeList dtl = taskQueue.get(mType);
        if(dtl != null)
        {
            dtl.getList().clear();
        }
        else
        {
            dtl = DownloadTypeList.Factory.create(mType);
            taskQueue.addTask(mType, dtl);
        }
        dtl.getList().addAll(selectedFiles);
        // mFragmentCallback comes from the base class and handles the return to the selection
        // screen.
        mFragmentCallback.handleFragment(FragmentEnum.BACKTOSELECT);
    }
    
    /**
     * Commits the same way as doneSelect but does not navigate, then prunes the activity's
     * document cache.
     */
    protected void regularDoneSelect() {
        List<FileItem> selectedFiles =  mAdapter.getSelectedFileItems();
        DownloadTypeList dtl = taskQueue.get(mType);
        if(dtl != null)
        {
            dtl.getList().clear();
        }
        else
        {
            dtl = DownloadTypeList.Factory.create(mType);
            taskQueue.addTask(mType, dtl);
        }
        dtl.getList().addAll(selectedFiles);
        
        for (FileItem fileItem : dtl.getList()) {
            ZLog.d("lqj", "taskitem fileItem.type =" + fileItem.getType() + ";;fileItem.name = " + fileItem.getName());
        }
        
        // Only DocumentFileItem entries that the user left unchecked are removed from the activity
        // cache.
        List<FileItem> unSelectedFiles =  mAdapter.getUnSelectedFileItems();
        for (FileItem fileItem : unSelectedFiles) {
            List<FileItem> documentsList = ((SelectDataActivity) mContext).getDocumentCacheList();
            if (documentsList != null && documentsList.contains(fileItem)) {
                if (fileItem instanceof DocumentFileItem) {
                    documentsList.remove(fileItem);
                }
            }
        }
    } 
    
    public String getCatagoryName(Context ctx) {
        return TypeItem.getName(ctx, mType);
    }
    
    public BaseListAdapterV2 createAdatper(Context ctx) {
        return null;
    }
    
    public DataHelper createDataHelper(Context ctx) {
        return null;
    }
    
    /**
     * Wraps the file with its checked flag left at its default; the loader sets the real state
     * afterwards.
     */
    public FileSelectItem createFileSelectItem(FileItem fi) {
        FileSelectItem item = new FileSelectItem();
        item.fileItem = fi;
        return item;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
        case R.id.title:
        case R.id.ok_button:
            doneSelect();
            break;
        case R.id.select_all:
            // The label text itself holds the toggle state. If it currently reads select_no,
            // everything is unchecked and the label switches to select_all; otherwise the reverse
            // happens.
            if(selectAllButton.getText().equals(getString(R.string.select_no))){
                mAdapter.selectAll(false);
                selectAllButton.setText(R.string.select_all);
            }
            else {
                mAdapter.selectAll(true);
                selectAllButton.setText(R.string.select_no);
            }
            
            setMidTitle(mAdapter.getSelectedFileItems().size());
            onSelectedChanged();
            break;
        }
    }
    
}
