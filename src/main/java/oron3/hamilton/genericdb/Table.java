/*
 * Maps objects of T to rows by reflection. The constructor collects the public fields marked
 * @DataField, and every other method works from that list: create() builds the schema, add()
 * writes a row, get() builds an object from the first matching row, and remove() deletes by the
 * key field. String fields become TEXT, double and float become REAL, and every other type becomes
 * INTEGER.
 */
package oron3.hamilton.genericdb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * A SQLite table of T, one column per @DataField field, named after the field.
 */
public class Table<T> {
    private final SQLiteOpenHelper helper;
    private final String name;
    private final Class<T> type;
    private final ArrayList<Field> fields = new ArrayList<Field>();
    /**
     * The last field marked as key, or null when none is marked; remove() matches rows on it.
     */
    private Field key;

    public Table(SQLiteOpenHelper helper, String name, Class<T> type) {
        this.helper = helper;
        this.name = name;
        this.type = type;
        // getFields returns only public fields, inherited ones included, in no set order; get()
        // reads columns by name, so the order does not matter.
        for (Field field : type.getFields()) {
            DataField dataField = field.getAnnotation(DataField.class);
            if (dataField == null) continue;
            fields.add(field);
            if (dataField.isKey()) key = field;
        }
    }

    public void create(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE " + name + " (");
        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            DataField dataField = field.getAnnotation(DataField.class);
            if (i > 0) sql.append(", ");
            // For a long field id marked as an auto-increment key, this adds "id INTEGER PRIMARY
            // KEY AUTOINCREMENT".
            sql.append(field.getName()).append(' ').append(sqlType(field.getType()));
            if (dataField.isKey()) sql.append(" PRIMARY KEY");
            // SQLite accepts AUTOINCREMENT only on an INTEGER PRIMARY KEY, so an auto-increment
            // field must also be the key.
            if (dataField.isAutoIncrement()) sql.append(" AUTOINCREMENT");
        }
        db.execSQL(sql.append(")").toString());
    }

    private static String sqlType(Class<?> c) {
        if (c == String.class) return "TEXT";
        if (c == double.class || c == float.class) return "REAL";
        return "INTEGER";
    }

    /**
     * An auto-increment key is left to SQLite.
     */
    public void add(T item) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields) {
                if (field.getAnnotation(DataField.class).isAutoIncrement()) continue;
                Object value = field.get(item);
                // A boolean is stored as 1 or 0, which get() turns back into true for any non-zero
                // value.
                if (value instanceof Boolean) value = ((Boolean) value) ? 1 : 0;
                // Every value goes in as text; SQLite's INTEGER and REAL column affinity stores
                // numeric text as numbers.
                values.put(field.getName(), value == null ? null : value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        helper.getWritableDatabase().insert(name, null, values);
    }

    public void clear() {
        helper.getWritableDatabase().delete(name, null, null);
    }

    public void remove(T item) {
        try {
            // Deletes every row whose key column equals the item's key value, compared as a
            // string.
            helper.getWritableDatabase().delete(name, key.getName() + " = ?", new String[]{String.valueOf(key.get(item))});
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The first row that matches where, or null. where is the text after WHERE, with ? for args.
     */
    public T get(String where, String[] args) {
        Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT * FROM " + name + " WHERE " + where, args);
        try {
            if (!cursor.moveToFirst()) return null;
            // T needs a public no-argument constructor for this to work.
            T item = type.newInstance();
            for (Field field : fields) {
                // Fields of types not listed below keep the values the constructor gave them.
                int column = cursor.getColumnIndex(field.getName());
                Class<?> c = field.getType();
                if (c == String.class) field.set(item, cursor.getString(column));
                else if (c == long.class) field.setLong(item, cursor.getLong(column));
                else if (c == int.class) field.setInt(item, cursor.getInt(column));
                else if (c == boolean.class) field.setBoolean(item, cursor.getInt(column) != 0);
                else if (c == double.class) field.setDouble(item, cursor.getDouble(column));
                else if (c == float.class) field.setFloat(item, cursor.getFloat(column));
            }
            return item;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        } finally {
            // Runs on every exit path, including the early return of null.
            cursor.close();
        }
    }
}
