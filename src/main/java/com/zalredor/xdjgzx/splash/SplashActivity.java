package com.zalredor.xdjgzx.splash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zalredor.util.SharedPreUtil;
import com.zalredor.xdjgzx.HandlerStatus;
import com.zalredor.xdjgzx.R;
import com.zalredor.xdjgzx.main.MainActivity;
import com.zalredor.xdjgzx.version.VersionService;

/**
 * The start: opens the preferences every service reads, checks the version, and opens the main
 * screen once the app is current or the update was declined.
 */
public class SplashActivity extends Activity {
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only this message leads on; any other leaves the splash showing.
			if (msg.what == HandlerStatus.HASE_NEWVERSION) {
				startActivity(new Intent(SplashActivity.this, MainActivity.class));
				// Finishing means back from the main screen doesn't return here.
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// Opened before the version check and before any later screen reads
		// SharedPreUtil.getInstance().
		SharedPreUtil.initSharedPreference(getApplicationContext());
		new VersionService(this, handler).getVersion();
	}
}
