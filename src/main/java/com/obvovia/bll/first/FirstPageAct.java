package com.obvovia.bll.first;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.obvovia.R;
import com.obvovia.ViewExt.SlidingViewGroup;
import com.obvovia.app.Obvovia;
import com.obvovia.bll.LoginRegister.ClipPictureAct;
import com.obvovia.bll.Route.MyRoutesView;
import com.obvovia.bll.chat.ChatListView;
import com.obvovia.bll.date.DateView;
import com.obvovia.bll.discount.DiscountView;
import com.obvovia.bll.posts.PostsHomeView;
import com.obvovia.bll.set.SettingView;
import com.obvovia.util.ActivityStack;
import com.obvovia.util.BitmapUtil;
import com.obvovia.util.LoadingDialog;
import com.obvovia.util.LoadingDialogFactory;
import com.minezo.api.XpathApi;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;

import java.io.File;
import java.io.FileOutputStream;

import org.xjson.JSONObject;

/**
 * 主页面：左边是导航菜单（头像和各页面的标签），右边是当前显示的页面
 */
public class FirstPageAct extends Activity implements View.OnClickListener, XpathApiTaskListener {

	public static FirstPageAct currentInstance;
	public static SlidingViewGroup slidingLayout;
	/**
	 *当前选中的标签和默认标签的view id
	 */
	public static int selectedTabId;
	public static int defaultTabIndex;
	/**
	 *x为经度，y为纬度
	 */
	public static PointF location = new PointF();

	public LocationClient locationClient;
	public double defaultLatitude, defaultLongitude;
	public String uploadTitle;
	public double x, y;
	public LoadingDialog loadingDialog;
	public File photoFile;
	public View firstLayout;
	public Handler handler = new FirstPageHandler(this);

	public PostsHomeView postsPage;
	public DiscountView discountPage;
	public DateView datePage;
	public MyRoutesView routePage;
	public ChatListView chatPage;
	public SettingView settingPage;
	public PortraitLayout navigateBar;

	/**
	 *标签id与页面，顺序即Obvovia.currentIndex的取值
	 */
	int[] tabIds = { R.id.tab_posts, R.id.tab_discount, R.id.tab_date, R.id.tab_routes, R.id.tab_chat, R.id.tab_setting };
	View[] pages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentInstance = this;
		ActivityStack.getInstance().addActivity(this);
		Obvovia.getInstance().setAutoLogin(true);
		setContentView(R.layout.first_page);
		slidingLayout = (SlidingViewGroup) findViewById(R.id.slidingView_content).getParent();
		firstLayout = findViewById(R.id.slidingView_content);
		loadingDialog = LoadingDialogFactory.createLoadingDialog(this, "上传中...");

		XpathApi api = XpathApi.getInstance();
		try {
			x = Double.parseDouble(api.getOneConfig("x", "0"));
			y = Double.parseDouble(api.getOneConfig("y", "0"));
		} catch (NumberFormatException e) {
			x = 0;
			y = 0;
		}
		defaultLongitude = x;
		defaultLatitude = y;
		location.set((float) x, (float) y);

		locationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setAddrType("all");
		option.setProdName("obvovia");
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(new FirstPageLocationListener(this));
		locationClient.start();

		// PortraitLayout.getInstance() casts its context to FirstPageAct, so the instance left by an
		// earlier main screen is dropped first.
		PortraitLayout.setInstance(null);
		navigateBar = PortraitLayout.getInstance();
		navigateBar.setId(R.id.tab_setting_portrait);
		navigateBar.setOnClickListener(this);
		((ViewGroup) findViewById(R.id.menu_tabs)).addView(navigateBar, 0);

		postsPage = new PostsHomeView(this);
		discountPage = new DiscountView(this);
		datePage = new DateView(this);
		routePage = new MyRoutesView(this);
		chatPage = new ChatListView(this);
		settingPage = new SettingView(this);
		pages = new View[] { postsPage, discountPage, datePage, routePage, chatPage, settingPage };
		for (int id : tabIds) {
			findViewById(id).setOnClickListener(this);
		}
		defaultTabIndex = tabIds[0];

		int index = Obvovia.getInstance().currentIndex;
		Obvovia.getInstance().setCurrentIndex(-1);
		showPage(index >= 0 && index < pages.length ? index : 0);
		// 关闭登录、注册等页面
		handler.sendEmptyMessage(1);
	}

	/**
	 * 在内容区显示第index个页面，并选中它的标签
	 */
	void showPage(int index) {
		slidingLayout.setContentView(pages[index]);
		selectedTabId = tabIds[index];
		updateTabColors();
		if (slidingLayout.leftOpened) {
			slidingLayout.toggleSlide();
		}
	}

	/**
	 * 高亮选中的标签
	 */
	public void updateTabColors() {
		for (int id : tabIds) {
			View tab = findViewById(id);
			if (tab instanceof TextView) {
				((TextView) tab).setTextColor(getResources().getColor(
						id == selectedTabId ? R.color.white : R.color.menu_tab_text));
				tab.setBackgroundColor(getResources().getColor(
						id == selectedTabId ? R.color.menu_tab_selected : R.color.menu_background));
			}
		}
	}

	public ChatListView getChatPage() {
		return chatPage;
	}

	@Override
	public void onClick(View v) {
		// 点击头像进入设置页面
		int id = v.getId() == R.id.tab_setting_portrait ? R.id.tab_setting : v.getId();
		for (int i = 0; i < tabIds.length; i++) {
			if (tabIds[i] == id) {
				showPage(i);
			}
		}
	}

	/**
	 * 设置页面修改头像：11拍照，22相册，3为剪裁后的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Intent intent = new Intent(this, ClipPictureAct.class);
		Bitmap bp = null;
		switch (requestCode) {
		case 11:
			File taken = settingPage.portraitDialog.photoFile;
			if (taken != null) {
				bp = BitmapUtil.decodeSampledBitmap(taken.getAbsolutePath(), 320, 480);
			}
			break;
		case 22:
			Uri uri = data == null ? null : data.getData();
			if (uri == null) {
				break;
			}
			String path = uri.getPath();
			if ("content".equals(uri.getScheme())) {
				ContentResolver cr = getContentResolver();
				Cursor cursor = cr.query(uri, new String[] { "_data" }, null, null, null);
				path = cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
				if (cursor != null) {
					cursor.close();
				}
			}
			if (path != null) {
				bp = BitmapUtil.decodeSampledBitmap(path, 320, 480);
			}
			break;
		case 3:
			if (ClipPictureAct.bitmap != null) {
				try {
					photoFile = new File(getFilesDir(), "portrait.jpg");
					FileOutputStream out = new FileOutputStream(photoFile);
					ClipPictureAct.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.close();
					handler.sendEmptyMessage(2);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return;
		default:
			return;
		}
		if (bp != null) {
			ClipPictureAct.bitmap = bp;
			startActivityForResult(intent, 3);
		}
	}

	@Override
	public void onApiCompleted(XpathApiTask task, Object result) {
		if ("api.users.setPortrait".equals(task.getAction())) {
			boolean ok = result instanceof JSONObject && ((JSONObject) result).optBoolean("succeeded", false);
			handler.sendEmptyMessage(ok ? 3 : 4);
		}
	}

	@Override
	public void onApiFailed(XpathApiTask task, Exception ex) {
		handler.sendEmptyMessage(4);
	}

	@Override
	public void onApiConnected(XpathApiTask task) {
	}

	@Override
	public void onApiDataReceived(XpathApiTask task, byte[] data, int offset, int len, int rec, int total) {
	}

	@Override
	public void onApiDataSent(XpathApiTask task, String filename, int sent, int total) {
	}

	@Override
	public File onApiStartDownloading(XpathApiTask task, String type, int size, String disposition_filename) {
		return null;
	}

	@Override
	protected void onDestroy() {
		locationClient.stop();
		if (currentInstance == this) {
			currentInstance = null;
		}
		super.onDestroy();
	}
}
