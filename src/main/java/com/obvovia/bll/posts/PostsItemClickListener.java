/*
 * Receives taps on post rows; its only action is printing an empty line to standard output.
 */
package com.obvovia.bll.posts;

import android.view.View;
import android.widget.AdapterView;

class PostsItemClickListener implements AdapterView.OnItemClickListener
{

	final PostsHomeView owner;

	PostsItemClickListener(PostsHomeView owner)
	{
		this.owner=owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		System.out.println();
	}

}
