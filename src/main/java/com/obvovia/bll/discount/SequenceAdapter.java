package com.obvovia.bll.discount;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvovia.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Single-choice popup list. Each entry is a HashMap holding the label under "textView" and a
 * "tag" of "true" for the selected row.
 */
public class SequenceAdapter extends BaseAdapter {
	private Context context;
	private ArrayList items;

	public SequenceAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.discount_pop_sequence_item, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.discount_pop_sequence_text);
		ImageView mark = (ImageView) convertView.findViewById(R.id.discount_pop_sequence_mark);
		HashMap map = (HashMap) items.get(position);
		text.setText(String.valueOf(map.get("textView")));
		boolean selected = "true".equals(map.get("tag"));
		mark.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
		text.getPaint().setFakeBoldText(selected);
		return convertView;
	}
}
