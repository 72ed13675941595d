/*
 * Shows a pull-to-refresh list of the courses in one training class, fetched page by page on a
 * background thread for the training id taken from the launching Intent. initData starts a fetch
 * for the current index; pull-down first resets index to 1, and pull-up first increments it. The
 * Runnable posted back to the main thread replaces the list for page 1 or appends otherwise.
 * Tapping a row opens PlayVideoActivity with that CourseListInfo. A logged-out response shows
 * show401Dialog, which sends the user to login.
 */
package com.torvera.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvera.CheckLogonListener;
import com.torvera.R;
import com.torvera.adapter.DetailsAdapter;
import com.torvera.application.MyApplication;
import com.torvera.bean.CourseListInfo;
import com.torvera.http.GetDetailsInfoList;
import com.torvera.utils.AppUtils;
import com.torvera.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class TrainingDetailsActivity extends BaseActivity {

	private PullToRefreshListView mPullToRefreshListView;
	DetailsAdapter adapter;
	private ListView listView;
	private TextView tv_join;

	/**
	 * Page to request, read by the fetch thread when it runs. It also decides the merge: 1
	 * replaces the list, and any higher page appends.
	 */
	private int index = 1;

	private ProgressDialog progressDialog;
	/**
	 * Last page fetched. The worker thread writes it, and the posted Runnable reads it.
	 */
	private List<CourseListInfo> mCourseInfoListBean;
	private List<CourseListInfo> mAllCourseInfoList = new ArrayList<CourseListInfo>();
	private View view;

	private String pullModel = "";
	private ImageView icon_back;

	/**
	 * Loading starts once here in onCreate, then again only on a pull.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class);
		initView();
		initData();
	}

	private void initView() {
		progressDialog = ProgressDialog.show(TrainingDetailsActivity.this, "",
				"Loading...", true, false);
		progressDialog.setCanceledOnTouchOutside(true);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
		TextView tv = (TextView) findViewById(R.id.titie);
		tv.setText("000000000");
		icon_back = (ImageView) findViewById(R.id.icon_back);
		icon_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_join = (TextView) findViewById(R.id.tv_join);
		tv_join.setVisibility(View.GONE);

		listView = (ListView) findViewById(R.id.listview);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 下拉刷新
						String label = DateUtils.formatDateTime(
								TrainingDetailsActivity.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						pullModel = "PullDown";
						// A page 1 result replaces the whole list.
						index = 1;
						initData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// 上拉刷新
						pullModel = "PullUp";
						// Example: after page 1, index becomes 2 and the result is appended.
						index++;
						initData();
					}

				});

		listView = mPullToRefreshListView.getRefreshableView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				Intent intent = new Intent(TrainingDetailsActivity.this,
						PlayVideoActivity.class);
				Bundle bundler = new Bundle();
				// position - 1 skips the list's first row, which is not a course. The whole
				// CourseListInfo is passed as a Serializable under "info".
				bundler.putSerializable("info",
						mAllCourseInfoList.get(position - 1));
				intent.putExtras(bundler);
				startActivity(intent);
			}

		});

	}

	private void initData() {
		// Read from the string extra "trainingId" on every call. If the extra is missing it is
		// null and goes into the request as is.
		String trainingId = getIntent().getStringExtra("trainingId");
		new getCourseInfoThreads(MyApplication.myUser.getUserID(), "Learning",
				"desc", trainingId).start();
	}

	// 异步加载培训班的课程列表
	class getCourseInfoThreads extends Thread {

		/**
		 * Created during construction on the main thread, so posted Runnables run there.
		 */
		private Handler handler = new Handler();
		private String Learning;
		private String order;
		private String trainingId;

		public getCourseInfoThreads(String userID, String Learning,
				String order, String trainingId) {
			super();
			this.Learning = Learning;
			this.order = order;
			this.trainingId = trainingId;
		}

		public void run() {
			GetDetailsInfoList getDetailsInfoList = new GetDetailsInfoList(
					MyApplication.myUser.getUserID(), Learning, order,
					trainingId, index, AppUtils.getImei());
			getDetailsInfoList.checkLooginout(new CheckLogonListener() {

				@Override
				public void isLoginout(boolean needlogout) {
					if (needlogout) {
						// This runs on the worker thread: the dialog is shown on the main thread,
						// and the thread goes on to post its result.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								show401Dialog();
							}
						});
					}
				}
			});
			// Blocking network call; a null or empty result is handled by the else branch below.
			mCourseInfoListBean = getDetailsInfoList.connect();

			handler.post(new Runnable() {

				@SuppressWarnings("deprecation")
				public void run() {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					mPullToRefreshListView.onRefreshComplete();
					if ((mCourseInfoListBean != null)
							&& (mCourseInfoListBean.size() != 0)) {
						// The adapter starts with this page alone. changeDataAdapter then hands it
						// the merged mAllCourseInfoList.
						adapter = new DetailsAdapter(mCourseInfoListBean,
								TrainingDetailsActivity.this);
						listView.setAdapter(adapter);
						// Example: page 1 with 8 rows clears the list and holds 8. Page 2 with 8
						// rows appends them, giving 16.
						if (index == 1) {
							mAllCourseInfoList.clear();
							mAllCourseInfoList.addAll(mCourseInfoListBean);
						} else {
							mAllCourseInfoList.addAll(mAllCourseInfoList.size(),
									mCourseInfoListBean);
						}
						adapter.changeDataAdapter(mAllCourseInfoList);

					} else {
						// An empty or null page leaves the shown list and adapter untouched.
						ToastUtil.showToast("已经没有数据供刷新了");
					}
				}
			});
		}
	}

	// 弹出异常请重新登录对话框
	public void show401Dialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this)
				.create();
		dialog.setCanceledOnTouchOutside(false);
		// setContentView must follow show(), once the window exists; btn_confim is then found in
		// that window.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_401);
		Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
		btn_confim.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Clears the logged-in user app-wide, opens login, and finishes this screen.
				MyApplication.myUser = null;
				Intent intent = new Intent(TrainingDetailsActivity.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

}
