/*
 * Captures 8 kHz mono audio on a background Recorder thread, encodes it in 100 ms packets of five
 * 160-sample frames, and hands each packet with per-frame levels to the listener. startRecord and
 * stopRecord bracket the thread through a running flag. The thread clears the flag and its own
 * reference when it exits, which is what stopRecord waits for.
 */
package com.obvovia.libs.pttlib.speexjni;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 *	基于AudioRecord的录音器，与SpeexPlayer对应
 *
 */
public class SpeexRecorder {
	
	private static final String TAG = "SpeexRecorder";
	
	public SpeexRecorder(ISpeexRecorderListener consumer) {
		this.consumer = consumer;
	}
	
	private final Object mutex = new Object();
	volatile boolean isRunning;
	/**
	 * Wakes one thread waiting on the mutex when the flag turns on.
	 */
	private void setRunning(boolean running) {
		synchronized (mutex) {
			isRunning = running;
			if(isRunning) mutex.notify();
		}
	}
	public boolean isRunning() {
		synchronized (mutex) {
			return isRunning;
		}
	}

	Recorder recorder;
	Speex speex = new Speex(Speex.DEFAULT_BPS);
	/**
	 * Reused for every packet, so its bytes change on the next encode.
	 */
	byte[] processedData = new byte[320];
	int framesPerPacket = 5;	//	100ms/packet
	ISpeexRecorderListener consumer;
	
	public synchronized void startRecord() {
		if(recorder == null) {
			setRunning(true);
			recorder = new Recorder();
			recorder.start();
		}
	}
	/**
	 * Polls every 50 ms while holding this lock until the thread's finally block clears recorder.
	 */
	public synchronized void stopRecord() {
		if(recorder != null) {
			setRunning(false);
			while(recorder != null) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	class Recorder extends Thread {
		
		@Override
		public void run() {
		    int buffersize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
		    		AudioFormat.ENCODING_PCM_16BIT);
		    // At least 3200 bytes, i.e. 1600 samples, so an 800-sample packet always fits.
		    if(buffersize < 160*20) buffersize = 160*20;
		    short[] audio = new short[buffersize/2];
		    AudioRecord arec = null;
		    try {
		    arec = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, 8000,
		    		AudioFormat.CHANNEL_CONFIGURATION_MONO,
		    		AudioFormat.ENCODING_PCM_16BIT, buffersize);
		    arec.startRecording();
		    int packetLen = framesPerPacket * 160;
		    while(isRunning) {
		    	int num = arec.read(audio, 0, packetLen);
		        if(num == AudioRecord.ERROR_INVALID_OPERATION)
		        	throw new IllegalStateException("read() returned AudioRecord.ERROR_INVALID_OPERATION");  
		        else if(num == AudioRecord.ERROR_BAD_VALUE)
		        	throw new IllegalStateException("read() returned AudioRecord.ERROR_BAD_VALUE");
		        else if(num == AudioRecord.ERROR_INVALID_OPERATION)
		        	throw new IllegalStateException("read() returned AudioRecord.ERROR_INVALID_OPERATION");
		        // Level per frame is the magnitude of its middle sample (offsets 80, 240 through
		        // 720) as a percentage of full scale; e.g. -16384 gives 50.
		        int i, v, f = 80;
		        int []energys = new int[framesPerPacket];
		        for(i=0; i<framesPerPacket; i++,f+=160) {
		        	v = Math.abs(audio[f]);
		        	energys[i] = (int)(100d * (v/32768d));
		        }
		        num = speex.encode(audio, 0, packetLen, processedData);
		        if(num > 0) {
		        	consumer.onSpeexData(System.currentTimeMillis(), processedData, (short)num, energys);
		        }
		    }
		    arec.stop();
		    } finally {
		    // Runs on errors too, so the device is released and stopRecord's wait ends.
		    if(arec != null) arec.release();
		    setRunning(false);
		    recorder = null;
		    }
		}

	}

}
