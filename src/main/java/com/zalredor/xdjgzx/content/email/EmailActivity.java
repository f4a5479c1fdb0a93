/*
 * Lets a user write and send an email to a recipient supplied by the launching intent. After
 * checking that title and content are non-empty and confirming in a dialog, it shows a progress
 * dialog, disables the send button and hands the text to EmailService. The service reports back
 * through this activity's handler, which closes the dialog and re-enables the button. On success
 * it finishes the screen, and on failure it shows the service's message as a toast.
 */
package com.zalredor.xdjgzx.content.email;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalredor.util.FunShowMessage;
import com.zalredor.util.SystemBarStatusManager;
import com.zalredor.util.SystemBarTintManager;
import com.zalredor.xdjgzx.HandlerStatus;
import com.zalredor.xdjgzx.R;

/**
 * 电子邮件 Activity
 */
public class EmailActivity extends Activity {
	private TextView activity_title;
	private EditText edt_email_title, edt_email_content;
	private Button btn_sendEmail;
	private EmailService emailService;
	private String title_text,recipient_email;
	ProgressDialog dialog = null;

	/**
	 * Built as a field while the activity is created on the main thread, so its messages run on
	 * the UI thread and may touch views; it acts on HANDLE_SUCCESS or HANDLE_ERROR and ignores any
	 * other code.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case HandlerStatus.HANDLE_SUCCESS:
				dialog.dismiss();
				btn_sendEmail.setEnabled(true);
				FunShowMessage.showMessageToast(getApplicationContext(), "邮件发送成功！");
				finish();
				break;
			// On failure the screen stays open with the typed text kept so the user can retry;
			// EmailService stores its message before posting HANDLE_ERROR, so getMessage() already
			// holds the reason here.
			case HandlerStatus.HANDLE_ERROR:
				dialog.dismiss();
				btn_sendEmail.setEnabled(true);
				FunShowMessage.showMessageToast(getApplicationContext(),
						emailService.getMessage());
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 创建状态栏的管理实例
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			SystemBarStatusManager.setTranslucentStatus(this, true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.red);
		}
		
		setContentView(R.layout.content_email);

		initWidget();
	}

	/**
	 * Reads the title and recipient from the launching intent; title_text both labels the header
	 * and is later passed to the service as the email's type, while recipient_email is passed on
	 * unchanged.
	 */
	private void initWidget() {
		activity_title = (TextView) findViewById(R.id.activity_title);
		Intent intent = getIntent();
		title_text = intent.getStringExtra("title_text");
		recipient_email = intent.getStringExtra("recipient_email");
		activity_title.setText(title_text);
		
		edt_email_title = (EditText) findViewById(R.id.edt_email_title);
		edt_email_content = (EditText) findViewById(R.id.edt_email_content);
		btn_sendEmail = (Button) findViewById(R.id.btn_sendEmail);
		// The service gets this activity's handler, so its results arrive in handleMessage above.
		emailService = new EmailService(handler);
	}

	public void btn_sendEmail(View v) {
		if (check()) {
			new AlertDialog.Builder(this)
					.setTitle("系统提示")
					.setMessage("确定要发送吗？\n发送后邮件不能撤回！")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {

									// The progress dialog is stored in the field before the
									// request starts because the handler dismisses that same field
									// when the reply arrives; disabling the button stops a second
									// send from starting while one is in flight.
									EmailActivity.this.dialog = ProgressDialog.show(
											EmailActivity.this, null,
											"邮件发送中，请稍后..");
									btn_sendEmail.setEnabled(false);

									emailService.send(
											edt_email_title.getText()
													.toString().trim(),
											edt_email_content.getText()
													.toString().trim(),
											recipient_email,
											title_text);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
		}
	}

	/**
	 * Checks the title before the content and reports only the first empty one, moving focus to
	 * it; text is trimmed, so a title of three spaces counts as empty and the content is not
	 * checked. Returns true only when both hold visible text.
	 */
	private boolean check() {
		boolean flag = false;
		if (edt_email_title.getText().toString().trim().equals("")) {
			edt_email_title.requestFocus();
			FunShowMessage.showMessageToast(getApplicationContext(), "邮件标题不能为空！");
		} else if (edt_email_content.getText().toString().trim().equals("")) {
			edt_email_content.requestFocus();
			FunShowMessage.showMessageToast(getApplicationContext(), "邮件内容不能为空！");
		} else {
			flag = true;
		}
		return flag;
	}

	public void activityBack(View v) {
		finish();
	}
}
