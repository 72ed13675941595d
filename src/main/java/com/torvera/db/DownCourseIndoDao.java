/*
 * Stores each course placed in the download list as one row holding two Java-serialized blobs: the
 * CourseListInfo and the ArrayList of DownFileInfo. insertDownCoureseInfo writes both through
 * toBytes, and the find methods read them back through toObject. Rows are matched by course name
 * only, never by user. A serialization failure in either direction surfaces as a RuntimeException.
 */
package com.torvera.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvera.bean.CourseListInfo;
import com.torvera.downmanager.DownFileInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The courses put in the download list, with the course record (node list included) and its
 * files, keyed by course name.
 */
public class DownCourseIndoDao {
    private DBOpenHelper helper;

    public DownCourseIndoDao(Context context) {
        helper = DBOpenHelper.getInstance(context);
    }

    /**
     * The stored course, or null when it was never put in the download list.
     */
    public CourseListInfo findCourseInfo(String courseName) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // Only the first matching row is read; if the same course name is inserted twice, later
        // rows are not seen here but are still listed by findAllCourseInfo.
        Cursor cursor = db.rawQuery("select courseinfo from downcourseinfo where coursename = ?", new String[]{courseName});
        CourseListInfo info = null;
        if (cursor.moveToFirst()) {
            info = (CourseListInfo) toObject(cursor.getBlob(0));
        }
        cursor.close();
        return info;
    }

    /**
     * Adds a new row on every call without checking for an existing one, so one row per course
     * holds only if callers check findCourseInfo for null first.
     */
    public void insertDownCoureseInfo(String userId, String courseName, CourseListInfo info, ArrayList<DownFileInfo> list) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("userid", userId);
        values.put("coursename", courseName);
        values.put("courseinfo", toBytes(info));
        values.put("fileinfo", toBytes(list));
        db.insert("downcourseinfo", null, values);
    }

    /**
     * Every course in the download list, oldest first.
     */
    public List<CourseListInfo> findAllCourseInfo() {
        SQLiteDatabase db = helper.getReadableDatabase();
        // Ordering by the autoincrement _id returns rows in insertion order.
        Cursor cursor = db.rawQuery("select courseinfo from downcourseinfo order by _id", null);
        List<CourseListInfo> list = new ArrayList<CourseListInfo>();
        while (cursor.moveToNext()) {
            list.add((CourseListInfo) toObject(cursor.getBlob(0)));
        }
        cursor.close();
        return list;
    }

    /**
     * The files of one course in the download list; empty when there is none.
     */
    @SuppressWarnings("unchecked")
    public List<DownFileInfo> findDownFileInfo(String courseName) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select fileinfo from downcourseinfo where coursename = ?", new String[]{courseName});
        List<DownFileInfo> list = new ArrayList<DownFileInfo>();
        if (cursor.moveToFirst()) {
            // The cast is unchecked: the blob holds whatever list toBytes wrote, an ArrayList of
            // DownFileInfo when it was written by insertDownCoureseInfo.
            list = (List<DownFileInfo>) toObject(cursor.getBlob(0));
        }
        cursor.close();
        return list;
    }

    private byte[] toBytes(Object object) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            // Closing the stream flushes its buffer, so the byte array is complete only after this
            // line.
            oos.close();
            return bos.toByteArray();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reverses toBytes; the stored classes must still load and match what was serialized, or
     * readObject throws and the exception is rethrown unchecked.
     */
    private Object toObject(byte[] bytes) {
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
            Object object = ois.readObject();
            ois.close();
            return object;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
