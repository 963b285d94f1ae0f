// Stand-in for lite-orm (com.litesuits.orm), not served by Maven Central: LiteOrm, storing annotated model objects in an Android SQLite file.
package com.litesuits.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Each model class is one table (named by @Table, else the class's simple name) and each
 * non-static field one column (named by @Column, else the field name). Fields may be int, long
 * or String. Tables are created on the first insert.
 */
public abstract class LiteOrm {

    private static final String TAG = "LiteOrm";

    private final SQLiteDatabase mDb;
    private boolean mDebugged;

    /**
     * Opens, or creates together with its folders, the database file at dbFilePath.
     */
    protected LiteOrm(String dbFilePath) {
        File parent = new File(dbFilePath).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        mDb = SQLiteDatabase.openOrCreateDatabase(dbFilePath, null);
    }

    /**
     * When on, every SQL statement is logged.
     */
    public void setDebugged(boolean debugged) {
        mDebugged = debugged;
    }

    /**
     * Reads every row of the class's table; empty when the table does not exist.
     */
    public <T> ArrayList<T> query(Class<T> claxx) {
        ArrayList<T> list = new ArrayList<T>();
        String table = tableName(claxx);
        String sql = "SELECT * FROM " + table;
        log(sql);
        Cursor exists = mDb.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{table});
        try {
            if (!exists.moveToFirst()) {
                return list;
            }
        } finally {
            exists.close();
        }
        Cursor c = mDb.rawQuery(sql, null);
        try {
            while (c.moveToNext()) {
                T item = claxx.getDeclaredConstructor().newInstance();
                for (Field f : fields(claxx)) {
                    int i = c.getColumnIndex(columnName(f));
                    if (i < 0 || c.isNull(i)) {
                        continue;
                    }
                    if (f.getType() == int.class) {
                        f.setInt(item, c.getInt(i));
                    } else if (f.getType() == long.class) {
                        f.setLong(item, c.getLong(i));
                    } else {
                        f.set(item, c.getString(i));
                    }
                }
                list.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * Inserts all objects (of one class) in one transaction and returns how many rows were
     * added. An AUTO_INCREMENT key field receives the new row id.
     */
    public <T> int insert(Collection<T> collection) {
        if (collection == null || collection.isEmpty()) {
            return 0;
        }
        Class<?> claxx = collection.iterator().next().getClass();
        String table = tableName(claxx);
        createTableIfNeeded(claxx, table);
        int count = 0;
        mDb.beginTransaction();
        try {
            for (T item : collection) {
                ContentValues values = new ContentValues();
                Field autoKey = null;
                for (Field f : fields(claxx)) {
                    PrimaryKey key = f.getAnnotation(PrimaryKey.class);
                    if (key != null && key.value() == AssignType.AUTO_INCREMENT) {
                        autoKey = f;
                        continue;
                    }
                    Object value = f.get(item);
                    if (value == null) {
                        values.putNull(columnName(f));
                    } else if (value instanceof Integer) {
                        values.put(columnName(f), (Integer) value);
                    } else if (value instanceof Long) {
                        values.put(columnName(f), (Long) value);
                    } else {
                        values.put(columnName(f), value.toString());
                    }
                }
                log("INSERT INTO " + table + " " + values);
                long id = mDb.insert(table, null, values);
                if (id != -1) {
                    count++;
                    if (autoKey != null) {
                        if (autoKey.getType() == int.class) {
                            autoKey.setInt(item, (int) id);
                        } else {
                            autoKey.setLong(item, id);
                        }
                    }
                }
            }
            mDb.setTransactionSuccessful();
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } finally {
            mDb.endTransaction();
        }
        return count;
    }

    public boolean dropTable(String tableName) {
        String sql = "DROP TABLE IF EXISTS " + tableName;
        log(sql);
        mDb.execSQL(sql);
        return true;
    }

    public void close() {
        mDb.close();
    }

    private void createTableIfNeeded(Class<?> claxx, String table) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
        String separator = "";
        for (Field f : fields(claxx)) {
            sql.append(separator).append(columnName(f))
                    .append(f.getType() == String.class ? " TEXT" : " INTEGER");
            PrimaryKey key = f.getAnnotation(PrimaryKey.class);
            if (key != null) {
                sql.append(key.value() == AssignType.AUTO_INCREMENT ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
            separator = ", ";
        }
        sql.append(")");
        log(sql.toString());
        mDb.execSQL(sql.toString());
    }

    private static String tableName(Class<?> claxx) {
        Table table = claxx.getAnnotation(Table.class);
        return table != null ? table.value() : claxx.getSimpleName();
    }

    private static String columnName(Field f) {
        Column column = f.getAnnotation(Column.class);
        return column != null ? column.value() : f.getName();
    }

    private static ArrayList<Field> fields(Class<?> claxx) {
        ArrayList<Field> fields = new ArrayList<Field>();
        for (Field f : claxx.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private void log(String sql) {
        if (mDebugged) {
            Log.d(TAG, sql);
        }
    }
}
