/*
 * A menu screen whose five buttons each launch a content screen. The first four start NewsActivity
 * with a display title and a type, which is the category name wrapped in single quotes. The fifth
 * opens WebViewActivity on a fixed external page. No state is kept between clicks.
 */
package com.zalredor.xdjgzx.content.sxxd;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.zalredor.util.SystemBarStatusManager;
import com.zalredor.util.SystemBarTintManager;
import com.zalredor.xdjgzx.R;
import com.zalredor.xdjgzx.news.NewsActivity;
import com.zalredor.xdjgzx.webview.WebViewActivity;

public class SxxdActivity extends Activity {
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
		setContentView(R.layout.content_sxxd);
	}

	/**
	 * The single quotes are part of the type string itself and are passed on as they stand, so
	 * removing them changes the value NewsActivity receives.
	 */
	public void BtnClick1(View v) {
		Intent intent = new Intent(SxxdActivity.this, NewsActivity.class);
		intent.putExtra("title_text", "好书推荐");
		intent.putExtra("type", "'书香夏都-好书推荐'");
		startActivity(intent);
	}

	public void BtnClick2(View v) {
		Intent intent = new Intent(SxxdActivity.this, NewsActivity.class);
		intent.putExtra("title_text", "美文欣赏");
		intent.putExtra("type", "'书香夏都-美文欣赏'");
		startActivity(intent);
	}

	public void BtnClick3(View v) {
		Intent intent = new Intent(SxxdActivity.this, NewsActivity.class);
		intent.putExtra("title_text", "活动交流");
		intent.putExtra("type", "'书香夏都-活动交流'");
		startActivity(intent);
	}

	public void BtnClick4(View v) {
		Intent intent = new Intent(SxxdActivity.this, NewsActivity.class);
		intent.putExtra("title_text", "书评聚焦");
		intent.putExtra("type", "'书香夏都-书评聚焦'");
		startActivity(intent);
	}

	/**
	 * Unlike the others this sends htmlUrl instead of type, so the target is the generic web view
	 * rather than a news list.
	 */
	public void BtnClick5(View v) {
		Intent intent = new Intent(SxxdActivity.this, WebViewActivity.class);
		intent.putExtra("title_text", "移动图书馆");
		intent.putExtra("htmlUrl", "http://m.5read.com/xnlib");
		startActivity(intent);
	}
	
	/**
	 * Has the same public View-taking form as the button handlers; it closes this screen.
	 */
	public void activityBack(View v)
	{
		this.finish();
	}
}
