/*
 * Builds user records from server JSON and scores how well two users match. parseProfile copies
 * fields from the optional profile, login, extra and basic sections into a new Photo, then takes a
 * memo name from a cached contact with the same user id. getMatchScore reads the Photo fields that
 * parseProfile fills and adds bonuses for differing gender, shared route ends, line and device,
 * close age, a distance of at least 200 and station overlap. A single instance is created on first
 * request.
 */
package com.obvovia.user.profile;

import android.text.TextUtils;
import android.util.Log;

import com.obvovia.bll.contact.cache.ContactManager;
import com.obvovia.bll.map.MapBridge;
import com.obvovia.model.Photo;

import org.xjson.JSONArray;
import org.xjson.JSONException;
import org.xjson.JSONObject;

public class ProfileHelper {
	private static ProfileHelper instance = null;

	private ProfileHelper() {
	}

	public static ProfileHelper getInstance() {
		if (instance == null) {
			instance = new ProfileHelper();
		}
		return instance;
	}

	/**
	 * The score is a sum of independent bonuses starting at zero; a JSONException from the route
	 * arrays ends scoring and returns what was added so far.
	 */
	public int getMatchScore(Photo user1, Photo user2) {
		int score = 0;

		// Users of differing gender get 10 points; the same gender adds nothing.
		if (user1.getGender().equals(user2.getGender())) {

		} else {
			score += 10;

			Log.i("getGender", user1.getGender() + "/" + user2.getGender());
		}

		try {
			// Both routes need at least two stations; a matching first station and a matching last
			// station each add 5.
			if (user1.getDefaultRouteStations() != null && user2.getDefaultRouteStations() != null
					&& user1.getDefaultRouteStations().length() >= 2
					&& user2.getDefaultRouteStations().length() >= 2) {
				if (user1.getDefaultRouteStations().get(0).equals(user2.getDefaultRouteStations().get(0)))
					score += +5;
				if (user1.getDefaultRouteStations().get(user1.getDefaultRouteStations().length() - 1)
						.equals(user2.getDefaultRouteStations().get(user2.getDefaultRouteStations().length() - 1)))
					score += 5;
			}

			if (!TextUtils.isEmpty(user1.getDefaultLineName())
					&& !TextUtils.isEmpty(user2.getDefaultLineName())
					&& user1.getDefaultLineName().equals(user2.getDefaultLineName())) {
				score += 10;
			}

			if (!TextUtils.isEmpty(user1.getLastLoginDevice())
					&& !TextUtils.isEmpty(user2.getLastLoginDevice())
					&& user1.getLastLoginDevice().equals(user2.getLastLoginDevice())) {
				score += 5;
			}

			// Age
			if (user1.getAge() == null || user2.getAge() == null
					|| user1.getAge().equals("") || user2.getAge().equals("")) {

			} else {
				// Ages are parsed as integers; a difference within five either way adds 5, e.g. 30
				// and 26 gives 4 and scores, 30 and 24 gives 6 and does not.
				int i = Integer.valueOf(user1.getAge())
						- Integer.valueOf(user2.getAge());
				if (i <= 5 && i >= -5)
					score += 5;
				Log.i("getAge", user1.getAge() + "/" + user2.getAge());
			}

			// Distance
			if (user1.getLocation() != null && user2.getLocation() != null) {
				// Location entries 0 and 1 are read as strings, a missing entry defaulting to "0";
				// a computed distance of 200 or more adds 10.
				double leagth = MapBridge.calcDistance(
						Double.valueOf(user1.getLocation()
								.optString(0, "0")),
						Double.valueOf(user1.getLocation()
								.optString(1, "0")),
						Double.valueOf(user2.getLocation()
								.optString(0, "0")),
						Double.valueOf(user2.getLocation()
								.optString(1, "0")));
				Log.i("leagth", leagth + "");
				if (leagth >= 200) {
					score += 10;
				}
			}

			score += 0;

			// Integer arithmetic: the same-station count times 2 is divided by user1's tag count, then
			// user2's count is added, e.g. 3*2/4+2 = 3. Requiring one tag each rules out division
			// by zero.
			if (user1.getDefaultRouteStations() != null && user1.getDefaultRouteStations().length() >= 1
					&& user2.getDefaultRouteStations() != null && user2.getDefaultRouteStations().length() >= 1)
				score += user1.getSameStationCount() * 2
						/ user1.getDefaultRouteStations().length() + user2.getDefaultRouteStations().length();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return score;
	}

	/**
	 * Each field is copied only when its key is found, so absent keys leave the Photo defaults;
	 * the top-level _id is read outside any check.
	 */
	public Photo parseProfile(JSONObject json) throws JSONException {
		Photo record = new Photo();

		if (json.has("profile")) {
			JSONObject profile = json.getJSONObject("profile");

			if (profile.findObjectForPath("weibo").found) {
				record.setWeibo(profile.optString("weibo"));
			}

			if (profile.findObjectForPath("age").found) {
				record.setAge(profile.optString("age"));
			}

			if (profile.findObjectForPath("icon").found) {
				record.setPortraitSizes(profile.optJSONObject("icon"));
			}

			// The icon object is read a second time to take its "lg" id as the large portrait.
			if (profile.findObjectForPath("icon").found) {
				JSONObject portrait = profile.optJSONObject("icon");
				record.setLargePortraitId(portrait.getMongoId("lg"));
			}

			if (profile.findObjectForPath("career").found) {
				record.setCareer(profile.optString("career"));
			}

			if (profile.findObjectForPath("cov").found) {
				record.setCoverId(profile.getMongoId("cov"));
			}

			if (profile.findObjectForPath("desc").found) {
				record.setDescription(profile.optString("desc"));
			}

			if (profile.findObjectForPath("gd").found) {
				record.setGender(profile.optString("gd"));
			}

			if (profile.findObjectForPath("area").found) {
				String area = profile.optString("area");
				// An empty area string falls back to a fixed default area.
				if (!TextUtils.isEmpty(area)) {
					record.setArea(area);
				} else {
					record.setArea("中国 北京");
				}
			}

		}

		if (json.has("login")) {
			JSONObject login = json.getJSONObject("login");

			if (login.findObjectForPath("lgn_ts").found) {
				record.setLastLoginAt(login.getMongoDate("lgn_ts").getDate());
			}

			if (login.findObjectForPath("dev_ty").found) {
				record.setLastLoginDevice(login.optString("dev_ty"));
			}

			if (login.findObjectForPath("lgn1st_ts").found) {
				record.setFirstLoginAt(login.getMongoDate("lgn1st_ts").getDate());
			}

			if (login.findObjectForPath("loc").found) {
				JSONArray locationArray = login.optJSONArray("loc");
				record.setLocation(locationArray);
			}

		}

		if (json.has("extra")) {
			JSONObject extra = json.getJSONObject("extra");

			if (extra.findObjectForPath("defrs").found) {
				JSONArray defrs = extra.optJSONArray("defrs");
				// With at least one station, start is the first entry and end the last, so a
				// single station sets both; the array is stored even when null or empty.
				if (defrs != null && defrs.length() >= 1) {
					record.setDefaultRouteStart(defrs.getString(0));
					record.setDefaultRouteEnd(defrs.getString(defrs.length() - 1));
				}
				record.setDefaultRouteStations(defrs);
			}

			if (extra.findObjectForPath("sames_stations").found) {
				record.setSameStationCount(extra.optInt("sames_stations"));
			}

			if (extra.findObjectForPath("deflnm").found) {
				record.setDefaultLineName(extra.optString("deflnm"));
			}

			// Both keys set the same count; when both are present, same_stations is read last and
			// wins.
			if (extra.findObjectForPath("same_stations").found) {
				record.setSameStationCount(extra.optInt("same_stations"));
			}

		}

		record.setUserId(json.getMongoId("_id"));

		if (json.has("sid")) {
			record.setSid(json.getInt("sid"));
		}

		if (json.has("basic")) {
			JSONObject basic = json.getJSONObject("basic");

			if (basic.findObjectForPath("email_vrf").found) {
				record.setEmailVerified(basic.optBoolean("email_vrf"));
			}

			if (basic.findObjectForPath("reg_ts").found) {
				record.setRegisteredAt(basic.getMongoDate("reg_ts").getDate());
			}

			if (basic.findObjectForPath("email").found) {
				record.setEmail(basic.optString("email"));
			}

			if (basic.findObjectForPath("reg_area").found) {
				record.setRegisterArea(basic.optString("reg_area"));
			}

			if (basic.findObjectForPath("nm").found) {
				String name = basic.optString("nm");
				// Keep only the part before '@' when the name is an e-mail address
				if (!TextUtils.isEmpty(name)) {
					int mailPos = name.indexOf("@");
					if (mailPos >= 1) {
						name = name.substring(0, mailPos);
					}
				}
				record.setNickname(name);
			}

		}

		// Copies the memo name of the first contact with the same id; later matches are ignored.
		for (int i = 0; i < ContactManager.getInstance().getContacts().size(); i++) {
			Photo photo = ContactManager.getInstance().getContacts().get(i);
			if (photo.getUserId().getId()
					.equals(record.getUserId().getId())) {
				record.setMemoName(photo.getMemoName());
				break;
			}
		}

		return record;
	}

}
