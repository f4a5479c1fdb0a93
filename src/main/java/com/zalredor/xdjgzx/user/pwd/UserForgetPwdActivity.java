/*
 * First screen of the forgotten-password flow. It loads the list of units into a spinner, checks
 * the phone number, name and chosen unit, and asks UserForgetPwdService to verify the user. One
 * handler receives messages from both UserOrgService and UserForgetPwdService and tells them apart
 * by msg.what. On a successful check it opens UserForgetChangePwdActivity with the returned user
 * id and closes itself; on failure it re-enables the check button and shows the service's message.
 */
package com.zalredor.xdjgzx.user.pwd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.zalredor.util.FunShowMessage;
import com.zalredor.util.SystemBarStatusManager;
import com.zalredor.util.SystemBarTintManager;
import com.zalredor.xdjgzx.HandlerStatus;
import com.zalredor.xdjgzx.R;
import com.zalredor.xdjgzx.user.UserOrgService;

import java.util.List;

public class UserForgetPwdActivity extends Activity {
	
	private EditText edt_user_phone,edt_user_name;
    private Spinner spinnerUnitStatic;
    private Button btn_checkUser;
	
    private UserOrgService userOrgService;
    private UserForgetPwdService userForgetPwdService;
    


	@Override
	 protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {        	
        	SystemBarStatusManager.setTranslucentStatus(this,true);  
            SystemBarTintManager tintManager = new SystemBarTintManager(this);  
            tintManager.setStatusBarTintEnabled(true);  
            tintManager.setStatusBarTintResource(R.color.red);//通知栏所需颜色  
        } 
		
		this.setContentView(R.layout.user_forget_pwd);
		
		this.initWidget();
	}
	
	private void initWidget(){
		
		edt_user_phone = (EditText)this.findViewById(R.id.edt_user_phone);
		edt_user_name = (EditText)this.findViewById(R.id.edt_user_name);
        spinnerUnitStatic = (Spinner)this.findViewById(R.id.spinnerUnitStatic);
        btn_checkUser = (Button)this.findViewById(R.id.btn_checkUser);
        
        // Both services report to the same handler, so their status codes must differ for the
        // switch to route them. The unit request starts at once, and the spinner stays empty until
        // GET_USERORG_SUCCESS arrives.
        userForgetPwdService = new UserForgetPwdService(handler);
        userOrgService = new UserOrgService(handler);
		userOrgService.getUserOrg();
	}
	
	private void setUserOrg(List<String> userOrgDataList){
		// The placeholder goes in at index 0, so it is the initial selection, and check() rejects
		// it until a real unit is picked.
		userOrgDataList.add(0, "请选择单位"); 
        //适配器 
        ArrayAdapter<String> arr_adapter= new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, userOrgDataList); 
        //设置样式 
        arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
        //加载适配器 
        spinnerUnitStatic.setAdapter(arr_adapter); 
	}
	
	//检测用户
	public void checkUser(View v){
		if(this.check()){
			// The button stays disabled until the handler gets HANDLE_SUCCESS or HANDLE_ERROR,
			// which blocks repeated requests while one is pending.
			btn_checkUser.setEnabled(false);
			// getSelectedItem is not null here because check() has already rejected a null
			// selection.
			userForgetPwdService.checkUser(edt_user_phone.getText().toString().trim(), edt_user_name.getText().toString().trim(),spinnerUnitStatic.getSelectedItem().toString());
		}
	}

	//验证
	private boolean check() {
		if(edt_user_phone.getText().toString().trim().equals("")){
			edt_user_phone.requestFocus();
			FunShowMessage.showMessageToast(getApplicationContext(), "用户手机号码不能为空！");
			return false;
		}
		else{
			// Example: 13900000000 matches (1, then 3, then nine digits), while 12900000000 fails
			// on the second digit.
			String telRegex = "[1][3-9]\\d{9}";//"[1]"代表第1位为数字1，"[3-9]"代表第二位可以为3至9,"\\d{9}"代表后面是可以是0～9的数字，有9位。
			// matches() requires the whole string to fit the pattern, which already fixes the
			// length at 11; the length test agrees with it.
			if(!edt_user_phone.getText().toString().trim().matches(telRegex) || edt_user_phone.getText().toString().trim().length() != 11){
				edt_user_phone.requestFocus();
				FunShowMessage.showMessageToast(getApplicationContext(), "手机号码格式不正确！");
				return false;
			}
			else if(edt_user_name.getText().toString().trim().equals("")){
				edt_user_name.requestFocus();
				FunShowMessage.showMessageToast(getApplicationContext(), "姓名不能为空！");
				return false;
			}
			else if(spinnerUnitStatic.getSelectedItem() == null || spinnerUnitStatic.getSelectedItem().toString().equals("请选择单位")){
				spinnerUnitStatic.requestFocus();
				FunShowMessage.showMessageToast(getApplicationContext(), "请选择单位！");
				return false;
			}
			else{
				return true;
			}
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
	        switch (msg.what) {
		        case HandlerStatus.HANDLE_SUCCESS://检测成功
		        	btn_checkUser.setEnabled(true);
		        	Intent intent = new Intent(UserForgetPwdActivity.this,UserForgetChangePwdActivity.class);
		        	intent.putExtra("user_id", userForgetPwdService.getUser_id());
		    		startActivity(intent);
		        	// The user id is read from the service before finishing, since the next screen
		        	// needs it as its user_id extra.
		        	UserForgetPwdActivity.this.finish();
		         	break;
		        case HandlerStatus.HANDLE_ERROR://检测失败
		        	btn_checkUser.setEnabled(true);
		 	 		FunShowMessage.showMessageToast(getApplicationContext(), userForgetPwdService.getMessage());
		 	 		break;
		        case HandlerStatus.GET_USERORG_SUCCESS://获取用户单位成功
					setUserOrg(userOrgService.getDataList());
					break;
				case HandlerStatus.GET_USERORG_ERROR://获取用户单位失败
					FunShowMessage.showMessageToast(getApplicationContext(), userOrgService.getMessage());
					break;
	        }
        }
    };	
}
