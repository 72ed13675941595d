/*
 * Shows notices in a pull-to-refresh list with paging. Each GetDataTask run requests the next page
 * index from GetNoticeInfoList and appends the reply to mNoticeInfoList, which the adapter shows
 * directly. The first load and every later pull run the same task and never clear the list, so
 * each pull adds rows below the existing ones. Tapping a row opens NoticeContentActivity with that
 * notice's id.
 */
package com.torvera.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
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
import com.torvera.adapter.NoticeListAdapter;
import com.torvera.bean.NoticeInfo;
import com.torvera.http.GetNoticeInfoList;
import com.torvera.utils.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NoticeListAcitivity extends BaseActivity {
	private NoticeListAdapter mAdapter;
	private PullToRefreshListView mPullToRefreshListView;
	private List<NoticeInfo> mNoticeInfoList = new ArrayList<NoticeInfo>();
	/**
	 * The last page loaded. It is incremented before each request, so the first request asks for
	 * page 1.
	 */
	private int pageIndex = 0;
	protected ImageLoader imageLoader = ImageLoader.getInstance(); // 获取ImageLoader的实例
	private ImageView icon_back;
	private ProgressDialog progressDialog;
	protected ListView listView;
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_list_acitivity);
		initview();
		initdata();
	}

	private void initview() {
		 TextView tt = (TextView) findViewById(R.id.titie);
		 tt.setText("通知公告");
		 icon_back = (ImageView) findViewById(R.id.icon_back);
		 icon_back.setVisibility(View.VISIBLE);
		 icon_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
			
		 mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
		 progressDialog = ProgressDialog.show(NoticeListAcitivity.this, "",
					"Loading...", true, false);
		 progressDialog.setCanceledOnTouchOutside(true);
	}

	private void initdata() {
		
		new GetDataTask().execute();
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(NoticeListAcitivity.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// 更新下来刷新的标签
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
						new GetDataTask().execute();

					}

				});
		
		ListView listView = mPullToRefreshListView.getRefreshableView();
		// The adapter holds mNoticeInfoList itself, so appending to that list and calling
		// notifyDataSetChanged is enough to show new rows.
		mAdapter = new NoticeListAdapter(NoticeListAcitivity.this, mNoticeInfoList);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(NoticeListAcitivity.this, NoticeContentActivity.class);
				// The id is sent as a string because NoticeContentActivity reads it with
				// getStringExtra. position - 1 is the adapter index of the tapped row.
				intent.putExtra("id", "" + mAdapter.getItem(position - 1).getNoticeid());
				startActivity(intent);
			}
		});
	}

	private class GetDataTask extends AsyncTask<String, Void, String[]> {

		List<NoticeInfo> noticeInfoList = null;

		@Override
		protected String[] doInBackground(String... strings) {
			// the task is started without arguments, so the parameter may be absent
			String param = strings.length > 0 ? strings[0] : null;
			// pageIndex is raised before the call. After two good loads it is 2, so this call asks
			// for page 3; if that fails, it drops back to 2.
			GetNoticeInfoList getNoticeInfoList = new GetNoticeInfoList(10, ++pageIndex, param, AppUtils.getImei());
			noticeInfoList = getNoticeInfoList.connect();
			// a failed page is taken back, so the next pull asks for it again
			if (noticeInfoList == null) {
				pageIndex--;
			}

		return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		
			// null means the request failed and shows No_Refresh. An empty list appends nothing
			// and shows no message.
			if (noticeInfoList != null) {
				mNoticeInfoList.addAll(noticeInfoList);
				mAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(NoticeListAcitivity.this, R.string.No_Refresh, Toast.LENGTH_LONG).show();
			}
			// Ends the pull animation on both paths, so the list can be pulled again.
			mPullToRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		
		}
	}
}
