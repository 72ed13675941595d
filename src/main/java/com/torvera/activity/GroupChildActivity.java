/*
 * Shows the children of one group, passed in as GROUP_ID and GROUP_NAME, and returns the group the
 * user settles on. Each load puts a row for the group itself in front, so row 0 picks the current
 * group and the other rows drill down. Tapping a child asks the server for that child's children:
 * if there are any, GroupThreeActivity opens with request code 1 and its pick is relayed back; if
 * there are none, the child is returned. GetGroupList holds the last list, including the added
 * front row, and taps index into it.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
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

public class GroupChildActivity extends Activity {
    LinearLayoutManager mLinearLayoutManager;

    RecyclerView groupRv;
    RelativeLayout backRat;
    GroupItemAdapter groupItemAdapter;
    List<GetDegreeBeentwo.GroupInfoListBean> GetGroupList;
    ImageView nodataIv;
    TextView titleTv;
    /**
     * Set from the intent in loadDatas and reused by each refresh and by the added front row.
     */
    int groupId;
    String groupName;
    private SwipeRefreshLayout refreshLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_child);
        initView();
        loadDatas();
        initPullRefresh();

    }

    public void initView() {
        nodataIv = (ImageView) findViewById(R.id.noDataIv);
        groupRv = (RecyclerView) findViewById(R.id.groupRv);
        titleTv = (TextView) findViewById(R.id.titleTv);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.groupChildrefreshLayout);
        refreshLayout.setColorSchemeColors(Color.parseColor("#3a7fb6"));
        refreshLayout.setEnabled(true);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GetGroupList(groupId);
                    }
                }, 500);
            }
        });
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        groupRv.setItemAnimator(new DefaultItemAnimator());//设置 Item增加、移除动画
        groupRv.setLayoutManager(mLinearLayoutManager);
        groupItemAdapter = new GroupItemAdapter(getApplicationContext());
        groupRv.setAdapter(groupItemAdapter);
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        groupItemAdapter.changeMoreStatus(GroupItemAdapter.NO_LOAD_MORE);
        groupItemAdapter.setOnItemClick(new GroupItemAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                if(position==0){//第一项是当前分组本身
                    // Row 0 is the bean built in GetGroupList from this screen's own id and name,
                    // returned under groupName and groupId.
                    Intent intent =getIntent();
                    intent.putExtra("groupName",GetGroupList.get(0).getName());
                    intent.putExtra("groupId",GetGroupList.get(0).getId());
                    setResult(RESULT_OK,intent);
                    finish();
                }else if(position<GetGroupList.size()){
                    GetGroupListThree(GetGroupList.get(position).getUserGroupId(),GetGroupList.get(position).getUserGroupName());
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

    public void loadDatas(){
        // A missing GROUP_ID falls back to 0, which is then requested like any other id.
        groupId = getIntent().getIntExtra("GROUP_ID",0);
        groupName = getIntent().getStringExtra("GROUP_NAME");
        titleTv.setText(groupName);
        GetGroupList(groupId);
    }

    /**
     * Installing this listener replaces the one set in initView; both reload groupId after 500 ms.
     */
    public void initPullRefresh(){
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GetGroupList(groupId);
                    }
                }, 500);
            }
        });
    }
    /**
     * Does the same lookup as GroupActivity's tap handler, one level down: the child's own
     * children decide between drilling in and returning.
     */
    public void GetGroupListThree(final int groupId,final String groupName){
        ResponseInfoApi responseInfoApi = AppClient.retrofit().create(ResponseInfoApi.class);
        Call<GetDegreeBeentwo> listCall = responseInfoApi.GetGroupList("GetGroupList",groupId+"");
        listCall.enqueue(new Callback<GetDegreeBeentwo>() {

            @Override
            public void onResponse(Call<GetDegreeBeentwo> call, Response<GetDegreeBeentwo> response) {
                GetDegreeBeentwo GetDegreeBean = response.body();
                // an error body or a missing list leaves this screen as it is
                if (GetDegreeBean == null || GetDegreeBean.getGroupInfoList() == null) {
                    return;
                }
                if(GetDegreeBean.getGroupInfoList().size()>0){
                    // Key 1 of the shared selectGroupMap holds the second-level name, next to key
                    // 0 written by GroupActivity.
                    MyApplication.getInstance().selectGroupMap.put(1,groupName);
                    Intent intent = new Intent(GroupChildActivity.this,GroupThreeActivity.class);
                    intent.putExtra("GROUP_ID",groupId);
                    intent.putExtra("GROUP_NAME",groupName);
                    startActivityForResult(intent,1);
                }else {
                    // A child with no children is returned under GROUP_NAME and GROUP_ID, the keys
                    // GroupActivity reads in its onActivityResult.
                    Intent intent =getIntent();
                    intent.putExtra("GROUP_NAME",groupName);
                    intent.putExtra("GROUP_ID",groupId);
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
        // Only RESULT_OK for request code 1 relays the deeper pick; any other result leaves this
        // screen open.
        switch (resultCode){
            case RESULT_OK:
                if(requestCode==1){
                    String groupName = data.getStringExtra("GROUP_NAME");
                    int groupId = data.getIntExtra("GROUP_ID", 0);
                    Intent intent =getIntent();
                    intent.putExtra("GROUP_NAME",groupName);
                    intent.putExtra("GROUP_ID",groupId);
                    setResult(RESULT_OK,intent);
                    finish();
                }
                break;
            default:
                return;
        }

    }
    /**
     * Unlike the root screen's version, this one also shows the empty image when count is 0 and
     * hides it otherwise.
     */
    public void setEmptyNoData(RecyclerView recyclerView, ImageView imageView, int count){
        if (count == 0){
            recyclerView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }else {
            recyclerView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        }
    }


    public void GetGroupList(final int groupId){
        ResponseInfoApi responseInfoApi = AppClient.retrofit().create(ResponseInfoApi.class);
        Call<GetDegreeBeentwo> listCall = responseInfoApi.GetGroupList("GetGroupList",groupId+"");
        listCall.enqueue(new Callback<GetDegreeBeentwo>() {

            @Override
            public void onResponse(Call<GetDegreeBeentwo> call, Response<GetDegreeBeentwo> response) {
                // Cleared first so that any response, including an error body, stops the spinner.
                refreshLayout.setRefreshing(false);
                GetDegreeBeentwo GetDegreeBean = response.body();
                // an error body leaves the list as it is
                if (GetDegreeBean == null) {
                    return;
                }
                GetGroupList = GetDegreeBean.getGroupInfoList();
                if(GetGroupList != null){
                    // The response list is changed in place: for example [A, B] becomes [this
                    // group, A, B], so row 0 always stands for the current group. setTag(true) is
                    // what this screen passes to the adapter.
                    GetDegreeBeentwo.GroupInfoListBean bean = new GetDegreeBeentwo.GroupInfoListBean(groupId,groupName);
                    GetGroupList.add(0,bean);
                    groupItemAdapter.AddHeaderItem(GetGroupList);
                    groupItemAdapter.setTag(true);
                }
                // The adapter's item count minus one is passed, so 0 means the adapter reports a
                // single item.
                setEmptyNoData(groupRv,nodataIv,groupItemAdapter.getItemCount()-1);
            }

            @Override
            public void onFailure(Call<GetDegreeBeentwo> call, Throwable t) {
                // A failure keeps the current list; only the spinner stops and a toast appears.
                refreshLayout.setRefreshing(false);
                Toast.makeText(GroupChildActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
