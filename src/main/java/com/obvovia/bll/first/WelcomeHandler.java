/*
 * Handler that only keeps a reference to its WelcomAct and handles no messages.
 */
package com.obvovia.bll.first;

import android.os.Handler;

class WelcomeHandler extends Handler{
	
	final WelcomAct activity;
	
	WelcomeHandler(final WelcomAct activity){
		this.activity=activity;
	}
}
