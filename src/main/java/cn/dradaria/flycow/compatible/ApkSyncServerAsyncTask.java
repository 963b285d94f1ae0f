/*
 * Serves this app's installed APK to a single peer. doInBackground opens a ServerSocket on port
 * 8988 and blocks until one client connects. It streams the package's sourceDir file through a 1
 * KB buffer, then calls ApkSyncManager.syncApkCompleted. Exceptions are logged, and the listening
 * socket is closed in finally, so each task accepts at most one connection.
 */
package cn.dradaria.flycow.compatible;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import cn.dradaria.flycow.common.utils.ZLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * 发送apk数据的AsyncTask
 */
public class ApkSyncServerAsyncTask extends AsyncTask<Void, Void, Void> {

	private Context mContext;
	private final String TAG = "ApkSync";
	public ApkSyncServerAsyncTask(Context context) {
		super();
		this.mContext = context.getApplicationContext();
	}

	@Override
	protected Void doInBackground(Void... params) {

		ServerSocket serverSocket = null;
		try {
			ZLog.d(TAG, " -------->start doInBackground!");
			// If the port is already bound, the constructor throws and the catch below only logs
			// it.
			serverSocket = new ServerSocket(8988);
			ZLog.d(TAG, " -------->new ServerSocket() completed");
			Socket client = serverSocket.accept();
			if (client != null) {
				InputStream inStream = getApkFileStream();
				OutputStream outStream = client.getOutputStream();
				// copyFile closes both streams; closing the socket's output stream also closes the
				// client socket.
				copyFile(inStream, outStream);
				// 向对端发送完成的消息
				ApkSyncManager.getInstance(mContext).syncApkCompleted();
			}
		} catch (Exception e) {
			ZLog.d(TAG, " -------->Exception e = " + e);
			e.printStackTrace();
		} finally {
			if (serverSocket != null) {
				try {
					serverSocket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {

	}

	/**
	 * 获取Apk文件的输入流
	 * 
	 * @return
	 */
	private InputStream getApkFileStream() {
		InputStream inStream = null;
		File file = null;
		try {
			// sourceDir is the path of the installed APK.
			ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), 0);
			file = new File(appInfo.sourceDir);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
			// Returns null, which copyFile treats as nothing to send.
			return inStream;
		}

		try {

			if (file != null) {
				inStream = new FileInputStream(file);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return inStream;
	}

	/**
	 * 文件拷贝
	 * 
	 * @param in
	 * @param out
	 */
	private void copyFile(InputStream in, OutputStream out) {
		if (in == null || out == null) {
			ZLog.e(TAG, "-------->copyFile is = " + in + " os = " + out);
			return;
		}
		byte[] buffer = new byte[1024];
		int read;

		try {
			// read returns -1 at end of file; only the bytes actually read are written.
			while ((read = in.read(buffer)) != -1) {

				out.write(buffer, 0, read);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
			throw new RuntimeException(e1);
		} finally {

			try {
				in.close();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
