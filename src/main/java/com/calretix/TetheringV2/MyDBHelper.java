package com.calretix.TetheringV2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's settings store: one table of keys, each with a text value such as "Y" or "N".
 */
public class MyDBHelper extends SQLiteOpenHelper {
    static final String dbNm = "tethering.db";
    static final int dbVer = 1;

    public MyDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE keydata (key TEXT PRIMARY KEY, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Inserts the key's value, or replaces the value it had. */
    public void putKeyData(SQLiteDatabase db, String key, String value) {
        db.execSQL("INSERT OR REPLACE INTO keydata (key, value) VALUES (?, ?)", new Object[] {key, value});
    }

    /** Gives the key's value, or null for a key that was never written. */
    public String getKeyData(SQLiteDatabase db, String key) {
        String l_value = null;
        Cursor cursor = db.rawQuery("SELECT value FROM keydata WHERE key = ?", new String[] {key});
        if (cursor.moveToFirst()) {
            l_value = cursor.getString(0);
        }
        cursor.close();

        return l_value;
    }
}
