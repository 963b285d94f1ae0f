/*
 * Holds what one transfer needs: the remote URL as a string, the local save path, a file path, the
 * listener that gets the transfer callbacks, and a flag saying whether the server already has the
 * file. Values are set through the constructor and setters and read back unchanged, except the
 * URL, which getDownloadUrl parses on each call.
 */
package cn.dradaria.flycow.multipart;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * @Comments
 *   上传下载数据封装实体，主要包含远程的下载地址/本地的保存路径/下载监控器等信息
 * 
 */
public class MultipartFileRequest {

    /**
     * Kept as a raw string; parsing is deferred to getDownloadUrl.
     */
    private String mDownloadUrl = null;
    private String mFileSaveToPath = null;
    private String mFilePath = null;
    private MultipartFileListener mListener = null; // 传参
    /**
     * Defaults to false until setIsServerHasDownloadFile is called.
     */
    private boolean mIsServerHasDownloadFile = false; //是否在服务器已经下载了
    
    public MultipartFileRequest(String downloadUrl, String fileSaveToPath,
            String filePath) {
        super();
        this.mDownloadUrl = downloadUrl;
        this.mFileSaveToPath = fileSaveToPath;
        this.mFilePath = filePath;
    }
    
    public boolean getIsServerHasDownloadFile() {
        return mIsServerHasDownloadFile;
    }

    public void setIsServerHasDownloadFile(boolean isServerHasDownloadFile) {
        this.mIsServerHasDownloadFile = isServerHasDownloadFile;
    }

    /**
     * Builds a new URL on every call; a malformed string prints the stack trace and returns null,
     * so callers must handle null.
     */
    public URL getDownloadUrl() {
        URL url = null;

        try {
            url = new URL(mDownloadUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }

    public String getFileSaveToPath() {
        return mFileSaveToPath;
    }

    /**
     * @return the mFilePath
     */
    public String getFilePath() {
        return mFilePath;
    }

    /**
     * @return the mListener
     */
    public MultipartFileListener getListener() {
        return mListener;
    }

    /**
     * @param mListener the mListener to set
     */
    public void setListener(MultipartFileListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public String toString() {
        // Includes the listener's own toString output, so the text depends on that class.
        return "MultipartFileRequest [mDownloadUrl=" + mDownloadUrl
                + ", mFileSaveToPath=" + mFileSaveToPath + ", mFilePath="
                + mFilePath + ", mListener=" + mListener
                + ", mIsServerHasDownloadFile=" + mIsServerHasDownloadFile + "]";
    }

}
