/*
 * Fetches paged items of one type from the server and turns each JSON reply into row maps for
 * NoticeActivity. getData asks for the first page, and getNextPage advances the paging counters
 * and asks for the next. Each request runs ServerThread on a new thread that reports to
 * handlerService. That handler parses the reply, fills dataList and message, then sends a status
 * code to the activity's handler, so the activity must read those fields only after the code
 * arrives. The paging counters are static, so every instance shares them.
 */
package com.zalredor.xdjgzx.notice;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.zalredor.util.SharedPreUtil;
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

public class NoticeService {
	/**
	 * These fields are static. A new NoticeService resets limit, start and page, but pageCount
	 * keeps the last total until a reply sets it.
	 */
	private static int limit = 10;	// 每页数据量
	private static int start = 0;	// 开始数
	private static int page = 1;	// 当前页
	private static int pageCount = 0;	// 数据总数
	private String type;	// 新闻类别
	private String action = "project";
	private String table = "news";
	private String method = "getAll";
	private String flag = "1";
	private String message = "";	// 消息传输
	private List<Map<String, Object>> dataList = null;	// 前台页面数据
	private String org_root_id = "";
	private Handler handlerService;

	@SuppressLint("HandlerLeak")
	public NoticeService(final Handler handlerActive) {
		limit = 10;
		start = 0;
		page = 1;
		org_root_id = SharedPreUtil.getInstance().getValue("org_root_id", "");
		dataList = new ArrayList<Map<String, Object>>();
		// Expects each message's data bundle to carry "method", the name passed to ServerThread,
		// and "data", the reply text.
		handlerService = new Handler() {
			public void handleMessage(Message msg) {
				String methodName = msg.getData().getString("method");
				try {
					Message responseMsg = new Message();    //包装msg
					JSONObject jsonObject = new JSONObject(msg.getData().getString("data"));
					if (methodName.equals("getData")) {	//刷新页面
						if (getData(jsonObject)) {
							responseMsg.what = HandlerStatus.GET_DATA_SUCCESS;
							handlerActive.sendMessage(responseMsg);
						} else {
							responseMsg.what = HandlerStatus.GET_DATA_ERROR;
							handlerActive.sendMessage(responseMsg);
						}
					} else if (methodName.equals("getDataMore")) {	// 加载更多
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
						// A reply that is not JSON also rolls the page back; message then holds
						// the parse error for the toast.
						page--;
						handlerActive.sendEmptyMessage(HandlerStatus.GET_DATA_MORE_ERROR);
					} else {
						handlerActive.sendEmptyMessage(HandlerStatus.GET_DATA_ERROR);
					}
				}
			}
		};
	}
	
	/**
	 * Trace with limit 10 and pageCount 25: from page 1 it sets start 10 and page 2, then start 20
	 * and page 3. After that, 30 is not below 25, so no request is made. After a failed page, page
	 * drops back and start is recomputed from it, so the same page is requested again.
	 */
	public void getNextPage() {
		if(isNextPage()){	// 判断是否为末页
			start = page * limit;
			page++;
			getDataMore();	// 服务器取数据
		}
	}
	
	/**
	 * page*limit is how many items pages 1 to page cover, so this is true while items remain
	 * beyond them.
	 */
	public boolean isNextPage() {	// 判断是否为末页
		int nextstart = page * limit;
		if (nextstart < pageCount) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Also stores type for later page requests, so it must run before getNextPage. It sends the
	 * current start and page, which are 0 and 1 right after construction.
	 */
	public void getData(String type) {	// 刷新页面，获取数据
		this.type = type;
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		paramsList.add(new BasicNameValuePair("limit", String.valueOf(limit)));
		paramsList.add(new BasicNameValuePair("start", String.valueOf(start)));
		paramsList.add(new BasicNameValuePair("page", String.valueOf(page)));
		paramsList.add(new BasicNameValuePair("action", action));
		paramsList.add(new BasicNameValuePair("table", table));
		paramsList.add(new BasicNameValuePair("method", method));
		paramsList.add(new BasicNameValuePair("flag", flag));
		paramsList.add(new BasicNameValuePair("type", type));
		paramsList.add(new BasicNameValuePair("org_root_id", org_root_id));
		Thread serverThread = new Thread(new ServerThread("POST", "getData", paramsList, handlerService));
		serverThread.start();	//启动线程
	}
	
	private void getDataMore() {	// 加载下一页，获取数据
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		paramsList.add(new BasicNameValuePair("limit", String.valueOf(limit)));
		paramsList.add(new BasicNameValuePair("start", String.valueOf(start)));
		paramsList.add(new BasicNameValuePair("page", String.valueOf(page)));
		paramsList.add(new BasicNameValuePair("action", action));
		paramsList.add(new BasicNameValuePair("table", table));
		paramsList.add(new BasicNameValuePair("method", method));
		paramsList.add(new BasicNameValuePair("flag", flag));
		paramsList.add(new BasicNameValuePair("type", type));
		paramsList.add(new BasicNameValuePair("org_root_id", org_root_id));
		Thread serverThread = new Thread(new ServerThread("POST", "getDataMore", paramsList, handlerService));
		serverThread.start();	//启动线程
	}
	
	/**
	 * Clears dataList first, so after each reply it holds only that reply's rows. A reply with
	 * "success" but no "root" still counts as success, with an empty list. A reply without
	 * "success" fails, with the server's "text" as message.
	 */
	private boolean getData(JSONObject jsonObject) {
		boolean flag = true;
		dataList.clear();
		try {
			if (jsonObject.has("success")) {
				if (jsonObject.has("root")) {
					// total is the item count across all pages, and isNextPage compares against
					// it.
					pageCount = jsonObject.getInt("total");	// 数据总数
					JSONArray jsonArray = jsonObject.getJSONArray("root");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObj = jsonArray.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						
						map.put("id", jsonObj.getString("id"));
						// Keeps only the first ten characters of the date.
						map.put("create_date", jsonObj.getString("create_date").substring(0, 10));
						map.put("title", jsonObj.getString("title"));
						map.put("introduction", jsonObj.getString("introduction"));
						map.put("type", jsonObj.getString("type"));
						map.put("htmlUrl", jsonObj.getString("htmlUrl"));
						dataList.add(map);
					}
				} else {
					message = "没有数据！";
				}
			} else {
				flag = false;
				message = jsonObject.getString("text");
			}
		} catch (JSONException e) {
			flag = false;
			message = e.getMessage();
		}
		return flag;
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
