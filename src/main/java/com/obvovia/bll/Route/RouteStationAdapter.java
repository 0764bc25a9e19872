/*
 * Builds one list row per station of the route's routeModel, reading each Post by its position.
 * Each row shows the station name and its arrival and departure times. A station with a nonzero
 * transfer code also shows the route's transferStation label and the line name. The first row is
 * orange with firstStation, the last row green with lastStation, and the others white on the
 * transluscent colour. Flight stations, marked by lty "fl", use a single time view instead of two.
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

class RouteStationAdapter extends BaseAdapter {

/**
 * Owns the station model, colours and labels, and is also the Context that row layouts are
 * inflated with.
 */
final Look_MyRoute route;

    RouteStationAdapter(Look_MyRoute route) {
        this.route = route;
    }

    @Override
    public int getCount() {
        // A null station list counts as empty, so the list shows no rows instead of throwing.
        return route.routeModel.getStations() == null ? 0 : route.routeModel.getStations().size();
    }

    @Override
    public Object getItem(int position) {
        // No item is exposed; getView reads the station list from route directly by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every text, colour and visibility below is set on each call rather
        // than assumed.
        if (convertView == null) {
            convertView = View.inflate(route, R.layout.look_myrout_list, null);
        }
        ImageView ic_lookstation_press = (ImageView) convertView.findViewById(R.id.ic_lookstation_press);
        TextView tv_lookStation_color = (TextView) convertView.findViewById(R.id.tv_lookStation_color);
        TextView tv_stationName = (TextView) convertView.findViewById(R.id.tv_stationName);
        TextView tv_status_Route = (TextView) convertView.findViewById(R.id.tv_status_Route);
        TextView tv_lnm_RouteLv = (TextView) convertView.findViewById(R.id.tv_lnm_RouteLv);
        // 到站时间
        TextView tv_arrive_Router = (TextView) convertView.findViewById(R.id.tv_arrive_Router);
        // 发车时间
        TextView tv_leave_RouteLv = (TextView) convertView.findViewById(R.id.tv_leave_RouteLv);

        Post post = (Post) route.routeModel.getStations().get(position);
        String lnm = post.getLnm();
        String arrive = post.getArrive();
        String leave = post.getLeave();
        String lty = post.getLty();
        // Clear both times first so a recycled row keeps no time from the station it showed
        // before.
        tv_arrive_Router.setText("");
        tv_leave_RouteLv.setText("");
        // These texts are defaults; for flights, each position branch below writes
        // tv_arrive_Router again.
        if (!TextUtils.isEmpty(arrive)) {
            if (lty.equals("fl")) {
                tv_arrive_Router.setText("起飞:" + arrive);
            } else {
                tv_arrive_Router.setText("到站: " + arrive);
            }
        }
        if (!TextUtils.isEmpty(leave)) {
            if (lty.equals("fl")) {
                // For flights the leave time also goes into the arrive view, so when both times
                // exist it replaces the take-off text.
                tv_arrive_Router.setText("到达: " + leave);
            } else {
                tv_leave_RouteLv.setText("发车: " + leave);
            }
        }
        // Line name up to its last '(', e.g. "地铁1号线上行(甲→乙)" gives "地铁1号线上行"; if lnm has no '(' the
        // substring call throws.
        int index = lnm.lastIndexOf("(");
        String substring = lnm.substring(0, index);

        tv_stationName.setText(post.getSnm());
        // RouteParser.cleanStations assigns these transfer codes; any nonzero code shows the
        // transfer label here.
        if (post.getTransfer() != 0) {
            tv_status_Route.setVisibility(View.VISIBLE);
            tv_lnm_RouteLv.setVisibility(View.VISIBLE);
            tv_status_Route.setText(route.transferStation);
            tv_lnm_RouteLv.setText(substring);
        } else {
            tv_status_Route.setVisibility(View.INVISIBLE);
            tv_lnm_RouteLv.setVisibility(View.INVISIBLE);
        }
        // The first row overrides the transfer styling and always shows the start label and its
        // line.
        if (position == 0) {
            ic_lookstation_press.setVisibility(View.VISIBLE);
            convertView.setBackgroundResource(R.drawable.ic_line03);
            // 标题字体颜色
            tv_stationName.setTextColor(route.orangeColor);
            tv_lnm_RouteLv.setTextColor(route.orangeColor);
            tv_status_Route.setTextColor(route.orangeColor);
            // 显示交换中站
            tv_status_Route.setVisibility(View.VISIBLE);
            tv_lnm_RouteLv.setVisibility(View.VISIBLE);

            //  起终点设置
            tv_status_Route.setText(route.firstStation);
            tv_lnm_RouteLv.setText(substring);

            tv_stationName.setTextColor(route.orangeColor);
            tv_arrive_Router.setTextColor(route.orangeColor);
            tv_leave_RouteLv.setTextColor(route.orangeColor);
            tv_lookStation_color.setBackgroundColor(route.orangeColor);
            // 如果是飞机 ，显示起飞时间,否则显示 起飞，到达
            if ("fl".equals(post.getLty())) {
                tv_arrive_Router.setVisibility(View.VISIBLE);
                tv_leave_RouteLv.setVisibility(View.GONE);
                tv_arrive_Router.setText("起飞：" + leave);
            } else {
                tv_arrive_Router.setVisibility(View.VISIBLE);
                tv_leave_RouteLv.setVisibility(View.VISIBLE);
            }
        } else if (position == route.routeModel.getStations().size() - 1) {
            ic_lookstation_press.setVisibility(View.VISIBLE);
            tv_lookStation_color.setBackgroundColor(route.greenColor);
            tv_stationName.setTextColor(route.greenColor);
            tv_lnm_RouteLv.setTextColor(route.greenColor);
            tv_status_Route.setTextColor(route.greenColor);
            tv_status_Route.setText(route.lastStation);
            tv_lnm_RouteLv.setText(substring);
            // 显示交换中站
            tv_status_Route.setVisibility(View.VISIBLE);
            tv_lnm_RouteLv.setVisibility(View.VISIBLE);
            tv_stationName.setTextColor(route.greenColor);
            tv_arrive_Router.setTextColor(route.greenColor);
            tv_leave_RouteLv.setTextColor(route.greenColor);
            convertView.setBackgroundResource(R.drawable.ic_line03);
            // A flight in the last row shows only its arrive time, labelled as arrival.
            if ("fl".equals(post.getLty())) {
                tv_arrive_Router.setVisibility(View.VISIBLE);
                tv_leave_RouteLv.setVisibility(View.GONE);
                tv_arrive_Router.setText("到达：" + arrive);
            } else {
                tv_arrive_Router.setVisibility(View.VISIBLE);
                tv_leave_RouteLv.setVisibility(View.VISIBLE);
            }
        } else {
            ic_lookstation_press.setVisibility(View.INVISIBLE);
            tv_lookStation_color.setBackgroundColor(route.whiteColor);
            tv_stationName.setTextColor(route.whiteColor);
            tv_lnm_RouteLv.setTextColor(route.whiteColor);
            tv_status_Route.setTextColor(route.whiteColor);
            tv_stationName.setTextColor(route.whiteColor);
            tv_arrive_Router.setTextColor(route.whiteColor);
            tv_leave_RouteLv.setTextColor(route.whiteColor);
            // Middle rows replace the ic_line03 background that first and last rows set, which
            // matters because rows are recycled.
            convertView.setBackgroundColor(route.getResources().getColor(R.color.transluscent));
            if ("fl".equals(post.getLty())) {
                tv_arrive_Router.setVisibility(View.VISIBLE);
                tv_leave_RouteLv.setVisibility(View.GONE);
                // A middle flight station with transfer code 1 shows its leave time as arrival;
                // other codes show its arrive time.
                if (post.getTransfer() == 1) {
                    tv_arrive_Router.setText("到达：" + leave);
                } else {
                    tv_arrive_Router.setText("到达：" + arrive);
                }
            } else {
                tv_arrive_Router.setVisibility(View.VISIBLE);
                tv_leave_RouteLv.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }
}
