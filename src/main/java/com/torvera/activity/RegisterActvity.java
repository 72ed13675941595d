/*
 * Collects registration fields, validates them in a fixed order on the main thread, and sends the
 * account to the server from a background thread. initView wires the views and starts
 * GetGroupListTask, whose result fills the spinner, and each spinner selection stores the chosen
 * group name in groupName. Pressing the register button runs judge, which stops at the first
 * failing check with a toast and usually a field error. When every check passes, CheckThread calls
 * GetCreateAccount and hands the raw response to mHandler, which turns the server's Result code
 * into a toast on the main thread.
 */
package com.torvera.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvera.R;
import com.torvera.bean.GroupInfo;
import com.torvera.http.GetCreateAccount;
import com.torvera.http.GetGroupList;
import com.torvera.utils.CountDownTimerUtils;
import com.torvera.view.MySpinner;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActvity extends BaseActivity implements View.OnClickListener {
	private EditText username_text, password_text, Repassword_text,
			mailbox_text, name_text, ipone_text, number_text;
	private TextView tip;
	private ImageView icon_back;
	private Button registBt;
	private boolean isForm = false;
	private Button bt_number;
	CountDownTimerUtils mCountDownTimerUtils;
	private RelativeLayout check_layout;
	private MySpinner Personal_sp;
	List<GroupInfo> groupInfoList;
	/**
	 * Group names shown by the spinner, in the order the group list returned them, minus blank
	 * names; onItemSelected indexes this list by spinner position.
	 */
	List<String> data_list = new ArrayList<String>();
	/**
	 * Set only by the spinner listener and sent as the group field of the account request; it
	 * stays null until a selection is reported.
	 */
	private String groupName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();

	}

	private void initView() {
		tip = (TextView) findViewById(R.id.tip);
		tip.setTextSize(12);
		// Rendered through Html.fromHtml so that only the bracketed service name takes the font
		// colour.
		String str = "即表示你同意 <font color='#7B68EE'>"
				+ "《党委中心在线服务》" + "</font>";

		tip.setText(Html.fromHtml(str));

		TextView title = (TextView) findViewById(R.id.titie);
		title.setText("注册");
		icon_back = (ImageView) findViewById(R.id.icon_back);
		icon_back.setVisibility(View.VISIBLE);
		icon_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		registBt = (Button) findViewById(R.id.register_bt);
		registBt.setOnClickListener(this);
		bt_number = (Button) findViewById(R.id.bt_number);
		check_layout = (RelativeLayout) findViewById(R.id.check_layout);
		username_text = (EditText) findViewById(R.id.username_text);
		password_text = (EditText) findViewById(R.id.password_text);
		Repassword_text = (EditText) findViewById(R.id.Repassword_text);
		mailbox_text = (EditText) findViewById(R.id.mailbox_text);
		name_text = (EditText) findViewById(R.id.name_text);
		ipone_text = (EditText) findViewById(R.id.ipone_text);
		number_text = (EditText) findViewById(R.id.number_text);
		Personal_sp = (MySpinner) findViewById(R.id.Personal_sp);

		bt_number.setOnClickListener(this);
		check_layout.setOnClickListener(this);
		username_text.setOnClickListener(this);
		password_text.setOnClickListener(this);
		Repassword_text.setOnClickListener(this);
		mailbox_text.setOnClickListener(this);
		name_text.setOnClickListener(this);
		ipone_text.setOnClickListener(this);
		number_text.setOnClickListener(this);
		// Started last, after Personal_sp is bound, because onPostExecute hands the names straight
		// to setSpinner.
		new GetGroupListTask().execute();
	}

	/**
	 * 验证姓名是否合法
	 */
	private boolean judgeName(EditText nameEt) {
		// 1、获取EditText中输入的姓名值
		String name = nameEt.getText().toString().trim();

		// 2、创建正则表达式的规则
		String regex = "[\\u4e00-\\u9fa5]+";

		// 3、将正则表达式封装成对象
		Pattern pattern = Pattern.compile(regex);

		// 4、获取和正则表达式匹配的对象
		Matcher matcher = pattern.matcher(name);

		// 5、判断
		// The whole input must be one or more ideographs from U+4E00 to U+9FA5: "张三" passes, while
		// "张 三" and "" fail.
		return matcher.matches();
	}

	/**
	 * 验证密码是否合法
	 */
	private boolean judgePassWord(EditText password) {
		// 1、获取EditText中输入的密码值
		String passWord = password.getText().toString().trim();

		// 2、创建正则表达式的规则
		String regex = "[\\u4e00-\\u9fa5]";

		// 3、将正则表达式封装成对象
		Pattern pattern = Pattern.compile(regex);

		// 4、获取和正则表达式匹配的对象
		Matcher matcher = pattern.matcher(passWord);

		// 5、判断
		return !matcher.find();
	}

	/**
	 * 验证邮箱是否合法
	 */
	private boolean judgeEmail(EditText emailEt) {
		// 1、创建正则表达式的规则
		String regex = "^([a-z0-9A-Z]+[-|_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";

		// 2、获取EditText中输入的邮箱值
		String email = emailEt.getText().toString().trim();

		// 3、将正则表达式封装成对象
		Pattern pattern = Pattern.compile(regex);

		// 4、获取和正则表达式匹配的对象
		Matcher matcher = pattern.matcher(email);

		// 5、判断
		return matcher.matches();
	}

	@Override
	public void onClick(View v) {
		// Only the register button has a case; clicks from the verification button, the check
		// layout and the text fields registered in initView reach default and do nothing.
		switch (v.getId()) {
		case R.id.register_bt:
			judge();
			break;

		default:
			break;
		}
	}

	/**
	 * Runs the checks top to bottom and acts only on the first that fails: empty user name, empty
	 * password, a password containing an ideograph, mismatched passwords, empty or malformed
	 * email, empty real name, empty or malformed phone, then empty or malformed ID number. Only a
	 * full pass starts CheckThread.
	 */
	private void judge() {
		// The two passwords are compared after trimming, but the untrimmed values read below are
		// the ones sent, so "abc " and "abc" pass the comparison and "abc " is submitted.
		String repassWord = Repassword_text.getText().toString().trim();
		String password = password_text.getText().toString().trim();
		String userName = username_text.getText().toString();
		String passWord = password_text.getText().toString();
		String mailbox = mailbox_text.getText().toString();
		String name = name_text.getText().toString();
		String ipone = ipone_text.getText().toString();
		String number = number_text.getText().toString();
		if (TextUtils.isEmpty(username_text.getText().toString().trim())) {
			Toast.makeText(RegisterActvity.this, "输入用户姓名不能为空", Toast.LENGTH_SHORT)
					.show();
			username_text.setError(getString(R.string.cuowu));
		} else if (TextUtils.isEmpty(password_text.getText().toString().trim())) {
			Toast.makeText(RegisterActvity.this, "输入密码不能为空", Toast.LENGTH_SHORT)
					.show();
			password_text.setError(getString(R.string.cuowu));
		} else if (judgePassWord(password_text) != true) {
			Toast.makeText(RegisterActvity.this, "输入的密码不能包含汉字",
					Toast.LENGTH_SHORT).show();
			password_text.setError(getString(R.string.cuowu));

		} else if (!repassWord.equals(password)) {
			Toast.makeText(RegisterActvity.this, "两次输入的密码不一致",
					Toast.LENGTH_SHORT).show();

		} else if (TextUtils.isEmpty(mailbox_text.getText().toString())) {
			Toast.makeText(RegisterActvity.this, "邮箱不能为空", Toast.LENGTH_SHORT)
					.show();
			mailbox_text.setError(getString(R.string.cuowu));
		} else if (judgeEmail(mailbox_text) != true) {
			Toast.makeText(RegisterActvity.this, "输入的邮箱格式不正确",
					Toast.LENGTH_SHORT).show();
			mailbox_text.setError(getString(R.string.cuowu));
		} else if (TextUtils.isEmpty(name_text.getText().toString().trim())) {
			Toast.makeText(RegisterActvity.this, "输入姓名不能为空",
					Toast.LENGTH_SHORT).show();
			name_text.setError(getString(R.string.cuowu));
		} else if (TextUtils.isEmpty(ipone_text.getText().toString().trim())) {
			Toast.makeText(RegisterActvity.this, "输入电话号码不能为空",
					Toast.LENGTH_SHORT).show();
			ipone_text.setError(getString(R.string.cuowu));
		} else if (judgeMobile(ipone_text) != true) {
			Toast.makeText(RegisterActvity.this, "电话号码格式不正确",
					Toast.LENGTH_SHORT).show();
			ipone_text.setError(getString(R.string.cuowu));
		} else if (TextUtils.isEmpty(number_text.getText().toString().trim())) {
			Toast.makeText(RegisterActvity.this, "输入身份证号码不能为空",
					Toast.LENGTH_SHORT).show();
			number_text.setError(getString(R.string.cuowu));
		} else if (judgePersonNum(number_text) != true) {
			Toast.makeText(RegisterActvity.this, "输入身份证号码格式不正确",
					Toast.LENGTH_SHORT).show();
			number_text.setError(getString(R.string.cuowu));
		} else {
			// The SMS code is sent empty, and groupName is whatever group the spinner last reported.
			CheckThread checkThread = new CheckThread(userName, name, ipone,
					passWord, number, mailbox, groupName, "");
			checkThread.start();
		}
	}

	/**
	 * Carries one set of form values to the network call so that GetCreateAccount.connect runs off
	 * the main thread; judge starts a new instance after each full pass.
	 */
	class CheckThread extends Thread {
		private String Account;
		private String Name;
		private String Moblie;
		private String Password;
		private String IdCard;
		private String Email;
		private String GroupId;
		private String SmgCode;

		public CheckThread(String Account, String Name, String Moblie,
				String Password, String IdCard, String Email, String GroupId,
				String SmgCode) {
			this.Account = Account;
			this.Name = Name;
			this.Moblie = Moblie;
			this.Password = Password;
			this.IdCard = IdCard;
			this.Email = Email;
			this.GroupId = GroupId;
			this.SmgCode = SmgCode;

		}

		@Override
		public void run() {

			String result;
			GetCreateAccount getCreateAccount = new GetCreateAccount(Account,
					Name, Moblie, Password, IdCard, Email, GroupId, SmgCode);
			result = getCreateAccount.connect();

			Log.e("resultresult", result + "resultresult");
			// obtainMessage returns a Message bound to mHandler; what=1 is the only code
			// handleMessage acts on, and the response travels in the message's data Bundle under
			// "result".
			Message m = mHandler.obtainMessage();
			m.what = 1;
			m.getData().putString("result", result);
			mHandler.sendMessage(m);
			super.run();

		}

	}

	/**
	 * Built with the no-argument constructor while the activity is constructed, so it is tied to
	 * the main thread's looper and its toasts run on the UI thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				String result = msg.getData().getString("result");

				try {
					// Example: a response of {"Result":-4} shows the account-in-use toast.
					JSONObject resultJson = new JSONObject(result);
					// A non-JSON response or a missing Result field throws JSONException, which
					// shows the failure message. Codes other than 1, 0, -3, -4 and -5 show nothing.
					int resultCode = resultJson.getInt("Result");
					if (resultCode == 1) {
						Toast.makeText(RegisterActvity.this, "注册成功",
								Toast.LENGTH_SHORT).show();

					}
					if (resultCode == -3) {
						Toast.makeText(RegisterActvity.this, "该手机号已经注册过！",
								Toast.LENGTH_SHORT).show();
					}
					if (resultCode == 0) {
						Toast.makeText(RegisterActvity.this, "注册失败！",
								Toast.LENGTH_SHORT).show();
					}
					if (resultCode == -4) {
						Toast.makeText(RegisterActvity.this, "帐号已经被使用！",
								Toast.LENGTH_SHORT).show();
					}
					if (resultCode == -5) {
						Toast.makeText(RegisterActvity.this, "帐号不能包含中文！",
								Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(RegisterActvity.this, "注册失败！",
							Toast.LENGTH_SHORT).show();
				}

				break;

			}
		}

	};

	/**
	 * doInBackground assigns groupInfoList before onPostExecute reads it on the UI thread to fill the
	 * spinner.
	 */
	class GetGroupListTask extends AsyncTask<Object, View, String> {
		@Override
		protected String doInBackground(Object... params) {
			// connect runs here on the background thread; the list it returns is read in
			// onPostExecute on the UI thread.
			GetGroupList getGroupList = new GetGroupList(RegisterActvity.this);
			groupInfoList = getGroupList.connect();

			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Each run of the task appends to data_list rather than replacing it.
			for (int i = 0; i < groupInfoList.size(); i++) {

				GroupInfo info = groupInfoList.get(i);
				String userGroupName = info.getUserGroupName();
				// Blank names are skipped, so positions in data_list need not match positions in
				// groupInfoList.
				if (!TextUtils.isEmpty(userGroupName)) {
					data_list.add(userGroupName);
				}
			}
			setSpinner(data_list);

		}

	}

	/**
	 * Binds the given names to Personal_sp with the platform's simple spinner layouts and records
	 * each selected name into groupName.
	 */
	public void setSpinner(List<String> list) {

		// 将可选内容与ArrayAdapter连接起来
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				RegisterActvity.this,
				android.R.layout.simple_spinner_item, list);

		// 设置下拉列表的风格
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// 将adapter 添加到spinner中
		Personal_sp.setAdapter(adapter);
		// 设置添加事件监听
		Personal_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// Reads data_list rather than groupInfoList, because blank names were dropped and
				// spinner positions line up only with data_list.
				groupName = data_list.get(position);

				Log.e("--------------", groupName + "");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	private boolean judgePersonNum(EditText PersonNum) {
		String personNum = PersonNum.getText().toString().trim();
		// The whole trimmed text must take one of three forms: 15 digits, 18 digits, or 17 digits
		// followed by a digit or an uppercase X. So 11010519491231002X passes and the same text
		// ending in a lowercase x fails.
		String regex = "^(\\d{15}$|^\\d{18}$|^\\d{17}(\\d|X))$";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(personNum);

		return matcher.matches();
	}

	public boolean judgeMobile(EditText ipone_text) {
		String mobileNum = ipone_text.getText().toString().trim();

		// The whole trimmed text must be 11 characters: a leading 1, a second character from the
		// class [3,4,5,7,8], and nine digits, so 13812345678 passes and 12812345678 fails.
		Pattern pattern = Pattern.compile("^[1][3,4,5,7,8][0-9]{9}$");

		Matcher match = pattern.matcher(mobileNum);
		return match.matches();

	}

}
