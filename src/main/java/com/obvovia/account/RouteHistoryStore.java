package com.obvovia.account;

import org.xjson.JSONArray;

/**
 * The stations picked during one run of the route wizard, newest first. getRoutes() and
 * getHistory() return the same array; setHistory replaces it.
 */
public class RouteHistoryStore {

    private static RouteHistoryStore instance;
    private JSONArray history = new JSONArray();

    public static RouteHistoryStore getInstance() {
        if (instance == null) {
            instance = new RouteHistoryStore();
        }
        return instance;
    }

    private RouteHistoryStore() {}

    /**
     * Returns the live array, not a copy.
     */
    public JSONArray getHistory() {
        return history;
    }

    public JSONArray getRoutes() {
        return history;
    }

    public void setHistory(JSONArray history) {
        this.history = history;
    }
}
