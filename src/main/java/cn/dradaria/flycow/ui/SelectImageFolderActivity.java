/*
 * Shows one of three folder-list fragments, chosen from the folder_id extra, above the same
 * cancel, OK and select-all bar. An absent or empty id shows ImageFolderFragmentFlycow. A numeric
 * id equal to MediaSetUtils.VIRTUAL_OTHERALBUMS_BUCKET_ID shows OtherImgFolderFragmentFlycow, and
 * any other number shows MultiShotImgFolderFragmentFlycow. The click handlers repeat that choice
 * on mFolderId to forward select-all, OK and cancel to the fragment that was created. The bar
 * starts disabled and is switched through setButtonEnable, while onCheckedNumChanged updates the
 * OK label and the select-all icon.
 */
package cn.dradaria.flycow.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.BaseActivity;
import cn.dradaria.flycow.common.BaseFragment;
import cn.dradaria.flycow.ui.list.ImageFolderFragmentFlycow;
import cn.dradaria.flycow.ui.list.MultiShotImgFolderFragmentFlycow;
import cn.dradaria.flycow.ui.list.OtherImgFolderFragmentFlycow;
import cn.dradaria.flycow.utils.CommonUtils;
import cn.dradaria.flycow.utils.FragmentEnum;
import cn.dradaria.flycow.utils.MediaSetUtils;
import cn.dradaria.share.ui.list.INumChangeListener;

public class SelectImageFolderActivity extends BaseActivity implements
		View.OnClickListener, INumChangeListener, BaseFragment.Callback, BackHandlerInterface,
		ImageFolderFragmentFlycow.LoadingStateListener, OtherImgFolderFragmentFlycow.LoadingStateListener, MultiShotImgFolderFragmentFlycow.LoadingStateListener {

	private ImageView mTvCancelSelect;

	private ImageView mTvSelectAll;

	private Button mOkBtn;

	private ImageFolderFragmentFlycow mImageFolderFragment;
	private OtherImgFolderFragmentFlycow mOtherImgFolderFragment;
	private MultiShotImgFolderFragmentFlycow mMultiShotImgFolderFragment;

	/**
	 * An empty string means no folder was given and selects the top-level folder fragment. This
	 * field is assigned only in handleIntent, which runs once from onCreate, so every later branch
	 * on it matches the fragment created there.
	 */
	private String mFolderId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(CommonUtils.getLayoutResId(this,
				"activity_select_picture"));
		// initView must run first, because handleIntent calls setButtonEnable on the views that
		// initView looks up.
		initView();
		this.handleIntent(getIntent());
	}
	
	private void handleIntent(Intent intent) {
		if (intent.hasExtra("folder_id")) {
			mFolderId = intent.getStringExtra("folder_id");
		}
		// The OK button and select-all stay disabled until setButtonEnable(true) is called. Each
		// fragment is given this activity as its loading listener before it is attached.
		this.setButtonEnable(false); 
		if(mFolderId.equals("")) {
			mImageFolderFragment = new ImageFolderFragmentFlycow();
			mImageFolderFragment.setLoadingListener(this);
			replaceFragment(R.id.list_fragment_container, mImageFolderFragment);
		} else {
			// A non-empty id must be a decimal integer, or parseInt throws NumberFormatException
			// and onCreate fails. The same parse is repeated in every click handler below.
			if(Integer.parseInt(mFolderId) == MediaSetUtils.VIRTUAL_OTHERALBUMS_BUCKET_ID) {
				mOtherImgFolderFragment = new OtherImgFolderFragmentFlycow();
				mOtherImgFolderFragment.setLoadingListener(this);
				replaceFragment(R.id.list_fragment_container, mOtherImgFolderFragment);
			} else {
				mMultiShotImgFolderFragment = new MultiShotImgFolderFragmentFlycow();
				mMultiShotImgFolderFragment.setLoadingListener(this);
				replaceFragment(R.id.list_fragment_container, mMultiShotImgFolderFragment);
			}
			
		}
	}

	private void initView() {
		mTvCancelSelect = (ImageView) this
				.findViewById(R.id.nubia_bottom_bar_left_image);
		mTvCancelSelect.setOnClickListener(this);
		mTvSelectAll = (ImageView) this
				.findViewById(R.id.nubia_bottom_bar_right_image);
		mTvSelectAll.setOnClickListener(this);
		mOkBtn = (Button) this.findViewById(R.id.nubia_bottom_bar_mid_btn);
		// The plain label is set here because the counted form is written only by
		// onCheckedNumChanged, which may not have run yet.
		mOkBtn.setText(getResources().getString(R.string.str_ok));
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
		// commitAllowingStateLoss lets the swap run after the state is saved, but it can then be
		// lost if the activity is restored from that state.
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
		// With no folder id, all three fields are checked. Each one is guarded by null and
		// isAdded, so a field never set or a fragment not yet attached is skipped.
		if(mFolderId.equals("")) {
			if (mImageFolderFragment != null && mImageFolderFragment.isAdded()) {
				mImageFolderFragment.toggleSelectAll();
			}
			if (mOtherImgFolderFragment != null && mOtherImgFolderFragment.isAdded()) {
				mOtherImgFolderFragment.toggleSelectAll();
			}
			if (mMultiShotImgFolderFragment != null && mMultiShotImgFolderFragment.isAdded()) {
				mMultiShotImgFolderFragment.toggleSelectAll();
			}
		} else {
			if(Integer.parseInt(mFolderId) == MediaSetUtils.VIRTUAL_OTHERALBUMS_BUCKET_ID) {
				if (mOtherImgFolderFragment != null && mOtherImgFolderFragment.isAdded()) {
					mOtherImgFolderFragment.toggleSelectAll();
				}
			} else {
				if (mMultiShotImgFolderFragment != null && mMultiShotImgFolderFragment.isAdded()) {
					mMultiShotImgFolderFragment.toggleSelectAll();
				}
			}
			
		}
	}

	private void selectOk() {
		// The branch must pick the same fragment type that handleIntent created, since only that
		// field is non-null.
		if(mFolderId.equals("")) {
			if (mImageFolderFragment != null && mImageFolderFragment.isAdded()) {
				mImageFolderFragment.selectOk();
			}
		} else {
			if(Integer.parseInt(mFolderId) == MediaSetUtils.VIRTUAL_OTHERALBUMS_BUCKET_ID) {
				if (mOtherImgFolderFragment != null && mOtherImgFolderFragment.isAdded()) {
					mOtherImgFolderFragment.selectOk();
				}
			} else {
				if (mMultiShotImgFolderFragment != null && mMultiShotImgFolderFragment.isAdded()) {
					mMultiShotImgFolderFragment.selectOk();
				}
			}
			
		}
		// The result is set and the activity finishes even if no fragment was attached, so OK
		// always closes the screen.
		setResult(RESULT_OK);
		this.finish();
	}
	
	private void selectCancel() {
		if(mFolderId.equals("")) {
			if (mImageFolderFragment != null && mImageFolderFragment.isAdded()) {
				mImageFolderFragment.selectCancel();
			}
		} else {
			if(Integer.parseInt(mFolderId) == MediaSetUtils.VIRTUAL_OTHERALBUMS_BUCKET_ID) {
				if (mOtherImgFolderFragment != null && mOtherImgFolderFragment.isAdded()) {
					mOtherImgFolderFragment.selectCancel();
				}
			} else {
				if (mMultiShotImgFolderFragment != null && mMultiShotImgFolderFragment.isAdded()) {
					mMultiShotImgFolderFragment.selectCancel();
				}
			}
			
		}
		// Cancel reports RESULT_OK too, so a caller cannot tell it from OK by the result code
		// alone.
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

	@Override
	public void onCheckedNumChanged(int checkedNum, int count) {
		// Example: 2 checked of 4 labels the button with str_ok plus "(2)" and shows the
		// select-none icon. 4 of 4 shows the select-all icon, and 0 of 0 disables select-all and
		// keeps the select-none icon. The OK button's enabled state is changed only by
		// setButtonEnable, never here.
		boolean hasItemSelected = (checkedNum > 0) ? true : false;
		String text = getResources().getString(R.string.str_ok);
		if (!hasItemSelected) {
			mOkBtn.setText(text);
		} else {
			mOkBtn.setText(text + "(" + checkedNum + ")");
		}
		if (count > 0) {
			// A count above zero re-enables select-all here even if setButtonEnable(false)
			// disabled it earlier.
			mTvSelectAll.setEnabled(true);
		} else {
			mTvSelectAll.setEnabled(false);
		}
		boolean isSelectAll = (checkedNum == count) && count > 0 ? true : false;
		if (isSelectAll) {
			mTvSelectAll.setImageResource(R.drawable.nubia_select_all_icon);
		} else {
			mTvSelectAll.setImageResource(R.drawable.nubia_select_none_icon);
		}

	}

	@Override
	public void setButtonEnable(boolean isEnable) {
		mOkBtn.setEnabled(isEnable);
		mTvSelectAll.setEnabled(isEnable);
	}
}
