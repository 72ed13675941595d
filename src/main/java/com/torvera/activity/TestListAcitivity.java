/*
 * Lists the current user's online exams in a pull-to-refresh list, ten per page, filtered by the
 * keyword in the search box. An exam is opened in ExamContentActivity only after checks on course
 * completion, attempts left and the end date. Each load runs a getTestInfoListThread that calls
 * GetTestInfoList off the main thread and posts the result back through a Handler made on the main
 * thread. pageIndex and mTestList are shared between the refresh callbacks, the search handler,
 * onStart and that posted result: page 1 replaces the list and later pages append to it. When the
 * server reports the session as logged out, show401Dialog clears the user and returns to
 * LoginActivity.
 */
package com.torvera.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.torvera.application.MyApplication;
import com.torvera.bean.TestInfo;
import com.torvera.http.GetTestInfoList;
import com.torvera.utils.AppUtils;
import com.torvera.utils.ToastUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TestListAcitivity extends BaseActivity {
    /**
     * A 1-based page number. It is reset to 1 by pull-down, search and onStart and incremented by
     * pull-up; the posted result reads it to choose between replacing and appending.
     */
    private int pageIndex = 1;

    private PullToRefreshListView mPullToRefreshListView;
    private ItemAdapter adapter;
    private ImageView icon_back;
    /**
     * An empty-state overlay, shown only when a load returns null while nothing is listed, and
     * hidden when data arrives.
     */
    private FrameLayout baseactivity;
    /**
     * END_DATE split on "-": year, month, and a third part that begins with the two-digit day
     * followed by the time, which is why only its first two characters are parsed.
     */
    private String[] endTime;
    /**
     * Filled by getCurrentTime; month is stored 1-based so it can be compared directly with the
     * month in END_DATE.
     */
    private int year;
    private int month;
    private int day;
    private EditText search_ett;

    /**
     * The adapter's backing list; it is changed only on the main thread, and each change is
     * followed by notifyDataSetChanged.
     */
    private List<TestInfo> mTestList = new ArrayList<TestInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        adapter = new ItemAdapter();
        baseactivity = (FrameLayout) findViewById(R.id.baseactivity);
        ((TextView)findViewById(R.id.titie)).setText("在线考试");
        search_ett = (EditText) findViewById(R.id.search_ett);
        icon_back = (ImageView) findViewById(R.id.icon_back);
        icon_back.setVisibility(View.VISIBLE);
        icon_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
        // page.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(TestListAcitivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // The list is emptied and pageIndex reset before the thread starts, so the page-1
                // result replaces everything rather than appending.
                mTestList.clear();
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                new getTestInfoListThread().start();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(TestListAcitivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // pageIndex is advanced before the thread starts because run() reads it when
                // building the request.
                pageIndex++;
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                new getTestInfoListThread().start();
            }
        });


        final ListView listView = mPullToRefreshListView.getRefreshableView();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions are one ahead of mTestList indexes here, so position 1 maps to
                // index 0; showDialog_Test applies the same offset.
                TestInfo testInfo = mTestList.get(position - 1);

                // Only the exact string "false" blocks the exam; any other value goes on to the
                // dialog.
                if (testInfo.getIsCourseFinish().equals("false")) {
                    Toast.makeText(TestListAcitivity.this, "请先完成课程学习后再考试！", Toast.LENGTH_SHORT).show();
                } else {
                    showDialog_Test(position);
                }


            }
        });

        search_ett.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only Enter is consumed; every other key returns false so the EditText still
                // handles typing.
                boolean isHandled = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    handleSearch();
                    isHandled = true;
                }
                return isHandled;
            }
            private void handleSearch() {
                if (search_ett.getText().toString().equals("") || search_ett.getText().toString() == null) {
                    ToastUtil.showToast("搜索内容不能为空");
                } else {
                    // A new keyword restarts paging so that results for the old keyword are not
                    // mixed in.
                    pageIndex = 1;
                    mTestList.clear();
                    adapter.notifyDataSetChanged();
                    new getTestInfoListThread().start();
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Page 1 is loaded each time the screen becomes visible, including on return from an exam, so
     * attempt counts and scores are refreshed.
     */
    @Override
    public void onStart() {
        super.onStart();
        pageIndex = 1;
        new getTestInfoListThread().start();
    }

    /**
     * Builds a new SimpleDateFormat each call and puts the end-time label in front, followed by
     * year, month and day in the pattern's Chinese units.
     */
    public static String getStringDateShort(Date time) {
        SimpleDateFormat formatter = new SimpleDateFormat("结束时间 : yyyy年MM月dd日");
        return formatter.format(time);
    }

    /**
     * Refreshes the year, month and day fields just before the end-date check so that it compares
     * against today.
     */
    public void getCurrentTime() {
        Calendar c = Calendar.getInstance();
        //月份是从0开始算起的，所以要加1
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);
        Log.i("当前系统时间", year+":"+month+":"+day);
    }

   // 点击跳出带按钮的AlertDialog
    public void showDialog_Test(final int position) {
           String limitNumber = "不限";

           TestInfo testInfo = mTestList.get(position - 1);
           // 获取结束时间
           testInfo.getEND_DATE();
           // 获取考试次数
           int lattemptnumber = testInfo.getLattemptnumber();
           // 获取考试次数上限
           int attempt_limit = testInfo.getATTEMPT_LIMIT();
           if (attempt_limit != 0) {
               if (attempt_limit - lattemptnumber <= 0) {
                   showDialog_TestNumber();
                   return;
               }
               limitNumber = String.valueOf(attempt_limit - lattemptnumber);
           }
           AlertDialog.Builder builder = new AlertDialog.Builder(this);
           builder.setTitle("提示！");
           builder.setMessage("您的考试次数为:" + lattemptnumber + "次,剩余次数:" + limitNumber + ",确定要参加考试吗？");
           // 设置PositiveButton按钮的点击事件
           builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {

                   // adapter.getItem(position - 1) returns the same element as
                   // mTestList.get(position - 1).
                   endTime = adapter.getItem(position - 1).getEND_DATE().split("-");

                   getCurrentTime();

                   // Compares the end year, then the month, then the day against today; the time
                   // of day is ignored. Example with the same year and month: end day 15 and today
                   // 16 shows the ended toast, while end day 16 opens the exam, so an exam stays
                   // open through its end day. A later end year or month opens it without looking
                   // further.
                   if (Integer.parseInt(endTime[0]) >= year) {
                       if (Integer.parseInt(endTime[0]) == year) {
                           if (Integer.parseInt(endTime[1]) < month) {
                               ToastUtil.showToast("考试时间已结束!");
                           } else if (Integer.parseInt(endTime[1]) == month) {
                               if (Integer.parseInt(endTime[2].substring(0, 2)) < day) {
                                   ToastUtil.showToast("考试时间已结束!");
                               } else {
                                   // ExamID and pass_score are turned into strings with "" +,
                                   // while Time_Limit and ExamTitle are passed as returned. The
                                   // same four extras are built in all three branches that open
                                   // the exam.
                                   Intent intent = new Intent(TestListAcitivity.this, ExamContentActivity.class);
                                   intent.putExtra("ExamID", "" + adapter.getItem(position - 1).getExamID());
                                   intent.putExtra("Time_Limit", adapter.getItem(position - 1).getTime_Limit());
                                   intent.putExtra("ExamTitle", adapter.getItem(position - 1).getExamTitle());
                                   intent.putExtra("pass_score", "" + adapter.getItem(position - 1).getPassScore());
                                   startActivity(intent);
                                   dialog.dismiss();
                               }
                           } else {
                               Intent intent = new Intent(TestListAcitivity.this, ExamContentActivity.class);
                               intent.putExtra("ExamID", "" + adapter.getItem(position - 1).getExamID());
                               intent.putExtra("Time_Limit", adapter.getItem(position - 1).getTime_Limit());
                               intent.putExtra("ExamTitle", adapter.getItem(position - 1).getExamTitle());
                               intent.putExtra("pass_score", "" + adapter.getItem(position - 1).getPassScore());
                               TestListAcitivity.this.startActivity(intent);
                               dialog.dismiss();
                           }
                       } else {
                           Intent intent = new Intent(TestListAcitivity.this, ExamContentActivity.class);
                           intent.putExtra("ExamID", "" + adapter.getItem(position - 1).getExamID());
                           intent.putExtra("Time_Limit", adapter.getItem(position - 1).getTime_Limit());
                           intent.putExtra("ExamTitle", adapter.getItem(position - 1).getExamTitle());
                           intent.putExtra("pass_score", "" + adapter.getItem(position - 1).getPassScore());
                           TestListAcitivity.this.startActivity(intent);
                           dialog.dismiss();
                       }
                   } else {
                       ToastUtil.showToast("考试时间已结束!");
                   }

               }
           });
           // 设置NegativeButton按钮的点击事件
           builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

               @Override
               public void onClick(DialogInterface dialog, int which) {
                   dialog.dismiss();
               }
           });
           AlertDialog dialog = builder.create();
           dialog.show();


    }

    /**
     * A single-button notice shown when no attempts remain; it starts nothing.
     */
    private void showDialog_TestNumber() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示！");
        builder.setMessage("您的考试次数已到,不能参加考试!");
        // 设置PositiveButton按钮的点击事件
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    List<TestInfo> testList;

    /**
     * keyword and handler are set in field initializers, which run on the constructing main
     * thread. The EditText is therefore read there and results are posted back to the main looper,
     * while pageIndex is read later inside run().
     */
    class getTestInfoListThread extends Thread {
        List<TestInfo> testList = null;
        private Handler handler = new Handler();
        private String keyword = search_ett.getText().toString();

        public getTestInfoListThread() {
        }

        @Override
        public void run() {
            // 传入myUser
            GetTestInfoList getTestInfoList = new GetTestInfoList(pageIndex, 10, MyApplication.myUser.getUserID(),"0", AppUtils.getImei(), keyword);
            getTestInfoList.checkLooginout(new CheckLogonListener() {
                @Override
                public void isLoginout(boolean needlogout) {
                    if (needlogout) {
                        // This runs on the fetch thread: the dialog is shown on the main thread,
                        // and the fetch goes on to post its (empty) result.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                show401Dialog();
                            }
                        });
                    }
                }
            });
            // connect() blocks this thread; a null result is handled by the posted code as "no
            // data".
            testList = getTestInfoList.connect();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mPullToRefreshListView.onRefreshComplete();
                    if (testList != null) {
                        baseactivity.setVisibility(View.GONE);
                        // Page 1 replaces the list and later pages append; for example, 10 items
                        // on page 1 plus 10 on page 2 gives 20 rows.
                        if (pageIndex == 1) {
                            mTestList.clear();
                            mTestList.addAll(testList);
                        } else {
                            mTestList.addAll(mTestList.size(), testList);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // The overlay appears only when the list is empty, but the no-more-data
                        // toast is shown for every null result, including a failed pull-down.
                        if (mTestList.size() == 0) {
                            baseactivity.setVisibility(View.VISIBLE);
                        }
                        Toast.makeText(TestListAcitivity.this, "已经没有数据供刷新了", Toast.LENGTH_LONG).show();
                    }
                    mPullToRefreshListView.onRefreshComplete();
                }
            });
        }
    }

    //跳出带按钮的AlertDialog使当前用户退出 重新登录
    public void show401Dialog() {
        // Same flow as the login-expired dialog elsewhere: it can only be left through the button,
        // which clears the user and opens LoginActivity.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCanceledOnTouchOutside(false);//设置点击外部无反应
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_401);
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                MyApplication.myUser = null;//删除myUser的值
                Intent intent = new Intent(TestListAcitivity.this,LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * Reads mTestList directly, so the counts it reports depend on every list change being
     * followed by notifyDataSetChanged.
     */
    class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mTestList.size();
        }

        @Override
        public TestInfo getItem(int position) {
            return mTestList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // The row is inflated with the application context, and its holder is stored as
                // the view tag so recycled rows skip the findViewById lookups.
                convertView = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.test_item_adapter, parent, false);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.endTime = (TextView) convertView.findViewById(R.id.endTime);
                holder.hightScore = (TextView) convertView.findViewById(R.id.hightscore);
                holder.lowScore = (TextView) convertView.findViewById(R.id.lowscore);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The raw END_DATE is set first so that a recycled row never keeps another exam's
            // time; when parsing succeeds it is replaced by the short form.
            holder.endTime.setText("结束时间 : " + mTestList.get(position).getEND_DATE());
            holder.hightScore.setText("个人最佳成绩 :" + mTestList.get(position).gethighscore());
            holder.lowScore.setText("及格分 :" + mTestList.get(position).getPassScore());
            holder.title.setText(mTestList.get(position).getExamTitle());

            // 结束时间
            String time = mTestList.get(position).getEND_DATE();
            // 格式化时间的格式
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            try {
                Date date = format.parse(time);
                holder.endTime.setText(getStringDateShort(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * Caches the row's views; image is looked up but getView never sets it.
         */
        private class ViewHolder {
            public TextView title, endTime, hightScore, lowScore;
            public ImageView image;
        }
    }
}
