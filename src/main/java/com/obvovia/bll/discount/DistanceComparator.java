package com.obvovia.bll.discount;

import java.util.Comparator;

import com.obvovia.account.ShopInfo;

/**
 * Orders sellers by ascending distanceMeters, which parseSellers fills with the distance in meters.
 */
class DistanceComparator implements Comparator {
	DistanceComparator(DiscountView act){
		owner = act;
	}
	private final DiscountView owner;
	public int compareByDistance(ShopInfo o1, ShopInfo o2) {
		int distance1 = o1.getDistanceMeters();
		int distance2 = o2.getDistanceMeters();
		// Explicit comparisons avoid the int overflow that subtracting the two values could cause.
		if (distance1 < distance2)
			return -1;
		else if (distance1 == distance2)
			return 0;
		else
			return 1;
	}

	public int compare(Object o1, Object o2) {
		return compareByDistance((ShopInfo) o1, (ShopInfo) o2);
	}
}
