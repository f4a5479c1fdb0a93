/*
 * Drives the content screens against the local test back-end, signing a member in before each test
 * and pointing servlet calls back at that back-end after each one. Helpers open a list screen and
 * wait for its first page, stop a scroll at the end to start paging, read row maps, and follow
 * taps to the intent they start. List counts include a footer row, so n rows read as n + 1. The
 * tests cover row binding, paging limits, the URLs and extras each tap or section button sends,
 * the sign-in gates, and the failure toasts.
 */
package com.zalredor.xdjgzx.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalredor.util.ProUtil;
import com.zalredor.xdjgzx.Backend;
import com.zalredor.xdjgzx.R;
import com.zalredor.xdjgzx.content.dwzs.DwzsActivity;
import com.zalredor.xdjgzx.content.email.EmailActivity;
import com.zalredor.xdjgzx.content.jgxn.JgxnActivity;
import com.zalredor.xdjgzx.content.jgxn.JgxnXntsActivity;
import com.zalredor.xdjgzx.content.mryt.MrytActivity;
import com.zalredor.xdjgzx.content.mryt.MrytWytjActivity;
import com.zalredor.xdjgzx.content.ph.PhActivity;
import com.zalredor.xdjgzx.content.sxxd.SxxdActivity;
import com.zalredor.xdjgzx.content.tzgg.TzggGywmActivity;
import com.zalredor.xdjgzx.content.tzgg.TzggZjgwActivity;
import com.zalredor.xdjgzx.content.wmcj.WmcjActivity;
import com.zalredor.xdjgzx.content.xnpy.XnpyActivity;
import com.zalredor.xdjgzx.content.yjjy.YjjyActivity;
import com.zalredor.xdjgzx.content.yjjy.YjjyContentActivity;
import com.zalredor.xdjgzx.content.zjxd.ZjxdActivity;
import com.zalredor.xdjgzx.content.zthd.ZthdActivity;
import com.zalredor.xdjgzx.content.zthd.ZthdListActivity;
import com.zalredor.xdjgzx.news.NewsActivity;
import com.zalredor.xdjgzx.notice.NoticeActivity;
import com.zalredor.xdjgzx.user.UserLoginActivity;
import com.zalredor.xdjgzx.webview.WebViewActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** News, notices, the content lists and the section screens, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {
	/**
	 * Every expected web URL is built on this address, read once from the same settings file the
	 * app reads.
	 */
	private static final String ADDR = ProUtil.getProperties("ServerConfig.properties").getProperty("Server.Address");
	private static final String NEWS = "http://203.0.113.10/xdjgzx/file/news/";

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	@Before
	public void member() {
		Backend.signedIn();
	}

	/**
	 * Points servlet calls back at the test back-end, so a redirect made in one test doesn't carry
	 * into the next.
	 */
	@After
	public void standIn() {
		Backend.servletAnswers(null);
	}

	/**
	 * Builds the screen with the intent retargeted at c, waits for the list to become visible,
	 * then checks that the spinner is gone, the title is right, and there are rows + 1 entries.
	 */
	private static <T extends Activity> T open(Class<T> c, Intent in, String title, int rows) {
		T a = Robolectric.buildActivity(c, in.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
		final ListView lv = list(a);
		Backend.idleUntil("the first page", () -> lv.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.loading).getVisibility());
		assertEquals(title, text(a.getWindow().getDecorView(), R.id.activity_title));
		// The extra entry is the footer row below the data, so for example 10 rows give a count of
		// 11.
		assertEquals(rows + 1, lv.getCount());
		return a;
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.listView);
	}

	private static View footer(Activity a) {
		// The footer sits inside the list, so it is looked up from the ListView rather than from
		// the activity.
		return list(a).findViewById(R.id.footer_content);
	}

	/** Scrolls so the row shows, then stops as a user's scroll ends. */
	private static void stopAt(ListView lv, int position) {
		lv.setSelection(position);
		// Advancing the main looper lets the selection take effect before the last visible
		// position is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Guards the helper itself: the last row must be visible exactly when the target is the
		// last position, so a stop meant to fall short of the end really does.
		assertEquals(position == lv.getCount() - 1, lv.getLastVisiblePosition() == lv.getCount() - 1);
		// Robolectric doesn't fire the idle scroll state by itself, so the screen's own listener
		// is called directly, as when a user's scroll ends.
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static void nextPage(Activity a, final int rows) {
		final ListView lv = list(a);
		// Stopping on the footer row at count - 1 is what asks for the next page; the footer must
		// show its spinner at once and hide it again once the count reaches rows + 1.
		stopAt(lv, lv.getCount() - 1);
		assertEquals(View.VISIBLE, footer(a).getVisibility());
		Backend.idleUntil("page up to " + rows, () -> lv.getCount() == rows + 1);
		assertEquals(View.INVISIBLE, footer(a).getVisibility());
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> row(Activity a, int i) {
		// Rows are the maps the adapter binds, so keys such as id and title read the screen's data
		// directly.
		return (Map<String, Object>) list(a).getItemAtPosition(i);
	}

	private static Intent tap(Activity a, int position) {
		shadowOf(list(a)).performItemClick(position);
		// Gives null when the tap starts nothing, as with the footer row.
		return shadowOf(a).getNextStartedActivity();
	}

	private static void web(Intent in, String title, String url) {
		assertEquals(WebViewActivity.class.getName(), in.getComponent().getClassName());
		assertEquals(title, in.getStringExtra("title_text"));
		// Expected URLs are ADDR plus a path, so changing the server address doesn't break these
		// checks.
		assertEquals(ADDR + url, in.getStringExtra("htmlUrl"));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static View first(Activity a) {
		return list(a).getAdapter().getView(0, null, list(a));
	}

	@Test
	public void newsOfATypePageToTheTotalAndOpenWithTheNewsAndMemberIds() {
		NewsActivity a = open(NewsActivity.class,
				new Intent().putExtra("title_text", "要闻聚焦").putExtra("type", "'要闻聚焦'"), "要闻聚焦", 10);
		View first = first(a);
		assertEquals("要闻聚焦 第1条", text(first, R.id.news_list_title));
		assertEquals(10, text(first, R.id.news_list_date).length());
		// The image view's tag is the URL that ImageLoader was given, built from ADDR and the
		// row's id.
		assertEquals(ADDR + "/file/news/news" + row(a, 0).get("id") + ".png",
				first.findViewById(R.id.news_list_image).getTag());
		// News comes in pages of ten: 10 rows, then 20, then 23, which is the total, so the third
		// page brings only three rows.
		nextPage(a, 20);
		nextPage(a, 23);
		for (int i = 0; i < 23; i++) {
			assertEquals("要闻聚焦 第" + (i + 1) + "条", row(a, i).get("title"));
		}
		// Row 12 comes from the second page, so its tap shows that later pages also open with
		// their own ids; member id 1 comes from the seeded sign-in.
		Object id = row(a, 12).get("id");
		web(tap(a, 12), "要闻聚焦", "/file/template/news_show_template.html?htmlUrl=" + ADDR + "/file/news/news" + id
				+ ".html&news_id=" + id + "&user_id=1");
	}

	@Test
	public void noticesOfATypeOpenWithTheNewsAndMemberIds() {
		NoticeActivity a = open(NoticeActivity.class,
				new Intent().putExtra("title_text", "通知公告").putExtra("type", "'通知公告'"), "通知公告", 10);
		assertEquals("通知公告 第1条", text(first(a), R.id.notice_list_title));
		Map<String, Object> item = row(a, 3);
		// Notices pass the row's own htmlUrl into the template, whereas news builds that URL from
		// the row's id.
		web(tap(a, 3), "通知公告", "/file/template/news_show_template.html?htmlUrl=" + item.get("htmlUrl")
				+ "&news_id=" + item.get("id") + "&user_id=1");
	}

	@Test
	public void efficiencyReviewsAreForSignedInMembers() {
		// The reviews are reached through their section button, so the test also covers that
		// button's sign-in check.
		JgxnActivity jgxn = Robolectric.setupActivity(JgxnActivity.class);
		button(jgxn, "效能评议").performClick();
		XnpyActivity a = open(XnpyActivity.class, shadowOf(jgxn).getNextStartedActivity(), "效能评议", 5);
		assertEquals("夏都讲堂 第1期", text(first(a), R.id.content_list_title));
		// Reviews come in pages of five: 5 rows, then the remaining 2 to make 7.
		nextPage(a, 7);
		Map<String, Object> item = row(a, 6);
		assertEquals("夏都讲堂 第7期", item.get("title"));
		web(tap(a, 6), "效能评议", "/file/template/xnpy_template.html?batch_id=" + item.get("id") + "&user_id=1");

		// Once signed out, the same button must show a toast and open the login screen instead of
		// the reviews.
		Backend.signedOut();
		button(jgxn, "效能评议").performClick();
		assertEquals("您还未登录，请先登录！", ShadowToast.getTextOfLatestToast());
		assertEquals(UserLoginActivity.class.getName(),
				shadowOf(jgxn).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void opinionsAndVotesPageAndOpenTheirTemplates() {
		ZthdActivity zthd = Robolectric.setupActivity(ZthdActivity.class);
		// Each case gives the button label, the table extra it passes, the title prefix, and the
		// template with %s standing for the row id.
		String[][] cases = { { "主题活动", "pro_opinion", "机关工作意见征集 第",
				"/file/template/opinion_show_template.html?opinion_id=%s&org_name=市委办公室&user_name=张三&user_id=1" },
				{ "网上投票", "pro_vote", "优秀服务窗口评选投票 第", "/file/template/vote_template.html?vote_id=%s&user_id=1" } };
		for (String[] c : cases) {
			button(zthd, c[0]).performClick();
			Intent in = shadowOf(zthd).getNextStartedActivity();
			assertEquals(ZthdListActivity.class.getName(), in.getComponent().getClassName());
			assertEquals(c[1], in.getStringExtra("table"));
			ZthdListActivity a = open(ZthdListActivity.class, in, c[0], 5);
			assertEquals(c[2] + "1期", text(first(a), R.id.content_list_title));
			nextPage(a, 7);
			Map<String, Object> item = row(a, 5);
			assertEquals(c[2] + "6期", item.get("title"));
			web(tap(a, 5), c[0], String.format(c[3], item.get("id")));
		}
	}

	@Test
	public void surveysPageAmongTheValidOnesAndOpenTheirQuestionsById() {
		// Surveys also come in pages of five, and the type extra appears as each row's type text.
		YjjyActivity a = open(YjjyActivity.class, new Intent().putExtra("type", "意见建议"), "意见建议", 5);
		assertEquals("机关作风建设意见征集", text(first(a), R.id.content_list_title));
		assertEquals("意见建议", text(first(a), R.id.content_list_type));
		Intent in = tap(a, 1);
		assertEquals(YjjyContentActivity.class.getName(), in.getComponent().getClassName());
		// Survey rows open a native question screen chosen by id, not a web page.
		assertEquals(row(a, 1).get("id"), in.getStringExtra("problem_id"));
		assertEquals("意见建议", in.getStringExtra("type"));
		// the next page is the rest of the valid ones: the withdrawn ones are left out of it too
		nextPage(a, 7);
		// Rows 5 and 6 fix which valid surveys follow the first page and in what order.
		assertEquals("机关学习培训需求调查", row(a, 5).get("title"));
		assertEquals("机关节能降耗建议征集", row(a, 6).get("title"));
	}

	@Test
	public void aRefusedListCallShowsItsReason() {
		// An unknown table makes the back-end refuse the call; the screen shows the reason and
		// keeps its spinner up with the list hidden.
		final ZthdListActivity a = Robolectric.buildActivity(ZthdListActivity.class,
				new Intent().putExtra("title_text", "主题活动").putExtra("table", "pro_none")).setup().get();
		Backend.idleUntil("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
		// The toast repeats the refused request path, which is built from the table extra.
		assertEquals("未知的请求：project/pro_none/getAll", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, a.findViewById(R.id.loading).getVisibility());
		assertEquals(View.GONE, list(a).getVisibility());
	}

	@Test
	public void pagingAsksOnlyAtTheEndAndBelowTheTotalAndTheFooterIsNoItem() {
		NoticeActivity a = open(NoticeActivity.class,
				new Intent().putExtra("title_text", "通知公告").putExtra("type", "'通知公告'"), "通知公告", 10);
		// the footer shows nothing loading until a next page is asked for
		assertEquals(View.INVISIBLE, footer(a).getVisibility());
		nextPage(a, 20);
		// a stop short of the end asks for nothing (asking shows the footer's spinner)
		stopAt(list(a), 0);
		assertEquals(View.INVISIBLE, footer(a).getVisibility());
		nextPage(a, 23);
		assertEquals("通知公告 第23条", row(a, 22).get("title"));
		// at the total a stop at the end asks for nothing more
		stopAt(list(a), 23);
		assertEquals(View.INVISIBLE, footer(a).getVisibility());
		// The count of 24 is the 23 notices plus the footer, so no further page was added.
		assertEquals(24, list(a).getCount());
		// the footer row opens nothing
		assertNull(tap(a, 23));
		// a list that fits in one page shows nothing loading, even at its end
		NoticeActivity one = open(NoticeActivity.class,
				new Intent().putExtra("title_text", "机关快讯").putExtra("type", "'机关快讯'"), "机关快讯", 2);
		// Two rows plus the footer, so position 2 is the end of the list.
		stopAt(list(one), 2);
		assertEquals(View.INVISIBLE, footer(one).getVisibility());
	}

	@Test
	public void aReplyThatIsNotJsonIsToldAndAFailedNextPageIsAskedForAgain() {
		// Every servlet call now gets a 200 reply whose body is an HTML page instead of JSON.
		Backend.servletAnswers(Backend.NOT_JSON);
		for (Class<? extends Activity> c : Arrays.asList(NewsActivity.class, NoticeActivity.class, XnpyActivity.class)) {
			// Counting the toasts first lets the wait tell this screen's failure toast apart from
			// earlier ones.
			final int toasts = ShadowToast.shownToastCount();
			Activity a = Robolectric.buildActivity(c, new Intent().putExtra("type", "'要闻聚焦'")).setup().get();
			Backend.idleUntil(c.getSimpleName() + "'s failure", () -> ShadowToast.shownToastCount() > toasts);
			// A first page that fails leaves the spinner up, just as a refusal does.
			assertEquals(View.VISIBLE, a.findViewById(R.id.loading).getVisibility());
		}
		// a later page that fails hides the footer's spinner, and the next stop at the end asks for it again
		Object[][] lists = { { NewsActivity.class, "要闻聚焦" }, { NoticeActivity.class, "通知公告" } };
		for (Object[] l : lists) {
			Backend.servletAnswers(null);
			Intent in = new Intent().putExtra("title_text", (String) l[1]).putExtra("type", "'" + l[1] + "'");
			// The first page comes from the test back-end, so that only the second page fails.
			Activity a = open(((Class<?>) l[0]).asSubclass(Activity.class), in, (String) l[1], 10);
			Backend.servletAnswers(Backend.NOT_JSON);
			final int toasts = ShadowToast.shownToastCount();
			stopAt(list(a), 10);
			Backend.idleUntil("the failed page", () -> ShadowToast.shownToastCount() > toasts);
			assertEquals(View.INVISIBLE, footer(a).getVisibility());
			Backend.servletAnswers(null);
			nextPage(a, 20);
			// Row 10 holding the eleventh title shows that the retry asked again for the page that
			// failed, not for a later one.
			assertEquals(l[1] + " 第11条", row(a, 10).get("title"));
		}
	}

	private static List<Button> buttons(View v, List<Button> out) {
		if (v instanceof Button) {
			out.add((Button) v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			buttons(((ViewGroup) v).getChildAt(i), out);
		}
		return out;
	}

	/** The button on the screen that shows the label (a layout's onClick binds it). */
	private static Button button(Activity a, String label) {
		for (Button b : buttons(a.getWindow().getDecorView(), new ArrayList<Button>())) {
			if (label.contentEquals(b.getText())) {
				return b;
			}
		}
		throw new AssertionError("no button " + label);
	}

	private static Object[] row(Class<?> screen, String label, Class<?> target, String extras) {
		// Extras are kept as the string form of a sorted map, for example {title_text=X,
		// type='X'}, so they can be compared with a TreeMap's toString.
		return new Object[] { screen, label, target, "{" + extras + "}" };
	}

	/** Rows whose title_text is the label and whose type is the quoted prefix + label. */
	private static void typed(List<Object[]> rows, Class<?> screen, Class<?> target, String prefix, String... labels) {
		for (String l : labels) {
			// For example, the prefix 书香夏都- with the label 好书推荐 gives type='书香夏都-好书推荐'.
			rows.add(row(screen, l, target, "title_text=" + l + ", type='" + prefix + l + "'"));
		}
	}

	@Test
	public void sectionButtonsOpenTheirScreensWithTheirExtras() {
		List<Object[]> rows = new ArrayList<Object[]>();
		// Each row holds the screen, the button label, the screen the button must start, and every
		// extra it must carry, with none left out.
		rows.add(row(JgxnActivity.class, "职能简介", WebViewActivity.class,
				"htmlUrl=" + NEWS + "92fd634932bb4460b97cd22d0211c575.html, isDialog=不显示, title_text=职能简介"));
		typed(rows, JgxnActivity.class, NoticeActivity.class, "", "效能动态", "直通区县");
		typed(rows, JgxnActivity.class, NewsActivity.class, "", "服务品牌");
		// Unlike the other notice lists, this one also carries isRemark=是.
		rows.add(row(JgxnActivity.class, "经验交流", NoticeActivity.class, "isRemark=是, title_text=经验交流, type='经验交流'"));
		rows.add(row(JgxnActivity.class, "效能评议", XnpyActivity.class, "type=效能评议"));
		rows.add(row(JgxnActivity.class, "效能投诉", JgxnXntsActivity.class, ""));
		rows.add(row(JgxnXntsActivity.class, "邮箱投诉", EmailActivity.class,
				"recipient_email=complaint@mail.example, title_text=邮箱投诉"));
		typed(rows, ZjxdActivity.class, NoticeActivity.class, "", "市情简介", "历史文化", "名胜古迹", "自然景观");
		typed(rows, SxxdActivity.class, NewsActivity.class, "书香夏都-", "好书推荐", "美文欣赏", "活动交流", "书评聚焦");
		rows.add(row(SxxdActivity.class, "移动图书馆", WebViewActivity.class, "htmlUrl=http://m.5read.com/xnlib, title_text=移动图书馆"));
		typed(rows, DwzsActivity.class, NoticeActivity.class, "党务助手-", "组织设置", "党员管理", "纪律规定");
		typed(rows, WmcjActivity.class, NewsActivity.class, "文明创建-", "经验交流", "深度评论", "道德建设", "文明养成", "志愿服务");
		String[][] zjgw = { { "工委职责", "a1ea557b0df246629bbf57c52cfe2e97" }, { "领导介绍", "9f69d4b0e88e466bb97656661e83559e" },
				{ "部室职责", "825bbb83b2464216b7d745c693105107" }, { "党组织设置", "7b6a7832615e4d68954553fe2c34896f" } };
		for (String[] z : zjgw) {
			rows.add(row(TzggZjgwActivity.class, z[0], WebViewActivity.class,
					"htmlUrl=" + NEWS + z[1] + ".html, isDialog=不显示, title_text=" + z[0]));
		}
		rows.add(row(MrytActivity.class, "我要推荐", MrytWytjActivity.class, ""));

		Map<Class<?>, Activity> screens = new HashMap<Class<?>, Activity>();
		// Each screen is built once and reused, so the button count below covers the same
		// instances that were clicked.
		for (Object[] r : rows) {
			Class<? extends Activity> c = ((Class<?>) r[0]).asSubclass(Activity.class);
			if (!screens.containsKey(c)) {
				screens.put(c, Robolectric.setupActivity(c));
			}
			Activity a = screens.get(c);
			button(a, (String) r[1]).performClick();
			Intent in = shadowOf(a).getNextStartedActivity();
			assertEquals(r[1].toString(), ((Class<?>) r[2]).getName(), in.getComponent().getClassName());
			Map<String, String> got = new TreeMap<String, String>();
			// A button that puts no extras gives an empty map, which matches the {} rows.
			for (String k : in.getExtras() == null ? new TreeSet<String>() : in.getExtras().keySet()) {
				got.put(k, in.getStringExtra(k));
			}
			// Sorting by key makes the order of extras irrelevant, while any extra not listed
			// makes the comparison fail.
			assertEquals(r[3], got.toString());
		}
		// no other buttons but a back button on each screen, and 电话投诉 and 今日题目 (below)
		int shown = 0;
		for (Activity a : screens.values()) {
			shown += buttons(a.getWindow().getDecorView(), new ArrayList<Button>()).size();
		}
		assertEquals(rows.size() + screens.size() + 2, shown);

		// The about page loads no data, so each of its three fixed texts only has to be non-empty.
		TzggGywmActivity gywm = Robolectric.setupActivity(TzggGywmActivity.class);
		for (int id : new int[] { R.id.tv1, R.id.tv2, R.id.tv3 }) {
			assertTrue(((TextView) gywm.findViewById(id)).getText().length() > 0);
		}
	}

	@Test
	public void complaintsDialTheNumberOrSendSignedOutMembersToSignIn() {
		JgxnXntsActivity a = Robolectric.setupActivity(JgxnXntsActivity.class);
		button(a, "电话投诉").performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// ACTION_DIAL only fills in the dialler; no call is placed.
		assertEquals(Uri.parse("tel://01234567890"), dial.getData());

		// Dialling needs no sign-in but mail does; when refused, the mail button starts exactly
		// one screen, the login screen.
		Backend.signedOut();
		button(a, "邮箱投诉").performClick();
		assertEquals("您还未登录，请先登录！", ShadowToast.getTextOfLatestToast());
		assertEquals(UserLoginActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void todaysQuestionAndTheRankingsOpenForTheSignedInMember() {
		MrytActivity mryt = Robolectric.setupActivity(MrytActivity.class);
		button(mryt, "今日题目").performClick();
		Intent in = shadowOf(mryt).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), in.getComponent().getClassName());
		assertEquals("今日题目", in.getStringExtra("title_text"));
		assertEquals(ADDR + "/file/template/mryt_template.html?user_id=1", in.getStringExtra("htmlUrl"));

		String[][] ranks = { { "答题月排行", "每日一题" }, { "荐题月排行", "推荐题目" }, { "评论月排行", "评论" } };
		for (String[] r : ranks) {
			PhActivity ph = Robolectric.buildActivity(PhActivity.class,
					new Intent().putExtra("title_text", r[0]).putExtra("type", r[1])).setup().get();
			assertEquals(r[0], text(ph.getWindow().getDecorView(), R.id.activity_title));
			// Ranking screens load the page into their own WebView instead of starting another
			// screen, so the URL is read from that view.
			assertEquals(ADDR + "/file/template/user_score_ph_template.html?type=" + r[1] + "&user_id=1",
					shadowOf((WebView) ph.findViewById(R.id.myWebView)).getLastLoadedUrl());
		}
	}
}
