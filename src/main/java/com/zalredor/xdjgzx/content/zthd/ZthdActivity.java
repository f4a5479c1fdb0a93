/*
 * Shows a menu screen with a red-tinted status bar. Its two buttons open ZthdListActivity on
 * different server tables, one for opinion items and one for votes.
 */
package com.zalredor.xdjgzx.content.zthd;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.zalredor.util.SystemBarStatusManager;
import com.zalredor.util.SystemBarTintManager;
import com.zalredor.xdjgzx.R;

public class ZthdActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			SystemBarStatusManager.setTranslucentStatus(this, true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);         
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.red);
		}
		setContentView(R.layout.content_zthd);
	}
	
	public void BtnClick1(View v){
		Intent intent = new Intent(this, ZthdListActivity.class);
		intent.putExtra("title_text", "主题活动");
		// ZthdListActivity builds the opinion page URL only for the value pro_opinion; any other
		// table value gets the vote page.
		intent.putExtra("table", "pro_opinion");
		this.startActivity(intent);
	}
	
	public void BtnClick2(View v){
		Intent intent = new Intent(this, ZthdListActivity.class);
		intent.putExtra("title_text", "网上投票");
		intent.putExtra("table", "pro_vote");
		this.startActivity(intent);
	}

	/**
	 * Closes this screen, which returns to the previous activity in the back stack.
	 */
	public void activityBack(View v) {
		this.finish();
	}

}
