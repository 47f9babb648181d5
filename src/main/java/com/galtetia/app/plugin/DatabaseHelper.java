package com.galtetia.app.plugin;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Read-only access to the "people" table (id, value) in ism.db. onCreate defines no schema, so the
 * table must already exist in the file.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "ism.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_NAME = "people";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_VALUE = "value";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading only reruns onCreate, so existing data is neither dropped nor migrated.
        onCreate(db);
    }

    /**
     * Returns the value column of the row with this id. The id goes in as a bound argument, not
     * into the SQL text.
     */
    public String getValueById(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, new String[]{COLUMN_VALUE}, COLUMN_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null);

        String value = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    value = cursor.getString(cursor.getColumnIndex(COLUMN_VALUE));
                }
            } finally {
                cursor.close();
            }
        }

        return value;
    }
}
