/*
 * Drives three form screens through Robolectric: the mail form, the question-recommendation form
 * and the survey form, all against the backend that Backend.start brings up once per class. Each
 * test builds its activity, fills views through the small type/text/checked/shown helpers, taps
 * submit, and confirm() presses the positive button of the newest alert dialog. Replies arrive off
 * the main thread, so tests wait with Backend.idleUntil on a visible effect (the screen finishing,
 * a toast, a shown button) before asserting. Every test starts signed in, and any forced servlet
 * reply is cleared afterwards so it cannot reach the next test.
 */
package com.zalredor.xdjgzx.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.zalredor.util.SharedPreUtil;
import com.zalredor.web.ServletService;
import com.zalredor.xdjgzx.Backend;
import com.zalredor.xdjgzx.R;
import com.zalredor.xdjgzx.content.email.EmailActivity;
import com.zalredor.xdjgzx.content.mryt.MrytWytjActivity;
import com.zalredor.xdjgzx.content.yjjy.YjjyContentActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Mail (EmailActivity), recommending a question (MrytWytjActivity) and answering a survey (YjjyContentActivity). */
@RunWith(RobolectricTestRunner.class)
public class FormsTest {
	/**
	 * The four choice options in the order the form checks them, A to D; the validation test pairs
	 * index i with letter i.
	 */
	private static final int[] OPTIONS = {R.id.edt_problem_answer_options1, R.id.edt_problem_answer_options2,
			R.id.edt_problem_answer_options3, R.id.edt_problem_answer_options4};

	@BeforeClass
	public static void backend() {
		// Runs once before any test, so every test in the class talks to the same backend.
		Backend.start();
	}

	@Before
	public void member() {
		// Each test starts as a signed-in member; newMember() replaces that member for the survey
		// tests.
		Backend.signedIn();
	}

	@After
	public void standIn() {
		// Clears the forced reply that one test sets to NOT_JSON, so later tests get normal
		// answers again.
		Backend.servletAnswers(null);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean checked(Activity a, int id) {
		return ((CompoundButton) a.findViewById(id)).isChecked();
	}

	/**
	 * Gives View.VISIBLE, INVISIBLE or GONE for the view with that id.
	 */
	private static int shown(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	/** Taps the button and 确定 on the confirmation; returns the confirmation's message. */
	private static String confirm(Activity a, int button) {
		// The confirmation must be the newest alert dialog; when validation stops the click, no
		// dialog exists and getLatestAlertDialog returns null, so the next line fails.
		a.findViewById(button).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The message is read after the positive click; it is still held by the dismissed dialog.
		return shadowOf(confirm).getMessage().toString();
	}

	/**
	 * setup() runs create through resume, so the views exist and the title extra is already shown.
	 */
	private static EmailActivity mail() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmailActivity.class);
		intent.putExtra("title_text", "书记信箱");
		intent.putExtra("recipient_email", "mailbox@mail.example");
		return Robolectric.buildActivity(EmailActivity.class, intent).setup().get();
	}

	@Test
	public void sendsTheMailAfterConfirmingAndCloses() {
		final EmailActivity a = mail();
		assertEquals("书记信箱", text(a, R.id.activity_title));
		type(a, R.id.edt_email_title, "食堂就餐建议");
		type(a, R.id.edt_email_content, "建议午餐增加面食窗口。");
		// Checks the two-line warning and presses 确定, which starts the send.
		assertEquals("确定要发送吗？\n发送后邮件不能撤回！", confirm(a, R.id.btn_sendEmail));
		// The send runs off the main thread; the screen finishing shows that its reply was
		// handled.
		Backend.idleUntil("the mail to be sent", a::isFinishing);
		// The newest dialog is the progress dialog shown during the send, and it is dismissed by
		// the time the screen closes.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("邮件发送成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyMailFieldsStopBeforeConfirmingAndARefusalKeepsTheText() throws Exception {
		final EmailActivity a = mail();
		// A title of only spaces counts as empty, so blanks are trimmed before the check.
		type(a, R.id.edt_email_title, "   ");
		type(a, R.id.edt_email_content, "内容");
		a.findViewById(R.id.btn_sendEmail).performClick();
		assertEquals("邮件标题不能为空！", ShadowToast.getTextOfLatestToast());
		type(a, R.id.edt_email_title, "标题");
		type(a, R.id.edt_email_content, "");
		a.findViewById(R.id.btn_sendEmail).performClick();
		assertEquals("邮件内容不能为空！", ShadowToast.getTextOfLatestToast());
		// Neither empty case got as far as the confirmation dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// The back-end unreachable: ServletService's cached address points at a closed port.
		type(a, R.id.edt_email_content, "内容");
		// strUrl is a private static field, so it is read and written by reflection with a null
		// receiver; finally restores it so later tests reach the backend again.
		Field url = ServletService.class.getDeclaredField("strUrl");
		url.setAccessible(true);
		Object saved = url.get(null);
		url.set(null, "http://127.0.0.1:1/xdjgzx/servlet");
		try {
			confirm(a, R.id.btn_sendEmail);
			Backend.idleUntil("the refusal", () -> "网络连接异常，请检查网络！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			url.set(null, saved);
		}
		// After the failed send the form stays open, the button is enabled again and both fields
		// are unchanged, so the member can retry.
		assertFalse(a.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(a.findViewById(R.id.btn_sendEmail).isEnabled());
		assertEquals("标题", text(a, R.id.edt_email_title));
		assertEquals("内容", text(a, R.id.edt_email_content));
	}

	@Test
	public void recommendsAChoiceQuestionAndThanks() {
		final MrytWytjActivity a = Robolectric.setupActivity(MrytWytjActivity.class);
		type(a, R.id.edt_problem_title, "机关作风建设“四风”问题不包括以下哪一项？");
		String[] texts = {"形式主义", "官僚主义", "勤俭节约", "奢靡之风"};
		for (int i = 0; i < 4; i++) {
			type(a, OPTIONS[i], texts[i]);
		}
		// Marks option C as the answer before submitting.
		a.findViewById(R.id.cb_problem_answer_options3).performClick();
		assertEquals("确定要推荐该题目吗？\n提交后不能再进行修改！", confirm(a, R.id.btn_submit));
		// The recommendation is stored off the main thread; finishing marks the reply as handled.
		Backend.idleUntil("the recommendation to be stored", a::isFinishing);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("感谢您的推荐！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aReplyThatIsNotJsonClosesTheWaitAndKeepsTheMailAndTheQuestion() {
		// Every servlet reply becomes non-JSON text for this test only; standIn() resets it.
		Backend.servletAnswers(Backend.NOT_JSON);
		EmailActivity mail = mail();
		type(mail, R.id.edt_email_title, "标题");
		type(mail, R.id.edt_email_content, "内容");
		MrytWytjActivity question = Robolectric.setupActivity(MrytWytjActivity.class);
		// Ten characters, the shortest title the form accepts (see the validation test).
		type(question, R.id.edt_problem_title, "正好十个字的题目内容");
		for (int id : OPTIONS) {
			type(question, id, "选项");
		}
		question.findViewById(R.id.cb_problem_answer_options1).performClick();
		// Each row pairs a form with its submit button id, so one loop checks both screens the
		// same way.
		Object[][] forms = { { mail, R.id.btn_sendEmail }, { question, R.id.btn_submit } };
		for (Object[] f : forms) {
			Activity a = (Activity) f[0];
			// Counted before confirming, so the wait ends on the toast this submit causes,
			// whatever its text.
			final int toasts = ShadowToast.shownToastCount();
			confirm(a, (Integer) f[1]);
			Backend.idleUntil("the answer", () -> ShadowToast.shownToastCount() > toasts);
			// On a reply that cannot be parsed, the wait dialog closes but the form stays open and
			// submittable.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertTrue(a.findViewById((Integer) f[1]).isEnabled());
			assertFalse(a.isFinishing());
		}
	}

	@Test
	public void theQuestionTypeSwitchesTheOptionBlocksAndTheBoxesExcludeEachOther() {
		MrytWytjActivity a = Robolectric.setupActivity(MrytWytjActivity.class);
		// The first question type is selected at start, showing option block 1 and hiding block 2.
		assertTrue(checked(a, R.id.rbt_problem_type_options1));
		assertEquals(View.VISIBLE, shown(a, R.id.rl_problem_answer_options1));
		assertEquals(View.GONE, shown(a, R.id.rl_problem_answer_options2));
		a.findViewById(R.id.cb_problem_answer_options1).performClick();
		a.findViewById(R.id.cb_problem_answer_options4).performClick();
		// Clicking A then D leaves only D checked: the boxes of a block exclude each other like
		// radio buttons.
		assertFalse(checked(a, R.id.cb_problem_answer_options1));
		assertTrue(checked(a, R.id.cb_problem_answer_options4));

		// The second type hides block 1 and shows block 2, whose boxes 5 and 6 exclude each other
		// too.
		a.findViewById(R.id.rbt_problem_type_options2).performClick();
		assertEquals(View.GONE, shown(a, R.id.rl_problem_answer_options1));
		assertEquals(View.VISIBLE, shown(a, R.id.rl_problem_answer_options2));
		a.findViewById(R.id.cb_problem_answer_options5).performClick();
		a.findViewById(R.id.cb_problem_answer_options6).performClick();
		assertFalse(checked(a, R.id.cb_problem_answer_options5));
		assertTrue(checked(a, R.id.cb_problem_answer_options6));

		// Switching back restores block 1 and hides block 2.
		a.findViewById(R.id.rbt_problem_type_options1).performClick();
		assertEquals(View.VISIBLE, shown(a, R.id.rl_problem_answer_options1));
		assertEquals(View.GONE, shown(a, R.id.rl_problem_answer_options2));
	}

	@Test
	public void theQuestionChecksStopShortTitlesAndEmptyChoiceOptionsButNotTrueOrFalse() {
		MrytWytjActivity a = Robolectric.setupActivity(MrytWytjActivity.class);
		View submit = a.findViewById(R.id.btn_submit);
		type(a, R.id.edt_problem_title, "  ");
		submit.performClick();
		assertEquals("题目不能为空！", ShadowToast.getTextOfLatestToast());
		// Nine characters, one below the ten-character minimum the toast names.
		type(a, R.id.edt_problem_title, "九个字的题目内容呀");
		submit.performClick();
		assertEquals("题目长度不能少于10个字！", ShadowToast.getTextOfLatestToast());
		type(a, R.id.edt_problem_title, "正好十个字的题目内容");
		String[] letters = {"A", "B", "C", "D"};
		// Each click stops at the first empty option, names its letter and focuses its field;
		// filling it moves the stop to the next letter, e.g. the third click reports C.
		for (int i = 0; i < 4; i++) {
			submit.performClick();
			assertEquals("选项" + letters[i] + "不能为空！", ShadowToast.getTextOfLatestToast());
			assertTrue(a.findViewById(OPTIONS[i]).isFocused());
			type(a, OPTIONS[i], letters[i]);
		}
		// None of the failed checks reached the confirmation.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// With 判断题 the empty A-D options are not checked: the confirmation comes.
		for (int id : OPTIONS) {
			type(a, id, "");
		}
		// The second type (判断题) skips the A-D checks, so submitting with them empty reaches the
		// confirmation.
		a.findViewById(R.id.rbt_problem_type_options2).performClick();
		submit.performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	/** Registers a new member with a unique phone and signs it in (the services read its id). */
	private static void newMember() throws Exception {
		// Signs out before registering a fresh member.
		Backend.signedOut();
		// nanoTime modulo 10^8 leaves at most eight digits, zero-padded by %08d, so the phone is
		// always 11 characters starting 139; a remainder of 4521 gives 13900004521.
		String phone = String.format("139%08d", System.nanoTime() % 100000000L);
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		// Alternating keys and values; the loop below steps by two to turn each pair into a form
		// parameter.
		String[] kv = {"action", "project", "table", "users", "method", "register", "phone", phone, "name", "李四",
				"passWord", "e14fcd72fc01736928c70c08a0328de5", "sex", "女", "email", "lisi@example.com",
				"position", "科员", "org_name", "市委组织部"};
		for (int i = 0; i < kv.length; i += 2) {
			p.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		}
		// The registration reply is parsed as a JSON object and its id is stored under "id"; a
		// reply without id throws JSONException and fails the test.
		SharedPreUtil.getInstance().putValue("id", new JSONObject(ServletService.callServerPost(p)).getString("id"));
	}

	/**
	 * Builds the survey screen for one problem id with the type extra and runs create through
	 * resume.
	 */
	private static YjjyContentActivity survey(String problemId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), YjjyContentActivity.class);
		intent.putExtra("problem_id", problemId);
		intent.putExtra("type", "意见建议");
		return Robolectric.buildActivity(YjjyContentActivity.class, intent).setup().get();
	}

	private static YjjyContentActivity loaded(String problemId) {
		final YjjyContentActivity a = survey(problemId);
		// The submit button becomes visible once the questions are laid out, so its visibility is
		// the signal to go on.
		Backend.idleUntil("the questions", () -> shown(a, R.id.btn_submit) == View.VISIBLE);
		return a;
	}

	/** The field the screen made for question n (id n*100+n). */
	private static EditText answer(YjjyContentActivity a, int n) {
		// Question n's field has id n*100+n, e.g. 303 for question 3; null when the survey has no
		// question n.
		return (EditText) a.findViewById(R.id.linear_content).findViewById(n * 100 + n);
	}

	@Test
	public void answersASurveyOnceAndASecondAnswerIsRefused() throws Exception {
		newMember();
		final YjjyContentActivity a = loaded("106");
		// The label of question 3 carries id 3.
		TextView third = (TextView) a.findViewById(R.id.linear_content).findViewById(3);
		assertEquals("3.您愿意参加哪些志愿服务活动？", third.getText().toString());
		for (int n = 1; n <= 3; n++) {
			answer(a, n).setText("回答" + n);
		}
		// This survey has exactly three questions.
		assertNull(answer(a, 4));
		confirm(a, R.id.btn_submit);
		Backend.idleUntil("the answers to be stored", a::isFinishing);
		assertEquals("感谢您的参与！", ShadowToast.getTextOfLatestToast());

		// A fresh screen for the same survey and the same member, whose answers are already
		// stored.
		final YjjyContentActivity again = loaded("106");
		for (int n = 1; n <= 3; n++) {
			answer(again, n).setText("再答" + n);
		}
		confirm(again, R.id.btn_submit);
		// The server refuses the second set of answers; the screen then stays open with its button
		// enabled and the typed answers kept.
		Backend.idleUntil("the refusal", () -> "您已经参与过该调查！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
		assertTrue(again.findViewById(R.id.btn_submit).isEnabled());
		assertEquals("再答2", answer(again, 2).getText().toString());
	}

	@Test
	public void everyQuestionMustBeAnsweredAndASurveyWithoutQuestionsCloses() {
		YjjyContentActivity a = loaded("103");
		// Only question 1 is filled; the check stops the submit before any confirmation is shown.
		answer(a, 1).setText("有");
		a.findViewById(R.id.btn_submit).performClick();
		assertEquals("所有题目都须选择答案！", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Survey 110 has no questions: the screen closes itself with a toast and never shows the
		// submit button.
		final YjjyContentActivity empty = survey("110");
		Backend.idleUntil("the empty survey to close", empty::isFinishing);
		assertEquals("该调查还未发布调查内容！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, shown(empty, R.id.btn_submit));
	}
}
