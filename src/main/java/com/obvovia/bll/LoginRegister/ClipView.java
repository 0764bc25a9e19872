/*
 * Draws a translucent dark mask over the whole view except a centred crop frame with a coloured
 * border. The frame keeps 30 px side margins and a 4:3 width-to-height ratio. Its top and bottom
 * margins are recomputed on every draw and stored in static fields, which ClipPictureAct reads
 * when cropping.
 */
package com.obvovia.bll.LoginRegister;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ClipView extends View {
	
	public final int borderColor = 0xFF336699;
	public final int borderWidth = 3;
	
	/**
	 * Static so the crop code can read them without a reference to this view; only clipTop and
	 * clipBottom change.
	 */
	public static int clipLeft = 30;
	public static int clipRight = 30;
	public static int clipTop = 30;
	public static int clipBottom = 30;
	public ClipView(Context context) {
		super(context);
		
	}

	public ClipView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}



	/**
	 * Example: a 480x800 view gives a frame 420 wide and 315 high, so both vertical margins are
	 * (800 - 315) / 2 = 242.
	 */
	public void layoutClipFrame() {
		int width = this.getWidth() - clipLeft - clipRight;
		int height = width * 3 / 4;
		clipTop = (this.getHeight()-height)/2;
		clipBottom = (this.getHeight()-height)/2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
		
		this.layoutClipFrame();
		
		
		int bitmapWidth = this.getWidth();
		int bitmapHeight = this.getHeight();
		Paint paint = new Paint();
		paint.setColor(0x70000000);
		Paint borderPaint = new Paint();
		borderPaint.setColor(borderColor);
		
		// Four strips cover everything outside the frame: full-width top and bottom bands and two
		// side bands between them.
		canvas.drawRect(0, 0, bitmapWidth, clipTop, paint);
		canvas.drawRect(0, clipTop, clipLeft, bitmapHeight - clipBottom,
				paint);
		canvas.drawRect(bitmapWidth - clipRight, clipTop, bitmapWidth,
				bitmapHeight - clipBottom, paint);
		canvas.drawRect(0, bitmapHeight - clipBottom, bitmapWidth,
				bitmapHeight, paint);
		
		//画边框
		canvas.drawRect(clipLeft-borderWidth, clipTop-borderWidth, bitmapWidth-clipRight+borderWidth, clipTop, borderPaint);
		// These border strips, like the top one before them, sit just outside the frame and are
		// borderWidth px thick, so they do not cover the cropped area.
		canvas.drawRect(clipLeft-borderWidth,clipTop, clipLeft, bitmapHeight-clipBottom, borderPaint);
		canvas.drawRect(bitmapWidth - clipRight, clipTop, bitmapWidth - clipRight + borderWidth, bitmapHeight - clipBottom, borderPaint);
		canvas.drawRect(clipLeft-borderWidth,bitmapHeight-(clipBottom), bitmapWidth-clipRight+borderWidth, bitmapHeight-(clipBottom)+borderWidth, borderPaint);
		
	}

}
