package cn.dradaria.flycow;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Authority cn.dradaria.flycow.UsingNetworksProvider. Holds in memory what the transfer screens
 * last gave it: whether the app is using the network (isUsingNetworks) and why
 * (UsingNetworksReason).
 */
public class UsingNetworksProvider extends ContentProvider {

    private boolean mIsUsingNetworks = false;

    private String mUsingNetworksReason = "stopped";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        mIsUsingNetworks = values.getAsBoolean("isUsingNetworks");
        mUsingNetworksReason = values.getAsString("UsingNetworksReason");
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
