/*
 * Handler that keeps a LoginAct reference and adds no message handling of its own.
 */
package com.obvovia.bll.LoginRegister;

import android.os.Handler;

class LoginHandler extends Handler{
	final LoginAct activity;
	LoginHandler(LoginAct activity){
		this.activity=activity;
	}
	
}
