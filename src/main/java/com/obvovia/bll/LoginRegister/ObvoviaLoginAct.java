/*
 * Drives the sign-in screen. onCreate starts the chat service and calls init, which binds the
 * views and fills the account and password fields from stored config. It then runs autoLogin, or
 * shows a network settings dialog when there is no network. login checks the fields, stops any
 * running sign-on threads, saves the credentials under the config keys "account" and
 * "user_favorite", and hands off to Obvovia.getInstance().startSsoAuth2(false); autoLogin reads
 * those same keys. Password-reset replies come back through onApiCompleted, which posts the alert
 * work through handler.
 */
package com.obvovia.bll.LoginRegister;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvovia.R;
import com.obvovia.app.Obvovia;
import com.obvovia.bll.chat.ChatNewsService;
import com.obvovia.model.Photo;
import com.obvovia.util.ActivityStack;
import com.obvovia.util.LoadingDialog;
import com.obvovia.util.LoadingDialogFactory;
import com.minezo.api.XpathApi;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;
import com.minezo.net.UserApiClient;

import java.io.File;

import org.xjson.JSONObject;

public class ObvoviaLoginAct extends Activity implements XpathApiTaskListener
{
	/**
	 * Config store obtained from XpathApi.getInstance(); it is set in init and fetched again in
	 * login before the credentials are written.
	 */
	XpathApi api;
    /**
     * Set in onCreate and reset to null in onDestroy, so it refers to a login screen only between
     * those two calls.
     */
    private static Activity currentInstance;
    public LocationListener locationListener;
	public double latitude;
	public double longitude;
    private EditText accountInput;
    public LoadingDialog loginDialog;
    private EditText passwordInput;
    private TextView loginBackButton;
	Dialog resetPwdDialog;
    public AlertDialog.Builder dialogBuilder;
	public AlertDialog.Builder errorDialogBuilder;
    /**
     * True only when a current user exists and has level 0; computed by checkUserState.
     */
    private boolean hasNoPassword;
    /**
     * UI work triggered by API callbacks is posted through this handler instead of running inside
     * the callback.
     */
    Handler handler = new ObvoviaLoginHandler(this);
    
    /**
     * Binds the reset-password text to its click listener; init calls this last, after the other
     * buttons are wired.
     */
    private void bindResetPasswordButton()
    {
        ((TextView)findViewById(R.id.tv_login_reset_pwd)).setOnClickListener(new ObvoviaLoginClickListener(this));
    }
    
    /**
     * 界面初始化
     */
    public void init()
    {
        // Registers with ActivityStack and publishes this screen under "loginContent" in the
        // shared relationMap before any views are bound.
        ActivityStack.getInstance().addActivity(this);
        Obvovia.getInstance().relationMap.put("loginContent", this);
        checkUserState();
        
        api = XpathApi.getInstance();
        
        // The same instance becomes the app singleton's waitDialog below, so the dialog that login
        // shows is also reachable through the shared Obvovia state.
        loginDialog = LoadingDialogFactory.createLoadingDialog(this, "登录中...");
        
        RelativeLayout layout_background = (RelativeLayout) findViewById(R.id.login_background);
        
        Obvovia.getInstance().waitDialog = loginDialog;
        
        // 获取最近登陆用户名
        accountInput = (EditText) findViewById(R.id.et_user_login_account);
        // Forces the soft keyboard up for the account field as soon as the screen opens.
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        manager.showSoftInput(accountInput, InputMethodManager.SHOW_FORCED);
        
        // Both lookups default to "" when nothing is stored, so the fields start empty on a first
        // launch.
        String userName = api.getOneConfig("account", "");
        String pwd = api.getOneConfig("user_favorite", "");
        
        accountInput.setText(userName);

        passwordInput = (EditText) findViewById(R.id.et_user_login_pwd);
        passwordInput.setText(pwd);
        
        loginBackButton = (TextView) findViewById(R.id.btn_back_login);

        loginBackButton.setOnClickListener(new ObvoviaFinishListener(this));
        ((Button)findViewById(R.id.btn_user_login)).setOnClickListener(new ObvoviaHideKeyboardListener(this));
        bindResetPasswordButton();
    }

    /**
     * Builds a one-button alert with the given message, but only errorCode 10 displays it; for
     * every other code the builder is filled and the method returns without showing anything.
     */
    public void showAlert(int errorCode, String message)
    {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        Resources res = getResources();
        alertBuilder.setMessage(message);
        alertBuilder.setPositiveButton(res.getString(R.string.confirm), new ObvoviaDismissClickListener(this));
        
        switch (errorCode)
		{
        
			case 10:
			{
				alertBuilder.create().show();
				
				break;
			}
			
			default:
		        
		        break;
		}
    }
    
    /**
     * 自动登陆
     */
    public void autoLogin()
    {
    	// Signs in automatically only when both stored values are non-empty; if either is missing,
    	// nothing happens and the user fills in the form.
    	String account = api.getOneConfig("account", "");
    	String password = api.getOneConfig("user_favorite", "");
    	
    	// 自动登录
    	if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password))
        {
        	Obvovia.getInstance().startSsoAuth2(false);
        }
    }
    
    /**
     * 登录
     */
    public void login()
    {
        // Both values are trimmed, so a password made only of spaces counts as empty and is
        // rejected below.
        String loginAccount = accountInput.getText().toString().trim();
        String loginPassword = passwordInput.getText().toString().trim();
        
        if (TextUtils.isEmpty(loginAccount) || TextUtils.isEmpty(loginPassword))
        {
            Toast.makeText(this, "用户名或密码不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        
        // Execution gets here only with both fields non-empty, so the loading dialog is shown on
        // every attempt that passes the check above.
        if (!TextUtils.isEmpty(loginAccount) && !TextUtils.isEmpty(loginPassword))
        {
            loginDialog.show();
        }
        
        // 如果正在登陆，终止之前登录验证线程
        if (Obvovia.getInstance().getSsoTask() != null)
        {
            if (Obvovia.getInstance().getSsoTask().isAlive())
            {
                Obvovia.getInstance().getSsoTask().interrupt();
            }
        }
        
        if (Obvovia.getInstance().getAuthTask() != null)
        {
        	if (Obvovia.getInstance().getAuthTask().isAlive())
        	{
        		Obvovia.getInstance().getAuthTask().interrupt();
        	}
        }
        
        handler.post(new ShowDialogRunnable(this));
        
        // The credentials are written before startSsoAuth2 is called, and autoLogin reads the same
        // keys on the next launch, so values entered here are reused.
        api = XpathApi.getInstance();
        api.setOneConfig("account", loginAccount);
        api.setOneConfig("user_favorite", loginPassword);
        
        Obvovia.getInstance().startSsoAuth2(false);
    }
    
    /**
     * Starts the reset request; an exception while starting it is only printed, and no dialog
     * appears in that case.
     */
    public void requestPasswordReset(String email)
    {
        try
        {
            // onApiCompleted handles the action api.users.preResetPassword.
            new UserApiClient().preResetPassword(this, email);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public void showResetPasswordDialog()
    {
        ResetPwdDialog notice = new ResetPwdDialog(this, R.style.AlertDialog);
        notice.show();
    }
    
    /**
     * Example: a user with level 0 sets hasNoPassword to true, a user with level 1 sets it to
     * false, and no current user also gives false.
     */
    public void checkUserState()
    {
    	
        Photo currentUser = Obvovia.getInstance().getCurrentUser();
        
        if (currentUser != null)
        {
            hasNoPassword = (currentUser.getLevel() == 0 ? true : false);
        }
        else
        {
            hasNoPassword = false;
        }
    }
    
    /**
     * Counts the mobile and wifi connections that are DISCONNECTED or CONNECTING, and reports a
     * network only while fewer than two are. Example: mobile DISCONNECTED and wifi CONNECTED gives
     * count 1, so true; both DISCONNECTED gives 2, so false. Null mobile info is treated as
     * DISCONNECTED. Other states, such as SUSPENDED, are not counted and so count as available.
     */
    public boolean isNetworkAvailable()
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo.State networkStates = (info != null) ? info.getState() : NetworkInfo.State.DISCONNECTED;
        
        info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State wifiStates = info.getState();
        int count = 0;
        
        if (networkStates == NetworkInfo.State.DISCONNECTED || networkStates == NetworkInfo.State.CONNECTING)
        {
            count++;
        }
        
        if (wifiStates == NetworkInfo.State.DISCONNECTED || wifiStates == NetworkInfo.State.CONNECTING)
        {
            count++;
        }
        
        if (count < 2)
        {
            return true;
        }
        
        return false;
    }

    @Override
    public void onApiCompleted(XpathApiTask task, Object data)
    {
        // File results are ignored; only JSON replies are examined.
        if (data instanceof File)
        {
            return;
        }
        else if (data instanceof JSONObject)
        {
            JSONObject result = (JSONObject) data;
            Log.i("Obvovia", "completed:" + task.getAction() + ":" + data);
            
            try
            {
                // Only the api.users.preResetPassword action is acted on. A false "succeeded"
                // posts the send-failed alert, a true one posts the email hint, and replies to
                // other actions are only logged.
                if (result.getBoolean("succeeded") == false)
                {
                    
                    if (task.getAction().equals("api.users.preResetPassword"))
                    {
                        handler.post(new SendEmailFailedRunnable(this));
                    }
                    
                }
                else
                {
                    
                    if (task.getAction().equals("api.users.preResetPassword"))
                    {
                    	handler.post(new LoginEmailHintRunnable(this));
                    }
                    
                }
                
            }
            catch (Exception e)
            {
                // A reply whose "succeeded" field cannot be read ends up here and is only printed.
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public void onApiConnected(XpathApiTask task)
    {
        
    }
    
    @Override
    public void onApiDataSent(XpathApiTask task, String filename, int sent, int total)
    {
        
    }
    
    @Override
    public void onApiDataReceived(XpathApiTask task, byte[] data, int offset, int len,
            int rec, int total)
    {
        
    }
    
    @Override
    public void onApiFailed(XpathApiTask task, Exception e)
    {
        
    }
    
    /**
     * Returning null means this screen takes no downloads.
     */
    @Override
    public File onApiStartDownloading(XpathApiTask task, String type, int size,
            String disposition_filename)
    {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Set before setContentView and init, so the static reference exists during
        // initialisation.
        currentInstance = this;
        
        setContentView(R.layout.login_register_login_obvovia);
        
        // 开启聊天任务
        Intent intent = new Intent();
        // ChatNewsService is started with extra flag 2 before the login UI is built.
        intent.setClass(this, ChatNewsService.class);
        intent.putExtra("flag",2 );
        startService(intent);
        
        // The dialog builders are created before init. init must come after setContentView because
        // it looks up views, and it runs checkUserState and fills the fields before any
        // auto-login.
        dialogBuilder = new AlertDialog.Builder(this);
        errorDialogBuilder = new AlertDialog.Builder(this);
        // 界面初始化
        init();
        
        //网络设置对话框
        resetPwdDialog = new NetworkSettingsDialog(this, R.style.AlertDialog);
        //连接异常对话框
        Obvovia.getInstance().setFallbackDialog(new ConnectExceptionDialog(this, R.style.AlertDialog));
        
        // Network state is sampled once here, and the result later chooses between autoLogin and
        // the network settings dialog.
        boolean isNetWorkconnectionAbled = isNetworkAvailable();
        // 自动登陆
        this.locationListener = new LocationUpdateListener(this);// 实例化位置变化监听器
        // Requests network-provider location updates at most every 60000 ms (one minute) with no
        // minimum distance; a failure here, such as a SecurityException, is printed and does not
        // stop startup.
        try
        {
            ((LocationManager) getSystemService(LOCATION_SERVICE)).requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 0, locationListener);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (isNetWorkconnectionAbled)
        {
            autoLogin();
        }
        else
        {
            // resetPwdDialog holds the NetworkSettingsDialog created above, not the reset-password
            // dialog.
            resetPwdDialog.show();
        }
        
    }
    
    @Override
    protected void onDestroy()
    {
         // Removes the location listener registered in onCreate, then clears the static reference
         // so it no longer points at this activity.
         super.onDestroy();
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(locationListener);
        currentInstance = null;
    }
    
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
       
        // On each touch down that reaches the activity, hides the keyboard of the focused view if
        // that view has a window token; the event still goes on to the default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            System.out.println("down");
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
            {
                manager.hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
       
        return super.onTouchEvent(event);
    }
    
}
