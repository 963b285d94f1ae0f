/*
 * Reports off the main thread whether the app is busy and must stay alive, sending the report to
 * two content providers. The constructor fixes the busy flag and keeps the application context.
 * Each update() call starts a CommonAsyncTask on the shared thread pool. Its background step
 * writes isRunning and runningReason to the app's own status provider, then asks the systemui
 * recents provider to handle the package for its temporary protection list, passing running_state
 * 1 or 0. A failure in the first step is printed and does not stop the second.
 */
package cn.dradaria.flycow.utils;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import cn.dradaria.flycow.common.utils.ZLog;

public class AppRunningStatusProviderUpdater {
    /**
     * Set once in the constructor, so every later update() reports this same value; a changed
     * state needs a new instance.
     */
    private boolean mCannotBeKilled = false;
    private Context mContext = null;

    public class CommonAsyncTask extends AsyncTask<Object, Object, Void> {

        @Override
        protected Void doInBackground(Object... arg0) {
            setProcessCannotBeKilled();
            return null;
        }
    }

    public AppRunningStatusProviderUpdater(Context cxt,boolean cannotBeKilled) {
        mCannotBeKilled = cannotBeKilled;
        // Keeping the application context rather than the caller's means a background task that
        // outlives an Activity does not hold onto it.
        mContext = cxt.getApplicationContext();
    }

    public void update() {
        // THREAD_POOL_EXECUTOR lets this run alongside other AsyncTasks instead of queuing behind
        // them on the default serial executor, and keeps the provider calls off the caller's
        // thread.
        new CommonAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void setProcessCannotBeKilled() {
        ZLog.i("AppRunningStatus", "setProcessCannotBeKilled mCannotBeKilled:" + mCannotBeKilled);
        try {
            ContentValues values = new ContentValues();
            if (mCannotBeKilled) {
                values.put("isRunning", true);
                values.put("runningReason", "doing transfer work");
            } else {
                values.put("isRunning", false);
                values.put("runningReason", "stopped");
            }
            Uri uri = Uri.parse("content://cn.dradaria.flycow.RunningStatusProvider");
            // No selection is passed, so which rows change is up to the provider; the returned
            // count is not checked.
            mContext.getContentResolver().update(uri, values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A separate try block means the protection request is still made when the status update
        // above throws.
        ContentProviderClient mContentProvider = null;
        try {
            mContentProvider = mContext.getContentResolver().acquireContentProviderClient(Uri
                    .parse("content://com.android.systemui.recents.Temporary_Protection"));
            Bundle data = new Bundle();
            data.putString("pkgName", "cn.dradaria.flycow");
            data.putInt("running_state", mCannotBeKilled ? 1 : 0);
            // acquireContentProviderClient returns null when no provider has this authority; then
            // nothing is sent.
            if (mContentProvider != null) {
                mContentProvider.call("Add_To_Temporary_Protection_List", "", data);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Released in finally so the client is freed even when call throws.
            if (mContentProvider != null) {
                mContentProvider.release();
            }
        }
    }
}
