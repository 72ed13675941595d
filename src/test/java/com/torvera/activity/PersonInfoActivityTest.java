/*
 * Edits personal information and reopens the screen to read the saved values back from the server.
 * pick() drives the wheel dialogs, and find() locates their NumberPicker and buttons by walking
 * the view tree. The first test saves education, grade, post, email and work unit. The second uses
 * the separate modify screen for name, phone and email. The third sets the birth date through a
 * DatePickerDialog.
 */
package com.torvera.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;

import com.torvera.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Viewing and editing the personal information. */
public class PersonInfoActivityTest extends AppTestBase {

	/** Opens the wheel of a field (its list loads in the background) and picks the entry. */
	private void pick(int field, int index) {
		// The tap is repeated inside the poll because the wheel only opens once its list has
		// loaded; earlier taps can show nothing.
		waitFor(() -> {
			tap(field);
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && find(d.getWindow().getDecorView(), NumberPicker.class) != null;
		});
		View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// The wheel is set to the index, then the second child of the buttons' shared parent is
		// clicked to accept the choice.
		find(root, NumberPicker.class).setValue(index);
		((ViewGroup) find(root, Button.class).getParent()).getChildAt(1).performClick();
		settle();
	}

	/**
	 * Depth-first search: returns v itself if it matches, otherwise the first match in child
	 * order, or null when no view of that class exists.
	 */
	private static <T extends View> T find(View v, Class<T> cls) {
		if (cls.isInstance(v)) {
			return cls.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T f = find(((ViewGroup) v).getChildAt(i), cls);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	@Test
	public void savedValuesComeBackOnTheNextView() {
		Activity screen = openFromPersonalTab(R.id.personal_info);
		waitFor(() -> text(R.id.useID).equals("张三"));
		assertEquals("zhangsan", text(R.id.useAccount));
		assertEquals("文秘科", text(R.id.workTv));
		assertEquals("1990年01月01日", text(R.id.Birth));

		pick(R.id.Education, 1);
		pick(R.id.grades, 3);
		type(R.id.post, "处长");
		type(R.id.Email, "zs@example.org");
		tap(R.id.workTv);
		tapRow(R.id.groupRv, 1);
		tapRow(R.id.groupRv, 0);
		assertEquals("市卫生局", text(R.id.workTv));
		tap(R.id.submit_bt);
		waitFor(() -> screen.isDestroyed());
		assertEquals("修改成功", toast());

		tap(R.id.personal_info);
		// top() != screen makes sure the values are read from a new instance, not from the screen
		// that was just closed.
		waitFor(() -> top() != screen && text(R.id.post).equals("处长"));
		assertEquals("硕士", text(R.id.Education));
		assertEquals("副处级", text(R.id.grades));
		assertEquals("zs@example.org", text(R.id.Email));
		assertEquals("市卫生局", text(R.id.workTv));
	}

	@Test
	public void infoModifSendsItsFormForTheUser() {
		Activity screen = openFromPersonalTab(R.id.personal_info_modif);
		assertEquals("zhangsan", text(R.id.useID));
		type(R.id.useName, "张三丰");
		type(R.id.phoneNum, "13900000088");
		type(R.id.Email, "zsf@example.org");
		tap(R.id.submit_bt);
		waitFor(() -> screen.isDestroyed());
		assertEquals("修改成功", toast());

		tap(R.id.personal_info);
		waitFor(() -> top() instanceof PersonInfoActivity && text(R.id.useID).equals("张三丰"));
		assertEquals("13900000088", text(R.id.reg_phoneEt));
	}

	@Test
	public void pickedBirthDateIsShownAndSaved() {
		Activity screen = openFromPersonalTab(R.id.personal_info);
		waitFor(() -> text(R.id.Birth).equals("1990年01月01日"));
		// DatePicker months are zero-based, so updateDate(1991, 5, 15) is 15 June and the field
		// reads 1991-06-15.
		tap(R.id.Birth);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().updateDate(1991, 5, 15);
		alertButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("1991-06-15", text(R.id.Birth));
		tap(R.id.submit_bt);
		waitFor(() -> screen.isDestroyed());

		tap(R.id.personal_info);
		// Only the year is checked after the reload, since the loaded date is shown in the other
		// format, as the first check above shows.
		waitFor(() -> top() != screen && text(R.id.Birth).startsWith("1991"));
	}
}
