/*
 * Fetches the list of organisation names from the server and keeps them in dataList for a caller
 * to read later. getUserOrg posts action, table and method through ServerThread on a new thread.
 * handlerService parses the reply bundle's "data" JSON and, for "getAll", fills the list through
 * the private getUserOrg(JSONObject). The activity's handler then receives GET_USERORG_SUCCESS or
 * GET_USERORG_ERROR, and getMessage gives the error text.
 */
package com.zalredor.xdjgzx.user;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.zalredor.web.ServerThread;
import com.zalredor.xdjgzx.HandlerStatus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 用户部门列表的业务逻辑类 */
public class UserOrgService {
	private String action = "project";  //所操作的模块名称
	private String table = "users_org";  //所操作模块中的表名称  
	private String method = "getAll";  //所请求的方法

	private String message = "";  //服务器方法执行后返回的信息    
	/**
	 * Assigned only in the constructor and afterwards only cleared and refilled, so getDataList
	 * always returns the same list object.
	 */
	private List<String> dataList = null;  //单位的列表数据
	private Handler handlerService;  //用于接收和处理服务器端数据的对象 
	
	@SuppressLint("HandlerLeak")
	public UserOrgService(final Handler handlerActive)  
	{
		dataList = new ArrayList<String>(); 
		
		//处理数据库返回的数据 
		handlerService = new Handler() {     
		    @Override      
		    public void handleMessage(Message msg) {      
		        try {   
		        	//定义一个Message 
			        Message msgActive=new Message();
			        //获取服务器返回的数据 
					String meth=msg.getData().getString("method"); 
					JSONObject jsonObject=new JSONObject(msg.getData().getString("data")); 
					
					if(meth.equals("getAll"))
					{ 
						//获取组织机构的数据  
						if(getUserOrg(jsonObject))
						{
							//获取数据成功  
							msgActive.what = HandlerStatus.GET_USERORG_SUCCESS;  
							handlerActive.sendMessage(msgActive);  
						}else{
							//获取数据失败   
							msgActive.what = HandlerStatus.GET_USERORG_ERROR;  
							handlerActive.sendMessage(msgActive);  
						}
					}
				} catch (JSONException e) {
					message=e.getMessage(); 
					handlerActive.sendEmptyMessage(HandlerStatus.GET_USERORG_ERROR); // 返回的不是JSON：按失败告知页面
				}    
		    }
		};   
	}
	
	//获取单位列表
	public void getUserOrg()  
	{  
		//获取服务器端的参数 
		List<NameValuePair>  paramsList = new ArrayList<NameValuePair>(); 
		paramsList.add(new BasicNameValuePair("action", action));
		paramsList.add(new BasicNameValuePair("table", table));
		paramsList.add(new BasicNameValuePair("method", method)); 
		
		//调用线程，并将服务器需要的参数，及处理数据的handler对象传递过去
		Thread thread = new Thread(new ServerThread("POST", "getAll", paramsList, handlerService)); 
		thread.start(); 
    } 
	/**
	 * 获取组织机构数据
	 * @param jsonObject 获取组织机构返回的数据
	 * @return 方法执行成功返回true，失败返回false
	 */
	private boolean getUserOrg(JSONObject jsonObject)
	{
		//依据返回结果，判断是否获取成功
		boolean isSuccess=false; 
		
		//清除数据
		dataList.clear(); 
		
		// The list was already cleared before this test, so a reply without "success" leaves it
		// empty rather than holding the previous names.
		try {
			if(jsonObject.has("success"))
			{
		    	//获取返回的JSONArray
				JSONArray jsonArray = jsonObject.getJSONArray("root");
		    	//数据不为空，创建新的列表数据
		    	for(int i=0;i<jsonArray.length();i++)
		    	{ 
		    		// Each element of "root" must be an object, and only its "value" string is
		    		// kept: root [{"value":"A"},{"value":"B"}] gives [A, B]. If an element lacks
		    		// "value", the names read before it stay in the list and false is returned.
		    		JSONObject object = jsonArray.getJSONObject(i); 
		    		dataList.add(object.getString("value")); 
				} 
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
	 
	//获取加入选项的列表
	public List<String> getDataList()  
	{
		return dataList;
	}    
	
	
	
}
