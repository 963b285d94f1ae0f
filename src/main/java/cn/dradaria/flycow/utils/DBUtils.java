/*
 * Null-tolerant Cursor column readers that look a column up by name and read it from the current
 * row. A null cursor or a column missing from the result (index -1) gives a fixed default instead
 * of an exception: "" for strings, -1 for int and long, null for blobs.
 */
package cn.dradaria.flycow.utils;

import android.database.Cursor;

public class DBUtils {

    public static final String getCursorString(Cursor cs, String columnName) {
        String ret = "";
        if (cs != null && cs.getColumnIndex(columnName) != -1) {
            ret = cs.getString(cs.getColumnIndex(columnName));
            // A SQL NULL value also maps to "", so callers never get null.
            if (ret == null) {
                ret = "";
            }
        }
        return ret;
    }

    public static final int getCursorInt(Cursor cs, String columnName) {
        // A stored -1 cannot be told apart from a missing column.
        int ret = -1;
        if (cs != null && cs.getColumnIndex(columnName) != -1) {
            ret = cs.getInt(cs.getColumnIndex(columnName));
        }
        return ret;
    }

    public static final long getCursorLong(Cursor cs, String columnName) {
        long ret = -1;
        if (cs != null && cs.getColumnIndex(columnName) != -1) {
            ret = cs.getLong(cs.getColumnIndex(columnName));
        }
        return ret;
    }

    public static final byte[] getCursorByte(Cursor cs, String columnName) {
        byte[] ret = null;
        if (cs != null && cs.getColumnIndex(columnName) != -1) {
            ret = cs.getBlob(cs.getColumnIndex(columnName));
        }
        return ret;
    }

}
