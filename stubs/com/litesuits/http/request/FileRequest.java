// Stand-in for lite-http (com.litesuits.http), not served by Maven Central: FileRequest, a request that saves the body to a file.
package com.litesuits.http.request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * A 200 answer replaces the file. A 206 answer (after a "range" header set by hand) is written
 * from the start its Content-Range names, keeping the bytes before it; onLoading then counts
 * total and len from the start of the file.
 */
public class FileRequest extends AbstractRequest<File> {
    private final File saveFile;

    /**
     * Without a path the body goes to a new temporary file.
     */
    public FileRequest(String url) {
        this(url, (File) null);
    }

    public FileRequest(String url, String savePath) {
        this(url, savePath == null ? null : new File(savePath));
    }

    public FileRequest(String url, File saveFile) {
        super(url);
        this.saveFile = saveFile;
    }

    @Override
    protected File readBody(HttpURLConnection connection) throws IOException {
        File file = saveFile != null ? saveFile : File.createTempFile("lite-http-", null);
        long start = 0;
        String range = connection.getHeaderField("Content-Range");
        if (connection.getResponseCode() == 206 && range != null && range.startsWith("bytes ") && range.indexOf('-') > 0) {
            start = Long.parseLong(range.substring("bytes ".length(), range.indexOf('-')).trim());
        }
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file, start > 0);
        try {
            if (start > 0) {
                out.getChannel().truncate(start);
            }
            long length = contentLength(connection);
            copy(connection.getInputStream(), out, length < 0 ? -1 : start + length, start);
        } finally {
            out.close();
        }
        return file;
    }
}
