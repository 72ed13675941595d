/*
 * Drives the app against the stub server through its course screens, from the catalogue tab and
 * its channel drawer to the user's own courses, the channel video list, the channel tree list and
 * the course centre fragments. Each test logs in with the base class, then taps, types and pulls,
 * while `settle` and `waitFor` follow the screens the app opens and finishes. Tests about a taken
 * session first call `server` with `OTHER_MAC`, so the stub holds the account as signed in on a
 * second phone, and then expect the next load to end in `confirmLogInAgain`. The private helpers
 * at the end supply the tab, row titles, drawer frames and pulls that wait.
 */
package com.torvera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torvera.R;
import com.torvera.application.MyApplication;
import com.torvera.bean.CourseListInfo;
import com.torvera.fragment.CourseFragment;
import com.torvera.fragment.MyCourseFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The catalogue and course-list jobs, from the app's start against the stub server. */
public class CourseJobsTest extends AppTestBase {

	@Test
	public void coursesTabBrowsesChannelsOfTheDrawerRefreshesAndPages() throws Exception {
		// The tab's first page is 10 rows.
		View tab = coursesTab();
		ListView list = list(tab, R.id.pull_to_refresh_listview);
		waitFor(() -> rows(list) == 10);
		tab.findViewById(R.id.icon_back).performClick();
		DrawerLayout drawer = tab.findViewById(R.id.courselibraryactivity_layout_drawerLayout);
		// `isDrawerOpen` is only true once the slide has run, and the slide only moves while
		// frames are drawn.
		frames();
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
		ListView parents = tab.findViewById(R.id.cate_listView);
		ListView children = tab.findViewById(R.id.subListView);
		waitFor(() -> parents.getCount() == 4);
		assertEquals("全部", text(row(parents, 0), R.id.channel_name));
		// `clickRow` settles, so the child list is already filled when it is counted on the next
		// line.
		clickRow(parents, 3);
		assertEquals(1, children.getCount());
		assertEquals("综合管理", text(row(children, 0), R.id.channel_name));
		clickRow(children, 0);
		frames();
		assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
		// Picking a child closes the drawer and loads that channel, which has 8 rows.
		waitFor(() -> rows(list) == 8 && "综合管理专题1".equals(title(list, 0)));
		pull(tab, R.id.pull_to_refresh_listview, false);
		// A refresh replaces the rows and does not append them, so the count stays at 8.
		assertEquals(8, rows(list));
		clickRow(parents, 0);
		waitFor(() -> rows(list) == 10 && "公文写作基础".equals(title(list, 0)));
		pull(tab, R.id.pull_to_refresh_listview, true);
		// Paging appends the next page, so 10 rows become 12.
		assertEquals(12, rows(list));
	}

	@Test
	public void coursesTabSearchesByKeywordAndPagesTheResults() throws Exception {
		View tab = coursesTab();
		ListView list = list(tab, R.id.pull_to_refresh_listview);
		waitFor(() -> rows(list) == 10);
		((TextView) tab.findViewById(R.id.search_ett)).setText("安全");
		tab.findViewById(R.id.search_startSearchBtn).performClick();
		waitFor(() -> rows(list) == 1);
		assertEquals("信息安全系列讲座", title(list, 0));
		pull(tab, R.id.pull_to_refresh_listview, true);
		// A search with one hit gets no more rows from paging, so the count stays at 1.
		assertEquals(1, rows(list));
	}

	@Test
	public void coursesTabSignedInElsewhereLeadsToLoginAndTheAppLoadsAgain() throws Exception {
		login("zhangsan", "abc123");
		// From here on, the stub treats the app's session as taken by the other device.
		server("method=UpdateLoginStatus&userid=zhangsan&islogin=1&Mac=" + OTHER_MAC);
		tap(R.id.main_course);
		confirmLogInAgain();
		type(R.id.username, "zhangsan");
		type(R.id.pwd, "abc123");
		tap(R.id.login_bt);
		// Logging in again while the other device holds the account asks whether to kick it out;
		// the positive button goes on to the main screen.
		waitFor(() -> "是否踢出?".equals(alertTitle()));
		alertButton(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> top() instanceof MainActivity);
		tap(R.id.main_news);
		// The notices list loading its 10 rows shows that the app works again after the new login.
		ListView notices = list(top(), R.id.pull_to_refresh_listview);
		waitFor(() -> rows(notices) == 10);
	}

	@Test
	public void myCoursesFromHomeShowUnfinishedFinishedAndAssigned() throws Exception {
		login("zhangsan", "abc123");
		tap(R.id.coursecenter);
		MyCourseActivity screen = (MyCourseActivity) top();
		ListView list = list(screen.getWindow().getDecorView(), R.id.pullToRefreshListView);
		// The default tab shows 2 unfinished courses. `button2` and `Designatedcourse` each switch
		// to a tab with 1 course.
		waitFor(() -> rows(list) == 2);
		assertEquals("信息安全系列讲座", title(list, 0));
		assertEquals("办公软件应用", title(list, 1));
		tap(R.id.button2);
		waitFor(() -> rows(list) == 1 && "公文写作基础".equals(title(list, 0)));
		tap(R.id.Designatedcourse);
		waitFor(() -> rows(list) == 1 && "办公软件应用".equals(title(list, 0)));
	}

	@Test
	public void myCoursesAfterTheSessionWasTakenStopLoadingAndLeadToLogin() {
		login("zhangsan", "abc123");
		server("method=UpdateLoginStatus&userid=zhangsan&islogin=1&Mac=" + OTHER_MAC);
		tap(R.id.coursecenter);
		waitForToast("已经没有可供刷新的内容了");
		confirmLogInAgain();
	}

	@Test
	public void myCoursesLateNextPageOfOneTabIsNotShownInTheOther() throws Exception {
		MainActivity main = login("zhangsan", "abc123");
		MyCourseFragment mine = new MyCourseFragment();
		main.replaceFragment(mine);
		settle();
		ListView list = list(mine.getView(), R.id.pullToRefreshListView);
		waitFor(() -> rows(list) == 2);
		// The next page of the first tab is requested, and the tab is switched before its reply
		// can arrive.
		pull((PullToRefreshBase<?>) mine.getView().findViewById(R.id.pullToRefreshListView), true);
		mine.getView().findViewById(R.id.button2).performClick();
		List<String> shown = new ArrayList<>();
		// The observer is registered after the switch, so the first change it sees must be the
		// other tab's one-row page, not the late page.
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				shown.add(rows(list) + " " + title(list, 0));
			}
		});
		waitFor(() -> !shown.isEmpty());
		assertEquals("1 公文写作基础", shown.get(0));
	}

	@Test
	public void channelVideosFromHomeListOnceAfterRefreshAndReturn() throws Exception {
		login("zhangsan", "abc123");
		tap(R.id.studyguide);
		VideoListActivity screen = (VideoListActivity) top();
		View root = screen.getWindow().getDecorView();
		assertEquals("精品微课", text(R.id.title));
		ListView list = list(root, R.id.pull_to_refresh_listview);
		waitFor(() -> rows(list) == 8);
		pull(root, R.id.pull_to_refresh_listview, false);
		assertEquals(8, rows(list));
		clickRow(list, 0);
		// The tapped row opens the player, which gets the row's `CourseListInfo` as the
		// serializable extra "info".
		assertEquals("C1005", ((CourseListInfo) ((PlayVideoActivity) top()).getIntent().getSerializableExtra("info")).getCourse_Number());
		pressBack();
		// Coming back starts a reload. Waiting for it to end and then for 8 rows shows that the
		// rows were not added twice.
		waitFor(() -> top() == screen && !((PullToRefreshBase<?>) root.findViewById(R.id.pull_to_refresh_listview)).isRefreshing());
		waitFor(() -> rows(list) == 8);
	}

	@Test
	public void channelVideosAfterTheSessionWasTakenStopLoadingAndLeadToLogin() {
		login("zhangsan", "abc123");
		server("method=UpdateLoginStatus&userid=zhangsan&islogin=1&Mac=" + OTHER_MAC);
		tap(R.id.studyguide);
		waitForToast("已经没有更多内容了");
		confirmLogInAgain();
	}

	@Test
	public void channelTreeListOpensClosesGroupsAndKeepsTheChannelWhenPaging() throws Exception {
		login("zhangsan", "abc123");
		tap(R.id.new_course);
		View root = ((CourseListAcitivity) top()).getWindow().getDecorView();
		ListView list = list(root, R.id.pull_to_refresh_listview);
		ListView tree = root.findViewById(R.id.channelList);
		waitFor(() -> rows(list) == 10 && tree.getAdapter() != null);
		tap(R.id.icon_classify);
		// The tree shows 8 rows: row 0 is the root, and row 5 is a group with one child.
		assertEquals(8, tree.getCount());
		assertEquals("根目录(4)", text(row(tree, 0), R.id.text));
		assertEquals("精品微课(1)", text(row(tree, 5), R.id.text));
		clickRow(tree, 5);
		// The first tap on row 5 collapses that group, which hides its one child; the second tap
		// opens it again, so its child is at row 6.
		assertEquals(7, tree.getCount());
		clickRow(tree, 5);
		assertEquals("综合管理", text(row(tree, 6), R.id.text));
		clickRow(tree, 6);
		waitFor(() -> rows(list) == 8 && "综合管理专题1".equals(title(list, 0)));
		pull(root, R.id.pull_to_refresh_listview, true);
		// Paging still loads from the picked channel, which adds no rows beyond its 8.
		assertEquals(8, rows(list));
	}

	@Test
	public void channelTreeListPulledDownWhileItLoadsShowsTheFirstPageOnce() throws Exception {
		login("zhangsan", "abc123");
		List<Runnable> loads = new ArrayList<>();
		// The tasks are collected instead of run, so the pull happens while the first load is
		// still waiting; after both are run, the list must show the 10 rows once.
		ShadowPausedAsyncTask.overrideExecutor(loads::add);   // the loads wait until the user has pulled
		tap(R.id.new_course);
		View root = ((CourseListAcitivity) top()).getWindow().getDecorView();
		PullToRefreshBase<?> p = root.findViewById(R.id.pull_to_refresh_listview);
		pull(p, false);
		loads.forEach(Runnable::run);
		waitFor(() -> !p.isRefreshing());
		assertEquals(10, rows(list(root, R.id.pull_to_refresh_listview)));
	}

	@Test
	public void channelTreeListRefreshedWithTheSessionTakenAsksToLogInAgain() throws Exception {
		login("zhangsan", "abc123");
		tap(R.id.new_course);
		View root = ((CourseListAcitivity) top()).getWindow().getDecorView();
		waitFor(() -> rows(list(root, R.id.pull_to_refresh_listview)) == 10);
		server("method=UpdateLoginStatus&userid=zhangsan&islogin=1&Mac=" + OTHER_MAC);
		pull(root, R.id.pull_to_refresh_listview, false);
		confirmLogInAgain();
	}

	@Test
	public void courseCentreWithNoUserSignedInShowsAndStopsLoading() throws Exception {
		MainActivity main = login("zhangsan", "abc123");
		// With no user set before the fragment is created, the fragment shows the not-signed-in
		// label and must still close its loading dialog.
		MyApplication.myUser = null;
		main.replaceFragment(new CourseFragment());
		settle();
		assertEquals("学员:未登录", text(R.id.username));
		// The latest dialog right after `settle` is the fragment's loading dialog.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
	}

	@Test
	public void courseCentreAndMyCourseFragmentsShowTheirListsInAnActivity() throws Exception {
		MainActivity main = login("zhangsan", "abc123");
		Fragment centre = new CourseFragment();
		main.replaceFragment(centre);
		settle();
		ListView columns = centre.getView().findViewById(R.id.listView);
		// The course centre shows 6 columns, and each row shows a column title and two course
		// names.
		waitFor(() -> columns.getCount() == 6);
		View first = row(columns, 0);
		assertEquals("党建学习", text(first, R.id.title));
		assertEquals("公文写作基础", text(first, R.id.name1));
		assertEquals("职业道德H5课件", text(first, R.id.name2));
		first.findViewById(R.id.linearLayout).performClick();
		settle();
		// `text(int)` reads through `view`, which looks in a showing dialog before the top screen;
		// here it reads the column screen that the tap opened.
		assertEquals("党建学习", text(R.id.title));
		// Back goes to the main screen before its fragment is replaced.
		pressBack();
		Fragment mine = new MyCourseFragment();
		main.replaceFragment(mine);
		settle();
		ListView list = list(mine.getView(), R.id.pullToRefreshListView);
		waitFor(() -> rows(list) == 2);
		mine.getView().findViewById(R.id.button2).performClick();
		waitFor(() -> rows(list) == 1 && "公文写作基础".equals(title(list, 0)));
	}

	// ---- the user's part ----

	private View coursesTab() {
		MainActivity main = login("zhangsan", "abc123");
		tap(R.id.main_course);
		// Entry 2 of `fragmentList` is the course tab, and its view is the root for the lookups.
		return main.fragmentList.get(2).getView();
	}

	private static String title(ListView list, int n) {
		// The row is built straight from the adapter, so it can be read without layout.
		return text(row(list, n), R.id.title);
	}

	/** Lets the screen draw frames for a while, as the phone does: the drawer slides in them. */
	private void frames() {
		// 40 frames of 20 ms each run 800 ms of looper time, drawing the whole window into a
		// 480×800 bitmap each time.
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			top().getWindow().getDecorView().draw(new Canvas(b));
		}
	}

	/** Pulls the list as the finger does, and waits until it has loaded. */
	private void pull(View root, int id, boolean up) throws Exception {
		PullToRefreshBase<?> p = root.findViewById(id);
		// The base `pull` only calls the refresh listener, so waiting for `isRefreshing` to end
		// makes sure the reply has been applied before rows are counted.
		pull(p, up);
		waitFor(() -> !p.isRefreshing());
	}

	/** The session-expired dialog is confirmed and leads to the login screen. */
	private void confirmLogInAgain() {
		// The confirm button is found through `view`, which searches the window of the latest
		// showing dialog, and `tap` then settles and follows the change to the login screen.
		waitFor(() -> view(R.id.btn_confim) != null);
		tap(R.id.btn_confim);
		assertTrue(top() instanceof LoginActivity);
	}
}
