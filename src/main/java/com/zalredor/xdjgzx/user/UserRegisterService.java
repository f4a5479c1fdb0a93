/*
 * Sends a registration request on a background ServerThread and turns the reply into a status code
 * for the screen that owns this service. The public register builds the POST fields and starts the
 * thread. The thread reports back through handlerService, which parses the data string and calls
 * the private register overload. That overload fills User on success or stores the error text in
 * message. The caller's handler then gets HANDLE_SUCCESS or HANDLE_ERROR and reads the text
 * through getMessage.
 */
package com.zalredor.xdjgzx.user;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.zalredor.web.ServerThread;
import com.zalredor.xdjgzx.HandlerStatus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserRegisterService {	
	/**
	 * action, table and method are fixed values sent with every request.
	 */
	private String action = "project";
	private String table = "users";
	private String method = "register";	
	/**
	 * Error text from the last failed reply, read by the activity after HANDLE_ERROR.
	 */
	private String message = "";	
	private Handler handlerService;
	
	@SuppressLint("HandlerLeak")
	public UserRegisterService(final Handler handlerActive){
		// Created without a Looper argument, so it binds to the thread that runs the constructor.
		// Since the activity builds this service from onCreate, replies are handled on the main
		// thread.
		handlerService =new Handler(){
			@Override
			public void handleMessage(Message msg) {
				try {
					Message msgActive = new Message();
					// Replies whose method field is not register send nothing back to the
					// activity.
					String method = msg.getData().getString("method");
					JSONObject jsonObject = new JSONObject(msg.getData().getString("data"));
					if (method.equals("register")) {
						if (UserRegisterService.this.register(jsonObject)) {
							msgActive.what = HandlerStatus.HANDLE_SUCCESS;//表示注册成功！
							handlerActive.sendMessage(msgActive);
						}else{
							msgActive.what = HandlerStatus.HANDLE_ERROR;//表示服务器端注册失败！
							handlerActive.sendMessage(msgActive);
						}
					}
				} catch (JSONException e) {
					message = e.getMessage();
					// Covers data that is not valid JSON.
					handlerActive.sendEmptyMessage(HandlerStatus.HANDLE_ERROR); // 返回的不是JSON：按失败告知页面
				}
			}
		};
	}
	public void register(String phone, String name, String passWord, String sex, String email, String position, String org_name) {
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		paramsList.add(new BasicNameValuePair("action", action));
		paramsList.add(new BasicNameValuePair("table", table));
		paramsList.add(new BasicNameValuePair("method", method));
		paramsList.add(new BasicNameValuePair("phone", phone));
		paramsList.add(new BasicNameValuePair("name", name));
		paramsList.add(new BasicNameValuePair("passWord", passWord));
		paramsList.add(new BasicNameValuePair("sex", sex));
		paramsList.add(new BasicNameValuePair("email", email)); 
		paramsList.add(new BasicNameValuePair("position", position));
		paramsList.add(new BasicNameValuePair("org_name", org_name));

		// The network call runs off the calling thread. register returns at once, and the outcome
		// arrives later through handlerService.
		Thread serverThread = new Thread(new ServerThread("POST", "register", paramsList, handlerService));
		serverThread.start();
	}
	
	private boolean register(JSONObject jsonObject) {
		boolean blOk;
		// The pattern "0.#" keeps at most one decimal: a score of "87.46" becomes "87.5" and
		// "90.0" becomes "90".
		DecimalFormat fmt = new DecimalFormat("0.#");
		// Runs before the success check, so it happens on failed replies too.
		User.initUser();
		try {
			// Only the presence of the key counts, not its value. A reply missing any field read
			// below falls into the JSONException branch.
			if(jsonObject.has("success")){//如果返回值中包括success，则表示正确
				User.setUser(jsonObject.getString("id"), jsonObject.getString("org_name"), 
						jsonObject.getString("create_date"), jsonObject.getString("name"), 
						jsonObject.getString("passWord"), jsonObject.getString("phone"), 
						jsonObject.getString("email"), jsonObject.getString("sex"), 
						jsonObject.getString("position"), fmt.format(Double.valueOf(jsonObject.getString("score"))));
				blOk = true;
			}else{
				// A failure reply without text throws here, and that exception's message is stored
				// instead.
				message = jsonObject.getString("text");
				blOk = false;
			}
		} catch (JSONException e) {
			message = e.getMessage();
			blOk = false;
		}
		return blOk;
	}
	public String getMessage() {
		return message;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}	
}
