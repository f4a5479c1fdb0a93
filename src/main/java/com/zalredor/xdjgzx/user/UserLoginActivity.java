/*
 * Login screen. check validates the phone and password fields. login then disables the button and
 * passes the phone and the SlpMD5 check code of the password to UserLoginService. The service's
 * reply comes back to handler, which re-enables the button and either closes the screen or shows
 * the service's message. onStart also closes the screen whenever User.isLogin() is already true.
 * Two other buttons open the register and forgot-password screens.
 */
package com.zalredor.xdjgzx.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalredor.util.FunShowMessage;
import com.zalredor.util.SlpMD5;
import com.zalredor.util.SystemBarStatusManager;
import com.zalredor.util.SystemBarTintManager;
import com.zalredor.xdjgzx.HandlerStatus;
import com.zalredor.xdjgzx.R;
import com.zalredor.xdjgzx.user.pwd.UserForgetPwdActivity;

/**
 * 用户登录页面
 */

public class UserLoginActivity  extends Activity 
{
	private EditText edt_user_phone;  //用户手机号码
	private EditText edt_user_pwd;  //用户密码
	/**
	 * Disabled while a login request is pending so it cannot be sent twice; both handler branches
	 * turn it back on.
	 */
	private Button btn_login;  //用户登陆Button
	
	private UserLoginService userLoginService; 
	 
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {     
	    @Override      
	    public void handleMessage(Message msg) {      
	        switch (msg.what){      
	        case HandlerStatus.HANDLE_SUCCESS:      
	            //登录成功，返回Main页面
	        	btn_login.setEnabled(true);
	        	finish(); 
	            break;      
	        case HandlerStatus.HANDLE_ERROR:      
	            //登录失败   
	        	btn_login.setEnabled(true); 
	        	FunShowMessage.showMessageToast(getApplicationContext(), userLoginService.getMessage());  
	            break;   
	        default:      
	            break;      
	        }      
	    }     
	};  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		//状态栏的颜色
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            SystemBarStatusManager.setTranslucentStatus(this, true);
            // 创建状态栏的管理实例  
            SystemBarTintManager tintManager = new SystemBarTintManager(this);  
            // 激活状态栏设置  
            tintManager.setStatusBarTintEnabled(true);   
            // 设置一个颜色给系统栏  
            tintManager.setStatusBarTintResource(R.color.red);  
        }
		setContentView(R.layout.user_login); 
		
        //初始化控件 
        initWidget(); 
	}
	
	//初始化控件
	private void initWidget() 
	{  
		edt_user_phone = (EditText) findViewById(R.id.edt_user_phone);  
		edt_user_pwd = (EditText) findViewById(R.id.edt_user_pwd);  
		btn_login = (Button) findViewById(R.id.btn_login);
		 
		userLoginService= new UserLoginService(handler); 
	} 
	
	//用户登陆
	public void login(View view) 
	{
		// Both inputs are trimmed before use, so leading or trailing spaces in the password are
		// not part of what is passed to generateCheckCode.
		if(check())
		{
			//将登录按钮置为不可用   
			btn_login.setEnabled(false);
			
			//登陆验证，进行回调 
			userLoginService.login(edt_user_phone.getText().toString().trim(), SlpMD5.generateCheckCode(edt_user_pwd.getText().toString().trim())); 
		} 
	}
	/**
	 * Stops at the first failing check and shows a toast, in this order: empty phone (focuses the
	 * phone field), bad format, empty password (focuses the password field). It returns true only
	 * when all three pass.
	 */
	private boolean check() //判断是否输入框是否填写正确
	{ 
		boolean isCorrect = false;   
		if(edt_user_phone.getText().toString().trim().equals(""))
		{ //手机号码为空 
			edt_user_phone.requestFocus();   //设置光标在手机号码输入框上
			FunShowMessage.showMessageToast(getApplicationContext(), "用户手机号码不能为空！");
		}else{
			// 1, then one of 3 to 9, then 9 digits: 11 in total, e.g. 13800000000. matches()
			// needs the whole string to match, so the length check adds nothing.
			String strPattern = "[1][3-9]\\d{9}";     
			// For example, 13812345678 passes, while 12812345678 (second digit 2) and 1381234567
			// (ten digits) get the format toast.
			if(edt_user_phone.getText().toString().trim().matches(strPattern) && edt_user_phone.getText().toString().trim().length()==11)
			{
				if(edt_user_pwd.getText().toString().trim().equals(""))
				{
					edt_user_pwd.requestFocus();   
					FunShowMessage.showMessageToast(getApplicationContext(), "密码不能为空！");
				}else { 
					//已经填写完成，点击提交
					isCorrect = true;
				}
			}else {
				FunShowMessage.showMessageToast(getApplicationContext(), "手机号码格式不正确！");
			}
		}

		return isCorrect;
	}
	
	
	//用户注册
	public void startRegister(View view) 
	{ 
		//跳转到用户注册页面
		Intent intent=new Intent(this, UserRegisterActivity.class);
		startActivity(intent);
	}
	
	//忘记密码 
	public void startForgetPwd(View view) 
	{ 
		//跳转到忘记密码页面
		Intent intent=new Intent(this, UserForgetPwdActivity.class);
		startActivity(intent);
	}
	
	public void activityBack(View view) 
	{  
		finish();
	}
	
	/**
	 * Runs each time the screen becomes visible, including on return from the register or
	 * forgot-password screens, so it closes whenever User.isLogin() is true at that point.
	 */
	@Override
	protected void onStart() 
	{
		super.onStart();
		//判断是否已经登录
		if(User.isLogin())
		{
			//已经登录，回到主界面 
			finish();
		}
	}
	
	
}
