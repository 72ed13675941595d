/*
 * Shows a pull-to-refresh list of training classes, fetched page by page on a background thread.
 * Each start and each pull sets index and pullModel, then starts a getCourseInfoThreads fetch. The
 * fetch posts a Runnable back to the main thread, which dismisses the progress dialog, ends the
 * refresh animation and merges the page into mAllclassEnrollList according to pullModel. Tapping a
 * row opens MyTrainingCourseActivity for that class. If the request reports a logged-out session,
 * show401Dialog lets the user clear MyApplication.myUser and go to the login screen.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvera.CheckLogonListener;
import com.torvera.R;
import com.torvera.adapter.TrainClassInfoAdapter;
import com.torvera.application.MyApplication;
import com.torvera.bean.TrainClassInfoListBean;
import com.torvera.http.GetTrainningClass;
import com.torvera.interf.CallBack;
import com.torvera.utils.AppUtils;
import com.torvera.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class TrainingActivity extends BaseActivity implements
		CallBack.TrainingClassCallBack {

	private PullToRefreshListView mPullToRefreshListView;
	TrainClassInfoAdapter adapter;
	private ListView listView;
	private TextView tv_join;

	/**
	 * Page number sent to GetTrainningClass. It is reset to 1 on start and on pull-down, and
	 * incremented on pull-up. The fetch thread reads it when run() executes, not when the thread
	 * object is built.
	 */
	private int index = 1;

	private FrameLayout baseactivity;

	/**
	 * Every row shown so far. The adapter is built over this same list, so merges into it appear
	 * after notifyDataSetChanged.
	 */
	private List<TrainClassInfoListBean> mAllclassEnrollList = new ArrayList<TrainClassInfoListBean>();

	private View view;

	/**
	 * "PullDown" (also on every start, which reloads page 1) or "PullUp". It decides how the
	 * fetched page is merged into mAllclassEnrollList.
	 */
	private String pullModel = "";
	private ProgressDialog progressDialog;
	private ImageView icon_back;


	/**
	 * Only builds the views here; loading happens in onStart, so the list reloads each time the
	 * activity becomes visible again, for example after returning from a class.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class);
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		initData();
	}

	private void initView() {
		// Shown once, here; every posted fetch result calls dismiss on it, and later pulls show
		// only the refresh header.
		progressDialog = ProgressDialog.show(TrainingActivity.this, "",
				"Loading...", true, false);
		progressDialog.setCanceledOnTouchOutside(true);
		baseactivity = (FrameLayout) findViewById(R.id.baseactivity);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
		TextView tv = (TextView)findViewById(R.id.titie);
		tv.setText("专题培训班");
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
		// BOTH enables pull-down and pull-up, which call the two callbacks below.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 下拉刷新
						String label = DateUtils.formatDateTime(
								TrainingActivity.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						// Pull-down restarts paging at page 1, and the PullDown merge replaces the
						// whole list with the result.
						pullModel = "PullDown";
						index = 1;
						new getCourseInfoThreads(MyApplication.myUser
								.getUserID()).start();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// 上拉刷新
						pullModel = "PullUp";
						// Pull-up asks for the next page, for example 1 to 2 after the first load,
						// and the PullUp merge appends the result.
						index++;
						new getCourseInfoThreads(MyApplication.myUser
								.getUserID()).start();
					}

				});
		// The refreshable view replaces the listview found above, so the click listener and the
		// adapter both end up on this list.
		listView = mPullToRefreshListView.getRefreshableView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
					Intent intent = new Intent(TrainingActivity.this,
							MyTrainingCourseActivity.class);
					// The list's first row is not a class item, so position 1 reads element 0. The
					// id is held as a string and parsed here; a non-numeric id throws
					// NumberFormatException.
					intent.putExtra("trainingid", Integer
							.parseInt(mAllclassEnrollList.get(position - 1)
									.getId()));
					intent.putExtra("isUp",mAllclassEnrollList.get(position - 1).getIsUp());
					startActivity(intent);

			}

		});

	}

	/**
	 * Runs on every onStart. It resets to page 1 in PullDown mode so the fetched page replaces any
	 * rows already held.
	 */
	private void initData() {
		index = 1;
		pullModel = "PullDown";
		new getCourseInfoThreads(MyApplication.myUser.getUserID()).start();
	}

	// 异步加载培训班列表
	class getCourseInfoThreads extends Thread {

		/**
		 * Created while the fetch object is constructed, on the main thread here, so Runnables
		 * posted through it run on the main thread.
		 */
		private Handler handler = new Handler();

		/** This fetch's own page, so a fetch running at the same time cannot replace it. */
		private List<TrainClassInfoListBean> mclassEnrollList;

		public getCourseInfoThreads(String userID) {
			super();
		}

		/**
		 * Runs the blocking request off the main thread, then hands the page to a posted Runnable
		 * that touches the views and the shared list.
		 */
		public void run() {
			GetTrainningClass getTrainningClass = new GetTrainningClass(
					MyApplication.myUser.getUserID(), index, AppUtils.getImei());
			getTrainningClass.checkLooginout(new CheckLogonListener() {

				@Override
				public void isLoginout(boolean needlogout) {
					if (needlogout) {
						// This runs on the worker thread: the dialog is shown on the main thread,
						// and the thread goes on to post its (empty) result.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								show401Dialog();
							}
						});
					}
				}
			});
			// Blocking network call; a null or empty result is handled by the else branch of the
			// posted Runnable.
			mclassEnrollList = getTrainningClass.connect();
			handler.post(new Runnable() {

				@SuppressWarnings("deprecation")
				public void run() {

					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					// Ends the pull animation whether or not data arrived.
					mPullToRefreshListView.onRefreshComplete();
					if ((mclassEnrollList != null)
							&& (mclassEnrollList.size() != 0)) {
						baseactivity.setVisibility(View.GONE);
						// A new adapter is built on each non-empty result, over
						// mAllclassEnrollList. The merge below changes that list before
						// notifyDataSetChanged.
						adapter = new TrainClassInfoAdapter(
								mAllclassEnrollList, TrainingActivity.this);
						listView.setAdapter(adapter);

						// Example: page 1 with 10 rows, then a pull-up bringing page 2 with 10
						// rows, gives 20 rows. A later pull-down replaces all 20 with the new page
						// 1.
						if (pullModel.equals("PullDown")) {
							mAllclassEnrollList.clear();
							mAllclassEnrollList.addAll(mclassEnrollList);

						} else if (pullModel.equals("PullUp")) {

							mAllclassEnrollList.addAll(mAllclassEnrollList
									.size(), mclassEnrollList);

						} else {
							// Taken only when pullModel is neither value; initData and both pulls
							// set it before a fetch.
							mAllclassEnrollList.addAll(mclassEnrollList);

						}
						adapter.notifyDataSetChanged();

					} else {
						// On an empty or null page, rows already shown stay. The baseactivity
						// layer, hidden once data arrives, is shown only when nothing has been
						// loaded, and the toast appears in both cases.
						if (mAllclassEnrollList.size() > 0) {

						} else {
							baseactivity.setVisibility(View.VISIBLE);
						}
						ToastUtil.showToast("已经没有数据供刷新了");
					}
				}
			});
		}
	}

	@Override
	public void trainingClassCallBack() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are read. data must then be non-null and carry a "result" string,
		// which is shown as a toast.
		if (resultCode == RESULT_OK) {
			Bundle bundler = data.getExtras();
			String result = bundler.getString("result");
			ToastUtil.showToast(result);
		}
	}

	// 弹出异常请重新登录对话框
	public void show401Dialog() {
		// setContentView comes after show(), once the dialog's window exists; the custom layout
		// then replaces the dialog's content, and btn_confim is looked up in that window.
		final AlertDialog dialog = new AlertDialog.Builder(this)
				.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_401);
		Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
		btn_confim.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting MyApplication.myUser to null clears the logged-in user app-wide before
				// the login screen opens, and finish() removes this screen.
				dialog.dismiss();
				MyApplication.myUser = null;
				Intent intent = new Intent(TrainingActivity.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

}
