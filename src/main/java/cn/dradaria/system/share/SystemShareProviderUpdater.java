/*
 * Captures one set of share values at construction, and update writes them to SystemShareProvider
 * through the content resolver on a background task. isOpen reads the state back synchronously
 * through the provider's getFlycowStates call. The three-argument constructor always sends
 * isTransfering as false.
 */
package cn.dradaria.system.share;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

public class SystemShareProviderUpdater {

    private String mState = null;

    private boolean mClickable;

    private boolean mIsTransfering;

    private Context mContext = null;

    public SystemShareProviderUpdater(Context cxt, String state, boolean clickable) {
        mState = state;
        mClickable = clickable;
        mIsTransfering = false;
        // Only the application context is kept, so the background task holds no reference to the
        // caller's activity or service.
        mContext = cxt.getApplicationContext();
    }

    public SystemShareProviderUpdater(Context cxt, String state, boolean clickable, boolean isTransfering) {
        mState = state;
        mClickable = clickable;
        mIsTransfering = isTransfering;
        mContext = cxt.getApplicationContext();
    }

    /**
     * The provider write runs on AsyncTask's serial executor. This keeps it off the caller's
     * thread, and the writes reach the provider in the order the calls were made.
     */
    public void update() {
        new CommonAsyncTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    public class CommonAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            ContentValues values = new ContentValues();
            // These keys match the ones SystemShareProvider.update reads back.
            values.put(SystemShareProvider.FLYCOW_STATE_KEY, mState);
            values.put(SystemShareProvider.FLYCOW_CLICKABLE_KEY, mClickable);
            values.put(SystemShareProvider.FLYCOW_TRANSFERING_KEY, mIsTransfering);
            Uri uri = Uri.parse("content://cn.dradaria.flycow.SystemShareProvider");
            // The provider applies the write only when it comes from the app's own uid; the
            // returned count is ignored here.
            mContext.getContentResolver().update(uri, values, null, null);
            return null;
        }
    }

    public static boolean isOpen(Context context) {
        Uri uri = Uri.parse("content://cn.dradaria.flycow.SystemShareProvider");
        String method = "getFlycowStates";
        Bundle bundle = context.getContentResolver().call(uri, method, null, null);
        String state = bundle.getString(SystemShareProvider.FLYCOW_STATE_KEY);
        // The comparison with "opened" ignores case, so a closed or missing state yields false.
        return SystemShareProvider.FLYCOW_STATE_VALUE_OPENED.equalsIgnoreCase(state);
    }
}
