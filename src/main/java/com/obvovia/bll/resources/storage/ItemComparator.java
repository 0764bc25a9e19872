/*
 * Orders Place objects by ascending distance so that ResTypeManager.sortTypes can sort a raw list
 * with Collections.sort.
 */
package com.obvovia.bll.resources.storage;

import com.obvovia.model.Place;

import java.util.Comparator;

class ItemComparator implements Comparator {

    ItemComparator(ResTypeManager typeManager) {

    }

    public int
    compareByValue(Place o1, Place o2)
    {
        // Three-way comparison: distances 2.5 and 4 give -1, 4 and 2.5 give 1, and equal distances
        // give 0.
        return o1.getDistance() < o2.getDistance() ? -1: o1.getDistance() > o2.getDistance() ? 1 : 0  ;
    }

    public int compare(Object o1, Object o2) {
        return compareByValue((Place)o1, (Place)o2);
    }
}
