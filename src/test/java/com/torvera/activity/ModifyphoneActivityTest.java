/*
 * Binds a new mobile number. The test waits for the current number to load, requests a code, types
 * the code the server issued for the new number, and submits. It then reopens the screen and
 * expects the new number to show as the old one.
 */
package com.torvera.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.torvera.R;

import org.junit.Test;

/** Changing the bound mobile number with an SMS code. */
public class ModifyphoneActivityTest extends AppTestBase {

	@Test
	public void newMobileIsBoundWithTheSmsCode() {
		Activity screen = openFromPersonalTab(R.id.personal_phone);
		waitFor(() -> text(R.id.oldphone).equals("13800000001"));
		type(R.id.newphone, "13900000077");
		tap(R.id.Codebt);
		waitForToast("短信已经发送！");
		type(R.id.VerificationCode, smsCode("13900000077"));
		tap(R.id.modify_bt);
		waitFor(() -> screen.isDestroyed());
		assertEquals("修改成功", toast());

		tap(R.id.personal_phone);
		waitFor(() -> top() instanceof ModifyphoneActivity && text(R.id.oldphone).equals("13900000077"));
	}
}
