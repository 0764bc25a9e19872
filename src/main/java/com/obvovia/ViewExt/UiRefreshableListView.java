package com.obvovia.ViewExt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvovia.R;

/**
 * Pull-to-refresh ListView. The header is added as list position 0, so item clicks are shifted by
 * one.
 */
public class UiRefreshableListView extends ListView {  
	private static final String TAG = UiRefreshableListView.class.getSimpleName();
	/** Header view, displayed on top of the ListView.  */
	private View headerView = null;
	/** Header view content, includes text views and the image. */
	private View headerContent = null;
	/** Arrow image view. */
	private ImageView arrowImage = null;
	/** Header progress bar. */
	private ProgressBar progressBar = null;
	/** Header text view. */
	private TextView headerText = null;
	/** Y coordinate of the initial touch event. */
	private float touchDownY = 0;
	/** Y coordinate of the previous touch event. */
	private float lastTouchY = 0;
	/** Top of the first child in the last move event. */
	private int listTop = 0;
	/** Header height when the touch began. */
	private int baseHeaderHeight = 0;
	/** Becomes true once a pull event is triggered. */
	private boolean pullTriggered = false;
	/** Whether to display "Release to refresh..." text. */
	private boolean readyToRefresh = false;
	/** Whether a refresh operation is in progress. */
	private boolean refreshing = false;
	/** Header height at which the refresh event is triggered. */
	int refreshThreshold = 0;
	/** Refresh listener, will be notified of refresh events. */
	private OnRefreshListener refreshListener = null;
	/** Handles events triggered to perform scroll animation. */
	final Handler handler = new ScrollHandler2(UiRefreshableListView.this);
	
	public UiRefreshableListView(Context context) {
		super(context);
		initHeader();
	}

	public UiRefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader();
	}
   
	public UiRefreshableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initHeader();
	}
 
	/**
	 * Sets the height of the list header.
	 * @param height	The new height, in pixels.
	 */
	void setHeaderHeight(int height) {
		// Hide the header content if its height is too small.
		if (height <= 1) {
			headerContent.setVisibility(View.GONE);
		} else {
			headerContent.setVisibility(View.VISIBLE);
		}
		// Update the height of the header.
		AbsListView.LayoutParams headerLayout = (AbsListView.LayoutParams)headerView.getLayoutParams();
		if (headerLayout == null) {
			headerLayout = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT);
		}
		headerLayout.height = height;
		headerView.setLayoutParams(headerLayout);
		// Update the offset of the content view.
		LinearLayout.LayoutParams linearLayout = (LinearLayout.LayoutParams)headerContent.getLayoutParams();
		if (linearLayout == null) {
			linearLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		// The header content sits refreshThreshold px above the visible edge at height 0. For
		// example, with threshold 124 (62dp at density 2) and height 60, the margin is -64.
		linearLayout.topMargin = -refreshThreshold + height;
		headerContent.setLayoutParams(linearLayout);
		// Update drag indicator (arrow image & text) if needed.
		if (refreshing == false) {
			// The arrow and text change only when the threshold is crossed. readyToRefresh stops
			// this repeating on every move, and a height equal to the threshold changes nothing.
			if (height > refreshThreshold && readyToRefresh == false) {
				arrowImage.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotate));
				headerText.setText("释放开始刷新数据");
				rotateArrow();
				readyToRefresh  = true;
			} else if (height < refreshThreshold && readyToRefresh == true) {
				arrowImage.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotate));
				headerText.setText("下拉可刷新数据");
				rotateArrow();
				readyToRefresh = false;
			}
		}
	}
 
	private void initHeader() {
		headerView = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.refreshable_list_header, null);
		headerContent = headerView.findViewById(R.id.refreshable_list_header);
		arrowImage = (ImageView)headerView.findViewById(R.id.refreshable_list_arrow);
		progressBar = (ProgressBar)headerView.findViewById(R.id.refreshable_list_progress);
		headerText = (TextView)headerView.findViewById(R.id.refreshable_list_text);
		addHeaderView(headerView);
		float density = getContext().getResources().getDisplayMetrics().density;
		// 62dp converted to pixels.
		refreshThreshold = (int)(62 * density);
		setHeaderHeight(0);
	}
  
	/**
	 * Rotates arrow image 180 degrees.
	 */
	private void rotateArrow() {
		// Rotate the arrow image.
		Drawable d = arrowImage.getDrawable();
		// Rotates the arrow's current image, so two calls restore the original orientation.
		Bitmap bitmapOrig=Bitmap.createBitmap(d.getIntrinsicWidth(),
				d.getIntrinsicHeight(),Bitmap.Config.ARGB_8888);
		Canvas canvasRotate = new Canvas(bitmapOrig);
		canvasRotate.save();
		canvasRotate.rotate(180,canvasRotate.getWidth() /2.0f,canvasRotate.getHeight() / 2.0f);
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		d.draw(canvasRotate);
		canvasRotate.restore();
		arrowImage.setImageBitmap(bitmapOrig);
	}
  
	/**
	 * Starts refresh operation.
	 */
	private void startRefresh() {
		arrowImage.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		headerText.setText("加载中...");
		refreshing = true;
		if (refreshListener != null) {
			refreshListener.onRefresh(this);
		}
	}

	/**
	 * Informs the list that the refresh operation is complete.
	 * Call this at the end of the onRefresh callback method.
	 */
	public void onRefreshComplete() {
		progressBar.setVisibility(View.INVISIBLE);
		arrowImage.setVisibility(View.VISIBLE);
		// Sends message 1 with refreshThreshold as arg1. The next ACTION_DOWN removes pending
		// messages 0 and 1.
		handler.sendMessage(handler.obtainMessage(1, refreshThreshold, 0));
		refreshing = false;
		invalidateViews();
	}

	/**
	 * Sets a listener to be notified of list refresh events.
	 * @param listener The listener to notify.
	 */
	public void setRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Runs only while the first row is visible. The header height is half the finger travel
		// plus its height at press time, e.g. a 100px pull adds 50. It is floored at 0 and ignored
		// within touch slop.
		if (event.getAction() == MotionEvent.ACTION_MOVE && getFirstVisiblePosition() == 0) {
			float dY = event.getY() - lastTouchY;
			int newHeaderHeight = (int) (event.getY() - touchDownY) / 2 + baseHeaderHeight;
			if (newHeaderHeight < 0) {
				newHeaderHeight = 0;
			}
			if (Math.abs(touchDownY - event.getY()) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				if (dY > 0) {
					// Pulling down at the top resizes the header and turns the event into CANCEL
					// so the list itself does not scroll.
					if (getChildAt(0).getTop() == 0) {
						setHeaderHeight(newHeaderHeight);
						event.setAction(MotionEvent.ACTION_CANCEL);
						pullTriggered = false;
					}
				} else if (dY < 0) {
					if (getChildAt(0).getTop() == 0) {
						setHeaderHeight(newHeaderHeight);
						// When pushing back up, once the second child reaches the top the event is
						// resent once as DOWN, so the list restarts normal scrolling from there.
						if (getChildAt(1) != null && getChildAt(1).getTop() <= 1 && pullTriggered == false) {
							event.setAction(MotionEvent.ACTION_DOWN);
							pullTriggered = true;
						}
					}
				}
			}
			lastTouchY = event.getY();
		}
		// Exceptions from the list's own dispatch are swallowed and the event is reported
		// unhandled.
		try {
			return super.dispatchTouchEvent(event);
		} catch (Exception exception) {
			return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			handler.removeMessages(0);
			handler.removeMessages(1);
			// Captures the start point and header height that the pull math is measured from.
			touchDownY = lastTouchY = event.getY();
			if (headerView.getLayoutParams() != null) {
				baseHeaderHeight = headerView.getLayoutParams().height;
			}
			break;
		}
		return super.onInterceptTouchEvent(event);
	}
 
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// On release: if ready, refresh starts and message 0 is sent; if not, message 1 is
			// sent, but only when the list is at the top. During a refresh, message 0 is sent.
			// Each message carries the current header height.
			if (!refreshing) {
				if (readyToRefresh == true) {
					startRefresh();
					int scrolledUp = (int) (event.getY() - touchDownY) / 2 + baseHeaderHeight;
					handler.sendMessage(handler.obtainMessage(0, scrolledUp, 0));
				} else {
					if (getChildAt(0).getTop() == 0) {
						int scrolledUp = (int) (event.getY() - touchDownY) / 2 + baseHeaderHeight;
						handler.sendMessage(handler.obtainMessage(1, scrolledUp, 0));
					}
				}
			} else {
				int scrolledUp = (int) (event.getY() - touchDownY) / 2 + baseHeaderHeight;
				handler.sendMessage(handler.obtainMessage(0, scrolledUp, 0));
			}
			pullTriggered = false;
			break;
		case MotionEvent.ACTION_MOVE:
			listTop = getChildAt(0).getTop();
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		// Position 0 is the header, so its click is consumed. Other positions are passed on minus
		// one.
		if (position == 0) {
			return true;
		}
		return super.performItemClick(view, position - 1, id);
	}

}
