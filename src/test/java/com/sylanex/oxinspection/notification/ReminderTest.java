/*
 * Seeds a missed-reminder row on the backend for one user and syncs it into MissedReminderDB. It
 * then builds MainActivity, takes the service intent that activity started, runs GetNotification
 * with that intent and reads what the NotificationManager shadow holds. One test checks the posted
 * title and that tapping the notification opens NewInspectionActivity; the other turns the
 * notificationswitch preference off and expects nothing posted. The backend is started and the
 * application kept before each test, and both helpers rely on them.
 */
package com.sylanex.oxinspection.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sylanex.oxinspection.Backend;
import com.sylanex.oxinspection.MainActivity;
import com.sylanex.oxinspection.database.MissedReminderDB;
import com.sylanex.oxinspection.inspection.new_inspection.NewInspectionActivity;
import com.sylanex.oxinspection.util.SharedValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/** The main screen starts the reminder service, whose tick posts the user's reminders from the backend. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /**
     * The Robolectric application, shared by the helpers for preferences, the reminder database
     * and the notification service.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The backend must be running before the POST and the sync in dueReminder, or the reminder
        // never reaches the device.
        Backend.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** A reminder row for the user on the backend, synced to the device. */
    private void dueReminder(String user) throws Exception {
        // The saved userEmail matches the row's master_email, which ties the synced reminder to
        // the current user.
        new SharedValue(app).setValue("userEmail", user);
        Backend.call("POST", "https://sync-backend.example/tables/HVI_Missed_Reminder", RequestBody.create(
                MediaType.parse("application/json"), "{\"master_email\":\"" + user
                        + "\",\"title\":\"Daily check missed\",\"message\":\"Truck 7 was not inspected\"}"));
        MissedReminderDB reminders = new MissedReminderDB(app);
        // The sync is started and not waited for here; the wait follows.
        reminders.missedReminderSync();
        // The sync completes asynchronously, so the list is polled until it is non-empty;
        // asserting the result makes a timeout fail here instead of as a missing notification
        // later.
        assertTrue(Backend.await(() -> !reminders.getMissedReportList().isEmpty()));
    }

    /** The service the main screen starts sends its first tick to the receiver; the posted notifications are returned. */
    private List<Notification> tick() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity starts the service during setup; its intent is reused so GetNotification
        // gets exactly what the app would send.
        Intent service = shadowOf(main).getNextStartedService();
        // startCommand(0, 1) delivers that intent with no flags and start id 1, which produces the
        // first tick.
        Robolectric.buildService(GetNotification.class, service).create().startCommand(0, 1);
        // Idling the main looper runs work the tick posted, so the notifications exist before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void aDueReminderIsPostedAndOpensANewInspection() throws Exception {
        dueReminder("reminded@fleet.test");

        List<Notification> posted = tick();
        assertEquals(1, posted.size());
        assertEquals("Daily check missed", shadowOf(posted.get(0)).getContentTitle().toString());
        // getSavedIntent unwraps the notification's PendingIntent to the Intent it was created
        // from.
        Intent tapped = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(NewInspectionActivity.class.getName(), tapped.getComponent().getClassName());
    }

    @Test
    public void withTheSwitchOffNothingIsPosted() throws Exception {
        dueReminder("silenced@fleet.test");
        // The switch is turned off after the reminder is synced and before the tick, so only the
        // posting step is tested against it.
        new SharedValue(app).setBoolean("notificationswitch", false);

        assertTrue(tick().isEmpty());
    }
}
