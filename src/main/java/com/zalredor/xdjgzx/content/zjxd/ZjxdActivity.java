/*
 * Shows a menu screen with a red-tinted status bar. Each of its four buttons opens NoticeActivity
 * with a title and a type filter, and a back button closes the screen.
 */
package com.zalredor.xdjgzx.content.zjxd;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.zalredor.util.SystemBarStatusManager;
import com.zalredor.util.SystemBarTintManager;
import com.zalredor.xdjgzx.R;
import com.zalredor.xdjgzx.notice.NoticeActivity;

public class ZjxdActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The translucent, tinted status bar is set up only on API 19 and up; older devices keep
		// the default bar.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			SystemBarStatusManager.setTranslucentStatus(this, true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);         
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.red);
		}
		setContentView(R.layout.content_zjxd);
	}
	
	/**
	 * Each BtnClick method has the public (View) signature that android:onClick expects. It sends
	 * the title as title_text, and the same text wrapped in single quotes as type.
	 */
	public void BtnClick1(View v){
		Intent intent = new Intent(this, NoticeActivity.class);
		intent.putExtra("title_text", "市情简介");
		intent.putExtra("type", "'市情简介'");
		this.startActivity(intent);
	}
	
	public void BtnClick2(View v){
		Intent intent = new Intent(this, NoticeActivity.class);
		intent.putExtra("title_text", "历史文化");
		intent.putExtra("type", "'历史文化'");
		this.startActivity(intent);
	}
	
	public void BtnClick3(View v){
		Intent intent = new Intent(this, NoticeActivity.class);
		intent.putExtra("title_text", "名胜古迹");
		intent.putExtra("type", "'名胜古迹'");
		this.startActivity(intent);
	}
	
	public void BtnClick4(View v){
		Intent intent = new Intent(this, NoticeActivity.class);
		intent.putExtra("title_text", "自然景观");
		intent.putExtra("type", "'自然景观'");
		this.startActivity(intent);
	}
	
	/**
	 * Closes this screen, which returns to the previous activity in the back stack.
	 */
	public void activityBack(View v) {
		this.finish();
	}

}
