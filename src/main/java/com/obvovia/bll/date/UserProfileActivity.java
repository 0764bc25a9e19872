/*
 * Shows another user's profile, starting from the contact the app holds as current and then
 * refreshing it from the server. onCreate must set userId, profile and resources before the other
 * setup calls, because initViews, populateProfile and the API callbacks all read profile. Server
 * replies arrive through onApiCompleted and onApiFailed, which route by the task's action string
 * to the user-info and add-friend handlers. Results reach the UI as handler messages 13 and 8.
 * isAlreadyFriend checks against the friend list shared through ContactManager, and onDestroy
 * interrupts a request thread that is still alive.
 */
package com.obvovia.bll.date;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obvovia.R;
import com.obvovia.bll.contact.cache.ContactManager;
import com.obvovia.app.Obvovia;
import com.obvovia.model.Photo;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;
import com.minezo.net.FilesApi;
import com.minezo.net.UserApiClient;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.List;

import org.xjson.JSONException;
import org.xjson.JSONObject;
import org.xjson.MongoId;

public class UserProfileActivity extends Activity implements XpathApiTaskListener {

    Handler handler = new UserProfileHandler(this);
    LinearLayout titleBar;
    TextView nicknameText;
    TextView sameSiteText;
    ImageView sexIcon;
    ImageView pictureView;
    Button backButton;
    TextView chatText;
    TextView shareText;
    TextView addressText;
    TextView signatureText;
    TextView addFriendText;
    ProgressBar progressBar;
    Photo profile;
    Resources resources;
    Dialog shareDialog;
    MongoId userId;
    Thread requestThread;
    Thread pendingThread;

    /**
     * Opens the SMS composer through ACTION_SENDTO with an empty smsto: recipient, so the user
     * picks who receives it; the text goes in the sms_body extra.
     */
    private void sendSms(String text) {
        Uri uri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", text);
        startActivity(intent);
    }

    /**
     * Package-private, so other classes in this package can hand received vcard text straight to
     * the SMS composer.
     */
    void onVcardReceived(String text) {
        sendSms(text);
    }

    /**
     * Requires profile to be set already. Each listener is built with this activity so it can call
     * back into it.
     */
    private void initViews() {

        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        addFriendText = (TextView) findViewById(R.id.tv_addFriend_UserProfileAct);

        titleBar = (LinearLayout) findViewById(R.id.ll_user_profile_titlebar);

        nicknameText = (TextView) findViewById(R.id.tv_user_profile_nickname);
        sameSiteText = (TextView) findViewById(R.id.tv_user_profile_sameSiteAmount);

        sexIcon = (ImageView) findViewById(R.id.iv_user_profile_sex_icon);

        pictureView = (ImageView) findViewById(R.id.iv_user_profile_picture);
        backButton = (Button) findViewById(R.id.btn_user_profile_back);

        chatText = (TextView) findViewById(R.id.tv_user_profile_chat);
        shareText = (TextView) findViewById(R.id.tv_user_profile_share);

        addressText = (TextView) findViewById(R.id.tv_user_profile_address);
        signatureText = (TextView) findViewById(R.id.tv_user_profile_signature);

        Drawable chatDrawable;
        Drawable shareDrawable;
        // The gender match ignores case, so "m" and "M" both get the male icons; any other value,
        // including an empty string, gets the female ones.
        if (profile.getGender().equalsIgnoreCase("M")) {

            chatDrawable = resources
                    .getDrawable(R.drawable.selector_ic_friend_chat_male);
            shareDrawable = resources
                    .getDrawable(R.drawable.selector_ic_friend_share_male);

            chatText.setCompoundDrawablesWithIntrinsicBounds(null, chatDrawable,
                    null, null);
            shareText.setCompoundDrawablesWithIntrinsicBounds(null,
                    shareDrawable, null, null);
        } else {
            chatDrawable = resources
                    .getDrawable(R.drawable.selector_ic_friend_chat_female);
            shareDrawable = resources
                    .getDrawable(R.drawable.selector_ic_friend_share_female);

            chatText.setCompoundDrawablesWithIntrinsicBounds(null, chatDrawable,
                    null, null);
            shareText.setCompoundDrawablesWithIntrinsicBounds(null,
                    shareDrawable, null, null);
        }

        backButton.setOnClickListener(new FinishClickListener(this));
        chatText.setOnClickListener(new OpenChatClickListener(this));
        shareText.setOnClickListener(new ViewClickListener(this));
        addFriendText.setOnClickListener(new BlacklistCheckClickListener(this));

    }

    /**
     * Fills the views from the current profile. It runs in onCreate and may run again once the
     * cover URI changes; with no cover URI the placeholder picture is shown.
     */
    final void populateProfile() {

        nicknameText.setText(profile.getNickname());
        // Concatenating with the empty string makes the count a CharSequence, so setText never
        // treats it as a string resource id.
        sameSiteText.setText("" + profile.getSameStationCount());
        if (profile.getGender().equalsIgnoreCase("M")) {
            sexIcon.setImageResource(R.drawable.ic_male_indicator);
        } else {
            sexIcon.setImageResource(R.drawable.ic_female_indicator);
        }
        addressText.setText(profile.getCaption());
        signatureText.setText(profile.getDescription());
        Uri uri = profile.getCoverUri();

        if (uri != null) {
            pictureView.setImageURI(uri);
        } else {
            pictureView.setImageResource(R.drawable.ic_nophoto_02);
        }

    }

    /**
     * Starts the getUserInfo request for userId with this activity as listener. The returned
     * thread is kept so onDestroy can interrupt it. An exception here is only printed, so the
     * screen just keeps the cached profile.
     */
    private void requestUserInfo() {
            UserApiClient userApiClient = new UserApiClient();
        try {

            requestThread = userApiClient.getUserInfo(this,
                    userId.getId(), null);
           
           

        } catch (Exception ex) {

            ex.printStackTrace();
        }

    }

    /**
     * Builds the share dialog once; showShareDialog depends on it having run. The width is the
     * display width less 16 px on each side, e.g. 720 gives 688.
     */
    public void initShareDialog() {
        shareDialog = new Dialog(this, R.style.AlertDialog);
        int pixel = this.getWindowManager().getDefaultDisplay().getWidth();
        View view = View.inflate(this, R.layout.date_dialog_share, null);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.setContentView(view);
        WindowManager.LayoutParams lp = shareDialog.getWindow().getAttributes();
        lp.width = pixel - 2 * 16;
        TextView dateShareContactBook = (TextView) view
                .findViewById(R.id.tv_contactBook_DateShareDialog);
        TextView dateSharePhoneBook = (TextView) view
                .findViewById(R.id.tv_PhoneBook_DateShareDialog);

        dateShareContactBook
                .setOnClickListener(new ShareToFriendClickListener(this));
        dateSharePhoneBook
                .setOnClickListener(new SharePhoneBookClickListener(this));

    }

    protected void showShareDialog(View view) {
        shareDialog.show();
    }

    /**
     * A missing key anywhere along result.user.profile.cov throws JSONException, which
     * onApiCompleted catches and prints. On success, message 13 is sent whether or not a cover
     * file came back.
     */
    public void handleUserInfo(JSONObject json)
            throws UnsupportedEncodingException, MalformedURLException, JSONException {

        boolean succeed = json.getBoolean("succeeded");
        if (succeed) {
            JSONObject result = json.getJSONObject("result");
            JSONObject user = result.getJSONObject("user");
            JSONObject userProfile = user.getJSONObject("profile");
            MongoId coverId = userProfile.getMongoId("cov");

            // fetch user profile picture

            Object object = new FilesApi()
                    .downloadFile(this, coverId, 0);
            // Only a File return sets the cover URI; any other return keeps the existing cover.
            if (object instanceof File) {
                File file = (File) object;
                Uri uri = Uri.fromFile(file);
                profile.setCoverUri(uri);
            }

            Message m = new Message();
            m.what = 13;
            handler.sendMessage(m);
        } else {
            onUserInfoFailed();
        }

    }

    /**
     * The progress bar is hidden before the outcome is checked, so both branches leave it hidden.
     * The failure path hides it again inside onAddFriendFailed.
     */
    public void handleAddFriendResult(JSONObject jsonObject)
            throws JSONException {
        boolean succeed = jsonObject.getBoolean("succeeded");
        progressBar.setVisibility(View.GONE);

        String suc = resources.getString(R.string.success_add);

        String fail = resources.getString(R.string.failed_add);

        Toast toast;
        if (succeed) {

            toast = Toast.makeText(this, suc, Toast.LENGTH_LONG);
            toast.show();
        } else {
            onAddFriendFailed();
        }
    }

    /**
     * Linear scan of the shared friend list, comparing id strings. When updateFollowed fills that
     * list, it holds only relations marked verified, so an unverified friend yields false. An
     * empty list also yields false.
     */
    public boolean isAlreadyFriend() {
        boolean result = false;
        ContactManager cm = ContactManager.getInstance();
        List<Photo> contacts = cm.getContacts();
        MongoId contactId;
        for (Photo contact : contacts) {
            contactId = contact.getUserId();
            // A contact whose user id is null would throw here, ending the scan.
            if (profile.getUserId().getId().equals(contactId.getId())) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Both failure handlers hide the progress bar and show a long toast; they differ only in the
     * message text.
     */
    public void onUserInfoFailed() {

        String text = getResources().getString(R.string.aquire_userinfo_failed);
        progressBar.setVisibility(View.GONE);

        Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
        toast.show();
    }

    public void onAddFriendFailed() {

        Toast toast = Toast.makeText(this, getResources()
                .getString(R.string.failed_add), Toast.LENGTH_LONG);
        toast.show();
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Data other than a JSONObject or a File is ignored, as is a File that arrives under any
     * action besides api.files.download.
     */
    @Override
    public void onApiCompleted(XpathApiTask task, Object data) {

        String action = task.getAction();

        // "api.users.getUserInfo" is matched ignoring case, while "api.relations.friend" must
        // match exactly. Parsing errors are printed; an add-friend one is reported as a failure.
        if (data instanceof JSONObject) {

            JSONObject jsonObject = (JSONObject) data;

            try {
                if (action.equalsIgnoreCase("api.users.getUserInfo")) {
                    handleUserInfo(jsonObject);
                } else if (action.equals("api.relations.friend")) {

                    handleAddFriendResult(jsonObject);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                if (action.equals("api.relations.friend")) {
                    onAddFriendFailed();
                }
            }

        } else if (data instanceof File) {

            // A cover file may also come back here asynchronously. It updates the profile the same
            // way handleUserInfo does but signals with message 8 instead of 13.
            File file = (File) data;
            if (action.equals("api.files.download")) {
                Uri uri = Uri.fromFile(file);
                profile.setCoverUri(uri);
                Message msg = new Message();
                msg.what = 8;
                handler.sendMessage(msg);
            }

        }

    }

    @Override
    public void onApiConnected(XpathApiTask task) {

    }

    @Override
    public void onApiDataReceived(XpathApiTask task, byte[] data,
            int offset, int len, int rec, int total) {

    }

    @Override
    public void onApiDataSent(XpathApiTask task, String filename,
            int sent, int total) {

    }

    /**
     * Both actions are matched exactly here. A differently cased getUserInfo action is therefore
     * handled when it succeeds, but not when it fails.
     */
    @Override
    public void onApiFailed(XpathApiTask task, Exception e) {
        String action = task.getAction();
        if (action.equals("api.users.getUserInfo")) {
            onUserInfoFailed();
        } else if (action.equals("api.relations.friend")) {
            onAddFriendFailed();
        }
    }

    @Override
    public File onApiStartDownloading(XpathApiTask task, String type,
            int size, String disposition_filename) {
        return null;
    }

    /**
     * The order matters: userId, profile and resources must exist before requestUserInfo,
     * initViews and populateProfile, which all dereference them. The request starts first, so the
     * network call overlaps the view setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.user_profile);

        userId = Obvovia.getInstance().getCurrentUserIdValue();
        profile = Obvovia.getInstance().getCurrentContact();
        resources = getResources();
        requestUserInfo();
        initShareDialog();
        initViews();
        populateProfile();
    }

    /**
     * interrupt only signals the thread, so a request stops early only if its code checks for
     * interruption. The isAlive checks skip threads that were never started or have already
     * finished.
     */
    @Override
    protected void onDestroy() {
        if (pendingThread != null && pendingThread.isAlive()) {
            pendingThread.interrupt();
        }
        if (requestThread != null && requestThread.isAlive()) {
            requestThread.interrupt();
        }
        super.onDestroy();
    }
}
