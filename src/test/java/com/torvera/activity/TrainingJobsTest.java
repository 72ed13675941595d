/*
 * Runs each training, exam, ranking and study-hours job from sign-in through the home screen.
 * Screens are driven by clicking rows and buttons, and the test reads the next started activity
 * from the launching one. Several tests call server(...) with UpdateLoginStatus islogin=1 for
 * OTHER_MAC, which moves the session off this device, so the stub answers the app's next call with
 * 401. confirmLogInAgain then follows the expired-session dialog back through login to the main
 * screen.
 */
package com.torvera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torvera.R;
import com.torvera.http.GetUserCosureInfo;
import com.torvera.utils.AppUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

/** The training, exam, ranking and study-hours jobs, each from the app's start against the stub server. */
public class TrainingJobsTest extends AppTestBase {

    // ---- jobs ----

    @Test
    public void trainingClassesShowEnrolmentAndPage() throws Exception {
        Activity training = fromHome(signIn("zhangsan", "abc123"), R.id.classTrain, TrainingActivity.class);
        ListView list = list(training, R.id.pull_to_refresh_listview);
        waitFor(() -> rows(list) == 10);
        assertEquals("新任科长能力提升班", text(row(list, 0), R.id.title));
        assertEquals("已报名", text(row(list, 0), R.id.training_bt));
        assertEquals("未报名", text(row(list, 3), R.id.training_bt));
        // Pulling with true must grow the list from 10 to 11 rows, and pulling with false must
        // reload it back to the first 10.
        pull(training.findViewById(R.id.pull_to_refresh_listview), true);
        waitFor(() -> rows(list) == 11);
        pull(training.findViewById(R.id.pull_to_refresh_listview), false);
        waitFor(() -> rows(list) == 10);
    }

    @Test
    public void classCoursesSwitchUnfinishedAndFinished() throws Exception {
        Activity course = openClass(signIn("zhangsan", "abc123"), 0);
        ListView list = list(course, R.id.pullToRefreshListView);
        waitFor(() -> rows(list) == 2);
        assertEquals("信息安全系列讲座", text(row(list, 0), R.id.title));
        // button2 switches to the finished courses, which hold 1 row here, and button1 switches
        // back to the 2 unfinished ones.
        course.findViewById(R.id.button2).performClick();
        waitFor(() -> rows(list) == 1);
        assertEquals("公文写作基础", text(row(list, 0), R.id.title));
        course.findViewById(R.id.button1).performClick();
        waitFor(() -> rows(list) == 2);
    }

    @Test
    public void finishedClassCoursesAfterTheSessionWasTakenStopLoadingAndLeadToLogin() throws Exception {
        Activity course = openClass(signIn("zhangsan", "abc123"), 0);
        ListView list = list(course, R.id.pullToRefreshListView);
        waitFor(() -> rows(list) == 2);
        // From here on the session belongs to OTHER_MAC, so this device's next list request is
        // answered with 401.
        server("method=UpdateLoginStatus&userid=zhangsan&islogin=1&Mac=" + OTHER_MAC);
        course.findViewById(R.id.button2).performClick();
        // The test expects the empty-refresh toast before the login dialog, in that order.
        waitFor(() -> "已经没有可供刷新的内容了".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> ShadowAlertDialog.getLatestDialog().findViewById(R.id.btn_confim) != null);
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.btn_confim).performClick();
        // The dialog's confirm button must start LoginActivity from the course screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(course).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void enrolAndCancelShowInBothScreens() throws Exception {
        Activity training = fromHome(signIn("zhangsan", "abc123"), R.id.classTrain, TrainingActivity.class);
        ListView list = list(training, R.id.pull_to_refresh_listview);
        waitFor(() -> rows(list) == 10);
        Activity course = tapRow(training, list, 3, MyTrainingCourseActivity.class);
        TextView join = course.findViewById(R.id.tv_join);
        assertEquals("报名", join.getText().toString());
        join.performClick();
        // The label changes only once the server has accepted the enrolment, so the test waits for
        // it rather than reading it at once.
        waitFor(() -> "取消报名".equals(join.getText().toString()));
        assertEquals("报名成功，等待审核中", ShadowToast.getTextOfLatestToast());
        back();
        // The list row is only required to stop saying not enrolled, because after enrolling it
        // may show a pending state rather than a fixed label.
        waitFor(() -> rows(list) == 10 && !"未报名".equals(text(row(list, 3), R.id.training_bt)));
        course = tapRow(training, list, 3, MyTrainingCourseActivity.class);
        TextView cancel = course.findViewById(R.id.tv_join);
        assertEquals("取消报名", cancel.getText().toString());
        cancel.performClick();
        waitFor(() -> "报名".equals(cancel.getText().toString()));
        assertEquals("取消报名成功", ShadowToast.getTextOfLatestToast());
        back();
        waitFor(() -> rows(list) == 10 && "未报名".equals(text(row(list, 3), R.id.training_bt)));
    }

    @Test
    public void enrolWithTheSessionTakenAsksToLogInAgain() throws Exception {
        Activity course = openClass(signIn("zhangsan", "abc123"), 3);
        // Row 3 is a class the user is not enrolled in, so the click sends an enrolment that meets
        // the taken session.
        server("method=UpdateLoginStatus&userid=zhangsan&islogin=1&Mac=" + OTHER_MAC);
        course.findViewById(R.id.tv_join).performClick();
        confirmLogInAgain(course);
    }

    @Test
    public void cancelWithTheSessionTakenAsksToLogInAgain() throws Exception {
        // Row 0 is already enrolled, so the same button sends a cancel instead.
        Activity course = openClass(signIn("zhangsan", "abc123"), 0);
        server("method=UpdateLoginStatus&userid=zhangsan&islogin=1&Mac=" + OTHER_MAC);
        course.findViewById(R.id.tv_join).performClick();
        confirmLogInAgain(course);
    }

    @Test
    public void classCourseOpensInItsPlayerAndCountsForTheClass() throws Exception {
        Activity course = openClass(signIn("zhangsan", "abc123"), 0);
        ListView list = list(course, R.id.pullToRefreshListView);
        waitFor(() -> rows(list) == 2);
        // Row 1 is the H5 course; its intent must name PlayH5Activity and carry the course number.
        Intent h5 = clickRow(course, list, 1);
        assertEquals(PlayH5Activity.class.getName(), h5.getComponent().getClassName());
        assertEquals("C1003", h5.getStringExtra("CourseNumber"));
        next(course, PlayH5Activity.class);
        // This advances the main looper's clock by 300 seconds while the H5 player is showing, so
        // its timed work runs before the test goes back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        back();
        clickRow(course, list, 0);
        Activity video = next(course, PlayVideoActivity.class);
        ListView nodes = video.findViewById(R.id.nodeListView);
        waitFor(() -> nodes.getAdapter() != null && nodes.getAdapter().getCount() == 3);
        ShadowVideoView player = shadowOf((VideoView) video.findViewById(R.id.video_view));
        // Calling the shadow's completion listener directly stands in for the video reaching its
        // end.
        player.getOnCompletionListener().onCompletion(null);
        waitFor(() -> text(video, R.id.progress).endsWith("66.67%"));
        player.getOnCompletionListener().onCompletion(null);
        back();
        // The test polls the server directly until the finished list holds 3 courses, so the tab
        // switch below cannot read a stale list.
        waitFor(() -> new GetUserCosureInfo("zhangsan", 1, 1, 10, 1, AppUtils.getImei()).connect().size() == 3);
        course.findViewById(R.id.button2).performClick();
        // Before this test, the finished tab held only the one course seen in
        // classCoursesSwitchUnfinishedAndFinished.
        waitFor(() -> rows(list) == 3);
        assertEquals("信息安全系列讲座", text(row(list, 1), R.id.title));
        assertEquals("职业道德H5课件", text(row(list, 2), R.id.title));
    }

    @Test
    public void trainingDetailsListsCoursesWhenOpened() throws Exception {
        signIn("zhangsan", "abc123");
        Activity details = start(TrainingDetailsActivity.class,
                new Intent().putExtra("trainingId", "1"));
        ListView list = list(details, R.id.pull_to_refresh_listview);
        waitFor(() -> rows(list) == 3);
        assertEquals("公文写作基础", text(row(list, 0), R.id.title));
    }

    @Test
    public void examListShowsDatesScoresAndSearches() throws Exception {
        Activity exams = fromHome(signIn("zhangsan", "abc123"), R.id.bookstore, TestListAcitivity.class);
        ListView list = list(exams, R.id.pull_to_refresh_listview);
        waitFor(() -> rows(list) == 3);
        View first = row(list, 0);
        assertEquals("公文写作测验", text(first, R.id.title));
        assertEquals("结束时间 : 2099年12月31日", text(first, R.id.endTime));
        assertEquals("及格分 :60", text(first, R.id.lowscore));
        assertEquals("个人最佳成绩 :0", text(first, R.id.hightscore));
        EditText search = exams.findViewById(R.id.search_ett);
        search.setText("信息");
        // Only the Enter key press starts the search; setting the text alone does not.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> rows(list) == 1);
        assertEquals("信息安全测验", text(row(list, 0), R.id.title));
    }

    @Test
    public void examListRefreshedWithTheSessionTakenAsksToLogInAgain() throws Exception {
        Activity exams = fromHome(signIn("zhangsan", "abc123"), R.id.bookstore, TestListAcitivity.class);
        waitFor(() -> rows(list(exams, R.id.pull_to_refresh_listview)) == 3);
        server("method=UpdateLoginStatus&userid=zhangsan&islogin=1&Mac=" + OTHER_MAC);
        // This is the same view as the list, read as its pull-to-refresh container so the test can
        // tell when the refresh ends.
        PullToRefreshBase<?> ptr = exams.findViewById(R.id.pull_to_refresh_listview);
        pull(ptr, false);
        waitFor(() -> !ptr.isRefreshing());
        confirmLogInAgain(exams);
    }

    @Test
    public void takeExamShowsScoreThenBestAndAttempts() throws Exception {
        Activity exams = fromHome(signIn("zhangsan", "abc123"), R.id.bookstore, TestListAcitivity.class);
        ListView list = list(exams, R.id.pull_to_refresh_listview);
        waitFor(() -> rows(list) == 3);
        // The first exam starts with 0 attempts taken and 3 left.
        Activity exam = startExam(exams, list, 0, "您的考试次数为:0次,剩余次数:3,确定要参加考试吗？");
        ViewGroup content = exam.findViewById(R.id.exam_content);
        waitFor(() -> content.getChildCount() == 3);
        answer(content, 0, 1);
        answer(content, 1, 2);
        answer(content, 2, 1);
        exam.findViewById(R.id.exam_submit).performClick();
        // Answering options 1, 2 and 1 must score 70 and pass.
        waitFor(() -> "您的成绩为：70分，恭喜您通过考试！".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog score = ShadowAlertDialog.getLatestAlertDialog();
        score.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle() runs before the check that the exam screen is finishing.
        idle();
        assertTrue(exam.isFinishing());
        back();
        // Back on the list, the best score must read 70 after a refresh.
        waitFor(() -> rows(list) == 3 && "个人最佳成绩 :70".equals(text(row(list, 0), R.id.hightscore)));
        clickRow(exams, list, 0);
        // One attempt is now counted, so the remaining attempts drop from 3 to 2.
        assertEquals("您的考试次数为:1次,剩余次数:2,确定要参加考试吗？",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void examSubmittedWithTheSessionTakenAsksToLogInAgain() throws Exception {
        Activity exams = fromHome(signIn("zhangsan", "abc123"), R.id.bookstore, TestListAcitivity.class);
        ListView list = list(exams, R.id.pull_to_refresh_listview);
        waitFor(() -> rows(list) == 3);
        Activity exam = startExam(exams, list, 0, "您的考试次数为:0次,剩余次数:3,确定要参加考试吗？");
        ViewGroup content = exam.findViewById(R.id.exam_content);
        waitFor(() -> content.getChildCount() == 3);
        answer(content, 0, 1);
        answer(content, 1, 2);
        answer(content, 2, 1);
        // The session is moved only after the answers are in, so only the submit meets the 401.
        server("method=UpdateLoginStatus&userid=zhangsan&islogin=1&Mac=" + OTHER_MAC);
        exam.findViewById(R.id.exam_submit).performClick();
        waitForToast("交卷失败，请重新提交");
        confirmLogInAgain(exam);
    }

    @Test
    public void departmentRankingOrderedByHours() throws Exception {
        Activity ranking = fromHome(signIn("zhangsan", "abc123"), R.id.ranking, RankingActivity.class);
        ListView list = ranking.findViewById(R.id.ranklist);
        waitFor(() -> list.getAdapter().getCount() > 1);
        ListAdapter a = list.getAdapter();
        // Starting from Double.MAX_VALUE lets the first row pass whatever its hours are.
        double last = Double.MAX_VALUE;
        for (int i = 0; i < a.getCount(); i++) {
            View row = a.getView(i, null, list);
            // Ranks must run 1, 2, 3 and so on in row order, while hours must never rise from one
            // row to the next.
            assertEquals(String.valueOf(i + 1), text(row, R.id.rank_no));
            double hours = Double.parseDouble(text(row, R.id.rank_hours));
            assertTrue(hours <= last);
            last = hours;
        }
    }

    @Test
    public void myStudyHoursFromPersonalTab() throws Exception {
        MainActivity main = signIn("zhangsan", "abc123");
        RadioGroup tabs = main.findViewById(R.id.main_radioGroup);
        ((RadioButton) tabs.getChildAt(3)).setChecked(true);
        // idle() runs before personal_score is clicked; the fourth child of the radio group is the
        // tab whose page holds that button.
        idle();
        main.findViewById(R.id.personal_score).performClick();
        Activity score = next(main, MyScoreActivity.class);
        TextView got = score.findViewById(R.id.personalScoreGetScoreTV);
        waitFor(() -> got.getText().length() > 0);
        assertEquals("用户姓名:张三", ((TextView) score.findViewById(R.id.personalScoreNameTV)).getText().toString());
        assertEquals("应修总时:  50", ((TextView) score.findViewById(R.id.personalScoreTotalScoreTV)).getText().toString());
        assertEquals("已获总时:  2", got.getText().toString());
    }

    // ---- the rules those jobs rest on ----

    @Test
    public void enrolRefusedWhenFullOrOutsideSignUp() throws Exception {
        Activity training = fromHome(signIn("zhangsan", "abc123"), R.id.classTrain, TrainingActivity.class);
        ListView list = list(training, R.id.pull_to_refresh_listview);
        String[] refusals = {"培训班达到人数上限，报名失败", "不在报名时间内"};
        for (int i = 0; i < refusals.length; i++) {
            waitFor(() -> rows(list) == 10);
            // Rows 1 and 2 must be refused with the two messages in order, and the button must
            // still read enrol afterwards.
            Activity course = tapRow(training, list, 1 + i, MyTrainingCourseActivity.class);
            TextView join = course.findViewById(R.id.tv_join);
            join.performClick();
            // A copy is taken because i changes inside the loop and so cannot be used in the
            // lambda.
            String refusal = refusals[i];
            waitFor(() -> refusal.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("报名", join.getText().toString());
            back();
        }
    }

    @Test
    public void examGatesAndFailingScore() throws Exception {
        Activity exams = fromHome(signIn("zhangsan", "abc123"), R.id.bookstore, TestListAcitivity.class);
        ListView list = list(exams, R.id.pull_to_refresh_listview);
        waitFor(() -> rows(list) == 3);
        // Row 1 is gated behind finishing its course, so the click only shows a toast and opens no
        // exam.
        clickRow(exams, list, 1);
        assertEquals("请先完成课程学习后再考试！", ShadowToast.getTextOfLatestToast());
        // Row 2 allows unlimited attempts, and its attempt count reads as unlimited rather than a
        // number.
        Activity exam = startExam(exams, list, 2, "您的考试次数为:0次,剩余次数:不限,确定要参加考试吗？");
        ViewGroup content = exam.findViewById(R.id.exam_content);
        waitFor(() -> content.getChildCount() == 1);
        exam.findViewById(R.id.exam_submit).performClick();
        AlertDialog unanswered = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("还有题目未作答，确定要交卷吗？", shadowOf(unanswered).getMessage().toString());
        // Submitting with the single question unanswered asks for confirmation first; confirming
        // must give 0 against a pass mark of 50.
        unanswered.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "您的成绩为：0分，未达到及格分(50分)。".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    // ---- the phone's part ----

    private Activity openClass(MainActivity main, int row) throws Exception {
        // This helper is shared by the class tests; it waits for the first page of 10 classes
        // before tapping the row.
        Activity training = fromHome(main, R.id.classTrain, TrainingActivity.class);
        ListView list = list(training, R.id.pull_to_refresh_listview);
        waitFor(() -> rows(list) == 10);
        return tapRow(training, list, row, MyTrainingCourseActivity.class);
    }

    private Activity startExam(Activity exams, ListView list, int row, String confirm) throws Exception {
        clickRow(exams, list, row);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm dialog's text carries the attempt counts, so each caller passes the exact
        // message it expects.
        assertEquals(confirm, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return next(exams, ExamContentActivity.class);
    }

    private static void answer(ViewGroup content, int question, int option) {
        // The question is the child of the content view at that index, and the option is the child
        // of its radio group at that index.
        RadioGroup group = content.getChildAt(question).findViewById(R.id.subject_group);
        ((RadioButton) group.getChildAt(option)).performClick();
    }

    /**
     * The expired-session dialog shows on the screen and leads to login; logged in again (taking the session
     * back), the main screen's update check, a background task as the screen's own was, comes up.
     */
    private void confirmLogInAgain(Activity screen) {
        // The dialog must be showing and hold the confirm button, because an earlier dialog may
        // still be the latest one.
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.btn_confim) != null;
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confim).performClick();
        idle();
        assertTrue(screen.isFinishing());
        Activity login = next(screen, LoginActivity.class);
        ((EditText) login.findViewById(R.id.username)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.pwd)).setText("abc123");
        login.findViewById(R.id.login_bt).performClick();
        // The session is still held by OTHER_MAC, so the stub's ValidateUser with islogin=0
        // answers Result 6 and the test expects the kick-out question.
        waitFor(() -> "是否踢出?".equals(alertTitle()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Taking the session back happens in the background, so the test waits until MainActivity
        // has been started before reading it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        next(login, MainActivity.class);
        waitFor(() -> "发现新版本".equals(alertTitle()));
    }

    private <T extends Activity> T tapRow(Activity from, ListView list, int row, Class<T> cls) {
        // clickRow only peeks at the started intent, so next can still take it afterwards.
        clickRow(from, list, row);
        return next(from, cls);
    }

    private Intent clickRow(Activity from, ListView list, int row) {
        clickRow(list, row);
        // Peeking leaves the intent queued for a later next(from, cls); the result is null if the
        // click started nothing.
        return shadowOf(from).peekNextStartedActivity();
    }
}
