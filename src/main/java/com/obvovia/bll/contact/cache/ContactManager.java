package com.obvovia.bll.contact.cache;

import android.text.TextUtils;

import com.obvovia.model.Photo;
import com.obvovia.user.profile.ProfileHelper;
import com.obvovia.util.ContactEntryComparator;
import com.obvovia.util.PinyinUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xjson.JSONArray;
import org.xjson.JSONException;
import org.xjson.JSONObject;

/**
 * Singleton that turns relation JSON into the friend list and prepares it for grouped display.
 */
public class ContactManager {

    private static ContactManager instance = null;

    // the app-wide friend list and block list; every holder hands out these same list objects
    private List<Photo> friends = new ArrayList<Photo>();
    private List<Photo> blackList = new ArrayList<Photo>();

    private ContactManager() {

    };

    public List<Photo> getFriends() {
        return friends;
    }

    public List<Photo> getContacts() {
        return friends;
    }

    public List<Photo> getBlackList() {
        return blackList;
    }

    public List<Photo> getBlacklist() {
        return blackList;
    }

    public static ContactManager getInstance() {
        if (instance == null) {
            instance = new ContactManager();
        }
        return instance;
    }

    /**
     * Sorts the given list in place, so the list must be mutable.
     */
    public void sort(List<Photo> list) {
        ContactEntryComparator comparator = new ContactEntryComparator();
        Collections.sort(list, comparator);
    }

    // rebuilds the friend list from the "followed" relations of the given JSON
    public void updateFollowed(JSONObject json) throws JSONException {
        // If the "followed" key is missing, the current friend list is left as it is rather than
        // cleared.
        if(!json.has("followed")){
            return;
        }

        JSONArray array = json.getJSONArray("followed");
        List<Photo> photos = getFriends();
        // The shared friend list is emptied and refilled in place, so anyone holding that same
        // list sees the new contents.
        photos.clear();
        JSONObject relation;
        JSONObject userjson;
        Photo photo;
        boolean locked;
        String nickname;
        String sorttext;
        for (int i = 0; i < array.length(); i++) {
            relation = array.getJSONObject(i);
            // Only relations of type "frd" are read; every other relation type is skipped.
            if (relation.getString("rel_ty").equals("frd")) {
                userjson = relation.optJSONObject("user");
                photo = ProfileHelper.getInstance().parseProfile(userjson);
                locked = relation.getBoolean("rel_vrf");
                photo.setFriendVerified(locked);// marks whether the friend relation is verified
                // Unverified friends still get their locked flag set but are never added to the
                // list.
                if (locked) {
                    nickname = photo.getNickname();
                    // The index letter becomes the upper-cased pinyin of the first character of the
                    // nickname. It is the group key that markGroupHeaders compares.
                    sorttext = !TextUtils.isEmpty(nickname) ? nickname
                            .substring(0, 1) : "#";
                    String pinyin = PinyinUtil.toPinyin(sorttext);
                    sorttext = PinyinUtil.getInstance().getFirstLetter(pinyin);
                    sorttext = sorttext.toUpperCase();
                    photo.setIndexLetter(sorttext);
                    photos.add(photo);
                }
               
            }
        }
    }

    // flags each contact that starts a new subtitle group
    public void markGroupHeaders(List<Photo> contacts) {
        // The list should already be sorted so that equal subtitles sit next to each other. For
        // example, subtitles A, A, B are marked true, false, true.
        String pre = "";
        String now;
        Photo contact;
        for (int i = 0; i < contacts.size(); i++) {
            contact = contacts.get(i);
            now = contact.getIndexLetter();

            if (!pre.equals(now)) {
                contact.setGroupHeader(true);
                pre = now;

            } else {
                contact.setGroupHeader(false);
            }
        }
    }

}
