/*
 * Logs in, waits for the home greeting, switches to the personal tab and checks the name,
 * department, post and rank lines. It then clicks each account row and matches the activity it
 * started against the class at the same index in screens.
 */
package com.torvera.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.torvera.R;

import org.junit.Test;

/** The personal tab: the user's summary and the way into the account screens. */
public class PersonalFragmentTest extends AppTestBase {

	@Test
	public void showsSummaryAndOpensEachScreen() {
		MainActivity main = login("zhangsan", "abc123");
		waitFor(() -> text(R.id.username).startsWith("您好!张三"));
		tap(R.id.main_personal);
		assertEquals("张三", text(R.id.personal_name));
		assertEquals("部门:文秘科", text(R.id.personal_department));
		assertEquals("职务:科长", text(R.id.personal_zw));
		assertEquals("学时排名:2/5", text(R.id.personal_rank));

		int[] rows = {R.id.personal_info, R.id.personal_info_modif, R.id.personal_pwd, R.id.personal_phone,
				R.id.personal_score, R.id.personal_feedback, R.id.personal_register, R.id.personal_more};
		Class<?>[] screens = {PersonInfoActivity.class, InfoModifActivity.class, SetPwdAcitivity.class,
				ModifyphoneActivity.class, MyScoreActivity.class, FeedbackActivity.class, RegisterActvity.class,
				MoreSetActivity.class};
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each round sees only the
			// one started by its own click.
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
