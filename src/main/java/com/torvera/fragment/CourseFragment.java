/*
 * Shows the course centre: a header with the logged-in learner's name and credit hours, and a list
 * of course columns, each holding the videos of one channel. A background thread fetches the
 * channel list and then one course list per channel. It posts the collected columns to the adapter
 * on the main thread while dismissing the loading dialog. If a course request reports the session
 * as logged out, a dialog on the main thread clears the user and opens the login screen.
 */
package com.torvera.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvera.CheckLogonListener;
import com.torvera.R;
import com.torvera.activity.LoginActivity;
import com.torvera.activity.SearchActivity;
import com.torvera.adapter.CourseColumnAdapter;
import com.torvera.application.MyApplication;
import com.torvera.bean.ChannelInfo;
import com.torvera.bean.CourseColumnBean;
import com.torvera.bean.CourseListInfo;
import com.torvera.http.GetChannelInfoList;
import com.torvera.http.GetCourseInfoList;
import com.torvera.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseFragment extends Fragment {
    private View view;
	private ImageView icon_back;
	private TextView username = null;
	private TextView planScore = null;
	private TextView completeScore = null;
	private ProgressBar progressBar;
	private ListView listView = null;
	private CourseColumnAdapter adapter = null;
	private ImageView icon_search;
	private Context context;
	private ProgressDialog progressDialog;
	public ArrayList<ChannelInfo> courseColumnTitleList = new ArrayList<ChannelInfo>();
	private ArrayList<CourseColumnBean> courseColumnData = new ArrayList<CourseColumnBean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// The inflated view is cached in the fragment, so the views are set up, and the fetch
    	// thread started, only on the first call.
    	if (view == null){
			view = inflater.inflate(R.layout.fragment_course,null);
    		initview();//初始化组件
			initdata();
    	}
		return view;
	}

	private void initview() {
		((TextView) view.findViewById(R.id.titie)).setText("课程中心");
		icon_search = (ImageView) view.findViewById(R.id.icon_search);
		icon_search.setVisibility(View.VISIBLE);
		icon_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),SearchActivity.class);
				intent.putExtra("search","course");
				getActivity().startActivity(intent);
			}
		});
		username = (TextView) view.findViewById(R.id.username);
		planScore = (TextView) view.findViewById(R.id.planScore);
		completeScore = (TextView) view.findViewById(R.id.completeScore);
		listView = (ListView) view.findViewById(R.id.listView);
		progressDialog = ProgressDialog.show(getActivity(), "", "Loading...", true, false);
		// Android's setCanceledOnTouchOutside(true) also makes the dialog cancelable, so despite
		// the false passed to show(), both the back key and an outside tap can close it.
		progressDialog.setCanceledOnTouchOutside(true);
	}
	
	private void initdata() {
		if (MyApplication.myUser != null){
			username.setText("学员:"+ MyApplication.myUser.getUsername());
			planScore.setText("规定学时:"+ MyApplication.myUser.getNeedCredit());
			completeScore.setText("已获学时:"+ MyApplication.myUser.getTotalCredit());
		}else{
			username.setText("学员:未登录");
			planScore.setText("规定学时:");
			completeScore.setText("已获学时:");
		}
		// The adapter starts empty; rows appear only when the thread posts its data.
		adapter = new CourseColumnAdapter(getActivity());
		GetDataThread getDataThread = new GetDataThread();
		getDataThread.start();
		listView.setAdapter(adapter);
	}

	class GetDataThread extends Thread{
        /**
         * Built in the field initializer, which runs on the thread that constructs this object
         * (the main thread, from initdata), so posts through it run there.
         */
        private Handler handler  = new Handler();
        private List<ChannelInfo> list;
        public GetDataThread() {
        }

        @Override
        public void run() {
            GetChannelInfoList getChannelInfoList = new GetChannelInfoList();
			list = getChannelInfoList.connect();
			// Without a logged-in user no course list is asked for, and the list stays empty.
			if (null != list && null != MyApplication.myUser){
                courseColumnTitleList.addAll(list);
                for (ChannelInfo channelInfo : courseColumnTitleList){//取出所有课程栏目
					GetCourseInfoList getCourseInfoList = new GetCourseInfoList(channelInfo.getChannel_id()+"", 2, 1, "", MyApplication.myUser.getUserID(), AppUtils.getImei());
					getCourseInfoList.checkLooginout(new CheckLogonListener() {
						@Override
						public void isLoginout(boolean isLoginout) {
							if (isLoginout){
								// The dialog is shown from the main thread, so this thread goes on
								// with the remaining channels.
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										show401Dialog();
									}
								});
							}
						}
					});
					List<CourseListInfo> videoList =getCourseInfoList.connect();//根据课程栏目取出视频列表
					if (videoList != null){
						// Channels whose course list comes back null get no column;
						// courseColumnData is filled entirely on this thread before being handed
						// over below.
						courseColumnData.add(new CourseColumnBean(videoList, channelInfo));
					}
                }
			}
			handler.post(new Runnable() {
                @Override
                public void run() {
					progressDialog.dismiss();
                    // With a channel list but no user, the adapter still receives the empty column
                    // list; with no channel list it keeps what it had.
                    if (list != null){
						adapter.setData(courseColumnData);
					}
                }
            });
        }

		public void show401Dialog(){
			final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.show();
			final Window window = alertDialog.getWindow();
			// The custom layout is set on the window after show(), once the AlertDialog has
			// installed its own content, so it replaces that content.
			window.setContentView(R.layout.dialog_401);
			Button  btn_confim = (Button)window.findViewById(R.id.btn_confim);
			btn_confim.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
					// The user is cleared before LoginActivity starts, and the host activity is
					// finished, so the back key cannot return to this screen.
					MyApplication.myUser =null;
					Intent  intent=new Intent(getActivity(), LoginActivity.class);
					getActivity().startActivity(intent);
					getActivity().finish();
				}
			});
		}

    }
}
