// Stand-in for the system media provider (media): the external volume's files, with its images, audio and video views.
package host;

import android.content.ContentValues;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.List;

/**
 * Register under MediaStore.AUTHORITY. One files table, as on the device: external/images/media,
 * external/audio/media and external/video/media are its rows of that media_type, and a row
 * inserted there gets the type. external/file addresses every row.
 */
public class MediaProvider extends TableProvider {

    @Override
    protected String[] schema() {
        return new String[]{
                "CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _size INTEGER,"
                        + " format INTEGER DEFAULT 0, media_type INTEGER DEFAULT 0, mime_type TEXT, title TEXT,"
                        + " title_key TEXT, _display_name TEXT, artist TEXT, duration INTEGER DEFAULT 0,"
                        + " date_added INTEGER DEFAULT 0, date_modified INTEGER DEFAULT 0,"
                        + " bucket_id INTEGER, bucket_display_name TEXT)"
        };
    }

    @Override
    protected String table(Uri uri) {
        return uri.getPathSegments().size() >= 2 && "external".equals(uri.getPathSegments().get(0)) ? "files" : null;
    }

    private static int mediaType(Uri uri) {
        List<String> path = uri.getPathSegments();
        String kind = path.get(1);
        if (path.size() < 3 || !"media".equals(path.get(2))) {
            return MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;
        }
        return "images".equals(kind) ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                : "audio".equals(kind) ? MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO
                : "video".equals(kind) ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                : MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;
    }

    @Override
    protected String where(Uri uri, String selection) {
        String narrowed = super.where(uri, selection);
        int type = mediaType(uri);
        if (type == MediaStore.Files.FileColumns.MEDIA_TYPE_NONE) {
            return narrowed;
        }
        return TextUtils.isEmpty(narrowed) ? "media_type=" + type : "media_type=" + type + " AND (" + narrowed + ")";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (mediaType(uri) != MediaStore.Files.FileColumns.MEDIA_TYPE_NONE) {
            values = new ContentValues(values);
            values.put("media_type", mediaType(uri));
        }
        return super.insert(uri, values);
    }
}
