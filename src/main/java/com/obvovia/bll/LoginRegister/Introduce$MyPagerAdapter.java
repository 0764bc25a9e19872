/*
 * Supplies a fixed list of page views to a ViewPager. Each page is added to the container when
 * instantiated and removed when destroyed. The view itself is the page key, so isViewFromObject
 * compares by identity, and no saved state is kept.
 */
package com.obvovia.bll.LoginRegister;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class Introduce$MyPagerAdapter extends PagerAdapter{
		public List<View> pages = null;
		final Introduce owner;
		public Introduce$MyPagerAdapter(Introduce introduce,List<View> pages) {
			super();
			owner = introduce;
			
			this.pages = pages;
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pages.get(position));
		}
		@Override
		public void finishUpdate(View container) {
		}
		@Override
		public int getCount() {
			// The page count follows the list's current size.
			return pages.size();
		}
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pages.get(position), 0);
			return pages.get(position);
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == (object);
		}
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
		@Override
		public Parcelable saveState() {
			return null;
		}
		@Override
		public void startUpdate(View container) {
		}
	}
