/*
 * Deletes a photo on long press. It removes the entry at that position from the host's
 * picturePaths, refreshes the host's grid adapter and shows a toast.
 */
package com.obvovia.bll.posts;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class PhotoLongClickListener implements AdapterView.OnItemLongClickListener
{
	final CreatePostAct host;

	PhotoLongClickListener(final CreatePostAct main)
	{
		this.host = main;
	}

	@Override
	public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id)
	{
		// Below 4 photos the last cell is the add button and is skipped.
		if (position < this.host.picturePaths.size())
		{
			this.host.picturePaths.remove(position);
			this.host.adapter.notifyDataSetChanged();
			Toast.makeText(this.host.context, "删除成功！", Toast.LENGTH_SHORT).show();
		}
		// Returns true even on the add cell, consuming the long press.
		return true;
	}
}
