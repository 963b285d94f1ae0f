// Stand-in for the maker's commonui library: ActionBar, wrapping the platform ActionBar of an activity.
package cn.dradaria.commonui.actionbar.app;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

public class ActionBar {

    private final Activity mActivity;
    private final android.app.ActionBar mActionBar;

    public ActionBar(Activity activity, android.app.ActionBar actionBar) {
        mActivity = activity;
        mActionBar = actionBar;
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        mActionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void setHomeButtonEnabled(boolean enabled) {
        mActionBar.setHomeButtonEnabled(enabled);
    }

    public void hide() {
        mActionBar.hide();
    }

    public View getActionBarView() {
        int id = Resources.getSystem().getIdentifier("action_bar", "id", "android");
        return mActivity.getWindow().getDecorView().findViewById(id);
    }

    // Looked up by reflection in BaseUIActivity.hideActionBar.
    public void setShowHideAnimationEnabled(boolean enabled) {
        mActionBar.setShowHideAnimationEnabled(enabled);
    }
}
