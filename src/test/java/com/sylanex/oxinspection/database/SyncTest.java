/*
 * Checks the round trip between InspectionDB and Backend's tables. Local saves, edits and deletes
 * must be pushed to the server, and a pull into an empty store must bring back only the signed-in
 * user's rows. The checklist test does the same for ChecklistDB2 and ChecklistDB3, where shared
 * rows are also filtered by the language setting. Both tests rely on Backend.start running first
 * and on the user and language settings being written through SharedValue before any store syncs.
 */
package com.sylanex.oxinspection.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sylanex.oxinspection.Backend;
import com.sylanex.oxinspection.inspection.HVI_Dashboard;
import com.sylanex.oxinspection.inspection_form.HVI_Checklist2;
import com.sylanex.oxinspection.inspection_form.HVI_Checklist3;
import com.sylanex.oxinspection.util.SharedValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Data written on the device reaches the backend replacement with a push and comes back with a pull. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    /**
     * Base address of the dashboard table; appending a row ID gives the URL of that single row.
     */
    private static final String TABLE = "https://sync-backend.example/tables/HVI_Dashboard/";
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Backend must run before any store is built, since saves push to it in the background.
        Backend.start();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * The sync code reads the current user from this setting, so it must be written before a store
     * is created.
     */
    private void signIn(String email) {
        new SharedValue(context).setValue("userEmail", email);
    }

    /**
     * Rows carry the signed-in user's name so that the later pull keeps them.
     */
    private HVI_Dashboard report(String number, String user) {
        HVI_Dashboard item = new HVI_Dashboard();
        item.setReport_no(number);
        item.setUser_name(user);
        item.setArchive("0");
        return item;
    }

    @Test
    public void pushSendsInsertUpdateAndDeleteAndPullStoresOnlyMatchingRows() throws Exception {
        signIn("sync@fleet.test");
        InspectionDB device = new InspectionDB(context);
        // saveDashboard returns the row's ID, which serves both as the local key and as the server
        // row's key.
        String kept = device.saveDashboard(report("OX2001", "sync@fleet.test"));
        String removed = device.saveDashboard(report("OX2002", "sync@fleet.test"));
        HVI_Dashboard edited = device.getUpload(kept);
        edited.setRemark("checked twice");
        device.update(edited);
        device.delete(removed);
        // The push runs in the background, so the check waits until the server row holds the edit
        // and a GET of the deleted row answers null.
        assertTrue(Backend.await(() -> {
            String row = Backend.call("GET", TABLE + kept, null);
            return row != null && row.contains("checked twice") && Backend.call("GET", TABLE + removed, null) == null;
        }));
        // A row for another user is written straight to the server, so only the pull's user filter
        // can keep it off the fresh device.
        String other = new org.json.JSONObject(Backend.call("POST", "https://sync-backend.example/tables/HVI_Dashboard",
                RequestBody.create(MediaType.parse("application/json"), "{\"user_name\":\"other@fleet.test\",\"archive\":\"0\"}")))
                .getString("id");

        Thread.sleep(1000); // the first device's background pull ends before its store is wiped
        // Dropping the database file gives the next InspectionDB an empty store, so any row found
        // afterwards came from the pull.
        context.deleteDatabase("HVI_Dashboard");
        InspectionDB freshDevice = new InspectionDB(context);
        freshDevice.transactionalSync();
        // Passing needs the kept row with its edited remark, and neither the other user's row nor
        // the row deleted before the push.
        assertTrue(Backend.await(() -> !freshDevice.getDashboardData(kept).isEmpty()));
        assertEquals("checked twice", freshDevice.getUpload(kept).getRemark());
        assertTrue(freshDevice.getDashboardData(other).isEmpty());
        assertTrue(freshDevice.getDashboardData(removed).isEmpty());
    }

    @Test
    public void checklistPullsBringTheSharedSectionsAndItemsInTheUsersLanguageAndAllOfTheUsersOwn() throws Exception {
        // The pulls read both settings, so they are set before the stores are created.
        signIn("lang@fleet.test");
        new SharedValue(context).setValue("language", "fr");
        // Two shared rows share one user_email value and differ only in language, and a third row
        // belongs to the signed-in user; each goes into both tables with the same group and
        // subgroup, so one query per table finds them all.
        String[] rows = {"\"id\":\"lang-en\",\"user_email\":\"2341990\",\"language\":\"EN\"",
                "\"id\":\"lang-fr\",\"user_email\":\"2341990\",\"language\":\"FR\"",
                "\"id\":\"lang-own\",\"user_email\":\"lang@fleet.test\""};
        for (String row : rows) {
            for (String table : new String[]{"HVI_Checklist2", "HVI_Checklist3"}) {
                Backend.call("POST", "https://sync-backend.example/tables/" + table, RequestBody.create(
                        MediaType.parse("application/json"), "{" + row + ",\"group_id\":\"lang\",\"subgroup_id\":\"lang-g\"}"));
            }
        }
        ChecklistDB2 sections = new ChecklistDB2(context);
        ChecklistDB3 items = new ChecklistDB3(context);
        sections.checklistDBsync2();
        items.checklistDBsync3();

        // The check may run more than once while the pulls finish, so the list is rebuilt from
        // empty on each run.
        List<String> pulled = new ArrayList<>();
        assertTrue(Backend.await(() -> {
            pulled.clear();
            for (HVI_Checklist2 row : sections.getSubGroup("lang")) pulled.add(row.getmId());
            for (HVI_Checklist3 row : items.getChecklist("lang", "lang-g")) pulled.add(row.getmId());
            return Collections.frequency(pulled, "lang-own") == 2; // posted last: each pull has passed them all
        }));
        // With language "fr" only the FR shared row comes back and the EN one is left out, while
        // the user's own row has no language and is still kept; sections come first because they
        // are read first.
        assertEquals(Arrays.asList("lang-fr", "lang-own", "lang-fr", "lang-own"), pulled);
    }
}
