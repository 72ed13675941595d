/*
 * Shows a list of courses, each with its teacher, title, credit hours, creation date, cover image
 * and an icon chosen from the course type. The cover image is loaded through Universal Image
 * Loader. setData copies the given items into the adapter's own list, so later changes to the
 * caller's list appear only after setData is called again. clearData empties that list, and
 * getView reads only from it.
 */
package com.torvera.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvera.R;
import com.torvera.application.MyApplication;
import com.torvera.bean.CourseListInfo;
import com.torvera.utils.AnimateFirstDisplayListener;
import com.torvera.utils.ImageLoaderOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MycourseAdapter extends BaseAdapter {

    /**
     * Owned by the adapter and never replaced, only cleared and refilled by setData and clearData.
     */
    private List<CourseListInfo> mCinemaList = new ArrayList<CourseListInfo>();
    private class ViewHolder {
        public TextView author;
        public TextView year;
        public TextView title;
        public TextView content;
        public TextView time;
        public ImageView image;
        public TextView score ;
        public ImageView videoType;
    }
    public void setData(List<CourseListInfo> list) {
        mCinemaList.clear();
        // A null list empties the data.
        if(list != null) {
            mCinemaList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        mCinemaList.clear();
        notifyDataSetChanged();
    }
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    @Override
    public int getCount() {
        return mCinemaList.size();
    }
    @Override
    public CourseListInfo getItem(int position) {
        return mCinemaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        CourseListInfo courseListInfo = mCinemaList.get(position);
        if (convertView == null) {
            // Inflated with the parent and attachToRoot false, so the list supplies the layout
            // params without the row being attached twice.
            convertView = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.videolist_item_adapter, parent, false);
            holder = new ViewHolder();
            holder.author = (TextView) convertView.findViewById(R.id.author);
            holder.year =  (TextView) convertView.findViewById(R.id.year);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.time =  (TextView) convertView.findViewById(R.id.time);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.score =  (TextView) convertView.findViewById(R.id.score);
            holder.videoType = (ImageView) convertView.findViewById(R.id.videoType);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.author.setText("主讲:"+courseListInfo.getTeachername());
        holder.title.setText(courseListInfo.getCourse_Name());
        String credit ;
        if(courseListInfo.getCredit() == null) {
            credit = courseListInfo.getCredit();
        } else {
            credit = courseListInfo.getCredit();
        }
        // The credit is shown exactly as getCredit returns it, followed by 学时.
        holder.score.setText(credit + "学时");
        // createDate is parsed as "yyyy-MM-dd HH:mm:ss" and shown as "yyyy年MM月dd日". A missing
        // date or a parse failure (only logged) leaves the year text empty.
        holder.year.setText("");
        if(mCinemaList.get(position).getCreateDate()!=null) {
            String time = mCinemaList.get(position).getCreateDate();
            Log.e("dedededede",mCinemaList.get(position).getCreateDate()+"dededede");
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = null;
            try {
                date = format.parse(time);
                holder.year.setText(getStringDateShort(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }


        setCourseType(mCinemaList.get(position),holder.videoType);
        // displayImage fetches the cover with the fade options and sets it into this row's
        // ImageView.
        imageLoader.displayImage(mCinemaList.get(position).getCourse_img(), holder.image, ImageLoaderOptions.fade_options);

        return convertView;
    }

    /**
     * Creates a new formatter on each call; getView uses it for the year label after parsing
     * createDate.
     */
    public static String getStringDateShort(Date time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        return formatter.format(time);
    }

    /**
     * 根据课程课件类型设置课程课件ICON
     * @param courseInfo
     */
    public void setCourseType(CourseListInfo courseInfo,ImageView image) {

        if (courseInfo.getCourseType().equals("bytime")) {///H5的课程课件
            image.setImageResource(R.drawable.item_h5);
        } else if (courseInfo.getCourseType().equals("nstdc")){///单MP4的课程课件
            image.setImageResource(R.drawable.item_mp4);
        }else { ///精品的课程课件
            image.setImageResource(R.drawable.item_jingpin);
        }
    }

}
