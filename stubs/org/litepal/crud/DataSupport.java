// Stand-in for LitePal (org.litepal), not served by Maven Central: DataSupport, the base of model classes, storing them in Android SQLite.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.annotation.Column;
import org.litepal.crud.async.SaveExecutor;
import org.litepal.crud.async.UpdateOrDeleteExecutor;
import org.litepal.exceptions.DataSupportException;
import org.litepal.parser.LitePalAttr;
import org.litepal.tablemanager.Connector;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A model class is stored in a table named after its lower-cased simple name, one column per stored
 * field named after the lower-cased field name, plus "id integer primary key autoincrement". Stored
 * fields are the primitive, boxed, String and Date fields of the class and its superclasses up to
 * DataSupport, except static, transient and @Column(ignore = true) ones. A class not mapped in
 * litepal.xml that extends a mapped one (AppFileItem, DocumentFileItem of FileItem) is stored in the
 * mapped class's table with its columns, so queries on the mapped class see it.
 */
public class DataSupport {

    private static final List<Class<?>> STORED_TYPES = Arrays.<Class<?>>asList(String.class, Date.class,
            Integer.class, Long.class, Short.class, Byte.class, Float.class, Double.class, Boolean.class,
            Character.class);

    private static final Map<Class<?>, List<Field>> sFields = new ConcurrentHashMap<Class<?>, List<Field>>();

    /** The database on which each table was last created, so it is created again in a new database. */
    private static final Map<Class<?>, SQLiteDatabase> sCreated = new ConcurrentHashMap<Class<?>, SQLiteDatabase>();

    /**
     * conditions[0] is the SQL where clause, the rest are the values of its "?" placeholders.
     */
    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    /**
     * null when no row has this id.
     */
    public static <T> T find(Class<T> modelClass, long id) {
        List<T> list = query(modelClass, new String[] {"id = ?", String.valueOf(id)}, null);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * All rows when no id is given.
     */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids.length == 0) {
            return query(modelClass, null, null);
        }
        StringBuilder in = new StringBuilder("id in (");
        for (int i = 0; i < ids.length; i++) {
            in.append(i == 0 ? "" : ",").append(ids[i]);
        }
        return query(modelClass, new String[] {in.append(")").toString()}, null);
    }

    /**
     * Saves every model in one transaction; on a failure nothing is stored and DataSupportException is thrown.
     */
    public static <T extends DataSupport> void saveAll(Collection<T> collection) {
        SQLiteDatabase db = Connector.getDatabase();
        db.beginTransaction();
        try {
            for (T model : collection) {
                model.saveThrows();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes the rows matching conditions (as in where), or all rows when none are given.
     */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        Class<?> tableClass = tableClass(modelClass);
        return database(tableClass).delete(tableName(tableClass), whereClause(conditions), whereArgs(conditions));
    }

    public static UpdateOrDeleteExecutor deleteAllAsync(final Class<?> modelClass, final String... conditions) {
        return new UpdateOrDeleteExecutor() {
            @Override
            protected int execute() {
                return deleteAll(modelClass, conditions);
            }
        };
    }

    /**
     * Inserts this model as a new row and sets the row id into its id field.
     */
    public void saveThrows() {
        Class<?> tableClass = tableClass(getClass());
        ContentValues values = new ContentValues();
        Field idField = null;
        try {
            for (Field field : fields(tableClass)) {
                if (isId(field)) {
                    idField = field;
                } else {
                    put(values, column(field), field.get(this));
                }
            }
            long id = database(tableClass).insertOrThrow(tableName(tableClass), null, values);
            if (idField != null) {
                idField.set(this, (int) id);
            }
        } catch (Exception e) {
            throw new DataSupportException(e.getMessage(), e);
        }
    }

    /**
     * Writes to row id only the fields whose value differs from that of a newly constructed model.
     */
    public int update(long id) {
        Class<?> tableClass = tableClass(getClass());
        ContentValues values = new ContentValues();
        Object empty = newInstance(getClass());
        try {
            for (Field field : fields(tableClass)) {
                Object value = field.get(this);
                Object defaultValue = field.get(empty);
                if (!isId(field) && !(value == null ? defaultValue == null : value.equals(defaultValue))) {
                    put(values, column(field), value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new DataSupportException(e.getMessage(), e);
        }
        if (values.size() == 0) {
            return 0;
        }
        return database(tableClass).update(tableName(tableClass), values, "id = ?", new String[] {String.valueOf(id)});
    }

    /**
     * The callback gets false when the save failed.
     */
    public SaveExecutor saveAsync() {
        return new SaveExecutor() {
            @Override
            protected boolean execute() {
                try {
                    saveThrows();
                    return true;
                } catch (DataSupportException e) {
                    return false;
                }
            }
        };
    }

    static <T> List<T> query(Class<T> modelClass, String[] conditions, String order) {
        Class<?> tableClass = tableClass(modelClass);
        Cursor cursor = database(tableClass).query(tableName(tableClass), null, whereClause(conditions),
                whereArgs(conditions), null, null, order);
        List<T> list = new ArrayList<T>();
        try {
            while (cursor.moveToNext()) {
                T model = newInstance(modelClass);
                for (Field field : fields(tableClass)) {
                    int index = cursor.getColumnIndex(column(field));
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(model, read(cursor, index, field.getType()));
                    }
                }
                list.add(model);
            }
        } catch (IllegalAccessException e) {
            throw new DataSupportException(e.getMessage(), e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private static String whereClause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] whereArgs(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    /**
     * The class itself, or its nearest superclass mapped in litepal.xml.
     */
    private static Class<?> tableClass(Class<?> modelClass) {
        List<String> mapped = LitePalAttr.getInstance().getClassNames();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            if (mapped.contains(c.getName())) {
                return c;
            }
        }
        return modelClass;
    }

    private static String tableName(Class<?> tableClass) {
        return tableClass.getSimpleName().toLowerCase(Locale.US);
    }

    private static String column(Field field) {
        return field.getName().toLowerCase(Locale.US);
    }

    private static boolean isId(Field field) {
        return "id".equals(column(field));
    }

    /**
     * The database, with the table of tableClass created in it if it was not yet.
     */
    private static SQLiteDatabase database(Class<?> tableClass) {
        SQLiteDatabase db = Connector.getDatabase();
        if (sCreated.get(tableClass) != db) {
            StringBuilder sql = new StringBuilder("create table if not exists ").append(tableName(tableClass))
                    .append(" (id integer primary key autoincrement");
            for (Field field : fields(tableClass)) {
                if (!isId(field)) {
                    sql.append(", ").append(column(field)).append(' ').append(sqlType(field.getType()));
                }
            }
            db.execSQL(sql.append(")").toString());
            sCreated.put(tableClass, db);
        }
        return db;
    }

    private static List<Field> fields(Class<?> tableClass) {
        List<Field> fields = sFields.get(tableClass);
        if (fields == null) {
            fields = new ArrayList<Field>();
            for (Class<?> c = tableClass; c != DataSupport.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    Column column = field.getAnnotation(Column.class);
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                            || (column != null && column.ignore())
                            || !(field.getType().isPrimitive() || STORED_TYPES.contains(field.getType()))) {
                        continue;
                    }
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
            sFields.put(tableClass, fields);
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class || type == char.class || type == Character.class) {
            return "text";
        }
        if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
            return "real";
        }
        return "integer";
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Date) {
            values.put(column, ((Date) value).getTime());
        } else if (value instanceof Float || value instanceof Double) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(column, ((Number) value).longValue());
        } else {
            values.put(column, value.toString());
        }
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(index);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == char.class || type == Character.class) {
            return cursor.getString(index).charAt(0);
        } else if (type == Date.class) {
            return new Date(cursor.getLong(index));
        }
        return cursor.getString(index);
    }

    private static <T> T newInstance(Class<T> modelClass) {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new DataSupportException(e.getMessage(), e);
        }
    }
}
