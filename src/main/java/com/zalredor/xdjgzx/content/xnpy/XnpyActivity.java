/*
 * Shows a paged list of records fetched from the server and opens each one in WebViewActivity.
 * initWidget shows a loading view and asks XnpyService for the first page; the service answers
 * through the handler field with one of four status codes. On the first success the loading view
 * is swapped for the list, and the footer, adapter and listeners are set up. Scrolling to the
 * footer asks for the next page, whose rows are appended to mData, the list the adapter reads.
 */
package com.zalredor.xdjgzx.content.xnpy;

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
import com.zalredor.util.SystemBarStatusManager;
import com.zalredor.util.SystemBarTintManager;
import com.zalredor.xdjgzx.HandlerStatus;
import com.zalredor.xdjgzx.R;
import com.zalredor.xdjgzx.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class XnpyActivity extends Activity {

	private LayoutInflater inflater;
	private ListView listView;
	private XnpyAdapter mAdapter;
	private XnpyService mService;
	/**
	 * Filled from the "type" extra and used both as the heading and as the title passed to each
	 * opened item.
	 */
	private String type = "";
	private List<Map<String, Object>> mData = null;
	private RelativeLayout loading;
	private LinearLayout loadingView;
	private View footView;
	private TextView activity_title;
	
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
		setContentView(R.layout.content_xnpy);
		initWidget();
	}
	
	private void initWidget()
	{
		loadingView = (LinearLayout) findViewById(R.id.loading);
		listView = (ListView) findViewById(R.id.listView);
		activity_title = (TextView) findViewById(R.id.activity_title);
		type = getIntent().getStringExtra("type");
		activity_title.setText(type);
		mData = new ArrayList<Map<String, Object>>();
		// The handler field is initialised when the activity is constructed on the main thread, so
		// the service's replies are handled there.
		mService = new XnpyService(handler);
		mService.getData();
	}
	
	private void initView()
	{
		loadingView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Runs on each first-load success, normally once; the footer is added before setAdapter, which
	 * older list views require.
	 */
	private void initListView() {
		inflater = LayoutInflater.from(this);
		footView = inflater.inflate(R.drawable.loader_footer, null);
		loading = (RelativeLayout) footView.findViewById(R.id.footer_content);		
		listView.addFooterView(footView);

		mAdapter = new XnpyAdapter(this, mData);
		listView.setAdapter(mAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer sits just past the data, e.g. with 5 rows it is position 5, so this
				// check keeps footer taps from indexing past mData.
				if (position < mData.size()) {
					Intent intent = new Intent(XnpyActivity.this, WebViewActivity.class);
					intent.putExtra("title_text", type);
					intent.putExtra("id", mData.get(position).get("id").toString());
					intent.putExtra("htmlUrl", mData.get(position).get("htmlUrl").toString());
					startActivity(intent);
				}
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more only when scrolling stops with the last position (the footer) in
				// view, the footer spinner is not already showing and the service reports more
				// rows; the visible spinner blocks a second request while one is pending.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1
						&& loading.getVisibility() != View.VISIBLE && mService.isNextPage()) {
					loading.setVisibility(View.VISIBLE);
					mService.getNextPage();
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}
	
	public void activityBack(View v)
	{
		this.finish();
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// 当有消息发送出来的时候就执行Handler的这个方法
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// mData starts empty, so after addAll it holds exactly the first page; initListView
			// then builds the adapter over it.
			case HandlerStatus.GET_DATA_SUCCESS:
				initView();
				mData.addAll(mService.getDataList());
				initListView();
				break;
			case HandlerStatus.GET_DATA_ERROR:
				FunShowMessage.showMessageToast(XnpyActivity.this,mService.getMessage());
				break;
			// The footer exists by now, because next-page requests start only from the scroll
			// listener set in initListView.
			case HandlerStatus.GET_DATA_MORE_SUCCESS:
				loading.setVisibility(View.INVISIBLE);
				mData.addAll(mService.getDataList());
				mAdapter.notifyDataSetChanged();
				break;
			case HandlerStatus.GET_DATA_MORE_ERROR:
				loading.setVisibility(View.INVISIBLE);
				FunShowMessage.showMessageToast(XnpyActivity.this,mService.getMessage());
				break;
			}
		}

	};
}
