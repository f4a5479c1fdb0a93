/*
 * Lists the rows of the server table named by the table extra, loading them page by page and
 * opening each row in WebViewActivity. initWidget reads the extras and asks ZthdListService for
 * the first page. The service answers through handler, which on success reveals the list, copies
 * the rows into mData, and builds the adapter, footer and listeners. Scrolling to the bottom asks
 * the service for the next page, and those rows are appended to the same mData.
 */
package com.zalredor.xdjgzx.content.zthd;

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

public class ZthdListActivity extends Activity {
	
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
		setContentView(R.layout.content_zthd_list);
		initWidget();
	}
	
	// 标题
	private TextView activity_title;
	
	/**
	 * Server base address from ServerConfig.properties; each item URL is built by appending a
	 * template path to it.
	 */
	private String strUrl;
	
	private String title_text = "";
	private String table = "";
	
	// 加载控件
	private LinearLayout loadingView;
	// 列表属性
	private ListView listView;
	private ZthdListAdapter mAdapter;
	/**
	 * All rows loaded so far, shared with the adapter. The service's list holds only the latest
	 * page, so each page is appended here.
	 */
	private List<Map<String, Object>> mData = null;

	// 加载更多界面
	private LayoutInflater inflater;
	private View footView;
	/**
	 * Footer spinner, null until the first page arrives. Only requests started by the scroll
	 * listener, which is registered at the same time, come back through the more-data cases that
	 * use it. Its visibility also marks a page request in flight.
	 */
	private RelativeLayout loading;  

	private ZthdListService mService;
	
	private void initWidget() {
		strUrl = ProUtil.getProperties("ServerConfig.properties").getProperty("Server.Address");
		
		loadingView = (LinearLayout) findViewById(R.id.loading);
		listView = (ListView) findViewById(R.id.listView);
		
		activity_title = (TextView) this.findViewById(R.id.activity_title);
		
		Intent intent = this.getIntent();
		table = intent.getStringExtra("table");
		title_text = intent.getStringExtra("title_text");
		
		activity_title.setText(title_text);
		mData = new ArrayList<Map<String, Object>>();
		// The service gets this activity's handler and reports every result to it as a
		// HandlerStatus code.
		mService = new ZthdListService(handler);
		mService.getData(table);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerStatus.GET_DATA_SUCCESS:
				initView();
				mData.addAll(mService.getDataList());
				initListView();
				break;
			// On a first-page failure the loading view stays shown and no list is built.
			case HandlerStatus.GET_DATA_ERROR:
				// 显示错误提示
				FunShowMessage.showMessageToast(ZthdListActivity.this, mService.getMessage());
				break;
			case HandlerStatus.GET_DATA_MORE_SUCCESS:
				loading.setVisibility(View.INVISIBLE);
				mData.addAll(mService.getDataList());
				// 通知listView刷新
				mAdapter.notifyDataSetChanged();
				break;
			case HandlerStatus.GET_DATA_MORE_ERROR:
				loading.setVisibility(View.INVISIBLE);
				// 显示错误提示
				FunShowMessage.showMessageToast(ZthdListActivity.this, mService.getMessage());
				break;
			}
		}
	};

	private void initView() {
		loadingView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	private void initListView() {
		inflater = LayoutInflater.from(this);
		// The footer is added before setAdapter and counts in getCount, so the last visible
		// position reaches it when the list is scrolled to the end.
		footView = inflater.inflate(R.drawable.loader_footer, null);
		loading = (RelativeLayout) footView.findViewById(R.id.footer_content);
		listView.addFooterView(footView);

		mAdapter = new ZthdListAdapter(this, mData);
		listView.setAdapter(mAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A click on the footer row has position equal to mData.size(), so it is ignored.
				if (position < mData.size()) {
					Intent intent = new Intent(ZthdListActivity.this,
							WebViewActivity.class);
					String htmlUrl = strUrl;
					if (table.equals("pro_opinion")) {
						htmlUrl += "/file/template/opinion_show_template.html?";
						htmlUrl += "opinion_id=" + mData.get(position).get("id").toString();
						htmlUrl += "&org_name=" + SharedPreUtil.getInstance().getValue("org_name", "");
						htmlUrl += "&user_name=" + SharedPreUtil.getInstance().getValue("name", "");
					} else {
						htmlUrl += "/file/template/vote_template.html?";
						htmlUrl += "vote_id=" + mData.get(position).get("id").toString();
					}
					// user_id is appended for both templates, while name and org_name are added
					// only for opinions. Values missing from SharedPreUtil become empty text.
					htmlUrl += "&user_id=" + SharedPreUtil.getInstance().getValue("id", "");
					// 传值
					System.out.println(htmlUrl);
					intent.putExtra("title_text", title_text);
					intent.putExtra("htmlUrl", htmlUrl);
					startActivity(intent); // 启动
				}
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {

						if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
								&& view.getLastVisiblePosition() == view
										.getCount() - 1) {
							// Requests a page only when none is already loading and isNextPage
							// says rows remain. Either more-data handler case hides the spinner
							// again.
							if (loading.getVisibility() != View.VISIBLE && mService.isNextPage()) {
								loading.setVisibility(View.VISIBLE);
								mService.getNextPage(table);
							}
						}

					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
					}

				});
	}
	
	public void activityBack(View v) {
		this.finish();
	}
}
