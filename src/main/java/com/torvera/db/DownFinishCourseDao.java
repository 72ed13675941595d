/*
 * Records course names whose downloads are finished: addFinishCourse inserts one row per call, and
 * findFinishCourse reports whether any row has that name, ignoring the user ID stored with it.
 */
package com.torvera.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Courses whose files are all downloaded, by course name.
 */
public class DownFinishCourseDao {
    private DBOpenHelper helper;

    public DownFinishCourseDao(Context context) {
        helper = DBOpenHelper.getInstance(context);
    }

    public boolean findFinishCourse(String courseName) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select _id from downfinishcourse where coursename = ?", new String[]{courseName});
        boolean result = cursor.moveToFirst();
        cursor.close();
        return result;
    }

    /**
     * Duplicates are not prevented; repeated calls add more rows, which findFinishCourse still
     * reports as a single true.
     */
    public void addFinishCourse(String userId, String courseName) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("userid", userId);
        values.put("coursename", courseName);
        db.insert("downfinishcourse", null, values);
    }
}
