/*
 * Edit form for the signed-in user's details, built on the register layout. onCreate binds the
 * fields, then fills in and locks the user ID from MyApplication.myUser when a user is stored. The
 * submit button starts a ModifyThread with eight strings, taken partly from the form and partly
 * from the stored user. The thread calls GetModifyInfo.connect() off the main thread and posts the
 * handling of the answer back through its Handler. A success toast closes the screen; anything
 * else leaves it open with a failure toast.
 */
package com.torvera.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvera.R;
import com.torvera.application.MyApplication;
import com.torvera.http.GetModifyInfo;

import org.json.JSONObject;

public class InfoModifActivity extends BaseActivity {
    private ImageView icon_back;
    private TextView title;
    private EditText useID;
    private EditText Verification;
    private EditText useName;
    private EditText IDcard;
    private EditText phoneNum;
    private EditText sexx;
    private EditText Birth;
    private TextView department;
    private EditText post;
    private EditText Family;
    private TextView Education;
    private EditText Political;
    private EditText Telephone;
    private EditText Email;
    private EditText WorkPlace;
    private Button submit_bt;
    private LinearLayout userID_ll;
    private LinearLayout userPW_ll;
    private String sex;
    private String toastString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        title = (TextView) findViewById(R.id.titie);
        title.setText("个人信息修改");
        icon_back = (ImageView) findViewById(R.id.icon_back);
        icon_back.setVisibility(View.VISIBLE);
        icon_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        useID = ((EditText) findViewById(R.id.useID));
        // With no stored user, the ID field stays editable and the submit button does nothing.
        if (MyApplication.myUser != null) {
            useID.setText(MyApplication.myUser.getUserID());
            useID.setEnabled(false);
            useID.setFocusable(false);
        }
        Verification = ((EditText) findViewById(R.id.Verification));

        Birth = ((EditText) findViewById(R.id.Birth));
        sexx = ((EditText) findViewById(R.id.sexx));
        department = ((TextView) findViewById(R.id.department));
        post = ((EditText) findViewById(R.id.post));
        Family = ((EditText) findViewById(R.id.Family));
        Education = ((TextView) findViewById(R.id.Education));
        Political = ((EditText) findViewById(R.id.Political));
        Telephone = ((EditText) findViewById(R.id.Telephone));
        Email = ((EditText) findViewById(R.id.Email));
        useName = (EditText) findViewById(R.id.useName);
        phoneNum = ((EditText) findViewById(R.id.phoneNum));
        IDcard = ((EditText) findViewById(R.id.IDcard));
        WorkPlace = ((EditText) findViewById(R.id.WorkPlace));
        submit_bt = ((Button) findViewById(R.id.submit_bt));
        submit_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Both the password and the group id come from the stored user rather than from
                // the form, so a stored user is required before anything is sent.
                if (MyApplication.myUser != null) {
                    // The argument order must match the fixed positions args[0] to args[7] that
                    // run() passes to GetModifyInfo: user id, name, phone, password, ID card,
                    // email, group id, verification.
                    new ModifyThread(useID.getText().toString(), useName.getText().toString(), phoneNum.getText().toString(),
                            MyApplication.myUser.getPassword(), IDcard.getText().toString(), Email.getText().toString(),
                            MyApplication.myUser.getGroupId(), Verification.getText().toString()).start();
                }
            }
        });
    }

    /**
     * Sends the form through GetModifyInfo off the UI thread; the answer's Result 1 closes the screen.
     */
    class ModifyThread extends Thread {
        /**
         * The Handler is created in the constructor, which runs inside the click listener on the
         * main thread. Posts therefore run on the main thread, where Toast and finish() may be
         * called.
         */
        private Handler handler = new Handler();
        private String[] args;

        /**
         * The varargs are kept as given, and run() reads indexes 0 to 7, so fewer than eight
         * arguments would throw there.
         */
        public ModifyThread(String... args) {
            this.args = args;
        }

        @Override
        public void run() {
            final String result = new GetModifyInfo(args[0], args[1], args[2], args[3], args[4], args[5], args[6], args[7]).connect();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A null or non-JSON result, or one without a Result key, throws here and
                        // is caught. That case, and any Result other than 1, falls through to the
                        // failure toast.
                        if (new JSONObject(result).getInt("Result") == 1) {
                            Toast.makeText(InfoModifActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                            // The return skips the failure toast below.
                            finish();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(InfoModifActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

}
