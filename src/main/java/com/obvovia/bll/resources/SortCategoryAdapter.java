/*
 * Grid adapter over ResTypeManager's selected type names. Each cell shows the type's icon and name
 * and carries the name as its view tag, which CategoryItemClickListener reads back as the sort
 * category.
 */
package com.obvovia.bll.resources;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvovia.R;
import com.obvovia.bll.resources.storage.ResTypeManager;
import com.obvovia.model.Tag;

public class SortCategoryAdapter extends BaseAdapter {
	Context context;

	@Override
	public int getCount() {
		// The count is read from ResTypeManager on every call, so a changed selection shows up at
		// the next refresh.
		return ResTypeManager.getInstance().getSelectedTypes().size();
	}

	@Override
	public Object getItem(int position) {
		// getItem always returns null, so the cell's tag is the only way to reach its type name.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public SortCategoryAdapter(Context context) {

		this.context = context;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.resource_gvitem_sort, null);

		}

		// Every selected type must be a String, or the cast fails.
		String tile = (String) ResTypeManager.getInstance().getSelectedTypes().get(position);
		// The count and name come from this newly made Tag, not from the selected type.
		Tag tag = new Tag();
		ImageView iconView = (ImageView) convertView.findViewById(R.id.iv_sort_gvItemResourceView);
		TextView nameView = (TextView) convertView.findViewById(R.id.tv_sort_gvItemResourcesView);
		int b = ResTypeManager.getInstance().getIconResource(tile);
		int num = tag.getCount();
		iconView.setBackgroundResource(b);
		nameView.setText(tile);

		// With a non-empty name and a count of 5, the label becomes the type name followed by "( 5
		// )".
		if (!TextUtils.isEmpty(tag.getName()))
			nameView.append(new StringBuilder("( ").append(num).append(" )").toString());
		// CategoryItemClickListener passes this tag to setText and stores it as sortType.
		convertView.setTag(tile);

		return convertView;
	}

}
