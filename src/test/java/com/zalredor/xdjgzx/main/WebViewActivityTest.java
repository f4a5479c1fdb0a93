/*
 * Tests WebViewActivity as opened by the main screen's first grid button. The intent that
 * MainActivity starts is reused, optionally with an isDialog extra, to build the web screen. The
 * tests check the title, the URL loaded, JavaScript, the back button, and the progress dialog that
 * the WebViewClient shows between onPageStarted and onPageFinished.
 */
package com.zalredor.xdjgzx.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.zalredor.xdjgzx.Backend;
import com.zalredor.xdjgzx.R;
import com.zalredor.xdjgzx.webview.WebViewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	/** The screen the main screen's first grid button opens, with isDialog added if given. */
	private static WebViewActivity open(String isDialog) {
		// Signed out before building main, so the button opens its page without a login check.
		Backend.signedOut();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_radio_btn1).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		if (isDialog != null) {
			// The extra is added before the activity is built, so it is present when the activity
			// reads its intent during setup.
			intent.putExtra("isDialog", isDialog);
		}
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
	}

	@Test
	public void showsTheTitleLoadsThePageAndBackCloses() {
		WebViewActivity page = open(null);
		TextView title = (TextView) page.findViewById(R.id.webview_title);
		assertEquals("西宁机关党建", title.getText().toString());
		WebView web = (WebView) page.findViewById(R.id.contentWebView);
		assertEquals("http://portal.example/", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());

		// The back button is found as the first child of the title's parent layout.
		Button back = (Button) ((ViewGroup) title.getParent()).getChildAt(0);
		assertEquals("返回", back.getText().toString());
		back.performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void loadingDialogShowsWhileAPageLoadsUnlessTurnedOff() {
		WebView web = (WebView) open(null).findViewById(R.id.contentWebView);
		// Capturing the latest dialog first lets assertNotSame prove that onPageStarted created a
		// new one.
		Dialog before = ShadowDialog.getLatestDialog();
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://portal.example/", null);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertNotSame(before, loading);
		assertTrue(loading instanceof ProgressDialog && loading.isShowing());
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://portal.example/");
		assertFalse(loading.isShowing());

		// With isDialog set to "不显示", starting a page creates no dialog, so the latest dialog
		// stays the one from the first screen.
		web = (WebView) open("不显示").findViewById(R.id.contentWebView);
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://portal.example/", null);
		assertSame(loading, ShadowDialog.getLatestDialog());
	}
}
