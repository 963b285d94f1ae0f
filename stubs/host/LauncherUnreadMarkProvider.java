// Stand-in for the launcher's unread-mark provider (host): content://cn.dradaria.launcher.unreadMark, whose "fancyIcon" call animates an app's icon.
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LauncherUnreadMarkProvider extends ContentProvider {

    /** Each call's extras, with its method and arg added under "method" and "arg". */
    public final List<Bundle> calls = new CopyOnWriteArrayList<Bundle>();

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle kept = new Bundle(extras);
        kept.putString("method", method);
        kept.putString("arg", arg);
        calls.add(kept);
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
