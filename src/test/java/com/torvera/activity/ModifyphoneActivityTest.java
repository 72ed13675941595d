package com.torvera.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.torvera.R;

import org.junit.Test;

/** Changing the bound mobile number with an SMS code. */
public class ModifyphoneActivityTest extends AccountTestBase {

	@Test
	public void newMobileIsBoundWithTheSmsCode() {
		Activity screen = openFromPersonalTab(R.id.personal_phone);
		System.err.println("T " + System.currentTimeMillis() + " Activity screen = openFromPersonalTab(R.");
		waitFor(() -> text(R.id.oldphone).equals("13800000001"));
		System.err.println("T " + System.currentTimeMillis() + " waitFor(() -> text(R.id.oldphone).equals");
		type(R.id.newphone, "13900000077");
		System.err.println("T " + System.currentTimeMillis() + " type(R.id.newphone, 13900000077);");
		tap(R.id.Codebt);
		System.err.println("T " + System.currentTimeMillis() + " tap(R.id.Codebt);");
		waitForToast("短信已经发送！");
		System.err.println("T " + System.currentTimeMillis() + " waitForToast(短信已经发送！);");
		type(R.id.VerificationCode, smsCode("13900000077"));
		System.err.println("T " + System.currentTimeMillis() + " type(R.id.VerificationCode, smsCode(1390");
		tap(R.id.modify_bt);
		System.err.println("T " + System.currentTimeMillis() + " tap(R.id.modify_bt);");
		waitFor(() -> screen.isDestroyed());
		System.err.println("T " + System.currentTimeMillis() + " waitFor(() -> screen.isDestroyed());");
		assertEquals("修改成功", toast());
		System.err.println("T " + System.currentTimeMillis() + " assertEquals(修改成功, toast());");

		tap(R.id.personal_phone);
		System.err.println("T " + System.currentTimeMillis() + " tap(R.id.personal_phone);");
		waitFor(() -> top() instanceof ModifyphoneActivity && text(R.id.oldphone).equals("13900000077"));
		System.err.println("T " + System.currentTimeMillis() + " waitFor(() -> top() instanceof Modifypho");
	}
}
