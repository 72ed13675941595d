/*
 * Settings screen with three entries: a support notice, a manual version check and logout. Logging
 * out sends status "0" for the user on a background thread, clears stored preferences and cancels
 * every pending download. It then opens login, finishes this screen and calls
 * MyApplication.removeALLActivity_.
 */
package com.torvera.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvera.R;
import com.torvera.application.MyApplication;
import com.torvera.http.UpdateLoginStatus;
import com.torvera.sharedPreferences.UserPreferences;
import com.torvera.utils.AppUtils;
import com.torvera.version.CheckVersion;

import java.util.Iterator;

public class MoreSetActivity extends BaseActivity {
    private LinearLayout exit,up;
    private ImageView icon_back;
    private LinearLayout aboutUsLL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_set);
        initview();
    }

    private void initview() {
        TextView tietView  = (TextView) findViewById(R.id.titie);
        tietView.setText("更多");
        icon_back = (ImageView)findViewById(R.id.icon_back);
        icon_back.setVisibility(View.VISIBLE);
        icon_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        aboutUsLL = (LinearLayout) findViewById(R.id.MoreSetAboutUs);
        up = (LinearLayout) findViewById(R.id.MoreSetUP);
        exit = (LinearLayout) findViewById(R.id.exit);
        aboutUsLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();
            }
        });
        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new CheckVersion is created and run on every tap.
                new CheckVersion(MoreSetActivity.this).startCheck();
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog();
            }
        });
    }

    /**
     * Shows the support number with a single confirm button that only closes the dialog; no call
     * is placed. Exceptions while building the dialog are printed and swallowed.
     */
    public void showDialog(){
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // 设置对话框标题
            builder.setTitle("温馨提示");
            // 设置对话框消息
            builder.setMessage("是否拨打客服电话:0000-00000000");
            // 添加确定按钮并显示
            builder.setPositiveButton("确定",  null).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("是否退出?");
        builder.setPositiveButton("确定",  new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (MyApplication.myUser != null){
                    updateLoginThread login = new updateLoginThread(MyApplication.myUser.getUserID());
                    login.start();
                }

                UserPreferences userPreferences = new UserPreferences();
                // Saved preferences are cleared before the screen returns to login.
                userPreferences.clearPreferences(MoreSetActivity.this);
                // Every pending download in the shared map is cancelled; null entries are skipped.
                Iterator<org.xutils.common.Callback.Cancelable> iter = MyApplication.downloadInfoMap.values().iterator();
                while (iter.hasNext()) {
                    org.xutils.common.Callback.Cancelable cancelable = iter.next();
                    if (cancelable != null) {
                        cancelable.cancel();
                    }
                }
				dialog.dismiss();
                Toast.makeText(MoreSetActivity.this, "已经退出了", Toast.LENGTH_LONG).show();
				// LoginActivity is started before removeALLActivity_ runs, and that call comes
				// after finish while this click handler is still running.
				Intent intent = new Intent(MoreSetActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
				MyApplication.removeALLActivity_();
            }
        });
        builder.setNegativeButton("取消",  new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Same request as in MainActivity: status "0" and the device IMEI for the given user, sent off
     * the main thread.
     */
    class updateLoginThread extends Thread{
        String userId;
        public updateLoginThread(String userId) {
            this.userId = userId;
        }

        @Override
        public void run() {
            new UpdateLoginStatus(userId,"0", AppUtils.getImei()).connect();
        }
    }
}
