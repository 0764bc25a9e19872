package com.obvovia.bll.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvovia.R;
import com.obvovia.app.Obvovia;
import com.obvovia.app.ObvoviaIm;
import com.obvovia.bll.chat.store.SessionStore;
import com.obvovia.bll.contact.cache.ContactManager;
import com.obvovia.bll.first.FirstPageAct;
import com.obvovia.model.Photo;
import com.obvovia.model.Pickable;
import com.obvovia.model.SortedItem;
import com.obvovia.util.DateFormats;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;
import com.minezo.net.UserApiClient;

import java.io.File;
import java.util.List;

import org.xjson.MongoId;

/**
 * 聊天页面: the chat sessions of the signed-in user (from SessionStore) with their last text and
 * unread count, plus an entry for the system messages. Shown inside FirstPageAct.
 */
public class ChatListView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener,
		XpathApiTaskListener {

	public static ChatListView currentView;

	FirstPageAct activity;
	ListView listView;
	SessionAdapter adapter;
	TextView systemCountText;
	/** New-message mark in the title; ChatPanelToggle shows and hides it. */
	public View badge;

	public ChatListView(Context context) {
		super(context);
		activity = (FirstPageAct) context;
		currentView = this;
		View rootView = LayoutInflater.from(context).inflate(R.layout.chat_list_view, this);
		((TextView) rootView.findViewById(R.id.text_title_text)).setText("聊天");
		((Button) rootView.findViewById(R.id.btn_title_back)).setOnClickListener(this);
		badge = rootView.findViewById(R.id.iv_chat_list_badge);
		rootView.findViewById(R.id.ll_chat_list_system).setOnClickListener(this);
		systemCountText = (TextView) rootView.findViewById(R.id.tv_chat_list_system_count);
		listView = (ListView) rootView.findViewById(R.id.lv_chat_list);
		adapter = new SessionAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		refreshSessionList();
	}

	public BaseAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Reloads the sessions of the signed-in user, newest first, and the system message count.
	 */
	public void refreshSessionList() {
		Photo me = Obvovia.getInstance().getCurrentUser();
		if (me != null && me.getUserId() != null) {
			SessionStore.getInstance().setSessions(SessionStore.getInstance().loadSessions(me.getUserId().getId()));
			SessionStore.getInstance().sortSessions();
		}
		updateTabColors();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Shows the number of unread system messages on their entry and refreshes the tab highlight.
	 */
	public void updateTabColors() {
		int count = 0;
		for (Object tip : ObvoviaIm.getInstance().getTipItems()) {
			if (!((Pickable) tip).isSelected()) {
				count++;
			}
		}
		systemCountText.setText(String.valueOf(count));
		systemCountText.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		activity.updateTabColors();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// back from a chat window: its unread count was cleared
		if (visibility == View.VISIBLE) {
			refreshSessionList();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_title_back) {
			FirstPageAct.slidingLayout.toggle();
		} else {
			activity.startActivity(new Intent(activity, SystemMessageActivity.class));
		}
	}

	/**
	 * Opens the chat with the session's peer: the friend entry when there is one, else a user
	 * built from the session's id, nickname and gender.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SortedItem session = (SortedItem) SessionStore.getInstance().getSessions().get(position);
		Photo peer = null;
		for (Photo friend : ContactManager.getInstance().getFriends()) {
			if (friend.getUserId().getId().equals(session.getPeerId())) {
				peer = friend;
				break;
			}
		}
		if (peer == null) {
			peer = new Photo();
			peer.setUserId(new MongoId(session.getPeerId()));
			peer.setNickname(session.getPeerName());
			peer.setGender(session.getGender());
		}
		Obvovia.getInstance().setCurrentContact(peer);
		Obvovia.getInstance().setCurrentUserId(peer.getUserId());
		Intent intent = new Intent(activity, ChatWindowActivity.class);
		intent.putExtra("session_position", position);
		activity.startActivity(intent);
	}

	/**
	 * A downloaded portrait is now in the cache; the rows pick it up when redrawn.
	 */
	@Override
	public void onApiCompleted(XpathApiTask task, Object result) {
		if (result instanceof File) {
			adapter.notifyDataSetChanged();
		}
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
	public void onApiFailed(XpathApiTask task, Exception ex) {
	}

	@Override
	public File onApiStartDownloading(XpathApiTask task, String type, int size, String disposition_filename) {
		return null;
	}

	class SessionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return SessionStore.getInstance().getSessions().size();
		}

		@Override
		public Object getItem(int position) {
			return SessionStore.getInstance().getSessions().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChatItemHolder holder;
			if (convertView == null) {
				convertView = View.inflate(activity, R.layout.chat_list_item, null);
				holder = new ChatItemHolder(ChatListView.this);
				holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.ll_chat_list_item);
				holder.leftLayout = (LinearLayout) convertView.findViewById(R.id.ll_chat_list_item_left);
				holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.ll_chat_list_item_right);
				holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_chat_list_item_portrait);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_chat_list_item_name);
				holder.contentView = (TextView) convertView.findViewById(R.id.tv_chat_list_item_content);
				holder.timeView = (TextView) convertView.findViewById(R.id.tv_chat_list_item_time);
				holder.statusView = (TextView) convertView.findViewById(R.id.tv_chat_list_item_status);
				convertView.setTag(holder);
			} else {
				holder = (ChatItemHolder) convertView.getTag();
			}
			SortedItem session = (SortedItem) getItem(position);
			holder.nameView.setText(session.getPeerName());
			holder.contentView.setText(session.getLastText());
			holder.timeView.setText(session.getDate() != null ? DateFormats.TimeFormat.format(session.getDate()) : "");
			holder.statusView.setText(String.valueOf(session.getUnreadCount()));
			holder.statusView.setVisibility(session.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
			holder.avatarView.setImageResource("M".equalsIgnoreCase(session.getGender()) ? R.drawable.ic_default_male
					: R.drawable.ic_default_female);
			try {
				// a cached portrait is shown at once; a downloaded one on the next refresh
				Object portrait = new UserApiClient().getCachedPortrait(session.getPeerId(), ChatListView.this, session.getPeerId(), "jpg",
						96, null, 604800);
				if (portrait instanceof File) {
					holder.avatarView.setImageBitmap(BitmapFactory.decodeFile(((File) portrait).getAbsolutePath()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}
}
