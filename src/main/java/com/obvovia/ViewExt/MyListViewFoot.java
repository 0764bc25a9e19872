/*
 * Extends ListView with a pull-up footer. Once the last item is visible, an upward drag adds an
 * inflated footer view, stretches its bottom padding with the finger, and flips its prompt and
 * arrow when the drag passes 100 pixels. onTouchEvent moves a small state field through pull,
 * press, release-ready and loading values. Releasing while release-ready shows the loading text
 * and progress bar and calls the OnCompleteListener, and any other release removes the footer. The
 * footer, its child views and both arrow animations are built in the constructor, so they exist
 * before any touch arrives.
 */
package com.obvovia.ViewExt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvovia.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MyListViewFoot extends ListView  
{  
    /**
     * Values held in state: PULL_TO_FOOT after building the footer, TOUCH_TO_FOOT once a drag
     * passes 100 pixels, PRESS_TO_FOOT after dragging back under it, and LOADING_FOOT after a
     * release in TOUCH_TO_FOOT, which makes ACTION_DOWN refuse new gestures.
     */
    private final static int PULL_TO_FOOT = 1;  
    private final static int PRESS_TO_FOOT = 2;  
    private final static int TOUCH_TO_FOOT = 3;  
    private final static int LOADING_FOOT = 4;  

    private int state;

    private LayoutInflater inflater;   

    private AbsListView.OnScrollListener scrollListener;    
    /**
     * Single listener told when a release starts loading; null is allowed and notifyLoadMore then
     * does nothing.
     */
    private OnCompleteListener loadMoreListener;   

    private RotateAnimation rotateUpAnimation;//向上转动  
    private RotateAnimation rotateDownAnimation;//向下转 

    private RelativeLayout footerView;  
    
    private ProgressBar progressBar;
    private ImageView arrowImage;
    private TextView footerText;     
  
    /**
     * Bottom padding as inflated from the layout, put back when loading starts so the stretched
     * footer returns to its normal size.
     */
    private int footerPaddingBottom; 
    
    /**
     * Height of the footer measured before it is attached; adjustFooterPadding adds it to the drag
     * distance.
     */
    private int footerHeight;  
    /**
     * Y of the last ACTION_DOWN taken while the last item was visible; the move check and padding
     * math both measure from it.
     */
    private int downY;  

    private boolean enabled = true;

    private Context context; 
    
    /**
     * Both constructors run initAnimations, which also stores the context and builds the footer,
     * so the footer views are set as soon as construction ends.
     */
    public MyListViewFoot(Context c, AttributeSet attrs) {
    	super(c, attrs);

    	initAnimations(c);

    }

    public MyListViewFoot(Context c, AttributeSet attrs, int defStyle) {
    	super(c, attrs, defStyle);
    	
    	initAnimations(c);

    }
    
    /**
     * The current prompt text doubles as a state check, so each branch fires once per crossing,
     * and a delta of exactly 100 changes nothing. Example: downY 500 and touchY 380 give 120, so
     * the pull prompt becomes the release prompt, state turns TOUCH_TO_FOOT and the arrow turns
     * up.
     */
    private void updateFooterText(int deltaY) {  
    	if (deltaY > 100 && footerText.getText().toString().equals("上拉获取更多数据...")) {    		 
		    footerText.setText("释放获取更多数据...");   
		    state = TOUCH_TO_FOOT;
		    arrowImage.clearAnimation();  
		    arrowImage.startAnimation(rotateUpAnimation);    
        } 
        if (deltaY < 100 && footerText.getText().toString().equals("释放获取更多数据...")) {    	  
		    footerText.setText("上拉获取更多数据...");  
		    arrowImage.setVisibility(View.VISIBLE);
		    state = PRESS_TO_FOOT;
		    arrowImage.clearAnimation();  
		    arrowImage.startAnimation(rotateDownAnimation); 
        }
    }  
    
    private void initAnimations(Context c) {
    	// The context must be stored before initFooter runs, because it fetches the inflater from
    	// it.
    	context = c;

        // Both rotations pivot on the arrow's centre and fill after, so the arrow stays at -180
        // degrees until the reverse animation brings it back to 0, each taking 250 ms.
        rotateUpAnimation = new RotateAnimation(0, -180, 
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, 
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setInterpolator(new LinearInterpolator());
        rotateUpAnimation.setDuration(250);
        rotateUpAnimation.setFillAfter(true);
        rotateDownAnimation = new RotateAnimation(-180, 0, 
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, 
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setInterpolator(new LinearInterpolator());
        rotateDownAnimation.setDuration(250);
        rotateDownAnimation.setFillAfter(true);
       
        initFooter();
    }
    
    /**
     * Needs a non-null adapter, which onTouchEvent checks before calling. Pointer count and
     * per-pointer history are read through reflection, falling back to one pointer and to the
     * single-pointer getHistoricalY when those methods are absent.
     */
    private void adjustFooterPadding(MotionEvent ev) {  
        
        // Appends the current position as one more history sample, so the loop below also covers
        // the newest point.
        ev.addBatch(ev.getEventTime(), ev.getX(), ev.getY(), ev.getPressure(), ev.getSize(), ev.getMetaState());
        int historySize  = ev.getHistorySize();  
        
        int pointerCount = 1;
        
        try {
			Method getPointerCountMethod = MotionEvent.class.getMethod("getPointerCount");
			
			pointerCount = (Integer) getPointerCountMethod.invoke(ev);
			
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			// fall back to a single pointer
		} catch (IllegalArgumentException e) {
			// A bad argument is rethrown, unlike the other reflection failures, which leave
			// pointerCount at 1.
			throw e;
		} catch (IllegalAccessException e) {
			// should not happen
			System.err.println("unexpected " + e);
		} catch (InvocationTargetException e) {
			// should not happen
			System.err.println("unexpected " + e);
		}
      
        for (int h = 0; h < historySize; h++) {  
            for(int i=0; i<pointerCount; i++)  
            {  
            	// Padding changes only while the last adapter item is on screen, and the vertical
            	// fading edge stays off from then on, since nothing here turns it back on.
            	if(getLastVisiblePosition()==(getAdapter().getCount()-1)) 
            	{  
                	if (isVerticalFadingEdgeEnabled()) {  
                        setVerticalFadingEdgeEnabled(false);  
                    }  
                    	  
                    
                	int changedy = 0;
                	
                	try {
            			Method getHistoricalYMethod = MotionEvent.class.getMethod("getHistoricalY", int.class, int.class);
            			
            			// Reads pointer i at history position h; with the pointer loop inside the
            			// history loop, the last pointer of the last sample sets the padding.
            			changedy = ((Float)getHistoricalYMethod.invoke(ev, i, h)).intValue();
            			
            		} catch (NoSuchMethodException e) {
            			// Without the two-argument method, every pointer reads the first pointer's
            			// Y at position h.
            			changedy = (int)ev.getHistoricalY(h);
            		} catch (IllegalArgumentException e) {
            			throw e;
            		} catch (IllegalAccessException e) {
            			// should not happen
            			System.err.println("unexpected " + e);
            		} catch (InvocationTargetException e) {
            			// should not happen
            			System.err.println("unexpected " + e);
            		}
              
                    // Each history sample overwrites the padding, so the last sample wins. The
                    // value is applied as bottom padding. Example: changedy 200, downY 500,
                    // footerHeight 60 gives 360 / 1.7 = 211.
                    int topPadding = (int) (((downY - changedy + footerHeight)) /1.7); 
                    footerView.setPadding(footerView.getPaddingLeft(),   
                            footerView.getPaddingTop(),    
                            footerView.getPaddingRight(),   
                            topPadding);   
                  }  
                  } 
              }   
              
    }  
    
    
    
    /**
     * Measures a view that has no parent yet so its height can be read. With no layout params it
     * assumes full width and wrapped height; a positive fixed height is measured exactly, and
     * anything else is left unbounded so the content decides.
     */
    private void measureView(View child) {  
        ViewGroup.LayoutParams p = child.getLayoutParams();  
        if (p == null) {  
            p = new ViewGroup.LayoutParams(  
                    ViewGroup.LayoutParams.FILL_PARENT,   
                    ViewGroup.LayoutParams.WRAP_CONTENT);   
        }  
          
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,  
                0 , p.width);  
        int lpHeight = p.height;  
        int childHeightSpec;  
        if (lpHeight > 0) {  
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);  
        } else {  
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);  
        }  
        child.measure(childWidthSpec, childHeightSpec);  
    }  
    
    /**
     * Replaces any earlier listener; passing null turns the callback off.
     */
    public void setOnCompleteListener(OnCompleteListener listener) {
    	loadMoreListener = listener;
    }
    
    private void notifyLoadMore() {
    	if(loadMoreListener != null)
    		loadMoreListener.onComplete();
    }
    
    /**
     * Returns the padding to its original value before showing the progress bar, then hides the
     * arrow and clears its held rotation.
     */
    private void showLoading() { 
    	restoreFooterPadding();
    	
        progressBar.setVisibility(View.VISIBLE);
        arrowImage.clearAnimation();  
        arrowImage.setVisibility(View.GONE);  
        state = LOADING_FOOT;
        footerText.setText("正在获取更多数据...");   
    }
    
    private void restoreFooterPadding() { 
    	footerView.setPadding(footerView.getPaddingLeft(),  
                footerView.getPaddingTop(),   
                footerView.getPaddingRight(),  
                footerPaddingBottom); 
    }
    
    
    /**
     * Inflates against this list to get its layout params without attaching; the footer only joins
     * the list on an upward drag. Calling it again builds a new footer and resets state to
     * PULL_TO_FOOT.
     */
    public void initFooter() {
      
    	inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	
        footerView = (RelativeLayout)inflater.inflate(R.layout.moreitemsview, this,false);  
        footerText = (TextView)footerView.findViewById(R.id.tvItemContent);
        progressBar = (ProgressBar)footerView.findViewById(R.id.more_progressBar);
        arrowImage = (ImageView)footerView.findViewById(R.id.pull_to_refresh_image_foot);
        footerPaddingBottom = footerView.getPaddingBottom(); 
        footerText.setText("上拉获取更多数据...");  
        state = PULL_TO_FOOT;  
        progressBar.setVisibility(View.GONE);
        // Measured here because the footer is not laid out yet; footerHeight feeds the padding
        // formula.
        measureView(footerView);
        footerHeight = footerView.getMeasuredHeight(); 
    }  

    @Override   
    protected void onAttachedToWindow() {  
        super.onAttachedToWindow();    
    }  

    @Override      
    public boolean onTouchEvent(MotionEvent ev) {      
        // Only lists with at least two items whose last item is visible get footer handling; every
        // other event goes straight to ListView.
        if(getAdapter() != null && getAdapter().getCount()>1)
        {  
	        if(getLastVisiblePosition() == getAdapter().getCount()-1) 
	        {  
		           int touchY = (int)ev.getY(); 
		          
		           switch(ev.getAction()) {  
			           case MotionEvent.ACTION_DOWN:  
				              // While loading, returning false on ACTION_DOWN refuses the gesture,
				              // so this view gets none of that gesture's later events.
				              if(state != LOADING_FOOT && getLastVisiblePosition() == getAdapter().getCount()-1) 
				              {   
				            	  downY = touchY;  // register Y
				              } 
				              else 
				              {  
				                 return false;  
				              }    
				              break;  
			           case MotionEvent.ACTION_UP:                 
				              // A release past the threshold starts loading and notifies the
				              // listener; any other release removes the footer, so the next drag
				              // adds it again.
				              if (state == TOUCH_TO_FOOT) 
				              {   
					               state = LOADING_FOOT;  
		                           showLoading();
		                           notifyLoadMore();
				              } 
				              else 
				              {   
				            	  if(getFooterViewsCount() > 0)  
				            		  removeFooterView(footerView);   
				              }   
				              break;  
			           case MotionEvent.ACTION_MOVE:    
				              // Only an upward drag, with the finger above the down point, shows
				              // the footer. A downward move goes straight to super so the list scrolls.
				              if (downY - touchY > 0 ) 
				              { 
				            	   // The count check keeps repeated move events from adding the
				            	   // footer twice.
				            	   if(getFooterViewsCount()==0)    
				            		   addFooterView(footerView);
				            	   
				                   adjustFooterPadding(ev); 
				                   updateFooterText(downY - touchY);  
				              }               	  
				              else {  
				                  return super.onTouchEvent(ev);  
				              }         
				              break;  
			            default:;
		           }  		          
        	} 
         } 
    	 // DOWN, UP and upward MOVE events also reach ListView here, so its own scrolling and
    	 // click handling still sees them.
    	 return super.onTouchEvent(ev);  
    }  
  
 

    @Override   
    public void setAdapter(ListAdapter adapter) {  
    	super.setAdapter(adapter);  
    }   
    
    @Override   
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {  
    	scrollListener = listener;  
    	super.setOnScrollListener(listener);
    }   
   
}
