/*
 * Supplies tab views for a swipeable tab strip. Each position gets a newly inflated
 * SwipeyTabButton labelled with the photo string and a counter such as "2/5". The titles are built
 * once in the constructor from the tab count.
 */
package com.obvovia.bll.resources.viewext;

import android.app.Activity;
import android.view.View;

import com.obvovia.R;

import java.util.ArrayList;
import java.util.List;

public class SwipeyTabAdapter implements TabViewProvider {


	private List titles = new ArrayList();
	private int tabCount;
	private Activity activity;

	public SwipeyTabAdapter(Activity activity,int size) {
		this.activity=activity;
		this.tabCount=size;
		initTitles();
	}

	public View getView(int pos) {
		SwipeyTabButton view = (SwipeyTabButton) activity.getLayoutInflater().inflate(R.layout.tab_swipey, null);
		// Positions at or past tabCount get a button with no title text.
		if(pos<titles.size()) {
			view.setText((CharSequence) titles.get(pos));
		}

		return view;
	}
	public void initTitles(){
		String photo = activity.getResources().getString(R.string.photo);
		for (int i = 0;i<tabCount;i++) {
			StringBuilder builder = new StringBuilder();
			builder.append(photo);
			builder.append(":   ");
			// Labels count from 1, so with three tabs i=0 reads "1/3" and i=2 reads "3/3".
			builder.append((i + 1) + "");
			builder.append("/");
			builder.append(tabCount + "");
			titles.add(builder.toString());
		}
	}

}
