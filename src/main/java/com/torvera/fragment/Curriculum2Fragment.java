/*
 * Shows a paged, pull-to-refresh list of courses that can be filtered by a channel picked from a
 * two-level drawer, or by search text. GetClassTask loads the channels once and splits them into a
 * parent list and index-aligned child groups. GetDataTask fetches one page of 10 courses on a
 * worker thread and merges it into courseListInfoList on the main thread. Listeners and tasks
 * share pageIndex, mChannel_id, mKeyword and the course list, so every reset sets pageIndex to 1
 * before starting a request. Tapping a course opens a web or video player, or first asks the
 * server to add the course for the user. A 401 reply ends the session through show401Dialog.
 */
package com.torvera.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvera.CheckLogonListener;
import com.torvera.R;
import com.torvera.activity.LoginActivity;
import com.torvera.activity.PlayH5Activity;
import com.torvera.activity.PlayVideoActivity;
import com.torvera.adapter.DetailsAdapter;
import com.torvera.adapter.SelectAdapter;
import com.torvera.adapter.SubAdapter;
import com.torvera.application.MyApplication;
import com.torvera.bean.ChannelInfo;
import com.torvera.bean.CourseListInfo;
import com.torvera.bean.UpdateUserCourseBean;
import com.torvera.db.DownFinishCourseDao;
import com.torvera.http.GetChannelInfoList;
import com.torvera.http.GetCourseInfoList;
import com.torvera.http.retrofit.AppClient;
import com.torvera.http.retrofit.ResponseInfoApi;
import com.torvera.utils.AppUtils;
import com.torvera.utils.NetworkStatus;
import com.torvera.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Curriculum2Fragment extends Fragment {
    private ListView courseListLv;
    private DetailsAdapter mAdapter;
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * One-based page number sent with each course request. Resets set it to 1, pull-up increments
     * it, and GetDataTask.onPostExecute reads it to choose between replacing and appending.
     */
    private int pageIndex = 1;
    ImageView categoryTv;
    TextView titie;
    private Button searchBtn;
    private EditText search_ett;
    private DrawerLayout drawerLayout;
    private ImageView icon_back;
    private FrameLayout baseactivity;

    //定义parent适配器
    private SelectAdapter myAdapter;

    //定义child适配器
    private SubAdapter subAdapter;
    /**
     * Cached so that onCreateView inflates the layout and wires the listeners only once. Later
     * calls return the same view.
     */
    View view;


    List<ChannelInfo> channelInfoList; //目录信息
    List<ChannelInfo> channelInfoParentList = new ArrayList<ChannelInfo>(); //装父类数据集合
    /**
     * Entry i holds the children of channelInfoParentList entry i, so both lists must be filled
     * together and kept in the same order.
     */
    List<List<ChannelInfo>> channelInfoChildList = new ArrayList<List<ChannelInfo>>(); //装子类数据集合

    /**
     * Backing list handed to DetailsAdapter. Listeners and GetDataTask change it in place, so the
     * adapter must be notified after each change.
     */
    List<CourseListInfo> courseListInfoList = new ArrayList<>(); //课程信息集合

    private ListView listView;
    private ListView subListView;

    /**
     * Both fields are overwritten by GetDataTask.doInBackground from its params, so they describe
     * the last request started. The pull gestures reuse them to repeat or continue that request.
     */
    private String mChannel_id="";  //频道id
    private String mKeyword="";  //搜索关键字


    private DownFinishCourseDao downFinishDao;




    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view==null) {
            view=inflater.inflate(R.layout.fragment_course_lat,null);
            initViews(view);
        }
        return view;
    }

    private void initData() {
        pageIndex=1;
        courseListInfoList.clear();
        mAdapter.notifyDataSetChanged();
        new GetDataTask().execute("", "");
    }

    public void initViews(View view) {
        courseListLv = (ListView) view.findViewById(R.id.courseListLv);
        baseactivity= (FrameLayout) view.findViewById(R.id.baseactivity);
        titie = (TextView) view.findViewById(R.id.titie);
        searchBtn = (Button) view.findViewById(R.id.search_startSearchBtn);
        search_ett = (EditText) view.findViewById(R.id.search_ett);

        search_ett.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the search box drops the keyword filter: the list is cleared and
                // reloaded from page 1 with no filters.
                if (s.length()==0){
                    courseListInfoList.clear();
                    mAdapter.notifyDataSetChanged();
                    pageIndex=1;
                    new GetDataTask().execute("", "");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length()==0){
                    new GetDataTask().execute("", "");
                }
            }
        });
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleSearch();
            }
        });

        icon_back= (ImageView) view.findViewById(R.id.icon_back);
        // The adapter is created here, before the refresh and item-click listeners that read
        // mAdapter are attached.
        mAdapter = new DetailsAdapter(courseListInfoList, getActivity());


        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_to_refresh_listview);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                        // Pull-down clears the list and restarts at page 1 with the current
                        // channel and keyword.
                        courseListInfoList.clear();
                        mAdapter.notifyDataSetChanged();
                        pageIndex = 1;
                        new GetDataTask().execute(mChannel_id, mKeyword);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                        // Update the LastUpdatedLabel
                        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                        // Incremented before the request, so the result is appended. For example,
                        // with page 1 shown, pull-up requests page 2 and adds up to 10 more rows
                        // below.
                        pageIndex++;
                        new GetDataTask().execute(mChannel_id, mKeyword);
                    }
                });
        // Replaces the ListView found by id earlier with the list inside the pull-to-refresh
        // widget. The adapter and click listener are set on this inner list.
        courseListLv = mPullToRefreshListView.getRefreshableView();
        courseListLv.setAdapter(mAdapter);
        courseListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Taps on the course list are ignored while the channel drawer is open.
                if (!drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    // The -1 offsets the header row that the refreshable list counts in position,
                    // so position 1 maps to course 0.
                    CourseListInfo mCourse = mAdapter.getItem(position - 1);
                    if (NetworkStatus.getNetWorkStatus(getActivity())>0) {
                        // Courses of type "bytime" open in the web player with their URL and
                        // course number. All other courses go through the selection check below.
                        if (mCourse.getCourseType().equals("bytime")){
                            Intent intent=new Intent(getActivity(), PlayH5Activity.class);
                            Bundle bundle=new Bundle();
                            bundle.putString("url",mCourse.getONLINE_URL());
                            bundle.putString("CourseNumber",mCourse.getCourse_Number());
                            intent.putExtras(bundle);
                            getActivity().startActivity(intent);
                        }else {
                            // A course already marked as selected ("已选") plays at once, without a
                            // server call.
                            if (mCourse.getSelectIdentifier().equals("已选")) {
                                Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("info", mCourse);
                                intent.putExtras(bundle);
                                getActivity().startActivity(intent);
                            } else {
                                // Otherwise the server is asked to "add" the course for the
                                // current user, identified by user id and IMEI, and the reply
                                // decides whether the video opens.
                                ResponseInfoApi responseInfoApi = AppClient.retrofit().create(ResponseInfoApi.class);
                                Call<UpdateUserCourseBean> listCall = responseInfoApi.UpdateUserCourse("UpdateUserCourse", MyApplication.myUser.getUserID(), mCourse.getCourse_Number(), "add", AppUtils.getImei());
                                listCall.enqueue(new Callback<UpdateUserCourseBean>() {
                                    @Override
                                    public void onResponse(Call<UpdateUserCourseBean> call, Response<UpdateUserCourseBean> response) {
                                        UpdateUserCourseBean body = response.body();
                                        // A missing body or result leaves the screen unchanged.
                                        if (body != null && body.getResult() != null) {
                                            String result = body.getResult();
                                            // This literal JSON result signals that the session
                                            // was rejected. It is checked before the "1" case.
                                            if ("{\"Type\":401}".equals(result)) {
                                                show401Dialog();
                                            } else {
                                                String message = body.getMessage();
                                                // Result "1" always opens the video. If the message
                                                // differs from the normal-viewing text, it is shown
                                                // as a toast first. Any other result only shows the
                                                // message.
                                                if (result.equals("1")) {
                                                    if (message.equals("该课程可以正常观看")) {
                                                        Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
                                                        Bundle bundle = new Bundle();
                                                        bundle.putSerializable("info", mCourse);
                                                        intent.putExtras(bundle);
                                                        getActivity().startActivity(intent);
                                                    } else {
                                                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                                        Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
                                                        Bundle bundle = new Bundle();
                                                        bundle.putSerializable("info", mCourse);
                                                        intent.putExtras(bundle);
                                                        getActivity().startActivity(intent);

                                                    }
                                                } else {
                                                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }


                                    }

                                    @Override
                                    public void onFailure(Call<UpdateUserCourseBean> call, Throwable t) {

                                    }
                                });
                            }
                        }
                    } else {
                        ToastUtil.showToast("当前无网络，请检查网络设置");
                    }
                }
            }
        });

        titie.setText("课程导航");

        listView = (ListView) view.findViewById(R.id.cate_listView);
        subListView = (ListView) view.findViewById(R.id.subListView);
        // Starts with child group 0, which is empty until GetClassTask fills channelInfoChildList.
        // The parent click listener later swaps in a new adapter for the chosen group.
        subAdapter = new SubAdapter(getActivity(), channelInfoChildList, 0);
        subListView.setAdapter(subAdapter);
        //初始化侧边菜单布局
        initSideView(view);

        //获取频道ID
        initDatas();

        subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, final View view, int position, long l) {
                drawerLayout.closeDrawers();
                //子选组对应的父选类
                myAdapter.changeSelectPosition(position);

                //子选的点击变色
                subAdapter.setSelectedPosition(position);
                subAdapter.notifyDataSetInvalidated();
                //点击分类后，把它的分类id传后台获取数据
                mChannel_id =channelInfoChildList.get(myAdapter.getSelectedPosition()).get(position).getChannel_id() + "";
                // Page 1 makes GetDataTask replace the list instead of appending. Passing "" as
                // the keyword also drops any search in effect.
                pageIndex = 1;
                //请求数据
                new GetDataTask().execute(mChannel_id, "");

            }
        });
    }

    private void handleSearch() {
        // Without a logged-in user the search button does nothing.
        if (MyApplication.myUser!= null) {
            String content = search_ett.getText().toString();
            if (!TextUtils.isEmpty(content)) {
                courseListInfoList.clear();
                mAdapter.notifyDataSetChanged();
                pageIndex=1;
                // The channel is passed as "", so a search spans all channels. Because GetDataTask
                // stores these params, later pulls continue the search.
                new GetDataTask().execute("", content);
            } else {
                ToastUtil.showToast("搜索内容不能为空");
            }
        }
    }

    //初始化侧边菜单布局
    public void initSideView(View view) {
        //实例化listview适配器和设置adapter
        myAdapter = new SelectAdapter(getActivity(), channelInfoParentList, 0);
        listView.setAdapter(myAdapter);
        drawerLayout = (DrawerLayout) view.findViewById(R.id.courselibraryactivity_layout_drawerLayout);

        // The back icon toggles the left drawer.
        icon_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawers();
                } else {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
            }
        });

        //parent的ListView点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                //传入点击的组父选的位置来定位它的子选组
                subAdapter = new SubAdapter(getActivity(), channelInfoChildList, position);
                subListView.setAdapter(subAdapter);
                // "全部" clears the channel filter and reloads everything. A parent without children
                // loads courses by its own channel id. A parent with children keeps the drawer
                // open so that a child can be picked.
                if(channelInfoParentList.get(position).getChannel_name().equals("全部")) {
                    drawerLayout.closeDrawers();
                    pageIndex = 1;
                    mChannel_id = "";
                    new GetDataTask().execute("", "");

                }else if (subAdapter.getCount()==0){
                    drawerLayout.closeDrawers();
                    pageIndex=1;
                    mChannel_id=channelInfoParentList.get(position).getChannel_id()+"";
                    new GetDataTask().execute(mChannel_id,"");
                }
                //点击的那个分类的位置设置为选中
                myAdapter.setSelectedPosition(position);
                myAdapter.notifyDataSetInvalidated();

                //子选的点击变色
                subAdapter.changeSelectPosition(position);

            }
        });
    }

    //获取频道列表和课程数据
    public void initDatas() {
        // The two tasks are started independently, so the first course page does not wait for the
        // channel list.
        new GetClassTask().execute();
        new GetDataTask().execute("", "");
    }

    class GetClassTask extends AsyncTask<Object, View, List<ChannelInfo>> {
        @Override
        protected List<ChannelInfo> doInBackground(Object... params) {
            GetChannelInfoList getChannelInfoList = new GetChannelInfoList();
            // The raw channel list is also kept in channelInfoList.
            channelInfoList = getChannelInfoList.connect();
            return channelInfoList;
        }

        @Override
        protected void onPostExecute(List<ChannelInfo> channelInfos) {
            super.onPostExecute(channelInfos);
            if (channelInfos != null) {
                //给父选集合和子选组集合添加数据
                for (ChannelInfo info : channelInfos) {
                    // A parent_id of 0 marks a top-level channel, which becomes a parent entry.
                    if (info.getParent_id() == 0) {
                        channelInfoParentList.add(info);
                    }
                }
            }
            //添加全部目录
            channelInfoParentList.add(0,new ChannelInfo(0,0,"全部",999));
            //通过获取parent的id,来确定parent下有几个子选
            for (int i = 0; i < channelInfoParentList.size(); i++) {
                List<ChannelInfo> subChannelInfoList = new ArrayList<ChannelInfo>(); //装子选的集合
                if (channelInfos != null) {
                    for (int j = 0; j < channelInfos.size(); j++) {
                        if (channelInfoParentList.get(i).getChannel_id() == channelInfos.get(j).getParent_id()) {
                            subChannelInfoList.add(channelInfos.get(j));
                        }
                    }
                }
                channelInfoChildList.add(subChannelInfoList);
            }

            //更新数据适配器
            myAdapter.notifyDataSetChanged();

            //必须查看下是否有数据
            if (channelInfoChildList.size() > 0 && channelInfoParentList.size() > 0) {
                myAdapter.setSelectedPosition(0);
                //设置子选刷新
                subAdapter.setSelectedPosition(0);
                subAdapter.notifyDataSetChanged();
            }

        }
    }
    private class GetDataTask extends AsyncTask<String, Void, List<CourseListInfo>> {

        @Override
        protected List<CourseListInfo> doInBackground(String... params) {
            // With no logged-in user, null is returned, and onPostExecute treats it as the end of
            // the data.
            if (MyApplication.myUser==null){
                return null;
            }
            // params[0] is the channel id and params[1] is the search text. Empty strings mean no
            // filter. Pages hold 10 courses, and the page number comes from pageIndex. Both are
            // kept so that pulling reloads or continues the list that is shown.
            mChannel_id = params[0];
            mKeyword = params[1];
            // Arguments: channel id, page size 10, current pageIndex, keyword, user id and IMEI.
            GetCourseInfoList getCourseInfoList = new GetCourseInfoList(params[0],10,pageIndex,params[1],MyApplication.myUser.getUserID(), AppUtils.getImei());
            // The listener is called with true when the request reports a logged-out session.
            getCourseInfoList.checkLooginout(new CheckLogonListener() {
                @Override
                public void isLoginout(boolean isLoginout) {
                    if (isLoginout) {
                        // doInBackground runs on a worker thread, so the dialog is shown from the
                        // main thread and this task goes on to finish.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                show401Dialog();
                            }
                        });
                    }
                }
            });
            return getCourseInfoList.connect();
        }

        @Override
        protected void onPostExecute(List<CourseListInfo> result) {
            if (result != null) {
                // pageIndex is read when the result arrives, not when the request started. Page
                // 1 replaces the whole list, which is why callers that only reset the page still
                // get a fresh list.
                if (pageIndex==1) {
                    courseListInfoList.clear();
                    courseListInfoList.addAll(result);
                } else {
                    // Appends the new page after the rows already shown.
                    courseListInfoList.addAll(courseListInfoList.size(), result);
                }
                // The adapter is handed the same list instance that it was built with.
                mAdapter.changeDataAdapter(courseListInfoList);
                subAdapter.notifyDataSetChanged();
            } else {
                // A null result is treated as the end of the data. pageIndex is not stepped
                // back, so the next pull-up asks for the page after it.
                ToastUtil.showToast("已经没有可供刷新的内容了");
            }
            // Stops the pull indicator whether the request succeeded or not.
            mPullToRefreshListView.onRefreshComplete();
            // The baseactivity frame is visible only while the adapter has no rows.
            if (mAdapter.getCount()==0) {
                baseactivity.setVisibility(View.VISIBLE);
            }else{
                baseactivity.setVisibility(View.GONE);
            }
            super.onPostExecute(courseListInfoList);
        }
    }


    /**
     * Shows a dialog that cannot be dismissed by touching outside it. Its only button logs the
     * user out.
     */
    public void show401Dialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // The custom layout is set after show() because the dialog installs its own content when
        // it is first shown, which would replace any content set earlier.
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_401);
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Clearing myUser makes later searches and course requests stop until the user
                // logs in again. The host activity is then finished, so back does not return to
                // this screen.
                MyApplication.myUser = null;
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);
                getActivity().finish();
            }
        });
    }

}
