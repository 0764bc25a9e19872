/*
 * Tab button that blends its text color and a bottom bar color between a normal and a selected
 * color, following a swipe progress of 0 to 100. setProgress clamps the value and requests a
 * redraw. onDraw picks both colors by linear interpolation and paints the bar along the bottom
 * edge before the button draws its own text. The selected colors and bar height can come from
 * styled attributes, and the normal text color is taken from the button's own text color.
 */
package com.obvovia.bll.resources.viewext;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.obvovia.R;

public class SwipeyTabButton extends Button implements ProgressListener {

	private int normalTextColor   = 0x000000;
	private int selectedTextColor = 0xFF96AA39;

	/**
	 * Alpha is zero, so at progress 0 the bar is fully transparent and it fades in as progress
	 * grows.
	 */
	private int normalBarColor    = 0x000000;
	private int selectedBarColor  = 0xFF96AA39;

	private int barHeight = 3;

	private int progress;
	private Paint barPaint = new Paint();

	public SwipeyTabButton(Context context) {
		this(context, null);
	}

	public SwipeyTabButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private Context context;
	public SwipeyTabButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Converts the 3 dp default to pixels for this display, giving 6 px at density 2. This
		// value is used when the layout sets no barHeight.
		barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, barHeight, context.getResources().getDisplayMetrics());
		this.context=context;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeyTabButton, defStyle, 0);
		selectedTextColor = a.getColor(R.styleable.SwipeyTabButton_selectedTextColor, selectedTextColor);
		selectedBarColor = a.getColor(R.styleable.SwipeyTabButton_selectedBarColor, selectedBarColor);
		barHeight  = a.getDimensionPixelSize(R.styleable.SwipeyTabButton_barHeight, barHeight);
		a.recycle();
		// Read after super has applied any XML textColor, so the fade starts from the button's own
		// color.
		normalTextColor = getTextColors().getDefaultColor();

		setSingleLine(true);
	}

	/**
	 * Linear blend of one channel: a=0, b=200 at proportion 0.25 gives 50.
	 */
	private int _interpolate(int a, int b, float proportion) {
		return a + Math.round(proportion * (b - a));
	}

	/**
	 * Picks a color along evenly spaced stops. With two stops and i=0.5, p=0.5, n=0 and f=0.5, so
	 * each ARGB channel lands halfway between the two colors. Values at or beyond 0 and 1 return
	 * the end stops, which also keeps n+1 in bounds.
	 */
	private int _getColor(int[] colors, float i){       
		if(i <= 0) {
			return colors[0];
		}
		if(i >= 1) {
			return colors[colors.length - 1];
		}
		float p = i * (colors.length - 1);
		int n = (int)p;
		float f = p - n;
		int c1 = colors[n];
		int c2 = colors[n + 1];
		int a = _interpolate(Color.alpha(c1), Color.alpha(c2), f);
		int r = _interpolate(Color.red(c1), Color.red(c2), f);
		int g = _interpolate(Color.green(c1), Color.green(c2), f);
		int b = _interpolate(Color.blue(c1), Color.blue(c2), f);
		return Color.argb(a, r, g, b);
	}

	@Override public void setProgress(int progress) {
		// Out-of-range values are clamped, so 130 becomes 100 and -5 becomes 0.
		if(progress < 0) 
			progress = 0;
		else if(progress > 100) 
			progress = 100;
		this.progress = progress;
		invalidate();
	}

	@Override protected synchronized void onDraw(Canvas canvas) {
		Paint paint = barPaint;
		// Must run before super.onDraw so the text is drawn in the blended color. Progress 50
		// gives the midpoint color.
		setTextColor(_getColor(new int[] {normalTextColor, selectedTextColor}, progress/100f));
		paint.setColor(_getColor(new int[] {normalBarColor, selectedBarColor}, progress/100f));
		// The bar spans the full width and the bottom barHeight pixels.
		canvas.drawRect(0, getHeight()-barHeight, getWidth(), getHeight(), paint);
		super.onDraw(canvas);
	}

}
