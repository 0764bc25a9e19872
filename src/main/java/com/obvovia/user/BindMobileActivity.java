/*
 * Shows the mobile-binding form: onCreate inflates the layout and gives the back and next buttons
 * listeners built around this activity. The number field is looked up but not read here.
 */
package com.obvovia.user;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.obvovia.R;

public class BindMobileActivity  extends Activity {
	Button backButton,nextButton;
	EditText mobileInput;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.bind_mobile);

		backButton = (Button)findViewById(R.id.btn_bind_mobile_back);	
		nextButton = (Button)findViewById(R.id.btn_bind_mobile_next);	
		mobileInput = (EditText)findViewById(R.id.et_bind_mobile_mobile_number);	
		
		backButton.setOnClickListener(new BindMobileFinishListener(this));	
		nextButton.setOnClickListener(new BindMobileNoOpListener(this));	
	}
}
