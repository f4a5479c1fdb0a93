/*
 * Shows the party-affairs helper screen with a red-tinted status bar and opens NoticeActivity for
 * one of three topics, passing a display title and a type string; the back handler just closes the
 * screen.
 */
package com.zalredor.xdjgzx.content.dwzs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalredor.util.SystemBarStatusManager;
import com.zalredor.util.SystemBarTintManager;
import com.zalredor.xdjgzx.R;
import com.zalredor.xdjgzx.notice.NoticeActivity;

/**
 * 党务助手 Activity
 */
public class DwzsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 创建状态栏的管理实例
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			SystemBarStatusManager.setTranslucentStatus(this, true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.red);
		}
		
		setContentView(R.layout.content_dwzs);
	}

	/**
	 * The three BtnClick handlers differ only in their two extras; the "type" value keeps its
	 * surrounding single quotes exactly as written when handed to NoticeActivity.
	 */
	public void BtnClick1(View v) {
		Intent intent = new Intent(this, NoticeActivity.class);
		intent.putExtra("title_text", "组织设置");
		intent.putExtra("type", "'党务助手-组织设置'");
		startActivity(intent);
	}

	public void BtnClick2(View v) {
		Intent intent = new Intent(this,NoticeActivity.class);
		intent.putExtra("title_text", "党员管理");
		intent.putExtra("type", "'党务助手-党员管理'");
		startActivity(intent);
	}

	public void BtnClick3(View v) {
		Intent intent = new Intent(this,NoticeActivity.class);
		intent.putExtra("title_text", "纪律规定");
		intent.putExtra("type", "'党务助手-纪律规定'");
		startActivity(intent);
	}

	public void activityBack(View v) {
		finish();
	}
}
