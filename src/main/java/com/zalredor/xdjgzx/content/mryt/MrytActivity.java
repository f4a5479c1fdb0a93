/*
 * Shows a screen whose status bar is tinted red on Android 4.4 and later. One button opens the
 * day's question as a web page in WebViewActivity, and the other opens MrytWytjActivity, where the
 * user can recommend a question.
 */
package com.zalredor.xdjgzx.content.mryt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalredor.util.ProUtil;
import com.zalredor.util.SharedPreUtil;
import com.zalredor.util.SystemBarStatusManager;
import com.zalredor.util.SystemBarTintManager;
import com.zalredor.xdjgzx.R;
import com.zalredor.xdjgzx.webview.WebViewActivity;

public class MrytActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 判断操作系统是否大于等于Android4.4，检查状态栏颜色
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			// 设置状态栏透明
			SystemBarStatusManager.setTranslucentStatus(this, true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.red); // 设置状态栏的颜色
		}
		
		setContentView(R.layout.content_mryt);
    }
	
	public void BtnClick1(View v)
	{
		// The page URL is the Server.Address property followed by the template path and a user_id
		// query value. When no id is stored, the empty default is appended, which leaves
		// "user_id=" with nothing after it.
		String strUrl = ProUtil.getProperties("ServerConfig.properties").getProperty("Server.Address");
		Intent intent = new Intent(MrytActivity.this, WebViewActivity.class);
		String htmlUrl=strUrl + "/file/template/mryt_template.html?"
				+ "user_id=" + SharedPreUtil.getInstance().getValue("id", ""); //用户id
		// WebViewActivity reads these two extras by the keys "title_text" and "htmlUrl", so
		// renaming a key on only one side breaks the hand-off.
		intent.putExtra("title_text", "今日题目");
		intent.putExtra("htmlUrl", htmlUrl);
		startActivity(intent);
	}
	
	public void BtnClick2(View v)
	{
		Intent intent = new Intent(MrytActivity.this, MrytWytjActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 实现activity返回处理和监听
	 */
	public void activityBack(View v) {
		// Closing this screen returns to whatever opened it.
		finish();
	}
}
