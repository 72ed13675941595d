/*
 * Robolectric tests that drive the app's screens as a user would: they log in through
 * LoginActivity, click views, dispatch touch gestures, and read lists, toasts, dialogs and the
 * URLs the WebViews loaded. Network answers arrive off the main thread, so each check polls with
 * waitFor, or sleeps and idles the main looper until the replies land. Robolectric only records
 * the activities the app starts, so next() builds each one from its recorded intent. Some tests
 * make a named request fail, then lift the failure and check that the following pull recovers.
 */
package com.torvera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvera.activity.AppTestBase;
import com.torvera.activity.ArticleListActivity;
import com.torvera.activity.ArticleWebPageActivity;
import com.torvera.activity.GroupThreeActivity;
import com.torvera.activity.LoginActivity;
import com.torvera.activity.MainActivity;
import com.torvera.activity.MyCourseActivity;
import com.torvera.activity.NoticeContentActivity;
import com.torvera.activity.NoticeListAcitivity;
import com.torvera.activity.PlayH5Activity;
import com.torvera.activity.PlayVideoActivity;
import com.torvera.activity.RankingActivity;
import com.torvera.activity.SearchActivity;
import com.torvera.activity.SetPwdAcitivity;
import com.torvera.activity.TestListAcitivity;
import com.torvera.activity.TrainingActivity;
import com.torvera.activity.VideoListActivity;
import com.torvera.application.MyApplication;
import com.torvera.bean.ArticleInfo;
import com.torvera.bean.CourseListInfo;
import com.torvera.bean.NoticeInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;


/** The jobs of the home tab, the news list, the notices tab, the notice pages and search, through the app's screens. */
public class NewsJobsTest extends AppTestBase {

	@Before
	public void setUp() {
		// Retrofit 2.9 calls back on the main thread only on a VM named Dalvik, as the phone's is.
		System.setProperty("java.vm.name", "Dalvik");
		// The logged-in user is static, so it is cleared to keep one test's login from leaking
		// into the next.
		MyApplication.myUser = null;
	}

	@Test
	public void homeShowsStudySummaryAndWeakPasswordLeadsToChange() throws Exception {
		// This password is digits only, unlike the abc123 used elsewhere, so a dialog asking the
		// user to change it is expected after login.
		MainActivity main = login("zhaoliu", "123456");
		TextView name = main.findViewById(R.id.username);
		waitFor(() -> name.getText().toString().equals("您好!赵六学员"));
		assertEquals("年度考核学时:40", text(main, R.id.planScore));
		assertTrue(text(main, R.id.completeScore).startsWith("已获学时:"));

		// Waits for a showing dialog that holds the confirm button; confirming it must open
		// SetPwdAcitivity.
		View confirm = dialogView(R.id.btn_confirm);
		confirm.performClick();
		assertEquals(SetPwdAcitivity.class, next().getClass());
	}

	@Test
	public void homeLeftBeforeItsUserInfoComesBackDoesNotCrash() throws Exception {
		MainActivity main = login("zhaoliu", "123456");
		// Only waits for the dialog and leaves it open before switching tabs.
		dialogView(R.id.btn_confirm);
		main.findViewById(R.id.main_news).performClick();
		idle();
		// home and notices again, both before the answer comes: home asks for the user's info and is left
		main.findViewById(R.id.main_home).performClick();
		main.getFragmentManager().executePendingTransactions();
		main.findViewById(R.id.main_news).performClick();
		main.getFragmentManager().executePendingTransactions();
		// Ending on the notices tab with its ten rows, then sleeping and idling, lets the late
		// user-info answer arrive after home was left; the test passes if nothing throws.
		ListView lv = ((PullToRefreshListView) waitForView(main, R.id.pull_to_refresh_listview)).getRefreshableView();
		waitFor(() -> rows(lv) == 10);
		Thread.sleep(300);
		idle();
	}

	@Test
	public void bannerRollsThroughFeaturedArticlesAndOpensOne() throws Exception {
		MainActivity main = login("zhangsan", "abc123");
		ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.home_arl)).getChildAt(0);
		// Three featured items give three pages, and the first one is selected.
		waitFor(() -> pager.getAdapter().getCount() == 3);
		assertEquals(0, pager.getCurrentItem());
		// Advancing the main looper by three seconds, one roll interval, moves the pager to page
		// 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, pager.getCurrentItem());

		// The image must be loaded before the click; the article page it opens is then fetched and
		// must carry the expected title.
		ImageView shown = (ImageView) pageAt(pager, 1);
		waitFor(() -> shown.getDrawable() != null);
		shown.performClick();
		ArticleWebPageActivity page = (ArticleWebPageActivity) next();
		assertTrue(get(loadedUrl(page)).contains("年度学时考核通知"));
	}

	@Test
	public void newsListRefreshesPagesAndOpensArticle() throws Exception {
		MainActivity main = login("zhangsan", "abc123");
		main.findViewById(R.id.home_notice).performClick();
		ArticleListActivity list = (ArticleListActivity) next();
		assertEquals("干教动态", text(list, R.id.titie));
		PullToRefreshListView ptr = list.findViewById(R.id.pull_to_refresh_listview);
		ListView lv = ptr.getRefreshableView();
		// The first load gives 10 rows; pulling up from the end adds the next page, for 12;
		// pulling down from the top reloads back to 10.
		waitFor(() -> rows(lv) == 10);
		pull(ptr, false);
		waitFor(() -> rows(lv) == 12);
		pull(ptr, true);
		waitFor(() -> rows(lv) == 10);

		// The wrapped adapter counts a header first, so item 1 is the data row that clickRow
		// reaches with index 0.
		ArticleInfo first = (ArticleInfo) lv.getAdapter().getItem(1);
		clickRow(lv, 0);
		assertTrue(get(loadedUrl(next())).contains(first.getArticletitle()));
	}

	@Test
	public void newsPageThatFailedComesWithTheNextPull() throws Exception {
		MainActivity main = login("zhangsan", "abc123");
		main.findViewById(R.id.home_notice).performClick();
		ArticleListActivity list = (ArticleListActivity) next();
		PullToRefreshListView ptr = list.findViewById(R.id.pull_to_refresh_listview);
		ListView lv = ptr.getRefreshableView();
		waitFor(() -> rows(lv) == 10);
		// The next-page request is made to fail, so the user sees the no-more-content toast and
		// keeps the current rows. Once the failure is lifted, the next pull must still fetch that
		// page, giving 12 rows.
		failing("getlink", 0);
		pull(ptr, false);
		waitFor(() -> "已经没有可供刷新的内容了".equals(ShadowToast.getTextOfLatestToast()));
		failing(null, 0);
		pull(ptr, false);
		waitFor(() -> rows(lv) == 12);
	}

	@Test
	public void noticesTabListsPagesAndOpensNotice() throws Exception {
		MainActivity main = login("zhangsan", "abc123");
		main.findViewById(R.id.main_news).performClick();
		PullToRefreshListView ptr = waitForView(main, R.id.pull_to_refresh_listview);
		ListView lv = ptr.getRefreshableView();
		waitFor(() -> rows(lv) == 10);
		pull(ptr, false);
		waitFor(() -> rows(lv) == 12);
		pull(ptr, true);
		waitFor(() -> rows(lv) == 10);

		NoticeInfo first = (NoticeInfo) lv.getAdapter().getItem(1);
		clickRow(lv, 0);
		NoticeContentActivity content = (NoticeContentActivity) next();
		assertTrue(get(loadedUrl(content)).contains(first.getNoticetitle()));
	}

	@Test
	public void noticesSearchByKeywordAndClearingBringsAllBack() throws Exception {
		MainActivity main = login("zhangsan", "abc123");
		main.findViewById(R.id.main_news).performClick();
		PullToRefreshListView ptr = waitForView(main, R.id.pull_to_refresh_listview);
		ListView lv = ptr.getRefreshableView();
		waitFor(() -> rows(lv) == 10);
		pull(ptr, false);
		waitFor(() -> rows(lv) == 12);

		EditText box = main.findViewById(R.id.search_ett);
		// Searching for 培训 leaves two rows, and each title must contain it; items 1 and 2 come
		// after the header.
		box.setText("培训");
		main.findViewById(R.id.search_startSearchBtn).performClick();
		waitFor(() -> rows(lv) == 2);
		for (int i = 1; i <= 2; i++) {
			assertTrue(((NoticeInfo) lv.getAdapter().getItem(i)).getNoticetitle().contains("培训"));
		}
		// Emptying the box, without clicking search, must bring back the first page of 10 rows.
		box.setText("");
		waitFor(() -> rows(lv) == 10);
	}

	@Test
	public void noticesSearchPagesOnWithItsKeyword() throws Exception {
		MainActivity main = login("zhangsan", "abc123");
		main.findViewById(R.id.main_news).performClick();
		PullToRefreshListView ptr = waitForView(main, R.id.pull_to_refresh_listview);
		ListView lv = ptr.getRefreshableView();
		waitFor(() -> rows(lv) == 10);
		((EditText) main.findViewById(R.id.search_ett)).setText("培训");
		main.findViewById(R.id.search_startSearchBtn).performClick();
		waitFor(() -> rows(lv) == 2);
		// A next-page pull while filtered must keep the 2 matches rather than add unfiltered rows;
		// waiting for the spinner to stop ensures the answer was handled.
		pull(ptr, false);
		waitFor(() -> !ptr.isRefreshing());
		assertEquals(2, rows(lv));
	}

	@Test
	public void searchScreenFindsCoursesAndArticlesAndOpensThem() throws Exception {
		MainActivity main = login("zhangsan", "abc123");
		SearchActivity search = openSearch(main);
		((EditText) search.findViewById(R.id.search_et)).setText("安全");
		search.findViewById(R.id.search_startSearchBtn).performClick();
		ListView courses = search.findViewById(R.id.search_courseLV);
		waitFor(() -> courses.getAdapter().getCount() > 0);
		int video = -1;
		// Keeps the last course whose type is not bytime; such a course must lead to
		// PlayVideoActivity, which is checked from the intent without building the activity.
		for (int i = 0; i < courses.getAdapter().getCount(); i++) {
			if (!"bytime".equals(((CourseListInfo) courses.getAdapter().getItem(i)).getCourseType())) video = i;
		}
		clickRow(courses, video);
		assertEquals(PlayVideoActivity.class, nextIntentClass());

		search.findViewById(R.id.search_article).performClick();
		ListView articles = search.findViewById(R.id.search_articleLV);
		waitFor(() -> articles.getAdapter().getCount() > 0);
		assertEquals(View.VISIBLE, articles.getVisibility());
		ArticleInfo found = (ArticleInfo) articles.getAdapter().getItem(0);
		assertTrue(found.getArticletitle().contains("安全"));
		// Builds the first row's view straight from the adapter and clicks its layout child, which
		// must open the article.
		View row = articles.getAdapter().getView(0, null, articles);
		row.findViewById(R.id.layout).performClick();
		assertTrue(get(loadedUrl(next())).contains(found.getArticletitle()));
	}

	@Test
	public void searchScreenOpenedForNewsSearchesArticles() throws Exception {
		MainActivity main = login("zhangsan", "abc123");
		// Opened with search set to news, the screen must search articles and show their list
		// without a tab switch.
		Intent intent = new Intent(main, SearchActivity.class).putExtra("search", "news");
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		((EditText) search.findViewById(R.id.search_et)).setText("安全");
		search.findViewById(R.id.search_startSearchBtn).performClick();
		ListView articles = search.findViewById(R.id.search_articleLV);
		waitFor(() -> articles.getAdapter().getCount() > 0);
		assertEquals(View.VISIBLE, articles.getVisibility());
	}

	@Test
	public void h5CourseFromSearchShowsItsPage() throws Exception {
		MainActivity main = login("zhangsan", "abc123");
		SearchActivity search = openSearch(main);
		((EditText) search.findViewById(R.id.search_et)).setText("H5");
		search.findViewById(R.id.search_startSearchBtn).performClick();
		ListView courses = search.findViewById(R.id.search_courseLV);
		waitFor(() -> courses.getAdapter().getCount() > 0);
		CourseListInfo h5 = (CourseListInfo) courses.getAdapter().getItem(0);
		// A bytime course opens PlayH5Activity, whose page must carry the course name.
		assertEquals("bytime", h5.getCourseType());
		clickRow(courses, 0);
		PlayH5Activity play = (PlayH5Activity) next();
		assertTrue(get(loadedUrl(play)).contains(h5.getCourse_Name()));
	}

	@Test
	public void homeIconsOpenTheirScreens() throws Exception {
		MainActivity main = login("zhangsan", "abc123");
		int[] icons = {R.id.coursecenter, R.id.classTrain, R.id.ranking, R.id.studyguide, R.id.bookstore};
		Class<?>[] screens = {MyCourseActivity.class, TrainingActivity.class, RankingActivity.class,
				VideoListActivity.class, TestListAcitivity.class};
		// Each icon must start its own screen, and only the study guide's intent is checked for a
		// channel extra; the online test icon must show a toast instead.
		for (int i = 0; i < icons.length; i++) {
			main.findViewById(icons[i]).performClick();
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			if (screens[i] == VideoListActivity.class) {
				assertEquals("82", started.getStringExtra("Channel_id"));
			}
		}
		main.findViewById(R.id.olinetest).performClick();
		assertEquals("功能正在建设中...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noticeListScreenListsAndOpensNotice() throws Exception {
		// Built directly, without logging in; item 3 sits under row 2 because of the header.
		NoticeListAcitivity screen = Robolectric.buildActivity(NoticeListAcitivity.class).setup().get();
		ListView lv = ((PullToRefreshListView) screen.findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
		waitFor(() -> rows(lv) == 10);
		NoticeInfo third = (NoticeInfo) lv.getAdapter().getItem(3);
		clickRow(lv, 2);
		assertTrue(get(loadedUrl(next())).contains(third.getNoticetitle()));
	}

	@Test
	public void noticePageThatFailedComesWithTheNextPull() throws Exception {
		NoticeListAcitivity screen = Robolectric.buildActivity(NoticeListAcitivity.class).setup().get();
		PullToRefreshListView ptr = screen.findViewById(R.id.pull_to_refresh_listview);
		ListView lv = ptr.getRefreshableView();
		waitFor(() -> rows(lv) == 10);
		// The same recovery as for news, but on a pull down: the failed refresh shows the toast,
		// and the next pull must bring 12 rows.
		failing("getNoticeInfoList", 0);
		pull(ptr, true);
		waitFor(() -> "已经没有可供刷新的内容了".equals(ShadowToast.getTextOfLatestToast()));
		failing(null, 0);
		pull(ptr, true);
		waitFor(() -> rows(lv) == 12);
	}

	@Test
	public void groupWhoseProbeFailsLeavesThePickerOpen() throws Exception {
		Activity groups = groups();
		// The group list request is made to answer 500; tapping a group must then start nothing
		// and leave the picker open.
		failing("GetGroupList", 500);
		tapGroup(groups, 0);
		replies();
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(groups.isFinishing());
	}

	@Test
	public void childGroupWhoseProbeFailsLeavesItsScreenOpen() throws Exception {
		Activity groups = groups();
		tapGroup(groups, 0);
		Activity child = next();
		failing("GetGroupList", 500);
		// The same case one level down: the screen opened by the first tap must stay open when its
		// child's request fails.
		tapGroup(child, 1);
		replies();
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(child.isFinishing());
	}

	@Test
	public void childGroupsPulledDownStopSpinning() throws Exception {
		Activity groups = groups();
		tapGroup(groups, 0);
		Activity child = next();
		SwipeRefreshLayout refresh = child.findViewById(R.id.groupChildrefreshLayout);
		// After the pull, the reload's answer must stop the spinner.
		swipe(refresh);
		waitFor(() -> !refresh.isRefreshing());
	}

	@Test
	public void thirdLevelWithAnErrorBodyShowsTheScreen() throws Exception {
		// The third level, loaded with status 500, must still show its title.
		Activity three = thirdLevel(500);
		replies();
		assertEquals("办公室", text(three, R.id.titleTv));
	}

	@Test
	public void thirdLevelPulledDownWithoutNetworkStopsSpinning() throws Exception {
		Activity three = thirdLevel(-1);
		replies();
		SwipeRefreshLayout refresh = three.findViewById(R.id.groupThreerefreshLayout);
		// The reload after the pull is made to fail; the spinner must stop and the
		// connection-error toast must appear.
		failing("GetGroupList", 0);
		swipe(refresh);
		waitFor(() -> !refresh.isRefreshing());
		assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
	}

	// ---- the phone's part ----

	private MainActivity login(String account, String password) throws Exception {
		// Fills in both fields and taps login as a user would; the activity this starts must be
		// MainActivity.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(account);
		((EditText) login.findViewById(R.id.pwd)).setText(password);
		login.findViewById(R.id.login_bt).performClick();
		return (MainActivity) next();
	}

	private SearchActivity openSearch(Activity from) {
		// as the tabs' (hidden) search icons open it
		Intent intent = new Intent(from, SearchActivity.class).putExtra("search", "course");
		return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
	}

	/** The work-unit picker, as the personal information screen opens it, with its groups shown. */
	private Activity groups() throws Exception {
		// Goes to the personal tab, then personal info, then the work field; idling lets the tab's
		// fragment appear before the tap.
		MainActivity main = login("zhangsan", "abc123");
		main.findViewById(R.id.main_personal).performClick();
		idle();
		main.findViewById(R.id.personal_info).performClick();
		next().findViewById(R.id.workTv).performClick();
		return next();
	}

	/** The third level (办公室), its load answered with HTTP status (or as the stub answers, for -1). */
	private Activity thirdLevel(int status) throws Exception {
		Activity groups = groups();
		tapGroup(groups, 0);
		Activity child = next();
		tapGroup(child, 1);
		Intent[] started = new Intent[1];
		// The array lets the lambda hand the polled intent back out.
		waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		if (status >= 0) {
			// The failure is set only after the tap, so the second level's request succeeds and
			// only the third screen's own load gets the status.
			failing("GetGroupList", status);
		}
		// Built from the intent already taken off the queue, because next() would poll for a
		// further one.
		return Robolectric.buildActivity(GroupThreeActivity.class, started[0]).setup().get();
	}

	/** Taps row n of the group list once it is there. */
	private void tapGroup(Activity a, int n) {
		clickRow((RecyclerView) a.findViewById(R.id.groupRv), n);
		idle();
	}

	/** The finger pulls the group list down: the spinner shows and the reload starts half a second later. */
	private static void swipe(SwipeRefreshLayout refresh) throws Exception {
		// setRefreshing(true) does not call the refresh listener, so the private listener is read
		// by reflection and called the way a finger pull would call it.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		refresh.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
		// Advances the main looper past the half-second delay so the reload is sent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** Lets the answers on their way arrive. */
	private static void replies() throws Exception {
		// About 600 ms of real time in 20 ms steps, idling the main looper after each step so
		// callbacks posted from network threads run.
		for (int i = 0; i < 30; i++) {
			Thread.sleep(20);
			idle();
		}
	}

	/** Waits for the next activity the app starts, and starts it. */
	private Activity next() throws Exception {
		Intent[] started = new Intent[1];
		// Polls the queue of recorded intents, then builds and resumes the activity from the one
		// it finds.
		waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		Class<? extends Activity> cls = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
		Activity a = Robolectric.buildActivity(cls, started[0]).setup().get();
		idle();
		return a;
	}

	private Class<?> nextIntentClass() throws Exception {
		Intent[] started = new Intent[1];
		// The same polling, but it only reads the target class and leaves the activity unbuilt.
		waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return Class.forName(started[0].getComponent().getClassName());
	}

	private <T extends View> T waitForView(Activity a, int id) {
		// A fragment's views appear only once its transaction runs, so this polls for them.
		waitFor(() -> a.findViewById(id) != null);
		return a.findViewById(id);
	}

	/** The user's finger pulls the list down from its top (refresh) or up from its end (next page), and lets go. */
	private static void pull(PullToRefreshListView ptr, boolean down) {
		ListView lv = ptr.getRefreshableView();
		// Selecting the first row, or the last data row before the footers, puts the list at the
		// edge the pull needs.
		lv.setSelection(down ? 0 : lv.getCount() - 1 - lv.getFooterViewsCount());
		// Measuring and laying out again at the current size applies the selection, so the edge
		// check sees the new scroll position.
		ptr.measure(View.MeasureSpec.makeMeasureSpec(ptr.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(ptr.getHeight(), View.MeasureSpec.EXACTLY));
		ptr.layout(ptr.getLeft(), ptr.getTop(), ptr.getRight(), ptr.getBottom());
		float x = ptr.getWidth() / 2f;
		float y = ptr.getHeight() / 2f;
		int dir = down ? 1 : -1;
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Moves of 30, 60 and 400 px from the centre, downward for a refresh and upward for the
		// next page, end 400 px away, where the finger lifts.
		for (int step : new int[] {30, 60, 400}) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + dir * step, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y + dir * 400, 0));
	}

	private View dialogView(int id) {
		View[] found = new View[1];
		waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				// The assignment inside the condition passes the found view out of the lambda
				// through the array.
				if (d.isShowing() && (found[0] = d.getWindow().findViewById(id)) != null) return true;
			}
			return false;
		});
		return found[0];
	}

	private static View pageAt(ViewPager pager, int item) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Pages are laid out side by side at multiples of the pager width, so page 1 starts at
			// x equal to the width; child order need not match page order.
			if (pager.getChildAt(i).getLeft() == item * pager.getWidth()) return pager.getChildAt(i);
		}
		throw new AssertionError("page " + item + " not laid out");
	}

	private String loadedUrl(Activity a) {
		WebView web = a.findViewById(R.id.webView);
		// Polls the shadow WebView until some URL has been loaded.
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		return shadowOf(web).getLastLoadedUrl();
	}

	private static String get(String url) throws Exception {
		// Fetches the page the WebView was given and decodes it as UTF-8, so the content checks
		// run against the served text.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
