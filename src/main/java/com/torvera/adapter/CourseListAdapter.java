/*
 * Lists CourseListInfo entries as rows showing lecturer, title, study status, credit hours, a type
 * badge and a cover image loaded through ImageLoader. setData copies entries into an internal list
 * and clearData empties it; each then calls notifyDataSetChanged. getView reuses a cached
 * ViewHolder per row.
 */
package com.torvera.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvera.R;
import com.torvera.application.MyApplication;
import com.torvera.bean.CourseListInfo;
import com.torvera.utils.ImageLoaderOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CourseListAdapter extends BaseAdapter {

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private List<CourseListInfo> mCinemaList = new ArrayList<CourseListInfo>();

	/**
	 * A null list empties the copy.
	 */
	public void setData(List<CourseListInfo> list) {
		mCinemaList.clear();
		if (list!=null) {
			mCinemaList.addAll(list);
		}
		notifyDataSetChanged();
	}
	/**
	 * Empties the rows while keeping the same internal list object.
	 */
	public void clearData() {
		mCinemaList.clear();
		notifyDataSetChanged();
	}
	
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
	public View getView(int position, View convertView, ViewGroup parent) {
		CourseListInfo courseListInfo = mCinemaList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(MyApplication.getContext())
					.inflate(R.layout.item_course_adapter, parent, false);
			holder = new ViewHolder();
			holder.Teachername = (TextView) convertView.findViewById(R.id.Teachername);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.selectIdentifier = (TextView) convertView.findViewById(R.id.selectIdentifier);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.Credit_hour = (TextView) convertView.findViewById(R.id.Credit_hour);
			holder.videoType = (ImageView) convertView.findViewById(R.id.videoType);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.Teachername.setText("主讲:" + courseListInfo.getTeachername());
		// The status text is reset from selectIdentifier before the check below. This way a
		// recycled row that last showed the fixed completion label gets its own status back. Any
		// progress string containing "100.00", such as "100.00%", replaces the status with that
		// label.
		holder.selectIdentifier.setText(courseListInfo.getSelectIdentifier());

		if (courseListInfo.getCurrentProgress().contains("100.00")) {
			holder.selectIdentifier.setText("已完成");
		}
		
		holder.title.setText(courseListInfo.getCourse_Name());
		holder.Credit_hour.setText("学时:" + courseListInfo.getCredit_hour());
		setCourseType(courseListInfo,holder.videoType);
		// Runs on every bind, so a reused ImageView is pointed at this row's cover rather than
		// keeping the previous row's image.
		imageLoader.displayImage(courseListInfo.getCourse_img(), holder.image,ImageLoaderOptions.fade_options, null);
		return convertView;
	}

	/**
	 * Picks the badge by exact match on the course type: "bytime" gives item_h5, "nstdc" gives
	 * item_mp4, and any other value gives item_jingpin.
	 */
	public void setCourseType(CourseListInfo info, ImageView image) {
		if (info.getCourseType().equals("bytime")) {
			image.setImageResource(R.drawable.item_h5);
		} else if (info.getCourseType().equals("nstdc")){
			image.setImageResource(R.drawable.item_mp4);
		} else {
			image.setImageResource(R.drawable.item_jingpin);
		}
	}

	private class ViewHolder {
		public TextView Teachername, title, content ,selectIdentifier ,time, Credit_hour;
		public ImageView image , videoType;
	}
}
