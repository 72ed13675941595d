/*
 * Shows the user's courses in a pull-to-refresh list split across three tabs (unfinished,
 * finished, designated), each with its own list that the presenter fills through the three
 * CallBack methods. The string field flag records the selected tab. Tab clicks, pull gestures and
 * onResume read flag to choose which presenter call to make, and the callbacks rebind the shared
 * adapter only when the result belongs to the tab still selected. Pull-down clears all three lists
 * before loading, while pull-up keeps the current tab's list so new results are appended. Tapping
 * a row opens an H5 or video player when the device is online or the course is recorded as
 * downloaded.
 */
package com.torvera.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvera.R;
import com.torvera.adapter.MycourseAdapter;
import com.torvera.application.MyApplication;
import com.torvera.bean.CourseListInfo;
import com.torvera.db.DownFinishCourseDao;
import com.torvera.interf.CallBack;
import com.torvera.presenter.MyCoursePresenter;
import com.torvera.utils.NetworkStatus;
import com.torvera.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MyCourseActivity extends BaseActivity implements
		CallBack.MyCourseListCallBack {

	private MyCoursePresenter myCoursePresenter = null;

	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	TextView tv1, tv2, Designatedcourse_tv;
	TextView btt1, btt2, Designatedcourse_img;
	private ImageView icon_back;
	private LinearLayout button1, button2, Designatedcourse;

	private MycourseAdapter mAdapter;
	private TextView tv_join;
	private DownFinishCourseDao downFinishDao;

	/**
	 * Selected tab: "unfinish", "finish" or "Designatedcourse". The branches that test it treat
	 * any value other than the first two as the designated tab.
	 */
	public String flag = "unfinish";

	/**
	 * Per-tab result buffers that the callbacks append into. The adapter is pointed at the buffer
	 * matching flag, so clearing a buffer also empties the rows shown for that tab once the
	 * adapter is notified.
	 */
	List<CourseListInfo> unFinish_cinemaList = new ArrayList<CourseListInfo>();
	List<CourseListInfo> finish_cinemaList = new ArrayList<CourseListInfo>();
	List<CourseListInfo> Designatedcourse_cinemaList = new ArrayList<CourseListInfo>();
	/**
	 * Made visible when a load returns null and that tab's buffer is empty, and hidden whenever a
	 * load returns a list.
	 */
	private FrameLayout baseactivity;
	/**
	 * A new dialog is assigned on every tab click. The load callbacks and the offline branch of
	 * onResume dismiss whichever one is current.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_course1);
		// Registers this activity in the application-wide list, and onDestroy removes it, so the
		// two calls must stay paired.
		MyApplication.oList.add(MyCourseActivity.this);
		myCoursePresenter = new MyCoursePresenter(this, this);
		downFinishDao = new DownFinishCourseDao(this);
		// initview must run first because initdata attaches listeners to button1, button2 and
		// Designatedcourse, which initview looks up. No load starts here; the first fetch comes
		// from onResume, which always follows onCreate.
		initview();
		initdata();
	}

	private void initview() {
		// Touching outside cancels this dialog. Otherwise it stays up until a load callback or the
		// offline path in onResume dismisses it.
		progressDialog = ProgressDialog.show(this, "", "Loading...", true,
				false);
		progressDialog.setCanceledOnTouchOutside(true);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		Designatedcourse_tv = (TextView) findViewById(R.id.Designatedcourse_tv);
		btt1 = (TextView) findViewById(R.id.button11);
		Designatedcourse_img = (TextView) findViewById(R.id.Designatedcourse_img);
		btt2 = (TextView) findViewById(R.id.button22);
		baseactivity = (FrameLayout) findViewById(R.id.baseactivity);
		tv_join = (TextView) findViewById(R.id.tv_join);
		tv_join.setVisibility(View.GONE);
		tv_join.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		icon_back = (ImageView) findViewById(R.id.icon_back);
		icon_back.setVisibility(View.VISIBLE);
		icon_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		button1 = (LinearLayout) findViewById(R.id.button1);
		button2 = (LinearLayout) findViewById(R.id.button2);
		Designatedcourse = (LinearLayout) findViewById(R.id.Designatedcourse);

		// The unfinished tab starts styled as selected, matching the initial value of flag.
		button1Backgroud();
	}

	private void initdata() {

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		// BOTH enables the pull-down and pull-up gestures, which are routed to the two listener
		// methods below.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								MyCourseActivity.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Pull-down clears all three buffers, so the current tab's result replaces
						// its rows rather than being added to them.
						if (flag.equals("unfinish")) {
							unFinish_cinemaList.clear();
							finish_cinemaList.clear();
							Designatedcourse_cinemaList.clear();
							myCoursePresenter
									.getUnFinishCourseList("下拉");
						} else if (flag.equals("finish")) {
							unFinish_cinemaList.clear();
							finish_cinemaList.clear();
							Designatedcourse_cinemaList.clear();
							myCoursePresenter.getfinishCourseList("下拉");
						} else {
							unFinish_cinemaList.clear();
							finish_cinemaList.clear();
							Designatedcourse_cinemaList.clear();
							myCoursePresenter
									.getDesignatedcourseList("下拉");
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								MyCourseActivity.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Pull-up clears only the other two buffers and keeps the current tab's
						// buffer, so the next result is appended after the rows already shown.
						if (flag.equals("unfinish")) {
							finish_cinemaList.clear();
							Designatedcourse_cinemaList.clear();
							myCoursePresenter
									.getUnFinishCourseList("上拉");
						} else if (flag.equals("finish")) {
							unFinish_cinemaList.clear();
							Designatedcourse_cinemaList.clear();
							myCoursePresenter.getfinishCourseList("上拉");
						} else {
							unFinish_cinemaList.clear();
							finish_cinemaList.clear();
							myCoursePresenter
									.getDesignatedcourseList("上拉");
						}
					}
				});
		listView = pullToRefreshListView.getRefreshableView();
		mAdapter = new MycourseAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// The position count includes the pull-to-refresh header row, so position 1 maps
				// to adapter item 0.
				CourseListInfo info = mAdapter.getItem(position - 1);
				// Downloaded courses are looked up by course name, not by course number.
				boolean isDownFinish = downFinishDao.findFinishCourse(info
						.getCourse_Name());
				// 先判断有没有网络以及下载的
				// 当前无网络，并且是已下载，进行播放
				if (NetworkStatus.getNetWorkStatus(MyCourseActivity.this) > 0
						|| isDownFinish == true) {
					Intent intent;
					// A "bytime" course opens the H5 player and passes only its URL and course
					// number. Every other type passes the whole serializable info to the video
					// player.
					if (info.getCourseType().equals("bytime")) {
						intent = new Intent(MyCourseActivity.this,
								PlayH5Activity.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", info.getONLINE_URL());
						bundle.putString("CourseNumber",
								info.getCourse_Number());
						intent.putExtras(bundle);
					} else {
						intent = new Intent(MyCourseActivity.this,
								PlayVideoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("info", info);
						intent.putExtras(bundle);
					}
					startActivity(intent);
				} else {
					ToastUtil.showToast("当前无网络，请检查网络设置");
				}
			}
		});
		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tab click shows a fresh dialog, switches flag and the styling, and clears
				// every buffer before notifying the adapter. This makes the old rows disappear at
				// once instead of staying until the response arrives. The list then scrolls to the
				// top and a pull-down load starts.
				progressDialog = ProgressDialog.show(MyCourseActivity.this,
						"", "Loading...", true, false);
				progressDialog.setCanceledOnTouchOutside(true);
				flag = "unfinish";
				button1Backgroud();
				unFinish_cinemaList.clear();
				finish_cinemaList.clear();
				Designatedcourse_cinemaList.clear();
				mAdapter.notifyDataSetChanged();
				listView.setSelection(0);
				myCoursePresenter
						.getUnFinishCourseList("下拉");
			}
		});
		// Follows the same sequence as the unfinished tab, for the designated tab.
		Designatedcourse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				progressDialog = ProgressDialog.show(MyCourseActivity.this,
						"", "Loading...", true, false);
				progressDialog.setCanceledOnTouchOutside(true);
				flag = "Designatedcourse";
				button3Backgroud();
				unFinish_cinemaList.clear();
				finish_cinemaList.clear();
				Designatedcourse_cinemaList.clear();
				mAdapter.notifyDataSetChanged();
				listView.setSelection(0);
				myCoursePresenter
						.getDesignatedcourseList("下拉");
			}
		});
		button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				progressDialog = ProgressDialog.show(MyCourseActivity.this,
						"", "Loading...", true, false);
				progressDialog.setCanceledOnTouchOutside(true);
				// Follows the same sequence for the finished tab. Styling before setting flag is
				// harmless because nothing reads flag until the load returns.
				button2Backgroud();
				flag = "finish";
				unFinish_cinemaList.clear();
				finish_cinemaList.clear();
				Designatedcourse_cinemaList.clear();
				mAdapter.notifyDataSetChanged();
				listView.setSelection(0);
				myCoursePresenter.getfinishCourseList("下拉");

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume clears all buffers and reloads the selected tab from scratch. This includes
		// the first resume after onCreate and returns from the player screens, so rows loaded
		// before the pause are not appended to.
		finish_cinemaList.clear();
		Designatedcourse_cinemaList.clear();
		unFinish_cinemaList.clear();
		// A positive status is treated as online. When offline, no request is made and no callback
		// will arrive, so the dialog opened by initview or a tab click is dismissed here.
		if (NetworkStatus.getNetWorkStatus(this) > 0) {
			 if (flag.equals("unfinish")) {
					myCoursePresenter.getUnFinishCourseList("下拉");
				} else if (flag.equals("finish")) {
					myCoursePresenter.getfinishCourseList("下拉");
				} else {
					myCoursePresenter.getDesignatedcourseList("下拉");
				}
		} else {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			ToastUtil.showToast("当前无网络，请检查网络设置");
		}
	}

	/**
	 * 未完成
	 */
	private void button1Backgroud() {
		// Highlights the unfinished tab and resets the other two labels to black. button2Backgroud
		// and button3Backgroud do the same for their own tabs.
		tv1.setTextColor(Color.parseColor("#386CD7"));
		btt1.setBackgroundResource(R.drawable.right_write_drawable);
		btt2.setBackgroundResource(R.drawable.left_blue_drawable);
		tv2.setTextColor(Color.parseColor("#000000"));
		Designatedcourse_img
				.setBackgroundResource(R.drawable.left_blue_drawable);
		Designatedcourse_tv.setTextColor(Color.parseColor("#000000"));
	}

	/**
	 * 已完成
	 */
	private void button2Backgroud() {
		tv2.setTextColor(Color.parseColor("#386CD7"));
		btt2.setBackgroundResource(R.drawable.left_write_drawable);
		btt1.setBackgroundResource(R.drawable.right_blue_drawable);
		tv1.setTextColor(Color.parseColor("#000000"));
		Designatedcourse_img
				.setBackgroundResource(R.drawable.left_blue_drawable);
		Designatedcourse_tv.setTextColor(Color.parseColor("#000000"));
	}

	/**
	 * 指定课程
	 */
	private void button3Backgroud() {
		Designatedcourse_tv.setTextColor(Color.parseColor("#386CD7"));
		Designatedcourse_img
				.setBackgroundResource(R.drawable.left_write_drawable);
		btt1.setBackgroundResource(R.drawable.right_blue_drawable);
		btt2.setBackgroundResource(R.drawable.right_blue_drawable);
		tv1.setTextColor(Color.parseColor("#000000"));
		tv2.setTextColor(Color.parseColor("#000000"));

	}

	@Override
	public void onUnFinishCourseList(List<CourseListInfo> list) {
		// On a non-null list, the empty view is hidden and the list is appended to this tab's
		// buffer.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (list != null) {
			baseactivity.setVisibility(View.GONE);
			unFinish_cinemaList.addAll(list);
		} else {
			// When a load fails after earlier pages loaded, those rows stay visible. The empty
			// view appears only when nothing has been loaded.
			if (unFinish_cinemaList.size() <= 0) {
				baseactivity.setVisibility(View.VISIBLE);
			}
			Toast.makeText(this, R.string.No_Refresh, Toast.LENGTH_LONG).show();
		}
		// Rebinds the adapter to this tab's list while it is still the tab shown, and always ends
		// the refresh animation, even on failure.
		if (flag.equals("unfinish")) {
			mAdapter.setData(unFinish_cinemaList);
			mAdapter.notifyDataSetChanged();
		}
		pullToRefreshListView.onRefreshComplete();
	}

	@Override
	public void onFinishCourseList(List<CourseListInfo> list) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (list != null) {
			baseactivity.setVisibility(View.GONE);
			finish_cinemaList.addAll(list);
		} else {
			if (finish_cinemaList.size() <= 0) {
				baseactivity.setVisibility(View.VISIBLE);
			}
			Toast.makeText(this, R.string.No_Refresh, Toast.LENGTH_LONG).show();
		}
		// A finished-list response that arrives after the user has switched tabs is kept in its
		// buffer but not shown.
		if (flag.equals("finish")) {
			mAdapter.setData(finish_cinemaList);
			mAdapter.notifyDataSetChanged();
		}
		pullToRefreshListView.onRefreshComplete();
	}

	@Override
	public void Designatedcourse_cinemaList(List<CourseListInfo> list) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (list != null) {
			baseactivity.setVisibility(View.GONE);
			Designatedcourse_cinemaList.addAll(list);
		} else {
			if (Designatedcourse_cinemaList.size() <= 0) {
				baseactivity.setVisibility(View.VISIBLE);
			}
			Toast.makeText(this, R.string.No_Refresh, Toast.LENGTH_LONG).show();
		}
		if (flag.equals("Designatedcourse")) {
			mAdapter.setData(Designatedcourse_cinemaList);
			mAdapter.notifyDataSetChanged();
		}
		pullToRefreshListView.onRefreshComplete();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate.
		MyApplication.oList.remove(MyCourseActivity.this);
	}
}
