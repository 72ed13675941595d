/*
 * Covers the settings screen opened from the personal tab. The about dialog is dismissed; logging
 * out must leave only the login screen and set the server state for this device to "0". The
 * version check first offers a newer version. It then reports the app as current once the
 * installed versionCode is raised.
 */
package com.torvera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;

import com.torvera.R;
import com.torvera.utils.AppUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Settings: about, the version check (also at the main screen's start) and logging out. */
public class MoreSetActivityTest extends AppTestBase {

	@Test
	public void aboutAndLogout() {
		openFromPersonalTab(R.id.personal_more);
		tap(R.id.MoreSetAboutUs);
		assertEquals("温馨提示", alertTitle());
		alertButton(DialogInterface.BUTTON_POSITIVE);

		tap(R.id.exit);
		assertEquals("是否退出?", alertTitle());
		alertButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("已经退出了", toast());
		assertTrue(top() instanceof LoginActivity);
		assertEquals(1, countScreens());
		// Polled because the logout reaches the server in the background, after the screens have
		// changed.
		waitFor(() -> server("method=CheckLoginStatus&UserID=zhangsan&Mac=" + AppUtils.getImei()).contains("\"0\""));
	}

	@Test
	public void newerVersionIsOfferedAtStartAndFromSettings() {
		openFromPersonalTab(R.id.personal_more);
		tap(R.id.MoreSetUP);
		waitFor(() -> "发现新版本".equals(alertTitle()));
		alertButton(DialogInterface.BUTTON_NEGATIVE);

		PackageInfo app = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
		// The installed versionCode is edited in place through the package manager shadow. The
		// same tap then answers "already current", so the offer above depends on the lower
		// installed code.
		app.versionCode = 2;
		tap(R.id.MoreSetUP);
		waitForToast("已是最新版本");
	}
}
