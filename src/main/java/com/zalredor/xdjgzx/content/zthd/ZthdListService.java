/*
 * Fetches one table's rows from the server in pages and reports each result to a caller's Handler.
 * getData requests the first page and getNextPage requests later ones, each on a new thread
 * running ServerThread with handlerService. That handler parses the JSON, fills dataList with the
 * page's rows, and sends the caller a HandlerStatus success or error code. The paging counters are
 * static, so all instances share them, and the constructor resets limit, start and page.
 */
package com.zalredor.xdjgzx.content.zthd;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.zalredor.web.ServerThread;
import com.zalredor.xdjgzx.HandlerStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZthdListService {
	// 分页
	private static int limit = 10;
	/**
	 * Row offset sent with each request, set to page * limit before the page number is advanced.
	 */
	private static int start = 0;
	private static int page = 1; // 从第一页开始
	/**
	 * Total row count from the last response's total field; isNextPage compares against it.
	 */
	private static int pageCount = 0;

	// 传递参数
	private String action = "project";
	private String method = "getAll";
	
	// 返回数据
	private String message = "";
	private List<Map<String, Object>> dataList = null;	// 列表
	
	private Handler handlerService;
	
	@SuppressLint("HandlerLeak")
	public ZthdListService(final Handler handlerActive) {
		// Overrides the declared default, so requests ask for 5 rows per page.
		limit = 5;
		start = 0;
		page = 1; // 从第一页开始
		
		dataList = new ArrayList<Map<String, Object>>();

		handlerService = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The bundle's method value picks the reply: getData maps to the first-page codes
				// and getDataMore to the more-data codes. These match the tags the request methods
				// pass to ServerThread.
				String methodName = msg.getData().getString("method");
				try {
					Message responseMsg = new Message();
					// If the response data is not valid JSON, the catch below reports a failed
					// first or later page.
					JSONObject jsonObject = new JSONObject(msg.getData().getString("data")); 
					
					if(methodName.equals("getData")){
						if (getData(jsonObject)) {
							responseMsg.what = HandlerStatus.GET_DATA_SUCCESS;
							handlerActive.sendMessage(responseMsg);
						} else {
							responseMsg.what = HandlerStatus.GET_DATA_ERROR;
							handlerActive.sendMessage(responseMsg);
						}
					} else if(methodName.equals("getDataMore")){
						if (getData(jsonObject)) {
							responseMsg.what = HandlerStatus.GET_DATA_MORE_SUCCESS;
							handlerActive.sendMessage(responseMsg);
						} else {
							page--; // 下一页失败：退回页码，再次滚动到底部时重新请求该页
							responseMsg.what = HandlerStatus.GET_DATA_MORE_ERROR;
							handlerActive.sendMessage(responseMsg);
						}
					}
				} catch (JSONException e) {
					message = e.getMessage();
					if ("getDataMore".equals(methodName)) {
						// Rolls back the page number, so the next scroll to the bottom retries the
						// same page.
						page--;
						handlerActive.sendEmptyMessage(HandlerStatus.GET_DATA_MORE_ERROR);
					} else {
						handlerActive.sendEmptyMessage(HandlerStatus.GET_DATA_ERROR);
					}
				}
			}
		};
	}
	
	// 判断是否有下一个分页
	public void getNextPage(String table) {
		if (isNextPage()) {
			// start is computed from the current page before that page is incremented, so after a
			// rolled-back failure the same offset is requested again.
			start = page * limit;
			page = page + 1;
			getDataMore(table);
		}
	}
	
	public boolean isNextPage(){
		// With limit 5 and total 12: page 1 gives 5 < 12, so a fetch at start 5 follows. Page 2
		// gives 10 < 12, so a fetch at start 10 follows. Page 3 gives 15, which is not below 12,
		// so paging stops.
		int nextstart = page * limit ;
		if (nextstart < pageCount){
			return true;
		} else {
			return false;
		}
	}

	public void getData(String table) {
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		paramsList.add(new BasicNameValuePair("limit", String.valueOf(limit)));
		paramsList.add(new BasicNameValuePair("start", String.valueOf(start)));
		paramsList.add(new BasicNameValuePair("page", String.valueOf(page)));
		paramsList.add(new BasicNameValuePair("action", action));
		paramsList.add(new BasicNameValuePair("table", table));
		paramsList.add(new BasicNameValuePair("method", method));
		paramsList.add(new BasicNameValuePair("isValid", "1"));
		Thread serverThread = new Thread(new ServerThread("POST", "getData", paramsList, handlerService));
		serverThread.start();
	}
	
	private void getDataMore(String table) {
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		paramsList.add(new BasicNameValuePair("limit", String.valueOf(limit)));
		paramsList.add(new BasicNameValuePair("start", String.valueOf(start)));
		paramsList.add(new BasicNameValuePair("page", String.valueOf(page)));
		paramsList.add(new BasicNameValuePair("action", action));
		paramsList.add(new BasicNameValuePair("table", table));
		paramsList.add(new BasicNameValuePair("method", method));
		paramsList.add(new BasicNameValuePair("isValid", "1"));
		Thread serverThread = new Thread(new ServerThread("POST", "getDataMore", paramsList, handlerService));
		serverThread.start();
	}

	private boolean getData(JSONObject jsonObject) {
		// Cleared on every response, failed ones included, so the caller must copy rows out before
		// the next request.
		dataList.clear();
		try {
			// Only the presence of success is checked, not its value. A response without root
			// still counts as success with no rows, while one without success reports its text
			// field as the error.
			if (jsonObject.has("success")) {
				if (jsonObject.has("root")) {
					pageCount = jsonObject.getInt("total"); // 总记录数
					JSONArray jsonArray = jsonObject.getJSONArray("root");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject item = jsonArray.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("id", item.getString("id"));
						map.put("create_date", item.getString("create_date").substring(0, 10));
						map.put("title", item.getString("title"));
						dataList.add(map);
					}
					return true;
				} else {
					message = "没有数据！";
					return true;
				}
			} else {
				message = jsonObject.getString("text");
				return false;
			}
		} catch (JSONException e) {
			message = e.getMessage();
			return false;
		}
	}
	
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<Map<String, Object>> getDataList() {
		return dataList;
	}
	
	public void setDataList(List<Map<String, Object>> dataList) {
		this.dataList = dataList;
	}

}
