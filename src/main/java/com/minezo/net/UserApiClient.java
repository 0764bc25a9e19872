/*
 * Builds string argument maps for user-account server actions and submits each one through one
 * XpathApi reference. The caller's listener is wrapped in a UiCallbackListener, so completion and
 * failure are posted through the app's handler. Public methods check inputs where needed and fill
 * the map from their parameters and from stored configuration such as dev_id, dev_ty, x, y and
 * district. They then pass the action name twice to apiCall, with an optional files map and a true
 * flag. Failed checks throw before any request is made. The Weibo and QQ logins share one private
 * builder, and getCachedPortrait goes through the api's portrait cache instead of apiCall.
 */
package com.minezo.net;

import com.minezo.api.XpathApi;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.Date;
import java.util.HashMap;

import org.xjson.JSONException;
import org.xjson.JSONObject;
import org.xjson.MongoDate;
import org.xjson.MongoId;

public class UserApiClient {
	/**
	 * Obtained when the client is constructed; every request in this class goes through this one
	 * reference.
	 */
	private XpathApi api = XpathApi.getInstance();

	/**
	 * 由第三方平台登录(不要直接调用,应该由各第三方帐号登录方法来调用)
	 * @param openid_from
	 * @param third_uid
	 * @param nm
	 * @param gd
	 * @param desc 
	 * @param access_token 不能为空
	 * @return
	 */
	private XpathApiTask loginThirdParty(final XpathApiTaskListener listener,
			String openid_from, String third_uid,
			String nm, String gd, String desc, String access_token){
		String action = null;
		HashMap<String, String> args = new HashMap<String, String>();
		// Everything sits in one try so that any Throwable, including the checked Exception for an
		// unknown provider, leaves through rethrow unwrapped; that is why the method declares no
		// checked exceptions.
		try {
			// Maps the provider tag to a server action, e.g. "qq" gives api.users.loginQQUser; any
			// other tag, null included, throws.
			if ("weibo".equals(openid_from))
				action = "api.users.loginSinaWeiboUser";
			else if ("qq".equals(openid_from))
				action = "api.users.loginQQUser";
			else if ("weixin".equals(openid_from))
				action = "api.users.loginWeixinUser";
			else
				throw new Exception("Unsported openid_from " + openid_from);
			// Device id and device type must both be configured and non-empty, or the login stops
			// here.
			String dev_id = api.getOneConfig("dev_id", null);
			String dev_ty = api.getOneConfig("dev_ty", null);
			if (dev_id == null || dev_ty == null ||
					dev_id.length() == 0 || dev_ty.length() == 0)
				throw new IllegalArgumentException("Missed configuration for XpathApi");
			// uid, nm and access_token are required, while gd and desc may be null and are then
			// left out of the map.
			if (third_uid == null || nm == null ||
					access_token == null)
				throw new IllegalArgumentException("Missed configuration for XpathApi");
			args.put("dev_id", dev_id);
			args.put("dev_ty", dev_ty);
			// Location values default to empty strings when not configured, so these three keys
			// are always present.
			args.put("x", api.getOneConfig("x", ""));
			args.put("y", api.getOneConfig("y", ""));
			args.put("district", api.getOneConfig("district", ""));
			args.put("uid", third_uid);
			args.put("nm", nm);
			if (gd != null)
				args.put("gd", gd);
			if (desc != null)
				args.put("desc", desc);
			args.put("access_token", access_token);
			// The returned task comes straight from apiCall, and callbacks arrive through the
			// wrapper.
			return api.apiCall(action,
					new UiCallbackListener(listener), action, args, null, true);
		} catch (Throwable e) {
			// Choosing RuntimeException for T makes the compiler see no checked exception, while
			// the original throwable is what actually propagates.
			throw UserApiClient.<RuntimeException>rethrow(e);
		}
	}

	/**
	 * 使用配置上存储的登录名和密码来尝试登录
	 * @return
	 * @throws MalformedURLException
	 */
	public XpathApiTask login(final XpathApiTaskListener listener) throws MalformedURLException{
		HashMap<String, String> args;
		String email, uf, dev_id, dev_ty;
		//检测参数,准备参数
		args = new HashMap<String, String>();
		// The stored account may hold an email or a mobile number; the stored user_favorite value
		// is what gets sent as pwd.
		email = api.getOneConfig("account", null);
		uf = api.getOneConfig("user_favorite", null);
		dev_id = api.getOneConfig("dev_id", null);
		dev_ty = api.getOneConfig("dev_ty", null);
		// All four stored values are required, and any null or empty one throws before a request
		// is built.
		if (email == null || uf == null ||
				email.length() == 0 || uf.length() == 0 ||
				dev_id == null || dev_ty == null ||
				dev_id.length() == 0 || dev_ty.length() == 0)
			throw new IllegalArgumentException("Missed configuration for XpathApi");
		// Without an '@' the account goes out as mob (e.g. a phone number); with one, it goes out
		// as email.
		if (email.indexOf('@') < 0)
			args.put("mob", email);
		else
			args.put("email", email);
		// The stored user_favorite value is sent as pwd without further processing.
		args.put("pwd", uf);
		args.put("dev_id", dev_id);
		args.put("dev_ty", dev_ty);
		args.put("x", api.getOneConfig("x", ""));
		args.put("y", api.getOneConfig("y", ""));
		args.put("district", api.getOneConfig("district", ""));
		return api.apiCall("api.users.login",
				new UiCallbackListener(listener), "api.users.login", args, null, true);
	}

	/**
	 * 获得周围的在线用户
	 * @param x
	 * @param y
	 * @param gender F 女 M 男 空字串不限
	 * @param age
	 * @param page_num 第几页
	 * @param record_num 每页几条
	 * @return
	 * @throws MalformedURLException
	 */
	public XpathApiTask getOnlineUsersAround(final XpathApiTaskListener listener,
			double x, double y,
			String gender, int age, int page_num, int record_num) throws MalformedURLException{
		HashMap<String, String> args;

		//检测参数,准备参数
		args = new HashMap<String, String>();
		// Coordinates are always sent; String.valueOf on a double gives text such as "116.4".
		args.put("x", String.valueOf(x));
		args.put("y", String.valueOf(y));
		// Only exactly "M" or "F" adds a gender filter; empty, null or any other text leaves the
		// key out.
		if ("M".equals(gender) || "F".equals(gender))
			args.put("gender", gender);
		// Ages below 5 count as unset and are omitted.
		if (age >= 5)
			args.put("age", String.valueOf(age));
		// Page 0 is sent and negative pages are omitted; a page size of 0 or less is also omitted.
		if (page_num >= 0)
			args.put("pn", String.valueOf(page_num));
		if (record_num > 0)
			args.put("cp", String.valueOf(record_num));

		//请求服务器处理
		return api.apiCall("api.users.getOnlineUsersAround",
				new UiCallbackListener(listener), "api.users.getOnlineUsersAround", args, null, true);
	}

	/**
	 * 获取与路线有相同站点的用户
	 * @param page_num
	 * @param record_num
	 * @param gender (M, F, null)
	 * @param route_id
	 * @return
	 * @throws MalformedURLException
	 */
	public XpathApiTask getUsersWithSameStations(final XpathApiTaskListener listener,
			int page_num, int record_num, String gender,
			MongoId route_id) throws MalformedURLException{
		HashMap<String, String> args;
		
		//参数验证及准备
		args = new HashMap<String, String>();
		// Unlike most paged calls here, pn is sent whatever its value, negatives included.
		args.put("pn", String.valueOf(page_num));
		if (record_num > 0)
			args.put("cp", String.valueOf(record_num));
		// Gender goes under gd here, not gender as in the other user queries.
		if ("F".equals(gender) || "M".equals(gender))
			args.put("gd", gender);
		// A null route id omits the key; otherwise its getId() string is sent.
		if (route_id != null)
			args.put("route_id", route_id.getId());
		
		return api.apiCall("api.users.getUsersWithSameStations",
				new UiCallbackListener(listener), "api.users.getUsersWithSameStations", args, null, true);
	}

	/**
	 * 设置头像图片
	 * @param portrait_file
	 * @param weibo_avatar
	 * @return
	 * @throws MalformedURLException
	 */
	public XpathApiTask setPortrait(final XpathApiTaskListener listener,
			File portrait_file, String weibo_avatar) throws MalformedURLException{
		// args stays null unless weibo_avatar is given, so apiCall can receive a null argument
		// map.
		HashMap<String, String> args = null;
		HashMap<String, File> files = new HashMap<String, File>();
		
		//检测参数,准备参数
		if (portrait_file == null)
			throw new IllegalArgumentException();
		// The image travels through the files map under portrait_file; a null file throws before
		// anything is sent.
		files.put("portrait_file", portrait_file);
		if (weibo_avatar != null) {
			args = new HashMap<String, String>();
			args.put("weibo_avatar", weibo_avatar);
		}
		return api.apiCall("api.users.setPortrait",
				new UiCallbackListener(listener), "api.users.setPortrait", args, files, true);
	}

	/**
	 * 设置呢称
	 * @param nm
	 * @return
	 * @throws MalformedURLException
	 */
	public XpathApiTask setDisplayName(final XpathApiTaskListener listener,
			String nm) throws MalformedURLException{
		HashMap<String, String> args;
		
		//检测参数,准备参数
		args = new HashMap<String, String>();
		// A null or empty name throws, but a whitespace-only name is sent as given, since there is
		// no trim here.
		if (nm == null || nm.length() == 0)
			throw new IllegalArgumentException("Displaying name cannot be empty");
		args.put("nm", nm);
		
		return api.apiCall("api.users.setDisplayName",
				new UiCallbackListener(listener), "api.users.setDisplayName", args, null, true);
	}

	/**
	 * 获得路线附近的用户统计信息
	 * @param city
	 * @param r
	 * @param places_flag
	 * @return
	 * @throws MalformedURLException
	 */
	public XpathApiTask getStatisInfoNearbyRoute(final XpathApiTaskListener listener,
			String city, double r, boolean places_flag) throws MalformedURLException{
		HashMap<String, String> args;
		
		//检测参数,准备参数
		args = new HashMap<String, String>();
		// city goes in as given, even null; r + "" and places_flag + "" turn 500 and true into
		// "500.0" and "true".
		args.put("cty", city);
		args.put("r", r + "");
		args.put("places_flag", places_flag + "");
		
		return api.apiCall("api.users.getStatisInfoNearbyRoute",
				new UiCallbackListener(listener), "api.users.getStatisInfoNearbyRoute", args, null, true);
	}

	/**
	 * 获取在线用户
	 * @param gender F 女 M 男 空字串不限
	 * @param start_index
	 * @param record_count
	 * @return
	 * @throws MalformedURLException
	 */
	public XpathApiTask getImOnlineUsers(final XpathApiTaskListener listener,
			String gender, int start_index, int record_count) throws MalformedURLException{
		HashMap<String, String> args;
		
		//检测参数,准备参数
		args = new HashMap<String, String>();
		// Gender follows the same M/F-or-omit rule as getOnlineUsersAround.
		if ("M".equals(gender) || "F".equals(gender))
			args.put("gender", gender);
		// start_index is sent under the pn key when 0 or more; record_count goes as cp only when
		// positive.
		if (start_index >= 0)
			args.put("pn", String.valueOf(start_index));
		if (record_count > 0)
			args.put("cp", String.valueOf(record_count));

		//请求服务器处理
		return api.apiCall("api.users.getImOnlineUsers",
				new UiCallbackListener(listener), "api.users.getImOnlineUsers", args, null, true);
	}

	/**
	 * 获取一个用户详细信息
	 * @param uid
	 * @param nm
	 * @return
	 * @throws MalformedURLException
	 */
	public XpathApiTask getUserInfo(final XpathApiTaskListener listener,
			String uid, String nm) throws MalformedURLException{
		HashMap<String, String> args;
		
		//检测参数,准备参数
		args = new HashMap<String, String>();
		// uid is optional, but when given it must parse as a MongoId or the call throws
		// IllegalArgumentException, and the parse error is dropped.
		if (uid != null && uid.length() > 0)
		{
			try {
				new MongoId(uid);	//只是检测是否是正确的uid
				args.put("uid", uid);
			} catch (Exception e) {
				throw new IllegalArgumentException("Invalid user id");
			}
		}
		// Both keys may be absent, in which case the request carries an empty map.
		if (nm != null && nm.length() > 0)
			args.put("nm", nm);
		
		return api.apiCall("api.users.getUserInfo", new UiCallbackListener(listener), "api.users.getUserInfo", args, null, true);
	}

	/**
	 * 获得站点附近的用户统计信息
	 * @param city
	 * @param station
	 * @param r
	 * @param places_flag
	 * @return
	 * @throws MalformedURLException
	 */
	public XpathApiTask getStatisInfoNearbyStation(final XpathApiTaskListener listener,
			String city, String station, double r, boolean places_flag) throws MalformedURLException{
		HashMap<String, String> args;
		
		//检测参数,准备参数
		args = new HashMap<String, String>();
		// Station name goes under snm; the radius and flag are turned into text the same way as in
		// getStatisInfoNearbyRoute.
		args.put("cty", city);
		args.put("snm", station);
		args.put("r", r + "");
		args.put("places_flag", places_flag + "");
		
		return api.apiCall("api.users.getStatisInfoNearbyStation",
				new UiCallbackListener(listener), "api.users.getStatisInfoNearbyStation", args, null, true);
	}

	/**
	 * 获得在某个站点的用户
	 * @param gender F 女 M 男 空字串不限
	 * @param city
	 * @param station
	 * @param start_index
	 * @param record_count
	 * @return
	 * @throws MalformedURLException
	 */
	public XpathApiTask getUsersAtStation(final XpathApiTaskListener listener,
			String gender, String city, String station, int start_index, int record_count) throws MalformedURLException{
		HashMap<String, String> args;
		
		//检测参数,准备参数
		args = new HashMap<String, String>();
		// city and station are put in unchecked, while paging follows the pn/cp rules used
		// elsewhere.
		args.put("cty", city);
		args.put("snm", station);
		if (start_index >= 0)
			args.put("pn", String.valueOf(start_index));
		if (record_count > 0)
			args.put("cp", String.valueOf(record_count));
		// Here the filter key is gender, not gd as in getUsersWithSameStations.
		if ("M".equals(gender) || "F".equals(gender)) {
			args.put("gender", gender);
		}
		
		return api.apiCall("api.users.getUsersAtStation",
				new UiCallbackListener(listener), "api.users.getUsersAtStation", args, null, true);
	}

	/**
	 * 使用微博帐号登录
	 * @param uid 微博uid
	 * @param wnm 微博用户名
	 * @param wgender 微博性别
	 * @param wdesc 微博描述
	 * @param access_token
	 * @return
	 */
	public XpathApiTask loginWeibo(final XpathApiTaskListener listener,
			String uid, String wnm, String wgender, String wdesc, String access_token){
		// Weibo name, gender and description fill the builder's nm, gd and desc slots; the checks
		// and exceptions are the builder's.
		return loginThirdParty(listener, "weibo", uid, wnm, wgender, wdesc, access_token);
	}

	/**
	 * 注册邮箱帐号
	 * @param email
	 * @param password
	 * @param nm 昵称
	 * @param gender 性别，M：男，F：女
	 * @param bthd 生日
	 * @param portrait_file 头像，可为null
	 * @return
	 * @throws MalformedURLException
	 */
	public XpathApiTask registerEmail(final XpathApiTaskListener listener,
			String email, String password, String nm,
			String gender, Date bthd, File portrait_file) throws MalformedURLException{
		HashMap<String, String> args = null;
		HashMap<String, File> files = null;
		String uf, dev_id, dev_ty, lon, lat, district;

		//检测参数,准备参数
		if (email == null)
			throw new IllegalArgumentException("Account cannot be null");
		// Email is trimmed before the empty and '@' checks, so " a@b " is checked and sent as
		// "a@b".
		email = email.trim();
		dev_id = api.getOneConfig("dev_id", null);
		dev_ty = api.getOneConfig("dev_ty", null);
		if (email.length() == 0 ||
				dev_id == null || dev_ty == null ||
				dev_id.length() == 0 || dev_ty.length() == 0)
			throw new IllegalArgumentException("Miss registration information");
		// An account without '@' is rejected here, whereas login would send it as mob.
		if (email.indexOf('@') < 0)
			throw new IllegalArgumentException("Email should be provided");
		// Password and nickname are trimmed, so whitespace-only input counts as empty and throws
		// below.
		password = password.trim();
		nm = nm.trim();
		if (password.length() == 0 ||
				nm.length() == 0)
			throw new IllegalArgumentException("Miss email registration information");
		args = new HashMap<String, String>();
		// Only the makeUserFavorite value of the trimmed password is sent as pwd, never the raw
		// text.
		uf = XpathApi.makeUserFavorite(password);
		args.put("email", email);
		args.put("pwd", uf);
		args.put("nm", nm);
		// ty is always the fixed string "2" for this registration.
		args.put("ty", String.valueOf(2));
		// gd is sent only for a non-empty gender; unlike the query methods, there is no M/F check
		// here.
		if (gender != null && gender.length() > 0)
			args.put("gd", gender);
		// The birthday is formatted with MongoDate.gmtDateFormat; a null date omits the key.
		if (bthd != null)
			args.put("bthd", MongoDate.gmtDateFormat.format(bthd));
		args.put("dev_id", dev_id);
		args.put("dev_ty", dev_ty);
		lon = api.getOneConfig("x", "");
		lat = api.getOneConfig("y", "");
		district = api.getOneConfig("district", "");
		args.put("x", lon);
		args.put("y", lat);
		args.put("district", district);
		// files stays null when no portrait is given, so apiCall gets no upload map.
		if (portrait_file != null) {
			files = new HashMap<String, File>();
			files.put("portrait_file", portrait_file);
		}
		
		return api.apiCall("api.users.deviceRegisterEmail",
				new UiCallbackListener(listener), "api.users.deviceRegisterEmail", args, files, true);
	}

	/**
	 * 设置用户的信息
	 * @param user_info
	 * @return
	 * @throws MalformedURLException
	 */
	public XpathApiTask setUserInfo(final XpathApiTaskListener listener,
			JSONObject user_info) throws MalformedURLException{
		HashMap<String, String> args;
		
		//检测参数,准备参数
		args = new HashMap<String, String>();
		// The whole object is serialized into a single string argument; a null user_info fails
		// here before any request.
		args.put("user_info", user_info.toString());
		
		return api.apiCall("api.users.setUserInfo",
				new UiCallbackListener(listener), "api.users.setUserInfo", args, null, true);
	}

	/**
	 * 设置一个常用路线为默认路线
	 * @param route_id
	 * @return
	 * @throws MalformedURLException 
	 */
	public XpathApiTask markDefaultRoute(final XpathApiTaskListener listener,
			MongoId route_id) throws MalformedURLException{
		HashMap<String, String> args;
		
		//检测参数,准备参数
		args = new HashMap<String, String>();
		// route_id is required, and its getId() string is what the server receives.
		args.put("route_id", route_id.getId());
		
		return api.apiCall("api.users.markDefaultRoute",
				new UiCallbackListener(listener), "api.users.markDefaultRoute", args, null, true);
	}

	/**
	 * 获得常用路线列表
	 * @param uid
	 * @param route_count
	 * @return
	 * @throws MalformedURLException
	 */
	public XpathApiTask getRouteList(final XpathApiTaskListener listener,
			MongoId uid, int route_count) throws MalformedURLException{
		HashMap<String, String> args;
		
		//检测参数,准备参数
		args = new HashMap<String, String>();
		// A null uid omits the key; a route_count of 0 or less omits the limit.
		if (uid != null)
			args.put("uid", uid.getId());
		if (route_count > 0)
			args.put("route_count", String.valueOf(route_count));
		
		return api.apiCall("api.users.getRouteList",
				new UiCallbackListener(listener), "api.users.getRouteList", args, null, true);
	}

	/**
	 * 为常用路线加入备注
	 * @param route_id
	 * @param memo
	 * @return
	 * @throws MalformedURLException
	 */
	public XpathApiTask memoRoute(final XpathApiTaskListener listener,
			MongoId route_id, String memo) throws MalformedURLException{
		HashMap<String, String> args;
		
		//检测参数,准备参数
		args = new HashMap<String, String>();
		// route_id is required here, as in markDefaultRoute and deleteRoute.
		args.put("route_id", route_id.getId());
		// A null memo becomes an empty string, so the memo key is always sent.
		args.put("memo", memo == null ? "" : memo);
		
		return api.apiCall("api.users.memoRoute",
				new UiCallbackListener(listener), "api.users.memoRoute", args, null, true);
	}

	/**
	 * 获取并缓存用户头像
	 * @param key
	 * @param listener
	 * @param uid
	 * @param nm
	 * @param size
	 * @param defaultResult
	 * @param flag
	 * @return
	 * @throws UnsupportedEncodingException
	 * @throws MalformedURLException
	 * @throws JSONException
	 */
	public Object getCachedPortrait(String key, final XpathApiTaskListener listener,
			String uid, String nm, int size, JSONObject defaultResult,
			int flag) throws UnsupportedEncodingException, MalformedURLException, JSONException {
		// Without a key, one is built from uid and size: uid "abc" and size 64 give
		// "u-ico-id-abc-64", and a null uid gives "u-ico-id-null-64".
		if (key == null || key.length() == 0)
			key = "u-ico-id-" + uid + "-" + size;
		
		// The cache lookup and request are left to apiGetAndCachePortrait, whose result is
		// returned as a plain Object; the listener is wrapped as in the other calls.
		return api.apiGetAndCachePortrait(key, new UiCallbackListener(listener),
				uid, nm, size, defaultResult, flag);
	}

	/**
	 * 用户登出
	 * @return
	 * @throws MalformedURLException
	 */
	public XpathApiTask logout(final XpathApiTaskListener listener) throws MalformedURLException{
		// Both the argument and file maps are null, since logout carries no parameters.
		return api.apiCall("api.users.logout",
				new UiCallbackListener(listener), "api.users.logout", null, null, true);
	}

	/**
	 * 请求邮件发送，找回密码
	 * @param email
	 * @return
	 * @throws MalformedURLException 
	 */
	public XpathApiTask preResetPassword(final XpathApiTaskListener listener,
			String email) throws MalformedURLException{
		HashMap<String, String> args;
		
		//检测参数,准备参数
		args = new HashMap<String, String>();
		// A null email throws, but an empty or untrimmed email is sent as is.
		if (email == null)
			throw new IllegalArgumentException();
		args.put("email", email);
		
		return api.apiCall("api.users.preResetPassword",
				new UiCallbackListener(listener), "api.users.preResetPassword", args, null, true);
	}

	/**
	 * 获取包含指定用户名的用户
	 * @param nm
	 * @param page_num
	 * @param record_num
	 * @return
	 * @throws MalformedURLException 
	 */
	public XpathApiTask getUsersContainingDisplayName(final XpathApiTaskListener listener,
			String nm, int page_num, int record_num) throws MalformedURLException{
		HashMap<String, String> args;
		
		//检测参数,准备参数
		args = new HashMap<String, String>();
		// The name is trimmed for both the check and the sent value, so "  bob " searches for
		// "bob"; pn is always sent.
		if (nm == null || nm.trim().length() == 0)
			throw new IllegalArgumentException();
		args.put("nm", nm.trim());
		args.put("pn", String.valueOf(page_num));
		if (record_num > 0)
			args.put("cp", String.valueOf(record_num));
		
		return api.apiCall("api.users.getUsersContainingDisplayName",
				new UiCallbackListener(listener), "api.users.getUsersContainingDisplayName", args, null, true);
	}

	/**
	 * 使用腾讯帐号登录
	 * @param uid 腾讯uid
	 * @param name 腾讯用户名
	 * @param gender 腾讯性别
	 * @param desc 腾讯描述
	 * @param access_token
	 * @return
	 */
	public XpathApiTask loginQq(final XpathApiTaskListener listener,
			String uid, String name, String gender, String desc, String access_token){
		// QQ name, gender and description fill the builder's nm, gd and desc slots.
		return  loginThirdParty(listener, "qq", uid, name, gender, desc, access_token);
	}

	/**
	 * 设置常用路线
	 * @param route
	 * @return
	 * @throws MalformedURLException 
	 */
	public XpathApiTask setRoute(final XpathApiTaskListener listener,
			JSONObject route) throws MalformedURLException{
		HashMap<String, String> args;
		
		//检测参数,准备参数
		args = new HashMap<String, String>();
		// The route object is serialized into one string argument.
		args.put("route", route.toString());
		args.put("as_default", "false");//目前设置为始终不可以设置为默认路线
		
		return api.apiCall("api.users.setRoute",
				new UiCallbackListener(listener), "api.users.setRoute", args, null, true);
	}

	/**
	 * 删除常用路线
	 * @param route_id
	 * @return
	 * @throws MalformedURLException 
	 */
	public XpathApiTask deleteRoute(final XpathApiTaskListener listener,
			MongoId route_id) throws MalformedURLException{
		HashMap<String, String> args;
		
		//检测参数,准备参数
		args = new HashMap<String, String>();
		// route_id is required, and its getId() string identifies the route to remove.
		args.put("route_id", route_id.getId());
		
		return api.apiCall("api.users.deleteRoute",
				new UiCallbackListener(listener), "api.users.deleteRoute", args, null, true);
	}

	/**
	 * 重发邮箱验证信息
	 * @return
	 * @throws MalformedURLException
	 */
	public XpathApiTask reSendVerifyEmail(final XpathApiTaskListener listener) throws MalformedURLException{
		HashMap<String, String> args;
		String dev_id, dev_ty, lon, lat, district;
		
		//检测参数,准备参数
		args = new HashMap<String, String>();
		// Unlike login and registration, dev_id and dev_ty are not checked here, so a null value
		// goes into the map as is.
		dev_id = api.getOneConfig("dev_id", null);
		dev_ty = api.getOneConfig("dev_ty", null);
		args.put("dev_id", dev_id);
		args.put("dev_ty", dev_ty);
		lon = api.getOneConfig("x", "");
		lat = api.getOneConfig("y", "");
		district = api.getOneConfig("district", "");
		args.put("x", lon);
		args.put("y", lat);
		args.put("district", district);
		
		// Only the device and location values are sent; which account the email goes to is not
		// part of these arguments.
		return api.apiCall("api.users.reSendVerifyEmail", new UiCallbackListener(listener)
				, "api.users.reSendVerifyEmail", args, null, true);
	}

	//原样重新抛出异常,不做包装
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased at runtime, so the original throwable, checked or
		// not, leaves unchanged; the RuntimeException return type only lets callers write throw
		// rethrow(e).
		throw (T) thrown;
	}
}
