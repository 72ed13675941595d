/*
 * Lists every course that has downloads, read once from DownCourseIndoDao when the screen is
 * created. The adapter is handed to DownManager in onResume and taken back in onPause, so the
 * manager refreshes this list only while the screen is in front. onResume also redraws the rows to
 * show changes made in the meantime.
 */
package com.torvera.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvera.R;
import com.torvera.adapter.DownloadCourseAdapter;
import com.torvera.db.DownCourseIndoDao;
import com.torvera.downmanager.DownManager;

/**
 * 我的下载：下载列表中的课程，点击进入该课程的下载文件
 */
public class DownloadCourseActivity extends BaseActivity {
    private DownloadCourseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_course);
        TextView title = (TextView) findViewById(R.id.titie);
        title.setText("我的下载");
        ImageView icon_back = (ImageView) findViewById(R.id.icon_back);
        icon_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new DownloadCourseAdapter(this, new DownCourseIndoDao(this).findAllCourseInfo());
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 下载完成时DownManager刷新本页的缓存数
        DownManager.getInstance().setDownCourseAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the reference stops DownManager from updating a list that is no longer shown.
        DownManager.getInstance().setDownCourseAdapter(null);
    }
}
