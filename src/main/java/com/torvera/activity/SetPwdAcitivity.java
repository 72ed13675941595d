/*
 * Lets the signed-in user change their password. The form shows the current user's ID read-only
 * and checks the three password fields on the device. It then posts the old and new password to
 * the portal's SetUserPassword method on a background AsyncTask. The task turns the response body
 * into 1, 401 or 0, or into null on a non-200 status or an I/O failure, and onPostExecute acts on
 * that code on the main thread. On success the new password is written to MyApplication.myUser and
 * to the "UserInfo" preferences, and the user is sent back to LoginActivity; on 401 a dialog
 * clears the user and also returns to login.
 */
package com.torvera.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvera.R;
import com.torvera.application.MyApplication;
import com.torvera.http.GobalConstants;
import com.torvera.utils.AppUtils;
import com.torvera.utils.PasswordVerifyUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class SetPwdAcitivity extends BaseActivity {

    private ImageView icon_back;
    private EditText etUID, etPW, etOldPw, again;
    private Button btn;
    private Handler handler;
    /**
     * Set in changepassword just before the request starts and read again in onPostExecute, so it
     * holds the exact password that the server accepted.
     */
    private String newPW;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pwd_acitivity);
        initview();
    }

    private void initview() {
        ((TextView)findViewById(R.id.titie)).setText("设置密码");
        icon_back = (ImageView)findViewById(R.id.icon_back);
        icon_back.setVisibility(View.VISIBLE);
        icon_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        handler = new Handler();
        //获取控件 初始化数据
        etUID = (EditText)findViewById(R.id.yksettingpasswordUserID);
        // The field is filled only when a user is loaded; the UserID in the request URL is read
        // back from this field.
        if(MyApplication.myUser!=null){
            etUID.setText(MyApplication.myUser.getUserID());
        }
        // Both calls are needed to stop the user editing or focusing the ID that goes into the
        // request.
        etUID.setEnabled(false);//不可编辑
        etUID.setFocusable(false);
        etPW = (EditText)findViewById(R.id.yksettingpasswordPW);
        etOldPw = (EditText)findViewById(R.id.yksettingpasswordPW_old);
        again = (EditText)findViewById(R.id.yksettingpasswordPW_again);
        btn = (Button)findViewById(R.id.yksettingpasswordBT);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changepassword();
            }
        });
    }

    /**
     * Checks run in order and the first failure shows a toast and stops; only when all pass is a
     * request sent. Example: stored old password "abc", fields "abc", "abc123", "abc124" pass the
     * empty, format and old-password checks and stop at the mismatch toast. The format rule is
     * applied before the confirmation field is checked for emptiness.
     */
    private void changepassword() {
        String oldpassword = etOldPw.getText().toString();
        String newpassword = etPW.getText().toString();
        String newspassword = again.getText().toString();

        if(TextUtils.isEmpty(oldpassword)){
            Toast.makeText(SetPwdAcitivity.this,"请输入原密码",Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(newpassword)){
            Toast.makeText(SetPwdAcitivity.this,"请输入新密码",Toast.LENGTH_SHORT).show();
        }else if(!PasswordVerifyUtil.isPasswordOk(newpassword)){
            Toast.makeText(SetPwdAcitivity.this,"密码格式需为6到16位，包含字母和数字",Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(newspassword)){
            Toast.makeText(SetPwdAcitivity.this,"请再次输入新密码",Toast.LENGTH_SHORT).show();
        }else if(!oldpassword.equals(MyApplication.myUser.getPassword())){
            Toast.makeText(SetPwdAcitivity.this,"原密码错误",Toast.LENGTH_SHORT).show();
        }else if(!newpassword.equals(newspassword)){
            Toast.makeText(SetPwdAcitivity.this,"两次密码不一致",Toast.LENGTH_SHORT).show();
        }else {
            newPW = etPW.getText().toString();//保存要修改的新密码
            // Only the user ID and the device ID from AppUtils.getImei go in the query string.
            String url = GobalConstants.URL.PORTAL + "/api/mobile/default.aspx?method=SetUserPassword&UserID="+etUID.getText()+
                    "&Mac="+ AppUtils.getImei();
            //新旧密码放在POST正文中 不放在URL里
            String body = "oldpwd="+Uri.encode(etOldPw.getText().toString())+"&newpwd="+Uri.encode(etPW.getText().toString());
            // The task receives the URL as strings[0] and the form body as strings[1].
            new MyAsyncTask().execute(url, body);
        }
    }

    //跳出带按钮的AlertDialog使当前用户退出 重新登录
    public void show401Dialog() {
        // show() comes before setContentView so that dialog_401 replaces the window content the
        // builder created.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCanceledOnTouchOutside(false);//设置点击外部无反应
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_401);
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Clearing the shared user before opening LoginActivity stops other screens from
                // reusing the rejected session; finish() removes this screen from the back stack.
                MyApplication.myUser = null;//删除myUser的值
                Intent intent = new Intent(SetPwdAcitivity.this,LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Runs the POST off the main thread and returns 1, 401, 0 or null for onPostExecute.
     */
    class  MyAsyncTask extends AsyncTask<String,Void,Integer>{

        @Override
        protected Integer doInBackground(String... strings) {
            try {
                URL url = new URL(strings[0]);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                //设置超时时间 10秒
                con.setConnectTimeout(10 * 1000);
                //设置请求方式
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The body is written after connect() as UTF-8 bytes, which matches the form
                // encoding declared above.
                con.connect();
                OutputStream os = con.getOutputStream();
                os.write(strings[1].getBytes("UTF-8"));
                os.close();
                // getResponseCode() completes the exchange; any status other than 200 skips
                // parsing and ends in the null return below.
                if(con.getResponseCode() == HttpURLConnection.HTTP_OK){
                    //接收
                    InputStream is = con.getInputStream();
                    InputStreamReader isReader = new InputStreamReader(is);
                    BufferedReader reader = new BufferedReader(isReader,16*1024);
                    StringBuilder sb = new StringBuilder();
                    String line = null;

                    try{
                        line = reader.readLine();
                        // Lines are joined without separators, so a body split over several lines
                        // is compared as one string.
                        while(line!=null){
                            sb.append(line);
                            line = reader.readLine();
                        }
                    }catch (IOException e){
                        e.printStackTrace();
                    }finally {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // The match is exact, with no whitespace allowed: {"Result": 1} with a space
                    // is not equal and yields 0, the failure toast.
                    if(sb.toString().equals("{\"Result\":1}") || sb.equals("{\"Result\":1}")) {
                        return 1;
                    }else if(sb.toString().equals("{\"Type\":401}") || sb.equals("{\"Type\":401}")) {
                        return 401;
                    }else {
                        return 0;
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached on a non-200 status or an exception; onPostExecute ignores null, so the user
            // sees no message in that case.
            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            if(integer != null){
                if(integer == 1){
                    //修改成功 更改单例类用户密码
                    MyApplication.myUser.setPassword(newPW);

                    // The "password" entry in "UserInfo" is overwritten so that stored credentials
                    // match the new password; apply() writes in the background.
                    SharedPreferences mySharedPreferences = SetPwdAcitivity.this.getSharedPreferences("UserInfo",Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = mySharedPreferences.edit();
                    editor.putString("password", newPW);
                    editor.apply();

                    Toast.makeText(SetPwdAcitivity.this,"密码修改成功",Toast.LENGTH_SHORT).show();
                    // After a successful change the user is sent to LoginActivity and this screen
                    // is closed.
                    Intent intent = new Intent(SetPwdAcitivity.this,LoginActivity.class);
                    startActivity(intent);
                    finish();
                  }else if(integer == 0){
                     Toast.makeText(SetPwdAcitivity.this,"修改失败",Toast.LENGTH_SHORT).show();
                }else if(integer == 401){
                    show401Dialog();
                }
            }
        }
    }

}
