package com.obvovia.user;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 说明：添加图片的touch监听者
 */
class BuildAlbumTouchListener implements View.OnTouchListener {
	final BuildAlbumGridAdapter adapter;
	private final LinearLayout normalLayout;
	private final LinearLayout pressedLayout;
	
	BuildAlbumTouchListener(BuildAlbumGridAdapter adapter, LinearLayout normalLayout, LinearLayout pressedLayout) {
		this.adapter = adapter;
		this.normalLayout = normalLayout;
		this.pressedLayout = pressedLayout;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: { //判断当前默认图片是否是可见状态
				//设置默认图片为不可见，设置按下状态的图片为可见
				if (normalLayout.getVisibility() == View.VISIBLE) {
					// The swap happens only from the normal state.
					normalLayout.setVisibility(View.GONE);
					pressedLayout.setVisibility(View.VISIBLE);
				}
				break;
			}
			case MotionEvent.ACTION_CANCEL: {
				// pendingCount counts MOVE events; a cancel resets it and restores the normal image.
				adapter.activity.pendingCount = 0;
				if (normalLayout.getVisibility() == View.GONE) {
					normalLayout.setVisibility(View.VISIBLE);
					pressedLayout.setVisibility(View.GONE);
				}
				break;
			}
			case MotionEvent.ACTION_MOVE: { //记录移动次数
				adapter.activity.pendingCount++;
				break;
			}
			case MotionEvent.ACTION_UP: { //抬起后恢复默认图片
				// Reset on lift so the next gesture starts from zero.
				adapter.activity.pendingCount = 0;
				if (normalLayout.getVisibility() == View.GONE) {
					normalLayout.setVisibility(View.VISIBLE);
					pressedLayout.setVisibility(View.GONE);
				}
				break;
			}
		}
		// Returns false so the click listener on the same view still runs.
		return false;
	}
}
