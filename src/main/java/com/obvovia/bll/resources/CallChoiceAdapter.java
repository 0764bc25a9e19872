package com.obvovia.bll.resources;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvovia.R;

/**
 * Lists the place's phone numbers (activity.choices). Each row's tag is its number, which
 * CallItemClickListener dials.
 */
class CallChoiceAdapter extends BaseAdapter {
	final DetailResourceAct activity;

	CallChoiceAdapter(DetailResourceAct activity) {
		this.activity = activity;
	}

	public int getCount() {
		return activity.choices.size();
	}

	public Object getItem(int position) {
		return activity.choices.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.resources_lvitem_call_choice, null);
		}
		String number = activity.choices.get(position).toString();
		TextView numberView = (TextView) convertView.findViewById(R.id.tv_number_lvItemCallChoice);
		numberView.setText(number);
		convertView.setTag(number);
		return convertView;
	}
}
