/*
 * Changes the signed-in user's password and checks that the stub keeps only the new one. A wrong
 * old password must leave the screen open. After a restart, the old password must fail and the new
 * one must reach the main screen.
 */
package com.torvera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.torvera.R;

import org.junit.Test;

/** Changing the password from the personal tab. */
public class SetPwdAcitivityTest extends AppTestBase {

	private void change(String old, String pwd) {
		type(R.id.yksettingpasswordPW_old, old);
		type(R.id.yksettingpasswordPW, pwd);
		type(R.id.yksettingpasswordPW_again, pwd);
		tap(R.id.yksettingpasswordBT);
	}

	@Test
	public void wrongOldPasswordIsRefusedAndOnlyTheNewOneLogsIn() {
		Activity screen = openFromPersonalTab(R.id.personal_pwd);
		change("abc999", "new123abc");
		// The stub answers Result 0 to a wrong old password; the toast is read at once, without
		// waiting.
		assertEquals("原密码错误", toast());
		assertSame(screen, top());

		change("abc123", "new123abc");
		waitForToast("密码修改成功");
		LoginActivity login = restart();
		type(R.id.username, "zhangsan");
		type(R.id.pwd, "abc123");
		tap(R.id.login_bt);
		waitForToast("密码错误");
		assertSame(login, top());
		type(R.id.pwd, "new123abc");
		tap(R.id.login_bt);
		waitFor(() -> top() instanceof MainActivity);
	}
}
