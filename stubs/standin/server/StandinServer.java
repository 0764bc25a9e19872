// Stand-in for the app's backend server, which can't be had here: a small in-memory server
// speaking the protocol the client code in com.minezo.api / com.minezo.net expects.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;

import javax.imageio.ImageIO;

import org.xjson.JSONObject;

/**
 * HTTP API at /api.php?action=api.x.y, the IM channel (TCP) and the voice relay (UDP, IM port + 1),
 * all bound to 127.0.0.1. Settings (system properties): standin.upgrade = force|optional makes
 * api.sso.auth answer upg_info (standin.upgradeDesc, standin.upgradeFile = the APK served by
 * api.files.download with fid=upgrade); standin.appKey / standin.appSecret (defaults: the values the client sends);
 * standin.maxRegsPerDevice (registrations allowed per dev_id, default unlimited).
 */
public class StandinServer {
	static final InetAddress LOOPBACK;
	static {
		try {
			LOOPBACK = InetAddress.getByAddress("localhost", new byte[] {127, 0, 0, 1});
		} catch (java.net.UnknownHostException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private HttpServer http;
	private ExecutorService pool;
	private ImRelay im;
	private PttRelay ptt;
	final Api api;

	private StandinServer() throws IOException {
		InputStream in = StandinServer.class.getResourceAsStream("data.json");
		if (in == null) {
			throw new IOException("standin/server/data.json is not on the class path");
		}
		try {
			api = new Api(new JSONObject(new String(readAll(in), StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IOException("bad data.json: " + e.getMessage(), e);
		} finally {
			in.close();
		}
	}

	/** Starts on httpPort (0 = a free port); the IM channel takes a free port, UDP the next one. */
	public static StandinServer start(int httpPort) throws IOException {
		return start(httpPort, 0);
	}

	public static StandinServer start(int httpPort, int imPort) throws IOException {
		StandinServer s = new StandinServer();
		s.http = HttpServer.create(new InetSocketAddress(LOOPBACK, httpPort), 50);
		s.pool = Executors.newCachedThreadPool();
		s.http.setExecutor(s.pool);
		s.http.createContext("/", s::handle);
		s.http.start();
		IOException last = null;
		for (int i = 0; i < 20 && s.ptt == null; i++) {
			ImRelay relay = new ImRelay(s.api, imPort);
			try {
				s.ptt = new PttRelay(relay.getPort() + 1);
				s.im = relay;
			} catch (IOException e) {
				relay.stop();
				last = e;
				if (imPort != 0) {
					break;
				}
			}
		}
		if (s.ptt == null) {
			s.stop();
			throw last;
		}
		s.api.im = s.im;
		s.im.start();
		s.ptt.start();
		return s;
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
		}
		if (pool != null) {
			pool.shutdownNow();
		}
		if (im != null) {
			im.stop();
		}
		if (ptt != null) {
			ptt.stop();
		}
	}

	public int getHttpPort() {
		return http.getAddress().getPort();
	}

	public int getImPort() {
		return im.getPort();
	}

	public int getUdpPort() {
		return ptt.getPort();
	}

	/** The value for the client's api_url_base. */
	public String getApiUrl() {
		return "http://127.0.0.1:" + getHttpPort() + "/api.php";
	}

	/** The value for the client's im_host. */
	public String getImHost() {
		return "127.0.0.1:" + getImPort();
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		int imPort = args.length > 1 ? Integer.parseInt(args[1]) : 18624;
		StandinServer s = start(port, imPort);
		System.out.println("stand-in server: api_url_base=" + s.getApiUrl() + "  im_host=" + s.getImHost()
				+ "  voice udp=127.0.0.1:" + s.getUdpPort());
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.equals("/api.php")) {
				handleApi(ex);
			} else if (path.startsWith("/img/") && path.endsWith(".png")) {
				send(ex, 200, "image/png", placeholderPng(path), null);
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
		} finally {
			ex.close();
		}
	}

	private void handleApi(HttpExchange ex) throws Exception {
		Api.Req r = new Api.Req();
		parseForm(ex.getRequestURI().getRawQuery(), r.p);
		byte[] body = readAll(ex.getRequestBody());
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.toLowerCase().startsWith("multipart/form-data")) {
			parseMultipart(body, ct, r);
		} else if (body.length > 0) {
			parseForm(new String(body, StandardCharsets.UTF_8), r.p);
		}
		String host = ex.getRequestHeaders().getFirst("Host");
		r.base = "http://" + (host != null ? host : "127.0.0.1:" + getHttpPort());
		List<String> cookies = ex.getRequestHeaders().get("Cookie");
		if (cookies != null) {
			for (String line : cookies) {
				for (String c : line.split(";")) {
					String[] kv = c.trim().split("=", 2);
					if (kv.length == 2 && kv[0].equals(Api.COOKIE)) {
						r.session = kv[1];
					}
				}
			}
		}
		Object out = api.call(r.p.get("action"), r);
		if (r.newSession != null) {
			ex.getResponseHeaders().add("Set-Cookie", Api.COOKIE + "=" + r.newSession + "; Path=/");
		}
		if (out instanceof Api.Download) {
			Api.Download d = (Api.Download) out;
			send(ex, 200, d.type, d.data, d.name);
		} else if (DOWNLOADS.contains(r.p.get("action"))) {
			// the app fetches these into its file cache without reading JSON: a missing file is an HTTP error
			send(ex, 404, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8), null);
		} else {
			send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8), null);
		}
	}

	private static final List<String> DOWNLOADS = Arrays.asList("api.users.getPortrait", "api.files.download",
			"api.files.downloadPlacePortrait");

	private static void send(HttpExchange ex, int code, String type, byte[] data, String filename) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (filename != null) {
			ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=" + filename);
		}
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		OutputStream os = ex.getResponseBody();
		os.write(data);
		os.close();
	}

	static void parseForm(String s, Map<String, String> into) throws IOException {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	/** Splits a multipart body: text parts become params, parts with a filename become uploads. */
	static void parseMultipart(byte[] body, String ct, Api.Req r) {
		String boundary = null;
		for (String part : ct.split(";")) {
			part = part.trim();
			if (part.startsWith("boundary=")) {
				boundary = part.substring(9).replace("\"", "");
			}
		}
		if (boundary == null) {
			return;
		}
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) {
				break;
			}
			start += 2; // CRLF after the boundary
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int dataEnd = next - 2; // CRLF before the next boundary
			byte[] data = new byte[Math.max(0, dataEnd - (headEnd + 4))];
			System.arraycopy(body, headEnd + 4, data, 0, data.length);
			String name = headerParam(head, "name");
			String filename = headerParam(head, "filename");
			if (name != null) {
				if (filename != null) {
					r.files.put(name, new Api.Upload(filename, data));
				} else {
					r.p.put(name, new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String headerParam(String head, String key) {
		for (String line : head.split("\r\n")) {
			if (!line.toLowerCase().startsWith("content-disposition:")) {
				continue;
			}
			for (String item : line.split(";")) {
				String[] kv = item.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equalsIgnoreCase(key)) {
					return kv[1].replace("\"", "");
				}
			}
		}
		return null;
	}

	static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** The deal pictures data.json names (/img/<name>.png): one flat colour per name. */
	private static byte[] placeholderPng(String path) throws IOException {
		BufferedImage img = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(new Color(Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f)));
		g.fillRect(0, 0, 120, 90);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
