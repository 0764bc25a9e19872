/*
 * Test screen that records Speex audio to a file while sending it over UDP, and plays Speex audio
 * received over UDP. Four buttons drive startRecorder, stopRecorder, startPlayer and stopPlayer,
 * and starting either side stops the other. While recording, onSpeexData appends each frame to
 * spx_os and sends it through udpSpeech; startRecorder opens both and stopRecorder closes them.
 * While playing, onAudioUdpPacket feeds arriving frames to the player. The end of reception and
 * the player's own stop both post message 0x1, so stopPlayer runs on the handler's thread.
 * recorder and player are created in onCreate and must exist before any button is pressed.
 */
package com.obvovia.libs.speexjni.test;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.obvovia.libs.pttlib.speexjni.ISpeexPlayerListener;
import com.obvovia.libs.pttlib.speexjni.ISpeexRecorderListener;
import com.obvovia.libs.pttlib.speexjni.SpeexPlayer;
import com.obvovia.libs.pttlib.speexjni.SpeexRecorder;
import com.obvovia.libs.pttlib.transport.AudioUdpTransport;
import com.obvovia.libs.pttlib.transport.IAudioUdpTransportListener;
import com.obvovia.libs.pttlib.transport.SpxData;
import com.obvovia.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.List;

public class SpeexjniActivity extends Activity implements
		ISpeexPlayerListener, ISpeexRecorderListener, IAudioUdpTransportListener 
{
	SpeexRecorder recorder;
	SpeexPlayer player;
	AudioUdpTransport udpSpeech;
	
	Button btnStartRecorder;
	Button btnStopRecorder;
	Button btnStartPlayer;
	Button btnStopPlayer;
	
    private static final String TAG = "OUTPUT";
	/** The PTT server as "host:port"; the system property obvovia.ptt_host overrides it. */
	private static final String PTT_HOST = System.getProperty("obvovia.ptt_host", "192.168.1.157:9390");
	private String ptt_server = PTT_HOST.substring(0, PTT_HOST.lastIndexOf(':'));
	private int ptt_port = Integer.parseInt(PTT_HOST.substring(PTT_HOST.lastIndexOf(':') + 1));
	
	private int owner_id = 10010;
	/**
	 * Zero until startRecorder stores the id returned by startSpeech; startPlayer asks to receive
	 * the speech with this id.
	 */
	private int speech_id = 0;
    
	/**
	 * onSpeexPlayerStop and onAudioReceiverEnd post message 0x1. Routing it here makes stopPlayer,
	 * which re-enables a button, run on the thread that created the activity instead of the
	 * callback's thread.
	 */
	Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0x1) {  
            	stopPlayer();
            } else { 
                super.handleMessage(msg);
            }
        }
    };
    
    /**
     * Writes received frames in the layout that onSpeexData uses for recordings: the text header,
     * then for each frame one length byte and the frame bytes. The name comes from the owner_id
     * and speech_id fields, not from the arguments. Errors are only printed, and the stream is
     * closed in finally. Returns 100 per frame, so 30 frames give 3000; the only caller ignores
     * it.
     */
    private int saveReceivedSpeechToFile(int owner_sid, int speech_id, List data)
    {
    	File dstFile = new File(Environment.getExternalStorageDirectory(), owner_id+"-"+this.speech_id+".spx");
    	FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(dstFile);
	    	fos.write("#!qspx\n".getBytes("utf-8"));
	    	for (Iterator iterator = data.iterator(); iterator.hasNext();) {
				SpxData pack = (SpxData) iterator.next();
				fos.write(pack.getLength() & 0xFF);
				fos.write(pack.getSpeexData(), 0, pack.getLength());
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return 100 * data.size();
    }
    
    final void startPlayer()
    {
    	// Does nothing while the player is running. Recording is stopped first, then playback
    	// starts and a new transport listens for owner_id and the last speech_id. Any exception is
    	// only printed, and the caller disables the button either way.
    	if ( !player.isRunning() )
    	{
    		try {
    			this.stopRecorder();
				player.startStream();
				udpSpeech = new AudioUdpTransport(ptt_server, ptt_port);;
				udpSpeech.startReceive(this, null, owner_id, speech_id);
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    }
    
    final void stopPlayer()
    {
    	if (player != null)
    	{
    		player.stopPlayer();
    	}
		btnStartPlayer.setEnabled(true);
    }
    
    /**
     * If any of the three exceptions occurs, udpSpeech stays null and recording goes to the file
     * only, with onSpeexData skipping the send. The file is opened with its header before
     * startRecord, so the first frame callback finds spx_os ready.
     */
    final void startRecorder()
    {
    	if ( !recorder.isRunning() )
    	{
    		this.stopPlayer();
    		try { 
				udpSpeech = new AudioUdpTransport(ptt_server, ptt_port);
				speech_id = udpSpeech.startSpeech(this.owner_id);
			} catch (SocketException e) {
				udpSpeech = null;
				e.printStackTrace();
			} catch (UnknownHostException e) {
				udpSpeech = null;
				e.printStackTrace();
			} catch (IOException e) {
				udpSpeech = null;
				e.printStackTrace();
			}
    		// The file is named after the ids the transport holds after startSpeech, or the local ids without a transport.
    		spx_file = new File(Environment.getExternalStorageDirectory(), (udpSpeech != null ? udpSpeech.owner_sid : owner_id)+"-"+(udpSpeech != null ? udpSpeech.speech_id : speech_id)+".spx");
    		
        	try {
				spx_os = new FileOutputStream(spx_file);
				spx_os.write("#!qspx\n".getBytes("utf-8"));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
    		
    		recorder.startRecord();
    	}
    }
    
    protected void stopRecorder()
    {
    	// Acts only while the recorder runs, so a second call does nothing. udpSpeech is cleared
    	// only when endSpeech succeeds; if it throws, the transport stays set.
    	if (recorder.isRunning())
    	{
    		recorder.stopRecord();
			if (spx_os != null)
			{
				try {
					spx_os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				spx_os = null;
			}
			
			if (udpSpeech != null)
			{
				try {
					udpSpeech.endSpeech();
					udpSpeech = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
    	}
    }
    
    File spx_file;
    FileOutputStream spx_os;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);        
        // Start recorder
        this.btnStartRecorder = (Button) this.findViewById(R.id.btn_start_recorder);
        this.btnStartRecorder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	startRecorder();
            	btnStartRecorder.setEnabled(false);
            }
        });
        // Stop recorder
        this.btnStopRecorder = (Button) this.findViewById(R.id.btn_stop_recorder);
        this.btnStopRecorder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	stopRecorder();
            	btnStartRecorder.setEnabled(true);
            }
        });
        
        // start player
        
        this.btnStartPlayer = (Button) this.findViewById(R.id.btn_start_player);
        this.btnStartPlayer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	startPlayer();
            	btnStartPlayer.setEnabled(false);
            }
        });
        // stop player
        this.btnStopPlayer = (Button) this.findViewById(R.id.btn_stop_player);
        this.btnStopPlayer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	stopPlayer();
            	btnStartPlayer.setEnabled(true);
            }
        });
        
        recorder = new SpeexRecorder(this);
        player = new SpeexPlayer(this, null);
 
    }
    
    @Override
    protected void onDestroy() {
    	// stopRecorder dereferences recorder, so it must run before the field is cleared; the same
    	// order applies to the player.
    	stopRecorder();
    	recorder = null;
    	stopPlayer();
    	player = null;
    	super.onDestroy();
    }

	@Override
	public void onSpeexData(long seq_id, byte[] spx_data, short spx_len, int[] avg_amp) 
	{
		Log.d("OUTPUT", "recorder speexData len="+spx_len+", avg_amp="+avg_amp);
		// The file write and the UDP send are attempted independently, so a failure in one does
		// not skip the other.
		if (spx_os != null)
		{
			try {
				spx_os.write(spx_len & 0xFF);
				spx_os.write(spx_data, 0, spx_len);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (udpSpeech != null)
		{
			try {
				udpSpeech.sendSpeexFrames(seq_id, spx_data, spx_len);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onSpeexPlayerStop(Object sender) {
		// Send a message
		handler.sendEmptyMessage(0x1);
	}

	@Override
	public void onAudioReceiverEnd(Object param, int sid, int speechId,
			List data) 
	{
		saveReceivedSpeechToFile(sid, speechId, data);
		// Send a message
		handler.sendEmptyMessage(0x1);
	}

	@Override
	public void onAudioUdpPacket(Object param, int sid, int speechId,
			SpxData speex) 
	{
		Log.d("OUTPUT", "onAudioUdpPacket: "+speex.getSeqid());
		// Reads the field once, so the null check and the call use the same object even if
		// onDestroy clears player in between. Packets that arrive while the player is stopped are
		// dropped.
		SpeexPlayer p = player;
		if (p != null && p.isRunning())
		{
			try {
				p.playSpeexFrames(speex.getSpeexData(), speex.getLength());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
