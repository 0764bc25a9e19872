/*
 * Shows the about layout as a dialog that is as wide as the screen minus a 32-pixel margin, and
 * closes when its confirm button or the area outside it is tapped.
 */
package com.obvovia.bll.set;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.obvovia.R;

public class AboutDialog extends Dialog {

	int windowWidth;
	Context context;

	public AboutDialog(Context context, int dialog) {
		super(context, dialog);

		this.context = context;

		setupDialog();
	}

	public void setupDialog() {

		// The context must be an Activity, because this cast throws otherwise.
		WindowManager wm = ((Activity) context).getWindowManager();

		windowWidth = wm.getDefaultDisplay().getWidth();
		setContentView(R.layout.about_dialog);
		
		setCanceledOnTouchOutside(true);

		Window window = getWindow();
		WindowManager.LayoutParams layPar = window.getAttributes();
		// The width is in pixels, so a 1080-pixel display gives a 1048-pixel dialog.
		layPar.width = windowWidth - 32;
		window.setAttributes(layPar);
		
		Button confirmBtn = (Button) findViewById(R.id.btn_confirm);
		confirmBtn.setOnClickListener(new DismissClickListener(this));
	}
}
