/*
 * Runs the video player, H5, download and offline flows from sign-in against the HTTP server at
 * GobalConstants.URL.DEFAULTPREFIX. setUp empties the static download maps, deletes the download
 * folder and sets Wi-Fi; tearDown destroys every controller left in steps, newest first. Helpers
 * open screens, switch the ConnectivityManager shadow, read the VideoView shadow, and call the
 * server directly (get, asPhone) to check what the app sent. The app loads, uploads and downloads
 * on background threads, so most checks poll with waitFor, and some wait for its named inner
 * thread classes to end.
 */
package com.torvera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.VideoView;

import com.torvera.R;
import com.torvera.application.MyApplication;
import com.torvera.bean.CourseListInfo;
import com.torvera.db.DownFinishCourseDao;
import com.torvera.http.GobalConstants;
import com.torvera.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;


/** The player, H5, download and offline jobs, from the app's start against the stub server. */
public class PlayerJobsTest extends AppTestBase {
    /**
     * Course name of the C1002 series; its download folder and the downMap keys start with it, as
     * in SERIES + "N3".
     */
    private static final String SERIES = "信息安全系列讲座";

    @Before
    public void setUp() {
        // a fresh phone: no downloads on the card (the base puts a new user in memory)
        MyApplication.downMap.clear();
        // Both static maps outlive a single test, and a leftover entry would make a course look
        // already downloaded or queued.
        MyApplication.downloadInfoMap.clear();
        // The folder is removed so that the file lengths awaited later come from this test's
        // downloads only.
        delete(new File(GobalConstants.URL.downrootPath));
        net(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void tearDown() {
        // Walks from the newest controller back to the oldest, skipping any activity that is
        // already destroyed so destroy is not run twice.
        for (int i = steps.size() - 1; i >= 0; i--) {
            if (!steps.get(i).get().isDestroyed()) {
                steps.get(i).pause().stop().destroy();
            }
        }
    }

    // ---- jobs ----

    @Test
    public void courseNotChosenIsAddedThenPlays_bytimeOpensH5() throws Exception {
        // Child 2 of the bottom radio group is checked directly to switch tabs; idle() lets the
        // tab's list start loading.
        MainActivity main = signIn("zhangsan", "abc123");
        ((RadioButton) ((RadioGroup) main.findViewById(R.id.main_radioGroup)).getChildAt(2)).setChecked(true);
        idle();
        ListView list = list(main, R.id.pull_to_refresh_listview);
        waitFor(() -> rowOf(list, "C1005") >= 0);
        clickRow(list, rowOf(list, "C1005"));
        // The tap first adds the course; the player only starts after the server answers, and that
        // answer also raised the toast.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("选课成功", ShadowToast.getTextOfLatestToast());
        Activity player = next(main, PlayVideoActivity.class);
        assertTrue(path(player).endsWith("/media/C1005.mp4"));
        back();
        clickRow(list, rowOf(list, "C1003"));
        WebView web = next(main, PlayH5Activity.class).findViewById(R.id.webView);
        assertEquals(GobalConstants.URL.TRAINING_PORTAL + "/h5/C1003.html", shadowOf(web).getLastLoadedUrl());
        // The course just added must now be listed in the user's course info.
        assertTrue(asPhone("GetUserCourseInfo&Finish=0").contains("\"Course_Number\":\"C1005\""));
    }

    @Test
    public void singleVideoResumesAndReportsTimeOnLeaving() throws Exception {
        Activity courses = myCourses();
        ListView list = list(courses, R.id.pullToRefreshListView);
        Activity player = open(courses, list, "C1004");
        // The shadow VideoView never prepares on its own, so onPrepared is called by hand; the
        // loading spinner must then hide.
        vshadow(player).getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, player.findViewById(R.id.video_progressBar).getVisibility());
        video(player).seekTo(75000);
        back();
        // The 75000 ms position is posted on leaving and stored as "75", in seconds.
        waitFor(() -> asPhone("GetUserCourseInfo&Coursenumber=C1004").contains("\"LastLocation\":\"75\""));
        Activity again = open(courses, list, "C1004");
        // 75 of the 480 seconds sought below is 15.625%, shown as 15.62%; playback must resume at
        // the saved 75000 ms.
        waitFor(() -> text(again, R.id.progress).endsWith("15.62%"));
        assertEquals(75000, video(again).getCurrentPosition());
        video(again).seekTo(480000);
        vshadow(again).getOnCompletionListener().onCompletion(null);
        assertEquals("进度:100%", text(again, R.id.progress));
        back();
        // After completion, button2 on the course screen must bring a list in which C1004 is found
        // again.
        courses.findViewById(R.id.button2).performClick();
        waitFor(() -> rowOf(list, "C1004") >= 0);
    }

    @Test
    public void seriesStartsAtLastNodeAdvancesAndPostsPerNode() throws Exception {
        Activity courses = myCourses();
        Activity player = open(courses, list(courses, R.id.pullToRefreshListView), "C1002");
        // The series resumes at N2, its last node on the server; String.valueOf covers the null
        // path before the player has set one.
        waitFor(() -> String.valueOf(path(player)).endsWith("/media/C1002/N2.mp4"));
        assertEquals("第二讲 网络安全", text(player, R.id.video_title));
        vshadow(player).getOnCompletionListener().onCompletion(null);
        assertTrue(path(player).endsWith("/media/C1002/N3.mp4"));
        // Completing N2 moves to N3; two of the three nodes done is 66.67%.
        waitFor(() -> text(player, R.id.progress).endsWith("66.67%"));
        player.findViewById(R.id.nodeList).performClick();
        ListView nodes = player.findViewById(R.id.nodeListView);
        nodes.performItemClick(null, 0, 0);
        assertTrue(path(player).endsWith("/media/C1002/N1.mp4"));
        // The record posted for N3, the node left when N1 was picked, must reach the server.
        waitFor(() -> asPhone("SyncUserStudyData&CourseNumber=C1002").contains("\"LastNodeID\":\"N3\""));
    }

    @Test
    public void fullScreenWhenTurnedAndBackRotatesBack() throws Exception {
        Activity courses = myCourses();
        Activity player = open(courses, list(courses, R.id.pullToRefreshListView), "C1004");
        View video = player.findViewById(R.id.common_videoView);
        // Kept for comparison, because rotating back must restore this exact height.
        int portrait = video.getMeasuredHeight();
        assertTrue(portrait > 0);
        turn(Configuration.ORIENTATION_LANDSCAPE);
        assertEquals(View.GONE, player.findViewById(R.id.titleRat).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.menu).getVisibility());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, video.getLayoutParams().height);
        // In landscape, back only asks for portrait orientation and must not finish the player.
        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        assertTrue(!player.isFinishing());
        turn(Configuration.ORIENTATION_PORTRAIT);
        assertEquals(View.VISIBLE, player.findViewById(R.id.titleRat).getVisibility());
        assertEquals(portrait, video.getLayoutParams().height);
    }

    @Test
    public void mobileDataWarnsBeforePlaying() throws Exception {
        Activity courses = myCourses();
        ListView list = list(courses, R.id.pullToRefreshListView);
        net(ConnectivityManager.TYPE_MOBILE);
        Activity player = open(courses, list, "C1004");
        // On mobile data the player asks first; the negative button must close it.
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("目前网络状态为:数据流量，是否继续播放视频?", shadowOf(warning).getMessage().toString());
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(player.isFinishing());
    }

    @Test
    public void signedInElsewhereWhilePlayingLeadsToLogin() throws Exception {
        Activity courses = myCourses();
        Activity player = open(courses, list(courses, R.id.pullToRefreshListView), "C1004");
        // the other device takes the session ("踢出"), then the 30 s poll comes round
        assertEquals("1", get("UpdateLoginStatus&userid=zhangsan&islogin=1&Mac=OTHERDEVICE"));
        // Interrupting the app's login-check thread cuts its wait short, so the dialog appears
        // without waiting out the poll interval.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().endsWith("PlayVideoActivity$CheckLoginThread")) {
                t.interrupt();
            }
        }
        waitFor(() -> dialog("您的账号在其他设备上登录") != null);
        ((AlertDialog) dialog("您的账号在其他设备上登录")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertTrue(player.isFinishing());
    }

    @Test
    public void seriesOpenedAfterTheSessionWasTakenLeadsToLogin() throws Exception {
        Activity courses = myCourses();
        ListView list = list(courses, R.id.pullToRefreshListView);
        // The session is taken before the series opens; the player then reports no course file and
        // shows the expired dialog.
        assertEquals("1", get("UpdateLoginStatus&userid=zhangsan&islogin=1&Mac=OTHERDEVICE"));
        Activity player = open(courses, list, "C1002");
        waitFor(() -> "无课程文件！".equals(ShadowToast.getTextOfLatestToast()));
        // A one-element array lets the lambda pass out the confirm button it found.
        View[] ok = new View[1];
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && (ok[0] = d.findViewById(R.id.btn_confim)) != null));
        ok[0].performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void downloadSeriesLandsUnderDownloadFolderWithProgress() throws Exception {
        Activity courses = myCourses();
        Activity player = open(courses, list(courses, R.id.pullToRefreshListView), "C1002");
        download(player, "N1", "N2", "N3");
        // downMap is keyed by course name plus node id; once N3 reaches 100, the down button only
        // answers that the course is already in the list.
        waitFor(() -> MyApplication.downMap.get(SERIES + "N3").getProgress() == 100);
        player.findViewById(R.id.down).performClick();
        assertEquals("已在下载列表中", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadsListShowsCourseAndNodesAndPlaysTheTappedNode() throws Exception {
        MainActivity main = signIn("zhangsan", "abc123");
        Activity courses = fromHome(main, R.id.coursecenter, MyCourseActivity.class);
        download(open(courses, list(courses, R.id.pullToRefreshListView), "C1002"), "N1", "N2", "N3");
        Activity downloads = myDownloads(main);
        ListView list = downloads.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        View course = list.getAdapter().getView(0, null, list);
        assertEquals(SERIES, text(course, R.id.coursename_tv));
        // "3/3" means all three node files of the one course are cached.
        assertEquals("缓存数 3/3", text(course, R.id.download_num));
        course.performClick();
        Activity nodes = next(downloads, DownNodeActivity.class);
        ListView files = nodes.findViewById(R.id.listView);
        assertEquals(3, files.getAdapter().getCount());
        View third = files.getAdapter().getView(2, null, files);
        assertEquals("第三讲 数据安全", text(third, R.id.name));
        assertEquals("下载完成", text(third, R.id.button));
        assertEquals("100%", text(third, R.id.jd));
        third.performClick();
        // The node row starts the player through the application, so the intent is read from the
        // application shadow and started by hand.
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity player = start(PlayVideoActivity.class, play);
        waitFor(() -> local(SERIES + "/N3.mp4").equals(path(player)));
    }

    @Test
    public void failedDownloadShowsInTheListAndIsTakenUpAgain() throws Exception {
        MainActivity main = signIn("zhangsan", "abc123");
        Activity courses = fromHome(main, R.id.coursecenter, MyCourseActivity.class);
        Activity player = open(courses, list(courses, R.id.pullToRefreshListView), "C1002");
        waitFor(() -> ((ListView) player.findViewById(R.id.nodeListView)).getAdapter().getCount() == 3);
        // The server fails N2's file with status 500 while N3 still completes. failing(null, 0)
        // then clears the failure, and the row's button fetches N2 again.
        failing("/C1002/N2.mp4", 500);
        player.findViewById(R.id.down).performClick();
        File third = new File(local(SERIES + "/N3.mp4"));
        // 64 * 1024 = 65536 bytes is the full size of each file served here; reaching it marks a
        // finished download.
        waitFor(() -> third.length() == 64 * 1024);
        Activity downloads = myDownloads(main);
        ListView list = downloads.findViewById(R.id.listView);
        list.getAdapter().getView(0, null, list).performClick();
        ListView files = next(downloads, DownNodeActivity.class).findViewById(R.id.listView);
        View second = files.getAdapter().getView(1, null, files);
        assertEquals("下载出错", text(second, R.id.button));
        failing(null, 0);
        second.findViewById(R.id.button).performClick();
        File file = new File(local(SERIES + "/N2.mp4"));
        waitFor(() -> file.length() == 64 * 1024);
    }

    @Test
    public void downloadedSeriesOpensWithNoNetworkFromCourseList() throws Exception {
        Activity courses = myCourses();
        ListView list = list(courses, R.id.pullToRefreshListView);
        download(open(courses, list, "C1002"), "N1", "N2", "N3");
        // Pausing and resuming the player runs its resume step, which records the course as
        // downloaded.
        current().pause().resume();
        countsAsDownloaded(SERIES);
        back();
        // The upload threads must end while the network is still up, or their requests would be
        // cut off by net(-1).
        uploaded();
        net(-1);
        // AsyncTasks are handed to an executor that drops them, so no request ever gets an answer,
        // as with no network.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });   // with no network the requests get no answer
        Activity player = open(courses, list, "C1002");
        // With no network the player must fall back to the first node's local file and still list
        // all three nodes.
        assertEquals(local(SERIES + "/N1.mp4"), path(player));
        assertEquals(3, ((ListView) player.findViewById(R.id.nodeListView)).getAdapter().getCount());
        vshadow(player).getOnCompletionListener().onCompletion(null);
        assertEquals(local(SERIES + "/N2.mp4"), path(player));
    }

    @Test
    public void timeWatchedOfflineIsSentWhenMainScreenResumesOnline() throws Exception {
        MainActivity main = signIn("zhangsan", "abc123");
        Activity courses = fromHome(main, R.id.coursecenter, MyCourseActivity.class);
        ListView list = list(courses, R.id.pullToRefreshListView);
        waitFor(() -> rowOf(list, "C1004") >= 0);
        download(open(courses, list, "C1004"));
        current().pause().resume();
        countsAsDownloaded("办公软件应用");
        back();
        uploaded();
        net(-1);
        Activity player = open(courses, list, "C1004");
        // A course without nodes is stored as one file named after the course inside its own
        // folder.
        assertEquals(local("办公软件应用/办公软件应用.mp4"), path(player));
        video(player).seekTo(90000);
        back();
        // Wi-Fi returns before the last back, so the main screen resumes online and sends the
        // 90000 ms watched offline, stored as "90".
        net(ConnectivityManager.TYPE_WIFI);
        back();
        waitFor(() -> asPhone("GetUserCourseInfo&Coursenumber=C1004").contains("\"LastLocation\":\"90\""));
    }

    // ---- the phone's part ----

    /** My courses from the home icon, unfinished tab loaded. */
    private Activity myCourses() throws Exception {
        Activity courses = fromHome(signIn("zhangsan", "abc123"), R.id.coursecenter, MyCourseActivity.class);
        ListView list = list(courses, R.id.pullToRefreshListView);
        waitFor(() -> rowOf(list, "C1004") >= 0);
        return courses;
    }

    /**
     * Waits for the course row, taps it and returns the PlayVideoActivity that the tap started
     * from the given screen.
     */
    private Activity open(Activity from, ListView list, String course) throws Exception {
        waitFor(() -> rowOf(list, course) >= 0);
        clickRow(list, rowOf(list, course));
        return next(from, PlayVideoActivity.class);
    }

    /** Taps the download button and waits for each node's file (or the one file) with all its bytes. */
    private void download(Activity player, String... nodes) throws Exception {
        // The "info" extra gives the course name, which is both the download folder and, for a
        // single-file course, the file name.
        CourseListInfo info = (CourseListInfo) player.getIntent().getSerializableExtra("info");
        // For a series, waits until all nodes are listed, so the download covers every one of
        // them.
        if (nodes.length > 0) {
            waitFor(() -> ((ListView) player.findViewById(R.id.nodeListView)).getAdapter().getCount() == nodes.length);
        }
        player.findViewById(R.id.down).performClick();
        assertEquals("正在下载.....", ShadowToast.getTextOfLatestToast());
        // With no node ids given, the course is treated as one file named after the course.
        String[] names = nodes.length > 0 ? nodes : new String[]{info.getCourse_Name()};
        for (String name : names) {
            File f = new File(local(info.getCourse_Name() + "/" + name + ".mp4"));
            waitFor(() -> f.length() == 64 * 1024);
        }
    }

    /** Waits, as a user waits for the button to show it, until the player's resume has counted the course as downloaded. */
    private void countsAsDownloaded(String courseName) {
        DownFinishCourseDao finished = new DownFinishCourseDao(RuntimeEnvironment.getApplication());
        waitFor(() -> finished.findFinishCourse(courseName));
    }

    /** Waits until the player's own upload threads have sent what leaving it recorded. */
    private void uploaded() {
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.isAlive()
                && t.getClass().getName().matches(".*PlayVideoActivity\\$(PostUserStudyInfoList|UpLoadTime)Thread")));
    }

    private void turn(int orientation) {
        // Copies the current configuration with the new orientation. The qualifiers change too, so
        // resources are picked for that orientation.
        Configuration c = new Configuration(current().get().getResources().getConfiguration());
        c.orientation = orientation;
        RuntimeEnvironment.setQualifiers(orientation == Configuration.ORIENTATION_LANDSCAPE ? "+land" : "+port");
        current().configurationChange(c);
        idle();
    }

    private static void net(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type leaves no active network (null NetworkInfo); any other type is reported
        // as a connected network of that type.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** A call to the stub server as this phone (its session), e.g. "GetUserCourseInfo&Coursenumber=C1004". */
    private static String asPhone(String call) throws Exception {
        // Adds the user and this device's IMEI as mac, so the server answers for this phone's
        // session.
        return get(call + "&UserID=zhangsan&mac=" + AppUtils.getImei());
    }

    private static String get(String call) throws Exception {
        // A plain GET on DEFAULTPREFIX?method=call, outside the app, with the body decoded as
        // UTF-8.
        try (InputStream in = new URL(GobalConstants.URL.DEFAULTPREFIX + "?method=" + call).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static Dialog dialog(String title) {
        // Returns the first shown AlertDialog that is still showing with exactly this title, or
        // null.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing() && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                return d;
            }
        }
        return null;
    }

    private static VideoView video(Activity player) {
        return player.findViewById(R.id.video_view);
    }

    private static ShadowVideoView vshadow(Activity player) {
        return Shadow.extract(video(player));
    }

    /** From the player back past the course list to the main screen, then 我的 > 我的下载. */
    private DownloadCourseActivity myDownloads(MainActivity main) {
        // The first back leaves the player and the second leaves the course list; child 3 of the
        // bottom radio group is then the personal tab.
        back();
        back();
        ((RadioButton) ((RadioGroup) main.findViewById(R.id.main_radioGroup)).getChildAt(3)).setChecked(true);
        idle();
        main.findViewById(R.id.personal_download).performClick();
        return next(main, DownloadCourseActivity.class);
    }

    private static String path(Activity player) {
        return vshadow(player).getVideoPath();
    }

    private static String local(String file) {
        return GobalConstants.URL.downrootPath + file;
    }

    /**
     * Skips header and footer rows and returns the index counted from the first item after the
     * headers. It returns -1 when the adapter is not set yet or no row has the course number.
     */
    private static int rowOf(ListView list, String course) {
        if (list.getAdapter() == null) {
            return -1;
        }
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            if (course.equals(((CourseListInfo) list.getAdapter().getItem(i)).getCourse_Number())) {
                return i - list.getHeaderViewsCount();
            }
        }
        return -1;
    }

    private static void delete(File f) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion. A
        // missing root only makes delete return false.
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }
}
