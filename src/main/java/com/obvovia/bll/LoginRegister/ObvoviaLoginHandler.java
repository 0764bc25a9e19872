/*
 * Handler that holds an ObvoviaLoginAct reference and has no message handling of its own.
 */
package com.obvovia.bll.LoginRegister;

import android.os.Handler;

class ObvoviaLoginHandler extends Handler {
	final ObvoviaLoginAct activity;
	ObvoviaLoginHandler(ObvoviaLoginAct activity){
		this.activity=activity;
	}
	
}
