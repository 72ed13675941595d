/*
 * Drives both registration screens end to end against the stub server. fill types the shared
 * fields and taps the code button, then waits for the toast the stub's SendMsg answers. A first
 * registration must succeed before the same mobile is refused. Logging in afterwards with the ID
 * card number must show the chosen work unit on the profile.
 */
package com.torvera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.Spinner;

import com.torvera.R;

import org.junit.Test;

/** Registering a new account: RRegisterActivity with the work-unit picker, and the older RegisterActvity. */
public class RRegisterActivityTest extends AppTestBase {

	private void fill(String mobile) {
		type(R.id.reg_passwordEt, "reg123abc");
		type(R.id.reg_passwordConfirmEt, "reg123abc");
		type(R.id.reg_emailEt, "wang@example.org");
		type(R.id.reg_nameEt, "王小明");
		type(R.id.reg_idEt, "110101199909091234");
		type(R.id.reg_phoneEt, mobile);
		tap(R.id.btt);
		// Each attempt needs a fresh code, because the stub removes a mobile's code after a
		// successful registration.
		waitFor(() -> toast() != null && toast().startsWith("验证码已发送"));
	}

	@Test
	public void registersWithSmsCodeAndWorkUnitThenLogsIn() {
		Activity screen = open(RRegisterActivity.class);
		type(R.id.reg_userNameEt, "wangxm");
		fill("13900000066");
		tap(R.id.workTv);
		// These three taps walk down the group tree one level at a time and end at the unit the
		// profile must show later.
		tapRow(R.id.groupRv, 0);
		tapRow(R.id.groupRv, 1);
		tapRow(R.id.groupRv, 1);
		assertEquals("文秘科", text(R.id.workTv));
		type(R.id.reg_phone, smsCode("13900000066"));
		tap(R.id.register_Btn);
		waitFor(() -> screen.isDestroyed());

		Activity again = open(RRegisterActivity.class);
		fill("13900000066");
		tap(R.id.workTv);
		tapRow(R.id.groupRv, 1);
		tapRow(R.id.groupRv, 0);
		// The stub checks the SMS code before it checks the mobile, so a valid fresh code is what
		// lets the request reach the already-registered refusal.
		type(R.id.reg_phone, smsCode("13900000066"));
		tap(R.id.register_Btn);
		waitForToast("该手机号已经注册过");
		// After that refusal the registration screen must stay on top.
		assertSame(again, top());

		restart();
		login("110101199909091234", "reg123abc");
		tap(R.id.main_personal);
		tap(R.id.personal_info);
		waitFor(() -> top() instanceof PersonInfoActivity && text(R.id.useID).equals("王小明"));
		assertEquals("文秘科", text(R.id.workTv));
	}

	@Test
	public void workUnitPickerFollowsTheRowTappedAfterGoingBack() {
		open(RRegisterActivity.class);
		tap(R.id.workTv);
		tapRow(R.id.groupRv, 0);
		assertEquals("市教育局", text(R.id.titleTv));
		// After going back, the picker must follow the row tapped now, not the one opened before.
		pressBack();
		tapRow(R.id.groupRv, 1);
		assertEquals("市卫生局", text(R.id.titleTv));
	}

	@Test
	public void olderRegisterScreenRegisters() {
		Activity screen = openFromPersonalTab(R.id.personal_register);
		Spinner departments = (Spinner) screen.findViewById(R.id.Personal_sp);
		waitFor(() -> departments.getAdapter() != null && departments.getAdapter().getCount() == 2);
		departments.setSelection(1);
		settle();
		type(R.id.username_text, "liuyang");
		type(R.id.password_text, "reg456abc");
		type(R.id.Repassword_text, "reg456abc");
		type(R.id.mailbox_text, "liu@example.org");
		type(R.id.name_text, "刘洋");
		type(R.id.ipone_text, "13900000055");
		type(R.id.number_text, "110101199808081234");
		tap(R.id.register_bt);
		waitForToast("注册成功");
		// This screen sends no SMS code, so the stub skips its code check and this repeated tap is
		// refused on the mobile.
		tap(R.id.register_bt);
		waitForToast("该手机号已经注册过！");
	}
}
