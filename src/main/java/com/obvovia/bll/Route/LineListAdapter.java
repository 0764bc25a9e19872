/*
 * Draws one route as a vertical list of stops. Each Post in lines becomes a row with a station
 * name, an optional line name and endpoints, an icon set as the CheckBox background, and top and
 * bottom connector bars coloured for subway or bus. setListView must be called before the list
 * draws, because it sets the context and resources that getView uses and then attaches the
 * adapter. The icon and colours are chosen from getTransfer first; after that the first and last
 * rows are overwritten with start icons. Callers fill lines and notify the adapter; the adapter
 * itself never changes the list.
 */
package com.obvovia.bll.Route;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvovia.R;
import com.obvovia.app.Obvovia;
import com.obvovia.model.Post;

import java.util.ArrayList;
import java.util.List;

public class LineListAdapter extends BaseAdapter {
    private Context context;
    private Resources resources;
    /**
     * Set only by setListView.
     */
    ListView listView;
    View loadingView;
    public boolean autoLoadEnabled = true;
    /**
     * A LineListHandler that keeps a reference back to this adapter.
     */
    Handler handler = new LineListHandler(this);
    /**
     * A raw list: getView casts each element to Post, so any other type put here throws
     * ClassCastException when its row is drawn.
     */
    public List lines = new ArrayList();

    /**
     * Also fills context and resources from the application context; until this runs, getView
     * would fail on a null context.
     */
    public void setListView(ListView listView) {
        this.listView = listView;

        loadingView = View.inflate(Obvovia.getInstance().getAppContext(),
                R.layout.loading_dialog_listview, null);
        context = Obvovia.getInstance().getAppContext();
        resources = context.getResources();
        // Attached last, so the list cannot ask for rows before context and resources are set.
        this.listView.setAdapter(this);
    }

    @Override
    public int getCount() {
        // The row count follows lines directly, so any change to lines must be followed by
        // notifyDataSetChanged.
        return lines.size();
    }

    /**
     * Returns null rather than the Post; rows are read straight from lines in getView.
     */
    @Override
    public Object getItem(int position) {

        return null;
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int position) {

        return 0;
    }

    /**
     * Reuses convertView when one is given. For that reason the bar visibilities, the line-name
     * and endpoint texts and their visibilities are set in every branch, so a recycled row does
     * not keep them from an earlier position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        float density = context.getResources().getDisplayMetrics().density;
        View myLinesLVItemView = null;

        if (convertView == null) {
            myLinesLVItemView = View.inflate(Obvovia.getInstance()
                            .getAppContext(),
                    R.layout.travellines_my_lines_lvitem_content, null);
        } else {
            myLinesLVItemView = convertView;
        }
        TextView centerTopView = (TextView) myLinesLVItemView
                .findViewById(R.id.tv_center_TopMyLines);
        TextView centerBottomView = (TextView) myLinesLVItemView
                .findViewById(R.id.tv_center_BottomMyLines);
        TextView startView = (TextView) myLinesLVItemView
                .findViewById(R.id.tv_start_MyLinesLvItem);
        TextView endView = (TextView) myLinesLVItemView
                .findViewById(R.id.tv_end_MyLinesLvItem);
        TextView lineNameView = (TextView) myLinesLVItemView
                .findViewById(R.id.tv_Lnm_MyLinesLvItem);
        CheckBox checkBoxView = (CheckBox) myLinesLVItemView
                .findViewById(R.id.cb_myLinesLvItem);
        // Inflating with a null parent leaves the row without list layout params, so they are set
        // here each time: full width, height wrapped to content.
        myLinesLVItemView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.FILL_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));

        myLinesLVItemView.requestFocus();

        TextView stationNameView = (TextView) myLinesLVItemView
                .findViewById(R.id.tv_stationName_MyLinesLvItem);
        Post post = (Post) lines.get(position);
        // Connector bars: the first row hides its top bar and the last row hides its bottom bar,
        // so the drawn line begins and ends at the icons. With 3 posts, row 0 shows only the
        // bottom bar, row 1 both and row 2 only the top. A single-post list matches position 0 and
        // shows only the bottom bar.
        if (position == 0) {
            centerTopView.setVisibility(View.INVISIBLE);
            centerBottomView.setVisibility(View.VISIBLE);
        } else if (position == (lines.size() - 1)) {
            centerTopView.setVisibility(View.VISIBLE);
            centerBottomView.setVisibility(View.INVISIBLE);
        } else {
            centerTopView.setVisibility(View.VISIBLE);
            centerBottomView.setVisibility(View.VISIBLE);
        }

        stationNameView.setText(post.getStationName());
        // For getTransfer above 0 the line name is shown up to, but not including, its first "(".
        // For example, "12(North)" shows "12". A name without "(" makes indexOf return -1, and
        // substring then throws.
        if (post.getTransfer() > 0) {
            lineNameView.setVisibility(View.VISIBLE);
            lineNameView.setText(post.getLineName().substring(0,
                    post.getLineName().indexOf("(")));
        } else {
            lineNameView.setVisibility(View.GONE);
            lineNameView.setText("");
        }
        // Any getTransfer except -1 picks an icon and bar colours. The first choice depends on
        // whether the line name before "(" contains 地铁. Codes 1 to 7 then override that choice,
        // and any other code keeps it.
        if (post.getTransfer() != -1) {
            if (post.getLineName().substring(0, post.getLineName().indexOf("("))
                    .contains("地铁")) {
                checkBoxView.setBackgroundResource(R.drawable.i_metro_default);
                centerTopView.setBackgroundColor(resources
                        .getColor(R.color.subwayLine));
                centerBottomView.setBackgroundColor(resources
                        .getColor(R.color.subwayLine));
            } else {
                checkBoxView.setBackgroundResource(R.drawable.i_bus_defult);
                centerTopView.setBackgroundColor(resources
                        .getColor(R.color.travelLines));
                centerBottomView.setBackgroundColor(resources
                        .getColor(R.color.travelLines));
            }
            // Codes 3 and 4 give the two bars different colours: code 3 puts travelLines on top
            // and subwayLine below, and code 4 does the reverse.
            if (post.getTransfer() == 1) {
                checkBoxView.setBackgroundResource(R.drawable.i_bus_exchange);
                centerTopView.setBackgroundColor(resources
                        .getColor(R.color.travelLines));
                centerBottomView.setBackgroundColor(resources
                        .getColor(R.color.travelLines));
            } else if (post.getTransfer() == 2) {
                checkBoxView
                        .setBackgroundResource(R.drawable.i_bus_exchange_other);
                centerTopView.setBackgroundColor(resources
                        .getColor(R.color.travelLines));
                centerBottomView.setBackgroundColor(resources
                        .getColor(R.color.travelLines));
            } else if (post.getTransfer() == 3) {
                checkBoxView
                        .setBackgroundResource(R.drawable.i_metro_bus_exchange);
                centerTopView.setBackgroundColor(resources
                        .getColor(R.color.travelLines));
                centerBottomView.setBackgroundColor(resources
                        .getColor(R.color.subwayLine));
            } else if (post.getTransfer() == 4) {
                checkBoxView
                        .setBackgroundResource(R.drawable.i_bus_metro_exchange);
                centerTopView.setBackgroundColor(resources
                        .getColor(R.color.subwayLine));
                centerBottomView.setBackgroundColor(resources
                        .getColor(R.color.travelLines));
            } else if (post.getTransfer() == 5) {
                checkBoxView.setBackgroundResource(R.drawable.i_metro_exchange);
                centerTopView.setBackgroundColor(resources
                        .getColor(R.color.subwayLine));
                centerBottomView.setBackgroundColor(resources
                        .getColor(R.color.subwayLine));
            } else if (post.getTransfer() == 6) {
                checkBoxView.setBackgroundResource(R.drawable.i_metro_default);
                centerTopView.setBackgroundColor(resources
                        .getColor(R.color.subwayLine));
                centerBottomView.setBackgroundColor(resources
                        .getColor(R.color.subwayLine));
            } else if (post.getTransfer() == 7) {
                checkBoxView.setBackgroundResource(R.drawable.i_bus_defult);
                centerTopView.setBackgroundColor(resources
                        .getColor(R.color.travelLines));
                centerBottomView.setBackgroundColor(resources
                        .getColor(R.color.travelLines));
            }
        }
        // Runs after the getTransfer branches, so the first and last rows always end with a start
        // icon whatever getTransfer holds. These rows need "(" in the line name even when getTransfer is
        // -1.
        if (position == 0) {
            if (post.getLineName().substring(0, post.getLineName().indexOf("("))
                    .contains("地铁")) {
                checkBoxView.setBackgroundResource(R.drawable.i_subway_start);
                centerTopView.setBackgroundColor(resources
                        .getColor(R.color.subwayLine));
                centerBottomView.setBackgroundColor(resources
                        .getColor(R.color.subwayLine));
            } else {
                checkBoxView.setBackgroundResource(R.drawable.i_bus_start);
                centerTopView.setBackgroundColor(resources
                        .getColor(R.color.travelLines));
                centerBottomView.setBackgroundColor(resources
                        .getColor(R.color.travelLines));
            }
        } else {
            // A one-row list takes only the position 0 branch above, so it never reaches this one.
            if (position == (lines.size() - 1)) {
                if (post.getLineName()
                        .substring(0, post.getLineName().indexOf("(")).contains("地铁")) {
                    checkBoxView.setBackgroundResource(R.drawable.i_subway_start);
                    centerTopView.setBackgroundColor(resources
                            .getColor(R.color.subwayLine));
                    centerBottomView.setBackgroundColor(resources
                            .getColor(R.color.subwayLine));
                } else {
                    checkBoxView.setBackgroundResource(R.drawable.i_bus_start);
                    centerTopView.setBackgroundColor(resources
                            .getColor(R.color.travelLines));
                    centerBottomView.setBackgroundColor(resources
                            .getColor(R.color.travelLines));
                }
            }
        }
        // Endpoints show for rows with getTransfer above 0, and always for the first row. endView
        // shows the kaiwang string followed by the summary.
        if (post.getTransfer() > 0 || position == 0) {
            startView.setVisibility(View.VISIBLE);
            endView.setVisibility(View.VISIBLE);
            startView.setText(post.getFromStation());
            // getEndStation is appended directly after the kaiwang string, with no separator.
            endView.setText(resources.getString(R.string.kaiwang)
                    + post.getEndStation());
        } else {
            startView.setVisibility(View.GONE);
            endView.setVisibility(View.GONE);
        }
        LinearLayout landTypeLayout = (LinearLayout) myLinesLVItemView
                .findViewById(R.id.ll_myLineLandType_MyLinesLvItem);

        return myLinesLVItemView;
    }
}
