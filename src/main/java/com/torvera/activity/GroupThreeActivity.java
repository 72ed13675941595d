/*
 * Shows the sub-groups of the group passed in through the GROUP_ID and GROUP_NAME extras, and
 * returns the group the user picks to the caller as an activity result. onCreate binds the views
 * and the adapter, reads the extras, and fetches the list through Retrofit. The swipe-to-refresh
 * listener repeats the same fetch. Each successful response builds a list with the current group
 * first and the fetched sub-groups after it, and gives that list to the adapter. The groupId,
 * groupName and GetGroupList fields are shared by loading, refreshing and click handling.
 */
package com.torvera.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvera.R;
import com.torvera.adapter.GroupItemAdapter;
import com.torvera.bean.GetDegreeBeentwo;
import com.torvera.http.retrofit.AppClient;
import com.torvera.http.retrofit.ResponseInfoApi;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GroupThreeActivity extends Activity {

    RelativeLayout backRat;
    SwipeRefreshLayout refreshLayout;
    ImageView nodataIv;
    RecyclerView groupRv;
    TextView titleTv;
    LinearLayoutManager mLinearLayoutManager;
    GroupItemAdapter groupItemAdapter;
    List<GetDegreeBeentwo.GroupInfoListBean> GetGroupList;
    String groupName;
    int groupId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_three);
        initView();
        loadDatas();
        initPullRefresh();
    }

    public void initPullRefresh() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refetches after a 500 ms delay. The spinner is cleared in onResponse or onFailure.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the groupId field set in loadDatas, so a refresh asks for the same
                        // group the screen was opened with.
                        GetGroupList(groupId);
                    }
                }, 500);
            }
        });
    }

    public void initView() {
        nodataIv = (ImageView) findViewById(R.id.noDataIv);
        groupRv = (RecyclerView) findViewById(R.id.groupRv);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.groupThreerefreshLayout);
        refreshLayout.setColorSchemeColors(Color.parseColor("#3a7fb6"));
        refreshLayout.setEnabled(true);
        titleTv = (TextView) findViewById(R.id.titleTv);

        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        groupRv.setItemAnimator(new DefaultItemAnimator());
        groupRv.setLayoutManager(mLinearLayoutManager);
        groupItemAdapter = new GroupItemAdapter(getApplicationContext());
        groupRv.setAdapter(groupItemAdapter);
        // The load-more state is set once here and not changed again in this class.
        groupItemAdapter.changeMoreStatus(GroupItemAdapter.NO_LOAD_MORE);
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        groupItemAdapter.setOnItemClick(new GroupItemAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                // Row 0 is the header entry built from groupId and groupName in onResponse, so
                // tapping it returns the group this screen was opened with.
                if (position == 0) {
                    // The launching intent is reused as the result, so its other extras also go
                    // back to the caller, with GROUP_NAME and GROUP_ID overwritten.
                    Intent intent = getIntent();
                    intent.putExtra("GROUP_NAME", groupName);
                    intent.putExtra("GROUP_ID", groupId);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Intent intent = getIntent();
                    // GetGroupList holds only the sub-groups, without the header row, so the row
                    // index is shifted by one: tapping position 3 returns GetGroupList.get(2).
                    intent.putExtra("GROUP_NAME", GetGroupList.get(position - 1).getUserGroupName());
                    intent.putExtra("GROUP_ID", GetGroupList.get(position - 1).getUserGroupId());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void loadDatas() {
        // Defaults to 0 when the extra is absent.
        groupId = getIntent().getIntExtra("GROUP_ID", 0);
        groupName = getIntent().getStringExtra("GROUP_NAME");
        titleTv.setText(groupName);
        GetGroupList(groupId);
    }

    /**
     * A len of 0 hides the list and shows the no-data image. Any other value, including a negative
     * one, shows the list.
     */
    public void setEmptyNoData(RecyclerView rv, ImageView noDataIv, int len) {
        if (len == 0) {
            rv.setVisibility(View.GONE);
            noDataIv.setVisibility(View.VISIBLE);
        } else {
            rv.setVisibility(View.VISIBLE);
            noDataIv.setVisibility(View.GONE);
        }
    }

    public void GetGroupList(final int groupId) {
        ResponseInfoApi responseInfoApi = AppClient.retrofit().create(ResponseInfoApi.class);
        // The id is sent as a decimal string, so 12 becomes "12".
        Call<GetDegreeBeentwo> listCall = responseInfoApi.GetGroupList("GetGroupList", groupId + "");
        listCall.enqueue(new Callback<GetDegreeBeentwo>() {
            @Override
            public void onResponse(Call<GetDegreeBeentwo> call, Response<GetDegreeBeentwo> response) {
                // The spinner is stopped before the null check, so it also clears when the method
                // returns early.
                refreshLayout.setRefreshing(false);
                GetDegreeBeentwo body = response.body();
                Log.e("GetDegreeBean555", String.valueOf(body));
                // an error body leaves the list as it is
                if (body == null) {
                    return;
                }
                // Replaced on every non-null body. When getGroupInfoList returns null, the adapter
                // keeps the rows it already had.
                GetGroupList = body.getGroupInfoList();
                if (GetGroupList != null) {
                    // the current group is shown as the first entry, followed by its sub-groups
                    List<GetDegreeBeentwo.GroupInfoListBean> GetGroupLists = new ArrayList<>();
                    GetGroupLists.add(new GetDegreeBeentwo.GroupInfoListBean(groupId, groupName));
                    GetGroupLists.addAll(GetGroupList);
                    groupItemAdapter.AddHeaderItem(GetGroupLists);
                    groupItemAdapter.setTag(true);
                    Log.e("Getgroupthree.", GetGroupLists.toString());
                }
                // One is subtracted from the adapter count, so a count of 1, such as the header
                // row alone, gives 0 and shows the no-data image.
                setEmptyNoData(groupRv, GroupThreeActivity.this.nodataIv, groupItemAdapter.getItemCount() - 1);
            }

            @Override
            public void onFailure(Call<GetDegreeBeentwo> call, Throwable t) {
                // On failure the list and the adapter are left unchanged; only the spinner is
                // stopped and a toast is shown.
                refreshLayout.setRefreshing(false);
                Toast.makeText(GroupThreeActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
