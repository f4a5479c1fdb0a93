/*
 * Fetches the question list for one entry and turns the JSON reply into maps kept in dataList. The
 * public getProblem posts the request on a new thread through ServerThread, tagged "getProblem".
 * The reply arrives at handlerService, which parses it with the private getProblem and sends the
 * activity's handler HANDLE_SUCCESS or HANDLE_ERROR. On failure, message holds the reason for the
 * activity to read through getMessage.
 */
package com.zalredor.xdjgzx.content.yjjy;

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

public class YjjyContentService {
	private String action = "project";
	private String table = "problem_title";
	private String method = "getAllTitleById";
	private String message = "";
	private List<Map<String,String>> dataList = null;
	private Handler handlerService;
	
	@SuppressLint("HandlerLeak")
	public YjjyContentService(final Handler handlerActive){
		dataList = new 	ArrayList<Map<String,String>>();
		// Created with the default Handler constructor, so it runs on the constructing thread's
		// Looper, here the activity's main thread. The "method" bundle entry tells which request a
		// reply belongs to, and replies with any other name are dropped.
		handlerService = new Handler(){
			public void handleMessage(Message msg){
				try {
					Message msgSend = new Message();
					String methodName = msg.getData().getString("method");
					// If the response cannot be parsed, message is set and the activity gets
					// what 1.
					JSONObject jsonObject = new JSONObject(msg.getData().getString("data"));
					if(methodName.equals("getProblem")){
						if(getProblem(jsonObject)){
							msgSend.what = HandlerStatus.HANDLE_SUCCESS;
							handlerActive.sendMessage(msgSend);
						}else{
							msgSend.what = HandlerStatus.HANDLE_ERROR;
							handlerActive.sendMessage(msgSend);
						}
					}
				} catch (JSONException e) {
					message = e.getMessage();
					handlerActive.sendEmptyMessage(HandlerStatus.HANDLE_ERROR); // 返回的不是JSON：按失败告知页面
				}
			}
		};
	}
	/**
	 * 问题
	 */
	public void getProblem(String problem_id){
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		paramsList.add(new BasicNameValuePair("action",action));
		paramsList.add(new BasicNameValuePair("table",table));
		paramsList.add(new BasicNameValuePair("method",method));
		// The user id comes from shared preferences under key "id", or an empty string if it is
		// unset.
		paramsList.add(new BasicNameValuePair("user_id",SharedPreUtil.getInstance().getValue("id", "")));
		paramsList.add(new BasicNameValuePair("problem_id",problem_id));
		Thread serverThread = new Thread(new ServerThread("POST","getProblem",paramsList,handlerService));
		serverThread.start();
	}
	/**
	 * Success depends only on the key "success" being present, whatever its value, and a reply
	 * without it supplies the error text under "text". Every item needs all six fields: one
	 * missing field throws, sets message and returns false, leaving dataList with the items read
	 * before it.
	 */
	private boolean getProblem(JSONObject jsonObject){
		boolean result = false;
		// 清空数据
		dataList.clear();
		try { 
			if(jsonObject.has("success")){
				// 检查是用有root元素
				if(!jsonObject.has("root")){
					message = "该调查还未发布调查内容！";
					return result;
				}
				// 获取json
				JSONArray jsonArray =   jsonObject.getJSONArray("root");
				for(int i=0;i<jsonArray.length();i++){
					JSONObject thisJsonObject = jsonArray.getJSONObject(i);
					 // 获取内容
					Map<String,String> map = new HashMap<String,String>();
					map.put("id", thisJsonObject.getString("id"));
					map.put("problem_id", thisJsonObject.getString("problem_id"));
					map.put("titleIndex", thisJsonObject.getString("titleIndex"));
					map.put("title", thisJsonObject.getString("title"));
					map.put("type", thisJsonObject.getString("type"));
					map.put("source", thisJsonObject.getString("source"));
					dataList.add(map);
				}
				result = true;
			}else{
				message = jsonObject.getString("text");
			}
		}catch(JSONException e) {
			message = e.getMessage();
		}
		return result;
	}
	
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<Map<String,String>> getDataList() {
		return dataList;
	}

	public void setDataList(List<Map<String,String>> dataList) {
		this.dataList = dataList;
	}
}
