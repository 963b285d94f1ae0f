package cn.dradaria.flycow.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.dradaria.flycow.Loopback;
import cn.dradaria.flycow.common.FlycowModel;
import cn.dradaria.flycow.controller.client.DownloadTaskQueue;
import cn.dradaria.flycow.multipart.MultipartHttpCreater;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The old phone's HTTP server (http.WebServer, port 18181) and its routes, asked as the new phone asks them. */
@RunWith(RobolectricTestRunner.class)
public class WebServerTest {
    private Loopback old;
    private File jpg;

    @Before
    public void setUp() throws Exception {
        old = new Loopback(FlycowModel.ROLE_OLD);
        jpg = old.add(31, "DCIM/a.jpg", 1000);
        old.serve(18181);
    }

    @After
    public void tearDown() throws Exception {
        old.close();
    }

    /** gettask answers the chosen list; a file asked from a range on answers 206 with the rest of it. */
    @Test
    public void servesTheListAndARange() throws Exception {
        DownloadTaskQueue q = JSON.parseObject(new String(body(open("/gettask", null)), "UTF-8"), DownloadTaskQueue.class);
        assertEquals(jpg.getPath(), q.get(31).getList().get(0).getPath());

        HttpURLConnection c = open("/31" + jpg.getPath(), "bytes=600-");
        assertEquals(206, c.getResponseCode());
        assertEquals("bytes 600-999/1000", c.getHeaderField("Content-Range"));
        assertArrayEquals(Arrays.copyOfRange(Files.readAllBytes(jpg.toPath()), 600, 1000), body(c));
    }

    /** A range past the end and a missing file answer 400; a route that no action answers gets 404 with its text. */
    @Test
    public void answersErrors() throws Exception {
        assertEquals(400, open("/31" + jpg.getPath(), "bytes=2000-").getResponseCode());
        assertEquals(400, open("/31" + jpg.getPath() + ".gone", null).getResponseCode());
        HttpURLConnection c = open("/file?model=x", null);
        assertEquals(404, c.getResponseCode());
        assertEquals("404, \"/file\" is not found.", new String(c.getErrorStream().readAllBytes(), "UTF-8"));
    }

    /** A file of the old phone that was not chosen is not served, alone or listed in a multipart request. */
    @Test
    public void servesOnlyChosenFiles() throws Exception {
        File other = new File(jpg.getParentFile(), "b.jpg");
        Files.write(other.toPath(), new byte[10]);
        assertEquals(400, open("/31" + other.getPath(), null).getResponseCode());

        File list = File.createTempFile("paths", null);
        Files.write(list.toPath(), (jpg.getPath() + "\n" + other.getPath() + "\n").getBytes("UTF-8"));
        MultipartHttpCreater request = new MultipartHttpCreater(); // as MultipartDownloadWork posts it
        request.addFilePart("downloadFilePathsInfo", list);
        request.writeFirstBoundary();
        HttpURLConnection c = open("/31" + jpg.getPath(), null);
        c.setDoOutput(true);
        c.setRequestProperty("Use-Multipart", "Yes");
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + request.getBoundary());
        request.writeTo(c.getOutputStream());
        String parts = new String(body(c), "ISO-8859-1");
        assertTrue(parts.contains(URLEncoder.encode(jpg.getPath(), "UTF-8")));
        assertFalse(parts.contains(URLEncoder.encode(other.getPath(), "UTF-8")));
    }

    private static HttpURLConnection open(String path, String range) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18181" + path).openConnection();
        if (range != null) {
            c.setRequestProperty("range", range);
        }
        return c;
    }

    private static byte[] body(HttpURLConnection c) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                out.write(b, 0, n);
            }
        }
        return out.toByteArray();
    }
}
