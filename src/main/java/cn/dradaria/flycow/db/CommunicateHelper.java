/*
 * Abstract DataHelper base that adds a thread-safe cancellation flag, leaving import, export,
 * listing and counting to subclasses.
 */
package cn.dradaria.flycow.db;

import android.content.Context;

import cn.dradaria.flycow.common.model.FileItem;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class CommunicateHelper implements DataHelper {

    /**
     * Starts false; only setCancel changes it, so after cancel() the helper stays cancelled until
     * setCancel(false) is called.
     */
    private final AtomicBoolean cancel = new AtomicBoolean(false);

    public boolean isCancel() {
        return cancel.get();
    }

    public void setCancel(boolean cancel) {
        this.cancel.set(cancel);
    }

    public void cancel() {
        setCancel(true);
    }

    @Override
    public abstract void importData(FileItem file);

    @Override
    public abstract void exportData();

    @Override
    public abstract List<FileItem> getAllData(Context context);

    @Override
    public abstract int dataCountToImport();

    @Override
    public abstract int dataCountToExport(Context context);
}
