/*
 * Runs a one-to-one chat screen for the contact held as Obvovia's current contact. It lists
 * messages stored in both directions, and sends text, phrase, picture and push-to-talk speech
 * messages. Recording passes each SpeexRecorder frame through onSpeexData, which writes it to a
 * cache file and sends it over AudioUdpTransport; stopRecord then ends the stream and sends a
 * speech message. Playback either plays a cached .spx file or streams incoming UDP packets into
 * SpeexPlayer, and onAudioReceiverEnd writes the received frames under that same cache name.
 * Results from API tasks, the recorder and the players reach the UI by posting to handler.
 * onCreate must build the views and chatAdapter before reloading messages, avatars or files,
 * because those steps notify the adapter.
 */
package com.obvovia.bll.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obvovia.R;
import com.obvovia.ViewExt.PlayerImage;
import com.obvovia.ViewExt.RecodingImage;
import com.obvovia.bll.contact.cache.ContactManager;
import com.obvovia.app.Obvovia;
import com.obvovia.app.ObvoviaIm;
import com.obvovia.bll.LoginRegister.ClipPictureAct;
import com.obvovia.bll.chat.store.MessageStore;
import com.obvovia.bll.chat.store.MessageTimeComparator;
import com.obvovia.bll.chat.store.SessionStore;
import com.obvovia.libs.pttlib.speexjni.ISpeexPlayerListener;
import com.obvovia.libs.pttlib.speexjni.ISpeexRecorderListener;
import com.obvovia.libs.pttlib.speexjni.SpeexPlayer;
import com.obvovia.libs.pttlib.speexjni.SpeexRecorder;
import com.obvovia.libs.pttlib.transport.AudioUdpTransport;
import com.obvovia.libs.pttlib.transport.IAudioUdpTransportListener;
import com.obvovia.libs.pttlib.transport.SpxData;
import com.obvovia.model.Photo;
import com.obvovia.model.ShareRecord;
import com.obvovia.model.SortedItem;
import com.obvovia.util.BitmapUtil;
import com.minezo.api.XpathApi;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;
import com.minezo.net.UserApiClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.xjson.JSONArray;
import org.xjson.JSONException;
import org.xjson.JSONObject;
import org.xjson.MongoDate;
import org.xjson.MongoId;

public class ChatWindowActivity extends Activity implements ISpeexRecorderListener,IAudioUdpTransportListener,ISpeexPlayerListener, XpathApiTaskListener {

	/* extras */
	
	private static final String EXTRA_SESSION_POSITION = "session_position";

	/* activity stuff */
	
	Resources resources;
	
	View rootView;

	/* views and drawables */
	
	Button backButton;
	
	TextView titleText;
	
	Button switchButton;

	PlayerImage playerImage;

	ImageButton showPopButton;

	TextView talkText;

	LinearLayout talkLayout;

	Button takePhotoButton;

	Button sendButton;

	EditText inputEdit;

	LinearLayout popupLayout;

	RadioGroup popupGroup;

	ListView popupListView;

	ListView chatListView;

	public ChatAdapter chatAdapter;

	PopupWindow recordPopup;

	TextView recordTimeText;

	PopupWindow timePopup;

	RecodingImage recordingImage;

	Drawable talkDrawableNormal;

	Drawable talkDrawableActive;

	PictureDetailDialog loadingDialog;

	Dialog deleteDialog;

	Dialog photoDialog;

	TextView copyButton;

	/* other stuff */

	public static ChatWindowActivity instance = null;

	/**
	 * Chat map taken from ObvoviaIm in onCreate; no other code in this class reads it.
	 */
	Map imSettings;

	/**
	 * Non-null only while a recording is running; startRecord and stopRecord both use this as
	 * their guard against starting or stopping twice.
	 */
	SpeexRecorder speexRecorder;

	/**
	 * Open output for speechFile during a recording; onSpeexData appends frames only while this is
	 * non-null.
	 */
	FileOutputStream speechStream;

	/**
	 * Frames counted by onSpeexData since startRecord; stopRecord sends nothing when fewer than 15
	 * frames arrived.
	 */
	int frameCount;

	/**
	 * Sending transport for the current recording; it supplies owner_sid and speech_id, which name
	 * both the cache file and the sent speech message.
	 */
	AudioUdpTransport udpTransport;

	SpeexPlayer speexPlayer;

	RecordTimerThread chatHelper;

	/**
	 * Meter level from the loudest value of the last frame, read by updateVolumeImage.
	 */
	private int volumeLevel = 0;

	/**
	 * Portrait files for the two chat partners, set either at once from the cache in loadAvatars
	 * or later from a finished portrait download in handleApiResult.
	 */
	public File selfPortraitFile;

	public File otherPortraitFile;

	/**
	 * Contact being chatted with, copied from Obvovia's current contact in onCreate; its memo name
	 * or nickname becomes the title.
	 */
	Photo peerUser;

	boolean isServiceAccount;

	/**
	 * Backing list shared with chatAdapter; reloadMessages replaces its contents, while
	 * saveSentMessage and loadMessages append to it.
	 */
	public ArrayList messages = new ArrayList();

	/**
	 * Cache file of the current outgoing recording, named by getSpeexFile from the transport's
	 * owner and speech ids.
	 */
	File speechFile;

	XpathApi xpathApi;

	/**
	 * When set, stopSpeexPlayer starts currentMessage again right after stopping the current
	 * player.
	 */
	boolean isPlayPending = false;

	/**
	 * Folder under external storage, set by takePhoto or pickFromAlbum, in which saveBitmapToFile
	 * and launchCamera place new JPEG files.
	 */
	private String saveDirectory;

	/**
	 * File handed to the camera as its output, read back under request code 1 in onActivityResult.
	 */
	public File cameraFile;

	int sessionPosition = 0;

	/**
	 * Phrases shown in the popup list, one array per category; each matching Send array is loaded
	 * from a separate resource with the _send suffix.
	 */
	String[] greetingsPhraseArray;

	String[] actionPhraseArray;

	String[] praisePhraseArray;

	String[] fightingPhraseArray;

	String[] byePhraseArray;

	String[] greetingsSendPhraseArray;

	String[] actionSendPhraseArray;

	String[] praiseSendPhraseArray;

	String[] fightingSendPhraseArray;

	String[] byeSendPhraseArray;

	int pendingIndex = 0;

	int selectedIndex = -1;

    ClipboardManager clipboardManager;

    /**
     * Speech message that playSpeexMessage and stopSpeexPlayer act on; its state object holds the
     * playing and receiving flags.
     */
    ShareRecord currentMessage;

    /**
     * The five category radio buttons, kept so checkRadioById can uncheck all but one.
     */
    List radioButtons = new ArrayList();

	/**
	 * Peer's user id, used for session lookups, for loading messages in both directions, and for
	 * matching portrait downloads.
	 */
	MongoId peerId;

	boolean isPending = false;

	BroadcastReceiver refreshReceiver;

	Thread playThread;

	Thread recordThread;
	
	/**
	 * Target for every callback that must touch the UI; the message codes it receives are handled
	 * by ChatWindowHandler.
	 */
	public Handler handler = new ChatWindowHandler(this);
	
	//state for recording
	
    public final int sendPictureRequest = 300;
	
	public final int recordLimit = 500;
	
	/**
	 * Seconds shown by updateRecordTimeText, set through setRecordSeconds.
	 */
	int recordSeconds = 0;
	
	float fraction = 0;
	
	int pendingPosition = -1;
	
    /**
	 * 保存录音的方法
	 * @param record
	 * @param creator_id
	 * @param audio_id
	 * @param speechDataList
	 * @return 录音时长(毫秒)
	 */
	private int saveRecording(ShareRecord record,int creator_id,int audio_id,List speechDataList)
	{
		// Stays 0 when no frames were received, so nothing is written and the record is left
		// unchanged.
		int elapsed=0;
		if (speechDataList.size() != 0)
		{
			// Uses the same file naming as recording, so a later playSpeexMessage for this message
			// finds the file and plays it locally.
			File ssxFile = getSpeexFile(creator_id,audio_id);
			
			try {
				FileOutputStream fos = new FileOutputStream(ssxFile);
				// File layout: the header line, then for each frame one length byte followed by
				// that many frame bytes. A 38-byte frame writes the byte 38 and then the 38 data
				// bytes, which is the same layout onSpeexData writes.
				fos.write("#!qspx\n".getBytes("utf-8"));
				for(Iterator it=speechDataList.iterator();it.hasNext();)
				{
					SpxData spx=(SpxData) it.next();
					fos.write(spx.getLength() & 0xff);
					fos.write(spx.getSpeexData(), 0, spx.getLength());
				}
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// Duration assumes 100 ms per received item. For example, 35 items give 3500 ms, and
			// the content becomes "3\"" because the seconds are divided as integers.
			elapsed=speechDataList.size()*100;
			
			try {
				// Writes the computed duration into the ptt object of the record's extras, then
				// reparses, so the record's parsed JSON carries the new "ms" value.
				JSONObject parsedJson=new JSONObject(record.getExtrasJson());
				JSONObject parsedJson2=parsedJson.getJSONObject("ptt");
				parsedJson2.put("ms", elapsed);
				record.setJsonAndParse(parsedJson.toString());
				
				record.setContent(new StringBuilder().append(elapsed/1000).append("\"").toString());
				
			
			} catch (JSONException e) {
				e.printStackTrace();
				return elapsed;
			}
						
			return elapsed;
		}
		return elapsed;
	}

	private File getSpeexFile(int ownerId, int fileId)
	{
		// Recording, received streams and playback all name the cache file this way. Owner 7 and
		// speech 42 give "obvovia-7-42.spx", so playSpeexMessage finds a sender's own recording by
		// the same owsid and spcid.
		return new File(getCacheDir(), "obvovia-" + ownerId + "-" + fileId
				+ ".spx");
	}
	
	/**
	 * 发送内容为txt,attach为null的消息
	 * @param content
	 */
	void sendTextMessage(String content){
		try {
			// When the channel is down, it is restarted and nothing is sent; the text is not kept,
			// so the user has to send it again.
			if(!ObvoviaIm.getInstance().isConnected()){
				// 未连接时重新连接
				ObvoviaIm.getInstance().stop();
		        Toast.makeText(this, "会话连接断开，正在重连！", Toast.LENGTH_SHORT).show();
				ObvoviaIm.getInstance().start();
				return;
			}
		
			// The send result carries the packet id and the message as sent, and those values,
			// rather than the local arguments, build the stored record.
			JSONObject json = ObvoviaIm.getInstance().imChannel.sendMessage(peerId, content, null);
			
			Log.i("ChatWindowActivity", json.toString());
			
			String pktid = json.getString("pktid");
			JSONObject message=json.getJSONObject("message");
			String to=message.getString("to");
			
			String txt = message.getString("txt");
			// Gender and nickname come from Obvovia's current contact, not from the current user.
			String label=Obvovia.getInstance().getCurrentContact().getGender();
			JSONObject ext = json.optJSONObject("ext");
			String extJson=ext!=null?ext.toString():"";
			Date date = new Date();

			ShareRecord record=new ShareRecord();
			
			record.setPacketId(pktid);
			record.setRecipientId(new MongoId(to));
			MongoId currentuserId = Obvovia.getInstance().getCurrentUser().getUserId();
			record.setSenderId(currentuserId);
			
			record.setContent(txt);
			record.setSenderGender(label);
			record.setDate(date);
			record.setSenderName(Obvovia.getInstance().getCurrentContact().getNickname());
			
			record.setJsonAndParse(extJson);
        					
			// Creates the session entry only on the first message to this peer, with no unread
			// messages; an existing session is left as it is.
			if (!SessionStore.getInstance().hasSession(record.getRecipientId().getId(),record.getSenderId().getId())) {
				
				SortedItem s=new SortedItem();
				s.setLastText(record.getContent());
				s.setDate(record.getDate());
				s.setGender(record.getSenderGender());
				s.setUnreadCount(0);
				s.setMyId(record.getSenderId().getId());
				s.setPeerName(record.getSenderName());
				s.setPeerId(record.getRecipientId().getId());
				
				SessionStore.getInstance().insertSession(s);
			}
			
			// The picture URL column is left empty because a text message has no link.
			MessageStore.getInstance().saveMessage(
					record.getPacketId(),
					record.getRecipientId().getId(),
					record.getSenderId().getId(),
					record.getSenderGender(),
					"",
					record.getDate().toGMTString(),
					record.getContent(),
					record.getSenderName(),
					record.getExtrasJson()
					);
			
			// Rebuilds the whole list from the store so that the new message takes its sorted
			// place.
			reloadMessages();
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存刚刚发出的消息更新消息界面列表
	 * @param json
	 * @return
	 */
	final ShareRecord saveSentMessage(JSONObject json) {
		// Differs from sendTextMessage: it also stores the link and the picture file, and it
		// appends the record to the list directly instead of reloading from the store.
		try {
			String pktid = json.getString("pktid");
			JSONObject message=json.getJSONObject("message");
			String to=message.getString("to");

			String txt = message.optString("txt", "");
			String lnk = message.optString("lnk", "");
			String label=Obvovia.getInstance().getCurrentContact().getGender();
			Date date = new Date();

			ShareRecord record=new ShareRecord();
			
			record.setPacketId(pktid);
			record.setRecipientId(new MongoId(to));
			MongoId currentuserId = Obvovia.getInstance().getCurrentUserMongoId();
			record.setSenderId(currentuserId);
			
			record.setContent(txt);
			record.setPictureUrl(lnk);
			record.setSenderGender(label);
			record.setDate(date);
			record.setSenderName(Obvovia.getInstance().getCurrentContact().getNickname());
			
			// Takes the file that onActivityResult placed in SendPictureActivity.pictureFile
			// before it started the send screen, so the picture shows without a download.
			File file=SendPictureActivity.pictureFile;
       	    record.setFile(file);
       	    
        	// optString returns an empty string when "ext" is absent, so setJsonAndParse always
        	// gets a string.
        	String ext = message.optString("ext");
				record.setJsonAndParse(ext);
        					
			if (!SessionStore.getInstance().hasSession(record.getRecipientId().getId(),record.getSenderId().getId())) {
				
				SortedItem s=new SortedItem();
				s.setLastText(record.getContent());
				s.setDate(record.getDate());
				s.setGender(record.getSenderGender());
				s.setUnreadCount(0);
				s.setMyId(record.getSenderId().getId());
				s.setPeerName(record.getSenderName());
				s.setPeerId(record.getRecipientId().getId());
				
				SessionStore.getInstance().insertSession(s);
			}
			
			MessageStore.getInstance().saveMessage(
					record.getPacketId(),
					record.getRecipientId().getId(),
					record.getSenderId().getId(),
					record.getSenderGender(),
					record.getPictureUrl(),
					record.getDate().toGMTString(),
					record.getContent(),
					record.getSenderName(),
					record.getExtrasJson()
					);
			
			// Appending and scrolling to getCount keeps the newest message at the bottom without a
			// sort.
			messages.add(record);
			
			chatAdapter.notifyDataSetChanged();
			
			chatListView.setSelection(chatListView.getCount());
			return record;
		} catch (Exception e) {
			Log.e("ChatWindowActivity", "saveSentMessage failed", e);
			// Any failure, including a missing pktid or message, returns null; the caller ignores
			// this return value.
			return null;
		}
	}
	
	

	/**
	 * Looks up the views and wires their listeners. peerUser and messages must be set before this
	 * runs, because the title and the adapter read them.
	 */
	private void initViews() {

		backButton = (Button) findViewById(R.id.btn_title_back);

		titleText = (TextView) findViewById(R.id.text_title_text);

		switchButton = (Button) findViewById(R.id.btn_title_switch_sexAndStyle);
		switchButton.setVisibility(View.VISIBLE);
		
		backButton.setBackgroundResource(R.drawable.selector_ic_back);

		showPopButton = (ImageButton) findViewById(R.id.btn_chat_window_showPop);

		talkText = (TextView) findViewById(R.id.chat_window_talk);

		talkLayout = (LinearLayout) findViewById(R.id.chat_talk_linear);

		takePhotoButton = (Button) findViewById(R.id.btn_chat_window_take_photos);

		sendButton = (Button) findViewById(R.id.btn_chat_window_send);

		inputEdit = (EditText) findViewById(R.id.et_chat_window_input);

		popupLayout = (LinearLayout) findViewById(R.id.layout_custom_popup);
		
		// Must run after popupLayout is found, because initPopup looks up the radio group and the
		// list inside it.
		initPopup();

		chatListView = (ListView) findViewById(R.id.lv_chat_window);
		chatAdapter = new ChatAdapter(this, this, messages);
		chatListView.setAdapter(chatAdapter);

		// Selecting the position one past the last item scrolls the list to its end.
		chatListView.setSelection(messages.size());

		// click listeners
		backButton.setOnClickListener(new FinishClickListener2(this));

		// A memo name set by the user wins over the contact's nickname; onActivityResult request
		// 11 repeats this choice after the memo may have changed.
		if(TextUtils.isEmpty(peerUser.getMemoName())){
			titleText.setText(peerUser.getNickname());
		}else{
			titleText.setText(peerUser.getMemoName());
		}
		
		/* 服务帐号不允许设定和查看 */
		if(isServiceAccount){
			// The button is hidden, but the listener below is still set.
			switchButton.setVisibility(View.INVISIBLE);
		}
		
		switchButton.setOnClickListener(new SetupClickListener(this));

		talkLayout.setOnTouchListener(new TalkTouchListener(this
				));

		showPopButton.setOnClickListener(new ChatWindowLeaveClickListener(
				this));

		takePhotoButton
				.setOnClickListener(new ChatWindowHeaderClickListener(
						this));

		sendButton.setOnClickListener(new ChatWindowSendClickListener(this));
	}
	
	/**
	 * Starts one recording. The transport is opened and the speech started before the recorder
	 * runs, so owner_sid and speech_id exist when the file is named and the first frame arrives.
	 */
	final void startRecord() {
		if (speexRecorder == null) {
			speexRecorder = new SpeexRecorder(this);

			// Reset per recording so the 15-frame check in stopRecord counts only this recording.
			frameCount = 0;
			try {
				udpTransport = new AudioUdpTransport(ObvoviaIm.getInstance().getPttHost(), ObvoviaIm.getInstance()
						.getPttPort());

				// Opens the speech on the server under the current user's session id.
				udpTransport.startSpeech(Obvovia.getInstance().getCurrentUser().getSid());

			} catch (SocketException e) {
				udpTransport=null;
				e.printStackTrace();
			} catch (UnknownHostException e) {
				udpTransport=null;
				e.printStackTrace();
			} catch (IOException e) {
				udpTransport=null;
				e.printStackTrace();
			}
			
			// Any network failure above leaves the transport null; stopRecord then stops the
			// recorder without sending, and the method returns before the file is opened.
			if (udpTransport == null) {
				stopRecord();
				return;
			}
			
			speechFile = getSpeexFile(udpTransport.owner_sid,udpTransport.speech_id);

			try {
				speechStream = new FileOutputStream(speechFile);
				// Same header as saveRecording writes, so local recordings and received streams
				// share one file format.
				speechStream.write("#!qspx\n".getBytes("utf-8"));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Starting the recorder last makes the stream and the transport ready for the first
			// onSpeexData call.
			speexRecorder.startRecord();
		}
	}
	
	/**
	 * 停止当前的语音录音
	 */
	final void stopRecord() {
		// Does nothing when no recording is active, so onStop and onDestroy can call it safely at
		// any time.
		if (speexRecorder != null) {
			speexRecorder.stopRecord();
			// Clearing the recorder first makes a nested call through the failure path in
			// startRecord return at once.
			speexRecorder = null;

			if (speechStream != null) {
				try {
					speechStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				speechStream = null;
			}

			if (udpTransport != null) {
				try {
					// endSpeech returns the length of the speech in milliseconds, which is used
					// for both the label and the sent message.
					int elapsed=udpTransport.endSpeech();

					// A recording under 15 frames shows the short-recording popup and sends
					// nothing; its cache file stays on disk.
					if (frameCount < 15) {
						showRecordPopup();
					} else {
						try {
							// Label in seconds with one decimal: 3450 ms gives 3450/1000 = 3 and
							// 3450%1000/100 = 4, so the label reads 3.4.
							String txt="语音信息："+elapsed/1000+"."+elapsed%1000/100+"秒";
							JSONObject jsonObject=ObvoviaIm.getInstance().imChannel.sendSpeechMessage(
									Obvovia.getInstance().getCurrentContactId(),
									udpTransport.owner_sid, udpTransport.speech_id,
									txt,
									elapsed);
							
							Log.d("ChatWindowActivity", "SPEECH: "+ jsonObject.toString());
							
							// The send result and the duration go to the handler under code 99899
							// instead of being stored here.
							Message message=new Message();
							message.what=99899;
							message.obj=jsonObject;
							message.arg1=elapsed;
							handler.sendMessage(message);
														
						} catch (JSONException e) {
							// 发送失败时忽略
						}catch (IOException e) {
							// 发送失败时忽略
						}
					}
					// Cleared only after endSpeech succeeds; when endSpeech throws, the transport
					// field keeps its value.
					udpTransport = null;
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}
	

	/**
	 * Rewrites an existing session with an unread count of 0 and keeps its other fields; when no
	 * session exists, nothing is created.
	 */
	private void resetSession() {
		String id = Obvovia.getInstance().getCurrentUser().getUserId().getId();
		if (SessionStore.getInstance().hasSession(peerId.getId(),id)) {
			SortedItem s = SessionStore.getInstance().loadSession(peerId.getId(),id);
			// The gender stored is the current contact's gender, not the one already in the
			// session.
			SessionStore.getInstance().updateSession(0, s.getPeerId(), s.getMyId(), s.getDate().toGMTString(), s.getLastText(), s.getPeerName(), Obvovia.getInstance().getCurrentContact().getGender());
		}
	}

	/**
	 * Builds the phrase popup: the list starts with greetings, and each of the five category
	 * buttons shares one PopupCheckListener.
	 */
	private void initPopup() {
		loadPhraseArrays();
		
		popupGroup = (RadioGroup) popupLayout.findViewById(R.id.rg_custom_popup);
		popupListView = (ListView) popupLayout.findViewById(R.id.lv_custom_popup);
		
		setPopupPhrases(greetingsPhraseArray);
		
		RadioButton greetingsButton = (RadioButton) popupGroup.findViewById(R.id.rb_custom_popup_greetings);
		RadioButton actionButton = (RadioButton) popupGroup.findViewById(R.id.rb_custom_popup_action);
		RadioButton praiseButton = (RadioButton) popupGroup.findViewById(R.id.rb_custom_popup_praise);
		RadioButton fightingButton = (RadioButton) popupGroup.findViewById(R.id.rb_custom_popup_fighting);
		RadioButton byeButton = (RadioButton) popupGroup.findViewById(R.id.rb_custom_popup_byebye);
		// 将5个按钮添加到一个集合中以方便管理
		radioButtons.clear();
		radioButtons.add(greetingsButton);
		radioButtons.add(actionButton);
		radioButtons.add(praiseButton);
		radioButtons.add(fightingButton);
		radioButtons.add(byeButton);
		
		// 设置监听器
		PopupCheckListener listener = new PopupCheckListener(this);
		// The buttons get change listeners one by one, so checkRadioById is used to keep only one
		// of them checked.
		greetingsButton.setOnCheckedChangeListener(listener);
		actionButton.setOnCheckedChangeListener(listener);
		praiseButton.setOnCheckedChangeListener(listener);
		fightingButton.setOnCheckedChangeListener(listener);
		byeButton.setOnCheckedChangeListener(listener);
		
		popupListView.setOnItemClickListener(new ChatWindowItemClickListener (
				this));
	}
	
	// Loads the phrase arrays from resources.
	
	private void loadPhraseArrays()
	{
		// Reads all ten arrays at once; the display arrays and the _send arrays are kept as
		// separate pairs for each category.
		greetingsPhraseArray= getResources().getStringArray(R.array.greetings);
		actionPhraseArray=getResources().getStringArray(R.array.actions);
		praisePhraseArray=getResources().getStringArray(R.array.praises);
		fightingPhraseArray=getResources().getStringArray(R.array.fightings);
		byePhraseArray=getResources().getStringArray(R.array.byes);
		greetingsSendPhraseArray= getResources().getStringArray(R.array.greetings_send);
		actionSendPhraseArray=getResources().getStringArray(R.array.actions_send);
		praiseSendPhraseArray=getResources().getStringArray(R.array.praises_send);
		fightingSendPhraseArray=getResources().getStringArray(R.array.fightings_send);
		byeSendPhraseArray=getResources().getStringArray(R.array.byes_send);
	}
	
	/**
	 * save bitmap to file
	 * 
	 * @param bitmap
	 * @return
	 */
	public File saveBitmapToFile(Bitmap bitmap) {
		// The name is a millisecond timestamp plus a random suffix, so two saves in the same
		// millisecond can still differ.
		File ctasNameToSave = new File(saveDirectory, createPhotoFileName());
		FileOutputStream fos = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 100 JPEG, compressed in memory first, so the file is opened only once the bytes
		// are ready.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] buffer = baos.toByteArray();
		
		try {
			fos = new FileOutputStream(ctasNameToSave);
			fos.write(buffer);
			
		} catch (Exception e) {
			e.printStackTrace();
			// Returns null on any write failure; the finally block still closes the stream, and
			// every caller in onActivityResult stops on null.
			return null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ctasNameToSave;
	}

	/**
	 * Builds the recording popup, with its time text and volume image, and the short-recording tip
	 * popup; it must run before any recording shows them.
	 */
	public void initRecordPopups() {

		View view = View.inflate(this, R.layout.recoding_pop_view, null);

		recordTimeText = (TextView) view.findViewById(R.id.recoding_time);

		recordingImage = (RecodingImage) view.findViewById(R.id.recoding_image);

		View tipView = View.inflate(this, R.layout.time_ts_view, null);

		recordPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		timePopup = new PopupWindow(tipView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * 取消自定义popup中除指定id外所有按钮的选中状态
	 * 
	 * @param resId
	 */
	public void checkRadioById(int resId)
	{
		// Unchecks every stored button whose id differs from resId; the button with that id is
		// left as it is.
		for (int i = 0; i < radioButtons.size(); i++)
		{
			RadioButton button = (RadioButton) radioButtons.get(i);
			if (button.getId() != resId)
			{
				button.setChecked(false);
			}
		}
	}
	

	/**
	 * Routes each completed API task by action. JSON results carry message lists or delete
	 * replies, and File results carry portraits or picture downloads matched by the task id.
	 */
	public void handleApiResult(XpathApiTask task, Object result) {

		String action = task.getAction();
		String taskId = task.getTaskId();

		if (result instanceof JSONObject) {
			JSONObject json = (JSONObject) result;
			Log.d("Obvovia", "onApiCompleted:+action:\t" + action + ":\t" + json.toString());
			
			try {
				// Actions are compared without regard to case here, but the File branch below
				// compares them exactly.
				if (action.equalsIgnoreCase("api.messages.getMessages")) {
					loadMessages(json);
				} else if (action.equalsIgnoreCase("api.messages.delete")) {
					onDeleteResult(json);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (result instanceof File) {
			File file = (File) result;

			if (action.equals("api.users.getPortrait")) {

				// The task id is the user id passed to getCachedPortrait, which is how the
				// portrait is assigned to self or peer.
				if (taskId.equals(Obvovia.getInstance().getCurrentUser().getUserId().getId())) {
					selfPortraitFile = file;
				} else if (taskId.equals(peerId.getId())) {
					otherPortraitFile = file;
				}
				
				chatAdapter.notifyDataSetChanged();
			} else if (action.equals("api.files.download")) {
				// Each message whose packet id equals the task id gets the file, so duplicate
				// packet ids all share it.
				int i = 0;
				for (i = 0; i < messages.size(); i++) {
					ShareRecord msg = (ShareRecord) messages.get(i);
					if (msg.getPacketId().equals(taskId)) {
						msg.setFile(file);
					}
				}

				chatAdapter.notifyDataSetChanged();
			}
		}
	}
	
	
	/**
	 * Reads the server list back to front, so the array's last element is appended first; each
	 * record gets only sender, text, gender, name and date.
	 */
	public void loadMessages(JSONObject result) throws JSONException {
		boolean flag = result.getBoolean("succeeded");

		if (flag) {
			JSONArray arr = result.getJSONObject("result").getJSONArray(
					"messages");
			Log.i("ChatWindowActivity", "messages.length=" + arr.length());
			for (int i = arr.length() - 1; i >= 0; i--) {

				ShareRecord msg = new ShareRecord();

				JSONObject json = arr.getJSONObject(i).getJSONObject("message");
				String gender = json.optString("gender");
				String from = json.getString("from");
				MongoDate ts = json.getMongoDate("ts");
				// Entries without text show the fallback text, which covers picture-only messages.
				String txt = json.optString("txt", "share picture");
				String lnk = json.optString("lnk");

				XpathApi api = XpathApi.getInstance();

				// The sender has the form nick<id>. For "nick<abc>" x is 4 and y is 8, giving the
				// name "nick" and the id "abc". A sender without '<' makes substring throw, and
				// the catch in handleApiResult absorbs it.
				int x = from.indexOf("<");
				int y = from.length() - 1;

				String nickName = from.substring(0, x);
				String id = from.substring(x + 1, y);

				msg.setSenderId(new MongoId(id));
				msg.setContent(txt);
				msg.setSenderGender(gender);
				msg.setSenderName(nickName);
				msg.setDate(ts.getDate());

				messages.add(msg);
				Log.i("ChatWindowActivity", "-----------------" + i);
			}

			// The records are appended without sorting; the what=1 message goes to handler.
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onApiCompleted(XpathApiTask task, final Object result) {
		// Posting through handler makes handleApiResult, and every adapter change it makes, run on
		// the handler's thread instead of the task's thread.
		final ChatWindowActivity context = this;

		final XpathApiTask finalTask = task;

		handler.post(new ApiResultTask(context, finalTask, result));
	}
	
	/**
	 * 充当一个view post的Runnable对象
	 */
	private static class ApiResultTask implements Runnable {
		
		/**
		 * Holds the activity, the task and the result only until run hands them to
		 * handleApiResult.
		 */
		ChatWindowActivity context;
		
		XpathApiTask task;
		
		Object result;
		
		ApiResultTask(ChatWindowActivity context,
				XpathApiTask task,
				Object result){
			this.context = context;
			this.task = task;
			this.result = result;
		}
		
		@Override
		public void run() {
			context.handleApiResult(task, result);
		}
	}

	@Override
	public void onApiConnected(XpathApiTask task) {

	}

	@Override
	public void onApiFailed(XpathApiTask task, Exception e) {
		Log.e("Obvovia", "onApiFailed:"+ this.getClass().getName()+":\t", e);
	}

	@Override
	public void onApiDataSent(XpathApiTask task, String filename, int sent,
			int total) {

	}

	@Override
	public void onApiDataReceived(XpathApiTask task, byte[] buffer, int offset,
			int length, int rec, int total) {

	}

	/**
	 * Returning null leaves the destination of a download to XpathApi.
	 */
	@Override
	public File onApiStartDownloading(XpathApiTask task, String type,
			int size, String filename) {
		return null;
	}

	/**
	 * Replaces the popup list's adapter with one showing the given phrases in the custom item
	 * layout.
	 */
	protected void setPopupPhrases(String[] phrases) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.custom_phrase_lv_item, R.id.tv_custom_phrase,
				phrases);
		popupListView.setAdapter(adapter);
	}
	
	/**
	 * Builds the dialog for deleting or copying a message and sizes it to the screen width minus
	 * 32 pixels; the loading dialog is created here too.
	 */
	public void initDeleteDialog()
	{
		WindowManager manage=getWindowManager();
		Display display=manage.getDefaultDisplay();
		int width=display.getWidth();
		
		String wordsString=getResources().getString(R.string.send_picture);
		
		// Created here without being shown, so other code can show it later.
		loadingDialog=new PictureDetailDialog(this,R.style.AlertDialog);
		
		deleteDialog=new Dialog(this,R.style.AlertDialog);
		
		deleteDialog.setCanceledOnTouchOutside(true);
		
		View view=View.inflate(this, R.layout.chat_delete_message_dialog, null);
		
		deleteDialog.setContentView(view);
		
		deleteDialog.getWindow().setWindowAnimations(R.style.PopupFromTop);	
		
		WindowManager.LayoutParams layoutParams=deleteDialog.getWindow().getAttributes();
		
		float fraction=getDensity();
		layoutParams.width=width-32;
		layoutParams.height=WindowManager.LayoutParams.WRAP_CONTENT;
		
		deleteDialog.getWindow().setAttributes(layoutParams);
		TextView delete = (TextView) view.findViewById(R.id.tv_delete_ChatDeleteDialog);
		
		copyButton=(TextView) view.findViewById(R.id.tv_copy_ChateDeleteDialog);
		
		// Delete goes to DeleteSessionListener and copy to ResetInputListener, both holding this
		// activity.
		delete.setOnClickListener(new DeleteSessionListener(this));
		
		copyButton.setOnClickListener(new ResetInputListener(this));
	}
	
	// Method to let recording-track section update recordSeconds.
	
	public void setRecordSeconds(int pendingSeconds){		
		// Stores the value, then sends code 112 to the handler so the display update runs through
		// the handler.
		recordSeconds = pendingSeconds;
		handler.sendEmptyMessage(112);
	}
	

	public void onDeleteResult(JSONObject result) throws JSONException
	{
		// The result is read only to check that the succeeded field exists; a missing field throws
		// JSONException to handleApiResult.
		result.getBoolean("succeeded");
	}
	
	
	/**
	 * Must run after initViews, since inputEdit has to exist.
	 */
	public void addInputWatcher()
	{
		/* 监测输入框文字长度的变化 */
		inputEdit.addTextChangedListener(new InputLengthWatcher(this));
	}
	
	/**
	 * Toggles playback of currentMessage using its playing and receiving flags. A cached file
	 * plays directly; otherwise a UDP stream is started, or joined when it is already arriving,
	 * and a second call while playing only clears the flag.
	 */
	public void playSpeexMessage(JSONObject json) {
		try {
			
			// The state object is created on first use, so the flags below can be read safely.
			if (currentMessage.state == null)
				currentMessage.ensureState();

			int owner_sid = json.getInt("owsid");
			int speech_id = json.getInt("spcid");
			String host = json.getString("host");
			int port = json.getInt("port");

			// The owner and speech ids name the cache file. It exists after this device recorded
			// the speech, or after an earlier stream was saved by onAudioReceiverEnd.
			File speexFile = getSpeexFile(owner_sid, speech_id);

			// 音源存在，可以直接播放
			if (speexFile.exists()) {
				Log.i("111",currentMessage.state+"clickIm.pttStatus2");

				// Starts a new player only when not playing; playing becomes true only when
				// playSpeexFile did not throw.
				if (!currentMessage.state.playing) {
					Log.i("111", "文件已经存在本地，可以直接播放");
					speexPlayer = new SpeexPlayer(this, currentMessage);
					try {
						speexPlayer.playSpeexFile(speexFile);
						currentMessage.state.playing = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// When already playing, only the flag is cleared here; the running player is
					// not stopped in this branch.
					currentMessage.state.playing = false;
				}
			} else {
				// 如果没有接收
				if (!currentMessage.state.receiving) {
					// Both flags are set before the transport starts, so packets arriving at once
					// are passed to the player by onAudioUdpPacket.
					currentMessage.state.playing=true;
					currentMessage.state.receiving = true;
					Log.i("111", "开始播放");
					
					try {
						this.speexPlayer = new SpeexPlayer(this, currentMessage);
						speexPlayer.startStream();

						// The message itself goes to startReceive as the parameter, and each
						// packet callback and the end callback cast it back to find its state.
						currentMessage.state.transport = new AudioUdpTransport(host, port);
						((AudioUdpTransport) currentMessage.state.transport).startReceive(this, currentMessage, owner_sid, speech_id);

					} catch (Exception e) {
						e.printStackTrace();
						currentMessage.state.playing = false;
						currentMessage.state.receiving = false;
					}

				} else {
					// 已经在接收
					if (!currentMessage.state.playing) {
						// Receiving goes on without playback, so a new stream player joins from
						// the next packet that arrives.
						Log.i("111", "正在接收开始播放");

						try {
							this.speexPlayer = new SpeexPlayer(this, currentMessage);
							speexPlayer.startStream();
							currentMessage.state.playing = true;
						} catch (Exception e) {
							e.printStackTrace();
							currentMessage.state.playing = false;
						}

					} else {
						// Clearing playing makes onAudioUdpPacket drop frames while the receiver
						// keeps collecting them for the cache file.
						currentMessage.state.playing = false;
					}
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Screen density scale of the display, taken from the resources.
	 */
	public float getDensity() {
		return getResources().getDisplayMetrics().density;
	}
	
	/**
	 * Asks for both portraits at 96 px with a cache age of 604800 seconds (60*60*24*7). A cached
	 * File is used at once; otherwise the download arrives later through handleApiResult.
	 */
	public void loadAvatars() {
		String selfIdString=Obvovia.getInstance().getCurrentUser().getUserId().getId();
		String peerIdString=peerId.getId();

		UserApiClient api=new UserApiClient();
		
		
		try {
			Object selfPortrait=api.getCachedPortrait(selfIdString,
					this,
					selfIdString, 
					 "jpg",
					 96,
					 Obvovia.getInstance().getCurrentUser().getPortraitSizes(),
					60*60*24*7);
			
			Object otherPortrait=api.getCachedPortrait(peerIdString,
					this, 
					peerIdString,
				    "jpg", 
					96,
					peerUser.getPortraitSizes(), 
					60*60*24*7);
			
			// A result that is not a File, such as a started task, leaves the field unchanged.
			if(selfPortrait instanceof File)
			{
				selfPortraitFile=(File) selfPortrait;
			}
			if(otherPortrait instanceof File)
			{
				otherPortraitFile=(File)otherPortrait;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Runs even when both lookups failed, so the list redraws with whatever portraits are set.
		chatAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Fetches the pictures of messages that have a link but no file yet; messages that already
	 * have a file only trigger a redraw.
	 */
	public void downloadMissingFiles() {
		for (int i = 0; i < messages.size(); i++) {
			ShareRecord msg = (ShareRecord) messages.get(i);

			if (msg.getFile() == null) {
				if (!TextUtils.isEmpty(msg.getPictureUrl())) {
					try {
						// The packet id is used as the task id so that a later download result can
						// be matched back to this message in handleApiResult.
						// A cached file comes back at once; otherwise the download task does, and
						// handleApiResult sets the file when it ends.
						Object file = xpathApi.apiGetAndCacheFile(msg.getPacketId(),
										this,
										msg.getPictureUrl());
						if (file instanceof File) {
							msg.setFile((File) file);
						}

						chatAdapter.notifyDataSetChanged();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				// This redraw runs once per message that already has a file, even though one call
				// would be enough.
				chatAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Merges both directions of the chat from the store, sorts them by time, then schedules a
	 * refresh after 300 ms and a scroll to the bottom after 600 ms.
	 */
	public void reloadMessages()
	{
		String peerId1=Obvovia.getInstance().getCurrentUser().getUserId().getId();
		String peerId2=peerId.getId();
		
		// Loads the messages in each direction between the current user and the peer, then merges
		// the two lists.
		List fatherList=MessageStore.getInstance().loadMessages(peerId1, peerId2);
		List childList=MessageStore.getInstance().loadMessages(peerId2, peerId1);

		messages.clear();

		if(fatherList.size()>0){
			messages.addAll(fatherList);
		}
		if(childList.size()>0){
			messages.addAll(childList);
		}

		// Sorting after the merge mixes the two directions into one timeline.
		Collections.sort(messages,new MessageTimeComparator());
		chatAdapter.notifyDataSetChanged();
		
		// The later scroll lets the list lay out the new data before it moves to the bottom.
		handler.postDelayed(new RefreshRunnable(this), 300);
		handler.postDelayed(new ScrollToBottomRunnable(this), 600);
	}
	
	/**
	 * Shows the picture-source dialog with two buttons and keeps the dialog in photoDialog.
	 */
	public void showPhotoDialog()
	{
		View v=getLayoutInflater().inflate(R.layout.photo_dialog, null);
		
		AlertDialog.Builder builder=new AlertDialog.Builder(this)
		.setTitle("获取图片")
		 	.setView(v)
		 	.setIcon(R.drawable.logo_icon_72);
		
		Button fromCamera=(Button) v.findViewById(R.id.from_camera);
		
		Button fromAlbum=(Button) v.findViewById(R.id.from_album);
		
		// The camera button uses the listener named Cancel and the album button the one named
		// Confirm.
		fromCamera.setOnClickListener(new ChatWindowCancelDialogListener(
				this));
		fromAlbum.setOnClickListener(new ChatWindowConfirmDialogListener(
				this));
		photoDialog=builder.show();
	}
	
	public void pickFromAlbum()
	{
		try {
			// The directory is set and created before the picker opens, because saveBitmapToFile
			// writes the scaled copy there.
			saveDirectory = Environment.getExternalStorageDirectory()
					+ "/DCIM/Camera";
			File file = new File(saveDirectory);
			file.mkdirs();
			// Request code 2 is handled by the album branch of onActivityResult.
			startActivityForResult(createGalleryIntent(), 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Prepares saveDirectory before launchCamera builds cameraFile inside it.
	 */
	public void takePhoto()
	{
		saveDirectory = Environment.getExternalStorageDirectory()
				+ "/DCIM/Camera";
		File file = new File(saveDirectory);
		file.mkdirs();
		launchCamera();
	}
	
	/**
	 * Stops the current player, then replays currentMessage when a replay was queued through
	 * isPlayPending.
	 */
	protected void stopSpeexPlayer() {
		if (speexPlayer != null) {
			speexPlayer.stopPlayer();
			speexPlayer = null;
		}

		// The flag is cleared before the replay, so a replay that calls back into this method does
		// not start again.
		if (isPlayPending) {
			isPlayPending = false;
			playSpeexMessage(currentMessage.getParsedJson());
		}
	}
	
	/**
	 * Switches the phrase popup between GONE and VISIBLE, with a redraw after 500 ms.
	 */
	protected void togglePopup() {
		if (popupLayout.getVisibility() == View.GONE) {
			popupLayout.setVisibility(View.VISIBLE);
			// Adds a touch blocker each time the popup opens, so touches on it stay with the
			// popup.
			popupLayout.setOnTouchListener(new ChatWindowTouchBlocker(this));
		} else {
			popupLayout.setVisibility(View.GONE);
		}
		
		popupLayout.postInvalidateDelayed(500);
	}

	
	/**
	 * Timestamp pattern to the millisecond, then a random 0 to 99 and ".jpg"; for example a
	 * timestamp followed by 57 gives the timestamp, then "57.jpg".
	 */
	public String createPhotoFileName() {
		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String photoFileName = dateFormat.format(date);
		Random random = new Random();
		photoFileName += random.nextInt(100);
		photoFileName += ".jpg";
		return photoFileName;
	}
	
	/**
	 * Starts the camera with request code 1; when external storage is not mounted, a toast is
	 * shown instead.
	 */
	public void launchCamera() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			cameraFile = new File(saveDirectory, createPhotoFileName());
			// Creates the empty file first so the camera app has an existing output target.
			if (!cameraFile.exists()) {
				try {
					cameraFile.createNewFile();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Intent getImageByCamera = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE, null);
			// The camera writes the full image to cameraFile; onActivityResult reads that path
			// back instead of the returned intent.
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(cameraFile));
			startActivityForResult(getImageByCamera, 1);

		} else {
			Toast.makeText(this, getResources().getString(R.string.nosdcard),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * ACTION_GET_CONTENT with an image type lets the user pick an image from any app that offers
	 * images.
	 */
	public Intent createGalleryIntent() {
		Intent albumIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
		albumIntent.setType("image/*");
		return albumIntent;
	}
	
	/**
	 * Handles the screen's request codes: 1 camera, 2 album, 11 contact change, sendPictureRequest
	 * after the send screen, and 5 full reload.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Display display = getWindowManager().getDefaultDisplay();
		int w = display.getWidth();
		int h = display.getHeight();
		Intent intent = new Intent();
		intent.setClass(this, ClipPictureAct.class);

		// Closes the phrase popup for every result code, cancelled ones included.
		popupLayout.setVisibility(View.GONE);

		switch (requestCode) {
		// No resultCode check: a cancelled camera call still decodes cameraFile, which yields null
		// for an empty file and stops there.
		case 1:
			
			File f = null;
			Bitmap bitmap = null;
			
			f = cameraFile;
			
			// Scaled to about 320x480 so the copy saved and sent stays small.
			bitmap=BitmapUtil.decodeSampledBitmap(f.getAbsolutePath(), 320, 480);
			if (bitmap != null) {
				File file = saveBitmapToFile(bitmap);
				if (file == null) break;
				
				Intent sendIntent = new Intent(this, SendPictureActivity.class);
				SendPictureActivity.pictureFile=file;
				startActivityForResult(sendIntent, sendPictureRequest);
			}
			
			break;

		// A null intent, as on cancel, returns before any work is done.
		case 2:
			if (data == null) {
				return;
			}
			Uri mImageCaptureUri = data.getData();
			
			if(mImageCaptureUri!=null)
			{
				String scheme=mImageCaptureUri.getScheme();
				
				// A file URI is used as a path; only paths containing ".jpg" or ".png" are taken.
				if(scheme.equalsIgnoreCase("file"))
				{
					String imagePath=mImageCaptureUri.getPath();
					
					if(imagePath.lastIndexOf(".jpg")!=-1||imagePath.lastIndexOf(".png")!=-1)
					{
						bitmap = BitmapUtil.decodeSampledBitmap(imagePath, 320, 480);
						if (bitmap == null) break;
						
						File picFile=saveBitmapToFile(bitmap);
						if (picFile == null) break;
						Intent sendIntent = new Intent(this, SendPictureActivity.class);
						SendPictureActivity.pictureFile=picFile;
						startActivityForResult(sendIntent, sendPictureRequest);
					}
				}
				else if(scheme.equals("content"))
				{
					ContentResolver resolver=getContentResolver();
					// For content URIs, the DATA column gives the file path; when the cursor or
					// the column is missing, path stays null and nothing is sent.
					Cursor c=resolver.query(mImageCaptureUri, null, null, null, null);
					String path=null;
					if(c!=null)
					{
						int index=c.getColumnIndex(MediaStore.Images.Media.DATA);
						if(index!=-1&&c.moveToFirst())
							path=c.getString(index);
						c.close();
					}
					if(path!=null&&(path.lastIndexOf(".jpg")!=-1||path.lastIndexOf(".png")!=-1))
					{
						bitmap = BitmapUtil.decodeSampledBitmap(path, 320, 480);
						if (bitmap == null) break;
						File picFile=saveBitmapToFile(bitmap);
						if (picFile == null) break;
						Intent sendIntent = new Intent(this, SendPictureActivity.class);
						SendPictureActivity.pictureFile=picFile;
						startActivityForResult(sendIntent, sendPictureRequest);
					}
				}
			}
			
			break;

		// Copies the peer's memo name from the matching contact in ContactManager and then
		// refreshes the title.
		case 11:
			for (int i = 0; i < ContactManager.getInstance().getContacts().size(); i++) {
				Photo user = ContactManager.getInstance().getContacts().get(i);
				
				if (user.getUserId().getId().equals(peerUser.getUserId().getId())) {
					peerUser.setMemoName(user.getMemoName());
					break;
				}
			}
			
			if(TextUtils.isEmpty(peerUser.getMemoName())){
				titleText.setText(peerUser.getNickname());
			}else{
				titleText.setText(peerUser.getMemoName());
			}
			break;

		// Only result code 110 from the send screen sends the uploaded URL as a picture message,
		// with the text left null.
		case sendPictureRequest:
			if(resultCode==110)
			{
		    	 Bundle bundle=data.getExtras();
		    	 String url=bundle.getString("url");
		    	 Log.i("ChatWindowActivity", url);
		    	 JSONObject result = null;
		    	 
		    	 if(url!=null)
		    	 {
		    		 try {
						// A send failure leaves result null, so nothing is stored or shown.
						result=ObvoviaIm.getInstance().imChannel.sendMessage(Obvovia.getInstance().getCurrentContactId(), null, url);
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
		    	 }
		    	 
		    	 if(result!=null)
		    	 {
		    		 saveSentMessage(result);
		    	 }
			}
			break;
		// Refreshes messages, portraits and files in that order, so downloads start for the
		// freshly loaded list.
		case 5:
			reloadMessages();
			loadAvatars();
			downloadMissingFiles();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Recorder callback for each encoded frame: it updates the volume meter and the frame count,
	 * appends the frame to the local file, and sends it over UDP.
	 */
	@Override
	public void onSpeexData(long timestamp, byte[] data, short length, int[] levels) {
		
		int maxLevel = 0;
		
		for (int i = 0; i < levels.length; i++) {
			if (maxLevel < levels[i])
				maxLevel = levels[i];
		}
		
		// Loudest level mapped to a meter count: a peak of 35 gives (35+20)/10 = 5, and an empty
		// levels array gives 2.
		volumeLevel = ((maxLevel + 20) / 10);
		
		handler.sendEmptyMessage(113);
		// This count decides in stopRecord whether the recording is long enough to send.
		frameCount++;
		
		if (speechStream != null) {
			try {
				// Same one-byte length prefix as saveRecording, so the file plays back through
				// playSpeexFile.
				speechStream.write(length & 0xff);
				speechStream.write(data, 0, length);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try {
			// A send failure is logged and the frame stays in the local file.
			udpTransport.sendSpeexFrames( timestamp, data, length);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Stops recording before playback so a running recording is still closed and sent, then
	 * unregisters the receiver registered in onCreate.
	 */
	@Override
	protected void onDestroy() {
		stopRecord();
		
		stopSpeexPlayer();
		
		unregisterReceiver(refreshReceiver);
		
		ObvoviaIm.getInstance().setSendAsSelf( false);

		if (recordThread!=null && recordThread.isAlive())
			recordThread.interrupt();

		if (playThread!=null && playThread.isAlive())
			playThread.interrupt();

		// Clears the static reference only when it still points here, so a newer instance stays
		// registered.
		if (instance == this)
			instance = null;

		super.onDestroy();

	}
	
	/**
	 * The existing comment covers Back; other keys fall through to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;

		// Back first closes the phrase popup, and only a second press
		// reaches the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& popupLayout.getVisibility() == View.VISIBLE) {
			popupLayout.setVisibility(View.GONE);
			result = true;
		}

		else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}
	
	/**
	 * Turns sending as self on again each time the screen returns, undoing what onStop turned off.
	 */
	@Override
	protected void onResume() {
		ObvoviaIm.getInstance().setSendAsSelf( true);
		super.onResume();
		
	}
	
	
	/**
	 * Called when a player ends: it clears the message's playing flag and sends code 99898 to the
	 * handler.
	 */
	@Override
	public void onSpeexPlayerStop(Object msg) {
		Log.i("111","onSpeexPlayerStop");
		ShareRecord record = (ShareRecord) msg;
		record.state.playing=false;
		handler.sendEmptyMessage(99898);
		playerImage=null;
	}

	/**
	 * Leaving the screen ends any recording and playback and turns sending as self off.
	 */
	@Override
	protected void onStop() {
		stopRecord();
		
		stopSpeexPlayer();
		
		ObvoviaIm.getInstance().setSendAsSelf( false);
		
		super.onStop();
	}
	
	/**
	 * Shown when a recording is too short; it needs rootView and initRecordPopups to have run.
	 */
	public void showRecordPopup() {
		// The popup is hidden later by PopupAutoHideThread.
		timePopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
		
		//delay to auto hide	
		PopupAutoHideThread thread=new PopupAutoHideThread(this);
		thread.start();
	}

	/**
	 * Sends code 111 to the handler.
	 */
	public void sendRecordEvent() {
		handler.sendEmptyMessage(111);
	}

	/**
	 * Pads to two digits for 0 to 9: 7 gives "00:07 秒" and 12 gives "00:12 秒".
	 */
	public void updateRecordTimeText() {
		String seconds = recordSeconds <= 9 ? "0" + recordSeconds : new StringBuilder(String.valueOf(recordSeconds)).toString();
		recordTimeText.setText("00:" + seconds + " 秒");
	}

	/**
	 * Uses the level computed in onSpeexData.
	 */
	public void updateVolumeImage() {
		recordingImage.setActiveCount(volumeLevel);
	}
	
	/**
	 * Called when a received stream ends; it clears receiving and writes all received frames under
	 * the sender's cache name, so the next play is local.
	 */
	@Override
	public void onAudioReceiverEnd(Object param, int sid,
			int speechId,List data) {
		ShareRecord record = (ShareRecord) param;
		// Cleared before saving so a new tap can start a fresh receive whether or not the save
		// works.
		record.state.receiving=false;
		
		//语音结束时保存
		int elapsed=saveRecording(record, sid, speechId, data);
	}

	@Override
	public void onAudioUdpPacket(Object param, int sid, int speechId,
			SpxData speex) {
		ShareRecord record = (ShareRecord) param;
		
		//接受数据
		if(record.state.playing)
		{
			// Frames are played only while the message is marked playing and the stream player
			// runs; otherwise they are dropped here, but the transport still keeps them for the
			// cache file.
			if (speexPlayer != null && speexPlayer.isRunning())
				try {
					speexPlayer.playSpeexFrames(speex.getSpeexData(),
							speex.getLength());
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}

		/**
		 * Setup order matters: the receiver and session come first, then the views and adapter,
		 * then the data loads that notify the adapter, and the popups last.
		 */
		@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.chat_window);
		resources = getResources();
		talkDrawableNormal = resources.getDrawable(R.drawable.ic_chatwindow_talk_ns);
		talkDrawableActive = resources.getDrawable(R.drawable.ic_chatwindow_talk_t);

		sessionPosition = getIntent().getIntExtra(EXTRA_SESSION_POSITION, 0);
		rootView=findViewById(R.id.chat_window_view);
		
		/* init class members */
		
		xpathApi = XpathApi.getInstance();

		// Published through a static field so other code can reach the open chat screen; onDestroy
		// clears it.
		instance = this;
		
		clipboardManager=(ClipboardManager) getSystemService(Service.CLIPBOARD_SERVICE);
		
		refreshReceiver=new ChatWindowRefreshReceiver();
		
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("ACTION_CHAT_WINDOW_REFRESH");
		
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(refreshReceiver, intentFilter);

		ObvoviaIm.getInstance().setSendAsSelf( true);

		peerUser = Obvovia.getInstance().getCurrentContact();
		peerId = peerUser.getUserId();
		
		/* 服务帐号 */
		if (peerId.getId().equals("000000000000000000000001")) {
			// The service account, matched by this fixed id, hides the settings button in
			// initViews.
			isServiceAccount = true;
		} else {
			isServiceAccount = false;
		}
		
		imSettings = ObvoviaIm.getInstance().getChatMessages();
		
		/* 通知ChatNewsService */
		Intent intent=new Intent();
		intent.setClass(this,ChatNewsService.class);
		intent.putExtra("flag", 2);
		// Flag 2 is passed to ChatNewsService when the chat opens.
		startService(intent);
		
		/* 更新当前会话记录 */
		resetSession();
		
		// Must come after peerUser and peerId are set, since the title and the adapter depend on
		// them.
		initViews();
		
		// The store is the source of the first list; then portraits and missing pictures are
		// requested for it.
		reloadMessages();
		
		loadAvatars();
		
		downloadMissingFiles();

		initDeleteDialog();
		
		addInputWatcher();
		
		// 初始化聊天界面的录音和播放的pop
		initRecordPopups();
	}
	
}
