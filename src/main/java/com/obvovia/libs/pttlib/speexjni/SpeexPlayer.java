/*
 * Plays Speex audio through an 8 kHz mono 16-bit AudioTrack in one of two modes. playSpeexFile
 * checks a file header and starts a thread that decodes length-prefixed frames until end of file.
 * playSpeexFrames decodes frames pushed by the caller and keeps a Timer that stops the stream
 * about three seconds after frames stop arriving. Both modes share the track, decode buffers and
 * listener under the object lock, and whichever path tears down first calls the listener once and
 * clears it.
 */
package com.obvovia.libs.pttlib.speexjni;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 基于AudioTrack的语音播放器。
 *
 */
public class SpeexPlayer {
	
	private static final String TAG = "SpeexPlayer";
	
	Speex speex = new Speex(Speex.DEFAULT_BPS);
	/**
	 * Holds one encoded frame; a file length byte is at most 255, so it always fits.
	 */
	byte[] spxBuffer = new byte[320];
	
	short[] pcmBuffer = new short[1600];
	
	Thread decodeThread;
	
	FileInputStream spxInputStream;
	AudioTrack audioTrack;
	Timer timerStreamMonitor;
	long timerLastScheduled;
	
	ISpeexPlayerListener listener;
	Object callbackParam;
	
	public SpeexPlayer(ISpeexPlayerListener listener, Object msgContent) {
		this.listener = listener;
		callbackParam = msgContent;
	}
	
	/**
	 * True while a track exists, in either file or stream mode.
	 */
	public boolean isRunning() {
		return (audioTrack != null);
	}
	
	public synchronized void playSpeexFile(File spxFile) throws IOException {
		spxInputStream = new FileInputStream(spxFile);
		byte[] h = new byte[Speex.OBVOVIA_SPX_FILE_HEADER.length()];
		// The header must match byte for byte as UTF-8; a short or different start closes the
		// stream and throws.
		if(spxInputStream.read(h) != h.length || !new String(h, "utf-8").equals(Speex.OBVOVIA_SPX_FILE_HEADER)) {
			spxInputStream.close();
			spxInputStream = null;
			throw new IOException("Inalid obvovia speex file!");
		}
		int bufferSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
		try {
			audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);		
			audioTrack.play();
		} catch (Exception e) {
			audioTrack = null;
			spxInputStream.close();
			spxInputStream = null;
			throw e;
		}
		decodeThread = new Thread(new Runnable() {
			@Override
			public void run() { 
				int len;
				try {
					for(;;) {
						// Each record is one unsigned length byte followed by that many encoded
						// bytes; end of file or a short read ends playback.
						len = spxInputStream.read();
						if(len < 0) break;
						int readed = spxInputStream.read(spxBuffer, 0, len);
						if(readed != len) break;
						int num = speex.decode(spxBuffer, readed, pcmBuffer);
						if (num >= 160){
							audioTrack.write(pcmBuffer, 0, num);
							// An interrupt from stopPlayer surfaces here as InterruptedException
							// and ends the loop.
							Thread.sleep(10);
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				//	close stuff
				synchronized (SpeexPlayer.this) {
				if(audioTrack != null) {
					audioTrack.stop();
					audioTrack.release();
					audioTrack = null;
				}
				if(spxInputStream != null) {
					try {
						spxInputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					spxInputStream = null;
				}
				if(listener != null) {
					listener.onSpeexPlayerStop(callbackParam);
					listener = null;
					callbackParam = null;
				}
				}
			}
		}); 
	    decodeThread.start();
	}
	
	/**
	 * Rejects frames while a file is playing, starts the stream on the first frame, and rethrows
	 * any failure unchecked.
	 */
	public synchronized void playSpeexFrames(byte[] speex, int speexLen) {
		try {
			if(spxInputStream != null) {
				throw new Exception("SpeexPlayer is busy on playing file");
			}
			if(!isRunning()) {
				startStream();
			}
			int num = this.speex.decode(speex, speexLen, pcmBuffer);
			if (num >= 160){
				audioTrack.write(pcmBuffer, 0, num);
			}
			// The stop timer is pushed back at most once per second, each time to 3000 ms ahead,
			// so the stream stops 2 to 3 s after the last frame; e.g. frames at 0, 500 and 1200 ms
			// schedule stops at 3000, then 4200 ms.
			if(System.currentTimeMillis() - timerLastScheduled > 1000) {
				if(timerStreamMonitor != null) {
					timerStreamMonitor.cancel();
				}
				timerStreamMonitor = new Timer();
				timerStreamMonitor.schedule(new TimerTaskStopPlayer(), 3000);
				timerLastScheduled = System.currentTimeMillis();
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	
	/**
	 * Opens the track and arms the 3000 ms stop timer; does nothing if a track already exists.
	 */
	public synchronized void startStream() {
		if(!isRunning()){
			
			Log.d("SpeexPlayer", "SpeexPlayer startStream");
			try {
				int bufferSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
				audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);		
				audioTrack.play();
				if(timerStreamMonitor != null) {
					timerStreamMonitor.cancel();
				}
				timerStreamMonitor = new Timer();
				timerStreamMonitor.schedule(new TimerTaskStopPlayer(), 3000);
				timerLastScheduled = System.currentTimeMillis();
			} catch (Exception e) {
				
				throw e;
			}
		}
	}
	
	/**
	 * Works in either mode; each step checks for null, so a second call does nothing further.
	 */
	public synchronized void stopPlayer() {
		if(decodeThread != null) {
			decodeThread.interrupt();
			decodeThread = null;
		}
		if(audioTrack != null) {
			audioTrack.stop();
			audioTrack.release();
			audioTrack = null;
		}
		if(timerStreamMonitor != null) {
			timerStreamMonitor.cancel();
			timerStreamMonitor = null;
		}
		if(spxInputStream != null) {
			try {
				spxInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			spxInputStream = null;
		}
		if(listener != null) {
			listener.onSpeexPlayerStop(callbackParam);
			listener = null;
			callbackParam = null;
		}
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Because the cast is erased, the original throwable propagates unchanged; the return type
		// only lets callers write throw.
		throw (T) thrown;
	}

	/**
	 * Runs on the Timer's own thread and takes the player lock before stopping.
	 */
	class TimerTaskStopPlayer extends TimerTask {

		@Override
		public void run() {
			Log.d("SpeexPlayer", "timerTaskStopPlayer RUN stopPlayer()");
			synchronized (SpeexPlayer.this) {
				// A timer cancelled from its own task lets that task run to completion.
				if(timerStreamMonitor != null) {
					timerStreamMonitor.cancel();
				}
				// Clearing the field first makes stopPlayer skip a second cancel.
				timerStreamMonitor = null;
				stopPlayer();
			}
		}

	}

}
