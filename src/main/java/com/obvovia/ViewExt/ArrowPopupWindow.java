/*
 * Popup with an arrow pointing at an anchor view; while shown, it also places a touch-consuming
 * background view on the anchor's root view. Callers set an optional fixed width, then call
 * setContentView, which finds the content and both arrow views, and then call showAt. showAt
 * measures the content, sizes the window, offsets it above or below the anchor, shows the matching
 * arrow under the anchor's center and picks an animation style. dismiss removes the background
 * again.
 */
package com.obvovia.ViewExt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvovia.R;

public class ArrowPopupWindow extends PopupWindow {

    View background;
    int fixedWidth;
    Context context;
    View contentLayout;
    View contentView;
    private TextView arrowUp;
    private TextView arrowDown;
    ViewGroup rootContainer;
    private LayoutInflater inflater;
    private int animationMode;
    private boolean animateAbove;
    private boolean pending;
    private int alignment;
    int screenWidth;
    int screenHeight;

    /**
     * The context must be an Activity. The screen size is read once here and reused by every later
     * measurement.
     */
    public ArrowPopupWindow(Context context) {
        super(context);
        this.context = context;
        this.background = View.inflate(context, R.layout.alpha_background, null);
        background.setOnTouchListener(new PopupTouchListener(this));
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        animationMode = 4;
        animateAbove=true;
        alignment = 0;
        Activity activity = (Activity)context;
        screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
    }

    /**
     * Shows the arrow with the given id and hides the other one. Without a fixed width, the left
     * margin is x minus half the arrow width, which centers the arrow on x. With a fixed width it
     * is shifted by fixedWidth - screenWidth: x 540, width 600, screen 1080 and a 40 px arrow give
     * 540 + 600 - 1080 - 20 = 40.
     */
    private void positionArrow(int up, int i) {
        TextView showed = up == R.id.arrow_up ? arrowUp : arrowDown;
        TextView hide = up == R.id.arrow_up ? arrowDown : arrowUp;
        int arrowWidth = arrowUp.getMeasuredWidth();
        showed.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) showed.getLayoutParams();
        if(fixedWidth != 0){
        	param.leftMargin = i+fixedWidth - screenWidth - arrowWidth / 2;	
        }
        else{
        	param.leftMargin = i  - arrowWidth / 2;
        }
        hide.setVisibility(View.GONE);
    }

    /**
     * Only mode 4 is reached, because this class sets animationMode only in the constructor. Mode
     * 4 picks a style from where the arrow's left edge falls. For example, width 1080 and position
     * 200 with a 40 px arrow give 180, which is at most 270, so Left; values below 810 give
     * Center, and the rest give Right.
     */
    private void setAnimationForPosition(int width, int position, boolean above) {
        int arrowLeft = position - arrowUp.getMeasuredWidth() / 2;
        switch (animationMode) {
            case 1:
                setAnimationStyle(above ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
                break;

            case 2:
                setAnimationStyle(above ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
                break;

            case 3:
                setAnimationStyle(above ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
                break;

            case 4:
                if(arrowLeft <= width / 4)
                    setAnimationStyle(above ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
                else if(arrowLeft > width / 4 && arrowLeft < width / 4 * 3)
                    setAnimationStyle(above ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
                else
                    setAnimationStyle(above ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
                break;
        }
    }

    /**
     * Runs at the start of each showAt, so a width set earlier through setFixedWidth applies
     * there; 0 means full width.
     */
    protected void applyDefaults() {
        setBackgroundDrawable(new BitmapDrawable());
        if(fixedWidth != 0){
        	  setWidth(fixedWidth);
        }
        else{
        	  setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        }
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
    }
    public void setFixedWidth(int width){
    	this.fixedWidth = width;
    }

    /**
     * When up is true the popup sits above the anchor with the down arrow; otherwise it sits below
     * with the up arrow. A non-null listView fixes the content layout to a third of the screen
     * height instead of measuring it. setContentView must already have been called.
     */
    public void showAt(View rootAnchor, boolean up, AbsListView listView) {
        applyDefaults();
        rootContainer = (ViewGroup) rootAnchor.getRootView();
        rootContainer.addView(background);
        int anchor[] = new int[2];
        pending = false;
        rootAnchor.getLocationOnScreen(anchor);
        Rect anchorRect = new Rect(anchor[0], anchor[1], anchor[0] + rootAnchor.getWidth(), anchor[1] + rootAnchor.getHeight());
        // The width is exact and the height unspecified, so the measured height is the content's
        // natural height.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(fixedWidth != 0 ? fixedWidth : screenWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int rootWidth = contentView.getMeasuredWidth();
        int rootHeight = 0;
        System.out.println("rootHeight");

        int topMargin = 0;
        final TextView arrow_down = (TextView) contentView.findViewById(R.id.arrow_down);
        if(listView == null){
        	 rootHeight = contentView.getMeasuredHeight();
        }
        else{// 是listView
            int listViewHeight= screenHeight / 3;
       	    rootHeight = listViewHeight;
       	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, listViewHeight);
       	    params.height = listViewHeight;
        	contentLayout.setLayoutParams(params );
        }
        int leftlMargin = (screenWidth - rootWidth) / 2;
        int i = anchorRect.centerX();
        // showAsDropDown offsets from the anchor's bottom, so a 300 px popup over an 80 px anchor
        // gets y -380, which puts its bottom at the anchor's top.
        if(up){
      	  topMargin = - rootHeight - rootAnchor.getHeight() ;
        }
        else{
            int l = screenHeight /2;
            if(l< rootHeight){
          	  setHeight(l);	
            }
        }
        
        
        positionArrow( up ?  R.id.arrow_down : R.id.arrow_up, anchorRect.centerX() );
        setAnimationForPosition(screenWidth, anchorRect.centerX(), up);
        showAsDropDown(rootAnchor,  i , topMargin);
        if(getHeight() > 200){
        	setHeight(200);
        }
        showAsDropDown(rootAnchor,  i , topMargin);
    }

    @Override
    public void dismiss() {
        // Relies on showAt having set rootContainer.
        rootContainer.removeView(background);
        super.dismiss();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.contentView = view;
        contentLayout = contentView.findViewById(R.id.content);
        arrowDown = (TextView)contentView.findViewById(R.id.arrow_down);
        arrowUp = (TextView)contentView.findViewById(R.id.arrow_up);
        if(fixedWidth != 0){
          contentView.setLayoutParams(new ViewGroup.LayoutParams(fixedWidth, ViewGroup.LayoutParams.WRAP_CONTENT));	
        }
        else{
        	 contentView.setLayoutParams(new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT , ViewGroup.LayoutParams.WRAP_CONTENT));	
        }
   
    }
}
