/*
 * Handler that keeps a reference to a DetailResourceAct and overrides nothing.
 */
package com.obvovia.bll.resources;

import android.os.Handler;

class ResourceDetailHandler extends Handler{
	final DetailResourceAct activity;
	ResourceDetailHandler(DetailResourceAct ac){
		activity = ac;
	}
}
