/*
 * Tests the settings and info screens for a signed-in member. open clicks a row and returns the
 * newest AlertDialog. edit types a value into that dialog's EditText, confirms it, and waits until
 * a condition holds. choose checks which list item is selected, clicks another, and waits until
 * the row's TextView shows it. The info tests register a fresh member, edit every row, and then
 * log in again to confirm that the edits were kept.
 */
package com.zalredor.xdjgzx.user;

import static com.zalredor.xdjgzx.user.UserSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import com.zalredor.xdjgzx.Backend;
import com.zalredor.xdjgzx.R;
import com.zalredor.xdjgzx.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserSettingTest {
	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	private static String text(UserInfoActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static AlertDialog open(UserInfoActivity a, int row) {
		a.findViewById(row).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void edit(UserInfoActivity a, int row, String value, BooleanSupplier answered) {
		AlertDialog d = open(a, row);
		((EditText) shadowOf(d).getView()).setText(value);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Backend.idleUntil("the edit", answered);
	}

	private static void edit(final UserInfoActivity a, int row, final String value, final int shown) {
		// Waits until the row's TextView shows the typed value, which happens only after the edit
		// is accepted.
		edit(a, row, value, () -> value.equals(text(a, shown)));
	}

	private static void choose(final UserInfoActivity a, int row, int stored, int which, final int shown) {
		AlertDialog d = open(a, row);
		// stored is the position expected to be checked, which reflects the member's current
		// value.
		assertEquals(stored, d.getListView().getCheckedItemPosition());
		final String value = (String) d.getListView().getItemAtPosition(which);
		shadowOf(d).clickOnItem(which);
		Backend.idleUntil("the choice", () -> value.equals(text(a, shown)));
	}

	@Test
	public void settingsShowTheNameOpenInfoAndPasswordAndLogOutOnConfirm() {
		Backend.signedIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_user).performClick();
		UserSettingActivity s = Robolectric.buildActivity(UserSettingActivity.class,
				started(main, UserSettingActivity.class)).setup().get();
		assertEquals("张三", ((TextView) s.findViewById(R.id.my_name)).getText().toString());
		s.findViewById(R.id.my_image_btn1).performClick();
		started(s, UserInfoActivity.class);
		s.findViewById(R.id.my_image_btn2).performClick();
		started(s, UserChangePwdActivity.class);

		s.findViewById(R.id.my_image_btn3).performClick();
		// Cancelling leaves the member signed in and starts nothing; idling the main looper runs
		// any work the click posted.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(User.isLogin());
		assertNull(shadowOf(s).getNextStartedActivity());
		s.findViewById(R.id.my_image_btn3).performClick();
		// Confirming signs the member out, starts login and finishes settings.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(User.isLogin());
		started(s, UserLoginActivity.class);
		assertTrue(s.isFinishing());
	}

	@Test
	public void eachInfoRowEditsTheMemberAtTheStandInAndTheScreenShowsIt() {
		register("孙七", "pwd777");
		final UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		assertEquals("孙七", text(a, R.id.tv_user_name));
		assertEquals("男", text(a, R.id.tv_user_sex));
		assertEquals("市委办公室", text(a, R.id.tv_user_unit));
		String phone = newPhone();
		edit(a, R.id.rlv_name, "孙七七", R.id.tv_user_name);
		// The name is also shown in the screen's header view.
		assertEquals("孙七七", text(a, R.id.my_name));
		edit(a, R.id.rlv_phone, phone, R.id.tv_user_phone);
		edit(a, R.id.rlv_email, "sun@example.com", R.id.tv_user_email);
		edit(a, R.id.rlv_position, "主任", R.id.tv_user_position);
		// The sex list starts at position 1, "男", and choosing 0 leads to "女" in the prefs after
		// login.
		choose(a, R.id.rlv_sex, 1, 0, R.id.tv_user_sex);
		// The unit list fills asynchronously, so the dialog is reopened and dismissed until it
		// holds 6 entries.
		Backend.idleUntil("the unit list", () -> {
			AlertDialog d = open(a, R.id.rlv_unit);
			d.dismiss();
			return d.getListView().getCount() == 6;
		});
		// Position 2 is stored as org_name "市委组织部" after the next login.
		choose(a, R.id.rlv_unit, 0, 2, R.id.tv_user_unit);

		// Logging in with the edited phone reloads the member, so the prefs reflect each edit.
		assertTrue(login(phone, "pwd777").isFinishing());
		assertEquals("孙七七", pref("name"));
		assertEquals("sun@example.com", pref("email"));
		assertEquals("主任", pref("position"));
		assertEquals("女", pref("sex"));
		assertEquals("市委组织部", pref("org_name"));
	}

	@Test
	public void aRefusedEditShowsTheStandInsReasonAndKeepsTheValue() {
		final String phone = register("周八", "pwd888");
		final UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		// This number already belongs to another member, so the edit is refused and both the
		// screen and the prefs keep the registered phone.
		edit(a, R.id.rlv_phone, "13800000000", () -> "该手机号码已被注册！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(phone, text(a, R.id.tv_user_phone));
		assertEquals(phone, pref("phone"));
	}
}
