package com.zalredor.xdjgzx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.TextView;

import com.zalredor.xdjgzx.splash.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the stand-in back-end and the app from its launcher, follows it to the screen it reaches,
 * saves that screen as target/start.png and prints its texts. Run by name (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
	@Test
	public void run() throws Exception {
		Backend.start();
		Activity screen = Robolectric.setupActivity(SplashActivity.class);
		Intent next;
		// Each screen gets up to ten seconds to open the next. The loop ends at the first screen
		// that opens none.
		while ((next = waitForNext(screen)) != null) {
			// The class comes from the intent's component, and the activity is built with that
			// intent so it sees the extras.
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
		}
		View root = screen.getWindow().getDecorView();
		// The host reports no status bar; give the screen the one a device has, under the tint.
		int statusBar = screen.getResources().getDimensionPixelSize(
				screen.getResources().getIdentifier("status_bar_height", "dimen", "android"));
		root.dispatchApplyWindowInsets(new WindowInsets.Builder()
				.setInsets(WindowInsets.Type.statusBars(), Insets.of(0, statusBar, 0, 0)).build());
		// Lets layout run with the new insets before drawing.
		shadowOf(Looper.getMainLooper()).idle();
		// The qualifiers give a 360x640 dp screen at xhdpi, two pixels per dp.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen reached: " + screen.getClass().getName() + ", saved as " + png.getAbsolutePath());
		printTexts(root);
	}

	/** Lets the screen work (up to ten seconds); the screen it then opens, if any. */
	private static Intent waitForNext(Activity screen) {
		try {
			Backend.idleUntil("the next screen", () -> shadowOf(screen).peekNextStartedActivity() != null);
		} catch (AssertionError stays) {
			return null;
		}
		// get, unlike peek, takes the intent off the queue.
		return shadowOf(screen).getNextStartedActivity();
	}

	private static void printTexts(View view) {
		// A hidden view hides its children too, so the walk stops here.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
