/*
 * Switches the feed to the route picked in the popup: it shows the route's title, marks that row
 * as selected and reloads posts from page zero.
 */
package com.obvovia.bll.posts;

import android.view.View;
import android.widget.AdapterView;

import com.obvovia.account.SearchHistory;

import java.util.HashMap;

class RouteItemClickListener implements AdapterView.OnItemClickListener
{

	final PostsHomeView owner;
	RouteItemClickListener(PostsHomeView owner)
	{
		this.owner=owner;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		owner.routeName.setText(((HashMap) owner.routeItems.get(position)).get("textView").toString());

		// Only the chosen row ends with tag "true" and all others get "false", so exactly one row
		// is marked when the adapter is notified below.
		for (int i = 0; i < owner.routeItems.size(); i++)
		{
			((HashMap) owner.routeItems.get(i)).remove("tag");

			if (i == position)
			{
				((HashMap) owner.routeItems.get(i)).put("tag", "true");
			}
			else
			{
				((HashMap) owner.routeItems.get(i)).put("tag", "false");
			}
		}

		owner.pageIndex = 0;
		// The routeItems positions match getRecentItems only while the recent list keeps the order
		// it had when initContent built the rows.
		owner.currentRoute = SearchHistory.getInstance().getRecentItems().get(position);
		owner.loadingDialog.show();
		owner.routeAdapter.notifyDataSetChanged();
		owner.refresh();
		owner.routePopup.dismiss();
	}
}
