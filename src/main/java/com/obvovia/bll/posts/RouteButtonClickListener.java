/*
 * Shows the route selection popup anchored to the tapped route button in the title bar.
 */
package com.obvovia.bll.posts;

import android.view.View;

class RouteButtonClickListener implements View.OnClickListener
{
	final PostsHomeView owner;
	RouteButtonClickListener(PostsHomeView owner)
	{
		this.owner=owner;
	}
	@Override
	public void onClick(View v)
	{
		owner.routePopup.showAt(v, false, null);
	}
}
