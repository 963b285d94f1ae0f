// Stand-in for LitePal (org.litepal), not served by Maven Central: UpdateOrDeleteExecutor, running an update or delete on a worker thread and reporting on the main thread.
package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;

import org.litepal.crud.callback.UpdateOrDeleteCallback;

public abstract class UpdateOrDeleteExecutor {

    protected abstract int execute();

    /**
     * Starts the operation; callback.onFinish is posted to the main looper with the affected row count.
     */
    public void listen(final UpdateOrDeleteCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int rowsAffected = execute();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinish(rowsAffected);
                    }
                });
            }
        }).start();
    }
}
