/*
 * Serves backup files over HTTP. exectue reads a numeric type from the request URI, asks that
 * type's processor for a file path and streams the file back. With a use-multipart header, the
 * request body instead names the files to send, and only those that exist and appear in the
 * download task queue are packed into one multipart stream. A range header turns the status into
 * partial content or a bad request. getFileStream leaves the boundary and total length in fields
 * that responseFileStream reads straight after, so the two calls must keep that order.
 */
package cn.dradaria.flycow.controller.server;

import android.content.Context;
import android.util.Log;

import cn.dradaria.flycow.common.model.FileType;
import cn.dradaria.flycow.common.utils.URLParser;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.controller.client.DownloadTaskQueue;
import cn.dradaria.flycow.http.Action;
import cn.dradaria.flycow.http.HTTPDListener;
import cn.dradaria.flycow.http.NanoHTTPD;
import cn.dradaria.flycow.multipart.MultipartHttpCreater;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileAction implements Action {
    private final String TAG = "FileAction";
    private final boolean DEBUG = true;
    private Context mContext;
    /**
     * Set by getFileStream and read by responseFileStream while handling the same request.
     */
    private String mBoundary = null;
    private long mMultipartFileSize = 0;
    private List<String> mPaths = null;

    @Override
    public NanoHTTPD.Response exectue(NanoHTTPD.IHTTPSession session) {
        ZLog.d(TAG, "FileAction uri=" + session.getUri());
        NanoHTTPD.Response response = null;

        String uri = session.getUri();
        String typeString = URLParser.getFileType(uri);
        ZLog.i("[fileAction] uri:" + uri + ", typeString:" + typeString);

        // 判断是否是支持的类型
        if (FileType.isNumeric(typeString) && FileType.isSupport(Integer.valueOf(typeString))) {
            // For example, a type string of "2" builds the type-2 processor, whose process returns
            // its file path, or null when no export exists, which in turn gives a null response.
            ProcessorFactory factory = ProcessorFactory.getProcessor();
            int type = Integer.valueOf(typeString);
            ServerProcessor processor = factory.buildServerProcessor(type);
            processor.setContext(mContext);
            String filePath = processor.process(uri);
            response = responseFileStream(session, filePath);
        } else {
            // Non-numeric or unsupported types get a null response.
            ZLog.e("file not exist");
        }
        return response;
    }

    @Override
    public NanoHTTPD.Response exectue() {
        return null;
    }

    /**
     * Returns null for a null path; a bad request when the multipart list cannot be read, the
     * range start lies past the end, or the file cannot be opened; and otherwise a response over
     * the whole file or multipart body.
     */
    private NanoHTTPD.Response responseFileStream(NanoHTTPD.IHTTPSession session, String path) {
        if (path == null) {
            return null;
        } else {
            long size = 0l;
            try {
                InputStream inputSteam = null;
                // In multipart mode the path argument is not opened: the files come from the
                // request body, and the size is the multipart content length.
                if (session.getHeaders().containsKey("use-multipart")) {
                    List<File> files = getDownloadFilesInfo(session);
                    if (files == null) {
                        return responseBadRequest();
                    }
                    inputSteam = getFileStream(files);
                    size = mMultipartFileSize;
                    ZLog.i("Multipart transmition start" + " and size = " + size + " mBoundary = " + mBoundary);
                } else {
                    ZLog.i("responseFileStream start" + " size = " + size + " path = " + path);
                    File file = new File(path);
                    size = file.length();
                    inputSteam = new FileInputStream(file);
                }

                NanoHTTPD.Response.Status status = NanoHTTPD.Response.Status.OK;
                // 断点续传：起始位超出文件长度时返回错误
                if (session.getHeaders().containsKey("range")) {
                    // The range only picks the status here: "bytes=100-" on a 50-byte body is
                    // rejected, while on a 500-byte body it gives PARTIAL_CONTENT. The stream and
                    // size passed on stay the full ones, and endPos is only logged.
                    String range = session.getHeaders().get("range");
                    long startPos = getStartPosFromRange(range);
                    long endPos = getEndPosFromRange(range);
                    ZLog.d("breakpoint transmition. ========= startPos = " + startPos + ", endPos = " + endPos);
                    if (startPos > size) {
                        // The stream was opened above, so it is closed before the early return.
                        safeCloseFileStream(inputSteam);
                        return responseBadRequest();
                    }
                    status = NanoHTTPD.Response.Status.PARTIAL_CONTENT;
                }

                // The same content type is sent for every file type and for multipart bodies.
                NanoHTTPD.Response response = new NanoHTTPD.Response(status, "image/jpeg", inputSteam, size);
                response.setFilePath(path);

                if (session.getHeaders().containsKey("use-multipart")) {
                    response.setMultipartTransmitBoundary(mBoundary);
                }

                // Only failures are logged; the other callbacks do nothing.
                response.setLoadingListener(new HTTPDListener(false, true, false) {

                    @Override
                    public void onSuccess(NanoHTTPD.Response response) {
                    }

                    @Override
                    public void onStart(NanoHTTPD.Response response) {
                    }

                    @Override
                    public void onLoading(NanoHTTPD.Response response, long total_len, long write_len) {
                    }

                    @Override
                    public void onFailure(NanoHTTPD.Response response) {
                        ZLog.e("--------> onFailure : " + response.getFilePath());
                    }
                });

                return response;
            } catch (FileNotFoundException fne) {
                ZLog.e("file not found, file path = " + path);
                return responseBadRequest();
            } catch (IOException e) {
                ZLog.e("e = " + e);
                return responseBadRequest();
            }
        }
    }

    /**
     * parseBody errors are logged and not rethrown, so an empty map gives null and the caller
     * answers with a bad request. Only the first entry's value is read, as the path of a file that
     * lists the requested paths.
     */
    private List<File> getDownloadFilesInfo(NanoHTTPD.IHTTPSession session) {
        Map<String, String> fileHash = new HashMap<String, String>();
        try {
            session.parseBody(fileHash);
        } catch (Exception e) {
            e.printStackTrace();
            ZLog.e("getDownloadFilesInfo parseBody Exception = " + Log.getStackTraceString(e));
        }

        List<File> fileList = null;
        if (fileHash.size() != 0) {
            Set<Map.Entry<String, String>> set = fileHash.entrySet();
            Iterator<Map.Entry<String, String>> iter = set.iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                String path = entry.getValue();

                fileList = readFile(path);
                break;
            }
        }

        return fileList;
    }

    /**
     * Reads one path per line and URL-decodes it as UTF-8, so "a%20b.jpg" becomes "a b.jpg"; a
     * line that fails to decode is used as is. A path is kept only if it exists and is among the
     * queue's decoded paths, so with no queue nothing is kept. Unmatched lines starting with "***"
     * are dropped without a log, and a read error returns what was gathered so far.
     */
    private List<File> readFile(String filepath) {
        FileInputStream fis = null;
        BufferedReader reader = null;
        List<File> fileList = new ArrayList<File>();
        DownloadTaskQueue queue = DownloadTaskQueue.getTaskQueue(mContext);
        Set<String> offeredPaths = (queue != null) ? queue.decodedPaths() : new HashSet<String>();
        try {
            fis = new FileInputStream(filepath);
            reader = new BufferedReader(new InputStreamReader(fis));
            String tempString = null;

            while ((tempString = reader.readLine()) != null) {
                String decodeStr = tempString;
                try {
                    decodeStr = URLDecoder.decode(tempString, "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    e.printStackTrace();
                }

                File downloadFile = new File(decodeStr);
                if (downloadFile.exists() && offeredPaths.contains(decodeStr)) {
                    fileList.add(downloadFile);
                } else if (!decodeStr.startsWith("***")) {
                    ZLog.e("filePath = " + decodeStr + " not exists or not offered so take care");
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }

                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        return fileList;
    }

    /**
     * Builds the whole multipart body in memory. Parts and the first boundary are added only for a
     * non-empty list, but the boundary and content length are stored in fields for the caller
     * either way.
     */
    private InputStream getFileStream(List<File> filems) throws IOException {
        if (filems == null) {
            return null;
        } else {
            MultipartHttpCreater multipartEntity = new MultipartHttpCreater();
            mBoundary = multipartEntity.getBoundary();

            if (filems.size() != 0) {
                for (File subFile : filems) {
                    multipartEntity.addFilePart("image", subFile);
                }

                multipartEntity.writeFirstBoundary();
            }
            mMultipartFileSize = multipartEntity.getContentLength();
            ByteArrayInputStream byteArrayInput
                    = (ByteArrayInputStream) multipartEntity.writeToInputStream();

            return byteArrayInput;
        }
    }

    // 解析 "bytes=start-end" 中的起始位，无法解析时返回 0
    private long getStartPosFromRange(String range) {
        // For example, "bytes=100-199" is cut after the '=' to "100-199", then before the '-' to
        // "100"; "bytes=-500" leaves an empty string and so gives 0.
        String startPos = range;
        if (range.contains("=")) {
            startPos = startPos.substring(startPos.indexOf("=") + 1);
        }
        if (startPos.contains("-")) {
            startPos = startPos.substring(0, startPos.indexOf("-"));
        }

        if (isNumeric(startPos)) {
            return Long.parseLong(startPos);
        } else {
            return 0;
        }
    }

    // 解析 "bytes=start-end" 中的结束位，无法解析时返回 -1
    private long getEndPosFromRange(String range) {
        // For example, "bytes=100-199" keeps "199" after the '-'; "bytes=100-" leaves an empty
        // string and so gives -1.
        String endPos = range;
        if (range.contains("=")) {
            endPos = endPos.substring(endPos.indexOf("=") + 1);
        }
        if (endPos.contains("-")) {
            endPos = endPos.substring(endPos.indexOf("-") + 1);
        }

        if (isNumeric(endPos)) {
            return Long.parseLong(endPos);
        } else {
            return -1;
        }
    }

    /**
     * True only for a non-empty string of ASCII digits; signs, spaces and decimal points all fail.
     */
    private boolean isNumeric(String startStr) {
        if (startStr == null || "".equals(startStr)) {
            return false;
        }
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(startStr);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    private void safeCloseFileStream(InputStream fis) {
        if (fis != null) {
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private NanoHTTPD.Response responseBadRequest() {
        return new NanoHTTPD.Response(NanoHTTPD.Response.Status.BAD_REQUEST, "text/plain", "Bad Request");
    }

    @Override
    public void setContext(Context context) {
        mContext = context;
    }
}
