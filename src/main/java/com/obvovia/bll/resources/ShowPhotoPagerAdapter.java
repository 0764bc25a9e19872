package com.obvovia.bll.resources;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obvovia.app.Obvovia;
import com.obvovia.model.FileRecord;

import java.util.ArrayList;
import java.util.List;

class ShowPhotoPagerAdapter extends PagerAdapter {
	private static final PhotoPreviewView emptyView = null;
	MapEventListener itemListener;
	List items;

	ShowPhotoPagerAdapter() {
		items = new ArrayList();
	}

	/**
	 * The list is kept by reference, and setData itself does not notify the pager.
	 */
	public void setData(List list, MapEventListener mapeventlistener) {
		items = list;
		itemListener = mapeventlistener;
	}

	/**
	 * Pages that leave the pager's range are removed and released.
	 */
	public void destroyItem(View view, int position, Object obj) {
		PhotoPreviewView photopreviewview1 = (PhotoPreviewView) obj;
		((ViewPager) view).removeView(photopreviewview1);
		photopreviewview1.release();
	}

	public void finishUpdate(View view) {
	}

	public int getCount() {
		return items.size();
	}

	// POSITION_NONE: pages are always recreated on data change
	public int getItemPosition(Object obj) {
		return -2;
	}

	public Object instantiateItem(View view, int position) {
		ViewPager viewpager = (ViewPager) view;
		PhotoPreviewView photopreviewview = new PhotoPreviewView(Obvovia.getInstance().getAppContext(), this);
		// Each page is a new PhotoPreviewView and nothing is reused, so isViewFromObject compares
		// the page object itself.
		viewpager.addView(photopreviewview, 0);
		photopreviewview.setResource((FileRecord) items.get(position));
		// A failed load is only logged. The page is still returned, with its loading view left
		// visible.
		try {
			photopreviewview.loadPhoto();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return photopreviewview;
	}

	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	public void restoreState(Parcelable parcelable, ClassLoader loader) {
	}

	public Parcelable saveState() {
		return null;
	}

	public void startUpdate(View view) {
	}
}
