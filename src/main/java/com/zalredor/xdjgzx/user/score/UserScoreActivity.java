/*
 * Shows the signed-in member's name and score, read from the shared preferences, under the red
 * status bar tint the other screens use; nothing is fetched from the network.
 */
package com.zalredor.xdjgzx.user.score;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalredor.util.SharedPreUtil;
import com.zalredor.util.SystemBarStatusManager;
import com.zalredor.util.SystemBarTintManager;
import com.zalredor.xdjgzx.R;

/**
 * My score: the signed-in member's name and the score stored at login.
 */
public class UserScoreActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarStatusManager.setTranslucentStatus(this, true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.red);
		}
		// Views exist only after setContentView, so the two lookups below must come after it; the
		// second argument of each getValue call is the default given for that key.
		setContentView(R.layout.user_score);
		((TextView) findViewById(R.id.my_name)).setText(SharedPreUtil.getInstance().getValue("name", ""));
		((TextView) findViewById(R.id.tv1)).setText(SharedPreUtil.getInstance().getValue("score", ""));
	}

	public void activityBack(View v) {
		finish();
	}
}
