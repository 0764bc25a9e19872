/*
 * Android Application subclass that acts as a process-wide singleton holding session state and
 * driving startup and the SSO-then-login flow. onCreate registers the instance, loads the
 * persisted XpathApi configuration, counts startups and starts location and the chat service.
 * startSsoAuth2 sets the loginInProgress lock and starts an auth task whose answer is posted to
 * mainHandler; handleAuthResult either shows an upgrade dialog or calls retryLogin, and the login
 * answer reaches handleLoginResult through onApiCompleted. Auth and login failures are retried by
 * separate counters, and once these run out the lock is cleared and the fallback dialog is shown.
 * Screens share state through the getters and setters reached via getInstance().
 */
package com.obvovia.app;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.obvovia.R;
import com.obvovia.account.BlockedContacts;
import com.obvovia.account.Post;
import com.obvovia.account.SearchHistory;
import com.obvovia.bll.LoginRegister.LoginAct;
import com.obvovia.bll.chat.ChatNewsService;
import com.obvovia.bll.contact.cache.ContactManager;
import com.obvovia.bll.date.RouteLoader;
import com.obvovia.model.Album;
import com.obvovia.model.Message2;
import com.obvovia.model.Photo;
import com.obvovia.user.profile.ProfileHelper;
import com.obvovia.util.ActivityStack;
import com.obvovia.util.DeviceInfo;
import com.obvovia.util.GeoLocator;
import com.obvovia.util.LanguageManager;
import com.obvovia.util.LoadingDialog;
import com.obvovia.util.PinyinUtil;
import com.minezo.api.XpathApi;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;
import com.minezo.net.RelationsApi;
import com.minezo.net.SsoApi;
import com.minezo.net.UserApiClient;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.xjson.JSONArray;
import org.xjson.JSONException;
import org.xjson.JSONObject;
import org.xjson.MongoId;

public class Obvovia extends Application
        implements XpathApiTaskListener
{
    /**
     * Set only by the first onCreate call, so getInstance() returns null before that.
     */
    private static Obvovia instance = null;
    public static Obvovia getInstance() {
        return instance;
    }

    /**
     * API callbacks post follow-up work through this handler as ProcessResultTask, InstallFileTask
     * and DismissDialogTask objects.
     */
    public Handler mainHandler = new ObvoviaHandler(this);

    /**
     * A LinkedHashMap, so iteration follows insertion order.
     */
    public HashMap relationMap = new LinkedHashMap();

    public boolean initialized = false;

    public JSONArray favoriteList = null;

    /** Set while an SSO auth or login request is running. */
    boolean loginInProgress = false;

    public com.baidu.mapapi.a startLocation = null;
    public com.baidu.mapapi.a endLocation = null;

    /** Record whether the certification completes. **/
    private boolean authenticated = false;

    private boolean autoLogin = false;

    private com.obvovia.model.Place currentSession;
    private com.obvovia.model.Post currentItem;
    private com.obvovia.model.Message2 selectedLine;
    private com.obvovia.model.Photo selectedUser;
    private Post groupCache;
    private XpathApiTask authTask;
    private com.obvovia.model.Album currentRoute;

    /** Upgrade information returned by the SSO auth. */
    private JSONObject upgradeInfo;
    private JSONArray backgroundImages;
    private JSONObject userInfo;
    private List blockedList = new ArrayList();
    private MongoId currentUserId;
    private int relationCount;
    private int currentTab = 0;

    public String savedAccount = "";
    public String savedPassword = "";
    private int retryCount = 0;

    public int currentIndex = -1;
    private boolean dialogShown = false;
    public HashMap sessionCache = new HashMap();

    public String pendingMessage = "";
    public String pendingTitle = "";
    private com.obvovia.model.Photo currentUser;
    private com.obvovia.model.Photo currentContact;
    private Dialog fallbackDialog;

    /** Waiting dialog shown during login. **/
    public LoadingDialog waitDialog;
    /**
     * Set only when SSO retries run out; nothing in this class clears it.
     */
    public boolean ssoFailed;
    /**
     * Cleared by a successful login and set again by logout.
     */
    public boolean needsRelogin;
    public boolean authOk;
    /**
     * Millisecond timestamp of the latest auth answer, written whether or not that answer
     * succeeded.
     */
    long lastAuthTime;
    public boolean connected;
    public boolean forceUpdate;
    /**
     * With a limit of 2 and the counter reset to 0 on a fresh start, one auth run makes at most
     * three attempts: the first plus two retries.
     */
    private int maxSsoRetries = 2;
    private int ssoRetryCount = 0;
    /** Whether the optional upgrade dialog has already been shown. **/
    private boolean upgradeDialogShown = false;
    private String cityName;

    ProgressDialog progressDialog;

    Resources resources;

    /**
     * Held so cancelTasks can interrupt a running auth; set to null when starting the task throws.
     */
    private XpathApiTask ssoTask = null;
    /**
     * Records the argument of the latest startSsoAuth2 call and is cleared by logout.
     */
    boolean ssoStarted = false;

    private boolean loggedIn = false;
    /**
     * Same scheme as the SSO limit: doLogin(false) resets loginRetryCount, and a login gives up
     * after its third failed attempt.
     */
    private int maxLoginRetries = 2;
    private int loginRetryCount = 0;
    /**
     * Interrupted after a successful login and by cancelTasks.
     */
    public XpathApiTask loginTask = null;

    @Override
    public void onCreate() {
        Log.i("hello", "----create a  app---");
        super.onCreate();
        // Only the first onCreate registers the singleton and runs the one-time setup; the service
        // start and the watcher thread below run on every call.
        if (null == instance) {
            instance = this;
            resources = getResources();
            Log.d("Obvovia", "Obvovia App onCreate()");

            LanguageManager.getInstance().loadLanguage();
            // Loads the stored configuration, such as the saved account and token that
            // startSsoAuth2 and doLogin later read.
            initXpathConfig();
            // Location startup failures are swallowed so the application still starts.
            try {
                GeoLocator geo = GeoLocator.getInstance(this);
                geo.start();
            } catch (Exception e) {
            }
        }
        Intent intent = new Intent();
        intent.setClass(this, ChatNewsService.class);
        startService(intent);
        // A new watcher thread is created and started each time onCreate runs.
        workerThread = new AppForegroundWatcher();
        workerThread.start();
    }

    protected void showReplaceAppDialog(File downloadDest) {
        // progressDialog must already be assigned; this method does not create it.
        progressDialog.dismiss();

        final File downloaded = downloadDest;
        XpathApi api = XpathApi.getInstance();

        // The dialog is built on the activity that LoginAct reports as current, because an alert
        // needs an activity window.
        AlertDialog.Builder dialog = new AlertDialog.Builder(LoginAct.getCurrentActivity());
        dialog.setTitle("替换应用程序");
        dialog.setMessage("点击确定，程序将替换以前的版本");
        // The confirm listener receives the downloaded file; the cancel listener only gets this
        // application.
        dialog.setPositiveButton("确定", new InstallClickListener(this,
                downloaded));
        dialog.setNegativeButton("取消", new DismissClickListener(this));
        AlertDialog alert = dialog.create();
        alert.show();
    }

    @Override
    public void onTerminate() {
        Intent intent = new Intent();
        intent.setClass(this, ChatNewsService.class);
        // Same service as in onCreate, started again with a flag extra of 2.
        intent.putExtra("flag", 2);
        startService(intent);
        ActivityStack.getInstance().exitApp();
        super.onTerminate();
    }

    public void setUserInfo(JSONObject sb) {
        this.userInfo = sb;
    }

    public void setCurrentUserId(MongoId scootLinkId) {
        this.currentUserId = scootLinkId;
    }

    public  double distanceBetween(com.baidu.mapapi.a from,
            com.baidu.mapapi.a to) {
        // The a() and b() values are multiplied by pi/180, the degrees-to-radians factor.
        double lat1 = from.a() * 0.01745329252;
        double lon1 = from.b() * 0.01745329252;
        double lat2 = to.a() * 0.01745329252;

        // Longitude difference in radians, with the second point's value converted inline.
        double deltaLon = lon1 - 0.01745329252 * to.b();
        // Brings the difference back into the range -pi to pi; for a value above pi this yields
        // 2pi minus it, which only flips the sign, and the sign drops out once x is squared.
        if (deltaLon > 3.14159265359) {
            deltaLon = 6.28318530712 - deltaLon;
        } else if (deltaLon < -3.14159265359) {
            deltaLon += 6.28318530712;
        }
        // Flat approximation: the east-west offset is shrunk by the cosine of the first point's
        // latitude, then both offsets are scaled by the same 6.3706935E06 factor.
        double x = deltaLon * (Math.cos(lat1) * 6.3706935E06);
        double y = (lat1 - lat2) * 6.3706935E06;

        // Example: equal latitudes at 0 and a 0.001 radian longitude gap give x = 6370.69 and y =
        // 0, so the result is 6370.69 / 1000000, about 0.00637.
        return Math.sqrt(x * x + y * y) / 1000000;

    }

    /**
     * Replaces the %sender% and %receiver% placeholders of a message template.
     */
    public String formatMessage(String tmpl, String sender, String receiver) {
        // Example: template "%sender% to %receiver%" with "A" and "B" gives "A to B".
        String retMsg = tmpl.replace("%sender%", sender);
        String fullMsg = retMsg.replace("%receiver%", receiver);

        // Only an empty result after the sender step falls back to the template; for example,
        // template "%sender%" with an empty sender returns "%sender%" unchanged, while an empty
        // result after the receiver step is returned as is.
        if (retMsg.length() > 0) {
            return fullMsg;
        } else {
            return tmpl;
        }
    }

    public void setCurrentTab(int i) {
        currentTab = i;
    }

    public void setFallbackDialog(Dialog dialog) {
        fallbackDialog = dialog;
    }

    public void setGroupCache(Post groups) {
        this.groupCache = groups;
    }

    public void setCurrentSession(com.obvovia.model.Place place) {
        this.currentSession = place;

    }

    public void setCurrentRoute(com.obvovia.model.Album place) {
        this.currentRoute = place;

    }

    public void setCurrentItem(com.obvovia.model.Post post) {
        this.currentItem = post;

    }

    public void setSelectedLine(com.obvovia.model.Message2 line) {
        this.selectedLine = line;

    }

    public void setSelectedUser(com.obvovia.model.Photo place) {
        this.selectedUser = place;

    }

    public void setAuthTask(XpathApiTask task) {
        this.authTask = task;

    }

    public void handleLoginResult(XpathApiTask task, JSONObject jo) throws JSONException {
        // On success the session flags are set, the profile is parsed from result.user and the
        // running login task is stopped; on failure a toast is chosen by error code.
        if (jo.getBoolean("succeeded")) {
            XpathApi api = XpathApi.getInstance();
            try {
                // A failure to save the configuration is ignored so the login still completes.
                api.saveConfigurations();
            } catch (Exception e) {
            }
            loggedIn = true;
            needsRelogin = false;
            loginInProgress = false; // login finished
            setLoggedIn(true);
            setCurrentTab(0);
            JSONObject jsonObject = jo.getJSONObject("result")
                    .getJSONObject("user");
            setUserInfo(jsonObject);
            com.obvovia.model.Photo accountInfo = ProfileHelper
                    .getInstance().parseProfile(jsonObject);
            setCurrentUser(accountInfo);

            setConnected(true);
            if (loginTask != null) {
                loginTask.interrupt();
            }

            // The RouteLoader is created only for its constructor's effect; no reference is kept.
            new RouteLoader(getAppContext());
        } else {
            loginInProgress = false;
            Log.d("Obvovia", "Failed to login to xpath server");
            // A missing errcode reads as 0 and takes the generic login_failed branch; codes 21 and
            // 15 both show the user/password error.
            int errorCode = jo.optInt("errcode");
            if (errorCode == 21) {
                Toast.makeText(this, resources.getString(R.string.user_or_pwd_error), Toast.LENGTH_LONG)
                        .show();
            } else if (errorCode == 15) {
                Toast.makeText(this, resources.getString(R.string.user_or_pwd_error), Toast.LENGTH_LONG)
                        .show();
            } else {
                Toast.makeText(this, resources.getString(R.string.login_failed), Toast.LENGTH_LONG).show();
            }

            // Assumes waitDialog has been assigned; a null dialog here throws.
            if (waitDialog.isShowing())
                waitDialog.dismiss();
        }
    }

    public void setCityName(String cityName1) {
        this.cityName = cityName1;
    }

    public void setForceUpdate(boolean b) {
        this.forceUpdate = b;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentIndex(int index) {
        this.currentIndex = index;
    }

    public void setCurrentUser(com.obvovia.model.Photo photo) {
        Log.i("setCurrentUser", "setCurrentUser: " + photo);
        currentUser = photo;
        try {
            // Only a non-null user starts the IM instance; a RuntimeException from it is printed
            // and the user stays set.
            if (currentUser != null) {
                ObvoviaIm xpathImap = ObvoviaIm.getInstance();
                xpathImap.start();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

    }

    /**
     * Open network url
     * 
     * @param url url
     */
    protected void openUrl(String url) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        // Starting an activity from an Application context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void handleAuthResult(JSONObject jo) throws JSONException {
        Log.i("Obvovia", "authOver--" + jo.toString());
        Obvovia currentApp = Obvovia.getInstance();
        // Writes the same field as the success branch when getInstance() is this object, so a
        // failed auth is stamped too.
        currentApp.lastAuthTime = new Date().getTime();

        if (jo.getBoolean("succeeded")) {
            lastAuthTime = new Date().getTime();
            authOk = true;
            JSONObject jResult = jo.getJSONObject("result");
            setAuthenticated(jResult.getBoolean("authenticated"));
            // upg_info is optional; a null upgradeInfo skips the dialogs and goes straight to the
            // authenticated check.
            upgradeInfo = (JSONObject) jResult.getObjectForPath("upg_info");
            if (jResult.has("bg_imgs")) {
                // Background images are replaced only when present, so an earlier array survives
                // an answer without bg_imgs.
                backgroundImages = jResult.getJSONArray("bg_imgs");
            }
            if (upgradeInfo != null) {
                if (waitDialog.isShowing())
                    waitDialog.dismiss();
                String desc = upgradeInfo.getString("desc");
                String url = upgradeInfo.getString("url");

                boolean force = upgradeInfo.getBoolean("force");
                // A forced upgrade stops the login: the lock is cleared and the dialog offers
                // upgrading or exiting.
                if (force) {
                    // The latest version is required
                    loginInProgress = false;
                    upgradeDialogShown = false;
                    // Reuses a builder held by the current activity, so that activity must be a
                    // LoginAct or the cast throws.
                    AlertDialog.Builder dialog = ((LoginAct) LoginAct.getCurrentActivity()).alertBuilder;
                    dialog.setTitle("需要升级版本才能使用");
                    dialog.setMessage(desc);
                    dialog.setPositiveButton("立即升级", new ActionClickListener(this, url));
                    dialog.setNegativeButton("退出程序", new LogoutClickListener(this));
                    AlertDialog alert = dialog.create();
                    alert.show();
                } else {
                    // The optional upgrade dialog is offered once; later optional-upgrade answers
                    // skip it and continue to login.
                    if (!upgradeDialogShown) {
                        AlertDialog.Builder dialog = ((LoginAct) LoginAct.getCurrentActivity()).messageBuilder;
                        dialog.setTitle("需要升级版本才能使用");
                        dialog.setMessage(desc);
                        dialog.setPositiveButton("立即升级", new ConfirmClickListener(this, url));
                        dialog.setNegativeButton("以后再说", new CancelClickListener(this));
                        AlertDialog alert = dialog.create();
                        alert.show();
                    } else {
                        // the optional upgrade was already offered once, so go on logging in
                        retryLogin();
                    }
                    // Set after either branch and reset only by a forced-upgrade answer.
                    upgradeDialogShown = true;
                }
            } else {
                // Without upgrade info, only an authenticated answer continues to login; otherwise
                // the lock is released and an error is logged.
                if (this.isAuthenticated()) {
                    retryLogin();
                } else {
                    loginInProgress = false;
                    Log.e("Obvovia", "授权失败但是没有升级信息，服务器配置有问题！");
                }
            }
        } else {
            // Example with maxSsoRetries 2: failures at counts 0 and 1 start retries that raise
            // the count to 1 and 2, and a failure at count 2 gives up.
            if (ssoRetryCount >= maxSsoRetries) {
                loginInProgress = false;
                ssoFailed = true;
                showFallbackDialog();
            } else {
                startSsoTask(true);
            }
        }
    }

    public void setDialogShown(boolean b) {
        this.dialogShown = b;
    }

    public Message2 getSelectedLine() {
        return selectedLine;
    }

    public void handleBlockedRelations(JSONObject jo) {
        ContactManager cm;
        // Does nothing unless the answer holds result.relations.blocked; when it does, the shared
        // blocked list is rebuilt from scratch.
        if (jo.findObjectForPath("result.relations.blocked").found) {
            JSONArray blockedJson = (JSONArray) jo.findObjectForPath(
                    "result.relations.blocked").object;
            // Cleared first so repeated answers do not duplicate contacts.
            BlockedContacts.getInstance().getContacts().clear();
            UserApiClient userApi = new UserApiClient();
            for (int i = 0; i < blockedJson.length(); ++i) {
                try {
                    // Each item is parsed on its own; an exception is printed and affects only
                    // that item, so one bad entry does not stop the rest.
                    JSONObject item = blockedJson.getJSONObject(i);
                    MongoId id = item.getMongoId("r_id");
                    String remarkName = item.getString("nm");
                    item.optString("desc");
                    String gender = item.optString("gender");
                    item.getInt("same_stations");
                    Photo accountInfo = new Photo();
                    accountInfo.setUserId(id);
                    accountInfo.setNickname(remarkName);
                    accountInfo.setGender(gender);
                    // The first character of the name picks the index letter; an empty name throws
                    // here and that item is skipped.
                    String namePinyin = remarkName.substring(0, 1);
                    String group = PinyinUtil.getFirstLetter(namePinyin);
                    accountInfo.setIndexLetter(PinyinUtil.getInstance()
                            .toPinyin(group).toUpperCase());

                    // Added before the portrait lookup, so a contact stays listed even if fetching
                    // its picture fails.
                    BlockedContacts.getInstance().getContacts().add(accountInfo);

                    Object imgObj = userApi.getCachedPortrait(
                            id.getId(), this, id.getId(), "jpg", 122,
                            accountInfo.getPortraitSizes(), 0x0fc0);

                    // The portrait is attached only when the cache call returns a File.
                    if (imgObj instanceof File) {
                        accountInfo.setPortraitFile((File) imgObj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // Runs after the loop so sorting and header marking see the complete list.
            cm = ContactManager.getInstance();
            cm.sort(BlockedContacts.getInstance().getContacts());
            cm.markGroupHeaders(BlockedContacts.getInstance().getContacts());

        }
    }

    public void setConnected(boolean b) {
        this.connected = b;
    }

    public void setRelationCount(int relCount) {
        relationCount = relCount;
    }

    public void setCurrentContact(com.obvovia.model.Photo relInfo) {
        currentContact = relInfo;

    }

    public boolean isConnected() {
        return connected;
    }

    public void setAutoLogin(boolean b) {
        this.autoLogin = b;
    }

    public com.obvovia.model.Place getCurrentSession() {
        return currentSession;
    }

    public void setAuthenticated(boolean b) {
        this.authenticated = b;
    }

    public Photo getSelectedUser() {
        return selectedUser;
    }

    public void setLoggedIn(boolean b) {
        this.loggedIn = b;
    }

    public Album getCurrentRoute() {
        return currentRoute;
    }

    /**
     * Starts the SSO auth unless a login is already in progress.
     */
    public void startSsoAuth2(boolean b) {

        ssoStarted = b;
        // A second call while the lock is set only logs; cancelTasks or the end of an auth or
        // login step must clear loginInProgress first.
        if (loginInProgress) {
            Log.e("Obvovia",
                    "Login is in progress, cannot call startSsoAuth() more than once");
        } else {
            // The wait dialog appears only when both a saved account and a saved user_favorite
            // value exist, the same condition doLogin checks before logging in.
            if (waitDialog != null) {
                XpathApi api = XpathApi.getInstance();
                String user_guid = api.getOneConfig("account", null);
                String user_token = api.getOneConfig("user_favorite", "");
                if (!TextUtils.isEmpty(user_guid)
                        && !TextUtils.isEmpty(user_token)) {
                    if (!waitDialog.isShowing())
                        waitDialog.show();
                }
            }
            // The lock is set before the task starts, and startSsoTask(false) resets the auth
            // retry counter.
            loginInProgress = true;
            startSsoTask(false);

        }
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public XpathApiTask getAuthTask() {
        return authTask;
    }

    public List getBlockedList() {
        return blockedList;
    }

    public Context getAppContext() {
        return getApplicationContext();
    }

    public MongoId getCurrentUserIdValue() {
        return currentUserId;
    }

    public int getRelationCount() {
        return relationCount;
    }

    public Photo getCurrentUser() {
        return currentUser;
    }

    public boolean isAuthenticated() {
        return this.authenticated;
    }

    @Override
    public void onApiCompleted(XpathApiTask task, Object response) {

        String action = task.getAction();
        // Only JSON answers are routed by action; a null or non-JSON response skips to the
        // download check.
        if (response != null
                && response instanceof JSONObject) {
            JSONObject jo = (JSONObject) response;
            // A null action returns early, which also skips the download check.
            if (action == null) {
                return;
            }
            try {
                if (action.equalsIgnoreCase("api.users.tempLogin")
                        || action.equalsIgnoreCase("api.users.login")) {
                    // Login answers are handled directly in this callback, while auth answers are
                    // posted to mainHandler.
                    handleLoginResult(task, jo);

                } else if (action.equals("api.sso.auth")) {
                    mainHandler.post(new ProcessResultTask(this, jo));
                } else if (action.equals("api.relations.getList")) {
                    handleBlockedRelations(jo);
                }
            } catch (Exception e) {
                // Any exception while handling, including a JSONException, is logged and
                // swallowed.
                Log.e("Obvovia", "JSON Error", e);
            }
        }

        // A download answer arrives as a File, which is handed to InstallFileTask on mainHandler.
        if ("api.files.download".equals(action) && response instanceof File) {
            File downloadedFile = (File) response;
            mainHandler.post(new InstallFileTask(this, downloadedFile));
        }
    }

    @Override
    public void onApiConnected(XpathApiTask task) {

    }

    @Override
    public void onApiDataSent(XpathApiTask task, String filename,
                              int sent, int total) {

    }

    @Override
    public void onApiDataReceived(XpathApiTask task, byte[] buffer,
                                  int offset, int len, int rec, int total) {

    }

    /**
     * Retries a failed login or SSO auth a limited number of times, then shows the fallback dialog.
     */
    @Override
    public void onApiFailed(XpathApiTask task, Exception reason) {
        Log.e("Obvovia", "Ledou:onApiFail for " + task.getTaskId() + ", reason: "
                + reason.toString(), reason);
        String action = task.getAction();
        if (action != null) {
            if (action.equalsIgnoreCase("api.users.tempLogin") ||
                    action.equalsIgnoreCase("api.users.login")) {
                // Gives up once the retry counter reaches maxLoginRetries: the lock is cleared,
                // the wait dialog is dismissed through mainHandler and the fallback dialog is
                // shown.
                if (loginRetryCount >= maxLoginRetries) {
                    loginInProgress = false;
                    mainHandler.post(new DismissDialogTask(this));
                    Toast.makeText(this, resources.getString(R.string.login_failed), Toast.LENGTH_LONG).show();
                    showFallbackDialog();
                } else {
                    try {
                        // Backoff of loginRetryCount * 2000 + 1000 ms, that is 1000 ms before the
                        // first retry and 3000 ms before the second; the sleep blocks the thread
                        // that delivered the failure.
                        Thread.sleep(loginRetryCount * 2000 + 1000);
                    } catch (InterruptedException e) {
                    }
                    doLogin(true);
                }
            } else if (action.equalsIgnoreCase("api.sso.auth")) {
                // Same rule as the failed-answer path of handleAuthResult, sharing ssoRetryCount.
                if (ssoRetryCount >= maxSsoRetries) {
                    loginInProgress = false;
                    ssoFailed = true;
                    showFallbackDialog();
                } else {
                    startSsoTask(true);
                }
            }
        }
    }

    @Override
    public File onApiStartDownloading(XpathApiTask task, String type,
                                      int size, String disposition_filename) {
        return null;
    }

    public Post getGroupCache() {
        return groupCache;
    }

    public String getCityName() {
        // A fixed default name is stored on first read, so later calls return it until setCityName
        // replaces it.
        if (null == cityName) {
            cityName = "北京";
        }
        return cityName;
    }

    public Photo getCurrentContact() {
        return currentContact;
    }

    public MongoId getCurrentContactId() {
        // Requires setCurrentContact to have been given a non-null contact.
        return currentContact.getUserId();
    }

    /** The last api.relations.getList answer of the contacts screen. */
    public void saveFriendList(JSONObject friendList) {
        this.friendList = friendList;
    }

    public void setDefaultRouteChanged(boolean b) {
        this.defaultRouteChanged = b;
    }

    public MongoId getCurrentUserMongoId() {
        return (currentUser != null ? currentUser.getUserId() : null);
    }

    public void sendLocation() throws MalformedURLException {
        RelationsApi relationsApi = new RelationsApi();
        // Requests the relation list with this object passed in; if the answer's action is
        // api.relations.getList, onApiCompleted hands it to handleBlockedRelations.
        relationsApi.getList(this, getCurrentUserMongoId());
    }

    public void cancelTasks() {
        // Interrupts and forgets both running tasks, then releases the lock so startSsoAuth2 can
        // start again.
        if (ssoTask != null) {
            ssoTask.interrupt();
            ssoTask = null;
        }
        if (loginTask != null) {
            loginTask.interrupt();
            loginTask = null;
        }

        // clear current lock
        loginInProgress = false;
    }

    public XpathApiTask getSsoTask() {
        return ssoTask;
    }

    public void showFallbackDialog() {
        // Without a dialog registered through setFallbackDialog this does nothing, not even
        // dismissing the wait dialog, which must be assigned when it is registered.
        if (fallbackDialog != null) {
            if (Obvovia.getInstance().waitDialog.isShowing()) {
                Obvovia.getInstance().waitDialog.dismiss();
            }
            fallbackDialog.show();
        }
    }

    public void logout() {
        // Clears the session and auth flags and recent searches; loginInProgress, the saved
        // account in the API configuration and the retry counters are left as they are.
        currentUser = null;
        ssoStarted = false;
        needsRelogin = true;
        authOk = false;
        loggedIn = false;
        currentUserId = null;
        SearchHistory.getInstance().getRecentItems().clear();
    }

    private void initXpathConfig() {
        XpathApi api = XpathApi.getInstance();
        try {
            // The configuration lives under the app's private files directory.
            api.setDataPath(getFilesDir().getAbsolutePath());
            api.load();
            String lastAccount = api.getOneConfig("account", "");
            if (lastAccount.length() > 0) {
                Log.d("Obvovia", "Last account=" + lastAccount);
            }
        } catch (Exception e) {
            Log.e("Obvovia", "initXpathApi failed", e);
            // If loading fails, the startup counter is reset to 0 before it is incremented below.
            api.setOneConfig("Startup.Times-1.2", "0");
        }

        // count application startups
        int startTimes = Integer.parseInt(api.getOneConfig(
                "Startup.Times-1.2", "0"));

        startTimes++;

        api.setOneConfig("Startup.Times-1.2",
                String.valueOf(startTimes));
        // The base URL can be overridden by the obvovia.api_url_base system property.
        api.setOneConfig("api_url_base", System.getProperty("obvovia.api_url_base", "https://www.service.example/api.php"));
        api.setOneConfig("extra_info", "Obvovia/Android-1.2 ()");

        // The device id is written only when none is stored, so an existing id is kept, while
        // dev_ty is rewritten on every start.
        if (api.getOneConfig("dev_id", null) == null) {
            api.setOneConfig("dev_id", DeviceInfo.getDeviceId());
        }
        api.setOneConfig("dev_ty", DeviceInfo.getOsVersion());
        try {
            api.saveConfigurations();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    void retryLogin() {
        doLogin(false);
    }

    private void doLogin(boolean authFirst) {
        // count retries, reset on a fresh attempt
        if (authFirst) {
            ++loginRetryCount;
        } else {
            loginRetryCount = 0;
        }
        XpathApi api = XpathApi.getInstance();
        UserApiClient userApi = new UserApiClient();
        String user_guid = api.getOneConfig("account", null);
        String user_token = api.getOneConfig("user_favorite", "");
        try {
            // Login needs both a saved account and a saved user_favorite value; without them the
            // lock is released and the wait dialog dismissed.
            if (!TextUtils.isEmpty(user_guid)
                    && !TextUtils.isEmpty(user_token)) {
                if (waitDialog != null)
                    waitDialog.show();

                // This object is passed as the listener, so the answer is expected back in
                // onApiCompleted or onApiFailed.
                loginTask = userApi.login(this);

            } else {
                loginInProgress = false;

                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
            }
        } catch (Exception e) {
            // When the login cannot be started, the task reference is dropped, the lock released
            // and the wait dialog dismissed through mainHandler.
            loginTask = null;
            e.printStackTrace();
            loginInProgress = false;
            mainHandler.post(new DismissDialogTask(this));
        }
    }

    private void startSsoTask(boolean isRetrial) {
        if (isRetrial) {
            // A retry increments the counter checked against maxSsoRetries; a fresh start resets
            // it to 0.
            ++ssoRetryCount;
        } else {
            ssoRetryCount = 0;
        }
        SsoApi ssoApi = new SsoApi();
        try {
            ssoTask = ssoApi.auth(this, true);
        } catch (Exception e) {
            ssoTask = null;
            e.printStackTrace();
            loginInProgress = false;
            // Assumes waitDialog has been assigned.
            if (waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
        }
    }

    /**
     * Started by onCreate; each call replaces this reference with a new thread.
     */
    private AppForegroundWatcher workerThread;
    private JSONObject emptyUserInfo = new JSONObject();
    private JSONObject friendList;
    private boolean defaultRouteChanged = false;

    public void clearCurrentRoute() {
        // Clears the route on the instance registered by the first onCreate.
        this.getInstance().setCurrentRoute(null);
    }
}
