/*
 * Displays the signed-in user's study-hour summary. initview shows a loading dialog, binds the
 * text views and starts GetProfileInfoThread. That thread fetches the profile off the main thread
 * and posts the result back to fill the labels. If the login check reports that the session must
 * end, a dialog clears the global user and sends the user to the login screen.
 */
package com.torvera.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvera.CheckLogonListener;
import com.torvera.R;
import com.torvera.application.MyApplication;
import com.torvera.bean.ProfileInfo;
import com.torvera.http.GetProfileInfo;
import com.torvera.utils.AppUtils;

public class MyScoreActivity extends BaseActivity{
	private TextView nameTV;//用户姓名

	private TextView zwTV;
	private TextView getTotalScoreTV;//已获总时
	private TextView totalScoreTV;//应修总时
	private TextView getMustTotalScoreTV;//已获必修
	private TextView courseNumberTV;//选课数量
	private TextView paihangTV;//学时排行
	private ImageView icon_back;
	private ProgressDialog progressDialog;
	private TextView groupTV;
	private TextView NeedRequiredCredit;//应修必修时
	private TextView getElectiveCredit;//已获选修时
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_score);
		initview();
	}
	
	private void initview() {
		// Dismissed by the posted result runnable or by a touch outside it.
		progressDialog = ProgressDialog.show(MyScoreActivity.this, "", "Loading...",
				true, false);
		progressDialog.setCanceledOnTouchOutside(true);
		TextView titie_tv = (TextView) findViewById(R.id.titie);
		titie_tv.setText("我的学时");
		icon_back = (ImageView) findViewById(R.id.icon_back);
		icon_back.setVisibility(View.VISIBLE);
		icon_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		nameTV = (TextView) findViewById(R.id.personalScoreNameTV);
		groupTV = (TextView) findViewById(R.id.personalScoreGroupTV);
		zwTV = (TextView) findViewById(R.id.personalScoreZWTV);
		totalScoreTV = (TextView) findViewById(R.id.personalScoreTotalScoreTV);
		getTotalScoreTV = (TextView) findViewById(R.id.personalScoreGetScoreTV);
		getMustTotalScoreTV = (TextView) findViewById(R.id.personalScoreGetMustScoreTV);
		courseNumberTV = (TextView) findViewById(R.id.personalScoreCourseNumberTV);
		paihangTV = (TextView) findViewById(R.id.personalScorePaiHangTV);
		NeedRequiredCredit = (TextView) findViewById(R.id.NeedRequiredCredit);
		getElectiveCredit = (TextView) findViewById(R.id.getElectiveCredit);
		
		// The thread object is constructed here on the main thread, and its Handler field is
		// created at that moment. run() relies on this Handler to update views.
		new GetProfileInfoThread().start();

	}
	
	public void show401Dialog(){
		
		// Touching outside does not close this dialog.
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
		// The dialog's window content is replaced after show(), so the dialog displays the
		// dialog_401 layout and its confirm button.
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_401);
		Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
		btn_confim.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears the global user before opening LoginActivity, then finishes this screen.
				alertDialog.dismiss();
				MyApplication.myUser =null;
				Intent intent = new Intent(MyScoreActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
	
	class GetProfileInfoThread extends Thread{
		
		private ProfileInfo profile = new ProfileInfo();
		/**
		 * Created when the thread object is built, not inside run(), so it binds to the
		 * constructing thread's looper, which is the main thread when started from initview.
		 */
		private Handler handler = new Handler();
		public GetProfileInfoThread(){
		}

		@Override
		public void run(){
		    // Reads credentials from MyApplication.myUser, so a user must be signed in before this
		    // screen starts.
		    GetProfileInfo getProfileInfo = new GetProfileInfo(MyApplication.myUser.getUserID(), MyApplication.myUser.getPassword(),AppUtils.getImei());
		    getProfileInfo.checkLooginout(new CheckLogonListener() {
				
				@Override
				public void isLoginout(boolean needlogout) {
					if(needlogout){
						// This callback runs on the worker thread, so the dialog is shown from the
						// main thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								show401Dialog();
							}
						});
					}
				}
			});
			// connect() returns the profile, or null, to this worker thread. The result is then
			// handed to the main thread through handler.
			profile = getProfileInfo.connect();
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					// The dialog is dismissed even when the fetch failed. With a null profile,
					// every label keeps its layout text.
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					if(profile !=null){
						getTotalScoreTV.setText("已获总时:  " + profile.getTotalCredit());
						nameTV.setText("用户姓名:" + MyApplication.myUser.getUsername());
						zwTV.setText("用户职务:  " + profile.getUserZW());
						totalScoreTV.setText("应修总时:  " + profile.getNeedCredit());
						getMustTotalScoreTV.setText("已获必修时: " + profile.getRequiredCredit());
						courseNumberTV.setText("选课数量:  " + profile.getLearncount());
						paihangTV.setText("学时排行:  " + profile.getScoreRank());
						// The unit label keeps its layout text when the profile has no group.
						if(profile.getUsergroup() != null){
							groupTV.setText("单  位:  " + profile.getUsergroup());
						}
						NeedRequiredCredit.setText("应修必修时:  "+profile.getNeedRequiredCredit());
						getElectiveCredit.setText("已获选修时:  "+profile.getElectiveCredit());
					}
				}
			});
		}
	}

}
