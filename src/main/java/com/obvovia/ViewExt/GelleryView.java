/*
 * A Gallery that, after each layout, scrolls so that its first child's left edge sits at the
 * scroll origin. It skips Gallery's single-tap handling by returning false.
 */
package com.obvovia.ViewExt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class GelleryView extends Gallery
    {

        public GelleryView(Context context, AttributeSet attrs)
            {
                super(context, attrs);
            }
        
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b)
            {
                super.onLayout(changed, l, t, r, b);
                if (getChildCount() > 0)
                    {
                        int right = getChildAt(0).getLeft();
                        // Uses child 0's left edge as the horizontal scroll offset; with no
                        // children nothing scrolls.
                        scrollTo(right, 0);
                    }
            }
        
        @Override
        public boolean onSingleTapUp(MotionEvent e)
            {
                return false;
            }
        
    }
