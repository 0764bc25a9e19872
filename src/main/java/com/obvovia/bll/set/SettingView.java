/*
 * Builds the settings panel: it inflates its layout into itself, binds each row, switch and
 * button, and sends every click through a single onClick keyed by view id. The sound and vibrate
 * switches are backed by the "alarm" shared preferences. Clearing chat history asks for
 * confirmation in a dialog, then runs ClearChatTask on a new thread. Logout happens in two steps:
 * the button sends a server logout, and each completion or failure of that call runs logout(),
 * which ends the session locally and opens the login screen.
 */
package com.obvovia.bll.set;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvovia.R;
import com.obvovia.ViewExt.SlipButton;
import com.obvovia.app.Obvovia;
import com.obvovia.app.ObvoviaIm;
import com.obvovia.app.TencentAuthManager;
import com.obvovia.app.SinaWeiboManager;
import com.obvovia.bll.LoginRegister.LoginAct;
import com.obvovia.bll.LoginRegister.SetHeadDialog;
import com.obvovia.bll.Route.MyAllLinesAct;
import com.obvovia.bll.chat.BlackListUserAct;
import com.obvovia.bll.chat.ChatNewsService;
import com.obvovia.bll.contact.ContactActivity;
import com.obvovia.bll.first.FirstPageAct;
import com.obvovia.bll.first.PortraitLayout;
import com.obvovia.model.Photo;
import com.obvovia.user.AccountInfoActivity;
import com.obvovia.util.LoadingDialog;
import com.obvovia.util.LoadingDialogFactory;
import com.minezo.api.XpathApi;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;
import com.minezo.net.UserApiClient;

import java.io.File;
import java.io.IOException;

import org.xjson.JSONException;
import org.xjson.JSONObject;

/*
 * 设置页面
 */

public class SettingView extends LinearLayout implements View.OnClickListener, XpathApiTaskListener {

	// control
	private Button titleBackButton;
	/**
	 * Each of these rows is clickable and is handled in onClick by its id.
	 */
	private RelativeLayout blacklistRow, personalCountRow, contactRow, aboutRow, clearHistoryRow, myRoutesRow,
			titleBar;
	private SlipButton soundSwitch, vibrateSwitch;
	private Button logoutButton;

	public ImageView newMessageIcon;
	public ImageView portraitView;
	public SetHeadDialog portraitDialog;

	/**
	 * Created along with the view, so its messages run on the looper of the thread that built the
	 * view.
	 */
	Handler clearHandler = new ClearMessageHandler(this);

	// context
	Context context;
	private LayoutInflater inflater;
	private View rootView;
	
	private Photo userInfo;
	private LoadingDialog loadingDialog;

	private SharedPreferences prefs;
	/**
	 * Package-visible so that switch listeners such as SoundSwitchListener can put and commit
	 * through it.
	 */
	SharedPreferences.Editor prefsEditor;
	private Dialog clearMessageDialog;
	private Activity activity;

	private Dialog aboutDialog;

	/*
	 * 构造方法
	 */

	public SettingView(Context context) {

		// The context must be an Activity, because both this constructor and AboutDialog cast it.
		super(context);
		this.context = context;

		inflater = LayoutInflater.from(context);
		// Inflating with this view as the root attaches the layout to the view and returns the
		// view itself, so rootView is this.
		rootView = inflater.inflate(R.layout.setting, this);
		
		activity = (Activity) context;
		userInfo = Obvovia.getInstance().getCurrentUser();
		prefs = activity.getSharedPreferences("alarm", activity.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// Shown when logout starts and dismissed at the end of logout().
		loadingDialog = LoadingDialogFactory.createLoadingDialog(context, "注销中...");
		
		initViews();
	}

	/*
	 * 初始化布局
	 */
	private void initViews() {

		aboutDialog = new AboutDialog(context, R.style.AlertDialog);

		titleBar = (RelativeLayout) rootView.findViewById(R.id.set_titlebar);
		titleBackButton = (Button) titleBar.findViewById(R.id.btn_title_back);
		((TextView) titleBar.findViewById(R.id.text_title_text)).setText("设置");
		newMessageIcon = (ImageView) titleBar.findViewById(R.id.title_newMessage);
		soundSwitch = (SlipButton) rootView.findViewById(R.id.cb_setting_sound);
		vibrateSwitch = (SlipButton) rootView.findViewById(R.id.cb_setting_vibrate);
		logoutButton = (Button) rootView.findViewById(R.id.btn_setting_logOut);

		// This dialog's confirm and cancel buttons send their clicks to onClick. The about
		// dialog's button shares the confirm id, but it has its own listener, so onClick only ever
		// sees this dialog's button.
		clearMessageDialog = new Dialog(context, R.style.AlertDialog);
		clearMessageDialog.getWindow().setWindowAnimations(R.style.PopupFromTop);
		clearMessageDialog.setCanceledOnTouchOutside(true);
		View contentView = View.inflate(context, R.layout.chat_clear_message_dialog, null);
		clearMessageDialog.setContentView(contentView);
		Button btnConfirm = (Button) contentView.findViewById(R.id.btn_confirm);
		Button btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);

		btnConfirm.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		personalCountRow = (RelativeLayout) rootView.findViewById(R.id.ic_setting_personal_count);// 個人中心
		blacklistRow = (RelativeLayout) rootView.findViewById(R.id.cb_setting_blacklist);// 黑名單
		aboutRow = (RelativeLayout) rootView.findViewById(R.id.ic_setting_about);// 關於
		contactRow = (RelativeLayout) rootView.findViewById(R.id.ic_setting_contact);// 通讯录
		myRoutesRow = (RelativeLayout) rootView.findViewById(R.id.look_myRout_set);// 我的行程
		clearHistoryRow = (RelativeLayout) rootView.findViewById(R.id.ic_setting_clearn_chat_history);// 清空记录
		portraitView = (ImageView) rootView.findViewById(R.id.ic_setting_portrait);
		portraitDialog = new SetHeadDialog(context, R.style.AlertDialog, false, getResources().getString(R.string.aquire_portrait));
		portraitDialog.getWindow().setWindowAnimations(R.style.PopupFromRight);
		// When nothing is stored, sound defaults to on and vibrate to off.
		Boolean isSound = prefs.getBoolean("sound", true);
		Boolean isVibrate = prefs.getBoolean("vibrate", false);
		refreshPortrait();
		portraitView.setOnClickListener(this);
		// The checked fields are set before the slip listeners are attached, so loading them
		// writes nothing back to the preferences.
		if (isSound) {
			soundSwitch.checked = true;
		} else {
			soundSwitch.checked = false;
		}
		if (isVibrate) {
			vibrateSwitch.checked = true;
		} else {
			vibrateSwitch.checked = false;
		}

		// 添加事件触发
		titleBackButton.setOnClickListener(this);

		soundSwitch.setOnSlipListener(new SoundSwitchListener(this));
		vibrateSwitch.setOnSlipListener(new VibrateToggleListener(this));

		clearHistoryRow.setOnClickListener(this);

		// 个人中心
		personalCountRow.setOnClickListener(this);

		// 黑名单
		blacklistRow.setOnClickListener(this);

		// 我的行程
		myRoutesRow.setOnClickListener(this);

		// 退出
		logoutButton.setOnClickListener(this);

		// 关於
		aboutRow.setOnClickListener(this);

		// 通讯录
		contactRow.setOnClickListener(this);

	}

	/**
	 * Runs the local teardown whatever the server answered. In order, it clears the saved
	 * favourite and persists the config, stops ObvoviaIm, calls the app's logout, clears cookies,
	 * opens LoginAct and finishes this activity, sends flag 2 to ChatNewsService, drops the
	 * PortraitLayout instance, re-enables the button and dismisses the spinner.
	 */
	public void logout() {
		Toast.makeText(context, "注销成功", 100).show();
		try {
			// A failure to save is only printed, and the teardown carries on.
			XpathApi.getInstance().setOneConfig("user_favorite", null);
			XpathApi.getInstance().saveConfigurations();
		} catch (IOException e) {
			e.printStackTrace();
		}
		ObvoviaIm.getInstance().stop();
		Obvovia.getInstance().logout();
	
		SinaWeiboManager.getInstance(context).clearCookies();

		
		activity.startActivity(new Intent(context, LoginAct.class));
		activity.finish();
		Intent serviceIntent = new Intent();
		serviceIntent.setClass(context, ChatNewsService.class);
		serviceIntent.putExtra("flag", 2);
		context.startService(serviceIntent);
		PortraitLayout.setInstance(null);
		logoutButton.setClickable(true);
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Any gender other than "M" (in any letter case), null included, falls back to the female
	 * default.
	 */
	public void refreshPortrait() {

		
		if (userInfo.getPortrait() != null) {
			portraitView.setImageBitmap(userInfo.getPortrait());
		} else {
			if ("M".equalsIgnoreCase(userInfo.getGender()))
				portraitView.setImageResource(R.drawable.ic_default_male);
			else
				portraitView.setImageResource(R.drawable.ic_default_female);
		}

	}

	/**
	 * Reads the current user again rather than keeping the reference taken at construction, then
	 * redraws the portrait.
	 */
	public void reloadUserInfo() {
		
		userInfo = Obvovia.getInstance().getCurrentUser();
		refreshPortrait();
	}

	/**
	 * Every outcome of the logout call runs logout(): success, refusal, an unparsable reply or a
	 * non-JSON reply.
	 */
	public void onApiCompleted(XpathApiTask task, Object result) {
		String action = task.getAction();

		if (action.equals("api.users.logout")) {
			// success
			if (result instanceof JSONObject) {
				JSONObject jsonResult = (JSONObject) result;
				try {
					// parse status
					boolean succeeded = jsonResult.getBoolean("succeeded");
					if (succeeded) {
						// logout
						logout();
					} else {
						logout();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					logout();
				}
			} else {
				logout();
			}
		}

	}

	public void onApiConnected(XpathApiTask task) {

	}

	public void onApiDataReceived(XpathApiTask task, byte[] data, int offset, int len, int rec, int total) {
	}

	public void onApiDataSent(XpathApiTask task, String filename, int sent, int total) { 
	}

	public void onApiFailed(XpathApiTask task, Exception ex) {

		String action = task.getAction();
		// A failed logout request still logs the user out locally.
		if (action.equals("api.users.logout")) {

			logout();
		}
	}

	public File onApiStartDownloading(XpathApiTask task, String type, int size, String disposition_filename) {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The context must be a FirstPageAct for the cast below; the static slidingLayout then
			// shows its main layout.
			case R.id.btn_title_back:
				// 点击后退按钮，退回到侧滑菜单主布局页面
				FirstPageAct firstPageAct = (FirstPageAct) context;
				FirstPageAct.slidingLayout.showMainLayout();
				break;
			case R.id.ic_setting_personal_count:
				// 个人中心
				Obvovia.getInstance().setSelectedUser(userInfo);

				context.startActivity(new Intent(context, AccountInfoActivity.class));
				break;

			case R.id.cb_setting_blacklist: // 屏蔽名单
				context.startActivity(new Intent(context, BlackListUserAct.class));
				break;

			case R.id.btn_setting_logOut:// 退出登陆。。。
				// Blocks repeated taps until logout() or the catch block below enables the button
				// again.
				logoutButton.setClickable(false);
				try {
					loadingDialog.show();
					SinaWeiboManager.getInstance(context).clearCookies();
					
					UserApiClient userApi = new UserApiClient();
					// The reply goes to onApiCompleted or onApiFailed, and both of them call
					// logout().
					userApi.logout(this);
					
					com.weibo.sdk.android.keep.AccessTokenKeeper.clear(context);
					Obvovia.getInstance().clearCurrentRoute();
					if(Obvovia.getInstance().getCurrentTab() == 3)
					{
						TencentAuthManager.getInstance().logout();
					}

				} catch (Exception e) {
					e.printStackTrace();
					logoutButton.setClickable(true);

				}

				break;

			case R.id.ic_setting_contact:
				// 联系列表

				Intent intent = new Intent(context, ContactActivity.class);

				context.startActivity(intent);
				break;
			
			case R.id.look_myRout_set:
				//我的行程轨迹
				context.startActivity(new Intent(context,MyAllLinesAct.class));
				break;
			case R.id.ic_setting_clearn_chat_history:
				clearMessageDialog.show();
				break;
			case R.id.btn_confirm:
				clearMessageDialog.dismiss();
				// The clear runs on its own thread, which keeps it off the thread that handles
				// this click.
				new Thread(new ClearChatTask(this)).start();
				break;
			case R.id.btn_cancel:
				clearMessageDialog.dismiss();
				break;
			case R.id.ic_setting_portrait:
				portraitDialog.show();
				break;
			case R.id.ic_setting_about:
				aboutDialog.show();
				break;

		}

	}

}
