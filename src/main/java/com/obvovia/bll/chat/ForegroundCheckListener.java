/*
 * Click handler shown by ChatNewsService. It checks whether this app owns the front task and, when
 * another app does, relaunches this app's recent task. In every case it then hides the service's
 * tip.
 */
package com.obvovia.bll.chat;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvovia.app.Obvovia;

import java.util.Iterator;
import java.util.Map;

class ForegroundCheckListener
        implements android.view.View.OnClickListener {
    ForegroundCheckListener(ChatNewsService chatNewsService) {
        service = chatNewsService;
    }
    public void onClick(View view) {
        ActivityManager activityManager = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) returns at most the top task, and the package of its base activity
        // decides the check. An empty list throws here.
        RunningTaskInfo info = activityManager.getRunningTasks(1).get(0);
        ComponentName componentName = info.baseActivity;
        boolean isInForeground;
        if (componentName.getPackageName().equals(Obvovia.getInstance().getPackageName())) {
            isInForeground = true;
        } else {
            isInForeground = false;
        }
        // When another app is in front, relaunch this app's recent task
        if (!isInForeground) {
            // loadRecentTasks runs before the loop. Each entry of recentTaskList is read as a map
            // holding an Intent under "tag", and entries without one, or aimed at another package,
            // are skipped.
            service.loadRecentTasks();
            Iterator iterator = service.recentTaskList.iterator();
            while (iterator.hasNext()) {
                Map map = (Map) iterator.next();
                Intent intent = (Intent) map.get("tag");
                if (intent == null || !intent.getComponent().getPackageName().equals(Obvovia.getInstance().getPackageName()))
                    continue;
                // NEW_TASK is required to start an activity from a Service.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                try {
                    service.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                // The loop ends after the first matching intent, even when starting it failed.
                break;

            }
        }
        // Reached on both paths, so the tip is hidden whether or not a task was relaunched.
        service.hideTip();
    }

    final ChatNewsService service;
}
