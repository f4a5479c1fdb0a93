/*
 * Shows a paged news list for the type passed in the launching Intent and opens each item in
 * WebViewActivity. initWidget creates a NewsService bound to handler and asks for the first page.
 * The handler's replies drive the screen: the first success swaps the loading view for the list
 * and builds the adapter, footer and listeners, and each later page is appended to mData. Stopping
 * a scroll with the footer in view asks the service for the next page, and the footer spinner's
 * visibility serves as the busy flag. The service's own list is copied into mData each time, so
 * mData keeps every page shown.
 */
package com.zalredor.xdjgzx.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalredor.util.FunShowMessage;
import com.zalredor.util.ProUtil;
import com.zalredor.util.SharedPreUtil;
import com.zalredor.util.SystemBarStatusManager;
import com.zalredor.util.SystemBarTintManager;
import com.zalredor.xdjgzx.HandlerStatus;
import com.zalredor.xdjgzx.R;
import com.zalredor.xdjgzx.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewsActivity extends Activity {
	private LinearLayout loadingView;
	private ListView listView;
	private TextView activity_title;
	private NewsAdapter newsAdapter;
	private String title_text;
	private String type;
	private View footView;
	private RelativeLayout loading;
	/**
	 * Rows backing the adapter; it grows by each page the service returns and never shrinks.
	 */
	private List<Map<String, Object>> mData = null;
	private LayoutInflater inflater;
	// 服务器地址
	private String strUrl;
	private NewsService newsService;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerStatus.GET_DATA_SUCCESS:
				// The list is only built here, on the first page, and the MORE cases below depend
				// on that, since loading is assigned in initListView.
				initView();
				mData.addAll(newsService.getDataList());
				initListView();
				break;
			// On a failed first load the loading view stays on screen and no list or footer is
			// built, so no further request is made.
			case HandlerStatus.GET_DATA_ERROR:
				FunShowMessage.showMessageToast(NewsActivity.this,
						newsService.getMessage());
				break;
			case HandlerStatus.GET_DATA_MORE_SUCCESS:
				// Hiding the spinner also clears the busy flag checked in the scroll listener,
				// letting the next page be requested.
				loading.setVisibility(View.INVISIBLE);
				mData.addAll(newsService.getDataList());
				newsAdapter.notifyDataSetChanged();
				break;
			case HandlerStatus.GET_DATA_MORE_ERROR:
				loading.setVisibility(View.INVISIBLE);
				FunShowMessage.showMessageToast(NewsActivity.this,
						newsService.getMessage());
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The translucent status bar with red tint is applied only on KitKat (API 19) and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarStatusManager.setTranslucentStatus(this, true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.red);
		}
		setContentView(R.layout.news);
		initWidget();
	}

	private void initWidget() {
		strUrl = ProUtil.getProperties("ServerConfig.properties").getProperty(
				"Server.Address");
		loadingView = (LinearLayout) findViewById(R.id.loading);
		listView = (ListView) findViewById(R.id.listView);
		activity_title = (TextView) findViewById(R.id.activity_title);

		// 获取Intent传递的值
		Intent intent = getIntent();
		title_text = intent.getStringExtra("title_text");
		// type is sent unchanged with every request the service makes; title_text is reused as the
		// title of the detail screen.
		type = intent.getStringExtra("type");
		// 设置标题栏
		activity_title.setText(title_text);

		mData = new ArrayList<Map<String, Object>>();
		newsService = new NewsService(handler);
		newsService.getData(type);
	}

	private void initView() {
		loadingView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	private void initListView() {
		inflater = LayoutInflater.from(NewsActivity.this);
		footView = inflater.inflate(R.drawable.loader_footer, null);
		loading = (RelativeLayout) footView.findViewById(R.id.footer_content);
		listView.addFooterView(footView);
		newsAdapter = new NewsAdapter(NewsActivity.this, mData);
		listView.setAdapter(newsAdapter);
		// 单击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer sits at position mData.size(), so this check ignores taps on it.
				if (position < mData.size()) {
					Intent intent = new Intent(NewsActivity.this,
							WebViewActivity.class);
					// With address S, htmlUrl h, id 7 and stored user id u this gives
					// S/file/template/news_show_template.html?htmlUrl=h&news_id=7&user_id=u; with
					// no stored id, user_id is left empty.
					String htmlUrl = strUrl
							+ "/file/template/news_show_template.html?htmlUrl="
							+ mData.get(position).get("htmlUrl").toString()
							+ "&news_id="
							+ mData.get(position).get("id").toString()
							+ "&user_id="
							+ SharedPreUtil.getInstance()
									.getValue("id", "");
					intent.putExtra("title_text", title_text);
					intent.putExtra("htmlUrl", htmlUrl);
					startActivity(intent);
				}
			}

		});

		// 滚动事件
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A new page is requested only after scrolling stops with the last row, which is
				// the footer, in view.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == (view.getCount() - 1)) {
					// A visible spinner means a request is already out, so this blocks duplicate
					// page requests; isNextPage stops requests once the rows the server reported
					// are all loaded.
					if (loading.getVisibility() != View.VISIBLE && newsService.isNextPage()) {
						loading.setVisibility(View.VISIBLE);
						newsService.getNextPage();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * 标题栏-返回按钮
	 */
	public void activityBack(View v) {
		finish();
	}
}
