/*
 * Shows places of one category within a radius of a search centre, in a list with popups for
 * distance, sort order and category. onCreate reads the station name, category, radius and
 * coordinates from the Intent. initViews then builds the popups and list and calls
 * loadCachedPlaces, which fills the shared places list either from the application's session cache
 * or with a nearby-places request. The reply reaches onApiCompleted, handlePlacesResponse turns it
 * into Place objects, and portraits that arrive later are matched back by id in
 * onPortraitDownloaded. Success refreshes the adapter and hides the loading layout; failure hides
 * it and shows a toast.
 */
package com.obvovia.bll.resources;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.a;
import com.obvovia.R;
import com.obvovia.ViewExt.ArrowPopupWindow;
import com.obvovia.app.Obvovia;
import com.obvovia.bll.map.MapBridge;
import com.obvovia.bll.resources.storage.ResTypeManager;
import com.obvovia.model.Place;
import com.obvovia.util.ActivityStack;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;
import com.minezo.net.FilesApi;
import com.minezo.net.PlacesApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xjson.JSONArray;
import org.xjson.JSONException;
import org.xjson.JSONObject;
import org.xjson.MongoId;

public class NearResourcesListAct extends Activity implements XpathApiTaskListener{
	ListView placeListView;//地点列表
	/**
	 * Raw list of Place objects handed to placeAdapter in initViews; the loaders clear and append
	 * to this same list and then call notifyDataSetChanged.
	 */
	List places = new ArrayList();
	TextView stationNameView;
	TextView distanceView;  //距离远近View
	Resources resources;
	LinearLayout sortLayout;//排序按钮
	TextView sortOrderView;//排序顺序
	LinearLayout sortOrderLayout;
	TextView sortView;//排序方法
	/**
	 * Built in onCreate from lat and lon scaled by 1E6 and truncated to int; addCachedPlaces
	 * measures each cached entry's distance from it.
	 */
	a searchPoint;//搜索中心点
	ArrowPopupWindow distancePopup;//距离选择气泡
	ArrowPopupWindow sortPopup;//排序选择气泡
	ArrowPopupWindow placeSortPopup;//搜索顺序气泡
	GridView sortGrid;//排序选择Grid
	LinearLayout distanceChoiceLayout;//距离选择的layout
	SortCategoryAdapter sortAdapter;//排序分类Adapter
	NearbyResourceAdapter placeAdapter;//地点列表Adapter
	LinearLayout loadingLayout;//loading框
	
	private com.baidu.mapapi.j mapManager;//地图管理器
	private com.baidu.mapapi.k mapListener;//地图监听器
	
	String station;//接收来的地铁相关信息
	String sortType;//接收来的排序相关信息
	public List sortItems;//排序栏目清单
	/**
	 * Search radius from INTENT_DISTANCE, 500 when absent; it is shown as text and passed
	 * unchanged to the nearby request.
	 */
	int distance;//搜索距离
	public int sortCount;//排序栏目清单的数量
	
	/**
	 * Both stay 0 when the Intent carries no coordinates.
	 */
	double lat = 0;//搜索中心的纬、经度
	double lon = 0;

	int pendingCount;
	/**
	 * volatile so that a write on one thread is seen by reads on another; sendCategoryMessages and
	 * handlePlacesResponse flip these flags at the start and end of a load round.
	 */
	volatile boolean sortDirty; //脏数据标志位
	volatile boolean loadingDone; //本轮数据的前端渲染完成标志位
	volatile boolean loading; //是否处于加载状态
	volatile boolean sortPending;//排序是否处于等待状态
	int retryCount;
	
	List resultList = new ArrayList();
	int loadCount = 0;//第几次加载
	ArrayList tempList = new ArrayList();//临时结果列表
	
	/**
	 * onDestroy interrupts this thread if it is still running.
	 */
	Thread worker;
	
	/**
	 * Receives the category codes 0 to 13 posted by sendCategoryMessages.
	 */
	Handler handler = new NearResourcesHandler(this);
	

	/**
	 * Marks a load round as started, then posts one message for each selected category that equals
	 * one of thirteen known labels, with codes 0 to 12, in sortItems order. Labels outside that
	 * set post nothing. For example, sortItems ["快餐", "KTV"] posts 1, then 4, then 13.
	 */
	final void sendCategoryMessages(){
		loadingLayout.setVisibility(View.VISIBLE);
		loading = true;
		loadingDone = false;
		sortPending = true;
		for (int i = 0; i < sortItems.size(); i++) {
			if (sortItems.get(i).equals("餐厅")){
				Message msgRest = new Message();
				msgRest.what = 0;
				handler.sendMessage(msgRest);
			}else if(sortItems.get(i).equals("快餐")){
				Message msgRest = new Message();
				msgRest.what = 1;
				handler.sendMessage(msgRest);
			}else if(sortItems.get(i).equals("电影院")){
				Message msgRest = new Message();
				msgRest.what = 2;
				handler.sendMessage(msgRest);
			}else if(sortItems.get(i).equals("咖啡厅")){
				Message msgRest = new Message();
				msgRest.what = 3;
				handler.sendMessage(msgRest);
			}else if(sortItems.get(i).equals("KTV")){
				Message msgRest = new Message();
				msgRest.what = 4;
				handler.sendMessage(msgRest);
			}else if(sortItems.get(i).equals("加油站")){
				Message msgRest = new Message();
				msgRest.what = 5;
				handler.sendMessage(msgRest);
			}else if(sortItems.get(i).equals("景点")){
				Message msgRest = new Message();
				msgRest.what = 6;
				handler.sendMessage(msgRest);
			}else if(sortItems.get(i).equals("购物")){
				Message msgRest = new Message();
				msgRest.what = 7;
				handler.sendMessage(msgRest);
			}else if(sortItems.get(i).equals("酒店")){
				Message msgRest = new Message();
				msgRest.what = 8;
				handler.sendMessage(msgRest);
			}else if(sortItems.get(i).equals("茶馆")){
				Message msgRest = new Message();
				msgRest.what = 9;
				handler.sendMessage(msgRest);
			}else if(sortItems.get(i).equals("娱乐")){
				Message msgRest = new Message();
				msgRest.what = 10;
				handler.sendMessage(msgRest);
			}else if(sortItems.get(i).equals("生活服务")){
				Message msgRest = new Message();
				msgRest.what = 11;
				handler.sendMessage(msgRest);
			}else if(sortItems.get(i).equals("洗浴推拿")){
				Message msgRest = new Message();
				msgRest.what = 12;
				handler.sendMessage(msgRest);
			}
		}
		// Posted even when no label matched, so the handler always gets the closing code 13.
		Message msgFinish = new Message();
		msgFinish.what = 13;
		handler.sendMessage(msgFinish);
	}
	
	/**
	 * Needs resources, station, distance, sortType, lon and lat already set by onCreate.
	 * loadCachedPlaces comes last because it uses loadingLayout and placeAdapter, which are only
	 * assigned above it.
	 */
	public void initViews(){
		// sortCount is the size at this moment; later changes to the selected types do not update
		// it.
		sortItems = ResTypeManager.getInstance().getSelectedTypes();
		sortCount = sortItems.size();
		initPopups();//初始化气泡弹窗
		
		TextView backView = (TextView)findViewById(R.id.tv_back);
		placeListView = (ListView)findViewById(R.id.lv_resouceList);
		placeAdapter = new NearbyResourceAdapter(this);
		// The centre is passed in lon, lat order.
		placeAdapter.setResources(places, lon, lat);
		placeListView.setAdapter(placeAdapter);
		stationNameView = (TextView)findViewById(R.id.tv_stationname_ResourcesList);
		distanceView = (TextView)findViewById(R.id.tv_distance_ResourcesView);
		sortLayout = (LinearLayout)findViewById(R.id.ll_sort_ResourcesList);
		sortView = (TextView)findViewById(R.id.tv_sort_ResourcesList);
		sortOrderLayout = (LinearLayout)findViewById(R.id.ll_paixu_ResourcesList);
		sortOrderView = (TextView)findViewById(R.id.tv_paixu_ResoucesList);
		loadingLayout = (LinearLayout)findViewById(R.id.ll_loading_ResourceList);
		
		stationNameView.setText(station + resources.getString(R.string.near));
		// Concatenating with an empty string turns the int into text; setText(int) would treat the
		// number as a resource id instead.
		distanceView.setText(distance+"");
		sortView.setText(sortType);
		
		distanceChoiceLayout = (LinearLayout)findViewById(R.id.ll_choiceDistance_ResourcesView);
		distanceChoiceLayout.setOnClickListener(new PopupOpenListener(this));
		backView.setOnClickListener(new BackClickListener(this));
		sortLayout.setOnClickListener(new FilterPopupListener(this));
		sortOrderLayout.setOnClickListener(new MorePopupListener(this));
		placeListView.setOnItemClickListener(new ResourceItemClickListener(this));
		
		loadCachedPlaces();
	}

	/**
	 * Each popup gets its own inflated layout. All four distance rows receive the same four cursor
	 * views and the meter text.
	 */
	public void initPopups(){
		sortPopup = new ArrowPopupWindow(this);
		placeSortPopup = new ArrowPopupWindow(this);
		distancePopup = new ArrowPopupWindow(this);
		
		View sortChoiceView = View.inflate(this, R.layout.resources_popup_placesort_choice, null);
		LinearLayout distanceLayout = (LinearLayout)sortChoiceView.findViewById(R.id.ll_paiXuByDistance);
		
		View distanceChoiceView = View.inflate(this, R.layout.resources_popup_distance_choice,null);
		
		distancePopup.setContentView(distanceChoiceView);
		placeSortPopup.setContentView(sortChoiceView);

		
		ImageView cursor_01 = (ImageView)distanceChoiceView.findViewById(R.id.iv_cursor_01);
		ImageView cursor_02 = (ImageView)distanceChoiceView.findViewById(R.id.iv_cursor_02);
		ImageView cursor_03 = (ImageView)distanceChoiceView.findViewById(R.id.iv_cursor_03);
		ImageView cursor_04 = (ImageView)distanceChoiceView.findViewById(R.id.iv_cursor_04);
		LinearLayout distance500Element = (LinearLayout)distanceChoiceView.findViewById(R.id.ll_500distance);
		LinearLayout distance1000Element = (LinearLayout)distanceChoiceView.findViewById(R.id.ll_1kmdistance);
		LinearLayout distance2000Element = (LinearLayout)distanceChoiceView.findViewById(R.id.ll_2kmDistance);
		LinearLayout distance3000Element = (LinearLayout)distanceChoiceView.findViewById(R.id.ll_3kmDistance);
		
		String meterString = resources.getString(R.string.meter);
		distance500Element.setOnClickListener(new Distance500Listener(this,cursor_01,cursor_02,cursor_03,cursor_04,meterString));
		distance1000Element.setOnClickListener(new Distance1000Listener(this,cursor_01,cursor_02,cursor_03,cursor_04,meterString));
		distance2000Element.setOnClickListener(new Distance2000Listener(this,cursor_01,cursor_02,cursor_03,cursor_04,meterString));
		distance3000Element.setOnClickListener(new Distance3000Listener(this,cursor_01,cursor_02,cursor_03,cursor_04,meterString));

		distanceLayout.setOnClickListener(new SortByDistanceListener(this));
		
		// initPopups runs before initViews looks this view up, so this assignment comes first.
		sortView = (TextView)findViewById(R.id.tv_sort_ResourcesList);
		
		View sortPopupView = View.inflate(this, R.layout.resources_popup_sort_choice, null);
		sortPopup.setContentView(sortPopupView );
		sortGrid = (GridView)sortPopupView.findViewById(R.id.gv_choiceSort_ResorcesSortPopup);
		sortAdapter = new SortCategoryAdapter(this);
		sortGrid.setAdapter(sortAdapter);
		sortGrid.setOnItemClickListener(new CategoryItemClickListener(this));
		
		// Only the distance popup has a dismiss listener.
		distancePopup.setOnDismissListener(new PopupDismissListener(this));
	}
	
	/**
	 * Clearing first makes cached entries replace the current list instead of adding to it. The
	 * cache is keyed by the category text from the Intent. On a miss the places of that category
	 * within the radius are requested from the server.
	 */
	public void loadCachedPlaces(){
		// The cache path hides the loading layout again in addCachedPlaces; the network path hides
		// it when the reply or failure is handled.
		loadingLayout.setVisibility(View.VISIBLE);
		places.clear();
		// A non-null entry is treated as an ArrayList of cached search results; null counts as a
		// miss.
		if (Obvovia.getInstance().sessionCache.get(sortType) != null){
			ArrayList sorted = (ArrayList)Obvovia.getInstance().sessionCache.get(sortType);
			addCachedPlaces(sorted);
		}else{
			try {
				new PlacesApi().getPlacesNearby(this, lon, lat, distance, sortType, 0, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Converts each cached entry into a Place with empty id, type and url. The distance comes from
	 * the application's distanceBetween against searchPoint and is truncated to int.
	 */
	private void addCachedPlaces(ArrayList sorted){
		for (int i = 0; i < sorted.size(); i++) {
			com.baidu.mapapi.i site = (com.baidu.mapapi.i)sorted.get(i);
			int distance = (int)Obvovia.getInstance().distanceBetween(searchPoint, site.d);
			Place p = new Place();
			p.setId("");
			p.setCity(site.c);
			p.setLatitude(site.d.a());
			p.setLongitude(site.d.b());
			p.setType("");
			p.setAddress(site.b);
			p.setUrl("");
			p.setName(site.a);
			p.setDistance(distance);
			places.add(p);
		}
		// Because places was cleared first, this toast appears only when the cached list itself is
		// empty.
		if (places.size() == 0){
			Toast.makeText(this, "没有此类信息", 100).show();
		}
		placeAdapter.notifyDataSetChanged();
		loadingLayout.setVisibility(View.INVISIBLE);
	}
	
	public void handlePlacesResponse(JSONObject data) throws JSONException{
		// The reply ends this round, so the retry loop and waiting category tasks stop.
		loadingDone = true;
		loading = false;
		// A reply whose "succeeded" is false goes straight to the failure toast and adds nothing.
		if (data.getBoolean("succeeded")){
			JSONArray placeArray = (JSONArray)data.getJSONObject("result").findObjectForPath("places").object;
			FilesApi filesApi = new FilesApi();
			// Places are appended one at a time, so if a later element throws, the earlier ones
			// stay in the list when onApiCompleted catches the exception.
			for (int i = 0; i < placeArray.length(); i++){
				JSONObject placeJSON = placeArray.getJSONObject(i);
				String phone = placeJSON.getString("tel");
				// loc is read as [longitude, latitude], index 0 first.
				JSONArray jsonArray = placeJSON.getJSONArray("loc");
				double longitude = jsonArray.getDouble(0);
				double latitude = jsonArray.getDouble(1);
				String address = placeJSON.getString("addr");
				String type = placeJSON.getString("type");
				String name = placeJSON.getString("nm");
				String url = placeJSON.getString("url");
				MongoId id = placeJSON.getMongoId("_id");
				// Distance from the place to the search centre, truncated to whole units.
				int distance = (int)(MapBridge.calcDistance(longitude, latitude, lon, lat));
				
				Place place = new Place();
				place.setId(id.getId());
				place.setCity(phone);
				place.setLatitude(latitude);
				place.setLongitude(longitude);
				place.setType(type);
				place.setAddress(address);
				place.setUrl(url);
				place.setName(name);
				place.setDistance(distance);
				try{
					// A File result is decoded at once; any other result leaves the portrait unset
					// here. onPortraitDownloaded matches on the task id, so a later portrait is
					// attached only when that id equals the place id.
					Object result = filesApi.downloadPlacePortrait(id.getId(), this, id, 200);
					if (result instanceof File){
						File portrait = (File)result;
						place.setPortrait(BitmapFactory.decodeFile(portrait.getAbsolutePath()));
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
				this.places.add(place);
			}
			// Reached when the server returns an empty places array.
			if (places.size() == 0){
				Toast.makeText(this, "没有此类信息", Toast.LENGTH_LONG).show();
			}
			placeAdapter.notifyDataSetChanged();
			loadingLayout.setVisibility(View.INVISIBLE);			
		}
		else{
			this.showLoadFailed();
		}
	}
	
	/**
	 * Decodes the file once and gives the bitmap to the first place with an equal id. The list is
	 * refreshed even when no place matches.
	 */
	public void onPortraitDownloaded(String id, File portrait){
		Bitmap portraitB = BitmapFactory.decodeFile(portrait.getAbsolutePath());
		for (int i = 0; i < places.size(); i++){
			Place p = (Place)places.get(i);
			if (p.getId().equals(id)){
				p.setPortrait(portraitB);
				break;
			}
		}
		placeAdapter.notifyDataSetChanged();
	}
	
	public void showLoadFailed(){
		loadingLayout.setVisibility(View.INVISIBLE);
		String toastMessage = getResources().getString(R.string.aquire_near_place_fail);
		Toast.makeText(this, toastMessage, Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void onApiConnected(XpathApiTask task) {
		
	}
	@Override
	public void onApiCompleted(XpathApiTask task, Object data) {
		// Dispatches on payload type and action. File payloads are used only for portrait
		// downloads and JSON payloads only for nearby places; anything else is ignored.
		String action = task.getAction();
		String taskId = task.getTaskId();
		if (data instanceof File){
			File payload = (File)data;
			if (action.equals("api.files.downloadPlacePortrait")){
				onPortraitDownloaded(taskId, payload);
			}
		}else if (data instanceof JSONObject) {
			JSONObject jsonData = (JSONObject) data;
			Log.d("Obvovia", "onApiCompleted:\t" + action + "\t" + this.getClass().getName() + ":\t" + data);
			try {
				if(action.equals("api.places.getPlacesNearby")){
					this.handlePlacesResponse(jsonData);
				}
			} catch (Exception e) {
				// Refreshing here shows any places appended before the failure.
				e.printStackTrace();
				placeAdapter.notifyDataSetChanged();
				this.showLoadFailed();
			}
		}
	}
	
	@Override
	public void onApiDataReceived(XpathApiTask task, byte[] buffer, int offset,
			int length, int rec, int total) {
		
	}
	@Override
	public File onApiStartDownloading(XpathApiTask task, String type,
			int size, String disposition_filename) {
		return null;
	}
	@Override
	public void onApiDataSent(XpathApiTask task, String filename,
			int sent, int total) {
		
	}
	@Override
	public void onApiFailed(XpathApiTask task, Exception e) {
		String action = task.getAction();
		if(action.equals("api.places.getPlacesNearby")){
			this.showLoadFailed();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resource_list);
		// Assigned before initViews, which reads strings through it.
		resources = this.getResources();
		
		ActivityStack.getInstance().addActivity(this);
		
		//获得外站送过来的数据
		station = this.getIntent().getStringExtra("INTENT_STATION");
		sortType = this.getIntent().getStringExtra("INTENT_SORT");
		distance = this.getIntent().getIntExtra("INTENT_DISTANCE",500);
		lat = this.getIntent().getDoubleExtra("INTENT_LAT", 0);
		lon = this.getIntent().getDoubleExtra("INTENT_LON", 0);
		
		// For example, lat 31.2304 becomes 31230400 after scaling and truncation.
		searchPoint = new a((int)(lat * 1E6), (int)(lon * 1E6));
		
		mapManager = new com.baidu.mapapi.j();
		com.baidu.mapapi.j.a(50);
		mapListener = new NearResourcesMapListener(this);
		
		this.initViews();
	}
	
	@Override
	protected void onDestroy() {
		// interrupt only asks the thread to stop; the thread must check its interrupted state
		// itself.
		if (worker != null && worker.isAlive()) {
			worker.interrupt();
		}
		super.onDestroy();
	}

}
