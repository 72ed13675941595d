/*
 * Lists the downloaded files of one course, which arrives as a serialized CourseListInfo extra.
 * The course name titles the screen and is the key DownCourseIndoDao uses to read the file rows
 * for the adapter. While the screen is in front, its adapter is registered with the DownManager
 * singleton so download progress can refresh the rows. onPause unregisters it, so the manager no
 * longer holds this screen's adapter.
 */
package com.torvera.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvera.R;
import com.torvera.adapter.DownNodeAdapter;
import com.torvera.bean.CourseListInfo;
import com.torvera.db.DownCourseIndoDao;
import com.torvera.downmanager.DownManager;

/**
 * 下载管理：一门课程的下载文件（暂停、继续、点击播放）
 */
public class DownNodeActivity extends BaseActivity {
    private DownNodeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_node);
        CourseListInfo courseInfo = (CourseListInfo) getIntent().getSerializableExtra("CourseListInfo");
        TextView title = (TextView) findViewById(R.id.titie);
        title.setText(courseInfo.getCourse_Name());
        ImageView icon_back = (ImageView) findViewById(R.id.icon_back);
        icon_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = (ListView) findViewById(R.id.listView);
        // The rows are read once here; later changes reach the screen through DownManager and the
        // redraw in onResume.
        adapter = new DownNodeAdapter(this, courseInfo,
                new DownCourseIndoDao(this).findDownFileInfo(courseInfo.getCourse_Name()));
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 下载进度通过DownManager刷新本页列表
        DownManager.getInstance().setAdapter(adapter);
        // Redraws on each return, since progress made while the screen was paused did not reach
        // this list.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        DownManager.getInstance().setAdapter(null);
    }
}
