package com.obvovia.bll.Route;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Plain holder for the views of one route row.
 */
class RouteItemHolder {
	TextView lineText;
	TextView stationText;
	TextView typeText;
	TextView timeText;
	TextView stopText;
	ImageView iconView;
	ImageView arrowView;
	RelativeLayout rootLayout;
}
