/*
 * Lets the user search for a trip by bus, train or flight on a three-page pager, then opens
 * ChoiceOriginalAct with the typed number, start and end and a type of "bus", "train" or "plane".
 * onCreate reads the "register" extra and calls initViews, which builds the exit dialog, clears
 * route history, inflates the pages, wires the confirm buttons and posts delayedInitTask after 300
 * ms. onResume clears history again and posts the task after 200 ms. Each touch-down hides the
 * soft keyboard when a view has focus.
 */
package com.obvovia.bll.Route;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obvovia.R;
import com.obvovia.account.RouteHistoryStore;
import com.obvovia.app.Obvovia;
import com.obvovia.bll.first.FirstPageAct;
import com.obvovia.util.ActivityStack;

import java.util.ArrayList;
import java.util.List;

import org.xjson.JSONArray;

/**
 * 设置行程界面
 */
public class SetRouteAct extends Activity implements View.OnClickListener {
	private RadioGroup routeRadioGroup;

	RadioButton busRadio, trainRadio, flightRadio;

	ViewPager routePager;

	/**
	 * Filled in initViews with the bus, train and plane pages, matching the pager's item order.
	 */
	List pageViews;

	// 跳过按钮，从设置界面转化到首页
	private Button startNowButton;

	private View busView;
	private ImageView busImage;
	// 搜索公交车次编辑框
	private EditText busSearchEdit;

	// 公交搜索按钮
	private LinearLayout busConfirmLayout;

	private View trainView;
	private ImageView trainImage;
	// 搜索车次编辑框
	EditText trainNumberEdit;
	EditText trainStartEdit;
	/**
	 * Value of the "register" extra, possibly null; only "true" (any case) hides the back button
	 * and shows startNow.
	 */
	private String fromRegister;
	EditText trainEndEdit;

	// 搜索车次
	private LinearLayout trainConfirmLayout;

	private View planeView;
	private ImageView planeImage;
	EditText planeNumberEdit;
	EditText planeStartEdit;
	EditText planeEndEdit;

	// 搜索航班
	private LinearLayout flightConfirmLayout;

	/**
	 * The last values read by performSearch; for bus, start and end are set to empty strings.
	 */
	private String searchNumber;
	private String searchStart;
	private String searchEnd;

	private Context context;

	/**
	 * Built by showExitDialog; its cancel button goes to onClick and its confirm button to
	 * SetRouteCloseListener.
	 */
	Dialog exitDialog;

	/**
	 * Taken from each page image's background in initViews and stopped together by stopAnimations.
	 */
	AnimationDrawable busAnimation;
	AnimationDrawable trainAnimation;
	AnimationDrawable planeAnimation;

	public final int requestCodeFirst = 21;
	public final int requestCodeSecond = 22;

	private Handler handler = new SetRouteHandler(this);

	/**
	 * Posted on handler from both initViews and onResume, so on first launch it is queued twice.
	 */
	private Runnable delayedInitTask = new SetRouteStartTask(this);

	/**
	 * Only the current page's fields are read. Bus needs a non-empty number. Train and plane
	 * accept a number alone, or start and end together: an empty number with start filled but end
	 * empty is rejected.
	 */
	private void performSearch() {
		switch (routePager.getCurrentItem()) {
		case 0:
			searchNumber = busSearchEdit.getText().toString();
			if (searchNumber.length() == 0) {
				Toast.makeText(context, "请输入搜索信息", 100).show();
			} else {
				searchStart = "";
				searchEnd = "";
				openChoiceActivity(searchNumber, searchStart, searchEnd, "bus");
			}
			break;
		case 1:
			searchNumber = trainNumberEdit.getText().toString();
			searchStart = trainStartEdit.getText().toString();
			searchEnd = trainEndEdit.getText().toString();
			if (searchNumber.length() == 0 && (searchStart.length() == 0 || searchEnd.length() == 0)) {

				Toast.makeText(context, "请输入搜索信息", 100).show();
			} else {
				openChoiceActivity(searchNumber, searchStart, searchEnd, "train");
			}
			break;
		case 2:
			searchNumber = planeNumberEdit.getText().toString();
			searchStart = planeStartEdit.getText().toString();
			searchEnd = planeEndEdit.getText().toString();
			if (searchNumber.length() == 0 && (searchStart.length() == 0 || searchEnd.length() == 0)) {

				Toast.makeText(context, "请输入搜索信息", 100).show();
			} else {
				openChoiceActivity(searchNumber, searchStart, searchEnd, "plane");
			}
			break;
		default:
			break;
		}

	}

	// 初始化界面
	public void initViews() {
		// showExitDialog only builds the dialog; it is not shown here.
		showExitDialog();
		// Route history is reset to an empty JSON array on every entry to this screen.
		RouteHistoryStore.getInstance().setHistory(new JSONArray());
		TextView backButton = (TextView) findViewById(R.id.tv_back_TravelLinesSet);
		backButton.setOnClickListener(this);

		startNowButton = (Button) findViewById(R.id.startNow);
		startNowButton.setOnClickListener(this);

		// 来自注册页面时隐藏返回按钮并显示下一步按钮
		if (fromRegister != null && fromRegister.equalsIgnoreCase("true")) {
			backButton.setVisibility(View.INVISIBLE);
			startNowButton.setVisibility(View.VISIBLE);
		}

		routeRadioGroup = (RadioGroup) findViewById(R.id.route_set_raodioGroup);
		busRadio = (RadioButton) findViewById(R.id.bus);
		trainRadio = (RadioButton) findViewById(R.id.train);
		flightRadio = (RadioButton) findViewById(R.id.flight);


		pageViews = new ArrayList();

		busView = View.inflate(context, R.layout.route_choice_method_itemview_bus, null);
		trainView = View.inflate(context, R.layout.route_choice_method_itemview_train, null);
		planeView = View.inflate(context, R.layout.route_choice_method_itemview_plane, null);
		pageViews.add(busView);
		pageViews.add(trainView);
		pageViews.add(planeView);

		routePager = (ViewPager) findViewById(R.id.setRoute_viewPager);
		// The adapter receives this activity, and pageViews is filled just above, before it is
		// set.
		SetRoutePagerAdapter adapter = new SetRoutePagerAdapter(this);
		routePager.setAdapter(adapter);

		routePager.setOnPageChangeListener(new SetRoutePageListener(this));
		routeRadioGroup.setOnCheckedChangeListener(new SetRouteTypeListener(this));


		busSearchEdit = (EditText) busView.findViewById(R.id.edt_bus_setTralveLines);
		busConfirmLayout = (LinearLayout) busView.findViewById(R.id.btn_bus_setTralvelLines);

		trainNumberEdit = (EditText) trainView.findViewById(R.id.edt_train_setTralveLines);
		trainStartEdit = (EditText) trainView.findViewById(R.id.edt_train_setTralveStart);
		trainEndEdit = (EditText) trainView.findViewById(R.id.edt_train_setTralveEnd);
		trainConfirmLayout = (LinearLayout) trainView.findViewById(R.id.tv_confirmCheciTrain);
		planeNumberEdit = (EditText) planeView.findViewById(R.id.edt_plane_setTralveLines);
		planeStartEdit = (EditText) planeView.findViewById(R.id.edt_plane_setTralveStart);
		planeEndEdit = (EditText) planeView.findViewById(R.id.edt_plane_setTralveEnd);

		flightConfirmLayout = (LinearLayout) planeView.findViewById(R.id.tv_confirmCheciFlight);

		// 火车、飞机、汽车动画
		trainImage = (ImageView) trainView.findViewById(R.id.train_image);
		planeImage = (ImageView) planeView.findViewById(R.id.plain_image);
		busImage = (ImageView) busView.findViewById(R.id.bus_image);

		// The casts require each image background to be an AnimationDrawable.
		planeAnimation = (AnimationDrawable) planeImage.getBackground();
		trainAnimation = (AnimationDrawable) trainImage.getBackground();
		busAnimation = (AnimationDrawable) busImage.getBackground();

		busConfirmLayout.setOnClickListener(this);
		trainConfirmLayout.setOnClickListener(this);
		flightConfirmLayout.setOnClickListener(this);

		// 编辑框的焦点监听
		SetRouteFocusListener focusListener = new SetRouteFocusListener(this);

		trainNumberEdit.setOnFocusChangeListener(focusListener);
		trainStartEdit.setOnFocusChangeListener(focusListener);
		trainEndEdit.setOnFocusChangeListener(focusListener);
		planeNumberEdit.setOnFocusChangeListener(focusListener);
		planeStartEdit.setOnFocusChangeListener(focusListener);
		planeEndEdit.setOnFocusChangeListener(focusListener);

		// 延迟启动
		handler.postDelayed(delayedInitTask, 300);
	}

	// 以Activity形式打开征程选择界面
	public void openChoiceActivity(String trainCheci, String TrainStart, String trainEnd, String intentType) {
		// The extras are keyed type, lnm, start and end. The animations are stopped after the new
		// activity starts, and this activity is not finished.
		Intent searchIntent = new Intent();
		searchIntent.setClass(this, ChoiceOriginalAct.class);
		searchIntent.putExtra("type", intentType);
		searchIntent.putExtra("lnm", trainCheci);
		searchIntent.putExtra("start", TrainStart);
		searchIntent.putExtra("end", trainEnd);
		startActivity(searchIntent);
		stopAnimations();
	}

	// 创建退出对话框
	public void showExitDialog() {
		// The width is set 32 px less than the display, e.g. 1080 px gives 1048 px.
		exitDialog = new Dialog(SetRouteAct.this, R.style.AlertDialog);
		View exitView = View.inflate(this, R.layout.set_route_else_exit, null);
		exitDialog.setContentView(exitView);
		exitDialog.setCanceledOnTouchOutside(true);
		int width = this.getWindowManager().getDefaultDisplay().getWidth();

		Window exitWindow = exitDialog.getWindow();
		WindowManager.LayoutParams lp = exitWindow.getAttributes();
		lp.width = width - 32;
		Button setRoute = (Button) exitView.findViewById(R.id.btn_setRoute);
		Button exitSet = (Button) exitView.findViewById(R.id.btn_cancel_setROute);
		// 确定按钮
		setRoute.setOnClickListener(new SetRouteCloseListener(this));
		// 取消按钮
		exitSet.setOnClickListener(this);
	}

	// 暂停所有动画
	public void stopAnimations() {
		// Requires initViews to have fetched all three drawables first.
		planeAnimation.stop();
		trainAnimation.stop();
		busAnimation.stop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent me) {
		// Runs before child views see the touch, so tapping anywhere, even on another edit box,
		// first hides the keyboard; the event is then dispatched as usual.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		if (me.getAction() == MotionEvent.ACTION_DOWN) {
			System.out.println("down");
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.dispatchTouchEvent(me);
	}

	@Override
	// 点击事件
	public void onClick(View v) {
		// The three confirm buttons share performSearch, which picks the mode from the pager page,
		// not from the button.
		switch (v.getId()) {

		// 返回按钮
		case R.id.tv_back_TravelLinesSet:
			finish();
			break;

		// 搜索按钮
		case R.id.btn_bus_setTralvelLines:
			performSearch();
			break;
		case R.id.tv_confirmCheciTrain:
			performSearch();
			break;
		case R.id.tv_confirmCheciFlight:
			performSearch();
			break;

		// 取消按钮，关闭对话框并退出应用
		case R.id.btn_cancel_setROute:
			exitDialog.dismiss();
			ActivityStack.getInstance().exitApp();
			break;

		// 下一步按钮
		case R.id.startNow:
			// Opens the home page without finishing this activity.
			startActivity(new Intent(SetRouteAct.this, FirstPageAct.class));
			break;
		}
	}

	// 设置界面开启时调用的方法
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_route_set);
		context = this;

		ActivityStack.getInstance().addActivity(this);
		// SamestationUserAct uses the same relationMap key, so the map holds whichever was created
		// last.
		Obvovia.getInstance().relationMap.put("SETTRAVER_LIES", this);

		// Read before initViews, which uses it to set the visibility of the back and startNow
		// buttons.
		fromRegister = getIntent().getStringExtra("register");

		// 加载页面信息
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing here as well as in initViews means each return to this screen starts with an
		// empty history.
		RouteHistoryStore.getInstance().setHistory(new JSONArray());
		handler.postDelayed(delayedInitTask, 200);
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// Reached only for touches that no child consumed; for the same ACTION_DOWN,
		// dispatchTouchEvent has already tried to hide the keyboard.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		if (me.getAction() == MotionEvent.ACTION_DOWN) {
			System.out.println("down");
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(me);
	}

}
