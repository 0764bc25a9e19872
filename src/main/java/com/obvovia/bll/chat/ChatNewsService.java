/*
 * Service that reacts to the "flag" extra of each start intent. With flag 1, if another app's task
 * is in front, it posts a notification whose tap brings back this app's task, found among the
 * recent tasks or else through the launcher entry. If this app is in front and the chat window is
 * not the root of the foreground task, flag 1 instead shows the panels through ChatPanelToggle,
 * and flag 2 hides them. onCreate builds a hidden floating tip view and the notification once, and
 * both are reused; onDestroy removes the tip view again.
 */
package com.obvovia.bll.chat;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.obvovia.R;
import com.obvovia.app.Obvovia;
import com.obvovia.bll.first.FirstPageAct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatNewsService extends Service
{
  View tipView;
  WindowManager windowManager;
  android.view.WindowManager.LayoutParams tipLayoutParams;
  ImageView tipIcon;
  private NotificationManager notificationManager;
  private Notification notification;
  private static int maxRecentTasks = 8;
  private static int defaultMaxRecentTasks = 8;
  /**
   * One map per non-home recent task, with keys title, icon and tag; a map is empty when the task
   * could not be resolved or lacked a label or icon.
   */
  List recentTaskList = new ArrayList();

  public void initTipView()
  {
    this.windowManager = ((WindowManager)getSystemService(Context.WINDOW_SERVICE));
    this.tipLayoutParams = new android.view.WindowManager.LayoutParams();
    // The tip floats at the top right without taking focus or blocking touches elsewhere.
    this.tipLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    // TYPE_PHONE makes the tip a system-level window that is shown above other apps.
    this.tipLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
    this.tipLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
    this.tipLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
    DisplayMetrics displayMetrics = new DisplayMetrics();
    this.windowManager.getDefaultDisplay().getMetrics(displayMetrics);
    float density = displayMetrics.density;
    this.tipLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    // Offsets are given in dp and converted to pixels, e.g. density 2.0 gives x = 126 and y = 22;
    // with RIGHT gravity, x is measured from the right edge.
    this.tipLayoutParams.x = (int)(63.0F * density);
    this.tipLayoutParams.y = (int)(11.0F * density);
    this.tipLayoutParams.format = PixelFormat.RGBA_8888;
    this.tipView = View.inflate(this, R.layout.chat_news_tip, null);
    this.windowManager.addView(this.tipView, this.tipLayoutParams);
    // Added once and hidden at once.
    this.tipView.setVisibility(View.GONE);
    this.tipIcon = ((ImageView)this.tipView.findViewById(R.id.iv_chatNewsTip));
    this.tipIcon.setOnClickListener(new ForegroundCheckListener(this));
    this.tipView.getMeasuredHeight();
    this.tipView.getMeasuredWidth();
    // The notification and its custom layout are built once here; onStart only swaps in a new
    // content intent before each post.
    this.notificationManager = ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE));
    this.notification = new Notification(R.drawable.logo_icon_72,
            "新消息", System.currentTimeMillis());
    RemoteViews remoteViews = new RemoteViews(getPackageName() ,
            R.layout.notification_layout);
    remoteViews.setImageViewResource(R.id.noti_im, R.drawable.logo_icon_72);
    remoteViews.setTextViewText(R.id.title, "亲近小秘书提醒您：");
    remoteViews.setTextViewText(R.id.content, "您有未读的新消息。");
    this.notification.contentView = remoteViews;
    // Tapping the notification removes it.
    this.notification.flags = Notification.FLAG_AUTO_CANCEL;
  }

  public void showTip()
  {
    // Does nothing unless the first page and its settings page exist and the panels are hidden, so
    // repeated calls do not show them twice.
    if ((FirstPageAct.currentInstance == null) ||
        (FirstPageAct.currentInstance.settingPage == null) ||
        (ChatPanelToggle.panelsVisible)) {
      return;
    }
      ChatPanelToggle.showPanels();
  }

  public void hideTip()
  {
    // Mirror of showTip: it acts only while the panels are visible.
    if ((FirstPageAct.currentInstance == null) ||
        (FirstPageAct.currentInstance.settingPage == null) ||
        (!ChatPanelToggle.panelsVisible)) {
      return;
    }
      ChatPanelToggle.hidePanels();
  }

  public void loadRecentTasks()
  {
    this.recentTaskList.clear();
    PackageManager packageManager = getPackageManager();
    ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
    // One extra task is asked for because the home screen entry is skipped.
    // The static limit grows inside the loop and is reset at the end.
    List recentTasks = activityManager.getRecentTasks(1 + maxRecentTasks, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
    Intent homeIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
    // homeInfo is null when no home activity resolves, and then no entry is skipped.
    ActivityInfo homeInfo = homeIntent.resolveActivityInfo(packageManager, 0);
    int count = recentTasks.size();
    int j = 0;
    // Example: with a limit of 8, nine tasks are requested; if the home screen sits at index 2 the
    // limit becomes 9, so indexes 0 to 8 are read and up to eight non-home entries result.
    while ((j < count) && (j < maxRecentTasks))
    {
      HashMap taskMap = new HashMap();
      ActivityManager.RecentTaskInfo taskInfo = (ActivityManager.RecentTaskInfo)recentTasks.get(j);
      // A copy of baseIntent is edited, and origActivity replaces its component when it is set.
      Intent taskIntent = new Intent(taskInfo.baseIntent);
      if (taskInfo.origActivity != null)
        taskIntent.setComponent(taskInfo.origActivity);
      String description = "PackageName==" + taskIntent.getComponent().getPackageName() + ",ClassName==" + taskIntent.getComponent().getClassName();
      // The home screen is skipped and the limit grows by one to make up for it
      if ((homeInfo != null) && (homeInfo.packageName.equals(taskIntent.getComponent().getPackageName())) && (homeInfo.name.equals(taskIntent.getComponent().getClassName())))
        maxRecentTasks = 1 + maxRecentTasks;
      else
      {
        // Clears FLAG_ACTIVITY_RESET_TASK_IF_NEEDED and adds FLAG_ACTIVITY_NEW_TASK, keeping every
        // other flag of the task's intent.
        taskIntent.setFlags(~Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED & taskIntent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
        ResolveInfo resolveInfo = packageManager.resolveActivity(taskIntent, 0);
        if (resolveInfo != null)
        {
          ActivityInfo activityInfo = resolveInfo.activityInfo;
          String title = activityInfo.loadLabel(packageManager).toString();
          Drawable icon = activityInfo.loadIcon(packageManager);
          if ((title != null) && (title.length() > 0) && (icon != null))
          {
            taskMap.put("title", title);
            taskMap.put("icon", icon);
            taskMap.put("tag", taskIntent);
          }
        }
        // The map is added even when empty, which is why onStart checks the tag for null.
        this.recentTaskList.add(taskMap);
      }
      j++;
    }
    maxRecentTasks = defaultMaxRecentTasks;
  }

  @Override
  public IBinder onBind(Intent intent)
  {
    // Returns null, so clients cannot bind; the service is driven only through start intents.
    return null;
  }

  @Override
  public void onCreate()
  {
    super.onCreate();
    initTipView();
  }

  @Override
  public void onDestroy()
  {
    // Removes the tip view added in initTipView; the null checks cover a failure before it was
    // added.
    if ((this.windowManager != null) && (this.tipView != null))
      this.windowManager.removeView(this.tipView);
    super.onDestroy();
  }

  @Override
  public void onStart(Intent intent, int startId)
  {
    super.onStart(intent, startId);
    // A null intent, or any flag other than 1 or 2, does nothing.
    if (intent != null) {
      switch (intent.getIntExtra("flag", -1)) {
        case 1:
        {
          ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
          // App in background: post a notification that brings its task back to front
          if (!activityManager.getRunningTasks(1).get(0).baseActivity.getPackageName().equalsIgnoreCase(Obvovia.getInstance().getPackageName()))
          {
            loadRecentTasks();
            Intent taskIntent = null;
            // The first recent task from this package that has a tag is reused and flagged as a
            // new task launched from history; otherwise the package's launch intent is used.
            for (Map taskMap : (List<Map>) this.recentTaskList)
            {
              Intent candidate = (Intent)taskMap.get("tag");
              if ((candidate != null) && (candidate.getComponent().getPackageName().equals(Obvovia.getInstance().getPackageName())))
              {
                taskIntent = candidate;
                taskIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                break;
              }
            }
            if (taskIntent == null)
              taskIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            // Each notification updates the same PendingIntent's extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, taskIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            this.notification.contentIntent = pendingIntent;
            // The drawable id doubles as the notification id, so each post replaces the previous
            // notification instead of adding one.
            this.notificationManager.notify(R.drawable.logo_icon_72, this.notification);
            break;
          }
          // baseActivity is the task's root, so the tip is skipped only when the chat window is
          // the root of the foreground task, not merely on top of it.
          if (!activityManager.getRunningTasks(1).get(0).baseActivity.getClassName().equalsIgnoreCase("com.obvovia.bll.chat.ChatWindowActivity"))
          {
            showTip();
          }
          break;
        }
        case 2:
          hideTip();
          break;
        default:
          break;
      }

    }
  }
}
