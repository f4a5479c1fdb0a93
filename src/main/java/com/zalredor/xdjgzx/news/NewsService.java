/*
 * Loads news rows from the server page by page and reports each result to the activity's Handler.
 * getData(type) requests the first page and remembers type; getNextPage() advances the paging
 * counters and calls getDataMore(), which resends the same query with the new start and page.
 * Replies come back on handlerService tagged with the method name. They are parsed by the private
 * getData(JSONObject), which refills dataList and records the server's total in pageCount. The
 * paging counters are static, so all instances share them; the constructor resets limit, start and
 * page but keeps pageCount from earlier replies.
 */
package com.zalredor.xdjgzx.news;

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

public class NewsService {
	private Handler handlerService;
	private static int limit = 10;
	private static int start = 0;
	private static int page = 1;
	/**
	 * Total row count from the last reply that had "root"; it is compared with page * limit to
	 * decide whether more rows remain.
	 */
	private static int pageCount = 0;
	private String action = "project";
	private String table = "news";
	private String method = "getAll";
	private String flag = "0";
	private String type;
	private String message = "";
	private List<Map<String, Object>> dataList = null;
	/**
	 * Read once at construction from shared preferences and sent with each request; empty when
	 * nothing is stored.
	 */
	private String org_root_id = "";

	@SuppressLint("HandlerLeak")
	public NewsService(final Handler handlerActive) {
		super();
		NewsService.limit = 10;
		NewsService.start = 0;
		NewsService.page = 1;
		org_root_id = SharedPreUtil.getInstance().getValue("org_root_id", "");
		dataList = new ArrayList<Map<String, Object>>();
		handlerService = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Read before the try so the catch can still tell a first load from a next-page
				// load.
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
					if ("getDataMore".equals(methodName)) {
						// Same rollback as above, here for a reply that is not valid JSON.
						page--;
						handlerActive.sendEmptyMessage(HandlerStatus.GET_DATA_MORE_ERROR);
					} else {
						handlerActive.sendEmptyMessage(HandlerStatus.GET_DATA_ERROR);
					}
				}
			}
		};
	}

	public void getNextPage() {
		if (isNextPage()) {
			// start is derived from page before page is advanced, so a rolled-back page gives the
			// same offset on retry: a failed page 3 leaves page at 2, and the next call again
			// sends start 20, page 3.
			start = page * limit;
			page = page + 1;
			getDataMore();
		}
	}

	public boolean isNextPage() {
		boolean flag = false;
		// With limit 10 and total 25, page 1 gives 10 and page 2 gives 20, both below 25, so more
		// pages load; page 3 gives 30, which stops paging.
		int nextstart = page * limit;
		if (nextstart < pageCount) {
			flag = true;
		}
		return flag;
	}

	public void getData(String type) {
		// type is kept for getDataMore, so getData must run before getNextPage for later pages to
		// carry the same type.
		this.type = type;
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		paramsList.add(new BasicNameValuePair("limit", String.valueOf(limit)));
		// After construction these are start 0 and page 1; calling getData after paging would send
		// the advanced static values.
		paramsList.add(new BasicNameValuePair("start", String.valueOf(start)));
		paramsList.add(new BasicNameValuePair("page", String.valueOf(page)));
		paramsList.add(new BasicNameValuePair("action", action));
		paramsList.add(new BasicNameValuePair("table", table));
		paramsList.add(new BasicNameValuePair("method", method));
		paramsList.add(new BasicNameValuePair("flag", flag));
		paramsList.add(new BasicNameValuePair("type", type));
		paramsList.add(new BasicNameValuePair("org_root_id", org_root_id));
		Thread t = new Thread(new ServerThread("POST", "getData", paramsList,
				handlerService));
		t.start();
	}

	private void getDataMore() {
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
		Thread t = new Thread(new ServerThread("POST", "getDataMore",
				paramsList, handlerService));
		t.start();
	}

	private boolean getData(JSONObject jsonObject) {
		String strUrl = ProUtil.getProperties("ServerConfig.properties").getProperty(
				"Server.Address");
		boolean flag = true;
		// dataList holds only the latest page; the activity must copy it before the next reply
		// clears it.
		dataList.clear();
		try {
			if (jsonObject.has("success")) {
				if (jsonObject.has("root")) {
					// getInt throws if "total" is absent, so the parse fails even when "root" is
					// present.
					pageCount = jsonObject.getInt("total");
					JSONArray jsonArray = jsonObject.getJSONArray("root");
					JSONObject item = null;
					for (int i = 0; i < jsonArray.length(); i++) {
						item = jsonArray.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("id", item.getString("id"));
						// create_date must have at least ten characters; only the first ten are
						// kept, so a "yyyy-MM-dd HH:mm:ss" value keeps just its date part.
						map.put("create_date",
								item.getString("create_date").substring(
										0, 10));
						map.put("title", item.getString("title"));
						map.put("introduction",
								item.getString("introduction"));
						map.put("type", item.getString("type"));
						map.put("htmlUrl", item.getString("htmlUrl"));
						map.put("imgUrl", strUrl + "/file/news/"
								+ item.getString("imgUrl"));
						dataList.add(map);
					}
				} else {
					// "success" without "root" still returns true with an empty list; for a
					// next-page request that reports MORE success with nothing appended and leaves
					// page advanced.
					message = "没有数据！";
				}
			} else {
				message = jsonObject.getString("text");
				flag = false;
			}
		} catch (JSONException e) {
			message = e.getMessage();
			flag = false;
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
