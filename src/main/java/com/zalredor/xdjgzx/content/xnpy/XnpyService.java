/*
 * Fetches a paged list of records from the server on a background ServerThread and reports the
 * outcome to a caller's Handler as a status code. getData asks for the first page and getNextPage
 * for each later one; both send limit, start and page plus fixed action, table, method and isValid
 * parameters. Replies arrive on handlerService, which parses them with getData(JSONObject) into
 * dataList and then sends the matching success or error status. The paging counters are static and
 * so shared by every instance; each constructor call resets all of them except pageCount.
 */
package com.zalredor.xdjgzx.content.xnpy;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.zalredor.util.ProUtil;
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

public class XnpyService {

	/**
	 * Declared as 10 but set to 5 by the constructor, so requests use 5 rows per page.
	 */
	private static int limit = 10;
	private static int start = 0;
	private static int page = 1;
	/**
	 * Total row count from the last reply's "total" field; it is zero until a reply arrives, so
	 * isNextPage is false before the first load.
	 */
	private static int pageCount = 0;

	private String action = "project";
	private String table = "xnpy";
	private String method = "getAll";
	private String message = "";
	private List<Map<String, Object>> dataList = null;

	private Handler handlerService;

	@SuppressLint("HandlerLeak")
	public XnpyService(final Handler handlerActive) {
		limit = 5;
		start = 0;
		page = 1;
		dataList = new ArrayList<Map<String, Object>>();
		// Created on the constructor's thread, so replies are handled on that thread's looper; the
		// "method" string in the reply's data tells a first load from a next-page load.
		handlerService = new Handler() {
			// 当有消息发送出来的时候就执行Handler的这个方法
			public void handleMessage(Message msg) {
				String methodName = msg.getData().getString("method");
				try {
					Message responseMsg = new Message();
					JSONObject jsonObject = new JSONObject(msg.getData()
							.getString("data"));
					if (methodName.equals("getData")) {
						if (getData(jsonObject)) {
							responseMsg.what = HandlerStatus.GET_DATA_SUCCESS;
							handlerActive.sendMessage(responseMsg);
						} else {
							responseMsg.what = HandlerStatus.GET_DATA_ERROR;
							handlerActive.sendMessage(responseMsg);
						}
					} else if (methodName.equals("getDataMore")) {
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
					// A parse failure on a next-page reply also steps the page back, so the same
					// page is asked for again on the next scroll.
					if ("getDataMore".equals(methodName)) {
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
	 * The offset is computed before the page advances: with limit 5 and page 1, start becomes 5
	 * and page 2, so the request covers rows 5 to 9.
	 */
	public void getNextPage() {
		if (isNextPage()) {
			start = page * limit;
			page++;
			getDataMore();
		}
	}

	/**
	 * True while the next page's first row index is below the total: with limit 5 and total 12,
	 * page 1 gives 5 and page 2 gives 10, both true, and page 3 gives 15, false.
	 */
	public boolean isNextPage() {
		int nextstart = page * limit;
		if (nextstart < pageCount) {
			return true;
		} else {
			return false;
		}
	}

	public void getData() {
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		paramsList.add(new BasicNameValuePair("limit", String.valueOf(limit)));
		paramsList.add(new BasicNameValuePair("start", String.valueOf(start)));
		paramsList.add(new BasicNameValuePair("page", String.valueOf(page)));
		paramsList.add(new BasicNameValuePair("action", action));
		paramsList.add(new BasicNameValuePair("table", table));
		paramsList.add(new BasicNameValuePair("method", method));
		paramsList.add(new BasicNameValuePair("isValid", "1"));
		Thread serverThread = new Thread(new ServerThread("POST", "getData",
				paramsList, handlerService));
		serverThread.start();
	}

	/**
	 * Sends the same parameters as getData; only the tag passed to ServerThread differs, and that
	 * tag selects the next-page branch of the reply handler.
	 */
	private void getDataMore() {
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		paramsList.add(new BasicNameValuePair("limit", String.valueOf(limit)));
		paramsList.add(new BasicNameValuePair("start", String.valueOf(start)));
		paramsList.add(new BasicNameValuePair("page", String.valueOf(page)));
		paramsList.add(new BasicNameValuePair("action", action));
		paramsList.add(new BasicNameValuePair("table", table));
		paramsList.add(new BasicNameValuePair("method", method));
		paramsList.add(new BasicNameValuePair("isValid", "1"));
		Thread serverThread = new Thread(new ServerThread("POST",
				"getDataMore", paramsList, handlerService));
		serverThread.start();
	}

	/**
	 * Clears dataList first, so it holds only the latest page and callers must copy rows out
	 * before the next reply. A reply with "success" but no "root" still returns true with an empty
	 * list and sets message. Without "success", the "text" field becomes the message and the
	 * result is false.
	 */
	private boolean getData(JSONObject jsonObject) {
		boolean result = true;
		String strUrl = ProUtil.getProperties("ServerConfig.properties").getProperty("Server.Address");
		dataList.clear();
		try {
			if (jsonObject.has("success")) {
				if (jsonObject.has("root")) {
					pageCount = jsonObject.getInt("total");
					JSONArray jsonArray = jsonObject.getJSONArray("root");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject item = jsonArray.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("id", item.getString("id"));
						// Keeps the first ten characters of the creation date, so the value is
						// expected to be at least ten characters long.
						map.put("create_date", item.getString("create_date")
								.substring(0, 10));
						map.put("title", item.getString("name"));
						// Each row gets its own page address, built from the configured server
						// address, the row id as batch_id and the current user's id from shared
						// preferences.
						map.put(
								"htmlUrl",
								strUrl
										+ "/file/template/xnpy_template.html?batch_id="
										+ item.getString("id")
										+ "&user_id="
										+ SharedPreUtil.getInstance().getValue(
												"id", ""));
						dataList.add(map);
					}
				} else {
					message = "没有数据！";
				}
			} else {
				result = false;
				message = jsonObject.getString("text");
			}
		} catch (JSONException e) {
			result = false;
			message = e.getMessage();
		}
		return result;
	}

	/**
	 * Holds the text of the most recent failure, or the no-data notice; the activity shows it in a
	 * toast on the error statuses.
	 */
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
