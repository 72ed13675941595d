/*
 * Opens a time-tracked H5 course in a WebView and reports how long the user stayed. If the address
 * from the "url" extra is relative, it is made absolute against the training portal. onResume
 * records a monotonic start time, and each onPause sends the seconds since then as HHmmss on a new
 * thread, so every visible stretch is reported separately. Back steps through the WebView's
 * history before it leaves the screen.
 */
package com.torvera.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvera.R;
import com.torvera.application.MyApplication;
import com.torvera.http.GobalConstants;
import com.torvera.http.UploadTimeNode;
import com.torvera.utils.AppUtils;

/**
 * 按时长计的H5课程（bytime）：在WebView中打开课程的ONLINE_URL，离开页面时上传本次停留的时长
 */
public class PlayH5Activity extends BaseActivity {
    private WebView webView;
    private long resumedAt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_h5);
        TextView title = (TextView) findViewById(R.id.titie);
        title.setText("课程学习");
        ImageView icon_back = (ImageView) findViewById(R.id.icon_back);
        icon_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String url = getIntent().getStringExtra("url");
        // 课程地址可能是相对路径，此时加上课件服务器地址
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            // A slash is added only when one is missing: "course/1.html" becomes TRAINING_PORTAL +
            // "/course/1.html", while "/course/1.html" is appended as it is.
            url = GobalConstants.URL.TRAINING_PORTAL + (url.startsWith("/") ? "" : "/") + url;
        }
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // elapsedRealtime is not affected by changes to the wall clock, so the measured span
        // cannot jump when the clock is set.
        resumedAt = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onPause() {
        super.onPause();
        final String courseNumber = getIntent().getStringExtra("CourseNumber");
        // Without a course number or a logged-in user, nothing is sent.
        if (courseNumber == null || MyApplication.myUser == null) {
            return;
        }
        long seconds = (SystemClock.elapsedRealtime() - resumedAt) / 1000;
        // 与视频课程相同的时长格式 HHmmss
        final String upTime = String.format("%02d%02d%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        // The upload runs off the main thread, and its result is not checked.
        new Thread() {
            @Override
            public void run() {
                new UploadTimeNode(MyApplication.myUser.getUserID(), courseNumber, upTime, AppUtils.getImei()).connect();
            }
        }.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page inside the WebView while there is one; only after that
        // does it close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
