/*
 * Sends a login request and turns the server's reply into stored user data plus a success or error
 * code for the activity. login(phone, passWord) posts the action, table, method, phone and
 * passWord pairs through ServerThread on a new thread, handing it handlerService. handlerService
 * parses the "data" JSON from the reply bundle and, for the "login" method, calls the private
 * login(JSONObject). Its result chooses HANDLE_SUCCESS or HANDLE_ERROR, and message holds the text
 * the activity shows on error.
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

/** 用户登录的业务逻辑类 */
public class UserLoginService {
	private String action = "project";  //所操作的模块名称
	private String table = "users";  //所操作模块中的表名称  
	private String method = "login";  //所请求的方法

	private String message = "";  //服务器方法执行后返回的信息  

	private Handler handlerService;  //用于接收和处理服务器端数据的对象 
	
	/**
	 * handlerService is bound to the thread that constructs this service, so replies are handled
	 * there; UserLoginActivity constructs it in initWidget.
	 */
	@SuppressLint("HandlerLeak")
	public UserLoginService(final Handler handlerActive)  
	{
		//处理数据库返回的数据 
		handlerService = new Handler() {     
		    @Override      
		    public void handleMessage(Message msg) {      
		        try {   
		        	//定义一个Message 
			        Message msgActive=new Message(); 
			        //获取所使用的方法名称
			        String meth=msg.getData().getString("method");
			        //获取返回的JSON数据  
					JSONObject jsonObject=new JSONObject(msg.getData().getString("data")); 
					if(meth.equals("login"))
					{
						//用户登录  
						if(login(jsonObject))
						{ 
							msgActive.what = HandlerStatus.HANDLE_SUCCESS;  
							handlerActive.sendMessage(msgActive); 
						}
						else
						{
							msgActive.what = HandlerStatus.HANDLE_ERROR;  
							handlerActive.sendMessage(msgActive);
						}
					}
				} catch (JSONException e) {
					message=e.getMessage(); 
					handlerActive.sendEmptyMessage(HandlerStatus.HANDLE_ERROR); // 返回的不是JSON：按失败告知页面
				}    
		    }
		};   
	}
	 
	//用户登录
	public void login(String phone, String passWord) 
	{  
		//获取服务器端的参数 
		List<NameValuePair>  paramsList = new ArrayList<NameValuePair>(); 
		paramsList.add(new BasicNameValuePair("action", action));
		paramsList.add(new BasicNameValuePair("table", table));
		paramsList.add(new BasicNameValuePair("method", method));
		paramsList.add(new BasicNameValuePair("phone", phone));
		paramsList.add(new BasicNameValuePair("passWord", passWord)); 
		
		//调用线程，并将服务器需要的参数，及处理数据的handler对象传递过去
		Thread thread = new Thread(new ServerThread("POST", "login", paramsList, handlerService)); 
		thread.start(); 
    } 
	/**
	 * 用户登录
	 * @param jsonObject 登录返回的数据
	 * @return 方法执行成功返回true，失败返回false
	 */
	private boolean login(JSONObject jsonObject)
	{
		//依据返回结果，判断是否用户登录成功
		boolean isSuccess=false;
		// With the pattern "0.#" a score keeps at most one decimal and drops a trailing zero:
		// "85.0" becomes "85" and "12.34" becomes "12.3".
		DecimalFormat fmt= new DecimalFormat("0.#");
		// Runs before the success test, so it happens on every reply, whether or not the login
		// succeeds.
		User.initUser(); 
		try {
			// A missing "score" or any other field read here throws JSONException. That skips
			// setUser, stores the exception text in message and returns false.
			if(jsonObject.has("success")) 
			{
    			// 积分为空或不是数字时原样保存
    			String score = jsonObject.getString("score");
    			try {
    				score = fmt.format(Double.valueOf(score));
    			} catch (NumberFormatException e) {
    			}
    			//将用户信息保持到shared中，
			    User.setUser(jsonObject.getString("id"), jsonObject.getString("org_name"), jsonObject.getString("create_date"), jsonObject.getString("name"),
			    jsonObject.getString("passWord"), jsonObject.getString("phone"), jsonObject.getString("email"), jsonObject.getString("sex"), jsonObject.getString("position"), score); 
			    isSuccess=true;  
			}else{
				message=jsonObject.getString("text");
			}   
		} catch (JSONException e) {
			message=e.getMessage();
		}
		
		return isSuccess; 
	}
	
	/**
	 * 方法执行时产生的消息
	 * @return 消息内容
	 */
	public String getMessage() {
		return message;
	}
	/**
	 * 设置方法执行时产生的消息
	 * @param message 消息内容
	 */
	public void setMessage(String message) {
		this.message = message;
	}   
	
	
}
