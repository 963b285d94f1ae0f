/*
 * Builds a multipart/form-data request body in an in-memory buffer. The constructor picks a random
 * boundary; each addFilePart writes a boundary line, part headers and the whole file's bytes, and
 * rolls the buffer back if reading fails. writeTo or writeToInputStream appends the closing
 * boundary and then releases the buffer, so they must be the last call, with getContentLength and
 * any addFilePart coming before.
 */
package cn.dradaria.flycow.multipart;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

/**
 * @Comments 构建Http分块请求列表
 * 
 */
public class MultipartHttpCreater {
    /**
     * 64 characters drawn from to build the boundary.
     */
    private static final char[] MULTIPART_CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
            .toCharArray();

    private final String NEW_LINE_STR = "\r\n"; // 换行
    private final String CONTENT_TYPE = "Content-Type: ";
    private final String CONTENT_DISPOSITION = "Content-Disposition: ";
    private final String TYPE_OCTET_STREAM = "application/octet-stream";

    /**
     * The header line is followed by an empty line, which ends the part headers so file bytes
     * follow.
     */
    private final byte[] BINARY_ENCODING = ("Content-Transfer-Encoding: binary\r\n\r\n")
            .getBytes();

    private String mBoundary = null; // 分割线
    ByteArrayOutputStream mOutputStream = null;

    public MultipartHttpCreater() {
        mOutputStream = new ByteArrayOutputStream();
        mBoundary = generateBoundary();
    }

    /**
     * Writes "--" + boundary + CRLF, the line that opens each part.
     */
    public void writeFirstBoundary() throws IOException {
        mOutputStream.write(("--" + mBoundary + "\r\n").getBytes());
    }
    
    public void addFilePart(String paramName, File uploadFile) {
        InputStream fis = null;
        // Buffer length before this part, used to undo a partly written part.
        int startSize = mOutputStream.size();
        try {
            // Opening first means a missing file throws before anything is written.
            fis = new FileInputStream(uploadFile);
            writeFirstBoundary();
            mOutputStream.write((CONTENT_TYPE + TYPE_OCTET_STREAM + "\r\n")
                    .getBytes());
            mOutputStream.write(getContentDispositionBytes(paramName,
                    uploadFile.getAbsolutePath()));
            mOutputStream.write(BINARY_ENCODING);

            // Copies the file in 4096-byte reads until read returns -1.
            byte[] tmp = new byte[4096];
            int len = 0;
            while ((len = fis.read(tmp)) != -1) {
                mOutputStream.write(tmp, 0, len);
            }
            mOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // Rollback: copies the buffer out, empties it and rewrites only the first startSize
            // bytes; e.g. 100 bytes before and a failure after 5000 more leaves 100.
            byte[] written = mOutputStream.toByteArray();
            mOutputStream.reset();
            mOutputStream.write(written, 0, startSize);
        } finally {
            closeSilently(fis);
        }
    }
    
    public void writeTo(OutputStream outStream) throws IOException {
        // The closing delimiter adds a trailing "--" after the boundary.
        String endString = "--" + mBoundary + "--\r\n";
        try {
            mOutputStream.write(endString.getBytes());
            outStream.write(mOutputStream.toByteArray());
        } finally {
            try {
                // Setting the buffer to null means later addFilePart, getContentLength or writeTo
                // calls throw NullPointerException.
                if (mOutputStream != null) {
                    mOutputStream.close();
                    mOutputStream = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Same finishing step as writeTo, but returns a stream over a copy of the finished body.
     */
    public InputStream writeToInputStream() throws IOException {
        String endString = "--" + mBoundary + "--\r\n";
        ByteArrayInputStream bai = null;
        try {
            mOutputStream.write(endString.getBytes());
            bai = new ByteArrayInputStream(mOutputStream.toByteArray());
        } finally {
            try {
                if (mOutputStream != null) {
                    mOutputStream.close();
                    mOutputStream = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bai;
    }
    
    public long getContentLength() {
        // Copies the whole buffer to measure it; the count excludes the 36-byte closing delimiter
        // ("--" + 30 chars + "--\r\n") added later by writeTo.
        return mOutputStream.toByteArray().length;
    }
    
    public String getBoundary() {
        return mBoundary;
    }
    
    private final String generateBoundary() {
        // Picks 30 characters at random with java.util.Random, so each instance gets its own
        // boundary.
        final StringBuffer buf = new StringBuffer();
        final Random rand = new Random();
        for (int i = 0; i < 30; i++) {
            buf.append(MULTIPART_CHARS[rand.nextInt(MULTIPART_CHARS.length)]);
        }
        return buf.toString();
    }
    
    private byte[] getContentDispositionBytes(String paramName, String filePath) {
        final StringBuilder stringBuilder = new StringBuilder();
        // E.g. name "file" with path /sdcard/a.txt gives Content-Disposition: form-data;
        // name="file"; filePath="%2Fsdcard%2Fa.txt" plus CRLF.
        stringBuilder.append(CONTENT_DISPOSITION
                + "form-data; name=\""
                + paramName + "\"");
        // An empty path omits the filePath parameter; if encoding fails the raw path is written.
        if (!TextUtils.isEmpty(filePath)) {
            try {
                filePath = URLEncoder.encode(filePath, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            stringBuilder.append("; filePath=\"" + filePath + "\"");
        }

        return stringBuilder.append(NEW_LINE_STR).toString().getBytes();
    }
    
    /**
     * Close errors are printed and not rethrown, so they do not mask an earlier exception.
     */
    private void closeSilently(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
