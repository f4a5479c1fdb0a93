/*
 * Shows the organisation-efficiency menu with a red-tinted status bar and routes each of seven
 * buttons to another screen. The targets are a web page, notice or news lists filtered by a quoted
 * type string, the evaluation screen for logged-in users, and the complaint screen. Each handler
 * only sets intent extras for its target; the activity keeps no state of its own.
 */
package com.zalredor.xdjgzx.content.jgxn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalredor.util.FunShowMessage;
import com.zalredor.util.SystemBarStatusManager;
import com.zalredor.util.SystemBarTintManager;
import com.zalredor.xdjgzx.R;
import com.zalredor.xdjgzx.content.xnpy.XnpyActivity;
import com.zalredor.xdjgzx.news.NewsActivity;
import com.zalredor.xdjgzx.notice.NoticeActivity;
import com.zalredor.xdjgzx.user.User;
import com.zalredor.xdjgzx.user.UserLoginActivity;
import com.zalredor.xdjgzx.webview.WebViewActivity;

/**
 * 机构效能 Activity
 */
public class JgxnActivity extends Activity {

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
		
		setContentView(R.layout.content_jgxn);
	}

	/**
	 * Opens a fixed server page in WebViewActivity; isDialog is passed as a text value, not a
	 * boolean.
	 */
	public void BtnClick1(View v) {//职能简介
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("title_text", "职能简介");
		intent.putExtra("htmlUrl", "http://203.0.113.10/xdjgzx/file/news/92fd634932bb4460b97cd22d0211c575.html");
		intent.putExtra("isDialog", "不显示");
		startActivity(intent);
	}

	public void BtnClick2(View v) {//效能动态
		Intent intent = new Intent(this, NoticeActivity.class);
		intent.putExtra("title_text", "效能动态");
		intent.putExtra("type", "'效能动态'");
		startActivity(intent);
	}

	/**
	 * Uses the same extras as the notice entries, but the list opens in NewsActivity instead.
	 */
	public void BtnClick3(View v) {//服务品牌
		Intent intent = new Intent(this, NewsActivity.class);
		intent.putExtra("title_text", "服务品牌");
		intent.putExtra("type", "'服务品牌'");
		startActivity(intent);
	}

	/**
	 * Only this notice entry adds isRemark, also passed as a text value.
	 */
	public void BtnClick4(View v) {//经验交流
		Intent intent = new Intent(this, NoticeActivity.class);
		intent.putExtra("title_text", "经验交流");
		intent.putExtra("type", "'经验交流'");
		intent.putExtra("isRemark", "是");
		startActivity(intent);
	}

	/**
	 * Evaluation needs a logged-in user; otherwise a toast is shown and the login screen opens,
	 * and nothing resumes afterwards, so the button must be pressed again. This launch sends a
	 * type without quotes and no title_text.
	 */
	public void BtnClick5(View v) {//效能评议
		if(User.isLogin()){
			Intent intent = new Intent(this, XnpyActivity.class);
			intent.putExtra("type", "效能评议");
			startActivity(intent);
		}else{
			FunShowMessage.showMessageToast(getApplicationContext(), "您还未登录，请先登录！");
			Intent intent = new Intent(this,UserLoginActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * The complaint screen opens without a login check; its email option checks login itself.
	 */
	public void BtnClick6(View v) {//效能投诉
		Intent intent = new Intent(this, JgxnXntsActivity.class);
		startActivity(intent);
	}

	public void BtnClick7(View v) {//直通区县
		Intent intent = new Intent(this, NoticeActivity.class);
		intent.putExtra("title_text", "直通区县");
		intent.putExtra("type", "'直通区县'");
		startActivity(intent);
	}

	public void activityBack(View v) {
		finish();
	}
}
