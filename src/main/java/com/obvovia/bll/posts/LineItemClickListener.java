package com.obvovia.bll.posts;

import android.view.View;
import android.widget.AdapterView;

/**
 * On a tap in the line grid, asks the host to select the line at that position, then refreshes the
 * adapter so the grid redraws.
 */
class LineItemClickListener implements AdapterView.OnItemClickListener
{
    final CreatePostAct host;
    private final LineGridAdapter lineAdapter;

    LineItemClickListener(final CreatePostAct main, final LineGridAdapter adapter)
    {
        this.host = main;
        this.lineAdapter = adapter;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
    {
        host.selectLine(position);
        // Must come after selectLine; refreshing first would draw the old selection.
        lineAdapter.notifyDataSetChanged();
    }
}
