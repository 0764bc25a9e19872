/*
 * Handler that keeps its LineListAdapter and adds no message handling of its own.
 */
package com.obvovia.bll.Route;

import android.os.Handler;

class LineListHandler extends Handler{
final LineListAdapter adapter;
LineListHandler(final LineListAdapter adapter){
	this.adapter = adapter;
}
	
}
