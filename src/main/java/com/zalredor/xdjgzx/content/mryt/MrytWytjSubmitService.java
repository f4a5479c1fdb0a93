/*
 * Sends a question recommendation to the server and reports the result to the handler of the
 * activity that created it. The public submitRecommend builds name-value parameters and runs a
 * ServerThread on a new thread, handing it the internal handlerService. handlerService parses the
 * reply's "data" string as JSON and, for the submitRecommend method, uses the private overload to
 * decide between success and error. It then posts the matching status to the activity's handler.
 * message holds the last failure text, and the activity reads it through getMessage.
 */
package com.zalredor.xdjgzx.content.mryt;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.zalredor.util.SharedPreUtil;
import com.zalredor.web.ServerThread;
import com.zalredor.xdjgzx.HandlerStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MrytWytjSubmitService {
	
	/**
	 * action, table and method are sent unchanged with every request, alongside the user's fields.
	 */
	private String action="project";
	private String table="problem";
	private String method="submitRecommend";
	/**
	 * Last error text. It starts empty and is only overwritten on failure, never cleared by a
	 * later success.
	 */
	private String message = "";
	private Handler handlerService;
	
	@SuppressLint("HandlerLeak")
	public MrytWytjSubmitService(final Handler handlerActive){
		// Created with no Looper argument, so it binds to the thread that constructs the service.
		// Built from the activity's initWidget, that is the main thread, and replies are handled
		// there.
		handlerService = new Handler() {
			public void handleMessage(Message msg) {
				
				try {
					Message responseMsg = new Message();
					String method=msg.getData().getString("method");
					// If the reply text is not valid JSON, the message is stored and the
					// activity gets what 1, so its progress dialog closes.
					JSONObject jsonObject = new JSONObject(msg.getData().getString("data"));
					// Replies tagged with any other method post nothing to the activity.
					if(method.equals("submitRecommend")){
						if(submitRecommend(jsonObject))
						{
							responseMsg.what = HandlerStatus.HANDLE_SUCCESS;
							handlerActive.sendMessage(responseMsg);
						}else
						{
							responseMsg.what = HandlerStatus.HANDLE_ERROR;
							handlerActive.sendMessage(responseMsg);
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
	 *  提交题目推荐
	 */
	public void submitRecommend(String problem_title_type,String problem_title,List<Map<String, String>> dataList) {
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		paramsList.add(new BasicNameValuePair("action", action));
		paramsList.add(new BasicNameValuePair("table", table)); // 表名
		paramsList.add(new BasicNameValuePair("method", method)); // 请求方法名
		paramsList.add(new BasicNameValuePair("user_id", SharedPreUtil.getInstance().getValue("id", ""))); // 用户id
		paramsList.add(new BasicNameValuePair("problem_title_type", problem_title_type)); // 题目类型
		paramsList.add(new BasicNameValuePair("problem_title", problem_title)); // 题目
		// The count equals the list size: 4 for a choice question, 2 for true/false, and 0 for an
		// empty list.
		paramsList.add(new BasicNameValuePair("answer_count", String.valueOf(dataList.size()))); // 答案个数
		
		// The i-th map must hold keys numbered i+1. For example, the second map supplies
		// answer_options2 and answer_isCorrect_options2. A missing key sends a null value.
		for(int i=0;i<dataList.size();i++)
		{
			Map<String, String> p=dataList.get(i);
			paramsList.add(new BasicNameValuePair("answer_options"+(i+1), p.get("answer_options"+(i+1)))); // 答案选项
			paramsList.add(new BasicNameValuePair("answer_isCorrect_options"+(i+1), p.get("answer_isCorrect_options"+(i+1)))); // 是否是正确答案
		}
		Thread thread = new Thread(
				new ServerThread("POST", "submitRecommend", paramsList, handlerService));
		thread.start();
	}
	
	private boolean submitRecommend(JSONObject jsonObject)
	{
		boolean flag=false;
		try {
			// Success depends only on the presence of the "success" key, and its value is ignored.
			// Otherwise "text" becomes the message, or the exception text if "text" is also
			// absent.
			if(!jsonObject.has("success"))
			{
				message=jsonObject.getString("text");
			}else {
				flag=true;
			}
		} catch (JSONException e) {
			message=e.getMessage();
		}
		return flag;
	}
	
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
}
