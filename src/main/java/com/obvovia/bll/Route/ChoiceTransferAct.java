/*
 * Lists bus lines through a transfer station. It reads the station name, city, type and an
 * is-original flag from the launching intent, then binds the adapter to the list with the stored
 * route history. A header of already-set routes sits above the list. Scroll, item, back,
 * first-page and search events go to their own listeners.
 */
package com.obvovia.bll.Route;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvovia.R;
import com.obvovia.account.RouteHistoryStore;
import com.obvovia.util.ActivityStack;

public class ChoiceTransferAct extends Activity {

	public String city;
	public String type;
	ListView lineList;
	BusLinesAdapter transferAdapter;
	ProgressBar loadingBar;
	Button refreshButton;
	String stationName;
	Handler handler = new ChoiceTransferHandler(this);
	Button startNowButton;
	public boolean isOriginal = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_choice_transfer);
		ActivityStack.getInstance().addActivity(this);
		// The flag reads -1 when the extra is absent, so only an explicit 5 marks the screen as
		// original.
		if (getIntent().getIntExtra("intent_flag_is_original", -1) == 5) {
			isOriginal = true;
		}
		stationName = getIntent().getStringExtra("snm");
		city = getIntent().getStringExtra("cty");
		type = getIntent().getStringExtra("type");
		initViews();
	}

	public void initViews() {
		loadingBar = (ProgressBar)findViewById(R.id.pb_loading);
		refreshButton = (Button)findViewById(R.id.btn_refresh_ChoiceOriginal);
		lineList = (ListView)findViewById(R.id.lv_showBus_UserTravelLines);
		startNowButton = (Button)findViewById(R.id.startNow);
		transferAdapter = BusLinesAdapter.getInstance();
		// The header is added before setAdapter, which ListView requires on older Android
		// versions.
		addHeaderView();
		lineList.setAdapter(transferAdapter);
		transferAdapter.bind(stationName, RouteHistoryStore.getInstance().getRoutes()
				, lineList, loadingBar, city, type);
		lineList.setOnScrollListener(new ChoiceTransferScrollListener(this));
		lineList.setOnItemClickListener(new ChoiceTransferItemClickListener(this));
		((TextView)findViewById(R.id.tv_back_route_choice_transfer)).setOnClickListener(new ChoiceTransferBackClickListener(this));
		refreshButton.setOnClickListener(new ChoiceTransferFirstPageClickListener(this));
		startNowButton.setOnClickListener(new ChoiceTransferSearchClickListener(this));
	}
	
	public void addHeaderView() {
		headerView = View.inflate(this, R.layout.route_has_seted, null);
		ListView linesList = (ListView)headerView.findViewById(R.id.lv_hasSeted_TraverllineSetStation);
		linesList.setAdapter(new HasSetRouteAdapter());
		lineList.addHeaderView(headerView);
	}

	View headerView;

	@Override
	protected void onResume() {
		super.onResume();
		// Repeats the onCreate check. It can only set isOriginal to true, never back to false.
		if (getIntent().getIntExtra("intent_flag_is_original", -1) == 5) {
			isOriginal = true;
		}
	}
}
