/*
 * Lets the signed-in user view and edit their own profile. On creation it binds the form, starts
 * three background tasks that fill the education, grade and group name lists, and logs in again
 * through LoginPresenter with the stored credentials so that onSucLogin can fill the fields from
 * the returned UserInfo. Sex, birth date, education, grade and work unit are picked through a
 * dialog, a date picker, wheels or GroupActivity rather than typed. Submit checks the required
 * fields and, if they pass, sends a Retrofit update request; a result of "1" closes the screen.
 */
package com.torvera.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvera.R;
import com.torvera.application.MyApplication;
import com.torvera.bean.EducaInfo;
import com.torvera.bean.GroupInfo;
import com.torvera.bean.ModifyInfo;
import com.torvera.bean.UserInfo;
import com.torvera.http.EducatiInfo;
import com.torvera.http.GetGroupList;
import com.torvera.http.GradesInfo;
import com.torvera.http.retrofit.AppClient;
import com.torvera.http.retrofit.ResponseInfoApi;
import com.torvera.interf.CallBack;
import com.torvera.presenter.LoginPresenter;
import com.torvera.utils.Util;
import com.torvera.view.Validator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Serves as the click listener for the form fields and as the LoginPresenter callback through
 * which the stored user's profile arrives.
 */
public class PersonInfoActivity extends BaseActivity implements View.OnClickListener, CallBack.LogincallBack {
    private Context mContext;
    private LoginPresenter loginPresenter = null;
    private TextView department, workTv;
    private EditText usename, Email, post, sexx, Family,
            Political, Birth, Telephone, WorkPlace, IDcard, phoneNum,
            useName, reg_phoneEt, Verification;
    private TextView Education, grades, useAccount;
    private DatePickerDialog dialog;
    private Button submit_bt;
    private EditText phoneEt;
    private ImageView icon_back;
    private ProgressDialog progressDialog;
    /**
     * Holds the date picked in the picker. It starts at the current time, so the picker first
     * opens on today.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Each list is filled on the main thread by its AsyncTask's onPostExecute and is empty until
     * then, so a wheel opened before its task finishes has nothing to choose.
     */
    private List<String> educationList = new ArrayList<>();
    private List<String> groupNameList = new ArrayList<>();
    private List<String> gradeList = new ArrayList<>();
    private List<String> depar = new ArrayList<>();
    List<EducaInfo> educationInfo;
    List<EducaInfo> gradesInfo;
    List<GroupInfo> groupInfoList;
    List<GroupInfo> GroupInfo;
    String GroupId;
    /**
     * Stays -1 until a work unit comes back from GroupActivity. It is sent as text, so an
     * untouched selection sends "-1" even though the loaded group name is shown in workTv.
     */
    int selectedGroupId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        mContext = this;
        initView();
        // initView runs first so the views exist before the presenter can call onSucLogin.
        // loadDatas then logs in again with the saved id and password, passing 1 as the request
        // code.
        loginPresenter = new LoginPresenter(this, this);
        loadDatas();
        // Built once and shown again on each Birth click, so it keeps the last picked date between
        // openings.
        dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Overriding the positive button means Birth is written only when this button is pressed.
        // It hands the picked date to the date-set listener above (the replaced button no longer
        // does), then writes the calendar and clears any earlier error mark on the field.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确认", new DialogInterface.OnClickListener() {//设置日期相关
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PersonInfoActivity.this.dialog.onClick(dialog, which);
                Birth.setError(null);
                // This writes a dash format such as 2020-03-05. The loaded profile (onSucLogin)
                // shows the same day as 2020年03月05日, so Birth can hold either form; the
                // request sends the dash form.
                Birth.setText(DateFormat.format("yyyy-MM-dd", calendar));
            }
        });
    }

    private void initView() {    //progressDialog
        //弹出ProgressDialog
        progressDialog = ProgressDialog.show(this, "", "Loading...", true, false);
        // This lets a touch outside cancel the loading dialog, which would otherwise stay until
        // the education task dismisses it.
        progressDialog.setCanceledOnTouchOutside(true);
        TextView titile = (TextView) findViewById(R.id.titie);
        titile.setText("个人信息修改");
        usename = (EditText) findViewById(R.id.useID);
        useAccount = (TextView) findViewById(R.id.useAccount);

        Email = (EditText) findViewById(R.id.Email);
        post = (EditText) findViewById(R.id.post);
        sexx = (EditText) findViewById(R.id.sexx);
        // With focus in touch mode turned off, a tap runs onClick and opens the choice dialog
        // instead of the keyboard. Birth below is set up the same way for the date picker.
        sexx.setFocusableInTouchMode(false);
        sexx.setOnClickListener(this);
        Family = (EditText) findViewById(R.id.Family);
        Education = (TextView) findViewById(R.id.Education);
        Political = (EditText) findViewById(R.id.Political);
        Birth = (EditText) findViewById(R.id.Birth);
        Birth.setClickable(true);
        Birth.setFocusableInTouchMode(false);
        Birth.setOnClickListener(this);

        Telephone = (EditText) findViewById(R.id.Telephone);
        reg_phoneEt = (EditText) findViewById(R.id.reg_phoneEt);
        phoneNum = (EditText) findViewById(R.id.phoneNum);
        Verification = (EditText) findViewById(R.id.Verification);
        WorkPlace = (EditText) findViewById(R.id.WorkPlace);
        IDcard = (EditText) findViewById(R.id.IDcard);
        submit_bt = (Button) findViewById(R.id.submit_bt);
        submit_bt.setOnClickListener(this);
        grades = (TextView) findViewById(R.id.grades);
        workTv = (TextView) findViewById(R.id.workTv);
        // Each task fills only its own list. Only the education task dismisses progressDialog,
        // whatever the other two are doing.
        new GetGroupListTask().execute();
        new GetEducatiListTask().execute();
        new GetGradesListTask().execute();
        Education.setOnClickListener(this);
        grades.setOnClickListener(this);
        icon_back = (ImageView) findViewById(R.id.icon_back);
        icon_back.setVisibility(View.VISIBLE);
        icon_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //个人信息选择工作单位
        workTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the app-wide selection map before opening GroupActivity. The pick returns
                // through onActivityResult.
                MyApplication.getInstance().selectGroupMap.clear();
                Intent intent = new Intent(PersonInfoActivity.this, GroupActivity.class);
                PersonInfoActivity.this.startActivityForResult(intent, 1);
            }
        });
    }

    //选择工作单位后返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, so any child activity that returns RESULT_OK updates the
        // work unit. The group id defaults to 0 when the extra is missing.
        switch (resultCode) {
            case RESULT_OK:
                String groupName = data.getStringExtra("groupName");
                int groupId = data.getIntExtra("groupId", 0);
                workTv.setText(groupName);
                selectedGroupId = groupId;
                break;

        }

    }

    @Override
    public void onSucLogin(UserInfo info, int i) {
        usename.setText(info.getUsername());
        useAccount.setText(MyApplication.myUser.getUserID());
        workTv.setText(info.getGroupName());
        if (!TextUtils.isEmpty(info.getGradeName())) {
            grades.setText(info.getGradeName());
        }
        post.setText(info.getUserZW());
        Email.setText(info.getEmail());
        Telephone.setText(info.getTel());
        reg_phoneEt.setText(info.getMobile());
        sexx.setText(info.getSex());
        Family.setText(info.getNation());
        if (!TextUtils.isEmpty(info.getDegreeName())) {
            Education.setText(info.getDegreeName());
        }
        Political.setText(info.getParty());
        // Birth first gets the raw server value. If that value parses as yyyy-MM-dd HH:mm:ss it is
        // replaced below by the short form; for example, 1990-05-12 08:00:00 becomes 1990年05月12日.
        // On a ParseException the raw text stays.
        Birth.setText(info.getBirthday());
        String time = info.getBirthday();
        // 注意：月份是MM
        java.text.DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date date = null;
        try {
            date = format.parse(time);
            Birth.setText(getStringDateShort(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a new formatter on each call and writes year, month and day with the Chinese unit
     * markers, each number zero-padded to its pattern width.
     */
    public static String getStringDateShort(Date time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        return formatter.format(time);
    }

    @Override
    public void onErrorLogin(String errorMess) {

    }

    @Override
    public void responseUserInfo(UserInfo info) {

    }

    public void loadDatas() {
        // Reuses the credentials kept on the application's stored user. The trailing 1 is passed
        // on to onSucLogin as its second argument.
        loginPresenter.login(MyApplication.myUser.getUserID(), MyApplication.myUser.getPassword(), 1);
    }

    /**
     * Reads every field trimmed, puts an error mark on each empty required field and a bad email,
     * and sends the request only when the combined check below passes.
     */
    private void checkChangeInformation() {
        String Usename = usename.getText().toString().trim();
        String email = Email.getText().toString().trim();
        String Post = post.getText().toString().trim();
        String Grades = grades.getText().toString().trim();
        String Sexx = sexx.getText().toString().trim();
        String family = Family.getText().toString().trim();
        String Education = this.Education.getText().toString().trim();
        String political = Political.getText().toString().trim();
        String birth = Birth.getText().toString().trim();
        String telephone = Telephone.getText().toString().trim();
        String phoneEt = reg_phoneEt.getText().toString().trim();
        String verification = Verification.getText().toString().trim();

        // Education gets an error mark when empty, but it is not part of the b4 gate below.
        boolean checkEducation = TextUtils.isEmpty(Education);
        if (checkEducation) {
            this.Education.setError("不能为空");
        }
        boolean checktele = TextUtils.isEmpty(telephone);
        if (checktele) {
            Telephone.setError("不能为空");
        }
        boolean checkphone = TextUtils.isEmpty(phoneEt);
        if (checkphone) {
            reg_phoneEt.setError("不能为空");
        }
        boolean checkName = TextUtils.isEmpty(Usename);
        if (checkName) {
            usename.setError("不能为空");
        }
        boolean checkEmail = TextUtils.isEmpty(email);
        if (checkEmail) {
            Email.setError("不能为空");
        } else {
            if (!Validator.isEmail(email)) {
                Email.setError("格式有误");
            }
        }
        // The & operators evaluate every term without short-circuiting. b4 is true only when email
        // is present and valid and telephone, mobile and user name are all non-empty. Each failed
        // check has already marked its field above.
        boolean b = true & !TextUtils.isEmpty(email);
        boolean b1 = b & !TextUtils.isEmpty(telephone);
        boolean b2 = b1 & !TextUtils.isEmpty(phoneEt);
        boolean b3 = b2 & Validator.isEmail(email);
        boolean b4 = b3 & !TextUtils.isEmpty(Usename);

        if (b4) {
            addInformationRequest(Post, Grades, Usename, email, Sexx, family, Education, political, birth,
                    telephone, phoneEt, MyApplication.myUser.getUserID(), verification);
        }

    }

    //个人信息修改
    public void addInformationRequest(String Post, String grades, String Usename, String email,
                                      String Sexx,
                                      String family, String Education,
                                      String political,
                                      String birth, String telephone, String phoneEt,
                                      String UseID, String verification) {
        ResponseInfoApi responseInfoApi = AppClient.retrofit().create(ResponseInfoApi.class);

        // The user id is read again from the stored user, and the work unit id is sent as text;
        // for example, 7 is sent as "7".
        Call<ModifyInfo> listCall = responseInfoApi.Person("Register", Post, grades,
                "1", MyApplication.myUser.getUserID(), Sexx,
                "" + selectedGroupId, family, political, telephone, phoneEt, Usename,
                Education, email, birth.replace("年", "-").replace("月", "-").replace("日", ""), "update");
        listCall.enqueue(new retrofit2.Callback<ModifyInfo>() {
            @Override
            public void onResponse(Call<ModifyInfo> call, Response<ModifyInfo> response) {
                ModifyInfo body = response.body();
                // With a null body or a null result nothing is shown and the screen stays open.
                if (body != null && body.getResult() != null) {

                    // Only the exact string "1" counts as success. The toast is shown before
                    // finish closes this activity.
                    if (body.getResult().equals("1")) {
                        Toast.makeText(PersonInfoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if(body!=null&&body.getMessage()!=null){
                        String message = body.getMessage();
                        Toast.makeText(PersonInfoActivity.this, message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PersonInfoActivity.this, "修改个人信息失败！请检查网络。", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ModifyInfo> call, Throwable t) {

            }
        });
    }


    @Override
    public void onClick(View v) {

        // Dispatches on the id of the tapped view. Submit, Birth and the picker fields are each
        // registered to this listener in initView.
        switch (v.getId()) {
            case R.id.department:
                Util.alertBottomWheelOption(this, (ArrayList<String>) depar, new Util.OnWheelViewClick() {
                    @Override
                    public void onClick(View view, int position) {
                        department.setText(depar.get(position));
                        department.setTextColor(Color.parseColor("#000000"));
                    }
                });
                break;
            case R.id.sexx:
                String[] sexi = new String[]{"男", "女"};
                // The two options are written into sexx by showDiolog when one is tapped.
                showDiolog(sexx, "", mContext, sexi);
                break;
            case R.id.Education:
                // The cast holds because the field was created as an ArrayList. position indexes
                // this same list, and picking also sets the text color to black.
                Util.alertBottomWheelOption(this, (ArrayList<String>) educationList, new Util.OnWheelViewClick() {
                    @Override
                    public void onClick(View view, int position) {
                        Education.setText(educationList.get(position));
                        Education.setTextColor(Color.parseColor("#000000"));
                    }
                });
                break;
            case R.id.grades:
                Util.alertBottomWheelOption(this, (ArrayList<String>) gradeList, new Util.OnWheelViewClick() {
                    @Override
                    public void onClick(View view, int position) {
                        grades.setText(gradeList.get(position));
                        grades.setTextColor(Color.parseColor("#000000"));
                    }
                });
                break;

            case R.id.Birth:

                // Reuses the dialog built in onCreate. The Birth text changes only through its
                // positive button.
                dialog.show();
                break;
            case R.id.submit_bt:
                // Validation and sending both happen inside this call. Nothing is sent if a
                // required field fails.
                checkChangeInformation();

                break;
        }

    }

    /**
     * Returns the trimmed text, or null after a toast. It shows remindStr when the field is empty,
     * or the field's hint with a message when a non-empty regex is given and the text does not
     * match it. With an empty or null regex, any non-empty text passes.
     */
    private String checkedContent(EditText et, String remindStr, String regex) {
        String contentStr = et.getText().toString().trim();
        boolean checkStr = TextUtils.isEmpty(contentStr);
        if (TextUtils.isEmpty(regex)) {
            if (checkStr) {
                Toast.makeText(this, remindStr, Toast.LENGTH_SHORT).show();

                return null;
            }
        } else {
            if (checkStr) {
                Toast.makeText(this, remindStr, Toast.LENGTH_SHORT).show();

                return null;
            }
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(contentStr);
            // matches() requires the whole string to fit the pattern, not just a part of it.
            boolean result = matcher.matches();
            if (!result) {
                Toast.makeText(this, et.getHint() + "不和法", Toast.LENGTH_SHORT).show();

                return null;
            }
        }
        return contentStr;
    }
    private void showDiolog(final EditText et, String titile, Context context, final String[] items) {
        // This also replaces mContext with the passed context.
        mContext = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titile);
        // Item 0 appears checked when the dialog opens, but nothing is written until a choice is
        // tapped. The tap closes the dialog, writes the chosen item and clears any error mark on
        // the field.
        builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                et.setText(items[which]);
                et.setError(null);
            }
        });
        builder.create().show();
    }

    class GetGradesListTask extends AsyncTask<Object, View, String> {

        @Override
        protected String doInBackground(Object[] params) {

            // connect() runs on the background thread and its result is stored in the gradesInfo
            // field. onPostExecute then reads that field on the main thread once this method has
            // returned.
            gradesInfo = new GradesInfo(PersonInfoActivity.this).connect();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A null result leaves gradeList empty. Entries with empty names are skipped, so list
            // positions can differ from gradesInfo positions.
            if (gradesInfo != null) {
                for (int i = 0; i < gradesInfo.size(); i++) {
                    EducaInfo educaInfo = gradesInfo.get(i);
                    String gradeName = educaInfo.getName();
                    if (TextUtils.isEmpty(gradeName)) {
                    } else {
                        gradeList.add(gradeName);
                    }
                }
            }
        }
    }

    class GetEducatiListTask extends AsyncTask<Object, View, String> {

        @Override
        protected String doInBackground(Object[] params) {

            educationInfo = new EducatiInfo(PersonInfoActivity.this).connect();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismisses the loading dialog whether or not the education list arrived. The null
            // check covers the case where the task finishes after progressDialog is gone.
            if (progressDialog != null) {

                progressDialog.dismiss();
            }
            // Only non-empty names are copied, so the education wheel shows a filtered list in
            // server order.
            if (educationInfo != null) {
                for (int i = 0; i < educationInfo.size(); i++) {
                    EducaInfo educaInfo = educationInfo.get(i);
                    String educationName = educaInfo.getName();
                    if (TextUtils.isEmpty(educationName)) {
                    } else {
                        educationList.add(educationName);
                    }
                }
            }
        }
    }

    class GetGroupListTask extends AsyncTask<Object, View, String> {

        @Override
        protected String doInBackground(Object[] params) {

            // Fetches the group list off the main thread. The result lands in groupInfoList for
            // onPostExecute.
            groupInfoList = new GetGroupList(PersonInfoActivity.this).connect();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Copies each non-empty user group name into groupNameList. A null result leaves the
            // list empty.
            if (groupInfoList != null) {
                for (int i = 0; i < groupInfoList.size(); i++) {
                    GroupInfo groupInfo = groupInfoList.get(i);
                    String userGroupName = groupInfo.getUserGroupName();
                    if (TextUtils.isEmpty(userGroupName)) {
                    } else {
                        groupNameList.add(userGroupName);
                    }
                }
            }
        }
    }

}
