/*
 * Slides a content panel sideways over a left panel and a right panel. The left panel opens either
 * by a drag or by a translate animation. onFinishInflate looks up the three panels, onMeasure
 * records the side panels' widths, and onLayout places the content from the flags leftOpened,
 * leftOpening and rightOpening plus the current drag offset. onInterceptTouchEvent records the
 * down point and claims a gesture once a horizontal move of at least 10 pixels dominates;
 * onTouchEvent then moves the content and, on release, starts an animation, a timer task and a
 * delayed runnable. The toggle methods share these flags and animate the same content panel.
 */
package com.obvovia.ViewExt;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

import com.obvovia.R;
import com.obvovia.bll.first.FirstPageAct;

import java.util.Date;
import java.util.Timer;

public class SlidingViewGroup extends AbsoluteLayout{
	
	/**
	 * Resolved by id in onFinishInflate, so every method here assumes inflation from a layout that
	 * holds all three ids; contentView must be a LinearLayout because of the cast there.
	 */
	ViewGroup leftView,contentView,rightView;
	/**
	 * Measured widths of the side panels, refreshed on each onMeasure; leftWidth is both the
	 * content's open position and the distance toggleSlide animates.
	 */
	int leftWidth,rightWidth;
	/**
	 * Down point of the current gesture and the displacement from it; while the left panel is
	 * opening or closing, onLayout uses offsetX as the content's left edge.
	 */
	float downX,downY,offsetX,offsetY;
	/**
	 * Display size read once at construction; the content panel is always laid out screenWidth
	 * wide.
	 */
	int screenWidth,screenHeight;
	public boolean slidingDisabled;
	/**
	 * leftOpening is set during a rightward drag or an opening animation, and rightOpening during
	 * a closing animation; while any of these is set, a new down is swallowed.
	 */
	public boolean leftOpened,leftOpening,rightOpening;
	public boolean rightOpened;
	public boolean touchBlocked;
	Context context;
	public boolean leftPanelLocked;
	/**
	 * Set by each drag move; the next idle onLayout then snaps the content back to 0 only if
	 * animationDuration ms have passed since lastTouchTime.
	 */
	boolean pendingLayout;
	boolean moveVertical,moveLocked;
	Date lastTouchTime;
	Timer slideTimer;
	/**
	 * Milliseconds; also the SlidingTask delay and the elapsed-time threshold in onLayout.
	 */
	int animationDuration=300;
	/**
	 * Share of leftWidth a rightward drag must cover to count as open, e.g. leftWidth 400 gives
	 * 280 px.
	 */
	float widthRatio=0.7f;
	/**
	 * -1 undecided, 0 horizontal, 1 vertical; decided in onInterceptTouchEvent and reset on each
	 * down.
	 */
	int moveDirection=-1;
	boolean hasMoved;
	Handler slideHandler=new SlidingHandler(this);
	boolean touchOnContent;
	public TranslateAnimation currentAnimation;
	/**
	 * isMoving/isDragging: the content is being dragged (from the first move to the release);
	 * isAnimating: a slide animation is running; webViewTouched: the gesture started on a
	 * MyWebView, which keeps it (no sliding).
	 */
	public boolean isMoving,isDragging,isAnimating,webViewTouched;
	
	
	public SlidingViewGroup(Context context) { 
		super(context);
		this.context=context;
		initScreenSize();
	}
	
	public SlidingViewGroup(Context context, AttributeSet attrs) { 
		super(context, attrs);
		this.context=context;
		initScreenSize();
	}


	
	private void initScreenSize() {
		// The context must be an Activity, or this cast throws.
		Display disp = ((Activity)context).getWindowManager().getDefaultDisplay();
		screenWidth=disp.getWidth();
        screenHeight=disp.getHeight();      
	}
	
	/**
	 * The content is laid out at offsetX while dragging, so translating by -offsetX carries it
	 * back to x 0; offsetX 120 slides it 120 px left. Fill-after keeps the last frame drawn.
	 */
	private void startSlideAnimation(){
		currentAnimation=new TranslateAnimation(0,-offsetX,0,0);
		currentAnimation.setInterpolator(new AccelerateInterpolator());
		bindOpenAnimationListener();
		currentAnimation.setDuration(animationDuration);
		currentAnimation.setFillAfter(true);
		currentAnimation.setFillEnabled(true);
		contentView.startAnimation(currentAnimation);
	}
	
	/**
	 * rightView is not included in this delayed redraw.
	 */
	private void invalidateAll(){
		contentView.postInvalidateDelayed(10);
		leftView.postInvalidateDelayed(10);
		postInvalidateDelayed(10);
	}
	
	/**
	 * Clears gesture and animation flags but keeps leftOpened and rightOpened; resetStates clears
	 * those as well.
	 */
	public void resetTouchState(){
		leftOpening=false;
		rightOpening=false;
		touchBlocked=false;
		leftPanelLocked=false;
		touchOnContent=false;
		offsetX=0;
		offsetY=0;
		downX=0;
		downY=0;
		moveDirection=-1;
	}
	
	public void setLeftWidthRatio(float ratio){
		// For example, screenWidth 720 and ratio 0.8 give 576 px. leftWidth only follows after the
		// next measure pass.
		int freeWidth = (int)(screenWidth * ratio);
		View container=leftView.getChildAt(0);
		// With an empty leftView nothing changes.
		if(container!=null)
			container.setLayoutParams(new LinearLayout.LayoutParams(freeWidth, ViewGroup.LayoutParams.FILL_PARENT));
	}
	
	/**
	 * 设置左边页面
	 * @param item
	 */
	public void setLeftView(View item) { 
		// Replacing rather than appending keeps leftView at a single child when only this method
		// adds to it.
		if(leftView.getChildCount()>=1)
			leftView.removeAllViews();
		item.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,0,0));
		leftView.addView(item);
	} 
	
	public void setSlidingDisabled(boolean disabled){
		slidingDisabled=disabled;
	}
	
	@Override
	public void addView(View child) { 
		super.addView(child); 
		invalidate();
	}
	
	public void resetLayout(){
		// With every flag cleared, the next onLayout takes its final branch, which positions the
		// content at 0.
		resetStates();
		requestLayout();
	}
	
	/**
	 * 
	 * 设置内容页面
	 * @param item
	 */
	
	public void setContentView(View item) {
			boolean existChild=false;
			if(contentView.getChildCount()>=1){
				existChild=true;
				contentView.removeAllViews();
			}
			item.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,0,0));
			contentView.addView(item);
			// Only when an earlier page was replaced does the new page get an explicit size of
			// screenWidth by leftView's height, and contentView is measured at once with those
			// exact specs.
			if(existChild==true){//不是第一次的话就改变tab的布局属性
				// After removeAllViews and addView, index 0 is the item just added.
				View tab=contentView.getChildAt(0);
				tab.setLayoutParams(new android.widget.LinearLayout.LayoutParams(screenWidth, leftView.getMeasuredHeight()));
				contentView.measure(MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(leftView.getMeasuredHeight(), MeasureSpec.EXACTLY));
			}
	}
	
	/**
	 * toggle, toggleMenu and showMainLayout all reduce to toggleSlide, so they close an open panel
	 * and open a closed one.
	 */
	public void toggle(){
		toggleSlide();
	}
	
	public void toggleMenu(){
		toggleSlide();
	}
	
	/**
	 * 打开左边菜单
	 */
	public void showMenu(){
		// Only opens; toggleSlide still does nothing if an opening is already under way.
		if(!leftOpened)
			toggleSlide();
	}
	
	/**
	 * 设置页面的后退按钮：和其他页面的后退一样切换侧滑菜单
	 */
	public void showMainLayout(){
		toggleSlide();
	}
	
	/**
	 * 回到菜单的标签
	 */
	public void initTabs(){
		showMenu();
	}
	
	public void setMoveLocked(boolean locked){
		moveLocked=locked;
	}
	
	/**
	 * Hides the right panel and shows the left one. When the left panel is open, it animates the
	 * content by -leftWidth with rightOpening set. Otherwise it animates by +leftWidth with
	 * leftOpening set.
	 */
	public void toggleSlide() {  
		if(rightView.getVisibility()==VISIBLE){
			rightView.setVisibility(INVISIBLE);
		}
		if(leftView.getVisibility()==INVISIBLE){
			leftView.setVisibility(VISIBLE);
		}
		if (leftOpened==true){
			 currentAnimation=new TranslateAnimation(0,-leftWidth,0,0);;
			 rightOpening=true;
			 bindOpenAnimationListener();
		}
		else {
			// On FirstPageAct's default tab, a disabled slide is re-enabled before opening.
			if(FirstPageAct.selectedTabId==FirstPageAct.defaultTabIndex && slidingDisabled){
				slidingDisabled=false;
			}
			// Blocks a second opening animation while one is running.
			if(leftOpening==true)
				return;
			currentAnimation=new TranslateAnimation(0,leftWidth,0,0);
			leftOpening=true;
			bindCloseAnimationListener();
		}
		currentAnimation.setDuration(animationDuration);
		contentView.startAnimation(currentAnimation); 
	}
	
	/**
	 * Attaches a SlideCloseListener to currentAnimation, which must already exist; used for
	 * closing in toggleSlide and by startSlideAnimation.
	 */
	public void bindOpenAnimationListener(){
		SlideCloseListener closeAnimListener=new SlideCloseListener(this);
	    currentAnimation.setAnimationListener(closeAnimListener); 
	}
	
	/**
	 * Attaches a SlideOpenListener; used for the opening animation in toggleSlide.
	 */
	public void bindCloseAnimationListener(){
		SlideOpenListener openAnimListener=new SlideOpenListener(this);
		currentAnimation.setAnimationListener(openAnimListener); 
	}

	public void resetStates() {
		resetTouchState();
		leftOpened = false;
		rightOpened = false;
	}
	
	@Override
	protected void measureChild(View child,int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
		// Side panels get a width of 90% of this view's measured width, e.g. 720 gives 648, with
		// the mode taken from the height spec. That width needs onMeasure to have run super first.
		if ((child == leftView)|| (child == rightView)) {
			final int mode = MeasureSpec.getMode(parentHeightMeasureSpec);
			int widthSize = (int) (getMeasuredWidth()*0.9);
			super.measureChild(child, MeasureSpec.makeMeasureSpec(widthSize, mode),parentHeightMeasureSpec);
		} else {
			super.measureChild(child, parentWidthMeasureSpec,parentHeightMeasureSpec);
		}
	}
	
	 @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Looked up after inflation because the panels are children declared in the layout.
        leftView = (ViewGroup) findViewById(R.id.slidingView_left);
        contentView= (LinearLayout) findViewById(R.id.slidingView_content);
        rightView=(ViewGroup)findViewById(R.id.slidingView_Right);
    }
	 
	 /**
	  * Returning true takes the rest of the gesture away from the children. A horizontal move
	  * dominates once |dx| is at least 10 and exceeds |dy|: dx 15 with dy 5 is claimed, while dx
	  * 12 with dy 20 becomes vertical and is never claimed for that gesture.
	  */
	 @Override
		public boolean onInterceptTouchEvent(MotionEvent event) {
	        if (slidingDisabled) {
	           return false;
	        }
	        boolean result = false;
	        
	        switch (event.getAction() ) {
	        case MotionEvent.ACTION_DOWN:
	        	// Cleared before children see the down, so a SlipButton that locks on its own down
	        	// stays locked for the whole gesture.
	        	moveLocked=false;
	        	webViewTouched=false;
	        	moveVertical=false;
	        	moveDirection=-1;
	        	touchOnContent=false;
	        	downX=event.getX();
				downY=event.getY();
	        	// During an animation or a lock, every gesture is claimed so no child reacts.
	        	if(rightOpening||leftPanelLocked||leftOpening||touchBlocked){//如果左面板被锁住的话，内容页面的所有触摸事件都被掠过
	        		result=true;
	        		break;
	        	}
	        	// Only x is tested; when a panel is open, a down on the content is claimed so
	        	// onTouchEvent can close it.
	        	if(contentView.getLeft()<event.getX()&& contentView.getRight()>event.getX()){//如果按下的位置在内容页面的范围内，则记录触摸的位置
	        		touchOnContent=true;
	        		if (leftOpened==true||rightOpened==true)
	        			result=true;
	        	}
	            break;
	 
	        case MotionEvent.ACTION_MOVE:
	        	if(moveLocked||webViewTouched)
	        		return result;
	        	System.out.println("i move move move move ");
	        	offsetX=event.getX()-downX;
				offsetY=event.getY()-downY;
	        	if(moveDirection==1)
	        		System.out.println("moveDirection");
	        	else
	                if(Math.abs(offsetX)>=10){
	                	if(Math.abs(offsetX) > Math.abs(offsetY)){
	                		System.out.println("xxxxxxxxxxxxxxxxxxxxx");
	                		moveDirection=0;
	                		result=true;
	                	}
	                	else{
	                		moveDirection=1;
	                		moveVertical=true;
	                	}
	                }
	            break;
	        // Up and other actions are never intercepted.
	        default:
	        }
	        return result;
	    }	
	    @Override
	    protected void onLayout(boolean changed, int l, int t, int r, int b) {  
	    	int  nRight=r; 
	    	// Needs contentView to hold at least one child before layout.
	    	int contentWidth=contentView.getChildAt(0).getMeasuredWidth();

	    	// The content goes to leftWidth when open and to offsetX while opening or closing.
	    	// Otherwise it goes to 0, and only that last case also places the side panels: the
	    	// left at the left edge and the right flush with r.
	    	if(leftOpened){
	    		contentView.layout(leftWidth, 0, screenWidth+leftWidth, b);
	    		System.out.println("onLayout leftIsOpend");
	    	}
	    	else
	    	if(leftOpening){
	    		contentView.layout((int)offsetX, 0, screenWidth+(int)offsetX,b);
	    		System.out.println("onLayout leftIsOpening");
	    	}
	    	else	
	    	if(rightOpening){
	    		contentView.layout((int)offsetX, 0, screenWidth+(int)offsetX,b);
	    	}
	    	else{
	    		System.out.println("onLayout else"); 
	    		System.out.println("l"+l); 
	    		System.out.println("screenWidth:"+screenWidth); 
	    		if(pendingLayout){
	    			pendingLayout=false;
	    			Date nowTime=new Date();
	    			// Release at 0 ms and layout at 120 ms gives 120 < 300, so the content keeps
	    			// its place while the animation runs.
	    			long ddd=nowTime.getTime()-lastTouchTime.getTime();
	    			System.out.println("ddd:"+ddd);
	    			if(ddd>=animationDuration)
	    				contentView.layout(0, t, screenWidth, b);
	    		}
	    		else{
			        contentView.layout(0, t, screenWidth, b);  
			        leftView.layout(0, 0, leftWidth, leftView.getMeasuredHeight());
			        rightView.layout(nRight-rightWidth, 0, nRight, rightView.getMeasuredHeight());
	    		}
	    	}
        }  
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // super.onMeasure runs first so measureChild can read this view's measured width.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);  
            super.measureChildren(widthMeasureSpec, heightMeasureSpec);
            leftWidth=leftView.getMeasuredWidth();
            rightWidth=rightView.getMeasuredWidth();

        } 
        
        /**
         * A down on the content while the panel is open closes it. Only rightward horizontal drags
         * move the content. Release starts the follow-up timing and redraws.
         */
        @Override  
        public boolean onTouchEvent(MotionEvent event) {
        	if (slidingDisabled) {
 	           return false;
 	        }
	    	boolean result = true;  
	        if(event.getAction()==MotionEvent.ACTION_DOWN){
	        	System.out.println("t down down down down");
	        	if(rightOpening||leftPanelLocked||leftOpening||touchBlocked)
	        		return false;
	        	if(!touchOnContent)
	        		return result;
	        	if(leftOpened){
	        		toggleSlide();
	        		return false;
	        	}
	        		        	
	        }
	        else	        
	        if(event.getAction()==MotionEvent.ACTION_MOVE){
	        	// The sign of the content's left edge decides which side panel is visible during a
	        	// drag.
	        	if(contentView.getLeft()<0){//刚开始向左边移动内容页面，显示右面板,此时触摸动作无效
        			if(leftView.getVisibility()==VISIBLE)
        				leftView.setVisibility(INVISIBLE);
        			if(rightView.getVisibility()==INVISIBLE)
        				rightView.setVisibility(VISIBLE);
        		}
        		else
        		if(contentView.getLeft()>0){//刚开始向右边移动内容页面，显示左面板，此时触摸动作无效
        			if(leftView.getVisibility()==INVISIBLE)
        				leftView.setVisibility(VISIBLE);
        			if(rightView.getVisibility()==VISIBLE)
        				rightView.setVisibility(INVISIBLE);
        		}
	        	hasMoved=true;
	        	isMoving=true;
	        	isDragging=true;
	        	offsetX=event.getX()-downX;
				offsetY=event.getY()-downY;
				pendingLayout=true;
				// Only drags classified as horizontal in onInterceptTouchEvent move the content.
				if(moveDirection>=0 && moveDirection==0){
				if(leftOpened==false&&offsetX>0 ){
					// leftWidth 400: offsetX 300 reaches the 280 threshold and the panel counts as
					// open.
					if(offsetX>=leftWidth*widthRatio){
						leftOpened=true;
						// Clears offsetX, leftOpening and touchOnContent, so onLayout uses the
						// opened branch and the release skips the slide-back.
						resetTouchState();
						onLayout(true, (int)offsetX+contentView.getChildAt(0).getLeft(), contentView.getChildAt(0).getTop(), (int)offsetX+contentView.getChildAt(0).getRight(), contentView.getChildAt(0).getBottom());
						return super.onTouchEvent(event);  
					}
					else
					{
						if(!leftOpening)
							leftOpening=true;	
						// Of the arguments, only b affects this branch; the content follows the
						// finger at offsetX.
						onLayout(true, (int)offsetX+contentView.getChildAt(0).getLeft(), contentView.getChildAt(0).getTop(), (int)offsetX+contentView.getChildAt(0).getRight(), contentView.getChildAt(0).getBottom());
					}
				}
				}
				return false;
	        }else  
	        if(event.getAction()==MotionEvent.ACTION_UP){
	        	isMoving=false;
	        	isDragging=false;
	        	// hasMoved is set by any move that reached onTouchEvent.
	        	if(!hasMoved)//如果没有移动，什么都不做，直接返回false；
	        		return false;
	        	lastTouchTime=new Date();
	        	if(slideTimer==null)
	        		slideTimer=new Timer(true);
	        	slideTimer.schedule(new SlidingTask(this),animationDuration);
	        	hasMoved=false;
	        	if(touchOnContent&&offsetX>0){
	        			// A drag still in the opening state fell short of the threshold, so it is
	        			// turned into a closing animation back to x 0.
	        			if(leftOpening){
		        		rightOpening=true;
		        		leftOpened=false;
		        		leftOpening=false;
		        		startSlideAnimation();
	        		}
	        		else
	        			leftOpened=true;
	        	}
	        	touchOnContent=false;
	        	invalidateAll();
	        	slideHandler.postDelayed(new SlidingRunnable(this), 50);
	        }
	        return super.onTouchEvent(event);  
		}

}
