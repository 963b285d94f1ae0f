/*
 * Packs a directory tree into a zip archive and unpacks zip archives into folders, reporting the
 * outcome as a boolean and logging failures through ZLog. The zip variant keeps the source
 * folder's own name as the leading part of every entry, while zipWithoutFolder strips it so the
 * folder's contents sit at the archive root. Both walk the tree with a LinkedList used as a stack,
 * write files through addFile and empty directories through addEmptyFolder, and take entry names
 * from getEntryName. Unzipping streams each entry through extractFile and skips entries that would
 * land outside the target folder. unPackData and unZipDataToTempPath pick a zip file from a
 * directory and a destination based on BackupConstant paths.
 */
package cn.dradaria.flycow.common.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.regex.Pattern;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    private static final String TAG = "ZipUtils";
    /**
     * Chunk size in bytes for the copy loops in both addFile and extractFile.
     */
    private static final int BUFFER_SIZE = 2048;

    public static boolean zip(File source, File target) {
        return zip(source, target, Deflater.DEFAULT_COMPRESSION);
    }

    /**
     * level goes to ZipOutputStream.setLevel, so it must be -1 or 0 to 9; otherwise setLevel
     * throws IllegalArgumentException, which is caught and returned as false. A source that is not
     * a directory returns false without creating target.
     */
    public static boolean zip(File source, File target, int level) {
        boolean bResult = true;
        ZipOutputStream zos = null;

        if (false == source.isDirectory()) {
            ZLog.w(TAG, "source:" + source.getPath() + " is not a directory.");
            bResult = false;
        } else {
            try {
                zos = new ZipOutputStream(new BufferedOutputStream(
                        new FileOutputStream(target)));

                // The level is set before realZip so that every entry is deflated with it.
                zos.setLevel(level);
                realZip(zos, source);
                zos.close();
            } catch (Exception e) {
                ZLog.e(TAG, "Wrong" + e);
                bResult = false;
            } finally {
                if (zos != null) {
                    try {
                        zos.close();
                    } catch (Exception e) {
                        ZLog.e(TAG, "wrong!" + e);
                    }
                }
            }
        }

        return bResult;
    }

    public static boolean zipWithoutFolder(File source, File target) {
        return zipWithoutFolder(source, target, Deflater.DEFAULT_COMPRESSION);
    }

    /**
     * Unlike zip, a null source throws instead of returning false, and an empty source folder also
     * returns false. The parent folder of target is created when missing.
     */
    public static boolean zipWithoutFolder(File source, File target, int level) {

        boolean bResult = true;
        ZipOutputStream zos = null;
        if (null == source) {
            throw new NullPointerException("source file is null");
        }

        if (false == source.isDirectory()) {
            ZLog.w(TAG, "source:" + source.getPath() + " is not a directory.");
            bResult = false;
        } else {
            if (source.listFiles().length == 0) {
                ZLog.w(TAG, "source:" + source.getPath() + " is an empty folder.");
                bResult = false;
            } else {
                // mkdirs returns false when the folder already exists, so the isDirectory check is
                // what accepts an existing parent.
                if (target.getParentFile().mkdirs() || target.getParentFile().isDirectory()) {
                    try {
                        zos = new ZipOutputStream(new BufferedOutputStream(
                                new FileOutputStream(target)));

                        zos.setLevel(level);
                        bResult = zipWithoutFolder(zos, source, target, level);
                    } catch (Exception e) {
                        ZLog.e(TAG, "Wrong" + e);
                        bResult = false;
                    } finally {
                        if (zos != null) {
                            try {
                                zos.close();
                            } catch (Exception e) {
                                ZLog.e(TAG, "wrong!" + e);
                            }
                        }
                    }
                } else {
                    bResult = false;
                }
            }
        }
        return bResult;
    }

    /**
     * The stack is seeded with the children of source rather than source itself, so names are
     * relative to it: source /data/a and file /data/a/b/c.txt give entry "b/c.txt". Taking from
     * the end makes the walk depth-first. Non-empty folders get no entry of their own; only empty
     * ones get a trailing-slash entry. Returns true unless an exception escapes.
     */
    private static boolean zipWithoutFolder(ZipOutputStream zos, File source, File target,
            int level) throws NullPointerException, IOException {
        LinkedList<File> ready4zip = new LinkedList<File>();
        for (File file : source.listFiles()) {
            ready4zip.addLast(file);
        }

        String reomved = source.getPath(); // Used to remove the level

        while (!ready4zip.isEmpty()) {
            File tozip = ready4zip.removeLast();

            if (tozip.isDirectory()) {
                File[] subFiles = tozip.listFiles();
                if (subFiles.length == 0) {
                    addEmptyFolder(zos, getEntryName(tozip, reomved));
                } else {
                    for (File file : subFiles) {
                        ready4zip.addLast(file);
                    }
                }
            } else {
                addFile(zos, tozip, getEntryName(tozip, reomved));
            }
        }

        return true;
    }

    /**
     * The parent path of source is stripped, so entries keep the source folder's name: source
     * /data/a and file /data/a/b.txt give entry "a/b.txt".
     */
    private static void realZip(ZipOutputStream zos, File source) throws IOException {
        LinkedList<File> ready4zip = new LinkedList<File>();
        ready4zip.addLast(source);

        String removeString = source.getParentFile().getPath(); // Used to remove
                                                                // the level

        while (!ready4zip.isEmpty()) {
            File tozip = ready4zip.removeLast();

            if (tozip.isDirectory()) {
                File[] files = tozip.listFiles();
                if (files.length == 0) {
                    addEmptyFolder(zos, getEntryName(tozip, removeString));
                } else {
                    for (File file : files) {
                        ready4zip.addLast(file);
                    }
                }
            } else {
                addFile(zos, tozip, getEntryName(tozip, removeString));
            }
        }
    }

    /**
     * A separator is appended so that stripping also drops the slash after the prefix, and
     * Pattern.quote makes characters such as '.' in the path literal. With removed "/data" and
     * file "/data/a/x.txt", the prefix becomes "/data/" and the result is "a/x.txt". If the prefix
     * is not found, the full path is returned unchanged.
     */
    private static String getEntryName(File tozip, String removed) throws IOException,
            NullPointerException {
        if (tozip == null) {
            throw new NullPointerException("File to zip is null!");
        }

        if (!removed.endsWith(File.separator)) {
            removed += File.separator;
        }

        return tozip.getPath().replaceFirst(Pattern.quote(removed), "");
    }

    private static void addEmptyFolder(ZipOutputStream zos, String path) {
        // A trailing '/' is how a zip entry is marked as a directory, which ZipEntry.isDirectory
        // checks when unzipping.
        String entryName = path + "/";
        System.out.println(entryName);
        ZipEntry entry = new ZipEntry(entryName);

        try {
            zos.putNextEntry(entry);
            zos.closeEntry();
        } catch (IOException e) {
            // Unlike addFile, a failure here is only logged and the walk continues.
            ZLog.e(TAG, "Wrong while add empty folder!" + e);
        }
    }

    /**
     * IOException is rethrown as IllegalStateException, which the public zip methods catch and
     * report as false. The input stream is closed in the finally even when reading or writing
     * fails.
     */
    private static void addFile(ZipOutputStream zos, File file, String entryName) {
        ZipEntry entry = new ZipEntry(entryName);

        try {
            zos.putNextEntry(entry);
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
            try {
                byte[] b = new byte[BUFFER_SIZE];
                int len;
                while ((len = bis.read(b, 0, BUFFER_SIZE)) != -1) {
                    zos.write(b, 0, len);
                }
            } finally {
                bis.close();
            }
            zos.closeEntry();
        } catch (IOException e) {
            ZLog.e(TAG, "Wrong add file!" + e);
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns false when zipFile is missing or an IOException occurs, and true otherwise, even
     * when some entries were skipped.
     */
    public static boolean unzip(File zipFile, File targetFolder) {
        try {

            if (zipFile.exists()) {
                targetFolder.mkdirs();
                // The trailing separator keeps the prefix check from accepting a sibling folder:
                // for target /out, a path in /out2 does not start with "/out/". An entry named
                // "../x" resolves to /x and is skipped.
                String targetPath = targetFolder.getCanonicalPath() + File.separator;

                ZipInputStream mZis = new ZipInputStream(new FileInputStream(zipFile));
                try {
                    ZipEntry ze;
                    while ((ze = mZis.getNextEntry()) != null) {
                        File out = new File(targetFolder, ze.getName());
                        // Skip entries that would be written outside the target folder
                        if (!out.getCanonicalPath().startsWith(targetPath)) {
                            ZLog.e(TAG, "Skip entry outside target folder:" + ze.getName());
                            mZis.closeEntry();
                            continue;
                        }
                        if (ze.isDirectory()) {
                            out.mkdirs();
                        } else {
                            // extractFile creates parent folders itself, so file entries work even
                            // without preceding directory entries.
                            extractFile(mZis, out);
                        }
                        mZis.closeEntry();
                    }
                } finally {
                    mZis.close();
                }
                return true;
            } else {
                ZLog.e(TAG, "zipFile is not exists filename:" + zipFile.getName());
            }
        } catch (FileNotFoundException e) {
            ZLog.e(TAG, "Wrong" + e);
        } catch (final IOException e) {
            ZLog.e(TAG, "Wrong" + e);
        }
        return false;
    }

    /**
     * The caller must have positioned zipIn on an entry with getNextEntry; reading stops at the
     * end of that entry. An existing file at out is overwritten.
     */
    public static void extractFile(ZipInputStream zipIn, File out) throws IOException {
        out.getParentFile().mkdirs();

        byte[] buffer = new byte[BUFFER_SIZE];
        BufferedOutputStream mBos = new BufferedOutputStream(new FileOutputStream(out));
        try {
            int len;
            while ((len = zipIn.read(buffer)) > 0) {
                mBos.write(buffer, 0, len);
            }

            mBos.flush();
        } finally {
            mBos.close();
        }
    }

    /**
     * Only the first non-directory child whose name ends in "zip" is extracted, and its result is
     * returned; later ones are ignored. For "data.zip" the last four characters are cut, so it
     * unpacks into desPath/data.
     */
    public static boolean unPackData(File srcPath, File desPath) {
        if (srcPath.isDirectory()) {
            if (!desPath.mkdirs()) {
                createFilePath(desPath);
            }

            if (desPath.exists() && desPath.isDirectory()) {
                for (File fl : srcPath.listFiles()) {
                    String fileName = fl.getName();
                    if (!fl.isDirectory() && fileName.endsWith("zip")) {
                        int endIndex = fileName.length() - 4;
                        fileName = fileName.substring(0, endIndex);

                        return unzip(fl, new File(desPath, fileName));
                    }
                }
                return false;
            } else {
                ZLog.e("ZipUtils.unPackData() create folder failed");
                return false;
            }
        } else {
            return false;
        }

    }

    /**
     * Creates missing ancestors recursively before this folder. Returns the mkdir result, which is
     * false if the folder already exists.
     */
    private static boolean createFilePath(File _file) {
        File pParentFile = _file.getParentFile();
        if (!pParentFile.exists() && !createFilePath(pParentFile)) {
            return false;
        }

        return _file.mkdir();
    }

    /**
     * desPath is the folder scanned for a zip file. Type 12 unpacks under the ringtone subfolder
     * of INTERNAL_DATA_PATH, 13 under INTERNAL_DATA_APPS_DATA_PATH, and any other value under
     * INTERNAL_DATA_PATH.
     */
    public static boolean unZipDataToTempPath(String desPath, int intType) {
        File srcPath = new File(desPath);
        if (12 == intType) {
            return unPackData(srcPath, new File(BackupConstant.INTERNAL_DATA_PATH + "ringtone/"));
        } else if (13 != intType) {
            return unPackData(srcPath, new File(BackupConstant.INTERNAL_DATA_PATH));
        } else {
            return unPackData(srcPath, new File(BackupConstant.INTERNAL_DATA_APPS_DATA_PATH));
        }
    }

}
