// Stand-in for the system Telephony providers (sms, mms, mms-sms): messages, MMS parts and addresses, threads and canonical addresses.
package host;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

/**
 * Register one instance under AUTHORITIES. content://sms is the sms table; content://mms the pdu
 * table, with mms/part, mms/addr and mms/<id>/addr; content://mms-sms/conversations the threads and
 * mms-sms/canonical-addresses their recipients. mms-sms/threadID?recipient=… answers the thread of
 * those recipients, made when new. A message inserted without a thread joins its address's thread.
 */
public class TelephonyProvider extends TableProvider {

    public static final String AUTHORITIES = "sms;mms;mms-sms";

    @Override
    protected String[] schema() {
        return new String[]{
                "CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT,"
                        + " date INTEGER, protocol INTEGER, type INTEGER, body TEXT)",
                "CREATE TABLE pdu (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER)",
                "CREATE TABLE part (_id INTEGER PRIMARY KEY AUTOINCREMENT, mid INTEGER)",
                "CREATE TABLE addr (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER)",
                "CREATE TABLE threads (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER DEFAULT 0, recipient_ids TEXT)",
                "CREATE TABLE canonical_addresses (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT)"
        };
    }

    @Override
    protected String table(Uri uri) {
        List<String> path = uri.getPathSegments();
        String first = path.isEmpty() ? "" : path.get(0);
        switch (uri.getAuthority()) {
            case "sms":
                return path.size() <= 1 && (first.isEmpty() || TextUtils.isDigitsOnly(first)) ? "sms" : null;
            case "mms":
                if (first.equals("part") || first.equals("addr")) {
                    return first;
                }
                return path.size() == 2 && path.get(1).equals("addr") ? "addr" : path.size() <= 1 ? "pdu" : null;
            default:
                return first.equals("conversations") ? "threads"
                        : first.equals("canonical-addresses") ? "canonical_addresses" : null;
        }
    }

    @Override
    protected String where(Uri uri, String selection) {
        List<String> path = uri.getPathSegments();
        if ("mms".equals(uri.getAuthority()) && path.size() == 2 && path.get(1).equals("addr")) {
            String msg = "msg_id=" + path.get(0);
            return TextUtils.isEmpty(selection) ? msg : msg + " AND (" + selection + ")";
        }
        if (path.size() == 1 && TextUtils.isDigitsOnly(path.get(0))) {
            return TextUtils.isEmpty(selection) ? "_id=" + path.get(0) : "_id=" + path.get(0) + " AND (" + selection + ")";
        }
        return super.where(uri, selection);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if ("mms-sms".equals(uri.getAuthority()) && "threadID".equals(uri.getLastPathSegment())) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            cursor.addRow(new Object[]{threadId(uri.getQueryParameters("recipient"))});
            return cursor;
        }
        return super.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Long thread = values.getAsLong("thread_id");
        if ("sms".equals(table(uri)) && (thread == null || thread <= 0) && values.getAsString("address") != null) {
            values = new ContentValues(values);
            values.put("thread_id", threadId(Collections.singletonList(values.getAsString("address"))));
        }
        return super.insert(uri, values);
    }

    /**
     * The thread whose recipient_ids are these addresses' canonical ids, space separated.
     */
    private synchronized long threadId(List<String> recipients) {
        StringBuilder ids = new StringBuilder();
        for (String address : recipients) {
            ids.append(ids.length() == 0 ? "" : " ").append(rowId("canonical_addresses", "address", address, new ContentValues()));
        }
        ContentValues thread = new ContentValues();
        thread.put("date", System.currentTimeMillis());
        return rowId("threads", "recipient_ids", ids.toString(), thread);
    }

    private long rowId(String table, String column, String value, ContentValues extra) {
        String[] args = {value};
        if (DatabaseUtils.queryNumEntries(mDb, table, column + "=?", args) > 0) {
            return DatabaseUtils.longForQuery(mDb, "SELECT _id FROM " + table + " WHERE " + column + "=?", args);
        }
        extra.put(column, value);
        return mDb.insert(table, null, extra);
    }
}
