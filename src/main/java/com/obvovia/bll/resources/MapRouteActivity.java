/*
 * Shows a route on a Baidu MapView. onCreate reads the "tag" extra. For "map" it calls
 * initPopView, which adds a RouteOverlay and a hidden popup view. For any other value it calls
 * startRouteSearch, which fills the start and end nodes from fields on Obvovia, starts the search
 * with a MapRouteListener, and sends message 0 to routeHandler. onClick either calls the search
 * again with the same nodes or finishes the activity.
 */
package com.obvovia.bll.resources;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.obvovia.R;
import com.obvovia.app.Obvovia;
import com.obvovia.util.ActivityStack;

public class MapRouteActivity extends MapActivity implements OnClickListener{
	private String routeSource;//判断路线查询是从地图处跳处的还是从别处跳处的	
	 View popView;	
	private com.baidu.mapapi.h startNode;
	private com.baidu.mapapi.h endNode;
	private com.baidu.mapapi.l mapController;
	private com.baidu.mapapi.k routeListener;
	private com.baidu.mapapi.j routeSearch;
	 MapView mapView;
	/**
	 * Set true by startRouteSearch and false in onPause.
	 */
	boolean routing;
	int routeState;
	 private RouteOverlay maskOverlay;
	private TextView reloadButton;
	private TextView backButton;
	Handler routeHandler = new MapRouteHandler(this);
	ProgressBar loadingBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_rout);
		this.routeSource=this.getIntent().getStringExtra("tag");

		mapView=(MapView)findViewById(R.id.map_route);//获取地图控件引用
		mapView.a(true);	
		loadingBar=(ProgressBar) findViewById(R.id.map_loading);
		this.reloadButton=(TextView) this.findViewById(R.id.map_reloading);
		backButton=(TextView) this.findViewById(R.id.tv_back);
		ActivityStack.getInstance().addActivity(this);
		this.mapController=mapView.e();
		this.mapController.a(17);
		// A null or missing tag, or any value other than "map", takes the search path.
		if(this.routeSource!=null&&this.routeSource.equals("map"))
		{
			this.initPopView();
		}
		else{this.startRouteSearch();}
		backButton.setOnClickListener(this);
	}

	@Override
	protected void onPause() {		
		super.onPause();
		this.routing = false;
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}
	/*
	 * 直接从地图处显示路线时使用该方法
	 */
	void initPopView()
	{
		loadingBar.setVisibility(View.GONE);
		//准备popView
		Drawable abc = getResources().getDrawable(R.drawable.darkbg);
		// A Drawable starts with empty bounds, so they are set to its intrinsic size before the
		// overlay gets it.
		abc.setBounds(0, 0, abc.getIntrinsicWidth(), abc.getIntrinsicHeight());
		maskOverlay = new RouteOverlay(this, abc,this,1);
		
		mapView.h().add(maskOverlay);
		
		popView = super.getLayoutInflater().inflate(R.layout.popview, null);
		// The layout params are given a null point and top-left gravity.
		MapView.LayoutParams geoP=new MapView.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT,
				null,
				Gravity.TOP | Gravity.LEFT);//控件宽,继承自ViewGroup.LayoutParams
		mapView.addView(popView, geoP);//用MapView.LayoutParams实例化
		// The popup view is added to the map but starts hidden.
		popView.setVisibility(View.GONE);
	}
	
	//用于初始化和设置是经过路线搜索跳处的处地图信息，而不是直接从地图显示指定路线
	private void startRouteSearch()
	{
		this.routing = true;	
		//准备起点和终点参数
		startNode=new com.baidu.mapapi.h();
		endNode=new com.baidu.mapapi.h();
		
		// When startLocation is null, the node fields are left unset, but the search below is
		// still called with the pending message and title.
		if(Obvovia.getInstance().startLocation!=null)
		{
			startNode.b=Obvovia.getInstance().startLocation;//起点经纬度
			startNode.a=Obvovia.getInstance().pendingMessage;//设置起点名称
			endNode.b=Obvovia.getInstance().endLocation;//终点经纬度
			endNode.a=Obvovia.getInstance().pendingTitle;//设置终点名称
		}
		//创建路线搜索并发起查询
		routeSearch=new com.baidu.mapapi.j();
		this.routeListener = new MapRouteListener(this);
		routeSearch.init(this.routeListener);
		routeSearch.a(Obvovia.getInstance().pendingMessage, startNode,
				Obvovia.getInstance().pendingTitle, endNode);
		Message msg = new Message();
		msg.what=0;
		// Message 0 is sent right after the search call, and MapRouteHandler handles it.
		routeHandler.sendMessage(msg);
		// The reload listener is registered only on this path. The map path never creates
		// routeSearch, and the reload case in onClick depends on it.
		this.reloadButton.setOnClickListener(this);
	}
	boolean loadOnStart = true;

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.map_reloading:
			
			this.loadingBar.setVisibility(View.VISIBLE);
				// The retry reuses the same start and end nodes, but it reads the pending message
				// and title from Obvovia again at click time.
				this.routeSearch.a(Obvovia.getInstance().pendingMessage, startNode,
						Obvovia.getInstance().pendingTitle, endNode);
				System.out.println("@@retry to get route from baidu");
			break;
		case R.id.tv_back:
			this.finish();			
			break;
		}		
	}
}
