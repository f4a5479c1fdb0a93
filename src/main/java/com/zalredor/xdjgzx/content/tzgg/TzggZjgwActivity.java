/*
 * A menu of four buttons, each opening WebViewActivity on one fixed server page with its own
 * title. Every button also passes the same isDialog value, so all four pages get identical dialog
 * handling in the web view screen. onCreate only sets up the status bar and the layout, as the
 * other content screens do.
 */
package com.zalredor.xdjgzx.content.tzgg;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.zalredor.util.SystemBarStatusManager;
import com.zalredor.util.SystemBarTintManager;
import com.zalredor.xdjgzx.R;
import com.zalredor.xdjgzx.webview.WebViewActivity;

public class TzggZjgwActivity extends Activity  {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 创建状态栏的管理实例
			SystemBarStatusManager.setTranslucentStatus(this, true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);

			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.red);// 通知栏所需颜色

		}
		setContentView(R.layout.content_tzgg_zjgw);
	}

	/**
	 * Each handler builds a fresh Intent; the title, page address and isDialog extra are all this
	 * screen hands to WebViewActivity, so a new button needs all three keys spelled exactly as
	 * here.
	 */
	public void BtnClick1(View v){
		Intent intent = new Intent(TzggZjgwActivity.this, WebViewActivity.class);
		intent.putExtra("title_text", "工委职责");
		intent.putExtra("htmlUrl", "http://203.0.113.10/xdjgzx/file/news/a1ea557b0df246629bbf57c52cfe2e97.html");
		intent.putExtra("isDialog", "不显示");
		startActivity(intent);
	}
	public void BtnClick2(View v){
		Intent intent = new Intent(TzggZjgwActivity.this, WebViewActivity.class);
		intent.putExtra("title_text", "领导介绍");
		intent.putExtra("htmlUrl", "http://203.0.113.10/xdjgzx/file/news/9f69d4b0e88e466bb97656661e83559e.html");
		intent.putExtra("isDialog", "不显示");
		startActivity(intent);
	}
	public void BtnClick3(View v){
		Intent intent = new Intent(TzggZjgwActivity.this, WebViewActivity.class);
		intent.putExtra("title_text", "部室职责");
		intent.putExtra("htmlUrl", "http://203.0.113.10/xdjgzx/file/news/825bbb83b2464216b7d745c693105107.html");
		intent.putExtra("isDialog", "不显示");
		startActivity(intent);
	}
	public void BtnClick4(View v){
		Intent intent = new Intent(TzggZjgwActivity.this, WebViewActivity.class);
		intent.putExtra("title_text", "党组织设置");
		intent.putExtra("htmlUrl", "http://203.0.113.10/xdjgzx/file/news/7b6a7832615e4d68954553fe2c34896f.html");
		intent.putExtra("isDialog", "不显示");
		startActivity(intent);
	}
	
	/**
	 * Finishes the activity, returning to whichever screen started it.
	 */
	public void activityBack(View v)
	{
		this.finish();
	}
}
