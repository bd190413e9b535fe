/*
 * Drafts are stored in one table keyed by item_id, holding the draft's JSON text. Each method
 * opens the database through the helper and closes it in finally, so no connection stays open
 * between calls. saveProgress replaces any row with the same key, and isExists is just a lookup
 * through getProgress.
 */
package com.example.tjhd.project_details.construction_process.progress.SQLite;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The device's store of log form drafts, one per key (user + enterprise + project + date), kept
 * when an upload failed so the form can be restored.
 */
public class progressDAOImpl {

    private final SQLiteOpenHelper helper;

    public progressDAOImpl(Activity act) {
        // The application context is used so the helper does not keep the activity alive; the
        // schema is version 1 and onUpgrade does nothing.
        helper = new SQLiteOpenHelper(act.getApplicationContext(), "progress.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE progress (item_id TEXT PRIMARY KEY, json TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public progressInfo getProgress(String item_id) {
        try (Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT json FROM progress WHERE item_id = ?", new String[]{item_id})) {
            // No matching row yields a progressInfo whose json is null, which is what isExists
            // tests.
            return new progressInfo(cursor.moveToFirst() ? cursor.getString(0) : null);
        } finally {
            helper.close();
        }
    }

    public boolean isExists(String item_id) {
        return getProgress(item_id).getJson() != null;
    }

    public void saveProgress(String item_id, String json) {
        ContentValues values = new ContentValues();
        values.put("item_id", item_id);
        values.put("json", json);
        try {
            // CONFLICT_REPLACE makes a second save for the same key overwrite the first rather
            // than fail.
            helper.getWritableDatabase().insertWithOnConflict("progress", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            helper.close();
        }
    }

    public void deleteProgress_min(String item_id) {
        try {
            // Deleting a key that has no row changes nothing.
            helper.getWritableDatabase().delete("progress", "item_id = ?", new String[]{item_id});
        } finally {
            helper.close();
        }
    }
}
