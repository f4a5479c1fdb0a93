/*
 * Checks the server for the newest app version and offers to download and install it. getVersion
 * posts a request on a ServerThread, and the reply comes back on handlerService. The private
 * getVersion then fills dataMap from the first entry of root, and checkVersion compares its
 * version with the installed versionName. If the user declines, the versions match or the download
 * fails, activeHandler receives HASE_NEWVERSION so the caller can go on. A server error or
 * unparsable reply only shows a toast and sends nothing to activeHandler.
 */
package com.zalredor.xdjgzx.version;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.zalredor.util.DownLoadManager;
import com.zalredor.util.FunShowMessage;
import com.zalredor.web.ServerThread;
import com.zalredor.xdjgzx.HandlerStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionService {
	private String action = "app",table = "version",method = "getNewVersion",message="";
	private Map<String, Object> dataMap = null;
    private Handler handlerService,activeHandler = null;
    private Activity activity = null;

    //构造器 
	@SuppressLint("HandlerLeak")
	public VersionService(Activity activity,final Handler activeHandler){
		this.activity = activity;
		this.activeHandler = activeHandler;
		this.dataMap = new HashMap<String,Object>();
	    //回调处理
	    handlerService = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	        	try {
					String method = msg.getData().getString("method");
					JSONObject jsonObject = new JSONObject(msg.getData().getString("data"));
	        		if(method.equals("getVersion")){//获取版本信息
						if(getVersion(jsonObject)){
		        		    // dataMap has just been filled by getVersion(jsonObject), so all four
		        		    // keys are present whenever it returns true.
		        		    checkVersion((String) dataMap.get("version"),(String) dataMap.get("name"),(String) dataMap.get("path"),(String) dataMap.get("description"));
						}
						else{
							FunShowMessage.showMessageToast(activity.getApplicationContext(), getMessage());
						}
	        		}
				} catch (JSONException e) {
					message = e.getMessage();
					FunShowMessage.showMessageToast(activity.getApplicationContext(), getMessage());
				}
	        }
	    };
	}
	
	//检测版本信息
	private void checkVersion(String version,final String name, final String path,String description){
	    String version_local = getLocalVersion(); 
	    // Any difference between the versionName strings counts as new, not only a higher number;
	    // e.g. server 1.0 against local 1.1 still shows the dialog.
	    if(!version.equals(version_local)){
	    	new AlertDialog.Builder(activity).setTitle("系统提示")
			.setMessage("亲，系统有新版本，快来体验吧！\n\n" + description)
			.setCancelable(false)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					downLoadApk(name,path);
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					Message message = new Message();
					message.what = HandlerStatus.HASE_NEWVERSION;
			  		activeHandler.sendMessage(message);
				}
			}).show();	
	    }
	    else{
	    	Message msg = new Message();
			msg.what = HandlerStatus.HASE_NEWVERSION;
	  		activeHandler.sendMessage(msg);
	    }
	}
	
	//下载最新的apk安装包
	public void downLoadApk(final String name,final String path) {
		final ProgressDialog pd = new ProgressDialog(activity);    //进度条对话框
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新……");
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		// The download and install run on a new thread rather than the UI thread that shows the
		// dialog.
		new Thread(){
			@Override
			public void run() {
				try{
					File file = DownLoadManager.getFileFromServer(path, name, pd);
					sleep(1000);
					// On success no HASE_NEWVERSION is sent, because installApk ends the app's
					// process once the installer is launched.
					installApk(file);
					pd.dismiss(); //结束掉进度条对话框
				}catch (Exception e) {
					pd.dismiss();
					e.printStackTrace();
					// 下载或安装失败：告知用户，并让调用方继续
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							FunShowMessage.showMessageToast(activity.getApplicationContext(), "下载更新失败！");
						}
					});
					activeHandler.sendEmptyMessage(HandlerStatus.HASE_NEWVERSION);
				}
			}
		}.start();
	}

	//安装应用
	protected void installApk(File file) {
	    Intent intent = new Intent();
	    //执行动作
	    intent.setAction(Intent.ACTION_VIEW);
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    //执行的数据类型
	    intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
	    activity.startActivity(intent);
	    // Ends this app's process right after the installer is started, so code after an
	    // installApk call does not run on success.
	    android.os.Process.killProcess(android.os.Process.myPid());//杀死该应用进程
	}
	
	//获取版本信息
	public void getVersion(){
	    List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
	    paramsList.add(new BasicNameValuePair("action", action));
	    paramsList.add(new BasicNameValuePair("table", table));
	    paramsList.add(new BasicNameValuePair("method", method));
	    Thread thread = new Thread(new ServerThread("POST","getVersion",paramsList,handlerService));
	    thread.start();
	}
	
	//获取本地版本信息
	private String getLocalVersion(){
	    String version = "";
	    try {
	        // Flag 0 asks for the basic package info. versionName is the string checkVersion
	        // compares, and it stays empty if the lookup throws.
	        PackageInfo packageInfo = activity.getApplicationContext().getPackageManager().getPackageInfo(activity.getApplicationContext().getPackageName(), 0);
	        version = packageInfo.versionName;
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }
	    return version;
	}
	
	private boolean getVersion(JSONObject jsonObject){
		boolean result = false;
		// Cleared first so that a failed reply leaves no values from an earlier one.
		this.dataMap.clear();
		try {
			if(jsonObject.has("success")){
				// Only the first element of the root array is read; an empty array throws, and the
				// exception text becomes the message.
				jsonObject = jsonObject.getJSONArray("root").getJSONObject(0);
				this.dataMap.put("name", jsonObject.getString("name"));
				this.dataMap.put("path", jsonObject.getString("path"));
				this.dataMap.put("version", jsonObject.getString("version"));
				this.dataMap.put("description", jsonObject.getString("description"));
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
	public Map<String, Object> getDataMap() {
		return dataMap;
	}
	public void setDataMap(Map<String, Object> dataMap) {
		this.dataMap = dataMap;
	}
}
