/*
 * A menu of five buttons that each open NewsActivity for one category of articles. The title extra
 * is shown as the heading. The type extra is the category path wrapped in single quotes and is
 * handed on unchanged. onCreate only tints the status bar and sets the layout.
 */
package com.zalredor.xdjgzx.content.wmcj;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.zalredor.util.SystemBarStatusManager;
import com.zalredor.util.SystemBarTintManager;
import com.zalredor.xdjgzx.R;
import com.zalredor.xdjgzx.news.NewsActivity;

public class WmcjActivity extends Activity {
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
		setContentView(R.layout.content_wmcj);
	}

	/**
	 * All five handlers differ only in their two string extras; each type keeps the surrounding
	 * single quotes, the same form the other menu screens use.
	 */
	public void BtnClick1(View v) {
		Intent intent = new Intent(WmcjActivity.this, NewsActivity.class);
		intent.putExtra("title_text", "经验交流");
		intent.putExtra("type", "'文明创建-经验交流'");
		startActivity(intent);
	}

	public void BtnClick2(View v) {
		Intent intent = new Intent(WmcjActivity.this, NewsActivity.class);
		intent.putExtra("title_text", "深度评论");
		intent.putExtra("type", "'文明创建-深度评论'");
		startActivity(intent);
	}

	public void BtnClick3(View v) {
		Intent intent = new Intent(WmcjActivity.this, NewsActivity.class);
		intent.putExtra("title_text", "道德建设");
		intent.putExtra("type", "'文明创建-道德建设'");
		startActivity(intent);
	}

	public void BtnClick4(View v) {
		Intent intent = new Intent(WmcjActivity.this, NewsActivity.class);
		intent.putExtra("title_text", "文明养成");
		intent.putExtra("type", "'文明创建-文明养成'");
		startActivity(intent);
	}

	public void BtnClick5(View v) {
		Intent intent = new Intent(WmcjActivity.this, NewsActivity.class);
		intent.putExtra("title_text", "志愿服务");
		intent.putExtra("type", "'文明创建-志愿服务'");
		startActivity(intent);
	}
	
	/**
	 * Closes this menu screen.
	 */
	public void activityBack(View v)
	{
		this.finish();
	}
}
