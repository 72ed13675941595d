/*
 * Binds CourseListInfo entries to the same row layout as the course list. Each row shows a cover
 * image, title, lecturer, credit text, a type badge and a creation date. getView caches child
 * views in HolderView and reads the current item for each field. It converts the stored date text
 * from yyyy-MM-dd HH:mm:ss to a year-month-day form through getStringDateShort. changeDataAdapter
 * swaps in a new list and refreshes the view.
 */
package com.torvera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvera.R;
import com.torvera.bean.CourseListInfo;
import com.torvera.utils.ImageLoaderOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DetailsAdapter extends BaseAdapter{
	
	ImageLoader imageLoader = ImageLoader.getInstance();
	
	Context context;
	/**
	 * The caller's list is kept by reference; changeDataAdapter replaces the reference rather than
	 * copying entries.
	 */
	List<CourseListInfo> detailslist;
	public DetailsAdapter(List<CourseListInfo> detailslist, Context mContext) {
		this.context = mContext;
		this.detailslist = detailslist;
	}

	@Override
	public int getCount() {
		return detailslist.size();
	}

	@Override
	public CourseListInfo getItem(int i) {
		return detailslist.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		HolderView holderView = null;
		if (view == null) {
			holderView = new HolderView();
			view = LayoutInflater.from(context).inflate(R.layout.item_course_adapter, null);
			holderView.setImageView((ImageView) view.findViewById(R.id.image));
			holderView.setTitle((TextView) view.findViewById(R.id.title));
			holderView.setTraining_lecturer((TextView) view.findViewById(R.id.Teachername));
			// The creation date goes into the view with id year, which CourseListAdapter does not
			// bind.
			holderView.setCreateDate((TextView) view.findViewById(R.id.year));
			holderView.setTraining_hour((TextView) view.findViewById(R.id.Credit_hour));
			holderView.videoType = (ImageView) view.findViewById(R.id.videoType);
			view.setTag(holderView);
		} else {
			holderView = (HolderView) view.getTag();
		}
		imageLoader.displayImage(detailslist.get(i).getCourse_img(),
				holderView.getImageView(),ImageLoaderOptions.fade_options);
		holderView.getTitle().setText(detailslist.get(i).getCourse_Name());
		holderView.getTraining_lecturer().setText("讲师："+detailslist.get(i).getTeachername());
		holderView.getTraining_hour().setText(detailslist.get(i).getCredit()+"学时");
		setCourseType(detailslist.get(i), holderView.videoType);
		String time = detailslist.get(i).getCreateDate();
		// Parsing needs the full yyyy-MM-dd HH:mm:ss form, which getStringDateShort then reformats
		// as yyyy年MM月dd日. For example, a yyyy-MM-dd HH:mm:ss value loses its time part and gets
		// the year, month and day separators shown in that pattern.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date;
		try {
			date = df.parse(time);
			holderView.getCreateDate().setText(getStringDateShort(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * Same badge mapping as in CourseListAdapter: "bytime" gives item_h5, "nstdc" gives item_mp4,
	 * and anything else gives item_jingpin.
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
	
	/**
	 * Replaces the list reference itself, so later getCount and getView calls read the new list.
	 */
	public void changeDataAdapter(List<CourseListInfo> detailslist) {
		this.detailslist = detailslist;
		notifyDataSetChanged();
	}
	
	/**
	 * Formats only the calendar date, dropping the time fields that the parsed value still
	 * carries.
	 */
	public static String getStringDateShort(Date time) {  
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");  
        return formatter.format(time);  
    } 
	
	/**
	 * Holds the row's views so a recycled row skips the findViewById lookups. videoType is
	 * assigned directly, while the other views go through setters.
	 */
	class HolderView {
		private TextView CreateDate;
		private TextView title;
		private ImageView imageView;
		private TextView training_lecturer;
		private TextView training_hour;
		private ImageView videoType;
		
		public ImageView getImageView() {
			return imageView;
		}

		public void setImageView(ImageView imageView) {
			this.imageView = imageView;
		}

		public TextView getTitle() {
			return title;
		}

		public void setTitle(TextView title) {
			this.title = title;
		}

		public TextView getTraining_lecturer() {
			return training_lecturer;
		}

		public void setTraining_lecturer(TextView training_lecturer) {
			this.training_lecturer = training_lecturer;
		}

		public TextView getCreateDate() {
			return CreateDate;
		}

		public void setCreateDate(TextView createDate) {
			CreateDate = createDate;
		}

		public TextView getTraining_hour() {
			return training_hour;
		}

		public void setTraining_hour(TextView training_hour) {
			this.training_hour = training_hour;
		}

		
	}
}
