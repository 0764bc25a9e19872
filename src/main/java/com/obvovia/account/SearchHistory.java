/*
 * Lazily created shared store of search state: recent albums and typed keywords. Both collections
 * are returned directly for callers to read and change.
 */
package com.obvovia.account;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import com.obvovia.model.Album;

public class SearchHistory {

    private static SearchHistory instance;
    private List<Album> recentItems = new ArrayList<Album>();
    private HashSet keywords = new HashSet();;
    
    public static SearchHistory getInstance() {
        if (instance == null) {
            instance = new SearchHistory();
        }
        return instance;
    }
    
    private SearchHistory() {}
    
    public HashSet getKeywords() {
        return keywords;
    }
    
    /**
     * HashSet keeps a repeated keyword only once.
     */
    public void addKeyword(String keyword) {
        keywords.add(keyword);
    }
    
    public List<Album> getRecentItems() {
        return recentItems;
    }
}
