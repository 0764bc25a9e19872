/*
 * Shows other users in a two-tab pager. The first tab lists users at one city and station when the
 * "tag" extra equals "tag" (ignoring case), and otherwise users who share the current route. The
 * second tab lists online users near FirstPageAct.location. onCreate reads the extras and screen
 * size, then initViews builds the filter popup and pager and calls setupCurrentPage, which binds
 * the current tab's list and grid to the shared users list and requests page 0. onApiCompleted
 * parses each user, decodes or requests its portrait, appends it to users and posts to handler.
 */
package com.obvovia.bll.Route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvovia.R;
import com.obvovia.ViewExt.ArrowPopupWindow;
import com.obvovia.ViewExt.PageProvider;
import com.obvovia.ViewExt.PageScroller;
import com.obvovia.bll.contact.cache.ContactManager;
import com.obvovia.app.Obvovia;
import com.obvovia.bll.contact.ContactActivity;
import com.obvovia.bll.first.FirstPageAct;
import com.obvovia.model.Photo;
import com.obvovia.user.profile.ProfileHelper;
import com.obvovia.util.ActivityStack;
import com.obvovia.util.LoadingDialog;
import com.obvovia.util.LoadingDialogFactory;
import com.minezo.api.XpathApi;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;
import com.minezo.net.UserApiClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xjson.JSONArray;
import org.xjson.JSONException;
import org.xjson.JSONObject;

/**
 * 同站用户显示
 */
public class SamestationUserAct extends Activity implements View.OnClickListener, PageProvider, XpathApiTaskListener {
	// 用来在上方横向滚动的标签页
	private RadioGroup dateViewRadioGroup;

	/**
	 * Holds friendPage at index 0 and nearbyPage at index 1; its current item decides which views
	 * setupCurrentPage binds and which relation type loadPageData requests.
	 */
	ViewPager datePager;
	private SamestationPagerAdapter pagerAdapter;
	RadioButton friendsRadio, nearByRadio;
	private View tabLine;
	/**
	 * Read from the intent in onCreate and dereferenced in initViews and loadUsers, so the extra
	 * is expected to be present.
	 */
	private String tag;
	private String city;
	private String station;

	private ArrowPopupWindow filterDialog;
	private LinearLayout switchFemale;
	private LinearLayout switchMale;
	private LinearLayout switchAll;
	private LinearLayout switchListing;
	private LinearLayout switchGridview;

	private View friendPage;

	private View nearbyPage;
	private Button contactButton;
	/**
	 * Filled in initViews with friendPage then nearbyPage, matching the pager's item order.
	 */
	List pageViews;

	Context context;
	LayoutInflater inflater;
	Resources resources;
	int screenWidth, screenHeight;
	PageScroller popupWindow;
	Photo currentUser;
	LoadingDialog loadingDialog;

	View titleBar;
	public TextView backButton;
	Button sexStyleSwitchButton;
	// 标题
	private TextView titleText;

	GridView gridView;
	ListView listView;
	LinearLayout friendLoadingFooter;
	LinearLayout loadMoreButton;
	LinearLayout loadingFooter;

	int displayMode = 0;// 0：列表显示 1：网格显示
	int loadingState = 0;
	/**
	 * Empty for all users, "F" or "M" after a popup choice; it is passed unchanged to every user
	 * query.
	 */
	String sexFilter = "";
	/**
	 * Zero-based page counter sent as loadIndex; setupCurrentPage and the three sex choices reset
	 * it to 0, and loadMore increments it.
	 */
	int pageIndex = 0;
	/**
	 * Used by the nearby and online queries; the station and route queries pass a literal 15.
	 */
	int pageSize = 15;
	/**
	 * One list object is handed to both adapters of the current tab, onApiCompleted appends to it
	 * and the sex choices clear it; setupCurrentPage itself does not clear it.
	 */
	ArrayList users;

	SamestationGridAdapter gridAdapter;
	SamestationListAdapter listAdapter;

	/**
	 * Messages sent here: what=1 from notifyHandler and when a user list request fails,
	 * what=3 after a user list is parsed (obj holds the count), and what=7 after a downloaded
	 * portrait is set on a user.
	 */
	Handler handler = new SamestationUserHandler(this);

	// 查询数据
	private void loadUsers(int loadIndex, String sex, int relationType) {
		// A new client is built for each request, and this activity is passed as the first
		// argument of each query.
		final UserApiClient client = new UserApiClient();

		try {
			// The loading dialog is shown only for the first page; later pages show the footer
			// spinner that loadMore turns on.
			if (loadIndex == 0) {
				loadingDialog.show();
			}
			// relationType comes from the pager index through loadPageData: 0 is the station or
			// route query, 1 the nearby query, 2 the online-users query.
			switch (relationType) {
			case 0:
				if (tag.equalsIgnoreCase("tag")) {
					client.getUsersAtStation(this, sex, city, station, loadIndex, 15);
				} else {
					client.getUsersWithSameStations(this, loadIndex, 15, sex, Obvovia.getInstance().getCurrentRoute()
							.getId());
				}
				break;
			case 1:
				client.getOnlineUsersAround(this, FirstPageAct.location.x, FirstPageAct.location.y, sex, 0, loadIndex, pageSize);
				break;
			case 2:
				client.getImOnlineUsers(this, sex, loadIndex, pageSize);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews() {

		// 最上方选项
		dateViewRadioGroup = (RadioGroup) findViewById(R.id.dateView_radioGroup);
		friendsRadio = (RadioButton) findViewById(R.id.dateView_friends);
		// The popup is two thirds of the screen wide, e.g. 720 px gives 480 px, so screenWidth
		// must be measured in onCreate before this runs.
		filterDialog = new ArrowPopupWindow(context);
		filterDialog.setFixedWidth(2 * screenWidth / 3);
		View dialogView = View.inflate(context, R.layout.date_switch_userandsytle, null);
		switchFemale = (LinearLayout) dialogView.findViewById(R.id.switch_female);
		switchMale = (LinearLayout) dialogView.findViewById(R.id.switch_male);
		switchAll = (LinearLayout) dialogView.findViewById(R.id.switch_all);
		switchListing = (LinearLayout) dialogView.findViewById(R.id.switch_listing);
		switchGridview = (LinearLayout) dialogView.findViewById(R.id.switch_gridview);
		contactButton = (Button) findViewById(R.id.btn_date_contact);
		contactButton.setVisibility(View.VISIBLE);
		// The five popup rows and the contact button all go to onClick, which tells them apart by
		// view id.
		switchFemale.setOnClickListener(this);
		switchMale.setOnClickListener(this);
		switchAll.setOnClickListener(this);
		switchListing.setOnClickListener(this);
		switchGridview.setOnClickListener(this);
		contactButton.setOnClickListener(this);
		filterDialog.setContentView(dialogView);
		nearByRadio = (RadioButton) findViewById(R.id.dateView_nearBy);
		tabLine = findViewById(R.id.tabline);

		// This activity is passed as the PageProvider, so getView and getWidth below answer for
		// it.
		popupWindow = new PageScroller(this, 2);

		inflater = LayoutInflater.from(context);
		friendPage = RelativeLayout.inflate(context, R.layout.dateview_layout_friend, null);
		nearbyPage = RelativeLayout.inflate(context, R.layout.dateview_layout_nearby, null);

		pageViews = new ArrayList();
		pageViews.add(friendPage);
		pageViews.add(nearbyPage);

		datePager = (ViewPager) findViewById(R.id.date_view);
		pagerAdapter = new SamestationPagerAdapter(this);
		datePager.setAdapter(pagerAdapter);
		datePager.setOnTouchListener(new SamestationSwipeListener(this));
		datePager.setOnPageChangeListener(new SamestationPageListener(this));

		dateViewRadioGroup.setOnCheckedChangeListener(new SamestationTabListener(this));

		// 顶层的按钮、标题及弹框
		titleBar = findViewById(R.id.rl_date_view_title);

		backButton = (TextView) titleBar.findViewById(R.id.btn_title_back);
		Drawable drawable = getResources().getDrawable(R.drawable.selector_ic_back);
		backButton.setBackgroundDrawable(drawable);
		titleText = (TextView) titleBar.findViewById(R.id.text_title_text);
		// The tab label and title follow the same tag test that loadUsers uses to choose the
		// station or route query.
		if(tag.equalsIgnoreCase("tag")){
			friendsRadio.setText("同站");
			titleText.setText("同站用户");
		}else{
			friendsRadio.setText("同路");
			titleText.setText("同路人");
		}
		this.sexStyleSwitchButton = (Button) this.titleBar.findViewById(R.id.btn_title_switch_sexAndStyle);

		sexStyleSwitchButton.setVisibility(View.VISIBLE);
		sexStyleSwitchButton.setOnClickListener(this);

		// 加载第一页数据
		setupCurrentPage();

		backButton.setOnClickListener(new SamestationCloseListener(this));
		// Needs gridView and listView, which setupCurrentPage assigned above; with the initial
		// displayMode 0 this repeats the list switch made there.
		showListView();
	}

	private void showGridView() {
		// The grid gets the enter animation and the list the exit one, then visibility is swapped
		// so only the grid stays visible.
		Animation gvAnimation = AnimationUtils.loadAnimation(context, R.anim.enter_right_to_left);
		Animation lvAnimation = AnimationUtils.loadAnimation(context, R.anim.exit_right_to_left);
		gridView.setAnimation(gvAnimation);
		listView.setAnimation(lvAnimation);
		gridView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	private void showListView() {
		Animation gvAnimation = AnimationUtils.loadAnimation(context, R.anim.enter_left_to_right);
		Animation lvAnimation = AnimationUtils.loadAnimation(context, R.anim.exit_left_to_right);
		// The local names are swapped relative to use: the grid, which is hidden, gets the exit
		// animation, and the list, which is shown, gets the enter one.
		gridView.setAnimation(lvAnimation);
		listView.setAnimation(gvAnimation);
		gridView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	/**
	 * Rebinds the shared view fields to the current tab, builds fresh adapters, restores
	 * displayMode and requests page 0; an item other than 0 or 1 leaves the previous views in
	 * place.
	 */
	final void setupCurrentPage() {
		switch (datePager.getCurrentItem()) {
		case 0:
			gridView = (GridView) friendPage.findViewById(R.id.gv_date_view_friend);
			listView = (ListView) friendPage.findViewById(R.id.lv_date_view_friend);
			friendLoadingFooter = (LinearLayout) friendPage.findViewById(R.id.footer_loading_more_friend);
			break;
		case 1:
			gridView = (GridView) nearbyPage.findViewById(R.id.gv_date_view_nearby);
			listView = (ListView) nearbyPage.findViewById(R.id.lv_date_view_nearby);
			friendLoadingFooter = (LinearLayout) nearbyPage.findViewById(R.id.footer_loading_more_nearby);
			break;
		}

		// The footer holds a load-more button and a spinner; loadMore hides the first and shows
		// the second.
		loadMoreButton = (LinearLayout) friendLoadingFooter.findViewById(R.id.btn_footer_more_loading_more);
		loadingFooter = (LinearLayout) friendLoadingFooter.findViewById(R.id.ll_footer_more_loading);

		// Footer的点击监听
		loadMoreButton.setOnClickListener(new SamestationRefreshListener(this));

		// Both adapters are given the same users list object.
		gridAdapter = new SamestationGridAdapter(this, context, users);

		gridView.setAdapter(gridAdapter);
		listAdapter = new SamestationListAdapter(this, context, users);
		listView.setAdapter(listAdapter);
		listView.requestFocusFromTouch();
		listView.setOnItemClickListener(new SamestationItemClickListener(this));
		switch (displayMode) {
		case 0:
			showListView();
			break;
		case 1:
			showGridView();
			break;
		}

		// Changing tabs restarts paging at 0, which also shows the loading dialog in loadUsers.
		pageIndex = 0;

		loadPageData(datePager.getCurrentItem());

	}

	/**
	 * PageProvider method; it returns the tab underline view rather than a page.
	 */
	@Override
	public View getView() {
		return tabLine;
	}

	/**
	 * Maps pager index 0, 1 or 2 to relation type 0, 1 or 2 with the current pageIndex and
	 * sexFilter; any other index sends no request.
	 */
	public void loadPageData(int page) {
		switch (page) {
		case 0:
			loadUsers(pageIndex, sexFilter, 0);
			break;
		case 1:
			loadUsers(pageIndex, sexFilter, 1);
			break;
		case 2:
			loadUsers(pageIndex, sexFilter, 2);
			break;
		}
	}

	/**
	 * Linear scan of the cached contacts by user id with equals; returns true on the first match
	 * and false when the contact list is empty. The list is fetched again on each step.
	 */
	public boolean containsUser(Photo user) {
		boolean contains = false;
		for (int i = 0; i < ContactManager.getInstance().getContacts().size(); i++) {
			if (ContactManager.getInstance().getContacts().get(i).getUserId().getId().equals(user.getUserId().getId())) {
				contains = true;
				break;
			}
		}
		return contains;
	}

	/**
	 * PageProvider method; returns the screen width in pixels measured in onCreate.
	 */
	@Override
	public int getWidth() {
		return this.screenWidth;
	}

	/**
	 * For example, after the first page (pageIndex 0) this requests loadIndex 1 for the current
	 * tab, and the parsed users are appended to users rather than replacing them.
	 */
	public void loadMore() {
		loadMoreButton.setVisibility(View.GONE);
		loadingFooter.setVisibility(View.VISIBLE);
		pageIndex++;
		loadPageData(datePager.getCurrentItem());
	}


	// 队列通知
	public void notifyHandler() {
		// Used when the JSON cannot be parsed and when a portrait request returns something other
		// than a File.
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
	}

	// 返回成功时回掉
	@Override
	public void onApiCompleted(XpathApiTask task, Object result) {
		// The four user-list actions share one parsing path; api.users.getPortrait results go to
		// the second block.
		String apiName = task.getAction();
		// 用户列表
		if ((apiName.equals("api.users.getUsersAtStation")) || apiName.equals("api.users.getOnlineUsersAround")
				|| apiName.equalsIgnoreCase("api.users.getImOnlineUsers")
				|| apiName.equalsIgnoreCase("api.users.getUsersWithSameStations")) {
			// A result that is not a JSONObject is ignored, and no message is posted.
			if (result instanceof JSONObject) {
				Log.i("DateView", "ssssssssssssssss" + ((JSONObject) result).toString());
				try {
					JSONObject jResult = (JSONObject) result;
					if (jResult.getBoolean("succeeded")) {
						// 获取回复消息
						JSONObject responseObject = jResult.getJSONObject("result");
						JSONArray usersArray = responseObject.getJSONArray("users");
						for (int i = 0; i < usersArray.length(); i++) {
							JSONObject userObject = usersArray.getJSONObject(i);
							final Photo user = ProfileHelper.getInstance().parseProfile(userObject);
							XpathApi api = XpathApi.getInstance();
							// 获取头像信息 按大小返回
							Object downloadResult;
							try {
								// Returns either a File, decoded at once, or an XpathApiTask; in
								// the task case the user is stored under "user" so the getPortrait
								// block below can read it back with getUserData.
								downloadResult = api.apiGetAndCachePortrait(user.getUserId().getId(), this, user
										.getUserId().getId(), "jpg", 122, user.getPortraitSizes(),
										43200);

								if (downloadResult instanceof File) {
									File photoFile = (File) downloadResult;
									BitmapFactory.Options o2 = new BitmapFactory.Options();
									// inSampleSize 2 halves both sides, e.g. a 200x200 file
									// decodes to 100x100; the getPortrait block below decodes at
									// full size.
									o2.inSampleSize = 2;
									Bitmap photo = BitmapFactory.decodeFile(photoFile.getAbsolutePath(), o2);
									user.setPortrait(photo);
								} else if (downloadResult instanceof XpathApiTask) {
									((XpathApiTask) downloadResult).setUserData("user", user);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							users.add(user);
						}
						Message message = new Message();
						message.what = 3;
						// Sent only when "succeeded" is true. On false no message goes out. On a
						// JSON error notifyHandler is called, and users added before the error
						// stay in the list and are shown by a what=7 refresh.
						message.obj = usersArray.length();
						handler.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					notifyHandler();
					handler.sendEmptyMessage(7);
				}
			}
		}

		// 获取头像
		if (apiName.equalsIgnoreCase("api.users.getPortrait")) {
			// A File is decoded at full size and what=7 is posted only when the task carries a
			// user; any other result posts what=1.
			if (result instanceof File) {
				File photoFile = (File) result;
				BitmapFactory.Options o2 = new BitmapFactory.Options();
				Bitmap photo = BitmapFactory.decodeFile(photoFile.getAbsolutePath(), o2);
				Photo user = (Photo) task.getUserData("user");
				if (user != null) {
					user.setPortrait(photo);
					Message message = new Message();
					message.what = 7;
					handler.sendMessage(message);
				}
			} else {
				notifyHandler();
			}
		}
	}

	/**
	 * The connect, data-received and data-sent callbacks do nothing here.
	 */
	@Override
	public void onApiConnected(XpathApiTask task) {
	}

	@Override
	public void onApiDataReceived(XpathApiTask task, byte[] data, int offset, int length, int received, int total) {
	}

	@Override
	public void onApiDataSent(XpathApiTask task, String filename, int sent, int total) {
	}

	@Override
	public void onApiFailed(XpathApiTask task, Exception e) {
		String apiName = task.getAction();
		// Only a failed user list request reaches the handler. Other failures send nothing.
		if (apiName.equals("api.users.getUsersWithSameStations") || apiName.equals("api.users.getUsersAtStation")
				|| apiName.equals("api.users.getOnlineUsersAround")
				|| apiName.equalsIgnoreCase("api.users.getImOnlineUsers")) {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}

	@Override
	public File onApiStartDownloading(XpathApiTask task, String type, int size, String disposition_filename) {
		return null;
	}

	@Override
	public void onClick(View v) {
		// The three sex choices clear users and reset pageIndex before reloading, so only results
		// for the new filter are shown; the list and grid choices only swap views and keep the
		// data.
		switch (v.getId()) {
		// 以下为dialog中个各个button方法
		// 搜索女神
		case R.id.switch_female:
			users.clear();
			pageIndex = 0;
			sexFilter = "F";
			loadPageData(datePager.getCurrentItem());
			filterDialog.dismiss();
			break;
		// 搜索男神
		case R.id.switch_male:
			users.clear();
			pageIndex = 0;
			sexFilter = "M";
			loadPageData(datePager.getCurrentItem());
			filterDialog.dismiss();
			break;
		// 全部
		case R.id.switch_all:
			users.clear();
			sexFilter = "";
			pageIndex = 0;
			loadPageData(datePager.getCurrentItem());
			filterDialog.dismiss();
			break;
		// 列表
		case R.id.switch_listing:
			displayMode = 0;
			showListView();
			filterDialog.dismiss();
			break;
		// 网格
		case R.id.switch_gridview:
			displayMode = 1;
			showGridView();
			filterDialog.dismiss();
			break;
		case R.id.btn_title_back:
			finish();
			break;
		// 显示筛选弹框
		case R.id.btn_title_switch_sexAndStyle:
			// Opens the filter popup anchored to the title button.
			filterDialog.showAt(v, false, null);
			break;
		// 在联系人中显示
		case R.id.btn_date_contact:
			Intent intent = new Intent(context, ContactActivity.class);
			context.startActivity(intent);
			break;
		default:
			break;
		}

	}

	// 界面进入时方法
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.date_view);

		// SetRouteAct stores itself under the same relationMap key, so the map holds whichever of
		// the two was created last.
		ActivityStack.getInstance().addActivity(this);
		Obvovia.getInstance().relationMap.put("SETTRAVER_LIES", this);

		// context, the loading dialog and the screen size must be set before initViews, which uses
		// all three.
		context = this;
		resources = getResources();

		Intent intent = getIntent();
		city = intent.getStringExtra("city");
		station = intent.getStringExtra("station");
		tag = intent.getStringExtra("tag");

		loadingDialog = LoadingDialogFactory.createLoadingDialog(context,
				resources.getString(R.string.loading));

		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		currentUser = Obvovia.getInstance().getCurrentUser();
		// users must exist before initViews, since setupCurrentPage hands it to the adapters.
		users = new ArrayList();
		// 加载页面信息
		initViews();
	}

}
