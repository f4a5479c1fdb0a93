/*
 * Robolectric tests for the main screen's four pop-up menus, all driven by the MENUS table. Each
 * row names a menu, an item slot, its label, the activity it must start, whether that item needs a
 * signed-in member, and the extras it must send. open clicks a bottom button and returns the
 * newest popup window. tapAll then opens the row's menu on one MainActivity for each row, taps
 * that row's item, and gathers the started intents in row order for the tests to compare with the
 * table. Backend.start runs once per class, and each test sets the sign-in state before it builds
 * any activity.
 */
package com.zalredor.xdjgzx.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalredor.xdjgzx.Backend;
import com.zalredor.xdjgzx.R;
import com.zalredor.xdjgzx.content.email.EmailActivity;
import com.zalredor.xdjgzx.content.ph.PhActivity;
import com.zalredor.xdjgzx.content.tzgg.TzggGywmActivity;
import com.zalredor.xdjgzx.content.tzgg.TzggZjgwActivity;
import com.zalredor.xdjgzx.content.yjjy.YjjyActivity;
import com.zalredor.xdjgzx.content.zthd.ZthdActivity;
import com.zalredor.xdjgzx.news.NewsActivity;
import com.zalredor.xdjgzx.notice.NoticeActivity;
import com.zalredor.xdjgzx.user.UserLoginActivity;
import com.zalredor.xdjgzx.user.score.UserScoreActivity;
import com.zalredor.xdjgzx.webview.WebViewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class PopMenusTest {
	/** The bottom buttons opening PopMenus 1 to 4. */
	private static final int[] BUTTONS = {R.id.btn_menu_2, R.id.btn_menu_3, R.id.btn_menu_4, R.id.btn_menu_5};
	/**
	 * Index 0 holds 0, so the 1-based item numbers in MENUS index this array directly, and the
	 * label check loops from 1.
	 */
	private static final int[] ITEMS = {0, R.id.popmenus_layoutItem1, R.id.popmenus_layoutItem2,
			R.id.popmenus_layoutItem3, R.id.popmenus_layoutItem4, R.id.popmenus_layoutItem5,
			R.id.popmenus_layoutItem6, R.id.popmenus_layoutItem7};

	/** Menu, item, label, screen, whether it needs a member, the extras it sends. */
	private static final Object[][] MENUS = {
			{1, 1, "走进工委", TzggZjgwActivity.class, false, ""},
			{1, 2, "通知公告", NoticeActivity.class, false, "title_text=通知公告;type='通知公告';"},
			{1, 3, "机关快讯", NoticeActivity.class, false, "title_text=机关快讯;type='机关快讯','效能动态';"},
			{1, 4, "关于我们", TzggGywmActivity.class, false, ""},
			{1, 5, "联系方式", WebViewActivity.class, false, "htmlUrl=http://203.0.113.10/xdjgzx/file/news/5a0deb84a819495ca29e313a4059c21f.html;title_text=联系方式;"},
			{1, 6, "今日天气", WebViewActivity.class, false, "htmlUrl=http://weather.browser.miui.com/;title_text=今日天气;"},
			{1, 7, "主题活动", ZthdActivity.class, true, ""},
			{2, 1, "微党课", NewsActivity.class, false, "title_text=微党课;type='微党课';"},
			{2, 2, "微百科", NewsActivity.class, false, "title_text=微百科;type='微百科';"},
			{2, 3, "微视频", NewsActivity.class, false, "title_text=微视频;type='微视频';"},
			{2, 4, "微服务", WebViewActivity.class, false, "htmlUrl=http://gov.example/html5/default_shxn9.html;title_text=微服务;"},
			{3, 1, "我的积分", UserScoreActivity.class, true, ""},
			{3, 2, "答题月排行", PhActivity.class, true, "title_text=答题月排行;type=每日一题;"},
			{3, 3, "荐题月排行", PhActivity.class, true, "title_text=荐题月排行;type=推荐题目;"},
			{3, 4, "书记信箱", EmailActivity.class, true, "recipient_email=mailbox@mail.example;title_text=书记信箱;"},
			{3, 6, "意见建议", YjjyActivity.class, true, "type=意见建议;"},
			{3, 7, "评论月排行", PhActivity.class, true, "title_text=评论月排行;type=评论;"},
			{4, 1, "移动营业厅", WebViewActivity.class, false, "htmlUrl=http://touch.10086.cn/mall_971_971.html;title_text=移动营业厅;"}};

	@BeforeClass
	public static void backend() {
		// Starts the backend once for all tests in the class; each test then picks the signed-in
		// or signed-out state itself.
		Backend.start();
	}

	/** The intent's extras as key=value; in key order. */
	static String extras(Intent intent) {
		// The string builds up from empty, so an intent without extras yields "".
		String s = "";
		if (intent.getExtras() != null) {
			// Sorting the keys in a TreeSet makes the text independent of bundle order; for
			// example, htmlUrl always comes before title_text, as the table expects.
			for (String key : new TreeSet<String>(intent.getExtras().keySet())) {
				// Values are read as strings, so a non-string extra would show up as "null" and
				// fail the comparison.
				s += key + "=" + intent.getStringExtra(key) + ";";
			}
		}
		return s;
	}

	private static PopupWindow open(MainActivity main, int menu) {
		// Menus are numbered 1 to 4, while BUTTONS is 0-based.
		main.findViewById(BUTTONS[menu - 1]).performClick();
		// The popup is taken from the application shadow as the most recently created window, so
		// it belongs to the click just made.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup;
	}

	/** Taps each row's item in its menu, checking that the menu closes; returns the screens started. */
	private static Intent[] tapAll() {
		// A single MainActivity serves every row, so each tap must close its menu before the next
		// row opens a menu.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent[] started = new Intent[MENUS.length];
		for (int i = 0; i < MENUS.length; i++) {
			PopupWindow popup = open(main, (Integer) MENUS[i][0]);
			// The item number selects the slot's layout id inside the popup's own content view.
			popup.getContentView().findViewById(ITEMS[(Integer) MENUS[i][1]]).performClick();
			assertFalse(popup.isShowing());
			// Each call takes one intent off the shadow's queue, so started[i] is the screen
			// started for MENUS row i.
			started[i] = shadowOf(main).getNextStartedActivity();
		}
		return started;
	}

	@Test
	public void eachMenuOpensAboveItsButtonWithItsLabelledItems() {
		Backend.signedOut();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int menu = 1; menu <= 4; menu++) {
			View content = open(main, menu).getContentView();
			int[] at = new int[2];
			main.findViewById(BUTTONS[menu - 1]).getLocationOnScreen(at);
			// The popup's placement is read from the window layout params of its root view.
			WindowManager.LayoutParams lp = (WindowManager.LayoutParams) content.getRootView().getLayoutParams();
			// The popup's bottom may sit at most 4 pixels below the button's top. With the button
			// at y 1800, a popup at y 1500 that is 300 high gives 1800 ≤ 1804 and passes.
			assertTrue(lp.y + content.getMeasuredHeight() <= at[1] + 4);

			String want = "", have = "";
			for (Object[] row : MENUS) {
				// For menu 2 this gives "1 微党课;2 微百科;3 微视频;4 微服务;", in table order.
				want += (Integer) row[0] == menu ? row[1] + " " + row[2] + ";" : "";
			}
			for (int n = 1; n < ITEMS.length; n++) {
				ViewGroup item = (ViewGroup) content.findViewById(ITEMS[n]);
				// Slots that the layout lacks are skipped, and the label is the item's first
				// child. Both strings therefore list slots in ascending order, so each menu's rows
				// in MENUS must be kept in item order.
				have += item == null ? "" : n + " " + ((TextView) item.getChildAt(0)).getText() + ";";
			}
			assertEquals(want, have);
		}
	}

	@Test
	public void eachItemOpensItsScreenForAMemberAndClosesTheMenu() {
		// Signed in, so gated rows reach their own screen rather than login.
		Backend.signedIn();
		Intent[] started = tapAll();
		for (int i = 0; i < MENUS.length; i++) {
			assertEquals(((Class<?>) MENUS[i][3]).getName(), started[i].getComponent().getClassName());
			assertEquals(MENUS[i][5], extras(started[i]));
		}
	}

	@Test
	public void gatedItemsSendASignedOutUserToLogin() {
		Backend.signedOut();
		Intent[] started = tapAll();
		for (int i = 0; i < MENUS.length; i++) {
			// Rows flagged as needing a member must land on login when signed out; the other rows
			// still open their own screen.
			Class<?> screen = (Boolean) MENUS[i][4] ? UserLoginActivity.class : (Class<?>) MENUS[i][3];
			assertEquals(screen.getName(), started[i].getComponent().getClassName());
		}
		// Seven rows carry true in column 4: menu 1 item 7 and menu 3 items 1, 2, 3, 4, 6 and 7.
		assertEquals("one toast per gated item", 7, ShadowToast.shownToastCount());
		assertEquals("您还未登录，请先登录！", ShadowToast.getTextOfLatestToast());
	}
}
