/*
 * Sorts Post objects by their distance values, with a typed helper behind the raw Comparator.
 */
package com.obvovia.sort;

import com.obvovia.model.Post;

import java.util.Comparator;

/** Orders posts by ascending distance. */
public class ItemComparator implements Comparator {
    public int compareItems(Post a, Post b) {
        boolean result = a.getDistance() > b.getDistance();
        return result ? 1 : (a.getDistance() < b.getDistance() ? -1 : 0);
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Both arguments are cast to Post; any other element type throws ClassCastException.
        return compareItems((Post)o1, (Post)o2);
    }
}
