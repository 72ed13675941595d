package com.torvera.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvera.R;
import com.torvera.application.MyApplication;

/**
 * Profile edit screen built on the register layout, with a back icon that closes it.
 */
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
        // Reuses R.layout.register, so every view id below comes from that layout.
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
        // With a signed-in user, the ID field is filled and locked against editing. With no user,
        // it stays empty and editable.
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

            }
        });
    }

}
