// Stand-in for the app's backend server, which can't be had here: the IM channel endpoint.
// Request `POST /im?uid=<id> HTTP/1.1` with a chunked body held open; the answer is
// `HTTP/1.1 200 OK` followed by one JSON packet per chunk (`<hex>\r\n<json>\r\n`) each way.
package standin.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.xjson.JSONObject;

class ImRelay implements Runnable {
	private final Api api;
	private final ServerSocket server;
	private final Map<String, Conn> online = new ConcurrentHashMap<>();
	private volatile boolean stopped;

	ImRelay(Api api, int port) throws IOException {
		this.api = api;
		server = new ServerSocket();
		server.bind(new InetSocketAddress(StandinServer.LOOPBACK, port));
	}

	void start() {
		Thread t = new Thread(this, "standin-im");
		t.setDaemon(true);
		t.start();
	}

	int getPort() {
		return server.getLocalPort();
	}

	boolean isOnline(String uid) {
		return online.containsKey(uid);
	}

	void stop() {
		stopped = true;
		try {
			server.close();
		} catch (IOException e) {
			// closing anyway
		}
		for (Conn c : online.values()) {
			c.close();
		}
	}

	/** Sends a packet to uid's open channel; false when there is none. */
	boolean push(String uid, JSONObject packet) {
		Conn c = online.get(uid);
		if (c == null) {
			return false;
		}
		try {
			c.send(packet);
			return true;
		} catch (IOException e) {
			online.remove(uid, c);
			c.close();
			return false;
		}
	}

	public void run() {
		while (!stopped) {
			try {
				Socket s = server.accept();
				Thread t = new Thread(() -> serve(s), "standin-im-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				if (!stopped) {
					e.printStackTrace();
				}
			}
		}
	}

	static class Conn {
		final Socket socket;
		final OutputStream out;
		String uid;

		Conn(Socket socket) throws IOException {
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		synchronized void send(JSONObject packet) throws IOException {
			byte[] body = packet.toString().getBytes(StandardCharsets.UTF_8);
			out.write((Integer.toHexString(body.length) + "\r\n").getBytes(StandardCharsets.US_ASCII));
			out.write(body);
			out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
			out.flush();
		}

		synchronized void raw(String s) throws IOException {
			out.write(s.getBytes(StandardCharsets.UTF_8));
			out.flush();
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// closing anyway
			}
		}
	}

	private void serve(Socket s) {
		Conn c = null;
		try {
			s.setTcpNoDelay(true);
			c = new Conn(s);
			InputStream in = new BufferedInputStream(s.getInputStream());
			String head = readHead(in);
			String[] lines = head.split("\r\n");
			String[] reqLine = lines[0].split(" ");
			Map<String, String> headers = new HashMap<>();
			for (int i = 1; i < lines.length; i++) {
				int colon = lines[i].indexOf(':');
				if (colon > 0) {
					headers.put(lines[i].substring(0, colon).trim().toLowerCase(), lines[i].substring(colon + 1).trim());
				}
			}
			Map<String, String> query = new HashMap<>();
			String target = reqLine.length > 1 ? reqLine[1] : "";
			if (target.indexOf('?') > 0) {
				StandinServer.parseForm(target.substring(target.indexOf('?') + 1), query);
			}
			String session = null;
			for (String ck : String.valueOf(headers.get("cookie")).split(";")) {
				String[] kv = ck.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals(Api.COOKIE)) {
					session = kv[1];
				}
			}
			String uid = String.valueOf(query.get("uid")).toLowerCase();
			synchronized (api) {
				if (!reqLine[0].equals("POST") || !target.startsWith("/im") || session == null
						|| !uid.equals(api.sessions.get(session)) || !api.users.containsKey(uid)) {
					c.raw("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\nConnection: close\r\n\r\n");
					return;
				}
				c.uid = uid;
				String nm = headers.get("obvovia-user-nm");
				if (nm != null && !nm.isEmpty()) {
					api.users.get(uid).imName = nm;
				}
				Conn old = online.put(uid, c);
				if (old != null) {
					old.close();
				}
				c.raw("HTTP/1.1 200 OK\r\nContent-Type: text/plain; charset=utf-8\r\nTransfer-Encoding: chunked\r\n"
						+ "Connection: Keep-Alive\r\n\r\n");
				c.send(Api.o("type", "status", "connected", true));
				for (JSONObject n : api.notificationsFor(uid)) {
					c.send(Api.o("type", "notf", "notification", n));
				}
				for (Api.Msg m : api.undelivered(uid)) {
					c.send(m.packet);
					m.delivered = true;
				}
			}
			while (true) {
				byte[] chunk = readChunk(in);
				if (chunk == null) {
					break;
				}
				handle(c, new JSONObject(new String(chunk, StandardCharsets.UTF_8)));
			}
		} catch (Exception e) {
			if (!stopped && !(e instanceof java.net.SocketException) && !(e instanceof java.io.EOFException)) {
				e.printStackTrace();
			}
		} finally {
			if (c != null) {
				if (c.uid != null) {
					online.remove(c.uid, c);
				}
				c.close();
			}
		}
	}

	private void handle(Conn c, JSONObject packet) throws IOException {
		String type = packet.optString("type");
		synchronized (api) {
			if (type.equals("p2p")) {
				JSONObject message = packet.optJSONObject("message");
				String to = message == null ? "" : message.optString("to").toLowerCase();
				if (!api.users.containsKey(to) || api.blocks(to, c.uid)) {
					c.send(Api.o("type", "status", "connected", true, "error", Api.o("code", 4, "pktid", packet.optString("pktid"))));
					return;
				}
				Api.Msg m = api.storeMessage(c.uid, message, null);
				m.delivered = push(to, m.packet);
			} else if (type.equals("set")) {
				JSONObject v = packet.optJSONObject("value");
				if (v != null && v.has("uid") && v.has("block")) {
					try {
						api.block(api.users.get(c.uid), v.optString("uid"), v.optBoolean("block"));
					} catch (Api.Fail f) {
						c.send(Api.o("type", "status", "connected", true, "error", Api.o("code", f.code, "pktid", packet.optString("pktid"))));
					}
				}
				if (v != null && v.has("nm")) {
					api.users.get(c.uid).imName = v.optString("nm");
				}
			} else if (packet.length() == 0) {
				c.send(Api.o("type", "status", "connected", true)); // heartbeat
			}
		}
	}

	private static String readHead(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int b, state = 0;
		while ((b = in.read()) >= 0) {
			buf.write(b);
			state = (b == '\r' && (state == 0 || state == 2)) ? state + 1 : (b == '\n' && (state == 1 || state == 3)) ? state + 1 : 0;
			if (state == 4) {
				return new String(buf.toByteArray(), StandardCharsets.UTF_8);
			}
			if (buf.size() > 16384) {
				throw new IOException("request head too long");
			}
		}
		throw new java.io.EOFException();
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) >= 0 && b != '\n') {
			if (b != '\r') {
				buf.write(b);
			}
		}
		if (b < 0) {
			throw new java.io.EOFException();
		}
		return new String(buf.toByteArray(), StandardCharsets.US_ASCII).trim();
	}

	/** One chunk's data, or null at the last (empty) chunk. */
	private static byte[] readChunk(InputStream in) throws IOException {
		String line = readLine(in);
		while (line.isEmpty()) {
			line = readLine(in);
		}
		int semi = line.indexOf(';');
		int len = Integer.parseInt(semi >= 0 ? line.substring(0, semi) : line, 16);
		if (len == 0) {
			return null;
		}
		byte[] data = new byte[len];
		int got = 0;
		while (got < len) {
			int n = in.read(data, got, len - got);
			if (n < 0) {
				throw new java.io.EOFException();
			}
			got += n;
		}
		readLine(in); // the CRLF after the data
		return data;
	}
}
