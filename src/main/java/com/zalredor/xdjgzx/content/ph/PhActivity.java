/*
 * Loads a server template page in a WebView, filtered by a type and the current user's id, under a
 * heading taken from the launching Intent. onCreate tints the status bar and sets the layout.
 * initWidget then reads the extras and builds the address, and initWebView configures the WebView
 * and loads it.
 */
package com.zalredor.xdjgzx.content.ph;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalredor.util.ProUtil;
import com.zalredor.util.SharedPreUtil;
import com.zalredor.util.SystemBarStatusManager;
import com.zalredor.util.SystemBarTintManager;
import com.zalredor.xdjgzx.R;

public class PhActivity extends Activity {

	WebView webview;
	private TextView activity_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On KitKat and later the status bar is made translucent and tinted with the red colour
		// resource; older versions keep the default bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 创建状态栏的管理实例
			SystemBarStatusManager.setTranslucentStatus(this, true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);

			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.red);// 通知栏所需颜色

		}
		setContentView(R.layout.content_ph);
		initWidget();
	}

	private void initWidget()
	{
		activity_title = (TextView) findViewById(R.id.activity_title);
		Intent intent = getIntent();
		// Both extras may be null when the Intent lacks them; a null type is joined into the query
		// as the text "null".
		String title_text = intent.getStringExtra("title_text");
		String type = intent.getStringExtra("type");
		activity_title.setText(title_text);
		// The base address is the Server.Address key of ServerConfig.properties; the user id comes
		// from shared preferences with an empty default, so a missing id gives an empty user_id
		// parameter.
		String strUrl = ProUtil.getProperties("ServerConfig.properties").getProperty("Server.Address");
		initWebView(strUrl+"/file/template/user_score_ph_template.html?type="+type+"&user_id="+ SharedPreUtil.getInstance().getValue("id", ""));
		
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(String htmlUrl)
	{
		webview = (WebView) findViewById(R.id.myWebView);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);// 设置支持Js
		webSettings.setDomStorageEnabled(true);

		// 缓存
		webSettings.setAppCacheEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setAllowFileAccess(true);
		// LOAD_NO_CACHE makes every load of this page go to the network instead of a cached copy.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.loadUrl(htmlUrl);
	}
	
	/**
	 * Public with one View parameter, the form a layout onClick handler needs; it just finishes
	 * the activity.
	 */
	public void activityBack(View v)
	{
		this.finish();
	}
}
