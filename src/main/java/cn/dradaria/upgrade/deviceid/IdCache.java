/*
 * Reads and writes string ids in a private SharedPreferences file, one at a time or as parallel
 * key and value arrays, and reads the same kind of arrays from the next row of a Cursor. On a null
 * context, an empty file name or key, or arrays of unequal length, each method does nothing or
 * returns null or false. Exceptions during reads are swallowed.
 */
package cn.dradaria.upgrade.deviceid;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

public class IdCache {
    private static final String TAG = "IdCache";

    /**
     * Returns null for a missing key, for invalid arguments, or when getString throws, as it does
     * when the key holds a value that is not a String.
     */
    static String load(Context c, String fn, String key) {
        String value = null;
        if (c != null && !TextUtils.isEmpty(fn) && !TextUtils.isEmpty(key)) {
            SharedPreferences sp = c.getSharedPreferences(fn, Context.MODE_PRIVATE);
            if (sp != null) {
                try {
                    value = sp.getString(key, null);
                } catch (Exception e) {
                    // ignore
                }
            }
		}
        return value;
	}

    static void save(Context c, String fn, String key, String value, boolean commitNow) {
        if (c != null && !TextUtils.isEmpty(fn) && !TextUtils.isEmpty(key)) {
            SharedPreferences sp = c.getSharedPreferences(fn, Context.MODE_PRIVATE);
            if (sp != null) {
                SharedPreferences.Editor spe = sp.edit();
                if (spe != null) {
                    spe.putString(key, value);
                    // commit writes synchronously and reports success, which is logged on failure;
                    // apply returns at once with no result.
                    if (commitNow) {
                        if (!spe.commit()) {
                            Log.e(TAG, "Failed to commit pref " + key);
                        }
                    } else {
                        spe.apply();
                    }
                }
            }
        }
    }

    /**
     * A slot whose key is empty is left untouched, while a key that is missing from the file sets
     * its slot to null.
     */
    static void load(Context c, String fn, String[] keys, String[] values) {
        if (c == null || TextUtils.isEmpty(fn) || keys == null || keys.length <= 0
                || values == null || keys.length != values.length) {
			return;
		}
        SharedPreferences sp = c.getSharedPreferences(fn, Context.MODE_PRIVATE);
        if (sp != null) {
            for (int i = 0; i < keys.length; i += 1) {
                if (!TextUtils.isEmpty(keys[i])) {
                    try {
                        values[i] = sp.getString(keys[i], null);
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
        }
    }

    /**
     * All pairs go into one editor, so one commit or apply stores them together; pairs with empty
     * keys are skipped.
     */
    static void save(Context c, String fn, String[] keys, String[] values, boolean commitNow) {
        if (c == null || TextUtils.isEmpty(fn) || keys == null || keys.length <= 0
                || values == null || keys.length != values.length) {
	        return;
	    }
        SharedPreferences sp = c.getSharedPreferences(fn, Context.MODE_PRIVATE);
        if (sp != null) {
            SharedPreferences.Editor spe = sp.edit();
            if (spe != null) {
                for (int i = 0; i < keys.length; i += 1) {
                    if (!TextUtils.isEmpty(keys[i])) {
                        spe.putString(keys[i], values[i]);
                    }
                }
                if (commitNow) {
                    if (!spe.commit()) {
                        Log.e(TAG, "Failed to commit prefs");
                    }
                } else {
                    spe.apply();
                }
            }
        }
    }

    /**
     * Advances the cursor by one row and reads from it, which on a fresh cursor is the first row;
     * a missing column gives null.
     */
    static String loadFromCursor(Cursor c, String key, boolean closeCursor) {
        String value = null;
        if (c != null && !TextUtils.isEmpty(key)) {
            try {
                if (c.moveToNext()) {
                    int ci = c.getColumnIndex(key);
                    if (ci >= 0) {
                        value = c.getString(ci);
	                }
	            }
	        } catch (Exception e) {
                // ignore
	        }
	    }
        // When closeCursor is set, the cursor is closed even if the key was empty or the read
        // failed.
        if (closeCursor && c != null) {
	        c.close();
	    }
	    return value;
	}

    /**
     * The result only tells whether a row was available, not whether any column was read. A column
     * that is missing or fails to read leaves its slot unchanged.
     */
    static boolean loadFromCursor(Cursor c, String[] keys, String[] values, boolean closeCursor) {
        boolean moveOk = false;
        if (c != null && keys != null && keys.length > 0
                && values != null && keys.length == values.length) {
			try {
                moveOk = c.moveToNext();
                if (moveOk) {
                    for (int i = 0; i < keys.length; i += 1) {
                        if (!TextUtils.isEmpty(keys[i])) {
						    int ci = c.getColumnIndex(keys[i]);
						    if (ci >= 0) {
                                try {
                                    values[i] = c.getString(ci);
                                } catch (Exception e) {
                                    // ignore
                                }
						    }
                        }
				    }
                }
            } catch (Exception e) {
                // ignore
			}
		}
        // As in the single-key form, closing happens whatever the outcome of the read.
        if (closeCursor && c != null) {
	        c.close();
	    }
        return moveOk;
    }
}
