/*
 * Base for tab fragments that show files in a GridView backed by a MyBaseGridAdapter. Subclasses
 * assign the view fields and the adapter, call initLoadingView while data loads and
 * stopLoadingView when it arrives. The public methods let a host query or change the selection
 * through the adapter. Most guard against a missing adapter or list, but hasItemSelected and
 * getSendList call the adapter directly.
 */
package cn.dradaria.share.ui.list;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.FlycowModel;
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.db.DataHelper;
import cn.dradaria.flycow.ui.anim.LoadingView;

import java.util.LinkedList;

public abstract class BaseTabGridFragment extends Fragment {
	protected Context mContext;
	protected GridView mList;
	protected TextView mEmptyView;
	protected MyBaseGridAdapter mAdapter;
	protected FlycowModel mModel;
	protected LoadingView mLoadingView;
	protected RelativeLayout mLoadingLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set here rather than in the constructor because the activity is only available once the
		// fragment is attached.
		mContext = getActivity();
	}

	protected void initLoadingView() {
		// Needs mLoadingLayout, mList, mEmptyView and mLoadingView all assigned first; any null
		// field throws here.
		mLoadingLayout.setVisibility(View.VISIBLE);
		mList.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.VISIBLE);
		mLoadingView.setPaintColor(getResources().getColor(R.color.text_primary_color));
		mLoadingView.setPaintWidth(3f);
		mLoadingView.setCircleRadius(12f);
		mLoadingView.startAnimator();
	}

	protected void stopLoadingView() {
		mLoadingLayout.setVisibility(View.GONE);
		mList.setVisibility(View.VISIBLE);
		mLoadingView.stopAnimator();
		mLoadingView.setVisibility(View.GONE);
		showEmptyView();
	}

	protected void showEmptyView() {
		// After setEmptyView the GridView itself switches between grid and empty view according to
		// the adapter's item count.
		mEmptyView.setVisibility(View.VISIBLE);
		mList.setEmptyView(mEmptyView);
	}

	protected abstract void loadData();

	/**
	 * Returns null unless a subclass overrides it.
	 */
	protected DataHelper createDataHelper(Context context, int type) {
		return null;
	}

	public void clearSelected() {
		// Skips the work when the fragment is not attached to an activity.
		if (!isAdded()) {
			return;
		}
		if (null != mAdapter) {
			mAdapter.clearSelected();
		}
	}

	public void setListState(boolean state) {
		if (null != mList) {
			mList.setEnabled(state);
		}
	}

	public boolean hasItemSelected() {
		// No null check, so this must only be called after the subclass has created mAdapter.
		return mAdapter.hasItemChecked();
	}

	public LinkedList<FileItem> getSendList() {
		return mAdapter.getSelectedFileItems();
	}

	public boolean hasSelectedAll() {
		return mAdapter != null ? mAdapter.isSelectAll() : false;
	}

	public int getCount() {
		return mAdapter != null ? mAdapter.getCount() : 0;
	}

	public void toggleSelectAll() {
		if (mAdapter != null) {
			// Flips the current state: with everything selected this deselects all, otherwise it
			// selects all.
			boolean isSelectAll = !mAdapter.isSelectAll();
			mAdapter.toggeleSelectAll(isSelectAll);
		}
	}
}
