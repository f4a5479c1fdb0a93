/*
 * Shows a paged list of entries for the type passed in the intent's "type" extra, and opens
 * YjjyContentActivity for a tapped entry. initWidget starts the first request through YjjyService.
 * Results come back to the handler on the main thread, and only GET_DATA_SUCCESS sets up the
 * adapter and footer through initListView. Scrolling to the bottom while idle asks the service for
 * the next page. Each later page is appended to mData, the list the adapter shares, before
 * notifyDataSetChanged.
 */
package com.zalredor.xdjgzx.content.yjjy;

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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YjjyActivity extends Activity{
	private ListView listView;
	private LinearLayout loadingView;
	private RelativeLayout loading;
	private View footView;
	private LayoutInflater inflater;
	// 导航
	private TextView activity_title;
	// 接收参数
	private String type = "";
	private YjjyService mService;
	/**
	 * Backing list shared with YjjyAdapter. It grows by appending each page, because the service
	 * clears its own list before every parse.
	 */
	private List<Map<String, Object>> mData = null;
	private YjjyAdapter mAdapter;
	@Override  
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarStatusManager.setTranslucentStatus(this, true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.red);
		}
		
		setContentView(R.layout.content_yjjy);
		initWidget();
	}

	private void initWidget(){  
		loadingView = (LinearLayout) findViewById(R.id.loading);
		listView = (ListView) findViewById(R.id.listView);
		activity_title = (TextView) findViewById(R.id.activity_title);
		// 获取参数
		type = getIntent().getStringExtra("type");
		activity_title.setText(type);
		// 初始化数据
		mData = new ArrayList<Map<String, Object>>();
		// 获取数据
		mService = new YjjyService(handler);
		// The type is sent wrapped in single quotes, e.g. a type of abc goes out as 'abc', while
		// the title shows it without quotes.
		mService.getData("'" + type + "'");
	}  
	
	/**
	 * 初始化加载布局页面
	 */
	private void initView(){
		// 显示ListView
		loadingView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 初始化加载布局页面
	 */
	private void initListView(){
		// Called from the handler only after the first page has arrived, so the adapter is created
		// over an mData that already holds that page.
		inflater = LayoutInflater.from(this);
		footView = inflater.inflate(R.drawable.loader_footer,null); 
		// 底部加载布局
		loading = (RelativeLayout) footView.findViewById(R.id.footer_content);
		// listView设置底部加载布局
		listView.addFooterView(footView);
		// 初始化适配器
		mAdapter = new YjjyAdapter(YjjyActivity.this,mData);
		listView.setAdapter(mAdapter);
		// 设置监听事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){   
			@Override   
			public void onItemClick(AdapterView<?> parent,View view,int position,long id){
				// The footer takes the position after the last data row, so positions at or past
				// mData.size() are ignored; e.g. with 5 rows, position 5 is the footer.
				if(position<mData.size()){
					Intent intent = new Intent(YjjyActivity.this,YjjyContentActivity.class);
					intent.putExtra("problem_id", mData.get(position).get("id").toString());
					intent.putExtra("type", type);
					startActivity(intent);
				}
			}
		});   
		listView.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the footer, so this matches when the footer row is the last
				// visible one.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1){
					// A visible footer marks a request still pending, and checking it stops
					// repeated idle events from sending the same page twice. isNextPage compares
					// the next start with the total from the last reply.
					if(loading.getVisibility() != View.VISIBLE && mService.isNextPage()){
						// 显示底部加载布局
						loading.setVisibility(View.VISIBLE);
						mService.getNextPage();
					}
				}
			}

	        @Override
	        public void onScroll(AbsListView view,int firstVisibleItem,int visibleItemCount, int totalItemCount) {
	            // 滚动监听
	        }
	    }); 
	}
	
	@SuppressLint("HandlerLeak")  
	Handler handler = new Handler(){
		public void handleMessage(Message msg){  
			switch (msg.what){
			case HandlerStatus.GET_DATA_SUCCESS: 
				initView();
				// getDataList holds only the page just parsed, so this adds the first page to an
				// empty mData.
				mData.addAll(mService.getDataList());
				initListView();
				break;
			// On a failed first load the loading view stays and no adapter is set, so the list
			// never appears and scrolling cannot ask for more.
			case HandlerStatus.GET_DATA_ERROR:
				FunShowMessage.showMessageToast(YjjyActivity.this, mService.getMessage());
				break;
			case HandlerStatus.GET_DATA_MORE_SUCCESS:
				// Hiding the footer lets the scroll check send the next page request.
				loading.setVisibility(View.INVISIBLE);
				mData.addAll(mService.getDataList());
				mAdapter.notifyDataSetChanged();
				break;
			case HandlerStatus.GET_DATA_MORE_ERROR:
				loading.setVisibility(View.INVISIBLE);
				FunShowMessage.showMessageToast(YjjyActivity.this, mService.getMessage());
				break;
			}
		}  
	};
	
	public void activityBack(View v){
		finish();
	}
}
