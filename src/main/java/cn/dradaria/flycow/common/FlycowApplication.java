/*
 * Sets up app-wide state when the process starts. It calls DefaultSmsUtils with false, builds the
 * shared FlycowModel, replaces the StrictMode VM policy, and opens or recreates the LitePal
 * database. getInstance returns the running instance, which is assigned only at the end of
 * onCreate. The class also holds the fragment the main screen should show next.
 */
package cn.dradaria.flycow.common;

import android.os.Build;
import android.os.StrictMode;

import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.smsdefault.DefaultSmsUtils;
import cn.dradaria.flycow.utils.FragmentEnum;

import org.litepal.LitePal;
import org.litepal.LitePalApplication;
import org.litepal.parser.LitePalAttr;
import org.litepal.tablemanager.Connector;
import org.litepal.util.SharedUtil;

/** APP环境的唯一性信息管理，持有实例对象 **/
public class FlycowApplication extends LitePalApplication {
	private static FlycowApplication sInstance;
	private FlycowModel mModel;
    /**
     * Stays NULL_FRAGMENT until setFragmentMainActivityShouldShow is called.
     */
    private FragmentEnum fragmentMainActivityShouldShow = FragmentEnum.NULL_FRAGMENT ;

    @Override
	public void onCreate() {
		super.onCreate();
		DefaultSmsUtils.getInstance().setSmsAppEnable(this, false);
		mModel = new FlycowModel(this);

		// 重置 VmPolicy，避免 FileUriExposedException
        if (Build.VERSION.SDK_INT >= 24){
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            // A builder with no options enables no VM checks.
            StrictMode.setVmPolicy(builder.build());
        }
        //init LitePal
        LitePalAttr litePalAttr = LitePalAttr.getInstance();
        int currVersion = litePalAttr.getVersion();
        String extraKeyName = litePalAttr.getExtraKeyName();
        int lastVersion = SharedUtil.getLastVersion(extraKeyName);
        String dbName = litePalAttr.getDbName();
        ZLog.i("FlycowApplication", "currVersion:" + currVersion + ",lastVersion:" + lastVersion + ",extraKeyName:" + extraKeyName + ",dbName:" + dbName);
        // The database is kept only when both versions are positive and the current one is not
        // lower; for example, last 3 and current 4 keeps it, while last 0, or current 2 after 3,
        // deletes it and records the current version before reopening.
        if(lastVersion > 0 && currVersion > 0 && currVersion >= lastVersion){
            Connector.getDatabase();
        } else {
            LitePal.deleteDatabase(dbName);
            SharedUtil.updateVersion(extraKeyName, currVersion);
            Connector.getDatabase();
        }
		// Assigned last, so getInstance returns null until onCreate has finished.
		sInstance = this;
	}

	public static FlycowApplication getInstance() {
		return sInstance;
	}

    public void setFragmentMainActivityShouldShow(FragmentEnum fragment) {
        fragmentMainActivityShouldShow = fragment;
    }

    public FragmentEnum fragmentMainActivityShouldShow(){
        return fragmentMainActivityShouldShow;
    }

	public FlycowModel  getModel() {
		return mModel;
	}

    public void setModel(FlycowModel mModel) {
        this.mModel = mModel;
    }
}
