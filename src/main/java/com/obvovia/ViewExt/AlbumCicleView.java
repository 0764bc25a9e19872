/*
 * Draws a small anti-aliased filled dot in the middle of the view. Every constructor loads its
 * colors through initColors, and setColor changes the dot's color and repaints it.
 */
package com.obvovia.ViewExt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.obvovia.R;

public class AlbumCicleView extends View
    {
        public int selectedColor;
        public final int radius=5;
        public int defaultColor;
        int color;
        public AlbumCicleView(Context context)
            {
                super(context);
                initColors(context);
            }

        public AlbumCicleView(Context context, AttributeSet attrs, int defStyle)
            {
                super(context, attrs, defStyle);
                initColors(context);
            }

        public AlbumCicleView(Context context, AttributeSet attrs)
            {
                super(context, attrs);
                initColors(context);
            }

        /**
         * Stores the color onDraw will use and requests a redraw. defaultColor and selectedColor
         * keep their values.
         */
        public void setColor(int defaultColor2)
            {
                this.color = defaultColor2;
                this.invalidate();
            }

        public void initColors(Context context)
            {
                // Both colors come from the same gray resource, so the dot is gray until setColor
                // is called.
                defaultColor = context.getResources().getColor(R.color.gray);
                selectedColor = context.getResources().getColor(R.color.gray);
                this.color = defaultColor;
            }

        @Override
        protected void onDraw(Canvas canvas)
            {
                super.onDraw(canvas);
                Paint paint = new Paint();

                paint.setAntiAlias(true);
                paint.setColor(this.color);
                paint.setStrokeWidth(3);
                paint.setStyle(Paint.Style.FILL);
                // The center uses integer division, so a 15 by 15 view draws a radius-5 dot at (7,
                // 7). With FILL style the stroke width set above has no visible effect.
                canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, 5, paint);

            }

    }
