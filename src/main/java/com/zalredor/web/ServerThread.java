/*
 * Runs one HTTP request off the caller's thread and hands the response text back through the
 * handler, in a Bundle with the keys "data" and "method".
 */
package com.zalredor.web;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import org.apache.http.NameValuePair;

public class ServerThread implements Runnable {
	Handler handler = null;
	String serverType = "";
	Object params = null;
	String method = "";
	
	String responseMsg = "";
	
	public ServerThread(String serverType,String method,Object params,Handler handler) {
		this.serverType = serverType;
		this.params = params;
		this.handler = handler;
		this.method = method;
	}

	@Override
	public void run() {
		// Only the exact string "GET" selects a GET with params as a URL suffix; any other value
		// posts params as a NameValuePair list.
		if(this.serverType.equals("GET")){
			this.responseMsg = ServletService.callServerGet((String)params);
		}else{
			this.responseMsg = ServletService.callServerPost((List<NameValuePair>)params);
		}
		Message msg = handler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("data", responseMsg);
		b.putString("method", method);
		msg.setData(b);
		handler.sendMessage(msg);
	}
}
