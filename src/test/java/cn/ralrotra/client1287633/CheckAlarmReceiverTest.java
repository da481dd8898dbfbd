/*
 * Robolectric tests of the periodic new-content check, calling CheckAlarmReceiver.onReceive
 * directly on a worker thread that runAndJoin waits for. Each test copies accounts.txt and
 * content.txt into a temporary folder and serves that folder, so a test can append items without
 * touching stubs/data. setUp opens the conditions: an hour window of 0 to 23 and background data
 * on. The tests pin down three things. A check posts one notification for newer content and stores
 * the newest id as lastID. It stays silent when nothing is newer. It checks nothing for a foreign
 * AppID, an hour outside the window, or background data off.
 */
package cn.ralrotra.client1287633;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import stubserver.StubServer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Calendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckAlarmReceiverTest {
	Context app = RuntimeEnvironment.getApplication();
	/**
	 * This is the default preferences file name for the package, where the test writes starttime,
	 * endtime and interval and reads back lastID.
	 */
	SharedPreferences options = app.getSharedPreferences("cn.ralrotra.client1287633_preferences", Context.MODE_PRIVATE);
	NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	ShadowNotificationManager notifications = shadowOf(manager);
	StubServer server;
	@Rule
	public TemporaryFolder data = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		for (String name : new String[] { "accounts.txt", "content.txt" })
			Files.copy(Paths.get("stubs/data", name), data.getRoot().toPath().resolve(name));
		server = Host.startServer(data.getRoot());
		// Hours 0 to 23 are meant to cover the whole day, so the check is allowed at whatever hour
		// the test runs.
		options.edit().putString("starttime", "0").putString("endtime", "23").commit();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setBackgroundDataSetting(true);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	void alarm(String appID) throws Exception {
		final Intent intent = new Intent(app, CheckAlarmReceiver.class).putExtra("AppID", appID);
		// onReceive makes its server request on a thread of its own, and the assertions need that
		// thread finished first.
		Host.runAndJoin(new Runnable() {
			public void run() {
				new CheckAlarmReceiver().onReceive(app, intent);
			}
		});
	}

	@Test
	public void alarmWithNewContentPostsOneNotificationThatOpensIt() throws Exception {
		alarm("cn.ralrotra.client1287633");
		assertEquals(1, notifications.size());
		Notification notification = notifications.getNotification(CheckAlarmReceiver.NOTIFY_ID);
		assertEquals("New Client messages", shadowOf(notification).getContentTitle().toString());
		assertEquals("A new article is out", shadowOf(notification).getContentText().toString());
		// 2 is the largest id in the copied content.txt, so it becomes the next LastID that is
		// sent.
		assertEquals("2", options.getString("lastID", ""));

		manager.cancelAll();
		// Nothing has an id above 2 now, so this alarm must post no notification and leave lastID
		// at 2.
		alarm("cn.ralrotra.client1287633");
		assertEquals(0, notifications.size());
		assertEquals("2", options.getString("lastID", ""));

		// An item added on the server comes with the next alarm, and its notification opens it.
		Files.write(data.getRoot().toPath().resolve("content.txt"), "3\t1\t103\tThird item\n".getBytes("UTF-8"), StandardOpenOption.APPEND);
		// The appended line has id 3, type 1, item id 103 and text "Third item". Sending LastID 2,
		// the server counts one newer item and answers NewLastID 3 with that text.
		alarm("cn.ralrotra.client1287633");
		notification = notifications.getNotification(CheckAlarmReceiver.NOTIFY_ID);
		assertEquals("Third item", shadowOf(notification).getContentText().toString());
		assertEquals("3", options.getString("lastID", ""));
		// AlarmAlert is started with the intent saved in the notification's content intent, so its
		// dialog must show the new item's text.
		Robolectric.buildActivity(AlarmAlert.class, shadowOf(notification.contentIntent).getSavedIntent()).setup();
		assertEquals("Third item", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void alarmChecksNothingOutsideItsConditions() throws Exception {
		// An AppID other than this package is ignored.
		alarm("another.app");
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Start and end are both the next hour, which leaves the current hour outside the window.
		// At hour 23 both wrap to 0.
		options.edit().putString("starttime", "" + (hour + 1) % 24).putString("endtime", "" + (hour + 1) % 24).commit();
		alarm("cn.ralrotra.client1287633");
		options.edit().putString("starttime", "0").putString("endtime", "23").commit();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setBackgroundDataSetting(false);
		alarm("cn.ralrotra.client1287633");
		assertEquals(0, notifications.size());
		// The "none" default proves that no alarm wrote lastID at all.
		assertEquals("none", options.getString("lastID", "none"));
	}
}
