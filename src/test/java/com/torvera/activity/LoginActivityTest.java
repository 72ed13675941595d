/*
 * Covers the login screen from the app's start. It checks a successful login to the home tab, the
 * message shown for each kind of refused input, and the error shown when the server fails or
 * answers with a non-JSON page. It also checks that a remembered password refills the form after a
 * restart. After every failure the same LoginActivity instance must still be on top.
 */
package com.torvera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import com.torvera.R;
import com.torvera.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The app's start and the login jobs: messages, remembered password. */
public class LoginActivityTest extends AppTestBase {

	@Test
	public void seededAccountLogsInToHomeTab() {
		MainActivity main = login("zhangsan", "abc123");
		assertTrue(((RadioButton) main.findViewById(R.id.main_home)).isChecked());
		assertTrue(main.getFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof HomeFragment);
	}

	@Test
	public void emptyPasswordShowsMessageAndStays() {
		LoginActivity login = startApp();
		type(R.id.username, "zhangsan");
		tap(R.id.login_bt);
		assertEquals("用户名或者密码不能为空！", toast());
		assertSame(login, top());
	}

	@Test
	public void wrongPasswordDisabledAndUnknownAccountsAreRefused() {
		// Each row holds a user name, a password and the toast expected for that pair, all typed
		// into the same screen.
		String[][] cases = {{"zhangsan", "wrong1", "密码错误"}, {"wangwu", "abc789", "账号停用"},
				{"nobody", "abc123", "账号不存在"}};
		LoginActivity login = startApp();
		for (String[] c : cases) {
			type(R.id.username, c[0]);
			type(R.id.pwd, c[1]);
			tap(R.id.login_bt);
			waitForToast(c[2]);
			assertSame(login, top());
		}
	}

	@Test
	public void loginWithoutAnAnswerSaysSo() throws Exception {
		failing("ValidateUser", 0);
		LoginActivity login = startApp();
		type(R.id.username, "zhangsan");
		type(R.id.pwd, "abc123");
		tap(R.id.login_bt);
		waitForToast("网络请求错误");
		assertSame(login, top());
	}

	@Test
	public void loginAnsweredWithAnErrorOrAPageSaysSo() throws Exception {
		LoginActivity login = startApp();
		type(R.id.username, "zhangsan");
		type(R.id.pwd, "abc123");
		// ShadowToast.reset runs before each round, so the second status cannot pass on the toast
		// left by the first.
		for (int status : new int[] {500, 200}) {
			ShadowToast.reset();
			failing("ValidateUser", status);
			tap(R.id.login_bt);
			waitForToast("网络请求错误");
			assertSame(login, top());
		}
	}

	/** The stub fails every call of the method: HTTP status (200: a page that is not JSON), or 0 for a dropped connection. */
	@Test
	public void rememberedPasswordFillsTheFormAfterRestart() {
		startApp();
		// Ticks the remember option before logging in; restart() then brings back the login
		// screen, whose fields must come from what was stored.
		tap(R.id.rememberpw_iv);
		login("zhangsan", "abc123");
		restart();
		assertEquals("zhangsan", text(R.id.username));
		assertEquals("abc123", text(R.id.pwd));
	}
}
