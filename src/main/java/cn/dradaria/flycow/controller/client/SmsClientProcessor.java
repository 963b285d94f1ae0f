/*
 * Restores SMS data through SmsHelper, which reports progress to the given monitor. When
 * DefaultSmsUtils says the app must become the default SMS app first, it asks for that and
 * continues in the callback. Afterwards it asks to switch the default back.
 */
package cn.dradaria.flycow.controller.client;

import android.os.Build;

import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.db.SmsHelper;
import cn.dradaria.flycow.smsdefault.DefaultSmsUtils;

public class SmsClientProcessor extends ClientProcessor implements IProgressWorker {
    @Override
    void restore(final IProgressMonitor monitor) {

        // The restore then runs on a new thread started from the config callback, not on the
        // caller's thread.
        if (DefaultSmsUtils.isNeedToChangedDefaultSmsApp(mContext)) {
            DefaultSmsUtils.getInstance().startConfigDefaultSmsApp(new DefaultSmsUtils.IConfigDefaultSmsAppListner() {

                public void onConfigDone(final boolean userAccept) {
                    Thread t = new Thread() {
                        public void run() {
                            super.run();
                            if (userAccept) {
                                _restore(monitor);
                            } else {
                                // A refusal is reported as one failed item with type 1 and empty
                                // fields, a completion with false, then progress 1.0, so the
                                // monitor still ends.
                                if (monitor != null) {
                                    DataProcessListener.ErrorInfo info = new DataProcessListener.ErrorInfo();
                                    DataProcessListener.FailItem item = new DataProcessListener.FailItem();
                                    item.item = new FileItem(1, 0, "", "");
                                    info.failFiles.add(item);
                                    monitor.onComplete(SmsClientProcessor.this, false, info);
                                    monitor.onProgressChanged(SmsClientProcessor.this, 1.0f, null);
                                }
                            }
                            // Runs whether the user accepted or not, so the default SMS app is
                            // handed back in both cases.
                            DefaultSmsUtils.getInstance().startSetBackToDefaultSmsApp(mSetBackToDefaultSmsAppListener);
                            DefaultSmsUtils.getInstance().setbackToDefaultSmsApp(mContext.getApplicationContext());
                        }
                    };
                    // On this manufacturer, the callback's own thread waits two seconds before the
                    // restore thread starts.
                    if (Build.MANUFACTURER.contains("HUAWEI")) {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        t.start();
                    } else {
                        t.start();
                    }
                }
            });
        } else {
            // No switch is needed, so the restore runs on the calling thread. The set-back request
            // is still sent.
            _restore(monitor);
            DefaultSmsUtils.getInstance().startSetBackToDefaultSmsApp(mSetBackToDefaultSmsAppListener);
        }
    }

    private DefaultSmsUtils.IConfigDefaultSmsAppListner mSetBackToDefaultSmsAppListener = new DefaultSmsUtils.IConfigDefaultSmsAppListner() {

        public void onConfigDone(boolean userAccept) {
            // do nothing
        }
    };

    void _restore(IProgressMonitor monitor) {
        SmsHelper helper = new SmsHelper(mContext);
        helper.setPorgressMonitor(monitor);
        helper.importData((FileItem) null);
    }

    /**
     * Always 0; real progress reaches the caller only through the monitor.
     */
    public float progress() {
        return 0;
    }
}
