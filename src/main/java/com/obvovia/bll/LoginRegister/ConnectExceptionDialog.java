/*
 * Dialog that reports a failed server connection; the constructor builds the whole layout, so the
 * dialog is ready as soon as it exists. Its confirm button dismisses it, and so does a touch
 * outside.
 */
package com.obvovia.bll.LoginRegister;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.widget.Button;

import com.obvovia.R;

public class ConnectExceptionDialog extends Dialog{

	Context context;

	public ConnectExceptionDialog(Context context, int theme) {
		super(context, theme);
		 
		this.context = context;
		bindViews();
	}

	public void bindViews(){

		View container = View.inflate(context, R.layout.connect_server_exception_dialog, null);		
		
		setContentView(container);
		
		Display d = this.getWindow().getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高  
		android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();   
		// The width field is set to the display width less 32 pixels, for example 1048 on a
		// 1080-pixel-wide display.
		lp.width = d.getWidth() - 32; 
		
		this.setCanceledOnTouchOutside(true);
		
		Button confirmBtn = (Button)findViewById(R.id.btn_confirm_connectExceptionDialog);
		
		confirmBtn.setOnClickListener(new ConnectExceptionDismissListener(this));
	}

}
