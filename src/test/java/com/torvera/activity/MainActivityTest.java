/*
 * Covers the session rules of the main and login screens. sessionOf asks the server for the user's
 * login state on one device identifier. The tests treat "1" as logged in and "0" as logged out.
 * The device is switched by calling UpdateLoginStatus or ValidateUser with OTHER_MAC, and the
 * app's reaction is read from its dialogs. The app's requests run in the background, so server
 * state is polled with waitFor rather than asserted at once.
 */
package com.torvera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.torvera.R;
import com.torvera.db.NstdcProgressDao;
import com.torvera.utils.AppUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Sessions: the kick-out of another device, the expired session, leaving the app. */
public class MainActivityTest extends AppTestBase {

	private static String sessionOf(String mac) {
		return server("method=CheckLoginStatus&UserID=zhangsan&Mac=" + mac);
	}

	@Test
	public void kickOutTakesTheSessionFromTheOtherDevice() {
		// Logs the account in from the other device first, so the app's own login must offer the
		// kick-out dialog.
		server("method=ValidateUser&UserID=zhangsan&password=abc123&islogin=0&mac=" + OTHER_MAC);
		startApp();
		type(R.id.username, "zhangsan");
		type(R.id.pwd, "abc123");
		tap(R.id.login_bt);
		waitFor(() -> "是否踢出?".equals(alertTitle()));
		alertButton(DialogInterface.BUTTON_POSITIVE);
		// Polled because the kick-out request reaches the server from a background request.
		waitFor(() -> sessionOf(OTHER_MAC).contains("\"0\""));
		assertTrue(top() instanceof MainActivity);
		assertTrue(sessionOf(AppUtils.getImei()).contains("\"1\""));
	}

	@Test
	public void expiredSessionDialogLeadsBackToLogin() {
		login("zhangsan", "abc123");
		// Hands the session to the other device; switching tabs then makes the app notice and show
		// the expired dialog.
		server("method=UpdateLoginStatus&userid=zhangsan&islogin=1&Mac=" + OTHER_MAC);
		tap(R.id.main_news);
		tap(R.id.main_home);
		waitFor(() -> view(R.id.btn_confim) != null);
		tap(R.id.btn_confim);
		assertTrue(top() instanceof LoginActivity);
		// Only the login screen may be left in the stack, not the main screen under it.
		assertEquals(1, countScreens());
	}

	@Test
	public void leavingTheMainScreenSendsLogout() {
		MainActivity main = login("zhangsan", "abc123");
		pressBack();
		assertEquals("您确定退出吗？", alertTitle());
		alertButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isDestroyed());
		waitFor(() -> sessionOf(AppUtils.getImei()).contains("\"0\""));
	}

	@Test
	public void leavingTheLoginScreenSendsLogout() {
		login("zhangsan", "abc123");
		LoginActivity login = restart();
		pressBack();
		assertEquals("是否退出?", alertTitle());
		alertButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(login.isDestroyed());
		waitFor(() -> sessionOf(AppUtils.getImei()).contains("\"0\""));
	}

	@Test
	public void offlineTimeRefusedForAnExpiredSessionIsSentAfterLoggingInAgain() {
		login("zhangsan", "abc123");
		server("method=UpdateLoginStatus&userid=zhangsan&islogin=1&Mac=" + OTHER_MAC);
		// 1:30 of a downloaded course watched with no network, kept to be sent
		new NstdcProgressDao(RuntimeEnvironment.getApplication()).addNstdcProgress("zhangsan", "C1004", 90000, "000130", "offline");
		// The pending record is added after the session is taken, so the send triggered below is
		// refused.
		tap(R.id.main_personal);
		tap(R.id.personal_pwd);
		pressBack();
		waitFor(() -> view(R.id.btn_confim) != null);
		// Waits for the refused send to finish before logging in again, so the later LastLocation
		// can only come from the resend.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.isAlive() && t.getClass().getName().endsWith("MainActivity$SendOfflineThread")));
		tap(R.id.btn_confim);
		type(R.id.username, "zhangsan");
		type(R.id.pwd, "abc123");
		tap(R.id.login_bt);
		waitFor(() -> "是否踢出?".equals(alertTitle()));
		alertButton(DialogInterface.BUTTON_POSITIVE);
		// The stored 90000 ms come back from the server as "90", i.e. seconds.
		waitFor(() -> server("method=GetUserCourseInfo&Coursenumber=C1004&UserID=zhangsan&mac=" + AppUtils.getImei())
				.contains("\"LastLocation\":\"90\""));
	}
}
