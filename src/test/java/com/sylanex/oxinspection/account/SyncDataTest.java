/*
 * Drives the account screen's sync against the local backend replacement. The first test seeds one
 * local report that has not been uploaded and one location row on the backend. It then checks the
 * pending count, the time written after a sync, the location pulled into the local store, and the
 * report pushed to the backend. The second test recreates the screen while the sync countdown and
 * its dialog are running, and checks that the new screen is left usable.
 */
package com.sylanex.oxinspection.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.IBinder;
import android.os.Looper;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.sylanex.oxinspection.Backend;
import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.database.InspectionDB;
import com.sylanex.oxinspection.database.LocationDB;
import com.sylanex.oxinspection.inspection.HVI_Dashboard;
import com.sylanex.oxinspection.util.SharedValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/** The manual sync: the count of reports not uploaded, every table pushed and pulled, the time recorded. */
@RunWith(RobolectricTestRunner.class)
public class SyncDataTest {

    /**
     * Used as the signed-in email, as the report's owner and as the backend row's master, so the
     * push and the pull both match this user.
     */
    private static final String OWNER = "sync.screen@fleet.test";

    @Test
    public void syncPushesAndPullsWithTheBackendAndRecordsTheTime() throws Exception {
        Backend.start();
        SharedValue shared = new SharedValue(RuntimeEnvironment.getApplication());
        // With no "userID" set, SharedValue.getUserID falls back to this email.
        shared.setValue("userEmail", OWNER);
        HVI_Dashboard report = new HVI_Dashboard();
        report.setReport_no("OX5001");
        report.setUser_name(OWNER);
        // Unarchived and not uploaded, so it is the single report the sync screen counts as
        // pending.
        report.setArchive("0");
        report.setUploaded("0");
        // The id returned here is the key the pushed row is looked up by at the end of the test.
        String id = new InspectionDB(RuntimeEnvironment.getApplication()).saveDashboard(report);
        // Seeds the backend with a location that the local store lacks, so the pull has a row to
        // bring down.
        Backend.call("POST", "https://sync-backend.example/tables/HVI_Location", RequestBody.create(MediaType.parse("application/json"),
                "{\"master_email\":\"" + OWNER + "\",\"location_id\":\"Depot-002\",\"location_name\":\"North depot\"}"));

        Account account = Robolectric.buildActivity(Account.class).setup().get();
        account.findViewById(R.id.sync).performClick();
        SyncData sync = Robolectric.buildActivity(SyncData.class, shadowOf(account).getNextStartedActivity()).setup().get();
        assertEquals("1", ((TextView) sync.findViewById(R.id.tv1)).getText().toString());
        // No "updateddate" preference exists yet, so the screen shows the never-synced text.
        assertEquals("Not synced yet", ((TextView) sync.findViewById(R.id.updated)).getText().toString());

        sync.findViewById(R.id.circularButton1).performClick();
        // Advances the main looper's clock through the sync countdown so its timed steps run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        String time = shared.getValue("updateddate", "");
        // The screen must show the same value the sync wrote under "updateddate".
        assertTrue(((TextView) sync.findViewById(R.id.updated)).getText().toString().equals("Last sync: " + time));
        // The pulled rows are written in the background, so the test polls rather than reading at
        // once.
        assertTrue(Backend.await(() -> new LocationDB(sync).getLocations().size() == 1));
        assertEquals("North depot", new LocationDB(sync).getLocations().get(0).getLocation_name());
        // Call returns null for a non-2xx reply, so a non-null body means the push stored the
        // report under its local id.
        assertNotNull(Backend.call("GET", "https://sync-backend.example/tables/HVI_Dashboard/" + id, null));
    }

    @Test
    public void turningTheScreenDuringTheCountdownDoesNotCrashTheApp() throws Exception {
        Backend.start();
        ActivityController<SyncData> controller = Robolectric.buildActivity(SyncData.class).setup();
        // Starts the countdown, which opens a dialog on this instance.
        controller.get().findViewById(R.id.circularButton1).performClick();
        // Taken before recreate, because the windows to close belong to the destroyed instance.
        IBinder token = controller.get().getActivityToken();
        controller.recreate();
        // As a device does when it destroys a screen: the windows it left open, its dialog among them, are closed.
        WindowManagerGlobal.getInstance().closeAll(token, SyncData.class.getName(), "Activity");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Reads from controller.get(), which is now the new instance; an enabled button means the
        // old countdown finished without crashing the app and left the new screen ready.
        assertTrue(controller.get().findViewById(R.id.circularButton1).isEnabled());
    }
}
