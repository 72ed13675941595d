/*
 * Shows a web article: the title bar gets a fixed caption and a back icon that closes the screen,
 * a loading dialog appears, and a WebView loads the address passed in the "url" extra. The
 * WebView's client dismisses the dialog when the page finishes, so the dialog lasts for that one
 * load.
 */
package com.torvera.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvera.R;

/**
 * 文章页：在WebView中打开"url"所给的地址。
 */
public class ArticleWebPageActivity extends BaseActivity {

	private WebView webView;
	private ImageView icon_back;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_web_page);
		TextView tt = (TextView) findViewById(R.id.titie);
		tt.setText("文章详情");
		icon_back = (ImageView) findViewById(R.id.icon_back);
		icon_back.setVisibility(View.VISIBLE);
		icon_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// A touch outside the dialog dismisses it, so the user is not held on the loading dialog
		// if the page never finishes.
		progressDialog = ProgressDialog.show(ArticleWebPageActivity.this, "", "Loading...", true, false);
		progressDialog.setCanceledOnTouchOutside(true);

		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// With caching off, each opening fetches the page again; wide viewport plus overview mode
		// fits a wide page to the screen width.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				super.onPageFinished(view, url);
			}
		});
		// The page address comes only from the "url" extra; onPageFinished above then closes the
		// dialog.
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
