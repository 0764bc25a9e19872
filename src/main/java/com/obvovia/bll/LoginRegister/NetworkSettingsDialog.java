/*
 * Alert dialog offering two choices: open Wi-Fi settings or cancel. onCreate sets the layout, sets
 * the window width to the display width and then calls bindViews. bindViews depends on that layout
 * already being in place, because it looks up both buttons by id.
 */
package com.obvovia.bll.LoginRegister;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.widget.Button;

import com.obvovia.R;

public class NetworkSettingsDialog extends AlertDialog{

	Context context;

	public NetworkSettingsDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public void bindViews(){
		Button okBtn = (Button)findViewById(R.id.btn_set_SetNetWorkDialog);
		Button cancelBtn = (Button)findViewById(R.id.btn_cancel_SetNetWorkDialog);

		/*
		 * 设置 提交和取消 按钮的监听器
		 */
		okBtn.setOnClickListener(new OpenWifiSettingsListener(this));

		cancelBtn.setOnClickListener(new CancelDialogListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_dialog_set_network);

		// The context must be an Activity, because it is cast to one to reach its window manager.
		Display d = ((Activity)context).getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高  

		android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();   
		lp.width = d.getWidth();   

		this.setCanceledOnTouchOutside(true);
		bindViews();
	}

}
