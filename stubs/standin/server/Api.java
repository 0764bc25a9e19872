// Stand-in for the app's backend server, which can't be had here: the state it keeps in memory
// and every api.* action the client sends, computed from the request and that state.
package standin.server;

import java.security.SecureRandom;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import org.xjson.JSONArray;
import org.xjson.JSONException;
import org.xjson.JSONObject;
import org.xjson.MongoDate;
import org.xjson.MongoId;

class Api {
	static final String COOKIE = "XPSID";
	private static final SecureRandom RND = new SecureRandom();
	private static final AtomicLong COUNTER = new AtomicLong(RND.nextInt() & 0xffffffL);

	/** One request: params (query + body), uploaded files, session cookie. */
	static class Req {
		final Map<String, String> p = new HashMap<>();
		final Map<String, Upload> files = new LinkedHashMap<>();
		String session, newSession, base;
		String uid;

		String s(String k) {
			String v = p.get(k);
			return v == null || v.isEmpty() ? null : v;
		}

		int i(String k, int def) {
			try {
				return Integer.parseInt(p.get(k).trim());
			} catch (RuntimeException e) {
				return def;
			}
		}

		double d(String k, double def) {
			try {
				return Double.parseDouble(p.get(k).trim());
			} catch (RuntimeException e) {
				return def;
			}
		}

		String need(String k) {
			String v = s(k);
			if (v == null) {
				throw new Fail(5);
			}
			return v;
		}
	}

	static class Upload {
		final String name;
		final byte[] data;

		Upload(String name, byte[] data) {
			this.name = name;
			this.data = data;
		}
	}

	/** A non-JSON answer (file bytes). */
	static class Download {
		final byte[] data;
		final String type, name;

		Download(byte[] data, String type, String name) {
			this.data = data;
			this.type = type;
			this.name = name;
		}
	}

	/**
	 * A failed action: succeeded false with this errcode. Codes the client reads: 2 email taken,
	 * 3 nickname taken, 6 no such email, 15 no such account, 20 too many registrations from one
	 * device, 21 wrong password. Others: 1 not signed in, 4 not found, 5 missing or bad parameter,
	 * 7 a route needs two stations, 8 at most five routes, 9 not allowed, 10 unknown action.
	 */
	static class Fail extends RuntimeException {
		final int code;

		Fail(int code) {
			super("errcode " + code);
			this.code = code;
		}
	}

	static class User {
		String id, email, mob, pwd, devId, thirdKey, imName;
		int sid;
		JSONObject doc;
		final Map<String, Rel> rels = new LinkedHashMap<>();
		final List<JSONObject> routes = new ArrayList<>();
	}

	static class Rel {
		String ty; // frd or blk
		boolean vrf;
		String memo;
	}

	static class StoredFile {
		String id, name, uid, pid, biz, memo, fgrp, district;
		byte[] data;
		Date ts;
		final Set<String> likes = new LinkedHashSet<>();
	}

	static class Msg {
		String id, from, to;
		JSONObject packet;
		boolean delivered;
	}

	final JSONObject data;
	final List<JSONObject> lines = new ArrayList<>();
	ImRelay im;

	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, String> sessions = new HashMap<>(); // cookie -> uid ("" before sign-in)
	final Map<String, StoredFile> files = new LinkedHashMap<>();
	final List<JSONObject> posts = new ArrayList<>();
	final Map<String, List<JSONObject>> comments = new HashMap<>();
	final Map<String, Msg> messages = new LinkedHashMap<>();
	final Map<String, JSONObject> notifications = new LinkedHashMap<>();
	final Map<String, Integer> regsPerDevice = new HashMap<>();
	private int nextSid = 1000;

	Api(JSONObject data) throws JSONException {
		this.data = data;
		for (Object o : list(data.getJSONArray("lines"))) {
			JSONObject line = (JSONObject) o;
			List<Object> sts = list(line.getJSONArray("sts"));
			for (int i = 0; i < sts.size(); i++) {
				((JSONObject) sts.get(i)).put("num", i + 1);
			}
			lines.add(line);
		}
	}

	// ---- JSON helpers ----

	static JSONObject o(Object... kv) {
		JSONObject j = new JSONObject();
		try {
			for (int i = 0; i + 1 < kv.length; i += 2) {
				j.put((String) kv[i], kv[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return j;
	}

	static void put(JSONObject j, String k, Object v) {
		try {
			j.put(k, v);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	static JSONArray arr(List<?> items) {
		JSONArray a = new JSONArray();
		for (Object x : items) {
			a.put(x);
		}
		return a;
	}

	static List<Object> list(JSONArray a) {
		List<Object> l = new ArrayList<>();
		for (int i = 0; a != null && i < a.length(); i++) {
			try {
				l.add(a.get(i));
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		return l;
	}

	static JSONObject copy(JSONObject j) {
		try {
			return new JSONObject(j.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static JSONObject sub(JSONObject j, String k) {
		JSONObject s = j.optJSONObject(k);
		if (s == null) {
			s = new JSONObject();
			put(j, k, s);
		}
		return s;
	}

	static String newId() {
		return String.format("%08x%016x", (int) (System.currentTimeMillis() / 1000), COUNTER.incrementAndGet());
	}

	static MongoId mid(String id) {
		return new MongoId(id);
	}

	static MongoDate now() {
		return new MongoDate(new Date());
	}

	static Date date(String s) {
		if (s == null) {
			return null;
		}
		synchronized (MongoDate.gmtDateFormat) {
			try {
				return MongoDate.gmtDateFormat.parse(s);
			} catch (ParseException e) {
				throw new Fail(5);
			}
		}
	}

	static double dist(JSONArray a, double x, double y) {
		if (a == null || a.length() < 2) {
			return Double.MAX_VALUE;
		}
		try {
			return meters(a.getDouble(0), a.getDouble(1), x, y);
		} catch (JSONException e) {
			return Double.MAX_VALUE;
		}
	}

	/** Great-circle distance in meters between two lng/lat points. */
	static double meters(double lng1, double lat1, double lng2, double lat2) {
		double r = Math.PI / 180;
		double a = Math.pow(Math.sin((lat2 - lat1) * r / 2), 2)
				+ Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.pow(Math.sin((lng2 - lng1) * r / 2), 2);
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	/** pn = page index, cp = page size (the callers' usage); no cp gives defSize, or all when defSize is 0. */
	static <T> List<T> page(List<T> all, Req r, int defSize) {
		int size = r.i("cp", defSize);
		if (size <= 0) {
			return all;
		}
		int from = Math.max(0, r.i("pn", 0)) * size;
		return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
	}

	// ---- dispatch ----

	synchronized Object call(String action, Req r) {
		try {
			if (r.session != null && sessions.containsKey(r.session)) {
				String uid = sessions.get(r.session);
				r.uid = uid.isEmpty() ? null : uid;
			}
			Object result = run(action == null ? "" : action, r);
			if (result instanceof Download) {
				return result;
			}
			return o("succeeded", true, "errcode", 0, "result", result == null ? new JSONObject() : result);
		} catch (Fail f) {
			return o("succeeded", false, "errcode", f.code, "result", new JSONObject());
		} catch (Exception e) {
			e.printStackTrace();
			return o("succeeded", false, "errcode", 5, "result", o("error", String.valueOf(e)));
		}
	}

	private User me(Req r) {
		User u = r.uid == null ? null : users.get(r.uid);
		if (u == null) {
			throw new Fail(1);
		}
		return u;
	}

	private User user(String id) {
		User u = id == null ? null : users.get(id.toLowerCase());
		if (u == null) {
			throw new Fail(4);
		}
		return u;
	}

	private Object run(String a, Req r) throws Exception {
		switch (a) {
		case "api.sso.auth": return ssoAuth(r);
		case "api.users.login": case "api.users.tempLogin": return login(r);
		case "api.users.loginSinaWeiboUser": return thirdLogin(r, "weibo");
		case "api.users.loginQQUser": return thirdLogin(r, "qq");
		case "api.users.loginWeixinUser": return thirdLogin(r, "weixin");
		case "api.users.deviceRegisterEmail": return register(r);
		case "api.users.logout": sessions.remove(r.session); return new JSONObject();
		case "api.users.preResetPassword": return preReset(r);
		case "api.users.reSendVerifyEmail":
			if (me(r).email == null) throw new Fail(6);
			return o("email", me(r).email);
		case "api.users.getUserInfo": return getUserInfo(r);
		case "api.users.setUserInfo": return setUserInfo(r);
		case "api.users.setDisplayName": return setDisplayName(r);
		case "api.users.setPortrait": return setPortrait(r);
		case "api.users.getPortrait": return getPortrait(r);
		case "api.users.getOnlineUsersAround": case "api.users.getImOnlineUsers":
		case "api.users.getUsersWithSameStations": case "api.users.getUsersAtStation":
		case "api.users.getUsersContainingDisplayName": return findUsers(a, r);
		case "api.users.getStatisInfoNearbyRoute": case "api.users.getStatisInfoNearbyStation": return statis(a, r);
		case "api.users.setRoute": return setRoute(r);
		case "api.users.getRouteList": return getRouteList(r);
		case "api.users.getDefaultRoute": return o("route", defaultRoute(r.s("uid") != null ? user(r.s("uid")) : me(r)));
		case "api.users.markDefaultRoute": case "api.users.memoRoute": case "api.users.deleteRoute": return changeRoute(a, r);
		case "api.busline.getStationsNearby": return stationsNearby(r);
		case "api.busline.getBuslineByLineId": return lineById(r);
		case "api.busline.getBuslinesByName": case "api.busline.getTrainsByName": case "api.busline.getFlightsByName":
		case "api.busline.getRoutesBetweenStations": case "api.busline.getBuslinesByStation": return findLines(a, r);
		case "api.files.upload": return upload(r);
		case "api.files.getList": case "api.files.getListByBiz": return fileList(r);
		case "api.files.setLike": return setLike(r);
		case "api.files.delete": return deleteFiles(r);
		case "api.files.download": return r.need("fid").equals("upgrade") ? upgradeApk() : download(files.get(r.need("fid").toLowerCase()));
		case "api.files.downloadPlacePortrait": return placePortrait(r);
		case "api.posts.post": return post(r);
		case "api.posts.getPostsByLines": return postsByLines(r);
		case "api.posts.comment": return comment(r);
		case "api.posts.getComments": return getComments(r);
		case "api.posts.setFeeling": return setFeeling(r);
		case "api.relations.friend": return friend(r);
		case "api.relations.unfriend": return unfriend(r);
		case "api.relations.confirmPending": return confirmPending(r);
		case "api.relations.block": return block(me(r), r.need("blk_uid"), true);
		case "api.relations.unblock": return block(me(r), r.need("blk_uid"), false);
		case "api.relations.setMemoDisplayName": return setMemo(r);
		case "api.relations.getList": return relations(r);
		case "api.messages.getMessages": return getMessages(r);
		case "api.messages.delete": return deleteMessage(r);
		case "api.sessions.delete": return deleteSession(r);
		case "api.notifications.delete": return deleteNotification(r);
		case "api.sellers.getSellersNearby": return sellers(r);
		case "api.places.getPlacesNearby": return places(r);
		default: throw new Fail(10);
		}
	}

	// ---- sign-in ----

	private String newSession(Req r, String uid) {
		if (r.session == null || !sessions.containsKey(r.session)) {
			byte[] b = new byte[16];
			RND.nextBytes(b);
			StringBuilder sb = new StringBuilder();
			for (byte x : b) {
				sb.append(String.format("%02x", x));
			}
			r.session = r.newSession = sb.toString();
		}
		sessions.put(r.session, uid);
		r.uid = uid.isEmpty() ? null : uid;
		return r.session;
	}

	private Object ssoAuth(Req r) throws Exception {
		String secret = System.getProperty("standin.appSecret", "YOUR_APP_SECRET");
		String key = System.getProperty("standin.appKey", "YOUR_APP_KEY");
		Map<String, String> signed = new java.util.TreeMap<>(r.p);
		signed.remove("action");
		signed.remove("bg_imgs");
		String sign = signed.remove("sign");
		signed.put("secret", secret);
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : signed.entrySet()) {
			sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
		}
		boolean ok = key.equals(r.s("key")) && md5(sb.toString()).equalsIgnoreCase(String.valueOf(sign));
		if (ok && r.uid == null) {
			newSession(r, "");
		}
		JSONObject res = o("authenticated", ok);
		String upg = System.getProperty("standin.upgrade");
		if (ok && upg != null && !upg.isEmpty()) {
			put(res, "upg_info", o("desc", System.getProperty("standin.upgradeDesc", "有新版本可用"),
					"url", r.base + "/api.php?action=api.files.download&fid=upgrade", "force", upg.equals("force")));
		}
		if ("1".equals(r.s("bg_imgs"))) {
			put(res, "bg_imgs", new JSONArray());
		}
		return res;
	}

	static String md5(String s) throws Exception {
		byte[] d = java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte x : d) {
			sb.append(String.format("%02x", x));
		}
		return sb.toString();
	}

	private void signedIn(User u, Req r) {
		JSONObject login = sub(u.doc, "login");
		if (!login.has("lgn1st_ts")) {
			put(login, "lgn1st_ts", now());
		}
		put(login, "lgn_ts", now());
		if (r.s("dev_ty") != null) {
			put(login, "dev_ty", r.s("dev_ty"));
		}
		if (r.s("x") != null && r.s("y") != null) {
			put(login, "loc", arr(java.util.Arrays.asList(r.d("x", 0), r.d("y", 0))));
		}
		if (r.s("district") != null) {
			put(sub(u.doc, "basic"), "reg_area", sub(u.doc, "basic").optString("reg_area", r.s("district")));
		}
		newSession(r, u.id);
	}

	private Object login(Req r) {
		String email = r.s("email"), mob = r.s("mob");
		User found = null;
		for (User u : users.values()) {
			if ((email != null && email.equalsIgnoreCase(u.email)) || (mob != null && mob.equals(u.mob))) {
				found = u;
			}
		}
		if (found == null) {
			throw new Fail(15);
		}
		if (!found.pwd.equalsIgnoreCase(String.valueOf(r.s("pwd")))) {
			throw new Fail(21);
		}
		signedIn(found, r);
		return o("user", view(found, found));
	}

	private User newUser(String nm, String gd, Req r) {
		User u = new User();
		u.id = newId();
		u.sid = nextSid++;
		u.devId = r.s("dev_id");
		u.doc = o("_id", mid(u.id), "sid", u.sid,
				"basic", o("nm", nm, "email_vrf", false, "reg_ts", now()),
				"profile", o("gd", "M".equals(gd) || "F".equals(gd) ? gd : "F"),
				"login", new JSONObject(), "extra", new JSONObject());
		if (r.s("district") != null) {
			put(sub(u.doc, "basic"), "reg_area", r.s("district"));
		}
		users.put(u.id, u);
		return u;
	}

	private boolean nameTaken(String nm, User except) {
		for (User u : users.values()) {
			if (u != except && u.thirdKey == null && nm.equals(sub(u.doc, "basic").optString("nm"))) {
				return true;
			}
		}
		return false;
	}

	private Object register(Req r) throws Exception {
		String email = r.need("email").trim(), nm = r.need("nm").trim();
		if (email.indexOf('@') <= 0) {
			throw new Fail(6);
		}
		for (User u : users.values()) {
			if (email.equalsIgnoreCase(u.email)) {
				throw new Fail(2);
			}
		}
		if (nameTaken(nm, null)) {
			throw new Fail(3);
		}
		String dev = String.valueOf(r.s("dev_id"));
		int max = Integer.getInteger("standin.maxRegsPerDevice", Integer.MAX_VALUE);
		if (regsPerDevice.getOrDefault(dev, 0) >= max) {
			throw new Fail(20);
		}
		regsPerDevice.merge(dev, 1, Integer::sum);
		User u = newUser(nm, r.s("gd"), r);
		u.email = email;
		u.pwd = r.need("pwd");
		put(sub(u.doc, "basic"), "email", email);
		if (r.s("bthd") != null) {
			Date b = date(r.s("bthd"));
			int age = (int) ((System.currentTimeMillis() - b.getTime()) / (365.25 * 24 * 3600 * 1000L));
			put(sub(u.doc, "profile"), "age", String.valueOf(age));
		}
		signedIn(u, r);
		Upload pf = r.files.get("portrait_file");
		if (pf != null) {
			setIcon(u, storeFile(u, pf, "portrait", null, null, null, r));
		}
		return o("user", view(u, u));
	}

	private Object thirdLogin(Req r, String provider) {
		String key = provider + ":" + r.need("uid");
		User found = null;
		for (User u : users.values()) {
			if (key.equals(u.thirdKey)) {
				found = u;
			}
		}
		if (found == null) {
			found = newUser(r.need("nm"), r.s("gd"), r);
			found.thirdKey = key;
			if (r.s("desc") != null) {
				put(sub(found.doc, "profile"), "desc", r.s("desc"));
			}
			if (provider.equals("weibo")) {
				put(sub(found.doc, "profile"), "weibo", r.need("uid"));
			}
		}
		signedIn(found, r);
		return o("user", view(found, found));
	}

	private Object preReset(Req r) {
		String email = r.need("email");
		for (User u : users.values()) {
			if (email.equalsIgnoreCase(u.email)) {
				return o("email", u.email);
			}
		}
		throw new Fail(6);
	}

	// ---- profiles ----

	/** The user as the client reads it (ProfileHelper), with extra computed for the viewer. */
	JSONObject view(User u, User viewer) {
		JSONObject v = copy(u.doc);
		JSONObject extra = sub(v, "extra");
		List<String> mine = stationNames(defaultRoute(u));
		put(extra, "defrs", arr(mine));
		if (viewer != null && viewer != u) {
			List<String> theirs = stationNames(defaultRoute(viewer));
			int same = 0;
			for (String s : new LinkedHashSet<>(mine)) {
				same += theirs.contains(s) ? 1 : 0;
			}
			put(extra, "same_stations", same);
		} else {
			put(extra, "same_stations", 0);
		}
		JSONObject def = defaultRoute(u);
		if (def != null && def.optJSONArray("stations") != null && def.optJSONArray("stations").length() > 0) {
			put(extra, "deflnm", ((JSONObject) list(def.optJSONArray("stations")).get(0)).optString("lnm"));
		}
		if (viewer != null && viewer.rels.containsKey(u.id) && viewer.rels.get(u.id).memo != null) {
			put(extra, "memo_nm", viewer.rels.get(u.id).memo);
		}
		return v;
	}

	private Object getUserInfo(Req r) {
		User viewer = r.uid == null ? null : users.get(r.uid);
		if (r.s("uid") != null) {
			return o("user", view(user(r.s("uid")), viewer));
		}
		if (r.s("nm") != null) {
			for (User u : users.values()) {
				if (r.s("nm").equals(sub(u.doc, "basic").optString("nm"))) {
					return o("user", view(u, viewer));
				}
			}
			throw new Fail(4);
		}
		return o("user", view(me(r), me(r)));
	}

	private Object setUserInfo(Req r) throws Exception {
		User u = me(r);
		JSONObject info = new JSONObject(r.need("user_info"));
		JSONObject in = info.optJSONObject("profile");
		JSONObject profile = sub(u.doc, "profile");
		for (Iterator<?> it = in == null ? Collections.emptyIterator() : in.keys(); it.hasNext();) {
			String k = (String) it.next();
			if (!k.equals("icon") && !k.equals("cov")) {
				put(profile, k, in.get(k));
			}
		}
		return o("user", view(u, u));
	}

	private Object setDisplayName(Req r) {
		User u = me(r);
		String nm = r.need("nm").trim();
		if (nameTaken(nm, u)) {
			throw new Fail(3);
		}
		put(sub(u.doc, "basic"), "nm", nm);
		u.imName = null;
		return o("nm", nm);
	}

	private void setIcon(User u, StoredFile f) {
		put(sub(u.doc, "profile"), "icon", o("sml", mid(f.id), "mdl", mid(f.id), "lg", mid(f.id)));
	}

	private Object setPortrait(Req r) {
		User u = me(r);
		Upload up = r.files.get("portrait_file");
		if (up == null) {
			throw new Fail(5);
		}
		StoredFile f = storeFile(u, up, "portrait", null, null, null, r);
		setIcon(u, f);
		if (r.s("weibo_avatar") != null) {
			put(sub(u.doc, "profile"), "weibo_avatar", r.s("weibo_avatar"));
		}
		return o("icon", sub(u.doc, "profile").optJSONObject("icon"));
	}

	private Object getPortrait(Req r) throws Exception {
		if (r.s("fid") != null) {
			return download(files.get(r.s("fid").toLowerCase()));
		}
		JSONObject icon = sub(user(r.need("uid")).doc, "profile").optJSONObject("icon");
		if (icon == null) {
			throw new Fail(4);
		}
		return download(files.get(icon.getMongoId("lg").getId()));
	}

	private boolean online(User u) {
		return sessions.containsValue(u.id) || (im != null && im.isOnline(u.id));
	}

	private Object findUsers(String a, Req r) throws Exception {
		User viewer = me(r);
		String gd = r.s(a.endsWith("SameStations") ? "gd" : "gender");
		List<User> found = new ArrayList<>();
		List<String> route = null;
		if (a.endsWith("SameStations")) {
			JSONObject rt = r.s("route_id") != null ? findRoute(viewer, r.s("route_id")) : defaultRoute(viewer);
			route = stationNames(rt);
		}
		for (User u : users.values()) {
			if (u == viewer || blocks(u.id, viewer.id)) {
				continue;
			}
			String ugd = sub(u.doc, "profile").optString("gd");
			if (("M".equals(gd) || "F".equals(gd)) && !gd.equals(ugd)) {
				continue;
			}
			boolean ok;
			switch (a) {
			case "api.users.getOnlineUsersAround":
				int age = r.i("age", 0);
				ok = online(u) && (age < 5 || Math.abs(parseInt(sub(u.doc, "profile").optString("age"), -99) - age) <= 5);
				break;
			case "api.users.getImOnlineUsers":
				ok = im != null && im.isOnline(u.id);
				break;
			case "api.users.getUsersWithSameStations":
				ok = !Collections.disjoint(route, stationNames(defaultRoute(u)));
				break;
			case "api.users.getUsersAtStation":
				ok = allStations(u).contains(r.need("snm"));
				break;
			default:
				ok = sub(u.doc, "basic").optString("nm").contains(r.need("nm"));
			}
			if (ok) {
				found.add(u);
			}
		}
		if (a.equals("api.users.getOnlineUsersAround")) {
			final double x = r.d("x", 0), y = r.d("y", 0);
			found.sort(Comparator.comparingDouble(u -> dist(sub(u.doc, "login").optJSONArray("loc"), x, y)));
		}
		List<Object> out = new ArrayList<>();
		for (User u : page(found, r, 20)) {
			out.add(view(u, viewer));
		}
		return o("users", arr(out));
	}

	static int parseInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	/** users.pass: other users whose routes pass the station(s); follows.trsf: those who are my friends. */
	private Object statis(String a, Req r) throws Exception {
		User viewer = me(r);
		double radius = r.d("r", 0) * 1000;
		List<JSONObject> targets = new ArrayList<>();
		if (a.endsWith("Station")) {
			String snm = r.need("snm");
			JSONObject st = stationByName(snm);
			targets.add(st != null ? st : o("snm", snm));
		} else {
			JSONObject def = defaultRoute(viewer);
			for (Object o : def == null ? new ArrayList<>() : list(def.optJSONArray("stations"))) {
				targets.add((JSONObject) o);
			}
		}
		int pass = 0, trsf = 0;
		for (User u : users.values()) {
			if (u == viewer || !passes(u, targets, radius)) {
				continue;
			}
			pass++;
			Rel rel = viewer.rels.get(u.id);
			if (rel != null && "frd".equals(rel.ty) && rel.vrf) {
				trsf++;
			}
		}
		JSONObject res = o("statis", o("follows", o("trsf", trsf), "users", o("pass", pass)));
		if ("true".equals(r.s("places_flag"))) {
			List<Object> near = new ArrayList<>();
			for (Object o : list(data.optJSONArray("places"))) {
				for (JSONObject t : targets) {
					if (t.has("loc") && dist(((JSONObject) o).optJSONArray("loc"), lng(t), lat(t)) <= radius) {
						near.add(o);
						break;
					}
				}
			}
			put(res, "places", arr(near));
		}
		return res;
	}

	private boolean passes(User u, List<JSONObject> targets, double radius) {
		for (JSONObject route : u.routes) {
			for (Object o : list(route.optJSONArray("stations"))) {
				JSONObject s = (JSONObject) o;
				for (JSONObject t : targets) {
					if (t.optString("snm").equals(s.optString("snm"))) {
						return true;
					}
					if (radius > 0 && t.has("loc") && dist(s.optJSONArray("loc"), lng(t), lat(t)) <= radius) {
						return true;
					}
				}
			}
		}
		return false;
	}

	// ---- lines and routes ----

	static JSONObject summary(JSONObject line) {
		return o("lid", line.optString("lid"), "lnm", line.optString("lnm"), "kwd", line.optString("kwd"), "lty", line.optString("lty"));
	}

	private static boolean cityMatch(String want, JSONObject line) {
		String cty = line.optString("cty");
		return want == null || cty.isEmpty() || cty.startsWith(want) || want.startsWith(cty);
	}

	private JSONObject stationByName(String snm) {
		for (JSONObject line : lines) {
			for (Object o : list(line.optJSONArray("sts"))) {
				if (snm.equals(((JSONObject) o).optString("snm"))) {
					return (JSONObject) o;
				}
			}
		}
		return null;
	}

	private Object lineById(Req r) {
		String lid = r.need("line_id");
		for (JSONObject line : lines) {
			if (lid.equals(line.optString("lid"))) {
				return o("line_info", arr(Collections.singletonList(line)));
			}
		}
		throw new Fail(4);
	}

	private Object findLines(String a, Req r) {
		List<JSONObject> out = new ArrayList<>();
		List<JSONObject> nearby = new ArrayList<>();
		for (JSONObject line : lines) {
			String lty = line.optString("lty"), kwd = line.optString("kwd").toLowerCase(), lnm = line.optString("lnm").toLowerCase();
			List<String> names = new ArrayList<>();
			for (Object o : list(line.optJSONArray("sts"))) {
				names.add(((JSONObject) o).optString("snm"));
			}
			boolean ok;
			switch (a) {
			case "api.busline.getBuslinesByName": {
				String q = r.need("bus_line_name").toLowerCase();
				ok = !lty.equals("tr") && !lty.equals("fl") && cityMatch(r.s("city_name"), line) && (kwd.contains(q) || lnm.contains(q));
				break;
			}
			case "api.busline.getTrainsByName":
				ok = lty.equals("tr") && kwd.contains(r.need("train_name").toLowerCase());
				break;
			case "api.busline.getFlightsByName":
				ok = lty.equals("fl") && kwd.contains(r.need("flight_name").toLowerCase());
				break;
			case "api.busline.getRoutesBetweenStations": {
				int from = indexContaining(names, r.need("from_station"), 0);
				ok = (r.s("lty") == null || r.s("lty").equals(lty)) && cityMatch(r.s("city"), line)
						&& from >= 0 && indexContaining(names, r.need("to_station"), from + 1) > from;
				break;
			}
			default: {
				String snm = r.need("station_name");
				ok = cityMatch(r.s("city_name"), line) && names.contains(snm);
				JSONObject st = stationByName(snm);
				if (!ok && st != null && cityMatch(r.s("city_name"), line)) {
					for (Object o : list(line.optJSONArray("sts"))) {
						if (dist(((JSONObject) o).optJSONArray("loc"), lng(st), lat(st)) <= 500) {
							nearby.add(summary(line));
							break;
						}
					}
				}
			}
			}
			if (ok) {
				out.add(summary(line));
			}
		}
		if (a.equals("api.busline.getBuslinesByStation")) {
			return o("lines", arr(page(out, r, 100)), "nearby", arr(r.i("pn", 0) == 0 ? nearby : new ArrayList<>()));
		}
		return o("lines", arr(out));
	}

	private static int indexContaining(List<String> names, String q, int from) {
		for (int i = from; i < names.size(); i++) {
			if (names.get(i).contains(q)) {
				return i;
			}
		}
		return -1;
	}

	static double lng(JSONObject st) {
		JSONArray l = st.optJSONArray("loc");
		return l == null ? 0 : Double.parseDouble(l.optString(0, "0"));
	}

	static double lat(JSONObject st) {
		JSONArray l = st.optJSONArray("loc");
		return l == null ? 0 : Double.parseDouble(l.optString(1, "0"));
	}

	private Object stationsNearby(Req r) {
		double x = r.d("x", 0), y = r.d("y", 0), radius = r.d("r", 1) * 1000;
		Map<String, JSONObject> found = new LinkedHashMap<>();
		for (JSONObject line : lines) {
			for (Object o : list(line.optJSONArray("sts"))) {
				JSONObject st = (JSONObject) o;
				if (dist(st.optJSONArray("loc"), x, y) > radius) {
					continue;
				}
				JSONObject e = found.get(st.optString("snm"));
				if (e == null) {
					e = o("snm", st.optString("snm"), "loc", st.optJSONArray("loc"), "cty", line.optString("cty"), "lna", new JSONArray());
					found.put(st.optString("snm"), e);
				}
				if ("true".equals(r.s("get_lines"))) {
					e.optJSONArray("lna").put(line.optString("lnm"));
				}
			}
		}
		List<JSONObject> out = new ArrayList<>(found.values());
		out.sort(Comparator.comparingDouble(s -> dist(s.optJSONArray("loc"), x, y)));
		return o("stations", arr(out));
	}

	private JSONObject lineByName(String lnm, String city) {
		for (JSONObject line : lines) {
			if (line.optString("lnm").equals(lnm) && cityMatch(city, line)) {
				return line;
			}
		}
		for (JSONObject line : lines) {
			if (line.optString("lnm").startsWith(lnm) && cityMatch(city, line)) {
				return line;
			}
		}
		throw new Fail(4);
	}

	private Object setRoute(Req r) throws Exception {
		User u = me(r);
		if (u.routes.size() >= 5) {
			throw new Fail(8);
		}
		JSONObject in = new JSONObject(r.need("route"));
		String cty = in.optString("cty");
		List<Object> stations = new ArrayList<>();
		Set<String> keys = new LinkedHashSet<>();
		for (Object seg : list(in.optJSONArray("route"))) {
			JSONObject s = (JSONObject) seg;
			JSONObject line = lineByName(s.optString("lnm"), cty.isEmpty() ? null : cty);
			List<Object> sts = list(line.optJSONArray("sts"));
			int a = -1, b = -1;
			for (int i = 0; i < sts.size(); i++) {
				String snm = ((JSONObject) sts.get(i)).optString("snm");
				a = a < 0 && snm.equals(s.optString("rt_st")) ? i : a;
				b = b < 0 && snm.equals(s.optString("rt_end")) ? i : b;
			}
			if (a < 0 || b < 0) {
				throw new Fail(4);
			}
			for (int i = a; a <= b ? i <= b : i >= b; i += a <= b ? 1 : -1) {
				JSONObject st = (JSONObject) sts.get(i);
				JSONObject out = o("snm", st.optString("snm"), "lnm", line.optString("lnm"), "lty", line.optString("lty"), "loc", st.opt("loc"));
				for (String k : new String[] {"arrive", "leave"}) {
					if (st.has(k)) {
						put(out, k, st.optString(k));
					}
				}
				stations.add(out);
			}
			keys.add(line.optString("kwd"));
			if (cty.isEmpty()) {
				cty = line.optString("cty");
			}
		}
		if (new LinkedHashSet<>(stationNames(o("stations", arr(stations)))).size() < 2) {
			throw new Fail(7);
		}
		boolean def = "true".equals(r.s("as_default")) || defaultRoute(u) == null;
		if (def) {
			for (JSONObject old : u.routes) {
				put(old, "flg", 2);
			}
		}
		JSONObject route = o("_id", mid(newId()), "cty", cty, "flg", def ? 1 : 2, "route_keys", arr(new ArrayList<>(keys)),
				"stations", arr(stations), "ts", now());
		u.routes.add(route);
		return o("route", route);
	}

	JSONObject defaultRoute(User u) {
		for (JSONObject rt : u.routes) {
			if (rt.optInt("flg") == 1) {
				return rt;
			}
		}
		return u.routes.isEmpty() ? null : u.routes.get(0);
	}

	private JSONObject findRoute(User u, String id) {
		for (JSONObject rt : u.routes) {
			if (rt.optString("_id").equalsIgnoreCase(id)) {
				return rt;
			}
		}
		throw new Fail(4);
	}

	static List<String> stationNames(JSONObject route) {
		List<String> names = new ArrayList<>();
		for (Object o : route == null ? new ArrayList<>() : list(route.optJSONArray("stations"))) {
			names.add(((JSONObject) o).optString("snm"));
		}
		return names;
	}

	private static Set<String> allStations(User u) {
		Set<String> s = new LinkedHashSet<>();
		for (JSONObject rt : u.routes) {
			s.addAll(stationNames(rt));
		}
		return s;
	}

	private Object getRouteList(Req r) {
		User u = r.s("uid") != null ? user(r.s("uid")) : me(r);
		int n = r.i("route_count", 5);
		return o("routes", arr(u.routes.subList(0, Math.min(n <= 0 ? 5 : n, u.routes.size()))));
	}

	private Object changeRoute(String a, Req r) {
		User u = me(r);
		JSONObject rt = findRoute(u, r.need("route_id"));
		if (a.endsWith("markDefaultRoute")) {
			for (JSONObject other : u.routes) {
				put(other, "flg", other == rt ? 1 : 2);
			}
		} else if (a.endsWith("memoRoute")) {
			put(rt, "memo", r.p.getOrDefault("memo", ""));
			return o("route_id", rt.opt("_id"), "memo", rt.optString("memo"));
		} else {
			u.routes.remove(rt);
			if (rt.optInt("flg") == 1 && !u.routes.isEmpty()) {
				put(u.routes.get(0), "flg", 1);
			}
		}
		return o("route_id", rt.opt("_id"));
	}

	// ---- files ----

	private StoredFile storeFile(User u, Upload up, String biz, String memo, String pid, String fgrp, Req r) {
		StoredFile f = new StoredFile();
		f.id = newId();
		f.name = up.name;
		f.data = up.data;
		f.uid = u.id;
		f.biz = biz;
		f.memo = memo;
		f.pid = pid == null ? null : pid.toLowerCase();
		f.fgrp = fgrp == null ? f.id : fgrp;
		f.district = r.s("district");
		f.ts = new Date();
		files.put(f.id, f);
		return f;
	}

	private JSONObject fileJson(StoredFile f, User viewer) {
		JSONObject meta = o("u_id", mid(f.uid), "biz", f.biz, "fgrp", f.fgrp, "likes", f.likes.size(),
				"liked", viewer != null && f.likes.contains(viewer.id));
		if (f.memo != null) {
			put(meta, "memo", f.memo);
		}
		if (f.district != null) {
			put(meta, "district", f.district);
		}
		if (f.pid != null) {
			put(meta, "pid", mid(f.pid));
		}
		return o("_id", mid(f.id), "filename", f.name, "length", f.data.length, "uploadDate", new MongoDate(f.ts), "metadata", meta);
	}

	private Object upload(Req r) {
		User u = me(r);
		if (r.files.isEmpty()) {
			throw new Fail(5);
		}
		List<Object> out = new ArrayList<>();
		String grp = null;
		StoredFile first = null;
		for (Upload up : r.files.values()) {
			StoredFile f = storeFile(u, up, r.s("biz"), r.s("memo"), r.s("pid"), grp, r);
			grp = f.fgrp;
			first = first == null ? f : first;
			out.add(fileJson(f, u));
		}
		if ("cov".equals(r.s("biz"))) {
			put(sub(u.doc, "profile"), "cov", mid(first.id));
		}
		return o("file", out.get(0), "files", arr(out), "fid", mid(first.id),
				"url", r.base + "/api.php?action=api.files.download&fid=" + first.id);
	}

	private Object fileList(Req r) {
		User viewer = r.uid == null ? null : users.get(r.uid);
		String uid = r.s("uid"), pid = r.s("pid"), biz = r.s("biz");
		Date from = date(r.s("start_ts")), to = date(r.s("end_ts"));
		List<StoredFile> found = new ArrayList<>();
		for (StoredFile f : files.values()) {
			if ((uid == null || uid.equalsIgnoreCase(f.uid)) && (pid == null || pid.equalsIgnoreCase(f.pid))
					&& (biz == null || biz.equals(f.biz)) && (from == null || !f.ts.before(from)) && (to == null || !f.ts.after(to))) {
				found.add(f);
			}
		}
		if (!"1".equals(r.s("order"))) {
			Collections.reverse(found);
		}
		List<Object> out = new ArrayList<>();
		for (StoredFile f : page(found, r, 0)) {
			out.add(fileJson(f, viewer));
		}
		return o("files", arr(out));
	}

	private Object setLike(Req r) {
		User u = me(r);
		StoredFile f = files.get(r.need("fid").toLowerCase());
		if (f == null) {
			throw new Fail(4);
		}
		if ("no".equals(r.s("like"))) {
			f.likes.remove(u.id);
		} else {
			f.likes.add(u.id);
		}
		return o("fid", mid(f.id), "likes", f.likes.size());
	}

	private Object deleteFiles(Req r) {
		User u = me(r);
		List<Object> gone = new ArrayList<>();
		for (String id : r.need("fids").split(",")) {
			StoredFile f = files.get(id.trim().toLowerCase());
			if (f != null && f.uid.equals(u.id)) {
				files.remove(f.id);
				gone.add(mid(f.id));
			}
		}
		return o("fids", arr(gone));
	}

	private Object download(StoredFile f) {
		if (f == null) {
			throw new Fail(4);
		}
		String n = f.name.toLowerCase();
		String type = n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
				: n.endsWith(".spx") ? "audio/speex" : "application/octet-stream";
		return new Download(f.data, type, f.name);
	}

	/** The APK that upg_info offers (standin.upgradeFile). */
	private Object upgradeApk() throws java.io.IOException {
		String apk = System.getProperty("standin.upgradeFile");
		if (apk == null) {
			throw new Fail(4);
		}
		return new Download(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(apk)), "application/vnd.android.package-archive", "obvovia-upgrade.apk");
	}

	private Object placePortrait(Req r) {
		String pid = r.need("pid").toLowerCase();
		StoredFile latest = null;
		for (StoredFile f : files.values()) {
			if (pid.equals(f.pid)) {
				latest = f;
			}
		}
		return download(latest);
	}

	// ---- posts ----

	private JSONObject postOut(JSONObject post) {
		JSONObject p = copy(post);
		List<JSONObject> cs = comments.getOrDefault(post.optString("_id"), new ArrayList<>());
		List<JSONObject> recent = new ArrayList<>(cs.subList(Math.max(0, cs.size() - 3), cs.size()));
		Collections.reverse(recent);
		put(p, "recent_comments", arr(recent));
		put(p, "comment_count", cs.size());
		return p;
	}

	private JSONObject findPost(String id) {
		for (JSONObject p : posts) {
			if (p.optString("_id").equalsIgnoreCase(id)) {
				return p;
			}
		}
		throw new Fail(4);
	}

	private Object post(Req r) {
		User u = me(r);
		List<Object> links = new ArrayList<>();
		String grp = null;
		for (Upload up : r.files.values()) {
			StoredFile f = storeFile(u, up, "post", r.s("txt"), null, grp, r);
			grp = f.fgrp;
			links.add(f.id);
		}
		if (r.s("txt") == null && links.isEmpty()) {
			throw new Fail(5);
		}
		List<String> ls = new ArrayList<>();
		for (String l : String.valueOf(r.s("line")).split(";")) {
			if (!l.isEmpty() && !l.equals("null")) {
				ls.add(l);
			}
		}
		JSONObject p = o("_id", mid(newId()), "u_id", mid(u.id), "nm", sub(u.doc, "basic").optString("nm"),
				"txt", r.p.getOrDefault("txt", ""), "ts", now(), "distr", r.p.getOrDefault("district", ""),
				"loc", arr(java.util.Arrays.asList(r.d("x", 0), r.d("y", 0))), "lines", arr(ls),
				"lnk", arr(links), "feelings", new JSONArray());
		if (r.s("evt") != null) {
			put(p, "evt", r.s("evt"));
		}
		posts.add(p);
		return o("post", postOut(p));
	}

	private Object postsByLines(Req r) {
		Set<String> want = new LinkedHashSet<>();
		for (String l : String.valueOf(r.s("lines")).split(";")) {
			if (!l.isEmpty() && !l.equals("null")) {
				want.add(l);
			}
		}
		Date from = date(r.s("start_ts")), to = date(r.s("end_ts"));
		List<JSONObject> found = new ArrayList<>();
		for (int i = posts.size() - 1; i >= 0; i--) {
			JSONObject p = posts.get(i);
			Set<String> ls = new LinkedHashSet<>();
			for (Object o : list(p.optJSONArray("lines"))) {
				ls.add((String) o);
			}
			Date ts = new MongoDate(p.optString("ts")).getDate();
			if ((want.isEmpty() || !Collections.disjoint(want, ls)) && (from == null || !ts.before(from)) && (to == null || !ts.after(to))) {
				found.add(postOut(p));
			}
		}
		return o("posts", arr(page(found, r, 20)));
	}

	private Object comment(Req r) {
		User u = me(r);
		JSONObject p = findPost(r.need("pid"));
		JSONObject c = o("_id", mid(newId()), "p_id", p.opt("_id"), "u_id", mid(u.id), "nm", sub(u.doc, "basic").optString("nm"),
				"txt", r.need("txt"), "ts", now(), "distr", r.p.getOrDefault("district", ""));
		comments.computeIfAbsent(p.optString("_id"), k -> new ArrayList<>()).add(c);
		String owner = p.optString("u_id");
		if (!owner.equalsIgnoreCase(u.id)) {
			notify(owner, "sys", o("nm", sub(u.doc, "basic").optString("nm"), "from", u.id, "txt", c.optString("txt"), "pid", p.optString("_id")));
		}
		return o("post", c);
	}

	private Object getComments(Req r) {
		JSONObject p = findPost(r.need("pid"));
		Date from = date(r.s("start_ts")), to = date(r.s("end_ts"));
		List<JSONObject> found = new ArrayList<>();
		List<JSONObject> cs = comments.getOrDefault(p.optString("_id"), new ArrayList<>());
		for (int i = cs.size() - 1; i >= 0; i--) {
			Date ts = new MongoDate(cs.get(i).optString("ts")).getDate();
			if ((from == null || !ts.before(from)) && (to == null || !ts.after(to))) {
				found.add(cs.get(i));
			}
		}
		return o("posts", arr(page(found, r, 20)));
	}

	private Object setFeeling(Req r) throws Exception {
		User u = me(r);
		JSONObject p = findPost(r.need("pid"));
		String eid = r.need("eid");
		JSONArray fs = p.optJSONArray("feelings");
		for (int i = 0; i < fs.length(); i++) {
			JSONObject f = fs.getJSONObject(i);
			if (f.optString("u_id").equalsIgnoreCase(u.id) && f.optString("emo_id").equals(eid)) {
				return o("post", postOut(p));
			}
		}
		fs.put(o("u_id", mid(u.id), "emo_id", eid, "ts", now()));
		return o("post", postOut(p));
	}

	// ---- relations and notifications ----

	/** Stores a notification for uid and pushes it over an open IM channel. */
	JSONObject notify(String uid, String ty, JSONObject v) {
		JSONObject n = o("_id", mid(newId()), "u_id", mid(uid.toLowerCase()), "ts", now(), "ty", ty, "v", v);
		notifications.put(n.optString("_id"), n);
		if (im != null) {
			im.push(uid.toLowerCase(), o("type", "notf", "notification", n));
		}
		return n;
	}

	List<JSONObject> notificationsFor(String uid) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject n : notifications.values()) {
			if (n.optString("u_id").equalsIgnoreCase(uid)) {
				out.add(n);
			}
		}
		return out;
	}

	private Object friend(Req r) {
		User u = me(r);
		User peer = user(r.need("frd_uid"));
		if (peer == u) {
			throw new Fail(9);
		}
		Rel mine = u.rels.computeIfAbsent(peer.id, k -> new Rel());
		Rel theirs = peer.rels.get(u.id);
		if ("frd".equals(mine.ty) && mine.vrf) {
			return o("frd_uid", mid(peer.id), "rel_vrf", true);
		}
		mine.ty = "frd";
		if (theirs != null && "frd".equals(theirs.ty)) {
			// they asked first: this is the answer
			mine.vrf = theirs.vrf = true;
			notify(peer.id, "be_fld", o("accept", true, "nm", name(u), "from", u.id));
		} else {
			mine.vrf = false;
			notify(peer.id, "be_fld", o("nm", name(u), "from", u.id, "mandel", false));
		}
		return o("frd_uid", mid(peer.id), "rel_vrf", mine.vrf);
	}

	String name(User u) {
		return sub(u.doc, "basic").optString("nm");
	}

	private Object confirmPending(Req r) {
		User u = me(r);
		User peer = user(r.need("pnd_uid"));
		boolean accept = "true".equals(r.s("accept"));
		Rel theirs = peer.rels.get(u.id);
		if (r.s("notf_id") != null) {
			notifications.remove(r.s("notf_id").toLowerCase());
		}
		if (theirs == null || !"frd".equals(theirs.ty)) {
			throw new Fail(4);
		}
		if (accept) {
			theirs.vrf = true;
			Rel mine = u.rels.computeIfAbsent(peer.id, k -> new Rel());
			mine.ty = "frd";
			mine.vrf = true;
		} else {
			peer.rels.remove(u.id);
		}
		notify(peer.id, "be_fld", o("accept", accept, "nm", name(u), "from", u.id));
		return o("pnd_uid", mid(peer.id), "accept", accept);
	}

	private Object unfriend(Req r) {
		User u = me(r);
		User peer = user(r.need("frd_uid"));
		Rel a = u.rels.get(peer.id), b = peer.rels.get(u.id);
		if (a != null && "frd".equals(a.ty)) {
			u.rels.remove(peer.id);
		}
		if (b != null && "frd".equals(b.ty)) {
			peer.rels.remove(u.id);
		}
		return o("frd_uid", mid(peer.id));
	}

	JSONObject block(User u, String peerId, boolean block) {
		User peer = user(peerId);
		if (block) {
			Rel rel = u.rels.computeIfAbsent(peer.id, k -> new Rel());
			rel.ty = "blk";
			rel.vrf = true;
		} else if (u.rels.containsKey(peer.id) && "blk".equals(u.rels.get(peer.id).ty)) {
			u.rels.remove(peer.id);
		}
		return o("blk_uid", mid(peer.id));
	}

	boolean blocks(String uid, String peer) {
		User u = users.get(uid);
		Rel rel = u == null ? null : u.rels.get(peer);
		return rel != null && "blk".equals(rel.ty);
	}

	private Object setMemo(Req r) {
		User u = me(r);
		User peer = user(r.need("memo_uid"));
		Rel rel = u.rels.get(peer.id);
		if (rel == null) {
			throw new Fail(4);
		}
		rel.memo = r.p.getOrDefault("memo_nm", "");
		return o("memo_uid", mid(peer.id), "memo_nm", rel.memo);
	}

	private Object relations(Req r) {
		User u = r.s("uid") != null ? user(r.s("uid")) : me(r);
		List<Object> followed = new ArrayList<>(), blocked = new ArrayList<>();
		for (Map.Entry<String, Rel> e : u.rels.entrySet()) {
			User peer = users.get(e.getKey());
			Rel rel = e.getValue();
			JSONObject pv = view(peer, u);
			JSONObject item = o("r_id", mid(peer.id), "rel_ty", rel.ty, "rel_vrf", rel.vrf, "user", pv);
			if (rel.memo != null) {
				put(item, "memo_nm", rel.memo);
			}
			if ("blk".equals(rel.ty)) {
				JSONObject profile = sub(pv, "profile");
				put(item, "nm", name(peer));
				put(item, "desc", profile.optString("desc"));
				put(item, "gender", profile.optString("gd"));
				put(item, "same_stations", sub(pv, "extra").optInt("same_stations"));
				blocked.add(item);
			} else {
				followed.add(item);
			}
		}
		return o("relations", o("followed", arr(followed), "blocked", arr(blocked)));
	}

	// ---- messages ----

	/** Records a p2p packet from uid and gives the packet to relay (pktid = message id). */
	Msg storeMessage(String from, JSONObject message, String gender) {
		User u = users.get(from);
		Msg m = new Msg();
		m.id = newId();
		m.from = from;
		m.to = message.optString("to").toLowerCase();
		JSONObject out = copy(message);
		put(out, "from", (u.imName != null ? u.imName : name(u)) + "<" + from + ">");
		put(out, "to", m.to);
		put(out, "ts", now());
		if (gender != null && !out.has("gender")) {
			put(out, "gender", gender);
		}
		m.packet = o("type", "p2p", "pktid", m.id, "message", out);
		messages.put(m.id, m);
		return m;
	}

	List<Msg> undelivered(String uid) {
		List<Msg> out = new ArrayList<>();
		for (Msg m : messages.values()) {
			if (!m.delivered && m.to.equals(uid)) {
				out.add(m);
			}
		}
		return out;
	}

	private Object getMessages(Req r) {
		User u = me(r);
		String peer = r.s("uid") != null ? r.s("uid") : r.s("pid");
		List<JSONObject> found = new ArrayList<>();
		for (Msg m : messages.values()) {
			boolean mine = m.from.equals(u.id) || m.to.equals(u.id);
			if (mine && (peer == null || m.from.equalsIgnoreCase(peer) || m.to.equalsIgnoreCase(peer))) {
				found.add(o("_id", mid(m.id), "message", m.packet.optJSONObject("message")));
			}
		}
		Collections.reverse(found);
		return o("messages", arr(page(found, r, 20)));
	}

	private Object deleteMessage(Req r) {
		User u = me(r);
		Msg m = messages.get(r.need("mid").toLowerCase());
		if (m == null || (!m.from.equals(u.id) && !m.to.equals(u.id))) {
			throw new Fail(4);
		}
		messages.remove(m.id);
		return o("mid", mid(m.id));
	}

	private Object deleteSession(Req r) {
		User u = me(r);
		String peer = r.need("pid").toLowerCase();
		int n = 0;
		for (Iterator<Msg> it = messages.values().iterator(); it.hasNext();) {
			Msg m = it.next();
			if ((m.from.equals(u.id) && m.to.equals(peer)) || (m.from.equals(peer) && m.to.equals(u.id))) {
				it.remove();
				n++;
			}
		}
		return o("pid", mid(peer), "deleted", n);
	}

	private Object deleteNotification(Req r) {
		User u = me(r);
		JSONObject n = notifications.get(r.need("nid").toLowerCase());
		if (n == null || !n.optString("u_id").equalsIgnoreCase(u.id)) {
			throw new Fail(4);
		}
		notifications.remove(n.optString("_id"));
		return o("nid", n.opt("_id"));
	}

	// ---- sellers and places (data.json) ----

	private Object sellers(Req r) {
		User u = r.uid == null ? null : users.get(r.uid);
		final List<JSONObject> near = new ArrayList<>();
		if (r.s("route_id") != null && u != null) {
			for (Object o : list(findRoute(u, r.s("route_id")).optJSONArray("stations"))) {
				near.add((JSONObject) o);
			}
		}
		final double x = r.d("x", 0), y = r.d("y", 0);
		List<JSONObject> found = new ArrayList<>();
		for (Object o : list(data.optJSONArray("sellers"))) {
			JSONObject s = (JSONObject) o;
			if (r.s("ty") == null || r.s("ty").equals(s.optString("ty"))) {
				JSONObject c = copy(s);
				JSONObject deal = c.optJSONObject("deal");
				if (deal.optString("deal_img").startsWith("/")) {
					put(deal, "deal_img", r.base + deal.optString("deal_img"));
				}
				found.add(c);
			}
		}
		Comparator<JSONObject> byDist = Comparator.comparingDouble(s -> {
			JSONArray loc = s.optJSONObject("deal").optJSONArray("loc");
			if (near.isEmpty()) {
				return dist(loc, x, y);
			}
			double best = Double.MAX_VALUE;
			for (JSONObject st : near) {
				best = Math.min(best, dist(loc, lng(st), lat(st)));
			}
			return best;
		});
		found.sort(byDist);
		return o("sellers", arr(page(found, r, 20)));
	}

	/** x, y, r (meters), ty (category, optional), pn/cp. */
	private Object places(Req r) {
		final double x = r.d("x", 0), y = r.d("y", 0), radius = r.d("r", 0);
		List<JSONObject> found = new ArrayList<>();
		for (Object o : list(data.optJSONArray("places"))) {
			JSONObject p = (JSONObject) o;
			if ((r.s("ty") == null || r.s("ty").equals(p.optString("type"))) && (radius <= 0 || dist(p.optJSONArray("loc"), x, y) <= radius)) {
				found.add(p);
			}
		}
		found.sort(Comparator.comparingDouble(p -> dist(p.optJSONArray("loc"), x, y)));
		return o("places", arr(page(found, r, 20)));
	}
}
