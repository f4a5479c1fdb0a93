/*
 * Shows the signed-in user's profile fields from SharedPreUtil and lets each field be edited
 * through a dialog. initWidget builds both services with the activity's handler and requests the
 * org list at once, so the unit dialog can offer it later. A text or choice dialog sends the new
 * value through UserInfoService. When the reply arrives, the service stores the value and sends
 * HANDLE_SUCCESS, and the handler redraws every field from preferences. Failures from either
 * service reach the same handler and show that service's message as a toast.
 */
package com.zalredor.xdjgzx.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalredor.util.FunShowMessage;
import com.zalredor.util.SharedPreUtil;
import com.zalredor.util.SystemBarStatusManager;
import com.zalredor.util.SystemBarTintManager;
import com.zalredor.xdjgzx.HandlerStatus;
import com.zalredor.xdjgzx.R;

/** 用户信息编辑页面 */

public class UserInfoActivity extends Activity {
	/**
	 * Created in initWidget, after the first initUserInfo call. The dialogs and the handler's
	 * error branch use it, so they depend on initWidget having run.
	 */
	private UserInfoService userInfoService = null; 
	
	private TextView my_name; 
	private TextView tv_user_phone; 
	private TextView tv_user_name; 
	private TextView tv_user_sex; 
	private TextView tv_user_position; 
	private TextView tv_user_email; 
	private TextView tv_user_unit;
	
	private UserOrgService userOrgService; 

	/**
	 * Receives what codes from both services. GET_USERORG_SUCCESS falls to default, so a loaded
	 * unit list changes nothing on screen; the list is read only when the unit dialog opens.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {     
	    @Override      
	    public void handleMessage(Message msg) {     
	        switch (msg.what){      
	        // Re-reading preferences shows the new value because UserInfoService writes it under
	        // its key before sending this code.
	        case HandlerStatus.HANDLE_SUCCESS: 
	        	//修改信息成功，则更新当前页信息
	        	initUserInfo();  
	            break;      
	        case HandlerStatus.HANDLE_ERROR:      
	            //修改信息失败   
	        	FunShowMessage.showMessageToast(getApplicationContext(), userInfoService.getMessage()); 
	            break;  
            case HandlerStatus.GET_USERORG_ERROR:  
		        //获取单位列表失败    
	        	FunShowMessage.showMessageToast(getApplicationContext(), userOrgService.getMessage());  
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
         
		setContentView(R.layout.user_info); 
		
        //初始化控件 
        initWidget();  
	}
	
	//初始化控件
	private void initWidget()  
	{  
		my_name = (TextView) findViewById(R.id.my_name); 
		
		tv_user_phone = (TextView) findViewById(R.id.tv_user_phone); 
		tv_user_name = (TextView) findViewById(R.id.tv_user_name); 
		tv_user_sex = (TextView) findViewById(R.id.tv_user_sex); 
		tv_user_position = (TextView) findViewById(R.id.tv_user_position); 
		tv_user_email = (TextView) findViewById(R.id.tv_user_email); 
		tv_user_unit = (TextView) findViewById(R.id.tv_user_unit);
		 
		initUserInfo();  
		
		// Both services share one handler, which is why handleMessage tells them apart only by the
		// what code.
		userInfoService = new UserInfoService(handler); 
		userOrgService = new UserOrgService(handler);  
		
		//获取单位列表 
		userOrgService.getUserOrg(); 
	}  
	
	/**
	 * Each field is read from preferences with "" as the default, so a key that was never stored
	 * shows an empty field. my_name and tv_user_name both show "name".
	 */
	private void initUserInfo() 
	{
		//初始化数据  
		my_name.setText(SharedPreUtil.getInstance().getValue("name", ""));  
		
		tv_user_phone.setText(SharedPreUtil.getInstance().getValue("phone", ""));   
		tv_user_name.setText(SharedPreUtil.getInstance().getValue("name", ""));  
		tv_user_sex.setText(SharedPreUtil.getInstance().getValue("sex", "")); 
		tv_user_position.setText(SharedPreUtil.getInstance().getValue("position", ""));  
		tv_user_email.setText(SharedPreUtil.getInstance().getValue("email", ""));  
		tv_user_unit.setText(SharedPreUtil.getInstance().getValue("org_name", ""));
	}
	
	//修改信息
	public void setUserInfo(View view) 
	{
        // One EditText is built on every click, even for the choice dialogs. For text dialogs it
        // becomes the dialog's view, and its text is read when OK is pressed.
        EditText et = new EditText(this); 
        String dialogTitle = null; 
        
        //分别弹出各个编辑项的对话框 
        if(view.getId() == R.id.rlv_name)
        {
        	//设置姓名
        	dialogTitle = "修改姓名";
        	et.setText(SharedPreUtil.getInstance().getValue("name", ""));
        	et.setInputType(InputType.TYPE_CLASS_TEXT);
        	showEditDialog(dialogTitle, "name", et); 
        	
        }else if(view.getId() == R.id.rlv_phone)
        {
        	//设置手机号码
        	dialogTitle = "修改手机号码";
        	et.setText(SharedPreUtil.getInstance().getValue("phone", ""));
        	et.setInputType(InputType.TYPE_CLASS_PHONE);
        	showEditDialog(dialogTitle, "phone", et); 
        	
        }else if(view.getId() == R.id.rlv_sex){ 
        	//设置性别
        	dialogTitle = "修改性别"; 
            final String[] sexArray = {"女", "男"}; 
            
            // Index 0 is "女", so any stored sex other than exactly "男", including empty,
            // preselects "女".
            int defaultIndex=0; 
            if(SharedPreUtil.getInstance().getValue("sex", "").equals("男"))
            {
            	defaultIndex=1; 
            }
            showChoiceDialog(dialogTitle, "sex", sexArray, defaultIndex);
        }else if(view.getId() == R.id.rlv_email){
        	//设置邮箱 
        	dialogTitle = "修改邮箱";
        	et.setText(SharedPreUtil.getInstance().getValue("email", ""));
        	et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        	showEditDialog(dialogTitle, "email", et);  
        	
        }else if(view.getId() == R.id.rlv_position){
        	//设置职务
        	dialogTitle = "修改职务";
        	et.setText(SharedPreUtil.getInstance().getValue("position", ""));
        	et.setInputType(InputType.TYPE_CLASS_TEXT);
        	showEditDialog(dialogTitle, "position", et);  
        	
        }else if(view.getId() == R.id.rlv_unit){
        	//设置单位 
        	dialogTitle = "修改单位"; 
            // Copies the org names loaded so far. If the getAll reply has not arrived or has
            // failed, the array is empty and defaultIndex stays 0.
            final String[] unitArray = userOrgService.getDataList().toArray(new String[userOrgService.getDataList().size()]);  
            int defaultIndex=0; 
            // There is no break, so with duplicate names the last match wins: for names [A, B, A]
            // and a stored A, defaultIndex ends as 2.
            for(int i=0; i<unitArray.length; i++)
            {
            	if(SharedPreUtil.getInstance().getValue("org_name", "").equals(unitArray[i]))
            	{
            		defaultIndex = i; 
            	}
            }
            showChoiceDialog(dialogTitle, "org_name", unitArray, defaultIndex);
        } 
	} 
	
	//显示编辑弹出框
	private void showEditDialog(String dialogTitle, final String key, final View v)
    {
    	new AlertDialog.Builder(this).setTitle(dialogTitle)
        .setView(v)
        .setPositiveButton("确定", new DialogInterface.OnClickListener() { 
					@Override 
					public void onClick(DialogInterface dialogInterface, int which) 
					{   
						//点击确定后，服务器响应后的操作  
						userInfoService.changeUserInfo(SharedPreUtil.getInstance().getValue("id", ""), SharedPreUtil.getInstance().getValue("phone", ""), key, ((EditText) v).getText().toString().trim());
						
					}    
		    })
		    .setNegativeButton("取消", null)
		    .show(); 
    } 
	
	//显示选择弹出框
	private void showChoiceDialog(String dialogTitle, final String key, final String[] items, int defaultIndex)
    {    
		// There is no OK button: tapping an item sends items[which] at once and closes the dialog,
		// even if it is the item already selected.
		new AlertDialog.Builder(this).setTitle(dialogTitle)
            .setSingleChoiceItems(items, defaultIndex, new DialogInterface.OnClickListener() { 
                        @Override    
                        public void onClick(DialogInterface dialog, int which) {     
                            //点击确定后，服务器响应后的操作                   
                        	userInfoService.changeUserInfo(SharedPreUtil.getInstance().getValue("id", ""), SharedPreUtil.getInstance().getValue("phone", ""), key, items[which]);
                            dialog.dismiss();    
                        }    
            }).show();   
    } 
	
	public void activityBack(View view) 
	{  
		finish();
	}
}
