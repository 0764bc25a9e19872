/*
 * Runnable posted by ScrollToTargetThread. After a half-second pause it selects the adapter's
 * targetIndex in the station gallery and styles that item as the target: base text size, no fake
 * bold, an ic_site01 background, and a 30 dp radio button that is disabled so it can't be tapped.
 */
package com.obvovia.bll.Route;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obvovia.R;

class DelayedSelectRunnable implements Runnable {
    final ScrollToTargetThread task;
    DelayedSelectRunnable(ScrollToTargetThread task){
        this.task = task;
    }
    @Override
    public void run() {
        try {
            // The pause runs on whichever thread the activity's handler delivers to, and blocks
            // that thread for 500 ms.
            Thread.sleep(500);

            task.adapter.activity.stationGallery.setSelection(task.adapter.targetIndex);

            RadioButton rb = (RadioButton) ((View) task.adapter.viewCache.get(task.adapter.targetIndex)).findViewById(R.id.rb_TravellinesSetStations);
            TextView tvstationName = (TextView) ((View) task.adapter.viewCache.get(task.adapter.targetIndex)).findViewById(R.id.tv_stationsName_TravelLinesSetStation);
            tvstationName.setTextSize(task.adapter.activity.textSize);
            tvstationName.getPaint().setFakeBoldText(false);
            tvstationName.setText(tvstationName.getText().toString());

            if (task.adapter.activity.routeCode.contains("地铁")) {
                rb.setBackgroundResource(R.drawable.ic_site01);
            } else {
                rb.setBackgroundResource(R.drawable.ic_site01);
            }

            ViewGroup.LayoutParams lp = rb.getLayoutParams();
            // Sizes are in dp, so with density 2.0 the button becomes 60 by 60 px.
            lp.width = (int) (30 * task.adapter.activity.getDensity());
            lp.height = (int) (30 * task.adapter.activity.getDensity());
            rb.setLayoutParams(lp);
            rb.setEnabled(false);
        } catch (Exception e) {
            // Any failure, such as no cached view for targetIndex, is only printed, and the
            // remaining styling is skipped.
            e.printStackTrace();
        }
    }
}
