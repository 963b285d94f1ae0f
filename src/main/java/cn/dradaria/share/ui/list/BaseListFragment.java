/*
 * Base list fragment that wires a title view and a select-all button from a given layout. Tapping
 * the title is routed to a SelectDataBackListener built from mFragmentCallback, and tapping
 * select-all calls selectAll. That hook does nothing here and is meant to be overridden. The view
 * fields stay null until initActionBarMenu runs.
 */
package cn.dradaria.share.ui.list;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.BaseFragment;
import cn.dradaria.flycow.ui.list.SelectDataBackListener;

public class BaseListFragment extends BaseFragment {

	TextView tv_selected_piccount;
	TextView btn_ok;

	@SuppressLint("InflateParams")
	protected void initActionBarMenu(View fragmentView) {

		// The layout passed in must contain both ids, otherwise the calls below throw
		// NullPointerException.
		tv_selected_piccount = (TextView) fragmentView.findViewById(R.id.title);
		btn_ok = (TextView) fragmentView.findViewById(R.id.select_all);

		tv_selected_piccount.setText(R.string.notepad_image_init_selected_count);
		tv_selected_piccount.setOnClickListener(new SelectDataBackListener(mFragmentCallback));

		btn_ok.setVisibility(View.VISIBLE);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectAll();
			}
		});
	}

	/**
	 * Empty by default; a subclass overrides it to make the button do anything.
	 */
	protected void selectAll() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return super.onCreateView(inflater, container, savedInstanceState);

	}
	
}
