/*
 * Sends one record to the server's users_log table for the stored user id, tagged with remoteType
 * Android. The reply goes to a plain Handler whose default handleMessage does nothing, so it is
 * dropped.
 */
package com.zalredor.xdjgzx.splash;

import android.annotation.SuppressLint;
import android.os.Handler;

import com.zalredor.util.SharedPreUtil;
import com.zalredor.web.ServerThread;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserLogService {
	private String action = "project";
	private String table = "users_log";
	private String method = "add";
	private Handler handlerService = new Handler();

	@SuppressLint("HandlerLeak")
	public UserLogService() {
	}
	
	public void add() {
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		paramsList.add(new BasicNameValuePair("action", action));
		paramsList.add(new BasicNameValuePair("table", table));
		paramsList.add(new BasicNameValuePair("method", method));
		// Sends an empty user id when no id is stored.
		paramsList.add(new BasicNameValuePair("user_id", SharedPreUtil.getInstance().getValue("id", "")));
		paramsList.add(new BasicNameValuePair("remoteType", "Android"));
		Thread serverThread = new Thread(new ServerThread("POST", "add", paramsList, handlerService));
		serverThread.start();	//启动线程
	}
}
