// Stand-in for LitePal (org.litepal), not served by Maven Central: SaveExecutor, running a save on a worker thread and reporting on the main thread.
package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;

import org.litepal.crud.callback.SaveCallback;

public abstract class SaveExecutor {

    protected abstract boolean execute();

    /**
     * Starts the save; callback.onFinish is posted to the main looper when it ends.
     */
    public void listen(final SaveCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean success = execute();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinish(success);
                    }
                });
            }
        }).start();
    }
}
