/*
 * Owns the single SQLite file that every DAO here shares: getInstance hands back one helper bound
 * to the application context, and onCreate builds the five tables the first time the file is
 * opened. Those tables hold finished downloads, download-list entries, node positions,
 * single-video positions and offline study records.
 */
package com.torvera.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The one database of the app: the download records and the locally kept playing progress.
 */
public class DBOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "torvera.db";
    /**
     * onUpgrade runs only when this number rises, and its body is empty, so existing tables are
     * left as they are.
     */
    private static final int VERSION = 1;
    private static DBOpenHelper mInstance;
    private Context mContext;

    private DBOpenHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
        mContext = context;
    }

    /**
     * One helper per application, so that every DAO shares one connection.
     */
    public static synchronized DBOpenHelper getInstance(Context context) {
        // Holding the application context keeps an Activity passed in by a caller from being held
        // alive through the static instance.
        Context app = context.getApplicationContext();
        // A new helper is built only when none exists or when the application context differs from
        // the held one, so callers passing an Activity still share the app-wide instance.
        if (mInstance == null || mInstance.mContext != app) {
            mInstance = new DBOpenHelper(app);
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //已下载完成的课程
        db.execSQL("create table downfinishcourse (_id integer primary key autoincrement, userid text, coursename text)");
        //下载列表中的课程及其文件
        db.execSQL("create table downcourseinfo (_id integer primary key autoincrement, userid text, coursename text, courseinfo blob, fileinfo blob)");
        //系列课程节点的播放位置
        db.execSQL("create table nodeprogress (_id integer primary key autoincrement, userid text, coursename text, coursenumber text, nodeid text, progress integer)");
        //单视频课程的播放位置
        db.execSQL("create table nstdcprogress (_id integer primary key autoincrement, userid text, coursenumber text, progress integer, uptime text, status text)");
        //离线时的系列课程学习记录
        db.execSQL("create table vedioprogress (_id integer primary key autoincrement, userid text, coursenumber text, vkey text, nodeposition integer, info text, nodelist text, status text, savetime integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
