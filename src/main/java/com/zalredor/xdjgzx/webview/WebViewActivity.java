/*
 * Opens the URL in the launching intent's htmlUrl extra in a WebView with JavaScript on, titled
 * from another extra, and shows a loading dialog while a page loads unless told not to. The
 * WebViewClient keeps at most one dialog in the dialog field: onPageStarted creates it only when
 * none is showing, and onPageFinished dismisses and clears it, so several page starts before a
 * finish don't stack dialogs.
 */
package com.zalredor.xdjgzx.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zalredor.util.SystemBarStatusManager;
import com.zalredor.util.SystemBarTintManager;
import com.zalredor.xdjgzx.R;

/**
 * Shows the page at the "htmlUrl" extra under the "title_text" title. A loading dialog shows while
 * a page loads, unless "isDialog" is "不显示".
 */
public class WebViewActivity extends Activity {
	/**
	 * Null whenever no dialog is showing; the check in onPageStarted relies on onPageFinished
	 * setting it back to null.
	 */
	private ProgressDialog dialog;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarStatusManager.setTranslucentStatus(this, true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.red);
		}
		setContentView(R.layout.webview);

		Intent intent = getIntent();
		((TextView) findViewById(R.id.webview_title)).setText(intent.getStringExtra("title_text"));
		// Any value other than exactly 不显示, a missing extra included, leaves the dialog on;
		// calling equals on the literal means a null extra gives false rather than an exception.
		final boolean showDialog = !"不显示".equals(intent.getStringExtra("isDialog"));
		WebView webView = (WebView) findViewById(R.id.contentWebView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (showDialog && dialog == null) {
					dialog = ProgressDialog.show(WebViewActivity.this, null, getString(R.string.loading_text));
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			}
		});
		webView.loadUrl(intent.getStringExtra("htmlUrl"));
	}

	public void activityBack(View v) {
		finish();
	}
}
