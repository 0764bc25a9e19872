/*
 * Supplies the view PageScroller scrolls and the width used for page offsets.
 */
package com.obvovia.ViewExt;

import android.view.View;

public interface PageProvider {

	View getView();
	
	int getWidth();
}
