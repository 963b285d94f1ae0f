/*
 * Converts between MediaStore content URIs and file paths through a ContentResolver. Each method
 * returns its input unchanged when the prefix does not match, no row is found or the query throws.
 */
package cn.dradaria.flycow.backup.engine;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import cn.dradaria.flycow.common.utils.ZLog;

public class Utils {

    public static String uriToFilePath(ContentResolver contentResolver, String uriFormat) {
        String str = uriFormat;
        if (uriFormat != null && uriFormat.startsWith("content://media/external")) {
            String filePaths[] = { android.provider.MediaStore.Files.FileColumns.DATA };
            Cursor c = null;
            try {
                c = contentResolver.query(Uri.parse(uriFormat), filePaths, null, null, null);

                if (c != null && c.moveToNext()) {
                    str = c.getString(0);
                }
            } catch (Exception e) {

            } finally {
                if (c != null)
                    c.close();
            }
        }
        ZLog.i("uriToFilePath uri is: " + uriFormat + ", str is: " + str);
        return str;
    }

    /**
     * Looks up the _ID of the row whose DATA equals the path in the external files collection and
     * builds the content URI from that ID.
     */
    public static String filePathToUri(ContentResolver contentResolver, String filePath) {
        String uri = filePath;
        if (filePath != null && filePath.startsWith("/storage/")) {
            Cursor c = null;
            try {
                String where = MediaStore.Files.FileColumns.DATA + " = ?";
                c = contentResolver.query(MediaStore.Files.getContentUri("external"), new String[]{MediaStore.Files.FileColumns._ID}, where, new String[]{filePath}, null);
                if (c != null && c.moveToNext()) {
                    uri = MediaStore.Files.getContentUri("external", c.getInt(0)).toString();
                }
            } catch (Exception e) {
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        ZLog.i("filePathToUri filePath is: " + filePath + ", uri is: " + uri);
        return uri;
    }
}
