/*
 * Receives one speech from the remote address over a given socket. run sends a get request, then
 * reads datagrams with a 3 s timeout. parser drops packets with other ids or commands, keeps every
 * data packet in received and queues newer ones in pending, and callback passes pending packets to
 * the listener in sequence order. An end command, timeout or error stops the loop, after which the
 * remaining pending packets and the sorted full list are reported.
 */
package com.obvovia.libs.pttlib.transport;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;

public class RecvAudioThread extends Thread {
	
	private static final String TAG = "RecvAudioThread";

	private DatagramSocket udp;
	private InetAddress addr;
	private int port;
	/**
	 * Highest sequence already delivered; starting at 0, sequence 1 is the first delivered without
	 * waiting.
	 */
	private int lastCallbackSeq = 0;
	private ArrayList<SpxData> pending = new ArrayList<SpxData>();
	private ArrayList<SpxData> received = new ArrayList<SpxData>();
	private boolean isStop = false;

	private IAudioUdpTransportListener listener;
	private Object callbackParam;
	public int owner_sid;
	public int speech_id;
	
	RecvAudioThread(IAudioUdpTransportListener listener, Object param, int sid, int speechId, DatagramSocket udp, InetAddress addr, int port) {
		callbackParam = param;
		this.owner_sid = sid;
		this.speech_id = speechId;
		this.udp = udp;
		this.addr = addr;
		this.port = port;
		this.listener = listener;
	}
	
	private void callback() {
		if(0 == pending.size()) return;
		if(isStop) {
			for(SpxData spx : pending) {
				listener.onAudioUdpPacket(callbackParam, owner_sid, speech_id, spx);
			}
		}
		else {
			SpxData spx = pending.get(0);
			// Delivers the lowest pending packet if it is next in sequence, or anyway once five
			// are queued; e.g. with last 3 and 5 to 9 queued, 4 is skipped and 5 through 9 follow.
			if((spx.getSeqid() == (lastCallbackSeq + 1)) || pending.size() >= 5) {
				lastCallbackSeq = spx.getSeqid();
				listener.onAudioUdpPacket(callbackParam, owner_sid, speech_id, spx);
				pending.remove(spx);
				callback();
			}
		}
	}
	
	private ByteArrayOutputStream pack(char type, short seq, byte [] data, short len) throws IOException {
		return Pack.pack(owner_sid, speech_id, (char)AudioUdpTransport.VERSION, type, (char)AudioUdpTransport.AUDIO_TYPE_SPEEX, seq, data, len);
	}
	
	private void parser(byte [] h, int len) {
		int moved = 0;
		// Layout read: sender id and speech id as 4 bytes each, then version, command, 2-byte
		// sequence, audio type, length byte and data.
		if(len-moved < 4 || owner_sid != Unpack.byteArray2int(h, moved)) return;
		moved += 4;
		if(len-moved < 4 || speech_id != Unpack.byteArray2int(h, moved)) return;
		moved += 4;
		if(len-moved < 1) return;
		moved++;//VERSION
		if(len-moved < 1) return;
		int cmd = Unpack.getByte(h, moved);
		++moved;
        if(cmd != AudioUdpTransport.RCV_S && cmd != AudioUdpTransport.RCV_R && cmd != AudioUdpTransport.RCV_E)
        	return;
        if(cmd == AudioUdpTransport.RCV_E) {
			isStop = true;
        }
        else {
			if(len-moved < 2)return;
			short seqid = Unpack.getShort(h, moved);
			moved += 2;
			moved++;	//audio type
			if(len-moved < 1) return;
			int audioLen = Unpack.getByte(h, moved);
			// The length byte must match the bytes left exactly, so a datagram is 14 bytes plus
			// its data; e.g. 20 data bytes means 34.
			if(len-moved-1 != audioLen) return;
			++moved;
			byte [] data = new byte[audioLen];
			System.arraycopy(h, moved, data, 0, audioLen);
			SpxData sd = new SpxData(audioLen, seqid, data);
			received.add(sd);
			// Sequences at or below the last delivered one are kept in received only.
			if(seqid > lastCallbackSeq) {
				pending.add(sd);
				Collections.sort(pending);
				callback();
			}
        }
	}
	
	private void sendGetAudioCommand() throws IOException {
		byte [] data = {'g', 'e', 't'};
		ByteArrayOutputStream baos = pack((char)AudioUdpTransport.CLI_GET, (short)0, data, (short)data.length);
		DatagramPacket packet = new DatagramPacket(baos.toByteArray(), baos.size(), addr, port);
		udp.send(packet);
		udp.send(packet);
        Log.d(TAG, "sendGetAudioCommand " + owner_sid + '-' + speech_id + " to " + addr + ':' + port);
	}
	
	@Override
	public void run() {
		try {
			sendGetAudioCommand();
		} catch (IOException e) {}
		byte[] h = new byte[512]; 
        DatagramPacket p = new DatagramPacket(h, h.length);
        try {
			// A 3 s silence makes receive throw, which ends the loop like any error.
			udp.setSoTimeout(3000);
		} catch (SocketException e) {
			e.printStackTrace();
		}
        for(;;) {
			if(isStop) break;
			try {
				udp.receive(p);
				h = p.getData();
				parser(h, p.getLength());
			} catch (IOException e) {
				break;
			} catch (Exception e) {
				break;
			}
        }
        try {
        	udp.close();
        } catch (Exception e) {}
        isStop = true;
		// With isStop set, every pending packet is delivered in sorted order.
		callback();
		Collections.sort(received);
		listener.onAudioReceiverEnd(callbackParam, owner_sid, speech_id, received);
		// The listener gets this same list, which is emptied once it returns.
		received.clear();
	}
}
