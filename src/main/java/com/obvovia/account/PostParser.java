/*
 * Builds a Post from one feed JSON object, together with its recent comments and feelings. Each
 * avatar and link thumbnail is looked up through a cache. A File result is decoded or stored at
 * once. Any other result is treated as a pending download task, which is tagged with postPosition,
 * the item's index and the target object so the listener can fill it in later. A JSONException
 * while reading the post, comments or feelings makes the method return null. Failures while
 * loading images are only logged.
 */
package com.obvovia.account;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obvovia.util.DateUtils;
import com.minezo.api.XpathApi;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;
import com.minezo.net.UserApiClient;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Date;

import org.xjson.JSONArray;
import org.xjson.JSONException;
import org.xjson.JSONObject;
import org.xjson.MongoDate;
import org.xjson.MongoId;

public class PostParser {

	/**
	 * postPosition is never stored in the Post itself. It is attached only to pending tasks so
	 * results can be matched back to this post.
	 */
	public static Post parsePost(int postPosition, JSONObject jsonObject,
			XpathApiTaskListener listener) {
		Post post = null;
		try {
			MongoId p_id = jsonObject.getMongoId("_id");
			MongoId u_id = jsonObject.getMongoId("u_id");
			String txt = null;
			// The post text stays null when txt is absent, while a comment's text defaults to an
			// empty string instead.
			if (jsonObject.has("txt")) {
				txt = jsonObject.getString("txt");
			}
			// _id, u_id, nm and ts are required. A missing one throws JSONException and the method
			// returns null.
			String nm = jsonObject.getString("nm");
			MongoDate ts = jsonObject.getMongoDate("ts");
			String distr = "";
			if (jsonObject.has("distr")) {
				distr = jsonObject.getString("distr");
			}
			Date now = new Date(System.currentTimeMillis());
			// The date string is computed once against the current time when the post is parsed.
			String date = DateUtils.formatSmart(ts.getDate(), now);

			// One client serves every portrait lookup in this call: commenters, feeling users and
			// the poster.
			final UserApiClient client = new UserApiClient();

			/* comment parse */
			JSONArray comments = jsonObject.getJSONArray("recent_comments");
			ArrayList commentList = new ArrayList();

			if (comments.length() > 0) {
				CommentItem cmtItem;
				for (int j = 0; j < comments.length(); j++) {
					JSONObject cJsonObj = comments.getJSONObject(j);
					MongoId u_id1 = cJsonObj.getMongoId("u_id");
					MongoId c_id = cJsonObj.getMongoId("_id");
					String nm1 = cJsonObj.getString("nm");
					String txt1 = "";
					if (cJsonObj.has("txt")) {
						txt1 = cJsonObj.getString("txt");
					}
					MongoDate ts1 = cJsonObj.getMongoDate("ts");
					String distr1 = "";
					if (cJsonObj.has("distr")) {
						distr1 = cJsonObj.getString("distr");
					}
					Date now1 = new Date(System.currentTimeMillis());
					String date1 = DateUtils.formatSmart(ts1.getDate(), now1);
					cmtItem = new CommentItem(u_id1, c_id, nm1, date1, txt1,
							null);
					cmtItem.setDistrict(distr1);

					/* load the commenter's avatar, from cache or asynchronously */
					Bitmap portrait = null;
					try {
						Object result = null;

						result = client.getCachedPortrait(null, listener,
								u_id1.getId(), "jpg", 24, null, 24 * 60 * 60);

						// Only an exact File class counts as cached. A null result throws, is
						// caught below, and leaves the avatar null.
						if (result.getClass().equals(File.class)) {
							File file = (File) result;
							portrait = BitmapFactory
									.decodeFile(file.getAbsolutePath());
						} else {
							XpathApiTask task = (XpathApiTask) result;
							// The comment the download was started for gets the avatar.
							task.setUserData("pUserPosition", j);
							task.setUserData("position", postPosition);
							task.setUserData("comment", cmtItem);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The avatar stays null while its download is pending, and the task carries
					// the item instead.
					cmtItem.setAvatar(portrait);
					commentList.add(cmtItem);
				}
			}

			/* feeling parse */
			Boolean hasFeelings = jsonObject.has("feelings");
			// When feelings is absent, the post gets an empty list rather than null.
			ArrayList feelingsList = new ArrayList();
			if (hasFeelings) {
				JSONArray feelings = jsonObject.getJSONArray("feelings");
				Feeling feelingItem;

				if (feelings.length() > 0) {

					for (int j = 0; j < feelings.length(); j++) {
						JSONObject fJsonObj = feelings.getJSONObject(j);
						MongoId u_id2 = fJsonObj.getMongoId("u_id");
						String emo_id = fJsonObj.getString("emo_id");
						feelingItem = new Feeling(emo_id, u_id2);

						/* load the avatar of the user who left the feeling */
						Bitmap smileIcon = null;
						try {
							Object result = null;
							result = client.getCachedPortrait(null, listener,
									u_id2.getId(), "jpg", 24, null,
									24 * 60 * 60);

							if (result.getClass().equals(File.class)) {
								File file = (File) result;
								smileIcon = BitmapFactory
										.decodeFile(file.getAbsolutePath());
							} else {
								XpathApiTask task = (XpathApiTask) result;
								// The feeling the download was started for gets the icon.
								task.setUserData("smilPosition", j);
								task.setUserData("position", postPosition);
								task.setUserData("feeling", feelingItem);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The icon is null when the portrait was not cached or its lookup failed.
						feelingItem.setIcon(smileIcon);
						feelingsList.add(feelingItem);
					}
				}
			}

			/* build the post */
			post = new Post(p_id, u_id, nm, null, date, txt);

			/* parse pictures of posts */
			try {
				// The post already exists at this point, so pending thumbnail tasks can hold a
				// reference to it.
				if (jsonObject.has("lnk")) {
					if (jsonObject.getJSONArray("lnk") != null) {
						JSONArray jsonArray = jsonObject.getJSONArray("lnk");
						if (jsonArray != null && jsonArray.length() > 0) {
							// files and links are parallel arrays: files[j] is the cached
							// thumbnail for links[j], or null while that download is pending. For
							// example, three links with the second still downloading give files
							// {f0, null, f2}.
							File[] files = new File[jsonArray.length()];
							String[] links = new String[jsonArray.length()];

							for (int j = 0; j < files.length; j++) {
								links[j] = jsonArray.getString(j);
								final Object result = XpathApi
										.getInstance()
										.apiGetAndCacheImageThumbnail(
												jsonArray.getString(j), new com.minezo.net.UiCallbackListener(listener),
												jsonArray.getString(j), 300);
								if (result instanceof File) {
									files[j] = (File) result;
								} else {
									XpathApiTask task = (XpathApiTask) result;
									task.setUserData("position", postPosition);
									task.setUserData("lnkPosition", j);
									task.setUserData("post", post);
								}
							}
							// Both arrays are set only after every link is processed. An exception
							// partway through skips both, and they stay null on the post.
							post.setLinks(links);
							post.setFiles(files);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// District, comments and feelings are set even when link parsing failed.
			post.setDistrict(distr);

			post.setComments(commentList);

			post.setFeelings(feelingsList);

			Bitmap portrait = null;
			try {
				Object result = null;
				result = client.getCachedPortrait(null, listener, u_id.getId(),
						"jpg", 24, null, 24 * 60 * 60);
				// When the poster's portrait is cached it is set directly. Otherwise image stays
				// null and the pending task carries userPosition and the post.
				if (result.getClass().equals(File.class)) {
					File file = (File) result;
					portrait = BitmapFactory.decodeFile(
							file.getAbsolutePath());
					post.setImage(portrait);
				} else {
					XpathApiTask task = (XpathApiTask) result;
					// The post the download was started for gets the poster's portrait.
					task.setUserData("userPosition", postPosition);
					task.setUserData("post", post);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return post;
	}
}
