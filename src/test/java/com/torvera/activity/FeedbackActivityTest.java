/*
 * Drives the feedback screen, opened from the personal tab, against the server. publish() picks
 * the first entry in the category popup, fills in the title and content, and accepts the confirm
 * dialog. One test expects the screen to close with the success toast, then checks the stored
 * count. The other first moves the session to another device and expects the screen to stay on top
 * without that toast.
 */
package com.torvera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.torvera.R;
import com.torvera.utils.AppUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Feedback with a category picked in the bottom list. */
public class FeedbackActivityTest extends AppTestBase {

	/**
	 * Looked up again on every poll, because the popup only exists after the tap and is null
	 * before then.
	 */
	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Picks the first category, fills in the form and confirms it. */
	private void publish() {
		tap(R.id.mclass);
		waitFor(() -> popup() != null
				&& popup().isShowing());
		ListView list = popup().getContentView().findViewById(R.id.listview);
		// The category list fills in the background, so clicking row 0 before it has entries would
		// fail.
		waitFor(() -> list.getAdapter().getCount() > 0);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertTrue(text(R.id.classType).length() > 0);

		type(R.id.title, "播放卡顿");
		type(R.id.content, "视频加载太慢");
		tap(R.id.publish);
		alertButton(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void feedbackWithCategoryIsStored() {
		Activity screen = openFromPersonalTab(R.id.personal_feedback);
		publish();
		waitFor(() -> screen.isDestroyed());
		assertEquals("提交成功", toast());
		// This direct AddComment call reports "Count":2 only if the app's own submission was
		// stored first.
		String another = server("method=AddComment&UserID=zhangsan&title=t&content=c&typeid=1&mac=" + AppUtils.getImei());
		assertTrue(another, another.contains("\"Count\":2"));
	}

	@Test
	public void feedbackRefusedForAnExpiredSessionIsNotShownAsSent() {
		Activity screen = openFromPersonalTab(R.id.personal_feedback);
		server("method=UpdateLoginStatus&userid=zhangsan&islogin=1&Mac=" + OTHER_MAC);
		publish();
		// Waits for both the expired-session dialog and the end of the submit thread, so the toast
		// checked below is the last one.
		waitFor(() -> view(R.id.btn_confim) != null && Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.isAlive() && t.getClass().getName().endsWith("FeedbackActivity$addClassThreads")));
		settle();
		assertSame(screen, top());
		assertNotEquals("提交成功", toast());
	}
}
