/*
 * Hosts RegularFilesTypeFragment under a bottom bar with cancel, select-all and OK controls, and
 * receives checked-count updates from the fragment's adapter as its INumChangeListener. Each bar
 * control is forwarded to the fragment only once the fragment is added. Cancel rolls the checks
 * back and OK, which the back key also triggers, commits them; both finish with RESULT_OK.
 */
package cn.dradaria.share.ui.list;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.utils.CommonUtils;
import cn.dradaria.share.common.ShareWifiBaseActivity;

public class RegularFilesTypeActivity extends ShareWifiBaseActivity implements
		View.OnClickListener, INumChangeListener {
	private ImageView mCancelTv;
	private ImageView mSelectAllTv;
	private Button mOkBtn;
	private RegularFilesTypeFragment mTypeFragment;
	private ImageButton mTransferListBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(CommonUtils.getLayoutResId(getApplicationContext(),
				"activity_regular_type_layout"));
		initView();
		addTypeFragment();
	}

   @Override
    protected boolean hasActionBar() {
        return false;
    }

	private void initView() {
		mCancelTv = (ImageView) findViewById(R.id.nubia_bottom_bar_left_image);
		mCancelTv.setOnClickListener(this);
		mSelectAllTv = (ImageView) findViewById(R.id.nubia_bottom_bar_right_image);
		mSelectAllTv.setOnClickListener(this);
		mOkBtn = (Button) findViewById(R.id.nubia_bottom_bar_mid_btn);
		mOkBtn.setOnClickListener(this);
		mOkBtn.setText(getString(R.string.str_ok));
		// The layout may lack the transfer list button, hence the null check; when it is present
		// it is hidden but keeps its space.
		mTransferListBtn = (ImageButton) findViewById(R.id.transfer_title);
		if (mTransferListBtn != null) {
            mTransferListBtn.setVisibility(View.INVISIBLE);
        }
	}

	private void addTypeFragment() {
		if (mTypeFragment == null) {
			mTypeFragment = new RegularFilesTypeFragment();
		}
		// Reuses the same fragment instance and skips the transaction if it is already added;
		// commitAllowingStateLoss lets the replace go through even after state has been saved.
		if (!mTypeFragment.isAdded()) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.replace(R.id.fragment_container, mTypeFragment);
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	@Override
	public void onCheckedNumChanged(int selectNum, int totalNum) {
		boolean hasItemSelected = (selectNum > 0);
		String nums = getResources().getString(R.string.str_ok);
		if (!hasItemSelected) {
			mOkBtn.setText(nums);
		} else {
			mOkBtn.setText(nums + "(" + selectNum + ")");
		}
		if (totalNum > 0) {
			mSelectAllTv.setEnabled(true);
		} else {
			mSelectAllTv.setEnabled(false);
		}
		// Requiring totalNum > 0 keeps the select-all icon off for an empty list, where 0 == 0
		// would otherwise match.
		boolean isSelectAll = ((selectNum == totalNum) && totalNum > 0);
		if (isSelectAll) {
			mSelectAllTv.setImageResource(R.drawable.nubia_select_all_icon);
		} else {
			mSelectAllTv.setImageResource(R.drawable.nubia_select_none_icon);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.nubia_bottom_bar_left_image:
				selectCancel();
				break;
			case R.id.nubia_bottom_bar_right_image:
				toggleSelectAll();
				break;
			case R.id.nubia_bottom_bar_mid_btn:
			    selectOk();
				break;
		default:
		    break;
		}
	}

	private void selectCancel() {
		if ((mTypeFragment != null) && mTypeFragment.isAdded()) {
			mTypeFragment.selectCancel();
		}
		// Cancel also returns RESULT_OK, so the caller cannot tell cancel from OK by the result
		// code.
		setResult(RESULT_OK);
		finish();
	}

	private void toggleSelectAll() {
		if ((mTypeFragment != null) && mTypeFragment.isAdded()) {
			mTypeFragment.toggleSelectAll();
		}
	}

	private void selectOk() {
		if ((mTypeFragment != null) && mTypeFragment.isAdded()) {
			mTypeFragment.selectOk();
		}
		setResult(RESULT_OK);
		finish();
	}
	
	/**
	 * Back commits the current checks, as the OK button does, rather than restoring them.
	 */
	@Override
    public void onBackPressed() {
	    selectOk();
    }

}
