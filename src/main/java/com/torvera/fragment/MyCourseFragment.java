/*
 * Shows the user's courses in a pull-to-refresh list with two tabs, unfinished and finished,
 * switched by button1 and button2 and tracked by showFinished. Every load goes through
 * MyCoursePresenter, which answers through the CallBack.MyCourseListCallBack methods; each answer
 * is appended to that tab's own list, and the adapter receives it only while that tab is selected.
 * A pull down clears the selected tab's list and reloads with "下拉", a pull up appends with "上拉",
 * and onResume repeats the pull-down load when a network is present. Tapping a row opens an H5
 * player or a video player, depending on the course type.
 */
package com.torvera.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvera.R;
import com.torvera.activity.PlayH5Activity;
import com.torvera.activity.PlayVideoActivity;
import com.torvera.adapter.MycourseAdapter;
import com.torvera.bean.CourseListInfo;
import com.torvera.db.DownFinishCourseDao;
import com.torvera.interf.CallBack;
import com.torvera.presenter.MyCoursePresenter;
import com.torvera.utils.NetworkStatus;
import com.torvera.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MyCourseFragment extends Fragment implements CallBack.MyCourseListCallBack {
    private View view;
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private MycourseAdapter mAdapter;
    private LinearLayout button1, button2, parent1, parent2;
    private ImageView icon_search;
    private MyCoursePresenter myCoursePresenter = null;
    private ProgressDialog progressDialog;
    private DownFinishCourseDao downFinishDao;
    /**
     * false selects the unfinished tab, true the finished one; it decides which list a refresh
     * loads into and which list a callback passes to the adapter.
     */
    public boolean showFinished = false;
    TextView btt1, btt2, tv1, tv2;

    /**
     * Each tab keeps its own list: pull-down and tab switches clear it first, and callbacks
     * append, so a pull-up adds returned rows at the end.
     */
    List<CourseListInfo> unFinish_cinemaList = new ArrayList<>();
    List<CourseListInfo> finish_cinemaList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Presenter, DAO and view wiring happen only on the first call; the first load itself
        // comes from onResume.
        if (view == null) {
            view = inflater.inflate(R.layout.activity_my_course, null);
            myCoursePresenter = new MyCoursePresenter(getActivity(), MyCourseFragment.this);
            downFinishDao = new DownFinishCourseDao(getActivity());
            initview();
            initdata();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A status above zero counts as online.
        if (NetworkStatus.getNetWorkStatus(getActivity()) > 0) {
            if (showFinished) {
                finish_cinemaList.clear();
                myCoursePresenter.getfinishCourseList("下拉");

            } else {
                unFinish_cinemaList.clear();
                myCoursePresenter.getUnFinishCourseList("下拉");
            }
        } else {
            // Offline, the spinner opened by initview is closed, since no callback will arrive to
            // close it.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            ToastUtil.showToast("当前无网络，请检查网络设置");
        }
    }


    private void initdata() {
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView);
        // BOTH enables pull-down (reload) and pull-up (append).
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                if (showFinished) {
                    finish_cinemaList.clear();
                    myCoursePresenter.getfinishCourseList("下拉");
                } else {
                    unFinish_cinemaList.clear();
                    myCoursePresenter.getUnFinishCourseList("下拉");
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                if (showFinished) {
                    myCoursePresenter.getfinishCourseList("上拉");
                } else {
                    myCoursePresenter.getUnFinishCourseList("上拉");
                }
            }
        });
        listView = pullToRefreshListView.getRefreshableView();
        mAdapter = new MycourseAdapter();
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position - 1 skips the header row the pull-to-refresh list adds to its inner
                // ListView, so the first course sits at position 1.
                CourseListInfo info = mAdapter.getItem(position - 1);
                if (NetworkStatus.getNetWorkStatus(getActivity()) > 0) {
                    Intent intent = null;
                    // A "bytime" course opens PlayH5Activity with its URL and course number; any
                    // other type passes the whole CourseListInfo to PlayVideoActivity as a
                    // Serializable.
                    if (info.getCourseType().equals("bytime")) {
                        intent = new Intent(getActivity(), PlayH5Activity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", info.getONLINE_URL());
                        bundle.putString("CourseNumber", info.getCourse_Number());
                        intent.putExtras(bundle);
                    } else {
                        intent = new Intent(getActivity(), PlayVideoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("info", info);
                        intent.putExtras(bundle);
                    }
                    getActivity().startActivity(intent);
                } else {
                    ToastUtil.showToast("当前无网络，请检查网络设置");
                }
            }
        });

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching tabs sets the flag, restyles the tabs, clears the target list, scrolls
                // to the top and reloads it from the start.
                showFinished = false;
                button1Backgroud();
                unFinish_cinemaList.clear();
                mAdapter.notifyDataSetChanged();
                listView.setSelection(0);
                myCoursePresenter.getUnFinishCourseList("下拉");
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                button2Backgroud();
                showFinished = true;
                finish_cinemaList.clear();
                mAdapter.notifyDataSetChanged();
                listView.setSelection(0);
                myCoursePresenter.getfinishCourseList("下拉");
            }
        });

    }

    private void initview() {
        // Shown as soon as the view is first built and closed by the first list callback or an
        // offline resume; touching outside also closes it.
        progressDialog = ProgressDialog.show(getActivity(), "", "Loading...", true, false);
        progressDialog.setCanceledOnTouchOutside(true);
        button1 = (LinearLayout) view.findViewById(R.id.button1);
        button2 = (LinearLayout) view.findViewById(R.id.button2);
        tv1 = (TextView) view.findViewById(R.id.tv1);
        tv2 = (TextView) view.findViewById(R.id.tv2);
        btt1 = (TextView) view.findViewById(R.id.button11);
        btt2 = (TextView) view.findViewById(R.id.button22);
        ((TextView) view.findViewById(R.id.titie)).setText("全部课程");
        icon_search = (ImageView) view.findViewById(R.id.icon_search);
        button1Backgroud();
    }

    /**
     * Highlights the unfinished tab with blue text and swaps both background drawables;
     * button2Backgroud mirrors this for the finished tab.
     */
    private void button1Backgroud() {
        tv1.setTextColor(Color.parseColor("#386CD7"));
        btt1.setBackgroundResource(R.drawable.right_write_drawable);
        btt2.setBackgroundResource(R.drawable.left_blue_drawable);
        tv2.setTextColor(Color.parseColor("#000000"));
    }

    private void button2Backgroud() {
        tv2.setTextColor(Color.parseColor("#386CD7"));
        btt2.setBackgroundResource(R.drawable.left_write_drawable);
        btt1.setBackgroundResource(R.drawable.right_blue_drawable);
        tv1.setTextColor(Color.parseColor("#000000"));
    }


    @Override
    public void onUnFinishCourseList(List<CourseListInfo> list) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (list != null) {
            unFinish_cinemaList.addAll(list);
        } else {
            ToastUtil.showToast("暂无数据");
        }
        // A late answer for the tab the user has left only goes into that tab's list.
        if (!showFinished) {
            mAdapter.setData(unFinish_cinemaList);
        }
        // Ends the pull indicator in every case, even when the answer belongs to the other tab.
        pullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onFinishCourseList(List<CourseListInfo> list) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (list != null) {
            finish_cinemaList.addAll(list);
        } else {
            ToastUtil.showToast("暂无数据");
        }
        if (showFinished) {
            mAdapter.setData(finish_cinemaList);
        }
        pullToRefreshListView.onRefreshComplete();

    }

    @Override
    public void Designatedcourse_cinemaList(List<CourseListInfo> datalist) {

    }


}
