/*
 * Decides from stored preferences which user-habit types can be backed up. It then counts, sizes
 * and lists their data through AppDataHelper per supported type, plus a WifiHelper for type 18.
 * Every public data method first calls checkService, which fills supportMap and supportList once
 * per instance, so all results share one support decision.
 */
package cn.dradaria.flycow.db;

import android.content.Context;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.common.model.FileType;
import cn.dradaria.flycow.common.utils.SysAppUtil;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserHabitTypeHelper implements DataHelper {

	private final Context mContext;
	private final int[] mTypes;
    /**
     * supportMap holds each type from mTypes except 100 with its flag; supportList holds only the
     * supported ones, in mTypes order.
     */
    private final Map<Integer, Boolean> supportMap = new HashMap<Integer, Boolean>();
    private final List<Integer> supportList = new ArrayList<Integer>();

	public UserHabitTypeHelper(Context context) {
		this.mContext = context;
		this.mTypes = FileType.getUserHabitTypes();
	}

	@Override
	public int dataCountToExport(Context context) {
		// Counts types, not items: one per supported type whose data size is non-zero, plus one
		// when 18 is supported. Two app types with data plus wifi give 3.
		checkService();
		int count = 0;
		for(int type : supportList) {
			AppDataHelper helper = new AppDataHelper(mContext, type);
			if(helper.dataSizeToExport() != 0) {
				count ++;
				ZLog.i("count++ for type " + type);
			}
		}
		// wifi type
		if(supportMap.containsKey(18) && supportMap.get(18)){
			count++;
			ZLog.i("count++ for wifi");
		}
		return count;
	}
	
	private void checkService() {
		// Runs only while the map is empty, so preferences are read once per instance and later
		// changes to them go unseen.
		if(supportMap.isEmpty()) {
			for (final int type : mTypes) {
				boolean isSupport = false;
				// skip the "all" type
				if(type == 100) {
					continue;
				}
				if(type == 18) {
					// Type 18 has its own preference key; every other type is keyed by its package
					// name from SysAppUtil, defaulting to unsupported.
					isSupport = PreferenceUtils.getPrefBoolean(mContext, "backup_wifi_api", false);
				}else {
					isSupport = PreferenceUtils.getPrefBoolean(mContext, SysAppUtil.getPackageNameByType(type), false);
				}
				supportMap.put(type, isSupport);
				if(isSupport) {
					supportList.add(type);
				}
			}
		}
	}

	@Override
	public void importData(FileItem item) {

	}

	@Override
	public void exportData() {

	}

	@Override
	public int dataCountToImport() {
		return 0;
	}
	
    public long dataSizeToExport() {
    	checkService();
        long size = 0;
        for(int type : supportList) {
			AppDataHelper helper = new AppDataHelper(mContext, type);
			size += helper.dataSizeToExport();
        }
        
        if(supportMap.containsKey(18) && supportMap.get(18)){
			WifiHelper helper = new WifiHelper(mContext, 18);
			size += helper.dataSizeToExport();
        }
		return size;
    }

	@Override
	public List<FileItem> getAllData(Context context) {
		checkService();
		List<FileItem> appDataList = new ArrayList<FileItem>();
		// One AppDataHelper of type 100 lists every type at once, given the service flags; items
		// of unsupported types are then dropped.
		AppDataHelper helper = new AppDataHelper(context, 100);
		helper.setAvailableServices(getAvailableService());
		List<FileItem> objects = helper.getFileList(context);
		for(FileItem info : objects) {
			if(supportMap.containsKey(info.getType()) && supportMap.get(info.getType())) {
				appDataList.add(info);
			}
		}
		
		List<FileItem> wifiCfg = null;
		if(supportMap.containsKey(18) && supportMap.get(18)) {
			final WifiHelper helper2 = new WifiHelper(context, 18);
			wifiCfg = helper2.getAllData(context);
		}
		// Only the first wifi item is used. It goes second when the first app item has type 16 and
		// first otherwise, so types 16, 20 become 16, wifi, 20.
		if (wifiCfg != null && !wifiCfg.isEmpty() && !appDataList.isEmpty()
				&& appDataList.get(0).getType() == 16) {
			appDataList.add(1, wifiCfg.get(0));
		} else if (wifiCfg != null && !wifiCfg.isEmpty()) {
			appDataList.add(0, wifiCfg.get(0));
		}
		return appDataList;
	}

	/**
	 * Keyed by package name for each type in the system_app_type array, read from that preference
	 * with false as default; it is rebuilt on every call.
	 */
	private HashMap<String, Boolean> getAvailableService() {
		HashMap<String, Boolean> services = new HashMap<String, Boolean>();
		int[] sysApp = mContext.getResources().getIntArray(R.array.system_app_type);
		for (int i=0; i<sysApp.length; i++) {
			boolean service = PreferenceUtils.getPrefBoolean(mContext, SysAppUtil.getPackageNameByType(sysApp[i]), false); 
			services.put(SysAppUtil.getPackageNameByType(sysApp[i]), service);
		}
		return services;
	}

}
