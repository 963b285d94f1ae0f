/*
 * Specializes the shared file list screen for installed applications: the base fragment gets its
 * adapter, its data source and its category title from these three overrides, and this class
 * supplies a file list adapter, an application data helper and the apps string resource.
 */
package cn.dradaria.flycow.ui.list;

import android.content.Context;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.db.ApplicationHelper;
import cn.dradaria.flycow.db.DataHelper;
import cn.dradaria.share.ui.list.BaseListAdapterV2;
import cn.dradaria.share.ui.list.FileListAdapter;
import cn.dradaria.share.ui.list.FileListFragment;

public class ApplicationListFragment extends FileListFragment {
    @Override
    public BaseListAdapterV2 createAdatper(Context context) {
        BaseListAdapterV2 adapter = new FileListAdapter(context);
        return adapter;
    }

    @Override
    public DataHelper createDataHelper(Context context) {
        DataHelper helper = new ApplicationHelper();
        return helper;
    }

    @Override
    public String getCatagoryName(Context context) {
        return context.getString(R.string.apps);
    }
}
