/*
 * ViewPager adapter that builds one PhotoPreviewView per FileRecord on demand, using the
 * application context, and starts loading its photo at once. A page leaves the pager through
 * destroyItem, which removes it and calls release.
 */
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
	 * Takes the caller's list as it is; the pager only builds new pages after it is told of the
	 * change.
	 */
	public void setData(List list, MapEventListener listener) {
		items = list;
		itemListener = listener;
	}

	public void destroyItem(View container, int position, Object object) {
		PhotoPreviewView page = (PhotoPreviewView) object;
		((ViewPager) container).removeView(page);
		page.release();
	}

	public void finishUpdate(View container) {
	}

	public int getCount() {
		return items.size();
	}

	// Pages are always recreated on data change
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}

	public Object instantiateItem(View container, int position) {
		ViewPager pager = (ViewPager) container;
		PhotoPreviewView page = new PhotoPreviewView(Obvovia.getInstance().getAppContext(), this);
		pager.addView(page, 0);
		// The record is set before loadPhoto, which reads it.
		page.setResource((FileRecord) items.get(position));
		// A failing load is printed and the page is still returned, with the loading view showing
		// and no time or remark text.
		try {
			page.loadPhoto();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return page;
	}

	public boolean isViewFromObject(View view, Object object) {
		// Each page object is its own view, since instantiateItem returns the view itself.
		return view == object;
	}

	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	public Parcelable saveState() {
		return null;
	}

	public void startUpdate(View container) {
	}
}
