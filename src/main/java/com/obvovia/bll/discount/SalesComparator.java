package com.obvovia.bll.discount;

import java.util.Comparator;

import com.obvovia.account.ShopInfo;

/**
 * Orders sellers by descending sales count; a non-numeric salesCount throws NumberFormatException
 * during the sort.
 */
class SalesComparator implements Comparator {
	SalesComparator(DiscountView act){
		owner = act;
	}
	private final DiscountView owner;
	public int compareBySales(ShopInfo o1, ShopInfo o2) {
		// salesCount holds the deal's sales_num string, parsed to an int here.
		int sales1 = Integer.valueOf(o1.getSalesCount());
		int sales2 = Integer.valueOf(o2.getSalesCount());
		if (sales1 > sales2)
			return -1;
		else if (sales1 == sales2)
			return 0;
		else
			return 1;
	}

	public int compare(Object o1, Object o2) {
		return compareBySales((ShopInfo) o1, (ShopInfo) o2);
	}
}
