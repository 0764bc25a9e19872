/*
 * Applies loaded deals to DiscountView's list on the thread it was created on. A what=0 message
 * merges the staged newSellers page into sellers and allSellers. A what=1 message makes newSellers
 * the whole visible list.
 */
package com.obvovia.bll.discount;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

class DataHandler extends Handler {

	DataHandler(DiscountView act) {
		owner = act;
	}

	private final DiscountView owner;

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// A first-page load replaces everything rather than appending: with 10 deals shown and
			// pageIndex 0, both lists are emptied before the new page is added, whereas on page 1
			// the new deals are appended after the existing 10.
			if (owner.pageIndex == 0 && owner.sellers.size() > 0) {
				owner.sellers.clear();
				owner.sellers.trimToSize();
				owner.allSellers.clear();
				owner.allSellers.trimToSize();
			}
			owner.sellers.addAll((ArrayList) owner.newSellers.clone());
			owner.allSellers.addAll((ArrayList) owner.newSellers.clone());
			owner.newSellers.clear();
			owner.newSellers.trimToSize();
			if (owner.refreshing) {
				owner.listView.onRefreshComplete();
				owner.refreshing = false;
			} else if (owner.loadingMore) {
				owner.listView.resetList();
				owner.loadingMore = false;
			}
			// Sorted modes hand the merged list off to owner.handler and keep the dialog up until
			// a what=1 message arrives.
			if (owner.sortMode == 0) {
				owner.sellerAdapter.notifyDataSetChanged();
				owner.itemText.setText(owner.currentItem + "(" + owner.sellers.size() + ")");
				owner.loadingDialog.dismiss();
			} else if (owner.sortMode == 1) {
				Message msg2 = new Message();
				msg2.what = 1;
				owner.handler.sendMessage(msg2);
			} else {
				Message msg2 = new Message();
				msg2.what = 2;
				owner.handler.sendMessage(msg2);
			}

			break;
		case 1:
			// allSellers is left untouched, keeping arrival order for the default sort.
			owner.sellers.clear();
			owner.sellers.trimToSize();
			owner.sellers.addAll((ArrayList) owner.newSellers.clone());
			owner.newSellers.clear();
			owner.itemText.setText(owner.currentItem + "("
					+ owner.sellers.size() + ")");
			owner.sellerAdapter.notifyDataSetChanged();
			owner.loadingDialog.dismiss();
			break;
		}
	}
}
