/*
 * Pages through a channel's course list, ten courses per request, and passes each page to a
 * CourseCallBack. getCourseInfoList keeps the page number in index, resets it when the caller
 * passes the pull-down marker, and starts a GetCourseInfoListTask with the channel and the next
 * page. The task runs the request with the logged-in user's ID and the IMEI. An expired session
 * posts a login dialog to the main thread, and its button clears the global user and opens
 * LoginActivity.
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
import com.torvera.http.GetCourseInfoList;
import com.torvera.interf.CallBack;
import com.torvera.utils.AppUtils;

import java.util.List;

public class VideoListPresenter {
    private CallBack.CourseCallBack callBack;
    /**
     * The last page requested; 0 means none yet, so the next request asks for page 1.
     */
    private int index = 0;
    private String current;
    private Context mCOntext;

    public VideoListPresenter(CallBack.CourseCallBack courseCallBack, Context context) {
        this.callBack = courseCallBack;
        this.mCOntext = context;
    }

    /**
     * Any pull value other than "下拉" keeps paging: after pages 1 and 2 a further call asks for
     * page 3, while "下拉" resets to 0 and asks for page 1 again. index is raised before the task
     * runs, so it advances even when the request then fails.
     */
    public void getCourseInfoList(String channelId, String pull) {
        this.current = channelId;
        if(pull.equals("下拉")){
            index =0;
        }
        new GetCourseInfoListTask().execute(channelId, "" + ++index);
    }
    private class GetCourseInfoListTask extends AsyncTask<String, Void, String> {
        List<CourseListInfo> list;

        @Override
        protected String doInBackground(String... strings) {
            // The page arrives as text and is parsed back to an int here. MyApplication.myUser has
            // to be set, or reading the user ID throws on the worker thread.
            GetCourseInfoList getCourseInfoList = new GetCourseInfoList(strings[0], 10, Integer.parseInt(strings[1]),
                    "", MyApplication.myUser.getUserID(), AppUtils.getImei());
            //设置登录失效回调
            getCourseInfoList.checkLooginout(new CheckLogonListener() {
                @Override
                public void isLoginout(boolean isLoginout) {
                    if (isLoginout) {
                        //登录失效执行的代码
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                show401Dialog();
                            }
                        });
                    }
                }
            });
            list = getCourseInfoList.connect();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Called even when list is null, so the callback has to handle a failed request.
            callBack.onGetCourseInfoList(list);
        }
        /**
         * Belongs to the task but uses only the outer mCOntext. It is posted to the main looper
         * because dialog work has to run on the UI thread.
         */
        public void show401Dialog(){
            //弹出401登录失效对话框
            final AlertDialog alertDialog = new AlertDialog.Builder(mCOntext).create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            Window window = alertDialog.getWindow();
            window.setContentView(R.layout.dialog_401);
            Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
            btn_confim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    MyApplication.myUser = null;
                    Intent intent = new Intent(mCOntext, LoginActivity.class);
                    mCOntext.startActivity(intent);
                }
            });
        }
    }
}
