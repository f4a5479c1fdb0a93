/*
 * Shows a page of fixed text under a red status bar tint, loads no data, and closes from its back
 * control.
 */
package com.zalredor.xdjgzx.content.tzgg;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.zalredor.util.SystemBarStatusManager;
import com.zalredor.util.SystemBarTintManager;
import com.zalredor.xdjgzx.R;

/**
 * The "关于我们" page: fixed text in a scrolling view.
 */
public class TzggGywmActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The translucent flag and the tint are applied only from KitKat on, where older versions
		// keep the plain status bar; the flag comes first so the tint colours the area the window
		// now draws under.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarStatusManager.setTranslucentStatus(this, true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.red);
		}
		setContentView(R.layout.content_tzgg_gywm);
	}

	public void activityBack(View v) {
		finish();
	}
}
