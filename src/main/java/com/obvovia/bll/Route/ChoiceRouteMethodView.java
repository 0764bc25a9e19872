/*
 * Builds a two-page swiper for choosing train or plane travel and turns each page's form into a
 * launch of ChoiceOriginalAct. The constructor inflates the layout and item views, sizes the press
 * areas, fills the pager, binds the inputs, buttons and three frame animations, and schedules the
 * animation starter 300 ms later. queryTrain and queryPlane check and trim the entered text, then
 * openOriginal sends it as intent extras and stops the animations. onDetachedFromWindow removes
 * the pending runnable from the shared handler.
 */
package com.obvovia.bll.Route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obvovia.R;

import java.util.ArrayList;
import java.util.List;

public class ChoiceRouteMethodView extends LinearLayout {

	ViewPager pager;
	Handler handler = new Handler();
	Runnable animationStarter = new ChoiceRouteMethodStartRunnable(this);
	/**
	 * Holds the pages in the order train, then plane. The bus view is inflated only for its
	 * animated image and is not added to this list.
	 */
	List<View> views = new ArrayList<View>();
	Context context;
	View busView, trainView, planeView;
	ImageView busImage, trainImage, planeImage;
	AnimationDrawable planeAnimation, trainAnimation, busAnimation;
	EditText trainLinesInput, trainStartInput, trainEndInput, planeLinesInput,
			planeStartInput, planeEndInput;
	LinearLayout planeButtonLayout, trainButtonLayout;
	ChoiceRouteMethodFocusListener focusListener;
	public ChoiceRouteMethodView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
		// The animations are started 300 ms after construction rather than in the constructor, and
		// the runnable is removed again in onDetachedFromWindow.
		handler.postDelayed(animationStarter, 300);
	}

	public void initViews() {
		inflate(context, R.layout.route_choice_method, this);
		busView = inflate(context, R.layout.route_choice_method_itemview_bus, null);
		trainView = inflate(context, R.layout.route_choice_method_itemview_train, null);
		planeView = inflate(context, R.layout.route_choice_method_itemview_plane, null);
		LinearLayout pressLinear = (LinearLayout)planeView.findViewById(R.id.ll_plane_press);
		LinearLayout trainlLinear = (LinearLayout)trainView.findViewById(R.id.ll_train_press);
		Activity act = (Activity) context;
		trainlLinear.measure(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		int width = act.getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		// The press areas keep a 640:330 width-to-height ratio at full display width. For a 1080
		// px display, 330 × 1080 / 640 = 556.875, which the int cast turns into 556 px.
		float height = 330f * width / 640;
		trainlLinear.setLayoutParams(new LayoutParams(width, (int)height));
		pressLinear.setLayoutParams(new LayoutParams(width, (int)height));
		views.add(trainView);
		views.add(planeView);
		pager = (ViewPager)findViewById(R.id.vp_RouteChoiceMethod);
		pagerAdapter = new RouteMethodPagerAdapter(this);
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(0);
		pager.setOnTouchListener(new ChoiceRouteMethodTouchListener(this));
		bindViews();
	}
	
	/**
	 * Writes type2 into the "type" extra, along with the line and station names that
	 * ChoiceOriginalAct.onCreate reads back. The animations are stopped after startActivity
	 * returns.
	 */
	public void openOriginal(String type, String lineName, String startStation, 
			String endStation, String type2) {
		Intent intent = new Intent();
		intent.setClass(context, ChoiceOriginalAct.class);
		intent.putExtra("type", type2);
		intent.putExtra("lnm", lineName);
		intent.putExtra("start", startStation);
		intent.putExtra("end", endStation);
		context.startActivity(intent);
		stopAnimations();
	}
	
	public void bindViews() {
		focusListener = new ChoiceRouteMethodFocusListener(this);
		trainImage = (ImageView) trainView.findViewById(R.id.train_image);
		planeImage = (ImageView) planeView.findViewById(R.id.plain_image);
		busImage = (ImageView) busView.findViewById(R.id.bus_image);
		// Each image's background must be an AnimationDrawable, or these casts throw
		// ClassCastException.
		planeAnimation = (AnimationDrawable) planeImage.getBackground();
		trainAnimation = (AnimationDrawable) trainImage.getBackground();
		busAnimation = (AnimationDrawable) busImage.getBackground();
		planeButtonLayout = (LinearLayout) planeView.findViewById(R.id.tv_confirmCheciFlight);
		trainButtonLayout = (LinearLayout) trainView.findViewById(R.id.tv_confirmCheciTrain);
		planeButtonLayout.setOnClickListener(new ChoiceRouteMethodModeClickListener(this));
		trainButtonLayout.setOnClickListener(new ChoiceRouteMethodSearchClickListener(this));
		trainLinesInput = (EditText)trainView.findViewById(R.id.edt_train_setTralveLines);
		trainStartInput = (EditText)trainView.findViewById(R.id.edt_train_setTralveStart);
		trainEndInput = (EditText)trainView.findViewById(R.id.edt_train_setTralveEnd);
		planeLinesInput = (EditText)planeView.findViewById(R.id.edt_plane_setTralveLines);
		planeStartInput = (EditText)planeView.findViewById(R.id.edt_plane_setTralveStart);
		planeEndInput = (EditText)planeView.findViewById(R.id.edt_plane_setTralveEnd);
		// One focus listener instance is shared by all six inputs.
		trainLinesInput.setOnFocusChangeListener(focusListener);
		trainStartInput.setOnFocusChangeListener(focusListener);
		trainEndInput.setOnFocusChangeListener(focusListener);
		planeLinesInput.setOnFocusChangeListener(focusListener);
		planeStartInput.setOnFocusChangeListener(focusListener);
		planeEndInput.setOnFocusChangeListener(focusListener);
	}
	
	public void queryTrain() {
		String lineName = trainLinesInput.getText().toString();
		String startStation = trainStartInput.getText().toString();
		String endStation = trainEndInput.getText().toString();
		// Rejects the input only when the line name is empty and a station is missing. A line name
		// alone passes, and so do both stations. For example, an empty line with start "北京" and an
		// empty end shows the toast and returns.
		if (TextUtils.isEmpty(lineName) && (TextUtils.isEmpty(startStation) || TextUtils.isEmpty(endStation))) {
			Toast.makeText(context, "没有输入火车信息", Toast.LENGTH_LONG).show();
			return;
		}
		// Drops one trailing "站", so "上海站" becomes "上海". Only the last character is removed, so an
		// input of just "站" becomes empty.
		if (startStation.endsWith("站")) {
			startStation = startStation.substring(0, startStation.length() - 1);
		}
		if (endStation.endsWith("站")) {
			endStation = endStation.substring(0, endStation.length() - 1);
		}
		openOriginal("", lineName, startStation, endStation, "train");
	}
	
	public void queryPlane() {
		// Looks up the plane inputs again by the same ids that bindViews used for planeLinesInput,
		// planeStartInput and planeEndInput, so it reads the same fields.
		EditText lineNumInput = (EditText)planeView.findViewById(R.id.edt_plane_setTralveLines);
		EditText startInput = (EditText)planeView.findViewById(R.id.edt_plane_setTralveStart);
		EditText endInput = (EditText)planeView.findViewById(R.id.edt_plane_setTralveEnd);
		String lineName = lineNumInput.getText().toString();
		String startStation = startInput.getText().toString();
		String endStation = endInput.getText().toString();
		// Uses the same rule as queryTrain: a flight number alone or both stations pass, and
		// anything else shows the toast and launches nothing.
		if (TextUtils.isEmpty(lineName) && (TextUtils.isEmpty(startStation) || TextUtils.isEmpty(endStation))) {
			Toast.makeText(context, "没有输入航班信息", Toast.LENGTH_LONG).show();
			return;
		}
		if (startStation.endsWith("站")) {
			startStation = startStation.substring(0, startStation.length() - 1);
		}
		if (endStation.endsWith("站")) {
			endStation = endStation.substring(0, endStation.length() - 1);
		}
		// "plane" goes in as type2, so ChoiceOriginalAct receives it as its type extra.
		openOriginal("", lineName, startStation, endStation, "plane");
	}

	/**
	 * Stops all three frame animations, including the bus one whose view is not in the pager's
	 * list.
	 */
	public void stopAnimations() {
		planeAnimation.stop();
		trainAnimation.stop();
		busAnimation.stop();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// animationStarter posts itself again every 300 ms; it ends with the view.
		handler.removeCallbacks(animationStarter);
	}
	
	RouteMethodPagerAdapter pagerAdapter;
}
