/*
 * Shows the account's blocked users with a search box, pull-to-refresh and an unblock dialog.
 * onCreate builds the dialog, then initViews wires the list and starts loadBlockList. RelationsApi
 * answers arrive in onApiCompleted or onApiFailed, which pass them on by action string to
 * onBlockListReceived, onUnblockResult or one of the two failure toasts. The BlockedContacts
 * singleton holds the full list, while the adapter's results list holds only search matches. An
 * unblock removes the entry locally first and only then sends the request, so the list changes
 * before the server answers.
 */
package com.obvovia.bll.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obvovia.R;
import com.obvovia.ViewExt.UiRefreshableListView;
import com.obvovia.app.Obvovia;
import com.obvovia.app.ObvoviaIm;
import com.obvovia.bll.contact.cache.ContactManager;
import com.obvovia.account.BlockedContacts;
import com.obvovia.model.Photo;
import com.obvovia.user.profile.ProfileHelper;
import com.obvovia.util.ActivityStack;
import com.obvovia.util.PinyinUtil;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;
import com.minezo.net.RelationsApi;
import com.minezo.net.UserApiClient;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.xjson.JSONArray;
import org.xjson.JSONException;
import org.xjson.JSONObject;
import org.xjson.MongoId;

/**
 * Lists blocked users from BlockedContacts and unblocks the one picked. Server replies come back
 * through the XpathApiTaskListener callbacks, routed by action name.
 */
public class BlackListUserAct extends Activity implements XpathApiTaskListener {
  UiRefreshableListView listView;

  BlackListAdapter adapter;

  ProgressBar progressBar;

  Resources resources;

  TextView backView;

  Dialog unblockDialog;

  EditText searchEdit;

  /**
   * Thread returned by the unblock request, kept so onDestroy can interrupt it while it is still
   * running.
   */
  Thread unblockThread;

  /**
   * Thread of the block-list request, interrupted by onDestroy if still alive.
   */
  Thread loadThread;

  /**
   * Starts as an empty Photo; unblockUser reads its id both to find the local entry to drop and to
   * build the request.
   */
  Photo selectedUser = new Photo();

  public void initViews() {
    this.resources = getResources();
    this.adapter = new BlackListAdapter(this);
    this.searchEdit = ((EditText) findViewById(R.id.edt_search_BlockUser));
    this.listView = ((UiRefreshableListView) findViewById(R.id.lv_bloker_ChatSetup));
    this.listView.setAdapter(this.adapter);
    this.progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
    this.backView = ((TextView) findViewById(R.id.tv_back));
    this.backView.setOnClickListener(new FinishClickListener(this));
    this.searchEdit.addTextChangedListener(new BlackListSearchWatcher(this));
    this.listView.setRefreshListener(new BlackListRefreshListener(this));
    // Must stay after the progress bar lookup, because loadBlockList shows that bar at once.
    loadBlockList();
  }

  /**
   * An empty keyword switches the adapter back to the full list. Otherwise results are rebuilt
   * with a case-sensitive substring match on the nickname.
   */
  public void filterBlockedUsers(String keyword) {
    if (TextUtils.isEmpty(keyword)) {
      this.adapter.setSearchMode(false);
    } else {
      this.adapter.setSearchMode(true);
      // Matches are taken from the full BlockedContacts list each time, not from the previous
      // results, so both narrowing and widening the keyword work; e.g. keyword "an" keeps "Dan"
      // but drops "Anna".
      List users = BlockedContacts.getInstance().getContacts();
      this.adapter.getResults().clear();
      this.adapter.notifyDataSetChanged();
      for (int k = 0; k < users.size(); k++) {
        Photo user = (Photo) users.get(k);
        if (user.getNickname().contains(keyword))
          this.adapter.getResults().add(user);
      }
    }
    // Runs on both branches, so leaving search mode also redraws the full list.
    this.adapter.notifyDataSetChanged();
  }

  /**
   * Attaches a downloaded portrait to every contact whose user id string equals userId, since the
   * loop does not stop at the first match; onApiCompleted passes the finished task's id here.
   */
  public void updatePortrait(String userId, File file) {
    for (int i = 0; i < BlockedContacts.getInstance().getContacts().size(); i++) {
      Photo user = BlockedContacts.getInstance().getContacts().get(i);
      if (user.getUserId().getId().equals(userId))
        user.setPortraitFile(file);
    }
    this.adapter.notifyDataSetChanged();
  }

  public void onBlockListReceived(JSONObject json)
    throws JSONException {
    // The refresh indicator is stopped first, whatever the reply says.
    this.listView.onRefreshComplete();
    if (json.getBoolean("succeeded")) {
      UserApiClient userApiClient = new UserApiClient();
      // A successful reply without a result.relations.blocked array leaves the current list as it
      // is and only redraws it.
      if (json.findObjectForPath("result.relations.blocked").found) {
        JSONArray blockedArray = (JSONArray) json
            .findObjectForPath("result.relations.blocked").object;
        // Old entries are dropped only once a new array is present, then refilled in reply order.
        BlockedContacts.getInstance().getContacts().clear();
        for (int i = 0; i < blockedArray.length(); i++) {
          // Each entry has its own try, so a malformed entry is logged and skipped while the rest
          // still load.
          try {
            JSONObject relationJson = blockedArray.getJSONObject(i);
            MongoId relationId = relationJson.getMongoId("r_id");
            JSONObject userJson = relationJson
                .getJSONObject("user");
            Photo user = new Photo();
            user = ProfileHelper.getInstance().parseProfile(
                userJson);
            // The index letter is the pinyin of the nickname's first character, upper-cased; an
            // empty nickname makes substring throw, which skips that entry before it is added.
            String pinyin = PinyinUtil.toPinyin(user.getNickname().substring(
                0, 1));
            user.setIndexLetter(PinyinUtil.getInstance().getFirstLetter(
                pinyin).toUpperCase());
            // The user is added before the portrait lookup, so a failure there still keeps the
            // entry, just without a portrait file.
            BlockedContacts.getInstance().getContacts().add(user);
            Object portrait = userApiClient
                .getCachedPortrait(relationId
                    .getId(), this, relationId.getId(), "jpg", 122,
                    user.getPortraitSizes(), 4032);
            // Only an immediate File result is used here; any other return value is ignored by
            // this method.
            if ((portrait instanceof File))
              user.setPortraitFile((File) portrait);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        // Sorting runs before header marking, so the headers are marked on the final order.
        ContactManager.getInstance().sort(
            BlockedContacts.getInstance().getContacts());
        ContactManager.getInstance().markGroupHeaders(
            BlockedContacts.getInstance().getContacts());
      }
      this.adapter.notifyDataSetChanged();
      this.progressBar.setVisibility(View.INVISIBLE);
    } else{
          // showLoadFailed also hides the spinner and ends the refresh.
          showLoadFailed();
    }
  }

  public void initUnblockDialog() {
    int i = getWindowManager().getDefaultDisplay().getWidth();
    this.unblockDialog = new Dialog(this, R.style.AlertDialog);
    this.unblockDialog.setCanceledOnTouchOutside(true);
    WindowManager.LayoutParams layoutParams = this.unblockDialog
        .getWindow().getAttributes();
    this.unblockDialog.getWindow().setWindowAnimations(R.style.PopupFromTop);
    // The dialog is the screen width minus 32 pixels, e.g. 720 gives 688; the attributes object
    // from the window is edited in place.
    layoutParams.width = (i - 32);
    View dialogView = View.inflate(this, R.layout.chat_unblock_dialog, null);
    this.unblockDialog.setContentView(dialogView);
    Button confirmButton = (Button) dialogView.findViewById(R.id.btn_confirm);
    Button cancelButton = (Button) dialogView.findViewById(R.id.btn_cancel);
    confirmButton.setOnClickListener(new BlackListConfirmListener(this));
    cancelButton.setOnClickListener(new BlackListDismissListener(this));
  }

  public void onUnblockResult(JSONObject json)
    throws JSONException {
    // Hidden first so the spinner goes away on both success and failure.
    this.progressBar.setVisibility(View.INVISIBLE);
    if (json.getBoolean("succeeded")) {
      // The unblocked id is read from the reply, not from selectedUser.
      MongoId blockedId = json.getJSONObject("result")
          .getMongoId("blk_uid");
      try {
        // The IM channel is told only while connected; an IOException there is logged and does not
        // stop the location send below.
        if (ObvoviaIm.getInstance().isConnected())
          ObvoviaIm.getInstance().imChannel.setBlockedUser(blockedId, false);
      } catch (IOException e) {
        e.printStackTrace();
      }
      try {
        Obvovia.getInstance().sendLocation();
      } catch (Exception e)
      {
        e.printStackTrace();
      }
    } else {
      // The entry that unblockUser already removed is not put back here.
      showUnblockFailed();
    }
  }

  public void unblockUser() {
    RelationsApi relationsApi = new RelationsApi();
    int i = -1;
    // Linear search for the first contact whose id string matches the selected user; i stays -1 if
    // none does.
    for (int j = 0;; j++) {
      if (j >= BlockedContacts.getInstance().getContacts().size())
        break;
      if (BlockedContacts.getInstance().getContacts().get(j)
          .getUserId().getId()
          .equals(this.selectedUser.getUserId().getId())) {
        i = j;
        break;
      }
    }
    // remove(int) returns the removed Photo, which is then also removed from the search results;
    // with no match nothing is removed locally, but the request is still sent.
    if (i != -1)
      this.adapter.getResults().remove(
          BlockedContacts.getInstance().getContacts().remove(i));
    this.progressBar.setVisibility(View.VISIBLE);
    try {
        // The MongoId is rebuilt from the selected user's id string, and any exception from the
        // request is only logged.
        this.unblockThread = relationsApi.unblock(this, new MongoId(this.selectedUser.getUserId()
          .getId()));
    } catch (Exception e)
    {
      e.printStackTrace();
    }
    this.adapter.notifyDataSetChanged();
  }

  /**
   * The answer is handled by onBlockListReceived on success or by showLoadFailed through
   * onApiFailed.
   */
  public void loadBlockList() {
    this.progressBar.setVisibility(View.VISIBLE);
    RelationsApi relationsApi = new RelationsApi();
    try {
        this.loadThread = relationsApi.getList(this, Obvovia.getInstance().getCurrentUser().getUserId());
    } catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void showLoadFailed() {
    Toast.makeText(this, getResources().getString(R.string.aquire_blacklist_failed),
        Toast.LENGTH_LONG).show();
    this.progressBar.setVisibility(View.INVISIBLE);
    // Ending the refresh here keeps a failed pull-to-refresh from staying in its loading state.
    this.listView.onRefreshComplete();
  }

  public void showUnblockFailed() {
    Toast.makeText(this, getResources().getString(R.string.unblock_failed),
        Toast.LENGTH_LONG).show();
    this.progressBar.setVisibility(View.INVISIBLE);
  }
  
  /**
   * Dispatches by result type first, then by action: File results update portraits and JSONObject
   * results go to the list or unblock handler. Any other action or result type is ignored, and a
   * JSONException from a handler is only logged.
   */
  @Override
  public void onApiCompleted(XpathApiTask task, Object result)
  {
      String action=task.getAction() ;
      String id= task.getTaskId();
      if( result instanceof File ) { // 下载
        if( action.equals("api.users.getPortrait"))
          {
            updatePortrait(id, (File) result);
          }
        }
        else if( result instanceof JSONObject )
        {
            JSONObject json =(JSONObject)result;
            Log.d("Obvovia","onApiCompleted:action:\t"+action+result.toString());
            try {
              if( action.equals("api.relations.getList") )
                {
                  onBlockListReceived(json);
                }
              else if( action.equals("api.relations.unblock"))
                {
                  onUnblockResult(json);
                }
            } catch (JSONException e) {
              e.printStackTrace();
            }
                
        }
    
  }

  @Override
  public void onApiConnected(XpathApiTask task)
  {
  }

  @Override
  public void onApiDataReceived(XpathApiTask task, byte[] buf, int offset,
      int length, int rec, int total)
  {
  }

  @Override
  public void onApiDataSent(XpathApiTask task, String filename, int sent,
      int total)
  {
  }

  @Override
  public void onApiFailed(XpathApiTask task, Exception e){
    
    String action=task.getAction() ;
    Log.d("Obvovia","onApiCompleted:action:\t"+action+e.toString());
        // Failed portrait downloads and unknown actions show nothing; only list and unblock
        // failures get a toast.
        if( action.equals("api.relations.getList") )
        {
          showLoadFailed();
        }
        else if( action.equals("api.relations.unblock"))
        {
          showUnblockFailed();
        }
  }

  @Override
  public File onApiStartDownloading(XpathApiTask task, String type,
      int size, String disposition_filename)
  {
    return null;
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Must come first so the findViewById calls in the init methods find their views.
    setContentView(R.layout.chat_blockuser_list);
    ActivityStack.getInstance().addActivity(this);
    initUnblockDialog();
    initViews();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Only threads that were started and are still alive are interrupted; the null checks cover
    // requests that never ran.
    if ((this.unblockThread != null) && (this.unblockThread.isAlive()))
      this.unblockThread.interrupt();
    if ((this.loadThread != null) && (this.loadThread.isAlive()))
      this.loadThread.interrupt();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Only touches that no child view consumed reach this method.
    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    // A touch reaching the activity hides the soft keyboard.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      System.out.println("down");
      // Both the focus and its window token are checked, because hideSoftInputFromWindow needs the
      // token.
      if ((getCurrentFocus() != null)
          && (getCurrentFocus().getWindowToken() != null))
        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    return super.onTouchEvent(event);
  }
}
