/*
 * Switches the discount list to the route tapped in the route popup, marks that route selected and
 * reloads from page 0.
 */
package com.obvovia.bll.discount;

import android.view.View;
import android.widget.AdapterView;

import com.obvovia.account.SearchHistory;

import java.util.HashMap;

class RouteItemClickListener implements AdapterView.OnItemClickListener{
	RouteItemClickListener(DiscountView act){
		owner = act;
	}
	private final DiscountView owner;

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
			owner.routeName.setText(((HashMap)owner.routes.get(position)).get("textView").toString());
			for(int i = 0; i < owner.routes.size(); i++){
				((HashMap)owner.routes.get(i)).remove("tag");
				if( i== position)
					((HashMap)owner.routes.get(i)).put("tag", "true");
				else  ((HashMap)owner.routes.get(i)).put("tag", "false");				
			}
			owner.pageIndex = 0;
			// This assumes the recent-history list still has the same order as when initViews
			// built routes from it, since both lists are indexed by the same position.
			owner.currentRoute = SearchHistory.getInstance().getRecentItems().get(position);
			owner.loadingDialog.show();
			owner.loadSellers();
			owner.routePopup.dismiss();
	}
}
