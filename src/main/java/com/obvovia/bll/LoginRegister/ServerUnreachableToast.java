package com.obvovia.bll.LoginRegister;

import android.widget.Toast;

/**
 * Closes the waiting dialog and reports that the server could not be reached. The application
 * context keeps the toast off the activity.
 */
class ServerUnreachableToast implements Runnable{
	final SetHeadAct activity;
	ServerUnreachableToast(SetHeadAct activity){
		 this.activity=activity;
	}

	@Override
	public void run() {
		 activity.waitDialog.dismiss();
		 Toast.makeText(activity.getApplicationContext(), "can not connection to server..", Toast.LENGTH_LONG).show();	
	}

}
