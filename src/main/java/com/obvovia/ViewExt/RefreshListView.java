/*
 * A ListView with a pull-to-refresh header. The header is inflated and measured once, hidden by a
 * negative top padding equal to its height, and revealed as the user drags down from the top of
 * the list. onTouchEvent drives an integer state (3 hidden, 1 pulling, 0 release-to-refresh, 2
 * refreshing) from the drag distance since startY, and updateHeaderState redraws the header for
 * whichever state is current. onScroll keeps firstVisibleItem up to date so touch handling knows
 * when the list sits at its top, and releasing in state 0 moves to state 2 and calls the
 * registered OnTriggerListener.
 */
package com.obvovia.ViewExt;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvovia.R;

public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Updated by onScroll; 0 means the header row at position 0 is first on screen, which is the
	 * only time a pull can begin.
	 */
	public int firstVisibleItem;//当前listview的第一条的下标
	private LinearLayout headerView;//拉动刷新的布局
	private TextView tipsTextView;//刷新对应的不同提示字样
	private TextView lastUpdatedTextView;//收到更新提示
	private ImageView arrowImageView;//刷新时候小箭头
	private ProgressBar progressBar;//progressbar
	private RotateAnimation rotateUp, rotateDown;
	/**
	 * True once a drag has begun with the list at its top; startY only means something while this
	 * is set.
	 */
	private boolean isTouchingTop;
	private int headerHeight, headerWidth;
	private int startY;
	private int state;
	/**
	 * Set when the drag crosses into state 0, so the next return to state 1 plays rotateDown and
	 * turns the arrow back.
	 */
	private boolean isBounceBack;
	private boolean enableRefresh;
	private LayoutInflater inflater; 
	private OnTriggerListener refreshListener;
	Resources resources;
	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader(context);
	}

	/**
	 * Callers set state first and then call this. State 0 turns the arrow up with rotateUp, state
	 * 2 sets the top padding to 0 so the whole header shows with the progress bar, and state 3
	 * hides it again with a padding of minus headerHeight.
	 */
	private void updateHeaderState() {
		switch (state) {
		case 0://调整箭头方向
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(rotateUp);
			tipsTextView.setText(resources.getString(R.string.loosen_can_refresh));
			break;
		case 1:
			progressBar.setVisibility(View.GONE);
			tipsTextView.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			if (isBounceBack) {
				isBounceBack = false;
				arrowImageView.clearAnimation();
				arrowImageView.startAnimation(rotateDown);
				tipsTextView.setText(R.string.loosen_can_refresh);
			} else {
				tipsTextView.setText(resources.getString(R.string.drop_down_refresh));
			}

			Log.v("listview", "");
			break;
		case 2:
			headerView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			tipsTextView.setText(R.string.refresh);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			Log.v("listview", "\ufffd\ufffd\u01f0\u05f4\u032c,\ufffd\ufffd\ufffd\ufffd\u02e2\ufffd\ufffd...");
			break;
		case 3:
			headerView.setPadding(0, -1 * headerHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.setImageResource(R.drawable.arrow);
			tipsTextView.setText("");
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			break;
		}		
	}

	private void initHeader(Context context) {
		resources = context.getResources();
		this.setCacheColorHint(context.getResources().getColor(R.color.transluscent));
		inflater = LayoutInflater.from(context);
		headerView = (LinearLayout) inflater.inflate(R.layout.head, null);
		arrowImageView = (ImageView) headerView.findViewById(R.id.head_arrowImageView);
		arrowImageView.setMinimumWidth(70);
		arrowImageView.setMinimumHeight(50);
		progressBar = (ProgressBar) headerView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headerView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headerView.findViewById(R.id.head_lastUpdatedTextView);
		//measure the header to get its size
		measureView(headerView);
		// Measured before the header is attached, since it has no measured size yet; headerHeight
		// is both the hiding offset and the pull threshold.
		headerHeight = headerView.getMeasuredHeight();
		headerWidth = headerView.getMeasuredWidth();
		headerView.setPadding(0, -1 * headerHeight, 0, 0);
		headerView.invalidate();
		Log.v("size", "width:" + headerWidth + " height:" + headerHeight);
		// false makes the header row unselectable, though it still takes position 0.
		addHeaderView(headerView, null, false);
		setOnScrollListener(this);
		// Turns the arrow 180 degrees about its centre in 250 ms; fillAfter keeps it turned after
		// the animation ends.
		rotateUp = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateUp.setInterpolator(new LinearInterpolator());
		rotateUp.setDuration(250);
		rotateUp.setFillAfter(true);	
		rotateDown = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateDown.setInterpolator(new LinearInterpolator());
		rotateDown.setDuration(200);
		rotateDown.setFillAfter(true);		
		// Starts hidden, with pull handling off while enableRefresh stays false.
		state = 3;
		enableRefresh = false;
	}

	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Measures a detached view: the width uses a zero parent spec, and the height is exact
		// only when the layout params give a positive height, otherwise UNSPECIFIED so the view
		// reports its content height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	private void notifyRefresh() {
		if (refreshListener != null) {
			refreshListener.onTrigger();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With refresh disabled, touches go straight to ListView.
		if(!enableRefresh){return super.onTouchEvent(event);}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (firstVisibleItem == 0&&!isTouchingTop) {// 需要刷新状态
				isTouchingTop = true;
				startY = (int) event.getY();
				Log.v("listview", "");
			}
			break;
		case MotionEvent.ACTION_UP:
			// On release, state 1 (not pulled far enough) collapses to 3 and state 0 starts the
			// refresh; either way the gesture flags are then cleared for the next drag.
			if (state != 2 && state != 4) {
				if (state == 1) {
					state = 3;
					updateHeaderState();
					Log.v("listview", "");
				}
				if (state == 0) {
					state = 2;
					updateHeaderState();
					notifyRefresh();
					Log.v("listview", "");
				}
			}
			this.isTouchingTop = false;
			isBounceBack = false;
			break;
		case MotionEvent.ACTION_MOVE:
			int currentY = (int) event.getY();
			// Covers a drag that began mid-list and reached the top, so the baseline is taken from
			// this move.
			if (!isTouchingTop && firstVisibleItem == 0){
				Log.v("listview", "");
				isTouchingTop = true;
				startY = currentY;
			}
			if (state == 2 || !isTouchingTop || state == 4)break;
			if (state == 0) {
				setSelection(0);
				// Drag distance is divided by 3 with integer division, so the header follows at a
				// third of finger speed; with headerHeight 60, a drag falling below 180 px returns
				// to state 1.
				if ((currentY - startY) / 3 < headerHeight && (currentY - startY) > 0) {
					state = 1;
					updateHeaderState();
					Log.v("listview", "");
				} else if (currentY - startY <= 0) {
					state = 3;
					updateHeaderState();
					Log.v("listview", "");
				}
			}
			if (state == 1) {
				setSelection(0);
				// With headerHeight 60, a drag of at least 180 px is needed to reach state 0.
				if ((currentY - startY) / 3 >= headerHeight) {
					state = 0;
					isBounceBack = true;
					updateHeaderState();
					Log.v("listview", "");
				} else if (currentY - startY <= 0) {
					state = 3;
					updateHeaderState();
					Log.v("listview", "");
				}
			}
			// A downward drag from the hidden state begins pulling, and the padding below is
			// applied in this same event.
			if (state == 3 && (currentY - startY) > 0) {
				state = 1;
				updateHeaderState();
			}
			if (state == 1) {//处于状态1的情况下下拉,就要向下拉动脚本，缓缓显示头部菜单
				// With headerHeight 60 and a 90 px drag, the padding is -60 + 30 = -30, so half
				// the header shows.
				headerView.setPadding(0, -1 * headerHeight +(currentY - startY) / 3, 0, 0);
			}
			if (state == 0) {//处于状态0的情况下，继续下拉
				headerView.setPadding(0, (currentY - startY) / 3 -headerHeight, 0, 0);
			}
			break;
		}
		// Always passes the event on so the list still scrolls; setSelection(0) above keeps it at
		// the top while pulling.
		return super.onTouchEvent(event);
	}

	
}
