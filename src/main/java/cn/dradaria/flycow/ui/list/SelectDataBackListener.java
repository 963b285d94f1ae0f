/*
 * Back-button click handler that asks the fragment callback to go back one level with
 * FragmentEnum.BACKTOABOVE.
 */
package cn.dradaria.flycow.ui.list;

import android.view.View;

import cn.dradaria.flycow.common.BaseFragment;
import cn.dradaria.flycow.utils.FragmentEnum;

public class SelectDataBackListener implements View.OnClickListener {
	private final BaseFragment.Callback mCallback;

	public SelectDataBackListener(BaseFragment.Callback mCallback) {
		this.mCallback = mCallback;
	}

	@Override
	public void onClick(View v) {
		mCallback.handleFragment(FragmentEnum.BACKTOABOVE);
	}

}
