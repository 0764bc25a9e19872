/*
 * Runs the chat settings screen, which offers clearing the chat history and blocking the current
 * peer through two dialogs built in initDialogs. Clearing deletes local voice files, messages and
 * sessions under both orders of the user and peer ids, then asks the server to delete the session.
 * Blocking first checks ContactManager's block list, then sends a block request. Server replies
 * reach onApiCompleted and go by action name to a handler. The handlers hide progressBar, and for
 * block and unblock they update the IM channel and resend the location. Request threads are kept
 * so onDestroy can interrupt them.
 */
package com.obvovia.bll.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obvovia.R;
import com.obvovia.bll.contact.cache.ContactManager;
import com.obvovia.app.Obvovia;
import com.obvovia.app.ObvoviaIm;
import com.obvovia.bll.chat.store.MessageStore;
import com.obvovia.bll.chat.store.SessionStore;
import com.obvovia.model.Photo;
import com.obvovia.user.profile.ProfileHelper;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;
import com.minezo.net.MessagesApi;
import com.minezo.net.RelationsApi;
import com.minezo.net.UserApiClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xjson.JSONArray;
import org.xjson.JSONException;
import org.xjson.JSONObject;
import org.xjson.MongoId;

/**
 * 聊天
 */
public class ChatSetupActivity extends Activity implements XpathApiTaskListener {

    /**
     * These views are looked up in onCreate after setContentView. progressBar is shown while a
     * request runs and is hidden by the reply handlers, onApiFailed or a request that fails to
     * start.
     */
    TextView clearHistoryButton;
    TextView blacklistButton;
    Button backButton;
    ProgressBar progressBar;

    /**
     * Built in initDialogs from chat_clear_message_dialog and chat_block_dialog. The clear
     * dialog's buttons use the Primary listener classes and the block dialog's buttons use the
     * Secondary ones.
     */
    Dialog clearDialog;
    Dialog blockDialog;

    Resources resources;
    /**
     * Threads returned by RelationsApi.block and MessagesApi.deleteSession. Each stays null until
     * its request starts, and onDestroy interrupts it if it is still alive.
     */
    Thread blockThread;
    Thread clearThread;
    /**
     * Read from the session_position extra in onCreate, and 0 when the extra is missing.
     */
    int sessionPosition = 0;
    /**
     * Set true by clearChatHistory and then written into this activity's own intent as
     * intent_request_flag.
     */
    boolean requestFlag = false;

    /**
     * Filled by handleBlockedList with one Photo per blocked relation that parsed. It is cleared
     * before each refill, so a new reply replaces the list rather than appending to it.
     */
    List blockedUsers = new ArrayList();

    /**
     * Shows the progress bar, then either reports that the peer is already in ContactManager's
     * block list (hiding the progress bar again) or starts the block request. Its result arrives in
     * onApiCompleted as "api.relations.block". An exception from the request is printed and hides
     * the progress bar.
     */
    protected void blockUser() {
        progressBar.setVisibility(View.VISIBLE);
        RelationsApi relationsApi = new RelationsApi();
        try {

            // Matches the peer by photo id against ContactManager's block list. The first match
            // ends the search.
            if (isInBlacklist(Obvovia.getInstance().getCurrentContact())) {
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(this, "对方已经在您的黑名单中了。。。", Toast.LENGTH_LONG).show();
                Log.i("111", "您已经在黑名单中了");
            } else {
                blockThread = relationsApi.block(this,
                        Obvovia.getInstance().getCurrentUserIdValue());
                Log.i("111", "您不在黑名单中了");
            }

        } catch (Exception e) {
            e.printStackTrace();
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clears the chat locally first, then starts the server delete, and the local deletes stay
     * done even if that request cannot start. Voice files named by MessageStore are removed from
     * the cache directory for both the user→peer and peer→user keys. Conversations and sessions
     * are then deleted under both key orders, so records stored under either order go.
     */
    protected void clearChatHistory() {
        progressBar.setVisibility(View.VISIBLE);
        requestFlag = true;
        MessagesApi messagesApi = new MessagesApi();
        String currentUserId = Obvovia.getInstance().getCurrentUser().getUserId()
                .getId();
        String currentSessionId = Obvovia.getInstance().getCurrentUserIdValue()
                .getId();

        ArrayList sessionVoices = MessageStore.getInstance()
                .listConversationVoiceFiles(currentUserId, currentSessionId);
        // Missing files are skipped, and whether a delete worked is only logged.
        for (int k = 0; k < sessionVoices.size(); k++) {
            File file = new File(getCacheDir(), (String) sessionVoices.get(k));
            if (file.exists()) {
                boolean deleted = file.delete();
                Log.i("111", deleted + "----------");
            }
        }
        ArrayList sessionVoices2 = MessageStore
                .getInstance().listConversationVoiceFiles(currentSessionId,
                        currentUserId);
        for (int i = 0; i < sessionVoices2.size(); i++) {
            File file = new File(getCacheDir(), (String) sessionVoices2.get(i));
            if (file.exists()) {
                boolean deleted = file.delete();
                Log.i("111", deleted + "----------");
            }
        }
        MessageStore.getInstance().deleteConversation(currentUserId,
                currentSessionId);
        MessageStore.getInstance().deleteConversation(currentSessionId,
                currentUserId);
        SessionStore.getInstance().deleteSession(currentUserId, currentSessionId);
        SessionStore.getInstance().deleteSession(currentSessionId, currentUserId);
        // This catch hides the progress bar only when the request fails to start. A started
        // request hides it on a successful reply or in onApiFailed.
        try {
            clearThread = messagesApi.deleteSession(this,
                    Obvovia.getInstance().getCurrentUserIdValue());
        } catch (Exception e) {
            e.printStackTrace();
            progressBar.setVisibility(View.INVISIBLE);
        }
        // Reloads the current user's sessions after the deletes, so the list SessionStore holds
        // matches storage.
        List s = SessionStore.getInstance().loadSessions(
                Obvovia.getInstance().getCurrentUser().getUserId().getId());
        SessionStore.getInstance().setSessions(s);
        getIntent().putExtra("intent_request_flag", requestFlag);
    }

    /**
     * Returns true when the photo's id equals the id of any blocked user; an empty list
     * gives false. The photo and every blocked user need a non-null photo id, or this throws.
     */
    public boolean isInBlacklist(Photo photo) {
        boolean ret = false;
        List blackUsers = ContactManager.getInstance().getBlackList();
        for (int i = 0; i < blackUsers.size(); i++) {
            Photo user = (Photo) blackUsers.get(i);
            if (photo.getUserId().getId().equals(user.getUserId().getId())) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Receives an empty message once the server reports that the session delete succeeded.
     */
    Handler handler = new SessionDeletedHandler(this);

    /**
     * Gives both dialogs the PopupFromTop animation and lets a touch outside cancel them. onCreate
     * calls this right after setContentView.
     */
    public void initDialogs() {
        int popupWidth = getWindowManager().getDefaultDisplay().getWidth();
        clearDialog = new Dialog(ChatSetupActivity.this, R.style.AlertDialog);
        blockDialog = new Dialog(ChatSetupActivity.this, R.style.AlertDialog);
        blockDialog.getWindow().setWindowAnimations(R.style.PopupFromTop);
        clearDialog.getWindow().setWindowAnimations(R.style.PopupFromTop);
        blockDialog.setCanceledOnTouchOutside(true);
        clearDialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams blockDialogParams = blockDialog.getWindow()
                .getAttributes();

        WindowManager.LayoutParams clearDialogParams = clearDialog.getWindow().getAttributes();
        WindowManager.LayoutParams unblockDialogParams = clearDialog.getWindow()
                .getAttributes();

        // Each width is written straight into the dialog's attribute object and leaves 32 pixels
        // of margin in total, for example 720 - 32 = 688 on a 720-pixel-wide display.
        blockDialogParams.width = popupWidth - 32;
        clearDialogParams.width = popupWidth - 32;
        unblockDialogParams.width = popupWidth - 32;

        View blockAlert = View.inflate(this, R.layout.chat_block_dialog, null);
        View clearAlert = View.inflate(this, R.layout.chat_clear_message_dialog, null);
        View unlockAlert = View.inflate(this, R.layout.chat_unblock_dialog, null);

        blockDialog.setContentView(blockAlert);
        clearDialog.setContentView(clearAlert);

        Button block_ok = (Button) blockAlert.findViewById(R.id.btn_confirm);
        Button block_cancel = (Button) blockAlert.findViewById(R.id.btn_cancel);

        Button clear_ok = (Button) clearAlert.findViewById(R.id.btn_confirm);
        Button clear_cancel = (Button) clearAlert.findViewById(R.id.btn_cancel);

        Button unblock_ok = (Button) unlockAlert.findViewById(R.id.btn_confirm);
        Button unblock_cancel = (Button) unlockAlert.findViewById(R.id.btn_cancel);

        block_ok.setOnClickListener(new ConfirmSecondaryDialogListener(this));
        block_cancel.setOnClickListener(new DismissSecondaryDialogListener(this));
        clear_ok.setOnClickListener(new ConfirmPrimaryDialogListener(this));
        clear_cancel.setOnClickListener(new DismissPrimaryDialogListener(this));
    }

    /**
     * Rebuilds blockedUsers from result.relations.blocked when succeeded is true. A missing
     * succeeded key throws JSONException to the caller, and progressBar is hidden only on success.
     * Each user object is parsed into a Photo and added before its portrait is fetched, so a Photo
     * stays in the list even if the portrait step throws. An item that throws is printed and the
     * loop goes on to the next one.
     */
    public void handleBlockedList(JSONObject result) throws JSONException {
        boolean success = result.getBoolean("succeeded");
        if (success) {
            UserApiClient userApi = new UserApiClient();
            // When the path is absent, blockedUsers keeps its earlier content.
            if (result.findObjectForPath("result.relations.blocked").found) {
                JSONArray blockedRelations = (JSONArray) result.findObjectForPath(
                        "result.relations.blocked").object;
                blockedUsers.clear();
                for (int i = 0; i < blockedRelations.length(); i++) {
                    try {
                        JSONObject blockedItem = blockedRelations.getJSONObject(i);
                        MongoId relationId = blockedItem.getMongoId("r_id");
                        JSONObject blockedJSONObj = blockedItem.getJSONObject("user");

                        Photo blockedPhoto = ProfileHelper.getInstance().parseProfile(
                                blockedJSONObj);
                        blockedUsers.add(blockedPhoto);

                        // The cached portrait is looked up by the relation's r_id, not by the
                        // user's id. Only a File result is decoded into a bitmap; any other result
                        // leaves the Photo without a portrait.
                        Object picture = userApi.getCachedPortrait(
                                relationId.getId(), this, relationId.getId(), "jpg",
                                122, blockedPhoto.getPortraitSizes(), 4032);
                        if (picture instanceof File) {
                            Bitmap bmp = BitmapFactory.decodeFile(((File) picture)
                                    .getAbsolutePath());
                            blockedPhoto.setPortrait(bmp);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Routes JSON replies by action. api.sessions.delete is matched ignoring case and the other
     * actions exactly. File results and unknown actions do nothing, and a JSONException from a
     * handler is printed.
     */
    @Override
    public void onApiCompleted(XpathApiTask task, Object result) {
        String action = task.getAction();
        task.getTaskId();
        if (result instanceof File) {

        } else if (result instanceof JSONObject) {
            JSONObject jsonResult = (JSONObject) result;
            Log.d("Obvovia",
                    "onApiCompleted:action:\t" + action + result.toString());
            try {
                if (action.equalsIgnoreCase("api.sessions.delete")) {
                    boolean success = jsonResult.getBoolean("succeeded");
                    // On success, hides the progress bar and posts an empty message to handler.
                    if (success) {
                        progressBar.setVisibility(View.INVISIBLE);
                        Message msg = new Message();
                        handler.sendMessage(msg);
                    }
                } else if (action.equals("api.relations.getList")) {
                    handleBlockedList(jsonResult);
                } else if (action.equals("api.relations.block")) {
                    onBlockResult(jsonResult);
                } else if (action.equals("api.relations.unblock")) {
                    onUnblockResult(jsonResult);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides progressBar before parsing, so it is hidden even when the reply has no succeeded key.
     * On success it reads result.blk_uid and marks that id blocked on the IM channel, but only
     * while ObvoviaIm is connected, then calls sendLocation. Each of those steps prints its own
     * exception and does not stop the next.
     */
    public void onBlockResult(JSONObject result) throws JSONException {
        progressBar.setVisibility(View.INVISIBLE);
        boolean success = result.getBoolean("succeeded");
        if (success) {
            JSONObject resultObject = result.getJSONObject("result");
            MongoId blockedId = resultObject.getMongoId("blk_uid");

            try {
                if (ObvoviaIm.getInstance().isConnected()) {
                    ObvoviaIm.getInstance().imChannel.setBlockedUser(blockedId, true);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                Obvovia.getInstance().sendLocation();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    // 解除拉黑
    public void onUnblockResult(JSONObject result) throws JSONException {
        // Follows the same flow as onBlockResult with the blocked flag set to false, but the IM
        // channel call runs without the isConnected check.
        progressBar.setVisibility(View.INVISIBLE);

        boolean success = result.getBoolean("succeeded");
        if (success) {
            JSONObject resultObject = result.getJSONObject("result");
            MongoId blockedId = resultObject.getMongoId("blk_uid");

            try {
                ObvoviaIm.getInstance().imChannel.setBlockedUser(blockedId, false);
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            try {
                Obvovia.getInstance().sendLocation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onApiConnected(XpathApiTask task) {
    }

    @Override
    public void onApiDataReceived(XpathApiTask task, byte[] data, int offset,
            int len, int rec, int total) {
    }

    @Override
    public void onApiDataSent(XpathApiTask task, String filename,
            int sent, int total) {
    }

    /**
     * Logs the failure and hides the progress bar shown by blockUser or clearChatHistory.
     */
    @Override
    public void onApiFailed(XpathApiTask task, Exception exception) {
        Log.d("Obvovia",
                "onApiCompleted:action:\t" + task.getAction() + exception.toString());
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public File onApiStartDownloading(XpathApiTask task, String type, int size,
            String disposition_filename) {
        return null;
    }

    /**
     * The dialogs are built before the view lookups. The title text is set in code rather than in
     * the layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_setup);
        initDialogs();
        resources = getResources();
        sessionPosition = getIntent().getIntExtra("session_position", 0);
        clearHistoryButton = (TextView) findViewById(R.id.tv_chat_setup_clear);
        blacklistButton = (TextView) findViewById(R.id.tv_chat_setup_blacklist);
        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        backButton = (Button) findViewById(R.id.btn_title_back);
        backButton.setBackgroundResource(R.drawable.selector_ic_back);
        TextView title = (TextView) findViewById(R.id.text_title_text);
        title.setText("聊天设置");

        clearHistoryButton.setOnClickListener(new ShowPrimaryDialogListener(this));

        blacklistButton.setOnClickListener(new ShowSecondaryDialogListener(this));
        backButton.setOnClickListener(new ChatSetupCloseListener(this));
    }

    /**
     * Checks each request thread for null before interrupting it, because a thread exists only
     * after its request has started.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (blockThread != null && blockThread.isAlive()) {
            blockThread.interrupt();
        }
        if (clearThread != null && clearThread.isAlive()) {
            clearThread.interrupt();
        }
    }
}
