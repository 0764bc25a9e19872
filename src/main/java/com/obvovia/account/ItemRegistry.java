/*
 * Lazily created shared registry whose list getItems returns directly, so callers change it in
 * place.
 */
package com.obvovia.account;

import java.util.ArrayList;
import java.util.List;

public class ItemRegistry {

    private static ItemRegistry instance;
    private List items = new ArrayList();
    
    public static ItemRegistry getInstance() {
        if (instance == null) {
            instance = new ItemRegistry();
        }
        return instance;
    }
    
    private ItemRegistry() {}
    
    public List getItems() {
        return items;
    }
}
