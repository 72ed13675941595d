/*
 * Lists downloaded courses, showing each course's name and the number of cached .mp4 files against
 * the number of videos the course has. Tapping a row opens DownNodeActivity for that course. The
 * count comes from scanning downrootPath/<course name> on storage each time a row is bound. When
 * the count reaches the total, the course is recorded as finished in DownFinishCourseDao under the
 * current user's ID, once per course name.
 */
package com.torvera.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvera.R;
import com.torvera.activity.DownNodeActivity;
import com.torvera.application.MyApplication;
import com.torvera.bean.CourseListInfo;
import com.torvera.db.DownFinishCourseDao;
import com.torvera.http.GobalConstants;
import com.torvera.utils.Filehelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

public class DownloadCourseAdapter extends BaseAdapter {
    private Context mContext;
    private List<CourseListInfo> downList;
    /**
     * Stored as the row view's tag so a recycled row reuses the views already found instead of
     * searching the layout again.
     */
    class HolderView implements Serializable {
        public static final long serialVersionUID = 8202294968497901240L;
        public RelativeLayout layout;
        public TextView courseNameTv,down_num;
        public ImageView iv;
    }
    private String clicklocalFilePath;
    private String courseId = null, localFilePath = null, courseName = null;
    private long totalSize = 0, currentSize = 0;
    private boolean flag = true;
    private DownFinishCourseDao downFinishCourseDao;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public DownloadCourseAdapter(Context context, List<CourseListInfo> downList) {
        mContext = context;
        this.downList = downList;
        downFinishCourseDao = new DownFinishCourseDao(mContext);
    }

    @Override
    public int getCount() {
        return downList.size();
    }

    @Override
    public Object getItem(int position) {
        return downList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final CourseListInfo courseInfo = downList.get(position);
        final HolderView lHolderView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.coursedownloadadapter, null);
            lHolderView = new HolderView();
            lHolderView.courseNameTv = (TextView) view.findViewById(R.id.coursename_tv);
            lHolderView.down_num = (TextView) view.findViewById(R.id.download_num);
            lHolderView.iv = (ImageView) view.findViewById(R.id.left_iv);
            view.setTag(lHolderView);
        } else {
            lHolderView = (HolderView) view.getTag();
        }
        lHolderView.courseNameTv.setText(courseInfo.getCourse_Name());
        //获取已下载视频的个数
        String filePath = GobalConstants.URL.downrootPath+"/"+courseInfo.getCourse_Name();
        // Counts files with the mp4 extension in the course's folder, so every bind does storage
        // I/O.
        int down_count = Filehelper.getInstance().GetMp4Num(filePath, "mp4");
        //视频总个数
        int down_total = 0;
        if (courseInfo.getCourseType().equals("nstdc")) {
            down_total = 1;
        } else if (courseInfo.getCourseType().equals("jyzxnews")) {
            down_total = courseInfo.getNodeList().size();//视频总个数
        }
        // For example, 2 videos on disk out of 5 nodes gives the label 缓存数 2/5.
        String downnum = down_count + "/" + down_total;
        lHolderView.down_num.setText("缓存数 " + downnum);//已下载数/视频总个数
        //如果已经下载完成，添加到数据库
        if (down_count==down_total&&down_count!=0){
            boolean finishCourse = downFinishCourseDao.findFinishCourse(courseInfo.getCourse_Name());
            if (!finishCourse){
                downFinishCourseDao.addFinishCourse(MyApplication.myUser.getUserID(),courseInfo.getCourse_Name());
            }
        }
        // The final courseInfo captured here is passed whole to DownNodeActivity under the key
        // CourseListInfo.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DownNodeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("CourseListInfo", courseInfo);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        Log.i("下载中的图片地址:", "-->" + courseInfo.getCourse_img());
        return view;
    }
}
