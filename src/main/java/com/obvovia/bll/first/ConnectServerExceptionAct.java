package com.obvovia.bll.first;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.obvovia.R;

/**
 * 连接服务器失败的提示页面，确定后关闭
 */
public class ConnectServerExceptionAct extends Activity implements View.OnClickListener {

	Handler handler = new ConnectServerExceptionHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connect_server_exception_dialog);
		findViewById(R.id.btn_confirm_connectExceptionDialog).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
