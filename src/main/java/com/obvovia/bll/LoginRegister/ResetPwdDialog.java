/*
 * Dialog in which the user enters an email to reset the password. onCreate sets the layout before
 * binding the buttons. Submitting reads and checks the email, and a valid one is passed to the
 * owning ObvoviaLoginAct, so the context must be that activity.
 */
package com.obvovia.bll.LoginRegister;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obvovia.R;

public class ResetPwdDialog extends Dialog{

	Context context;

	public ResetPwdDialog(Context context, int theme) {
		super(context, theme);		
		this.context = context;
	}

	public void bindViews(){
		context.getResources();
		Button submitBtn = (Button)findViewById(R.id.btn_resetPwd_ResetPwdDialog);
		Button cancelBtn = (Button)findViewById(R.id.btn_cancel_ResetPwdDialog);

		/*检测屏幕的宽度*/
		Display d = ((Activity)context).getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高  
		//对话框窗口的宽度设为屏幕的宽减去32
		android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();   
		// The width is 32 pixels less than the display width, for example 1048 on a
		// 1080-pixel-wide screen.
		lp.width = d.getWidth() - 32;   

		this.setCanceledOnTouchOutside(true);
		/*
		 * 设置提交和取消按钮的监听器
		 */
		submitBtn.setOnClickListener(new ResetPwdSubmitListener(this));
		cancelBtn.setOnClickListener(new ResetPwdCancelListener(this));
	}


	/**
	 * 获取邮箱并校验其格式，如果邮箱可用，则交给登录界面发送重置密码的请求
	 */
	public void submitEmail() {
		//第一步 ：获取输入框
		EditText resetEdt = (EditText)findViewById(R.id.edt_resetPwd_ResetPwdDialog);
		String resetText = resetEdt.getText().toString().trim(); //去掉输入邮箱的收尾空格
		resetEdt.setOnClickListener(new EmailFieldFocusListener(this,resetEdt));
		// The dialog is dismissed before validation, so it is already gone when an invalid email
		// is rejected.
		this.dismiss();

		//第二步：校验邮箱的合法性
		boolean valid = true;
		// Matches any text with whitespace inside it; the trim above has already removed
		// whitespace from both ends.
		if (resetText.matches("[\\s\\S]*\\s+[\\s\\S]*")) 
			valid = false; //不能包含空白字符
		// Requires word characters or dots, then '@', a word, and one or more '.word' parts, so an
		// address with no dot after '@' fails.
		if(!resetText.matches("[\\w.]+@\\w+(\\.\\w+)+")) 
			valid = false; //邮箱格式
		if(!valid) {
			Toast.makeText(context, "不是可用的邮箱", Toast.LENGTH_SHORT).show();
			resetEdt.setText("");
			resetEdt.setFocusable(true);
			return;
		}

		//第三步：发送重置密码的请求
		ObvoviaLoginAct activity = (ObvoviaLoginAct) context;
		activity.requestPasswordReset(resetText);
	}

	@Override
	public void cancel() {
		this.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_register_reset_password);
		bindViews();
	}

}
