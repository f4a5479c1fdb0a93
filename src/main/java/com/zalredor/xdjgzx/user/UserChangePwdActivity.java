/*
 * Lets a logged-in user change the password. check validates the three fields and compares the old
 * password with the stored value. changePwd then sends the stored id and the new password, passed
 * through SlpMD5.generateCheckCode, via UserChangePwdService. The service answers on handler:
 * success closes the screen and failure shows the service's message.
 */
package com.zalredor.xdjgzx.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.zalredor.util.FunShowMessage;
import com.zalredor.util.SharedPreUtil;
import com.zalredor.util.SlpMD5;
import com.zalredor.util.SystemBarStatusManager;
import com.zalredor.util.SystemBarTintManager;
import com.zalredor.xdjgzx.HandlerStatus;
import com.zalredor.xdjgzx.R;

public class UserChangePwdActivity extends Activity {
	private EditText edt_user_pwd;	//旧密码
	private EditText edt_user_newpwd;	//新密码
	private EditText edt_user_confirpwd;	//确认密码
	private UserChangePwdService userChangePwdService;
	
	/**
	 * Runs on the main thread; HANDLE_ERROR reads the message the service set before sending the
	 * status.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerStatus.HANDLE_SUCCESS: //修改成功
				finish();
				break;
			case HandlerStatus.HANDLE_ERROR: //修改失败
				FunShowMessage.showMessageToast(getApplicationContext(), 
						userChangePwdService.getMessage());
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//透明状态栏 
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        	SystemBarStatusManager.setTranslucentStatus(this, true);
	        SystemBarTintManager tintManager = new SystemBarTintManager(this);
	        tintManager.setStatusBarTintEnabled(true);
	        // 使用颜色资源
	        tintManager.setStatusBarTintResource(R.color.red);
        }
		setContentView(R.layout.user_change_pwd);
		initWidget();
	}
	
	private void initWidget() {
		edt_user_pwd = (EditText) findViewById(R.id.edt_user_pwd);
		edt_user_newpwd = (EditText) findViewById(R.id.edt_user_newpwd);
		edt_user_confirpwd = (EditText) findViewById(R.id.edt_user_confirpwd);
		userChangePwdService = new UserChangePwdService(handler);
	}
	
	/**
	 * Nothing is sent unless check passes. Fields are trimmed, so leading or trailing spaces are
	 * not part of the password.
	 */
	public void changePwd(View v) {
		if (check()) {
			userChangePwdService.changePwd(SharedPreUtil.getInstance().getValue("id", ""), 
					SlpMD5.generateCheckCode(edt_user_newpwd.getText().toString().trim()));
		}
	}
	
	/**
	 * Stops at the first failing rule, in this order: empty old, empty new, empty confirmation,
	 * mismatch, then wrong old password. Each failure focuses that field and shows a toast.
	 */
	private boolean check() {
		boolean flag = false;
		if (edt_user_pwd.getText().toString().trim().equals("")) {
			edt_user_pwd.requestFocus();
			FunShowMessage.showMessageToast(getApplicationContext(), "密码不能为空！");
		} else if (edt_user_newpwd.getText().toString().trim().equals("")) {
			edt_user_newpwd.requestFocus();
			FunShowMessage.showMessageToast(getApplicationContext(), "新密码不能为空！");
		} else if (edt_user_confirpwd.getText().toString().trim().equals("")) {
			edt_user_confirpwd.requestFocus();
			FunShowMessage.showMessageToast(getApplicationContext(), "确认密码不能为空！");
		} else if (!edt_user_newpwd.getText().toString().trim().equals(
						edt_user_confirpwd.getText().toString().trim())) {
			edt_user_confirpwd.requestFocus();
			FunShowMessage.showMessageToast(getApplicationContext(), "两次输入的密码不一致！");
		} else if (!SlpMD5.generateCheckCode(edt_user_pwd.getText().toString().trim()).equals(
				SharedPreUtil.getInstance().getValue("passWord", ""))) {
			edt_user_pwd.requestFocus();
			FunShowMessage.showMessageToast(getApplicationContext(), "密码错误！");
		} else {
			flag = true;
		}
		return flag;
	}
	
	public void activityBack(View v) {
		this.finish();
	}
}
