/*
 * A ListView measured with an AT_MOST height of Integer.MAX_VALUE >> 2, so it takes the full
 * height its rows need rather than a bounded one.
 */
package com.obvovia.ViewExt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class SpreadListView extends ListView {  
    
	private boolean expanded=false;
	private Context context;
	 public SpreadListView(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	        this.context=context;
	    }
	 
	  public SpreadListView(Context context, AttributeSet attrs) {
	    super(context, attrs);
		this.context=context;

	  }
	   
	  public SpreadListView(Context context) {
	    super(context);
	    this.context=context;
	  }
	   
	  @Override
	  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	   // The shift keeps the size below the two top bits, which MeasureSpec reserves for the mode.
	   int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,View.MeasureSpec.AT_MOST);
	   super.onMeasure(widthMeasureSpec, expandSpec);
	  } 	 
	 
}
