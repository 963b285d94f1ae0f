/*
 * Backs up and restores the home-screen launcher's database through two AIDL services in the
 * launcher package. The caller binds a service, waits on a worker thread until its connection
 * callback sets the matching volatile field, runs backup or restore, then unbinds. Backup pulls
 * the main database stream, plus the shm and wal companions when the service reports them, in
 * 20000-byte chunks into the target directory. It then counts workspace screens through a content
 * provider, writes that count to cloud_launcher.xml and zips the directory. Restore reads the
 * count back, pushes the companions and the main stream to the service, and closes the session.
 */
package cn.dradaria.flycow.backup.engine;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.util.Xml;

import cn.dradaria.flycow.common.model.SystemDataBackupInfo;
import cn.dradaria.flycow.common.utils.SysAppUtil;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.common.utils.ZipUtils;

import com.android.launcher3.ILauncherBackupService;
import com.android.launcher3.ILauncherRecoverService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class BackupLauncherClient {

    private Context mContext;

    /**
     * Queried by loadWorkspaceScreenDB; each row it returns counts as one workspace page in the
     * backup's XML.
     */
    private static final String CONTENT_URI="content://cn.dradaria.launcher.settings/workspaceScreens?notify=true";

    /**
     * Set and cleared by the ServiceConnection callbacks, which Android delivers on the main
     * thread, and polled by the wait methods on another thread; volatile makes each write visible
     * to the poller.
     */
    private volatile ILauncherBackupService mLauncherBackupService;
    private volatile ILauncherRecoverService mLauncherRestoreService;

    /**
     * Chunk size for every transfer in both directions, and also the end test: a chunk shorter
     * than this means the stream is finished.
     */
    private static final int BufferSize = 20000;

    public static final String LAUNCHER_FILE_NAME = "LauncherBackupFile";
    private static final String LAUNCHER_FILE_NAME_SHM = "Shm";
    private static final String LAUNCHER_FILE_NAME_WAL = "Wal";
    /**
     * Main file name of the older backup layout; restore uses it when isOldFile is true and then
     * skips reading the XML page count.
     */
    public static final String LAUNCHER_FILE_NAME_OLD = "LauncherBackupFile.db";

    private String CLOUD_LAUNCHER_XML_FILE_NAME_EX = "cloud_launcher.xml";
    private String ACTION = "BackupLauncher";

    /**
     * Written by backup just before generateDataFile reads it, so the two must run in that order
     * on the same instance.
     */
    private int mLauncherPageCount = 0;

    public ILauncherBackupService getBackupService() {
        return mLauncherBackupService;
    }

    public ILauncherRecoverService getRestoreService() {
        return mLauncherRestoreService;
    }

    public BackupLauncherClient(Context mContext) {
        this.mContext = mContext;
    }

    private ServiceConnection backupConn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mLauncherBackupService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ZLog.i("onLauncherBackupServiceConnected");
            mLauncherBackupService = ILauncherBackupService.Stub.asInterface(service);
        }
    };

    /**
     * Binding is asynchronous: mLauncherBackupService is set only once onServiceConnected runs, so
     * callers follow this with waitBackupService before calling backup.
     */
    public void bindBackupService() {
        ZLog.i("bindLauncherBackupService");
        Intent mIntent = new Intent();
        mIntent.setAction("com.android.launcher3.Backup");
        mIntent.setComponent(new ComponentName(SysAppUtil.getPackageLauncher(), "com.android.launcher3.ZBackupService"));
        mContext.bindService(mIntent, backupConn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Connection callbacks arrive on the main thread, so calling this there would block the very
     * callback it waits for; it belongs on a worker thread.
     */
    public void waitBackupService() {
        int count = 0;
        // The pre-increment lets count run from 1 to 99, so this waits at most 99 × 50 ms ≈ 4.95
        // s. It returns silently if the service is still null, and callers see that only as backup
        // returning -1. An interrupt keeps the thread's interrupt flag set and ends the polling.
        while (mLauncherBackupService == null && (++count) < 100) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                break;
            }
        }
    }

    public void waitRestoreService() {
        int count = 0;
        // Same bound and interrupt handling as waitBackupService: at most 99 polls of 50 ms,
        // returning with the field possibly still null.
        while (mLauncherRestoreService == null && (++count) < 100) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                break;
            }
        }
    }

    /**
     * Unbinding does not invoke onServiceDisconnected, so mLauncherBackupService keeps its last
     * binder afterwards; unbindService throws IllegalArgumentException for a connection that is
     * not bound, which is caught and logged here.
     */
    public void unbindBackupService() {
        if (backupConn != null) {
            try {
                mContext.unbindService(backupConn);
            } catch (Exception e) {
                ZLog.e("error :" + e);
            }
        }
    }

    public void destroy() {

    }

    /**
     * Returns 0 only when the database pull and the XML write both complete without an exception;
     * otherwise -1. Files in getToSDPath are truncated and rewritten on each run.
     */
    public int backup(SystemDataBackupInfo backupInfo) {
        ZLog.i("BackupLauncherWithXML backup ->" + backupInfo);
        int ret = -1;
        if (mLauncherBackupService == null) {
            return ret;
        }
        FileOutputStream dataOut = null;
        FileOutputStream shmOut = null;
        FileOutputStream walOut = null;
        final String sdPath = backupInfo.getToSDPath();
        File path = new File(sdPath);

        try {

            if (!path.exists()) {
                path.mkdirs();
            }
            File backupFile = new File(path, LAUNCHER_FILE_NAME);

            if (!backupFile.exists()) {
                backupFile.createNewFile();
            }
            dataOut = new FileOutputStream(backupFile);

            byte[] buffer = new byte[BufferSize];
            int read = 0;
            // The session ID from startBackup ties the readData calls together. Example: a
            // 45000-byte stream comes back as 20000, 20000 and 5000; the short third chunk ends
            // the loop after it is written. A stream of exactly 40000 bytes needs a third call
            // returning less than 20000, and counts of zero or less are not written.
            int ID = mLauncherBackupService.startBackup();
            do {
                read = mLauncherBackupService.readData(ID, buffer);
                if (read > 0) {
                    dataOut.write(buffer, 0, read);
                }
            } while (read >= BufferSize);
            dataOut.flush();

            // readDataShm takes no session ID and picks the companion by its boolean, true for shm
            // and false for wal; both files are written only when the service reports them.
            boolean isShmAndWalExist = mLauncherBackupService.isShmAndWalExist();
            ZLog.i("isShmAndWalExist:" + isShmAndWalExist);
            if (isShmAndWalExist) {
                File backupShmFile = new File(path, LAUNCHER_FILE_NAME_SHM);
                if (!backupShmFile.exists()) {
                    backupShmFile.createNewFile();
                }
                shmOut = new FileOutputStream(backupShmFile);

                read = 0;
                do {
                    read = mLauncherBackupService.readDataShm(true, buffer);
                    if (read > 0) {
                        shmOut.write(buffer, 0, read);
                    }
                } while (read >= BufferSize);
                shmOut.flush();

                File backupWalFile = new File(path, LAUNCHER_FILE_NAME_WAL);
                if (!backupWalFile.exists()) {
                    backupWalFile.createNewFile();
                }
                walOut = new FileOutputStream(backupWalFile);

                read = 0;
                do {
                    read = mLauncherBackupService.readDataShm(false, buffer);
                    if (read > 0) {
                        walOut.write(buffer, 0, read);
                    }
                } while (read >= BufferSize);
                walOut.flush();
            }

            // If the provider query fails, the count is 0 and the backup can still succeed with
            // that value in the XML.
            mLauncherPageCount = loadWorkspaceScreenDB(mContext);

            // ret becomes 0 only here, so a failed XML write marks the whole backup failed even
            // though the database files were written.
            File dataFile = new File(path, CLOUD_LAUNCHER_XML_FILE_NAME_EX);
            if (generateDataFile(dataFile) == 1) {
                ret = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dataOut != null) {
                try {
                    dataOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (shmOut != null) {
                try {
                    shmOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (walOut != null) {
                try {
                    walOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Zipping runs after the finally block, so every output stream is closed before its file
        // is read; the zip result is only logged and does not change ret.
        if (ret == 0) {
            File zipFile = new File(backupInfo.getToSDZipPath());

            boolean zipOK = ZipUtils.zipWithoutFolder(path, zipFile);
            ZLog.i(">>>>>>zipOK = " + zipOK + " and packageName = " + backupInfo.getPackageName());
        }

        return ret;
    }

    /**
     * Builds the whole XML in one pass; FileOutputStream replaces any earlier file of the same
     * name.
     */
    private int generateDataFile(File file) {
        FileOutputStream dataOut = null;
        XmlSerializer serializer = Xml.newSerializer();

        try {
            dataOut = new FileOutputStream(file);
            serializer.setOutput(dataOut, "utf-8");
            XmlDataDealWith.createPre(ACTION, "0", serializer);

            serializer.startTag("", "LauncherPageCount");
            serializer.text("" + mLauncherPageCount + "");
            serializer.endTag("", "LauncherPageCount");

            // data is closed before root, the reverse of their nesting; endDocument then completes
            // the output before the flush.
            serializer.endTag("", "data");
            serializer.endTag("", "root");

            serializer.endDocument();
            dataOut.flush();

        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (dataOut != null) {
                try {
                    dataOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Returns 1 on success and -1 when writing fails.
        return 1;
    }

    private ServiceConnection mRestoreConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mLauncherRestoreService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ZLog.i("onLauncherRestoreServiceConnected");
            mLauncherRestoreService = ILauncherRecoverService.Stub.asInterface(service);
        }
    };

    /**
     * Same pattern as bindBackupService: mLauncherRestoreService is set only in
     * onServiceConnected, so callers follow this with waitRestoreService.
     */
    public void bindRestoreService() {
        ZLog.i("bindLauncherRestoryService");
        Intent intent = new Intent();
        intent.setAction("com.android.launcher3.Recover");
        intent.setComponent(new ComponentName(SysAppUtil.getPackageLauncher(), "com.android.launcher3.ZRecoverService"));
        mContext.bindService(intent, mRestoreConn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Returns 0 only after the service accepts close for the session; no bound service, a missing
     * main file or a missing page count give -1.
     */
    public int restore(SystemDataBackupInfo backupInfo, boolean isOldFile) {
        ZLog.i("BackupLauncherWithXML restore -> oldFile:" + isOldFile + "::" + backupInfo);
        int ret = -1;
        if (mLauncherRestoreService == null) {
            return ret;
        }
        String toSDPath = backupInfo.getToSDPath();
        File filePath = new File(toSDPath);
        String backupFileName = isOldFile ? LAUNCHER_FILE_NAME_OLD : LAUNCHER_FILE_NAME;
        File file = new File(filePath,backupFileName);
        if (!file.exists()) {
            return ret;
        }
        FileInputStream dataIn = null;
        FileInputStream shmIn = null;
        FileInputStream walIn = null;
        try {
            dataIn = new FileInputStream(file);
            int read = 0;
            byte[] buffer = new byte[BufferSize];

            // The page count is sent against this session ID before any data is written.
            int ID = mLauncherRestoreService.startRecover();
            ZLog.i("onRestore ID:" + ID);

            File xmlFile = new File(filePath,CLOUD_LAUNCHER_XML_FILE_NAME_EX);
            int pageCount = 1;//for old launcher backup file
            // New-layout backups take the count from cloud_launcher.xml; -11 is
            // readPageCountFromXML's result when no LauncherPageCount value was parsed.
            if (!isOldFile) {
                pageCount = readPageCountFromXML(xmlFile);
            }
            if(pageCount == -11){
                return ret;
            }
            mLauncherRestoreService.setPageCount(ID, pageCount);

            File backupShmFile = new File(filePath,LAUNCHER_FILE_NAME_SHM);
            if(backupShmFile.exists()){
                read = 0;

                // Only the shm file's presence sets this flag; the wal file below is sent whenever
                // it exists on its own.
                mLauncherRestoreService.setShmAndWalIsExist(true);
                shmIn = new FileInputStream(backupShmFile);
                do {
                    // A fresh zeroed buffer each pass, as for the main data below.
                    buffer = new byte[BufferSize];
                    read = shmIn.read(buffer);
                    // writeDataShm receives the whole buffer and no length, so a short last chunk
                    // arrives padded with zeros; the first read below BufferSize, including -1 at
                    // end of file, stops the loop.
                    mLauncherRestoreService.writeDataShm(true, buffer);
                } while (read >= BufferSize);
            }

            File backupWalFile = new File(filePath,LAUNCHER_FILE_NAME_WAL);
            if(backupWalFile.exists()){
                read = 0;

                walIn = new FileInputStream(backupWalFile);
                do {
                    buffer = new byte[BufferSize];
                    read = walIn.read(buffer);
                    mLauncherRestoreService.writeDataShm(false, buffer);
                } while (read >= BufferSize);
            }

            ZLog.i("onRestore mLauncherRestoryService.writeData");
            // This loop has no exit condition of its own. It leaves only when writeData returns
            // false or a call throws, and then returns ret, which is already 0 if close succeeded
            // on an earlier pass. Example: a 25000-byte file reads 20000, then 5000, and that
            // second pass calls close(ID).
            do {
                buffer = new byte[BufferSize];
                read = dataIn.read(buffer);

                if (!mLauncherRestoreService.writeData(ID, buffer)) {
                    return ret;
                }

                if (read < BufferSize) {
                    if (mLauncherRestoreService.close(ID)) {
                        ZLog.i("onRestore mLauncherRestoryService.close");
                        ret = 0;
                    }
                }
            } while (true);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dataIn != null) {
                try {
                    dataIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (shmIn != null) {
                try {
                    shmIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (walIn != null) {
                try {
                    walIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Returns the integer of the last LauncherPageCount element read. -11 stays when the file is
     * missing, the tag is absent, or parsing fails before the tag; a non-numeric value throws
     * NumberFormatException, which is caught and leaves count unchanged.
     */
    private int readPageCountFromXML(File xmlFile) {
        int count = -11;
        FileInputStream dataIn = null;
        XmlPullParser parser = Xml.newPullParser();


        try {
            dataIn = new FileInputStream(xmlFile);
            parser.setInput(dataIn, "utf-8");
            int etype;

            etype = parser.getEventType();
            while (etype != XmlPullParser.END_DOCUMENT) {
                switch (etype) {
                    case XmlPullParser.START_TAG: {
                        String tag_name = parser.getName();
                        if (tag_name.equals("LauncherPageCount")) {
                            // nextText leaves the parser on the element's end tag, so the next()
                            // below resumes after it.
                            String text = parser.nextText();
                            count = Integer.parseInt(text);
                        }
                        break;
                    }
                }

                etype = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dataIn != null) {
                try {
                    dataIn.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return count;
    }

    public void unbindRestoreService() {
        if (mRestoreConn != null) {
            try {
                mContext.unbindService(mRestoreConn);
            } catch (Exception e) {
                ZLog.e("error:" + e);
            }
        }
    }

    /**
     * Reads _id and screenRank on each row only so a missing column throws, and returns the number
     * of rows. A null cursor or a missing column throws before the loop, is logged, and yields 0.
     */
    private int loadWorkspaceScreenDB(Context context){
        ContentResolver cr = context.getContentResolver();
        Uri contentUri = Uri.parse(CONTENT_URI);
        Cursor c = cr.query(contentUri, null,null, null, null);
        int count = 0;
        try {
            final int indexId = c.getColumnIndexOrThrow("_id");
            final int indexScreenRank = c.getColumnIndexOrThrow("screenRank");

            while (c.moveToNext()) {
                c.getLong(indexId);
                c.getInt(indexScreenRank);
                count ++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The null check matters because the query can return null; in that case the exception
            // above has already been caught.
            if (c != null) {
                c.close();
            }
        }
        return count;
    }

}
