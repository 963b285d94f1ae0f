package cn.dradaria.flycow;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

/**
 * Authority cn.dradaria.flycow.RunningStatusProvider. Holds in memory what
 * AppRunningStatusProviderUpdater last gave it: whether a transfer is running that must not be
 * killed, and why. call("check_running_status") answers isRunning.
 */
public class RunningStatusProvider extends ContentProvider {

    private boolean mIsRunning = false;

    private String mRunningReason = "stopped";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle bundle = null;
        if ("check_running_status".equals(method)) {
            bundle = new Bundle();
            bundle.putBoolean("isRunning", mIsRunning);
        }
        return bundle;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        mIsRunning = values.getAsBoolean("isRunning");
        mRunningReason = values.getAsString("runningReason");
        return 1;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }
}
