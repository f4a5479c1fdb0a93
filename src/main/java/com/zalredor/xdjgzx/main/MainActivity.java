/*
 * Home screen of the app: it tints the status bar on KitKat and later, shows login or user buttons
 * according to login state, wires a bottom menu of popup menus and a grid of nine buttons that
 * open content screens, and runs a rolling image pager. The pager first shows five local default
 * images set up in onCreate, and a ViewPagerService request started in initMenu later reports back
 * through the handler field, which calls setViewPager to swap in server images. initMenu must run
 * before initViewPager because it assigns rollViewPager, and onStart refreshes the login buttons
 * each time the screen returns.
 */
package com.zalredor.xdjgzx.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.zalredor.util.FunShowMessage;
import com.zalredor.util.SystemBarStatusManager;
import com.zalredor.util.SystemBarTintManager;
import com.zalredor.xdjgzx.HandlerStatus;
import com.zalredor.xdjgzx.R;
import com.zalredor.xdjgzx.content.dwzs.DwzsActivity;
import com.zalredor.xdjgzx.content.jgxn.JgxnActivity;
import com.zalredor.xdjgzx.content.mryt.MrytActivity;
import com.zalredor.xdjgzx.content.sxxd.SxxdActivity;
import com.zalredor.xdjgzx.content.wmcj.WmcjActivity;
import com.zalredor.xdjgzx.content.zjxd.ZjxdActivity;
import com.zalredor.xdjgzx.news.NewsActivity;
import com.zalredor.xdjgzx.user.User;
import com.zalredor.xdjgzx.user.UserLoginActivity;
import com.zalredor.xdjgzx.user.UserSettingActivity;
import com.zalredor.xdjgzx.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainActivity extends Activity
{	
	/**
	 * Public static so other classes can reach the bottom menu buttons; they are filled in by
	 * initMenu and stay null until onCreate runs.
	 */
	public static RadioButton btn_menu_1;
	public static RadioButton btn_menu_2;
	public static RadioButton btn_menu_3;
	public static RadioButton btn_menu_4;
	public static RadioButton btn_menu_5;
	
	/**
	 * The nine grid buttons, assigned in initMainBtn, are also public static for access from
	 * outside this activity.
	 */
	public static RadioButton main_radio_btn1;
	public static RadioButton main_radio_btn2;
	public static RadioButton main_radio_btn3;
	public static RadioButton main_radio_btn4;
	public static RadioButton main_radio_btn5;
	public static RadioButton main_radio_btn6;
	public static RadioButton main_radio_btn7;
	public static RadioButton main_radio_btn8;
	public static RadioButton main_radio_btn9;
	

    private Button btn_login;
    private Button btn_user;

    
    /**
     * Assigned in initMenu but first used in initViewPager, which is why onCreate calls initMenu
     * first.
     */
    private RollViewPager rollViewPager;
    private ArrayList<View> dots;  //存储小圆点视图
    
    /**
     * Static reference set in onCreate so popup menus and other screens can reach this activity,
     * for example to close it.
     */
    public static Activity mainActivity;
    
    /*
     * 自定义弹出式菜单相关类
     */
    PopMenus popupWindow_custommenu;
    
    /**
     * Created in initMenu with the handler below; the handler reads its data list and message when
     * a result arrives.
     */
    ViewPagerService viewPagerService=null;
    /**
     * Built during activity construction on the main thread, so handleMessage runs on the UI
     * thread and may touch the pager directly.
     */
    @SuppressLint("HandlerLeak")
	Handler handler=new Handler()
    {
        public void handleMessage(Message msg)
        {
        	switch(msg.what)
        	{
        	  case HandlerStatus.GET_VIEWPAGER_SUCCESS://正确得到ViewPager的数据
                   // A success result replaces the default pager images, subject to the five-entry
                   // check in setViewPager.
                   setViewPager(viewPagerService.getDataList());
        	       break;
        	  case HandlerStatus.GET_VIEWPAGER_ERROR://得到错误信息
        	       // On failure the service's message is shown as a toast and the default images
        	       // stay in place.
        	       FunShowMessage.showMessageToast(getApplicationContext(), viewPagerService.getMessage());
        	       break;	  
        	}
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		//设置全局状态栏

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
		{
			// Makes the status bar translucent, then tints it with the red colour resource so it
			// matches the app header.
			SystemBarStatusManager.setTranslucentStatus(this, true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.red);//通知栏所需颜色
		}
		
		// The layout must be set before any findViewById call in the init methods below.
		setContentView(R.layout.activity_main);
		
		//提供给其他方法使用 ,比如退出的方法
		mainActivity=this;
		
		// Because onCreate runs fully on the main thread, initViewPager sets the defaults before
		// any handler message from the request in initMenu can be processed.
		initLogin();
		initMenu();
		initMainBtn();
		initViewPager();
	}


	/**
	 * Finds the login and user buttons, points each at its screen, and shows exactly one of them:
	 * the user-settings button when logged in, the login button otherwise.
	 */
	public void initLogin()
	{
		btn_login=(Button)findViewById(R.id.btn_login);
        btn_user=(Button)findViewById(R.id.btn_user);
        
        btn_user.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
                 Intent intent=new Intent(MainActivity.this,UserSettingActivity.class);
                 
				 MainActivity.this.startActivity(intent);
			}
		});
		
        btn_login.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
                 Intent intent=new Intent(MainActivity.this,UserLoginActivity.class);
                 
                 MainActivity.this.startActivity(intent);
			}
        });
        
        // Re-checked each time this runs, so returning from the login screen hides the login
        // button via onStart.
        if(User.isLogin())
        {
        	btn_login.setVisibility(View.GONE);
            btn_user.setVisibility(View.VISIBLE);
        }
        else
        {
        	btn_login.setVisibility(View.VISIBLE);
            btn_user.setVisibility(View.GONE);
        }
	}

	
	/*
	 * 初始化下方按钮
	 */
	private void initMenu()
	{
		// Starts the asynchronous pager-data request here; its outcome comes back later through
		// the handler.
		rollViewPager = (RollViewPager) findViewById(R.id.viewpager);
		viewPagerService=new ViewPagerService(handler);
		viewPagerService.getViewPager();
		
		btn_menu_1=(RadioButton)findViewById(R.id.btn_menu_1);
		btn_menu_2=(RadioButton)findViewById(R.id.btn_menu_2);
		btn_menu_3=(RadioButton)findViewById(R.id.btn_menu_3);
		btn_menu_4=(RadioButton)findViewById(R.id.btn_menu_4);
		btn_menu_5=(RadioButton)findViewById(R.id.btn_menu_5);
		
		btn_menu_1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
		btn_menu_2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//自定义菜单创建和显示的方法
				popupWindow_custommenu=new PopMenus(MainActivity.mainActivity,getApplicationContext(), v.getWidth()+100,0,1);	
				// Menus 2 to 5 build the same PopMenus with width of the pressed button plus 100
				// and differ only in the last argument, 1 to 4, and show it anchored at that
				// button.
				popupWindow_custommenu.showAtLocation(v);		
				
			}
		});
		
		btn_menu_3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//自定义菜单创建和显示的方法
				popupWindow_custommenu=new PopMenus(MainActivity.mainActivity,getApplicationContext(), v.getWidth()+100,0,2);	
				popupWindow_custommenu.showAtLocation(v);
				
			}
		});

		btn_menu_4.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//自定义菜单创建和显示的方法
				popupWindow_custommenu=new PopMenus(MainActivity.mainActivity,getApplicationContext(), v.getWidth()+100,0,3);	
				popupWindow_custommenu.showAtLocation(v);
				
			}
		});
		
		btn_menu_5.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//自定义菜单创建和显示的方法
				popupWindow_custommenu=new PopMenus(MainActivity.mainActivity,getApplicationContext(), v.getWidth()+100,0,4);	
				popupWindow_custommenu.showAtLocation(v);
			}
		});
	}
    
	/**
	 * Wires the nine grid buttons; most open a fixed screen, the two news buttons pass a title and
	 * type to NewsActivity, and the ninth requires login.
	 */
	private void initMainBtn()
	{
		main_radio_btn1=(RadioButton)findViewById(R.id.main_radio_btn1);
		main_radio_btn2=(RadioButton)findViewById(R.id.main_radio_btn2);
		main_radio_btn3=(RadioButton)findViewById(R.id.main_radio_btn3);
		main_radio_btn4=(RadioButton)findViewById(R.id.main_radio_btn4);
		main_radio_btn5=(RadioButton)findViewById(R.id.main_radio_btn5);
		main_radio_btn6=(RadioButton)findViewById(R.id.main_radio_btn6);
		main_radio_btn7=(RadioButton)findViewById(R.id.main_radio_btn7);
		main_radio_btn8=(RadioButton)findViewById(R.id.main_radio_btn8);
		main_radio_btn9=(RadioButton)findViewById(R.id.main_radio_btn9);
		
		main_radio_btn1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opens the web view with a fixed title and a fixed portal address as extras.
				Intent intent=new Intent(MainActivity.this,WebViewActivity.class);				
				intent.putExtra("title_text", "西宁机关党建");
				intent.putExtra("htmlUrl", "http://portal.example/");	
				MainActivity.this.startActivity(intent);
			}
		});
		
		main_radio_btn2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent=new Intent(MainActivity.this,NewsActivity.class);
				
				intent.putExtra("title_text", "要闻聚焦");
				// The type value keeps its surrounding single quotes, and NewsActivity receives it
				// exactly as written.
				intent.putExtra("type", "'要闻聚焦'");
				
				MainActivity.this.startActivity(intent);	
			}
		});

		main_radio_btn3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent=new Intent(MainActivity.this,JgxnActivity.class);
				
				MainActivity.this.startActivity(intent);		
			}
		});
		
		main_radio_btn4.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent=new Intent(MainActivity.this,ZjxdActivity.class);
				
				MainActivity.this.startActivity(intent);	
			}
		});
		
		main_radio_btn5.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent=new Intent(MainActivity.this,SxxdActivity.class);
				
				MainActivity.this.startActivity(intent);	
			}
		});
		
		main_radio_btn6.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent=new Intent(MainActivity.this,DwzsActivity.class);
				
				MainActivity.this.startActivity(intent);
			}
		});
		
		main_radio_btn7.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				Intent intent=new Intent(MainActivity.this,WmcjActivity.class);
				
				MainActivity.this.startActivity(intent);			
			}
		});
				
		main_radio_btn8.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				Intent intent=new Intent(MainActivity.this,NewsActivity.class);
				
				intent.putExtra("title_text", "健康养生");
				intent.putExtra("type", "'健康养生'");
				
				MainActivity.this.startActivity(intent);	
			}
		});
		
		main_radio_btn9.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A user who is not logged in gets a toast and is sent to the login screen instead
				// of the daily-question screen.
				if(User.isLogin())//已登录
				{
					Intent intent=new Intent(MainActivity.this,MrytActivity.class);
					
					MainActivity.this.startActivity(intent);
					
				}
				else
				{
					FunShowMessage.showMessageToast(MainActivity.this.getApplicationContext(), "您还未登录，请先登录！");
					
					//调整到登录页面
					Intent intent=new Intent(MainActivity.mainActivity,UserLoginActivity.class);
					
					MainActivity.this.startActivity(intent);	
				}
			}
		});
	}
	
	//设置轮转视图	
	private void initViewPager() 
	{
		// The five dot views must match the five pages set below and the five entries setViewPager
		// requires.
		dots = new ArrayList<View>();
		dots.add(findViewById(R.id.dot_0));
		dots.add(findViewById(R.id.dot_1));
		dots.add(findViewById(R.id.dot_2));
		dots.add(findViewById(R.id.dot_3));
		dots.add(findViewById(R.id.dot_4));
		
		//默认的ViewPager图片或者说话信息
		String[] viewpager_titles = new String[5];
		int[] uriList=new int[5];
		
		// Fills all five slots with the same default image and title so the pager has content
		// before the server replies.
		for(int i=0;i<5;i++)
		{
			viewpager_titles[i] = "夏都机关在线";
			uriList[i]=R.drawable.defaultimg;
		}
		
		rollViewPager.setResImageIds(uriList);
		rollViewPager.setDot(dots,R.drawable.dot_focus,R.drawable.dot_normal);
		// Begins automatic rotation; setViewPager later swaps images without restarting it.
		rollViewPager.startRoll();//开始转动
	}
	
	//根据获取的List<Map<String,Object>>设置ViewPager
	private void setViewPager(final List<Map<String,Object>> arrayList)
	{
		//只有恰好得到5个轮转图数据时才更新
		if(arrayList.size()==5)
		{
			// Lists of any other size are ignored, so a reply with 4 or 6 entries leaves the
			// default images showing.
			String[] viewpager_titles=new String[arrayList.size()];
			final ArrayList<String> uriList=new ArrayList<String>();
			
			for(int i=0;i<arrayList.size();i++)
			{		
				// Each map is read by its title and imgUrl keys; the image URL order sets the page
				// order.
				viewpager_titles[i]=(String)arrayList.get(i).get("title");
				uriList.add((String)arrayList.get(i).get("imgUrl"));
			}
			
			// The callback captures the original list, so a tap on page 2 opens the htmlUrl of
			// entry 2.
			rollViewPager.setPagerCallback(new RollViewPager.OnPagerClickCallback()
			{
				@Override
				public void onPagerClick(int position)
				{
					Intent intent=new Intent(MainActivity.this,WebViewActivity.class);
						
					intent.putExtra("title_text", "轮播新闻");
					intent.putExtra("htmlUrl", (String)arrayList.get(position).get("htmlUrl"));	
					MainActivity.this.startActivity(intent);
				}
			});
			// Set after the callback so pages already answer taps when the new images appear.
			rollViewPager.setUriList(uriList);
		}
	}
	
	/*
	 * 退出程序前弹出确认对话框
	 */
   @Override
   public void onBackPressed()
   { 
	   	// Shows a confirmation dialog instead of leaving at once; only the positive button closes
	   	// the activity.
	   	new AlertDialog.Builder(this).setTitle("系统提示")
	   	.setMessage("确定要退出吗？")
	   	.setPositiveButton("确定", new DialogInterface.OnClickListener()
	    {
	   		@Override
	   		public void onClick(DialogInterface dialogInterface, int which)
	   		{
	   			// Closes only this activity; cancelling just dismisses the dialog and leaves the
	   			// screen open.
	   			finish();	 			
	   		}
	    }).setNegativeButton("取消", new DialogInterface.OnClickListener()
	    {		
			@Override
			public void onClick(DialogInterface dialogInterface, int which)
			{
				dialogInterface.dismiss();
			}
	    }).show();
	   	
   }
   
   /*
    * login初始化
    */
   @Override
   protected void onStart()
   {
	   // Refreshes the login and user buttons on every start, including after returning from login
	   // or settings; on first launch this repeats the call made in onCreate.
	   this.initLogin();
	   super.onStart();
   }
}
