/*
 * Sends requests to one servlet URL, read once from the Server.Servlet key of
 * ServerConfig.properties and cached, through one lazily built HttpClient with 30-second connect
 * and read timeouts. Both call methods return the body on status 200 and a JSON failure object
 * otherwise. Every static method is synchronized on the class, so only one request runs at a time.
 */
package com.zalredor.web;

import com.zalredor.util.ProUtil;

import java.util.List;
import java.util.Properties;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class ServletService {
	private static HttpClient httpClient = null;
	private static String strUrl = "";
	private static final int REQUEST_TIMEOUT = 30 * 1000;// 设置请求超时30秒钟
	private static final int SO_TIMEOUT = 30 * 1000; // 设置等待数据超时时间30秒钟
	
	public static synchronized String getUrl(){
		// The lookup runs only while strUrl is still empty; the value read is kept for all later
		// calls.
		if(strUrl.equals("")){
			Properties prop = ProUtil.getProperties("ServerConfig.properties");
			strUrl = prop.getProperty("Server.Servlet");
		}
		return strUrl;
	}
	
	public static synchronized String callServerGet(String params) {
		// Default answer, returned unchanged when building the request, executing it or reading
		// the body throws, since the catch below does nothing.
		String responseMsg = "{\"failure\":\"true\",\"text\":\"网络连接异常，请检查网络！\"}";
		try {
			// params is appended as is to the base URL, with no encoding added here.
			HttpGet request = new HttpGet(getUrl() + params);
			HttpResponse response = getHttpClient().execute(request);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				responseMsg = EntityUtils.toString(response.getEntity());
			} else {
				EntityUtils.consume(response.getEntity()); // 释放连接，供下一次请求使用
				responseMsg = "{\"failure\":\"true\",\"text\":\"网络连接超时！\"}";
			}
		} catch (Exception e) {
			
		}
		return responseMsg;
	}
	
	public static synchronized String callServerPost(List<NameValuePair> paramsList) {
		String responseMsg = "{\"failure\":\"true\",\"text\":\"网络连接异常，请检查网络！\"}";
		try {
			// 生成HttpPost对象
			HttpPost request = new HttpPost(getUrl());
			// 设置请求参数
			request.setEntity(new UrlEncodedFormEntity(paramsList, HTTP.UTF_8));

			HttpResponse response = getHttpClient().execute(request);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				responseMsg = EntityUtils.toString(response.getEntity());
			} else {
				EntityUtils.consume(response.getEntity()); // 释放连接，供下一次请求使用
				responseMsg = "{\"failure\":\"true\",\"text\":\"网络连接超时！\"}";
			}

		} catch (Exception e) {

		}
		return responseMsg;
	}
	
	/**
	 * Built on first use and reused by all later requests, so the timeouts set here apply to each
	 * of them.
	 */
	private static synchronized HttpClient getHttpClient(){
		if (httpClient == null) {
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, REQUEST_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
			httpClient = new DefaultHttpClient(httpParams);
		}
		return httpClient;
	}
}
