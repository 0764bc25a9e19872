/*
 * Shows a message in a dialog whose width is the hosting activity's display width minus 32 pixels.
 * Its confirm button closes it through a CancelClickListener that calls cancel.
 */
package com.obvovia.user.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.obvovia.R;

public class AccountInfoDialog extends Dialog {

	String message;
	Context context;

	public AccountInfoDialog(Context context, int theme, String message) {
		super(context, theme);
		this.context = context;
		this.message = message;
	}

	@Override
	public void cancel() {
		super.cancel();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.account_info_dialog);

		WindowManager.LayoutParams lp = getWindow().getAttributes();

		// The cast requires the constructing context to be an Activity; any other context throws
		// ClassCastException here.
		lp.width = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getWidth() - 32;

		getWindow().setAttributes(lp);

		((TextView) findViewById(R.id.dialog_text)).setText(message);

		((Button) findViewById(R.id.determine))
				.setOnClickListener(new CancelClickListener(this));
	}

}
