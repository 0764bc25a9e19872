/*
 * Shows the start and destination for the place held as the application's current session, and
 * tries to fill the start with the device's current address. initViews shows the last saved
 * "district" config as the start, then starts a CellLocator with two lookups and a BaiduLocator.
 * onAddressFound and onLocationResult each stop every lookup, show the address and save it back as
 * "district". Timeouts, failures and posted results reach the UI through the handler as runnables.
 */
package com.obvovia.bll.resources;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvovia.R;
import com.obvovia.app.Obvovia;
import com.obvovia.model.Place;
import com.obvovia.util.ActivityStack;
import com.obvovia.util.AddressCallback;
import com.obvovia.util.BaiduLocator;
import com.obvovia.util.CellLocator;
import com.obvovia.util.LocationCallback2;
import com.minezo.api.XpathApi;

import java.io.IOException;

import org.xjson.JSONException;
import org.xjson.JSONObject;

public class ResouceFromHereAct extends Activity implements AddressCallback,LocationCallback2 {
	/**
	 * Read from the session in onCreate; it must be set before initViews reads its name and
	 * address.
	 */
	Place place;//起止地点
	TextView startAddressView;//开始地点名称
	TextView endAddressView;//目的地地址
	TextView endNameView;//目的地名称
	TextView lineView;
	LocationManager locationManager;
	CellLocator locationClient;
	BaiduLocator locator;
	ProgressBar progressBar;
	TextView backView;
	TextView tipView;
	String address;
	Handler handler = new ResourceFromHereHandler(this);
	
	public void initViews(){
		progressBar = (ProgressBar)findViewById(R.id.pb_loading);
		backView = (TextView)findViewById(R.id.tv_back);
		tipView = (TextView)findViewById(R.id.tv_tip_aquireLoc);
		tipView.setText("更新位置");
		startAddressView = (TextView)findViewById(R.id.tv_startPlaceAdress_ResourcePlaceFrom);
		endAddressView = (TextView)findViewById(R.id.tv_endPlaceAdress_ResourcePlaceFrom);
		endNameView = (TextView)findViewById(R.id.tv_endPlaceName_ResourcePlaceFrom);
		lineView = (TextView)findViewById(R.id.tv_aquireLine_ResourcePlaceFrom);
		
		// The destination name and address are the ones NearResourcesListAct fills in.
		endNameView.setText(place.getName());
		endAddressView.setText(place.getAddress());
		
		// The address saved by an earlier saveDistrict, or empty when none has been saved.
		String district = XpathApi.getInstance().getOneConfig("district","");
		startAddressView.setText(district);
		
		lineView.setOnClickListener(new OpenRouteClickListener(this));
		backView.setOnClickListener(new CloseClickListener(this));
		
		// The progress bar stays visible until a result callback hides it. The locators are
		// created only here, so onDestroy depends on initViews having run.
		progressBar.setVisibility(View.VISIBLE);
		locationClient = new CellLocator();
		locator = new BaiduLocator();
		locationClient.startLocating(this);
		locationClient.startGoogleLookup(this);
		locator.startLocating(5000, 20, this);
	}
	
	/**
	 * An IOException while saving is printed and is not reported to the user.
	 */
	public void saveDistrict(String address){
		XpathApi.getInstance().setOneConfig("district", address);
		try {
			XpathApi.getInstance().saveConfigurations();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onGpsTimeout() {
		handler.post(new IdleRunnable2(this));
	}

	/**
	 * Only a JSONObject with an "address" key updates the start address. Other objects just stop
	 * locating and clear the tip; a missing key is printed as a JSONException.
	 */
	public void onLocationResult(Object location) {
		tipView.setText("");
		progressBar.setVisibility(View.INVISIBLE);
		locationClient.stop();
		locationClient.cancelRequests();
		locator.stopLocating();
		if(location instanceof JSONObject){
			JSONObject loc = (JSONObject)location;
			try{
				String addr = loc.getString("address");
				this.address = addr;
				startAddressView.setText(addr);
				saveDistrict(addr);
			}catch(JSONException ex){
				ex.printStackTrace();
			}
		}
		
	}
	
	@Override
	public void postResult(Object result) {
		handler.post(new ApplyResultRunnable(this, result));
		
	}
	@Override
	public void onAddressFound(String address) {
		saveDistrict(address);
		tipView.setText("");
		startAddressView.setText(address);
		progressBar.setVisibility(View.INVISIBLE);
		locationClient.stop();
		locationClient.cancelRequests();
		locator.stopLocating();
	}
	@Override
	public void onLocationFailed() {
		handler.post(new IdleRunnable1(this));
	}
	@Override
	public void onLocationStarted() {
		
	}
	@Override
	public void onStopped() {
		
	}
	@Override
	public void onGpsEnabled() {
		
	}
	@Override
	public void onGpsDisabled() {
		
	}
	@Override
	public void onGpsLocated() {
		
	}
	@Override
	public void onGoogleStarted() {
		
	}
	@Override
	public void onGoogleLocated() {
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resource_place_from);
		ActivityStack.getInstance().addActivity(this);
		place = Obvovia.getInstance().getCurrentSession();
		
		locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		this.initViews();
	}

	/**
	 * Repeats the stop calls, for the case where the screen closes before any result arrives.
	 */
	@Override
	protected void onDestroy() {
		locationClient.stop();
		locationClient.cancelRequests();
		locator.stopLocating();
		super.onDestroy();
	}
}
