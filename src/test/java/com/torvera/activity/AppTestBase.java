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
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import com.torvera.R;
import com.torvera.application.MyApplication;
import com.torvera.bean.User;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * The phone for the tests: starts the app at its launcher against the stub server, follows the
 * screens it starts and finishes (results included), and does what a user does on them.
 * Or, step by step (start, next, back), starts only the screens the test names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/** The device id of a second phone that uses the same account. */
	static final String OTHER_MAC = "860000000000002";

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<Integer> requestCodes = new ArrayList<>();
	/** The screens started step by step: what the app starts is not followed. */
	final List<ActivityController<? extends Activity>> steps = new ArrayList<>();

	@Before
	public void startServer() {
		StubServer.start();
		StubServer.reset();
		MyApplication.myUser = new User();
	}

	/** Lets replies still on their way reach this test's screens, not the next test's. */
	@After
	public void settleReplies() throws Exception {
		for (int i = 0; i < 15; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The launcher screen, as the app's icon opens it. */
	LoginActivity startApp() {
		launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), -1);
		settle();
		return (LoginActivity) top();
	}

	/** Starts the app, logs in and closes the update offer the main screen shows at start. */
	MainActivity login(String user, String pwd) {
		startApp();
		type(R.id.username, user);
		type(R.id.pwd, pwd);
		tap(R.id.login_bt);
		waitFor(() -> top() instanceof MainActivity);
		waitFor(() -> "发现新版本".equals(alertTitle()));
		alertButton(DialogInterface.BUTTON_NEGATIVE);
		return (MainActivity) top();
	}

	/** Logs in, opens the personal tab and taps one of its rows. */
	Activity openFromPersonalTab(int row) {
		MainActivity main = login("zhangsan", "abc123");
		tap(R.id.main_personal);
		tap(row);
		waitFor(() -> top() != main);
		return top();
	}

	/** The app's process ends and it is started again from its icon. */
	LoginActivity restart() {
		while (!stack.isEmpty()) {
			end(stack.size() - 1);
		}
		MyApplication.myUser = new User();
		return startApp();
	}

	/** Opens a screen by its intent, as another screen of the app would. */
	Activity open(Class<? extends Activity> screen) {
		launch(new Intent(RuntimeEnvironment.getApplication(), screen), -1);
		settle();
		return top();
	}

	int countScreens() {
		return stack.size();
	}

	Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	@SuppressWarnings("unchecked")
	<T extends View> T view(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		View v = d != null && d.isShowing() && d.getWindow() != null ? d.getWindow().findViewById(id) : null;
		return (T) (v != null ? v : top().findViewById(id));
	}

	String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	void type(int id, String text) {
		((TextView) view(id)).setText(text);
	}

	void tap(int id) {
		view(id).performClick();
		settle();
	}

	/** Taps row n of a RecyclerView once its rows are there, and waits for the screen it opens or closes to. */
	void tapRow(int id, int n) {
		Activity screen = top();
		clickRow((RecyclerView) view(id), n);
		waitFor(() -> top() != screen);
	}

	/** The phone's back key. */
	void pressBack() {
		top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle();
	}

	String alertTitle() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() ? String.valueOf(shadowOf(d).getTitle()) : null;
	}

	void alertButton(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		settle();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	void waitForToast(String text) {
		waitFor(() -> text.equals(toast()));
	}

	protected void waitFor(Callable<Boolean> done) {
		long end = System.currentTimeMillis() + 10000;
		while (!met(done)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			settle();
			sleep();
		}
	}

	/** Lets the main looper run and follows the screens the app starts and finishes. */
	void settle() {
		boolean changed = true;
		while (changed) {
			idle();
			changed = false;
			ShadowActivity.IntentForResult next = stack.isEmpty() ? null
					: shadowOf(top()).getNextStartedActivityForResult();
			if (next != null && next.intent.getComponent() != null) {
				launch(next.intent, next.requestCode);
				changed = true;
			}
			for (int i = stack.size() - 1; i >= 0 && !changed; i--) {
				if (stack.get(i).get().isFinishing()) {
					finish(i);
					changed = true;
				}
			}
		}
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// ---- step by step ----

	/** Starts the screen, the one shown before stops. */
	<T extends Activity> T start(Class<T> cls, Intent intent) {
		if (!steps.isEmpty()) {
			current().pause().stop();
		}
		if (intent.getComponent() == null) {
			intent.setClass(RuntimeEnvironment.getApplication(), cls);
		}
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		steps.add(c);
		idle();
		return c.get();
	}

	/** Starts the screen the app asked for from the given one, which must be of that class. */
	<T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return start(cls, intent);
	}

	ActivityController<? extends Activity> current() {
		return steps.get(steps.size() - 1);
	}

	/** Closes the top screen and brings back the one below it. */
	void back() {
		steps.remove(steps.size() - 1).pause().stop().destroy();
		current().restart().resume();
		idle();
	}

	/** Logs in step by step: the main screen comes next, and nothing on it is closed. */
	MainActivity signIn(String user, String pwd) {
		Activity login = start(LoginActivity.class, new Intent());
		((EditText) login.findViewById(R.id.username)).setText(user);
		((EditText) login.findViewById(R.id.pwd)).setText(pwd);
		login.findViewById(R.id.login_bt).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return next(login, MainActivity.class);
	}

	<T extends Activity> T fromHome(MainActivity main, int icon, Class<T> cls) {
		main.findViewById(icon).performClick();
		return next(main, cls);
	}

	// ---- lists ----

	@SuppressWarnings("unchecked")
	static ListView list(View root, int id) {
		return ((PullToRefreshAdapterViewBase<ListView>) root.findViewById(id)).getRefreshableView();
	}

	static ListView list(Activity a, int id) {
		return list(a.getWindow().getDecorView(), id);
	}

	/** Rows of a list, not counting its header and footer. */
	protected static int rows(ListView list) {
		return list.getAdapter() == null ? -1
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	protected static View row(ListView list, int n) {
		return list.getAdapter().getView(n + list.getHeaderViewsCount(), null, list);
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Taps row n of a RecyclerView once its rows are there. */
	protected void clickRow(RecyclerView rv, int n) {
		waitFor(() -> rv.getAdapter().getItemCount() > n + 1);
		rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 480, 800);
		rv.findViewHolderForAdapterPosition(n).itemView.performClick();
	}

	protected void clickRow(ListView list, int n) {
		int pos = n + list.getHeaderViewsCount();
		list.performItemClick(row(list, n), pos, list.getAdapter().getItemId(pos));
		settle();
	}

	/** Pulls the list down (refresh) or up (next page), as the library does when the finger is lifted. */
	static void pull(PullToRefreshBase<?> p, boolean up) throws Exception {
		Field mode = PullToRefreshBase.class.getDeclaredField("mCurrentMode");
		mode.setAccessible(true);
		mode.set(p, up ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.PULL_FROM_START);
		p.setRefreshing(false);
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		listener.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2 l = (PullToRefreshBase.OnRefreshListener2) listener.get(p);
		if (up) {
			l.onPullUpToRefresh(p);
		} else {
			l.onPullDownToRefresh(p);
		}
	}

	/** A request of another client (the second phone) to the stub server; returns the body. */
	static String server(String query) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(StubServer.start() + "/api/mobile/default.aspx?" + query)
					.openConnection();
			con.setRequestMethod("POST");
			try (InputStream in = con.getInputStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
				return s.useDelimiter("\\A").hasNext() ? s.next() : "";
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The stub fails every call of a method (or a path's end): HTTP status, or 0 for a dropped connection; null ends it. */
	protected static void failing(String what, int status) throws Exception {
		new URL(StubServer.start() + "/stub/fail" + (what == null ? "" : "?what=" + what + "&status=" + status)).openStream().close();
	}

	/** The code of the latest SMS sent to the mobile, as the user reads it on the phone (the stub sends it again). */
	static String smsCode(String mobile) {
		return server("method=SendMsg&type=1&mobileNo=" + mobile).replaceAll("(?s).*: (\\d{6}).*", "$1");
	}

	private void launch(Intent intent, int requestCode) {
		Class<? extends Activity> cls;
		try {
			cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).pause().stop();
		}
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
		stack.add(c);
		requestCodes.add(requestCode);
		c.setup();
	}

	private void finish(int i) {
		boolean wasTop = i == stack.size() - 1;
		int requestCode = requestCodes.get(i);
		ActivityController<? extends Activity> c = end(i);
		if (wasTop && !stack.isEmpty()) {
			Activity done = c.get();
			if (requestCode >= 0) {
				shadowOf(top()).receiveResult(new Intent().setComponent(done.getComponentName()),
						shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
			}
			stack.get(stack.size() - 1).restart().start().resume();
		}
	}

	private ActivityController<? extends Activity> end(int i) {
		ActivityController<? extends Activity> c = stack.remove(i);
		requestCodes.remove(i);
		if (!c.get().isDestroyed()) {
			if (i == stack.size()) {
				c.pause();
			}
			c.stop().destroy();
		}
		return c;
	}

	private static boolean met(Callable<Boolean> done) {
		try {
			return done.call();
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void sleep() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}
}
