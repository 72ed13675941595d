/*
 * Lets a logged-in user replace the mobile number on the account. On creation the presenter
 * fetches the user's info with the stored ID and password. Whichever callback answers fills in the
 * read-only old number, or hides that row when the account has none. The code button validates the
 * new number, requests an SMS code and starts a countdown on the button. The submit button
 * validates input and posts the user ID, old number, new number, code and IMEI, finishing on
 * success; a 401 answer either opens login or shows a dialog that clears the user.
 */
package com.torvera.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvera.R;
import com.torvera.application.MyApplication;
import com.torvera.bean.UserInfo;
import com.torvera.bean.VerificationInfo;
import com.torvera.http.retrofit.AppClient;
import com.torvera.http.retrofit.ResponseInfoApi;
import com.torvera.interf.CallBack;
import com.torvera.presenter.LoginPresenter;
import com.torvera.utils.AppUtils;
import com.torvera.utils.CountDownTimerUtils;
import com.torvera.utils.ToastUtil;
import com.torvera.view.Validator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ModifyphoneActivity extends BaseActivity implements CallBack.LogincallBack{
    private TextView Codebt;
    private EditText VerificationCode;
    private EditText oldphone;
    private EditText newphone;
    private Button modify_bt;
      private ImageView icon_back;
    /**
     * Built in onCreate with this activity as the callback, so its answers arrive in onSucLogin,
     * onErrorLogin or responseUserInfo.
     */
    private LoginPresenter loginPresenter = null;
    /**
     * Set when the fetched account has no mobile number.
     */
    private boolean noOldmobile = false;
    private LinearLayout oldphone_lay;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_modifyphone);
        loginPresenter = new LoginPresenter(this, this);
        initView();
        initData();
    }
    private void initView(){
        Codebt = (TextView) findViewById(R.id.Codebt);
        TextView tietView = (TextView)findViewById(R.id.titie);
        tietView.setText("修改手机号");
        icon_back = (ImageView)findViewById(R.id.icon_back);
        icon_back.setVisibility(View.VISIBLE);
        icon_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        VerificationCode = (EditText) findViewById(R.id.VerificationCode);
        oldphone = (EditText) findViewById(R.id.oldphone);
        oldphone_lay = (LinearLayout) findViewById(R.id.oldphone_lay);
        newphone = (EditText) findViewById(R.id.newphone);
        modify_bt = (Button) findViewById(R.id.modify_bt);
        modify_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                modifybt();
            }
        });
        // The old number cannot be edited; it is filled only from the fetched user info.
        oldphone.setFocusable(false);
        Codebt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SMS code goes to the new number, not the old one; an empty or malformed
                // number stops before any request is sent.
                String phone = newphone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast("请输入手机号");
                    return;
                }
                if (!Validator.isMobile(phone)) {
                    Toast.makeText(ModifyphoneActivity.this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
                    return;
                }
                addInformationRequest(phone);
            }
        });


    }

    /**
     * Sends the SMS-code request with action "SendMsg", and the result string picks the branch:
     * any result containing 401 opens login, exactly "1" starts the countdown, and anything else
     * shows the server message if there is one. A null body or result does nothing, and a network
     * failure is only logged.
     */
    public void addInformationRequest(String mobileNo) {
        Call<VerificationInfo> listCall = AppClient.retrofit().create(ResponseInfoApi.class).Verification("SendMsg","1", mobileNo);
        listCall.enqueue(new Callback<VerificationInfo>() {
            @Override
            public void onResponse(Call<VerificationInfo> call, Response<VerificationInfo> response) {
                VerificationInfo body = response.body();
                if (body != null && body.getResult() != null) {
                    String result = body.getResult();
                    if (result.contains("401")) {
                        Intent intent = new Intent(ModifyphoneActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }else if (result.equals("1")) {
                        Toast.makeText(ModifyphoneActivity.this, "短信已经发送！", Toast.LENGTH_SHORT).show();
                        // Given the code button with 60000 and 1000, a 60-second span in
                        // one-second steps.
                        CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(Codebt, 60000, 1000);
                        mCountDownTimerUtils.start();
                    }
                    else{
                        if (body != null && body.getMessage() != null) {
                                
                            String message = body.getMessage();
                            Toast.makeText(ModifyphoneActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<VerificationInfo> call, Throwable t) {
                Log.e("onFailure", "onFailure: " + t.toString());
            }
        });
    }
    private void initData() {
        // Reads the user ID and password from MyApplication.myUser, so this screen needs a
        // logged-in user before it opens.
        loginPresenter.login(MyApplication.myUser.getUserID(), MyApplication.myUser.getPassword(), 1);
    }
    /**
     * Checks run in this order: new number present, code present (also marking the code field with
     * an error), then number format. The old number is sent as shown, which is empty when the
     * account has none.
     */
    private void modifybt() {
        String newp = newphone.getText().toString();
        String Code = VerificationCode.getText().toString();
        String oldp = oldphone.getText().toString();
        if (TextUtils.isEmpty(newp)) {
            ToastUtil.showToast("请输入新手机号");
            return;
        }
        if (TextUtils.isEmpty(Code)) {
            ToastUtil.showToast("验证码不能为空");
            VerificationCode.setError(getString(R.string.cuowu));
            return;
        }
        if (!Validator.isMobile(newp)) {
            Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
            return;
        }
        // Without a current user, the button does nothing after validation.
        if (MyApplication.myUser != null) {
            addInformationRequest(MyApplication.myUser.getUserID(),oldp,newp,Code);

        }
    }
    @Override
    public void onSucLogin(UserInfo info, int i) {
        if (info != null) {
            String mobile = info.getMobile();
            Log.e("Mobileppppppppppp", info.getMobile() + "ffff");
            // A mobile that is empty or a single space counts as missing, and the old-number row
            // is hidden.
            if (TextUtils.isEmpty(mobile) || "".equals(mobile) || " ".equals(mobile)) {
                oldphone_lay.setVisibility(View.GONE);
                noOldmobile = true;
            }else {
                oldphone.setText(info.getMobile());
            }

        }
    }
    /**
     * Errors from the info fetch are ignored, which leaves the old-number field empty.
     */
    @Override
    public void onErrorLogin(String errorMess) {

    }


    /**
     * Overload that posts the change with action "updatemobile". Only a result exactly equal to
     * {"Type":401} opens the expired-session dialog and stops; a result of "1" shows a success
     * toast and finishes.
     */
    public void addInformationRequest(String userid,String oldp,String newmobile, String code) {
        ResponseInfoApi responseApi = AppClient.retrofit().create(ResponseInfoApi.class);
        Call<VerificationInfo> listCall = responseApi.Modifyhone("updatemobile","1", userid, oldp,newmobile, code, AppUtils.getImei());
        listCall.enqueue(new Callback<VerificationInfo>() {
            @Override
            public void onResponse(Call<VerificationInfo> call, Response<VerificationInfo> response) {
                VerificationInfo body = response.body();
                Log.e("addInformationRequest", String.valueOf(body));
                if (body != null && body.getResult() != null) {
                    String result = body.getResult();
                    if ("{\"Type\":401}".equals(result)) {
                        show401Dialog();
                        return;
                    }
                    if (result.equals("1")) {
                        Toast.makeText(ModifyphoneActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    }
                    // Runs after the result checks whenever a message is present, so a success can
                    // show both the success toast and the server message.
                    if (body != null && body.getMessage() != null) {
                        String message = body.getMessage();
                        Toast.makeText(ModifyphoneActivity.this, message, Toast.LENGTH_SHORT).show();
                    }

                }
            @Override
            public void onFailure(Call<VerificationInfo> call, Throwable t) {
                Log.e("onFailure", "onFailure: " + t.toString());
                // Unlike the SMS request, a failed change also tells the user to check the
                // network.
                Toast.makeText(ModifyphoneActivity.this, "修改失败！请检查网络。", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void responseUserInfo(UserInfo info) {
        // Same handling as onSucLogin, for the presenter's other callback.
        if (info != null) {
            String mobile = info.getMobile();
            Log.e("Mobileppppppppppp", info.getMobile() + "ffff");
            if (TextUtils.isEmpty(mobile) || "".equals(mobile) || " ".equals(mobile)) {
                oldphone_lay.setVisibility(View.GONE);
                noOldmobile = true;
            }else {
                oldphone.setText(info.getMobile());
            }

        }
    }

    /**
     * Confirming clears MyApplication.myUser, opens login and finishes; touching outside does not
     * close the dialog.
     */
    public void show401Dialog(){
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_401);
        final Button btn_confim= (Button) window.findViewById(R.id.btn_confim);

        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                MyApplication.myUser = null;
                Intent intent = new Intent(ModifyphoneActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }
}
