/*
 * Shows the images of one folder in a grid, chosen by the folder id in the "floderDir" argument.
 * It loads no data itself: it borrows that folder's item list from the ImageFolderFragment given
 * to setFolderFragment. Toggles made here therefore change the same objects the folder screen
 * later commits in its doneSelect. The selection count also comes from the folder fragment, so it
 * covers every folder, not just this one.
 */
package cn.dradaria.flycow.ui.list;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.model.TypeItem;

import java.util.List;

/**
 * 照片分类列表
 */
public class ImageListFragment extends BaseListFragment implements
        BaseListAdapter.CallBack, AdapterView.OnItemClickListener, View.OnClickListener {

    private ImageListAdapter mAdapter;
    /**
     * Must be set through setFolderFragment before onCreateView runs, which dereferences it.
     */
    ImageFolderFragment mFolderFragment;
    private GridView mGridView;
    private Context mContext;
    private int folderId;
    private Button mOkButton;
    TextView midTitleTextView;
    List<String> mSelectedImages;

    TextView selectAllButton;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mContext = getActivity();
        View fragmentView = inflater.inflate(R.layout.notepad_image_list,
                container, false);
        initActionBarMenu(fragmentView);
        mGridView = (GridView) fragmentView.findViewById(R.id.gv_img);
        folderId = getArguments().getInt("floderDir");

        // getTotalItems returns null when no folder has this id; the returned items list is handed
        // to the adapter as is.
        ImageFloderListAdapter.FolderSelectItem data = mFolderFragment.getTotalItems(folderId);
        mAdapter = new ImageListAdapter(getActivity(),
                data.items);
        mAdapter.setCallBack(this);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);

        
        midTitleTextView = (TextView) fragmentView.findViewById(R.id.mid_title);
        // Uses the same type key, 31, as the queue entry that the folder fragment reads and
        // writes.
        midTitleTextView.setText(getString(R.string.title_select_music, TypeItem.getName(mContext, 31)));
        midTitleTextView.setVisibility(View.VISIBLE);
        
        
        TextView leftButton = (TextView) fragmentView.findViewById(R.id.title);
        leftButton.setOnClickListener(this);
        leftButton.setText(R.string.str_img);
        
        selectAllButton = (TextView) fragmentView.findViewById(R.id.select_all);
        selectAllButton.setOnClickListener(this);
        setAllSelectStatus(mAdapter.isAllSelected());
        
        mOkButton = (Button)fragmentView.findViewById(R.id.ok_button);
        mOkButton.setOnClickListener(this);
        onSelectedChanged();
        
        return fragmentView;
    }
    
    private void onSelectedChanged(){
        boolean hasSelection = getSelectCount() > 0;
        mOkButton.setEnabled(hasSelection);        
        updateTitleString();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // toggleSelect returns the new state; unchecking skips the full isAllSelected scan, since
        // not everything can be selected.
        boolean selected = mAdapter.toggleSelect(position);
        if(!selected){
            setAllSelectStatus(false);
        }else{
            boolean isSelectAll = mAdapter.isAllSelected();
            setAllSelectStatus(isSelectAll);
        }
        
        onSelectedChanged();
    }
    
    /**
     * Shows select_no when everything in this folder is checked; onClick compares against that
     * text.
     */
    private void setAllSelectStatus(boolean yes){
        selectAllButton.setText(yes ? R.string.select_no : R.string.select_all);
    }

    private void updateSelectCount() {
        int size = 0;
        if (mSelectedImages != null)
            size = mSelectedImages.size();
        tv_selected_piccount.setText(getActivity().getResources().getString(
                R.string.notepad_image_selected_picture_count)
                + size);
    }

    @Override
    public void callBack(Object obj) {
        updateSelectCount();
    }

    private void updateTitleString() {
        // The count comes from the folder fragment, so it totals selections across all folders.
        String countText = getString(R.string.notepad_image_selected_picture_count, getSelectCount());
        midTitleTextView.setText(countText);
    }
    
    public int getSelectCount(){
        return mFolderFragment.getSelectCount();
    }

    public void setFolderFragment(ImageFolderFragment folderFragment) {

        mFolderFragment = folderFragment;
    }
    
    @Override
    public boolean onBackPressed() {
        // Only pops back to the folder list; the queue is updated when that fragment finishes.
        doneSelect();
        return true;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title :
            case R.id.ok_button :
                doneSelect();
                break;
            case R.id.select_all :
                // The label decides the action, applied to this folder's items only.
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
        // Leaves the committed selection untouched; ImageFolderFragment writes it when it exits.
        getFragmentManager().popBackStack();
    }
}
