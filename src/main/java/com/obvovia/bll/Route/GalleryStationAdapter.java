/*
 * Adapter for the bottom station gallery, with one item for each entry of the activity's stations
 * JSON array; the name is read from key "snm". Each item view is built once and kept in viewCache
 * by position, so listeners and runnables can later restyle a station by index. targetIndex,
 * transferIndex and endIndex mark stations that get their own icons, and checkedIndex marks the
 * one the user picked. reset sets all four back to -1 and drops the cached views.
 */
package com.obvovia.bll.Route;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obvovia.R;

import java.util.HashMap;
import java.util.Map;

import org.xjson.JSONException;

/**
 * 线路设置Gallary底部适配器，主要显示线路所经过的所有车站
 */
class GalleryStationAdapter extends BaseAdapter {

    /**
     * The owning screen; the other classes here also reach its stations, textSize, density and
     * handler through this field.
     */
    final SetStationsAct activity;

    public GalleryStationAdapter(SetStationsAct act) {
        this.activity = act;
        targetIndex = -1;
        endIndex = -1;
        transferIndex = -1;
    }

    //目标站点的索引
    public int targetIndex = -1;
    /**
     * -1 means no end station is marked; applyEndStyle needs a real index whose view is already
     * cached.
     */
    public int endIndex = -1;
    /**
     * -1 means no transfer station is marked; applyTransferStyle needs it set to a cached
     * position.
     */
    public int transferIndex = -1;
    //缓存这个列表里的所有View
    Map viewCache = new HashMap();

    //当前选中的车站索引
    public int checkedIndex = -1;

    /**
     * The thread only posts DelayedSelectRunnable to the activity's handler, so the target is
     * selected later, not during this call.
     */
    public void scrollToTarget() {

        ScrollToTargetThread t = new ScrollToTargetThread(this);
        t.start();
    }

    /**
     * 将中转站的样式应用到Item中
     */
    public void applyTransferStyle() {
        RadioButton rb = (RadioButton) ((View) viewCache.get(transferIndex)).findViewById(R.id.rb_TravellinesSetStations);
        TextView tv = (TextView) ((View) viewCache.get(transferIndex)).findViewById(R.id.tv_stationsName_TravelLinesSetStation);
        ViewGroup.LayoutParams lp = rb.getLayoutParams();
        tv.setTextSize(activity.textSize);
        tv.getPaint().setFakeBoldText(false);
        // The size is 30 dp converted to px, e.g. 45 px at density 1.5.
        lp.width = (int) (30 * activity.getDensity());
        lp.height = (int) (30 * activity.getDensity());
        rb.setBackgroundResource(R.drawable.ic_transfer_60);
    }

    /**
     * 将终点站的样式应用到Item中
     */
    public void applyEndStyle() {
        RadioButton rb = (RadioButton) ((View) viewCache.get(endIndex)).findViewById(R.id.rb_TravellinesSetStations);
        TextView tv = (TextView) ((View) viewCache.get(endIndex)).findViewById(R.id.tv_stationsName_TravelLinesSetStation);
        ViewGroup.LayoutParams lp = rb.getLayoutParams();
        tv.setTextSize(activity.textSize);
        tv.getPaint().setFakeBoldText(false);
        lp.width = (int) (30 * activity.getDensity());
        lp.height = (int) (30 * activity.getDensity());
        rb.setBackgroundResource(R.drawable.ic_site04);
    }

    /**
     * 重置Adapter，即清除目标车站的索引，点选的车站索引，以及缓冲的View
     */
    public void reset() {
        // After clearing, getView inflates fresh views, so styling from an earlier route does not
        // carry over.
        this.viewCache.clear();
        this.checkedIndex = -1;
        this.targetIndex = -1;
        this.endIndex = -1;
        this.transferIndex = -1;
    }

    @Override
    public int getCount() {
        // The item count follows the stations JSON array, so the gallery shows every station of
        // the line.
        return activity.stations.length();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View contentView;
        // convertView is ignored. A position keeps the same view object while the cache holds it,
        // which lets viewCache.get(index) reach the live item elsewhere.
        if (viewCache.get(position) == null) {
            contentView = View.inflate(activity.getApplicationContext(), R.layout.route_galleryitem_stations, null);
            viewCache.put(position, contentView);
        } else {
            contentView = (View) viewCache.get(position);
        }

        LinearLayout tvleft_setStation = (LinearLayout) contentView.findViewById(R.id.tv_left_setStation);
        LinearLayout tvright_setStation = (LinearLayout) contentView.findViewById(R.id.tv_right_setStation);

        // The first station hides its left connector and the last hides its right. With only one
        // station, position 0 takes the first branch, so only the left connector is hidden.
        if (position == 0) {
            tvleft_setStation.setVisibility(View.INVISIBLE);
            tvright_setStation.setVisibility(View.VISIBLE);
        } else if (position == activity.stations.length() - 1) {
            tvleft_setStation.setVisibility(View.VISIBLE);
            tvright_setStation.setVisibility(View.INVISIBLE);
        } else {
            tvleft_setStation.setVisibility(View.VISIBLE);
            tvright_setStation.setVisibility(View.VISIBLE);
        }

        // Each item is 80 dp wide, e.g. 160 px at density 2.0.
        Gallery.LayoutParams lp = new Gallery.LayoutParams((int) (80 * activity.getDensity()),
                Gallery.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(lp);


        RadioButton rb = (RadioButton) contentView.findViewById(R.id.rb_TravellinesSetStations);
        TextView tv = (TextView) contentView.findViewById(R.id.tv_stationsName_TravelLinesSetStation);
        try {
            tv.setText(activity.stations.getJSONObject(position).getString("snm"));
            tv.setTextSize(activity.textSize);

            // Only an ordinary checked station gets a larger name, e.g. textSize 14 becomes 17;
            // target, transfer and end stations keep the base size.
            if (position != targetIndex
                    && position != transferIndex
                    && position != endIndex) {
                if (position == checkedIndex) {
                    tv.setTextSize(activity.textSize + 3.0f);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A new listener replaces any earlier one on this button and captures the current position
        // and name view.
        rb.setOnCheckedChangeListener(new StationCheckedListener(this, position, tv));


        return contentView;
    }
}
