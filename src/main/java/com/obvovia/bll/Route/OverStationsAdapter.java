/*
 * Fills the station list on the finished-route screen from the album's stations, casting each item
 * to Post. A row shows the station name, a label and line name for first, last and transfer
 * stations, and the arrive and leave values. Line type "fl" switches the wording to takeoff and
 * arrival, and where an arrive value exists it hides the leave view. Rows are recycled, so each
 * branch sets the visibility of the views it touches.
 */
package com.obvovia.bll.Route;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvovia.R;
import com.obvovia.model.Post;

/**
 * 车站信息列表填充适配器
 */
class OverStationsAdapter extends BaseAdapter {

    final SetStationsOverAct activity;

    OverStationsAdapter(SetStationsOverAct act) {
        this.activity = act;
    }

    @Override
    public int getCount() {
        // A null station list counts as empty instead of failing.
        return activity.album.getStations() == null ? 0
                : activity.album.getStations().size();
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
        // A recycled row still holds texts and visibility from the station it showed before, so
        // the code below resets them.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.route_lvitem_setroute_over, null);
        }

        ImageView image = (ImageView) convertView.findViewById(R.id.ic_station_press);
        TextView lineColorView = (TextView) convertView.findViewById(R.id.tv_setStation_over_color);
        TextView name = (TextView) convertView.findViewById(R.id.tv_stationName_RouteLvItemSetRouteOver);
        TextView status = (TextView) convertView.findViewById(R.id.tv_status_RouteLvItemSetRouteOver);
        TextView lnm = (TextView) convertView.findViewById(R.id.tv_lnm_RouteLvItemSetRouteOver);
        final TextView arrive = (TextView) convertView.findViewById(R.id.tv_arrive_RouteLvItemSetRouteOver);
        final TextView leaved = (TextView) convertView.findViewById(R.id.tv_leave_RouteLvItemSetRouteOver);

        Post post = (Post) activity.album.getStations().get(position);
        String author = post.getLineName();
        // As named here, imageUrl holds the arrive value, videoUrl the leave value and url the
        // line type.
        String imageUrl = post.getArrive();
        String videoUrl = post.getLeave();
        String url = post.getLineType();
        // With an arrive value, a "fl" line labels it as takeoff and any other line as arrival at
        // the station; url must be non-null here or equals throws.
        if (!TextUtils.isEmpty(imageUrl)) {
            if (url.equals("fl")) {
                arrive.setText("起飞" + imageUrl);
            } else {
                arrive.setText("到站: " + imageUrl);
            }
        }
        // The leave value is labelled arrival on a "fl" line and departure otherwise; an empty
        // value clears text left from a recycled row.
        if (!TextUtils.isEmpty(videoUrl)) {
            if (url.equals("fl")) {
                leaved.setText("到达: " + videoUrl);
            } else {
                leaved.setText("发车: " + videoUrl);
            }
        } else {
            leaved.setText("");
        }
        String lnmValue = author.substring(0, author.lastIndexOf("("));

        name.setText(post.getStationName());
        // A non-zero likes value shows the transfer label and the line name on the row.
        if (post.getTransfer() != 0) {
            status.setVisibility(View.VISIBLE);
            lnm.setVisibility(View.VISIBLE);
            status.setText(activity.transferStationText);
            lnm.setText(lnmValue);
        } else {
            status.setVisibility(View.INVISIBLE);
            lnm.setVisibility(View.INVISIBLE);
        }

        // The first row always shows the icon and the first-station label, which overrides the
        // transfer branch above.
        if (position == 0) {
            image.setVisibility(View.VISIBLE);
            status.setVisibility(View.VISIBLE);
            lnm.setVisibility(View.VISIBLE);
            status.setText(activity.firstStationText);
            lnm.setText(lnmValue);

            if (!TextUtils.isEmpty(imageUrl)) {
                if ("fl".equals(post.getLineType())) {
                    arrive.setVisibility(View.VISIBLE);
                    leaved.setVisibility(View.GONE);
                    // On a "fl" first row, the takeoff label is paired with the leave value,
                    // replacing the text set above, and the leave view is hidden.
                    arrive.setText("起飞：" + videoUrl);
                } else {
                    arrive.setVisibility(View.VISIBLE);
                    leaved.setVisibility(View.VISIBLE);
                }
            } else {
                // Without an arrive value both times are hidden, even if a leave value exists.
                arrive.setVisibility(View.INVISIBLE);
                leaved.setVisibility(View.INVISIBLE);
            }

        } else if (position == activity.album.getStations().size() - 1) {
            image.setVisibility(View.VISIBLE);
            status.setText(activity.lastStationText);
            lnm.setText(lnmValue);
            status.setVisibility(View.VISIBLE);
            lnm.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(imageUrl)) {
                if ("fl".equals(post.getLineType())) {
                    arrive.setVisibility(View.VISIBLE);
                    leaved.setVisibility(View.GONE);
                    arrive.setText("到达：" + imageUrl);
                    // On a "fl" last row, transfer 1 shows the leave value as the arrival; any
                    // other value keeps the arrive value.
                    if (post.getTransfer() == 1) {
                        arrive.setText("到达：" + videoUrl);
                    } else {
                        arrive.setText("到达：" + imageUrl);
                    }
                } else {
                    arrive.setVisibility(View.VISIBLE);
                    leaved.setVisibility(View.VISIBLE);
                }
            } else {
                arrive.setVisibility(View.INVISIBLE);
                leaved.setVisibility(View.INVISIBLE);
            }
        } else {
            // Middle rows hide the icon and keep the status and line-name visibility set by the
            // transfer check.
            image.setVisibility(View.INVISIBLE);

            if (!TextUtils.isEmpty(imageUrl)) {
                if ("fl".equals(post.getLineType())) {
                    arrive.setVisibility(View.VISIBLE);
                    leaved.setVisibility(View.GONE);
                    if (post.getTransfer() == 1) {
                        arrive.setText("到达：" + videoUrl);
                    } else {
                        arrive.setText("到达：" + imageUrl);
                    }
                } else {
                    arrive.setVisibility(View.VISIBLE);
                    leaved.setVisibility(View.VISIBLE);
                }
            } else {
                arrive.setVisibility(View.INVISIBLE);
                leaved.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }
}
