package cn.dradaria.flycow.multipart;

import android.content.Context;
import android.util.Log;

import cn.dradaria.flycow.common.utils.ZLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the multipart answer that the old phone's FileAction writes for a "use-multipart" request
 * and hands each file's bytes to MultipartFileSaveManager.
 *
 * Layout (MultipartHttpCreater): for each file "--B\r\n", the part headers and a blank line, then
 * the raw bytes; after the last file one more "--B\r\n", where Content-Length ends. A part names
 * its file with filePath="URL-encoded absolute path". B is given by the Content-Type header
 * "multipart/form-data; boundary=B".
 */
public class MultipartHttpParser {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Pattern BOUNDARY = Pattern.compile("boundary=(\\S+)");
    private static final Pattern FILE_PATH = Pattern.compile("filePath=\"([^\"]*)\"");
    private static final byte[] HEAD_END = "\r\n\r\n".getBytes(UTF8);

    private final Context mContext;
    private final InputStream mInputStream;
    private final HttpURLConnection mConnection;
    private final MultipartTransferRequest mRequest;

    public MultipartHttpParser(Context context, InputStream inputStream, HttpURLConnection connection,
            MultipartTransferRequest request) {
        this.mContext = context;
        this.mInputStream = inputStream;
        this.mConnection = connection;
        this.mRequest = request;
    }

    /**
     * Returns false when the answer is not a complete multipart stream or cannot be read; nothing
     * has been saved then, and the caller falls back to normal transfer. Files the old phone did
     * not send fail one by one. A request cancelled while reading returns true and tells nobody.
     */
    public boolean execute() {
        Matcher boundary = BOUNDARY.matcher(String.valueOf(mConnection.getContentType()));
        if (!boundary.find()) {
            ZLog.e("no multipart boundary, content type = " + mConnection.getContentType());
            return false;
        }
        byte[] delimiter = ("--" + boundary.group(1) + "\r\n").getBytes(UTF8);
        byte[] body;
        try {
            body = readAll();
        } catch (IOException e) {
            ZLog.e("read multipart stream e = " + Log.getStackTraceString(e));
            return false;
        }
        if (body == null) {
            ZLog.i("canceled while reading the multipart stream");
            return true;
        }
        if (indexOf(body, delimiter, 0) != 0) {
            ZLog.e("multipart stream does not start with its boundary");
            return false;
        }

        Map<String, MultipartFileRequest> requests = new HashMap<String, MultipartFileRequest>();
        for (MultipartFileRequest fileRequest : mRequest.getFileRequests()) {
            requests.put(decodePath(fileRequest.getFilePath()), fileRequest);
        }
        ByteBuffer buffer = ByteBuffer.wrap(body);
        List<MultipartFileItem> items = new ArrayList<MultipartFileItem>();
        for (int pos = 0; pos + delimiter.length < body.length; ) {
            int headStart = pos + delimiter.length;
            int headEnd = indexOf(body, HEAD_END, headStart);
            int dataStart = headEnd + HEAD_END.length;
            int next = headEnd < 0 ? -1 : indexOf(body, delimiter, dataStart);
            if (next < 0) {
                ZLog.e("multipart stream ends inside a part");
                return false;
            }
            Matcher path = FILE_PATH.matcher(new String(body, headStart, headEnd - headStart, UTF8));
            MultipartFileRequest fileRequest = path.find() ? requests.get(decodePath(path.group(1))) : null;
            if (fileRequest != null) {
                fileRequest.setIsServerHasDownloadFile(true);
                items.add(new MultipartFileItem(buffer, dataStart, next - dataStart,
                        fileRequest.getListener(), fileRequest.getFileSaveToPath()));
            }
            pos = next;
        }

        // Told first: after the first transfer the manager gives the listeners their monitors.
        if (mRequest.getTransferListener() != null) {
            mRequest.getTransferListener().notifyNextTransfer(mRequest.getTotalTransferSize(), mRequest);
        }
        for (MultipartFileItem item : items) {
            item.getFileListener().onLoading(item.getLen(), item.getLen());
        }
        for (MultipartFileRequest fileRequest : mRequest.getFileRequests()) {
            if (!fileRequest.getIsServerHasDownloadFile()) {
                fileRequest.getListener().onFailure(new FileNotFoundException(fileRequest.getFilePath()));
            }
        }
        if (!items.isEmpty()) {
            MultipartFileSaveManager.getInstance(mContext).addTask(items);
        }
        return true;
    }

    /**
     * The whole body, or null when the request was cancelled while reading.
     */
    private byte[] readAll() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(mConnection.getContentLength(), 0));
        byte[] buffer = new byte[16 * 1024];
        int n;
        while ((n = mInputStream.read(buffer)) != -1) {
            if (mRequest.isCanceledOrInterrupted()) {
                return null;
            }
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /**
     * Both sides name a file by its decoded absolute path.
     */
    private static String decodePath(String path) {
        try {
            path = URLDecoder.decode(path, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return new File(path).getAbsolutePath();
    }
}
