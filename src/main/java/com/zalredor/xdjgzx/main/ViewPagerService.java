/*
 * Fetches the slides for a view pager from the server and reports the outcome to a caller's
 * Handler. The public getViewPager() posts a fixed query on a new ServerThread. The reply comes
 * back on handlerService, which the constructor creates on the constructing thread's Looper. That
 * handler parses the reply through the private getViewPager(JSONObject), which refills dataList,
 * and then sends GET_VIEWPAGER_SUCCESS or GET_VIEWPAGER_ERROR to the caller, who reads
 * getDataList() or getMessage() afterwards.
 */
package com.zalredor.xdjgzx.main;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.zalredor.util.ProUtil;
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

public class ViewPagerService {
	private Handler handlerService;
	/**
	 * These fixed values mean every request asks for page 1, start 0, limit 5.
	 */
	private String limit = "5";
	private String start = "0";
	private String page = "1";
	private String action = "app";
	private String table = "viewpager";
	private String method = "getAll";
	private String message = "";
	/**
	 * Holds only the rows of the latest reply; it is cleared before each parse, so a reference
	 * taken from getDataList() changes under the caller.
	 */
	private List<Map<String, Object>> dataList = null;

	@SuppressLint("HandlerLeak")
	public ViewPagerService(final Handler handlerActive) {
		super();
		dataList = new ArrayList<Map<String, Object>>();
		handlerService = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					Message responseMsg = new Message();
					String methodName = msg.getData().getString("method");
					JSONObject jsonObject = new JSONObject(msg.getData().getString("data"));
					// Only replies tagged "getViewPager" are answered; any other method name sends
					// nothing to the caller.
					if (methodName.equals("getViewPager")) {
						if (getViewPager(jsonObject)) {
							responseMsg.what = HandlerStatus.GET_VIEWPAGER_SUCCESS;
							handlerActive.sendMessage(responseMsg);
						} else {
							responseMsg.what = HandlerStatus.GET_VIEWPAGER_ERROR;
							handlerActive.sendMessage(responseMsg);
						}
					}
				} catch (JSONException e) {
					message = e.getMessage();
					handlerActive.sendEmptyMessage(HandlerStatus.GET_VIEWPAGER_ERROR); // 返回的不是JSON：按失败告知页面
				}
			}
		};
	}

	public void getViewPager() {
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		paramsList.add(new BasicNameValuePair("action", action));
		paramsList.add(new BasicNameValuePair("table", table));
		paramsList.add(new BasicNameValuePair("method", method));
		paramsList.add(new BasicNameValuePair("limit", limit));
		paramsList.add(new BasicNameValuePair("start", start));
		paramsList.add(new BasicNameValuePair("page", page));
		Thread t = new Thread(new ServerThread("POST", "getViewPager",
				paramsList, handlerService));
		t.start();
	}

	private boolean getViewPager(JSONObject jsonObject) {
		String strUrl = ProUtil.getProperties("ServerConfig.properties").getProperty(
				"Server.Address");
		// The presence of the "success" key alone decides the result, whatever its value; a reply
		// with "success" but no "root" still returns true, with an empty list and the no-data text
		// in message.
		boolean flag = true;
		dataList.clear();
		try {
			if (jsonObject.has("success")) {
				if (jsonObject.has("root")) {
					JSONArray jsonArray = jsonObject.getJSONArray("root");
					JSONObject item = null;
					for (int i = 0; i < jsonArray.length(); i++) {
						item = jsonArray.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("id", item.getString("id"));
						map.put("create_date",
								item.getString("create_date"));
						map.put("title", item.getString("title"));
						// Image names become full URLs: server address S and imgUrl a.jpg give
						// S/file/viewpagerfile/a.jpg.
						map.put("imgUrl", strUrl + "/file/viewpagerfile/"
								+ item.getString("imgUrl"));
						map.put("htmlUrl", item.getString("htmlUrl"));
						dataList.add(map);
					}
				} else {
					message = "没有数据！";
				}
			} else {
				// If "text" is missing too, getString throws and the catch stores the exception
				// text instead.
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
