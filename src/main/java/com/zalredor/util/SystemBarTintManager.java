package com.zalredor.util;

import android.app.Activity;

/**
 * The status bar tint of the systembartint library, under the name the screens use.
 */
public class SystemBarTintManager extends com.readystatesoftware.systembartint.SystemBarTintManager {
	/**
	 * Passes the activity straight to the library's constructor and adds nothing.
	 */
	public SystemBarTintManager(Activity activity) {
		super(activity);
	}
}
