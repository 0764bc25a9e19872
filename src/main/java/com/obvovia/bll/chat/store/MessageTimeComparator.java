/*
 * Orders ShareRecord objects by ascending row id, so messages sort in the order their rows were
 * inserted.
 */
package com.obvovia.bll.chat.store;

import com.obvovia.model.ShareRecord;

import java.util.Comparator;

public class MessageTimeComparator implements Comparator{

	public int compareByRowId(ShareRecord left, ShareRecord right) {
		int leftVal = left.getRowId();
		int rightVal = right.getRowId();
		// It never returns 0: equal ids give 1.
		return (leftVal<rightVal? -1:1);
	}



	@Override
	public int compare(Object o1, Object o2) {
		return compareByRowId((ShareRecord)o1,(ShareRecord)o2);
	}
}
