/*
 * Handles a tap on a line row by recovering the row's Message2 from the keyword text view's tag,
 * which the list adapter sets. The line is stored as the app-wide selected line, and
 * SetStationsAct is opened with the activity's start station, end station and line name. This
 * activity then finishes, so back navigation skips it.
 */
package com.obvovia.bll.Route;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obvovia.R;
import com.obvovia.app.Obvovia;
import com.obvovia.model.Message2;

import java.util.List;

class ChoiceOriginalItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	final ChoiceOriginalAct activity;

	ChoiceOriginalItemClickListener(ChoiceOriginalAct choiceOriginalAct) {
		activity = choiceOriginalAct;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent intent = new Intent();
		TextView keywordTextView = (TextView) view.findViewById(R.id.tv_setBusShowBusName_lvitemTravellinesContent);
		
		// The tag is set in getView; a row without one would fail here.
		Message2 m = (Message2) keywordTextView.getTag();
		List list = m.getDirections();
		int count = list.size();
		Obvovia app = Obvovia.getInstance();
		app.setSelectedLine(m);
		
		intent.putExtra("start", activity.startStation);
		intent.putExtra("end", activity.endStation);
		intent.putExtra("lnm", activity.lineName);
		intent.setClass(activity.getApplicationContext(),
				SetStationsAct.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
