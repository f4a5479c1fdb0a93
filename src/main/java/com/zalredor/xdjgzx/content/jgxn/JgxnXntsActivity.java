/*
 * Complaint screen offering a phone call or an email complaint; the email path requires login and
 * opens EmailActivity with a header title and a fixed recipient.
 */
package com.zalredor.xdjgzx.content.jgxn;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.zalredor.util.FunShowMessage;
import com.zalredor.xdjgzx.R;
import com.zalredor.xdjgzx.content.email.EmailActivity;
import com.zalredor.xdjgzx.user.User;
import com.zalredor.xdjgzx.user.UserLoginActivity;

/**
 * 效能投诉 Activity
 */
public class JgxnXntsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unlike the other content screens, no status bar tint is applied here.
		setContentView(R.layout.content_jgxn_xnts);
	}

	public void BtnClick1(View v) {
		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call.
		Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel://01234567890"));
		startActivity(intent);
	}

	public void BtnClick2(View v) {
		// The title also becomes the email's type, since EmailActivity passes title_text to the
		// service as type.
		if (User.isLogin()) {
			Intent intent = new Intent(this, EmailActivity.class);
			intent.putExtra("title_text", "邮箱投诉");
			intent.putExtra("recipient_email", "complaint@mail.example");
			startActivity(intent);
		} else {
			FunShowMessage.showMessageToast(getApplicationContext(),
					"您还未登录，请先登录！");
			Intent intent = new Intent(this, UserLoginActivity.class);
			startActivity(intent);
		}
	}

	public void activityBack(View v) {
		finish();
	}
}
