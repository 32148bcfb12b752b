// Stand-in for the Azure Mobile Apps Android client: a small working replacement of the
// SQLiteLocalStore members this app calls. One SQLite file holds the defined tables and the
// queue of operations waiting to be pushed (__operations), so the queue survives restarts.
package com.microsoft.windowsazure.mobileservices.table.sync.localstore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SQLiteLocalStore extends SQLiteOpenHelper {
    /** Operations being sent right now ("<db>/<seq>"); later writes to the same item queue a new operation. */
    private static final Set<String> IN_FLIGHT = Collections.synchronizedSet(new HashSet<>());
    private final Map<String, Map<String, ColumnDataType>> tables = new HashMap<>();

    public SQLiteLocalStore(Context context, String dbName, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, dbName, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE __operations (seq INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "table_name TEXT, item_id TEXT, kind TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void defineTable(String name, Map<String, ColumnDataType> columns) {
        tables.put(name, columns);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (id TEXT PRIMARY KEY");
        for (Map.Entry<String, ColumnDataType> column : columns.entrySet()) {
            if (column.getKey().equals("id")) continue;
            sql.append(", ").append(column.getKey()).append(column.getValue() == ColumnDataType.Integer ? " INTEGER" : " TEXT");
        }
        getWritableDatabase().execSQL(sql.append(")").toString());
    }

    /** Rows matching the query, as JSON (NULL as JsonNull, INTEGER as numbers). */
    public List<JsonObject> read(String table, Query query) {
        List<String> args = new ArrayList<>();
        String where = query.toSqlWhere(args);
        String order = query.toSqlOrder();
        String sql = "SELECT * FROM " + table + (where.isEmpty() ? "" : " WHERE " + where)
                + (order.isEmpty() ? "" : " ORDER BY " + order);
        List<JsonObject> rows = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args.toArray(new String[0]))) {
            while (cursor.moveToNext()) {
                JsonObject row = new JsonObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    String name = cursor.getColumnName(i);
                    switch (cursor.getType(i)) {
                        case Cursor.FIELD_TYPE_NULL: row.add(name, JsonNull.INSTANCE); break;
                        case Cursor.FIELD_TYPE_INTEGER: row.addProperty(name, cursor.getLong(i)); break;
                        case Cursor.FIELD_TYPE_FLOAT: row.addProperty(name, cursor.getDouble(i)); break;
                        default: row.addProperty(name, cursor.getString(i));
                    }
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * A local insert ("insert": fails if the id exists), whole-row replace ("update") or delete by
     * id ("delete"), queued for push in the same transaction.
     */
    public void write(String table, JsonObject item, String kind) {
        String id = text(item.get("id"));
        if (id == null) throw new IllegalArgumentException("The item has no id");
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            if (kind.equals("insert")) db.insertOrThrow(table, null, values(table, item));
            else if (kind.equals("update")) db.replaceOrThrow(table, null, values(table, item));
            else db.delete(table, "id = ?", new String[]{id});
            enqueue(db, table, id, kind);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Insert-or-replace of a pulled row, not queued. */
    public void upsert(String table, JsonObject item) {
        getWritableDatabase().replaceOrThrow(table, null, values(table, item));
    }

    /** Whether operations are queued for the table (id null) or for one item of it. */
    public boolean pending(String table, String id) {
        SQLiteDatabase db = getReadableDatabase();
        return id == null ? DatabaseUtils.queryNumEntries(db, "__operations", "table_name = ?", new String[]{table}) > 0
                : DatabaseUtils.queryNumEntries(db, "__operations", "table_name = ? AND item_id = ?", new String[]{table, id}) > 0;
    }

    /**
     * The oldest queued operation as {seq, table, id, kind, item}, item being the row as it is now
     * (absent for deletes); null when the queue is empty. It is marked in flight until finished.
     */
    public JsonObject nextOperation() {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try (Cursor cursor = db.rawQuery("SELECT seq, table_name, item_id, kind FROM __operations ORDER BY seq LIMIT 1", null)) {
            if (!cursor.moveToFirst()) return null;
            JsonObject op = new JsonObject();
            op.addProperty("seq", cursor.getString(0));
            op.addProperty("table", cursor.getString(1));
            op.addProperty("id", cursor.getString(2));
            op.addProperty("kind", cursor.getString(3));
            if (!cursor.getString(3).equals("delete")) {
                op.add("item", read(cursor.getString(1), QueryOperations.field("id").eq(cursor.getString(2))).get(0));
            }
            IN_FLIGHT.add(getDatabaseName() + "/" + cursor.getString(0));
            db.setTransactionSuccessful();
            return op;
        } finally {
            db.endTransaction();
        }
    }

    /** Removes a sent operation; a failed one stays queued. */
    public void finishOperation(String seq, boolean sent) {
        IN_FLIGHT.remove(getDatabaseName() + "/" + seq);
        if (sent) getWritableDatabase().delete("__operations", "seq = ?", new String[]{seq});
    }

    /** insert+update = insert, insert+delete = nothing, update+delete = delete, update+update = update. */
    private void enqueue(SQLiteDatabase db, String table, String id, String kind) {
        try (Cursor cursor = db.rawQuery("SELECT seq, kind FROM __operations WHERE table_name = ? AND item_id = ? "
                + "ORDER BY seq DESC LIMIT 1", new String[]{table, id})) {
            if (!cursor.moveToFirst() || IN_FLIGHT.contains(getDatabaseName() + "/" + cursor.getString(0))) {
                ContentValues op = new ContentValues();
                op.put("table_name", table);
                op.put("item_id", id);
                op.put("kind", kind);
                db.insertOrThrow("__operations", null, op);
                return;
            }
            String seq = cursor.getString(0);
            String queued = cursor.getString(1);
            if (queued.equals("delete") || kind.equals("insert")) {
                throw new IllegalStateException("Cannot " + kind + " item " + id + " queued for " + queued);
            }
            if (kind.equals("delete") && queued.equals("insert")) {
                db.delete("__operations", "seq = ?", new String[]{seq});
            } else if (kind.equals("delete")) {
                db.execSQL("UPDATE __operations SET kind = 'delete' WHERE seq = ?", new Object[]{seq});
            }
        }
    }

    /** The item's values for the defined columns only (missing fields become NULL). */
    private ContentValues values(String table, JsonObject item) {
        ContentValues values = new ContentValues();
        for (String column : tables.get(table).keySet()) {
            values.put(column, text(item.get(column)));
        }
        return values;
    }

    private static String text(JsonElement value) {
        return value == null || value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }
}
