/*
 * Logs a user in through the portal and reports the outcome to a LogincallBack. login posts the
 * credentials with Retrofit and receives the body as raw text. It shows the session-expired dialog
 * for the 401 marker; otherwise it parses the text into a UserInfo and hands it to onLogin.
 * onLogin saves the credentials to preferences on success and maps the server's Result code to a
 * success or an error callback.
 */
package com.torvera.presenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.torvera.R;
import com.torvera.activity.LoginActivity;
import com.torvera.application.MyApplication;
import com.torvera.bean.UserInfo;
import com.torvera.http.GobalConstants;
import com.torvera.http.ValidateUser;
import com.torvera.http.retrofit.ResponseInfoApi;
import com.torvera.interf.CallBack;
import com.torvera.sharedPreferences.UserPreferences;
import com.torvera.utils.AppUtils;
import com.torvera.utils.GsonFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class LoginPresenter {
    private CallBack.LogincallBack callBack;
    private Context context;
    private MyApplication app;
    private UserPreferences userPreferences;
    /**
     * Set by login and read later in onLogin when the answer arrives; a second login before the
     * first answer replaces them.
     */
    private String userid;
    private String password;

    public LoginPresenter(CallBack.LogincallBack callBack, Context context) {
        this.callBack = callBack;
        this.context = context;
        app = (MyApplication) MyApplication.getContext().getApplicationContext();
        userPreferences = new UserPreferences();
    }

    public void login(String userid, String password, int islogin) {
        this.userid = userid;
        this.password = password;
        // The scalars converter makes Call<String> deliver the body unparsed, so the exact 401
        // text can be checked before Gson sees it. A new Retrofit instance is built on every call.
        Retrofit mRetrofit = new Retrofit.Builder().baseUrl(GobalConstants.URL.TRAINING_PORTAL + "/").addConverterFactory(ScalarsConverterFactory.create()).build();
        ResponseInfoApi responseInfoApi = mRetrofit.create(ResponseInfoApi.class);
        String mac = AppUtils.getImei();
        // The device id from AppUtils.getImei is sent as the mac field.
        Call<String> listCall = responseInfoApi.GetLogin("ValidateUser", userid, password, islogin, mac);
        listCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String bodyText = response.body();
                // Retrofit delivers this callback on the Android main thread, so the dialog can be
                // built here directly.
                if ("{\"Type\":401}".equals(bodyText)) {
                    show401Dialog();
                } else {
                    Gson gson = GsonFactory.getGsonInstance();
                    UserInfo body = null;
                    try {
                        body = gson.fromJson(bodyText, UserInfo.class);
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    }
                    // an error status (no body) or a page that is not JSON ends as a failed login
                    onLogin(body);
                }


            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                onLogin(null);
            }
        });
    }

    private class LoginTask extends AsyncTask<String, Void, String> {
        UserInfo info;

        @Override
        protected String doInBackground(String... params) {
            // params are the user id, password and mac, in the order ValidateUser's constructor
            // takes them. The result is kept in info, and onPostExecute does nothing further with
            // it.
            info = new ValidateUser(params[0], params[1], params[2]).connect();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

    /**
     * Example: Result 6 saves the preferences and calls onSucLogin(info, 6), while Result 3
     * reports only the account-disabled message. A null info, or any code outside 1 to 6, ends in
     * an error message.
     */
    public void onLogin(UserInfo info) {
        if (info == null) {
            callBack.onErrorLogin("网络请求错误");
        } else {
            switch (info.getResult()) {
                case 1:
                    userPreferences.setUserPreferences(context,info,userid,password);
                    callBack.onSucLogin(info,1);
                    break;
                case 2:
                    callBack.onErrorLogin("密码错误");
                    break;
                case 3:
                    callBack.onErrorLogin("账号停用");
                    break;
                case 4:
                    callBack.onErrorLogin("账号不存在");
                    break;
                case 5:
                    callBack.onErrorLogin("服务未开通");
                    break;
                case 6:
                    userPreferences.setUserPreferences(context,info,userid,password);
                    callBack.onSucLogin(info,6);
                    break;
                default:
                    callBack.onErrorLogin("网络连接失败");
                    break;
            }
        }
    }

    /**
     * context must be able to host a dialog window, such as an Activity. The custom layout is set
     * after show and replaces the dialog's default content, and touches outside the dialog do not
     * close it. Confirming clears MyApplication.myUser and opens LoginActivity.
     */
    public void show401Dialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_401);
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                MyApplication.myUser = null;
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
            }
        });
    }
}
