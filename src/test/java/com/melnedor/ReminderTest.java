/*
 * Checks the app's reminder wiring under Robolectric. After login, two alarms repeating daily at
 * 10:00 and 17:00 must carry an intent for NotificationService, and running that intent by hand
 * must post one notification that opens HomeActivity. Shutdown and boot broadcasts are expected to
 * start the service when a reminder hour falls between them and not otherwise. A token refresh
 * must leave FirebaseInstanceId's token in FireBaseInstanceID_Service.fcm. Local hours and dates
 * are set by moving the JVM-wide default time zone, so each test relies on restoreZone to put back
 * the zone saved in the field.
 */
package com.melnedor;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.melnedor.activity.HomeActivity;
import com.melnedor.fcm.FireBaseInstanceID_Service;
import com.melnedor.localnotification.PreferenceManager;
import com.melnedor.localnotification.service.NotificationService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The daily reminders, boot and shutdown, and the push token. */
public class ReminderTest extends BackendCase {

    /**
     * Captured when JUnit builds the instance, which it does once per test method, so it holds the
     * zone in effect before this test changed anything.
     */
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Broadcasts go out through this application, and its shadow records the services started and
     * the notifications posted.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs after every test, failed ones included, because TimeZone.setDefault changes the zone
     * for the whole JVM and later tests read local hours and dates from it.
     */
    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Moves the default time zone so that the local clock shows this hour now, on today's UTC date. */
    private static void setHour(int hour) {
        // This is the offset in whole hours between the wanted hour and the UTC hour now. At 03:40
        // UTC, setHour(11) gives +8 and the local clock reads 11:40; at 20:15 UTC, setHour(8)
        // gives -12. Minutes stay as in UTC, and the offset stays within -23..23.
        int offset = hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Writes the sign explicitly, giving "GMT+8" or "GMT-12", and "GMT+0" for a zero offset.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT" + (offset < 0 ? "-" + -offset : "+" + offset)));
    }

    @Test
    public void homeSchedulesTwoDailyRemindersThatPostOnAWeekday() throws Exception {
        HomeActivity home = login("john@melnedor.com", "john123");
        // Alarms as recorded by the shadow of the AlarmManager the activity used; nothing fires
        // here.
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        List<Integer> hours = new ArrayList<>();
        Intent reminder = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.triggerAtTime);
            // Packs hour and minute as hhmm, so 17:00 becomes 1700 and a single list check covers
            // both.
            hours.add(at.get(Calendar.HOUR_OF_DAY) * 100 + at.get(Calendar.MINUTE));
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
            // Overwritten on every pass, so it ends as the last alarm's intent; since every alarm
            // must pass these checks, any of them would serve for the run further down.
            reminder = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(NotificationService.class.getName(), reminder.getComponent().getClassName());
            assertEquals("schedule", reminder.getStringExtra("title"));
        }
        // Sorted because the order in which alarms are recorded is not asserted; the equality
        // below also fails when there are more or fewer than two.
        hours.sort(null);
        assertEquals(Arrays.asList(1000, 1700), hours);

        // One of two neighbouring days is a weekday.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+12"));
        // GMT+12 and GMT-12 are 24 hours apart, so when the +12 date is a Sunday the -12 date is
        // the Saturday before; either way the service runs on a day other than Sunday, and one
        // notification is expected.
        if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-12"));
        }
        // Handles the saved intent synchronously instead of waiting for the alarm, on the local
        // date chosen above.
        Robolectric.buildIntentService(NotificationService.class, reminder).handleIntent();
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Don't forget to fill your report.", notification.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification must open HomeActivity, which is read from the saved intent of
        // its content PendingIntent.
        assertEquals(HomeActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /**
     * Sets the local clock before sending, so receivers read that hour, then idles the main looper
     * so they have run before the caller checks what was started.
     */
    private void broadcast(String action, int hour) {
        setHour(hour);
        app.sendBroadcast(new Intent(action));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void bootPostsOnlyWhenAReminderHourPassedWhileOff() {
        // Off from 08:00 to 11:00 on the same day, so the 10:00 reminder fell in between.
        broadcast(Intent.ACTION_SHUTDOWN, 8);
        broadcast(Intent.ACTION_BOOT_COMPLETED, 11);
        // getNextStartedService removes what it returns, so each later check sees only services
        // started after it.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
        // A boot start carries the app name as its title, not the "schedule" title that the alarms
        // carry.
        assertEquals(app.getString(R.string.app_name), started.getStringExtra("title"));

        // Off from 11:00 to 12:00 covers neither reminder hour.
        broadcast(Intent.ACTION_SHUTDOWN, 11);
        broadcast(Intent.ACTION_BOOT_COMPLETED, 12);
        assertNull(shadowOf(app).getNextStartedService());

        broadcast(Intent.ACTION_SHUTDOWN, 8);
        broadcast(Intent.ACTION_BOOT_COMPLETED, 18);
        assertNotNull(shadowOf(app).getNextStartedService());

        // Shut down yesterday: at 12 the 17:00 reminder passed; at 18 only 10:00 today counts.
        PreferenceManager shutdown = new PreferenceManager(app);
        broadcast(Intent.ACTION_SHUTDOWN, 12);
        shutdown.setDay(shutdown.getDay() - 1);
        broadcast(Intent.ACTION_BOOT_COMPLETED, 9);
        assertNotNull(shadowOf(app).getNextStartedService());
        broadcast(Intent.ACTION_SHUTDOWN, 18);
        shutdown.setDay(shutdown.getDay() - 1);
        broadcast(Intent.ACTION_BOOT_COMPLETED, 9);
        assertNull(shadowOf(app).getNextStartedService());
        // No shutdown comes in between, so this boot is measured against the same rewound 18:00
        // record, and 10:00 today now lies before 11:00.
        broadcast(Intent.ACTION_BOOT_COMPLETED, 11);
        assertNotNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void refreshedTokenIsKept() {
        // The package is set so the query looks only at this app's manifest, and get(0) takes the
        // first matching service.
        Intent event = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(app.getPackageName());
        assertEquals(FireBaseInstanceID_Service.class.getName(), app.getPackageManager().queryIntentServices(event, 0).get(0).serviceInfo.name);
        Robolectric.buildService(FireBaseInstanceID_Service.class).create().get().onTokenRefresh();
        // Checked first, since two nulls would also pass the equality below.
        assertNotNull(FireBaseInstanceID_Service.fcm);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), FireBaseInstanceID_Service.fcm);
    }
}
