/*
 * Last screen of the forgotten-password flow. It takes a user id from the launching intent and
 * checks that both password fields are filled and equal. It then sends the id with
 * SlpMD5.generateCheckCode of the new password to UserChangePwdService. The service answers
 * through the handler field, which closes the screen on success or shows the service's message on
 * failure. initWidget must run before changePwd, because it looks up the fields and creates the
 * service.
 */
package com.zalredor.xdjgzx.user.pwd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.zalredor.util.FunShowMessage;
import com.zalredor.util.SlpMD5;
import com.zalredor.util.SystemBarStatusManager;
import com.zalredor.util.SystemBarTintManager;
import com.zalredor.xdjgzx.HandlerStatus;
import com.zalredor.xdjgzx.R;
import com.zalredor.xdjgzx.user.UserChangePwdService;

public class UserForgetChangePwdActivity extends Activity {
	
	private EditText edt_user_newpwd,edt_user_confirpwd;
	private UserChangePwdService userChangePwdService;
	
	String user_id;
	
	@Override
	 protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {        	
        	SystemBarStatusManager.setTranslucentStatus(this,true);  
            SystemBarTintManager tintManager = new SystemBarTintManager(this);  
            tintManager.setStatusBarTintEnabled(true);  
            tintManager.setStatusBarTintResource(R.color.red);//通知栏所需颜色  
        } 
		
		this.setContentView(R.layout.user_forget_change_pwd);
		
		this.initWidget();
	}
	
	private void initWidget(){
		
		//接收参数
		user_id = this.getIntent().getStringExtra("user_id");
		
		edt_user_newpwd = (EditText)this.findViewById(R.id.edt_user_newpwd);
		edt_user_confirpwd = (EditText)this.findViewById(R.id.edt_user_confirpwd);
		
		userChangePwdService = new UserChangePwdService(handler);
	}

	//更改密码
	public void changePwd(View v){
		if(this.check()){
			// Only the transformed new password is sent; the confirm field serves only the
			// equality check. The text is trimmed, so leading and trailing spaces are not part of
			// the password.
			userChangePwdService.changePwd(user_id,SlpMD5.generateCheckCode(edt_user_newpwd.getText().toString().trim()));
		}
	}

	//验证
	private boolean check() {
		
		// Checks run in order and stop at the first failure, moving focus to that field; e.g. with
		// both fields empty only the new-password message is shown.
		if(edt_user_newpwd.getText().toString().trim().equals("")){
			edt_user_newpwd.requestFocus();
			FunShowMessage.showMessageToast(getApplicationContext(), "新密码不能为空！");
			return false;
		}
		else if(edt_user_confirpwd.getText().toString().trim().equals("")){
			edt_user_confirpwd.requestFocus();
			FunShowMessage.showMessageToast(getApplicationContext(), "确认密码不能为空！");
			return false;
		}
		else if(!edt_user_newpwd.getText().toString().trim().equals(edt_user_confirpwd.getText().toString().trim())){
			edt_user_confirpwd.requestFocus();
			FunShowMessage.showMessageToast(getApplicationContext(), "两次输入的密码不一致！");
			return false;
		}
		else{
			return true;
		}
	}

	//返回
	public void activityBack(View v){
		this.finish();
	}
	
	//回调
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
	        // HANDLE_SUCCESS closes the screen without a toast; any status other than the two
	        // listed is ignored.
	        switch (msg.what) {
		        case HandlerStatus.HANDLE_SUCCESS://修改成功
		        	UserForgetChangePwdActivity.this.finish();
		         	break;
		        case HandlerStatus.HANDLE_ERROR://修改失败
		 	 		FunShowMessage.showMessageToast(getApplicationContext(), userChangePwdService.getMessage());
		 	 		break;
	        }
        }
    };	
}
