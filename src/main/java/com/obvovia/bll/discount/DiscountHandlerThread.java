package com.obvovia.bll.discount;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import org.xjson.JSONObject;

/**
 * Worker thread of the deals page: parses seller replies (what 0) and sorts by distance (what 1)
 * or by sales (what 2), then hands the result to owner.dataHandler.
 */
class DiscountHandlerThread extends HandlerThread implements Handler.Callback {
	private final DiscountView owner;

	DiscountHandlerThread(DiscountView owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			owner.parseSellers((JSONObject) msg.obj);
			owner.dataHandler.sendEmptyMessage(0);
			return true;
		case 1:
		case 2:
			owner.newSellers.clear();
			owner.newSellers.addAll(owner.allSellers);
			owner.sortSellers(msg.what == 1 ? 0 : 1);
			owner.dataHandler.sendEmptyMessage(1);
			return true;
		}
		return false;
	}
}
