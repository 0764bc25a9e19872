package com.obvovia.bll.resources.viewext;

import android.view.View;

/**
 * Builds the view for each tab position on request.
 */
public interface TabViewProvider {

	/**
	 * @param pos Tab position
	 * @return View of the tab
	 */
	public View getView(int pos);

}
