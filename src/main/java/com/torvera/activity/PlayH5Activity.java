package com.torvera.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvera.R;
import com.torvera.http.GobalConstants;

/**
 * 按时长计的H5课程（bytime）：在WebView中打开课程的ONLINE_URL
 */
public class PlayH5Activity extends BaseActivity {
    private WebView webView;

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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
