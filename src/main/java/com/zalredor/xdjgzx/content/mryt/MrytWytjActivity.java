/*
 * Lets the user write a question and recommend it to the server. A radio group picks the type: 选择题
 * shows four options and 判断题 shows two. Checkboxes mark which options are correct. submit runs
 * check, asks for confirmation, disables the button and shows a progress dialog, then passes the
 * type, the title and the list from getProblemAnswer to MrytWytjSubmitService. The service later
 * posts a result to handler, which closes the dialog, re-enables the button, shows a toast and
 * finishes the screen on success. The fields dialog and btn_submit are shared between the confirm
 * callback and handler.
 */
package com.zalredor.xdjgzx.content.mryt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.zalredor.util.FunShowMessage;
import com.zalredor.util.SystemBarStatusManager;
import com.zalredor.util.SystemBarTintManager;
import com.zalredor.xdjgzx.HandlerStatus;
import com.zalredor.xdjgzx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MrytWytjActivity extends Activity {
	
	/**
	 * Built in initWidget around this activity's handler. After an error, the toast text comes
	 * from its getMessage.
	 */
	private MrytWytjSubmitService mrytWytjSubmitService;
	
	/**
	 * Assigned only when the user confirms a submission. handler dismisses it, so it is non-null
	 * by the time a reply arrives.
	 */
	ProgressDialog dialog = null;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){   
        public void handleMessage(Message msg) {   
        	switch(msg.what){
        	case HandlerStatus.HANDLE_SUCCESS:
        		dialog.dismiss();
        		btn_submit.setEnabled(true);
        		FunShowMessage.showMessageToast(getApplicationContext(), "感谢您的推荐！");
        		finish();
        		break;
        	case HandlerStatus.HANDLE_ERROR:
        		dialog.dismiss();
        		btn_submit.setEnabled(true);
        		FunShowMessage.showMessageToast(getApplicationContext(), mrytWytjSubmitService.getMessage());
        		break;
        	}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 判断操作系统是否大于等于Android4.4，检查状态栏颜色
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			// 设置状态栏透明
			SystemBarStatusManager.setTranslucentStatus(this, true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.red); // 设置状态栏的颜色
		}
		
		setContentView(R.layout.content_mryt_wytj);
		// initWidget must run after setContentView, because each findViewById call looks up views
		// in the layout just set.
		initWidget();
	}
	
	private Button btn_submit;
	private EditText edt_problem_title,edt_problem_answer_options1,edt_problem_answer_options2,
	edt_problem_answer_options3,edt_problem_answer_options4,
	edt_problem_answer_options5,edt_problem_answer_options6;
	private RelativeLayout rl_problem_answer_options1,rl_problem_answer_options2;
	private RadioGroup rgp_problem_type;
	private CheckBox cb_problem_answer_options1,cb_problem_answer_options2,cb_problem_answer_options3,
	cb_problem_answer_options4,cb_problem_answer_options5,cb_problem_answer_options6;
	private void initWidget(){
		// The service is created before any button can be pressed, so submit never sees a null
		// service.
		mrytWytjSubmitService=new MrytWytjSubmitService(handler);
		btn_submit = (Button) this.findViewById(R.id.btn_submit);
		edt_problem_title = (EditText) this.findViewById(R.id.edt_problem_title);
		edt_problem_answer_options1 = (EditText) this.findViewById(R.id.edt_problem_answer_options1);
		edt_problem_answer_options2 = (EditText) this.findViewById(R.id.edt_problem_answer_options2);
		edt_problem_answer_options3 = (EditText) this.findViewById(R.id.edt_problem_answer_options3);
		edt_problem_answer_options4 = (EditText) this.findViewById(R.id.edt_problem_answer_options4);
		edt_problem_answer_options5 = (EditText) this.findViewById(R.id.edt_problem_answer_options5);
		edt_problem_answer_options6 = (EditText) this.findViewById(R.id.edt_problem_answer_options6);
		rl_problem_answer_options1 = (RelativeLayout) this.findViewById(R.id.rl_problem_answer_options1);
		rl_problem_answer_options2 = (RelativeLayout) this.findViewById(R.id.rl_problem_answer_options2);
		rgp_problem_type = (RadioGroup) this.findViewById(R.id.rgp_problem_type);
		// Switches which option block is visible. 选择题 shows the four-option block and hides the
		// two-option block, and 判断题 does the reverse. Any other label leaves visibility as it is.
		rgp_problem_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {  
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {  
                //获取变更后的选中项的ID  
                int radioButtonId = rgp_problem_type.getCheckedRadioButtonId();  
                //根据ID获取RadioButton的实例  
                RadioButton rb = (RadioButton)MrytWytjActivity.this.findViewById(radioButtonId);  
                String type=rb.getText().toString();
                if(type.equals("选择题")){
                	rl_problem_answer_options1.setVisibility(View.VISIBLE);
                	rl_problem_answer_options2.setVisibility(View.GONE);
                }else if(type.equals("判断题")){
                	rl_problem_answer_options1.setVisibility(View.GONE);
                	rl_problem_answer_options2.setVisibility(View.VISIBLE);
                }
            }  
        }); 
		cb_problem_answer_options1 = (CheckBox) this.findViewById(R.id.cb_problem_answer_options1);
		cb_problem_answer_options2 = (CheckBox) this.findViewById(R.id.cb_problem_answer_options2);
		cb_problem_answer_options3 = (CheckBox) this.findViewById(R.id.cb_problem_answer_options3);
		cb_problem_answer_options4 = (CheckBox) this.findViewById(R.id.cb_problem_answer_options4);
		cb_problem_answer_options5 = (CheckBox) this.findViewById(R.id.cb_problem_answer_options5);
		cb_problem_answer_options6 = (CheckBox) this.findViewById(R.id.cb_problem_answer_options6);
		// Checkboxes 1–4 act as a single choice. Checking one unchecks the other three, and
		// unchecking does nothing, so none checked is allowed. The setChecked(false) calls fire
		// the other listeners, but those act only when their own box is checked, so the calls
		// don't bounce back and forth. For example, with A checked, checking C sets A, B and D to
		// false and leaves only C checked.
		cb_problem_answer_options1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(cb_problem_answer_options1.isChecked()){
					cb_problem_answer_options2.setChecked(false);
					cb_problem_answer_options3.setChecked(false);
					cb_problem_answer_options4.setChecked(false);
				}
			}
		});
		cb_problem_answer_options2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(cb_problem_answer_options2.isChecked()){
					cb_problem_answer_options1.setChecked(false);
					cb_problem_answer_options3.setChecked(false);
					cb_problem_answer_options4.setChecked(false);
				}
			}
		});
		cb_problem_answer_options3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(cb_problem_answer_options3.isChecked()){
					cb_problem_answer_options1.setChecked(false);
					cb_problem_answer_options2.setChecked(false);
					cb_problem_answer_options4.setChecked(false);
				}
			}
		});
		cb_problem_answer_options4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(cb_problem_answer_options4.isChecked()){
					cb_problem_answer_options1.setChecked(false);
					cb_problem_answer_options2.setChecked(false);
					cb_problem_answer_options3.setChecked(false);
				}
			}
		});
		// Boxes 5 and 6 are the two true/false answers and follow the same one-at-most rule as a
		// pair.
		cb_problem_answer_options5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(cb_problem_answer_options5.isChecked()){
					cb_problem_answer_options6.setChecked(false);
				}
			}
		});
		cb_problem_answer_options6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(cb_problem_answer_options6.isChecked()){
					cb_problem_answer_options5.setChecked(false);
				}
			}
		});
	}
	
	/**
	 * Nothing is sent unless check passes and the user then presses the positive button in the
	 * confirmation dialog.
	 */
	public void submit(View v){	
		if(check()){
			new AlertDialog.Builder(this)				
			.setTitle("系统提示")
			.setMessage("确定要推荐该题目吗？\n提交后不能再进行修改！")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogInterface, int which) {
					// The button is disabled before the request starts so that a second tap can't
					// send the same recommendation twice. handler re-enables it on either outcome.
					btn_submit.setEnabled(false);
					dialog = ProgressDialog.show(MrytWytjActivity.this, null, "数据提交中，请稍后..");
					int radioButtonId = rgp_problem_type.getCheckedRadioButtonId();  
					RadioButton radioButton = (RadioButton)findViewById(radioButtonId);
					String problem_title_type=radioButton.getText().toString();//题目类型
					String problem_title=edt_problem_title.getText().toString().trim();//题目内容
					// The type and title are read when the user confirms, and the answer list is
					// built at that moment from the current field and checkbox states.
					mrytWytjSubmitService.submitRecommend(problem_title_type, problem_title, getProblemAnswer());	
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogInterface, int which) {
					// Cancelling only closes the dialog. The form keeps its contents and the
					// button stays enabled.
					dialogInterface.dismiss();
				}
			})
			.show();
		}	
	}
	
	/**
	 * Returns true only when the title is non-blank and at least 10 characters long and, for 选择题,
	 * all four options are non-blank. It stops at the first failure, moves focus to that field and
	 * shows a toast. The length test counts the untrimmed text, so surrounding spaces count toward
	 * the 10.
	 */
	private boolean check()
	{
		boolean flag=false;
		if (edt_problem_title.getText().toString().trim().equals("")) {
			edt_problem_title.requestFocus();
			FunShowMessage.showMessageToast(getApplicationContext(), "题目不能为空！");
		}
		else if(edt_problem_title.getText().toString().length()<10){
			edt_problem_title.requestFocus();
			FunShowMessage.showMessageToast(getApplicationContext(), "题目长度不能少于10个字！");
		}
		else{
			int radioButtonId = rgp_problem_type.getCheckedRadioButtonId();  
            //根据ID获取RadioButton的实例  
            RadioButton rb = (RadioButton)findViewById(radioButtonId);
            String type=rb.getText().toString();
            // For 判断题, or any other label, the option fields are not checked. No type requires a
            // correct answer to be ticked.
            if(type.equals("选择题")){	    	
                if (edt_problem_answer_options1.getText().toString().trim().equals("")) {
                	edt_problem_answer_options1.requestFocus();
                	FunShowMessage.showMessageToast(getApplicationContext(), "选项A不能为空！");
    			}
                else if (edt_problem_answer_options2.getText().toString().trim().equals("")) {
                	edt_problem_answer_options2.requestFocus();
                	FunShowMessage.showMessageToast(getApplicationContext(), "选项B不能为空！");
    			}
                else if (edt_problem_answer_options3.getText().toString().trim().equals("")) {
                	edt_problem_answer_options3.requestFocus();
                	FunShowMessage.showMessageToast(getApplicationContext(), "选项C不能为空！");
    			}
                else if (edt_problem_answer_options4.getText().toString().trim().equals("")) {
                	edt_problem_answer_options4.requestFocus();
                	FunShowMessage.showMessageToast(getApplicationContext(), "选项D不能为空！");
    			}
                else{flag=true;}
            }
            else{flag=true;}
		}
        return flag;
	}
	
	/**
	 * Builds one map per option. Each map holds the option text and a flag, "是" for a checked box
	 * and "否" otherwise. Keys are numbered by position, because the service looks up
	 * answer_optionsN in the Nth map. A type other than the two known labels yields an empty list.
	 */
	private List<Map<String, String>> getProblemAnswer(){
		List<Map<String, String>> dataList=new ArrayList<Map<String,String>>();
		int radioButtonId = rgp_problem_type.getCheckedRadioButtonId();  
       //根据ID获取RadioButton的实例  
        RadioButton rb = (RadioButton)findViewById(radioButtonId);
        String type=rb.getText().toString();
        if(type.equals("选择题")){	        	
			Map<String, String> p=new HashMap<String, String>();
			p.put("answer_options1",edt_problem_answer_options1.getText().toString().trim());
			if (cb_problem_answer_options1.isChecked()) {
    			p.put("answer_isCorrect_options1","是");
    		}
			else{p.put("answer_isCorrect_options1","否");}
			dataList.add(p);
			Map<String, String> p2=new HashMap<String, String>();
			p2.put("answer_options2",edt_problem_answer_options2.getText().toString().trim());
			if (cb_problem_answer_options2.isChecked()) {
    			p2.put("answer_isCorrect_options2","是");
    		}
			else{p2.put("answer_isCorrect_options2","否");}
			dataList.add(p2);
			Map<String, String> p3=new HashMap<String, String>();
			p3.put("answer_options3",edt_problem_answer_options3.getText().toString().trim());
			if (cb_problem_answer_options3.isChecked()) {
    			p3.put("answer_isCorrect_options3","是");
    		}
			else{p3.put("answer_isCorrect_options3","否");}
			dataList.add(p3);
			Map<String, String> p4=new HashMap<String, String>();
			p4.put("answer_options4",edt_problem_answer_options4.getText().toString().trim());
			if (cb_problem_answer_options4.isChecked()) {
    			p4.put("answer_isCorrect_options4","是");
    		}
			else{p4.put("answer_isCorrect_options4","否");}
			dataList.add(p4);
        }
        else if(type.equals("判断题")){
            Map<String, String> p5=new HashMap<String, String>();
			// The true/false fields are 5 and 6 on screen but are keyed 1 and 2 here. That way the
			// service's first map carries answer_options1 and its second carries answer_options2.
			p5.put("answer_options1",edt_problem_answer_options5.getText().toString().trim());
			if (cb_problem_answer_options5.isChecked()) {
    			p5.put("answer_isCorrect_options1","是");
    		}
			else{p5.put("answer_isCorrect_options1","否");}
			dataList.add(p5);
			Map<String, String> p6=new HashMap<String, String>();
			p6.put("answer_options2",edt_problem_answer_options6.getText().toString().trim());
			if (cb_problem_answer_options6.isChecked()) {
    			p6.put("answer_isCorrect_options2","是");
    		}
			else{p6.put("answer_isCorrect_options2","否");}
			dataList.add(p6);
        }
		return dataList;
	}
	
	
	/**
	 * 实现activity返回处理和监听
	 */
	public void activityBack(View v) {
		finish();
	}
}
