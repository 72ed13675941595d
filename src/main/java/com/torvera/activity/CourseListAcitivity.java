/*
 * Course center screen: a pull-to-refresh course list inside a frame that slides aside to show a
 * channel tree panel. onCreate registers the activity in MyApplication.oList and opens
 * DownFinishCourseDao. initview binds the views and shows a loading dialog, and initdata wires the
 * list, panel and channel listeners and starts GetChannelListTask to build the tree. Course pages
 * load through GetDataTask: first from onResume, then on pulls and channel picks, and each reload
 * resets pageIndex and swaps in a fresh mCourseInfoList. Tapping a course opens PlayH5Activity or
 * PlayVideoActivity, and a server kick-out shows show401Dialog, which leads back to login.
 */
package com.torvera.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvera.CheckLogonListener;
import com.torvera.R;
import com.torvera.adapter.CourseListAdapter;
import com.torvera.application.MyApplication;
import com.torvera.bean.ChannelInfo;
import com.torvera.bean.ChannelListItemInfo;
import com.torvera.bean.CourseListInfo;
import com.torvera.db.DownFinishCourseDao;
import com.torvera.http.GetChannelInfoList;
import com.torvera.http.GetCourseInfoList;
import com.torvera.utils.AnimUtils;
import com.torvera.utils.AppUtils;
import com.torvera.utils.NetworkStatus;
import com.torvera.utils.ToastUtil;
import com.torvera.utils.TreeData;

import java.util.ArrayList;
import java.util.List;

public class CourseListAcitivity extends BaseActivity {
    private PullToRefreshListView mPullToRefreshListView;

    private CourseListAdapter mAdapter;
    private ImageView icon_back,icon_search;

    private ProgressDialog progressDialog;
    private final int RIGHT = 0;
    private final int LEFT = 1;
    private FrameLayout frameLayout = null;
    /**
     * Current x offset of frameLayout: 0 while the channel panel is hidden, and the width from
     * AnimUtils.getWidth while it shows. The toggle tests it and channel picks reset it.
     */
    private int panelOffset = 0;
    /**
     * Last page requested. GetDataTask pre-increments it as each task is made, and reloads set it
     * back to 0.
     */
    private int pageIndex = 0;
    protected ListView channelListView;
    private ImageView icon_classify;
    private ChannelListAdapter channelListAdapter = null;
    /**
     * Name of the last picked channel, compared on the next pick to decide whether the shown rows
     * are cleared at once.
     */
    private String Channel_name = "";
    /**
     * Id of the picked channel as text, empty until a leaf channel is picked; every pull load and
     * every onResume load uses it.
     */
    private String Channel_id = "";
    private GestureDetector gestureDetector;



    /**
     * Built only once channels arrive. The channel list gets its adapter in the same step, so
     * group clicks, which use this field, cannot happen while it is null.
     */
    TreeData tree = null;

    /**
     * Rows of the current load. Reloads assign a new list instead of clearing this one, because a
     * running GetDataTask still holds the old list.
     */
    List<CourseListInfo> mCourseInfoList = new ArrayList<CourseListInfo>();
    /**
     * Visible rows of the channel tree, handed to TreeData and read by ChannelListAdapter.
     */
    private List<ChannelListItemInfo> channelList = new ArrayList<ChannelListItemInfo>();

    /**
     * Used on item taps to check whether a course was downloaded, so that it can still be played
     * without a network.
     */
    private DownFinishCourseDao downFinishDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list_acitivity);
        // Registered in the app-wide activity list; onDestroy removes it again.
        MyApplication.oList.add(this);
        downFinishDao = new DownFinishCourseDao(this);
        initview();
        initdata();
    }

    private void initview() {

        progressDialog = ProgressDialog.show(CourseListAcitivity.this,
                "", "Loading...", true, false);
        // Closed by the first finished course load, or by onResume when there is no network.
        progressDialog.setCanceledOnTouchOutside(true);

        ((TextView) findViewById(R.id.titie)).setText("课程中心");
        icon_back = (ImageView) findViewById(R.id.icon_back);
        icon_back.setVisibility(View.VISIBLE);
        icon_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        icon_search = (ImageView) findViewById(R.id.icon_search);
        icon_search.setVisibility(View.VISIBLE);
        icon_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CourseListAcitivity.this, SearchActivity.class);
                intent.putExtra("search", "course");
                startActivity(intent);
            }
        });

        frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        // panelOffset is 0 here, so the frame starts at x 0 with the panel hidden.
        AnimUtils.setLayoutX(frameLayout, panelOffset);

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);

        channelListView = (ListView) findViewById(R.id.channelList);
        icon_classify = (ImageView) findViewById(R.id.icon_classify);
    }

    private void initdata() {

        // BOTH enables pull-down (reload from page 1) and pull-up (next page).
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(CourseListAcitivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // A fresh list, so a load still running adds to the old list, not to this one.
                mCourseInfoList = new ArrayList<CourseListInfo>();
                pageIndex=0;
                // Pull actions reload or continue the channel picked in the side panel ("" = all).
                new GetDataTask().execute(Channel_id);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(CourseListAcitivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Keeps pageIndex and the current list, so the next page of the same channel is
                // appended; after pages 1 and 2, this loads page 3.
                new GetDataTask().execute(Channel_id);
            }
        });

        ListView listView = mPullToRefreshListView.getRefreshableView();
        // Gets its rows only through setData in GetDataTask.
        mAdapter = new CourseListAdapter();
        listView.setAdapter(mAdapter);

        listView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unhandled, so normal scrolling and item clicks
                // still work.
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions are one past the adapter index because the pull list puts its header
                // row first, so position 1 is item 0.
                CourseListInfo info = mAdapter.getItem(position - 1);
                // The lookup is by course name, so courses that share a name share the result.
                boolean isDownFinish = downFinishDao.findFinishCourse(info.getCourse_Name());

                // A status of 0 or less is treated as no network. A downloaded course still plays
                // then; any other course only gets a toast.
                if (NetworkStatus.getNetWorkStatus(CourseListAcitivity.this) <= 0 && !isDownFinish) {
                    ToastUtil.showToast("当前无网络，请检查网络设置");
                } else {
                    toPlay(info);
                }
            }
        });

//--------左侧频道栏------------------
        icon_classify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggle: offset 0 means the panel is hidden, so open it by moving the frame by
                // the panel width; otherwise move the frame back to 0.
                if (panelOffset == 0) {
                    panelOffset = AnimUtils.getWidth(CourseListAcitivity.this);
                    AnimUtils.setLayoutX(frameLayout, panelOffset);
                    AnimUtils.anim(frameLayout, -panelOffset, 0);
                    // Only opening animates the channel list itself.
                    channelListView.startAnimation(AnimationUtils.loadAnimation(CourseListAcitivity.this, R.anim.push_down));
                } else {
                    panelOffset = 0;
                    AnimUtils.setLayoutX(frameLayout, panelOffset);
                    AnimUtils.anim(frameLayout, AnimUtils.getWidth(CourseListAcitivity.this), 0);
                }

            }
        });


        // Created now but attached to channelListView only after channels load.
        channelListAdapter = new ChannelListAdapter();
        new GetChannelListTask().execute();

        channelListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        channelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The channel list is a plain ListView, so the position maps straight to the
                // adapter with no offset.
                ChannelListItemInfo channelListItemInfo = channelListAdapter.getItem(position);
                // Leaves load courses; groups only expand or collapse.
                if (!channelListItemInfo.isGroup()) {
                    Channel_id = channelListItemInfo.getId() + "";
                    // Marks the picked row; ChannelListAdapter paints its rows by this id.
                    channelListAdapter.setBackGround(channelListItemInfo.getId());
                    // Picking a channel closes the panel the same way the classify button does.
                    panelOffset = 0;
                    AnimUtils.setLayoutX(frameLayout, panelOffset);
                    AnimUtils.anim(frameLayout, AnimUtils.getWidth(CourseListAcitivity.this), 0);

                    // Same channel again: the old rows stay visible until the new page replaces
                    // them. A different channel: the adapter is emptied at once so the previous
                    // channel's courses do not linger during the load.
                    if (Channel_name.equals(channelListItemInfo.getText())) {
                        mCourseInfoList = new ArrayList<CourseListInfo>();
                        pageIndex=0;
                        new GetDataTask().execute(channelListItemInfo.getId()+"");
                    } else {
                        Channel_name = channelListItemInfo.getText();
                        mCourseInfoList = new ArrayList<CourseListInfo>();
                        pageIndex=0;
                        mAdapter.setData(new ArrayList<CourseListInfo>());
                        new GetDataTask().execute(channelListItemInfo.getId() + "");
                    }

                } else {
                    if (channelListItemInfo.isOpen()) {
                        // TreeData changes the rows in channelList, and the notify below redraws
                        // them.
                        tree.close(channelListItemInfo);
                    } else {
                        tree.open(channelListItemInfo);
                    }
                    channelListAdapter.notifyDataSetChanged();
                }
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first start, because initdata starts no course load
        // itself. Each run reloads page 1 of the channel picked in the side panel.
        if (NetworkStatus.getNetWorkStatus(CourseListAcitivity.this) > 0) {
            // Reload from page 1 with a new list, the same steps as a pull-down.
            mCourseInfoList = new ArrayList<CourseListInfo>();
            pageIndex=0;
            new GetDataTask().execute(Channel_id);
        } else {
            // No task will run, so the loading dialog is closed here instead.
            if(progressDialog!=null){
                progressDialog.dismiss();
            }
            ToastUtil.showToast("当前无网络，请检查网络设置");
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Courses of type "bytime" open in PlayH5Activity with only their online URL. Every other type
     * opens PlayVideoActivity with the whole info object, passed as a Serializable extra.
     */
    public void toPlay(CourseListInfo info) {
        Intent intent;
        if (info.getCourseType().equals("bytime")) {
            intent = new Intent(CourseListAcitivity.this, PlayH5Activity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", info.getONLINE_URL());
            intent.putExtras(bundle);
        } else {
            intent = new Intent(CourseListAcitivity.this, PlayVideoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("info", info);
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the add in onCreate.
        MyApplication.oList.remove(this);
    }


    //频道栏
    public class ChannelListAdapter extends BaseAdapter {
        /**
         * Id of the highlighted channel. 0 means none picked yet, and getView then leaves row
         * backgrounds as they are.
         */
        public int id = 0;

        public void setBackGround(int id) {
            this.id = id;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return channelList.size();
        }

        @Override
        public ChannelListItemInfo getItem(int position) {
            return channelList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChannelListItemInfo object = getItem(position);
            ViewHolder holder;
            // Rows are recycled: a new row is inflated, and its views cached in a ViewHolder tag,
            // only when convertView is null.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_channellist_adapter, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.text = (TextView) convertView.findViewById(R.id.text);
                holder.imageParent = (LinearLayout) convertView.findViewById(R.id.imageParent);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Groups show an open or closed icon by their state; leaves show a point icon.
            if (object.isGroup()) {
                if (object.isOpen()) {
                    holder.image.setImageResource(R.drawable.item_channel_open);
                } else {
                    holder.image.setImageResource(R.drawable.item_channel_close);
                }
            } else {
                holder.image.setImageResource(R.drawable.item_channel_point);
            }
            if (object.isGroup()) {
                // Groups also show their account count in parentheses, as Name(5).
                holder.text.setText(object.getText() + "(" + object.getAccount() + ")");
            } else {
                holder.text.setText(object.getText());
            }
            // The indent grows by 40 px per level, so level 2 gives 80 px of left padding.
            holder.imageParent.setPadding(object.getLevel() * 40, 0, 0, 0);

            // Both colors are set on every row once a channel is picked, because recycled views
            // keep the last background they were given.
            if (id != 0) {
                if (id == object.getId()) {
                    convertView.setBackgroundColor(Color.parseColor("#30000000"));
                } else {
                    convertView.setBackgroundColor(Color.parseColor("#ffffff"));
                }
            }
            return convertView;

        }

        private class ViewHolder {
            public ImageView image;
            public TextView text;
            public LinearLayout imageParent;// 为了设置padding

        }

    }


    //获取课程频道列表
    private class GetChannelListTask extends AsyncTask<Void, Void, String[]> {
        /**
         * Stays empty if the channel request fails, which onPostExecute checks.
         */
        List<ChannelListItemInfo> myList = new ArrayList<ChannelListItemInfo>();

        @Override
        protected String[] doInBackground(Void... params) {

            List<ChannelInfo> ChannelInfolist = new GetChannelInfoList().connect();
            if (ChannelInfolist != null) {

                // Two fixed nodes are added to the fetched list: a root with id 0 and parent -1,
                // and the course channel with parent 0.
                ChannelInfo info = new ChannelInfo();
                info.setChannel_id(0);
                info.setChannel_name("根目录");
                info.setParent_ID(-1);
                info.setParent_id(-1);
                ChannelInfolist.add(info);

                ChannelInfo courseChannel = new ChannelInfo();
                courseChannel.setChannel_id(67);
                courseChannel.setChannel_name("课程频道");
                courseChannel.setParent_ID(0);
                courseChannel.setParent_id(0);
                ChannelInfolist.add(courseChannel);


                // A node is a group if any node names it as parent, via getParent_id. This is n²
                // comparisons, e.g. 12 channels give 144.
                for (ChannelInfo channel : ChannelInfolist) {
                    ChannelListItemInfo channelListItemInfo = new ChannelListItemInfo(channel, true);
                    for (ChannelInfo child : ChannelInfolist) {
                        if (channel.getChannel_id() == child.getParent_id()) {
                            channelListItemInfo.setGroup(true);
                            break;
                        }
                    }
                    // Each channel becomes one item, in fetched order, with the two added nodes
                    // last.
                    myList.add(channelListItemInfo);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
            // The tree is built and the adapter attached only when at least one channel came back;
            // otherwise the panel stays empty.
            if (myList.size() != 0) {
                tree = new TreeData(myList, channelList);
                channelListView.setAdapter(channelListAdapter);
            }
        }
    }


    private class GetDataTask extends AsyncTask<String, Void, String[]> {

        /**
         * Null when connect returns null; onPostExecute then shows a toast.
         */
        List<CourseListInfo> pageList = null;
        // Taken on the main thread as the task is made: pageIndex is pre-incremented so a reset to
        // 0 requests page 1, and a reload replaces mCourseInfoList, so a task still running from
        // before it adds its page to the list it was made for, not to the new one.
        private final int page = ++pageIndex;
        private final List<CourseListInfo> courseInfoList = mCourseInfoList;

        @Override
        protected String[] doInBackground(String... params) {

            // params[0] is the channel id, or "" for none. Pages hold 10 items. MyApplication.myUser
            // must be set.
            GetCourseInfoList getCourseInfoList = new GetCourseInfoList(params[0], 10, page, "", MyApplication.myUser.getUserID(), AppUtils.getImei());
            //被踢下线时弹出重新登录对话框
            getCourseInfoList.checkLooginout(new CheckLogonListener() {
                @Override
                public void isLoginout(boolean needlogout) {
                    if (needlogout) {
                        // This runs on the AsyncTask worker thread: the dialog is shown on the main
                        // thread, and the task goes on to onPostExecute.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                show401Dialog();
                            }
                        });
                    }
                }
            });
            // The logout callback is registered first, before this blocking call runs on the
            // worker thread.
            pageList = getCourseInfoList.connect();
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {

            // Any finished load closes the first-load dialog.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            if (pageList != null) {
                // The page goes into the list this task was made for, but the adapter is then
                // given the current mCourseInfoList. After a reload, a late task's page therefore
                // lands in the discarded list and is not shown.
                courseInfoList.addAll(pageList);
                mAdapter.setData(mCourseInfoList);
            } else {
                // Shown for any null result from connect.
                ToastUtil.showToast("已经没有可供刷新的内容了");
            }

            // Ends the pull animation on both paths.
            mPullToRefreshListView.onRefreshComplete();

            super.onPostExecute(result);
        }
    }

    /**
     * Asks the user to log in again after a kick-out; GetDataTask reaches it through
     * runOnUiThread.
     */
    public void show401Dialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        // Content is set after show() because AlertDialog installs its own layout when first shown
        // and would replace content set before that.
        window.setContentView(R.layout.dialog_401);

        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // myUser is cleared before LoginActivity opens, marking the user as logged out;
                // finish then removes this screen.
                MyApplication.myUser = null;
                Intent intent = new Intent(CourseListAcitivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

}
