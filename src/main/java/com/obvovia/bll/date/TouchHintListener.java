/*
 * Touch listener that shows a hint TextView while a finger is down on the view and hides it on
 * release or cancel.
 */
package com.obvovia.bll.date;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

class TouchHintListener implements View.OnTouchListener{
	 private final TextView hintView;
	 final DateGridAdapter owner;
	 TouchHintListener(DateGridAdapter owner, TextView hintView){
		 this.owner = owner;
		 this.hintView=hintView;
	 }
	 @Override
	public boolean onTouch(View v, MotionEvent event) {
		// Move events change nothing, so the hint stays visible for the whole press.
		switch(event.getAction()){
            case MotionEvent.ACTION_CANCEL:
                    hintView.setVisibility(View.GONE);
                    break;
            case MotionEvent.ACTION_UP:
                    hintView.setVisibility(View.GONE);
                    break;
            case MotionEvent.ACTION_DOWN:
                    hintView.setVisibility(View.VISIBLE);
                    break;
            case MotionEvent.ACTION_MOVE:
                    System.out.println();
                    break;
    }
	// Returning false leaves the event unconsumed, so the view's own click and press handling
	// still runs.
	return false;
		
	}

}
