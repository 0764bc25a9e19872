package com.obvovia.account;

import com.obvovia.bll.contact.cache.ContactManager;
import com.obvovia.model.Photo;

import java.util.List;

/**
 * The block list, filled by Obvovia and BlackListUserAct. It is the same list as
 * ContactManager.getBlackList(), which BlackListAdapter shows.
 */
public class BlockedContacts {

    private static BlockedContacts instance;

    public static BlockedContacts getInstance() {
        if (instance == null) {
            instance = new BlockedContacts();
        }
        return instance;
    }

    private BlockedContacts() {}

    /**
     * Returns the live list, not a copy.
     */
    public List<Photo> getContacts() {
        return ContactManager.getInstance().getBlackList();
    }
}
