/*
 * Loads the current user's course lists page by page, ten at a time, for three kinds: unfinished,
 * finished and designated courses. Each public getter resets its own page counter on a pull-down
 * request. It then starts an AsyncTask that fetches the page through GetMyCosureInfo on a worker
 * thread and hands the list to the matching MyCourseListCallBack method on the main thread. Every
 * request carries loggedOutListener, and the dialog it shows needs the context from the
 * two-argument constructor.
 */
package com.torvera.presenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.torvera.CheckLogonListener;
import com.torvera.R;
import com.torvera.activity.LoginActivity;
import com.torvera.application.MyApplication;
import com.torvera.bean.CourseListInfo;
import com.torvera.http.GetMyCosureInfo;
import com.torvera.interf.CallBack;
import com.torvera.utils.AppUtils;

import java.util.List;

public class MyCoursePresenter {
    private CallBack.MyCourseListCallBack callBack;
    /**
     * Next page to request for each list, starting at 1. The tasks advance these counters and the
     * getters reset them.
     */
    private int unFinishIndex = 1;
    private int finishIndex = 1;
    private int DesignatedcourseIndex = 1;
    private Context mContext;

    public MyCoursePresenter(Context context, CallBack.MyCourseListCallBack callBack) {
        this.mContext = context;
        this.callBack = callBack;
    }

    public MyCoursePresenter(CallBack.MyCourseListCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 获取用户未完成的课程列表
     *
     * @param pull
     */
    public void getUnFinishCourseList(String pull) {
        // pull must not be null. "下拉" (pull-down refresh) restarts at page 1, and any other value
        // continues from the stored index.
        if (pull.equals("下拉")) {
            unFinishIndex = 1;
        }
        // With no logged-in user no task starts and the callback is never called.
        if (MyApplication.myUser != null) {
            new UnFinishDataTask().execute();
        }
    }

    private class UnFinishDataTask extends AsyncTask<Void, Void, String[]> {
        private List<CourseListInfo> unFinishInfoList = null;

        @Override
        protected String[] doInBackground(Void... params) {
            // The page number is read and then incremented here, on the worker thread. Example:
            // after a refresh the task asks for page 1 and leaves unFinishIndex at 2, so the next
            // call that is not a refresh loads page 2. "0" selects unfinished courses; below, "1"
            // selects finished ones and "2" designated ones.
            GetMyCosureInfo getMyCosureInfo = new GetMyCosureInfo(MyApplication.myUser.getUserID(), "0", unFinishIndex++,
                    10, AppUtils.getImei());
            getMyCosureInfo.checkLooginout(loggedOutListener);
            unFinishInfoList = getMyCosureInfo
                    .connect();

            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
            // Runs on the main thread after doInBackground, so screens can update views here; the
            // list is passed on as connect returned it.
            callBack.onUnFinishCourseList(unFinishInfoList);
        }
    }

    /**
     * 获取用户已经完成的课程列表
     *
     * @param pull
     */
    public void getfinishCourseList(String pull) {
        if (pull.equals("下拉")) {
            finishIndex = 1;
        }
        if (MyApplication.myUser != null) {
            new FinishDataTask().execute();
        }
    }

    /**
     * 获取用户指定课程列表
     *
     * @param pull
     */
    public void getDesignatedcourseList(String pull) {
        if (pull.equals("下拉")) {
            DesignatedcourseIndex = 1;
        }
        if (MyApplication.myUser != null) {
            new DesignatedcourseDataTask().execute();
        }
    }
    private class DesignatedcourseDataTask extends AsyncTask<Void, Void, String[]> {
        private List<CourseListInfo> DesignatedInfoList = null;
        @Override
        protected String[] doInBackground(Void... params) {
            // Type "2" with its own counter, following the same paging rule as the unfinished
            // list.
            GetMyCosureInfo getMyCosureInfo = new GetMyCosureInfo(MyApplication.myUser.getUserID(), "2", DesignatedcourseIndex++,
                    10, AppUtils.getImei());
            getMyCosureInfo.checkLooginout(loggedOutListener);
            DesignatedInfoList = getMyCosureInfo
                    .connect();

            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
            callBack.Designatedcourse_cinemaList(DesignatedInfoList);
        }
    }


    private class FinishDataTask extends AsyncTask<Void, Void, String[]> {
        private List<CourseListInfo> finishInfoList = null;

        @Override
        protected String[] doInBackground(Void... params) {
            GetMyCosureInfo getMyCosureInfo = new GetMyCosureInfo(MyApplication.myUser.getUserID(), "1", finishIndex++,
                    10, AppUtils.getImei());
            getMyCosureInfo.checkLooginout(loggedOutListener);
            finishInfoList = getMyCosureInfo
                    .connect();

            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
            callBack.onFinishCourseList(finishInfoList);
        }
    }
    /**
     * Shows the expired-session dialog on the main thread. The requests call it on their worker
     * threads, which then go on with their answer.
     */
    private final CheckLogonListener loggedOutListener = new CheckLogonListener() {
        @Override
        public void isLoginout(boolean needlogout) {
            if (needlogout) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        show401Dialog();
                    }
                });
            }
        }
    };

    /**
     * The layout is set after show, so it replaces the dialog's default content. Confirming clears
     * MyApplication.myUser and opens LoginActivity from mContext.
     */
    public void show401Dialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_401);

        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                MyApplication.myUser = null;
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent);
            }
        });
    }
}
