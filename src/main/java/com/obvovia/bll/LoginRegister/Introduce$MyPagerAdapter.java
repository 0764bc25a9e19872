package com.obvovia.bll.LoginRegister;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * Serves a fixed list of pre-inflated views. Each view is its own page key.
 */
public class Introduce$MyPagerAdapter extends PagerAdapter{
		public List<View> pages = null;
		final Introduce owner;
		public Introduce$MyPagerAdapter(Introduce introduce,List<View> pages) {
			super();
			owner = introduce;
			
			this.pages = pages;
		}
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pages.get(arg1));
		}
		@Override
		public void finishUpdate(View arg0) {
		}
		@Override
		public int getCount() {
			return pages.size();
		}
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pages.get(arg1), 0);
			return pages.get(arg1);
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == (arg1);
		}
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}
		@Override
		public Parcelable saveState() {
			// No page state is saved, so the pager restarts from its adapter state.
			return null;
		}
		@Override
		public void startUpdate(View arg0) {
		}
	}
