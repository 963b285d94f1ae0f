/*
 * Hands app items to a separate store package by starting an activity with an explicit Intent that
 * carries the items as JSON. The single-item overload wraps its item in a list and delegates to
 * the list version, so every send goes through one path. isSupportIconInstallation returns false
 * without checking anything.
 */
package cn.dradaria.flycow.common.utils;

import android.content.Context;
import android.content.Intent;

import cn.dradaria.flycow.common.model.SecondPassAppItem;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class NeoStoreManager implements INeoStoreManager {

    private final String TAG = "NeoStoreManager";

    private final String NEO_STORE_PERMISSION = "nubia.permission.neostore.downloadmanager";
    private final String NEO_STORE_ACTION = "cn.dradaria.neostore.downloadmanager";
    private final String NEO_STORE_PACKAGE_NAME = "cn.dradaria.neostore";

    private final Context mContext;

    public NeoStoreManager(Context context) {
        // Keeps the application context, so holding this manager never keeps the caller's Activity
        // alive.
        mContext = context.getApplicationContext();
    }

    @Override
    public boolean isSupportIconInstallation() {

        boolean isSupport = false;

        ZLog.i(TAG, "checkPermission: " + isSupport);

        return isSupport;
    }

    @Override
    public void syncToNeoStore(SecondPassAppItem appItem) {
        // A null item is still added, so the list has size 1 and passes the emptiness check in the
        // list overload.
        List<SecondPassAppItem> appItems = new ArrayList<>();
        appItems.add(appItem);
        syncToNeoStore(appItems);
    }

    @Override
    public void syncToNeoStore(List<SecondPassAppItem> appItems) {
        // When the list is null, the log shows "null" instead of a size.
        ZLog.i(TAG, "------>syncToNeoStore() and apps.size() = " + (appItems != null ? appItems.size() : null));
        // A null or empty list starts nothing and returns silently.
        if (appItems != null && appItems.size() > 0) {
            Intent intent = new Intent();
            intent.setAction(NEO_STORE_ACTION);
            intent.setPackage(NEO_STORE_PACKAGE_NAME);
            // Required because startActivity is called on the application context, which is not an
            // Activity; without this flag Android throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("refer", mContext.getPackageName());
            // The whole list is serialized with fastjson into one string extra; "refer" carries
            // this app's package name.
            intent.putExtra("appList", JSON.toJSONString(appItems));
            // If no matching activity exists in the target package, ActivityNotFoundException
            // propagates to the caller; it is not caught here.
            mContext.startActivity(intent);
        }
    }
}
