/*
 * Ranking screen. RankingPresenter is asked for rankings at creation and answers through
 * onRankingList with class, department and student lists. The adapter always shows the department
 * list, both after the callback and when the department label is tapped, which also resets two
 * header texts.
 */
package com.torvera.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvera.R;
import com.torvera.adapter.RankAdapter;
import com.torvera.bean.RankInfo;
import com.torvera.interf.CallBack;
import com.torvera.presenter.RankingPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能：排行榜
 */
public class RankingActivity extends BaseActivity implements CallBack.RankingCallBack {
    /**
     * Header labels above the list; tapping the department label rewrites text1 and text3.
     */
    private TextView text1,text2,text3;
    private TextView classRanking,departmentRanking,studentRanking;
    private ListView listView;
    private RankingPresenter rankingPresenter;
    /**
     * The lists start empty, so the adapter has data before the presenter answers.
     */
    private List<RankInfo> mClassRankingList = new ArrayList<>();
    private List<RankInfo> mDepartmentRankingList = new ArrayList<>();
    private List<RankInfo> mStudentRankingList = new ArrayList<>();
    private RankAdapter rankAdapter;
    private ImageView icon_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking);
        // Rankings are requested before initview creates rankAdapter, so onRankingList must arrive
        // after onCreate finishes, or it would use a null adapter.
        rankingPresenter = new RankingPresenter(this);
        rankingPresenter.getRankingList();
        initview();
        initdata();
    }

    private void initview(){
        TextView mTextview=(TextView)findViewById(R.id.titie);
        mTextview.setText("排行榜");
        icon_back=(ImageView)findViewById(R.id.icon_back);
        icon_back.setVisibility(View.VISIBLE);
        icon_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        departmentRanking = (TextView) findViewById(R.id.departmentRanking);
        text1=(TextView)findViewById(R.id.text1);
        text2=(TextView)findViewById(R.id.text2);
        text3=(TextView)findViewById(R.id.text3);
        listView=(ListView)findViewById(R.id.ranklist);
        rankAdapter=new RankAdapter();
        listView.setAdapter(rankAdapter);
        button1Backgroud();
    }

    private void initdata(){
        // The list stays empty on screen until onRankingList supplies data.
        rankAdapter.setData(mDepartmentRankingList);
        departmentRanking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                text1.setText("排名");
                text3.setText("平均学时");
                //被选中的样子
                button3Backgroud();
                // This reads the field when the tap happens, so it shows whatever department list
                // the last callback stored.
                rankAdapter.setData(mDepartmentRankingList);
            }
        });
    }
    private void button1Backgroud(){
    }
    private void button3Backgroud(){
    }
    private void button2Backgroud(){
    }
    @Override
    public void onRankingList(List<RankInfo> classList, List<RankInfo> departmentList, List<RankInfo> studentList) {
        // The fields take the presenter's lists by reference and replace the empty starting lists.
        mClassRankingList = classList;
        mDepartmentRankingList = departmentList;
        mStudentRankingList = studentList;
        rankAdapter.setData(mDepartmentRankingList);
    }
}
