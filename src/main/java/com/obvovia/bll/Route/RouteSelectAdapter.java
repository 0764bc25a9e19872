/*
 * Lists SearchHistory's routes for ManageLinesAct with three radio buttons per row: set default,
 * memo and delete. mode, set by ModeRadioCheckListener, decides which button is visible.
 * checkedDefault, checkedMemo and checkedDelete each hold the one row whose button is checked, or
 * -1 for none. The check listeners write these indices and open the matching dialog, and
 * SelectionResetDismissListener sets them back to -1.
 */
package com.obvovia.bll.Route;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obvovia.R;
import com.obvovia.account.SearchHistory;
import com.obvovia.model.Album;

class RouteSelectAdapter extends BaseAdapter {
    /**
     * mode starts at 0, equal to modeNone, which matches no branch in getView, so the buttons keep
     * the layout's visibility until a mode is chosen.
     */
    public final int modeNone;
    public final int modeDefault;
    public final int modeMemo;
    public final int modeDelete;
    public int mode;
    /**
     * -1 means no row is checked; getView checks a button only on the row whose position equals
     * the index.
     */
    int checkedDefault, checkedMemo, checkedDelete;
    final ManageLinesAct activity;

    RouteSelectAdapter(final ManageLinesAct activity) {
        this.activity = activity;
        modeDefault =21;
        modeMemo = 22;
        modeDelete = 23;
        modeNone = 0;
        checkedDefault = -1;
        checkedMemo = -1;
        checkedDelete = -1;
    }

    /**
     * Takes effect only on the next redraw, so callers follow it with notifyDataSetChanged.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return SearchHistory.getInstance().getRecentItems().size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View myRouteView = null;
        if (convertView == null) {
            myRouteView = View.inflate(activity, R.layout.route_lvitem_my_all_route,
                    null);
        } else {
            myRouteView = convertView;
        }
        Album route = SearchHistory.getInstance().getRecentItems().get(position);
        TextView routeDefault = (TextView) myRouteView.findViewById(R.id.tv_default_lvItemALlMyRoute);
        TextView routeTitle = (TextView) myRouteView.findViewById(R.id.tv_routeName_lvItemAllMyRoute);
        TextView routeMemo = (TextView) myRouteView.findViewById(R.id.tv_mark_lvItemALlMyRoute);
        TextView routeTongji = (TextView) myRouteView.findViewById(R.id.tv_tongji_lvItemAllMyRoute);

        RadioButton defaultButton = (RadioButton) myRouteView.findViewById(R.id.rb_routelvItem_SetDefault);
        RadioButton memoButton = (RadioButton) myRouteView.findViewById(R.id.rb_routeLvItem_SetMemo);
        RadioButton deleteButton = (RadioButton) myRouteView.findViewById(R.id.rb_routeLvItem_Delete);
        // Checked state is restored from the indices because rows are recycled, so a reused row's
        // button shows its new position's state.
        if (position == this.checkedDefault) {
            defaultButton.setChecked(true);
        } else {
            defaultButton.setChecked(false);
        }
        if (position == this.checkedMemo) {
            memoButton.setChecked(true);
        } else {
            memoButton.setChecked(false);
        }
        if (position == this.checkedDelete) {
            deleteButton.setChecked(true);
        } else {
            deleteButton.setChecked(false);
        }
        // Exactly one of the three buttons is visible for each known mode; an unknown mode changes
        // no visibility.
        if (this.mode == this.modeDefault) {
            defaultButton.setVisibility(View.VISIBLE);
            memoButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        } else if (this.mode == this.modeMemo) {
            defaultButton.setVisibility(View.GONE);
            memoButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
        } else if (this.mode == this.modeDelete) {
            defaultButton.setVisibility(View.GONE);
            memoButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
        }
        routeMemo.getPaint().setFakeBoldText(true);
        routeTitle.setText(route.getTitle());
        routeMemo.setText(route.getMemo());
        if (TextUtils.isEmpty(route.getMemo())) {
            routeMemo.setVisibility(View.GONE);
        } else {
            routeMemo.setVisibility(View.VISIBLE);
        }
        StringBuffer description = new StringBuffer();
        // getDefaultFlag() == 1 marks the default route. It shows the label, DefaultCheckListener skips
        // it, and DeleteCheckListener refuses to delete it.
        if (route.getDefaultFlag() == 1) {
            routeDefault.setVisibility(View.VISIBLE);
        } else {
            routeDefault.setVisibility(View.INVISIBLE);
        }
        // Same summary format as MyAllRouteAdapter: station count, transfer count and distance.
        description.append("总计共").append(route.getStationCount() + "").append("站,").append(route.getTransferCount() + "").append("个换乘点,共").append(route.getDistance() + "").append("公里");
        routeTongji.setText(description);
        myRouteView.setTag(route.getRouteId().getId());
        // New listeners are bound on every call, each carrying this row's position and Album,
        // because a recycled row's earlier listeners refer to another position.
        defaultButton.setOnCheckedChangeListener(new DefaultCheckListener(this, route, position));
        memoButton.setOnCheckedChangeListener(new MemoCheckListener(this, position));
        deleteButton.setOnCheckedChangeListener(new DeleteCheckListener(this, position, route));
        return myRouteView;
    }

}
