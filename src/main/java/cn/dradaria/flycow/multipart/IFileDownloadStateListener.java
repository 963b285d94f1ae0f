package cn.dradaria.flycow.multipart;

import java.io.File;

/**
 * Told when one file of a multipart transfer has been saved, or has failed.
 */
public interface IFileDownloadStateListener {
    void onDownloadSuccess(File data);

    void onDownloadFailed(Exception e);
}
