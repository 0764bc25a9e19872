/*
 * Activity that only sets the tes layout as its content view when created.
 */
package com.obvovia.bll.resources;

import android.app.Activity;
import android.os.Bundle;

import com.obvovia.R;

public class Tes extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tes);
	}
}
