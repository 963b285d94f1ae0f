/*
 * Receives an APK over a TCP connection to the server address held by ApkSyncManager, saves it to
 * a local file and, if it belongs to this same package with the same signatures, opens the system
 * installer. doInBackground connects, streams the socket into the file with copyFile, checks it
 * with isSameApp, polls ApkSyncManager until the user is ready, then calls installApk, which
 * starts the installer and kills this process. Every path through doInBackground returns null, and
 * onPostExecute does nothing.
 */
package cn.dradaria.flycow.compatible;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;

import cn.dradaria.flycow.common.utils.FileManager;
import cn.dradaria.flycow.common.utils.ZLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

public class ApkSyncClientAsyncTask extends AsyncTask<Void, Void, String> {

    /**
     * The application context is kept, so the task holds no reference to the caller's Activity.
     */
    private Context mContext = null;
    private final String TAG = "ApkSync";

    public ApkSyncClientAsyncTask(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    protected String doInBackground(Void... arg0) {
        ZLog.d(TAG, "<--------doInBackground()");
        Socket socket = null;
        try {
            socket = new Socket();
            ZLog.i("ApkSync server ip = " + ApkSyncManager.getInstance(mContext).getServerIp());
            // Fixed port 8988 with a 5000 ms connect timeout; a timeout or refusal throws and
            // lands in the catch below.
            socket.connect((new InetSocketAddress(ApkSyncManager.getInstance(mContext)
                    .getServerIp(), 8988)), 5000);

            File file = getApkFile();

            OutputStream os = null;
            try {
                // Opening the stream truncates any file left by an earlier transfer.
                os = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }

            if (socket != null) {
                // The APK ends where the server closes the stream, since copyFile reads until read
                // returns -1. A failure there surfaces as RuntimeException and skips the install.
                copyFile(socket.getInputStream(), os);
            }

            if (!isSameApp(file)) {
                ZLog.e(TAG, "<--------received apk is not this app, not installed");
                return null;
            }

            // Gives this worker thread a message queue, which Looper.loop runs after the install
            // is started.
            Looper.prepare();

            // Wait until the user is ready before starting the install
            while (!ApkSyncManager.getInstance(mContext).isUserReadyToInstall()) {
                try {
                    // Polls every 50 ms; on interruption the flag is restored and the install is
                    // abandoned.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return null;
                }
            }

            installApk(file);
            // Reached only if the file no longer exists, because installApk otherwise kills the
            // process.
            Looper.loop();
        } catch (Exception e) {
            ZLog.d(TAG, "<--------Apk install Exception and e = " + e);
            e.printStackTrace();
        } finally {
            try {
                if (socket != null) {
                    if (socket.isConnected()) {
                        socket.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
     * context rather than an Activity. The process is killed right after startActivity, so nothing
     * after this call runs when the file exists.
     */
    private void installApk(File file) {
        ZLog.d(TAG, "<--------installApk()");
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + file.toString()),
                    "application/vnd.android.package-archive");
            mContext.startActivity(intent);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * The peer sends its own installed APK, so only an APK of this package signed as this app is
     * installed.
     */
    private boolean isSameApp(File file) throws PackageManager.NameNotFoundException {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo apk = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
        PackageInfo own = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
        // A null apk, returned when the archive cannot be parsed, gives false. Arrays.equals
        // compares the two signature arrays element by element and in order.
        return apk != null && own.packageName.equals(apk.packageName)
                && Arrays.equals(own.signatures, apk.signatures);
    }

    @Override
    protected void onPostExecute(String result) {
    }

    /**
     * Returns the file that receives the APK, creating its directory if needed.
     *
     * @return the APK file
     */
    private File getApkFile() {
        // The directory's mkdirs result is not checked, so a failure shows up later when the file
        // is opened.
        String path = FileManager.getTypeDirPath(4);

        File fileParent = new File(path);
        if (!fileParent.exists()) {
            fileParent.mkdirs();
        }

        // A fixed file name means each transfer replaces the previous one.
        return new File(path, "nubiaTransfer.apk");
    }

    private void copyFile(InputStream is, OutputStream os) {
        // With a null stream nothing is written, so the file stays empty and fails the isSameApp
        // check.
        if (is == null || os == null) {
            ZLog.e(TAG, " copyFile is = " + is + " os = " + os);
            return;
        }

        byte[] buf = new byte[1024];
        int len = 0;
        try {
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
        } catch (IOException e) {
            // Wrapped as an unchecked exception so that the caller's catch handles it and the
            // install is skipped.
            throw new RuntimeException("APK transfer failed", e);
        } finally {
            try {
                is.close();
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
