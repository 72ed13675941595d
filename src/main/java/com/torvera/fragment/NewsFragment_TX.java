/*
 * Runs a paged notice list inside a fragment, sharing pageIndex, isDown, mKeyword and
 * mNoticeInfoList between the UI callbacks and GetDataTask. Pulls, searches, clearing the search
 * box and onStart all set those fields first and then start a task. The task fetches one page in
 * the background, then either replaces or extends the list on the UI thread. When a load yields
 * nothing and the list is empty, a placeholder layout is shown. Tapping a row opens the notice by
 * id, and show401Dialog lets the user leave for the login screen.
 */
package com.torvera.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvera.R;
import com.torvera.activity.LoginActivity;
import com.torvera.activity.NoticeContentActivity;
import com.torvera.activity.SearchActivity;
import com.torvera.adapter.NoticeListAdapter;
import com.torvera.application.MyApplication;
import com.torvera.bean.NoticeInfo;
import com.torvera.http.GetNoticeInfoList;
import com.torvera.utils.AppUtils;
import com.torvera.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a paged notice list with pull-down refresh, pull-up load-more and keyword search. Every
 * load runs through GetDataTask and ends up in mNoticeInfoList.
 */
public class NewsFragment_TX extends Fragment {
	private PullToRefreshListView mPullToRefreshListView;
	protected ListView listView;
	private View view;
	private NoticeListAdapter mAdapter;
	/**
	 * 1-based page number sent with each request: reset to 1 for a refresh, a search or a start,
	 * and raised by one on each pull-up.
	 */
	private int pageIndex = 1;
	/**
	 * Backing list handed to the adapter; it is cleared and refilled in place, so the adapter
	 * always sees the same list object.
	 */
	List<NoticeInfo> mNoticeInfoList = new ArrayList<NoticeInfo>();
	private Button searchBtn;
	private ImageView icon_search;
	private EditText search_ett;
	/**
	 * Placeholder shown only when a load brings nothing back while the list is empty, and hidden
	 * again when data arrives.
	 */
	private FrameLayout baseactivity;
	private boolean isCourse = true;
	/**
	 * True for a first-page load that replaces the list, false for a page that is appended.
	 * onPostExecute reads it together with pageIndex.
	 */
	boolean isDown = true;
	/** The keyword of the search shown, "" for the unfiltered list; the next page is fetched with it. */
	private String mKeyword = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept in a field, so later calls reuse it rather than inflating
		// again; intiView still runs on each call and binds its listeners again.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_news_tx, null);
		}
		intiView();
		// 缓存的view需要先从父布局移除
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	private void intiView() {
		searchBtn = (Button) view.findViewById(R.id.search_startSearchBtn);
		TextView title = (TextView) view.findViewById(R.id.titie);
		title.setText("通知公告");
		icon_search = (ImageView) view.findViewById(R.id.icon_search);
		search_ett = (EditText) view.findViewById(R.id.search_ett);
		baseactivity = (FrameLayout) view.findViewById(R.id.baseactivity);
		search_ett.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Emptying the search box reloads the unfiltered first page; initData also resets
				// mKeyword, so later pulls stop filtering.
				if (s.length() == 0) {
					pageIndex = 1;
					initData();
				}
			}
		});
		// The search icon is hidden, so its SearchActivity handler only fires if the icon is made
		// visible elsewhere.
		icon_search.setVisibility(View.GONE);
		icon_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				intent.putExtra("search", "course");
				getActivity().startActivity(intent);
			}
		});
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				handleSearch();
			}
		});
		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_to_refresh_listview);
		// BOTH enables pull-down and pull-up, which reach the two callbacks of the listener below.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			/**
			 * 下拉刷新
			 */
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 显示最后更新刷新时间
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// isDown true together with pageIndex 1 tells onPostExecute to replace the list
				// rather than append to it.
				isDown = true;
				// 刷新走这里
				mNoticeInfoList.clear();
				mAdapter.notifyDataSetChanged();
				pageIndex = 1;
				new GetDataTask().execute(mKeyword);

			}

			/**
			 * 上拉刷新=加载更多
			 */
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 显示最后更新刷新时间
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// 上拉加载走这里
				pageIndex++;
				// isDown false with pageIndex above 1 selects the append branch, e.g. page 2
				// follows the first 10 notices, and the current keyword keeps a search filtered.
				isDown = false;
				new GetDataTask().execute(mKeyword);

			}
		});
		listView = mPullToRefreshListView.getRefreshableView();
		// The adapter wraps mNoticeInfoList itself, so every change to that list needs only
		// notifyDataSetChanged.
		mAdapter = new NoticeListAdapter(getActivity(), mNoticeInfoList);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), NoticeContentActivity.class);
				// One is taken from the list position, so the row at position 1 reads adapter item
				// 0; the id is sent to the detail screen as a string.
				intent.putExtra("id", "" + mAdapter.getItem(position - 1).getNoticeid());
				getActivity().startActivity(intent);
			}
		});
	}

	private void handleSearch() {
		// The search only runs while a user is logged in; otherwise tapping the button does
		// nothing.
		if (null != MyApplication.myUser) {
			// 提交
			if ((search_ett.getText().toString().equals("")) || (search_ett.getText().toString() == null)) {
				ToastUtil.showToast("搜索内容不能为空");
			} else {
				String content = search_ett.getText().toString();
				mNoticeInfoList.clear();
				mAdapter.notifyDataSetChanged();
				pageIndex = 1;
				isDown = true;
				// The keyword travels to the task as strings[0] and is kept for the pulls that
				// follow; the unfiltered loads pass an empty string.
				mKeyword = content;
				new GetDataTask().execute(content);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Every start resets to the unfiltered first page, dropping any search keyword and any
		// pages appended earlier.
		initData();
	}

	private void initData() {
		pageIndex = 1;
		isDown = true;
		mNoticeInfoList.clear();
		mAdapter.notifyDataSetChanged();
		mKeyword = "";
		new GetDataTask().execute("");
	}

	/**
	 * doInBackground reads pageIndex when it runs, and onPostExecute reads pageIndex and isDown
	 * when it finishes, so both see the values current at those moments.
	 */
	private class GetDataTask extends AsyncTask<String, Void, String[]> {
		private Handler handler;
		List<NoticeInfo> noticeInfoList = null;

		@Override
		protected String[] doInBackground(String... strings) {
			// 10 is the page size, so pageIndex = 3 asks for the third page of 10 notices.
			GetNoticeInfoList getNoticeInfoList = new GetNoticeInfoList(10, pageIndex, strings[0], AppUtils.getImei());
			// connect's list is held here for onPostExecute; null is read there as "nothing to
			// show".
			noticeInfoList = getNoticeInfoList.connect();
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (null != noticeInfoList) {
				baseactivity.setVisibility(View.GONE);
				// A first-page load with isDown replaces the contents with exactly the fetched
				// page.
				if (pageIndex == 1 && isDown) {
					mNoticeInfoList.clear();
					mNoticeInfoList.addAll(noticeInfoList);
				} else if (pageIndex > 1 && !isDown & (mNoticeInfoList.size() > 0)) {
					if (noticeInfoList.size() > 0) {
						// A page is appended only when its first notice id differs from the first
						// id already shown; e.g. if both are 42, the fetched page is dropped.
						if (mNoticeInfoList.get(0).getNoticeid() != noticeInfoList.get(0).getNoticeid()) {
							mNoticeInfoList.addAll(mNoticeInfoList.size(), noticeInfoList);
						}
					}
				}
			} else {
				if (mNoticeInfoList.size() <= 0) {
					baseactivity.setVisibility(View.VISIBLE);
				}
				ToastUtil.showToast("已经没有可供刷新的内容了");
			}
			// The adapter is notified and the pull indicator closed on every path, so a failed
			// load still ends the refresh animation.
			mAdapter.notifyDataSetChanged();
			mPullToRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	/**
	 * 处理401，只有一个跳到登录页的确定按钮
	 */
	public void show401Dialog() {

		// Touches outside do not cancel the dialog, so the confirm button is its only exit.
		final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_401);

		Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
		btn_confim.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				// The stored user is cleared before the login screen opens, and the current
				// activity is finished.
				MyApplication.myUser = null;
				// 退出到登录页
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				getActivity().startActivity(intent);
				getActivity().finish();
			}
		});
	}
}
