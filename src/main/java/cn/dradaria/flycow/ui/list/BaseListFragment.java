/*
 * Sets up a selection header: the title shows the initial selected count and passes clicks to a
 * SelectDataBackListener built from the fragment callback, and the select-all control calls
 * selectAll, an empty hook here. onCreateView adds nothing to BaseFragment, so initActionBarMenu
 * runs only when code holding the inflated header view calls it.
 */
package cn.dradaria.flycow.ui.list;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.BaseFragment;

public class BaseListFragment extends BaseFragment {

	TextView btn_ok;
	TextView tv_selected_piccount;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@SuppressLint("InflateParams")
	protected void initActionBarMenu(View view) {
		tv_selected_piccount = (TextView)view.findViewById(R.id.title);
		btn_ok = (TextView)view.findViewById(R.id.select_all);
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
	
	protected void selectAll(){
		
	}
	
	
}
