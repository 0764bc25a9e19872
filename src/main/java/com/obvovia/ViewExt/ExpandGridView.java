/*
 * Makes a GridView report the full height of all its rows rather than a scrolling window, by
 * measuring with a very large AT_MOST height.
 */
package com.obvovia.ViewExt;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ExpandGridView extends GridView
    {
        public ExpandGridView(Context context , AttributeSet attrs){
            super( context,attrs);
        }
        @Override
        public void onMeasure(int widthMeasureSpec , int heightMeasureSpec){
            // Shifting right by two keeps the size within MeasureSpec's size bits, because the top
            // two bits hold the mode.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2 , MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec , expandSpec);
        }
    }
