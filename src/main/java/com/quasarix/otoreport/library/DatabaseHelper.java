/*
 * Keeps the app's local data in one SQLite database of five tables: a single user row, a single
 * token row, account rows keyed by e-wallet id, the menu item cache and a history table. A
 * process-wide instance comes from getInstance. The user row maps to FilterState through the
 * USER_COLUMNS order and item rows map to RecordItem; the multi-row writes run in transactions, so
 * a failure keeps the earlier rows.
 */
package com.quasarix.otoreport.library;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's SQLite store: the signed-in user, the session token, the account, the menu item cache
 * and the history. One instance per process.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Order matters: onCreate builds the user table from it, insertUser takes its values by
     * position in it, and getUser reads cursor columns by these indexes.
     */
    private static final String[] USER_COLUMNS = {"userid", "idewallet", "ewallet", "saldopulsa", "level",
            "saldo", "saldoewallet", "saldoewallet2", "saldoewallet3", "saldoewallet4", "saldoewallet5",
            "komisi", "poin", "nama", "flashnews"};
    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        // At version 1, onUpgrade only runs once this number is raised.
        super(context, "otoreport.db", null, 1);
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            // Holding the application context keeps the singleton from pinning the activity that
            // first asked for it.
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Joining with " TEXT, " and appending " TEXT" gives "userid TEXT, idewallet TEXT, ...,
        // flashnews TEXT", so every column is text.
        db.execSQL("CREATE TABLE user (" + String.join(" TEXT, ", USER_COLUMNS) + " TEXT)");
        db.execSQL("CREATE TABLE token (value TEXT)");
        db.execSQL("CREATE TABLE account (idewallet TEXT PRIMARY KEY, rekening TEXT, atasnama TEXT,"
                + " namabank TEXT, cabang TEXT, deposit TEXT)");
        // There is no key or unique constraint, so inserting the same item again adds a duplicate
        // row.
        db.execSQL("CREATE TABLE items (key TEXT, idmem TEXT, level TEXT, data TEXT)");
        db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops all five tables with their data and rebuilds them empty.
        for (String table : new String[]{"user", "token", "account", "items", "history"}) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }

    /** Replaces the stored user; the values follow the user table's columns in order. */
    public void insertUser(String... values) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < USER_COLUMNS.length; i++) {
            // values must hold at least 15 entries or this throws ArrayIndexOutOfBoundsException;
            // any extra entries are ignored.
            cv.put(USER_COLUMNS[i], values[i]);
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // The delete and the insert commit together, so if the insert fails the transaction
            // rolls back and the previous user stays.
            db.delete("user", null, null);
            db.insert("user", null, cv);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The stored user, or an empty state when none is stored. */
    public FilterState getUser() {
        FilterState state = new FilterState();
        // The limit of "1" reads a single row even if more were stored.
        try (Cursor c = getReadableDatabase().query("user", USER_COLUMNS, null, null, null, null, null, "1")) {
            if (c.moveToFirst()) {
                String[] v = new String[USER_COLUMNS.length];
                for (int i = 0; i < v.length; i++) {
                    v[i] = c.getString(i);
                }
                // Index 2 (ewallet) comes before index 1 (idewallet) to match the constructor's
                // order; session is not stored, so it starts empty, and the token is not read
                // here.
                state = new FilterState(v[0], v[2], v[1], v[3], "", v[4], v[5], v[6], v[7], v[8], v[9],
                        v[10], v[11], v[12], v[13], v[14]);
            }
        }
        // Turns any null column into "" on both paths.
        state.init();
        return state;
    }

    public void saveToken(String token) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("value", token);
        // Deleting before inserting keeps at most one token row.
        db.delete("token", null, null);
        db.insert("token", null, cv);
    }

    public TokenRecord getToken() {
        try (Cursor c = getReadableDatabase().query("token", new String[]{"value"}, null, null, null, null, null, "1")) {
            // No row, or a null value, yields a TokenRecord holding "".
            return new TokenRecord(c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "");
        }
    }

    /** Stores the user's e-wallet id and e-wallet. */
    public void update(String userid, String idewallet, String ewallet) {
        ContentValues cv = new ContentValues();
        cv.put("idewallet", idewallet);
        cv.put("ewallet", ewallet);
        // Changes only the user row whose userid matches; with no match nothing changes.
        getWritableDatabase().update("user", cv, "userid = ?", new String[]{userid});
    }

    /** Runs UPDATE table SET setClause WHERE where; the caller builds and escapes the clause. */
    public void updateTable(String table, String setClause, String where) {
        // The three strings go into the statement as written, with no argument binding.
        getWritableDatabase().execSQL("UPDATE " + table + " SET " + setClause + " WHERE " + where);
    }

    /** Stores the bank name and account number of the user's account row. */
    public void updateExtra(String userid, String namaBank, String rekeningEwallet) {
        ContentValues cv = new ContentValues();
        cv.put("namabank", namaBank);
        cv.put("rekening", rekeningEwallet);
        SQLiteDatabase db = getWritableDatabase();
        // Matches the account row whose idewallet equals the given userid; when no row was
        // updated, one is inserted with that id and its other columns left null.
        if (db.update("account", cv, "idewallet = ?", new String[]{userid}) == 0) {
            cv.put("idewallet", userid);
            db.insert("account", null, cv);
        }
    }

    public void saveAccount(String idewallet, String rekening, String atasnama, String namabank, String cabang,
                            String deposit) {
        ContentValues cv = new ContentValues();
        cv.put("idewallet", idewallet);
        cv.put("rekening", rekening);
        cv.put("atasnama", atasnama);
        cv.put("namabank", namabank);
        cv.put("cabang", cabang);
        cv.put("deposit", deposit);
        // idewallet is the primary key, so an existing row for it is deleted and replaced whole.
        getWritableDatabase().insertWithOnConflict("account", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Number of cached menu items whose column equals value. */
    public long count(String column, String value) {
        // The column name is concatenated into the query; only the value is bound.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "items", column + " = ?", new String[]{value});
    }

    public void clearCache() {
        getWritableDatabase().delete("items", null, null);
    }

    public void delete(String key) {
        getWritableDatabase().delete("items", "key = ?", new String[]{key});
    }

    public void clearHistory() {
        getWritableDatabase().delete("history", null, null);
    }

    /** The first cached item whose column equals id, or null. */
    public RecordItem find(String column, String id) {
        ArrayList<RecordItem> found = readItems(column + " = ?", new String[]{id});
        // readItems orders by rowid, so this is the earliest inserted match.
        return found.isEmpty() ? null : found.get(0);
    }

    public ArrayList<RecordItem> getAll() {
        return readItems(null, null);
    }

    public ArrayList<RecordItem> query(String menuLevel, String cacheKey) {
        return readItems("level = ? AND key = ?", new String[]{menuLevel, cacheKey});
    }

    private ArrayList<RecordItem> readItems(String where, String[] args) {
        ArrayList<RecordItem> items = new ArrayList<>();
        // Ordering by rowid returns the items in insertion order.
        try (Cursor c = getReadableDatabase().query("items", new String[]{"key", "idmem", "level", "data"},
                where, args, null, null, "rowid")) {
            while (c.moveToNext()) {
                items.add(new RecordItem(c.getString(0), c.getString(1), c.getString(2), c.getString(3)));
            }
        }
        return items;
    }

    public void insertItems(List items) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Object o : items) {
                // Each item keeps its own idmem; an element that is not a RecordItem throws
                // ClassCastException, and without setTransactionSuccessful nothing from this call
                // is kept.
                RecordItem item = (RecordItem) o;
                insertItem(db, item, item.idmem);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Replaces the cached items of one member. */
    public void insertItemsFor(String idmem, List items) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // The old rows of idmem are deleted in the same transaction as the new ones are
            // inserted, so a failure keeps the previous set; each new item is stored under idmem,
            // whatever its own field holds.
            db.delete("items", "idmem = ?", new String[]{idmem});
            for (Object o : items) {
                insertItem(db, (RecordItem) o, idmem);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static void insertItem(SQLiteDatabase db, RecordItem item, String idmem) {
        ContentValues cv = new ContentValues();
        cv.put("key", item.key);
        cv.put("idmem", idmem);
        cv.put("level", item.level);
        cv.put("data", item.data);
        db.insert("items", null, cv);
    }

    /** Deletes everything the store holds. */
    public void deleteAll() {
        SQLiteDatabase db = getWritableDatabase();
        // Empties the rows but keeps the tables, unlike onUpgrade.
        for (String table : new String[]{"user", "token", "account", "items", "history"}) {
            db.delete(table, null, null);
        }
    }
}
