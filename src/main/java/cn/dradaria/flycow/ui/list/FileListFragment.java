/*
 * Lets the user choose which files of one type, taken from the type argument, go into the download
 * queue. onCreateView installs the adapter from createAdatper and starts a background load. In
 * that load, createDataHelper supplies the files and createFileSelectItem wraps each one. A file
 * starts checked if the type's DownloadTypeList already holds it, and the rows reach the adapter
 * on the UI thread. Row clicks toggle single files and the select-all label flips every row, while
 * OK, the title or back replace the queued list with the checked files and return to the selection
 * screen.
 */
package cn.dradaria.flycow.ui.list;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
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
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.model.TypeItem;
import cn.dradaria.flycow.utils.FragmentEnum;
import cn.dradaria.flycow.common.utils.ZLog;

import java.util.ArrayList;
import java.util.List;

public class FileListFragment extends BaseListFragmentV2 implements AdapterView.OnItemClickListener, View.OnClickListener {

    public static final String EXTRA_TYPE = "type";

    protected int mType;
    /**
     * These private fields hide the same-named protected fields of BaseListFragmentV2, so this
     * class works only with its own copies.
     */
    private Context mContext;
    private ListView mFileListView;
    private BaseListAdapterV2 mAdapter;
    private DownloadTaskQueue taskQueue;
    private Button mOkButton;
    private TextView mMidTitle;
    TextView selectAllButton;
    private Handler mHandler = new Handler();

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = container.getContext();
        Bundle args = getArguments();
        // With no arguments Bundle this throws; a missing key reads as 0.
        mType = args.getInt(EXTRA_TYPE);
        taskQueue = DownloadTaskQueue.getTaskQueue(mContext);

        View view = inflater.inflate(R.layout.fragment_select_file_list, container, false);
        mFileListView = (ListView) view.findViewById(R.id.files_list);
        mAdapter = createAdatper(mContext);
        mFileListView.setAdapter(mAdapter);
        mFileListView.setOnItemClickListener(this);

        initActionBarMenu(view);

        startLoadData();

        return view;
    }

    @SuppressWarnings("deprecation")
    private void initActionBarMenu(View view) {
        TextView midTitle = (TextView) view.findViewById(R.id.title);
        midTitle.setText(getString(R.string.title_select_music, TypeItem.getName(mContext, mType)));
        midTitle.setOnClickListener(this);
        mMidTitle = (TextView) view.findViewById(R.id.mid_title);
        mMidTitle.setVisibility(View.VISIBLE);
        // The count reads zero until a row click or the select-all button updates it.
        setMidTitle(0);
        selectAllButton = (TextView) view.findViewById(R.id.select_all);
        selectAllButton.setOnClickListener(this);

        mOkButton = (Button) view.findViewById(R.id.ok_button);
        mOkButton.setOnClickListener(this);
    }

    protected void setMidTitle(int count) {
        String str = getString(R.string.notepad_image_selected_picture_count, count);
        mMidTitle.setText(str);
    }

    @Override
    public boolean onBackPressed() {
        // Back saves the current selection and returns true, marking the press as handled here.
        doneSelect();
        return true;
    }

    @Override
    public void onDestroyView() {
        ZLog.i("FileListFragment onBackPressed");
        super.onDestroyView();
    }

    private void startLoadData() {
        Thread t = new Thread() {
            @Override
            public void run() {

                DataHelper helper = createDataHelper(mContext);
                List<FileItem> fileList = helper.getAllData(mContext);
                final List<FileSelectItem> list = new ArrayList<FileSelectItem>();


                // A null list means nothing of this type is queued yet, so every row starts
                // unchecked.
                DownloadTypeList dtl = taskQueue.get(mType);
                // Stays true only if no file is unchecked, so an empty file list also counts as
                // all selected and the label shows the deselect text.
                boolean allSelect = true;
                for (FileItem fi: fileList) {
                    FileSelectItem fsi = createFileSelectItem(fi);
                    fsi.isChecked = (dtl == null ? false : dtl.contains(fi));
                    if(!fsi.isChecked){
                        allSelect = false;
                    }
                    list.add(fsi);
                }

                final boolean finalAllSelect = allSelect;
                // The posted work touches views and the adapter, so it goes through mHandler to
                // the looper of the thread that created the fragment instead of running on this
                // worker thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        selectAllButton.setVisibility(View.VISIBLE);
                        setAllSelectStatus(finalAllSelect);
                        // Set on the UI thread, right before notifyDataSetChanged.
                        mAdapter.setmFileList(list);
                        mAdapter.notifyDataSetChanged();
                        onSelectedChanged();
                    }
                });
            }
        };
        t.start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Unchecking a row can only clear all-selected, so only a newly checked row needs the
        // isAllSelected scan.
        boolean selected = mAdapter.toggleSelect(position);
        setMidTitle(mAdapter.getSelectedFileItems().size());
        if (!selected) {
            setAllSelectStatus(false);
        } else {
            boolean isSelectAll = mAdapter.isAllSelected();
            setAllSelectStatus(isSelectAll);
        }
        onSelectedChanged();
    }

    private void setAllSelectStatus(boolean yes) {
        selectAllButton.setText(yes ? R.string.select_no : R.string.select_all);
    }

    private void onSelectedChanged(){
        boolean z = mAdapter.getSelectedFileItems().size() > 0;
        mOkButton.setEnabled(z);
    }

    private void doneSelect(){
        List<FileItem> selectedFiles = mAdapter.getSelectedFileItems();
        // The queued list is replaced, not merged: an existing one is cleared and refilled, and a
        // missing one is created and registered first.
        DownloadTypeList dtl = taskQueue.get(mType);
        if(dtl != null){
            dtl.getList().clear();
        }else{
            dtl = DownloadTypeList.Factory.create(mType);
            taskQueue.addTask(mType, dtl);
        }
        dtl.getList().addAll(selectedFiles);

        mFragmentCallback.handleFragment(FragmentEnum.BACKTOSELECT);
    }

    public BaseListAdapterV2 createAdatper(Context ctx){
        return null;
    }

    public DataHelper createDataHelper(Context ctx){
        return null;
    }

    /**
     * The flag stays unset here; startLoadData sets it from the queue afterwards.
     */
    public FileSelectItem createFileSelectItem(FileItem fi){
        FileSelectItem fsi = new FileSelectItem();
        fsi.setFileItem(fi);
        return fsi;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_button:
            case R.id.title:
                doneSelect();
                break;
            case R.id.select_all:
                // The label text doubles as the state. If it reads the deselect string, all rows
                // are checked now, so this unchecks them and switches the label; otherwise it
                // checks them all.
                if (selectAllButton.getText().equals(getString(R.string.select_no))) {
                    mAdapter.selectAll(false);
                    selectAllButton.setText(R.string.select_all);
                } else {
                    mAdapter.selectAll(true);
                    selectAllButton.setText(R.string.select_no);
                }
                setMidTitle(mAdapter.getSelectedFileItems().size());
                onSelectedChanged();
                break;
            default:
                break;
        }
    }
}
