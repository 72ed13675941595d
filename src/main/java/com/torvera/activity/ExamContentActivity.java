/*
 * Runs one online exam. onCreate reads the exam id, the time limit in minutes and the pass score
 * from the intent, shows a loading dialog and starts a worker thread that fetches the questions.
 * Back on the main thread, each question becomes a row of radio options bound to a Subject in
 * mSubjectList, and the countdown starts. Submitting by button, by the confirm dialog or by the
 * timer stops the timer, packs the answers as JSON and posts them on a second worker thread. The
 * result appears in a score dialog that closes the screen, and both requests report an expired
 * session through loggedOutListener.
 */
package com.torvera.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torvera.CheckLogonListener;
import com.torvera.R;
import com.torvera.application.MyApplication;
import com.torvera.bean.ItemString;
import com.torvera.bean.Subject;
import com.torvera.bean.TestResult;
import com.torvera.bean.ThemeString;
import com.torvera.http.GetReturnTest;
import com.torvera.http.GetTestItemInfo;
import com.torvera.utils.AppUtils;
import com.torvera.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @功能：在线考试答题。由考试列表(TestListAcitivity)启动，取题(GetExam)、作答、交卷(UpdateUserExam)并显示成绩
 */
public class ExamContentActivity extends BaseActivity {
    private String examID;
    private int time_Limit;//考试时长(分钟)
    private String pass_score;//及格分
    private TextView exam_time;
    private LinearLayout exam_content;
    private Button exam_submit;
    private ImageView icon_back;
    private ProgressDialog progressDialog;
    /**
     * Null when the exam has no time limit; submit and onDestroy check it before cancelling.
     */
    private CountDownTimer countDownTimer;

    /**
     * mThemeList holds the fetched questions; mSubjectList holds one answer record per question in
     * the same order, filled by showSubjects and read by submit.
     */
    private List<ThemeString> mThemeList = new ArrayList<ThemeString>();
    private List<Subject> mSubjectList = new ArrayList<Subject>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_content);
        examID = getIntent().getStringExtra("ExamID");
        time_Limit = getIntent().getIntExtra("Time_Limit", 0);
        pass_score = getIntent().getStringExtra("pass_score");
        initview();
        // The dialog stays up until the question request returns; the Runnable posted by the fetch
        // thread dismisses it whether or not questions came back.
        progressDialog = ProgressDialog.show(ExamContentActivity.this, "", "Loading...", true, false);
        new getTestItemInfoThread().start();
    }

    private void initview() {
        ((TextView) findViewById(R.id.titie)).setText(getIntent().getStringExtra("ExamTitle"));
        icon_back = (ImageView) findViewById(R.id.icon_back);
        icon_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        exam_time = (TextView) findViewById(R.id.exam_time);
        exam_content = (LinearLayout) findViewById(R.id.exam_content);
        exam_submit = (Button) findViewById(R.id.exam_submit);
        exam_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If any question has no choice yet, the user is asked to confirm first; otherwise
                // the answers go at once.
                for (Subject subject : mSubjectList) {
                    if (!subject.selected()) {
                        showDialog_Submit();
                        return;
                    }
                }
                submit();
            }
        });
    }

    // 显示题目，每题一组单选项(A、B、C、D)
    private void showSubjects() {
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < mThemeList.size(); i++) {
            ThemeString theme = mThemeList.get(i);
            // Each Subject is created with the question's id and type and is captured by the
            // group's listener below, so a tap updates that question's record directly.
            final Subject subject = new Subject(theme.getThemeID(), theme.getThemeType());
            mSubjectList.add(subject);
            View view = inflater.inflate(R.layout.item_exam_subject, exam_content, false);
            ((TextView) view.findViewById(R.id.subject_title)).setText((i + 1) + "、" + theme.getThemeTitle());
            RadioGroup group = (RadioGroup) view.findViewById(R.id.subject_group);
            List<ItemString> items = theme.getItemString();
            // Buttons past the number of options are hidden, and so are all of them when a
            // question has no option list; with two options, only the first two buttons stay
            // visible.
            for (int j = 0; j < group.getChildCount(); j++) {
                RadioButton radioButton = (RadioButton) group.getChildAt(j);
                if (items != null && j < items.size()) {
                    radioButton.setText(items.get(j).getThemeItemFlag() + "、" + items.get(j).getThemeItemTitle());
                } else {
                    radioButton.setVisibility(View.GONE);
                }
            }
            group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // One of the four flags is set to match the checked button and the rest are
                    // cleared, so a changed choice replaces the old one.
                    subject.setOptionsA(checkedId == R.id.subject_a);
                    subject.setOptionsB(checkedId == R.id.subject_b);
                    subject.setOptionsC(checkedId == R.id.subject_c);
                    subject.setOptionsD(checkedId == R.id.subject_d);
                }
            });
            exam_content.addView(view);
        }
        // Submit is enabled here, after the questions are in place.
        exam_submit.setEnabled(true);
        if (time_Limit > 0) {
            // The limit is in minutes: 30 gives 30 * 60 * 1000 = 1,800,000 ms, with a tick each
            // second; the final long factor makes the multiplication by 1000 happen in long.
            countDownTimer = new CountDownTimer(time_Limit * 60 * 1000L, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Whole seconds left are shown as mm:ss; 125,400 ms gives 125 s, shown as
                    // 02:05. Minutes are not capped at 59, so a long exam shows values above 59.
                    long second = millisUntilFinished / 1000;
                    exam_time.setText(String.format("剩余时间 %02d:%02d", second / 60, second % 60));
                }

                @Override
                public void onFinish() {
                    // When time runs out, the answers are sent as they stand, answered or not.
                    ToastUtil.showToast("考试时间到，自动交卷");
                    submit();
                }
            }.start();
        }
    }

    // 还有未作答的题目时确认交卷
    private void showDialog_Submit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示！");
        builder.setMessage("还有题目未作答，确定要交卷吗？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                submit();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    // 交卷：答案为每题的题目编号和所选选项，如 [{"ThemeID":"1","Answer":"A"}]
    private void submit() {
        // Cancelling the timer keeps it from calling submit again while this request is pending.
        // The button is disabled for the same reason and is enabled again only if the request
        // fails.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        exam_submit.setEnabled(false);
        JSONArray data = new JSONArray();
        try {
            // Every question is sent, answered or not, in the order the questions were shown.
            for (Subject subject : mSubjectList) {
                JSONObject answer = new JSONObject();
                answer.put("ThemeID", subject.getThemeID());
                answer.put("Answer", subject.getAnswer());
                data.put(answer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The submit time is formatted in the device's local time zone with the pattern shown.
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        progressDialog = ProgressDialog.show(ExamContentActivity.this, "", "Loading...", true, false);
        new getReturnTestThread(date, data.toString()).start();
    }

    // 显示成绩，确认后回到考试列表
    private void showDialog_Score(TestResult testResult) {
        // The score is compared with pass_score as floats, so with a pass score of 60, a score of
        // 59.5 fails and a score of 60 passes.
        String score = String.valueOf(testResult.getScore());
        String message = "您的成绩为：" + score + "分";
        if (Float.parseFloat(score) >= Float.parseFloat(pass_score)) {
            message = message + "，恭喜您通过考试！";
        } else {
            message = message + "，未达到及格分(" + pass_score + "分)。";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("考试成绩");
        builder.setMessage(message);
        // Back cannot dismiss the dialog, so the screen closes only through the confirm button.
        builder.setCancelable(false);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the timer from calling submit after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Fetches the questions off the main thread. The Handler is created when this object is built
     * in onCreate, so its posted Runnable runs on the main thread, where views may be changed.
     */
    class getTestItemInfoThread extends Thread {
        private List<ThemeString> themeList = null;
        private Handler handler = new Handler();

        @Override
        public void run() {
            GetTestItemInfo getTestItemInfo = new GetTestItemInfo(examID, MyApplication.myUser.getUserID(), AppUtils.getImei());
            // The listener is registered before connect so that an expired session seen during the
            // request opens the re-login dialog; the result is still handled afterwards.
            getTestItemInfo.checkLooginout(loggedOutListener);
            themeList = getTestItemInfo.connect();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // A null or empty list counts as failure: no questions are shown and a toast
                    // reports it.
                    if (themeList != null && themeList.size() > 0) {
                        mThemeList.addAll(themeList);
                        showSubjects();
                    } else {
                        ToastUtil.showToast("获取试题失败");
                    }
                }
            });
        }
    }

    /**
     * Sends the answers with the exam id, submit time, user id and device id. It is built on the
     * main thread in submit, so its Handler posts back there.
     */
    class getReturnTestThread extends Thread {
        private String date;
        private String data;
        private TestResult testResult = null;
        private Handler handler = new Handler();

        public getReturnTestThread(String date, String data) {
            this.date = date;
            this.data = data;
        }

        @Override
        public void run() {
            GetReturnTest getReturnTest = new GetReturnTest(examID, date, data, MyApplication.myUser.getUserID(), AppUtils.getImei());
            getReturnTest.checkLooginout(loggedOutListener);
            testResult = getReturnTest.connect();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // A null result means the submission failed; the button is enabled again so
                    // the user can retry, while the timer stays cancelled.
                    if (testResult != null) {
                        showDialog_Score(testResult);
                    } else {
                        exam_submit.setEnabled(true);
                        ToastUtil.showToast("交卷失败，请重新提交");
                    }
                }
            });
        }
    }

    /**
     * Shows the expired-session dialog on the main thread. The requests call it on their worker
     * threads, which then go on with their answer.
     */
    private final CheckLogonListener loggedOutListener = new CheckLogonListener() {
        @Override
        public void isLoginout(boolean needlogout) {
            // Only true opens the dialog; the call arrives on a worker thread, hence
            // runOnUiThread.
            if (needlogout) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        show401Dialog();
                    }
                });
            }
        }
    };

    //跳出带按钮的AlertDialog使当前用户退出 重新登录
    public void show401Dialog() {
        // The custom layout replaces the window content after show, once the AlertDialog has built
        // its own.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        // A touch outside does not close it; the confirm button leads to the login screen.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_401);
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // The shared user is cleared before the login screen opens, so the app treats the
                // session as ended.
                MyApplication.myUser = null;
                Intent intent = new Intent(ExamContentActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
