/*
 * Runs the app from the splash screen against the local test back-end and checks that it reaches
 * the main screen with a five-page carousel, the login button showing and the user button hidden.
 */
package com.zalredor.xdjgzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.zalredor.xdjgzx.main.MainActivity;
import com.zalredor.xdjgzx.main.RollViewPager;
import com.zalredor.xdjgzx.splash.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	@Test
	public void splashChecksTheVersionAndOpensTheMainScreenWithFiveCarouselPages() {
		final SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		// The splash starts the main screen only when its version answer arrives on the main
		// looper, so the looper is run until the splash finishes.
		Backend.idleUntil("the splash to finish", splash::isFinishing);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		final RollViewPager pager = (RollViewPager) main.findViewById(R.id.viewpager);
		assertEquals(5, pager.getAdapter().getCount());
		// The count is five before the entries arrive and again after the pages are rebuilt from
		// them; the wait ends once page one's tag, which ImageLoader sets to its URL, names a
		// carousel file.
		Backend.idleUntil("the carousel entries",
				() -> String.valueOf(pager.getChildAt(0).getTag()).contains("/file/viewpagerfile/"));
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_login).getVisibility());
		assertTrue(main.findViewById(R.id.btn_user).getVisibility() != View.VISIBLE);
	}
}
