/*
 * Tests the forgotten-password flow and the change-password screen reached from settings. In the
 * first flow, the member is checked by phone, name and unit, and then a change screen is opened
 * with the member's user_id. register creates a fresh member for each flow, and the tests end by
 * logging in with the new password and not the old. Field checks run in a fixed order, and the
 * stored passWord is compared with SlpMD5.generateCheckCode of the expected password.
 */
package com.zalredor.xdjgzx.user;

import static com.zalredor.xdjgzx.user.UserSteps.*;
import static org.junit.Assert.*;

import android.content.Intent;

import com.zalredor.util.SlpMD5;
import com.zalredor.xdjgzx.Backend;
import com.zalredor.xdjgzx.R;
import com.zalredor.xdjgzx.user.pwd.UserForgetChangePwdActivity;
import com.zalredor.xdjgzx.user.pwd.UserForgetPwdActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserPasswordTest {
	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	@After
	public void standIn() {
		Backend.servletAnswers(null);
	}

	@Test
	public void forgottenPasswordIsReplacedForTheMatchedMemberAndTheNewOneLogsIn() {
		String phone = register("王五", "old111");
		// The id saved by registration is kept so it can be compared with the user_id extra passed
		// to the change screen.
		String id = pref("id");
		Backend.signedOut();
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		login.findViewById(R.id.btn_login2).performClick();
		final UserForgetPwdActivity f = Robolectric.buildActivity(UserForgetPwdActivity.class,
				started(login, UserForgetPwdActivity.class)).setup().get();
		type(f, R.id.edt_user_phone, phone);
		type(f, R.id.edt_user_name, "王五");
		unit(f, 1);
		f.findViewById(R.id.btn_checkUser).performClick();
		// A matched member finishes the check screen and starts the change screen.
		Backend.idleUntil("the member check", f::isFinishing);
		Intent intent = started(f, UserForgetChangePwdActivity.class);
		assertEquals(id, intent.getStringExtra("user_id"));

		final UserForgetChangePwdActivity c = Robolectric.buildActivity(UserForgetChangePwdActivity.class, intent).setup().get();
		type(c, R.id.edt_user_newpwd, "new222");
		type(c, R.id.edt_user_confirpwd, "new222");
		c.findViewById(R.id.btn_submit).performClick();
		Backend.idleUntil("the new password", c::isFinishing);

		// The old password is now refused, and only the new one signs in.
		assertFalse(login(phone, "old111").isFinishing());
		assertTrue(login(phone, "new222").isFinishing());
	}

	@Test
	public void forgotPasswordChecksTheFieldsThenTheStandInsMatchThenTheNewPassword() {
		Backend.signedOut();
		UserForgetPwdActivity f = Robolectric.buildActivity(UserForgetPwdActivity.class).setup().get();
		unit(f, 0);
		int b = R.id.btn_checkUser;
		toast(f, b, "用户手机号码不能为空！");
		// A trailing letter fails the format check.
		toast(f, R.id.edt_user_phone, "13900000000x", b, "手机号码格式不正确！");
		// Second digits 4, 6 and 9 all pass the format check, so the name check fails next.
		for (String second : new String[] { "4", "6", "9" }) {
			toast(f, R.id.edt_user_phone, "1" + second + "800000000", b, "姓名不能为空！");
		}
		toast(f, R.id.edt_user_phone, "13800000000", b, "姓名不能为空！");
		toast(f, R.id.edt_user_name, "张三", b, "请选择单位！");
		// This phone, name and unit do not match any member, so the check is refused.
		unit(f, 2);
		f.findViewById(b).performClick();
		// The button is disabled while the check is in flight and enabled again after the refusal.
		assertFalse(f.findViewById(b).isEnabled());
		Backend.idleUntil("the refusal", () -> "用户信息不匹配！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(f.findViewById(b).isEnabled());
		assertFalse(f.isFinishing());
		// an answer that is not JSON gives the button back
		Backend.servletAnswers(Backend.NOT_JSON);
		f.findViewById(b).performClick();
		// Waits until the button is enabled again; the screen stays open.
		Backend.idleUntil("the answer that is not JSON", () -> f.findViewById(R.id.btn_checkUser).isEnabled());
		assertFalse(f.isFinishing());

		// Built directly with a user_id, since the field checks run before any request.
		UserForgetChangePwdActivity c = Robolectric.buildActivity(UserForgetChangePwdActivity.class,
				new Intent().putExtra("user_id", "1")).setup().get();
		b = R.id.btn_submit;
		toast(c, b, "新密码不能为空！");
		toast(c, R.id.edt_user_newpwd, "n1", b, "确认密码不能为空！");
		toast(c, R.id.edt_user_confirpwd, "n2", b, "两次输入的密码不一致！");
		assertFalse(c.isFinishing());
	}

	@Test
	public void changingThePasswordStoresTheNewHashAndTheNewOneLogsIn() {
		String phone = register("赵六", "old333");
		UserSettingActivity s = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
		s.findViewById(R.id.my_image_btn2).performClick();
		final UserChangePwdActivity c = Robolectric.buildActivity(UserChangePwdActivity.class,
				started(s, UserChangePwdActivity.class)).setup().get();
		type(c, R.id.edt_user_pwd, "old333");
		type(c, R.id.edt_user_newpwd, "new333");
		type(c, R.id.edt_user_confirpwd, "new333");
		c.findViewById(R.id.btn_submit).performClick();
		Backend.idleUntil("the password change", c::isFinishing);
		// The prefs hold the hash of the new password, not the plain text.
		assertEquals(SlpMD5.generateCheckCode("new333"), pref("passWord"));

		assertTrue(login(phone, "new333").isFinishing());
	}

	@Test
	public void changePasswordChecksEachFieldThenTheOldPasswordAgainstTheStoredHash() {
		// The signed-in member's stored hash is that of "123456".
		Backend.signedIn();
		UserChangePwdActivity c = Robolectric.buildActivity(UserChangePwdActivity.class).setup().get();
		int b = R.id.btn_submit;
		toast(c, b, "密码不能为空！");
		toast(c, R.id.edt_user_pwd, "1234567", b, "新密码不能为空！");
		toast(c, R.id.edt_user_newpwd, "n1", b, "确认密码不能为空！");
		toast(c, R.id.edt_user_confirpwd, "n2", b, "两次输入的密码不一致！");
		// Once all fields are valid, the old password "1234567" is compared with the stored hash
		// and refused, and the hash is left unchanged.
		toast(c, R.id.edt_user_confirpwd, "n1", b, "密码错误！");
		assertFalse(c.isFinishing());
		assertEquals(SlpMD5.generateCheckCode("123456"), pref("passWord"));
	}
}
