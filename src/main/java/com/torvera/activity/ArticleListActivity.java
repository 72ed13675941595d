/*
 * Shows a paged, pull-to-refresh list of articles for one channel, with the channel from the
 * "Channel_id" extra and the title from the "title" extra. onCreate keeps the intent, then
 * initview binds the views and shows a loading dialog. initdata then wires the pull listeners, the
 * adapter and item taps, and starts the first GetDataTask. Each GetDataTask fetches the next page
 * in the background, then on the main thread appends it to mArticleInfoList and ends the refresh.
 * Tapping an article opens ArticleWebPageActivity with the article content passed as "url".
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
import com.torvera.adapter.ArticleListAdapter;
import com.torvera.bean.ArticleInfo;
import com.torvera.http.GetArticleInfoList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章列表界面
 */
public class ArticleListActivity extends BaseActivity {

    /**
     * Outer pull-to-refresh view; its inner ListView holds the articles, and its pull gestures
     * start loads.
     */
    private PullToRefreshListView mPullToRefreshListView;

    private ArticleListAdapter mAdapter;
    private ImageView icon_back;

    private String Channel_id="";
    /**
     * Rows shown by mAdapter. It is handed to the adapter once in initdata and afterwards only
     * cleared or appended to in place, never reassigned.
     */
    List<ArticleInfo> mArticleInfoList = new ArrayList<ArticleInfo>();
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private ProgressDialog progressDialog;
    /**
     * Number of the last page loaded; 0 means none yet.
     */
    private int pageIndex = 0;

    /**
     * Kept from onCreate so initview can read the title extra.
     */
    private Intent intent;



    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_list);
        intent=getIntent();
        Channel_id = intent.getStringExtra("Channel_id");
        // initview must run first: initdata uses mPullToRefreshListView, and the first task's
        // onPostExecute closes the dialog that initview shows.
        initview();
        initdata();
    }

    private void initview(){
        ((TextView) findViewById(R.id.titie)).setText(intent.getStringExtra("title"));
        icon_back = (ImageView) findViewById(R.id.icon_back);
        icon_back.setVisibility(View.VISIBLE);
        icon_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);

        // Shown as soon as the screen is built and closed by the first finished load; a touch
        // outside can also close it.
        progressDialog = ProgressDialog.show(ArticleListActivity.this,
                "", "Loading...", true, false);
        progressDialog.setCanceledOnTouchOutside(true);
    }

    private void initdata(){
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(ArticleListActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pull-down restarts from page 1: the list is emptied (and the adapter told) and
                // pageIndex reset before the task pre-increments it.
                mArticleInfoList.clear();
                mAdapter.notifyDataSetChanged();
                pageIndex=0;
                new GetDataTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(ArticleListActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pull-up keeps the current rows and appends the next page; with pages 1 and 2
                // loaded, this requests page 3.
                new GetDataTask().execute();
            }
        });
        ListView listView = mPullToRefreshListView.getRefreshableView();

        mAdapter = new ArticleListAdapter(ArticleListActivity.this,mArticleInfoList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent =new Intent(ArticleListActivity.this,ArticleWebPageActivity.class);
                Bundle bundle=new Bundle();
                // Positions are one past the adapter index because the pull list puts its header
                // row first, so tapping position 3 opens adapter item 2.
                bundle.putSerializable("url", mAdapter.getItem(position-1).getArticleContent());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Initial load: pageIndex is still 0 here, so page 1 is requested.
        new GetDataTask().execute();
    }

    private class GetDataTask extends AsyncTask<Void, Void, String[]> {

        /**
         * Result for this task only. It stays null when connect returns null, and onPostExecute
         * reads it on the main thread.
         */
        List<ArticleInfo> articleInfoList = null;

        @Override
        protected String[] doInBackground(Void... params) {

            // pageIndex is incremented before use, so after a reset to 0 the request asks for page
            // 1; a failed page is taken back, so the next pull asks for it again.
            GetArticleInfoList getArticleInfoList = new GetArticleInfoList(10,++pageIndex,Channel_id);
            // Blocking network call, which is why it runs in doInBackground.
            articleInfoList = getArticleInfoList.connect();
            if (articleInfoList == null) {
                pageIndex--;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {

            // Every load tries to close the dialog, so whichever load finishes first closes it.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }


            if (articleInfoList!= null) {
                // New rows go after the existing ones; a pull-down has already emptied the list
                // before starting.
                mArticleInfoList.addAll(articleInfoList);
                mAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(ArticleListActivity.this, R.string.No_Refresh, Toast.LENGTH_SHORT).show();
            }

            // Called on success and failure alike, so the pull header or footer stops spinning.
            mPullToRefreshListView.onRefreshComplete();

            super.onPostExecute(result);
        }
    }


}
