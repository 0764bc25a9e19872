/*
 * Shows the results of a line search started from the route-method screen. It reads the line name,
 * type and start and end stations from the launching intent, then hands them to the adapter's
 * search together with the list and the loading bar. Back and start-now clicks go to their own
 * listeners.
 */
package com.obvovia.bll.Route;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvovia.R;
import com.obvovia.util.ActivityStack;

public class ChoiceOriginalAct extends Activity{

	ListView lineList;
	TextView backView;
	String lineName;
	String type;
	String startStation;
	String endStation;
	ProgressBar loadingBar;
	Handler handler = new ChoiceOriginalHandler(this);
	BusLineAdapter lineAdapter;
	Button startNowButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_choice_original);
		ActivityStack.getInstance().addActivity(this);
		lineName = getIntent().getStringExtra("lnm");
		type = getIntent().getStringExtra("type");
		startStation = getIntent().getStringExtra("start");
		endStation = getIntent().getStringExtra("end");
		initViews();
	}

	public void initViews() {
		backView = (TextView)findViewById(R.id.route_choice_origin_back);
		lineList = (ListView)findViewById(R.id.lv_showBus_UserTravelLines);
		loadingBar = (ProgressBar)findViewById(R.id.route_choice_origin_loading);
		startNowButton = (Button)findViewById(R.id.startNow);
		lineAdapter = BusLineAdapter.getInstance();
		lineList.setAdapter(lineAdapter);
		lineList.setOnItemClickListener(new ChoiceOriginalItemClickListener(this));
		// Picks the search mode by the start station: a non-empty start gives the "" mode and an
		// empty one gives the "num" mode. The start extra must be non-null here, and openOriginal
		// in ChoiceRouteMethodView always puts a non-null string.
		if(startStation.length()>0){
			lineAdapter.startSearch("", lineName, startStation, endStation, lineList, loadingBar, type);
		}
		else{
			lineAdapter.startSearch("num", lineName, startStation, endStation, lineList, loadingBar, type);
		}
		backView.setOnClickListener(new ChoiceOriginalCloseListener(this));
		startNowButton.setOnClickListener(new ChoiceOriginalHomeListener(this));
	}
}
