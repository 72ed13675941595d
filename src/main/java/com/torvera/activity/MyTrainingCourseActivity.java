/*
 * Shows a training class's courses in two tabs, unfinished and finished, loaded in pages through
 * MyTrainingPresenter, and lets the user sign up for the class or cancel the sign-up with
 * background requests. The isUp value from the intent sets the join label and picks which request
 * a tap sends. The flag field picks which tab's list and presenter call a pull uses. Each pull
 * records its direction in isPullUnFinish or isPullFinish, and the matching callback reads it to
 * replace (下拉) or append (上拉) rows. Both join requests report an expired session through
 * loggedOutListener, which leads to the login screen.
 */
package com.torvera.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvera.CheckLogonListener;
import com.torvera.R;
import com.torvera.adapter.DetailsAdapter;
import com.torvera.application.MyApplication;
import com.torvera.bean.CourseListInfo;
import com.torvera.db.DownFinishCourseDao;
import com.torvera.http.TvjoinInfo;
import com.torvera.http.UpjoinInfo;
import com.torvera.interf.CallBack;
import com.torvera.presenter.MyTrainingPresenter;
import com.torvera.utils.AppUtils;
import com.torvera.utils.NetworkStatus;
import com.torvera.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MyTrainingCourseActivity extends BaseActivity implements
		CallBack.MyCourseListCallBack {
	private PullToRefreshListView pullToRefreshListView;
	private ProgressDialog progressDialog;
	private MyTrainingPresenter myTrainingPresenter = null;
	DetailsAdapter mAdapter;
	private ListView listView ;
	private FrameLayout baseactivity;
	/**
	 * false while the unfinished tab is shown, true for the finished tab; the pull handlers branch
	 * on it.
	 */
	public boolean flag = false;
	TextView tv1;
	TextView tv2;
	TextView btt1;
	TextView btt2;
	/**
	 * Built from the int extra as a string, so it is sent as-is to the join requests and parsed
	 * back to int for every presenter call.
	 */
	private String trainingId;
	private ImageView icon_back;
	private TextView tv_join;
	/**
	 * -1 means not signed up; 1 and 0 are both handled as signed up, giving the 取消报名 label and the
	 * cancel request.
	 */
	private int isUp;
	private LinearLayout button1;
	private LinearLayout button2;
    private DownFinishCourseDao downFinishDao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_course);
		// Registered in the shared activity list here and removed again in onDestroy.
		MyApplication.oList.add(this);
		// The activity is passed both as context and as the MyCourseListCallBack, so list results
		// come back in onUnFinishCourseList and onFinishCourseList.
		myTrainingPresenter = new MyTrainingPresenter(this,this);
		downFinishDao = new DownFinishCourseDao(this);
		// initview must run first: initdata uses tv_join, button1 and button2, which initview
		// looks up.
		initview();
		initdata();
	}

	private void initview() {
		baseactivity = (FrameLayout) findViewById(R.id.baseactivity);
		// The first fetch starts in initdata, and this dialog is dismissed when the list callback
		// answers.
		progressDialog = ProgressDialog.show(MyTrainingCourseActivity.this, "",
				"Loading...", true, false);
		progressDialog.setCanceledOnTouchOutside(true);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		btt1 = (TextView) findViewById(R.id.button11);
		btt2 = (TextView) findViewById(R.id.button22);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		tv_join = (TextView) findViewById(R.id.tv_join);
		tv_join.setVisibility(View.VISIBLE);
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
		// The screen opens on the unfinished tab, matching flag's false start and the first fetch
		// in initdata.
		button1Backgroud();

	}

	private void initdata() {

		// A missing extra gives isUp 0 (signed-up handling) and a trainingId of "0".
		isUp = getIntent().getIntExtra("isUp", 0);
		trainingId = getIntent().getIntExtra("trainingid", 0) + "";
		if (isUp == -1) {
			tv_join.setText("报名");
		}
		if (isUp == 1) {
			tv_join.setText("取消报名");
		}
		if (isUp == 0) {
			tv_join.setText("取消报名");
		}
		
		tv_join.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// isUp is changed only in the tasks' onPostExecute, so after a success the next
				// tap sends the opposite request.
				if (isUp == -1) {
					new upJoinDown().execute();
				}
				if (isUp == 1 || isUp == 0) {
					new JoinDown().execute();
				}
			}
		});
		// First load of the unfinished tab; isPullUnFinish already starts as 下拉, so the callback
		// replaces the list.
		myTrainingPresenter.getUnFinishCourseList("下拉", Integer.parseInt(trainingId));
		

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		// BOTH turns on pull-down and pull-up, which map to onPullDownToRefresh and
		// onPullUpToRefresh.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Do work to refresh the list here.
						String label = DateUtils.formatDateTime(
								MyTrainingCourseActivity.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						// A pull-down empties the current tab's list and sets 下拉, so the callback
						// replaces its rows with the reply.
						if (flag) {
							isPullFinish = "下拉";
							finish_cinemaList.clear();
							myTrainingPresenter.getfinishCourseList(isPullFinish, Integer.parseInt(trainingId));
							
						} else {
							isPullUnFinish = "下拉";
							unFinish_cinemaList.clear();
							myTrainingPresenter.getUnFinishCourseList(isPullUnFinish, Integer.parseInt(trainingId));
						}

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								MyTrainingCourseActivity.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						// A pull-up keeps the rows and sets 上拉, so the callback appends the reply
						// after them.
						if (flag) {
							isPullFinish = "上拉";
							myTrainingPresenter.getfinishCourseList(isPullFinish, Integer.parseInt(trainingId));
						} else {
							isPullUnFinish = "上拉";
							myTrainingPresenter.getUnFinishCourseList(isPullUnFinish, Integer.parseInt(trainingId));
						}

					}
				});
		listView = pullToRefreshListView.getRefreshableView();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Whether the user is signed up is read from the join label, not from isUp.
				if (tv_join.getText().toString().equals("报名")) {
					ToastUtil.showToast("报名后才可以学习改课程");
					return;
				}
				// The adapter index is position - 1, so the first data row is expected at list
				// position 1.
				CourseListInfo info = mAdapter.getItem(position - 1);
				if (NetworkStatus.getNetWorkStatus(MyTrainingCourseActivity.this) > 0) {
					Intent intent;
					// "bytime" courses open PlayH5Activity with the online URL and course number;
					// any other type opens PlayVideoActivity with the whole serialized
					// CourseListInfo.
					if (info.getCourseType().equals("bytime")) {
						intent = new Intent(MyTrainingCourseActivity.this,
								PlayH5Activity.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", info.getONLINE_URL());
						bundle.putString("CourseNumber",
								info.getCourse_Number());
						intent.putExtras(bundle);

					} else {
						intent = new Intent(MyTrainingCourseActivity.this,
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
			public void onClick(View arg0) {
				progressDialog = ProgressDialog.show(
						MyTrainingCourseActivity.this, "", "Loading...", true,
						false);
				progressDialog.setCanceledOnTouchOutside(true);
				// A tab switch clears both lists and binds the empty one, so old rows disappear
				// while the new page loads.
				flag = false;
				button1Backgroud();
				unFinish_cinemaList.clear();
				finish_cinemaList.clear();
				setDataAdapter(unFinish_cinemaList);
				listView.setSelection(0);
				myTrainingPresenter.getUnFinishCourseList("下拉", Integer.parseInt(trainingId));
			}
		});
		button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				progressDialog = ProgressDialog.show(
						MyTrainingCourseActivity.this, "", "Loading...", true,
						false);
				progressDialog.setCanceledOnTouchOutside(true);
				button2Backgroud();
				flag = true;
				unFinish_cinemaList.clear();
				finish_cinemaList.clear();
				setDataAdapter(finish_cinemaList);
				listView.setSelection(0);
				myTrainingPresenter.getfinishCourseList("下拉", Integer.parseInt(trainingId));
			}
		});

	}

	/**
	 * The adapter is created once, from the first list given. Each later call hands the given list
	 * to changeDataAdapter, so a tab switch changes which list backs the same adapter.
	 */
	public void setDataAdapter(List<CourseListInfo> courseListInfoList) {
		if (mAdapter == null) {
			mAdapter = new DetailsAdapter(courseListInfoList,
					MyTrainingCourseActivity.this);
			listView.setAdapter(mAdapter);
		}
		mAdapter.changeDataAdapter(courseListInfoList);


	}
	
	@Override
	protected void onResume() {
		super.onResume();
	
	}

	/**
	 * Highlights the first tab: its text turns blue and the second tab's text black, and the two
	 * background drawables swap. button2Backgroud mirrors this.
	 */
	private void button1Backgroud() {

		tv1.setTextColor(Color.parseColor("#386CD7"));
		btt1.setBackgroundResource(R.drawable.right_write_drawable);
		btt2.setBackgroundResource(R.drawable.left_blue_drawable);
		tv2.setTextColor(Color.parseColor("#000000"));
	}

	private void button2Backgroud() {

		tv2.setTextColor(Color.parseColor("#386CD7"));
		btt2.setBackgroundResource(R.drawable.left_write_drawable);
		btt1.setBackgroundResource(R.drawable.right_blue_drawable);
		tv1.setTextColor(Color.parseColor("#000000"));
	}

	
	/**
	 * One list per tab; each list callback changes only its own list.
	 */
	List<CourseListInfo> unFinish_cinemaList = new ArrayList<CourseListInfo>();
	List<CourseListInfo> finish_cinemaList = new ArrayList<CourseListInfo>();
	private String isPullFinish = "下拉";
	private String isPullUnFinish = "下拉";
	
	/**
	 * Dismisses the dialog, then merges the reply by isPullUnFinish. With 10 rows held, a 上拉 reply
	 * of 10 gives 20 rows, and a 下拉 reply of 10 gives 10. A null or empty reply shows No_Refresh
	 * and shows the baseactivity layer only if no rows are held. Both paths rebind the list and
	 * end the pull animation.
	 */
	@Override
	public void onUnFinishCourseList(List<CourseListInfo> cinemaList) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (cinemaList != null && cinemaList.size() > 0) {
			baseactivity.setVisibility(View.GONE);
			if (isPullUnFinish.equals("下拉")) {
				unFinish_cinemaList.clear();
				unFinish_cinemaList.addAll(cinemaList);
			} else if (isPullUnFinish.equals("上拉")) {
				// Inserting at index size() appends the new page after the rows already held.
				unFinish_cinemaList.addAll(unFinish_cinemaList.size(),
						cinemaList);
			}

		} else {
			if (unFinish_cinemaList.size() <= 0) {
				baseactivity.setVisibility(View.VISIBLE);
			}
			Toast.makeText(MyTrainingCourseActivity.this, R.string.No_Refresh, Toast.LENGTH_LONG)
					.show();
		}
		setDataAdapter(unFinish_cinemaList);
		pullToRefreshListView.onRefreshComplete();
	}

	/**
	 * Same merge as onUnFinishCourseList, driven by isPullFinish and finish_cinemaList.
	 */
	@Override
	public void onFinishCourseList(List<CourseListInfo> cinemaList) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (cinemaList != null && cinemaList.size() > 0) {
			baseactivity.setVisibility(View.GONE);
			if (isPullFinish.equals("下拉")) {
				finish_cinemaList.clear();
				finish_cinemaList.addAll(cinemaList);
			} else if (isPullFinish.equals("上拉")) {
				finish_cinemaList.addAll(finish_cinemaList.size(), cinemaList);
			}

		} else {
			if (finish_cinemaList.size() <= 0) {
				baseactivity.setVisibility(View.VISIBLE);
			}
			Toast.makeText(MyTrainingCourseActivity.this, R.string.No_Refresh, Toast.LENGTH_LONG)
					.show();
		}
		setDataAdapter(finish_cinemaList);
		pullToRefreshListView.onRefreshComplete();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.oList.remove(this);
	}

	/**
	 * No-op.
	 */
	@Override
	public void Designatedcourse_cinemaList(List<CourseListInfo> courseListInfo) {
		
	}
	
	/**
	 * Shows the expired-session dialog on the main thread. The requests call it on their worker
	 * threads, which then go on with their answer.
	 */
	private final CheckLogonListener loggedOutListener = new CheckLogonListener() {
		@Override
		public void isLoginout(boolean needlogout) {
			// The dialog is posted only when needlogout is true. runOnUiThread is needed because
			// the request calls this from its worker thread.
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

	/**
	 * Cannot be closed by touching outside. Its confirm button clears MyApplication.myUser, opens
	 * LoginActivity and finishes this screen.
	 */
	public void show401Dialog() {

		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();

		// The custom layout is set on the window after show(), so it replaces the content the
		// AlertDialog built.
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_401);

		Button btn_confim = (Button) window.findViewById(R.id.btn_confim);

		btn_confim.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				MyApplication.myUser = null;
				Intent intent = new Intent(MyTrainingCourseActivity.this,
						LoginActivity.class);

				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Sends the sign-up with the user id, trainingId and IMEI. Code 1 sets isUp to 1 and the label
	 * to 取消报名. Codes -1, -3 and -2 only show a message, and any other code does nothing.
	 */
	class upJoinDown extends AsyncTask<Void, Void, String> {
		private String join = null;

		@Override
		protected String doInBackground(Void... params) {
			UpjoinInfo upjoinInfo = new UpjoinInfo(MyApplication.myUser
					.getUserID(), trainingId, AppUtils.getImei());
			upjoinInfo.checkLooginout(loggedOutListener);
			join = upjoinInfo.connect();
			return join;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// null after a 401 (its dialog leads to login), "" when the request failed.
			if (TextUtils.isEmpty(result)) {
				return;
			}
			int resultCode = Integer.parseInt(result);
			if (resultCode == 1) {
				ToastUtil.showToast("报名成功，等待审核中");
				isUp = 1;
				tv_join.setText("取消报名");
			} else if (resultCode == -1) {
				ToastUtil.showToast("不在报名时间内");
			} else if(resultCode == -3) {
				ToastUtil.showToast("已经报过名了");
			}else if(resultCode == -2)
			{
				ToastUtil.showToast("培训班达到人数上限，报名失败");
			}

		}
	}

	/**
	 * Sends the sign-up cancel with the same fields as upJoinDown. Code 1 sets isUp to -1 and the
	 * label to 报名, code 0 shows a failure message, and other codes are ignored.
	 */
	class JoinDown extends AsyncTask<Void, Void, String> {
		private String join = null;

		@Override
		protected String doInBackground(Void... params) {
			TvjoinInfo tvjoinInfo = new TvjoinInfo(MyApplication.myUser
					.getUserID(), trainingId, AppUtils.getImei());
			tvjoinInfo.checkLooginout(loggedOutListener);
			join = tvjoinInfo.connect();
			return join;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// null after a 401 (its dialog leads to login), "" when the request failed.
			if (TextUtils.isEmpty(result)) {
				return;
			}
			int resultCode = Integer.parseInt(result);
			if (resultCode == 1) {
				ToastUtil.showToast("取消报名成功");
				isUp = -1;
				tv_join.setText("报名");
			} else if (resultCode == 0) {
				ToastUtil.showToast("取消报名失败");
			}

		}
	}

	

	
}
