/*
 * Base activity for the list screens, which fixes them to portrait orientation.
 */
package cn.dradaria.flycow.ui.list;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import cn.dradaria.flycow.common.BaseUIActivity;

public class BaseListFragmentActivity extends BaseUIActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Portrait is requested before delegating to the superclass onCreate.
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

}
