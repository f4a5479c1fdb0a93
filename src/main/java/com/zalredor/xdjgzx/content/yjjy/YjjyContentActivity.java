/*
 * Loads the questions of one entry, builds a label and a multi-line answer box for each, and posts
 * the answers. initWidget requests the questions through YjjyContentService with the "problem_id"
 * extra. The shared handler then builds the views and reveals the submit button. submit validates
 * with check, gathers the answers into maps and, after a confirm dialog, hands them to
 * YjjySubmitService, whose result returns to the same handler. Views are found again by computed
 * ids, so initProblemView, check and submit must use the same id formula.
 */
package com.zalredor.xdjgzx.content.yjjy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalredor.util.FunShowMessage;
import com.zalredor.util.SystemBarStatusManager;
import com.zalredor.util.SystemBarTintManager;
import com.zalredor.xdjgzx.HandlerStatus;
import com.zalredor.xdjgzx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YjjyContentActivity extends Activity{
	private LinearLayout linear_content;
	private Button btn_submit;
	// 导航
	private TextView activity_title;
	private YjjyContentService yjjyContentService;
	private YjjySubmitService yjjySubmitService;
	/**
	 * Question rows from the service, in display order. It is null until the questions arrive; the
	 * check and submit loops pair entry i with the answer box whose id is (i+1)*101.
	 */
	private List<Map<String,String>> mData = null;
	// 等待dialog
	ProgressDialog dialog = null;

	@Override  
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarStatusManager.setTranslucentStatus(this, true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.red);
		}

		setContentView(R.layout.content_yjjy_content);
		initWidget();
	}

	private void initWidget(){  
		btn_submit = (Button) findViewById(R.id.btn_submit);
		linear_content = (LinearLayout) findViewById(R.id.linear_content);
		activity_title = (TextView) findViewById(R.id.activity_title);
		// 接收参数
		Intent intent = getIntent();
		String problem_id = intent.getStringExtra("problem_id");
		String type = intent.getStringExtra("type");
		activity_title.setText(type);
		// 初始化yjjyService
		yjjySubmitService = new YjjySubmitService(handler);
		yjjyContentService = new YjjyContentService(handler);
		// 获取内容
		yjjyContentService.getProblem(problem_id);
	}  
	/**
	 * 初始化问题
	 */
	private void initProblemView(List<Map<String,String>> titleData){
		mData = titleData;
		// 题目间距
		int between = 25;
		// 指引
		int index = 1;
		for(int i=0;i<titleData.size();i++){
			Map<String,String> map = titleData.get(i);
			TextView tv = new TextView(this);
			// Labels get ids 1, 2, 3 and so on, and answer boxes get 101, 202, 303 and so on, e.g.
			// the third question's box is 303. Label and box ids stay distinct while there are at
			// most 100 questions.
			tv.setId(index);
			tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			tv.setText(map.get("titleIndex")+"."+map.get("title"));
			tv.setTextSize(18); /* 设置TextView字号为文字字号 */
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)tv.getLayoutParams();
			params.setMargins(between, between, between, between);
			tv.setLayoutParams(params);
			linear_content.addView(tv); // 将TextView 添加到panel中 
			// 输入框
			EditText et = new EditText(this);
			et.setId(index*100+index);
			// Each answer box has a fixed height of 420 pixels.
			et.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,420));
			et.setBackgroundResource(R.drawable.bg_edittext);
			et.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_CLASS_TEXT);
			et.setGravity(Gravity.LEFT);
			et.setTextSize(15);
			LinearLayout.LayoutParams paramsEt = (LinearLayout.LayoutParams)et.getLayoutParams();
			paramsEt.setMargins(between, between, between, between);
			et.setLayoutParams(paramsEt);
			linear_content.addView(et);
			// 虚线
			if(index<titleData.size()){
				View v = new View(this);
				v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,3));
				v.setBackgroundResource(R.drawable.line_horizontal_bg);
				linear_content.addView(v);
			}
			// 循环变量
			index++;
		}
	}
	/**
	 * 提交问题
	 */
	public void submit(View v){
		if(check()){
			// Answers are read here, before the dialog opens, and the confirm button sends this
			// snapshot.
			final List<Map<String,String>> submitList = new ArrayList<Map<String,String>>();
			for(int i=0,index=1;i<mData.size();i++,index++){
				Map<String,String> answerMap = new HashMap<String,String>();
				// 内容
				Map<String,String> mDataMap = mData.get(i);
				// id
				int view_id = index*100+index;
				String problem_id = mDataMap.get("problem_id");
				String problem_title_id = mDataMap.get("id");
				String problem_title = mDataMap.get("title");
				// 问题
				EditText et = (EditText) linear_content.findViewById(view_id);
				String problem_answer = et.getText().toString();
				// 答案
				answerMap.put("problem_id", problem_id);
				answerMap.put("problem_title_id", problem_title_id);
				answerMap.put("problem_title", problem_title);
				// The answer id is always sent empty; only free-text answers are collected here.
				answerMap.put("problem_answer_id", "");
				answerMap.put("problem_answer", problem_answer);
				submitList.add(answerMap);
			}            
			new AlertDialog.Builder(this)
			.setTitle("系统提示")
			.setMessage("确定要提交吗？\n"+"提交后不能再次进行答题！")
			.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					dialog = ProgressDialog.show(YjjyContentActivity.this,null,"数据提交中，请稍后..");
					// Disabled before the request so a second tap cannot send the answers twice.
					// Only SUBMIT_ANSWER_ERROR re-enables it.
					btn_submit.setEnabled(false);
					yjjySubmitService.submitAnswer(submitList);
				}
			}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					dialogInterface.dismiss();
				}
			}).show();
		}
	}
	/**
	 * 验证
	 */
	private boolean check(){
		// Stops at the first empty box in question order and shows one toast. Whitespace counts as
		// an answer, since only the length is checked.
		for(int i=0,index=1;i<mData.size();i++,index++){
			// id
			int view_id = index*100+index;
			// 问题
			EditText et = (EditText) linear_content.findViewById(view_id);
			if(et.getText().length()==0){
				FunShowMessage.showMessageToast(getApplicationContext(), "所有题目都须选择答案！");
				return false;
			}
		}
		return true;
	}
	
	@SuppressLint("HandlerLeak")  
	Handler handler = new Handler(){
		public void handleMessage(Message msg){  
			switch (msg.what){
			case HandlerStatus.HANDLE_SUCCESS: 
				// 显示提交按钮
				btn_submit.setVisibility(View.VISIBLE);
				// 加载内容
				initProblemView(yjjyContentService.getDataList());
				break;
			// A failed load closes the screen after the toast, since there is nothing to answer.
			case HandlerStatus.HANDLE_ERROR:
				// 隐藏提交按钮
				btn_submit.setVisibility(View.GONE);
				FunShowMessage.showMessageLongToast(YjjyContentActivity.this.getApplicationContext(),yjjyContentService.getMessage());
				finish();
				break;
			case HandlerStatus.SUBMIT_ANSWER_SUCCESS:
				// 隐藏加载
				dialog.dismiss();
				FunShowMessage.showMessageLongToast(YjjyContentActivity.this.getApplicationContext(),"感谢您的参与！");
				// Success closes the screen, matching the confirm text that answers cannot be
				// given again.
				finish();
				break;
			case HandlerStatus.SUBMIT_ANSWER_ERROR:
				// 隐藏加载
				dialog.dismiss();
				btn_submit.setEnabled(true);
				FunShowMessage.showMessageLongToast(YjjyContentActivity.this.getApplicationContext(),yjjySubmitService.getMessage());
				break;
			}
		} 
	};

	public void activityBack(View v){
		finish();
	}
}
