/*
 * Shows ObvoviaIm's system tip items and lets the user accept or reject pending friend requests
 * among them. onCreate takes the tip list, marks each item selected, flags the screen as visible
 * to ObvoviaIm, builds the list views and starts ChatNewsService with flag 2. Accepting or
 * rejecting removes the row at once, then sends confirmPending to the server. onConfirmResult
 * handles the reply in both cases.
 */
package com.obvovia.bll.chat;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvovia.R;
import com.obvovia.app.ObvoviaIm;
import com.obvovia.model.ImageItem;
import com.obvovia.model.Pickable;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;
import com.minezo.net.RelationsApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xjson.JSONException;
import org.xjson.JSONObject;
import org.xjson.MongoId;

public class SystemMessageActivity extends Activity implements
		XpathApiTaskListener {

	/**
	 * Replaced in onCreate by the list from ObvoviaIm.getTipItems(), so this empty list is used
	 * only before then.
	 */
	List messages = new ArrayList();
	ListView contentList;
	SystemMessageAdapter contentAdapter;
	ProgressBar mainProgress;
	Resources resources;
	/**
	 * Holds the thread of the last accept request so that onDestroy can interrupt it; reject
	 * requests are not stored here.
	 */
	Thread requestThread;
	/**
	 * Set in onCreate to the most recently created instance. Cleared in onDestroy while it still refers to that instance.
	 */
	public static SystemMessageActivity currentInstance;

	// 所有消息标为已读
	public void markAllRead() {
		// Only Pickable items are changed; items of any other type are skipped rather than cast.
		for (int i = 0; i < messages.size(); i++) {
			Object item = messages.get(i);
			if (item instanceof Pickable) {
				Pickable pickable = (Pickable) item;
				pickable.setSelected(true);
			}
		}
	}

	@Override
	public void onApiCompleted(XpathApiTask task, Object result) {
		String action = task.getAction();

		// File results are ignored. Only JSON replies to confirmPending reach onConfirmResult, and
		// any exception from it is printed.
		if (result instanceof File) {

		} else if (result instanceof JSONObject) {
			JSONObject resultJSON = (JSONObject) result;
			Log.d("Obvovia", "onApiCompleted\t:" + getClass().getName() + "action:"+action+":\t"
					+ result.toString());
			try {
				if (action.equals("api.relations.confirmPending")) {
					onConfirmResult(resultJSON);
				}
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

	@Override
	public void onApiFailed(XpathApiTask task, Exception exception) {

	}

	@Override
	public File onApiStartDownloading(XpathApiTask task, String type, int size,
			String disposition_filename) {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.system_message_window);

		currentInstance = this;
		resources = this.getResources();
		messages = ObvoviaIm.getInstance().getTipItems();
		// Here every item must be a Pickable or the cast throws, unlike markAllRead, which checks
		// the type. markAllRead then sets the same flag again.
		for (int i = 0; i < messages.size(); i++) {
			Pickable tempPickable = (Pickable) messages.get(i);
			tempPickable.setSelected(true);
		}
		// Set again in onResume and cleared in onStop and onDestroy, so the flag is on only while
		// this screen is in use.
		ObvoviaIm.getInstance().systemMessageVisible = true;
		markAllRead();

		initViews();

        Intent intent = new Intent();
        intent.setClass(this, ChatNewsService.class);
        intent.putExtra("flag", 2);
        startService(intent);
	}

	@Override
	protected void onDestroy() {
		ObvoviaIm.getInstance().systemMessageVisible = false;
		if (requestThread != null && requestThread.isAlive()) {
			requestThread.interrupt();
		}
		if (currentInstance == this) {
			currentInstance = null;
		}
		super.onDestroy();
	}

	/**
	 * mainProgress and contentAdapter must exist before acceptRequest, rejectRequest or
	 * refreshAdapter runs.
	 */
	public void initViews() {
		mainProgress = (ProgressBar) findViewById(R.id.pb_loading);
		contentAdapter = new SystemMessageAdapter(this);

		contentList = (ListView) findViewById(R.id.lv_system_message_popup);
		contentList.setAdapter(contentAdapter);
		((TextView) findViewById(R.id.tv_back)).setOnClickListener(new SystemMessageCloseListener(this));
	}

	@Override
	protected void onResume() {
		ObvoviaIm.getInstance().systemMessageVisible = true;
		super.onResume();

	}

	@Override
	protected void onStop() {
		ObvoviaIm.getInstance().systemMessageVisible = false;
		super.onStop();
	}

	public void refreshAdapter() {
		contentAdapter.notifyDataSetChanged();
	}

	/**
	 * The row at index is removed and the list refreshed before the server replies, so the row is
	 * gone even if the request fails. index must be a valid position in messages. The request
	 * sends true, the sender id, the relation type "frd" and the invitation id. An exception from
	 * it is printed and leaves mainProgress visible.
	 */
	public void acceptRequest(ImageItem invitation, int index) {
		mainProgress.setVisibility(View.VISIBLE);
		messages.remove(index);
		contentAdapter.notifyDataSetChanged();
		String userId = invitation.getSenderId();
		RelationsApi relationsApi = new RelationsApi();
		try {
			requestThread = relationsApi.confirmPending(this, true,
					new MongoId(userId), "frd", new MongoId(invitation.getId()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides mainProgress for replies to both acceptRequest and rejectRequest. A reply without
	 * succeeded throws JSONException, which onApiCompleted prints.
	 */
	public void onConfirmResult(JSONObject result) throws JSONException {
		mainProgress.setVisibility(View.GONE);
		boolean success = result.getBoolean("succeeded");
	}

	/**
	 * Same steps as acceptRequest but sends false, and the returned thread is not kept in
	 * requestThread.
	 */
	public void rejectRequest(ImageItem invitation, int index) {
		mainProgress.setVisibility(View.VISIBLE);
		messages.remove(index);
		contentAdapter.notifyDataSetChanged();
		String userId = invitation.getSenderId();
		RelationsApi relationsApi = new RelationsApi();
		try {
			relationsApi.confirmPending(this, false, new MongoId(userId),
					"frd", new MongoId(invitation.getId()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
