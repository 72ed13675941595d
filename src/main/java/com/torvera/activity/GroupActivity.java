/*
 * Shows the top level of a group tree and returns the group the user settles on to the screen that
 * started it for a result. The root list is fetched with id "1" at start and on pull-to-refresh,
 * and kept in GetGroupList so taps can be mapped back to groups. A tap asks the server for that
 * group's children: if there are any, GroupChildActivity opens with request code 0 and its answer
 * is passed straight back; if there are none, the tapped group itself is returned. Both results
 * leave through this activity's own intent with groupName and groupId extras.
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
import android.widget.Toast;

import com.torvera.R;
import com.torvera.adapter.GroupItemAdapter;
import com.torvera.application.MyApplication;
import com.torvera.bean.GetDegreeBeentwo;
import com.torvera.http.retrofit.AppClient;
import com.torvera.http.retrofit.ResponseInfoApi;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GroupActivity extends Activity {
    LinearLayoutManager mLinearLayoutManager;

    RecyclerView groupRv;
    RelativeLayout backRat;
    GroupItemAdapter groupItemAdapter;
    SwipeRefreshLayout refreshLayout;
    private int currentPage = 1;
    /**
     * The last root list received; adapter positions index into it, so it must be the same list
     * the adapter was given.
     */
    List<GetDegreeBeentwo.GroupInfoListBean> GetGroupList;
    ImageView noDataIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        initView();
        loadDatas();
        initPullRefresh();
    }

    public void initView() {
        noDataIv = (ImageView) findViewById(R.id.noDataIv);
        groupRv = (RecyclerView) findViewById(R.id.groupRv);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.group_refreshLayout);
        refreshLayout.setColorSchemeColors(Color.parseColor("#3a7fb6"));
        refreshLayout.setEnabled(true);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        groupRv.setItemAnimator(new DefaultItemAnimator());//设置 Item增加、移除动画
        groupRv.setLayoutManager(mLinearLayoutManager);
        groupItemAdapter = new GroupItemAdapter(getApplicationContext());
        groupRv.setAdapter(groupItemAdapter);
        groupItemAdapter.changeMoreStatus(GroupItemAdapter.NO_LOAD_MORE);
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        groupItemAdapter.setOnItemClick(new GroupItemAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                // The position is looked up in the list handed to the adapter by the root request.
                GetGroupList(GetGroupList.get(position).getUserGroupId(), GetGroupList.get(position).getUserGroupName());
            }
        });
    }

    public void initPullRefresh(){
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload starts 500 ms after the pull. The spinner is cleared in onResponse or onFailure.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("onRefresh","run: onRefresh");
                        currentPage = 1;
                        GetGroupList();

                    }
                }, 500);
            }
        });
    }

    /**
     * Only the list's visibility changes: a count of 0 hides it and any other count shows it; the
     * image argument is not touched.
     */
    public void setEmptyNoData(RecyclerView recyclerView, ImageView imageView, int count){
        if (count == 0){
            recyclerView.setVisibility(View.GONE);
        }else {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }


    public void GetGroupList(final int groupId, final String selectGroupName){
        ResponseInfoApi responseInfoApi = AppClient.retrofit().create(ResponseInfoApi.class);
        // The tapped group's id is sent as a string under the same GetGroupList action that the
        // root request uses.
        Call<GetDegreeBeentwo> listCall = responseInfoApi.GetGroupList("GetGroupList",groupId+"");
        listCall.enqueue(new Callback<GetDegreeBeentwo>() {

            @Override
            public void onResponse(Call<GetDegreeBeentwo> call, Response<GetDegreeBeentwo> response) {
                GetDegreeBeentwo GetDegreeBean = response.body();
                Log.e("GetDegreeBean.111.",String.valueOf(GetDegreeBean));
                // an error body or a missing list leaves this screen as it is, as the root list does
                if (GetDegreeBean == null || GetDegreeBean.getGroupInfoList() == null) {
                    return;
                }
                // A non-empty child list means the group can be drilled into; its name is stored
                // under key 0 of the shared selectGroupMap for this first level.
                if(GetDegreeBean.getGroupInfoList().size()>0){
                    MyApplication.getInstance().selectGroupMap.put(0,selectGroupName);
                    Intent intent = new Intent(GroupActivity.this,GroupChildActivity.class);
                    intent.putExtra("GROUP_ID",groupId);
                    intent.putExtra("GROUP_NAME",selectGroupName);
                    startActivityForResult(intent,0);
                }else {
                    // With no children, the tapped group is the final pick and is returned through
                    // this screen's own intent with groupName and groupId.
                    Intent intent =getIntent();
                    intent.putExtra("groupName",selectGroupName);
                    intent.putExtra("groupId",groupId);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<GetDegreeBeentwo> call, Throwable t) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 0 passes a pick up; any other result, such as backing
        // out of the child screen, keeps this screen open.
        switch (resultCode){
            case RESULT_OK:
                if(requestCode==0){
                    // The child returns its pick under GROUP_NAME and GROUP_ID; these are renamed
                    // here to groupName and groupId, with id 0 if it is missing.
                    String groupName = data.getStringExtra("GROUP_NAME");
                    int groupId = data.getIntExtra("GROUP_ID", 0);
                    Intent intent =getIntent();
                    intent.putExtra("groupName",groupName);
                    intent.putExtra("groupId",groupId);
                    setResult(RESULT_OK,intent);
                    finish();
                }
                break;
            default:
                return;
        }
    }
    /**
     * Starts the root request and sets the refresh listener; onCreate sets it again afterwards,
     * and the later call replaces the earlier listener with an identical one.
     */
    public void loadDatas(){
        GetGroupList();
        initPullRefresh();
    }
    public void GetGroupList(){
        ResponseInfoApi responseInfoApi = AppClient.retrofit().create(ResponseInfoApi.class);
        // The root of the tree is requested with the fixed id "1".
        Call<GetDegreeBeentwo> listCall = responseInfoApi.GetGroupList("GetGroupList","1");
        listCall.enqueue(new Callback<GetDegreeBeentwo>() {

            @Override
            public void onResponse(Call<GetDegreeBeentwo> call, Response<GetDegreeBeentwo> response) {
                // Stopped before the body is checked, so every response, including an error body,
                // ends the spinner.
                refreshLayout.setRefreshing(false);
                GetDegreeBeentwo GetDegreeBean = response.body();
                // an error body leaves the list as it is
                if (GetDegreeBean == null) {
                    return;
                }
                GetGroupList = GetDegreeBean.getGroupInfoList();
                if(GetGroupList != null){
                    // The whole received list is handed to the adapter; this root screen passes
                    // setTag(false), while the child screen passes true.
                    groupItemAdapter.AddHeaderItem(GetGroupList);
                    groupItemAdapter.setTag(false);
                }
                // The adapter's item count minus one is passed, so the list hides when the adapter
                // reports exactly one item.
                setEmptyNoData(groupRv,noDataIv,groupItemAdapter.getItemCount()-1);

            }

            @Override
            public void onFailure(Call<GetDegreeBeentwo> call, Throwable t) {
                // A network failure keeps the old list; it only stops the spinner and shows a
                // toast.
                refreshLayout.setRefreshing(false);
                Toast.makeText(GroupActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
