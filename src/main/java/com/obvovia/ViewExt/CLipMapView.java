/*
 * Draws a frame over its area: a translucent black band along the edges and a thin white rectangle
 * set in by borderWidth. Its onLayout is empty, so this view does not position any children.
 */
package com.obvovia.ViewExt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.obvovia.R;

public class CLipMapView extends ViewGroup
    {
        Context context;
        public final int borderWidth=30;
        public CLipMapView(Context context, AttributeSet attrs)
            {
                super(context, attrs);
                this.context = context;
                // ViewGroups skip onDraw by default, so without this flag the frame would not
                // appear.
                this.setWillNotDraw(false);
            }

        protected void onDraw(Canvas canvas)
        {
            super.onDraw(canvas);
            Paint paint = new Paint();
            int width = this.getWidth();
            int height = this.getHeight();
            paint.setColor(context.getResources().getColor(R.color.transluscent_black));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
             // A stroke is centered on the rectangle's edge, so only 15 of the 30 pixels fall
             // inside the view.
             canvas.drawRect(new Rect(0, 0, width, height), paint);

             paint.setColor(context.getResources().getColor(R.color.white));
             paint.setStrokeWidth(5f);
             canvas.drawRect(new Rect(borderWidth, borderWidth, width-borderWidth, height-borderWidth), paint);
        }

        protected void onFinishInflate()
            {
                super.onFinishInflate();
            }

        protected void onLayout(boolean changed, int l, int t, int r, int b)
            {
            }

    }
