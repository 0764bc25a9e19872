package com.obvovia.bll.resources.viewext;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab strip over a ViewPager: the current page's tab sits in the middle, its neighbours at the
 * left and right edges, the others just off screen. Tabs slide and fade with the pager's swipe.
 */
public class SwipeyTabsView extends ViewGroup implements ViewPager.OnPageChangeListener {

	ViewPager viewPager;
	private TabViewProvider adapter;
	private List positions = new ArrayList();
	private int currentPos;
	private float offset;

	public SwipeyTabsView(Context context) {
		this(context, null);
	}

	public SwipeyTabsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(TabViewProvider adapter) {
		this.adapter = adapter;
		initTabs();
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		viewPager.setOnPageChangeListener(this);
		initTabs();
	}

	/**
	 * Builds one tab a page once both the provider and the pager are known.
	 */
	private void initTabs() {
		removeAllViews();
		positions.clear();
		if (adapter == null || viewPager == null || viewPager.getAdapter() == null) {
			return;
		}
		int count = viewPager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			View tab = adapter.getView(i);
			tab.setOnClickListener(new TabClickListener(this, i));
			addView(tab);
			positions.add(new TabPositions());
		}
		currentPos = viewPager.getCurrentItem();
		offset = 0;
		updateProgress();
		requestLayout();
	}

	/**
	 * Left edge of tab index when page centered is in the middle.
	 */
	private int tabLeft(int index, int centered, int tabWidth) {
		int width = getWidth();
		if (index == centered) {
			return (width - tabWidth) / 2;
		} else if (index == centered - 1) {
			return 0;
		} else if (index < centered - 1) {
			return -tabWidth;
		} else if (index == centered + 1) {
			return width - tabWidth;
		}
		return width;
	}

	private void updateProgress() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof ProgressListener) {
				int progress = 0;
				if (i == currentPos) {
					progress = Math.round((1 - offset) * 100);
				} else if (i == currentPos + 1) {
					progress = Math.round(offset * 100);
				}
				((ProgressListener) child).setProgress(progress);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			height = Math.max(height, child.getMeasuredHeight());
		}
		height += getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int tabWidth = child.getMeasuredWidth();
			TabPositions pos = (TabPositions) positions.get(i);
			pos.currentPos = tabLeft(i, currentPos, tabWidth);
			pos.nextPos = tabLeft(i, currentPos + 1, tabWidth);
			int left = pos.currentPos + Math.round((pos.nextPos - pos.currentPos) * offset);
			int top = getPaddingTop();
			child.layout(left, top, left + tabWidth, top + child.getMeasuredHeight());
		}
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		currentPos = position;
		offset = positionOffset;
		updateProgress();
		requestLayout();
	}

	public void onPageSelected(int position) {
	}

	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_IDLE && viewPager != null) {
			currentPos = viewPager.getCurrentItem();
			offset = 0;
			updateProgress();
			requestLayout();
		}
	}
}
