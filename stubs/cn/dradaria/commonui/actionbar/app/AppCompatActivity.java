// Stand-in for the maker's commonui library: AppCompatActivity, a support FragmentActivity with the commonui ActionBar.
package cn.dradaria.commonui.actionbar.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {

    public ActionBar getSupportActionBar() {
        android.app.ActionBar actionBar = getActionBar();
        return actionBar == null ? null : new ActionBar(this, actionBar);
    }
}
