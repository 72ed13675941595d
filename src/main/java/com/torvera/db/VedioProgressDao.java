/*
 * Keeps offline study records of series courses in vedioprogress, one row per vkey, with the study
 * record and node list stored as Gson JSON beside a status and a save time. isExite tells whether
 * a key already has a row, which decides between updateVedioProgress, which only changes existing
 * rows, and insertVedioProgress, which always adds one. findCourselist and deleteofflineInfo read
 * and clear rows by status, and findPosition gives the node index saved most recently for a course
 * name.
 */
package com.torvera.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.torvera.bean.Node;
import com.torvera.bean.UserStudyInfoList;

import java.util.ArrayList;
import java.util.List;

/**
 * Study records of series courses kept while offline, one row per course name + node ID, to be
 * posted when the network is back.
 */
public class VedioProgressDao {
    private DBOpenHelper helper;
    private Gson gson = new Gson();

    public VedioProgressDao(Context context) {
        helper = DBOpenHelper.getInstance(context);
    }

    /**
     * The node index stored last for a course (rows are keyed by course name + node ID), or -1.
     */
    public int findPosition(String courseName) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // substr(vkey, 1, length(?)) compares the key's leading characters with the course name,
        // so any key that starts with them matches, e.g. name "Math" matches "Math12" and
        // "Maths7". The newest savetime wins, and the higher _id breaks ties.
        Cursor cursor = db.rawQuery("select nodeposition from vedioprogress where substr(vkey, 1, length(?)) = ? order by savetime desc, _id desc limit 1",
                new String[]{courseName, courseName});
        int position = -1;
        if (cursor.moveToFirst()) {
            position = cursor.getInt(0);
        }
        cursor.close();
        return position;
    }

    public boolean isExite(String key) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select _id from vedioprogress where vkey = ?", new String[]{key});
        boolean result = cursor.moveToFirst();
        cursor.close();
        return result;
    }

    public void updateVedioProgress(String courseNumber, String key, int nodePosition, UserStudyInfoList info,
                                    List<Node> nodeList, String status) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = values(courseNumber, nodePosition, info, nodeList, status);
        // Every column except userid and vkey is rewritten, savetime included, so the updated row
        // becomes the newest one for findPosition.
        db.update("vedioprogress", values, "vkey = ?", new String[]{key});
    }

    public void insertVedioProgress(String userId, String courseNumber, String key, int nodePosition,
                                    UserStudyInfoList info, List<Node> nodeList, String status) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = values(courseNumber, nodePosition, info, nodeList, status);
        // userid and vkey are set only on insert, so an update never changes a row's key or user.
        values.put("userid", userId);
        values.put("vkey", key);
        db.insert("vedioprogress", null, values);
    }

    /**
     * One entry per row with this status: [course number, key, study record as JSON].
     */
    public ArrayList<List<String>> findCourselist(String status) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // Ordering by _id returns rows in insertion order.
        Cursor cursor = db.rawQuery("select coursenumber, vkey, info from vedioprogress where status = ? order by _id",
                new String[]{status});
        ArrayList<List<String>> list = new ArrayList<List<String>>();
        while (cursor.moveToNext()) {
            List<String> row = new ArrayList<String>();
            row.add(cursor.getString(0));
            row.add(cursor.getString(1));
            row.add(cursor.getString(2));
            list.add(row);
        }
        cursor.close();
        return list;
    }

    public void deleteofflineInfo(String status) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("vedioprogress", "status = ?", new String[]{status});
    }

    private ContentValues values(String courseNumber, int nodePosition, UserStudyInfoList info,
                                 List<Node> nodeList, String status) {
        ContentValues values = new ContentValues();
        values.put("coursenumber", courseNumber);
        values.put("nodeposition", nodePosition);
        // Gson writes a null info or node list as the text "null".
        values.put("info", gson.toJson(info));
        values.put("nodelist", gson.toJson(nodeList));
        values.put("status", status);
        // savetime is taken at write time, in ms since the epoch, and it is the value findPosition
        // sorts on.
        values.put("savetime", System.currentTimeMillis());
        return values;
    }
}
