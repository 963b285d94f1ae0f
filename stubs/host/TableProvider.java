// Stand-in for what the system providers below have in common (host): tables kept in an in-memory SQLite database.
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Collection;

/**
 * Keeps what it is given: insert, query, update and delete on the table a uri names (by default
 * its first path segment); a uri ending in a number addresses that row's _id. The schema declares
 * the columns callers select on; any other column is added when first written or asked for.
 */
public abstract class TableProvider extends ContentProvider {

    protected SQLiteDatabase mDb;

    protected abstract String[] schema();

    /**
     * The table (or view) uri addresses, or null when the provider does not know the uri.
     */
    protected String table(Uri uri) {
        return uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
    }

    /**
     * The selection, narrowed to the row whose _id ends the uri.
     */
    protected String where(Uri uri, String selection) {
        String last = uri.getLastPathSegment();
        if (uri.getPathSegments().size() < 2 || !TextUtils.isDigitsOnly(last)) {
            return selection;
        }
        return TextUtils.isEmpty(selection) ? "_id=" + last : "_id=" + last + " AND (" + selection + ")";
    }

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        for (String sql : schema()) {
            mDb.execSQL(sql);
        }
        return true;
    }

    private String tableOf(Uri uri) {
        String table = table(uri);
        if (table == null) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = tableOf(uri);
        if (projection != null) {
            addColumns(table, Arrays.asList(projection));
        }
        return mDb.query(table, projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = tableOf(uri);
        addColumns(table, values.keySet());
        long id = mDb.insert(table, null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = tableOf(uri);
        addColumns(table, values.keySet());
        return mDb.update(table, values, where(uri, selection), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mDb.delete(tableOf(uri), where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Adds the plain column names a table lacks; views are left as declared.
     */
    protected synchronized void addColumns(String table, Collection<String> columns) {
        if (DatabaseUtils.longForQuery(mDb, "SELECT count(*) FROM sqlite_master WHERE type='view' AND name=?", new String[]{table}) > 0) {
            return;
        }
        for (String column : columns) {
            if (column.matches("[A-Za-z_][A-Za-z0-9_]*") && !hasColumn(table, column)) {
                mDb.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column);
            }
        }
    }

    private boolean hasColumn(String table, String column) {
        Cursor c = mDb.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            while (c.moveToNext()) {
                if (column.equalsIgnoreCase(c.getString(1))) {
                    return true;
                }
            }
            return false;
        } finally {
            c.close();
        }
    }
}
