/*
 * Login screen. If a stored user already has an account, it goes straight to MainActivity.
 * Otherwise the login button passes the typed credentials to LoginPresenter and shows a progress
 * dialog, and the presenter's answer arrives through onSucLogin or onErrorLogin. A success with
 * status 6 asks whether to kick out the other session; confirming opens MainActivity and reports
 * login status "1" with the device IMEI on a worker thread. The back key asks whether to quit;
 * confirming reports status "0", clears preferences, cancels pending downloads and closes every
 * activity. The remember-password switch is saved as "1" or "0" through UserPreferences and read
 * back when the screen opens.
 */
package com.torvera.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvera.CheckLogonListener;
import com.torvera.R;
import com.torvera.application.MyApplication;
import com.torvera.bean.UserInfo;
import com.torvera.http.PostUserInfo;
import com.torvera.http.UpdateLoginStatus;
import com.torvera.interf.CallBack;
import com.torvera.presenter.LoginPresenter;
import com.torvera.sharedPreferences.UserPreferences;
import com.torvera.utils.AppUtils;
import com.torvera.utils.ToastUtil;

/**
 * This is the login page, providing functions such as entering systems, saving passwords, etc.
 */
public class LoginActivity extends BaseActivity implements CallBack.LogincallBack {
    private EditText userName = null;
    private EditText pwd = null;
    private ImageView icon_back;
    private Button loginButton = null;
    private LoginPresenter loginPresenter = null;
    private ProgressDialog progressDialog;
    private boolean pwdSave = false;
    private ImageView rememberpw_iv;
    private String userid;
    private String password;
    private TextView registered;
    private AlertDialog dialog = null;
    private AlertDialog.Builder builder_mobile;
    private UserPreferences userPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() does not return from onCreate, so the layout, presenter and views below are
        // still set up in this case.
        if (MyApplication.myUser != null && !TextUtils.isEmpty(MyApplication.myUser.getAccount())) {
            Intent intent = new Intent(LoginActivity.this,
                    MainActivity.class);
            startActivity(intent);
            finish();
        }
        setContentView(R.layout.activity_login);
        // The activity is passed for both constructor arguments. It implements
        // CallBack.LogincallBack, which declares onSucLogin and onErrorLogin.
        loginPresenter = new LoginPresenter(this, this);

        // Must exist before initdata, because initOldMessage reads from it.
        userPreferences = new UserPreferences();
        initview();
        initdata();
    }

    private void initview() {
        registered = (TextView) findViewById(R.id.registered);
        // The register link is hidden, so its click listener below cannot be reached through the
        // UI.
        registered.setVisibility(View.GONE);
        loginButton = (Button) findViewById(R.id.login_bt);
        rememberpw_iv = (ImageView) findViewById(R.id.rememberpw_iv);
        userName = (EditText) findViewById(R.id.username);
        pwd = (EditText) findViewById(R.id.pwd);
    }

    private void initdata() {
        initOldMessage();
        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                userid = userName.getText().toString();
                password = pwd.getText().toString();
                // Only exactly empty strings are rejected. Text made of spaces alone passes to the
                // presenter.
                if (userid.equals("") || password.equals("")) {
                    Toast.makeText(LoginActivity.this, "用户名或者密码不能为空！", Toast.LENGTH_LONG).show();
                } else {
                    Log.e("useid", "" + userid);
                    loginPresenter.login(userid, password, 0);
                    // The last argument makes the dialog cancelable by the user. onSucLogin and
                    // onErrorLogin dismiss it when it is still set.
                    progressDialog = ProgressDialog.show(LoginActivity.this, "", "正在登录,请稍后...", true,
                            true);
                }
            }
        });

        rememberpw_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The stored strings "1" and "0" must match the "1" that getIsPWSave compares
                // against when the screen opens again.
                if (pwdSave) {
                    rememberpw_iv.setImageResource(R.drawable.icon_pwd_switchclose);
                    pwdSave = false;
                    userPreferences.setIsPWSave(LoginActivity.this, "0");
                } else {
                    rememberpw_iv.setImageResource(R.drawable.icon_pwd_switchopen);
                    pwdSave = true;
                    userPreferences.setIsPWSave(LoginActivity.this, "1");
                }
            }
        });

        registered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this,
                        RRegisterActivity.class);

                startActivity(intent);
            }
        });

    }

    public void initOldMessage() {
        // getUser is called before the reads of MyApplication.myUser below.
        userPreferences.getUser(this);
        getIsPWSave();
        if (MyApplication.myUser != null) {
            // The fields are filled only when remember-password is on. Otherwise the user types
            // both again.
            if (pwdSave) {
                userName.setText(MyApplication.myUser.getUserID());
                pwd.setText(MyApplication.myUser.getPassword());
            }
        }
    }

    public void getIsPWSave() {
        // Only "1" turns the switch on. Any other value leaves pwdSave at its default of false and
        // the image as set in the layout.
        if (MyApplication.myUser != null && MyApplication.myUser.getIsPWSave().equals("1")) {
            pwdSave = true;
            rememberpw_iv.setImageResource(R.drawable.icon_pwd_switchopen);
        }
    }

    @Override
    public void onSucLogin(UserInfo info, int status) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Status 6 shows the kick-out question instead of entering. Any other status copies the
        // group, position, score rank and user count into MyApplication.myUser before opening
        // MainActivity.
        if (status == 6) {
            dialog(userid, info);
        } else {
            MyApplication.myUser.setDepartment(info.getUsergroup());
            MyApplication.myUser.setZw(info.getUserZW());
            MyApplication.myUser.setScor(info.getScoreRank());
            MyApplication.myUser.setTotalUserCount(info.getTotalUserCount());
            Intent intent = new Intent(LoginActivity.this,
                    MainActivity.class);
            startActivity(intent);
            finish();
        }

    }

    @Override
    public void onErrorLogin(String errorMess) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Toast.makeText(LoginActivity.this, errorMess,
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void responseUserInfo(UserInfo info) {

    }

    /**
     * Matches the start of the subscriber id against fixed prefixes. An id that matches none gets
     * the same label as the first branch, and a null id leaves the stored value unchanged.
     */
    public void getSimInfo() {
        TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = telManager.getSubscriberId();
        if (imsi != null) {
            if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                MyApplication.myUser.setSimInfo("中国移动");
            } else if (imsi.startsWith("46001")) {
                MyApplication.myUser.setSimInfo("中国联通");
            } else if (imsi.startsWith("46003")) {
                MyApplication.myUser.setSimInfo("中国电信");
            } else {
                MyApplication.myUser.setSimInfo("中国移动");
            }
        }
    }

    /**
     * When remember-password is off, notSavePwd is called before the screen finishes.
     */
    public void cancelLogin() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (!pwdSave) {
            userPreferences.notSavePwd(this);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // For the back key the default handling in super is skipped, and false is returned
                // after showing the quit dialog. The menu key is consumed by returning true.
                dialog();
                return false;
            case KeyEvent.KEYCODE_MENU:
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("是否退出?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (MyApplication.myUser != null) {
                    // The logout report runs on its own thread and its answer is not read. The
                    // preferences are cleared and the downloads cancelled without waiting for it.
                    new updateLoginThread1(MyApplication.myUser.getUserID()).start();
                }
                UserPreferences userPreferences = new UserPreferences();
                userPreferences.clearPreferences(LoginActivity.this);
                // Every pending download in downloadInfoMap is cancelled, and null entries are
                // skipped.
                for (org.xutils.common.Callback.Cancelable value : MyApplication.downloadInfoMap.values()) {
                    if (null != value) value.cancel();
                }
                dialog.dismiss();
                LoginActivity.this.finish();
                MyApplication.removeALLActivity_();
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

    protected void dialog(final String userId, final UserInfo info) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("是否踢出?");
        builder.setPositiveButton("踢出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // MainActivity opens before the status update is sent. The check in
                // updateLoginThread relies on this screen already finishing by then.
                Intent intent = new Intent(LoginActivity.this,
                        MainActivity.class);
                startActivity(intent);
                LoginActivity.this.finish();
                new updateLoginThread(userId, info).start();
                dialog.dismiss();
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

    class updateLoginThread extends Thread {

        /**
         * Created on the main thread in the dialog's click handler, so the failure toast is posted
         * to the main thread.
         */
        private Handler handler = new Handler();
        String userId;
        UserInfo info;

        public updateLoginThread(String userId, UserInfo info) {
            this.userId = userId;
            this.info = info;
        }

        @Override
        public void run() {
            // Reports status "1" for this user together with the device IMEI.
            UpdateLoginStatus updateLoginStatus = new UpdateLoginStatus(userId, "1", AppUtils.getImei());
            updateLoginStatus.checkLooginout(new CheckLogonListener() {
                @Override
                public void isLoginout(boolean needlogout) {
                    if (needlogout) {
                        // the dialog is shown from the main thread, and only while this screen is
                        // not finishing: the kick-out finishes it before this thread starts
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    show401Dialog();
                                }
                            }
                        });
                    }
                }
            });
            // Any connect() result other than "1" (null after a 401) shows the failure toast on the
            // UI thread.
            if (!"1".equals(updateLoginStatus.connect())) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("踢出失败");
                    }
                });
            }
            super.run();
        }

    }

    /**
     * Reports status "0" for the user on quit. The result of connect() is ignored.
     */
    class updateLoginThread1 extends Thread {
        String userId;

        public updateLoginThread1(String userId) {
            this.userId = userId;
        }

        @Override
        public void run() {
            new UpdateLoginStatus(userId, "0", AppUtils.getImei()).connect();
        }
    }

    public void show401Dialog() {
        // Touching outside the dialog does not dismiss it, so the confirm button is the way out.
        final AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        // The content view is set after show(), so the custom dialog_401 layout replaces the
        // default dialog content.
        window.setContentView(R.layout.dialog_401);
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // The stored user is cleared before a new LoginActivity starts, so the check in
                // onCreate does not skip ahead to MainActivity.
                MyApplication.myUser = null;
                Intent intent = new Intent(LoginActivity.this, LoginActivity.class);
                startActivity(intent);
                LoginActivity.this.finish();
            }
        });
    }

    /**
     * Sends the user info through PostUserInfo off the main thread, then calls cancelLogin on the
     * main thread through a Handler created when the thread object is built.
     */
    class PostInfoThread extends Thread {

        Handler handler = new Handler();

        public PostInfoThread() {
        }

        @Override
        public void run() {
            new PostUserInfo().connect();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    cancelLogin();
                }
            });
        }
    }

}
