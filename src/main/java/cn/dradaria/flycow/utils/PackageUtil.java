package cn.dradaria.flycow.utils;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PackageUtil {

    private static final String ACTION_INSTALL_RESULT = "cn.dradaria.flycow.action.INSTALL_RESULT";

    /**
     * Returns the installed package's info, or null when it is not installed.
     */
    public static PackageInfo getPackageInfo(Context context, String pkg) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Parses an APK file; null when it cannot be parsed.
     */
    public static PackageInfo getAppInfoByPath(Context context, String apkPath) {
        return context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
    }

    public static Drawable getApkIcon(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
        if (info == null || info.applicationInfo == null) {
            return null;
        }
        // The resources of an uninstalled APK are found through its source path.
        info.applicationInfo.sourceDir = apkPath;
        info.applicationInfo.publicSourceDir = apkPath;
        return info.applicationInfo.loadIcon(pm);
    }

    public static Drawable getAppIcon(Context context, String apkPath) {
        return getApkIcon(context, apkPath);
    }

    /**
     * Opens the system installer on the APK.
     */
    public static void install(Context context, File apk) {
        Intent intent = IntentBuilderUtils.buildIntent(context, apk.getAbsolutePath(),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Installs the APK through a PackageInstaller session and waits up to five minutes for the
     * result. Returns "Success", or "Failure: " with the installer's message. Must not run on the
     * main thread, which delivers the result.
     */
    public static String installApkBackground(Context context, String path, PackageInstaller installer) {
        final String[] result = {"Failure: timeout"};
        final CountDownLatch done = new CountDownLatch(1);
        int sessionId = -1;
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
                if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                    // The installer needs the user's confirmation; the final status follows.
                    Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                    if (confirm != null) {
                        confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(confirm);
                    }
                    return;
                }
                result[0] = status == PackageInstaller.STATUS_SUCCESS ? "Success"
                        : "Failure: " + intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
                done.countDown();
            }
        };
        String action = ACTION_INSTALL_RESULT + "." + System.nanoTime();
        context.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        try {
            File apk = new File(path);
            sessionId = installer.createSession(
                    new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
            PackageInstaller.Session session = installer.openSession(sessionId);
            InputStream in = new FileInputStream(apk);
            OutputStream out = null;
            try {
                out = session.openWrite(apk.getName(), 0, apk.length());
                byte[] buffer = new byte[65536];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                session.fsync(out);
            } finally {
                in.close();
                if (out != null) {
                    out.close();
                } else {
                    session.close();
                }
            }
            Intent intent = new Intent(action).setPackage(context.getPackageName());
            PendingIntent pending = PendingIntent.getBroadcast(context, sessionId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            session.commit(pending.getIntentSender());
            session.close();
            done.await(5, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            result[0] = "Failure: interrupted";
        } catch (Exception e) {
            // Nothing was committed, so the session is dropped.
            result[0] = "Failure: " + e;
            if (sessionId != -1) {
                installer.abandonSession(sessionId);
            }
        } finally {
            context.unregisterReceiver(receiver);
        }
        return result[0];
    }

    public static boolean isAppInstalled(Context context, String pkg) {
        return getPackageInfo(context, pkg) != null;
    }

    /**
     * Starts the package's launcher activity; false when it has none.
     */
    public static boolean startAppByPackageName(Context context, String pkg) {
        Intent intent = IntentBuilderUtils.getInstalledAppIntent(context, pkg);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /**
     * True when the package has a launcher activity, that is an icon the user can tap.
     */
    public static boolean isAppCanClickToStart(Context context, String pkg) {
        return context.getPackageManager().getLaunchIntentForPackage(pkg) != null;
    }
}
