/*
 * Caches one line-grid cell's layout and text view, kept as the cell's tag by LineGridAdapter.
 */
package com.obvovia.bll.posts;

import android.widget.RelativeLayout;
import android.widget.TextView;

class LineItemViewHolder {
    RelativeLayout itemLayout;
    TextView lineName;
    final LineGridAdapter owner;

    LineItemViewHolder(final LineGridAdapter adapter) {
        this.owner = adapter;
    }
}
