/*
 * Fetches a course's node list or progress list off the main thread and hands the result to a
 * PlayVideoCallBack on the main thread. getNodeVieo and getNstdcVieo each start a new AsyncTask,
 * but only when MyApplication.myUser is set. The task reads the user ID and device IMEI in
 * doInBackground, runs the request, and stores the list in its own field for onPostExecute to pass
 * on. Both tasks share one logged-out listener, which posts show401Dialog to the main looper;
 * confirming that dialog clears the global user and opens LoginActivity.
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
import com.torvera.bean.UserStudyInfoList;
import com.torvera.http.GetMyCosureProgressInfo;
import com.torvera.http.GetYKCourseInfo;
import com.torvera.interf.CallBack;
import com.torvera.utils.AppUtils;

import java.util.List;

public class PlayVideoPresenter {
    private CallBack.PlayVideoCallBack callBack;
    private Context mContext;

    public PlayVideoPresenter(CallBack.PlayVideoCallBack playVideoCallBack,Context context) {
        this.callBack = playVideoCallBack;
        this.mContext = context;
    }

    /**
     * The second argument is not read here; it is only carried through to the callback unchanged.
     * When no user is logged in nothing runs, so the callback is never called.
     */
    public void getNodeVieo(String courseNum, String onlyRefreshProgress) {
        if (MyApplication.myUser != null) {
            new GetYKCourseInfoTask().execute(courseNum, onlyRefreshProgress);
        }
    }
    public void getNstdcVieo(String courseNum, String onlyRefreshProgress) {
        if (MyApplication.myUser != null) {
            new GetNstdcInfoTask().execute(courseNum, onlyRefreshProgress);
        }
    }

    /**
     * Asks for page 1 with 10 entries of the course's progress list; strings[0] is the course
     * number and strings[1] the refresh flag.
     */
    private class GetNstdcInfoTask extends AsyncTask<String, Void, String> {
        List<CourseListInfo> nstdcList;
        String onlyrefreshProgress;

        @Override
        protected String doInBackground(String... strings) {
            onlyrefreshProgress = strings[1];
            GetMyCosureProgressInfo getMyCosureProgressInfo = new GetMyCosureProgressInfo(MyApplication.myUser.getUserID(),
                    strings[0], "", 1, 10, AppUtils.getImei());
            // The listener is registered before connect() runs, so an expired session reported
            // during this request can raise the dialog.
            getMyCosureProgressInfo.checkLooginout(loggedOutListener);
            nstdcList = getMyCosureProgressInfo.connect();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A null result also replaces the refresh flag with null, so a failure reaches the
            // callback as (null, null).
            if (nstdcList != null) {
                callBack.onNstdcList(nstdcList, onlyrefreshProgress);
            } else {
                callBack.onNstdcList(null, null);
            }
        }
    }


    /**
     * Loads the study info for a course; only the first entry's node list goes to the callback as
     * the node list.
     */
    private class GetYKCourseInfoTask extends AsyncTask<String, Void, String> {
        String onlyrefreshProgress;
        List<UserStudyInfoList> userStudyInfoList;

        @Override
        protected String doInBackground(String... strings) {
            onlyrefreshProgress = strings[1];
            GetYKCourseInfo getYKCourseInfo = new GetYKCourseInfo(strings[0], MyApplication.myUser.getUserID(), AppUtils.getImei());
            //设置登录失效回调
            getYKCourseInfo.checkLooginout(loggedOutListener);

            userStudyInfoList = getYKCourseInfo.connect();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A null list, an empty list or a first entry without nodes all give the same all-null
            // callback; for example an empty list [] results in onNodeList(null, null, null).
            if (null == userStudyInfoList || userStudyInfoList.size() == 0 || userStudyInfoList.get(0).getNodeList() == null) {
                callBack.onNodeList(null, null, null);
            } else {
                callBack.onNodeList(userStudyInfoList.get(0).getNodeList(), userStudyInfoList, onlyrefreshProgress);
            }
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
                // Each true flag posts its own Runnable, so two expired responses in a row post
                // two dialogs.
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
     * Needs a context that can host a window, such as a running Activity. show() comes before
     * setContentView on the window because AlertDialog installs its own content when first shown.
     */
    public void show401Dialog() {
        //弹出401登录失效对话框
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        // Only outside touches are blocked; the back key can still cancel the dialog, since it
        // stays cancelable by default.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_401);
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // With myUser cleared, later getNodeVieo and getNstdcVieo calls do nothing until a
                // new login sets it again.
                MyApplication.myUser = null;
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent);
            }
        });
    }
}
