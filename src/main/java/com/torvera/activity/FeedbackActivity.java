/*
 * Lets a logged-in user send feedback made of a title, body text and a category. Tapping the
 * category row fetches the categories on a worker thread, then, on the main thread, stores them in
 * list, notifies ClassAdapter and opens the bottom popup. Picking a row stores it in info and
 * closes the popup. Publishing needs a non-empty title and body plus a picked category; it then
 * asks for confirmation and posts the comment on a second worker thread. If the server reply asks
 * for logout, a dialog clears the user and goes to the login screen.
 */
package com.torvera.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvera.CheckLogonListener;
import com.torvera.R;
import com.torvera.application.MyApplication;
import com.torvera.bean.ClassType;
import com.torvera.http.AddComment;
import com.torvera.http.GetCommentType;
import com.torvera.utils.AppUtils;

import ebook.kaixinbook.mydialog.BottomDialog;

import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends Activity {
	private TextView classType;
    private EditText title;
    private EditText content;
    private ImageView icon_back;
    private Button publish;
    private LinearLayout mClass = null;
	/**
	 * Backs ClassAdapter; it starts empty and is replaced as a whole, never edited in place, when
	 * categories arrive.
	 */
	private List<ClassType> list = new ArrayList<ClassType>();
	/**
	 * The picked category; it stays null until a row is tapped, and publishing is refused while it
	 * is null.
	 */
	ClassType info = null;
	BottomDialog bottomDialog = null;
	
	ListView listView = null;
	ClassAdapter adapter = null;
	/**
	 * Written by the fetch thread and read in the runnable that thread posts to the main thread.
	 */
	List<ClassType> mList = null;

    private ImageView imageView;
	LinearLayout parent ;
	View view ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		
		TextView titleTextView=(TextView) findViewById(R.id.titie);
		titleTextView.setText("意见反馈");
		icon_back=(ImageView) findViewById(R.id.icon_back);
		icon_back.setVisibility(View.VISIBLE);
		icon_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FeedbackActivity.this.finish();
			}
		});
    	title = (EditText) findViewById(R.id.title);
    	content = (EditText) findViewById(R.id.content);
    	mClass = (LinearLayout) findViewById(R.id.mclass);
    	publish = (Button) findViewById(R.id.publish);
    	classType = (TextView) findViewById(R.id.classType);
    	
    	mClass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each tap starts a fresh request; the popup opens only after the reply is posted
				// back, not on the tap itself.
				new getClassThreads().start();
			}
		});
    	
    	publish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String titleText = title.getText().toString();
				String contentText = content.getText().toString();
				// All three are required: a title and body with no category picked still shows the
				// empty-field toast. Text made only of spaces counts as non-empty.
				if(!titleText.equals("") && !contentText.equals("")&& info != null){
					showDialog_comment();
				} else {
					Toast.makeText(FeedbackActivity.this, "不能为空", Toast.LENGTH_LONG).show();
				}
			}
		});

        parent = (LinearLayout) findViewById(R.id.hideView);
		view = LayoutInflater.from(this).inflate(R.layout.feedback_class, null);
		listView = (ListView) view.findViewById(R.id.listview);
		adapter = new ClassAdapter();
		listView.setAdapter(adapter);
		
		// Built once around the inflated list view; the same changePopupWindowState call is used
		// both after categories load and after a row is picked.
		bottomDialog = new BottomDialog(R.style.MenuAnimationFade, view,parent);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// position indexes the same list field the adapter draws from, so the tapped row and
				// the stored category match.
				ClassType info = list.get(position);
				FeedbackActivity.this.info = info;
				classType.setText(info.getTypename());
				bottomDialog.changePopupWindowState();
			}
		});
	}
	
	public class ClassAdapter extends BaseAdapter{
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
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Rows are recycled: a row is inflated and its TextView cached in the tag only when no
			// old view is passed in; otherwise the cached holder is reused and only the text is
			// reset.
			ClassType Info = list.get(position);
			HolderView lHolderView;
			if (view == null) {
				view = LayoutInflater.from(FeedbackActivity.this).inflate(R.layout.feedbackclass_adapter, null);
				lHolderView = new HolderView();
				
				lHolderView.setUsername((TextView) view.findViewById(R.id.username));
				view.setTag(lHolderView);
			} else {
				lHolderView = (HolderView) view.getTag();
			}
			lHolderView.getUsername().setText(Info.getTypename());
			return view;
		}
		
		class HolderView {
			private TextView username;
			
			public TextView getUsername() {
				return username;
			}

			public void setUsername(TextView username) {
				this.username = username;
			}
		}
	}
	
public void showDialog_comment(){
		   AlertDialog.Builder builder = new AlertDialog.Builder(this);
		   builder.setTitle("提示！");
			builder.setMessage("是否提交反馈意见?");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Title and body are read again here, at confirm time, so edits made while the
					// dialog was open are sent; the category id is turned into a string.
					new addClassThreads(MyApplication.myUser.getUserID(), title.getText().toString(), content.getText().toString(),info.getTypeid()+"").start();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
	   }
	
	
	class addClassThreads extends Thread {
		/**
		 * Field initializers run when the thread object is constructed, which happens in the
		 * confirm click on the main thread, so this handler posts to the main looper.
		 */
		private Handler handler = new Handler();
		private String userid;
		private String titleText;
		private String contentText;
		private String type;

		public addClassThreads(String userid, String titleText, String contentText,String type) {
			this.userid = userid;
			this.titleText = titleText;
			this.contentText = contentText;
			this.type = type;
		}

		@Override
		public void run() {
			// The device IMEI is sent along with the user id, title, body and category id.
			AddComment addComment = new AddComment(userid, titleText, contentText,type,AppUtils.getImei());
			// The listener runs on this worker thread, so the dialog is shown from the main thread.
			addComment.checkLooginout(new CheckLogonListener() {

				@Override
				public void isLoginout(boolean needlogout) {
					if (needlogout) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								show401Dialog();
							}
						});
					}
				}
			});
			final String answer = addComment.connect();
			// Toast and finish() must run on the main thread, so they are posted through the
			// handler. Only a stored comment counts as submitted.
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The raw reply text is searched for the marker; a null reply and a reply such
					// as {"Result":0} both take the failure branch.
					if (answer != null && answer.contains("\"Result\":1")) {
						Toast.makeText(FeedbackActivity.this, "提交成功", Toast.LENGTH_LONG).show();
						FeedbackActivity.this.finish();
					} else {
						Toast.makeText(FeedbackActivity.this, "提交失败", Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}
	
	
	class getClassThreads extends Thread {
		/**
		 * Constructed in the category click listener on the main thread, so its posts run on the
		 * main thread.
		 */
		private Handler handler = new Handler();

		public getClassThreads() {

		}

		@Override
		public void run() {
			GetCommentType getCommentType = new GetCommentType();
			mList = getCommentType.connect();
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The list the adapter reads is replaced here on the main thread, right before
					// notify. A null result keeps the previous list, so the popup still opens with
					// whatever it held before, possibly nothing.
					if (mList != null)
						list = mList;
					bottomDialog.changePopupWindowState();
					adapter.notifyDataSetChanged();
				}
			});
		}
	}
	/**
	 * Uses the dialog's window with a custom layout; outside taps cannot dismiss it, so the button
	 * is the only way out.
	 */
	public  void show401Dialog() {
        final AlertDialog alertDialog  = new AlertDialog.Builder(this).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_401);
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);

        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss first, then clear the shared user, open the login screen and finish this
                // one so that back does not return here.
                alertDialog.dismiss();
                //进入登陆界面，清空缓存处理
                MyApplication.myUser = null;
                Intent intent = new Intent(FeedbackActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
	}
}
