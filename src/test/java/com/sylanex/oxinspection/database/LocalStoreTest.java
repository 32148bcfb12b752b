/*
 * Writes rows through the app's DB classes and reads them back through their own queries. The
 * tests check filtering by owner, archive flag and language, ordering by report number, update and
 * delete, and that a second profile insert for the same user replaces the first. setUp stores the
 * signed-in email that these queries filter on.
 */
package com.sylanex.oxinspection.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sylanex.oxinspection.inspection.HVI_Dashboard;
import com.sylanex.oxinspection.inspection_form.HVI_Checklist1;
import com.sylanex.oxinspection.userprofile.HVI_UserProfile;
import com.sylanex.oxinspection.util.SharedValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app's DB classes keep their rows in the local store and read them back through their own queries. */
@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The DB queries read this preference as the current owner, so rows saved under any other
        // email must not come back.
        new SharedValue(context).setValue("userEmail", "owner@fleet.test");
    }

    private HVI_Dashboard report(String number, String user, String archive) {
        HVI_Dashboard item = new HVI_Dashboard();
        item.setReport_no(number);
        item.setUser_name(user);
        item.setArchive(archive);
        // Every report starts as not uploaded, so the not-uploaded count depends only on owner and
        // archive.
        item.setUploaded("0");
        return item;
    }

    private List<String> numbers(List<HVI_Dashboard> rows) {
        List<String> list = new ArrayList<>();
        for (HVI_Dashboard row : rows) {
            list.add(row.getReport_no());
        }
        return list;
    }

    @Test
    public void reportsAreReadBackByOwnerAndArchiveInReportOrder() {
        InspectionDB db = new InspectionDB(context);
        // Inserted before OX1001, so the expected order below has to come from sorting by report
        // number, not from insertion order.
        String second = db.saveDashboard(report("OX1002", "owner@fleet.test", "0"));
        db.saveDashboard(report("OX1001", "owner@fleet.test", "0"));
        db.saveDashboard(report("OX1003", "owner@fleet.test", "1"));
        db.saveDashboard(report("OX1000", "other@fleet.test", "0"));

        // A fresh InspectionDB instance reads the same stored rows. OX1003 is left out as archived
        // and OX1000 as another owner's, leaving the owner's two open reports sorted by number.
        assertEquals(Arrays.asList("OX1001", "OX1002"), numbers(new InspectionDB(context).getTransactionalList()));
        // Only the owner's two unarchived rows count; the archived one and the other owner's are
        // not included.
        assertEquals(2, db.getNotUploaded());

        HVI_Dashboard archived = db.getUpload(second);
        archived.setArchive("1");
        // Reloading, changing the flag and updating is enough to move the report out of the open
        // list.
        db.update(archived);
        assertEquals(Arrays.asList("OX1001"), numbers(db.getTransactionalList()));

        db.delete(second);
        // After delete the id finds nothing.
        assertTrue(db.getDashboardData(second).isEmpty());
    }

    @Test
    public void libraryFormsMatchTheLanguageForEveryOwner() {
        ChecklistDB1 db = new ChecklistDB1(context);
        db.insert(form("JRSPIM", "EN", "Library EN"));
        db.insert(form("JRSPIM", "FR", "Library FR"));
        // Neither this owner key nor the French rows match the library query, and the user's own
        // form is kept out of the library list.
        db.insert(form("2341991", "FR", "Older library"));
        db.insert(form("owner@fleet.test", "EN", "Own form"));

        List<String> names = new ArrayList<>();
        for (HVI_Checklist1 item : db.getDefaultGroup()) {
            names.add(item.getGroup_name());
        }
        // Rows a background pull may bring from a running backend are library rows too.
        assertTrue(names.contains("Library EN"));
        assertFalse(names.contains("Library FR") || names.contains("Older library") || names.contains("Own form"));
        // The user's own form is returned by the vehicle-group query rather than the library one.
        assertEquals("Own form", db.getVehicleGroup().get(0).getGroup_name());
    }

    private HVI_Checklist1 form(String owner, String language, String name) {
        JsonObject row = new JsonObject();
        row.addProperty("user_email", owner);
        row.addProperty("language", language);
        row.addProperty("group_name", name);
        // Built through Gson from a JSON object, so each field is set by its JSON name, the same
        // way rows pulled from the backend arrive.
        return new Gson().fromJson(row, HVI_Checklist1.class);
    }

    @Test
    public void aSecondProfileInsertForTheSameUserUpdatesIt() {
        UserDB db = new UserDB(context);
        db.insert(profile("First Ltd"));
        // Same id and email as the first insert, so the store keeps one row, and that row holds
        // the later company name.
        db.insert(profile("Second Ltd"));

        assertEquals(1, db.getUserProfileCount());
        // Reads the company through Gson's JSON tree, by the same field name the model is
        // serialised with.
        assertEquals("Second Ltd", new Gson().toJsonTree(db.getUserProfileModel()).getAsJsonObject().get("company_name").getAsString());
    }

    private HVI_UserProfile profile(String company) {
        HVI_UserProfile item = new HVI_UserProfile();
        item.setmId("owner@fleet.test");
        item.setUser_email("owner@fleet.test");
        item.setCompany_name(company);
        return item;
    }
}
