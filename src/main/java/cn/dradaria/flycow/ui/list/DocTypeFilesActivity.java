/*
 * Hosts a DocTypeFilesFragment under a bottom bar with cancel, confirm and select-all controls,
 * following the same pattern as the category list screen. onCreate inflates the layout, wires the
 * bar and attaches the fragment, registering this activity as its loading listener so
 * setButtonEnable can switch confirm and select-all on or off together. Selection counts arrive
 * through onCheckedNumChanged, which relabels the confirm button and swaps the select-all icon.
 * Confirm, cancel and back forward to the fragment when it is attached, then set the same result
 * code and selectfileType extra and finish.
 */
package cn.dradaria.flycow.ui.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.ui.list.DocTypeFilesFragment.LoadingStateListener;
import cn.dradaria.flycow.utils.CommonUtils;

public class DocTypeFilesActivity extends BaseListFragmentActivity 
                    implements OnClickListener, INumberChangeListener,LoadingStateListener {
    private DocTypeFilesFragment mDocTypeFilesFragment = null;
    private ImageView mSelectAllText = null;
    private ImageView mCancel = null;
    private Button mConfirmButton = null;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CommonUtils.getLayoutResId(this, "activity_flycow_doc_type_layout"));
        initView();
        addDocTypeFragment();
        
    }
    
    private void initView() {
        mCancel = (ImageView) findViewById(R.id.nubia_bottom_bar_left_image);
        mConfirmButton = (Button)findViewById(R.id.nubia_bottom_bar_mid_btn);
        // The button starts with the plain ok label until the first count report adds a number.
        mConfirmButton.setText(R.string.str_ok);
        mSelectAllText = (ImageView) findViewById(R.id.nubia_bottom_bar_right_image);
        mCancel.setOnClickListener(this);
        mSelectAllText.setOnClickListener(this);
        mConfirmButton.setOnClickListener(this);
    }
    
    protected boolean hasActionBar() {
    	return false;
    }
    
    private void addDocTypeFragment() {
        if(mDocTypeFilesFragment == null) {
            mDocTypeFilesFragment = new DocTypeFilesFragment();
        }
        // The fragment is placed in the container only if it is not already attached.
        if(!mDocTypeFilesFragment.isAdded()) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.fragment_container, mDocTypeFilesFragment);
            ft.commitAllowingStateLoss();
        }
        // The listener is set on every call, outside the isAdded check, so it is in place whether
        // or not the fragment was newly attached.
        mDocTypeFilesFragment.setLoadingListener(this);
        
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.nubia_bottom_bar_mid_btn:
            selectOk();
            break;
        case R.id.nubia_bottom_bar_left_image:
            selectCancel();
            break;
        case R.id.nubia_bottom_bar_right_image:
            // Select-all goes through a helper that checks the fragment is attached first.
            toggleSelectAll();
            break;
        default:
            break;
        }
    }

    
    private void toggleSelectAll() {
        if(mDocTypeFilesFragment != null && mDocTypeFilesFragment.isAdded()) {
            mDocTypeFilesFragment.toggleSelectAll();
        }
    }

    @Override
    public void onCheckedNumChanged(int checkedNum, int count) {
        // With checkedNum 2 the button reads the ok string followed by "(2)"; with 0 it shows the
        // ok string alone.
        boolean hasItemSelected = checkedNum > 0;
        String okString = getResources().getString(R.string.str_ok);
        if (!hasItemSelected) {
            mConfirmButton.setText(okString);
        } else {
            mConfirmButton.setText(okString + "("
                    + checkedNum + ")");
        }
        
        // An empty list disables select-all, since there is nothing to toggle.
        if (count > 0) {
            mSelectAllText.setEnabled(true);
        } else {
            mSelectAllText.setEnabled(false);
        }
        // The all-selected icon needs every item checked and a non-empty list, e.g. 6 of 6; 0 of 0
        // shows the none icon.
        boolean isSelectAll = (checkedNum == count) && (count > 0);
        if (isSelectAll) {
            mSelectAllText.setImageResource(R.drawable.nubia_select_all_icon);
        } else {
                mSelectAllText.setImageResource(R.drawable.nubia_select_none_icon);
        }
    }
    
    @Override
    public void onBackPressed() {
        // Back takes the cancel path, so it also sets the result before finishing.
        selectCancel();
    }
    
    private void selectOk() {
        if(mDocTypeFilesFragment != null && mDocTypeFilesFragment.isAdded()) {
            mDocTypeFilesFragment.selectOk();
        }
        // Confirm and cancel return an identical result code and extra; they differ only in
        // whether the fragment's selectOk or selectCancel ran first.
        Intent intent = new Intent();
        intent.putExtra("selectfileType", 10);
        setResult(723, intent);
        finish();
    }

    private void selectCancel() {
        if(mDocTypeFilesFragment != null && mDocTypeFilesFragment.isAdded()) {
            mDocTypeFilesFragment.selectCancel();
        }
        Intent intent = new Intent();
        intent.putExtra("selectfileType", 10);
        setResult(723, intent);
        finish();
    }

    @Override
    public void setButtonEnable(boolean isEnable) {
        // Callback of LoadingStateListener, which this activity registers on the fragment; it
        // enables or disables confirm and select-all as a pair.
        mConfirmButton.setEnabled(isEnable);
        mSelectAllText.setEnabled(isEnable);
    }

}
