/*
 * A two-page screen lists users on the current route and users nearby, and each page holds a list
 * and a grid over one shared userList. loadPage and requestUsers send paged UserApiClient requests
 * with this view as listener. onApiCompleted parses the JSON reply into Photo objects, appends
 * them and posts codes to DateHandler, which refreshes both adapters and the footer; onApiFailed
 * posts the failure code. pageIndex, genderFilter, viewMode and the bound gridView, listView and
 * footer fields are shared state, and initList rebinds those widgets to the pager's current page
 * and restarts at page 0.
 */
package com.obvovia.bll.date;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.obvovia.account.SearchHistory;
import com.obvovia.app.Obvovia;
import com.obvovia.bll.contact.ContactActivity;
import com.obvovia.bll.first.FirstPageAct;
import com.obvovia.model.Album;
import com.obvovia.model.Photo;
import com.obvovia.user.profile.ProfileHelper;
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
 * DateView：获取同一路线及附近的用户，以列表或网格展示
 * @FileName:DateView.java
 */
public class DateView extends LinearLayout implements View.OnClickListener,PageProvider, XpathApiTaskListener{

	/** 1:网格显示;0:列表显示 **/
	int viewMode = 0;
	int layoutState = 0;
	/** 筛选用户性别；**/
	String genderFilter = "";

	/** 同一路线用户信息数据分页参数；**/
	int pageIndex = 0;
	/**
	 * Expected page length: it is sent with nearby and online requests and used by DateHandler to
	 * detect the last page.
	 */
	int pageSize = 15;
	/** 用户当前路线信息 **/
	Album currentUser;

	int screenWidth;/** 用户使用的手机的宽度 **/
	int screenHeight;/** 用户使用的手机的高度 **/

	/** 显示同路线用户列表的基本控件 **/
	GridView gridView;/** 网格展示用户的视图 **/
	ListView listView;/** 列表展示用户的视图 **/
	LinearLayout friendFooter;/** footer布局 **/

	/** 内容Adapter **/
	DateGridAdapter gridAdapter;
	DateListAdapter listAdapter;

	/** 消息Handler **/
	Handler handler = new DateHandler(this) ;
	/** 列表子项 **/
	ArrayList userList;

	/** rootView：显示控件的根视图；titleView：标题；**/
	Context context;
	View rootView;
	View titleView;

	/** 当前登录用户 **/
	Photo selfUser;
	/** pageViews:addView的内容；inflater：布局加载；resources：资源获取；**/
	List pageViews;
	LayoutInflater inflater;
	Resources resources ;
	/** friendsTab代表：同路人；nearByTab代表：附近用户**/
	public TextView backButton;
	PageScroller tabSwitcher;
	private RadioGroup tabRadioGroup;
	RadioButton friendsTab;
	RadioButton nearByTab;
	private View tabLine;
	ViewPager viewPager;
	private DatePagerAdapter pagerAdapter;
	// 标题栏的新消息图标
	public ImageView newMessageIcon;
	private TextView emptyMessage;
	private RelativeLayout emptyLayout;
	/** 标题文本 **/
	TextView titleText;
	/** 性别切换的布局 **/
	private ArrowPopupWindow sexPopup;
	private LinearLayout femaleSwitch;
	private LinearLayout maleSwitch;
	private LinearLayout  allSwitch;
	/** 展示模式切换的布局 **/
	private LinearLayout listingSwitch;
	private LinearLayout gridSwitch;
	private Button contactButton;
	Button switchButton;

	/**
	 * X position of the last ACTION_DOWN on the pager; set and read by SwipeBackTouchListener.
	 */
	float touchStartX;

	/** ViewPager各页面的视图 **/
	private View friendPage;
	private View nearByPage;
	private View onlinePage;
	/** 加载更多按钮 **/
	LinearLayout footerMoreLayout;
	/** 加载进度条 **/
	LinearLayout footerLoadingLayout;
	/**
	 * Shown only when a first page (pageIndex 0) is requested; DateHandler dismisses it on success
	 * or failure.
	 */
	LoadingDialog loadingDialog;

	/**
	 * Screen size is read before initViews, which sizes the filter popup from screenWidth. Views
	 * are built before initList, which needs the pager and pages from initViews and also starts
	 * the first request.
	 */
	public DateView(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		resources= context.getResources();
		pageViews = new ArrayList();

		currentUser = Obvovia.getInstance().getCurrentRoute();

		loadingDialog = LoadingDialogFactory.createLoadingDialog(context, resources.getString(R.string.loading));

		DisplayMetrics metrics = new DisplayMetrics();   
		((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
		screenWidth=metrics.widthPixels;
		screenHeight=metrics.heightPixels;

		selfUser = Obvovia.getInstance().getCurrentUser();
		userList = new ArrayList();
		initViews();
		initList();

		// With no route and an auth task still alive, the early return leaves the view as initList
		// set it. Otherwise the same-route page shows its empty message, and moving the pager to
		// page 1 also checks the nearby tab via DatePageChangeListener.
		if (currentUser==null) {
			if (Obvovia.getInstance().getAuthTask()!=null&&Obvovia.getInstance().getAuthTask().isAlive()) {
				return ;
			}else {
				emptyMessage.setVisibility(VISIBLE);
				emptyLayout.setVisibility(GONE);
				viewPager.setCurrentItem(1);
			}
		}

		showListMode();
	}
	/** 请求用户列表：0同路线，1附近，2在线 **/
	private void requestUsers(int pageIndex, String gender, int online) {
		// The third argument picks the list kind; replies arrive asynchronously through
		// onApiCompleted or onApiFailed because this view is passed as the listener.
		UserApiClient userApiClient=new UserApiClient();
		try {
			// Only the first page uses the blocking loading dialog; later pages show the footer
			// spinner that loadMore sets.
			if(pageIndex == 0)loadingDialog.show();
			// Case 0 needs a route, and loadPage calls it only when currentUser is set; case 1
			// takes its coordinates from the running FirstPageAct instance.
			switch (online) {
			case 0:
				/** 获取当前路线的同路线的人 **/
				userApiClient.getUsersWithSameStations(this, pageIndex, 15, gender, currentUser.getRouteId());
				break;
			case 1:
				/** 获取当前位置附近的用户 **/
				userApiClient.getOnlineUsersAround(this,  FirstPageAct.currentInstance.defaultLongitude,FirstPageAct.currentInstance.defaultLatitude ,gender, 0, pageIndex, pageSize);
				break;
			case 2:
				/** 获取在线的用户 **/
				userApiClient.getImOnlineUsers(this,  gender, pageIndex, pageSize);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// A thrown exception is only printed, so no handler message is sent for it.
			e.printStackTrace();
		}

	}
	/** 初始化View视图，加载不同的xml布局文件 **/
	private void initViews() {
		// Inflating with this as parent attaches the layout directly to DateView, so the
		// findViewById calls below search it.
		rootView = inflater.inflate(R.layout.date_view, this);
		tabRadioGroup = (RadioGroup) findViewById(R.id.dateView_radioGroup);
		friendsTab = (RadioButton) findViewById(R.id.dateView_friends);
		nearByTab = (RadioButton) findViewById(R.id.dateView_nearBy);
		tabLine = findViewById(R.id.tabline);
		// View.getWidth() is still 0 here, so the scroller gets the screen width instead.
		tabSwitcher = new PageScroller(new PageProvider() {
			public View getView() { return DateView.this.getView(); }
			public int getWidth() { return getScreenWidth(); }
		}, 2);

		friendPage = RelativeLayout.inflate(context, R.layout.dateview_layout_friend, null);
		nearByPage = RelativeLayout.inflate(context, R.layout.dateview_layout_nearby, null);

		// Page order here, same-route then nearby, matches the indices that initList, loadPage and
		// the tab listeners use.
		pageViews.add(friendPage);
		pageViews.add(nearByPage);

		viewPager = (ViewPager) findViewById(R.id.date_view);
		pagerAdapter = new DatePagerAdapter(this);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnTouchListener(new SwipeBackTouchListener(this));

		viewPager.setOnPageChangeListener(new DatePageChangeListener(this));
		tabRadioGroup.setOnCheckedChangeListener(new DateTabCheckListener(this));
		/** Layout：无数据时自动展示的视图 **/
		emptyMessage=(TextView) friendPage .findViewById(R.id.showMessage);
		emptyLayout=(RelativeLayout) friendPage .findViewById(R.id.layout);

		titleView = rootView.findViewById(R.id.rl_date_view_title);
		backButton = (TextView)titleView.findViewById(R.id.btn_title_back);
		newMessageIcon = (ImageView) titleView.findViewById(R.id.title_newMessage);
		
				titleText = (TextView)findViewById(R.id.text_title_text);
		titleText.setText("同路人");
		contactButton = (Button) findViewById(R.id.btn_date_contact);
		contactButton.setVisibility(View.VISIBLE);
		
		switchButton = (Button)titleView.findViewById(R.id.btn_title_switch_sexAndStyle);
		switchButton.setVisibility(View.VISIBLE);

		backButton.setOnClickListener(this);
		contactButton.setOnClickListener(this);
		switchButton.setOnClickListener(this);

		sexPopup = new ArrowPopupWindow(context );
		// The popup is two thirds of the screen width, e.g. 1080 * 2 / 3 = 720 px; screenWidth is
		// set before initViews runs.
		sexPopup.setFixedWidth(screenWidth*2/3);

		// One popup holds both the gender filters and the list/grid switches, and all five route
		// to onClick.
		View view = View.inflate(context, R.layout.date_switch_userandsytle, null);
		femaleSwitch = (LinearLayout) view.findViewById(R.id.switch_female);
		maleSwitch = (LinearLayout) view.findViewById(R.id.switch_male);
		allSwitch = (LinearLayout) view.findViewById(R.id.switch_all);
		listingSwitch = (LinearLayout) view.findViewById(R.id.switch_listing);
		gridSwitch = (LinearLayout)  view.findViewById(R.id.switch_gridview);

		femaleSwitch.setOnClickListener(this);
		maleSwitch.setOnClickListener(this);
		allSwitch.setOnClickListener(this);
		listingSwitch.setOnClickListener(this);
		gridSwitch.setOnClickListener(this);
		sexPopup.setContentView(view);


	}
	/** 显示方式切换：网格 **/
	private void showGridMode() {
		// Acts on whichever grid and list initList bound last, so only the current page changes.
		Animation getAnim = AnimationUtils.loadAnimation(context, R.anim.enter_right_to_left);
		Animation outAnim = AnimationUtils.loadAnimation(context, R.anim.exit_right_to_left);
		gridView.setAnimation(getAnim);
		listView.setAnimation(outAnim);
		gridView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}
	/** 显示方式切换：列表 **/
	private void showListMode() {
		Animation getAnim = AnimationUtils.loadAnimation(context, R.anim.enter_left_to_right);
		Animation outAnim = AnimationUtils.loadAnimation(context, R.anim.exit_left_to_right);
		gridView.setAnimation(outAnim);
		listView.setAnimation(getAnim);
		gridView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	/** 初始化列表框，绑定Adapter，显示方式切换 **/
	final void initList() {
		// Chooses the current page's grid, list and footer; the default case keeps the previous
		// ones.
		switch (viewPager.getCurrentItem()) {
		case 0:
			gridView=(GridView) friendPage .findViewById(R.id.gv_date_view_friend);
			listView=(ListView) friendPage .findViewById(R.id.lv_date_view_friend);
			friendFooter=(LinearLayout) friendPage.findViewById(R.id.footer_loading_more_friend);
			break;
		case 1:
			gridView=(GridView) nearByPage .findViewById(R.id.gv_date_view_nearby);
			listView=(ListView) nearByPage .findViewById(R.id.lv_date_view_nearby);
			friendFooter=(LinearLayout) nearByPage .findViewById(R.id.footer_loading_more_nearby);
			break;
		case 2:
			gridView=(GridView) onlinePage .findViewById(R.id.gv_date_view_online);
			listView=(ListView) onlinePage .findViewById(R.id.lv_date_view_online);
			friendFooter=(LinearLayout) onlinePage .findViewById(R.id.footer_loading_more_online);
			break;
		default:
			break;
		}
		// The button and spinner are looked up again so that DateHandler and loadMore act on this
		// page's footer.
		footerMoreLayout=(LinearLayout) friendFooter.findViewById(R.id.btn_footer_more_loading_more);
		footerLoadingLayout=(LinearLayout) friendFooter.findViewById(R.id.ll_footer_more_loading);

		footerMoreLayout.setOnClickListener(new LoadMoreClickListener(this));

		// New adapters are made on every call, both over the shared userList, which initList
		// itself does not clear.
		gridAdapter = new DateGridAdapter(this,context, userList);
		gridView.setAdapter(gridAdapter);

		listAdapter = new DateListAdapter(this,context, userList);
		listView.setAdapter(listAdapter);
		listView.requestFocusFromTouch();

		/** 列表子项点击事件，点击进入用户详细信息页面 **/
		listView.setOnItemClickListener(new DateItemClickListener(this));

		// viewMode survives tab changes, so the chosen list or grid style is reapplied to the new
		// page.
		switch (viewMode) {
		case 0:
			showListMode();
			break;
		case 1:
			showGridMode();
			break;
		default:
			break;
		}

		// Every rebind restarts paging; without a route the nearby list is loaded whichever page
		// is shown.
		pageIndex = 0;
		if(currentUser==null){
			loadPage(1);
		}else{
			loadPage(viewPager.getCurrentItem());
		}

	}
	@Override
	public View getView() {/** 返回标签下方的指示线 **/
		return tabLine;
	}
	public void loadPage(int index){
		// Index 0 without a route sends nothing, so no dialog, footer or handler change follows;
		// indexes outside 0 to 2 are ignored.
		switch (index) {
		case 0:
			if (currentUser!=null) {
				requestUsers(pageIndex, genderFilter, 0);
			}else{
				return;
			}

			break;
		case 1:
			requestUsers(pageIndex, genderFilter,1);
			break;
		case 2:
			requestUsers(pageIndex, genderFilter,2);
			break;
		default:
			break;
		}
	}
	/** 判断用户是否已在联系人列表中 **/
	public boolean isUserListed(Photo user){
		// Scans all contacts for an exact, case-sensitive id match; an empty contact list gives
		// false.
		boolean ret = false;
		for(int i = 0; i < ContactManager.getInstance().getContacts().size(); ++i){
			String userid = user.getUserId().getId();
			String contactid = ContactManager.getInstance().getContacts().get(i).getUserId().getId();
			if(contactid.equals(userid)){
				ret = true;
				break;
			}
		}
		return ret;
	}

	public int getScreenWidth() {
		return screenWidth;
	}
	/** 加载更多 **/
	public void loadMore() {
		// The button stays hidden while a page loads, until DateHandler shows it again.
		footerMoreLayout.setVisibility(View.GONE);
		footerLoadingLayout.setVisibility(View.VISIBLE);
		// Raised before the request so that it names the page being asked for; DateHandler lowers
		// it again on failure.
		pageIndex ++;
		// Without a route initList loaded the nearby list, so its next page is requested.
		loadPage(currentUser == null ? 1 : viewPager.getCurrentItem());
	}
	/**
	 * Posts code 1, which DateHandler treats as a failed load: it restores the footer, closes the
	 * dialog, steps pageIndex back and shows an error toast.
	 */
	public void sendRefreshMessage(){
		Message mess = new Message();
		mess.what = 1;
		handler.sendMessage(mess);
	}
	public void reloadUsers() {
		// Takes the most recent search history entry as the route, so that history must not be
		// empty; the list is then refilled from page 0 of the same-route request without rebinding
		// widgets.
		currentUser = SearchHistory.getInstance().getRecentItems().get(0);

		userList.clear();
		pageIndex = 0;
		loadPage(0);
	}
	/** 处理Api客户端的请求响应事件 **/
	@Override
	public void onApiCompleted(XpathApiTask task, Object result) {
		// Handles both the user-list replies and the portrait downloads started below; adapter
		// refreshes are handed to the handler as messages.
		String action = task.getAction();
		/** 网络请求成功后，解析JSON数据；并将得到的用户模型对象保存到用户列表中 **/
		if ((action.equals("api.users.getUsersWithSameStations")||action.equals("api.users.getOnlineUsersAround")||action.equalsIgnoreCase("api.users.getImOnlineUsers"))&& result instanceof JSONObject) {
			android.util.Log.i("DateView", "ssssssssssssssss"+result.toString());
			try {
				JSONObject jsonobj = (JSONObject)result;
				// A reply with succeeded false adds no users and is handled as a failed load.
				if(jsonobj.getBoolean("succeeded")){
					JSONArray jsonuser = jsonobj.getJSONObject("result").getJSONArray("users");
					for(int i = 0; i < jsonuser.length(); ++i){
						JSONObject jo = jsonuser.getJSONObject(i);
						/**
						 *  将返回的Json格式化为请求结果
						 * */
						Photo u = ProfileHelper.getInstance().parseProfile(jo);
						/** 若记录不是自己，将自己跳过 **/
						if(u.getUserId().getId().equalsIgnoreCase(selfUser.getUserId().getId()))continue;
						/**
						 * 根据用户的Id取回对应的头像，已缓存的头像按一半尺寸解码
						 * */
						try {
							// Returns a File when the portrait is already cached, which is decoded
							// now; otherwise it returns a pending task, tagged with the user so
							// the getPortrait branch below can attach the image later.
							Object ret = XpathApi .getInstance().apiGetAndCachePortrait(
									u.getUserId().getId(), this, u.getUserId().getId(), "jpg", 122, u.getPortraitSizes(), 43200);
							if(ret instanceof File){
								BitmapFactory.Options options = new BitmapFactory.Options();
								// inSampleSize 2 halves width and height, e.g. a 244 x 244 file
								// decodes to 122 x 122, a quarter of the pixels.
								options.inSampleSize = 2;
								Bitmap bitmap=BitmapFactory.decodeFile(((File)ret).getAbsolutePath(),options);
								u.setPortrait(bitmap);
							}else if(ret instanceof XpathApiTask){
								((XpathApiTask)ret).setUserData("user", u);
							}						
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The user is added even while the portrait is still downloading; message
						// 7 redraws once the image is attached.
						userList.add(u);
					}
					Message msg = new Message();
					msg.what = 3;
					// Counts every entry returned, including a skipped self entry, e.g. 15 entries
					// that include self add 14 users but report 15, so DateHandler does not treat
					// it as the last page.
					msg.obj = jsonuser.length();
					handler.sendMessage(msg);		
				}else{
					sendRefreshMessage();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				sendRefreshMessage();
			}

		}
		/** 获取用户头像信息完毕时使用 **/
		if(action.equalsIgnoreCase("api.users.getPortrait")){
			if(result instanceof File){
				File f = (File)result;
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Portraits fetched here decode at full size, unlike the cached ones above.
				Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(),options);
				Photo u = (Photo)task.getUserData("user");
				// Without a tagged user the decoded bitmap is dropped and nothing is redrawn.
				if(u != null){
					u.setPortrait(bitmap);
					Message mess = new Message();
					mess.what = 7;
					handler.sendMessage(mess);
				}
			}
			else{
				// Any portrait result that is not a File only redraws the list.
				Message mess = new Message();
				mess.what = 7;
				handler.sendMessage(mess);
			}
		}
	}
	@Override
	public void onApiConnected(XpathApiTask task) {

	}

	@Override
	public void onApiDataReceived(XpathApiTask task,
			byte[] data, int offset, int len,
			int rec, int total) {

	}
	@Override
	public void onApiDataSent(XpathApiTask task,
			String filename, int sent, int total) {

	}
	/** 同路线用户请求失败时通知Handler恢复界面 **/
	@Override
	public void onApiFailed(XpathApiTask task, Exception e) {
		android.util.Log.i("DateView", task.getAction() + ":" + e.toString());
		// User list failures reset the footer and the page index; other failures are only
		// logged.
		if (task.getAction().equals("api.users.getUsersWithSameStations")
				|| task.getAction().equals("api.users.getOnlineUsersAround")
				|| task.getAction().equalsIgnoreCase("api.users.getImOnlineUsers")) {
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}


	@Override
	public File onApiStartDownloading(XpathApiTask task,
			String type, int size, String disposition_filename) {
		return null;
	}
	@Override
	public void onClick(View v) {
		// Gender choices clear the list, reset paging and reload the current pager page with the
		// new filter, which later loads keep. The list and grid choices only swap the visible
		// widget and keep the data.
		switch (v.getId()) {

		case R.id.switch_female:/** 女 **/
			userList.clear();
			pageIndex = 0;
			genderFilter = "F";
			loadPage(viewPager.getCurrentItem());
			sexPopup.dismiss();
			break;
		case R.id.switch_male:/** 男 **/
			userList.clear();
			pageIndex = 0;
			genderFilter = "M";
			loadPage(viewPager.getCurrentItem());
			sexPopup.dismiss();
			break;
		case R.id.switch_all:/** 全部 **/
			userList.clear();
			genderFilter = "";
			pageIndex = 0;
			loadPage(viewPager.getCurrentItem());
			sexPopup.dismiss();
			break;
		case R.id.switch_listing:
			viewMode = 0;
			showListMode();
			sexPopup.dismiss();
			break;
		case R.id.switch_gridview:
			viewMode = 1;
			showGridMode();
			sexPopup.dismiss();
			break;
		case R.id.btn_title_back:/** 返回主页面 **/
			FirstPageAct activityF = (FirstPageAct) context;
			// Toggles FirstPageAct's static sliding layout; context must be a FirstPageAct, or the
			// cast above throws.
			FirstPageAct.slidingLayout.toggle();
			break;
		case R.id.btn_title_switch_sexAndStyle:/** 切换：性别和展示方式 **/
			sexPopup.showAt(v, false, null);
			break;
		case R.id.btn_date_contact:

			Intent intent = new Intent(context, ContactActivity.class);

			context.startActivity(intent);
			break;
		}

	}
}
