/*
 * Checks the main screen: the five-page image carousel, its automatic turning and dot indicator,
 * the login/user button, the module grid and the exit confirmation. open() builds MainActivity
 * signed out, can swap in a ViewPagerService holding a given list before start, then runs the rest
 * of the lifecycle and waits until the service the activity built holds five entries. The carousel
 * keeps its default images unless the handler sees exactly five entries (4 and 6 are tested), so
 * tests resend GET_VIEWPAGER_SUCCESS after changing the list. idle() drains the main looper so
 * posted work runs before asserting.
 */
package com.zalredor.xdjgzx.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.zalredor.util.ProUtil;
import com.zalredor.xdjgzx.Backend;
import com.zalredor.xdjgzx.HandlerStatus;
import com.zalredor.xdjgzx.R;
import com.zalredor.xdjgzx.content.dwzs.DwzsActivity;
import com.zalredor.xdjgzx.content.jgxn.JgxnActivity;
import com.zalredor.xdjgzx.content.mryt.MrytActivity;
import com.zalredor.xdjgzx.content.sxxd.SxxdActivity;
import com.zalredor.xdjgzx.content.wmcj.WmcjActivity;
import com.zalredor.xdjgzx.content.zjxd.ZjxdActivity;
import com.zalredor.xdjgzx.news.NewsActivity;
import com.zalredor.xdjgzx.user.UserLoginActivity;
import com.zalredor.xdjgzx.user.UserSettingActivity;
import com.zalredor.xdjgzx.webview.WebViewActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * One dot per carousel page, in page order.
	 */
	private static final int[] DOTS = {R.id.dot_0, R.id.dot_1, R.id.dot_2, R.id.dot_3, R.id.dot_4};

	private MainActivity main;
	private RollViewPager pager;
	/**
	 * The ViewPagerService the activity built itself, kept even when open() swaps another in,
	 * since that one holds the backend's entries.
	 */
	private ViewPagerService asked;

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	/** Opens the main screen signed out; waits for the stand-in's carousel reply (message 2) to be
	 * handled, read from the list given if any in place of the stand-in's entries. */
	private ActivityController<MainActivity> open(List<Map<String, Object>> instead) {
		Backend.signedOut();
		// Only create() runs first, so the service can be swapped before the rest of the lifecycle
		// starts.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		main = controller.get();
		asked = main.viewPagerService;
		if (instead != null) {
			main.viewPagerService = new ViewPagerService(main.handler);
			main.viewPagerService.setDataList(instead);
		}
		controller.start().postCreate(null).resume().visible().topActivityResumed(true);
		pager = (RollViewPager) main.findViewById(R.id.viewpager);
		// Waits on the activity's own service, even when a replacement is installed, because the
		// backend's entries arrive there.
		Backend.idleUntil("the carousel entries", () -> asked.getDataList().size() == 5);
		// Lets the handler process the carousel message before the test reads any page.
		idle();
		return controller;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The pages held while page n is current, n's own among them. */
	private List<ImageView> pagesAround(int n) {
		// Jumps without smooth scrolling, then idles so the pager lays out page n and its
		// neighbours; the children come back in layout order, not page order.
		pager.setCurrentItem(n, false);
		idle();
		List<ImageView> pages = new ArrayList<ImageView>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			pages.add((ImageView) pager.getChildAt(i));
		}
		return pages;
	}

	private void assertDefaults() {
		// The adapter reports five pages even before any entry arrives.
		assertEquals(5, pager.getAdapter().getCount());
		for (int n = 0; n < 5; n++) {
			for (ImageView page : pagesAround(n)) {
				// A page gets a tag only when an entry's image URL is bound to it, so a null tag
				// means no entry was applied.
				assertNull(page.getTag());
				assertEquals(R.drawable.defaultimg, shadowOf(page.getDrawable()).getCreatedFromResId());
			}
		}
	}

	private ImageView page(int n, Map<String, Object> entry) {
		for (ImageView page : pagesAround(n)) {
			// A page is matched by its tag, which holds the entry's imgUrl.
			if (entry.get("imgUrl").equals(page.getTag())) {
				return page;
			}
		}
		throw new AssertionError("no page " + n);
	}

	/** The dot showing dot_focus; the others show dot_normal. */
	private int focusedDot() {
		String dots = "";
		for (int id : DOTS) {
			// Reads the drawable resource each dot's background was created from.
			int res = shadowOf(main.findViewById(id).getBackground()).getCreatedFromResId();
			dots += res == R.drawable.dot_focus ? "F" : res == R.drawable.dot_normal ? "n" : "?";
		}
		// Exactly one F is allowed; "nnFnn" gives index 2, and any other drawable shows as ? and
		// fails the match.
		assertTrue(dots, dots.matches("n*Fn*"));
		return dots.indexOf('F');
	}

	/** Carousel entries as ViewPagerService makes them, with images the stand-in serves. */
	private static List<Map<String, Object>> entries(int count) {
		String base = ProUtil.getProperties("ServerConfig.properties").getProperty("Server.Address");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < count; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			// i % 5 + 1 cycles through vp1 to vp5 while the ?i suffix keeps each URL distinct; i =
			// 6 gives vp2.png?6.
			map.put("imgUrl", base + "/file/viewpagerfile/vp" + (i % 5 + 1) + ".png?" + i);
			map.put("htmlUrl", base + "/file/news/x" + i + ".html");
			list.add(map);
		}
		return list;
	}

	@Test
	public void carouselShowsDefaultsUntilTheFiveEntriesArriveAndATapOnPageNOpensEntryN() {
		// The stand-in's reply is held back (the handler reads an empty list) to see the defaults.
		open(new ArrayList<Map<String, Object>>());
		assertDefaults();
		// Puts the activity's own service back and resends the message, so the handler now reads
		// its five entries.
		main.viewPagerService = asked;
		main.handler.sendEmptyMessage(HandlerStatus.GET_VIEWPAGER_SUCCESS);
		idle();

		List<Map<String, Object>> list = asked.getDataList();
		for (int n = 0; n < 5; n++) {
			// the stand-in's images (under /file/viewpagerfile/) are 120 px wide, defaultimg 160
			final ImageView page = page(n, list.get(n));
			Backend.idleUntil("image " + n, () -> page.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth() == 120);
			// A tap on page n opens the web screen with entry n's htmlUrl.
			page.performClick();
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals("轮播新闻", intent.getStringExtra("title_text"));
			assertEquals("tap on page " + n, list.get(n).get("htmlUrl"), intent.getStringExtra("htmlUrl"));
		}
	}

	@Test
	public void carouselTakesExactlyFiveEntries() {
		// one fewer (as the stand-in's reply) and one more than five keep the defaults
		open(entries(4));
		assertDefaults();
		// Six entries first, which keep the defaults, then five, which the loop below finds bound
		// to pages.
		for (int count : new int[] {6, 5}) {
			main.viewPagerService.setDataList(entries(count));
			main.handler.sendEmptyMessage(HandlerStatus.GET_VIEWPAGER_SUCCESS);
			idle();
			if (count != 5) {
				assertDefaults();
			}
		}
		for (int n = 0; n < 5; n++) {
			// page() throws when entry n is not on any page held around page n.
			page(n, main.viewPagerService.getDataList().get(n));
		}
	}

	@Test
	public void carouselTurnsByItselfAndTheDotFollows() {
		open(null);
		assertEquals(0, focusedDot());
		for (int turn = 1; turn <= 6; turn++) {
			// Each 4000 ms advance turns one page; after page 4 it wraps to 0, so turn 5 expects 0
			// and turn 6 expects 1, and the focused dot follows.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
			assertEquals(turn % 5, pager.getCurrentItem());
			assertEquals(turn % 5, focusedDot());
		}
	}

	private String started() {
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	private String shownButton() {
		return (main.findViewById(R.id.btn_login).getVisibility() == View.VISIBLE ? "login" : "")
				+ (main.findViewById(R.id.btn_user).getVisibility() == View.VISIBLE ? "user" : "");
	}

	@Test
	public void loginOrUserButtonFollowsTheMemberOnEveryReturn() {
		ActivityController<MainActivity> controller = open(null);
		assertEquals("login", shownButton());
		main.findViewById(R.id.btn_login).performClick();
		assertEquals(UserLoginActivity.class.getName(), started());

		Backend.signedIn();
		// Coming back through pause, stop, restart, start and resume re-reads the sign-in state,
		// so the button follows the change made while away.
		controller.pause().stop().restart().start().resume();
		assertEquals("user", shownButton());
		main.findViewById(R.id.btn_user).performClick();
		assertEquals(UserSettingActivity.class.getName(), started());

		Backend.signedOut();
		controller.pause().stop().restart().start().resume();
		assertEquals("login", shownButton());
	}

	@Test
	public void gridButtonsOpenTheirScreens() {
		open(null);
		// Each row is a button id, the screen it should start, and its extras flattened by
		// PopMenusTest.extras, empty when it has none.
		Object[][] grid = {
				{R.id.main_radio_btn1, WebViewActivity.class, "htmlUrl=http://portal.example/;title_text=西宁机关党建;"},
				{R.id.main_radio_btn2, NewsActivity.class, "title_text=要闻聚焦;type='要闻聚焦';"},
				{R.id.main_radio_btn3, JgxnActivity.class, ""},
				{R.id.main_radio_btn4, ZjxdActivity.class, ""},
				{R.id.main_radio_btn5, SxxdActivity.class, ""},
				{R.id.main_radio_btn6, DwzsActivity.class, ""},
				{R.id.main_radio_btn7, WmcjActivity.class, ""},
				{R.id.main_radio_btn8, NewsActivity.class, "title_text=健康养生;type='健康养生';"},
				{R.id.main_radio_btn9, UserLoginActivity.class, ""}};
		for (Object[] row : grid) {
			main.findViewById((Integer) row[0]).performClick();
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(((Class<?>) row[1]).getName(), intent.getComponent().getClassName());
			assertEquals(row[2], PopMenusTest.extras(intent));
		}
		// The last button, pressed while signed out, opens the login screen with this toast;
		// signed in it opens MrytActivity instead.
		assertEquals("您还未登录，请先登录！", ShadowToast.getTextOfLatestToast());

		Backend.signedIn();
		main.findViewById(R.id.main_radio_btn9).performClick();
		assertEquals(MrytActivity.class.getName(), started());
	}

	@Test
	public void backAsksAndLeavesOnlyOnConfirm() {
		open(null);
		main.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗？", shadowOf(dialog).getMessage().toString());
		// The negative button closes the dialog and the screen stays open.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());

		main.onBackPressed();
		// Only the positive button finishes the activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(main.isFinishing());
	}
}
