/*
 * Sends a change to one profile field to the server, and when the reply arrives, saves that field
 * locally and reports the outcome to the activity's handler. changeUserInfo keeps the key and
 * value in fields, builds the POST pairs and runs ServerThread on a new thread with
 * handlerService. handlerService parses the reply bundle's "data" JSON, and the private
 * changeUserInfo decides between HANDLE_SUCCESS and HANDLE_ERROR. getMessage then gives the text
 * to show.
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

/** 用户信息在线编辑的业务逻辑 */
public class UserInfoService {
	private String action = "project";  //所操作的模块名称
	private String table = "users";  //所操作模块中的表名称  
	private String method = "edit";  //所请求的方法

	private String message = "";  //服务器方法执行后返回的信息
	/**
	 * Only one pair is held at a time, so the reply handler saves the pair set by the most recent
	 * changeUserInfo call.
	 */
	private String key = "";  //修改值时的标识 
	private String value = "";  //修改的值 

	private Handler handlerService;  //用于接收和处理服务器端数据的对象
	
	/**
	 * The Handler is built with the no-argument constructor, so it runs on the thread that
	 * constructs this service; UserInfoActivity constructs it in initWidget.
	 */
	@SuppressLint("HandlerLeak")
	public UserInfoService(final Handler handlerActive)  
	{
		//处理数据库返回的数据 
		handlerService = new Handler() {     
		    @Override      
		    public void handleMessage(Message msg) {      
		        // Replies whose method is not "edit" are ignored. A JSON parse failure sets
		        // message and sends what 1 to the activity.
		        try {   
		        	//定义一个Message 
			        Message msgActive=new Message(); 
			        //获取所使用的方法名称
			        String meth=msg.getData().getString("method");
			        //获取返回的JSON数据  
					JSONObject jsonObject=new JSONObject(msg.getData().getString("data")); 
					if(meth.equals("edit"))
					{
						//修改个人信息  
						if(changeUserInfo(jsonObject))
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
	 
	//编辑指定id的用户信息
	public void changeUserInfo(String id, String phone, String key, String value) 
	{   
		this.key = key; 
		this.value = value;  
		
		//获取服务器端的参数 
		List<NameValuePair>  paramsList = new ArrayList<NameValuePair>(); 
		paramsList.add(new BasicNameValuePair("action", action));
		paramsList.add(new BasicNameValuePair("table", table));
		paramsList.add(new BasicNameValuePair("method", method));
		paramsList.add(new BasicNameValuePair("id", id));  
		// The field name is used as the parameter name, e.g. key "email" sends email=value. For
		// key "phone" the list holds two phone pairs: the new value first, then the stored one.
		paramsList.add(new BasicNameValuePair(key, value));   
		paramsList.add(new BasicNameValuePair("phone", phone)); 
		
		//调用线程，并将服务器需要的参数，及处理数据的handler对象传递过去
		Thread thread = new Thread(new ServerThread("POST", "edit", paramsList, handlerService)); 
		thread.start(); 
    } 
	/**
	 * 编辑指定id的用户信息
	 * @param jsonObject 修改用户信息返回的数据
	 * @return 方法执行成功返回true，失败返回false
	 */
	private boolean changeUserInfo(JSONObject jsonObject)
	{
		//依据返回结果，判断是否修改成功
		boolean isSuccess=false; 
		try {
			// Any reply with a "success" member counts as success, whatever its value. Otherwise
			// "text" becomes the message, and if "text" is absent the JSONException text is used
			// instead.
			if(jsonObject.has("success")) 
			{
    			//将用户信息保持到shared中， 
    			SharedPreUtil.getInstance().putValue(key, value);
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
