package com.obvovia.bll.chat.store;

import com.obvovia.model.ShareRecord;

import java.util.Comparator;

public class MessageTimeComparator implements Comparator{

	/**
	 * Orders by priority, which loadMessages fills from the row _id. Equal priorities give 1,
	 * never 0.
	 */
	public int compareByRowId(ShareRecord arg0, ShareRecord arg1) {
		int leftVal = arg0.getRowId();
		int rightVal = arg1.getRowId();
		return (leftVal<rightVal? -1:1);
	}



	@Override
	public int compare(Object arg0, Object arg1) {
		// Any argument that is not a ShareRecord throws ClassCastException.
		return compareByRowId((ShareRecord)arg0,(ShareRecord)arg1);
	}
}
