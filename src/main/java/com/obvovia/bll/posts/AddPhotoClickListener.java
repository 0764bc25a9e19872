/*
 * Forwards a click on the photo grid's add cell to the host activity's getPicture, reached through
 * the adapter, passing the clicked view.
 */
package com.obvovia.bll.posts;

import android.view.View;

class AddPhotoClickListener implements View.OnClickListener
{
	final PhotoGridAdapter adapter;

	AddPhotoClickListener(final PhotoGridAdapter gridAdapter)
	{
		this.adapter = gridAdapter;
	}

	@Override
	public void onClick(final View v)
	{
		this.adapter.host.getPicture(v);
	}
}
