/*
 * Groups one list row's text views, image views and top layout in fields that a caller fills and
 * reads.
 */
package com.obvovia.bll.Route;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class RouteItemHolder {
	TextView loginTimeText;
	TextView distanceText;
	TextView sameStationCountText;
	TextView nicknameText;
	TextView introText;
	ImageView portraitView;
	ImageView genderIcon;
	RelativeLayout topLayout;
}
