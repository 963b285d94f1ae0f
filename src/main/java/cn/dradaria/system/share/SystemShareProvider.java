/*
 * Keeps an in-memory share state that other components read through call and the app writes
 * through update: an opened or closed string plus clickable and transferring flags. The values
 * live only in this provider instance and start as closed, clickable and not transferring. Nothing
 * is persisted, so they return to these defaults when the process restarts. Because call and
 * update are synchronized on the provider, a reader always sees all three values from a single
 * write. Each accepted write notifies observers of the given uri.
 */
package cn.dradaria.system.share;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;

import cn.dradaria.flycow.common.utils.ZLog;

public class SystemShareProvider extends ContentProvider {

    public static final String FLYCOW_CLICKABLE_KEY = "clickable";

    public static final String FLYCOW_STATE_KEY = "state";

    public static final String FLYCOW_STATE_VALUE_CLOSED = "closed";

    public static final String FLYCOW_STATE_VALUE_OPENED = "opened";

    public static final String FLYCOW_TRANSFERING_KEY = "isTransfering";

    private String mState = FLYCOW_STATE_VALUE_CLOSED;

    private boolean mClickable = true;

    private boolean mIsTransfering = false;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        Bundle bundle = null;
        // Only the method name getFlycowStates is answered; any other name, or null, returns a
        // null bundle.
        if (method != null && method.equals("getFlycowStates")) {
            bundle = new Bundle();
            bundle.putString(FLYCOW_STATE_KEY, mState);
            bundle.putBoolean(FLYCOW_CLICKABLE_KEY, mClickable);
            bundle.putBoolean(FLYCOW_TRANSFERING_KEY, mIsTransfering);
            ZLog.i("call bundle string state = " + mState + ", clickable = " + mClickable + ", isTransfering = "
                    + mIsTransfering);
        }
        return bundle;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Only the app itself may change the shared state
        if (Binder.getCallingUid() == getContext().getApplicationInfo().uid) {
            // A missing state key keeps the previous state, while both flags are overwritten from
            // values on every accepted write.
            String state = values.getAsString(FLYCOW_STATE_KEY);
            if (state == null) {
                state = mState;
            }
            mState = state;

            mClickable = values.getAsBoolean(FLYCOW_CLICKABLE_KEY);
            
            mIsTransfering = values.getAsBoolean(FLYCOW_TRANSFERING_KEY);
            
            ZLog.i("update bundle string state = " + mState + ", clickable = " + mClickable + ", isTransfering = " + mIsTransfering);
        
            getContext().getContentResolver().notifyChange(uri, null);
            // Returns 0 for an accepted write and -1 when the calling uid differs from the app's
            // own uid.
            return 0;
        }
        return -1;
    }

    /**
     * Sets all three values straight from values, so a missing state key becomes null here, then
     * notifies observers of the uri.
     */
    public int update2(Uri uri, ContentValues values) {
        String state = values.getAsString(FLYCOW_STATE_KEY);
        mState = state;
        mClickable = values.getAsBoolean(FLYCOW_CLICKABLE_KEY);
        mIsTransfering = values.getAsBoolean(FLYCOW_TRANSFERING_KEY);
        getContext().getContentResolver().notifyChange(uri, null);
        return 0;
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
