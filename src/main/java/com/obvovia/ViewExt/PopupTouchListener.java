/*
 * Touch listener for ArrowPopupWindow's background view; returning true consumes every touch it
 * receives.
 */
package com.obvovia.ViewExt;

import android.view.MotionEvent;
import android.view.View;

class PopupTouchListener implements View.OnTouchListener {

    final ArrowPopupWindow popup;

    PopupTouchListener(ArrowPopupWindow popup) {

        this.popup = popup;
    }

    @Override

    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
