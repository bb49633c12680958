/*
 * Tests the push polling loop. The start broadcast arms a repeating alarm, the alarm's intent
 * starts DaemonService, and each startCommand acts as one tick whose number is passed as the start
 * id. The server data holds one notice and one feedback reply for AppHarness.DEVICE. Each message
 * shown is stored as a timestamp in the app_setting preferences, and later ticks compare against
 * it. The last test opens MainTab from a notice intent and follows its link.
 */
package com.calterio.voiceguide.korea.push;

import static com.calterio.voiceguide.korea.AppHarness.app;
import static com.calterio.voiceguide.korea.AppHarness.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.calterio.voiceguide.korea.AppHarness;
import com.calterio.voiceguide.korea.ui.MainTab;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * A reply time in seconds, 1000 s from now, so it is later than any feedback time stored
	 * during the test and counts as new.
	 */
	private final long reply = System.currentTimeMillis() / 1000 + 1000;

	@Before
	public void setUp() throws Exception {
		AppHarness.setUp("{\"notices\":[{\"msg_content\":\"首尔打折\",\"timestamp\":\"1765000000\","
				+ "\"command\":\"url:http://127.0.0.1/sale\"}],\"replies\":{\"" + AppHarness.DEVICE
				+ "\":[{\"msg_content\":\"已修复\",\"timestamp\":\"" + reply + "\"}]}}");
	}

	@After
	public void tearDown() {
		AppHarness.tearDown();
	}

	private static List<Notification> notifications() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/**
	 * Reads the ResponsePush carried as the serializable "data" extra of the first posted
	 * notification's content intent. With no notification, get(0) throws.
	 */
	private static ResponsePush shownMessage() {
		Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		return (ResponsePush) open.getSerializableExtra("data");
	}

	@Test
	public void startArmsAlarmWhoseTicksPollFeedbackAndEveryTwelfthPush() throws Exception {
		app().sendBroadcast(new Intent("com.calterio.voiceguide_korea.start"));
		// The broadcast is handled on the main looper, so it must be idled before the alarm can be
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		// The alarm repeats every 10 minutes, given in milliseconds.
		assertEquals(10 * 60 * 1000, alarm.interval);
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app()).getNextStartedService();
		assertEquals(DaemonService.class.getName(), started.getComponent().getClassName());

		ServiceController<DaemonService> service = Robolectric.buildService(DaemonService.class, started).create();
		service.startCommand(0, 1);
		// Tick 1 already polls feedback: the reply is shown and its timestamp is stored as
		// lastTime_feedback.
		assertEquals("已修复", shownMessage().getMsgContent());
		assertEquals(reply, app().getSharedPreferences("app_setting", 0).getLong("lastTime_feedback", 0));
		for (int tick = 2; tick <= 11; tick++) {
			service.startCommand(0, tick);
		}
		// By tick 11 the notice has been posted as well, and its timestamp is stored as
		// lastTime_notification.
		assertEquals("首尔打折", shownMessage().getMsgContent());
		assertEquals(1765000000L, app().getSharedPreferences("app_setting", 0).getLong("lastTime_notification", 0));

		((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// The notifications are cleared first, so any new one would show up. Ticks 12 to 23 post
		// nothing because both stored times already cover the server's data.
		for (int tick = 12; tick <= 23; tick++) {
			service.startCommand(0, tick);
		}
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void feedbackReplyPostedBetweenTheFirstPollsIsNotified() throws Exception {
		// The service instance is kept across the harness restart, so tick 2 runs against new
		// server data while keeping the time stored by tick 1.
		AppHarness.tearDown();
		AppHarness.setUp("{}");
		ServiceController<DaemonService> service = Robolectric.buildService(DaemonService.class).create();
		service.startCommand(0, 1);
		long firstPoll = app().getSharedPreferences("app_setting", 0).getLong("lastTime_feedback", 0);
		AppHarness.tearDown();
		AppHarness.setUp("{\"replies\":{\"" + AppHarness.DEVICE + "\":[{\"msg_content\":\"已修复\",\"timestamp\":\""
				+ (firstPoll + 1) + "\"}]}}");
		service.startCommand(0, 2);
		assertEquals("已修复", shownMessage().getMsgContent());
	}

	@Test
	public void openedNoticeShowsMessageAndOffersItsLink() {
		AppHarness.startCover();
		ResponsePush push = new ResponsePush();
		push.setMsgContent("首尔打折");
		push.setCommand("url:http://127.0.0.1/sale");
		// MainTab opened with push_action "notification" and the push as "data" behaves like a
		// tapped notice.
		Intent open = new Intent(app(), MainTab.class).putExtra("push_action", "notification").putExtra("data", push);
		MainTab tab = Robolectric.buildActivity(MainTab.class, open).setup().get();
		assertTrue(shadowOf(app()).getRegisteredReceivers().stream()
				.anyMatch(r -> r.getIntentFilter().hasAction(ConnectivityManager.CONNECTIVITY_ACTION)));
		assertEquals("首尔打折", shadowOf(latestDialog()).getMessage().toString());
		AppHarness.confirm(latestDialog());
		Intent view = shadowOf(tab).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/sale", view.getDataString());
	}
}
