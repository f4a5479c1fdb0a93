package com.zalredor.xdjgzx.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.zalredor.util.SharedPreUtil;
import com.zalredor.xdjgzx.Backend;
import com.zalredor.xdjgzx.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Steps the member tests share: typing, clicking, registering and logging in through the screens. */
final class UserSteps {
	/**
	 * Seeded from the clock so that phone numbers differ between runs; each call to newPhone moves
	 * it on by one.
	 */
	private static long next = System.nanoTime();

	static String newPhone() {
		// Keeps the last eight digits of the counter, so a counter of 1234567890123 gives
		// "13967890123".
		return "139" + String.format("%08d", next++ % 100000000L);
	}

	static String pref(String key) {
		return SharedPreUtil.getInstance().getValue(key, "");
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void toast(Activity a, int id, String expected) {
		a.findViewById(id).performClick();
		assertEquals(expected, ShadowToast.getTextOfLatestToast());
	}

	static void toast(Activity a, int field, String text, int button, String expected) {
		type(a, field, text);
		toast(a, button, expected);
	}

	static Intent started(Activity a, Class<?> c) {
		// The started intent is taken off the queue, so a second call looks at the next start. If
		// nothing was started, the intent is null and getComponent fails.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Waits for users_org to fill the unit spinner, then picks an entry (0 is "请选择单位"). */
	static Spinner unit(Activity a, int index) {
		final Spinner s = (Spinner) a.findViewById(R.id.spinnerUnitStatic);
		// The spinner has no adapter until the unit list arrives, and setSelection has nothing to
		// select before then.
		Backend.idleUntil("the unit list", () -> s.getAdapter() != null);
		s.setSelection(index);
		return s;
	}

	/** Registers a new member (unit 市委办公室, male), which signs them in; returns the phone. */
	static String register(String name, String pwd) {
		Backend.signedOut();
		final UserRegisterActivity a = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
		String phone = newPhone();
		type(a, R.id.edt_user_phone, phone);
		type(a, R.id.edt_user_name, name);
		type(a, R.id.edt_user_pwd, pwd);
		type(a, R.id.edt_user_confirpwd, pwd);
		type(a, R.id.edt_user_email, "member@example.com");
		unit(a, 1);
		a.findViewById(R.id.btn_register).performClick();
		Backend.idleUntil("the registration", a::isFinishing);
		return phone;
	}

	/** Signs out and logs in; returns the login screen once the stand-in has answered. */
	static UserLoginActivity login(String phone, String pwd) {
		Backend.signedOut();
		final UserLoginActivity a = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		type(a, R.id.edt_user_phone, phone);
		type(a, R.id.edt_user_pwd, pwd);
		// Counting the toasts before the click means a toast left over from an earlier step is not
		// taken as the answer. Finishing means the login succeeded, and a new toast means it was
		// refused.
		final int toasts = ShadowToast.shownToastCount();
		a.findViewById(R.id.btn_login).performClick();
		Backend.idleUntil("the login answer", () -> a.isFinishing() || ShadowToast.shownToastCount() > toasts);
		return a;
	}
}
