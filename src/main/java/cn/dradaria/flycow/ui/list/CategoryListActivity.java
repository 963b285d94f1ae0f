/*
 * Hosts a CategoryListFragment for the one category named in the launching intent and drives it
 * from a bottom bar with cancel, confirm and select-all controls. onCreate inflates the layout,
 * wires the bar, then attaches the fragment with the category type as its argument. The fragment's
 * adapter reports selection counts back through onCheckedNumChanged, which relabels the confirm
 * button and swaps the select-all icon. Confirm, cancel and the back key forward to the fragment
 * when it is attached and then finish the activity.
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
import cn.dradaria.flycow.utils.CommonUtils;

public class CategoryListActivity extends BaseListFragmentActivity 
                        implements OnClickListener, INumberChangeListener {

    /**
     * Key for both the intent extra and the fragment argument that hold the integer category type.
     */
    public static final String CATEGORY_TYPE = "category_type";
    private ImageView mSelectAllTv = null;
    private ImageView mCancelTv = null;
    private Button mConfirmButton = null;
    
    private CategoryListFragment mCategoryListFragment = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CommonUtils.getLayoutResId(this, "activity_category_list_layout"));
        initView();
        Intent intent = getIntent();
        // Without the extra no fragment is added and only the bottom bar is shown; the bar
        // handlers then skip the fragment because it is null.
        if(intent ==  null || !intent.hasExtra(CATEGORY_TYPE)) {
            return;
        }
        int type = intent.getIntExtra(CATEGORY_TYPE, 0);
        addFragment(type);
    }
    
    protected boolean hasActionBar() {
    	return false;
    }
    
    private void initView() {
        mSelectAllTv = (ImageView) findViewById(R.id.nubia_bottom_bar_right_image);
        mSelectAllTv.setOnClickListener(this);
        mCancelTv = (ImageView) findViewById(R.id.nubia_bottom_bar_left_image);
        mCancelTv.setOnClickListener(this);
        mConfirmButton = (Button)findViewById(R.id.nubia_bottom_bar_mid_btn);
        mConfirmButton.setOnClickListener(this);
    }
    
    private void addFragment(int type) {
        // The fragment is created once and reused, and arguments are set only while it is not yet
        // attached, so it is never placed in the container twice.
        if(mCategoryListFragment == null) {
            mCategoryListFragment = new CategoryListFragment();
        }
        if(!mCategoryListFragment.isAdded()) {
            Bundle bundle = new Bundle();
            bundle.putInt(CATEGORY_TYPE, type);
            mCategoryListFragment.setArguments(bundle);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.list_fragment_container, mCategoryListFragment);
            // commitAllowingStateLoss lets the transaction proceed even after the activity state
            // has been saved, at the cost that it may be lost on restore.
            ft.commitAllowingStateLoss();
        }
        
    }

    @Override
    public void onCheckedNumChanged(int checkedNum, int count) {
        // With checkedNum 3 the button reads the ok string followed by "(3)"; with 0 it shows the
        // ok string alone.
        boolean hasItemSelected = checkedNum > 0;
        String okString = getResources().getString(R.string.str_ok);
        if (!hasItemSelected) {
            mConfirmButton.setText(okString);
        } else {
            mConfirmButton.setText(okString + "("
                    + checkedNum + ")");
        }
        
        if (count > 0) {
            mSelectAllTv.setEnabled(true);
        } else {
            mSelectAllTv.setEnabled(false);
        }
        // The all-selected icon needs every item checked and a non-empty list, e.g. 4 of 4; 0 of 0
        // shows the none icon.
        boolean isSelectAll = (checkedNum == count) && (count > 0);
        if (isSelectAll) {
            mSelectAllTv.setImageResource(R.drawable.nubia_select_all_icon);
        } else {
            mSelectAllTv.setImageResource(R.drawable.nubia_select_none_icon);
        }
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
            // The fragment is toggled only when it exists and is attached, since its adapter is
            // created in onCreateView.
            if(mCategoryListFragment != null && mCategoryListFragment.isAdded()) {
                mCategoryListFragment.toggleSelectAll();
            }
            break;
        default:
            break;
        }
    }


    
    @Override
    public void onBackPressed() {
        // Back behaves exactly like the cancel button, so unconfirmed check changes are rolled
        // back before finishing.
        selectCancel();
    }
    
    public void selectOk() {
        if(mCategoryListFragment != null && mCategoryListFragment.isAdded()) {
            mCategoryListFragment.selectOk();
        }
        // The activity finishes whether or not a fragment was attached.
        finish();
    }

    public void selectCancel() {
        if(mCategoryListFragment != null && mCategoryListFragment.isAdded()) {
            mCategoryListFragment.selectCancel();
        }
        finish();
    }

}
