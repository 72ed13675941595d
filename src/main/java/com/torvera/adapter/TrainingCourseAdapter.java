/*
 * Shows training classes as rows, each with a button to sign up or to cancel. A button click picks
 * the request by the button's current text. It starts a worker thread that sends TrainingUpdateUp
 * or TrainingUpdateDown with the user id, class id and device IMEI. When connect() returns, the
 * thread posts callBack.trainingClassCallBack() through a Handler, whatever the request's outcome.
 * If a request reports a logged-out session, the listener shows a dialog on the main thread.
 * Confirming that dialog clears MyApplication.myUser and opens LoginActivity.
 */
package com.torvera.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvera.CheckLogonListener;
import com.torvera.R;
import com.torvera.activity.LoginActivity;
import com.torvera.application.MyApplication;
import com.torvera.bean.TrainClassInfoListBean;
import com.torvera.http.TrainingUpdateDown;
import com.torvera.http.TrainingUpdateUp;
import com.torvera.interf.CallBack;
import com.torvera.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class TrainingCourseAdapter extends BaseAdapter {

	private List<TrainClassInfoListBean> mCourseInfoList;
	private Context mContext;
	private  CallBack.TrainingClassCallBack callBack;
	public TrainingCourseAdapter(Context context,CallBack.TrainingClassCallBack trainingClassCallBack) {
		// Starts empty, so getCount returns 0 until setData is called.
		mCourseInfoList = new ArrayList<TrainClassInfoListBean>();
		mContext = context;
		callBack=trainingClassCallBack;
	}

	public void setData(List<TrainClassInfoListBean> courseInfoList) {
		// Only swaps the reference and does not call notifyDataSetChanged; a null list makes
		// getCount throw a NullPointerException.
		mCourseInfoList = courseInfoList;
	}

	@Override
	public int getCount() {
		return mCourseInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCourseInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position,View view, ViewGroup parent) {
		final TrainClassInfoListBean courseInfo = mCourseInfoList.get(position);
		// A new row is inflated on every call instead of reusing the recycled view.
		view=LayoutInflater.from(mContext).inflate(R.layout.activity_training,null);
		HolderView holderView=new HolderView();
		holderView.imageView=(ImageView)view.findViewById(R.id.image);
		holderView.setTitle((TextView)view.findViewById(R.id.title));
		holderView.setTraining_lecturer((TextView)view.findViewById(R.id.training_lecturer));
		holderView.setTraining_hour((TextView)view.findViewById(R.id.training_hour));
		holderView.setTraining_credit((TextView)view.findViewById(R.id.training_credit));
		holderView.setTraining_Study((TextView)view.findViewById(R.id.training_Study));
		holderView.setTraining_bt((TextView)view.findViewById(R.id.training_bt));
		view.setTag(holderView);
		// Only the first row sets the image visible, and no image is loaded into it; other rows
		// keep the layout's visibility.
		if(position==0){
			holderView.imageView.setVisibility(view.VISIBLE);
		}
		holderView.getTitle().setText(courseInfo.getName());
		holderView.getTraining_lecturer().setText("讲师:"+courseInfo.getTeacher());
		holderView.getTraining_hour().setText("课时:"+courseInfo.getCourseTotalCredit());
		holderView.getTraining_credit().setText("学时："+courseInfo.getCredit());
		holderView.getTraining_Study().setText(courseInfo.getUserCount()+"人学习");
		// Any isUp other than 1 shows "报名" (sign up), and 1 shows "取消" (cancel).
		if(courseInfo.getIsUp()!=1){
			holderView.getTraining_bt().setText("报名");
		}else{
			holderView.getTraining_bt().setText("取消");
		}
		
		
		holderView.getTraining_bt().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(holderView.getTraining_bt().getText().toString().equals("报名")){
					// MyApplication.myUser must be non-null here; show401Dialog sets it to null.
					new upThreads(MyApplication.myUser.getUserID(), courseInfo.getId()+"").start();
				}else{
					new downThreads(MyApplication.myUser.getUserID(), courseInfo.getId()+"").start();
				}
				
			}
		});
		
		return view;
	}
	
	class HolderView{
		private ImageView imageView;
		private TextView title;
		private TextView training_lecturer;
		private TextView training_hour;
		private TextView training_credit;
		private TextView training_Study;
		private TextView training_bt;

		
		public TextView getTraining_bt() {
			return training_bt;
		}
		public void setTraining_bt(TextView training_bt) {
			this.training_bt = training_bt;
		}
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
		
	}
	
	
	/**
	 * Sends the cancel request. The Handler field is created with the constructing thread's
	 * Looper, which is the UI thread when built from onClick, so the posted callback runs there.
	 */
	class downThreads extends Thread {

		private String userID;
		private String id;
		private Handler handler = new Handler();

		public downThreads(String userID, String tcid) {
			this.userID = userID;
			this.id = tcid;
		}

		public void run() {
			TrainingUpdateDown trainingUpdateDown = new TrainingUpdateDown(
					userID, id, AppUtils.getImei());
			
			// The logged-out listener is attached before connect() runs.
			trainingUpdateDown.checkLooginout(loggedOutListener);
			
			trainingUpdateDown.connect();

			// connect()'s result is not checked, so the callback fires after every request,
			// whether it succeeded or not.
			handler.post(new Runnable() {

				@Override
				public void run() {
					callBack.trainingClassCallBack();
				}
			});
		}
	}

	
	/**
	 * Same flow as downThreads, but it sends TrainingUpdateUp, the sign-up request.
	 */
	class upThreads extends Thread {
		private String userID;
		private String id;
		private Handler handler = new Handler();

		public upThreads(String userID, String tcid) {
			this.userID = userID;
			this.id = tcid;
		}

		public void run() {
			TrainingUpdateUp trainingUpdateUp = new TrainingUpdateUp(
					userID, id, AppUtils.getImei());

			trainingUpdateUp.checkLooginout(loggedOutListener);
			trainingUpdateUp.connect();

			handler.post(new Runnable() {

				@Override
				public void run() {
					callBack.trainingClassCallBack();
				}
			});
		}
	}

	/**
	 * Shows the expired-session dialog on the main thread. The requests call it on their worker
	 * threads, which then go on with their answer.
	 */
	private final CheckLogonListener loggedOutListener = new CheckLogonListener() {
		@Override
		public void isLoginout(boolean needlogout) {
			// A false value does nothing.
			if (needlogout) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						show401Dialog();
					}
				});
			}
		}
	};

	/**
	 * show() is called before setContentView, so the dialog_401 layout replaces the builder's
	 * default content. Canceling on an outside touch is turned off, so the user has to use the
	 * confirm button.
	 */
	public void show401Dialog() {
		final AlertDialog alertDialog = new AlertDialog.Builder(mContext)
				.create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_401);
		Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
		
		btn_confim.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertDialog.dismiss();
				// The stored user is cleared before the login screen is started from mContext.
				MyApplication.myUser = null;
				Intent intent = new Intent(mContext,
						LoginActivity.class);
				mContext.startActivity(intent);
			}
		});
	}

}
