/*
 * Shows the registration form, loads the list of units into the spinner as soon as the form is
 * built, validates the fields and sends them to the server. One Handler receives replies from both
 * UserOrgService and UserRegisterService, and the HandlerStatus code in msg.what tells them apart.
 * Each service keeps its own error text, which the handler reads back through getMessage. The
 * register button is disabled while a request is in flight and re-enabled on either reply, and a
 * successful reply closes the screen.
 */
package com.zalredor.xdjgzx.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.zalredor.util.FunShowMessage;
import com.zalredor.util.SlpMD5;
import com.zalredor.util.SystemBarStatusManager;
import com.zalredor.util.SystemBarTintManager;
import com.zalredor.xdjgzx.HandlerStatus;
import com.zalredor.xdjgzx.R;

import java.util.List;

public class UserRegisterActivity extends Activity {	
	private EditText edt_user_phone, edt_user_name, edt_user_pwd, edt_user_confirpwd, edt_user_position, edt_user_email;  
	private Spinner spinnerUnitStatic;
	private Button btn_register;
	private RadioButton radioMale;
	/**
	 * Both services are built in initWidget with the shared handler below, and the handler
	 * dereferences them, so they must exist before any reply arrives.
	 */
	private UserRegisterService userRegisterService;
	private UserOrgService userOrgService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The translucent status bar is an API 19 feature, so older versions keep the default bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { 
			SystemBarStatusManager.setTranslucentStatus(this,true); 
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.red);
		}
		setContentView(R.layout.user_register);
		initWidget();
	}
	
	private void initWidget(){
		edt_user_phone = (EditText) findViewById(R.id.edt_user_phone);
		edt_user_name = (EditText) findViewById(R.id.edt_user_name);
		edt_user_pwd = (EditText) findViewById(R.id.edt_user_pwd);
		edt_user_confirpwd = (EditText) findViewById(R.id.edt_user_confirpwd);
		radioMale = (RadioButton) findViewById(R.id.radioMale);
		edt_user_position = (EditText) findViewById(R.id.edt_user_position);
		edt_user_email = (EditText) findViewById(R.id.edt_user_email);
		spinnerUnitStatic = (Spinner) findViewById(R.id.spinnerUnitStatic);
		btn_register = (Button) findViewById(R.id.btn_register);
		
		// handler is set by a field initializer, so it already exists when onCreate reaches this
		// line and can be handed to both services.
		userRegisterService  = new UserRegisterService(handler);
		userOrgService = new UserOrgService(handler);
		// Fetches unit names asynchronously. Until GET_USERORG_SUCCESS arrives the spinner has no
		// adapter, so getSelectedItem returns null and check() rejects the form.
		userOrgService.getUserOrg();
	}
	
	private void setUserOrg(List<String> userOrgDataList) { 
        // The placeholder becomes index 0, so it is selected by default. check() rejects it by
        // comparing its text. The list from the service is changed in place.
        userOrgDataList.add(0, "请选择单位");
        //适配器
        ArrayAdapter<String> arr_adapter= new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, userOrgDataList);
        //设置样式
        arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //加载适配器
        spinnerUnitStatic.setAdapter(arr_adapter);
    }
	
	/**
	 * Does nothing unless every field passes check(). The button then stays disabled until the
	 * handler gets HANDLE_SUCCESS or HANDLE_ERROR, so a second tap cannot send another request
	 * meanwhile.
	 */
	public void register(View v){
		if (check()) {
			btn_register.setEnabled(false);
			// Sex defaults to the female value unless the male radio is checked, so having neither
			// checked counts as female.
			String sex = "女";
			if(radioMale.isChecked()){
				sex = "男";
			}
			
			// All text fields are trimmed. The password is sent as the output of
			// SlpMD5.generateCheckCode, and the unit is sent as the spinner's displayed text.
			userRegisterService.register(edt_user_phone.getText().toString().trim(), 
					edt_user_name.getText().toString().trim(),
					SlpMD5.generateCheckCode(edt_user_pwd.getText().toString().trim()),
					sex, 
					edt_user_email.getText().toString().trim(),
					edt_user_position.getText().toString().trim(),
					spinnerUnitStatic.getSelectedItem().toString());
        }
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Codes not listed here are ignored.
			switch (msg.what) {
				case HandlerStatus.HANDLE_SUCCESS:
					btn_register.setEnabled(true);
					finish();//如果注册成功，Activity结束
					break;
				case HandlerStatus.HANDLE_ERROR:
					btn_register.setEnabled(true);
					// The text comes from the register service: either the server's text field or
					// a JSON error message.
					FunShowMessage.showMessageToast(UserRegisterActivity.this.getApplicationContext(), userRegisterService.getMessage());
					break;				
				case HandlerStatus.GET_USERORG_SUCCESS:
					setUserOrg(userOrgService.getDataList());
					break;
				case HandlerStatus.GET_USERORG_ERROR:
					FunShowMessage.showMessageToast(UserRegisterActivity.this.getApplicationContext(), userOrgService.getMessage());
					break;
			}
		}
	};
	
	/**
	 * Checks the fields in form order and stops at the first failure, focusing that field and
	 * showing a toast. It returns true only when every check passes.
	 */
	private boolean check(){
		if(this.edt_user_phone.getText().toString().trim().equals("")){
			this.edt_user_phone.requestFocus();
			FunShowMessage.showMessageToast(UserRegisterActivity.this.getApplicationContext(), "用户手机号码不能为空！");
		}else{
			// The number must be a 1, then a digit from 3 to 9, then nine more digits. For
			// example, 13812345678 passes and 12812345678 fails. matches() tests the whole string.
			String telRegex = "[1][3-9]\\d{9}";
			if(!this.edt_user_phone.getText().toString().trim().matches(telRegex) || !(this.edt_user_phone.getText().toString().trim().length() == 11)){
				this.edt_user_phone.requestFocus();
				FunShowMessage.showMessageToast(UserRegisterActivity.this.getApplicationContext(), "手机号码格式不正确！");
			}else{
				if (this.edt_user_name.getText().toString().trim().equals("")) {
					this.edt_user_name.requestFocus();
					FunShowMessage.showMessageToast(UserRegisterActivity.this.getApplicationContext(), "姓名不能为空！");
				}else{
					if (this.edt_user_pwd.getText().toString().trim().equals("")) {
						this.edt_user_pwd.requestFocus();
						FunShowMessage.showMessageToast(UserRegisterActivity.this.getApplicationContext(), "密码不能为空！");
					}else{
						if (this.edt_user_confirpwd.getText().toString().trim().equals("")) {
							this.edt_user_confirpwd.requestFocus();
							FunShowMessage.showMessageToast(UserRegisterActivity.this.getApplicationContext(), "确认密码不能为空！");
						}else{
							// Compares trimmed values, so passwords that differ only in outer
							// spaces count as equal, which matches the trimmed value that is sent.
							if (!this.edt_user_pwd.getText().toString().trim().equals(this.edt_user_confirpwd.getText().toString().trim())) {
								this.edt_user_confirpwd.requestFocus();
								FunShowMessage.showMessageToast(UserRegisterActivity.this.getApplicationContext(), "两次输入的密码不一致！");
							}else{
								if (this.edt_user_email.getText().toString().trim().equals("")) {
									this.edt_user_email.requestFocus();
									FunShowMessage.showMessageToast(UserRegisterActivity.this.getApplicationContext(), "邮箱不能为空！");
								}else{
									String emailRegex = "^([a-zA-Z0-9]*[-_.]?[a-zA-Z0-9]+)*@([a-zA-Z0-9]*[-_.]?[a-zA-Z0-9]+)+[\\.][A-Za-z]{2,}([\\.][A-Za-z]{2})?$";
									if(!this.edt_user_email.getText().toString().trim().matches(emailRegex)){
										this.edt_user_email.requestFocus();
										FunShowMessage.showMessageToast(UserRegisterActivity.this.getApplicationContext(), "邮箱格式不正确！");
									}else{
										// getSelectedItem is null when the unit list never loaded,
										// and the placeholder text means no unit was picked.
										if(spinnerUnitStatic.getSelectedItem()==null || spinnerUnitStatic.getSelectedItem().toString().equals("请选择单位")){
											this.spinnerUnitStatic.requestFocus();
											FunShowMessage.showMessageToast(UserRegisterActivity.this.getApplicationContext(), "请选择单位！");
										}else{
											return true;
										}
										
									}		
								}
							}
						}		
					}
				}		
			}
		}
		return false;
	}    //end of check
	
	/**
	 * Closes the form without registering.
	 */
	public void activityBack(View v){
		finish();
	}
}
