/*
 * Keeps one resume position per course number and node ID. findNodeProgress reads it or returns
 * -1, and that -1 tells a caller to add rather than update. updateNodeProgress changes nothing
 * when no row matches, and addNodeProgress inserts without checking for an existing row.
 */
package com.torvera.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The local resume position of each node of a series course, in milliseconds.
 */
public class NodeProgressDao {
    private DBOpenHelper helper;

    public NodeProgressDao(Context context) {
        helper = DBOpenHelper.getInstance(context);
    }

    /**
     * The stored position in ms, or -1 when there is no row.
     */
    public int findNodeProgress(String courseNumber, String nodeID) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select progress from nodeprogress where coursenumber = ? and nodeid = ?",
                new String[]{courseNumber, nodeID});
        // A stored value of -1 would look the same as a missing row.
        int progress = -1;
        if (cursor.moveToFirst()) {
            progress = cursor.getInt(0);
        }
        cursor.close();
        return progress;
    }

    public void updateNodeProgress(String courseNumber, String nodeID, int progress) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("progress", progress);
        // Matches on course number and node ID only; the user ID and course name written by
        // addNodeProgress are not part of the key.
        db.update("nodeprogress", values, "coursenumber = ? and nodeid = ?", new String[]{courseNumber, nodeID});
    }

    public void addNodeProgress(String userId, String courseName, String courseNumber, String nodeID, int progress) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("userid", userId);
        values.put("coursename", courseName);
        values.put("coursenumber", courseNumber);
        values.put("nodeid", nodeID);
        values.put("progress", progress);
        db.insert("nodeprogress", null, values);
    }
}
