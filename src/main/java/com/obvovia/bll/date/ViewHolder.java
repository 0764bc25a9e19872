/*
 * Caches the child views of a date list row; DateListAdapter stores it as the row's tag so
 * recycled rows skip findViewById.
 */
package com.obvovia.bll.date;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolder {
	ImageView portrait;
	ImageView sexIcon;
	TextView nickname;
	TextView sameSiteAmount;
	
	TextView intro;
	TextView distance;
	TextView loginTime;
	/**
	 * DateListAdapter never assigns this field.
	 */
	RelativeLayout layout ;
	
}
