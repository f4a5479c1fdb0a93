/*
 * Sends a password change for a user id to the server on a ServerThread and turns the reply into
 * HANDLE_SUCCESS or HANDLE_ERROR for the calling screen's handler. On success it replaces the
 * stored passWord with the value the server returns, so later old-password checks compare against
 * that value. On failure, message holds the server's text or the parse error for getMessage.
 */
package com.zalredor.xdjgzx.user;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.zalredor.util.SharedPreUtil;
import com.zalredor.web.ServerThread;
import com.zalredor.xdjgzx.HandlerStatus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserChangePwdService {
	private String action = "project";
	private String table = "users";
	private String method = "changePwd";
	private String message = "";	// 消息传输
	private Handler handlerService;

	@SuppressLint("HandlerLeak")
	public UserChangePwdService(final Handler handlerActive) {
		handlerService = new Handler() {
			public void handleMessage(Message msg) {
				try {
					Message responseMsg = new Message();    //包装msg
					// A reply for any other method name is ignored, and the screen gets no status.
					String methodName = msg.getData().getString("method");
					JSONObject jsonObject = new JSONObject(msg.getData().getString("data"));
					if (methodName.equals("changePwd")) {	//修改密码
						if (changePwd(jsonObject)) {
							responseMsg.what = HandlerStatus.HANDLE_SUCCESS;
							handlerActive.sendMessage(responseMsg);
						} else {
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
	
	public void changePwd(String id, String passWord) {	// 向服务器提交修改密码请求
		List<NameValuePair> paramsList=new ArrayList<NameValuePair>();
		paramsList.add(new BasicNameValuePair("action", action));
		paramsList.add(new BasicNameValuePair("table", table));
		paramsList.add(new BasicNameValuePair("method", method));
		paramsList.add(new BasicNameValuePair("id", id));
		paramsList.add(new BasicNameValuePair("passWord", passWord));
		Thread serverThread = new Thread(new ServerThread("POST", "changePwd", paramsList, handlerService));
		serverThread.start();	//启动线程
	}
	
	/**
	 * Success needs only a "success" key. If such a reply lacks "passWord", getString throws
	 * before putValue runs, so the change is reported as failed and the stored password stays
	 * unchanged.
	 */
	private boolean changePwd(JSONObject jsonObject) {
		boolean flag = false;
		try {
			if (jsonObject.has("success")) {
				SharedPreUtil.getInstance().putValue("passWord", jsonObject.getString("passWord"));
				flag = true;
			} else {
				// Failure text from the server, shown by the screen's toast.
				message = jsonObject.getString("text");
			}
		} catch (JSONException e) {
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
}
