// Stand-in for the maker's upgrade SDK: NubiaUpgradeManager. The update server can't be had, so a check asks the
// server named by the system property flycow.upgrade.url and reports no update while that property is unset.
package cn.dradaria.upgrade.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import cn.dradaria.upgrade.constants.HttpConstants;
import cn.dradaria.upgrade.http.IDownLoadListener;
import cn.dradaria.upgrade.http.IGetVersionListener;
import cn.dradaria.upgrade.model.VersionData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class NubiaUpgradeManager {
    /** The system property naming the version-check URL. */
    public static final String URL_PROPERTY = "flycow.upgrade.url";

    private static NubiaUpgradeManager sInstance;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<IDownLoadListener> mDownLoadListeners = new ArrayList<IDownLoadListener>();
    private File mApkFile;

    public static synchronized NubiaUpgradeManager getInstance(Context context, String appKey, String secretKey) {
        if (sInstance == null) {
            sInstance = new NubiaUpgradeManager();
        }
        return sInstance;
    }

    public void setConfiguration(NubiaUpdateConfiguration configuration) {
    }

    /**
     * Unset property: onGetNoVersion at once, with no network. Otherwise the URL is fetched off the main thread; a
     * JSON object such as {"force":false,"fileSize":1024,"url":"http://127.0.0.1:8080/new.apk"} is a new version,
     * an empty answer is no update, and a failed request is onError(-1). These callbacks run on the main thread.
     */
    public void getVersion(Context context, final IGetVersionListener listener) {
        final String url = System.getProperty(URL_PROPERTY);
        if (url == null) {
            listener.onGetNoVersion();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    copy(url, body);
                    final VersionData data = JSON.parseObject(body.toString("UTF-8"), VersionData.class);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (data != null) {
                                listener.onGetNewVersion(data);
                            } else {
                                listener.onGetNoVersion();
                            }
                        }
                    });
                } catch (Exception e) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(-1);
                        }
                    });
                }
            }
        }).start();
    }

    public void addDownLoadListener(IDownLoadListener listener) {
        mDownLoadListeners.add(listener);
    }

    /**
     * Downloads data's URL into the external cache dir off the main thread. A null data or a failed download ends in
     * onDownloadError(-1).
     */
    public void startDownload(Context context, final VersionData data) {
        mApkFile = new File(context.getExternalCacheDir(), "upgrade.apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                notifyDownload(0, null);
                try {
                    OutputStream out = new FileOutputStream(mApkFile);
                    try {
                        copy(data.getUrl(), out);
                    } finally {
                        out.close();
                    }
                    notifyDownload(1, mApkFile.getPath());
                } catch (Exception e) {
                    notifyDownload(2, null);
                }
            }
        }).start();
    }

    /** Opens the downloaded APK with the platform package installer. */
    public void install(Context context, VersionData data) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(mApkFile), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** event 0: started, 1: complete (path), 2: error. */
    private void notifyDownload(final int event, final String path) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IDownLoadListener listener : new ArrayList<IDownLoadListener>(mDownLoadListeners)) {
                    if (event == 0) {
                        listener.onStartDownload();
                    } else if (event == 1) {
                        listener.onDownloadComplete(path);
                    } else {
                        listener.onDownloadError(-1);
                    }
                }
            }
        });
    }

    private static void copy(String url, OutputStream out) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(HttpConstants.HTTP_TIME_OUT);
        conn.setReadTimeout(HttpConstants.HTTP_READ_TIME_OUT);
        try {
            InputStream in = conn.getInputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
        } finally {
            conn.disconnect();
        }
    }
}
