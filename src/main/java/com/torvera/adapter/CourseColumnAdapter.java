/*
 * Shows course channels as list rows, each holding a channel title and two tiles. A row flagged as
 * a title shows up to two sub-channels from getList with a fixed drawable. Any other row shows the
 * first two entries of getVideoList, with images fetched by the shared ImageLoader. getView picks
 * the binder by isTitle, then onclick wires the row body and both tiles, and toPlay chooses the
 * player screen from the course type. setData replaces the row data as a whole by copying into the
 * adapter's own list.
 */
package com.torvera.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvera.R;
import com.torvera.activity.CourseListAcitivity;
import com.torvera.activity.PlayH5Activity;
import com.torvera.activity.PlayVideoActivity;
import com.torvera.activity.VideoListActivity;
import com.torvera.application.MyApplication;
import com.torvera.bean.CourseColumnBean;
import com.torvera.bean.CourseListInfo;
import com.torvera.utils.ImageLoaderOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CourseColumnAdapter extends BaseAdapter {
	public Context context;
	/**
	 * setData refills this list by copying, so later changes to the caller's list do not reach the
	 * adapter until setData runs again.
	 */
	public ArrayList<CourseColumnBean> data = new ArrayList<>();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	public CourseColumnAdapter(Context context) {
		this.context = context;
	}
	public void setData(ArrayList<CourseColumnBean> courseColumnData) {
		data.clear();
		data.addAll(courseColumnData);
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public CourseColumnBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CourseColumnBean courseColumnBean = data.get(position);
		ViewHolder holder;
		if (convertView == null) {
			// Inflating against parent without attaching takes the layout params from the list
			// view while leaving attachment to it.
			convertView = LayoutInflater.from(MyApplication.getContext()).inflate(
					R.layout.course_column_adapter, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.name1 = (TextView) convertView.findViewById(R.id.name1);
			holder.name2 = (TextView) convertView.findViewById(R.id.name2);
			holder.image1 = (ImageView) convertView.findViewById(R.id.image1);
			holder.image2 = (ImageView) convertView.findViewById(R.id.image2);
			holder.linearLayout = (LinearLayout) convertView
					.findViewById(R.id.linearLayout);
			holder.parent = (LinearLayout) convertView
					.findViewById(R.id.linear_parent);
			holder.linear2 = (LinearLayout) convertView.findViewById(R.id.linear2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// When the list a binder relies on is null, the name and image views are left as they
		// were, so a recycled row keeps whatever it last showed there.
		if (courseColumnBean.isTitle()) {
			setTitleItem(courseColumnBean, position, holder, convertView);
		} else {
			setItem(courseColumnBean, position, holder, convertView);
		}
		// Listeners are rebound on each call so they capture the bean for this position.
		onclick(holder, courseColumnBean);
		return convertView;
	}

	private class ViewHolder {
		public TextView title, name1, name2;
		public LinearLayout parent, linearLayout , linear2;
		public ImageView image1, image2;
	}

	public void setTitleItem(CourseColumnBean courseColumnBean, int position,
			ViewHolder holder, View convertView) {
		// The first sub-channel is always shown. The second is shown only if the list has more
		// than one entry; a one-entry list hides linear2. Index 0 is read without a size check, so
		// a non-null list must have at least one entry.
		holder.title.setText(courseColumnBean.getChannelInfo().getChannel_name());
		if (courseColumnBean.getList() != null) {
			holder.name1.setText(courseColumnBean.getList().get(0).getChannel_name());
			holder.image1.setImageResource(R.drawable.image_a);
			if (courseColumnBean.getList().size() == 1) {
				holder.linear2.setVisibility(View.GONE);
			} else {
				holder.linear2.setVisibility(View.VISIBLE);
				holder.name2.setText(courseColumnBean.getList().get(1).getChannel_name());
				holder.image2.setImageResource(R.drawable.image_a);
			}
		}
	}

	public void setItem(CourseColumnBean courseColumnBean, int position,
			ViewHolder holder, View convertView) {
		holder.title.setText(courseColumnBean.getChannelInfo().getChannel_name());
		if (courseColumnBean.getVideoList() != null) {
			holder.name1.setText(courseColumnBean.getVideoList().get(0).getCourse_Name());
			String imageURL1 = courseColumnBean.getVideoList().get(0).getCourse_img();
			imageLoader.displayImage(imageURL1, holder.image1, ImageLoaderOptions.fade_options, null);
			// linear2 is made visible again because a recycled row last bound as a one-entry title
			// item may have hidden it. Index 1 is read without a size check, so a non-null video
			// list here needs at least two entries.
			holder.linear2.setVisibility(View.VISIBLE);
			holder.name2.setText(courseColumnBean.getVideoList().get(1).getCourse_Name());
			String imageURL2 = courseColumnBean.getVideoList().get(1).getCourse_img();
			imageLoader.displayImage(imageURL2, holder.image2, ImageLoaderOptions.fade_options, null);
		}
	}

	public void onclick(final ViewHolder holder, final CourseColumnBean courseColumnBean) {
		// On a title row, tapping the row body opens CourseListAcitivity with no extras. Otherwise
		// it opens VideoListActivity for this channel. The channel id is sent as a string by
		// concatenating it with an empty string.
		holder.linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (courseColumnBean.isTitle()) {
					Intent intent = new Intent(context,
							CourseListAcitivity.class);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context, VideoListActivity.class);
					intent.putExtra("Channel_id", ""
							+ courseColumnBean.getChannelInfo().getChannel_id());
					intent.putExtra("Channel_Name", courseColumnBean.getChannelInfo().getChannel_name());
					context.startActivity(intent);
				}

			}
		});
		// The two tiles map to index 0 and index 1. On a title row they open that sub-channel's
		// video list. On other rows they play that video, but only when the video list exists.
		holder.image1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (courseColumnBean.isTitle()) {
					Intent intent = new Intent(context, VideoListActivity.class);
					intent.putExtra("Channel_id",
							"" + courseColumnBean.getList().get(0).getChannel_id());
					intent.putExtra("Channel_Name", courseColumnBean.getList().get(0).getChannel_name());
					context.startActivity(intent);
				} else {
					if (courseColumnBean.getVideoList() != null) {
						toPlay(courseColumnBean.getVideoList().get(0));
					}
				}
			}
		});
		holder.image2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (courseColumnBean.isTitle()) {
					Intent intent = new Intent(context, VideoListActivity.class);
					intent.putExtra("Channel_id",
							"" + courseColumnBean.getList().get(1).getChannel_id());
					intent.putExtra("Channel_Name", courseColumnBean.getList().get(1).getChannel_name());
					context.startActivity(intent);
				} else {
					if (courseColumnBean.getVideoList() != null) {
						toPlay(courseColumnBean.getVideoList().get(1));
					}

				}
			}
		});
	}

	/**
	 * Courses of type "bytime" open PlayH5Activity with only their ONLINE_URL under "url". Every
	 * other type opens PlayVideoActivity with the whole CourseListInfo serialized under "info", so
	 * that class must stay Serializable.
	 */
	public void toPlay(CourseListInfo info) {
		Intent intent = null;
		if (info.getCourseType().equals("bytime")) {
			intent = new Intent(context, PlayH5Activity.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", info.getONLINE_URL());
			intent.putExtras(bundle);
		} else {
			intent = new Intent(context, PlayVideoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("info", info);
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}
}
