package com.obvovia.ViewExt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class MyClickImageView extends ImageView
    {
        
        public MyClickImageView(Context context, AttributeSet attrs)
            {
                super(context, attrs);
            }
        
        /**
         * Claims the gesture on ACTION_DOWN after passing it to ImageView, so later moves and
         * the up are delivered here. Every other action goes to ImageView, and default falls
         * through to the ACTION_CANCEL case.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event)
            {
                switch (event.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
                            super.onTouchEvent(event);
                            return true;
                        default:
                        case MotionEvent.ACTION_CANCEL:
                            return super.onTouchEvent(event);
                        case MotionEvent.ACTION_UP:
                            return super.onTouchEvent(event);
                    }
            }
        
    }
