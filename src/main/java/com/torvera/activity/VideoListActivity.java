/*
 * Lists the courses of one channel, given by the Channel_id and Channel_Name extras.
 * VideoListPresenter does the loading and reports back through onGetCourseInfoList. Pull-down and
 * each onResume clear mCinemaList and request in pull-down mode, while pull-up requests in pull-up
 * mode. Every non-null result is appended and the whole list is handed to the adapter. Tapping a
 * row opens an H5 page or the video player, but only when the network is up or the course is
 * recorded as fully downloaded.
 */
package com.torvera.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvera.R;
import com.torvera.adapter.CourseListAdapter;
import com.torvera.bean.CourseListInfo;
import com.torvera.db.DownFinishCourseDao;
import com.torvera.interf.CallBack;
import com.torvera.presenter.VideoListPresenter;
import com.torvera.utils.NetworkStatus;
import com.torvera.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 视频列表界面
 */
public class VideoListActivity extends BaseActivity implements CallBack.CourseCallBack {
	private PullToRefreshListView mPullToRefreshListView;
	private CourseListAdapter mAdapter;
	private TextView title;
	private ImageView back;
	/**
	 * Built with this activity as both context and callback, so results arrive in
	 * onGetCourseInfoList.
	 */
	private VideoListPresenter videoListPresenter = null; // 视频列表的presenter
	private ProgressDialog progressDialog;
	/**
	 * Every non-null result is appended; pull-down and onResume empty it first, as they load page 1.
	 */
	private List<CourseListInfo> mCinemaList = new ArrayList<CourseListInfo>();// 课程列表
	private String Channel_id; // 频道id
	private String Channel_Name; // 频道名称
	/**
	 * Queried by course name on each tap, so a fully downloaded course can open without a network.
	 */
	private DownFinishCourseDao downFinishDao;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_list);
		Intent intent = getIntent();
		Channel_id = intent.getStringExtra("Channel_id");
		Channel_Name = intent.getStringExtra("Channel_Name");
		videoListPresenter = new VideoListPresenter(this, this);
		downFinishDao = new DownFinishCourseDao(this);
		// initview must run first, because initdata uses the back and mPullToRefreshListView views
		// found there.
		initview();
		initdata();
	}

	private void initview() {
		title = (TextView) findViewById(R.id.title);
		title.setText(Channel_Name);
		// Dismissed in onGetCourseInfoList, or in onResume when there is no network.
		progressDialog = ProgressDialog.show(this, "", "Loading...", true,
				false);
		// 进度可取消
		progressDialog.setCanceledOnTouchOutside(true);
		back = (ImageView) findViewById(R.id.back);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	private void initdata() {
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 下拉刷新
						String label = DateUtils.formatDateTime(
								VideoListActivity.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Cleared before the request, because onGetCourseInfoList only appends.
						mCinemaList.clear();
						videoListPresenter
								.getCourseInfoList(Channel_id, "下拉");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								VideoListActivity.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// 上拉刷新
						videoListPresenter.getCourseInfoList(Channel_id, "上拉");
					}

				});
		ListView listView = mPullToRefreshListView.getRefreshableView();
		// Set once; later results reach it through setData.
		mAdapter = new CourseListAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position - 1 skips the list's first row, which is not a course.
				CourseListInfo info = mAdapter.getItem(position - 1);
				Intent intent;
				Bundle bundle;
				boolean isFinish = downFinishDao.findFinishCourse(info.getCourse_Name());
				// A getNetWorkStatus value above 0 counts as connected; a finished download is
				// enough on its own.
				if (NetworkStatus.getNetWorkStatus(VideoListActivity.this) > 0 || isFinish) {
					// Type "bytime" opens ONLINE_URL in PlayH5Activity; any other type sends the
					// whole info to PlayVideoActivity. getCourseType() must be non-null here.
					if (info.getCourseType().equals("bytime")) {//h5

						intent = new Intent(VideoListActivity.this, PlayH5Activity.class);
						bundle = new Bundle();
						bundle.putString("url", info.getONLINE_URL());
						intent.putExtras(bundle);
					} else {//视频和音频
						intent = new Intent(VideoListActivity.this, PlayVideoActivity.class);
						bundle = new Bundle();
						bundle.putSerializable("info", info);
						intent.putExtras(bundle);
					}
					startActivity(intent);
				} else {
					ToastUtil.showToast("当前无网络，请检查网络设置");
				}

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (NetworkStatus.getNetWorkStatus(VideoListActivity.this) > 0) {
            mCinemaList.clear();
            videoListPresenter.getCourseInfoList(Channel_id, "下拉");
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            ToastUtil.showToast("当前无网络，请检查网络设置");
        }
	}

	@Override
	public void onGetCourseInfoList(List<CourseListInfo> list) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// A null result leaves the list and adapter as they are. Any non-null list, even an empty
		// one, is appended.
		if (list == null) {
			Toast.makeText(this, "已经没有更多内容了", Toast.LENGTH_SHORT).show();
		} else {
			mCinemaList.addAll(list);
			// The whole accumulated list is passed each time, not only the new page.
			mAdapter.setData(mCinemaList);
		}
		// Called on both branches, so the pull header always closes.
		mPullToRefreshListView.onRefreshComplete();
	}
}
