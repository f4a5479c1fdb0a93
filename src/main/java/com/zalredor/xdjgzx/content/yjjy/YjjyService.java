/*
 * Fetches one type's entries a page at a time and parses each reply into dataList. getData sends
 * the first page and getNextPage the following ones, tagged "getData" and "getDataMore" so
 * handlerService can answer the activity with the plain or the MORE status codes. The paging
 * counters are static, so every instance shares them. The constructor resets limit, start and
 * page, and pageCount is set from "total" whenever a parsed reply has both "success" and "root".
 * isNextPage must be true for getNextPage to send anything.
 */
package com.zalredor.xdjgzx.content.yjjy;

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

public class YjjyService {
	private String action = "project";
	private String table = "problem";
	private String method = "getAll";
	private String type = "";
	private String message = "";
	/**
	 * Static, so constructing a new instance resets these counters for all instances.
	 */
	private static int limit = 5;
	private static int start = 0;
	private static int page = 1;
	/**
	 * Total record count from the latest reply. The constructor does not reset it, so until the
	 * first reply it keeps any earlier value, or 0 at class load.
	 */
	private static int pageCount = 0;
	private List<Map<String, Object>> dataList = null;
	private Handler handlerService;
	
	@SuppressLint("HandlerLeak")
	public YjjyService(final Handler handlerActive){
		limit = 5;	// 每次获取数目
		start = 0;	// 忽略记录数
		page = 1;	// 当前页，默认从第一页开始，既第一次获取的是第一页的数据
		dataList = new 	ArrayList<Map<String,Object>>();
		// Created on the constructing thread's Looper, the activity's main thread here, so the
		// activity's handler is called back on that thread.
		handlerService = new Handler(){
			public void handleMessage(Message msg){
				String methodName = msg.getData().getString("method");
				try {
					Message msgSend = new Message();
					JSONObject jsonObject = new JSONObject(msg.getData().getString("data"));
					if(methodName.equals("getData")){
						if(getData(jsonObject)){
							msgSend.what = HandlerStatus.GET_DATA_SUCCESS;
							handlerActive.sendMessage(msgSend);
						}else{
							msgSend.what = HandlerStatus.GET_DATA_ERROR;
							handlerActive.sendMessage(msgSend);
						}
					}else if(methodName.equals("getDataMore")){
						if(getData(jsonObject)){
							msgSend.what = HandlerStatus.GET_DATA_MORE_SUCCESS;
							handlerActive.sendMessage(msgSend);
						}else{
							page--; // 下一页失败：退回页码，再次滚动到底部时重新请求该页
							msgSend.what = HandlerStatus.GET_DATA_MORE_ERROR;
							handlerActive.sendMessage(msgSend);
						}
					}	
				} catch (JSONException e) {
					message = e.getMessage();
					// The status is picked from the request tag, so a parse failure on a later
					// page also rolls the page back.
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
	 * 下一页
	 */
	public void getNextPage(){
		// Trace with limit 5 and a total of 12: page 1 gives start 5 and page 2, then start 10 and
		// page 3. After that 15 < 12 fails and no more requests go out.
		if(isNextPage()){
			// start is computed from the old page before page is advanced.
			start = page*limit;		// 起始记录
			page = page+1;			// 下一页
			getDataMore();
		}
	}
	
	/**
	 * 是否下一页
	 */
	public boolean isNextPage(){
		// page*limit is the first record of the page not yet loaded, e.g. page 2 with limit 5
		// gives 10.
		int nextstart = page*limit;	// 起始记录
		if(nextstart<pageCount){	// 判断起始是否小于记录总数
			return true;
		}
		return false;
	}

	/**
	 * 获取数据
	 */
	public void getData(String type){
		// Kept for getDataMore, which sends the same type.
		this.type = type;
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		// Uses the current counters, which the constructor set to start 0 and page 1.
		paramsList.add(new BasicNameValuePair("limit",String.valueOf(limit)));
		paramsList.add(new BasicNameValuePair("start",String.valueOf(start)));
		paramsList.add(new BasicNameValuePair("page",String.valueOf(page)));
		paramsList.add(new BasicNameValuePair("action",action));
		paramsList.add(new BasicNameValuePair("table",table));
		paramsList.add(new BasicNameValuePair("method",method));
		paramsList.add(new BasicNameValuePair("type",type));
		// Every page request sends isValid, so later pages match the filtered total.
		paramsList.add(new BasicNameValuePair("isValid","1"));
		Thread serverThread = new Thread(new ServerThread("POST","getData",paramsList,handlerService));
		serverThread.start();
	}
	
	private void getDataMore(){
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		paramsList.add(new BasicNameValuePair("limit",String.valueOf(limit)));
		paramsList.add(new BasicNameValuePair("start",String.valueOf(start)));
		paramsList.add(new BasicNameValuePair("page",String.valueOf(page)));
		paramsList.add(new BasicNameValuePair("action",action));
		paramsList.add(new BasicNameValuePair("table",table));
		paramsList.add(new BasicNameValuePair("method",method));
		paramsList.add(new BasicNameValuePair("type",type));
		paramsList.add(new BasicNameValuePair("isValid","1"));
		Thread serverThread = new Thread(new ServerThread("POST","getDataMore",paramsList,handlerService));
		serverThread.start();
	}
	
	private boolean getData(JSONObject jsonObject){
		// Starts true, so a reply with "success" but no "root" counts as a success with an empty
		// list and pageCount unchanged.
		boolean result = true;
		// 清空数据
		dataList.clear();
		try { 
			// Only the presence of "success" is checked, not its value.
			if(jsonObject.has("success")){
				// 检查是用有root元素
				if(!jsonObject.has("root")){
					message = "没有数据！";
					return result;
				}
				// 获取总数量
				pageCount = jsonObject.getInt("total");
				// 获取json
				JSONArray jsonArray =   jsonObject.getJSONArray("root");
				for(int i=0;i<jsonArray.length();i++){
					JSONObject thisJsonObject = jsonArray.getJSONObject(i);
					 // 获取内容
					Map<String,Object> map = new HashMap<String,Object>();
					map.put("id", thisJsonObject.getString("id"));
					// Keeps only the first ten characters of create_date.
					map.put("create_date",thisJsonObject.getString("create_date").substring(0, 10));
					map.put("title", thisJsonObject.getString("title"));
					map.put("type", thisJsonObject.getString("type"));
					dataList.add(map);
				}
			}else{
				message = jsonObject.getString("text");
				result = false;
			}
		}catch(JSONException e) {
			message = e.getMessage();
			result = false;
		}
		return result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<Map<String,Object>> getDataList() {
		return dataList;
	}

	public void setDataList(List<Map<String,Object>> dataList) {
		this.dataList = dataList;
	}
}
