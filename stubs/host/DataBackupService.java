// Stand-in for a system app's DataBackupService (cn.dradaria.databackup.newsolution.aidl): the app's data files, backed up as a zip and restored from one.
package host;

import android.content.Context;
import android.net.Uri;

import cn.dradaria.databackup.newsolution.aidl.IBackupController;
import cn.dradaria.databackup.newsolution.aidl.IBackupStatusListener;
import cn.dradaria.databackup.newsolution.aidl.bean.BackupEntry;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * One app's service (bind under <package>/cn.dradaria.databackup.newsolution.aidl.DataBackupService).
 * Its data is the files map. A backup zips the files and reports the zip as a
 * content://host.files uri (DataBackupFileProvider); a restore reads the files back from the
 * folder path it is given, or from the zip a content uri points at. Both report at once.
 */
public class DataBackupService extends IBackupController.Stub {

    public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    private final Context mContext;
    private final String mPackageName;

    public DataBackupService(Context context, String packageName) {
        mContext = context;
        mPackageName = packageName;
    }

    @Override
    public boolean startBackup(int nType, String dir, IBackupStatusListener listener) {
        File zip = DataBackupFileProvider.file(mContext, mPackageName + ".zip");
        try {
            if (files.isEmpty()) {
                listener.onBackupFailed(nType, "no data");
                return false;
            }
            zip.getParentFile().mkdirs();
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
            try {
                for (Map.Entry<String, byte[]> file : files.entrySet()) {
                    out.putNextEntry(new ZipEntry(file.getKey()));
                    out.write(file.getValue());
                    out.closeEntry();
                }
            } finally {
                out.close();
            }
            listener.onBackupCompleted(nType, DataBackupFileProvider.uri(zip.getName()).toString());
            return true;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean StartRestore(int resultCode, String backupDir, String backupFile, IBackupStatusListener listener) {
        try {
            files.clear();
            if (backupFile.startsWith("content://")) {
                ZipInputStream in = new ZipInputStream(mContext.getContentResolver().openInputStream(Uri.parse(backupFile)));
                try {
                    for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                        files.put(entry.getName(), read(in));
                    }
                } finally {
                    in.close();
                }
            } else {
                for (File file : new File(backupFile).listFiles()) {
                    InputStream in = new FileInputStream(file);
                    try {
                        files.put(file.getName(), read(in));
                    } finally {
                        in.close();
                    }
                }
            }
            listener.onRestoreCompleted(resultCode);
            return true;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    @Override
    public void deleteData(String dir) {
        DataBackupFileProvider.file(mContext, Uri.parse(dir).getLastPathSegment()).delete();
    }

    @Override
    public List<BackupEntry> getBackupEntries() {
        return Collections.singletonList(new BackupEntry(files.size()));
    }

    @Override
    public void cancelBackup(String backupDir) {
    }

    @Override
    public void cancelRestore(String backupDir) {
    }

    @Override
    public void setPauseBackup(boolean isPause, String backupDir) {
    }

    @Override
    public void setPauseRestore(boolean isPause, String restoreDir) {
    }
}
