/*
 * Shows the personal-center page. onCreateView inflates the layout once and keeps it in a field,
 * and initview looks up the four summary TextViews and registers this fragment as click listener
 * for nine entries. onResume fills the summary from MyApplication.myUser each time the page
 * returns. onClick maps the tapped entry to an Activity class and starts it.
 */
package com.torvera.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvera.R;
import com.torvera.activity.DownloadCourseActivity;
import com.torvera.activity.FeedbackActivity;
import com.torvera.activity.InfoModifActivity;
import com.torvera.activity.ModifyphoneActivity;
import com.torvera.activity.MoreSetActivity;
import com.torvera.activity.MyScoreActivity;
import com.torvera.activity.PersonInfoActivity;
import com.torvera.activity.RegisterActvity;
import com.torvera.activity.SetPwdAcitivity;
import com.torvera.application.MyApplication;

/**
 * 个人中心：用户概况（姓名、部门、职务、排名），以及个人信息、密码、手机号、学时、反馈、设置等入口
 */
public class PersonalFragment extends Fragment implements View.OnClickListener {

    private View view;
    private TextView nameTv;
    private TextView departmentTv;
    private TextView zwTv;
    private TextView rankTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so recreating the fragment's view
        // reuses the same tree; because it is inflated with a null parent, the layout root's own
        // layout parameters are not resolved against container.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_personal, null);
        }
        // initview runs on every onCreateView, even when the view is reused, so the fields and
        // listeners are bound again to the same views each time.
        initview();
        return view;
    }

    private void initview() {
        ((TextView) view.findViewById(R.id.titie)).setText("个人中心");
        nameTv = (TextView) view.findViewById(R.id.personal_name);
        departmentTv = (TextView) view.findViewById(R.id.personal_department);
        zwTv = (TextView) view.findViewById(R.id.personal_zw);
        rankTv = (TextView) view.findViewById(R.id.personal_rank);
        view.findViewById(R.id.personal_info).setOnClickListener(this);
        view.findViewById(R.id.personal_info_modif).setOnClickListener(this);
        view.findViewById(R.id.personal_pwd).setOnClickListener(this);
        view.findViewById(R.id.personal_phone).setOnClickListener(this);
        view.findViewById(R.id.personal_score).setOnClickListener(this);
        view.findViewById(R.id.personal_download).setOnClickListener(this);
        view.findViewById(R.id.personal_feedback).setOnClickListener(this);
        view.findViewById(R.id.personal_register).setOnClickListener(this);
        view.findViewById(R.id.personal_more).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 登录和首页刷新都会改写myUser，所以每次回到本页都重新显示
        if (MyApplication.myUser != null) {
            nameTv.setText(MyApplication.myUser.getUsername());
            departmentTv.setText("部门:" + MyApplication.myUser.getDepartment());
            zwTv.setText("职务:" + MyApplication.myUser.getZw());
            // The line shows getScor over getTotalUserCount, e.g. 12 and 300 give 学时排名:12/300.
            rankTv.setText("学时排名:" + MyApplication.myUser.getScor() + "/" + MyApplication.myUser.getTotalUserCount());
        }
    }

    @Override
    public void onClick(View v) {
        // target stays null only on the default branch, which returns before anything starts, so
        // the Intent always names one of the nine Activities.
        Class<?> target = null;
        switch (v.getId()) {
            case R.id.personal_info:
                target = PersonInfoActivity.class;
                break;
            case R.id.personal_info_modif:
                target = InfoModifActivity.class;
                break;
            case R.id.personal_pwd:
                target = SetPwdAcitivity.class;
                break;
            case R.id.personal_phone:
                target = ModifyphoneActivity.class;
                break;
            case R.id.personal_score:
                target = MyScoreActivity.class;
                break;
            case R.id.personal_download:
                target = DownloadCourseActivity.class;
                break;
            case R.id.personal_feedback:
                target = FeedbackActivity.class;
                break;
            case R.id.personal_register:
                target = RegisterActvity.class;
                break;
            case R.id.personal_more:
                target = MoreSetActivity.class;
                break;
            default:
                return;
        }
        // getActivity() is used directly, so this relies on the fragment being attached when the
        // click arrives.
        getActivity().startActivity(new Intent(getActivity(), target));
    }
}
