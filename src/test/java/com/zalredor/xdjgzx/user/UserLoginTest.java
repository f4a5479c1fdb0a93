/*
 * Tests the login and registration screens against Backend, which is started once per class.
 * signedOut and signedIn set the stored member before each test, and servletAnswers forces the
 * backend's reply, which is reset after every test. Requests finish asynchronously, so each test
 * gives Backend.idleUntil a label and a condition that marks the reply as handled before it checks
 * prefs, toasts or button state. The shared steps (type, toast, started, pref, login, unit,
 * newPhone) come from UserSteps.
 */
package com.zalredor.xdjgzx.user;

import static com.zalredor.xdjgzx.user.UserSteps.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalredor.xdjgzx.Backend;
import com.zalredor.xdjgzx.R;
import com.zalredor.xdjgzx.main.MainActivity;
import com.zalredor.xdjgzx.user.score.UserScoreActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {
	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	@After
	public void standIn() {
		// Clears any forced reply, such as the one in scoreShowsTheNameAndTheScoreLoginStored, so
		// it cannot leak into the next test.
		Backend.servletAnswers(null);
	}

	@Test
	public void loginFromMainStoresTheMemberClosesAndMainShowsTheUserButton() {
		Backend.signedOut();
		// Main is kept as a controller so it can be stopped while login is in front and restarted
		// afterwards.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.btn_login).performClick();
		final UserLoginActivity a = Robolectric.buildActivity(UserLoginActivity.class,
				started(main.get(), UserLoginActivity.class)).setup().get();
		main.pause().stop();
		type(a, R.id.edt_user_phone, "13800000000");
		type(a, R.id.edt_user_pwd, "123456");
		a.findViewById(R.id.btn_login).performClick();
		// Login finishes only once the reply is handled, so the stored prefs are read after that.
		Backend.idleUntil("the login", a::isFinishing);
		assertEquals("1", pref("id"));
		assertEquals("张三", pref("name"));

		// Restarting and resuming main makes it show the user button and hide the login button for
		// the new login state.
		main.restart().resume();
		assertEquals(View.VISIBLE, main.get().findViewById(R.id.btn_user).getVisibility());
		assertEquals(View.GONE, main.get().findViewById(R.id.btn_login).getVisibility());
	}

	@Test
	public void loginChecksPhoneFormatAndPasswordInOrderThenShowsTheStandInsReason() {
		Backend.signedOut();
		UserLoginActivity a = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		int b = R.id.btn_login;
		// Each step fills one field and expects the next check's message; "12800000000" has 11
		// digits but fails the format check, while "13800000000" passes.
		toast(a, b, "用户手机号码不能为空！");
		toast(a, R.id.edt_user_phone, "12800000000", b, "手机号码格式不正确！");
		toast(a, R.id.edt_user_phone, "13800000000", b, "密码不能为空！");

		// A wrong password leaves the screen open with its button enabled again and nobody signed
		// in.
		a = login("13800000000", "654321");
		assertEquals("密码错误！", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertTrue(a.findViewById(b).isEnabled());
		assertFalse(User.isLogin());
	}

	@Test
	public void scoreShowsTheNameAndTheScoreLoginStored() {
		assertTrue(login("13800000000", "123456").isFinishing());
		UserScoreActivity s = Robolectric.buildActivity(UserScoreActivity.class).setup().get();
		assertEquals("张三", ((TextView) s.findViewById(R.id.my_name)).getText().toString());
		assertEquals("85.5", ((TextView) s.findViewById(R.id.tv1)).getText().toString());

		// a member with no score yet signs in all the same
		Backend.servletAnswers("{\"success\":\"true\",\"id\":\"1\",\"org_name\":\"市委办公室\",\"create_date\":\"2026-01-01 08:00:00\","
				+ "\"name\":\"张三\",\"passWord\":\"x\",\"phone\":\"13800000000\",\"email\":\"\",\"sex\":\"男\",\"position\":\"\",\"score\":\"\"}");
		assertTrue(login("13800000000", "123456").isFinishing());
		assertEquals("", pref("score"));
	}

	@Test
	public void registeringFromLoginSignsTheNewMemberInAndLoginCloses() {
		Backend.signedOut();
		ActivityController<UserLoginActivity> login = Robolectric.buildActivity(UserLoginActivity.class).setup();
		// This button on the login screen opens registration.
		login.get().findViewById(R.id.btn_login1).performClick();
		final UserRegisterActivity a = Robolectric.buildActivity(UserRegisterActivity.class,
				started(login.get(), UserRegisterActivity.class)).setup().get();
		login.pause().stop();
		// Position 0 is the "请选择单位" prompt, so position 3 is a real unit; it is stored later as
		// org_name "市委组织部".
		Spinner units = unit(a, 3);
		assertEquals(7, units.getCount());
		assertEquals("请选择单位", units.getItemAtPosition(0));
		// A fresh number, so registration is not refused as a duplicate.
		String phone = newPhone();
		type(a, R.id.edt_user_phone, phone);
		type(a, R.id.edt_user_name, "李四");
		type(a, R.id.edt_user_pwd, "abc123");
		type(a, R.id.edt_user_confirpwd, "abc123");
		a.findViewById(R.id.radioFemale).performClick();
		type(a, R.id.edt_user_position, "干事");
		type(a, R.id.edt_user_email, "li-si@example.com.cn");
		a.findViewById(R.id.btn_register).performClick();
		Backend.idleUntil("the registration", a::isFinishing);

		assertEquals(phone, pref("phone"));
		assertEquals("女", pref("sex"));
		assertEquals("市委组织部", pref("org_name"));
		// A newly registered member starts with score "0".
		assertEquals("0", pref("score"));
		// Restarting login after a successful registration makes it finish itself.
		login.restart();
		assertTrue(login.get().isFinishing());
	}

	@Test
	public void registerChecksEachFieldInOrderThenShowsTheStandInsReason() {
		Backend.signedOut();
		UserRegisterActivity a = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
		// Leaving the unit at the prompt makes the unit check the last to fail, after every text
		// field is valid.
		unit(a, 0);
		int b = R.id.btn_register;
		toast(a, b, "用户手机号码不能为空！");
		toast(a, R.id.edt_user_phone, "1380000000", b, "手机号码格式不正确！");
		toast(a, R.id.edt_user_phone, "13800000000", b, "姓名不能为空！");
		toast(a, R.id.edt_user_name, "张三", b, "密码不能为空！");
		toast(a, R.id.edt_user_pwd, "a1", b, "确认密码不能为空！");
		toast(a, R.id.edt_user_confirpwd, "a2", b, "两次输入的密码不一致！");
		toast(a, R.id.edt_user_confirpwd, "a1", b, "邮箱不能为空！");
		toast(a, R.id.edt_user_email, "zhangsan@example", b, "邮箱格式不正确！");
		toast(a, R.id.edt_user_email, "zhangsan@example.com", b, "请选择单位！");
		// A dotted local part and a multi-part domain also pass the email check, so the unit
		// message still comes next.
		toast(a, R.id.edt_user_email, "zhang.san@mail.example.info", b, "请选择单位！");

		unit(a, 1);
		a.findViewById(b).performClick();
		// The button is disabled while the request is in flight and enabled again once the refusal
		// arrives.
		assertFalse(a.findViewById(b).isEnabled());
		Backend.idleUntil("the refusal", () -> "该手机号码已被注册！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.findViewById(b).isEnabled());
		assertFalse(a.isFinishing());
		assertFalse(User.isLogin());
	}
}
