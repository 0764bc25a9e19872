/*
 * Keeps one process-wide registry of open activities, keyed by class name in insertion order, and
 * uses it to look up, finish or close them. exitApp stops the ObvoviaIm instance, finishes every
 * registered activity that is not already finishing, then ends the process. finishAllExceptFirst
 * does the same for every entry except the FirstPageAct key. goHome and isTopActivity work through
 * the Obvovia application context rather than the map.
 */
package com.obvovia.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;

import com.obvovia.app.Obvovia;
import com.obvovia.app.ObvoviaIm;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/* ActivityStack类，用来记录打开的Activity相关信息 */
public class ActivityStack {
	private static ActivityStack instance;
	// 用来记录Activity打开的顺序
	private Map activities = new LinkedHashMap();

	private ActivityStack() {

	}

	/* 获得ActivityStack类的实例 */
	public static ActivityStack getInstance() {
		if (instance == null)
			instance = new ActivityStack();
		return instance;
	}

	/* 判断相应的Activity是否存在，存在则返回，否则返回null */
	public Activity getActivity(Class clz) {
		String key = clz.getName();

		return activities.containsKey(key) ? (Activity) activities.get(key)
				: null;
	}

	/* 添加Activity到ActivityStack中 */
	public void addActivity(Activity activity) {
		String key = activity.getClass().getName();

		// Removing before putting is what moves a re-added class to the end; a plain put on an
		// existing LinkedHashMap key keeps its original position.
		if (activities.containsKey(key)) {
			Activity temp = (Activity) activities.get(key);
			activities.remove(key);
		}

		activities.put(key, activity);
	}

	/* 系统退到Home */
	public void goHome() {
		Intent i = new Intent();
		i.setAction(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Obvovia.getInstance().getAppContext().startActivity(i);
	}

	/* 判断当前Activity是否是最Top的Activity */
	public boolean isTopActivity(Class clz) {
		ActivityManager manager = (ActivityManager) Obvovia.getInstance()
				.getAppContext()
				.getSystemService(android.content.Context.ACTIVITY_SERVICE);
		ComponentName cn = manager.getRunningTasks(1).get(0).topActivity;
		return cn.getClassName().equals(clz.getName());
	}

	/* 退出整个程序 */

	public void exitApp() {
		ObvoviaIm.getInstance().stop();
		Iterator iter = activities.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String key = (String) entry.getKey();
			Activity val = (Activity) entry.getValue();
			if ((val != null) && (!val.isFinishing()))
				val.finish();
		}
		System.exit(0);
	}

	/* 退出首页之外的所有页面 */
	public void finishAllExceptFirst() {
		Iterator iter = activities.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String key = (String) entry.getKey();
			Activity val = (Activity) entry.getValue();

			// Finished activities stay in the map, and only the key decides which one survives,
			// not the instance.
			if (!"com.obvovia.bll.first.FirstPageAct".equals(key)) {
				if ((val != null) && (!val.isFinishing()))
					val.finish();
			}
		}
	}

}
