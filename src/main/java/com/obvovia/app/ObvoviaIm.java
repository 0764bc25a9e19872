/*
 * Keeps one app-wide IM connection for the signed-in user. start opens an XpathImChannel. Status
 * packets then either mark the channel connected or reopen it through retryOpenImChannel. A
 * static, inexact, repeating RTC_WAKEUP alarm sends IM_CHECK_ALARM broadcasts to onReceive, which
 * sends a heartbeat or restarts the channel. Packets from onImPacket are posted to handler; "p2p"
 * messages are saved to memory, MessageStore and SessionStore with an alert, and "notf"
 * notifications become tip items. A partial wake lock is held from opening until the first
 * connected status.
 */
package com.obvovia.app;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;

import com.obvovia.bll.chat.ChatNewsService;
import com.obvovia.bll.chat.ChatWindowActivity;
import com.obvovia.bll.chat.SystemMessageActivity;
import com.obvovia.bll.chat.store.MessageStore;
import com.obvovia.bll.chat.store.SessionStore;
import com.obvovia.bll.first.FirstPageAct;
import com.obvovia.model.ImageItem;
import com.obvovia.model.Pickable;
import com.obvovia.model.SelectableContact;
import com.obvovia.model.SortedItem;
import com.obvovia.model.ShareRecord;
import com.obvovia.util.SoundPlayer;
import com.minezo.api.XpathApi;
import com.minezo.api.XpathApiInvalidHttpCodeException;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;
import com.minezo.api.XpathImChannel;
import com.minezo.api.XpathImChannelListener;
import com.minezo.net.NotificationsApi;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xjson.JSONException;
import org.xjson.JSONObject;
import org.xjson.MongoDate;
import org.xjson.MongoId;

/**
 * 即时通讯模块。<br>
 */
public class ObvoviaIm extends BroadcastReceiver implements XpathApiTaskListener, XpathImChannelListener {

	/**
	 * onReceive works on this shared object, not on the receiver object that gets the broadcast,
	 * so channel state lives in one place.
	 */
	private static ObvoviaIm instance = null;
	/**
	 * When true, messages sent by the current user are saved with an unread count of 0 in
	 * saveChatMessage.
	 */
	private boolean sendAsSelf = false;
	public static ObvoviaIm getInstance() {
		if(instance != null){
			return instance;
		}
		// The host makes the manifest's receiver before the Obvovia instance exists, so the alarm
		// is set up with the shared instance, which is first asked for after Obvovia.onCreate.
		alarmManager = (AlarmManager)Obvovia.getInstance().getSystemService(Obvovia.getInstance().ALARM_SERVICE);
		instance = new ObvoviaIm();
		MessageStore.getInstance();
		return instance;
	}
	/**
	 * Null when stopped or after onImFailed; start opens a new channel only while this is null.
	 */
	public XpathImChannel imChannel = null;
	/**
	 * Set by a connected status packet; cleared by stop, onImFailed and a disconnected status.
	 * onReceive and the Ptt getters test it.
	 */
	public boolean connected = false;
	/**
	 * Redirect target from a failed connect; retryOpenImChannel prefers it over DEFAULT_IM_HOST,
	 * and onImConnected and onImFailed clear it.
	 */
	private String overrideHost = null;
	/**
	 * Reopen attempts since the last reset; start and any connected status set it to 0, and
	 * passing 3 stops retrying.
	 */
	private int retryCount = 0;
	public boolean systemMessageVisible = false;
	/**
	 * Raw notification objects received since the channel was last opened; openImChannel replaces
	 * the list.
	 */
	private ArrayList notices = new ArrayList();
	/**
	 * Pickable tips, at most one per title, filled by addTipWithAlert and emptied in
	 * openImChannel.
	 */
	private ArrayList tipItems = new ArrayList();
	private static AlarmManager alarmManager = null;
	/**
	 * Static so that each reschedule first cancels the previous PendingIntent; every schedule uses
	 * request code 0 and the same intent.
	 */
	private static PendingIntent heartbeatIntent = null;
	private static Intent checkAlarmIntent = new Intent("IM_CHECK_ALARM");
	private static PowerManager.WakeLock wakeLock = null;
	/** The IM server as "host:port"; the system property obvovia.im_host overrides it. */
	private static final String DEFAULT_IM_HOST = System.getProperty("obvovia.im_host", "www.messenger.example:18624");
	/**
	 * Takes the wake lock, clears notices and tips, and arms a check alarm 180 s from now that
	 * repeats every 180 s, so onReceive rechecks a connect that never finishes. Example: opened at
	 * t ms, the first broadcast comes near t + 180000.
	 */
	private void openImChannel (String apiUrl) {
		acquireWakeLock();
	        notices = new ArrayList();
	        tipItems = new ArrayList();
	        if (heartbeatIntent != null) {
	        	heartbeatIntent.cancel ();
	        	heartbeatIntent = null;
	        }
	        heartbeatIntent = PendingIntent.getBroadcast (Obvovia.getInstance (), 0, checkAlarmIntent, 0);
	        long nowTime = System.currentTimeMillis ();
	        alarmManager.setInexactRepeating (AlarmManager.RTC_WAKEUP,
	                        nowTime + 180 * 1000, 180 * 1000, heartbeatIntent);
		// The body runs once and ends with break; apiUrl becomes the API's im_host setting, and
		// the channel is named by the current user's id and nickname, so a current user is
		// required.
		for(;;) {
			Obvovia obvovia = Obvovia.getInstance();
			XpathApi xpathApi = XpathApi.getInstance();
			xpathApi.setOneConfig("im_host", apiUrl);
			imChannel = new XpathImChannel("im", xpathApi, this, obvovia.getCurrentUserMongoId().getId(), obvovia.getCurrentUser().getNickname());
			imChannel.setGender(obvovia.getCurrentUser().getGender());
			imChannel.start();
			break;
		}
	}
	/**
	 * Example: calls one to three raise retryCount to 1, 2 and 3, each stopping and reopening; the
	 * fourth makes it 4 > 3, stops the channel and leaves only a 180 s repeating alarm for
	 * onReceive to restart it.
	 */
	private void retryOpenImChannel() {
		retryCount ++;
		if(retryCount > 3) {
			Log.d("im", "retryOpenImChannel exceeded max times " + 3);
			stop();
			// stop has just cancelled the heartbeat, so this re-arms it.
			if (heartbeatIntent != null) {
				heartbeatIntent.cancel ();
				heartbeatIntent = null;
			}
			heartbeatIntent = PendingIntent.getBroadcast (Obvovia.getInstance (), 0, checkAlarmIntent, 0);
			long nowTime = System.currentTimeMillis (); 
			alarmManager.setInexactRepeating (AlarmManager.RTC_WAKEUP,
					nowTime + 180 * 1000, 180 * 1000, heartbeatIntent);
		} else {
			Log.d("im", "retryOpenImChannel for times " + retryCount);
			// stop drops the channel and releases the lock; openImChannel then takes a new lock.
			stop();
			openImChannel(overrideHost != null ? overrideHost : DEFAULT_IM_HOST);
		}
	}
	/**
	 * The lock is static and made only while none is held, so a second call does nothing and
	 * acquires never nest.
	 */
	private void acquireWakeLock () {
		if (wakeLock == null) {
			Log.d ("im", "Acquiring wake lock");
			PowerManager pm = 
					(PowerManager)Obvovia.getInstance().getSystemService (Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock (PowerManager.PARTIAL_WAKE_LOCK, 
					this.getClass ().getCanonicalName ());
			wakeLock.acquire ();
		}
	}
	private void releaseWakeLock () {
		// Nulling after release lets the next acquireWakeLock create a fresh lock.
		if (wakeLock != null && wakeLock.isHeld ()) {
			Log.d ("im", "Release wake lock");
			wakeLock.release ();
			wakeLock = null;
		}
	}
	/**
	 * Maps an accept notification onto ImageItem fields: the notification id, the timestamp,
	 * the receiving user id, the nick and the sender. v.accept and v.mandel must be JSON booleans, or the casts throw ClassCastException.
	 * When v.mandel is absent it counts as true, and the notification is deleted on the server.
	 */
	public ImageItem parseAcceptMessage(JSONObject json){
		ImageItem image = new ImageItem();
		// Only when v.accept is present is the answer recorded with status 2 and a StartImTask
		// posted to handler.
		if (json.findObjectForPath("v.accept").found) {
			boolean accept = (Boolean) json.findObjectForPath("v.accept").object;
			image.setAgreed(accept);
			image.setStatus(2);
			handler.post(new StartImTask(this));
		}
		// These empty defaults stay when "v" is missing or not an object.
		String nick = "";
		String senderId = "";
		JSONObject jv = json.optJSONObject("v");
		if(jv != null) {
			nick = jv.optString("nm");
			senderId = jv.optString("from");
		}    		
		String receiveUserId = json.optString("u_id");
		String createTime = json.optString("ts");
		String id = json.optString("_id");
		boolean mandel = true;
		if(json.findObjectForPath("v.mandel").found) {
			mandel = (Boolean)json.findObjectForPath("v.mandel").object;
		}
		// markMessageRead swallows any failure, so parsing always finishes.
		if(mandel) {
			markMessageRead(id);
		}
		
		image.setCreateTime(createTime);
		image.setSenderId(senderId);
		image.setNickname(nick);
		image.setId(id);
		image.setReceiverId(receiveUserId);
		return image;
	}
	/**
	 * Returns the live list; changes by callers affect the title check in addTipWithAlert.
	 */
	public ArrayList getTipItems() {
		return tipItems;
	}
	/**
	 * Sessions are keyed by sender and recipient id. An existing session gets the new text and
	 * date, and its unread count goes up by one, or becomes 0 when sendAsSelf is set and the
	 * sender is the current user. Example: unread 2 becomes 3. A new session starts at 1, or at 0
	 * by the same rule.
	 */
	public void saveChatMessage(ShareRecord msg){
		String recipientId = msg.getRecipientId().getId();
		String userId = msg.getSenderId().getId();
		if (SessionStore.getInstance().hasSession(userId, recipientId)){
			if (sendAsSelf && userId.equals(Obvovia.getInstance().getCurrentUserIdValue().getId())) {
				// Dates are passed to the store as toGMTString text.
				SessionStore.getInstance().updateSession(0, userId,recipientId, msg.getDate().toGMTString(), msg.getContent(),msg.getSenderName(),msg.getSenderGender());
			} else {
				SortedItem oldSession = SessionStore.getInstance().loadSession(userId, recipientId);
				int rank = oldSession.getUnreadCount() + 1;
				SessionStore.getInstance().updateSession(rank, userId,recipientId, msg.getDate().toGMTString(), msg.getContent(),msg.getSenderName(),msg.getSenderGender());
			}
		} else {
			SortedItem item = new SortedItem();
			item.setDate(msg.getDate());
			item.setGender(msg.getSenderGender());
			// In a new session the recipient is the own side and the sender is the peer.
			item.setMyId(msg.getRecipientId().getId());
			item.setPeerId(msg.getSenderId().getId());
			item.setLastText(msg.getContent());
			item.setPeerName(msg.getSenderName());
			if (sendAsSelf && userId.equals(Obvovia.getInstance().getCurrentUserIdValue().getId())) {
				item.setUnreadCount(0);
			} else {
				item.setUnreadCount(1);
			}
			SessionStore.getInstance().insertSession(item);
		}
	}
	public void addTipWithAlert(Pickable tipItem){
		boolean exists = false;
		// Only Pickable entries are compared, by title; a tip whose title is already listed
		// neither alerts nor is added.
		for(int i=0;i<tipItems.size();i++) {
			Object one = tipItems.get(i);
			if(one instanceof Pickable) {
				String oldTitle = ((Pickable)one).getTitle();
				if(oldTitle.equals(tipItem.getTitle())) {
					exists = true;
					break;
				}
			}
		}
		if(! exists) {
			SharedPreferences sharedPre = Obvovia.getInstance().getApplicationContext().getSharedPreferences("alarm",Context.MODE_PRIVATE);
			// Read fresh on each call from the "alarm" preferences: sound defaults to on,
			// vibration to off.
			Boolean isAlarm = sharedPre.getBoolean("sound",true);
			Boolean isVibrate = sharedPre.getBoolean("vibrate",false);
			if (isAlarm) {
				SoundPlayer.getInstance().playSound();
			}
			if (isVibrate) {
				Vibrator vibrator = (Vibrator)Obvovia.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
				// Millisecond pattern of wait 100, vibrate 400, wait 100, vibrate 400; the repeat
				// index -1 plays it once.
				long[] pattern = {100,400,100,400}; 
				vibrator.vibrate(pattern,-1);
			}
			tipItems.add(tipItem);
		}
	}
	public void handlePacket(XpathImChannel channel, JSONObject packet) {
		Log.d("im", "onImPacket" + packet.toString());
		Log.i("helloo", "onImPacket" + packet.toString());
		// "p2p" is a chat message, "status" a connection change and "notf" a notification; other
		// types are only logged.
		String type = packet.optString("type");
		if("p2p".equals(type)) {
			//alarm and vibration
			SharedPreferences sharedPre = Obvovia.getInstance().getApplicationContext().getSharedPreferences("alarm",Context.MODE_PRIVATE);
			Boolean isAlarm = sharedPre.getBoolean("sound",true);
			Boolean isVibrate = sharedPre.getBoolean("vibrate",false);
			if (isAlarm) {
				SoundPlayer.getInstance().playSound();
			}
			if (isVibrate) {
				Vibrator vibrator = (Vibrator)Obvovia.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
				long[] pattern = {100,400,100,400}; 
				vibrator.vibrate(pattern,-1); 
			}
			JSONObject message = packet.optJSONObject("message");
			String pktid = packet.optString("pktid");
			String sender = message.optString("from");
			String recipient = message.optString("to");
			// The sender has the form name<id>, and the id runs from after '<' to before the last
			// character. Example: "Ann<42>" gives index1 3 and length 7, so the name is "Ann" and
			// the id "42". A sender with no '<', or with '<' last, is dropped; "Ann<>" passes with
			// an empty id.
			final int index1 = sender.indexOf("<");
			final int index2 = sender.length();
			if (index1 < 0 || index1 + 1 > index2 - 1) {
				Log.w("im", "ignoring p2p packet with malformed sender: " + sender);
				return;
			}
			String userName = sender.substring(0,index1);
			String userId = sender.substring(index1 + 1, index2 - 1);
			ShareRecord msg = new ShareRecord();
			String senderGender = message.optString("gender");
			String text = message.optString("txt");
			String pic = message.optString("lnk");

			// ts may be an ISO string, wrapped as ISODate("...") for MongoDate, or already a
			// MongoDate; any other value keeps the default new MongoDate().
			MongoDate date		= new MongoDate();
			Object messageDate	= message.opt("ts");
			if(messageDate instanceof String){
				date = new MongoDate("ISODate(" + "\"" + (String)messageDate + "\")");
			}
			else if(messageDate instanceof MongoDate){
				date = (MongoDate)messageDate;
			}
			JSONObject extrasJson = message.optJSONObject("ext");
			if (extrasJson != null) {
				msg.setJsonAndParse(extrasJson.toString());
			}
			
			final Date createTime = date.getDate();
			msg.setSenderId(new MongoId(userId));
			msg.setSenderGender(senderGender);
			msg.setSenderName(userName);
			msg.setContent(text);
			msg.setDate(createTime);
			msg.setPacketId(pktid);
			msg.setPictureUrl(pic);
			msg.setRecipientId(new MongoId(recipient));
			// Messages are grouped in memory by sender id in arrival order; start replaces the
			// map, so it holds only messages since then.
			if(this.chatMessages.containsKey(userId)) {
				ArrayList oneUserMsgs = (ArrayList)this.chatMessages.get(userId);
				oneUserMsgs.add(msg);
			} else {
				ArrayList oneUserMsgs = new ArrayList();
				oneUserMsgs.add(msg);
				this.chatMessages.put(userId, oneUserMsgs);
			}
			MessageStore.getInstance().saveMessage(msg.getPacketId(), msg.getRecipientId().getId(), msg.getSenderId().getId(), msg.getSenderGender(), msg.getPictureUrl(),msg.getDate().toGMTString(), msg.getContent(),msg.getSenderName(),msg.getExtrasJson());
			// The refresh broadcast goes out for every chat message; the news tip service starts
			// only when neither the chat window nor the system message screen is on top.
			final Intent intent = new Intent();
			intent.setAction("ACTION_CHAT_WINDOW_REFRESH");
			Obvovia.getInstance().sendBroadcast(intent);
			if(!isChatOrSystemForeground()){
				showNewsTip();
			}
			saveChatMessage(msg);
			refreshFirstPage(msg.getRecipientId().getId());
		}
		else if("status".equals(type)) {
			// A status packet without "connected" counts as connected.
			boolean connected = packet.optBoolean("connected", true);
			JSONObject err = packet.optJSONObject("error");
			if(connected) {
				// On the change to connected, the alarm moves to 30 s from now repeating every 60
				// s, and the wake lock taken when opening is released.
				if(! this.connected) {
					if (heartbeatIntent != null) {
						heartbeatIntent.cancel ();
						heartbeatIntent = null;
					}
					heartbeatIntent = PendingIntent.getBroadcast (Obvovia.getInstance (), 0, checkAlarmIntent, 0);
					long nowTime = System.currentTimeMillis (); 
					alarmManager.setInexactRepeating (AlarmManager.RTC_WAKEUP,
							nowTime + 30 * 1000, 60 * 1000, heartbeatIntent);
					releaseWakeLock();
				}
				// Any connected status restores the full retry budget.
				retryCount = 0;
				this.connected = connected;
				if(err != null) {
					int errCode = err.optInt("code", -1);
					if(errCode == 4) {
						String packetId = err.optString("pktid", null);
					}
				}
			} else {
				// A drop from connected reconnects through the retry path. While still
				// disconnected, the channel is stopped, and once 300 s or more have passed since
				// lastAuthTime, startSsoAuth2(false) runs instead of a retry. Example: 299999 ms
				// divides to 299 and retries; 300000 ms authenticates and sets lastAuthTime to
				// now.
				if(this.connected) {
					this.connected = false;
					retryOpenImChannel();					
				} else {
					stop();
					long now = new Date().getTime();
					if((now - Obvovia.getInstance().lastAuthTime) / 1000 >= 5 * 60) {
						Obvovia.getInstance().startSsoAuth2(false);
						Obvovia.getInstance().lastAuthTime = now;
					} else {
						retryOpenImChannel();						
					}
				}
			}
		}
		else if ("notf".equals(type)) {
			// The sound plays for every notification packet, before parsing and without the
			// preference check.
			SoundPlayer.getInstance().playSound();
			JSONObject notf = packet.optJSONObject("notification");
			if(notf != null){
				notices.add(notf);
				String ty = notf.optString("ty");
				// "be_fld" becomes an accept tip and "sys" a system notice tip; other kinds stay
				// only in notices.
				if(ty.equals("be_fld")) {
				     Pickable  item = parseAcceptMessage(notf);
				     addTipWithAlert(item);
				} else if (ty.equals("sys")) {
					SelectableContact item = parseSystemNotice(notf);
					addTipWithAlert(item);
				}
				if(!isChatOrSystemForeground()){
					showNewsTip();  
				}
			}
			// Tab colors update only when the first page exists and auto-login is on; the system
			// list refreshes only while systemMessageVisible is set.
			if(FirstPageAct.currentInstance!=null&&Obvovia.getInstance().isAutoLogin()){
				FirstPageAct.currentInstance.getChatPage().updateTabColors();
			}
			SystemMessageActivity systemMessageActivity = SystemMessageActivity.currentInstance;
			if (systemMessageActivity != null && systemMessageVisible) {
				systemMessageActivity.refreshAdapter();
			}
		}
	}
	public void refreshFirstPage(String chatMessageId) {
		// Reloads the first page's session list only when that page exists and auto-login is on.
		if(FirstPageAct.currentInstance!=null&&Obvovia.getInstance().isAutoLogin()){
			FirstPageAct.currentInstance.getChatPage().refreshSessionList();
		}
	}
	public void setSendAsSelf(boolean sendAsSelf) {
		this.sendAsSelf = sendAsSelf;
	}
	/**
	 * Maps a system notice onto contact fields: the ISODate("ts") string, the nick, the
	 * notification id, the receiving user id, the sender, the text and the link.
	 */
	public SelectableContact parseSystemNotice(JSONObject json) {
		SelectableContact result = new SelectableContact();
		String nick = "";
		String senderId = "";
		String content = "";
		String pic = "";
		JSONObject jv = json.optJSONObject("v");
		if(jv != null) {
			nick = jv.optString("nm");
			senderId = jv.optString("from");
			content  = jv.optString("txt");
			pic = jv.optString("lnk");
		}    		
		
		String receiveUserId = json.optString("u_id");
		String createTime = json.optString("ts");
		String id = json.optString("_id");
		boolean mandel = true;
		if(json.findObjectForPath("v.mandel").found) {
			mandel = (Boolean)json.findObjectForPath("v.mandel").object;
		}
		if(mandel) {
			markMessageRead(id);
		}
		String time = "ISODate("  + "\"" + createTime + "\")";
		result.setIsoTime(time);
		result.setNickname(nick);
		result.setNotificationId(id);
		result.setReceiverId(receiveUserId);
		result.setSenderId(senderId);
		result.setText(content);
		result.setLink(pic);
		return result;
	}
	/**
	 * Asks NotificationsApi to delete the notification, with this as listener, whose task
	 * callbacks do nothing; any exception is printed and ignored.
	 */
	public void markMessageRead(String id) {
		NotificationsApi nApi = new NotificationsApi();
		try {
			nApi.deleteNotification(this, new MongoId(id));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean isConnected() {
		return connected;
	}
	/**
	 * Runs the ImMessageTask and StartImTask work posted by this class.
	 */
	Handler handler = new ObvoviaImHandler(this);
	/**
	 * The body runs once: it opens a channel only if none exists and a user is signed in,
	 * resetting retries, connected state and the chat map before opening DEFAULT_IM_HOST.
	 */
	public void start () {
		for(;;){
			Obvovia obvovia = Obvovia.getInstance();
			if(imChannel != null) {
				break;
			}
			if(obvovia.getCurrentUser() == null){
				break;
			}
			retryCount = 0;
			connected = false;
			this.chatMessages = new HashMap();
			openImChannel(DEFAULT_IM_HOST);										
			break;
		}
	}

	private Map chatMessages;
	/**
	 * Releases the lock, cancels the alarm, then interrupts and cleans up the channel; imChannel
	 * ends up null so start can open again.
	 */
	public void stop(){
		releaseWakeLock();
		if (heartbeatIntent != null) {
			heartbeatIntent.cancel ();
			heartbeatIntent = null;
		}
		if(imChannel != null){
			imChannel.interrupt();
			imChannel.cleanUp();
			imChannel = null;
		}
		connected = false;		
	}
	/**
	 * Both getters answer "" and 0 while not connected.
	 */
	public String getPttHost() {
		return isConnected() ? imChannel.getPttHost() : "";
	}
	public int getPttPort() {
		return isConnected() ? imChannel.getPttPort() : 0;
	}
	/**
	 * All task callbacks are empty; this object is only passed as listener to deleteNotification.
	 */
	@Override
	public void onApiCompleted (XpathApiTask task, Object response) {}
	@Override
	public void onApiConnected (XpathApiTask task) {}
	@Override
	public void onApiDataReceived (XpathApiTask task, byte[] buffer,
			int offset, int length, int rec, int total) {}
	@Override
	public void onApiDataSent (XpathApiTask task, String filename,
			int sent, int total) {}
	@Override
	public void onApiFailed (XpathApiTask task, Exception e) {}
	@Override
	public File onApiStartDownloading (XpathApiTask task, String type, int size,
			String disposition_filename) {
		return null;
	}
	@Override
	public void onImConnected (XpathImChannel channel) {
		Log.d("im", "onImConnected");
		// A successful connect drops any redirect, so later retries use the default host.
		overrideHost = null;
	}
	@Override
	public void onImFailed (XpathImChannel channel, Exception ex) {
		Log.e("im", "onImFailed", ex);
		overrideHost = null;
		// A redirect sets overrideHost to its URL and gives one retry back, so following it costs
		// no budget. Example: retryCount 1 drops to 0, and retryOpenImChannel raises it to 1
		// again.
		if(ex instanceof XpathApiInvalidHttpCodeException) {
			XpathApiInvalidHttpCodeException xae = (XpathApiInvalidHttpCodeException)ex;
			if(xae.getRedirectedUrl() != null && xae.getRedirectedUrl().length() > 0) {
				overrideHost = xae.getRedirectedUrl();
				if(retryCount > 0) {
					retryCount --;
				}
			}
		}
		// The channel is dropped without stop; retryOpenImChannel calls stop before reopening or
		// giving up.
		imChannel = null;
		connected = false;
		retryOpenImChannel();
	}
	@Override
	public void onImPacket (XpathImChannel channel, JSONObject packet) {
		// Handling of the packet is moved to handler rather than done in this callback.
		handler.post(new ImMessageTask(this, channel, packet));
	}
	/**
	 * Looks only at the top activity of the top task; true for the system message screen or the
	 * chat window.
	 */
	public boolean isChatOrSystemForeground(){
		boolean result = false;
		ActivityManager am = (ActivityManager)Obvovia.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> tasks = am.getRunningTasks(1);
		RunningTaskInfo runningTaskInfo = tasks.get(0);
		ComponentName component = runningTaskInfo.topActivity;
		String className = component.getClassName();
		if(className.equals(SystemMessageActivity.class.getName()) || className.equals(ChatWindowActivity.class.getName())){
			result = true;
		}
		return result;
	}
	/**
	 * Starts ChatNewsService with the extra flag set to 1.
	 */
	public void showNewsTip() {
		Log.i("111", "showTipshowTipshowTipshowTip");
		Intent intent = new Intent();
		intent.setClass(Obvovia.getInstance(), ChatNewsService.class);
		intent.putExtra("flag", 1);
		Obvovia.getInstance().startService(intent);
	}
	@Override
	public void onReceive (Context context, Intent intent) {
		Log.d ("im", "ObvoviaIm onReceive Alarm");
		try {
		ObvoviaIm instance = ObvoviaIm.getInstance ();
		if (instance.connected) {
			try {
				instance.imChannel.sendPacket (new JSONObject ());
			} catch (IOException e) {
				Log.e ("im", "failed to send im heartbeat packet", e);
				// a dead channel must go first, or start() keeps it and never reconnects
				instance.stop ();
				instance.start ();
				if (heartbeatIntent != null) {
					heartbeatIntent.cancel ();
					heartbeatIntent = null;
				}
				heartbeatIntent = PendingIntent.getBroadcast (Obvovia.getInstance (), 0, checkAlarmIntent, 0);
				long nowTime = System.currentTimeMillis ();
				alarmManager.setInexactRepeating (AlarmManager.RTC_WAKEUP,
						nowTime + 3 * 60 * 1000, 3 * 60 * 1000, heartbeatIntent);
			} catch (JSONException e) {
				
			}
		} else {
			Log.e ("im", "im disconnected");
			if (instance.imChannel == null || ! instance.imChannel.isAlive ()) {
				instance.stop ();
				instance.start ();
				if (heartbeatIntent != null) {
					heartbeatIntent.cancel ();
					heartbeatIntent = null;
				}
				heartbeatIntent = PendingIntent.getBroadcast (Obvovia.getInstance (), 0, checkAlarmIntent, 0);
				long nowTime = System.currentTimeMillis ();
				alarmManager.setInexactRepeating (AlarmManager.RTC_WAKEUP,
						nowTime + 3 * 60 * 1000, 3 * 60 * 1000, heartbeatIntent);
			}
		}
		} catch (Exception e) {}
	}
	
	/**
	 * Live map of sender id to that sender's messages; null until the first start.
	 */
	public Map getChatMessages() {
		return chatMessages;
	}
	
	
}
