/*
 * Builds the download request for one DownloadItem, choosing by the item's file type among an app
 * request, a file request, and a null request for type 41. The four setters must be called first:
 * createRequest throws if the address, context or remote sdcard path is missing. Before building,
 * the task record is filled from the item. File and string requests then get a listener that
 * carries the item, the task, the completion callback and a per-item progress monitor. The static
 * addBreakPointRequest turns an existing file request into a ranged resume request.
 */
package cn.dradaria.flycow.controller.client;

import android.content.Context;
import android.os.Environment;

import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.common.utils.FileManager;
import cn.dradaria.flycow.common.utils.FileUtils;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.model.DownloadTaskInfo;
import cn.dradaria.flycow.model.progress.CategoryMonitor;
import cn.dradaria.flycow.model.progress.DownloadProgressMonitor;
import cn.dradaria.flycow.model.progress.TotalMonitor;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class RequestFactory implements IRequestFactory{
    private static final String TAG = "RequestFactory";

    private String httpAddr = null;
    private Context mContext = null;
    private String remoteSdcardPath = null;
    private TotalMonitor totalMonitor = null;

    public RequestFactory setHttpHostAddress(String addr){
        this.httpAddr = addr;
        return this;
    }
    public RequestFactory setTotalMonitor(TotalMonitor monitor){
        this.totalMonitor = monitor;
        return this;
    }

    public RequestFactory setContext(Context context){
        this.mContext = context;
        return this;
    }
    public RequestFactory setRemoteSdcardPath(String path){
        this.remoteSdcardPath = path;
        return this;
    }

    /**
     * Delegates with no task and no callback, so no task record is filled and the listener reports
     * to no callback.
     */
    @Override
    public Object createRequest(DownloadItem item) {
        return createRequest(item,null);
    }

    @Override
    public Object createRequest(DownloadItem item, DownloadTaskInfo task) {
        return createRequest(item,task,null);
    }

    @Override
    public Object createRequest(DownloadItem item, DownloadTaskInfo task,
            ITransferOperater.OnTransferCompleteListener callback) {
        // A null item yields a null request rather than an exception; callers must handle a null
        // result.
        if (item == null) {
            return null;
        }

        if (httpAddr == null || mContext == null || remoteSdcardPath == null) {
            ZLog.e(TAG, "RequestFactory is not initial. addr = " + httpAddr + ", mContext = " + mContext
                    + ", remoteSdcardPath = " + remoteSdcardPath);
            throw new RuntimeException("RequestFactory is not initial.");
        }
        // Runs before the type switch, so the task is updated even for type 41, which gets no
        // request.
        initTaskInfo(item, task);
        
        Object request = null;

        switch (item.getFileitem().getType()) {

            case 4:
            case 30:
                // genenrate a request for both app icon information and apk file transfer.
                request = createAppRequest(item);
                // Each call registers a new sub-monitor under the item's category; the result is
                // null when no total monitor is set or it has no category monitor for this type.
                DownloadProgressMonitor monitor = genProgreeMonitor(item);
                addOperaterListener(request, item, task, monitor, callback);
                break;

            // Gets no listener, so the callback and monitor are never attached for this type.
            case 41: {
                request = createAppDataRequest(item);
                break;
            }

            default:
                request = createFileRequest(item);
                DownloadProgressMonitor monitor2 = genProgreeMonitor(item);
                addOperaterListener(request, item, task, monitor2, callback);
                break;
        }

        return request;
    }

    /**
     * Only file requests are changed; other objects pass through untouched. The listener's monitor
     * is moved to startOffset first so progress resumes from there. An endOffset above zero gives
     * a closed range, for example 100 and 199 give "bytes=100-199"; otherwise the range is open,
     * "bytes=100-".
     */
    public static void addBreakPointRequest(Object request, long startOffset, long endOffset) {
        if (request != null && request instanceof FlycowFileRequest) {
            FlycowFileRequest fileReq = (FlycowFileRequest) request;
            FlycowFileListener listener = (FlycowFileListener) fileReq.getHttpListener();
            if (listener != null) {
                listener.updateDownloadMonitorProgress(startOffset);
            }

            if (endOffset > 0) {
                fileReq.addHeader("range", "bytes=" + startOffset + "-" + endOffset);
            } else {
                fileReq.addHeader("range", "bytes=" + startOffset + "-");
            }
        }
    }
    /**
     * Resumes from pos to the end of the file.
     */
    public static void addBreakPointRequest(Object request, long pos) {
        addBreakPointRequest(request, pos, -1);
    }

    /**
     * Binds the item, callback, monitor and task to a fresh listener matching the request class;
     * socket requests are left without a listener.
     */
    private void addOperaterListener(Object request, DownloadItem item, DownloadTaskInfo task, DownloadProgressMonitor downloadMonitor2,
            ITransferOperater.OnTransferCompleteListener callback) {
        if (request != null) {
            if (request instanceof FlycowFileRequest) {
                FlycowFileListener flistener = new FlycowFileListener();
                flistener.setDownloadItem(item).setOnTransferCompleteListener(callback)
                         .setDownloadMonitor(downloadMonitor2).setTaskInfo(task);
                FlycowFileRequest fileReq = (FlycowFileRequest) request;
                fileReq.setHttpListener(flistener);
            } else if (request instanceof FlycowStringRequest) {
                FlycowStringListener slistener = new FlycowStringListener();
                slistener.setDownloadItem(item).setOnTransferCompleteListener(callback)
                         .setDownloadMonitor(downloadMonitor2).setTaskInfo(task);
                FlycowStringRequest stringReq = (FlycowStringRequest) request;
                stringReq.setHttpListener(slistener);
            } else if (request instanceof FlycowSocketRequest) {
                //TODO: do socket request.
            }
        }
    }

    private DownloadProgressMonitor genProgreeMonitor(DownloadItem item) {
        DownloadProgressMonitor monitor = null;
        if (totalMonitor != null) {
            CategoryMonitor typeMonitor = totalMonitor.getCategoryMonitor(item.getFileitem().getType());
            if (typeMonitor != null) {
                monitor = typeMonitor.addSubMonitor(item.getFileitem());
            }
        }
        return monitor;
    }

    private Object createAppDataRequest(DownloadItem item) {
        return null;
    }

    /**
     * The URL is the host address, a slash, the type number and the trimmed path, so type 4 with
     * path "/a.apk" gives "<addr>/4/a.apk". Icon transfers become a string request carrying the
     * package name as a URL parameter; other apps are downloaded as a file.
     */
    private Object createAppRequest(DownloadItem item) {
        FileItem fileitem = item.getFileitem();
        int type = fileitem.getType();
        String path = fileitem.getPath().trim();
        String url = httpAddr + "/" + type + path;

        Object request = null;

        if (fileitem.isAppIconTransfer()) {
            String appPackageName = fileitem.getAppPackageName();
            request = new FlycowStringRequest(url, null, item);
            ((FlycowStringRequest) request).addUrlParam("isicontransfer", String.valueOf(true));
            ((FlycowStringRequest) request).addUrlParam("packagename", appPackageName);
        } else {
            // the target path.
            String appDirPath = FileManager.getTypeDirPath(type);
            // The name uses the hash of the untrimmed path, so the same remote path always maps to
            // the same temporary file.
            String savePath = appDirPath + "/apk-" + fileitem.getPath().hashCode() + ".apk.tmp";
            request = new FlycowFileRequest(url, savePath, item);
        }

        return request;
    }

    /**
     * The save path depends on the type: fixed per-type files for some types, a type-specific app
     * data file, or a path derived from the remote path. ".tmp" is always appended at the end.
     */
    private FlycowFileRequest createFileRequest(DownloadItem item) {
        if (remoteSdcardPath == null || httpAddr == null || item == null) {
            ZLog.e(TAG, "RequestFactory is not initial. addr = " + httpAddr + ", remoteSdcardPath = " + remoteSdcardPath);
            throw new RuntimeException("RequestFactory is not initial.");
        }

        FileItem fileitem = item.getFileitem();
        int type = fileitem.getType();
        String path = fileitem.getPath().trim();
        String url = httpAddr + "/" + type + path;
        
        String savePath = "";
        switch (type) {
        case 1:
            savePath = FileManager.getSmsFilePath(mContext);
            break;
        case 2:
            savePath = FileManager.getCallLogFilePath(mContext);
            break;
        case 3:
            savePath = FileManager.getMediaFilePath(fileitem);
            break;
        case 5:
            savePath = FileManager.getContactFilePath(mContext);
            break;
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
        case 16:
        case 17:
        case 18:
            savePath = FileManager.getAppDataFilePath(mContext, type);
            break;
        case 100: {
            // A subtype of 0 means it is not set yet; it is derived from the path and stored back
            // on the item, so later calls reuse it.
            int appDataType = fileitem.getSubType();
            if (appDataType == 0) {
                appDataType = FileManager.getSubTypeByFilePath(path);
                fileitem.setSubType(appDataType);
            }
            ZLog.d(TAG, "RequestFactory fileitem.getSubType() = " + fileitem.getSubType());
            savePath = FileManager.getAppDataFilePath(mContext, fileitem.getSubType());
            break;
        }
        default:
            try {
                // The path is decoded only here, so the URL built above still uses the encoded
                // form. On a decoding error the raw path is kept.
                path = URLDecoder.decode(path, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }
            ZLog.d("myan", "RequestFactory path = " + path + "remoteSdcardPath = " + remoteSdcardPath);
            // These types keep their folder layout below the sdcard root.
            if ((type == 31 || type == 33 || type == 32 || type == 7 || type == 10)
                    && path.startsWith(remoteSdcardPath)
                    && isInsideExternalStorage(path.substring(remoteSdcardPath.length()))) {
                // The part after the remote sdcard prefix is placed under the local external
                // storage root, so "/sdcard/DCIM/a.jpg" with prefix "/sdcard" becomes
                // "<storage>/DCIM/a.jpg". Missing parent folders are created here.
                int baseLength = remoteSdcardPath.length();
                savePath = Environment.getExternalStorageDirectory() + path.substring(baseLength);
                String dirPatch = savePath.substring(0, savePath.lastIndexOf("/") + 1);
                File dirFile = new File(dirPatch);
                if (!dirFile.exists() || !dirFile.isDirectory()) {
                    dirFile.mkdirs();
                }
            } else {
                // get the absolute path
                if (path != null && !path.isEmpty() && path.contains("/")) {
                    // Only the last segment, starting at the final slash, is kept and placed in
                    // the type's folder. A path with no slash leaves savePath empty.
                    int pos = path.lastIndexOf("/");
                    savePath = FileManager.getTypeDirPath(fileitem.getType()) + "/" + path.substring(pos);
                }
            }

            // If a local file of the same size already exists, a copy name is generated instead of
            // writing over it.
            if (FileUtils.exists(savePath)) {
                File f = new File(savePath);
                if (fileitem.getSize() == f.length()) {
                    savePath = FileUtils.genCopyFileName(savePath);
                }
            }
            break;
        }
        
        ZLog.d(TAG, "file url :" + url + ", savePath = " + savePath + ".tmp");
        FlycowFileRequest request = new FlycowFileRequest(url, savePath + ".tmp", 
                item);

        return request;
    }
    
    /**
     * Canonical resolution removes ".." parts and follows links. The target must lie strictly
     * below the storage root, so the root itself fails. A failed resolution also counts as
     * outside.
     */
    private static boolean isInsideExternalStorage(String relativePath) {
        try {
            File base = Environment.getExternalStorageDirectory().getCanonicalFile();
            File target = new File(base, relativePath).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies the name, path, type and size into the task, sets status 1, then calls task.update
     * with the task's own id.
     */
    private void initTaskInfo(DownloadItem item, DownloadTaskInfo task) {
        if (task != null && item != null) {
            FileItem fileItem = item.getFileitem();
            task.setFileName(fileItem.getName());
            task.setFilePath(fileItem.getPath());
            task.setFileType(fileItem.getType());
            task.setTotalLenght(fileItem.getSize());
            task.setStatus(1);
            task.update(task.getId());
        }
    }
}
