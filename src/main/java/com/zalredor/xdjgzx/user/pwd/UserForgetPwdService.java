/*
 * Sends a phone, name and unit name to the server on a ServerThread worker and turns the JSON
 * reply into a success or error status for the caller's handler. The reply arrives on
 * handlerService, which parses the data string and calls the private checkUser. That method stores
 * user_id on success or the server's text on failure, and the caller then reads these through
 * getUser_id or getMessage.
 */
package com.zalredor.xdjgzx.user.pwd;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.zalredor.web.ServerThread;
import com.zalredor.xdjgzx.HandlerStatus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserForgetPwdService {

	private String action = "project",table = "users",method = "checkUser",message="",user_id="";
	private Handler handlerService;

	//构造器
	@SuppressLint("HandlerLeak")
	public UserForgetPwdService(final Handler  handlerActive){
	    //回调处理
	    handlerService = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	        	try {
	        		Message responseMsg = new Message();
	        		String method = msg.getData().getString("method");
	        		JSONObject jsonObject = new JSONObject(msg.getData().getString("data"));
	        		// Replies tagged with any other method name are dropped without notifying
	        		// handlerActive.
	        		if(method.equals("checkUser")){//检测用户
						if(checkUser(jsonObject)){
	        				responseMsg.what = HandlerStatus.HANDLE_SUCCESS;
							handlerActive.sendMessage(responseMsg);
						}
						else{
							responseMsg.what = HandlerStatus.HANDLE_ERROR;
							handlerActive.sendMessage(responseMsg);
						}
					}
				} catch (JSONException e) {
					// Reached when the data string is not valid JSON; the parser's message
					// replaces any earlier one.
					message = e.getMessage();
					handlerActive.sendEmptyMessage(HandlerStatus.HANDLE_ERROR); // 返回的不是JSON：按失败告知页面
				}
	        }
	    };
	}
	
	//检测用户
	public void checkUser(String phone,String name,String org_name){
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
	    paramsList.add(new BasicNameValuePair("action", action));
	    paramsList.add(new BasicNameValuePair("table", table));
	    paramsList.add(new BasicNameValuePair("method", method));
	    paramsList.add(new BasicNameValuePair("phone", phone));
	    paramsList.add(new BasicNameValuePair("name", name));
	    paramsList.add(new BasicNameValuePair("org_name", org_name));
	    // The second argument is the tag that handleMessage compares with "checkUser", so the two
	    // must stay equal.
	    Thread thread = new Thread(new ServerThread("POST","checkUser",paramsList,handlerService));
	    thread.start();	
	}
	private boolean checkUser(JSONObject jsonObject){
		boolean result = false;
		try {
			// Only the presence of a success key counts, not its value. A success reply without
			// user_id throws, so it is reported as a failure with the parser's message.
			if(jsonObject.has("success")){
				this.user_id = jsonObject.getString("user_id");
				result = true;
			}
			else{
				message = jsonObject.getString("text");
			}
		} catch (JSONException e) {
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
	public String getUser_id() {
		return user_id;
	}
}
