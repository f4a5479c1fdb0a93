/*
 * Sends a written email to the server as a POST on a background ServerThread and turns the JSON
 * reply into a success or error code for the calling activity's handler. The public send builds
 * the form fields, including the stored user id and email. The private handler receives the reply,
 * parses its "data" string and, for the "send" method, lets the private send(JSONObject) decide
 * the outcome, keeping any error text in message for getMessage.
 */
package com.zalredor.xdjgzx.content.email;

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

/**
 * 邮件Email 服务类。
 * 发送Email邮件
 */
public class EmailService {
	/**
	 * Fixed routing fields sent with every request.
	 */
	private String action = "project";
	private String table = "email";
	private String method = "add";
	private Handler handlerService;
	private String message = "";

	@SuppressLint("HandlerLeak")
	public EmailService(final Handler handlerActive) {
		// 服务层
		handlerService = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				try {
					Message msgService = new Message();
					// 获取请求方法
					String method = msg.getData().getString("method");
					// 获取服务器返回的数据，JSONObject类型
					JSONObject jobj = new JSONObject(msg.getData().getString(
							"data"));

					// "send" is the same name passed to ServerThread in send(...), so this branch
					// handles that request's reply.
					if (method.equals("send")) {
						if (send(jobj)) {
							msgService.what = HandlerStatus.HANDLE_SUCCESS; // 邮箱发送成功
							handlerActive.sendMessage(msgService);
						} else {
							msgService.what = HandlerStatus.HANDLE_ERROR; // 邮箱发送失败
							handlerActive.sendMessage(msgService);
						}
					}

				} catch (JSONException e) {
					// A reply that is not valid JSON records the error text and is reported as
					// a failed send, so the activity closes its progress dialog.
					message = e.getMessage();
					handlerActive.sendEmptyMessage(HandlerStatus.HANDLE_ERROR);
				}
			}
		};
	}

	public void send(String title, String content,String recipient_email,String type) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// post发送数据
		params.add(new BasicNameValuePair("action", action));
		params.add(new BasicNameValuePair("table", table));
		params.add(new BasicNameValuePair("method", method));
		params.add(new BasicNameValuePair("title", title));
		params.add(new BasicNameValuePair("content", content));
		params.add(new BasicNameValuePair("recipient_email", recipient_email));
		// The user id and email come from stored preferences and fall back to empty strings when
		// not saved.
		params.add(new BasicNameValuePair("user_id", SharedPreUtil.getInstance().getValue("id", "")));
		params.add(new BasicNameValuePair("user_email", SharedPreUtil.getInstance().getValue("email", "")));
		params.add(new BasicNameValuePair("type", type));

		// The request runs on a new thread so the UI thread is not blocked; its result comes back
		// only through handlerService.
		Thread serverThread = new Thread(new ServerThread("POST", "send",
				params, handlerService));
		serverThread.start();
	}

	/**
	 * A reply with a "success" key counts as sent, whatever its value; otherwise its "text"
	 * becomes the error message. For example {"text":"..."} gives false with that text, and {}
	 * gives false with the JSON exception's message because "text" is missing.
	 */
	private boolean send(JSONObject jsonObject) {
		boolean flag = false;
		try {
			if (!jsonObject.has("success"))
				message = jsonObject.getString("text");
			else
				flag = true;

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
