/*
 * Reads the current route once in onCreate, writes the summary line and hands the station list to
 * RouteStationAdapter, with colours and station labels loaded into fields first. The button's
 * frame animation starts through a runnable 300 ms after each onResume and is stopped in onPause.
 */
package com.obvovia.bll.Route;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvovia.R;
import com.obvovia.app.Obvovia;
import com.obvovia.model.Album;

/**
 * Shows the current route from Obvovia as a one-line summary followed by its station list.
 */
public class Look_MyRoute extends Activity {

	AnimationDrawable animation = null;
	Handler handler = new Handler();
	Runnable animationStarter = new LookMyRouteStartRunnable(this);
	TextView statisticView;
	LinearLayout modifyRouteLayout;
	ImageView butImage;
	TextView backView;
	int greenColor, orangeColor, whiteColor;
	String transferStation;
	String firstStation;
	String lastStation;
	Album routeModel;
	private ListView routeList;
	public static int defaultMode = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.look_myroute);
		routeList = (ListView) findViewById(R.id.lv_look_myrout_list);
		// Obvovia must already hold a current route; if it is null, the summary calls below throw
		// NullPointerException.
		routeModel = Obvovia.getInstance().getCurrentRoute();
		Resources r = getResources();
		greenColor = r.getColor(R.color.overGreen);
		orangeColor = r.getColor(R.color.overOrange);
		whiteColor = r.getColor(R.color.white);
		transferStation = r.getString(R.string.transfer_station);
		butImage = (ImageView) findViewById(R.id.but_image);
		// The button's background must be an AnimationDrawable for this cast to succeed.
		animation = (AnimationDrawable) butImage.getBackground();
		statisticView = (TextView) findViewById(R.id.tv_statistic);
		modifyRouteLayout = (LinearLayout) findViewById(R.id.Modify_Route);
		backView = (TextView) findViewById(R.id.look_myroute_back);
		greenColor = r.getColor(R.color.green);
		firstStation = r.getString(R.string.first_station);
		lastStation = r.getString(R.string.last_station);
		StringBuffer sb = new StringBuffer();
		// The summary reads the station count, the transfer count and
		// the distance in kilometres. For example, 12, 2 and 8.5 give "一共12个站点,2次换乘,行程8.5公里。".
		sb.append("一共").append(routeModel.getStationCount())
				.append("个站点,").append(routeModel.getTransferCount())
				.append("次换乘,").append("行程")
				.append(routeModel.getDistance()).append("公里。");
		statisticView.setText(sb.toString());
		routeList.setAdapter(new RouteStationAdapter(this));
		modifyRouteLayout.setOnClickListener(new LookMyRouteSetClickListener(this));
		backView.setOnClickListener(new LookMyRouteFinishClickListener(this));
	}

	/**
	 * 页面不可见，停止动画
	 */
	@Override
	protected void onPause() {
		// Removes the pending start first, so a pause within 300 ms of resuming cannot start the
		// animation after it has been stopped.
		handler.removeCallbacks(animationStarter);
		animation.stop();
		super.onPause();
	}

	/**
	 * 页面显示开始动画
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Each delayed start posted here is paired with the removeCallbacks call in onPause.
		handler.postDelayed(animationStarter, 300);
	}
}
