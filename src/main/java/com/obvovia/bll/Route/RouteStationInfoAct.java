/*
 * Shows passenger statistics either around one station or along a route, as chosen by the
 * INTENT_ROUTE extra read in onCreate. initView builds the list and header, then calls loadStatis,
 * which starts the matching UserApiClient request with this activity as listener. onApiCompleted
 * dispatches the JSON reply by action name to onStationStatisResult or onRouteStatisResult. Both
 * handlers fill the same two count views, differ in the icon drawables they use, and hide the
 * progress bar. onCreate must read the extras, resources and placeList before initView runs.
 */
package com.obvovia.bll.Route;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obvovia.R;
import com.obvovia.app.Obvovia;
import com.obvovia.model.Post;
import com.obvovia.bll.resources.storage.PlaceStore;
import com.obvovia.util.ActivityStack;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;
import com.minezo.net.UserApiClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xjson.JSONException;
import org.xjson.JSONObject;

public class RouteStationInfoAct extends Activity implements XpathApiTaskListener {

	/**
	 * Read only when fromRoute is false, for the title and the station request.
	 */
	Post station;

	ListView listView;
	
	/**
	 * Holds only the station request's thread, because loadStatis does not keep the route
	 * request's thread. onDestroy can therefore interrupt only the station request.
	 */
	Thread loadThread;

	CachePlaceAdapter stationAdapter;

	ProgressBar progressBar;

	LinearLayout findMoreLayout;
	
	TextView friendCountView;
	TextView passengerCountView;
	
	boolean fromRoute;
	
	String routeName;
	
	Resources resources;

	/**
	 * Replaced in onCreate by the current user's places from PlaceStore.
	 */
	List placeList = new ArrayList();

	public void initView() {
		listView = (ListView) findViewById(R.id.lv_cachePlace);
		stationAdapter = new CachePlaceAdapter(this);
		findMoreLayout = (LinearLayout) findViewById(R.id.ll_findMore_RouteStationInfo);

		listView.setAdapter(stationAdapter);

		progressBar = (ProgressBar) findViewById(R.id.pb_loading);

		TextView stationTextView = (TextView) findViewById(R.id.tv_stationName_StationDetail);
		// The title is the station name, or the passed route name when the screen is opened for a
		// route.
		if (!fromRoute)
			stationTextView.setText(station.getStationName());
		else
			stationTextView.setText(routeName);
		
		TextView closeBtn = (TextView) findViewById(R.id.tv_back);
		closeBtn.setOnClickListener(new CloseStationInfoListener(this));
		
		friendCountView = (TextView) findViewById(R.id.tv_tongluFriend_StationInfo);
		passengerCountView = (TextView) findViewById(R.id.tv_tongluren_StationDetail);
		// Fake bold draws the counts heavier without switching to a bold typeface.
		friendCountView.getPaint().setFakeBoldText(true);
		passengerCountView.getPaint().setFakeBoldText(true);
		listView.setOnItemClickListener(new StationResourceItemClickListener(this));
		findMoreLayout.setOnClickListener(new StationHomeClickListener(this));
		
		loadStatis();
	}
	
	public void onStationStatisResult(JSONObject jsonObject)
			throws JSONException {
		boolean succeeded = jsonObject.getBoolean("succeeded");
		if (succeeded) {
			// Both counts are read by path and cast to Integer, so the reply must hold integers at
			// both paths. trsf feeds the friend line and pass feeds the passenger line.
			int trsf = (Integer) jsonObject.findObjectForPath(
					"result.statis.follows.trsf").object;
			int totalCount = (Integer) jsonObject.findObjectForPath(
					"result.statis.users.pass").object;
			String ren =resources.getString(R.string.ren);
			// The split is fixed at 40 percent female, truncated. A total of 7 gives (int)2.8 = 2
			// female and 5 male, and a total of 0 gives 0 and 0.
			int femaleCount = (int)  (0.4*totalCount); 
			int maleCount = totalCount-femaleCount;
			friendCountView.setText(resources.getString(R.string.tonglu_friend)+" : "+trsf + ren);
			
			SpannableStringBuilder  stringBuilder = new SpannableStringBuilder();
			// Icons are squares as wide and tall as the text size in pixels, so they fit the text
			// line.
			int fSize = (int)passengerCountView.getTextSize();
			// Each one-character string is a placeholder, and the ImageSpan over [0,1) draws it as
			// the icon.
			SpannableString spannableStringXM = new SpannableString("m");
			SpannableString spannableStringXF = new SpannableString("f");
			Drawable mDrawable = resources.getDrawable(R.drawable.ic_male_indicator);
			Drawable fDrawable = resources.getDrawable(R.drawable.ic_female_indicator);
			mDrawable.setBounds(0, 0, fSize, fSize);
			fDrawable.setBounds(0, 0, fSize, fSize);
			// The same alignment as the one-argument constructor used in onRouteStatisResult.
			ImageSpan mSpan = new ImageSpan(mDrawable,ImageSpan.ALIGN_BOTTOM);
			ImageSpan fSpan = new ImageSpan(fDrawable,ImageSpan.ALIGN_BOTTOM);
			spannableStringXM.setSpan(mSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableStringXF.setSpan(fSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			// The passenger line reads as the label, total and unit, then the male icon and count
			// and the female icon and count, inside parentheses.
			stringBuilder.append(resources.getString(R.string.tongluren)+" : "+totalCount +ren+"(  ");
			stringBuilder.append(spannableStringXM);
			stringBuilder.append(maleCount+" ");
			stringBuilder.append(spannableStringXF);
			stringBuilder.append(" "+femaleCount+"  )");
			passengerCountView.setText(stringBuilder);
			
		}
		// Runs whether or not succeeded is true, so the bar also hides on an unsuccessful reply.
		progressBar.setVisibility(View.INVISIBLE);
	}	
	
	public void loadStatis() {
		UserApiClient userClient = new UserApiClient();
		try {
			// Both requests pass the app's city name and the same 3.0 and false arguments. Only
			// the station request also passes a name.
			if (!fromRoute)
				loadThread = userClient.getStatisInfoNearbyStation(this,Obvovia.getInstance().getCityName(), station.getStationName(), 3.0, false);
			else
				userClient.getStatisInfoNearbyRoute(this,Obvovia.getInstance().getCityName(), 3.0, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onRouteStatisResult(JSONObject jsonObject)
			throws JSONException {
		boolean succeeded = jsonObject.getBoolean("succeeded");
		if (succeeded) {
			int trsf = (Integer) jsonObject.findObjectForPath(
					"result.statis.follows.trsf").object;
			int totalCount = (Integer) jsonObject.findObjectForPath(
					"result.statis.users.pass").object;
			String ren =resources.getString(R.string.ren);
			int femaleCount = (int)  (0.4*totalCount); 
			int maleCount = totalCount-femaleCount;
			
			friendCountView.setText(resources.getString(R.string.tonglu_friend)+" : "+trsf +ren);
			
			int fSize = (int)passengerCountView.getTextSize();
			SpannableStringBuilder  stringBuilder = new SpannableStringBuilder();
			
			SpannableString spannableStringXM = new SpannableString("m");
			SpannableString spannableStringXF = new SpannableString("f");
			// Uses the map icons rather than the indicator icons of the station handler. The
			// counting and layout match onStationStatisResult.
			Drawable mDrawable = resources.getDrawable(R.drawable.map_ic_male);
			Drawable fDrawable = resources.getDrawable(R.drawable.map_ic_female);
			mDrawable.setBounds(0, 0, fSize, fSize);
			fDrawable.setBounds(0, 0, fSize, fSize);
			ImageSpan mSpan = new ImageSpan(mDrawable);
			ImageSpan fSpan = new ImageSpan(fDrawable);
			spannableStringXM.setSpan(mSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableStringXF.setSpan(fSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			stringBuilder.append(resources.getString(R.string.tongluren)+" : "+totalCount +ren+"(  ");
			stringBuilder.append(spannableStringXM);
			stringBuilder.append(maleCount+" ");
			stringBuilder.append(spannableStringXF);
			stringBuilder.append(" "+femaleCount+"  )");
			passengerCountView.setText(stringBuilder);
		}
		progressBar.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onApiCompleted(XpathApiTask task, Object result) {
		String action = task.getAction();
		if (!(result instanceof File)) {
			if (result instanceof JSONObject) {
				JSONObject jsonObject = (JSONObject) result;
				// Logs the action, class name and full reply at debug level before dispatching.
				Log.d("Obvovia", "onApiCompleted:\t" + action + "\t"
						+ this.getClass().getName() + ":\t" + jsonObject);
				try {
					// Dispatch is by action name. Other actions and non-JSON results are ignored.
					if (action.equals("api.users.getStatisInfoNearbyStation")) {
						onStationStatisResult(jsonObject);
					}else if (action.equals("api.users.getStatisInfoNearbyRoute")){
						onRouteStatisResult(jsonObject);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public File onApiStartDownloading(XpathApiTask task, String type, int size,
			String disposition_filename) {
		return null;
	}

	@Override
	public void onApiConnected(XpathApiTask task) {

	}

	/**
	 * Any failure, from either request, shows the same fixed message and hides the bar.
	 */
	@Override
	public void onApiFailed(XpathApiTask task, Exception e) {
		Toast.makeText(this,"获取信息失败",Toast.LENGTH_LONG).show();
		progressBar.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onApiDataSent(XpathApiTask task, String filename, int sent,
			int total) {

	}

	@Override
	public void onApiDataReceived(XpathApiTask task, byte[] buffer,
			int offset, int len, int rec, int total) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_station_info);

		station = (Post) getIntent().getSerializableExtra(
				"INTENT_STATION");
		// INTENT_ROUTE defaults to false, so the station path is used when the extra is absent.
		fromRoute = getIntent().getBooleanExtra("INTENT_ROUTE", false);
		routeName = getIntent().getStringExtra("INTENT_ROUTE_NAME");

		resources = getResources();
		ActivityStack.getInstance().addActivity(this);

		PlaceStore placeStore = new PlaceStore();
		// A logged-in current user is needed here, since the places are keyed by that user's id.
		placeList = placeStore.listPlaces(Obvovia
				.getInstance().getCurrentUser().getUserId().getId());

		initView();

	}
	
	@Override
	protected void onDestroy() {
		// Only a station request that is still running is interrupted when the screen is
		// destroyed.
		if (loadThread!= null && loadThread.isAlive())
			loadThread.interrupt();
		super.onDestroy();
	}
}
