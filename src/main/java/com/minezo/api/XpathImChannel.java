/*
 * Keeps one long-lived HTTP/1.1 POST connection to an IM server on its own thread, with the
 * host:port taken from the im_host config. run() opens the socket, prepareConnection() sends
 * chunked request headers, and handleResponse() reads the response head, then splits the chunked
 * body into JSON packets for the listener's onImPacket. The send and set methods write outgoing
 * packets as chunks of the same request body through sendPacket, which needs the outStream that
 * run() sets. The buffer/buflen pair carries unread response bytes across handleResponseHead,
 * parse and handleJSONResponse. On failure run() calls onImFailed, and cleanUp() closes the socket
 * and drops references.
 */
package com.minezo.api;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.xjson.JSONArray;
import org.xjson.JSONException;
import org.xjson.JSONObject;
import org.xjson.MongoId;

public class XpathImChannel extends Thread
{
	/**
	 * Shared by every channel; it starts at a random value below 100000000 and feeds the suffix of
	 * packet ids.
	 */
	private static int seqid = 0;

	public static final String MSG_TYPE_P2P = "p2p";

	/**
	 * Limit in bytes for the receive buffer and for any single outgoing packet.
	 */
	static final int BUFFER_LENGTH = 2000;

	private String gender;
	private String nm;
	private String taskId = null;
	private XpathImChannelListener listener = null;
	private XpathApi api = null;
	private String host = null;
	private int port = 0;
	private String url = null;

	private Socket conn = null;
	DataOutputStream outStream = null;

	/**
	 * Unread response bytes are buffer[0..buflen); each consumer moves the leftover bytes to index
	 * 0 after taking its part.
	 */
	byte buffer[] = null;
	int buflen = 0;

	static {
		Random random = new Random();
		seqid = Math.abs(random.nextInt() % 100000000);
	}

	/**
	 * Entry for introduceUsersToFriend: uid and nm are required, and gd is kept only when it is
	 * "F" or "M".
	 */
	public class Introduction {
		public MongoId uid;
		public String gd;
		public String nm;
	}

	public XpathImChannel(String taskId, XpathApi api, XpathImChannelListener listener, String uid, String nm) {
		this.buffer = new byte[BUFFER_LENGTH];
		this.taskId = taskId;
		this.api = api;
		this.listener = listener;
		this.url = "/im?uid=" + uid;
		this.nm = nm;

		// im_host must be "host:port": "example:5222" gives host "example" and port 5222, and a
		// missing value or missing colon throws here.
		String hp = api.getOneConfig("im_host", null);
		String hpary[] = hp.split(":");
		this.host = hpary[0];
		this.port = Integer.valueOf(hpary[1]);
	}

	/**
	 * Keeps only the name=value part of each cookie and joins them, so "a=1; Path=/" and "b=2"
	 * become "Cookie: a=1; b=2".
	 */
	private void addCookies(StringBuilder request) {
		List<String> cookies = this.api.getCookies();
		if (cookies != null) {
			StringBuilder cookieBuilder = new StringBuilder();
			boolean first = true;
			for (String ck : cookies) {
				int ix = ck.indexOf(';');
				if (ix > 0) {
					ck = ck.substring(0, ix);
				}
				if (!first) {
					cookieBuilder.append("; ");
				}
				cookieBuilder.append(ck);
				first = false;
			}
			request.append("Cookie: " + cookieBuilder.toString() + "\r\n");
		}
	}

	private void handleJSONResponse(InputStream instream) throws IOException {
		// A full buffer is parsed too. When it holds no whole chunk, the read below gets 0 bytes
		// and throws, so run() reports the failure.
		while (this.buflen <= BUFFER_LENGTH) {
			int before;
			do { // every whole chunk already in the buffer, not just the first
				before = this.buflen;
				parse();
			} while (this.buflen < before);
			// New bytes go only into the free space after the unparsed bytes.
			int writen = BUFFER_LENGTH - this.buflen;
			int rdl = instream.read(this.buffer, this.buflen, writen);
			if (rdl <= 0) {
				throw new IOException();
			}
			this.buflen += rdl;
		}
		cleanUp();
	}

	private void handleResponse() throws XpathApiInvalidHttpCodeException,
	IOException {
		InputStream instream = null;
		try {
			instream = this.conn.getInputStream();
			handleResponseHead(instream);
			handleJSONResponse(instream);
		} finally {
			if (instream != null) {
				try {
					instream.close();
				} catch (IOException e) {
					// nothing to do
				}
			}
		}
	}

	/**
	 * Reads until the blank line that ends the headers; only a 200 status lets reading go on to
	 * the body.
	 */
	private void handleResponseHead(InputStream instream)
			throws XpathApiInvalidHttpCodeException, IOException {
		while (this.buflen < BUFFER_LENGTH) {
			int writen = BUFFER_LENGTH - this.buflen;
			int rdl = instream.read(this.buffer, this.buflen, writen);
			if (rdl <= 0) {
				throw new IOException();
			}
			this.buflen += rdl;
			String body = new String(this.buffer, 0, this.buflen, "utf-8");
			int rid = body.indexOf("\r\n\r\n");
			// rid <= 0 means no full header block yet, so it reads more.
			if (rid <= 0) {
				continue;
			}
			// The status must open the response; the bytes after the blank line already belong to
			// the chunked body and are shifted to index 0.
			if (body.indexOf("HTTP/1.1 200 OK") == 0) {
				System.arraycopy(this.buffer, rid + 4, this.buffer, 0,
						this.buflen - rid - 4);
				this.buflen -= (rid + 4);
				break;
			} else {
				// For a redirect the exception carries the code and the Location value, e.g.
				// "HTTP/1.1 302 Found" gives 302.
				if (body.indexOf("HTTP/1.1 301 ") >= 0
						|| body.indexOf("HTTP/1.1 302 ") >= 0) {
					int oix = body.indexOf("HTTP/1.1 ") + "HTTP/1.1 ".length();
					String ocStr = body.substring(oix, body.indexOf(" ", oix));
					int oc = Integer.valueOf(ocStr);
					String[] items = body.split("\r\n");

					String location = null;
					for (int i = 1; i < items.length; i++) {
						String item = items[i];
						String[] kv = item.split(":", 2);
						if (kv.length != 2) {
							continue;
						}
						if (kv[0].toLowerCase().equals("location")) {
							location = kv[1].trim();
						}
					}
					throw new XpathApiInvalidHttpCodeException(oc, location);
				} else {
					int oix = body.indexOf("HTTP/1.1 ") + "HTTP/1.1 ".length();
					String ocStr = body.substring(oix, body.indexOf(" ", oix));
					int oc = Integer.valueOf(ocStr);
					throw new XpathApiInvalidHttpCodeException(oc, null);
				}
			}
		}
	}

	/**
	 * Millisecond time plus the incremented shared counter, e.g. "<millis>-42" when seqid was 41.
	 */
	private String nextPacketId() {
		Date d = new Date();
		long p = d.getTime();
		return p + "-" + (++seqid);
	}

	/**
	 * Consumes at most one whole chunk from the buffer front; a partial chunk is left in place for
	 * the next read.
	 */
	private void parse() {
		try {
			String chunkHeaderStr;
			chunkHeaderStr = new String(this.buffer, 0, this.buflen, "utf-8");
			int chunkHeaderEnd = chunkHeaderStr.indexOf("\r\n");
			int chunkLen = 0;
			if (chunkHeaderEnd > 0) {
				String chunkHeader = chunkHeaderStr.substring(0, chunkHeaderEnd);
				chunkLen = Integer.valueOf(chunkHeader, 16);
			}
			// A size-zero chunk, which ends a chunked body, is treated as an error, so reading
			// stops through run()'s failure path.
			if (chunkLen == 0 && chunkHeaderEnd > 0) {
				throw new IOException("Invalid chunk");
			}

			// For "1a\r\n" followed by 26 data bytes and "\r\n", it needs 2+2+26+2 = 32 bytes
			// before consuming.
			if (chunkLen > 0 && this.buflen >= chunkHeaderEnd + 2 + chunkLen + 2) {
				
				String data = new String(this.buffer, chunkHeaderEnd + 2, chunkLen, "utf-8");
				
				System.arraycopy(this.buffer, chunkHeaderEnd + 2 + chunkLen + 2, this.buffer,
						0, this.buflen - (chunkHeaderEnd + 2 + chunkLen + 2));
				this.buflen -= chunkHeaderEnd + chunkLen + 4;
				
				JSONObject packet;
				try {
					packet = new JSONObject(data);
				} catch (JSONException e) {
					throw e;
				} 

				// The listener runs on this reader thread, so reading waits until it returns.
				if (this.listener != null) {
					this.listener.onImPacket(this, packet);
				}
			}
		} catch (Throwable t) {
			// rethrow lets checked exceptions such as IOException leave parse without declaring
			// them, so they reach run().
			throw rethrow(t);
		}
	}

	/**
	 * Sends the request head only; the body is then the stream of chunks written by sendPacket.
	 */
	private DataOutputStream prepareConnection() throws IOException {
		DataOutputStream out = new DataOutputStream(this.conn.getOutputStream());
		this.conn.setKeepAlive(true);
		// 600000 ms is a ten-minute read timeout; when the server stays silent that long, read
		// throws and run() reports failure.
		this.conn.setSoTimeout(600000);
		// host becomes the resolved IP, which getPttHost later reports.
		this.host = conn.getInetAddress().getHostAddress();
		// 发送http请求
		StringBuilder req = new StringBuilder();
		req.append("POST ");
		req.append(this.url);
		req.append(" HTTP/1.1\r\n");

		req.append("Xpath-Api: " + api.getApiVersion() + "\r\n");
		req.append("Xpath-Extra: " + api.getOneConfig("extra_info", null) + "\r\n");
		req.append("Connection: Keep-Alive\r\n");
		req.append("Transfer-Encoding: chunked\r\n");
		req.append("Charset: UTF-8\r\n");
		req.append("Content-Type: text/plain\r\n");
		if (nm != null) {
			req.append("obvovia-user-nm: " + nm + "\r\n");
		}
		addCookies(req);
		req.append("\r\n");
		out.write(req.toString().getBytes("utf-8"));

		// outStream is assigned only after this returns, so sendPacket called inside onImConnected
		// throws "not open".
		if (this.getListener() != null) {
			this.getListener().onImConnected(this);
		}
		return out;
	}

	/**
	 * Called from run()'s finally and after the read loop; afterwards sendPacket throws and no
	 * more callbacks fire, because listener is null.
	 */
	public void cleanUp() {
		this.taskId = null;
		this.api = null;
		this.listener = null;
		this.url = null;

		if (this.outStream != null) {
			try {
				this.outStream.close();
			} catch(Exception e) {}
			this.outStream = null;
		}
		if (this.conn != null) {
			try {
				this.conn.close();
			} catch(Exception e) {}
			this.conn = null;
		}
	}

	public String getHost() {
		return this.host;
	}

	public XpathImChannelListener getListener() {
		return listener;
	}

	public int getPort() {
		return this.port;
	}

	public String getPttHost() {
		return this.host;
	}

	/**
	 * Always the IM port plus one, e.g. 5223 for 5222.
	 */
	public int getPttPort() {
		return this.port + 1;
	}

	public String getTaskId() {
		return this.taskId;
	}

	/**
	 * Sends one p2p packet whose ext.share lists the qualifying users; entries without uid or nm
	 * are skipped.
	 */
	public void introduceUsersToFriend(MongoId fuid, List<Introduction> users, String txt)
			throws IOException, JSONException {
		if (users == null || fuid == null) {
			throw new IllegalArgumentException("Invalid arguments for friend introduction");
		}

		JSONObject imsgObj = new JSONObject();
		imsgObj.put("to", fuid.getId());
		if (txt != null) {
			imsgObj.put("txt", txt);
		}
		// 构建用户集合
		boolean intd = false;
		JSONArray intdUsers = new JSONArray();
		for (Introduction p : users) {
			if (p.uid != null && p.nm != null) {
				JSONObject iuo = new JSONObject();
				iuo.put("uid", p.uid.getId());
				iuo.put("nm", p.nm);
				if (p.gd != null && (p.gd.equals("F")
						|| p.gd.equals("M"))) {
					iuo.put("gd", p.gd);
				}
				intdUsers.put(iuo);
				intd = true;
			}
		}
		// When no entry qualified, nothing is sent.
		if (intd) {
			JSONObject usersObj = new JSONObject();
			usersObj.put("share", intdUsers);
			imsgObj.put("ext", usersObj);

			if (this.gender != null) {
				imsgObj.put("gender", this.gender);
			}

			JSONObject msg = new JSONObject();
			msg.put("type", MSG_TYPE_P2P);
			msg.put("message", imsgObj);

			this.sendPacket(msg);
		}
	}

	/**
	 * Blocks in handleResponse until the stream ends or fails, so it always ends through the catch
	 * or finally.
	 */
	@Override
	public void run() {
		try {
			this.conn = new Socket(this.host, this.port);
			this.conn.setTcpNoDelay(true);
			this.outStream = this.prepareConnection();
			handleResponse();
		} catch (Exception e) {
			e.printStackTrace();
			if (this.listener != null) {
				this.listener.onImFailed(this, e);
			}
		} finally {
			cleanUp();
		}
	}

	/**
	 * Needs a recipient and at least one of txt or extra; extra is sent as "lnk". The returned
	 * object includes the pktid added by sendPacket.
	 */
	public JSONObject sendMessage(MongoId fuid, String txt, String extra)
			throws IOException, JSONException {
		if (fuid == null || (txt == null && extra == null)) {
			throw new IllegalArgumentException("Invalid arguments for im message");
		}

		JSONObject imsgObj = new JSONObject();
		imsgObj.put("to", fuid.getId());
		if (txt != null) {
			imsgObj.put("txt", txt);
		}
		if (extra != null) {
			imsgObj.put("lnk", extra);
		}
		if (this.gender != null) {
			imsgObj.put("gender", this.gender);
		}

		JSONObject msg = new JSONObject();
		msg.put("type", MSG_TYPE_P2P);
		msg.put("message", imsgObj);

		this.sendPacket(msg);
		return msg;
	}	

	/**
	 * Frames the JSON as one HTTP chunk: a 300-byte packet is written as "12c\r\n", the bytes,
	 * then "\r\n".
	 */
	public void sendPacket(JSONObject packet) throws IOException, JSONException {
		if (this.outStream == null) {
			throw new IOException("XpathImChannel is not open");
		}
		// Only packets with a type get an id, and an id the caller set is kept.
		if (packet.optString("type", null) != null &&
			packet.optString("pktid", null) == null) {
			packet.put("pktid", this.nextPacketId());
		}
		byte[] packetBuf 		= packet.toString().getBytes("utf8");
		byte[] packetBufLen 	= Integer.toHexString(packetBuf.length).getBytes("utf8");

		// The check comes before any write, so an oversize packet leaves the stream untouched.
		if (packetBuf.length > BUFFER_LENGTH) {
			throw new IllegalArgumentException("Message length is greater than "	+ BUFFER_LENGTH);
		}
 
		this.outStream.write(packetBufLen);
		this.outStream.write("\r\n".getBytes("utf8"));
		this.outStream.write(packetBuf);
		this.outStream.write("\r\n".getBytes("utf8"));
	}

	/**
	 * txt defaults to ""; the ptt object points at the resolved host and port+1, and duration is
	 * added only when positive.
	 */
	public JSONObject sendSpeechMessage(MongoId fuid, int owsid, int spcid, String txt, int duration) throws IOException, JSONException {
		if (fuid == null) {
			throw new IllegalArgumentException("Invalid arguments for im message");
		}

		JSONObject imsgObj = new JSONObject();
		imsgObj.put("to", fuid.getId());

		imsgObj.put("txt", (txt != null ? txt : ""));

		JSONObject ptt = new JSONObject();
		ptt.put("owsid", owsid);
		ptt.put("spcid", spcid);
		ptt.put("host", this.getPttHost());
		ptt.put("port", this.getPttPort());
		if (duration > 0) {	
			ptt.put("duration", duration);
		}
		
		JSONObject extraObj = new JSONObject();
		extraObj.put("ptt", ptt);
		
		imsgObj.put("ext", extraObj);

		if (this.gender != null) {
			imsgObj.put("gender", this.gender);
		}

		JSONObject msg = new JSONObject();
		msg.put("type", MSG_TYPE_P2P);
		msg.put("message", imsgObj);

		this.sendPacket(msg);
		return msg;
	}	

	/**
	 * Sends a "set" packet toggling the block flag for that user; gender is not added.
	 */
	public void setBlockedUser(MongoId fuid, boolean block) throws IOException,
	JSONException {

		if (fuid == null)
			throw new IllegalArgumentException("Empty user id");

		JSONObject u = new JSONObject();
		u.put("uid", fuid.getId());
		u.put("block", block);

		JSONObject msg = new JSONObject();
		msg.put("type", "set");
		msg.put("value", u);

		this.sendPacket(msg);
	}

	/**
	 * nm is also stored locally, and it goes out as a header only when prepareConnection runs
	 * again.
	 */
	public void setDisplayName(String nm) throws IOException, JSONException {
		if (nm == null)
			throw new IllegalArgumentException("Empty display name");

		JSONObject value = new JSONObject();
		value.put("nm", nm);

		this.nm = nm;

		JSONObject msg = new JSONObject();
		msg.put("type", "set");
		msg.put("value", value);

		this.sendPacket(msg);
	}

	/**
	 * Added as "gender" to p2p packets sent after this call.
	 */
	public void setGender(String g) {
		this.gender = g;
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast lets the original throwable pass through unchanged; the
		// RuntimeException return type only allows callers to write throw rethrow(t).
		throw (T) thrown;
	}
}
