/*
 * Static file helpers for an Android app: copying single files and whole trees, deleting,
 * measuring sizes, creating directories and files with permissions for all users, building names
 * and extensions, hashing, reading and writing text, and turning a content uri into a file path.
 * The class keeps no mutable state; every method works only on its arguments and logs through ZLog
 * with the shared tag. The string-path copy methods rely on createDir and createFile to prepare
 * the target, and the delete helpers recurse through deleteFile.
 */
package cn.dradaria.flycow.common.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtils {

    /**
     * Log tag passed to ZLog by most of the methods below; some log calls omit it.
     */
    private static String TAG = FileUtils.class.getSimpleName();
    public static final String tmpFileNameSuffix = ".tmp";
    public static final String apkFileNameSuffix = ".apk";

    /**
     * A regular file is copied in one channel transfer of its full size. A directory is recreated
     * under target and each entry is copied recursively, so nested trees keep their layout. Any
     * IOException propagates to the caller.
     */
    public static void copy(File source, File target) throws IOException {

        if (source == null) {
            throw new NullPointerException("copy source is " + "null");
        }

        if (target == null) {
            throw new NullPointerException("target is " + "null");
        }

        if (!source.exists()) {
            throw new FileNotFoundException("source:" + source.getPath()
                    + " not Found");
        }

        if (source.isFile()) {

            File parent = target.getParentFile();
            // mkdirs returns false both on failure and when the parent already exists. Only a
            // parent that is still not a directory stops the copy, and it stops silently with no
            // exception.
            if (!parent.mkdirs()) {
                if (!parent.isDirectory()) {
                    return;
                }
            }

            FileInputStream in = new FileInputStream(source);
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(target);
                FileChannel inChannel = in.getChannel();
                FileChannel outChannel = out.getChannel();

                inChannel.transferTo(0, inChannel.size(), outChannel);

                inChannel.close();
                outChannel.close();
            } finally {
                try {
                    in.close();
                } finally {
                    if (out != null) {
                        out.close();
                    }
                }
            }

        } else {

            target.mkdirs();

            // list() gives bare names, so each child is rebuilt against both source and target.
            // For example, source/a.txt becomes target/a.txt.
            for (String file : source.list()) {
                copy(new File(source, file), new File(target, file));
            }
        }
    }

    public static boolean exists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File f = new File(path);
        return f.exists();
    }

    public static boolean isValidFile(String path) {
        boolean result = false;
        if (!TextUtils.isEmpty(path)) {
            File f = new File(path);
            if (f.exists() && f.length() > 0) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Finds the first free name of the form name(n).ext next to the file, counting n up from 1. If
     * /d/archive.tar.gz exists, the name and extension split at the last dot, so the first try is
     * /d/archive.tar(1).gz. A name without a dot gets no extension, so /d/readme gives
     * /d/readme(1). A path that does not exist is returned unchanged.
     */
    public static String genCopyFileName(String path) {

        File f = new File(path);

        if (!f.exists()) {
            return path;
        } else {

            String name = nameWithoutExt(f);
            String ext = fileExtention(f);

            String copyName = null;
            int cpyCount = 0;

            File tmpFile = null;
            do {
                cpyCount++;
                if (ext == null) {
                    copyName = f.getParent() + "/" + name + "(" + cpyCount
                            + ")";
                } else {
                    copyName = f.getParent() + "/" + name + "(" + cpyCount
                            + ")" + "." + ext;
                }
                tmpFile = new File(copyName);
            } while (tmpFile.exists());

            return copyName;
        }
    }

    /**
     * Takes the text after the last dot of the bare name, so a.b.c gives c. A name with no dot
     * gives null, and genCopyFileName relies on that to choose its format.
     */
    public static String fileExtention(File f) {

        String name = f.getName();

        String ext = null;

        if (name.contains(".")) {
            int index = name.lastIndexOf(".");
            ext = name.substring(index + 1);
        }

        return ext;
    }

    /**
     * Removes the last dot and everything after it, so archive.tar.gz becomes archive.tar. A name
     * without a dot is returned as is.
     */
    public static String nameWithoutExt(File f) {

        String name = f.getName();

        if (name.contains(".")) {
            int index = name.lastIndexOf(".");
            name = name.substring(0, index);
        }

        return name;
    }

    /**
     * Deletes depth first, because File.delete removes a directory only once it is empty. Failures
     * are logged and swallowed, so callers cannot tell whether anything was left behind.
     */
    public static void delete(File file) {
        try {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File child : files) {
                        delete(child);
                    }
                } else {
                    ZLog.w(TAG, "deleteFileFromStorage: listFiles == null");
                }
            }
            file.delete();
        } catch (Exception e) {
            ZLog.e("delete Exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Removes only the direct children of the directory. A subdirectory that still has content is
     * not deleted, and that failure is not reported.
     */
    public static void cleanDir(String path) {
        if (!TextUtils.isEmpty(path)) {
            File dir = new File(path);
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File f : files) {
                        f.delete();
                    }
                }
            }
        }
    }

    /**
     * Returns the result of File.renameTo; nothing is copied when the rename fails.
     */
    public static boolean move(File source, File target) {
        return source.renameTo(target);
    }

    public static long getSize(String path) {
        return getSize(new File(path));
    }

    /**
     * Returns the length of a file, or the recursive sum for a directory. A path that does not
     * exist gives listFiles() == null and so a size of 0.
     */
    public static long getSize(File file) {
        long size = 0;
        if (file.isFile()) {
            size += file.length();
        } else {
            File[] subFiles = file.listFiles();
            if (subFiles != null) {
                for (File subFile : subFiles) {
                    size += getSize(subFile);
                }
            }
        }
        return size;
    }

    /**
     * 文件夹拷贝
     * 
     * @param pFromDir
     *            路径形式path/
     * @param pToDir
     *            路径形式path/
     */
    public static boolean copyDir(String pFromDir, String pToDir) {
        File tFromDir = new File(pFromDir);
        File tToDir = new File(pToDir);

        if (tFromDir == null || !tFromDir.exists()) {
            ZLog.i("The from path " + pFromDir + " do not exists.");
            return false;
        }

        if (tToDir != null) {
            if (!tToDir.exists()) {
                if (!createDir(pToDir)) {
                    ZLog.i("Failed to create the dir " + pToDir);
                    return false;
                }
            }

            // Names are joined by plain string concatenation, which is why both paths must end
            // with "/". Copying x.txt from "src/" gives "src/x.txt"; from "src" it would give
            // "srcx.txt". The results of the nested copyFile and copyDir calls are not checked, so
            // true only means the source existed and the target directory is there.
            File[] tFiles = tFromDir.listFiles();
            for (int i = 0; tFiles != null && i < tFiles.length; i++) {
                File tFile = tFiles[i];
                String tName = tFile.getName();
                if (tFile.isFile()) {
                    copyFile(pFromDir + tName, pToDir, tName);
                } else if (tFile.isDirectory()) {
                    copyDir(pFromDir + tName + "/", pToDir + tName + "/");
                }
            }
        }
        return true;
    }

    /**
     * Progress hook for copyFile. The copy loop polls isRequestStop after each chunk, and a true
     * answer aborts the copy.
     */
    public static interface CallbackListener {
        public void onStatusChanged(int tType, int tProgress, int total,
                Bundle data);

        public boolean isRequestStop();
    }

    /**
     * Copies in 2 KiB chunks into pToDir + pToFileName. pToDir needs a trailing "/" so that this
     * path names the same file createFile made, which createFile builds as pDir + "/" + pFileName.
     */
    public static boolean copyFile(String pFrom, String pToDir,
            String pToFileName, CallbackListener callbackListener) {
        if (!isValid(pFrom) || !isValid(pToDir) || !isValid(pToFileName)) {
            return true;
        }

        File ttFile = new File(pFrom);
        if (!ttFile.exists()) {
            ZLog.e(TAG, "not exists: " + pFrom);
            return false;
        }
        String tToFilePath = pToDir + pToFileName;
        ZLog.d(TAG, "from path: " + pFrom);
        ZLog.d(TAG, "to path: " + tToFilePath);

        FileInputStream is = null;
        FileOutputStream fos = null;
        try {
            if (!createFile(pToDir, pToFileName)) {
                ZLog.e(TAG, "failed to copy file from " + pFrom + " to "
                        + tToFilePath + "!");
                return false;
            }

            is = new FileInputStream(ttFile);
            File dbFile = new File(tToFilePath);
            fos = new FileOutputStream(dbFile);
            // 读取大文件到流中
            byte[] datas = new byte[1024 * 2];
            int count = 1024 * 2;
            int readC;
            boolean isSuccess = true;
            long totalSize = ttFile.length();
            long writedSize = 0;
            while ((readC = is.read(datas, 0, count)) != -1) {
                fos.write(datas, 0, readC);
                if (callbackListener != null) {
                    // writedSize holds the bytes since the last report, not a running total.
                    // Reports therefore carry increments: with 2048-byte reads, 512 chunks reach
                    // exactly 1048576, which is not greater than 1 MiB. The 513th chunk raises it
                    // to 1050624, which is reported, and the counter resets.
                    writedSize += readC;
                    if (writedSize > 1024 * 1024) {
                        callbackListener.onStatusChanged(0,
                                (int) writedSize, (int) totalSize, null);
                        writedSize = 0;
                    }
                    if (callbackListener.isRequestStop()) {
                        isSuccess = false;
                        break;
                    }
                }
            }
            // Sends whatever is left below the 1 MiB threshold, so the reports always add up to
            // the bytes written. This also runs after a stop request.
            if (callbackListener != null) {
                callbackListener.onStatusChanged(0,
                        (int) writedSize, (int) totalSize, null);
            }
            // 关闭流
            is.close();
            fos.close();
            // A stop request removes the partly written target, and the method returns false.
            if (!isSuccess) {
                dbFile.delete();
            }
            return isSuccess;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ZLog.e(TAG, "failed to copy file from " + pFrom + " to " + tToFilePath
                + "!");
        return false;
    }

    public static boolean copyFile(String pFrom, String pToDir,
            String pToFileName) {
        return copyFile(pFrom, pToDir, pToFileName, null);
    };

    /**
     * 拷贝加密文件
     */
    public static boolean copyFileWithEncryption(String pFrom, String pToDir,
            String pToFileName, String[] encryptionBytes) {
        if (!isValid(pFrom) || !isValid(pToDir) || !isValid(pToFileName)) {
            return true;
        }

        File ttFile = new File(pFrom);
        if (!ttFile.exists()) {
            ZLog.e(TAG, "not exists: " + pFrom);
            return false;
        }

        String tToFilePath = pToDir + pToFileName;
        ZLog.d(TAG, "from path: " + pFrom);
        ZLog.d(TAG, "to path: " + tToFilePath);

        FileInputStream is = null;
        FileOutputStream fos = null;
        try {
            if (!createFile(pToDir, pToFileName)) {
                ZLog.e(TAG, "failed to copy file from " + pFrom + " to "
                        + tToFilePath + "!");
                return false;
            }

            is = new FileInputStream(ttFile);
            File dbFile = new File(tToFilePath);
            fos = new FileOutputStream(dbFile);
            // 读取大文件到流中
            byte[] datas = new byte[1024];
            int count = 1024;
            int readC;
            if (encryptionBytes.length < 2) {
                return false;
            }
            // header first, then the second marker after every chunk
            fos.write(encryptionBytes[0].getBytes());
            while ((readC = is.read(datas, 0, count)) != -1) {
                fos.write(datas, 0, readC);
                if (count == 1024) {
                    fos.write(encryptionBytes[1].getBytes());
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ZLog.e(TAG, "failed to copy file from " + pFrom + " to " + tToFilePath
                + "!");
        return false;
    }

    /**
     * 保存到文件
     */
    public static boolean saveFile(InputStream is, String pToDir,
            String pToFileName) {
        if (is == null || !isValid(pToDir) || !isValid(pToFileName)) {
            return false;
        }

        File dir = new File(pToDir);
        ZLog.i("save to: " + dir + ", " + pToFileName);

        FileOutputStream fos = null;
        try {
            // If createDir fails, no exception is raised, so control falls through to the failure
            // log and returns false.
            if (createDir(pToDir)) {
                File dbFile = new File(dir, pToFileName);
                fos = new FileOutputStream(dbFile);
                // 读取大文件到流中
                byte[] datas = new byte[1024 * 2];
                int count = 1024 * 2;
                int readC;
                while ((readC = is.read(datas, 0, count)) != -1) {
                    fos.write(datas, 0, readC);
                }
                // 关闭流
                is.close();
                fos.close();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ZLog.e("Save file to exception: " + e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        ZLog.e("failed to save file to " + dir + ", " + pToFileName);
        return false;
    }

    /**
     * 先为路径，不是文件名
     */
    public static boolean createDir(String pDir) {
        if (!isValid(pDir)) {
            ZLog.i("invalid: " + pDir);
            return false;
        }

        try {
            File dirFile = new File(pDir);
            if (!dirFile.exists()) {
                if (!dirFile.mkdirs()) {
                    ZLog.e("failed to create the dir: " + dirFile + "!");
                    return false;
                }
                // 一定要加上目录的权限
                dirFile.setExecutable(true, false);
                dirFile.setWritable(true, false);
                dirFile.setReadable(true, false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ZLog.e("failed to create the dir: " + e);
        }

        return false;
    }

    /**
     * An existing file is left as it is, not truncated, and counts as success. A new file is made
     * readable by all users, while a newly created directory only gets the execute bit for all
     * users.
     */
    public static boolean createFile(String pDir, String pFileName) {
        if (isValid(pDir) && isValid(pFileName)) {
            try {
                File dirFile = new File(pDir);
                if (!dirFile.exists()) {
                    if (!dirFile.mkdirs()) {
                        ZLog.e("failed to create the dir: " + dirFile + "!");
                        return false;
                    }
                    dirFile.setExecutable(true, false);
                }

                File sFile = new File(pDir + "/" + pFileName);
                if (!sFile.exists()) {
                    if (!sFile.createNewFile()) {
                        ZLog.e("failed to create the file: " + pFileName
                                + "!");
                        return false;
                    }
                    sFile.setReadable(true, false);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }

        return true;
    }

    /**
     * ANDs the result of deleting each child, so one failure makes the result false while the
     * other children are still deleted. A blank path or one that does not exist gives true.
     */
    public static boolean deleteChildrenDir(String pDirPath) {
        boolean tResult = true;
        if (isValid(pDirPath)) {
            File tDir = new File(pDirPath);
            if (tDir.exists()) {
                File[] tFiles = tDir.listFiles();

                if (tFiles != null) {
                    for (int i = 0; i < tFiles.length; i++) {
                        boolean tFileResult = deleteFile(tFiles[i]);
                        tResult = tFileResult && tResult;
                    }
                }
            }
        }

        return tResult;
    }

    public static boolean deleteFile(String pPath) {
        return deleteFile(new File(pPath));
    }

    /**
     * Nothing to delete counts as success. For a directory, the results of deleting its children
     * are ignored. The returned value is the directory's own delete, which fails if any child was
     * left behind.
     */
    public static boolean deleteFile(File pFile) {
        if (pFile == null || !pFile.exists()) {
            return true;
        }

        if (pFile.isFile()) {
            return pFile.delete();
        } else if (pFile.isDirectory()) {
            File[] tFiles = pFile.listFiles();
            for (int i = 0; tFiles != null && i < tFiles.length; i++) {
                deleteFile(tFiles[i]);
            }

            // a directory named "apps" is emptied but kept
            if (!pFile.getName().equals("apps")) {
                return pFile.delete();
            }
        }
        return true;
    }

    /**
     * 得到存储的目录大小
     * 
     * @param tDir
     */
    public static long getDirSize(File tDir) {
        long size = 0;
        if (tDir != null) {
            if (tDir.isFile()) {
                size = tDir.length();
            } else {
                File[] tFiles = tDir.listFiles();
                if (tFiles != null) {
                    for (File f : tFiles) {
                        if (f.isFile()) {
                            size += f.length();
                        } else {
                            size += getDirSize(f);
                        }
                    }
                }
            }
        }
        return size;
    }

    public static void createAndWriteFile(String filepath, String data) {
        File sFile = new File(filepath);
        // The old file is removed first so the new text replaces it. Because deleteFile recurses,
        // a directory at this path is removed too, unless it is named apps; that directory
        // survives, and then nothing is written.
        FileUtils.deleteFile(sFile);
        BufferedWriter bw = null;
        try {
            if (!sFile.exists()) {
                if (!sFile.createNewFile()) {
                    ZLog.e("failed to create the file: " + filepath + "!");
                } else {
                    sFile.setReadable(true, false);
                    // OutputStreamWriter without a charset encodes with the platform default.
                    bw = new BufferedWriter(
                            new OutputStreamWriter(
                                    new FileOutputStream(sFile)));
                    bw.write(data);
                    bw.flush();
                    bw.close();
                    ZLog.d("success to create and write the file: " + filepath
                            + "!");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the text after the last separator, so a/b/c.txt gives c.txt. A path without a
     * separator gives lastIndexOf -1, so the whole string is returned.
     */
    public static String getFileName(String filePath) {
        if (filePath == null || filePath.length() == 0) {
            ZLog.e(TAG, "the param is null !");
            return null;
        }
        int sIndex = filePath.lastIndexOf(File.separator);
        String fileName = filePath.substring(sIndex + 1);
        return fileName;
    }

    /**
     * Whitespace-only strings count as invalid, for example "  " gives false.
     */
    public static boolean isValid(String value) {

        return (value != null && value.trim().length() > 0);
    }

    public static String getMd5ByFile(File file) {
        String value = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // Maps the whole file read-only and hashes it in one update call, without any read
            // loop.
            MappedByteBuffer byteBuffer = in.getChannel().map(
                    FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(byteBuffer);
            // Signum 1 keeps the digest positive. Padding to 32 digits keeps the leading zeros,
            // so a digest starting with 0x0f gives "0f...". Any IO or algorithm error gives null.
            BigInteger bi = new BigInteger(1, md5.digest());
            value = String.format("%032x", bi);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    /**
     * readLine strips line terminators and nothing is appended in their place, so a file holding
     * a, newline, b reads as "ab". A path that is not a regular file, or any read error, gives
     * null. FileReader decodes with the platform default charset.
     */
    public static String readFile(String path) {
        String content = null;
        File f = new File(path);
        if (f.isFile()) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(f));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                content = sb.toString();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return content;
    }

    /**
     * time is in seconds and is multiplied by 1000 for Date. The result is formatted in the
     * default time zone, keeping the pattern's double space and trailing space.
     */
    public static String formatDateString(long time) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd  HH:mm ");

        Date date = new Date(time * 1000);
        String result = format.format(date);
        return result;
    }

    public static String renamePathSuffix(final String path,
            final String newSuffix) {
        // Cuts at the last dot and keeps none of the old suffix, so newSuffix must carry its own
        // dot: app.tmp with ".apk" gives app.apk. A path with no dot makes lastIndexOf return -1,
        // and substring then throws StringIndexOutOfBoundsException.
        return path.substring(0, path.lastIndexOf(".")) + newSuffix;
    }

    /**
     * The File for the new name is returned whether or not renameTo succeeded, so callers must
     * check that it exists.
     */
    public static File renameFileSuffix(File file, final String newSuffix) {
        String fileName = file.getName();
        String newName = renamePathSuffix(fileName, newSuffix);
        File newFile = new File(file.getParent(), newName);
        file.renameTo(newFile);
        return newFile;
    }

    /**
     * The file path a content uri stands for, read from the provider's _data column. Null when the
     * provider has no such column or refuses the query.
     */
    public static String getPath(Context context, Uri uri) {
        String path = null;
        try {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
            if (cursor != null) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // Only the first row is read. The cursor is closed whether or not a row was found,
                // and any exception from the query is logged and leaves the result null.
                if (index >= 0 && cursor.moveToFirst()) {
                    path = cursor.getString(index);
                }
                cursor.close();
            }
        } catch (Exception e) {
            ZLog.e(TAG, "getPath " + uri + ": " + e);
        }
        return path;
    }

}
