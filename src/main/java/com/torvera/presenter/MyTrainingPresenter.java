/*
 * Loads the current user's unfinished and finished courses within one training, page by page, ten
 * at a time, and reports them through MyCourseListCallBack. Here the getters move the page counter
 * before the task starts, and the training id travels as the AsyncTask parameter. Each task calls
 * GetUserCosureInfo on a worker thread and passes the list to the callback on the main thread.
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
import com.torvera.http.GetUserCosureInfo;
import com.torvera.interf.CallBack;
import com.torvera.utils.AppUtils;

import java.util.List;

public class MyTrainingPresenter {
    private CallBack.MyCourseListCallBack callBack;
    private int unFinishIndex = 1;
    private int finishIndex = 1;
    private Context mContext;

    public MyTrainingPresenter(CallBack.MyCourseListCallBack callBack, Context context) {
        this.callBack = callBack;
        mContext = context;
    }

    /**
     * 获取用户未完成的课程列表
     *
     * @param pull
     */
    public void getUnFinishCourseList(String pull, int TrainingID) {
        // "下拉" (pull-down) resets to page 1 and "上拉" (pull-up) moves to the next page, while any
        // other value fetches the current page again. Example: from page 2, "上拉" requests page 3
        // and "下拉" requests page 1. pull must not be null.
        if (pull.equals("下拉")) {
            unFinishIndex = 1;
        } else if (pull.equals("上拉")) {
            unFinishIndex++;
        }

        // Without a logged-in user no task runs and no callback fires.
        if (MyApplication.myUser != null) {
            new UnFinishDataTask().execute(TrainingID);
        }
    }

    private class UnFinishDataTask extends AsyncTask<Integer, Void, String[]> {
        private List<CourseListInfo> unFinishInfoList = null;

        @Override
        protected String[] doInBackground(Integer... params) {
            GetUserCosureInfo getUserCosureInfo = new GetUserCosureInfo(MyApplication.myUser.getUserID(),
                    0, unFinishIndex, 10, params[0], AppUtils.getImei());
            unFinishInfoList = getUserCosureInfo.connect();
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
            callBack.onUnFinishCourseList(unFinishInfoList);
        }
    }

    public void getfinishCourseList(String pull, int TrainingID) {
        if (pull.equals("下拉")) {
            finishIndex = 1;
        } else if (pull.equals("上拉")) {
            finishIndex++;
        }
        if (MyApplication.myUser != null) {
            new FinishDataTask().execute(TrainingID);
        }
    }

    private class FinishDataTask extends AsyncTask<Integer, Void, String[]> {
        private List<CourseListInfo> finishInfoList = null;

        @Override
        protected String[] doInBackground(Integer... params) {
            GetUserCosureInfo getUserCosureInfo = new GetUserCosureInfo(MyApplication.myUser.getUserID(),
                    1, finishIndex, 10, params[0], AppUtils.getImei());
            // The listener is called on the worker thread, so the dialog is posted to the main
            // looper, where Android requires dialogs to be created.
            getUserCosureInfo.checkLooginout(new CheckLogonListener() {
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
            });
            finishInfoList = getUserCosureInfo.connect();
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
            callBack.onFinishCourseList(finishInfoList);
        }
    }

    /**
     * Confirming clears MyApplication.myUser and opens LoginActivity from mContext, which must be
     * able to show a dialog.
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
