/*
 * A Gallery that does not pass its pressed state to its children and that creates a GalleryHandler
 * bound to itself.
 */
package com.obvovia.ViewExt;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Gallery;

public class GalleryStation extends Gallery
    {
        
        Handler handler = new GalleryHandler(this);
        
        public GalleryStation(Context context, AttributeSet attrs)
            {
                super(context, attrs);
                
            }
        
        /**
         * Left empty, so pressing the gallery does not draw its children as pressed.
         */
        @Override
        protected void dispatchSetPressed(boolean pressed)
            {
            }
    }
