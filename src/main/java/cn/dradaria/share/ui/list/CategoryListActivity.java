/*
 * Shows a CategoryListFragment for the category type passed in the "category_type" intent extra,
 * with a bottom bar of cancel, OK and select-all controls. The fragment reports counts through
 * onCheckedNumChanged, which updates the OK label and the select-all icon. Cancel, OK and the back
 * key each call into the fragment only if it is added, then finish with RESULT_OK.
 */
package cn.dradaria.share.ui.list;

import android.app.Activity;
import android.content.Intent;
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

public class CategoryListActivity extends ShareWifiBaseActivity implements View.OnClickListener, INumChangeListener {
	private ImageView mCancelSelectIv;
	private ImageView mSelectAll;
	private Button mOkBtn;
	private ImageButton mTransferListBtn;
	private CategoryListFragment mListFragment;
	private int mCategoryType;

	@Override
	protected boolean hasActionBar() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is looked up by name at runtime through CommonUtils rather than by a compiled
		// R.layout id.
		setContentView(CommonUtils.getLayoutResId(getApplicationContext(), "activity_zipfile_list_layout"));
		initView();
		// initData must run before addFragment so mCategoryType is set when it is copied into the
		// fragment's arguments.
		initData();
		addFragment(R.id.list_fragment_container);
	}

	private void initView() {
		mCancelSelectIv = (ImageView) findViewById(R.id.nubia_bottom_bar_left_image);
		mCancelSelectIv.setOnClickListener(this);
		mSelectAll = (ImageView) findViewById(R.id.nubia_bottom_bar_right_image);
		mSelectAll.setOnClickListener(this);
		mOkBtn = (Button) findViewById(R.id.nubia_bottom_bar_mid_btn);
		mOkBtn.setOnClickListener(this);
		mOkBtn.setText(R.string.str_ok);
		mTransferListBtn = (ImageButton) findViewById(R.id.transfer_title);
		// The title button may be absent from this layout, hence the null check.
		if (mTransferListBtn != null) {
			mTransferListBtn.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initData() {
		Intent intent = getIntent();
		// Without the extra mCategoryType stays at its default of 0.
		if (intent.hasExtra("category_type")) {
			mCategoryType = intent.getIntExtra("category_type", 0);
		}
	}

	private void addFragment(int resId) {
		mListFragment = new CategoryListFragment();
		Bundle args = new Bundle();
		args.putInt("category_type", mCategoryType);
		mListFragment.setArguments(args);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(resId, mListFragment);
		// Does not throw if the activity state is already saved, but then the transaction may be
		// lost on restore.
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	public void onCheckedNumChanged(int checkedNum, int totalCount) {
		boolean hasItemSelected = false;
		if (checkedNum > 0) {
			hasItemSelected = true;
		}
		String ok = getResources().getString(R.string.str_ok);
		if (!hasItemSelected) {
			mOkBtn.setText(ok);
		} else {
			mOkBtn.setText(ok + "(" + checkedNum + ")");
		}
		if (totalCount > 0) {
			mSelectAll.setEnabled(true);
		} else {
			mSelectAll.setEnabled(false);
		}

		// Requires totalCount above 0 so an empty list, where 0 == 0, does not show as all
		// selected.
		boolean selectAll = checkedNum == totalCount && totalCount > 0;
		if (selectAll) {
			mSelectAll.setImageResource(R.drawable.nubia_select_all_icon);
		} else {
			mSelectAll.setImageResource(R.drawable.nubia_select_none_icon);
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
		// Only touches the fragment when it is attached.
		if (null != mListFragment && mListFragment.isAdded()) {
			mListFragment.selectCancel();
		}
		// Cancel reports RESULT_OK just as selectOk does, so the caller cannot tell them apart by
		// result code.
		setResult(Activity.RESULT_OK);
		finish();
	}

	private void toggleSelectAll() {
		if (null != mListFragment && mListFragment.isAdded()) {
			mListFragment.toggleSelectAll();
		}
	}

	private void selectOk() {
		if (null != mListFragment && mListFragment.isAdded()) {
			mListFragment.selectOk();
		}
		setResult(Activity.RESULT_OK);
		finish();
	}

	// back confirms the current selection
	@Override
	public void onBackPressed() {
		selectOk();
	}

}
