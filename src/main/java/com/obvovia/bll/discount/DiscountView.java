/*
 * Shows a pageable, pull-to-refresh list of discount deals for the chosen category and route, with
 * popups to change category, sort order and route. loadSellers requests a page from SellersApi,
 * and onApiCompleted forwards a successful JSON reply to handler on loaderThread's looper.
 * DataHandler, on the looper of the thread that built the view, then updates the list. Three
 * shared lists carry the deals: sellers backs the adapter, allSellers keeps every loaded deal in
 * arrival order, and newSellers stages the latest page.
 */
package com.obvovia.bll.discount;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvovia.R;
import com.obvovia.ViewExt.ArrowPopupWindow;
import com.obvovia.ViewExt.BaseListView;
import com.obvovia.account.SearchHistory;
import com.obvovia.account.ShopInfo;
import com.obvovia.app.Obvovia;
import com.obvovia.bll.Route.SetRouteAct;
import com.obvovia.bll.first.FirstPageAct;
import com.obvovia.model.Album;
import com.obvovia.util.GeoUtils;
import com.obvovia.util.LoadingDialog;
import com.obvovia.util.LoadingDialogFactory;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;
import com.minezo.net.SellersApi;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.xjson.JSONArray;
import org.xjson.JSONException;
import org.xjson.JSONObject;

public class DiscountView extends  LinearLayout  implements View.OnClickListener,
		XpathApiTaskListener {
	 BaseListView listView;
	private RelativeLayout titleBar;
	private RelativeLayout routeLayout ;
	private RelativeLayout itemLayout ;
	private RelativeLayout sequenceLayout ;
	private TextView titleText;
	Context context;
	private Button backButton;
	TextView itemText;
	TextView sequenceText ;
	TextView routeName ;
	/**
	 * The index here is both the position in the sort popup and the value
	 * SequenceItemClickListener stores in sortMode.
	 */
	static String[] sortNames = new String[]{"默认排序", "离我最近", "人气最高"};
	/**
	 * Category labels for the type grid; the chosen entry becomes currentItem, which is sent as
	 * the category in each request.
	 */
	static String[] itemNames = new String[]{"美食", "酒店", "购物", "丽人", "旅游", "电影","娱乐", "生活"};	
	ArrowPopupWindow routePopup ;
	ArrowPopupWindow itemPopup ;
	ArrowPopupWindow  sequencePopup;
	android.os.Handler handler;
	android.os.Handler dataHandler;
	/**
	 * Adapter's backing list; it is only cleared and refilled in place, so the adapter keeps
	 * seeing the same instance.
	 */
	ArrayList sellers = new ArrayList();
	ArrayList newSellers = new ArrayList();
	/**
	 * Every deal loaded so far in arrival order; choosing the default sort copies it back into
	 * sellers.
	 */
	ArrayList allSellers = new ArrayList();
	/**
	 * 0 shows pages as they arrive; 1 and 2 make DataHandler ask handler to re-sort after each
	 * page.
	 */
	int sortMode;  
	String currentItem = "美食";
	/**
	 * Zero-based page that loadSellers requests; 0 also tells DataHandler to replace the list
	 * rather than append to it.
	 */
	int pageIndex;
	DiscountListAdapter sellerAdapter ;
	SequenceAdapter routeAdapter, sequenceAdapter;
	 public ImageView newMessageIcon;
	 ArrayList sequences;
	 ArrayList routes;
	Album currentRoute;
	 boolean refreshing;
	 boolean loadingMore;
	private View rootView;
	 LoadingDialog  loadingDialog;
	 private DiscountHandlerThread loaderThread;	 
	public DiscountView(Context context) {
		super(context);
		this.context = context;
		loaderThread = new DiscountHandlerThread(this, "thread1");
		loaderThread.start();
		// Messages posted to handler are processed on loaderThread, which also serves as the
		// callback, while dataHandler binds to the looper of the thread constructing this view.
		handler = new Handler(loaderThread.getLooper(), loaderThread);
		dataHandler = new DataHandler(this);		
		// initViews must run before show and loadSellers, since it creates loadingDialog and reads
		// currentRoute.
		initViews();	
		loadingDialog.show();
		loadSellers();
	}
	
	/**
	 * Sorts newSellers in place. Here 0 selects ascending distance and any other value descending
	 * sales count, unlike sortMode, where 0 means no sorting.
	 */
	void sortSellers(int mode){
		
		if(mode == 0){
			Collections.sort(newSellers, new DistanceComparator(this));
		}else
			Collections.sort(newSellers, new SalesComparator(this));
	}

	/**
	 * Appends one ShopInfo to newSellers for each entry of result.sellers, read from that entry's
	 * deal object; a reply without result or sellers adds nothing. A JSONException stops the loop,
	 * and deals added before it stay. Each image is downloaded and decoded on the calling thread;
	 * a failed download is only printed, and the deal is still added without an image.
	 */
	void parseSellers(JSONObject jso) {
		Log.i("111", jso+"----------------");
		try{
			if(jso.has("result")){
				JSONObject jsonResult = jso.getJSONObject("result");
				if(jsonResult.has("sellers")){
					JSONArray sellers = jsonResult.getJSONArray("sellers");
					if(sellers != null && sellers.length() > 0){
						for(int i = 0 ;i < sellers.length(); i++){
							ShopInfo si = new ShopInfo();
							JSONObject temp = ((JSONObject)sellers.get(i)).getJSONObject("deal");
							
							si.setDealTitle(temp.getString("deal_title"));
							// The unit suffix is appended as text, so price and value are display
							// strings, not numbers.
							si.setPrice(temp.getString("price")+"元");
							// Kept as text; SalesComparator parses it to an int when sorting by
							// sales.
							si.setSalesCount(temp.getString("sales_num"));
							// deal_url is the page that ItemClickListener opens.
							si.setDealRange(temp.getString("deal_range"));
							si.setPriceRange(temp.getString("value")+"元");
							si.setShopName(temp.getString("deal_seller"));
							si.setDealUrl(temp.getString("deal_url"));
							JSONArray temp1 = temp.getJSONArray("loc");
							
							// The distance in meters is, cut to an int. loc is
							// [lon, lat], paired with the current position's x (lon), y (lat).
							si.setDistanceMeters((int)(GeoUtils.distanceMeters(temp1.getDouble(0), temp1.getDouble(1), 
									FirstPageAct.currentInstance.x, FirstPageAct.currentInstance.y)));
							try 
							{
								URL url = new URL(temp.getString("deal_img"));
								URLConnection uc = url.openConnection();
								uc.connect();
								InputStream input = uc.getInputStream();
								Bitmap btm = BitmapFactory.decodeStream(input);
								input.close();
								si.setImage(btm);
							} 
							            
							catch (MalformedURLException e)
							{ e.printStackTrace();} 
							catch (IOException e) 
							{e.printStackTrace();}
							newSellers.add(si);
						}
					}
				}
			}
		}catch(org.xjson.JSONException ex){
			ex.printStackTrace();
		}
	}
	/**
	 * Builds the route and sort option lists, inflates the layout and wires the popups and
	 * listeners. Each option is a map with the label under textView and tag "true" on the selected
	 * entry and "false" otherwise; the first entry starts selected.
	 */
	private void initViews() {
		routes = new ArrayList();
		// routes follow the order of this history list; RouteItemClickListener relies on that
		// order to map a position back to an Album.
		List history = SearchHistory.getInstance().getRecentItems();
		currentRoute = Obvovia.getInstance().getCurrentRoute();
		if(history != null && history.size() > 0){
			for(int i = 0; i < history.size(); i++){
				HashMap map= new HashMap();
				map.put("textView", ((Album)history.get(i)).getTitle());
				if(i == 0 )
				map.put("tag", "true");
				else map.put("tag", "false");
				routes.add(map.clone());
			}
		}
		sequences = new ArrayList();
		for(int i = 0 ; i < sortNames.length; i++){
			HashMap map = new HashMap();
			map.put("textView", sortNames[i]);
			if(i == 0 ) map.put("tag", "true");
			else  map.put("tag", "false");
			sequences.add(map.clone());
		}
		sortMode = 0;
		
		loadingDialog = LoadingDialogFactory.createLoadingDialog(context, "加载中...");
		rootView = View.inflate(context, R.layout.discount_view, this);
		titleBar = (RelativeLayout) rootView.findViewById(R.id.discount_titleBar);
		backButton = (Button)titleBar.findViewById(R.id.btn_title_back);
		titleText = (TextView)titleBar.findViewById(R.id.text_title_text);
		newMessageIcon = (ImageView)titleBar.findViewById(R.id.title_newMessage);
		routeLayout = (RelativeLayout) titleBar.findViewById(R.id.discount_route);
		routeLayout.setVisibility(VISIBLE);
		routeName = (TextView)titleBar.findViewById(R.id.route_name);
		// Without a current route a placeholder label is shown, and loadSellers sends a null route
		// id.
		if(currentRoute != null)
		routeName.setText(currentRoute.getTitle());
		else  routeName.setText("未设置路线");
		titleText.setText("找实惠");
		itemLayout = (RelativeLayout) rootView.findViewById(R.id.discount_item_layout);
		sequenceLayout = (RelativeLayout) rootView.findViewById(R.id.discount_sequence_layout);
		itemText = (TextView) rootView.findViewById(R.id.discount_item);
		itemText.setText("美食");
		sequenceText = (TextView) rootView.findViewById(R.id.discount_sequence);
		sequenceText.setText("默认排序");
		listView = (BaseListView) rootView.findViewById(R.id.discount_list);
		listView.setMode(3);
		listView.setRefreshListener(new RefreshListener(this));
		listView.setLoadMoreListener(new NextPageListener(this));
		// Recreated here before the adapter is built, so the adapter wraps this sellers instance.
		sellers = new ArrayList();
		newSellers = new ArrayList();
		allSellers = new ArrayList();
		sellerAdapter = new DiscountListAdapter(this, context, sellers);
		listView.setAdapter(sellerAdapter);
		listView.setOnItemClickListener(new ItemClickListener(this));
		routePopup = new ArrowPopupWindow(context);
		itemPopup = new ArrowPopupWindow(context);
		sequencePopup = new ArrowPopupWindow(context);
		View popGrid = View.inflate(context, R.layout.discount_pop_res, null);
		GridView grid = (GridView) popGrid.findViewById(R.id.discount_pop_res);
		grid.setAdapter(new SortGridAdapter(this, context));
		grid.setOnItemClickListener(new TypeItemClickListener(this));
		itemPopup.setContentView(popGrid);
		// The sort and route popups each inflate their own copy of the same list layout, so they
		// hold separate list views.
		popGrid =  View.inflate(context, R.layout.discount_pop_sequence, null);
		ListView list = (ListView) popGrid.findViewById(R.id.discount_pop_sequence_list);
		sequenceAdapter = new SequenceAdapter(context, sequences);
		list.setAdapter(sequenceAdapter);
		list.setOnItemClickListener(new SequenceItemClickListener(this));
		sequencePopup.setContentView(popGrid);
		popGrid =  View.inflate(context, R.layout.discount_pop_sequence, null);
		list = (ListView) popGrid.findViewById(R.id.discount_pop_sequence_list);
		routeAdapter = new SequenceAdapter(context, routes);
		list.setAdapter(routeAdapter);
		list.setOnItemClickListener(new RouteItemClickListener(this));
		routePopup.setContentView(popGrid);
		
		
		sequenceLayout.setOnClickListener(this);
		itemLayout.setOnClickListener(this);
		routeLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}
	

	/**
	 * Requests page pageIndex of currentItem deals for the current route's id, or a null id when
	 * no route is set. The reply arrives through onApiCompleted or onApiFailed. An exception
	 * thrown while starting the request is only printed.
	 */
	void loadSellers() {
		
		SellersApi api = new SellersApi();
		try {
			if(currentRoute != null)
			api.getSellersNearby(this, currentRoute.getRouteId(), currentItem, pageIndex, 0);
			else api.getSellersNearby(this, null, currentItem, pageIndex, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only a succeeded reply for the sellers-nearby action is forwarded to handler, as a what=0
	 * message carrying the JSON; a succeeded reply for any other action is dropped. A false flag
	 * is handled as a failure with a null exception. A reply lacking the flag throws a
	 * JSONException, which is only printed.
	 */
	@Override
	public void onApiCompleted(XpathApiTask task, Object result) {
		Log.i("111", task+ "-------task");
		String action = task.getAction();
		JSONObject jso = (JSONObject)result;
		try{
		if(jso.getBoolean("succeeded")){
			if (action
					.equalsIgnoreCase("api.sellers.getSellersNearby"))
			{
				Message msg = new Message();
				msg.what = 0;
				msg.obj = jso;
				handler.sendMessage(msg);
			}
		}else { System.out.println("访问出错"); onApiFailed(task, null); }
		}catch(JSONException e){e.printStackTrace();}
	}

	@Override
	public void onApiConnected(XpathApiTask task) {
	}

	@Override
	public void onApiDataSent(XpathApiTask task, String filename, int sent,
			int total) {
	}

	@Override
	public void onApiDataReceived(XpathApiTask task, byte[] data,
			int offset, int len, int rec, int total) {
	}

	@Override
	public File onApiStartDownloading(XpathApiTask task,
			String type, int size,
			String disposition_filename) {
		return null;
	}

	/**
	 * Undoes the page step that NextPageListener made, so the next load-more asks for the same
	 * page again: a failed load of page 2 leaves pageIndex at 1, and at 0 it stays 0. It then
	 * hides the dialog and ends whichever of refresh or load-more is pending, checking refresh
	 * first.
	 */
	@Override
	public void onApiFailed(XpathApiTask task, Exception ex) {
		String action = task.getAction();
		if(pageIndex != 0) pageIndex--;
		loadingDialog.dismiss();
		if(refreshing){
			listView.onRefreshComplete();
			refreshing = false;
		}else if(loadingMore) {
			listView.resetList();
			loadingMore = false;
		} 
	}


	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.discount_item_layout:
			itemPopup.showAt(v, false, null);
			break;
		case R.id.discount_sequence_layout:
			sequencePopup.showAt(v, false, null);
			break;
		// The back button toggles FirstPageAct's sliding layout rather than closing anything.
		case R.id.btn_title_back:
			FirstPageAct.slidingLayout.toggle();
			
			break;
			// With no recent routes there is nothing to pick, so the route setup screen opens
			// instead of the popup.
			case R.id.discount_route:
				if(routes!= null && routes.size() > 0){
					routePopup.showAt(v, false,null);
				}else {
					context.startActivity(new Intent(context, SetRouteAct.class));
				}
				break;
		default:
			break;
		}
		
	}
}
