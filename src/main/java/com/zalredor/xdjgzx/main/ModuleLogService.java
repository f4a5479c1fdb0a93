/*
 * Records use of a named module by sending a POST with fixed action, table and method values plus
 * the module name, run on a new background thread through ServerThread.
 */
package com.zalredor.xdjgzx.main;

import android.annotation.SuppressLint;
import android.os.Handler;

import com.zalredor.web.ServerThread;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ModuleLogService 
{
    private String action="project",table="module_log",method="add";
    
    /**
     * Created with the no-argument Handler constructor, so it binds to the creating thread's
     * looper; the service must be built on a thread that has one.
     */
    private Handler handlerService=new Handler();

	@SuppressLint("HandlerLeak")
	public ModuleLogService(Handler handlerActive)
	{
	}
	
	/*
	 * 有关接口对应的说明
	 * module_name  模块的名称
	 */
	public void addModuleLog(String moduleName)
	{
		// The three fixed fields become the first parameters, then module_name carries the
		// caller's value unchanged.
		List<NameValuePair> paramsList=new ArrayList<NameValuePair>();	
		paramsList.add(new BasicNameValuePair("action",action));
		paramsList.add(new BasicNameValuePair("table",table));
		paramsList.add(new BasicNameValuePair("method",method));
		
		paramsList.add(new BasicNameValuePair("module_name", moduleName));
	
		// Each call starts its own thread, so repeated calls send separate requests with no
		// ordering between them.
		Thread serverThread= new Thread(new ServerThread("POST","addModuleLog",paramsList,handlerService));
	    serverThread.start();
	}
	
}
