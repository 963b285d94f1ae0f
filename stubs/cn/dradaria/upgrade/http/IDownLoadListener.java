// Stand-in for the maker's upgrade SDK: IDownLoadListener, the progress of a new-version download.
package cn.dradaria.upgrade.http;

public interface IDownLoadListener {
    void onStartDownload();

    void onDownloadProgress(int done);

    void onDownloadPause();

    void onResumeDownload();

    void onDownloadComplete(String filePath);

    void onDownloadError(int error);
}
