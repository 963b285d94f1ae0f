/*
 * Hosts two image screens, a folder list and a pick grid, and swaps them in one container so only
 * the current one shows. mLastImageFragmentIndex records which one is current. hasItemSelected,
 * hasSelectedAll, getImageCount and toggleSelectAll go to the current screen, while getSendList,
 * getSelectCount, isDataEmpty and setSendStatus always use the folder list. Both child fragments
 * are made on the first onCreateView, so the other methods expect that call first. The folder list
 * asks for a switch through the IShowFragment callback.
 */
package cn.dradaria.share.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.share.ui.list.ImageFolderFragment;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ImageContainerFragment extends Fragment implements ImageFolderFragment.IShowFragment {

	/**
	 * Positions in mImageFragments, which has exactly two entries, so showFragment accepts only
	 * these values.
	 */
	public static final int FRAGMENT_IMAGE_FOLDER = 0;
	public static final int FRAGMENT_IMAGE_PICK = 1;

	protected View rootView ;
	private ImageFolderFragment mImageFolderFragment ;
	private ImagePickFragment mImagePickFragment ;

	private List<Fragment> mImageFragments ;
	private int mLastImageFragmentIndex;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The view and both child fragments survive view recreation, keeping their selection
		// state; only the first call builds them.
		if(rootView == null){
			rootView = inflater.inflate(R.layout.fragment_image_container, container, false);
			mImageFolderFragment = new ImageFolderFragment() ;
			mImageFolderFragment.setShowFragmentListener(this);
			mImagePickFragment = new ImagePickFragment() ;

			mImageFragments = new ArrayList<Fragment>();
			mImageFragments.add(mImageFolderFragment);
			mImageFragments.add(mImagePickFragment);
			mLastImageFragmentIndex = FRAGMENT_IMAGE_FOLDER ;
		}
		showFragment(FRAGMENT_IMAGE_FOLDER);

		return rootView ;
	}

	public LinkedList<FileItem> getSendList() {
		return mImageFolderFragment.getSendList() ;
	}

	public void clearSelected() {
		mImageFolderFragment.clearSelected() ;
		mImagePickFragment.clearSelected();
	}

	public void setListState(boolean state) {
		mImageFolderFragment.setListState(state);
		mImagePickFragment.setListState(state) ;
	}

	public void setSendStatus() {
		mImageFolderFragment.setSendStatus() ;
	}

	public boolean hasItemSelected() {
		if (mLastImageFragmentIndex == FRAGMENT_IMAGE_FOLDER) {
			return mImageFolderFragment.hasItemSelected();
		} else if (mLastImageFragmentIndex == FRAGMENT_IMAGE_PICK) {
			return mImagePickFragment.hasItemSelected() ;
		}
		return false ;
	}

	public boolean hasSelectedAll() {
		if (mLastImageFragmentIndex == FRAGMENT_IMAGE_FOLDER) {
			return mImageFolderFragment.hasSelectedAll();
		} else if (mLastImageFragmentIndex == FRAGMENT_IMAGE_PICK) {
			return mImagePickFragment.hasSelectedAll();
		}
		return false ;
	}

	public int getImageCount() {
		if (mLastImageFragmentIndex == FRAGMENT_IMAGE_FOLDER) {
			return mImageFolderFragment.getImageCount();
		} else if (mLastImageFragmentIndex == FRAGMENT_IMAGE_PICK) {
			return mImagePickFragment.getCount();
		}
		return 0;
	}

	@Override
	public void showFragment(int index) {
		int preIndex = mLastImageFragmentIndex ;
		mLastImageFragmentIndex = index ;
		// Uses the activity's fragment manager, so both screens belong to the activity rather than
		// to this fragment.
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		Fragment fragment = mImageFragments.get(index);
		if (fragment != null) {
			// A screen already added is only shown again, so its onResume is called by hand to let
			// it refresh. The screen being hidden gets a matching onPause by hand.
			if (!fragment.isAdded()) {
				fragmentTransaction.add(R.id.container, fragment);
			} else {
				fragment.onResume();
			}
			fragmentTransaction.show(fragment);
			Fragment preFragment = mImageFragments.get(preIndex);
			if (preFragment != null && preFragment.isAdded() && preFragment.isVisible()) {
				preFragment.onPause();
				fragmentTransaction.hide(preFragment);
			}
			// Allowing state loss keeps a switch committed after the activity saved its state from
			// throwing, but that switch is not restored later.
			fragmentTransaction.commitAllowingStateLoss();
			// The title text follows the screen, and the host must be a TabSelectActivity or this
			// cast fails.
			if (index == FRAGMENT_IMAGE_FOLDER) {
				((TabSelectActivity)getActivity()).setLinkTitleText(getString(R.string.str_disconnectd));
			} else {
				((TabSelectActivity)getActivity()).setLinkTitleText(getString(R.string.str_return));
			}
		}
	}

	public int getFragmentIndex() {
		return mLastImageFragmentIndex ;
	}

	public void notifyImageFolderDataChange() {
		if (mImageFolderFragment != null) {
			mImageFolderFragment.notifyDataChange();
		}
	}

	public int getSelectCount() {
		return mImageFolderFragment.getSelectCount() ;
	}

	public boolean isDataEmpty() {
		return mImageFolderFragment.isDataEmpty() ;
	}

	public void toggleSelectAll() {
		if (mLastImageFragmentIndex == FRAGMENT_IMAGE_FOLDER) {
			mImageFolderFragment.toggleSelectAll();
		} else if (mLastImageFragmentIndex == FRAGMENT_IMAGE_PICK) {
			mImagePickFragment.toggleSelectAll();
		}
	}
}
