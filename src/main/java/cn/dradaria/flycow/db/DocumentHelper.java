/*
 * Scans the device's MediaStore files table for office, PDF and plain-text documents and caches
 * them as FileItem objects in a static list that all instances share. The static sIsStopCalc flag
 * is checked during each scan. When it is set, counts come back as zero and any partly built list
 * is thrown away. loadDocFilesIfNeed sorts the cached items into per-kind buckets inside a
 * FlycowTypeList, marks files already in the type-10 download queue as checked, and stores the
 * result statically. clear() sets the flag and empties every cache, so setIsStopCalc(false) must
 * be called before a later scan can fill them again.
 */
package cn.dradaria.flycow.db;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.dradaria.flycow.common.FlycowApplication;
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.common.utils.FileUtils;
import cn.dradaria.flycow.controller.client.DownloadTaskQueue;
import cn.dradaria.flycow.controller.client.DownloadTypeList;
import cn.dradaria.flycow.model.FileSelectItem;
import cn.dradaria.flycow.model.FlycowSubTypeList;
import cn.dradaria.flycow.model.FlycowTypeList;
import cn.dradaria.flycow.utils.IntentBuilderUtils;
import cn.dradaria.share.model.ShareTypeList;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DocumentHelper implements DataHelper {
    private Uri mUri;

    /**
     * Shared by every instance and replaced whole by initFileList, so a reader holding the old
     * reference keeps the old contents.
     */
    private static List<FileItem> sFilesList = new ArrayList<FileItem>();
    /**
     * Rows are skipped when their format column equals 12289, the path has a dot-prefixed segment,
     * the path lies under Android/data or flycow/appdata, or the size is zero. Otherwise a row
     * matches by MIME type or by extension. The single ? is bound from mSelectionArgs against
     * _data, so it limits the path. For example, "/sdcard/.cache/a.pdf" fails the '%/.%' test.
     */
    private final String mDocSelection = MediaStore.Files.FileColumns.FORMAT
            + " != 12289 AND " + MediaStore.Files.FileColumns.DATA + " like ? AND "
            + "(_data not like '%/.%') AND (_data not like '%/Android/data/%') AND (_size > 0) AND " +
            "(_data not like '%/flycow/appdata/%') AND " + "("
            + "mime_type = 'application/msword'"
            + " or mime_type = 'application/vnd.openxmlformats-officedocument.wordprocessingml.document'"
            + " or mime_type = 'application/vnd.ms-excel'"
            + " or mime_type = 'application/vnd.openxmlformats-officedocument.spreadsheetml.sheet'"
            + " or mime_type = 'application/mspowerpoint'"
            + " or mime_type = 'application/vnd.openxmlformats-officedocument.presentationml.presentation'"
            + " or mime_type = 'text/plain'"
            + " or mime_type = 'application/pdf'"
            + " or _data like '%.pptx' or _data like '%.ppt' or _data like '%.docx'" +
            " or _data like '%.doc' or _data like '%.xlsx' or _data like '%.xls' or _data like '%.xlsm' or _data like " +
            "'%.rtf' or _data like '%.wps' or _data like '%.ppx')";

    /**
     * Copied into every FileItem this helper builds.
     */
    int type = 0;
    private static ShareTypeList sShareTypeList;
    private static FlycowTypeList sFlycowTypeList;

    /**
     * Only type 10 is accepted and any other value throws, so mUri always points at the external
     * files table. ctx is not used.
     */
    public DocumentHelper(Context ctx, int type) {
        this.type = type;
        switch (type) {
            case 10:
                mUri = MediaStore.Files.getContentUri("external");
                break;
            default:
                throw new RuntimeException("invalid arguments");
        }
    }

    @Override
    public int dataCountToExport(Context ctx) {
        int retValue = 0;
        if (!sIsStopCalc.get()) {
            if (sFilesList != null && sFilesList.size() > 0) {
                retValue = sFilesList.size();
            } else {
                if (sFilesList == null) {
                    sFilesList = new ArrayList<>();
                }
                initFileList(ctx);
                if (null != sFilesList) {
                    retValue = sFilesList.size();
                }
            }
        }
        return retValue;
    }

    @Override
    public void exportData() {
    }

    @Override
    public void importData(FileItem item) {
    }

    @Override
    public int dataCountToImport() {
        return 0;
    }

    /**
     * Builds into a local list and assigns sFilesList only at the end, so the shared field never
     * holds a half-filled list. Rows come sorted by MIME type.
     */
    private void initFileList(Context ctx) {
        List<FileItem> tempFilesList = new ArrayList<>();
        String[] docColumns = { MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.MIME_TYPE,
                       MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.DATE_MODIFIED };
        Cursor docCursor = ctx.getContentResolver().query(mUri, docColumns,
             mDocSelection, mSelectionArgs, MediaStore.Files.FileColumns.MIME_TYPE);
        if (docCursor != null && docCursor.getCount() > 0) {
            int PathIndex;
            int sizeIndex;
            int modifiedTimeIndex;
            try {
                // If resolving the columns throws IllegalArgumentException, the cursor is closed
                // and sFilesList keeps its previous value.
                docCursor.moveToFirst();
                PathIndex = docCursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                sizeIndex = docCursor.getColumnIndex(MediaStore.MediaColumns.SIZE);
                modifiedTimeIndex = docCursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED);
                docCursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                docCursor.close();
                return;
            }
            do {
                try {
                    FileItem item = new FileItem();
                    item.setType(type);
                    String path = docCursor.getString(PathIndex);
                    if (!TextUtils.isEmpty(path)) {
                        if (FileUtils.isValidFile(path)) {
                            // The name is taken before encoding, because URLEncoder turns '/' into
                            // %2F and getNameByPath would then find no slash. For example,
                            // "/sdcard/a b.doc" gives the name "a b.doc" and the path
                            // "%2Fsdcard%2Fa+b.doc".
                            String name = getNameByPath(path);
                            try {
                                path = URLEncoder.encode(path, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                // In a do-while, continue jumps to the loop condition, so this row
                                // is dropped and the cursor still advances.
                                continue;
                            }
                            item.setPath(path);
                            item.setName(name);
                            item.setSize(docCursor.getLong(sizeIndex));
                            item.setModifiedTime(docCursor.getLong(modifiedTimeIndex));
                            tempFilesList.add(item);
                        }
                    }

                } catch (Exception e) {
                    // Any other failure ends the scan at this row but keeps the items collected so
                    // far.
                    e.printStackTrace();
                    break;
                }
            } while (!sIsStopCalc.get() && docCursor.moveToNext());
            docCursor.close();
        } else if (docCursor != null) {
            docCursor.close();
        }
        // A stopped scan leaves the cache empty rather than partial.
        if (sIsStopCalc.get()) {
            tempFilesList.clear();
        }
        sFilesList = tempFilesList;
    }

    @Override
    public List<FileItem> getAllData(Context ctx) {
        if (sFilesList != null && sFilesList.size() > 0) {
            return sFilesList;
        } else {
            if (sFilesList == null) {
                sFilesList = new ArrayList<>();
            }
            initFileList(ctx);
            return sFilesList;
        }
    }

    /**
     * Builds a fresh, uncached list and ignores the stop flag. Size and modified time come from
     * the file on disk, not from MediaStore. If encoding fails, the raw path is stored and the
     * item is still added.
     */
    public List<FileItem> getAllDataForShare(Context ctx) {
        List<FileItem> tempFilesList = new ArrayList<>();
        String[] docColumns = { MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE };
        Cursor docCursor = ctx.getContentResolver().query(mUri, docColumns,
                mDocSelection, mSelectionArgs, MediaStore.Files.FileColumns.MIME_TYPE);

        if (docCursor == null || docCursor.getCount() <= 0) {
            if (docCursor != null) {
                docCursor.close();
            }
            return tempFilesList;
        }
        docCursor.moveToFirst();
        int PathIndex = docCursor.getColumnIndex(MediaStore.MediaColumns.DATA);
        int sizeIndex = docCursor.getColumnIndex(MediaStore.MediaColumns.SIZE);
        int mimeTypeIndex = docCursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE);
        do {
            FileItem item = new FileItem();
            item.setType(type);
            String path = docCursor.getString(PathIndex);
            if (FileUtils.isValidFile(path)) {
                File ifile = new File(path);
                String name = getNameByPath(path);
                try {
                    path = URLEncoder.encode(path, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                item.setPath(path);
                item.setName(name);
                item.setSize(ifile.length());
                item.setModifiedTime(ifile.lastModified());
                tempFilesList.add(item);
            }

        } while (docCursor.moveToNext());
        docCursor.close();
        return tempFilesList;
    }

    /**
     * Returns the text after the last '/'. A path with no slash, or whose only slash is at index
     * 0, gives "": "/a.txt" yields "" while "dir/a.txt" yields "a.txt".
     */
    private String getNameByPath(String path) {
        String suffix = "";
        int idx = path.lastIndexOf("/");
        if (idx > 0) {
            suffix = path.substring(idx + 1);
        }
        return suffix;
    }

    /**
     * Static holder shared across instances and emptied by clear().
     */
    public static void setShareTypeList(ShareTypeList sr) {
        sShareTypeList = sr;
    }

    public static ShareTypeList getShareTypeList() {
        return sShareTypeList;
    }

    /**
     * Checked by loadDocFilesIfNeed to decide whether grouping must run again.
     */
    public static void setFlycowTypeList(FlycowTypeList flycow) {
        sFlycowTypeList = flycow;
    }

    public static FlycowTypeList getFlycowTypeList() {
        return sFlycowTypeList;
    }

    /**
     * Sets the stop flag first so that any scan in progress discards its result. The type maps are
     * emptied before their references are dropped, so code still holding them sees empty maps.
     * sFilesList is cleared in place rather than replaced.
     */
    public static void clear() {
        sIsStopCalc.set(true);
        if (sShareTypeList != null) {
            sShareTypeList.getTypeMap().clear();
            sShareTypeList = null;
        }
        if (sFlycowTypeList != null) {
            sFlycowTypeList.getTypeMap().clear();
            sFlycowTypeList = null;
        }

        if (sFilesList != null) {
            sFilesList.clear();
        }
    }

    /**
     * Starts false, so scans run until something sets it.
     */
    private static AtomicBoolean sIsStopCalc = new AtomicBoolean();

    public static void setIsStopCalc(boolean b) {
        sIsStopCalc.set(b);
    }

    /**
     * Besides CJK ideograph blocks, this also accepts CJK punctuation, halfwidth/fullwidth forms
     * and general punctuation, so a fullwidth comma counts.
     */
    private boolean isChinese(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION) {
            return true;
        }
        return false;
    }

    /**
     * True as soon as any one character matches; an empty string gives false.
     */
    private boolean isChinese(String strName) {
        char[] ch = strName.toCharArray();
        for (int i = 0; i < ch.length; i++) {
            char c = ch[i];
            if (isChinese(c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans only when the cache is empty. Grouping runs only when no grouped list exists yet or
     * its count is zero or less, so repeated calls reuse the earlier result.
     */
    public void loadDocFilesIfNeed(Context context) {
        if (sFilesList == null || sFilesList.isEmpty()) {
            getAllData(context);
        }
        if (sFilesList.size() > 0) { // 有文件进行数据加载
            if (getFlycowTypeList() == null || ((getFlycowTypeList()).getCount() <= 0)) {
                loadDocFiles(context, sFilesList);
            }
        }
    }

    // 使用静态变量存储数据
    private void loadDocFiles(Context context, List<FileItem> fileItems) {
        List<FileItem> doancumentsList;
        if (null != fileItems) {
            // The application context must be a FlycowApplication or this cast throws.
            FlycowApplication app = (FlycowApplication) context.getApplicationContext();
            DownloadTaskQueue taskQueue = app.getModel().getTaskQueue();
            // Files already queued under type 10 decide which items start out checked.
            if ((taskQueue.containsType(10))) {
                DownloadTypeList downloadTypeList = taskQueue.get(10);
                doancumentsList = downloadTypeList.getList();
            } else {
                doancumentsList = null;
            }

            // The catch-all bucket uses key 10, the same number as the parent list.
            FlycowTypeList flycowTypeList = new FlycowTypeList(10);
            FlycowSubTypeList docSubTypeList = new FlycowSubTypeList(35);
            FlycowSubTypeList pptSubTypeList = new FlycowSubTypeList(36);
            FlycowSubTypeList wordSubTypeList = new FlycowSubTypeList(37);
            FlycowSubTypeList excelSubTypeList = new FlycowSubTypeList(38);
            FlycowSubTypeList txtSubTypeList = new FlycowSubTypeList(39);
            FlycowSubTypeList otherSubTypeList = new FlycowSubTypeList(10);
            flycowTypeList.getTypeMap().put(35, docSubTypeList);
            flycowTypeList.getTypeMap().put(36, pptSubTypeList);
            flycowTypeList.getTypeMap().put(37, wordSubTypeList);
            flycowTypeList.getTypeMap().put(38, excelSubTypeList);
            flycowTypeList.getTypeMap().put(39, txtSubTypeList);
            flycowTypeList.getTypeMap().put(10, otherSubTypeList);
            if (null != fileItems && fileItems.size() > 0) {
                // The total counts every scanned file, including any that end up in no bucket.
                flycowTypeList.setCount(fileItems.size());

                for (FileItem f : fileItems) {
                    FileSelectItem fileSelectItem = new FileSelectItem();
                    fileSelectItem.setFileItem(f);
                    boolean isSelect = false;
                    if (doancumentsList != null) {
                        // When the queued count equals the scanned count, every item is marked
                        // checked without comparing paths. For example, 5 queued and 5 scanned
                        // means all 5 are checked.
                        if (doancumentsList.size() == fileItems.size()) {
                            isSelect = true;
                        } else {
                            for (FileItem file : doancumentsList) {
                                // Matching compares the FileItem path strings exactly, so both
                                // sides must use the same form.
                                if (file.getPath().equals(f.getPath())) {
                                    isSelect = true;
                                    break;
                                }
                            }
                        }
                    }

                    // 已在下载队列中的文件设置为选中状态
                    fileSelectItem.setoriginCheck(isSelect);
                    fileSelectItem.setCheck(isSelect);
                    // Items for which getFileType returns null go into no bucket and so are
                    // missing from every sub-count.
                    if (null != IntentBuilderUtils.getFileType(f.getPath())) {
                        switch (IntentBuilderUtils.getFileType(f.getPath()).fileType) {
                        case 104:
                        case 107:
                        case 400:
                            wordSubTypeList.getList().add(fileSelectItem);
                            break;
                        case 105:
                        case 108:
                            excelSubTypeList.getList().add(fileSelectItem);
                            break;
                        case 106:
                        case 109:
                            pptSubTypeList.getList().add(fileSelectItem);
                            break;
                        case 102:
                            docSubTypeList.getList().add(fileSelectItem);
                            break;
                        case 100:
                            txtSubTypeList.getList().add(fileSelectItem);
                            break;
                        default:
                            otherSubTypeList.getList().add(fileSelectItem);
                            break;
                        }
                        // All six counts are refreshed after each placement, so each equals its
                        // list size once the loop ends.
                        docSubTypeList.setCount(docSubTypeList.getList().size());
                        pptSubTypeList.setCount(pptSubTypeList.getList().size());
                        wordSubTypeList.setCount(wordSubTypeList.getList().size());
                        excelSubTypeList.setCount(excelSubTypeList.getList().size());
                        txtSubTypeList.setCount(txtSubTypeList.getList().size());
                        otherSubTypeList.setCount(otherSubTypeList.getList().size());
                    }
                }
            }
            // Replaces any earlier grouped list. Later calls to loadDocFilesIfNeed skip grouping
            // while its count stays above zero.
            setFlycowTypeList(flycowTypeList);
        }
    }
}
