package com.obvovia.bll.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvovia.R;
import com.obvovia.app.Obvovia;
import com.obvovia.bll.first.FirstPageAct;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPendingIntent;

public class SessionsPageTest extends ChatTestBase {
	/** New texts raise the session's unread count and the badges; opening the chat clears both. */
	@Test
	public void unreadCountAndBadgesFollowNewTexts() throws Exception {
		signInWithPeer();
		FirstPageAct main = openChatPage();
		onTop(FirstPageAct.class);
		ListView sessions = (ListView) main.chatPage.findViewById(R.id.lv_chat_list);
		assertEquals(0, sessions.getAdapter().getCount());

		peer.channel.sendMessage(myId, "一", null);
		peer.channel.sendMessage(myId, "二", null);
		waitUntil("two unread texts", () -> sessions.getAdapter().getCount() == 1 && "2".equals(cell(sessions, R.id.tv_chat_list_item_status)));
		assertEquals("二", cell(sessions, R.id.tv_chat_list_item_content));
		assertEquals(peer.nick, cell(sessions, R.id.tv_chat_list_item_name));
		runAlertService(1);
		assertEquals(View.VISIBLE, main.chatPage.badge.getVisibility());
		assertEquals(View.VISIBLE, main.postsPage.newMessageIcon.getVisibility());

		openSession(main, 0);
		runAlertService(2);
		assertEquals(View.GONE, main.chatPage.badge.getVisibility());
		main.chatPage.refreshSessionList();
		assertEquals(View.GONE, row(sessions).findViewById(R.id.tv_chat_list_item_status).getVisibility());
	}

	/** With the app in the background, a new text posts a notification that brings the app's task back. */
	@Test
	public void backgroundTextPostsNotification() throws Exception {
		signInWithPeer();
		openChatPage();
		ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
		other.baseActivity = other.topActivity = new ComponentName("com.example.home", "com.example.home.Launcher");
		ActivityManager am = (ActivityManager) Obvovia.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(other));
		ActivityManager.RecentTaskInfo mine = new ActivityManager.RecentTaskInfo();
		mine.baseIntent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(Obvovia.getInstance(), FirstPageAct.class));
		shadowOf(am).setRecentTasks(Collections.singletonList(mine));

		peer.channel.sendMessage(myId, "在吗", null);
		runAlertService(1);
		NotificationManager nm = (NotificationManager) Obvovia.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(R.drawable.logo_icon_72);
		assertNotNull(n);
		ShadowPendingIntent back = shadowOf(n.contentIntent);
		assertEquals(FirstPageAct.class.getName(), back.getSavedIntent().getComponent().getClassName());
	}

	/** Runs ChatNewsService for the next start request with the flag, as the system would. */
	static void runAlertService(int flag) {
		waitUntil("the alert service's start with flag " + flag, () -> {
			Intent next = shadowOf(Obvovia.getInstance()).getNextStartedService();
			while (next != null && next.getIntExtra("flag", -1) != flag) {
				next = shadowOf(Obvovia.getInstance()).getNextStartedService();
			}
			if (next != null) {
				Robolectric.buildService(ChatNewsService.class, next).create().startCommand(0, 1);
			}
			return next != null;
		});
	}

	static View row(ListView list) {
		return list.getAdapter().getView(0, null, list);
	}

	static String cell(ListView list, int id) {
		return ((TextView) row(list).findViewById(id)).getText().toString();
	}
}
