/*
 * Shows a paged list of items of one type, with the screen title and type taken from the launching
 * Intent. onCreate sets up the status bar and layout, then initWidget starts the first fetch
 * through NoticeService, which reports back on handler. The first success hides the loading view,
 * shows the list, and installs the adapter, footer and listeners. Later pages are requested when
 * the list comes to rest on its footer, and they are appended to mData. Tapping a row opens
 * WebViewActivity with a detail page address built from the row.
 */
package com.zalredor.xdjgzx.notice;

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

public class NoticeActivity extends Activity {
	private ListView listView;
	private LinearLayout loadingView;	// 加载中视图
	private RelativeLayout loading;		// 进度条View
	private NoticeAdapter noticeAdapter;
	private NoticeService noticeService;	// 服务器端数据访问service
	private List<Map<String, Object>> mData=null;
	private String type;				// 数据类型
	private String title_text;
	private String strUrl;				// 服务器地址
	private TextView activity_title;
	private View footView;				// 进度条视图
	private LayoutInflater inflater;
	
	/**
	 * Runs on the main thread. Each case reads noticeService.getMessage() or getDataList(), which
	 * the service fills just before sending the status. In this activity getNextPage is called
	 * only from the scroll listener set in initListView, so loading is already set when the
	 * GET_DATA_MORE cases run.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerStatus.GET_DATA_SUCCESS: //getData
				initView();
				// Copies the rows instead of keeping the service list, because the service clears
				// its own list on every reply.
				mData.addAll(noticeService.getDataList());
				initListView();
				break;
			case HandlerStatus.GET_DATA_ERROR: //getData
				FunShowMessage.showMessageToast(NoticeActivity.this, noticeService.getMessage());
				break;
			case HandlerStatus.GET_DATA_MORE_SUCCESS: //getDataMore
				loading.setVisibility(View.INVISIBLE);
				mData.addAll(noticeService.getDataList());
				// Appends the next page after the rows already shown and asks the adapter to
				// redraw.
				noticeAdapter.notifyDataSetChanged();
				break;
			case HandlerStatus.GET_DATA_MORE_ERROR: //getDataMore
				loading.setVisibility(View.INVISIBLE);
				FunShowMessage.showMessageToast(NoticeActivity.this, noticeService.getMessage());
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//透明状态栏 
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        	SystemBarStatusManager.setTranslucentStatus(this, true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            // 使用颜色资源
            tintManager.setStatusBarTintResource(R.color.red);
        }
		setContentView(R.layout.news);
		initWidget();
	}
	
	private void initWidget(){
		// Base server address from ServerConfig.properties; it prefixes the detail page address
		// built on item click.
		strUrl = ProUtil.getProperties("ServerConfig.properties").getProperty("Server.Address");
		loadingView = (LinearLayout) findViewById(R.id.loading);
		listView = (ListView) findViewById(R.id.listView);
		activity_title = (TextView) findViewById(R.id.activity_title);
		Intent intent = getIntent();
		title_text = intent.getStringExtra("title_text");
		type = intent.getStringExtra("type");
		activity_title.setText(title_text);
		
		// mData must exist before getData starts, because the success case appends to it.
		mData = new ArrayList<Map<String, Object>>();
		noticeService = new NoticeService(handler);
		noticeService.getData(type);
	}
	
	private void initView(){
		loadingView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	private void initListView(){
		inflater = LayoutInflater.from(this);
		// The footer row holds the progress bar shown while a further page loads.
		footView = inflater.inflate(R.drawable.loader_footer, null);
		loading = (RelativeLayout) footView.findViewById(R.id.footer_content);
		
		listView.addFooterView(footView);
		noticeAdapter = new NoticeAdapter(this, mData);
		listView.setAdapter(noticeAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer is also a list row, at position mData.size(); this test keeps taps on
				// it from opening anything.
				if (position < mData.size()) {
					Intent intent = new Intent();
					intent.setClass(NoticeActivity.this, WebViewActivity.class);
					
					// Detail page address: the server template page with the row's htmlUrl, the
					// row's id and the logged-in user id as query values. The user id is empty
					// when no id is stored.
					String htmlUrl = strUrl + "/file/template/news_show_template.html?" + "htmlUrl=" + 
							mData.get(position).get("htmlUrl").toString() + "&news_id=" +
							mData.get(position).get("id").toString() + "&user_id="
							+ SharedPreUtil.getInstance().getValue("id", "");

					intent.putExtra("title_text", title_text);
					intent.putExtra("htmlUrl", htmlUrl);
					startActivity(intent);
				}
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(final AbsListView view, int scrollState) {
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Fires only when scrolling stops with the last row visible; because getCount
					// includes the footer, that row is the footer. The visibility test blocks a
					// second request while one is in flight, and isNextPage blocks requests past
					// the total.
					if (view.getLastVisiblePosition() == (view.getCount() - 1) && loading.getVisibility() != View.VISIBLE && noticeService.isNextPage()) {
						loading.setVisibility(View.VISIBLE);
						noticeService.getNextPage();
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * 返回
	 * @param v
	 */
	public void activityBack(View v) {
		this.finish();
	}
}
