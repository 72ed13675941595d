package com.torvera.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

/**
 * The local position of each single-video course: ms, the time node ("HHmmss") and whether that
 * time node was sent ("online") or is still to be sent ("offline").
 */
public class NstdcProgressDao {
    private DBOpenHelper helper;

    public NstdcProgressDao(Context context) {
        helper = DBOpenHelper.getInstance(context);
    }

    /**
     * The stored position in ms, or -1 when there is no row.
     */
    public int findProgress(String courseNumber) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select progress from nstdcprogress where coursenumber = ?", new String[]{courseNumber});
        int progress = -1;
        if (cursor.moveToFirst()) {
            progress = cursor.getInt(0);
        }
        cursor.close();
        return progress;
    }

    public void updateProgress(String courseNumber, int progress, String uptime, String status) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("progress", progress);
        values.put("uptime", uptime);
        values.put("status", status);
        db.update("nstdcprogress", values, "coursenumber = ?", new String[]{courseNumber});
    }

    public void addNstdcProgress(String userId, String courseNumber, int progress, String uptime, String status) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("userid", userId);
        values.put("coursenumber", courseNumber);
        values.put("progress", progress);
        values.put("uptime", uptime);
        values.put("status", status);
        db.insert("nstdcprogress", null, values);
    }

    /**
     * Course number to time node of every row with this status; empty when there is none.
     */
    public HashMap<String, String> findCourseNum(String status) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select coursenumber, uptime from nstdcprogress where status = ?", new String[]{status});
        HashMap<String, String> map = new HashMap<String, String>();
        while (cursor.moveToNext()) {
            map.put(cursor.getString(0), cursor.getString(1));
        }
        cursor.close();
        return map;
    }

    public void deleteofflineInfo(String status) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("nstdcprogress", "status = ?", new String[]{status});
    }
}
