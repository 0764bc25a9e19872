/*
 * Shows the current session's place with a phone-choice popup and a list of bus stations near it.
 * onCreate stores the place through PlaceStore, builds the popup and the views, and then starts
 * two locators. When an address arrives in onAddressFound, the district is saved to the XpathApi
 * config, both locators are stopped, and nearby stations are requested through BuslineApi. The
 * reply comes back in onApiCompleted, where parseStations refills the shared stations list that
 * the adapter shows. A parse error or an API failure ends in showStationsFailed.
 */
package com.obvovia.bll.resources;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obvovia.R;
import com.obvovia.ViewExt.ArrowPopupWindow;
import com.obvovia.account.MapLocation;
import com.obvovia.sort.ItemComparator;
import com.obvovia.app.Obvovia;
import com.obvovia.bll.first.FirstPageAct;
import com.obvovia.bll.map.MapBridge;
import com.obvovia.bll.resources.storage.PlaceStore;
import com.obvovia.model.Place;
import com.obvovia.model.Post;
import com.obvovia.util.ActivityStack;
import com.obvovia.util.BaiduLocator;
import com.obvovia.util.CellLocator;
import com.obvovia.util.LocationCallback2;
import com.obvovia.util.LocationListener;
import com.minezo.api.XpathApi;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;
import com.minezo.net.BuslineApi;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xjson.JSONArray;
import org.xjson.JSONException;
import org.xjson.JSONObject;

public class DetailResourceAct extends Activity implements LocationListener,LocationCallback2,XpathApiTaskListener{

	/**
	 * Both locators are stopped and have their requests cancelled in onStationsLoaded,
	 * onAddressFound and onDestroy.
	 */
	CellLocator stationLoader;
	BaiduLocator nearbyTask;
	
	//全局数据
	Place placeInfo;

	ListView nearStationList;
	Thread requestThread;
	Resources resources;
	/**
	 * initViews hands this list to stationAdapter. loadNearbyStations and parseStations change it
	 * and then call notifyDataSetChanged.
	 */
	List stations = new ArrayList();
	NearStationAdapter stationAdapter = new NearStationAdapter(this);
	ProgressBar progressBar;
	LinearLayout loadingLayout;
	TextView albumButton;

	//打电话按钮视图
	TextView callPhoneView;
	//电话选择
	ArrowPopupWindow choicePopup;
	ListView choiceList;
	/**
	 * Only showCallChoice fills this list, and it appends to it without clearing it first.
	 */
	List choices = new ArrayList();
	Post stationInfo = new Post();

	/**
	 * postResult posts to this handler, so DetailRefreshRunnable runs on the thread that owns it,
	 * which is the thread that built the activity.
	 */
	Handler handler = new ResourceDetailHandler(this);

	/**
	 * Builds the call-choice popup but does not show it. The place's getCity() value is split on
	 * ';', so "111;222" adds "111" and "222" as choices. A null or empty value adds nothing.
	 */
	public void showCallChoice(){
		choicePopup = new ArrowPopupWindow(this);
		String callPhoneNumber = this.placeInfo.getCity();
		if(!TextUtils.isEmpty(callPhoneNumber)){
			String tmpArray[] = callPhoneNumber.split(";");
			
			for(int i=0;i<tmpArray.length;i++){
				this.choices.add(tmpArray[i]);
			}
		}
		View view = View.inflate(this, R.layout.resources_popup_call_choice, null);
		choiceList = (ListView)view.findViewById(R.id.lv_call_choice);
		CallChoiceAdapter adapter = new CallChoiceAdapter(this);
		choiceList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		choicePopup.setContentView(view);
		// CallItemClickListener is bound to the list inside the popup content, which is already
		// attached.
		choiceList.setOnItemClickListener(new CallItemClickListener(this));
	}

	/**
	 * Writes the given Baidu coordinates and station name, together with the place's own latitude,
	 * longitude and name, into the MapLocation singleton. Latitude is the first parameter and
	 * longitude the second. It then sets index 1 in both MapLocation and Obvovia, marks Obvovia
	 * connected, and starts FirstPageAct.
	 */
	public void saveLocationAndOpenHome(double baiduLat,double baiduLng,String stationName){
		double lon = placeInfo.getLongitude();
		double lat = placeInfo.getLatitude();
		String address = placeInfo.getName();
		MapLocation.getInstance().setLongitude(baiduLng);
		MapLocation.getInstance().setLatitude(baiduLat);
		MapLocation.getInstance().setStationName(stationName); 
		MapLocation.getInstance().setPlaceLat(lat);
		MapLocation.getInstance().setPlaceLon(lon);
		MapLocation.getInstance().setPlaceName(address);
		MapLocation.getInstance().setIndex(1);
		Intent intent = new Intent();
		intent.setClass(this, FirstPageAct.class);
		Obvovia.getInstance().setConnected(true);
		Obvovia.getInstance().setCurrentIndex(1);
		startActivity(intent);
	}

	
	/**
	 * Stops both locators. If the data is a JSONObject, its "address" is saved as the district. A
	 * missing key throws JSONException, which is only printed, and data that is not JSON is
	 * ignored. Unlike onAddressFound, this method does not request stations.
	 */
	public void onStationsLoaded(Object data){
		this.stationLoader.stop();
		this.stationLoader.cancelRequests();
		this.nearbyTask.stopLocating();
		if(data instanceof JSONObject){
			JSONObject json = (JSONObject)data;
			try {
				String address = json.getString("address");
				saveDistrict(address);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Stores the district under the "district" config key and then persists the config. An
	 * IOException from saving is only printed.
	 */
	public void saveDistrict(String district){
		XpathApi.getInstance().setOneConfig("district", district);
		try {
			XpathApi.getInstance().saveConfigurations();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Reads the station reply. The stations array sits under the path "result.stations". Each
	 * entry gives the name in "snm", the coordinates in "loc" (longitude first, then latitude) and
	 * the line names in "lna". For example, loc [116.4, 39.9] gives lng 116.4 and lat 39.9. When
	 * "succeeded" is false, the failure toast is shown, but the list is still sorted and the
	 * adapter refreshed.
	 */
	public void parseStations(JSONObject json) throws JSONException{
		this.progressBar.setVisibility(View.INVISIBLE);
		// A missing "succeeded" key throws JSONException. onApiCompleted catches it and shows the
		// failure.
		boolean succeeded = json.getBoolean("succeeded");
		if(succeeded){
			stations.clear();
			JSONArray stationsArray = (JSONArray)json.findObjectForPath("result.stations").object;
			// The x and y config values must be numeric. An empty or missing value makes
			// parseDouble throw after stations was already cleared, and onApiCompleted logs it
			// and reports the failure.
			String xConfig = XpathApi.getInstance().getOneConfig("x", "");
			double centerX = Double.parseDouble(xConfig);
			String yConfig = XpathApi.getInstance().getOneConfig("y", "");
			double centerY = Double.parseDouble(yConfig);
			for(int i=0;i<stationsArray.length();i++){
				JSONObject tmp = stationsArray.getJSONObject(i);

				Post station = new Post();

				String baiduName = tmp.getString("snm");
				JSONArray location = tmp.getJSONArray("loc");
				double lng = location.getDouble(0);
				double lat = location.getDouble(1);
				// The distance is measured from the configured x and y centre to the station. The
				// arguments go centre x, centre y, then station longitude and latitude.
				double distance = MapBridge.calcDistance(centerX, centerY, lng, lat);
				station.setDistance(distance);
				JSONArray linesJson = tmp.getJSONArray("lna");
				List lines = new ArrayList();
				for(int j=0;j<linesJson.length();j++){
					String lineName = linesJson.getString(j);
					lines.add(lineName);
				}
				station.setLineNames(lines);
				station.setStationName(baiduName);
				station.setLat(lat);
				station.setLon(lng);
				stations.add(station);
			}
		}else{
			this.showStationsFailed();
		}
		// The sort runs on both branches. The order is whatever ItemComparator defines.
		Collections.sort(stations,new ItemComparator());
		stationAdapter.notifyDataSetChanged();

		loadingLayout.setVisibility(View.GONE);

	}

	/**
	 * Needs placeInfo and resources to be set first, and onCreate assigns both before calling
	 * this.
	 */
	public void initViews(){
		progressBar = (ProgressBar)findViewById(R.id.pb_loading);
		loadingLayout = (LinearLayout)findViewById(R.id.ll_loading);
		//顶端的View
		TextView back = (TextView)findViewById(R.id.tv_back);
		TextView placeNameView = (TextView)this.findViewById(R.id.tv_placeName_DetailResource);
		TextView placeAddressView = (TextView)this.findViewById(R.id.tv_placeAddress_DetailResource);
		TextView placeTelView = (TextView)this.findViewById(R.id.tv_PlacTel_DetailAddress);
		nearStationList = (ListView)findViewById(R.id.lv_nearStation_DetailResource);
		albumButton = (TextView)findViewById(R.id.tv_album_DetailResource);
		callPhoneView = (TextView)findViewById(R.id.iv_callPhone_DetailResources);

		String addressLabel = resources.getString(R.string.address);
		String telLabel = resources.getString(R.string.tel);
		placeNameView.setText(placeInfo.getName());
		placeAddressView.setText(addressLabel + " : " + placeInfo.getAddress());
		// The tel line shows the same getCity() value that showCallChoice splits into phone
		// choices.
		placeTelView.setText(telLabel + " : " + placeInfo.getCity());

		stationAdapter.setStations(stations);
		nearStationList.setAdapter(stationAdapter);
		//控制按钮视图
		TextView fromButton = (TextView)this.findViewById(R.id.tv_planRoute_DetailResource);
		TextView mapButton = (TextView)this.findViewById(R.id.tv_map_DetailResource);
		//事件监听

		fromButton.setOnClickListener(new ResourceFromHereClickListener(this));
		mapButton.setOnClickListener(new RouteMapClickListener(this));

		back.setOnClickListener(new DetailFinishClickListener(this));

		//弹出popView打电话
		callPhoneView.setOnClickListener(new DetailCollectClickListener(this));
		
		//点击打开该地点图册
		albumButton.setOnClickListener(new DetailLandPicturesClickListener(this));

		//响应onItmeClick事件
		nearStationList.setOnItemClickListener(new DetailItemClickListener(this));
	}

	@Override
	public void postResult(Object location) {
		// May be called off the UI thread, so the work is posted to the handler instead of
		// touching views here.
		this.handler.post(new DetailRefreshRunnable(this,location));
	}
	@Override
	public void onAddressFound(String adressValue) {
		// Stopping both locators before loading keeps later fixes from starting another station
		// request.
		saveDistrict(adressValue);
		this.stationLoader.stop();
		this.stationLoader.cancelRequests();
		XpathApi.getInstance().getOneConfig("district", "");		
		this.nearbyTask.stopLocating();
		this.loadNearbyStations();
	}


	/**
	 * Clears the list and refreshes the adapter first, so old stations disappear while the request
	 * runs. The place's longitude goes before its latitude. An exception while starting the
	 * request is only printed, and the loading layout is still made visible.
	 */
	public void loadNearbyStations(){
		progressBar.setVisibility(View.VISIBLE);
		stations.clear();
		this.stationAdapter.notifyDataSetChanged();
		
		
		BuslineApi busline = new BuslineApi();
		try {
			requestThread = busline.getStationsNearby(this, placeInfo.getLongitude(), placeInfo.getLatitude(), 1d, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		loadingLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides both loading indicators and shows a long toast. It is called from a failed reply, from
	 * a parse exception and from onApiFailed.
	 */
	public void showStationsFailed(){
		this.progressBar.setVisibility(View.INVISIBLE);
		this.loadingLayout.setVisibility(View.GONE);
		Toast.makeText(DetailResourceAct.this, getResources().getString(R.string.aquire_near_station_fail), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onLocationStarted() {

	}

	@Override
	public void onStopped() {

	}

	@Override
	public void onGpsLocated() {

	}

	@Override
	public void onGpsTimeout() {
		
	}

	@Override
	public void onGpsEnabled() {
		
	}

	@Override
	public void onGpsDisabled() {
		
	}

	@Override
	public void onLocationFailed() {
		
	}

	@Override
	public void onGoogleStarted() {

	}

	@Override
	public void onGoogleLocated() {

	}

	@Override
	public void onApiCompleted(XpathApiTask task, Object data) {
		String action = task.getAction();
		if(data instanceof File){
		}else if(data instanceof JSONObject){
			JSONObject json = (JSONObject)data;
			Log.d("Obvovia", "onApiCompleted:\t"+action+"\t"+this.getClass().getName()+":\t"+json);
			try {
				if(action.equals("api.busline.getStationsNearby")){
					this.parseStations(json);
				}
			} catch (Exception e) {
				e.printStackTrace();
				this.showStationsFailed();
			}
		}
		
	}

	@Override
	public void onApiConnected(XpathApiTask task) {
		
	}

	@Override
	public void onApiDataReceived(XpathApiTask task, byte[] data, int offset,
			int len, int rec, int total) {
		;
	}

	@Override
	public void onApiDataSent(XpathApiTask task, String filename, int sent,
			int total) {
		
	}

	@Override
	public void onApiFailed(XpathApiTask task, Exception e) {
		// Failures for any other action are ignored.
		String action = task.getAction();
		if(action.equals("api.busline.getStationsNearby")){
			this.showStationsFailed();
		}
	}

	@Override
	public File onApiStartDownloading(XpathApiTask task, String type,
			int size, String disposition_filename) {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resource_place_detail);
		ActivityStack.getInstance().addActivity(this);
		//初始化全局变量
		this.placeInfo = Obvovia.getInstance().getCurrentSession();
		PlaceStore placeStore = new PlaceStore();
		// Saves the place under the current user's id, so a current user must be set before this
		// activity opens.
		placeStore.savePlace(placeInfo, Obvovia.getInstance().getCurrentUser().getUserId().getId());
		resources = getResources();

		//初始化popWindow
		this.showCallChoice();
		//初始化view
		this.initViews();
		// The first address found saves the district and loads the stations near the place.
		stationLoader = new CellLocator();
		nearbyTask = new BaiduLocator();
		stationLoader.startLocating(this);
		nearbyTask.startLocating(5000, 20, this);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the locators so they do not call back into a destroyed activity.
		this.stationLoader.stop();
		this.stationLoader.cancelRequests();
		this.nearbyTask.stopLocating();
		

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onPause() {
		super.onPause();
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		

	}
}
