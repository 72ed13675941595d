/*
 * Shows one notice by loading a server page into a WebView. The page address is built from the
 * intent's "id" extra, URL-encoded into the query. A progress dialog is shown before loading and
 * dismissed when the page finishes.
 */
package com.torvera.activity;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvera.R;
import com.torvera.http.GobalConstants;

public class NoticeContentActivity extends  BaseActivity{

    private WebView webView = null;

    private TextView textView = null;

    private ImageView imageView = null;

    private String id = null;
	private ImageView icon_back;
	private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_content);
        TextView tt = (TextView) findViewById(R.id.titie);
		 tt.setText("通知消息");
		 icon_back = (ImageView) findViewById(R.id.icon_back);
		 icon_back.setVisibility(View.VISIBLE);
		 
		 icon_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		 
		progressDialog = ProgressDialog.show(NoticeContentActivity.this, "",
				"Loading...", true, false);
		progressDialog.setCanceledOnTouchOutside(true);

        webView = (WebView) findViewById(R.id.webView);
        id = getIntent().getStringExtra("id");

			// Uri.encode escapes reserved characters in the id, so it cannot break the query
			// string.
			String contentUrl = GobalConstants.URL.NOTICE_HOST + "/api/mobile/default.aspx?method=getNoticeInfoContent&Noticeid=" + Uri.encode(id);

	        webView.getSettings().setJavaScriptEnabled(true);
	        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	        // A wide viewport together with overview mode scales the page to fit the screen width.
	        webView.getSettings().setUseWideViewPort(true);
	        webView.getSettings().setLoadWithOverviewMode(true);
	        webView.getSettings().setDefaultFontSize(15);

			webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
	        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	        webView.loadUrl(contentUrl);
	        // Only onPageFinished is overridden, to close the loading dialog once the page has
	        // loaded.
	        webView.setWebViewClient(new WebViewClient(){
				@Override
				public void onPageFinished(WebView view, String url) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					super.onPageFinished(view, url);
				}
			});

    }
}
