/*
 * Runs the login screen. On creation it starts ChatNewsService with flag 2, prepares the loading
 * and error dialogs, and either signs in automatically from stored credentials or shows a
 * network-settings dialog when no connection is found. Buttons start Sina Weibo authorization,
 * Tencent Weibo OAuth through a web view whose result returns in onActivityResult, QQ login, or
 * the registration screen. A password-reset reply is handled in onApiCompleted, which hands UI
 * work to uiHandler. The static currentActivity exposes the live instance from onCreate until
 * onDestroy.
 */
package com.obvovia.bll.LoginRegister;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.obvovia.R;
import com.obvovia.app.Obvovia;
import com.obvovia.app.SinaWeiboManager;
import com.obvovia.app.TencentAuthManager;
import com.obvovia.app.TencentWeiboManager;
import com.obvovia.bll.chat.ChatNewsService;
import com.obvovia.model.Photo;
import com.obvovia.util.ActivityStack;
import com.obvovia.util.LoadingDialogFactory;
import com.tencent.weibo.webview.OAuthV1AuthorizeWebView;
import com.minezo.api.XpathApi;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;
import com.minezo.net.UserApiClient;

import java.io.File;

import org.xjson.JSONObject;

public class LoginAct extends Activity implements XpathApiTaskListener{
	
	Button sinaLoginButton,qqLoginButton,loginForwardButton, qqWeiboLoginButton;
	/**
	 * Created with the activity, so runnables posted to it run on the thread that built the
	 * activity.
	 */
	Handler uiHandler = new LoginHandler(this);
	Dialog noNetworkDialog;
	/**
	 * True only when a current user exists and their level is 0; set by loadUserState.
	 */
	private boolean isNewUser;			 // 是否是新用户
	/**
	 * Set in onCreate and cleared in onDestroy, so getCurrentActivity returns null outside that
	 * span.
	 */
	private static Activity currentActivity;
	XpathApi xpathApi;
	public AlertDialog.Builder alertBuilder, messageBuilder;// 是 AlertDialog 对话框
    public com.obvovia.util.LoadingDialog loginDialog; // 自定义的加载框
	public static Activity getCurrentActivity() {
        return LoginAct.currentActivity;
    }
	/**
	 * The manager is initialised before its OAuth object goes into the intent. Request code 1 is
	 * the one onActivityResult checks before finishing the Tencent Weibo login.
	 */
	public void launchOAuthLogin() {
        TencentWeiboManager wbManager = TencentWeiboManager.getInstance();
        wbManager.init();
        Intent intent = new Intent(Obvovia.getInstance(), OAuthV1AuthorizeWebView.class);
        intent.putExtra("oauth", TencentWeiboManager.getInstance().getOAuth());
        this.startActivityForResult(intent, 1);
    }
	 public void showAlert (int errorState, String msg) {
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        Resources res = getResources();
	        String confirm = res.getString(R.string.confirm);	        
	        builder.setMessage(msg);
	        builder.setPositiveButton(confirm, new LoginDialogDismissListener(this));
	        // Only errorState 10 shows the dialog; any other value builds it and returns without
	        // showing it.
	        switch (errorState) {
	            case 10:
	                builder.create().show();
	                break;	      
	            }	        
	    }
	/**
	 * Errors thrown while sending the request are printed and not passed on. onApiCompleted is
	 * where a finished task with action api.users.preResetPassword is handled.
	 */
	public void submitEmail(String email) {
		System.out.println("email:"+email);
		UserApiClient api=new UserApiClient();
		try{
			api.preResetPassword(this, email);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
	}
  public void registerListener() {
        TencentAuthManager authManager = TencentAuthManager.getInstance();
        authManager.login(this);
    }
  public void clearLoginState() {//弹出窗口
        SinaWeiboManager.getInstance(this).authorize();
    }
  /**
   * Registers the activity with ActivityStack and in the app's relationMap under loginContent. It
   * then creates the loading dialog and also stores it as the app-wide waitDialog.
   */
  public void initLogin() {
  		ActivityStack.getInstance().addActivity(this);
        Obvovia.getInstance().relationMap.put("loginContent", this);
        loadUserState();
        this.xpathApi = XpathApi.getInstance();
        this.loginDialog = LoadingDialogFactory.createLoadingDialog(this, "\u767b\u5f55\u4e2d...");
        Obvovia.getInstance().waitDialog = this.loginDialog;
        Button forwardLogin = (Button) findViewById(R.id.tv_register_forward);
        forwardLogin.setOnClickListener(new OpenRegisterListener(this));
       //等待框关闭的时候触发监听事件
        this.loginDialog.setOnDismissListener(new LoginDismissListener(this));
    }
  	//自动登录
  	public void autoLogin() {
		// Automatic sign-in needs both stored values, under the keys account and user_favorite. If
		// either is empty nothing happens and the user signs in by hand.
		String userName = this.xpathApi.getOneConfig("account", "");
		String pwd = this.xpathApi.getOneConfig("user_favorite", "");
		if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(pwd)) {
			Obvovia.getInstance().startSsoAuth2(false);
		}
	}
  	public void openRegister(){
  		Intent intent = new Intent();
  		intent.setClass(this, RegisterAct.class);
		startActivity(intent);
  	}
    public void loadUserState() {
        Photo person = Obvovia.getInstance().getCurrentUser();
        if (person != null) {
            // A level of 0 marks a new user; with no current user the flag is false.
            this.isNewUser = (person.getLevel() == 0);
        }
        else
            this.isNewUser = false;
    }
    /**
     * Counts how many of mobile and Wi-Fi are DISCONNECTED or CONNECTING and reports a connection
     * unless both are; a missing mobile network counts as disconnected. Example: mobile
     * DISCONNECTED gives i = 1 and Wi-Fi CONNECTED leaves it at 1, so the result is true. With
     * Wi-Fi CONNECTING too, i becomes 2 and the result is false.
     */
    public boolean isNetworkAvailable() {
        int i = 0;
       
        
            ConnectivityManager sysManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobileNet = sysManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNet = sysManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo.State mobileState = (mobileNet != null) ? mobileNet.getState() : NetworkInfo.State.DISCONNECTED;
            NetworkInfo.State wifiState = wifiNet.getState();
            // Any mobile state other than these two, such as CONNECTED or SUSPENDED, counts as
            // available.
            if (!mobileState.equals(NetworkInfo.State.DISCONNECTED) && !mobileState.equals(NetworkInfo.State.CONNECTING)) {
                    i = 0;
            } else {
                i = 1;
            }
            if (wifiState.equals(NetworkInfo.State.DISCONNECTED ) || wifiState.equals(NetworkInfo.State.CONNECTING)) {
                i++;
            }
            boolean res = false;
            
            if (i < 2) {
                res = true;
            }
            return res;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The authorize screen's RESULT_CODE, not RESULT_OK, marks a completed authorization.
        if (requestCode == 1 && resultCode == OAuthV1AuthorizeWebView.RESULT_CODE) {
            // The returned authorization data is handed to the manager before completeLogin is
            // called.
            TencentWeiboManager.getInstance().handleAuthorizeResult(data);
            TencentWeiboManager.getInstance().completeLogin();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
       
    	super.onCreate(savedInstanceState);
		// Published before the layout is set, so other code can reach this instance from the start
		// of creation.
		currentActivity = this;
    	this.setContentView(R.layout.login_register_login);
    	Intent serviceIntent = new Intent();
		serviceIntent.setClass(this, ChatNewsService.class);
		serviceIntent.putExtra("flag", 2);
		this.startService(serviceIntent);
    	this.alertBuilder = new AlertDialog.Builder(this);
        this.messageBuilder = new AlertDialog.Builder(this);
        // initLogin must run before the network check, because autoLogin reads stored settings
        // through the xpathApi that initLogin sets.
        this.initLogin();
        this.noNetworkDialog = new NetworkSettingsDialog(this, R.style.AlertDialog);
        Obvovia.getInstance().setFallbackDialog(new ConnectExceptionDialog(this, R.style.AlertDialog));
        this.sinaLoginButton = (Button)this.findViewById(R.id.btn_sina_login);
        this.qqWeiboLoginButton = (Button)this.findViewById(R.id.btn_qqWeibo_login);
        this.loginForwardButton=(Button)this.findViewById(R.id.tv_login_forward);
        this.qqLoginButton = (Button)this.findViewById(R.id.btn_qq_login);
        // With no connection the automatic login is not attempted and the settings dialog is shown
        // instead; the buttons below are wired either way.
        if(isNetworkAvailable()){ 
        	this.autoLogin();
        }else{
        	this.noNetworkDialog.show();
        }
        this.sinaLoginButton.setOnClickListener(new ClearLoginStateListener(this));
        this.qqWeiboLoginButton.setOnClickListener(new OAuthLoginListener(this));
        this.loginForwardButton.setOnClickListener(new ToObvoviaLoginListener(this));
        this.qqLoginButton.setOnClickListener(new RegisterListenerClickListener(this));
    }
    
    //当连接完毕后 出发的事件
    @Override
    public void onApiCompleted(XpathApiTask task, Object result) {
        // File results produce no action; only JSON replies are examined.
        if((result instanceof File) );
        else if((result instanceof JSONObject) ){
            JSONObject object = (JSONObject)result;
            Log.i("Obvovia", "completed:" + task.getAction() + ":" + result);
            //判断请求是否成功
            try{
            	// The succeeded flag chooses between the hint runnable and the email-failure
            	// runnable, and replies for other actions are ignored. Both runnables are posted
            	// to uiHandler so they run on the activity's thread.
            	if(object.getBoolean("succeeded") ){
            	if (task.getAction().equals("api.users.preResetPassword") ) {
                   
                    uiHandler.post(new LoginHintRunnable(this));
            	
	            }
            	}else{
            		  if (task.getAction().equals("api.users.preResetPassword") ) {
                          
                    	  uiHandler.post(new LoginEmailFailRunnable(this));

                    }
            	
            	}
            }catch (Exception e) {
            	e.printStackTrace();

			}
        }
    }

    @Override
    public void onApiConnected(XpathApiTask task)
    {
    }

    @Override
    public void onApiDataReceived(XpathApiTask task, byte data[], int offset, int len, int rec, int total)
    {
    }

    @Override
    public void onApiDataSent(XpathApiTask task, String filename, int sent, int total)
    {
    }

    @Override
    public void onApiFailed(XpathApiTask task, Exception exception)
    {
    }

    @Override
    public File onApiStartDownloading(XpathApiTask task, String type, int size, String disposition_filename) {
        return null;
    }

   
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static reference keeps getCurrentActivity from returning a destroyed
        // activity.
        LoginAct.currentActivity=null;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
    	
    	// Back exits the whole app through ActivityStack and consumes the key, instead of only
    	// closing this screen.
    	if(event.getKeyCode()==KeyEvent.KEYCODE_BACK)
    	{
    		ActivityStack.getInstance().exitApp();
    		return true;
    	}
    	return super.onKeyDown(keyCode, event);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager inputManager=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // A touch that reaches the activity, because no child view consumed it, hides the soft
        // keyboard if a focused view still has a window token. The event is then passed on
        // unchanged.
        if(event.getAction()==MotionEvent.ACTION_DOWN)
        {   System.out.println("down");
            if(this.getCurrentFocus()!=null)
            {
            	if(this.getCurrentFocus().getWindowToken()!=null)
                inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
       return super.onTouchEvent(event);
    }
}
