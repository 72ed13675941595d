/*
 * Registration screen. At start it loads group names in the background. A picker activity returns
 * the chosen work unit, which fills workTv and selectedGroupId. The btt button asks the server to
 * text a verification code to the phone in phoneEt, and starts a 60-second countdown when the
 * server reports success. The register button checks the fields in a fixed order and stops at the
 * first failure. When every check passes it sends one Register call through Retrofit, and a result
 * of "1" closes the screen.
 */
package com.torvera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvera.R;
import com.torvera.application.MyApplication;
import com.torvera.bean.GroupInfo;
import com.torvera.bean.RegisterInfo;
import com.torvera.bean.VerificationInfo;
import com.torvera.http.GetGroupList;
import com.torvera.http.retrofit.AppClient;
import com.torvera.http.retrofit.ResponseInfoApi;
import com.torvera.utils.CountDownTimerUtils;
import com.torvera.utils.ToastUtil;
import com.torvera.view.Validator;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RRegisterActivity extends Activity {
	/**
	 * These views are bound in initViews; checkRegister reads these EditTexts each time it runs.
	 */
	EditText userid,pwEt,conPwEt,emailEt,nameEt,phoneEt,idEt;
	Button regBtn;
	private EditText workTv;
	TextView titleTv;
	String GroupId;
	ImageView  icon_back;
	/**
	 * btt is the send-code button and also the view that CountDownTimerUtils counts down on.
	 */
	private TextView btt;
	/**
	 * Despite its name, reg_phone holds the SMS code the user types; checkRegister sends it as
	 * rephone.
	 */
	private EditText reg_phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews runs findViewById, and initViews must run before
		// initlistener, which attaches listeners to those fields.
		setContentView(R.layout.activity_registerr);
		initViews();
		initlistener();
	}
	public void initViews(){
		btt= (TextView) findViewById(R.id.btt);
		reg_phone=(EditText) findViewById(R.id.reg_phone);
		titleTv=(TextView) findViewById(R.id.titie);
		titleTv.setText("注册");
		icon_back=(ImageView) findViewById(R.id.icon_back);
		icon_back.setVisibility(View.VISIBLE);
		userid = (EditText) findViewById(R.id.reg_userNameEt);
		pwEt= (EditText) findViewById(R.id.reg_passwordEt);
		conPwEt= (EditText) findViewById(R.id.reg_passwordConfirmEt);
		emailEt= (EditText) findViewById(R.id.reg_emailEt);
		nameEt= (EditText) findViewById(R.id.reg_nameEt);
		phoneEt= (EditText) findViewById(R.id.reg_phoneEt);
		idEt= (EditText) findViewById(R.id.reg_idEt);
		regBtn = (Button) findViewById(R.id.register_Btn);
		workTv=(EditText) findViewById(R.id.workTv);
		// Group loading begins as soon as the views are bound; data_list is filled later, when the
		// task finishes on the main thread.
		new GetGroupListTask().execute();
	}

	public void initlistener() {
		btt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The code request reads phoneEt, the same field checkRegister validates last.
				String phone=phoneEt.getText().toString();
				if(TextUtils.isEmpty(phone)){
					ToastUtil.showToast("请输入手机号");
				}else if(Validator.isMobile(phone)==false){
					Toast.makeText(RRegisterActivity.this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
				}else {
					addInformationRequest(phone);
				}
			}
		});
		regBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				checkRegister();
			}
		});
		icon_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		workTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyApplication.getInstance().selectGroupMap.clear();
				Intent intent = new Intent(RRegisterActivity.this, GroupActivity.class);
				// Only resultCode is inspected in onActivityResult, so request code 1 is not
				// checked there.
				startActivityForResult(intent, 1);
			}
		});
	}

	/**
	 * 选择单位后回填名称和ID
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// On RESULT_OK the returned Intent must be non-null, since its extras are read without a
		// check.
		switch (resultCode)
		{
			case RESULT_OK:
				String groupName = data.getStringExtra("groupName");
				// A result without a groupId extra stores 0.
				int groupId = data.getIntExtra("groupId", 0);
				workTv.setText(groupName);
				// selectedGroupId, not GroupId, is the value the register request sends.
				selectedGroupId=groupId;

				break;
			default:
				break;
		}
	}
	/**
	 * Holds -1 until a group is picked, and is sent as text, so -1 becomes "-1".
	 */
	int selectedGroupId=-1;
	/**
	 * Single-argument overload: it requests an SMS code with the fixed arguments "SendMsg" and
	 * "1".
	 */
	public void addInformationRequest(String mobileNo) {
		ResponseInfoApi responseInfoApi = AppClient.retrofit().create(ResponseInfoApi.class);
		Call<VerificationInfo> listCall = responseInfoApi.Verification("SendMsg","1",mobileNo);
		listCall.enqueue(new Callback<VerificationInfo>() {
			@Override
			public void onResponse(Call<VerificationInfo> call, Response<VerificationInfo> response) {
                VerificationInfo body=response.body();
                    // Success means the result string is exactly "1"; then btt counts down 60000
                    // ms in 1000 ms ticks.
                    if(body!=null && body.getResult()!=null &&body.getResult().equals("1")) {
						Toast.makeText(RRegisterActivity.this, "短信已经发送！", Toast.LENGTH_SHORT).show();
						CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(btt, 60000L, 1000L);
						mCountDownTimerUtils.start();
					}
					// The server message is toasted whether or not the result was "1", so success
					// shows two toasts.
					if(body!=null && body.getMessage()!=null){
						String msg=body.getMessage();
						Toast.makeText(RRegisterActivity.this,msg,Toast.LENGTH_SHORT).show();
					}
				}
			@Override
			public void onFailure(Call<VerificationInfo> call, Throwable t) {
				Toast.makeText(RRegisterActivity.this, "短信发送失败！请检查网络。", Toast.LENGTH_SHORT).show();
			}
	});
	}
	/**
	 * 注册
	 */
	public void checkRegister() {

		// Every input except the work unit is trimmed before it is checked.
		String rephone=reg_phone.getText().toString().trim();
		String userName = userid.getText().toString().trim();
		String passWord = pwEt.getText().toString().trim();
		String passwordConfirm = conPwEt.getText().toString().trim();
		String email = emailEt.getText().toString().trim();
		String name = nameEt.getText().toString().trim();
		String phoneNum = phoneEt.getText().toString().trim();
		String idNum = idEt.getText().toString().trim();
		String work=workTv.getText().toString();

		// Checks run in order: unit, code, password, confirmation, match, email, name, ID number,
		// phone. The first failure shows its message and marks the field, and no request is sent.
		if(TextUtils.isEmpty(work)){
			ToastUtil.showToast("单位不能为空");
			workTv.setError(getString(R.string.cuowu));
		}else if(TextUtils.isEmpty(rephone)){
			ToastUtil.showToast("验证码不能为空");
			reg_phone.setError(getString(R.string.cuowu));
		}else if (TextUtils.isEmpty(passWord)) {
			ToastUtil.showToast("密码不能为空");
			pwEt.setError(getString(R.string.cuowu));
		} else if (TextUtils.isEmpty(passwordConfirm)) {
			ToastUtil.showToast("请再次确认密码");
			conPwEt.setError(getString(R.string.cuowu));
		} else if (!passwordConfirm.equals(passWord)) {
			// A mismatch marks the password field pwEt, not the confirmation field.
			ToastUtil.showToast("两次输入的密码不一致");
			pwEt.setError(getString(R.string.cuowu));
		}
		else if (TextUtils.isEmpty(email)) {
			ToastUtil.showToast("请输入邮箱");
			emailEt.setError(getString(R.string.cuowu));
		} else if (Validator.isEmail(email) == false) {// 邮箱验证
			Toast.makeText(this, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
			emailEt.setError(getString(R.string.cuowu));
		} else if (TextUtils.isEmpty(name)) {
			ToastUtil.showToast("请输入姓名");
			nameEt.setError(getString(R.string.cuowu));
		} else if (Validator.isChinese(name) == false) {// 中文名字
			ToastUtil.showToast("请输入中文姓名");
			nameEt.setError(getString(R.string.cuowu));
		} else if (TextUtils.isEmpty(idNum)) {
			ToastUtil.showToast("请输入身份证号");
			idEt.setError(getString(R.string.cuowu));
		} else if (Validator.isIDCard(idNum) == false) {// 身份证号码验证
			Toast.makeText(this, "身份证格式格式不正确", Toast.LENGTH_SHORT).show();
			idEt.setError(getString(R.string.cuowu));
		}else if(TextUtils.isEmpty(phoneNum)){
			// The two phone checks only mark the field and show no toast.
			phoneEt.setError("不能为空");
		}else if(Validator.isMobile(phoneNum)==false){
			phoneEt.setError("格式有误");
		}else {
			// This is reached only when every check above passes.
			addInformationRequest(idNum, name, phoneNum, passWord, email, idNum, GroupId,rephone);
		}
	}

	public void addInformationRequest(String Account, String UserName,String UserMobile, String UserPwd,
									  String UserEmail, String UserIdCard,String UserGroupID,String rephone) {
		// A new service proxy is created from AppClient's Retrofit instance on each call.
		ResponseInfoApi responseInfoApi = AppClient.retrofit().create(ResponseInfoApi.class);
		// UserIdCard fills both the account and the ID card slots. "1" and "add" are fixed, and
		// the group comes from selectedGroupId.
		Call<RegisterInfo> listCall = responseInfoApi.Register("Register",UserIdCard,UserName,UserPwd, "1",UserMobile,UserIdCard,UserEmail,selectedGroupId+"",rephone,"add");
		listCall.enqueue(new Callback<RegisterInfo>() {
			@Override
			public void onResponse(Call<RegisterInfo> call, Response<RegisterInfo> response) {
							RegisterInfo body=response.body();
							if(body!=null&&body.getResult()!=null&&body.getResult().equals("1")) {
								Toast.makeText(RRegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
								// finish() does not return early here, so the server message below
								// is still toasted after success.
								finish();
							}
					if(body!=null && body.getMessage()!=null){
						String msg=body.getMessage();
						Toast.makeText(RRegisterActivity.this,msg,Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void onFailure(Call<RegisterInfo> call, Throwable t) {
					// This runs only when the call fails outright, as described for the code
					// request.
					Toast.makeText(RRegisterActivity.this, "注册失败！请检查网络。", Toast.LENGTH_SHORT).show();
				}
		});
	}

	/**
	 * 获取部门列表
	 */
	List<GroupInfo> groupInfoList;
	List<String> data_list = new ArrayList<String>();

	/**
	 * doInBackground stores groupInfoList on a worker thread; onPostExecute runs on the main
	 * thread after it finishes, so reading the list there is ordered after the write. The result
	 * string is always null.
	 */
	class GetGroupListTask extends AsyncTask<Object, View, String> {

		@Override
		protected String doInBackground(Object... params) {
			GetGroupList group = new GetGroupList(RRegisterActivity.this);
			groupInfoList = group.connect();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// A null list adds nothing; entries with an empty group name are skipped, so data_list
			// may be shorter than groupInfoList.
			if (groupInfoList != null)
			{
				for (int i = 0; i < groupInfoList.size(); i++) {
					GroupInfo groupInfo = groupInfoList.get(i);
					String userGroupName = groupInfo.getUserGroupName();

					if(!TextUtils.isEmpty(userGroupName)){
						data_list.add(userGroupName);
					}
				}
			}
		}
	}

}
