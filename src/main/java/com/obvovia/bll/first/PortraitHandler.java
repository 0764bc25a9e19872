/*
 * Displays the image at the owner's current portraitUri and stores the decoded bitmap on the
 * current user for every message, whatever its code. It runs on the looper of the thread that
 * created it. Because portraitUri is read at handling time, queued messages all show the most
 * recently set file.
 */
package com.obvovia.bll.first;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.obvovia.app.Obvovia;

class PortraitHandler extends Handler {
	
	final PortraitLayout owner;
	
	PortraitHandler(final PortraitLayout owner){
		this.owner=owner;
	}
	
	/**
	 *实现回调函数，可以处理其他线程发来的消息
	 *@param msg
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		//让handler显示获取到的头像图片
		owner.portraitView.setImageURI(owner.portraitUri);
		Bitmap portraitBitmap = BitmapFactory.decodeFile(owner.portraitUri.getPath());
		Obvovia.getInstance().getCurrentUser().setPortrait(portraitBitmap);
	}
}
