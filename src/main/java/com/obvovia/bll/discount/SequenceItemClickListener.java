/*
 * Applies the sort option tapped in the sort popup. It marks the option selected and updates the
 * label. It then either restores arrival order at once or asks the background handler to sort.
 */
package com.obvovia.bll.discount;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.HashMap;

class SequenceItemClickListener implements AdapterView.OnItemClickListener{
	SequenceItemClickListener(DiscountView act){
		owner = act;
	}
	private final DiscountView owner;
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
			// The loop runs to sortNames.length and relies on sequences holding one map per sort
			// name, as initViews builds it.
			for(int i = 0; i < DiscountView.sortNames.length; i++){
				((HashMap)owner.sequences.get(i)).remove("tag");
				if(i == position)
					((HashMap)owner.sequences.get(i)).put("tag", "true");
			else  ((HashMap)owner.sequences.get(i)).put("tag", "fasle");
			}
			owner.sequenceText.setText(DiscountView.sortNames[position]);
			owner.sequenceText.getPaint().setFakeBoldText(true);
			owner.sequenceAdapter.notifyDataSetChanged();
			owner.loadingDialog.show();
			switch (position) {
			// Default order is restored synchronously from allSellers, so the dialog is dismissed
			// right away.
			case 0:
				owner.sellers.clear();
				owner.sellers.trimToSize();
				owner.sellers.addAll((ArrayList)owner.allSellers.clone());
				owner.sortMode = 0;
				owner.sellerAdapter.notifyDataSetChanged();
				owner.loadingDialog.dismiss();
				break;
				// The dialog stays up here; DataHandler's what=1 case is the path that dismisses
				// it.
				case 1:
					owner.sortMode = 1;
					Message msg = new Message();
					msg.what = 1;
					owner.handler.sendMessage(msg);
					break;
					case 2:
						owner.sortMode = 2;
						msg = new Message();
						msg.what = 2;
						owner.handler.sendMessage(msg);
						break;
			default:
				break;
			}
			owner.sequencePopup.dismiss();
	}
}
