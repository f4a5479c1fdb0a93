/*
 * Turns the window's translucent status bar flag on or off by changing that one bit in the
 * window's layout attributes.
 */
package com.zalredor.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class SystemBarStatusManager {
	/**
	 * Sets or clears the window's translucent status bar flag.
	 */
	public static void setTranslucentStatus(Activity activity, boolean on) {
		Window win = activity.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		if (on) {
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		} else {
			winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		}
		// Editing winParams changes nothing until setAttributes hands the edited attributes back
		// to the window.
		win.setAttributes(winParams);
	}
}
