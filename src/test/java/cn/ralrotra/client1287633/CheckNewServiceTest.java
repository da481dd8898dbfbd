/*
 * Robolectric tests of the service that schedules the repeating check. Created with an interval
 * option, it must set one elapsed-realtime wakeup alarm at that interval, aimed at
 * CheckAlarmReceiver with this package as the AppID extra. Destroying the service must cancel that
 * alarm, and with bgnotification false no alarm is set at all.
 */
package cn.ralrotra.client1287633;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckNewServiceTest {
	Context app = RuntimeEnvironment.getApplication();
	SharedPreferences options = app.getSharedPreferences("cn.ralrotra.client1287633_preferences", Context.MODE_PRIVATE);
	ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

	@Test
	public void serviceRepeatsTheCheckWithTheAppIDUntilDestroyed() {
		// The interval is stored as a string of milliseconds: "60000" is one minute and must come
		// back as getIntervalMs 60000.
		options.edit().putString("interval", "60000").commit();
		ServiceController<CheckNewService> service = Robolectric.buildService(CheckNewService.class).create();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
		assertEquals(60000, alarm.getIntervalMs());
		Intent check = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(CheckAlarmReceiver.class.getName(), check.getComponent().getClassName());
		// The receiver compares this extra with the package name; CheckAlarmReceiverTest shows
		// that another AppID is ignored.
		assertEquals("cn.ralrotra.client1287633", check.getStringExtra("AppID"));
		service.destroy();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void serviceSetsNoAlarmWhenBackgroundNotificationIsOff() {
		// Only bgnotification is written here; the test expects no alarm to be scheduled once it
		// is false.
		options.edit().putBoolean("bgnotification", false).commit();
		Robolectric.buildService(CheckNewService.class).create();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}
}
