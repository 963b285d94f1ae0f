// Stand-in for the maker's commonui library: ProgressDialog, the platform android.app.ProgressDialog with a panel background setter.
package cn.dradaria.commonui.app;

import android.content.Context;

public class ProgressDialog extends android.app.ProgressDialog {

    public ProgressDialog(Context context) {
        super(context);
    }

    public void setAnimPanelBackground(int colorRes) {
        getWindow().setBackgroundDrawableResource(colorRes);
    }
}
