/*
 * Handler that only keeps a reference to its ConnectServerExceptionAct and overrides no message
 * handling.
 */
package com.obvovia.bll.first;

import android.os.Handler;

class ConnectServerExceptionHandler extends Handler{
	
	final ConnectServerExceptionAct activity;
	
	ConnectServerExceptionHandler(final ConnectServerExceptionAct activity){
		this.activity=activity;
	}
}
