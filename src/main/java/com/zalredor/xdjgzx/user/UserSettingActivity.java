/*
 * Shows the signed-in name read from SharedPreUtil and offers three actions: open the profile
 * screen, open the password change screen, or sign out after confirmation. The name is re-read in
 * onStart as well as onCreate, so coming back from another screen shows the currently stored
 * value.
 */
package com.zalredor.xdjgzx.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalredor.util.SharedPreUtil;
import com.zalredor.util.SystemBarStatusManager;
import com.zalredor.util.SystemBarTintManager;
import com.zalredor.xdjgzx.R;

public class UserSettingActivity extends Activity  {
	private TextView my_name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { 
			SystemBarStatusManager.setTranslucentStatus(this,true); 
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.red);
		}
		setContentView(R.layout.user_setting);
		initWidget();
	}
	
	private void initWidget(){ 
		my_name = (TextView) findViewById(R.id.my_name);
		// Shows an empty string when no name is stored.
		my_name.setText(SharedPreUtil.getInstance().getValue("name", ""));
	}
	
	public void BtnClick1(View v){
		//个人信息
		Intent intent=new Intent(this, UserInfoActivity.class);
		startActivity(intent);
	}
	
	public void BtnClick2(View v){
		//密码修改
		Intent intent=new Intent(this, UserChangePwdActivity.class);
		startActivity(intent);
	} 
	
	/**
	 * Sign-out asks first, and only the confirm button acts.
	 */
	public void BtnClick3(View v){
		new AlertDialog.Builder(this).setTitle("系统提示").setMessage("确定要注销当前账号吗？") 
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				// Clears User and opens the login screen, then finishes this screen so Back does
				// not return to it.
				User.initUser();
				Intent intent = new Intent(UserSettingActivity.this, UserLoginActivity.class);
				startActivity(intent);
				finish();
			}
		}).setNegativeButton("取消",new DialogInterface.OnClickListener() { 
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				dialogInterface.dismiss();
			}
		}).show();
	}
	
	public void activityBack(View v){
		finish();
	}
	
	@Override
	protected void onStart() {
		// On first launch initWidget runs twice, once from onCreate and once here. This second
		// call is what refreshes the name when the user returns from the profile screen.
		initWidget();
		super.onStart();
	}
}
