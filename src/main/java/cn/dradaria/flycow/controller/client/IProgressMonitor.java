package cn.dradaria.flycow.controller.client;

/**
 * Receives start, progress and completion reports from workers.
 */
public interface IProgressMonitor {
    void onStart(IProgressWorker worker, int dataCount);

    void onProgressChanged(IProgressWorker worker, float progress, String info);

    void onComplete(IProgressWorker worker, boolean success, DataProcessListener.ErrorInfo err);
}
