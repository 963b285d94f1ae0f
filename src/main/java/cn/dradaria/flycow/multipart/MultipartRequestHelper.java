/*
 * Turns a DownloadItem into a MultipartFileRequest that pairs a remote URL with a local save path,
 * and attaches a listener that can carry a progress monitor. The URL is the configured HTTP
 * address, then the item's numeric type, then its trimmed path. The save path is checked to stay
 * inside the external storage root or the type's local directory. setHttpAddr and
 * setRemoteSdcardPath must be called before createRequest or it throws, while setTotalMonitor is
 * optional. addMonitor can attach monitors afterwards to requests already grouped in a
 * MultipartTransferRequest.
 */
package cn.dradaria.flycow.multipart;

import android.os.Environment;

import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.common.utils.FileManager;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.controller.client.DownloadItem;
import cn.dradaria.flycow.model.progress.CategoryMonitor;
import cn.dradaria.flycow.model.progress.DownloadProgressMonitor;
import cn.dradaria.flycow.model.progress.TotalMonitor;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class MultipartRequestHelper {
    private String mHttpAddr = null;
    private String mRemoteSdcardPath = null;
    private TotalMonitor mTotalMonitor = null;

    public void setHttpAddr(String httpAddr) {
        this.mHttpAddr = httpAddr;
    }

    public void setRemoteSdcardPath(String remoteSdcardPath) {
        this.mRemoteSdcardPath = remoteSdcardPath;
    }

    public void setTotalMonitor(TotalMonitor totalMonitor) {
        this.mTotalMonitor = totalMonitor;
    }

    /**
     * Returns null for a null item and throws a RuntimeException when either address setting is
     * missing. A monitor is created only when needMonitor is true and a TotalMonitor was set;
     * otherwise the listener gets a null monitor.
     */
    public MultipartFileRequest createRequest(DownloadItem downloadItem,
            IFileDownloadStateListener iFileDownloadStateListener,
            boolean needMonitor) {
        if (downloadItem == null) {
            return null;
        }
        if (mHttpAddr == null || mRemoteSdcardPath == null) {
            throw new RuntimeException("MultipartFileRequest is not initial.");
        }
        DownloadProgressMonitor monitor = null;

        MultipartFileRequest request = createFileRequest(downloadItem);
        if (needMonitor) {
            monitor = genProgreeMonitor(downloadItem);
        }
        addOperaterListener(request, downloadItem, monitor, iFileDownloadStateListener);
        return request;
    }

    /**
     * Replaces the monitor on each file request's listener, so it relies on every request having
     * been built by createRequest, which is what sets the listener and its DownloadItem.
     */
    public void addMonitor(MultipartTransferRequest request) {
        if (request == null) {
            return;
        }
        List<MultipartFileRequest> fileRequests = request.getFileRequests();
        for (MultipartFileRequest fileRequest : fileRequests) {
            DownloadProgressMonitor monitor = genProgreeMonitor(fileRequest.getListener()
                    .getDownloadItem());
            fileRequest.getListener().setDownloadMonitor(monitor);
        }
    }

    private void addOperaterListener(MultipartFileRequest request, DownloadItem downloadItem,
            DownloadProgressMonitor monitor, IFileDownloadStateListener downloadStateListener) {
        if (request != null) {
            MultipartFileListener multipartFileListener = new MultipartFileListener();
            multipartFileListener.setDownloadItem(downloadItem).setDownloadMonitor(monitor)
                    .setDownloadStateListener(downloadStateListener);
            request.setListener(multipartFileListener);
        }
    }

    /**
     * Returns null without a TotalMonitor; otherwise it registers a new sub-monitor for the file
     * in the category monitor that matches the file's type.
     */
    private DownloadProgressMonitor genProgreeMonitor(DownloadItem downloadItem) {
        DownloadProgressMonitor monitor = null;
        if (mTotalMonitor != null) {
            CategoryMonitor categoryMonitor = mTotalMonitor.getCategoryMonitor(downloadItem
                    .getFileitem().getType());
            monitor = categoryMonitor.addSubMonitor(downloadItem.getFileitem());
        }
        return monitor;
    }

    private MultipartFileRequest createFileRequest(DownloadItem downloadItem) {
        // The null checks repeat createRequest's so that this builder also fails loudly when it is
        // reached another way.
        if (mHttpAddr == null || mRemoteSdcardPath == null || downloadItem == null) {
            // only for record log;
            ZLog.e("is not initial take care!");
            throw new RuntimeException("MultipartFileRequest is not initial.");
        }
        FileItem fileitem = downloadItem.getFileitem();
        int type = fileitem.getType();
        String path = fileitem.getPath().trim();

        String downloadHttpUrl = mHttpAddr + "/" + type + path;
        String fileSavePath = getFileSavePath(fileitem, type, path);
        return new MultipartFileRequest(downloadHttpUrl, fileSavePath, path);
    }

    /**
     * Returns "" when the candidate path escapes its base directory, or when an exception is
     * caught before fileSavePath was assigned.
     */
    private String getFileSavePath(FileItem fileitem, int type, String path) {
        String fileSavePath = "";
        try {
            // If decoding fails, the raw path is kept and used as is.
            path = URLDecoder.decode(path, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
            ZLog.e("e = " + e);
        }

        try {
            // These file types keep their relative path below the remote sdcard;
            // all others go into the local directory of their type.
            if ((type == 31 || type == 33 || type == 32 || type == 7 || type == 10)
                    && path.startsWith(mRemoteSdcardPath)) {
                // Swaps the remote root for the local one: with remote root "/storage/emulated/0"
                // and path "/storage/emulated/0/DCIM/x.jpg", the suffix "/DCIM/x.jpg" is appended
                // to the local external storage directory.
                int lastIndex = mRemoteSdcardPath.length();
                File sdcardDir = Environment.getExternalStorageDirectory();
                String candidatePath = sdcardDir + path.substring(lastIndex);
                // The canonical check rejects suffixes such as "/../x" that would resolve outside
                // the storage root.
                if (!isInsideDir(sdcardDir, new File(candidatePath))) {
                    ZLog.e("invalid path = " + path);
                    return "";
                }
                fileSavePath = candidatePath;
                // Keeps everything up to and including the last "/", so the parent directories of
                // the file are created before anything is written there.
                String destDirPath = fileSavePath.substring(0, fileSavePath.lastIndexOf("/") + 1);
                File destDir = new File(destDirPath);
                if (!destDir.exists() || (destDir.exists() && !destDir.isDirectory())) {
                    destDir.mkdirs();
                }
            } else {
                // substring(lastIndex) keeps the leading slash, so "/a/b/x.jpg" yields
                // "<typeDir>//x.jpg". A path with no "/" gives index -1, which makes substring
                // throw, and that is caught below, leaving "".
                int lastIndex = path.lastIndexOf("/");
                String typeDirPath = FileManager.getTypeDirPath(fileitem.getType());
                String candidatePath = typeDirPath + "/" + path.substring(lastIndex);
                if (!isInsideDir(new File(typeDirPath), new File(candidatePath))) {
                    ZLog.e("invalid path = " + path);
                    return "";
                }
                fileSavePath = candidatePath;
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            ZLog.e("e = " + e);
        } catch (Exception e) {
            e.printStackTrace();
            ZLog.e("e = " + e);
        }
        return fileSavePath;
    }

    /**
     * Both paths are canonicalised so that ".." segments and symlinks are resolved. Requiring the
     * separator after the base path stops "/sdcard2/x" from counting as inside "/sdcard".
     */
    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = file.getCanonicalPath();
        return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
    }
}
