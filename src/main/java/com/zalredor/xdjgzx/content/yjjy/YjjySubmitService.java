/*
 * Posts a filled-in questionnaire and reports the outcome to the caller's handler. submitAnswer
 * flattens the answer maps into numbered form fields and sends them on a new thread via
 * ServerThread, tagged "submitAnswer". handlerService parses the reply and sends
 * SUBMIT_ANSWER_SUCCESS or SUBMIT_ANSWER_ERROR, leaving any error text in message.
 */
package com.zalredor.xdjgzx.content.yjjy;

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

public class YjjySubmitService {
	private String action = "project";
	private String table = "problem_answer_user";
	private String method = "submitAnswer";
	private String message = "";
	private Handler handlerService;
	
	@SuppressLint("HandlerLeak")
	public YjjySubmitService(final Handler handlerActive){
		// Runs on the Looper of the thread that built the service. Replies tagged with any name
		// other than "submitAnswer" are ignored.
		handlerService = new Handler(){
			public void handleMessage(Message msg){
				try {
					Message msgSend = new Message();
					String methodName = msg.getData().getString("method");
					JSONObject jsonObject = new JSONObject(msg.getData().getString("data"));
					if(methodName.equals("submitAnswer")){
						if(submitAnswer(jsonObject)){
							msgSend.what = HandlerStatus.SUBMIT_ANSWER_SUCCESS;
							handlerActive.sendMessage(msgSend);
						}else{
							msgSend.what = HandlerStatus.SUBMIT_ANSWER_ERROR;
							handlerActive.sendMessage(msgSend);
						}
					}
				} catch (JSONException e) {
					message = e.getMessage();
					handlerActive.sendEmptyMessage(HandlerStatus.SUBMIT_ANSWER_ERROR); // 返回的不是JSON：按失败告知页面
				}
			}
		};
	}
	
	public void submitAnswer(List<Map<String,String>> dataList){
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		paramsList.add(new BasicNameValuePair("action",action));
		paramsList.add(new BasicNameValuePair("table",table));
		paramsList.add(new BasicNameValuePair("method",method));
		// The user id comes from shared preferences under key "id", or an empty string if it is
		// unset.
		paramsList.add(new BasicNameValuePair("user_id",SharedPreUtil.getInstance().getValue("id", "")));
		// Fields are numbered from 1, and answer_count tells how many sets follow; two answers
		// give problem_id1 to problem_answer1 and problem_id2 to problem_answer2, with
		// answer_count 2.
		paramsList.add(new BasicNameValuePair("answer_count",String.valueOf(dataList.size())));
		for(int i=0;i<dataList.size();i++){
			Map<String,String> map = dataList.get(i);
			paramsList.add(new BasicNameValuePair("problem_id"+(i+1),map.get("problem_id")));
			paramsList.add(new BasicNameValuePair("problem_title_id"+(i+1),map.get("problem_title_id")));
			paramsList.add(new BasicNameValuePair("problem_title"+(i+1),map.get("problem_title")));
			paramsList.add(new BasicNameValuePair("problem_answer_id"+(i+1),map.get("problem_answer_id")));
			paramsList.add(new BasicNameValuePair("problem_answer"+(i+1),map.get("problem_answer")));
		}
		Thread serverThread = new Thread(new ServerThread("POST","submitAnswer",paramsList,handlerService));
		serverThread.start();
	}
	private boolean submitAnswer(JSONObject jsonObject){
		boolean result = false;
		try { 
			// A reply with the "success" key counts as accepted, whatever its value. Otherwise the
			// server's "text" becomes the message, and if a reply lacks both keys, the exception
			// text becomes the message.
			if(!jsonObject.has("success")){
				message = jsonObject.getString("text");
				return result;
			}
			result = true;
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
}
