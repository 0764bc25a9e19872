/*
 * Feeds the grid of selectable lines on the post creation screen. Each entry in the lines list is
 * a HashMap whose "lineName" is shown as text and whose "tag" value "true", in any case, marks the
 * line selected. That mark also picks the highlighted background. LineItemClickListener changes
 * the selection through the host and then calls notifyDataSetChanged so this adapter redraws.
 */
package com.obvovia.bll.posts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvovia.R;

import java.util.ArrayList;
import java.util.HashMap;

class LineGridAdapter extends BaseAdapter {
    final CreatePostAct host;
    private Context context;
    /**
     * Held by reference, so changes made elsewhere to the same list appear after
     * notifyDataSetChanged.
     */
    private ArrayList lines;

    public LineGridAdapter(final CreatePostAct main, final Context context, final ArrayList lines) {
        super();
        this.host = main;
        this.context = context;
        this.lines = lines;
    }

    @Override
    public int getCount() {
        return this.lines.size();
    }

    @Override
    public Object getItem(final int position) {
        // Returns the index itself, not the HashMap; the entry must be read from lines.
        return position;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A fresh holder is built on every call but is thrown away when a recycled view already
        // carries one in its tag.
        LineItemViewHolder holder = new LineItemViewHolder(this);
        if (null == convertView) {
            convertView = RelativeLayout.inflate(this.context, R.layout.post_line_gv_item_layout, (ViewGroup) null);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.post_line_gv_item);
            holder.lineName = (TextView) convertView.findViewById(R.id.post_line_gv_item_text);
            convertView.setTag((Object) holder);
        } else {
            holder = (LineItemViewHolder) convertView.getTag();
        }
        // Every cell, new or recycled, gets a fixed height of 48 raw pixels.
        final AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 48);
        holder.itemLayout.setLayoutParams((ViewGroup.LayoutParams) layoutParams);
        holder.lineName.setText((CharSequence) ((HashMap) this.lines.get(position)).get("lineName"));

        // A missing "tag" entry throws a NullPointerException here.
        if(((String) ((HashMap) lines.get(position)).get("tag")).equalsIgnoreCase("true")){
            holder.itemLayout.setBackgroundResource(R.drawable.ic_creatpost_route_touch);
        }
        else{
            holder.itemLayout.setBackgroundResource(R.drawable.ic_creatpost_route);
        }

        return convertView;
    }
}
