/*
 * Sends one speech over UDP as a start packet, encoded data packets and an end packet. Each is
 * built by Pack with the sender id, speech id, a version, a command and a shared sequence number
 * that grows by one per packet. startReceive instead hands the socket and ids to a
 * RecvAudioThread.
 */
package com.obvovia.libs.pttlib.transport;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Date;

/**
 * 基于UDP协议的语音数据传输层
 *
 */
public class AudioUdpTransport {
	
	private static final String TAG = "AudioUdpTransport";

	public static final int VERSION = 1;
	public static final int SND_S = 1;
	public static final int SND_R = 2;
	public static final int SND_E = 3;
	public static final int RCV_S = 4;
	public static final int RCV_R = 5;
	public static final int RCV_E = 6;
	public static final int CLI_GET = 7;
	public static final int AUDIO_TYPE_SPEEX = 0xc4;

	private DatagramSocket udp;
	private InetAddress addr;
	private int port;
	private int seq = 0;
	private long speechStartTs = 0;
	private long speechLastTs = 0;
	public int owner_sid;
	public int speech_id;
	
	public AudioUdpTransport(String host, int port) throws SocketException, UnknownHostException {
		udp = new DatagramSocket();
		addr = InetAddress.getByName(host);
		this.port = port;
	}
	
	public int startSpeech(int sid) throws IOException {
		Date date = new Date();
        // Speech id is the elapsed milliseconds since a fixed offset, in whole seconds: a
        // difference of 123456789 ms gives 123456.
        long dt = date.getTime()-1205682443000L; 
		byte [] data = {'s', 't', 'a', 'r', 't'};
		ByteArrayOutputStream baos = Pack.pack(owner_sid = sid, speech_id = (int)(dt/1000), (char)VERSION, (char)SND_S, (char)AUDIO_TYPE_SPEEX, (short)(seq++), data, (short)data.length);
		DatagramPacket packet = new DatagramPacket(baos.toByteArray(), baos.size(), addr, port);
		// Start and end packets are each sent twice; data packets once.
		udp.send(packet);
		udp.send(packet);
		Log.d(TAG, "startSpeech " + owner_sid + '-' + speech_id);
		return speech_id;
	}
	
	public int endSpeech() throws IOException {
		byte [] data = {'e', 'n', 'd'};
		// Shares the sequence counter with start and data packets; cast to short, it wraps past
		// 32767.
		ByteArrayOutputStream baos = Pack.pack(owner_sid, speech_id, (char)VERSION, (char)SND_E, (char)AUDIO_TYPE_SPEEX, (short)(seq++), data, (short)data.length);
		DatagramPacket packet = new DatagramPacket(baos.toByteArray(), baos.size(), addr, port);
		udp.send(packet);
		udp.send(packet);
		// The socket is closed and cleared here, ending the sending session.
		udp.close();
		udp = null;
        Log.d(TAG, "endSpeech " + owner_sid + '-' + speech_id);
		// Milliseconds between the first and last frame timestamps, 0 if no frame was sent; e.g.
		// 1000 and 4500 give 3500.
		return (int)(speechLastTs - speechStartTs);
	}
	
	public void sendSpeexFrames(long t1, byte[] spx, short spxLen) throws IOException {
		// Only the first frame's timestamp is kept as the start.
		if(speechStartTs == 0) {
			speechStartTs = t1;
		}
		speechLastTs = t1;
		ByteArrayOutputStream baos = Pack.pack(owner_sid, speech_id, (char)VERSION, (char)SND_R, (char)AUDIO_TYPE_SPEEX, (short)(seq++), spx, spxLen);
		DatagramPacket packet = new DatagramPacket(baos.toByteArray(), baos.size(), addr, port);
		udp.send(packet);
	}
	
	public void startReceive(IAudioUdpTransportListener listener, Object obj, int sid, int speechId) {
		RecvAudioThread recvAudioThread = null;
		this.owner_sid = sid;
		this.speech_id = speechId;
		recvAudioThread = new RecvAudioThread(listener, obj, sid, speechId, udp, addr, port);
		recvAudioThread.start();
	}
}
