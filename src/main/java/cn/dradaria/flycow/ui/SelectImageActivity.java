/*
 * Hosts one image-picking fragment above a bottom bar with cancel, OK and select-all controls.
 * onCreate copies the optional folder_id and isFromMultiShotOrOthers extras into the fragment's
 * arguments, using an empty string and -1 when they are absent, and swaps the fragment into
 * list_fragment_container. Bar taps are forwarded to the fragment; OK and cancel then finish the
 * activity. The fragment reports the selection count through onCheckedNumChanged, which relabels
 * the bar.
 */
package cn.dradaria.flycow.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.BaseFragment;
import cn.dradaria.flycow.common.BaseUIActivity;
import cn.dradaria.flycow.ui.list.ImagePickFragmentFlycow;
import cn.dradaria.flycow.utils.CommonUtils;
import cn.dradaria.flycow.utils.FragmentEnum;
import cn.dradaria.share.ui.list.INumChangeListener;

public class SelectImageActivity extends BaseUIActivity implements
		View.OnClickListener, INumChangeListener, BaseFragment.Callback, BackHandlerInterface {

	private ImageView mTvCancelSelect;

	private ImageView mTvSelectAll;

	private Button mOkBtn;

	private ImagePickFragmentFlycow mImageFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is found by name at run time and must contain the three bar views and
		// list_fragment_container, or initView or the replace below fails.
		setContentView(CommonUtils.getLayoutResId(this,"activity_select_picture"));
		initView();
		String folderId = "";
	    Intent intent = getIntent();
	    if(intent.hasExtra("folder_id")){
	        Log.i("jc", "hasExtra folder_id");
	        folderId = intent.getStringExtra("folder_id");
	    }
	    int isFromMultiShotOrOthers = -1;
	    if(intent.hasExtra("isFromMultiShotOrOthers")){
	        Log.i("jc", "hasExtra isFromMultiShotOrOthers");
	        isFromMultiShotOrOthers = intent.getIntExtra("isFromMultiShotOrOthers", -1);
	    }
	    Log.i("jc", " in selectImageActivity folder id = "+folderId+", isFromMultiShotOrOthers:" + isFromMultiShotOrOthers);
		mImageFragment = new ImagePickFragmentFlycow();
		Bundle bundle = new Bundle();
		bundle.putString("folder_id", folderId);
		bundle.putInt("isFromMultiShotOrOthers", isFromMultiShotOrOthers);
		// Arguments are set before the fragment is attached, because Fragment only accepts
		// setArguments before it is added.
		mImageFragment.setArguments(bundle);
		replaceFragment(R.id.list_fragment_container, mImageFragment);
	}

	private void initView() {
		mTvCancelSelect = (ImageView) this
				.findViewById(R.id.nubia_bottom_bar_left_image);
		mTvCancelSelect.setOnClickListener(this);
		mTvSelectAll = (ImageView) this
				.findViewById(R.id.nubia_bottom_bar_right_image);
		mTvSelectAll.setOnClickListener(this);

		mOkBtn = (Button) this.findViewById(R.id.nubia_bottom_bar_mid_btn);
		mOkBtn.setOnClickListener(this);
	}

	@Override
	protected boolean hasActionBar() {
		return false;
	}

	private void replaceFragment(int id, Fragment fragment) {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(id, fragment);
		// commitAllowingStateLoss lets the replace run even after the activity state was saved,
		// but the change can be lost if the activity is later restored from that state.
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.nubia_bottom_bar_mid_btn:
			selectOk();
			break;
		case R.id.nubia_bottom_bar_left_image:
			selectCancel();
			break;
		case R.id.nubia_bottom_bar_right_image:
			toggleSelectAll();
			break;
		default:
			break;
		}

	}

	private void toggleSelectAll() {
		// The null and isAdded checks make a tap that arrives before the fragment is attached do
		// nothing.
		if (mImageFragment != null && mImageFragment.isAdded()) {
			mImageFragment.toggleSelectAll();
		}
	}

	private void selectOk() {
		if (mImageFragment != null && mImageFragment.isAdded()) {
			mImageFragment.selectOk();
		}
		// The activity finishes whether or not the fragment was reached, so OK always closes the
		// screen.
		setResult(RESULT_OK);
		this.finish();
	}
	
	private void selectCancel() {
		if (mImageFragment != null && mImageFragment.isAdded()) {
			mImageFragment.selectCancel();
		}
		// Cancel also ends with RESULT_OK, so a caller that reads only the result code sees the
		// same value for both buttons.
		setResult(RESULT_OK);
		this.finish();
	}

	@Override
	public void onBackPressed() {
		// Back runs the same path as the cancel control.
		selectCancel();
	}

	@Override
	public void setSelectedFragment(BackHandlerFragment selectedFragment) {

	}

	@Override
	public void handleFragment(FragmentEnum fragment) {

	}

	@Override
	public void handleFragment(FragmentEnum fragment, Object data,
			Object object, Object object2, boolean flag) {

	}

	/**
	 * Example: checkedNum 3 and count 5 give the str_ok text plus "(3)", enable select-all and
	 * show the select-none icon. Checked 5 of 5 switches to the select-all icon.
	 */
	@Override
	public void onCheckedNumChanged(int checkedNum, int count) {
		boolean hasItemSelected = (checkedNum > 0) ? true : false;
		String text = getResources().getString(R.string.str_ok);
		if (!hasItemSelected) {
			mOkBtn.setText(text);
		} else {
			mOkBtn.setText(text + "(" + checkedNum + ")");
		}
		if (count > 0) {
			mTvSelectAll.setEnabled(true);
		} else {
			mTvSelectAll.setEnabled(false);
		}
		// The count > 0 term keeps an empty list (0 of 0) from showing the all-selected icon.
		boolean isSelectAll = (checkedNum == count) && count > 0 ? true : false;
		if (isSelectAll) {
			mTvSelectAll.setImageResource(R.drawable.nubia_select_all_icon);
		} else {
			mTvSelectAll.setImageResource(R.drawable.nubia_select_none_icon);
		}

	}
}
