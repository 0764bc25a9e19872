/*
 * An AlertDialog with a caller-given style whose onCreate inflates util_loading_dialog and shows
 * the stored message.
 */
package com.obvovia.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.obvovia.R;

/* Dialog类 */
/*自定义模式对话框*/
public class LoadingDialog extends AlertDialog {
	// 自定义模式对话框布局
	TextView messageView;
	/**
	 * message is read only in onCreate, so changing it after creation does not update the text.
	 */
	public String message;

	public LoadingDialog(Context context, String msg, int styleId) {
		super(context, styleId);
		message = msg;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.util_loading_dialog);
		messageView = (TextView) findViewById(R.id.tv_loading_dialog);	
		messageView.setText(message);
	}
}
