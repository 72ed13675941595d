/*
 * Feeds list rows built from a list of training-class beans, one row per bean. Each getView call
 * inflates a new row from activity_training and finds its seven views into a HolderView. It loads
 * the cover image through the shared ImageLoader and fills the title, lecturer, lesson, credit and
 * learner-count labels. It then replaces three of those labels with versions whose prefix is grey.
 * Last, it maps the bean's isUp code to a sign-up status text.
 */
package com.torvera.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvera.R;
import com.torvera.bean.TrainClassInfoListBean;
import com.torvera.utils.ImageLoaderOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TrainClassInfoAdapter extends BaseAdapter {
	
	Context context;
	/**
	 * Held by reference, so getCount and getView see later changes to the same list, and a null
	 * list makes getCount throw.
	 */
	List<TrainClassInfoListBean> list;
	/**
	 * The ImageLoader singleton, shared by every row.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();

	public TrainClassInfoAdapter(List<TrainClassInfoListBean> list,Context context) {
		this.context=context;
		this.list=list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the item id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and the recycled convertView is not reused, so the
		// tag set below is never read back here.
		convertView=LayoutInflater.from(context).inflate(R.layout.activity_training,null);
		HolderView holderView=new HolderView();
		holderView.setImageView((ImageView)convertView.findViewById(R.id.image));
		holderView.setTitle((TextView)convertView.findViewById(R.id.title));
		holderView.setTraining_lecturer((TextView)convertView.findViewById(R.id.training_lecturer));
		holderView.setTraining_hour((TextView)convertView.findViewById(R.id.training_hour));
		holderView.setTraining_credit((TextView)convertView.findViewById(R.id.training_credit));
		holderView.setTraining_Study((TextView)convertView.findViewById(R.id.training_Study));
		holderView.setTraining_bt((TextView)convertView.findViewById(R.id.training_bt));
		convertView.setTag(holderView);
		
		// Loads the image URL asynchronously into the row's ImageView, using the shared options
		// from ImageLoaderOptions.
		imageLoader.displayImage(list.get(position).getImg(), holderView.getImageView(), ImageLoaderOptions.options);
		holderView.getTitle().setText(list.get(position).getName());
		holderView.getTraining_lecturer().setText("讲师："+list.get(position).getTeacher());
		holderView.getTraining_hour().setText("课时："+list.get(position).getCourseTotalCredit());
		holderView.getTraining_credit().setText("学时："+list.get(position).getCredit());
		holderView.getTraining_Study().setText(list.get(position).getUserCount()+"人学习");
		
		SpannableStringBuilder lecturerText=new SpannableStringBuilder("讲师:"+list.get(position).getTeacher());      
		ForegroundColorSpan lecturerSpan=new ForegroundColorSpan(Color.GRAY);  
		// Range 0 to 3 covers the two-character label plus its colon, for example "讲师:" in
		// "讲师:Li", so only the prefix is grey and the value keeps the layout's colour.
		lecturerText.setSpan(lecturerSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE); 
		holderView.getTraining_lecturer().setText(lecturerText);
		
		SpannableStringBuilder hourText=new SpannableStringBuilder("课时:"+list.get(position).getCourseTotalCredit());          
		ForegroundColorSpan hourSpan=new ForegroundColorSpan(Color.GRAY);  
		hourText.setSpan(hourSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);  
		holderView.getTraining_hour().setText(hourText);  
		
		
		SpannableStringBuilder creditText=new SpannableStringBuilder("学时:"+list.get(position).getCredit());         
		ForegroundColorSpan creditSpan=new ForegroundColorSpan(Color.GRAY);  
		creditText.setSpan(creditSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);  
		holderView.getTraining_credit().setText(creditText);  
		
		// isUp codes map to texts: 1 is registered, -1 not registered, 0 under review, -2 review
		// rejected; any other value leaves the layout's own text on the button.
		if(list.get(position).getIsUp()==1){
			holderView.getTraining_bt().setText("已报名");
		}
		if(list.get(position).getIsUp()==-1){
			holderView.getTraining_bt().setText("未报名");
		}
		if(list.get(position).getIsUp()==0){
			holderView.getTraining_bt().setText("审核中");
		}
		if(list.get(position).getIsUp()==-2){
			holderView.getTraining_bt().setText("审核不通过");
		}
		
		
		
		return convertView;
	}

	
	/**
	 * Holds the seven views found in one row.
	 */
	class HolderView{
		private ImageView imageView;
		private TextView title;
		private TextView training_lecturer;
		private TextView training_hour;
		private TextView training_credit;
		private TextView training_Study;
		private TextView training_bt;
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
		public TextView getTraining_hour() {
			return training_hour;
		}
		public void setTraining_hour(TextView training_hour) {
			this.training_hour = training_hour;
		}
		public TextView getTraining_credit() {
			return training_credit;
		}
		public void setTraining_credit(TextView training_credit) {
			this.training_credit = training_credit;
		}
		public TextView getTraining_Study() {
			return training_Study;
		}
		public void setTraining_Study(TextView training_Study) {
			this.training_Study = training_Study;
		}
		public TextView getTraining_bt() {
			return training_bt;
		}
		public void setTraining_bt(TextView training_bt) {
			this.training_bt = training_bt;
		}
		
		
		
	}
	
}
