/*
 * Handles a tap on a transfer row by reading the row's Message2 from its keyword text view's tag
 * and storing it as the app's selected line. It then opens SetStationsAct with type "transfer" and
 * the station name, and finishes this activity.
 */
package com.obvovia.bll.Route;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obvovia.R;
import com.obvovia.app.Obvovia;
import com.obvovia.model.Message2;

class ChoiceTransferItemClickListener implements AdapterView.OnItemClickListener {
	final ChoiceTransferAct activity;

	ChoiceTransferItemClickListener(ChoiceTransferAct choiceTransferAct)
	{
		activity = choiceTransferAct;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent intent = new Intent();
		TextView keywordTextView = (TextView) view.findViewById(R.id.tv_setBusShowBusName_lvitemTravellinesContent);
		
		Message2 m = (Message2) keywordTextView.getTag();
		Obvovia app = Obvovia.getInstance();
		app.setSelectedLine(m);
		
		// The type extra tells SetStationsAct that this selection comes from the transfer flow.
		intent.putExtra("type","transfer");
		intent.putExtra("snm",activity.stationName);//将站名传到下一个activity。
		intent.setClass(activity.getApplicationContext(),
				SetStationsAct.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
