/*
 * Plays a course video on one screen, either a single-file course of type "nstdc" or a multi-node
 * course of type "jyzxnews", and prefers a downloaded .mp4 under the download root over the portal
 * URL. onCreate builds the DAOs and the presenter, then initdata fills the course details, wires
 * the tab, node, back and download listeners, starts playback through playVideo, sets the
 * completion listener and may start a background login poll. A node course gets its list from the
 * presenter's onNodeList callback, or offline from the stored download record, and both paths play
 * the chosen node by simulating a click on the list with the auto flag set. Playback positions are
 * stored locally per course or per node and posted to the server from worker threads on node
 * switches and in onPause, and onResume seeks back to the stored position. A logout report from a
 * login check, or the poll loop ending while the activity is alive, shows a dialog that cancels
 * downloads and sends the user to the login screen.
 */
package com.torvera.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvera.CheckLogonListener;
import com.torvera.R;
import com.torvera.adapter.NodeItemAdapter;
import com.torvera.application.MyApplication;
import com.torvera.bean.CourseListInfo;
import com.torvera.bean.Node;
import com.torvera.bean.UserStudyInfoList;
import com.torvera.bean.loginbackbean;
import com.torvera.db.DownCourseIndoDao;
import com.torvera.db.DownFinishCourseDao;
import com.torvera.db.NodeProgressDao;
import com.torvera.db.NstdcProgressDao;
import com.torvera.db.VedioProgressDao;
import com.torvera.downmanager.DownFileInfo;
import com.torvera.downmanager.DownManager;
import com.torvera.http.CheckLoginStatus;
import com.torvera.http.GobalConstants;
import com.torvera.http.PostStudyInfo;
import com.torvera.http.UploadTimeNode;
import com.torvera.interf.CallBack;
import com.torvera.presenter.PlayVideoPresenter;
import com.torvera.sharedPreferences.UserPreferences;
import com.torvera.utils.AppUtils;
import com.torvera.utils.CommonUtil;
import com.torvera.utils.Filehelper;
import com.torvera.utils.NetworkStatus;
import com.torvera.utils.ToastUtil;
import com.torvera.view.VideoControlView;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.xutils.common.Callback;

/**
 * The presenter reports back through the PlayVideoCallBack methods onNstdcList and onNodeList,
 * which both seek or pick the starting position.
 */
public class PlayVideoActivity extends Activity implements
		CallBack.PlayVideoCallBack {
    /**
     * Holds download records keyed by course name; a non-null findCourseInfo result means the
     * course is already in the download list.
     */
    private DownCourseIndoDao downCourseIndoDao;
    /**
     * Portal base URL plus a slash, so relative paths from the course or node records can be
     * appended to form a streaming URL.
     */
    private String uriHead = "";
    /**
     * Course passed in the "info" intent extra; nearly all handlers read it, so it must be set
     * before any listener or callback fires.
     */
    private CourseListInfo info = null;
    /**
     * Node being played in a node course; onNodeList or offline playVideo replace it before the
     * first click, and the click handler saves its progress before switching away.
     */
    private Node node = new Node();
    /**
     * Set to true just before a programmatic click from onNodeList or offline playVideo; the click
     * handler reads it once and clears it.
     */
    private boolean auto = false;
    /**
     * Video view height in portrait, captured on the first switch to landscape and handed back to
     * the view when returning to portrait.
     */
    private int hight = 0;
    /**
     * Node list of a node course; the download button builds one download task per entry and
     * onResume counts it when the course info has no list.
     */
    private List<Node> nodeList = new ArrayList<Node>();
    /**
     * Study record sent to the server; its last node, last location, progress percent and node
     * list are refilled before each post.
     */
    private UserStudyInfoList infoTotal = new UserStudyInfoList();

    private ImageView icon_back;
    private Button down;
    private ImageView videoBack;
    private LinearLayout detailButton;
    private LinearLayout nodeListButton;
    private LinearLayout messageView;
    private LinearLayout nodeView;

    private VideoControlView videoControlView;
    /**
     * Index of the playing node in the adapter; -1 until a node is chosen, and the completion
     * listener advances it to play the next node.
     */
    private int nodePosition = -1;
    private int intentPosition = -1;
    private ListView nodeListView;
    private NodeItemAdapter nodeItemAdapter;

    private TextView courseClass;
    private TextView progress;
    private TextView time;
    private TextView courseName;
    private TextView teacher;
    private TextView speed;
    private TextView detaill;
    private TextView hour;

    private FrameLayout menu;

    private ImageView cursor1;
    private ImageView cursor2;
    private VedioProgressDao vedioProgressDao;
    /**
     * Server's last position for an nstdc course in milliseconds, converted from the seconds the
     * server returns.
     */
    private int lastLocation = 0;
    private NstdcProgressDao nstdcProgressDao;
    private NodeProgressDao nodeProgressDao;

    private PlayVideoPresenter playVideoPresenter;
    private DownFinishCourseDao downFinishDao;
    /**
     * Set by onResume's background check once every expected .mp4 is on disk; the download button
     * then refuses to start again.
     */
    private boolean isDown;
    /**
     * Title bar; onKeyDown reads its visibility to tell the normal layout from full screen.
     */
    RelativeLayout titleRat;
    /**
     * Cleared in onDestroy; ends the login poll loop and decides whether the poll's final step
     * shows a dialog or only logs.
     */
    private boolean Activity_Survive = true;
    /**
     * Dialog shown by showDialog, kept so the reference outlives the builder.
     */
    private AlertDialog dialog = null;

    /**
     * requestWindowFeature has to run before setContentView, and initview has to run before
     * initdata because initdata writes into the views it finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this activity is visible so playback is not interrupted by the
        // display timing out.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_play_video);
        downCourseIndoDao = new DownCourseIndoDao(PlayVideoActivity.this);
        vedioProgressDao = new VedioProgressDao(this);
        downFinishDao = new DownFinishCourseDao(this);
        nstdcProgressDao = new NstdcProgressDao(this);
        nodeProgressDao = new NodeProgressDao(this);
        playVideoPresenter = new PlayVideoPresenter(this, this);
        // Later calls append a node or course path to this prefix to stream when no local file
        // exists.
        uriHead = GobalConstants.URL.TRAINING_PORTAL + "/";
        initview();
        initdata();
    }

    /**
     * 初始化控件名
     */

    private void initview() {
        // Only looks up views and sets the title and back arrow; no course data is read here.
        titleRat = (RelativeLayout) findViewById(R.id.titleRat);
        TextView title = (TextView) findViewById(R.id.titie);
        title.setText("视频播放");
        icon_back = (ImageView) findViewById(R.id.icon_back);
        icon_back.setVisibility(View.VISIBLE);
        icon_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        detaill = (TextView) findViewById(R.id.detaill);

        videoControlView = (VideoControlView) findViewById(R.id.common_videoView);

        detailButton = (LinearLayout) findViewById(R.id.detail);
        nodeListButton = (LinearLayout) findViewById(R.id.nodeList);
        cursor1 = (ImageView) findViewById(R.id.cursor1);
        cursor2 = (ImageView) findViewById(R.id.cursor2);

        messageView = (LinearLayout) findViewById(R.id.messageView);
        nodeView = (LinearLayout) findViewById(R.id.nodeView);

        courseClass = (TextView) findViewById(R.id.courseClass);
        progress = (TextView) findViewById(R.id.progress);
        time = (TextView) findViewById(R.id.time);
        courseName = (TextView) findViewById(R.id.courseName);
        teacher = (TextView) findViewById(R.id.teacher);
        speed = (TextView) findViewById(R.id.speed);

        nodeListView = (ListView) findViewById(R.id.nodeListView);

        menu = (FrameLayout) findViewById(R.id.menu);
        videoBack = (ImageView) findViewById(R.id.videoBack);
        down = (Button) findViewById(R.id.down);

    }

    /**
     * 初始化数据信息
     */
    private void initdata() {
        // Reads the course and the optional node index; info is read right away, so the intent
        // must carry a CourseListInfo.
        info = (CourseListInfo) getIntent().getSerializableExtra("info");
        // -1 means no node was chosen.
        intentPosition = getIntent().getIntExtra("NODEPOSITION", -1);
        courseName.setText("课程名:" + info.getCourse_Name());
        teacher.setText("授课讲师:" + info.getTeachername());
        if (TextUtils.isEmpty(info.getCredit())) {
            time.setText("学         时：" + "0");
        } else {
            time.setText("学         时：" + info.getCredit());
        }

        // Adds a percent sign only when missing, so "45" and "45%" both show as "45%".
        if (info.getCurrentProgress().endsWith("%")) {
            progress.setText("进         度：" + info.getCurrentProgress());
        } else {
            progress.setText("进         度：" + info.getCurrentProgress() + "%");
        }

        // The online-time label first shows the raw value or "0"; a value that parses with the
        // pattern below is then replaced by the short date text, and one that fails keeps the raw
        // text.
        if (TextUtils.isEmpty(info.getCreateDate())) {
            courseClass.setText("上线时间：" + "0");
        } else {
            courseClass.setText("上线时间：" + info.getCreateDate());
        }
        if (info.getCreateDate() != null) {
            String time = info.getCreateDate();
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date date;
            try {
                date = format.parse(time);
                courseClass.setText(getStringDateShort(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        detaill.setText(info.getDESCRIPTION());

        // Only node courses ask for the node list here; the answer arrives in onNodeList with
        // "false", which fills the list and plays a node.
        if (info.getCourseType().equals("jyzxnews")) {
            playVideoPresenter.getNodeVieo(info.getCourse_Number(), "false");
        }
        // The two tabs swap the details panel and the node panel and move the cursor under the
        // chosen tab.
        detailButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cursor1.setVisibility(View.VISIBLE);
                cursor2.setVisibility(View.GONE);
                messageView.setVisibility(View.VISIBLE);
                nodeView.setVisibility(View.GONE);

            }
        });
        nodeListButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (nodeList != null) {
                    cursor1.setVisibility(View.GONE);
                    cursor2.setVisibility(View.VISIBLE);

                    messageView.setVisibility(View.GONE);
                    nodeView.setVisibility(View.VISIBLE);
                }

            }
        });

        // The adapter starts empty; onNodeList or offline playVideo give it data before any node
        // is played.
        nodeItemAdapter = new NodeItemAdapter();
        nodeListView.setAdapter(nodeItemAdapter);

        // Central node switch: saves and posts the node being left unless the click is automatic,
        // then selects, starts and seeks the new node.
        nodeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Tapping the node already playing only shows a toast; an automatic click skips
                // this check so the starting node plays even when it is already the current node.
                if (node != null && !auto && node.getNodeID().equals(nodeItemAdapter.getItem(position).getNodeID())) {
                    ToastUtil.showToast("该课程已经在播放了！");
                    return;
                } else {
                    //播放完成之前退出播放
                    // An auto click opens the course on its start node, which has not played yet:
                    // nothing is saved or posted for it, so the node's server time read below stays.
                    if (!auto) {
                        // Stores the larger of the saved and current positions, so stored 90000 ms
                        // with playback at 30000 ms keeps 90000 and going back never lowers the
                        // saved mark.
                        int storedProgress = nodeProgressDao.findNodeProgress(info.getCourse_Number(), node.getNodeID());
                        if (storedProgress != -1) {
                            int time = 0;
                            if (storedProgress > videoControlView.videoView.getCurrentPosition()) {
                                time = storedProgress;
                            } else {
                                time = videoControlView.videoView.getCurrentPosition();
                            }
                            nodeProgressDao.updateNodeProgress(info.getCourse_Number(), node.getNodeID(), time);
                        } else {

                            nodeProgressDao.addNodeProgress(MyApplication.myUser.getUserID(), "", info.getCourse_Number(),
                                    node.getNodeID(), videoControlView.videoView.getCurrentPosition());
                        }
                        // Date text has the pattern "yyyy-MM-dd    HH:mm:ss" with its dashes
                        // turned into slashes before it is put on the node.
                        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                                "yyyy-MM-dd    HH:mm:ss");
                        String date = sDateFormat.format(new java.util.Date()).replace(
                                "-", "/");
                        node.setDate(date);
                        // Position is sent in whole seconds as text, so 125400 ms becomes "125".
                        node.setTime(videoControlView.videoView.getCurrentPosition() / 1000 + "");
                        infoTotal.setLastNodeID(node.getNodeID());
                        infoTotal.setLastLocation(node.getTime());
                        // The node being left is posted on a worker thread before node and
                        // nodePosition change below.
                        new PostUserStudyInfoListThread(infoTotal, node, info.getCourseName()).start();
                    }
                    auto = false;

                    nodePosition = position;
                    nodeItemAdapter.selected(position);
                    node = nodeItemAdapter.getItem(position);

                    // The control view is told which course and node it is timing before the new
                    // source is started.
                    videoControlView.setUpdateSigleTime(playVideoPresenter, info, info.getCourseType(),
                            node.getNodename(), node.getNodeID(), node);
                    // A downloaded file at downrootPath + course name + "/" + node ID + ".mp4" is
                    // played instead of streaming.
                    boolean fileExists = Filehelper.getInstance().fileIsExists(GobalConstants.URL.downrootPath + info.getCourse_Name() + "/" + node.getNodeID() + ".mp4");

                    if (fileExists) {
                        videoControlView.start(GobalConstants.URL.downrootPath + info.getCourse_Name() + "/" + node.getNodeID() + ".mp4");
                    } else {
                        videoControlView.start(uriHead
                                + nodeItemAdapter.getItem(position).getMp4());
                    }
                    // Seeks to the larger of the server time and the stored progress; with server
                    // time "60" and no stored row (-1) this seeks to 60000 ms.
                    int intTime = 0;
                    if (node.getTime() != null && !node.getTime().equals("")) {
                        intTime = Integer.parseInt(node.getTime()) * 1000;
                    }
                    int nodeProgress = nodeProgressDao.findNodeProgress(info.getCourse_Number(), node.getNodeID());
                    if (intTime > nodeProgress) {
                        nodeProgress = intTime;
                    }

                    videoControlView.seekTo(nodeProgress);
                }

            }
        });


        // Lets the control view update its data before the activity closes.
        videoBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                videoControlView.updateData();
                PlayVideoActivity.this.finish();
            }
        });


        // Queues downloads: one file for an nstdc course, one file per node for a jyzxnews course,
        // with a stored record so later taps resume instead of duplicating.
        down.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Without an online URL nothing can be downloaded, even if a separate download URL
                // is set.
                if ((info.getONLINE_URL() == null)
                        || info.getONLINE_URL().equals("")) {
                    Toast.makeText(PlayVideoActivity.this, "下载链接异常", Toast.LENGTH_LONG).show();
                    return;
                }

                if (isDown) {
                    Toast.makeText(PlayVideoActivity.this, "已经下载完成!",
                            Toast.LENGTH_LONG).show();
                    return;
                }

                // An empty course name stops here because it is used as the folder and record key.
                if (!info.getCourse_Name().equals("")) {

                    if (info.getCourseType().equals("nstdc")) {

                        // A single-file course falls back to its online URL when no download URL
                        // is given.
                        ArrayList<DownFileInfo> list = new ArrayList<DownFileInfo>();

                        if ((info.getDOWNLOAD_URL() == null)
                                || info.getDOWNLOAD_URL().equals("")) {
                            info.setDOWNLOAD_URL(info.getONLINE_URL());
                        }
                        // First tap: creates a task in pause state, hands it to the download
                        // manager and stores the course record with that one task.
                        if (downCourseIndoDao.findCourseInfo(info.getCourse_Name()) == null) {
                            DownFileInfo downFile = new DownFileInfo(info.getCourse_Name(), null, GobalConstants.URL.TRAINING_PORTAL + info.getDOWNLOAD_URL());
                            downFile.setState(DownManager.STATE_PAUSE);
                            DownManager.getInstance().download(downFile);
                            list.add(downFile);
                            ToastUtil.showToast("正在下载.....");

                            downCourseIndoDao.insertDownCoureseInfo(MyApplication.myUser.getUserID(), info.getCourse_Name(), info, list);
                        } else {
                            Toast.makeText(PlayVideoActivity.this, "已在下载列表中", Toast.LENGTH_SHORT).show();
                            // Running tasks are looked up by course name plus file name; for a
                            // single-file course that is the course name twice, for a node course
                            // the course name plus node ID.
                            DownFileInfo tempDownFile = MyApplication.downMap.get(info.getCourse_Name() + info.getCourse_Name());
                            if (tempDownFile != null) {
                                // A downloading task is left alone; a task in any other state is
                                // queued again.
                                if (tempDownFile.getState() != DownManager.STATE_DOWNLOADING) {
                                    DownManager.getInstance().download(tempDownFile);
                                }
                            } else {
                                DownFileInfo downFile = new DownFileInfo(info.getCourse_Name(), null,
                                        GobalConstants.URL.TRAINING_PORTAL + info.getDOWNLOAD_URL());
                                downFile.setState(DownManager.STATE_PAUSE);
                                DownManager.getInstance().download(downFile);
                            }
                        }
                    } else if (info.getCourseType().equals("jyzxnews")) {
                        // Puts the nodes on the course so the stored record carries them; offline
                        // playVideo and onResume read them back.
                        info.setNodeList(nodeList);
                        if (nodeList.size() > 0) {
                            if (downCourseIndoDao.findCourseInfo(info.getCourse_Name()) == null) {
                                ToastUtil.showToast("正在下载.....");
                                ArrayList<DownFileInfo> list = new ArrayList<DownFileInfo>();
                                // Every node gets a task in the stored list, but only nodes whose
                                // file is not yet on disk are handed to the download manager.
                                for (int i = 0; i < nodeList.size(); i++) {
                                    Node node = nodeList.get(i);
                                    DownFileInfo downloadInfo = new DownFileInfo(info.getCourse_Name(), node,
                                            GobalConstants.URL.TRAINING_PORTAL + node.getMp4());
                                    downloadInfo.setState(DownManager.STATE_PAUSE);
                                    list.add(downloadInfo);

                                    //首先查看下载文件列表中是否存在，不存在才下载
                                    boolean fileExists = Filehelper.getInstance().fileIsExists(GobalConstants.URL.downrootPath + "/" + info.getCourse_Name() + "/" + node.getNodeID() + ".mp4");
                                    if (!fileExists) {
                                        DownManager.getInstance().download(downloadInfo);
                                    }
                                }
                                downCourseIndoDao.insertDownCoureseInfo(MyApplication.myUser.getUserID(),
                                        info.getCourse_Name(), info, list);
                            } else {
                                // Course already listed: for each missing file, a known task not
                                // downloading is queued again and an unknown one is created and
                                // queued.
                                ToastUtil.showToast("已在下载列表中");
                                for (int i = 0; i < nodeList.size(); i++) {
                                    Node node = nodeList.get(i);

                                    boolean fileExists = Filehelper.getInstance().fileIsExists(GobalConstants.URL.downrootPath + "/" + info.getCourse_Name() + "/" + node.getNodeID() + ".mp4");
                                    if (!fileExists) {
                                        DownFileInfo tempDownFile = MyApplication.downMap.get(info.getCourse_Name() + node.getNodeID());
                                        if (tempDownFile != null) {
                                            if (tempDownFile.getState() != DownManager.STATE_DOWNLOADING) {
                                                DownManager.getInstance().download(tempDownFile);
                                            }
                                        } else {
                                            DownFileInfo downloadInfo = new DownFileInfo(info.getCourse_Name(), node,
                                                    GobalConstants.URL.TRAINING_PORTAL + node.getMp4());
                                            downloadInfo.setState(DownManager.STATE_PAUSE);
                                            DownManager.getInstance().download(downloadInfo);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        Toast.makeText(PlayVideoActivity.this, "视频类型不正确",
                                Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(PlayVideoActivity.this, "没有可以下载的视频",
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        // Playback starts only after all listeners are set, since offline playVideo clicks a node
        // at once.
        playVideo(info);

        init_node_video();
        // Polls the login status only with a network connection and a signed-in user.
        if ((NetworkStatus.getNetWorkStatus(this) > 0)
                && (MyApplication.myUser != null)) {
            new CheckLoginThread(this).start();
        }
    }

    /**
     * Letters outside A-Z and a-z are copied as-is by SimpleDateFormat, so the label and the year,
     * month and day characters appear around the numbers.
     */
    public static String getStringDateShort(Date time) {
        SimpleDateFormat formatter = new SimpleDateFormat("上线时间：yyyy年MM月dd日");
        return formatter.format(time);
    }

    /**
     * Checks download completeness off the main thread, may ask about mobile data, then seeks to
     * the stored position and resumes playback.
     */
    @Override
    protected void onResume() {
        super.onResume();
        new Thread(new Runnable() {

            @Override
            public void run() {

                if (downCourseIndoDao.findCourseInfo(info.getCourse_Name()) != null) {
                    String FilePath = GobalConstants.URL.downrootPath + "/" + info.getCourse_Name();
                    // Completion compares the .mp4 count in the course folder with the expected
                    // count: 1 for nstdc and the node count for jyzxnews.
                    int mp4Num = Filehelper.getInstance().GetMp4Num(FilePath, "mp4");
                    int nodeNum = 0;
                    if (info.getCourseType().equals("nstdc")) {

                        nodeNum = 1;
                    } else if (info.getCourseType().equals("jyzxnews")) {
                        // The list stored on the course by the download button is preferred over
                        // the one loaded on this screen.
                        if (info.getNodeList() == null) {
                            nodeNum = nodeList.size();
                        } else {
                            nodeNum = info.getNodeList().size();
                        }
                    }

                    // Zero files never count as complete, so a course with no expected files is
                    // not marked as downloaded.
                    if (mp4Num == nodeNum && mp4Num != 0) {
                        boolean findFinishCourse = downFinishDao
                                .findFinishCourse(info.getCourse_Name());
                        if (!findFinishCourse) {
                            downFinishDao.addFinishCourse(
                                    MyApplication.myUser.getUserID(),
                                    info.getCourse_Name());
                        }
                        isDown = true;
                    }

                    // The button image can only change on the main thread, so the result is posted
                    // there.
                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isDown) {
                                down.setBackgroundResource(R.drawable.video_hasdown);
                            }
                        }
                    });

                }

            }
        }).start();

        // Shows the mobile-data warning on each resume.
        NoWifiAlert(this);
        videoControlView.progressBar.setVisibility(View.VISIBLE);

        // A missing row (-1) becomes 0, so a course never played starts at the beginning.
        if (info.getCourseType().equals("nstdc")) {
            int progress = nstdcProgressDao.findProgress(info.getCourse_Number());
            if (progress == -1) {
                progress = 0;
            }
            videoControlView.seekTo(progress);
        } else if (info.getCourseType().equals("jyzxnews")) {
            // A node course seeks only once a node with an ID has been chosen.
            if (node != null && node.getNodeID() != null) {
                int nodeProgress = nodeProgressDao.findNodeProgress(info.getCourse_Number(), node.getNodeID());
                if (nodeProgress == -1) {
                    nodeProgress = 0;
                }
                videoControlView.seekTo(nodeProgress);
            }
        }
        videoControlView.videoView.start();
    }

    /**
     * Starts playback for the course type: nstdc plays one file at once, jyzxnews plays a node
     * only when offline here and otherwise waits for onNodeList.
     */
    public void playVideo(CourseListInfo info) {
        if (info.getCourseType().equals("nstdc")) {
            // A single-file course passes no node and uses its course number as the ID.
            videoControlView.setUpdateSigleTime(playVideoPresenter, info, info.getCourseType(), info.getCourse_Name(), info.getCourse_Number() + "", null);
            // With a network connection the server record is requested and onNstdcList seeks;
            // without one the locally stored position is used.
            if (NetworkStatus.getNetWorkStatus(this) > 0) {
                playVideoPresenter.getNstdcVieo(info.getCourse_Number(), "false");//请求初始化学习记录
            } else {
                int progress = nstdcProgressDao.findProgress(info.getCourse_Number());
                videoControlView.videoView.seekTo(progress);//从本地取
            }


            // Single-file downloads are stored as downrootPath + course name + "/" + course name +
            // ".mp4".
            boolean fileExists = Filehelper.getInstance().fileIsExists(GobalConstants.URL.downrootPath + info.getCourse_Name() + "/" + info.getCourse_Name() + ".mp4");
            if (fileExists) {
                videoControlView.start(GobalConstants.URL.downrootPath + info.getCourse_Name() + "/" + info.getCourse_Name() + ".mp4");
            } else {
                videoControlView.start(uriHead + info.getONLINE_URL());
            }
        } else if (info.getCourseType().equals("jyzxnews")) {

            // Only a negative network status builds the node list here, from the course or the
            // download record.
            if (NetworkStatus.getNetWorkStatus(this) < 0) {
                // The course lists pass the server's record, which has no nodes; the download
                // record has them.
                this.nodeList = info.getNodeList() != null ? info.getNodeList()
                        : downCourseIndoDao.findCourseInfo(info.getCourse_Name()).getNodeList();
                infoTotal.setNodeList(nodeList);
                nodeItemAdapter.setData(nodeList);
                // Starting node: the intent index first, then the stored position for the course
                // name, then the first node.
                if (intentPosition != -1) {
                    node = nodeList.get(intentPosition);
                    nodePosition = intentPosition;
                } else {
                    int position = vedioProgressDao.findPosition(info
                            .getCourse_Name());
                    if (position != -1) {
                        node = nodeList.get(position);
                        nodePosition = position;
                    } else {
                        // Nothing stored yet: start at the first node, as onNodeList does online.
                        node = nodeList.get(0);
                        nodePosition = 0;
                    }
                }
                // The automatic click plays the chosen node without saving or posting anything for
                // the previous one.
                auto = true;
                nodeListView.performItemClick(
                        nodeListView.getChildAt(nodePosition), nodePosition,
                        nodeListView.getItemIdAtPosition(nodePosition));
            }

        } else {
            Toast.makeText(this, "视频类型不正确", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles the nstdc study record: updates the progress label and, on the initial request only,
     * seeks to the later of the server and local positions.
     */
    @Override
    public void onNstdcList(List<CourseListInfo> list, String onlyrefreshProgress) {
        if (list != null && list.get(0) != null) {
            if (TextUtils.isEmpty(list.get(0).getLastLocation())) {
                lastLocation = 0;
            } else {
                // Server location is in seconds, so "75" becomes 75000 ms.
                lastLocation = Integer.parseInt(list.get(0).getLastLocation()) * 1000;
            }
            if (info.getCurrentProgress().endsWith("%")) {
                progress.setText("进         度："
                        + list.get(0).getCurrentProgress() + "%");
            } else {
                progress.setText("进         度："
                        + list.get(0).getCurrentProgress() + "%");
            }
            // "false" marks the request made by playVideo; any other value only refreshes the
            // label.
            if ("false".equals(onlyrefreshProgress)) {
                //SQLITE中当前单个课程进度
                int progress = nstdcProgressDao.findProgress(info.getCourse_Number());
                int seekPosition = 0;
                // A stored -1 loses to any server value of 0 or more, so the server position is
                // used when nothing is stored locally.
                if (lastLocation > progress) {
                    seekPosition = lastLocation;
                } else {
                    seekPosition = progress;
                }
                videoControlView.videoView.seekTo(seekPosition);
            }

        }
    }

    /**
     * Handles the node list and study record: "false" rebuilds the list and plays the last node,
     * while "true", sent after a successful post, only refreshes the progress label.
     */
    @Override
    public void onNodeList(List<Node> list, List<UserStudyInfoList> userList, String onlyrefreshProgress) {
        if (list != null && list.size() > 0) {
            if (info.getCurrentProgress().endsWith("%")) {
                progress.setText("进         度："
                        + userList.get(0).getCurrentProgress() + "%");
            } else {
                progress.setText("进         度："
                        + userList.get(0).getCurrentProgress() + "%");
            }
            if ("false".equals(onlyrefreshProgress)) {
                this.nodeList = list;
                infoTotal.setNodeList(list);
                nodeItemAdapter.setData(list);
                // Recomputes the percent from node statuses on the new list before anything is
                // posted.
                getProgress_moreVideo(infoTotal);
                // An empty last-node ID picks the first node; otherwise the node with that ID is
                // chosen, and if none matches, node and nodePosition keep their previous values.
                for (int i = 0; i < list.size(); i++) {
                    if (userList.get(0).getLastNodeID() == null || userList.get(0).getLastNodeID().equals("")) {
                        node = list.get(0);
                        nodePosition = 0;
                        break;
                    } else {
                        if (list.get(i).getNodeID().equals(userList.get(0).getLastNodeID())) {
                            node = list.get(i);
                            nodePosition = i;
                            break;
                        }
                    }

                }
                // A node tapped in the download list is played instead of the last one.
                if (intentPosition != -1) {
                    node = list.get(intentPosition);
                    nodePosition = intentPosition;
                }
                // The flag makes the click below play the node without posting the previous one.
                auto = true;
                nodeListView.performItemClick(nodeListView.getChildAt(nodePosition), nodePosition, nodeListView.getItemIdAtPosition(nodePosition));
            }
        } else {
            Toast.makeText(PlayVideoActivity.this, "无课程文件！", Toast.LENGTH_SHORT).show();
        }
    }

    /*
     * 系列课程播放
     */
    public void init_node_video() {

        // On completion marks the node "C" and plays the next one by a normal click, so the
        // finished node is saved and posted with its completed status before the switch.
        videoControlView
                .setVideoCompelteListener(new CallBack.VideoCompelteInterface() {


                    @Override
                    public void VideoCompelteListener() {
                        if (node != null) {
                            node.setStatus("C");
                            nodeItemAdapter.notifyDataSetChanged();
                            if (nodePosition != -1) {
                                // After the last node nothing more is played; an nstdc course has
                                // position -1 and never advances.
                                if (nodePosition + 1 < nodeItemAdapter.getCount()) {
                                    nodePosition++;
                                    videoControlView.progressBar.setVisibility(View.VISIBLE);
                                    Toast.makeText(PlayVideoActivity.this, "正在准备下一个章节", Toast.LENGTH_SHORT).show();
                                    nodeListView.performItemClick(nodeListView.getChildAt(nodePosition), nodePosition, nodeListView.getItemIdAtPosition(nodePosition));
                                    videoControlView.startNextVideo();
                                }
                            }
                        }

                        // A finished single-file course shows 100% and frees the seek bar.
                        if (info.getCourseType().equals("nstdc")) {
                            progress.setText("进度:100%");
                            videoControlView.videoSeekBar.setEnabled(true);
                        }
                    }
                });
    }

    /**
     * Landscape hides the title, menu and details and makes the video full screen; portrait
     * restores them with the height saved on the first landscape switch.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (hight == 0) {
                hight = videoControlView.getMeasuredHeight();
            }
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            videoControlView.setFullScreen();
            menu.setVisibility(View.GONE);
            messageView.setVisibility(View.GONE);
            titleRat.setVisibility(View.GONE);

        } else {
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            videoControlView.setNormalScreen(hight);

            menu.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.VISIBLE);
            titleRat.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pauses and saves: a node course stores and posts the current node, and an nstdc course
     * stores its position and uploads the elapsed time when online.
     */
    @Override
    protected void onPause() {
        super.onPause();
        videoControlView.videoView.pause();
        if (MyApplication.myUser != null) {
            // Only node courses have adapter data, so this block is skipped for nstdc.
            if (nodeItemAdapter.getNodeList() != null
                    && nodeItemAdapter.getNodeList().size() > 0) {
                if (node == null)
                    return;
                node.setTime(videoControlView.videoView.getCurrentPosition() / 1000 + "");
                infoTotal.setLastNodeID(node.getNodeID());
                infoTotal.setLastLocation(node.getTime());
                Log.i("yk", "vvDestoryTime:" + videoControlView.videoView.getCurrentPosition() / 1000 + "");
                Log.i("yk", "ykvideoDestoryTime==" + node.getTime() + "");

                //学习日志获取当前时间
                SimpleDateFormat sDateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd    HH:mm:ss");
                String date = sDateFormat.format(new java.util.Date()).replace(
                        "-", "/");
                node.setDate(date);
                //单个课程进度
                if (nodeProgressDao.findNodeProgress(info.getCourse_Number(), node.getNodeID()) != -1) {
                    //存在即更新
                    nodeProgressDao.updateNodeProgress(info.getCourse_Number(), node.getNodeID(), videoControlView.videoView.getCurrentPosition());
                } else {
                    nodeProgressDao.addNodeProgress(MyApplication.myUser.getUserID(), "", info.getCourse_Number(),
                            node.getNodeID(), videoControlView.videoView.getCurrentPosition());
                }
                //课程进度
                new PostUserStudyInfoListThread(infoTotal, node, info.getCourseName()).start();

            }

            if (info.getCourseType().equals("nstdc")) {
                long ms = videoControlView.videoView.getCurrentPosition();
                int progress = videoControlView.videoView.getCurrentPosition();
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                // Subtracting the zone's raw offset makes formatting in the default zone show
                // elapsed time, so 3725000 ms becomes "01:02:05" and then "010205"; hours wrap
                // after 24.
                String hms = formatter.format(ms - TimeZone.getDefault().getRawOffset());
                String uptime = hms.replace(":", "").replace(" ", "");
                Log.i("aloneuptime", "ms==" + ms + " hms==" + hms + "uptime==" + uptime);
                String status = "";
                // The status recorded with the progress tells whether the time was also uploaded.
                if (NetworkStatus.getNetWorkStatus(this) > 0) {
                    status = "online";
                    new UpLoadTimeThread(uptime, info.getCourseNumber()).start();
                } else {
                    status = "offline";
                }
                if (nstdcProgressDao.findProgress(info.getCourse_Number()) != -1) {
                    nstdcProgressDao.updateProgress(info.getCourse_Number(), progress, uptime, status);
                } else {
                    nstdcProgressDao.addNstdcProgress(MyApplication.myUser.getUserID(),
                            info.getCourse_Number(), progress, uptime, status);
                }

            }
        }
    }

    /**
     * Sends the elapsed play time of a single-file course on its own thread, since the network
     * call cannot run on the main thread.
     */
    class UpLoadTimeThread extends Thread {
        Handler handler;
        String upTime;
        String CourseNumber;

        public UpLoadTimeThread(String upTime, String CourseNumber) {
            this.upTime = upTime;
            this.CourseNumber = CourseNumber;
            handler = new Handler();
        }

        /**
         * Passes the signed-in user, course number, HHmmss time and device IMEI to UploadTimeNode
         * and connects.
         */
        @Override
        public void run() {
            UploadTimeNode post = new UploadTimeNode(MyApplication.myUser
                    .getUserID(), CourseNumber, upTime, AppUtils.getImei());

            post.connect();

        }

    }

    /**
     * Posts one node's study record, or stores it offline, on its own thread; it changes the
     * activity's shared infoTotal, so later posts see its progress and node list.
     */
    class PostUserStudyInfoListThread extends Thread {
        private UserStudyInfoList infoTotal;
        private Node node;
        private String CourseName;
        private List<Node> NodeTempList;


        public PostUserStudyInfoListThread(UserStudyInfoList infoTotal,
                                           Node node, String CourseName) {
            this.infoTotal = infoTotal;
            this.node = node;
            this.CourseName = CourseName;
        }


        /**
         * Progress is completed nodes over all adapter nodes: 3 of 4 marked "C" gives "75.00", and
         * none gives ".00" because of the "#.00" pattern.
         */
        @Override
        public void run() {

            List<Node> mnodeList = nodeItemAdapter.getNodeList();

            int completedSize = 0;
            for (int i = 0; i < mnodeList.size(); i++) {
                if (mnodeList.get(i).getStatus().equals("C")) {
                    completedSize++;
                }
            }
            float currentProgress = ((float) completedSize / mnodeList.size()) * 100;
            DecimalFormat df = new DecimalFormat("#.00");
            infoTotal.setCurrentProgress(df.format(currentProgress));// 计算课程进度

            // A node without a date or time is not sent; the click handler and onPause set both
            // before starting this thread.
            if (!node.getDate().equals("") && !node.getTime().equals("")) {
                node.setLength("13");
                // A node without status is sent as "S"; a completed node keeps "C".
                if (node.getStatus() == null || node.getStatus().equals("")) {
                    node.setStatus("S");
                }
                // Only the current node is sent in the record's node list.
                NodeTempList = new ArrayList<Node>();
                NodeTempList.add(node);
                infoTotal.setNodeList(NodeTempList);
            } else {
                return;
            }

            if (MyApplication.myUser != null) {
                // Online the record is posted and a non-empty reply triggers a progress refresh;
                // offline it is saved under course name plus node ID with the current position.
                if (NetworkStatus.getNetWorkStatus(PlayVideoActivity.this) > 0) {
                    PostStudyInfo postStudyInfo = new PostStudyInfo(
                            PlayVideoActivity.this, info.getCourseNumber(),
                            infoTotal, AppUtils.getImei());
                    postStudyInfo.checkLooginout(new CheckLogonListener() {
                        @Override
                        public void isLoginout(boolean isLoginout) {
                            if (isLoginout) {
                                // isLoginout runs on this worker thread: the dialog is shown on the
                                // main thread, and the thread goes on (connect returns null).
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        show401Dialog();
                                    }
                                });
                            }
                        }
                    });
                    String postresult = postStudyInfo.connect();
                    if (!TextUtils.isEmpty(postresult)) {
                        // "true" makes onNodeList update only the progress label, leaving the list
                        // and playback alone.
                        playVideoPresenter.getNodeVieo(info.getCourseNumber(), "true");
                    }

                } else { //离线存储

                    if (vedioProgressDao.isExite(info.getCourse_Name() + node.getNodeID())) {

                        vedioProgressDao.updateVedioProgress(
                                info.getCourseNumber(), info.getCourse_Name()
                                        + node.getNodeID(), nodePosition,
                                infoTotal, nodeItemAdapter.getNodeList(),
                                "offline");
                    } else {

                        vedioProgressDao.insertVedioProgress(
                                MyApplication.myUser.getUserID(), info.getCourseNumber(),
                                info.getCourse_Name() + node.getNodeID(),
                                nodePosition, infoTotal,
                                nodeItemAdapter.getNodeList(), "offline");
                    }
                }
            }

        }
    }

    //重新计算课程进度
    public void getProgress_moreVideo(UserStudyInfoList infop) {
        // Counts nodes marked "C" and stores the percent on infoTotal, so 1 of 3 gives "33.33".
        int size = 0;
        for (int i = 0; i < infop.getNodeList().size(); i++) {
            Log.i("nodeStatus", infop.getNodeList().get(i).getStatus());
            if (infop.getNodeList().get(i).getStatus().equals("C")) {
                size++;
            }
        }
        float progress = ((float) size / infop.getNodeList().size()) * 100;
        DecimalFormat df = new DecimalFormat("#.00");
        infoTotal.setCurrentProgress(df.format(progress));
    }

    /**
     * Shown when the poll stops because the account signed in elsewhere; confirming cancels every
     * download, clears saved preferences, opens the login screen and closes all activities.
     */
    public void showDialog() {


        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("您的账号在其他设备上登录")

                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        for (Callback.Cancelable cancelable : MyApplication.downloadInfoMap.values()) {
                            if (cancelable != null) {
                                cancelable.cancel();
                            }
                        }

                        UserPreferences shared = new UserPreferences();
                        shared.clearPreferences(PlayVideoActivity.this);
                        dialog.dismiss();
                        Intent intent = new Intent(PlayVideoActivity.this,
                                LoginActivity.class);
                        startActivity(intent);
                        PlayVideoActivity.this.finish();

                        MyApplication.removeALLActivity_();
                    }
                });
        dialog = builder.show();
    }

    /**
     * Polls the login status every 30 seconds until the activity is destroyed or the server
     * answers "0", then reacts on the thread that created it.
     */
    class CheckLoginThread extends Thread {
        private Context context;
        private Handler handler;

        public CheckLoginThread(Context context) {
            this.context = context;
            // The handler binds to the creating thread's looper, which is the main thread when
            // started from initdata, so the final step can touch views.
            handler = new Handler();
        }

        /**
         * A null reply or any result other than "0" keeps polling; an interrupt during the sleep
         * is logged and the loop goes on.
         */
        @Override
        public void run() {
            while (Activity_Survive) {

                try {
                    CheckLoginStatus checkLoginStatus = new CheckLoginStatus(
                            MyApplication.myUser.getUserID(), AppUtils.getImei());
                    checkLoginStatus
                            .checkLooginout(new CheckLogonListener() {
                                @Override
                                public void isLoginout(boolean isLoginout) {
                                    if (isLoginout) {
                                        // A looper is created on this worker thread so the dialog
                                        // can be built here; Looper.loop blocks the thread
                                        // afterwards, so polling stops there.
                                        Looper.prepare();
                                        show401Dialog();
                                        Looper.loop();
                                    }

                                }
                            });
                    loginbackbean loginStatus = checkLoginStatus.connect();
                    if (loginStatus != null) {
                        if (loginStatus.getResult().equals("0")) {
                            break;
                        }
                    }
                    Thread.sleep(30 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // If the activity still lives, playback is paused, progress saved through onPause and
            // the signed-elsewhere dialog shown; otherwise only a log line is written.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (Activity_Survive) {
                        videoControlView.videoView.pause();
                        onPause();
                        showDialog();
                    } else {
                        Log.i("PlayVideoActivity", "one Thread is stoped");
                    }

                }
            });

        }
    }

    /**
     * 检测网路变化提示
     **/
    public void NoWifiAlert(Context context) {
        // Any positive network status other than WIFI asks before playing. Choosing not to play
        // closes the activity.
        if (NetworkStatus.getNetWorkStatus(context) != NetworkStatus.WIFI
                && NetworkStatus.getNetWorkStatus(context) > 0) {
            // Not cancelable, so the user has to choose to go on or close the screen.
            new AlertDialog.Builder(context)
                    .setTitle("警告")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage("目前网络状态为:数据流量，是否继续播放视频?")
                    .setCancelable(false)
                    .setPositiveButton("继续播放",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton("暂不播放",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    PlayVideoActivity.this.finish();
                                }
                            }).show();
        }
    }

    /**
     * Clearing the flag ends the poll loop at its next check, which may be up to 30 seconds later,
     * and makes its final step only log.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Activity_Survive = false;
        videoControlView.videoView.stopPlayback();
    }

    /**
     * In the normal layout Back closes the screen; in full screen it flips the requested
     * orientation, which leads back to the normal layout through onConfigurationChanged.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean action = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (titleRat.getVisibility() == View.VISIBLE) {
                finish();
            } else {
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        } else {
            action = super.onKeyDown(keyCode, event);
        }
        return action;
    }

    /**
     * Stops playback and shows the custom 401 layout; the layout is set after show so it replaces
     * the dialog's default content.
     */
    public void show401Dialog() {
        videoControlView.videoView.stopPlayback();
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_401);
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
        btn_confim.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirming cancels every download, signs the user out in memory, opens the login
                // screen and closes this one.
                alertDialog.dismiss();

                for (Callback.Cancelable cancelable : MyApplication.downloadInfoMap.values()) {
                    if (cancelable != null) {
                        cancelable.cancel();
                    }
                }
                MyApplication.myUser = null;
                Intent intent = new Intent(PlayVideoActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

}
