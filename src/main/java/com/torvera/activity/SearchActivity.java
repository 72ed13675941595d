/*
 * Searches courses or articles by keyword and shows the hits in one of two list views. isCourse
 * records the mode, set first from the "search" intent extra and then by the two tab buttons,
 * which also rerun the search for any typed text. Each search starts a worker thread that calls
 * the matching HTTP class and then posts back to the main thread to refresh the adapter. The
 * course request also registers a logout check that opens show401Dialog, which clears
 * MyApplication.myUser and sends the user to LoginActivity.
 */
package com.torvera.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvera.CheckLogonListener;
import com.torvera.R;
import com.torvera.adapter.ArticleInfoAdapter;
import com.torvera.adapter.MycourseAdapter;
import com.torvera.application.MyApplication;
import com.torvera.bean.ArticleInfo;
import com.torvera.bean.CourseListInfo;
import com.torvera.http.GetCourseInfoList;
import com.torvera.http.SearchArticle;
import com.torvera.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {

	/**
	 * True sends searches to GetCourseInfoListThread and false to GetArticleInfoListThread;
	 * searchBtn branches on it.
	 */
	private boolean isCourse = true;
	private Button courseBtn, articleBtn, searchBtn;

	// 返回箭头
	private ImageView icon_back;
	private ListView courseListView, articleListView;
	private EditText et_search;

	// 课程
	private List<CourseListInfo> mCourseInfoList;
	/**
	 * Last raw course result from the worker, copied into mCourseInfoList only when it is non-null
	 * and non-empty.
	 */
	List<CourseListInfo> lCourseInfoList;
	private MycourseAdapter mCourseAdapter;

	// 文章
	private ArticleInfoAdapter mArticleInfoAdapter;
	private List<ArticleInfo> mArticleInfoList;
	/**
	 * Plays the same role for articles: written on the worker and read in the posted runnable.
	 */
	List<ArticleInfo> lArticleInfoList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initview();
		initdata();

	}

	private void initview() {
		TextView title = (TextView) findViewById(R.id.titie);
		title.setText("搜索");
		icon_back = (ImageView) findViewById(R.id.icon_back);
		icon_back.setVisibility(View.VISIBLE);
		icon_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		courseBtn = (Button) findViewById(R.id.search_course);
		articleBtn = (Button) findViewById(R.id.search_article);
		et_search = (EditText) findViewById(R.id.search_et);
		searchBtn = (Button) findViewById(R.id.search_startSearchBtn);
		courseListView = (ListView) findViewById(R.id.search_courseLV);
		articleListView = (ListView) findViewById(R.id.search_articleLV);
	}

	private void initdata() {
		// 课程
		mCourseInfoList = new ArrayList<CourseListInfo>();
		mCourseAdapter = new MycourseAdapter();
		mCourseAdapter.setData(mCourseInfoList);

		courseListView.setAdapter(mCourseAdapter);
		courseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter's item at the tapped position goes to toPlay, which picks the player
				// activity.
				toPlay(mCourseAdapter.getItem(position));
			}
		});
		// 文章
		mArticleInfoList = new ArrayList<ArticleInfo>();
		// The adapter is given mArticleInfoList itself, so the worker's posted runnable refills
		// that list and then only notifies the adapter.
		mArticleInfoAdapter = new ArticleInfoAdapter(mArticleInfoList, this);

		articleListView.setAdapter(mArticleInfoAdapter);

		courseBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Clearing both selections before selecting one leaves only this tab selected, and
				// the text colours mark the active tab.
				isCourse = true;
				courseBtn.setSelected(false);
				articleBtn.setSelected(false);
				courseBtn.setSelected(true);
				courseBtn.setTextColor(Color.WHITE);
				articleBtn.setTextColor(Color.RED);

				// Empty text switches the tab without searching or changing which list is visible.
				// A search asks for page 1 with 50 results.
				if (!et_search.getText().toString().equals("")
						&& et_search.getText().toString() != null) {
					String content = et_search.getText().toString();
					new GetCourseInfoListThread("", 50, 1, content).start();
					courseListView.setVisibility(View.VISIBLE);
					articleListView.setVisibility(View.GONE);

				}
			}
		});

		articleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				isCourse = false;
				articleBtn.setSelected(false);
				courseBtn.setSelected(false);
				articleBtn.setSelected(true);
				articleBtn.setTextColor(Color.WHITE);
				courseBtn.setTextColor(Color.RED);

				if (!et_search.getText().toString().equals("")
						&& et_search.getText().toString() != null) {
					String content = et_search.getText().toString();
					new GetArticleInfoListThread(50, 1, content).start();
					courseListView.setVisibility(View.GONE);
					articleListView.setVisibility(View.VISIBLE);

				}
			}
		});

		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no logged-in user this button does nothing, although the tab buttons still
				// start searches.
				if (MyApplication.myUser == null) {

				} else {
					if (isCourse) {
						if (!et_search.getText().toString().equals("")
								&& et_search.getText().toString() != null) {
							String content = et_search.getText().toString();
							new GetCourseInfoListThread("", 50, 1, content)
									.start();
							courseListView.setVisibility(View.VISIBLE);
							articleListView.setVisibility(View.GONE);
						} else {
							Toast.makeText(SearchActivity.this, "搜索内容不能为空",
									Toast.LENGTH_SHORT).show();
						}

					} else if (!isCourse) {
						if (!et_search.getText().toString().equals("")
								&& et_search.getText().toString() != null) {
							String content = et_search.getText().toString();
							new GetArticleInfoListThread(50, 1, content)
									.start();
							courseListView.setVisibility(View.GONE);
							articleListView.setVisibility(View.VISIBLE);
						} else {
							Toast.makeText(SearchActivity.this, "搜索内容不能为空",
									Toast.LENGTH_SHORT).show();
						}
					}
				}

			}
		});
		// "news" opens the screen in article mode, and any other value keeps the default course
		// mode. Only the mode and the tab look are set here; no search runs until a button is
		// pressed.
		String search = getIntent().getStringExtra("search");
		if (search.equals("news")) {
			isCourse = false;
			courseBtn.setSelected(false);
			articleBtn.setSelected(false);
			articleBtn.setSelected(true);
			articleBtn.setTextColor(Color.WHITE);
		} else {
			courseBtn.setSelected(false);
			articleBtn.setSelected(false);
			courseBtn.setSelected(true);
			courseBtn.setTextColor(Color.WHITE);
		}
	}

	// **********************课程******************
	class GetCourseInfoListThread extends Thread {
		private String channelname;
		private int PageCount;
		private int Page;
		private String Keyword;
		/**
		 * Created when the thread object is constructed inside a click listener, which runs on the
		 * main thread, so posted runnables run on the main looper.
		 */
		private Handler handler = new Handler();

		public GetCourseInfoListThread(String channelname, int PageCount,
				int Page, String Keyword) {
			this.channelname = channelname;
			this.PageCount = PageCount;
			this.Page = Page;
			this.Keyword = Keyword;

		}

		@Override
		public void run() {
			// Without a logged-in user the thread ends with no request and no refresh.
			if (MyApplication.myUser != null) {
				GetCourseInfoList getCourseInfoList = new GetCourseInfoList("",
						PageCount, Page, Keyword,
						MyApplication.myUser.getUserID(),AppUtils.getImei());
				// Registered before connect so that the request can report an expired login
				// through isLoginout.
				getCourseInfoList.checkLooginout(new CheckLogonListener() {

					@Override
					public void isLoginout(boolean needlogout) {
						if (needlogout) {
							// This runs on the worker thread: the dialog is shown on the main
							// thread, and the thread goes on.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									show401Dialog();
								}
							});
						}

					}
				});
				lCourseInfoList = getCourseInfoList.connect();
				// A null or empty result keeps the previous courses, so the list still shows the
				// last successful search.
				if (lCourseInfoList != null && lCourseInfoList.size() > 0) {
					mCourseInfoList.clear();// 用新结果替换列表内容
					mCourseInfoList.addAll(lCourseInfoList);

				}
				// 利用handle对象，刷新适配器 。
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (mCourseInfoList != null
								&& mCourseInfoList.size() > 0) {
							mCourseAdapter.setData(mCourseInfoList);

						}

					}
				});
			}

		}

	}

	/**
	 * "bytime" courses open PlayH5Activity with only the online URL; any other type opens
	 * PlayVideoActivity with the whole CourseListInfo passed as a Serializable extra.
	 */
	public void toPlay(CourseListInfo info) {
		Intent intent = null;
		if (info.getCourseType().equals("bytime")) {

			intent = new Intent(SearchActivity.this, PlayH5Activity.class);
			Bundle b = new Bundle();
			b.putString("url", info.getONLINE_URL());
			intent.putExtras(b);

		} else {

			intent = new Intent(SearchActivity.this, PlayVideoActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("info", info);
			intent.putExtras(b);

		}

		startActivity(intent);

	}

	// ******************************文章*************************

	class GetArticleInfoListThread extends Thread {

		private int PageCount;
		private int Page;
		private String keyword;
		/**
		 * Bound to the main looper in the same way as the course thread's handler, since this
		 * object is also built inside a click listener.
		 */
		private Handler handler = new Handler();

		public GetArticleInfoListThread(int PageCount, int Page, String KeyWord) {
			this.PageCount = PageCount;
			this.Page = Page;
			this.keyword = KeyWord;

		}

		@Override
		public void run() {
			// Unlike the course search, this request does not check MyApplication.myUser or
			// register a logout listener.
			SearchArticle searchArticle = new SearchArticle(PageCount, Page,
					"", keyword);
			lArticleInfoList = searchArticle.connect();

			// 利用handle对象，刷新适配器 。
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The adapter's list changes here, on the main thread, before its notification. A
					// null or empty result leaves the previous articles in place.
					if (lArticleInfoList != null && lArticleInfoList.size() > 0) {

						mArticleInfoList.clear();
						mArticleInfoList.addAll(lArticleInfoList);

					}
					if (mArticleInfoList != null && mArticleInfoList.size() > 0) {
						mArticleInfoAdapter.notifyDataSetChanged();
					}
				}
			});

		}

	}

	/**
	 * 显示登陆过期dialog
	 */
	public void show401Dialog() {
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		// A touch outside the dialog does not close it, so the expired-login notice waits for the
		// confirm button.
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
		Window window = alertDialog.getWindow();
		// The content view is set after show(), replacing the dialog's default layout in its
		// window, so btn_confim is looked up from that window.
		window.setContentView(R.layout.dialog_401);
		// 为确认按钮添加事件
		Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
		btn_confim.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertDialog.dismiss();
				// Clearing myUser ends the stored session before LoginActivity starts, and finish
				// removes this screen.
				MyApplication.myUser = null;
				Intent intent = new Intent(SearchActivity.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
}
