/*
 * Runs one batched transfer on a worker thread. It POSTs a multipart form whose single file part
 * lists the requested file paths, then hands a 200 response stream to MultipartHttpParser. A
 * socket or I/O error marks multipart transfer unsupported on the download manager and notifies
 * the listener. A parser run that returns false also notifies the listener. In
 * MultipartDownloadManager the listener is the manager itself, which pushes the files back onto
 * the queue and switches to normal transfer.
 */
package cn.dradaria.flycow.multipart;

import android.content.Context;
import android.util.Log;

import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.controller.client.DownloadManager;

import com.litesuits.http.HttpConfig;
import com.litesuits.http.request.param.HttpMethods;

import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.util.List;

/**
 *
 * Note: Single file processing requested by multi-file Http
 */
public class MultipartDownloadWork implements Runnable {
    private static final String TAG = "MultipartDownloadWork" ;
    private static final int HTTP_RESPONSE_OK = 200;
    /**
     * Appended after the last path line to mark the end of the list.
     */
    private static final String EOF = "**********";
    private MultipartTransferRequest mMultipartTransferRequest = null ;
    private Context mContext = null ;
    private JudgeIsSupportMultipartListener mListener = null ;

    public MultipartDownloadWork(MultipartTransferRequest request , Context context , JudgeIsSupportMultipartListener listener) {
        this.mMultipartTransferRequest = request ;
        this.mContext = context ;
        this.mListener = listener ;
    }

    @Override
    public void run() {
        if (mMultipartTransferRequest != null) {
            connect() ;
        }
    }

    /**
     * Opens the connection, writes the path list as the request body and then reads the response.
     * The connection and stream are closed in finally on every path.
     */
    private void connect() {
        InputStream inputStream = null;
        HttpURLConnection connection = null;
        URL url = mMultipartTransferRequest.getUrl() ;

        if (url == null) {
            ZLog.e("url is NULL so return!") ;
            return ;
        }

        try {
            connection = (HttpURLConnection) url.openConnection();

            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(false); //suggests that the HTTP redirect is not allowed
            connection.setConnectTimeout(20 * 1000);
            connection.setReadTimeout(20 * 1000);
            connection.setRequestMethod(HttpMethods.Post.getMethodName());
            connection.setRequestProperty("User-Agent", HttpConfig.userAgent);
            connection.addRequestProperty("Connection", "Keep-Alive");
            connection.addRequestProperty("Accept-Encoding", "gzip");
            connection.addRequestProperty("Use-Multipart", "Yes");
            // The body must be written before getInputStream, because HttpURLConnection sends the
            // request when the response is first requested.
            uploadDownloadFilesPathInfo(connection);

            inputStream = connection.getInputStream();
            // A request canceled while waiting for the response returns without reading and
            // without notifying the listener.
            if (mMultipartTransferRequest.isCanceledOrInterrupted()) {
                ZLog.i("canceled so return and transfersize = " + mMultipartTransferRequest.getTotalTransferSize()) ;
                return ;
            }
            int responseCode = connection.getResponseCode() ;
            // Any status other than 200 ends the work without notifying the listener.
            if (responseCode == HTTP_RESPONSE_OK) {
                readFromNetStream(inputStream, connection);
            }

        } catch (SocketException e){
            ZLog.e(">>>>>>SocketException e = " + Log.getStackTraceString(e)) ;
            closeMultiTransMode();
        } catch (IOException e) {
            ZLog.e(">>>>>>IOException e = " + Log.getStackTraceString(e)) ;
            closeMultiTransMode();

        } catch (Exception e) {
            ZLog.e(">>>>>>Exception e = " + Log.getStackTraceString(e)) ;
        } finally {
            safeClose(inputStream);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Flags the download manager and notifies the listener only when both the listener and the
     * context are set.
     */
    private void closeMultiTransMode() {

        if (mListener != null && mContext != null) {
            DownloadManager.getInstance(mContext).setIsSupportMultipartTransfer(false);
            mListener.notifyNotSupportMultipartTransfer(mMultipartTransferRequest);
        }
    }

    private void uploadDownloadFilesPathInfo(HttpURLConnection connection) throws IOException {
        File downloadInfoTmpFile = saveDownloadFilesInfoToFile();
        MultipartHttpCreater multipartEntity = new MultipartHttpCreater();
        final String boundary = multipartEntity.getBoundary();
        // The boundary header must be added before getOutputStream opens the body.
        connection.addRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        DataOutputStream out = null;

        try {
            out = new DataOutputStream(connection.getOutputStream());
            multipartEntity.addFilePart("downloadFilePathsInfo", downloadInfoTmpFile);
            multipartEntity.writeFirstBoundary();
            multipartEntity.writeTo(out);

        } finally {
            try {
                if ( out != null) {
                    out.flush();
                    out.close();
                }
                // The temporary path-list file is deleted whether or not the upload succeeded.
                if (downloadInfoTmpFile != null && downloadInfoTmpFile.exists()) {
                    downloadInfoTmpFile.delete();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes each file path followed by the platform line separator, then the end marker, into a
     * temporary file. Example: paths a and b give "a", newline, "b", newline, then the marker. It
     * returns null when there is no request list or when the temporary file cannot be created.
     */
    private File saveDownloadFilesInfoToFile() {
        List<MultipartFileRequest> fileRequests = mMultipartTransferRequest.getFileRequests();
        StringBuilder sb = new StringBuilder();
        String newLine = System.getProperty("line.separator");
        String requestFilesPathStr = null;
        if (fileRequests != null) {
            for (MultipartFileRequest fileRequest : fileRequests) {
                sb.append(fileRequest.getFilePath());
                sb.append(newLine);
            }
            sb.append(EOF);
            requestFilesPathStr = sb.toString();
        }

        if (requestFilesPathStr == null) {
            ZLog.e("requestFilesPathStr is NULL so return take care!");
            return null;
        }

        File tmpdir = new File(System.getProperty("java.io.tmpdir"));
        if (! tmpdir.exists()) {
            tmpdir.mkdirs();
        }
        File tmp = null;
        FileWriter out = null;
        try {
            tmp = File.createTempFile("flycow-", "" , tmpdir);
            out = new FileWriter(tmp);
            out.write(requestFilesPathStr);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            safeClose(out);
        }
        return tmp;
    }

    /**
     * A parser run that returns false is reported to the listener as an unsupported batch.
     */
    private void readFromNetStream(InputStream inputStream, HttpURLConnection connection) {
        if (inputStream == null || connection == null) {
            return ;
        }
        MultipartHttpParser multipartHttpParser = new MultipartHttpParser(mContext, inputStream, connection, mMultipartTransferRequest);
         if (! multipartHttpParser.execute() && mListener != null) {
             mListener.notifyNotSupportMultipartTransfer(mMultipartTransferRequest) ;
         }
    }

    /**
     * Close errors are only printed, so cleanup inside finally blocks cannot throw.
     */
    private void safeClose(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Note: Called when the multipart transfer of a request can't be used
     */
    public interface JudgeIsSupportMultipartListener {
        /**
         * MultipartDownloadManager implements this by pushing the batch's file paths back onto its
         * queue and switching to normal transfer.
         */
        void notifyNotSupportMultipartTransfer(MultipartTransferRequest mMultipartTransferRequest) ;
    }
}
