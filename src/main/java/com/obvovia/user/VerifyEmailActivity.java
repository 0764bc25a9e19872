/*
 * Email-verification screen that shows the current user's email, with resendVerifyEmail asking the
 * user API to resend the mail. The activity is itself the API callback. Results of the resend
 * action become message 0 for success or 1 for failure and go to a result handler built with this
 * activity. Connection, download and upload callbacks do nothing.
 */
package com.obvovia.user;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import com.obvovia.R;
import com.obvovia.app.Obvovia;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;
import com.minezo.net.UserApiClient;

import java.io.File;

import org.xjson.JSONException;
import org.xjson.JSONObject;

/**
 * 说明：验证邮箱页面
 */
public class VerifyEmailActivity extends Activity implements XpathApiTaskListener{
	Button backButton, verifyButton;
	TextView accountText;
	/**
	 * Created during construction, so it binds to the looper of the thread that constructs the
	 * activity.
	 */
	Handler handler=new VerifyEmailResultHandler(this);
	
	protected void resendVerifyEmail() {
		UserApiClient uac = new UserApiClient();
		// 调用接口重新发送验证邮件
		try {
			// Passes this activity, whose callbacks below receive the outcome; an exception thrown
			// here is only printed, and no failure message is sent.
			uac.reSendVerifyEmail(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onApiCompleted(XpathApiTask task, Object result) {
		// Only the resend action is handled. A false succeeded flag is reported like a failure; a
		// non-JSONObject result or a missing flag sends no message.
		if (task.getAction().equals("api.users.reSendVerifyEmail")) {
			if (result instanceof JSONObject) {
				JSONObject outcome = (JSONObject)result;
				Log.i("VerifyEmailActivity", outcome.toString());
				try {
					// A JSONException while reading the flag is also reported as failure code 1,
					// by the catch below.
					boolean success = outcome.getBoolean("succeeded");
					if (success) {
						// 说明发送邮箱成功了
						Message msg=new Message();
						// Code 0 marks a sent mail; code 1 is shared by a false flag, a read error
						// and onApiFailed.
						msg.what=0;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				}
			}
		}
	}

	@Override
	public void onApiFailed(XpathApiTask task, Exception error) {
		// Every failed task is reported as code 1, without checking the action.
		Message msg=new Message();
		msg.what=1;
		handler.sendMessage(msg);
	}

	@Override
	public void onApiConnected(XpathApiTask task) {
	}

	@Override
	public File onApiStartDownloading(XpathApiTask task, String type,
			int size, String disposition_filename) {
		return null;
	}

	@Override
	public void onApiDataReceived(XpathApiTask task, byte[] buffer, int offset,
			int length, int rec, int total) {
	}

	@Override
	public void onApiDataSent(XpathApiTask task, String filename, int sent, int total) {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verify_email);
		backButton=(Button)findViewById(R.id.btn_verify_email_back);
		verifyButton=(Button)findViewById(R.id.btn_verify_email_verify);
		accountText=(TextView)findViewById(R.id.tv_verify_email_account);
		// The email is read once here, and nothing in this class refreshes it later.
		accountText.setText(Obvovia.getInstance().getCurrentUser().getEmail());
		//添加事件监听者
		backButton.setOnClickListener(new VerifyEmailCancelListener(this));
		verifyButton.setOnClickListener(new VerifyEmailSendListener(this));
	}
}
