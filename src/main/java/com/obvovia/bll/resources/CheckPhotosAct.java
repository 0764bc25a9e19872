/*
 * Shows the app's blocked list as swipeable pages with a tab strip, opening at the page index
 * passed in the launching intent. onCreate reads that index, builds the pager over the list,
 * prints each record's file id, and then attaches the tabs. initTabs must run after initViewPager,
 * because it hands the tab view the pager created there.
 */
package com.obvovia.bll.resources;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.obvovia.R;
import com.obvovia.app.Obvovia;
import com.obvovia.bll.resources.viewext.SwipeyTabAdapter;
import com.obvovia.bll.resources.viewext.SwipeyTabsView;
import com.obvovia.model.FileRecord;

public class CheckPhotosAct extends Activity implements MapEventListener {
	
	ViewPager viewPager;
	public int currentItem;
	ShowPhotoPagerAdapter pagerAdapter;
	private SwipeyTabAdapter tabsAdapter;
	private SwipeyTabsView tabsView;
	
	public void initTabs(){
		tabsView = (SwipeyTabsView) findViewById(R.id.swipey_tabs);
		// The tab adapter gets the list size as an int read at this moment.
		tabsAdapter =  new SwipeyTabAdapter(this,Obvovia.getInstance().getBlockedList().size());
		tabsView.setAdapter(tabsAdapter);
		tabsView.setViewPager(viewPager);
	}
	
	public void initViewPager(){
		viewPager = (ViewPager)findViewById(R.id.viewpager);
		pagerAdapter = new ShowPhotoPagerAdapter();
		pagerAdapter.setData(Obvovia.getInstance().getBlockedList(),this);
		viewPager.setAdapter(pagerAdapter);
		// currentItem must already hold the intent value, which is why onCreate sets it before
		// calling this method.
		viewPager.setCurrentItem(currentItem );
		viewPager.setPageMargin(1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resource_check_photoes);		
		// Falls back to page 0 when the launching intent has no "intent_current_item" extra.
		currentItem = getIntent().getIntExtra("intent_current_item",0);
		initViewPager();
		System.out.println("-------------------------df --------------");
		for(int i = 0;i<Obvovia.getInstance().getBlockedList().size();i++){
			// Each element is cast to FileRecord, so an element of any other type throws
			// ClassCastException here.
			FileRecord record = (FileRecord) Obvovia.getInstance().getBlockedList().get(i);
			System.out.println(i+":\t"+record.getFileId());
		}
		initTabs();
	}
}
