/*
 * Screen for introducing the current contact to friends chosen from the shared contact list.
 * onCreate builds the views and requests the relations list through RelationsApi. Results come
 * back through the XpathApiTaskListener callbacks, which onApiCompleted dispatches by action name
 * to the relations, unfriend and portrait handlers. The contacts and their selection flags live in
 * the ContactManager singleton. Taps toggle the flags, sendIntroduction reads them, and onDestroy
 * clears them. The search box narrows the adapter's items by nickname through filterContacts.
 */
package com.obvovia.bll.contact;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obvovia.R;
import com.obvovia.ViewExt.UiRefreshableListView;
import com.obvovia.bll.contact.cache.ContactManager;
import com.obvovia.app.Obvovia;
import com.obvovia.app.ObvoviaIm;
import com.obvovia.model.Photo;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;
import com.minezo.api.XpathImChannel;
import com.minezo.net.RelationsApi;
import com.minezo.net.UserApiClient;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.xjson.JSONException;
import org.xjson.JSONObject;
import org.xjson.MongoId;

public class ShareToMyFriendAct extends Activity implements XpathApiTaskListener {

    /**
     * ShareToMyFriendHandler only stores this activity; it handles no messages in the code here.
     */
    Handler handler = new ShareToMyFriendHandler(this);
    TextView inviteText;
    LinearLayout loadingLayout;

    /**
     * Holds the thread returned by getList so onDestroy can interrupt it if the activity closes
     * mid-load.
     */
    Thread workThread;

    UiRefreshableListView listView;
    ProgressBar progressBar;

    ContactShareAdapter adapter;

    EditText searchEdit;

    int screenWidth;

    /**
     * 初始化页面元素
     */
    private void initViews() {
        // The adapter is created before setAdapter below and before any callback that notifies it.
        adapter = new ContactShareAdapter();

        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        searchEdit = (EditText) findViewById(R.id.edt_search_ContactView);
        inviteText = (TextView) findViewById(R.id.tv_invite_ShareToMyFriend);

        loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);

        TextView backView = (TextView) findViewById(R.id.tv_back);
        listView = (UiRefreshableListView) findViewById(R.id.lv_contact_ContectView);
        listView.setAdapter(adapter);

        // Each listener keeps a reference to this activity and calls back into its methods or
        // fields.
        listView.setRefreshListener(new ShareToMyFriendRefreshListener(this));

        // 返回
        backView.setOnClickListener(new ShareToMyFriendCloseListener(this));

        searchEdit.addTextChangedListener(new ShareToMyFriendSearchWatcher(this));

        listView.setOnItemClickListener(new ShareToMyFriendItemClickListener(this));

        inviteText.setOnClickListener(new ShareToMyFriendInviteListener(this));
    }

    /**
     * Used by pull-to-refresh; it wraps loadRelations so the caller needn't handle the checked
     * exception, which is printed instead.
     */
    public void refreshFriends() {
        try {
            loadRelations();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-empty query rebuilds the adapter items from contacts whose nickname contains it, matched
     * as a case-sensitive substring. An empty or null query only switches the adapter flag back
     * and leaves the items as they are.
     */
    public void filterContacts(String query) {
        if (!TextUtils.isEmpty(query)) {
            adapter.setSelectedOnly(true);

            List<Photo> contacts = ContactManager.getInstance().getContacts();
            // The adapter's own list is cleared and redrawn before refilling; for query "an",
            // "Dan" is added but "Anna" is not.
            adapter.getItems().clear();
            adapter.notifyDataSetChanged();

            for (int i = 0; i < contacts.size(); i++) {
                Photo p = contacts.get(i);
                if (p.getNickname().contains(query)) {
                    adapter.getItems().add(p);
                }
            }

            // Sorting comes before marking group headers, so headers follow the filtered list's
            // final order.
            ContactManager.getInstance().sort(adapter.getItems());
            ContactManager.getInstance().markGroupHeaders(adapter.getItems());

        } else {
            adapter.setSelectedOnly(false);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Called with a download task's id as userId; only the first contact with that id gets the
     * file.
     */
    public void setPortrait(String userId, File imageFile) {

        for (int i = 0; i < ContactManager.getInstance().getContacts().size(); i++) {
            Photo p = ContactManager.getInstance().getContacts().get(i);
            if (p.getUserId().getId().equals(userId)) {
                p.setPortraitFile(imageFile);
                break;
            }
        }
        // Notified even when no contact matched.
        adapter.notifyDataSetChanged();
    }

    public void onUnfriendResult(JSONObject objResp) throws JSONException {
        // getBoolean throws JSONException if "succeeded" is missing; onApiCompleted catches it.
        boolean succeeded = objResp.getBoolean("succeeded");
        if (succeeded) {
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            onLoadFailed();
        }
    }

    /**
     * Starts the relations request for the current user and returns at once; the response arrives
     * later in onApiCompleted under "api.relations.getList".
     */
    public void loadRelations() throws MalformedURLException {
        RelationsApi relationsApi = new RelationsApi();
        workThread = relationsApi.getList(this, Obvovia.getInstance().getCurrentUserMongoId());
    }

    public void onRelationsLoaded(JSONObject objResp) throws JSONException {

        // Hidden before the success check, so the loading view also goes away on a failed
        // response.
        loadingLayout.setVisibility(View.GONE);
        boolean succeeded = objResp.getBoolean("succeeded");
        if (succeeded) {
            JSONObject jResult = objResp.getJSONObject("result");

            jResult.getObjectForPath("relations");
            JSONObject jRelations = null;
            // jRelations stays null when the result has no "relations" key, and updateFollowed
            // receives that null.
            if (jResult.has("relations")) {
                jRelations = jResult.getJSONObject("relations");
            }
            ContactManager.getInstance().updateFollowed(jRelations);

            // The cache is sorted before group headers are marked, because the headers depend on
            // the final order.
            ContactManager.getInstance().sort(ContactManager.getInstance().getContacts());
            ContactManager.getInstance().markGroupHeaders(ContactManager.getInstance().getContacts());

            UserApiClient userClient = new UserApiClient();
            for (int i = 0; i < ContactManager.getInstance().getContacts().size(); i++) {
                Photo p = ContactManager.getInstance().getContacts().get(i);
                try {
                    // Each contact asks for a cached jpg portrait keyed by its user id, with size
                    // 122 and an age argument of 7 * 24 * 60 * 60 = 604800.
                    Object cachedObj = userClient.getCachedPortrait(p.getUserId().getId(), this, p.getUserId().getId(), "jpg", 122, p.getPortraitSizes(),
                            7 * 24 * 60 * 60);
                    // Only a File result is attached now; any other result leaves the portrait
                    // unset, and an exception for one contact does not stop the loop.
                    if (cachedObj instanceof File) {
                        File cachedFile = (File) cachedObj;
                        p.setPortraitFile(cachedFile);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            adapter.notifyDataSetChanged();
        }
        // Runs on both success and failure responses, ending the pull-to-refresh state.
        listView.onRefreshComplete();
    }

    public void sendIntroduction() {
        // A null IM channel means nothing can be sent, so the connection error toast is shown.
        if (ObvoviaIm.getInstance().imChannel != null) {
            // Introduction is an inner class of the channel, so it is created through that channel
            // instance.
            XpathImChannel.Introduction introduce = ObvoviaIm.getInstance().imChannel.new Introduction();

            introduce.uid = Obvovia.getInstance().getCurrentContact().getUserId();
            introduce.gd = Obvovia.getInstance().getCurrentContact().getGender();
            introduce.nm = Obvovia.getInstance().getCurrentContact().getNickname();

            // One target list, holding only the current contact, is reused for every selected
            // recipient.
            List<XpathImChannel.Introduction> targetUsers = new ArrayList<>();
            targetUsers.add(introduce);

            // hasFriend is set before sending, so a send that throws still counts as a selection,
            // but the screen stays open and an error toast is shown.
            boolean hasFriend = false;
            boolean sendFailed = false;
            for (int i = 0; i < ContactManager.getInstance().getContacts().size(); i++) {
                Photo p = ContactManager.getInstance().getContacts().get(i);
                if (p.isSelected()) {
                    hasFriend = true;
                    try {
                        ObvoviaIm.getInstance().imChannel.introduceUsersToFriend(new MongoId(p.getUserId().getId()), targetUsers, null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendFailed = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                        sendFailed = true;
                    }
                }
            }
            // A send failure takes precedence: the screen stays open even if other sends
            // succeeded.
            if (sendFailed) {
                Toast.makeText(ShareToMyFriendAct.this, "服务器连接异常", 1000).show();
            } else if (hasFriend) {
                finish();
            } else {
                Toast.makeText(ShareToMyFriendAct.this, "请选择要邀请的好友", 1000).show();
            }
        } else {
            Toast.makeText(ShareToMyFriendAct.this, "服务器连接异常", 1000).show();
        }

    }

    /**
     * Hides the progress bar; the failure string is loaded but not shown here.
     */
    public void onLoadFailed() {
        String notify = getResources().getString(R.string.remove_friend_fail);
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onApiConnected(XpathApiTask apiTask) {
    }

    @Override
    public void onApiCompleted(XpathApiTask apiTask, Object response) {
        String action = apiTask.getAction();
        String taskId = apiTask.getTaskId();

        // File responses are portrait downloads; the task id is used as the user id to match.
        if (response instanceof File) {
            File imageFile = (File) response;

            if (action.equals("api.users.getPortrait")) {
                setPortrait(taskId, imageFile);
            }
        } else if (response instanceof JSONObject) {
            try {
                JSONObject objResp = (JSONObject) response;
                Log.d("Obvovia", "onApiCompleted:\t" + action + ":\t" + response.toString());
                // JSON responses go to their handlers by action name; other actions and response
                // types are ignored.
                if (action.equals("api.relations.unfriend")) {
                    onUnfriendResult(objResp);
                } else if (action.equals("api.relations.getList")) {
                    onRelationsLoaded(objResp);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onApiDataSent(XpathApiTask apiTask, String filename, int sent, int total) {
    }

    @Override
    public void onApiDataReceived(XpathApiTask apiTask, byte[] data, int offset, int len, int rec, int total) {
    }

    @Override
    public File onApiStartDownloading(XpathApiTask apiTask, String type, int size, String disposition_filename) {
        return null;
    }

    /**
     * Unfriend failures hide the progress bar; a failed relations load ends the loading state.
     */
    @Override
    public void onApiFailed(XpathApiTask apiTask, Exception e) {
        String action = apiTask.getAction();
        if (action.equals("api.relations.unfriend")) {
            onLoadFailed();
        } else if (action.equals("api.relations.getList")) {
            loadingLayout.setVisibility(View.GONE);
            listView.onRefreshComplete();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews, which looks up its views by id.
        setContentView(R.layout.contact_share_to_friend);

        screenWidth = ((Activity) this).getWindow().getWindowManager().getDefaultDisplay().getWidth();// 屏幕宽度

        initViews();

        // The loading view is shown before loadRelations, and onRelationsLoaded or onApiFailed
        // hides it.
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }

        try {
            loadRelations();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Interrupting the load thread only if it is still running stops work for a closed screen.
        if (workThread != null && workThread.isAlive()) {
            workThread.interrupt();
        }

        // Selection flags sit on Photo objects shared through ContactManager. Clearing them here
        // keeps picks from carrying over to the next time this screen opens.
        for (int i = 0; i < ContactManager.getInstance().getContacts().size(); i++) {
            Photo p = ContactManager.getInstance().getContacts().get(i);
            p.setSelected(false);
        }

        super.onDestroy();
    }

}
