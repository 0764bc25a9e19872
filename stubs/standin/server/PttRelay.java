// Stand-in for the app's backend server, which can't be had here: the push-to-talk voice relay.
// Datagram: sid(4 BE) speechId(4 BE) version(1) cmd(1) seq(2 BE) audioType(1) len(1) data.
// Senders send cmd 1/2/3 (start/frame/end); a listener sends 7 (get) and is answered with
// 4 (first frame), 5 (further frames), 6 (end). Frames of a speech still being spoken are
// forwarded to waiting listeners as they arrive.
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

class PttRelay implements Runnable {
	static final int SND_S = 1, SND_R = 2, SND_E = 3, RCV_S = 4, RCV_R = 5, RCV_E = 6, CLI_GET = 7;
	static final int AUDIO_TYPE_SPEEX = 0xc4;

	static class Speech {
		final TreeMap<Short, byte[]> frames = new TreeMap<>();
		boolean started, ended;
		final Set<SocketAddress> served = new LinkedHashSet<>();
		final List<SocketAddress> waiting = new ArrayList<>();
	}

	private final DatagramSocket udp;
	private final Map<Long, Speech> speeches = new HashMap<>();
	private volatile boolean stopped;

	PttRelay(int port) throws IOException {
		udp = new DatagramSocket(new InetSocketAddress(StandinServer.LOOPBACK, port));
	}

	int getPort() {
		return udp.getLocalPort();
	}

	void start() {
		Thread t = new Thread(this, "standin-ptt");
		t.setDaemon(true);
		t.start();
	}

	void stop() {
		stopped = true;
		udp.close();
	}

	public void run() {
		byte[] buf = new byte[512];
		while (!stopped) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				udp.receive(p);
				handle(p.getData(), p.getLength(), p.getSocketAddress());
			} catch (IOException e) {
				if (!stopped) {
					e.printStackTrace();
				}
			}
		}
	}

	private static int int32(byte[] b, int o) {
		return (b[o] & 0xff) << 24 | (b[o + 1] & 0xff) << 16 | (b[o + 2] & 0xff) << 8 | (b[o + 3] & 0xff);
	}

	private synchronized void handle(byte[] b, int len, SocketAddress from) throws IOException {
		if (len < 14) {
			return;
		}
		int sid = int32(b, 0), speechId = int32(b, 4);
		int cmd = b[9] & 0xff;
		short seq = (short) ((b[10] << 8) | (b[11] & 0xff));
		int dataLen = b[13] & 0xff;
		if (14 + dataLen > len) {
			return;
		}
		long key = ((long) sid << 32) | (speechId & 0xffffffffL);
		Speech sp = speeches.computeIfAbsent(key, k -> new Speech());
		switch (cmd) {
		case SND_S:
			sp.started = true;
			break;
		case SND_R: {
			sp.started = true;
			byte[] data = new byte[dataLen];
			System.arraycopy(b, 14, data, 0, dataLen);
			if (sp.frames.put(seq, data) == null) {
				for (SocketAddress to : sp.waiting) {
					send(to, sid, speechId, RCV_R, seq, data);
				}
			}
			break;
		}
		case SND_E:
			sp.started = true;
			if (!sp.ended) {
				sp.ended = true;
				for (SocketAddress to : sp.waiting) {
					send(to, sid, speechId, RCV_E, seq, new byte[0]);
				}
				sp.waiting.clear();
			}
			break;
		case CLI_GET:
			if (!sp.served.add(from)) {
				return; // the get is sent twice
			}
			boolean first = true;
			for (Map.Entry<Short, byte[]> f : sp.frames.entrySet()) {
				send(from, sid, speechId, first ? RCV_S : RCV_R, f.getKey(), f.getValue());
				first = false;
			}
			if (sp.ended || !sp.started) {
				send(from, sid, speechId, RCV_E, (short) 0, new byte[0]);
			} else {
				sp.waiting.add(from);
			}
			break;
		default:
			break;
		}
	}

	private void send(SocketAddress to, int sid, int speechId, int cmd, short seq, byte[] data) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		for (int shift = 24; shift >= 0; shift -= 8) {
			o.write(sid >>> shift);
		}
		for (int shift = 24; shift >= 0; shift -= 8) {
			o.write(speechId >>> shift);
		}
		o.write(1);
		o.write(cmd);
		o.write(seq >> 8);
		o.write(seq);
		o.write(AUDIO_TYPE_SPEEX);
		o.write(data.length);
		o.write(data, 0, data.length);
		byte[] out = o.toByteArray();
		udp.send(new DatagramPacket(out, out.length, to));
	}
}
