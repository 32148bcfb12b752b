package com.sylanex.oxinspection.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sylanex.oxinspection.Backend;
import com.sylanex.oxinspection.inspection.HVI_Dashboard;
import com.sylanex.oxinspection.team_managemant.HVI_AccessControl;
import com.sylanex.oxinspection.util.SharedValue;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** Data written on the device reaches the backend replacement with a push and comes back with a pull. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    private static final String TABLE = "https://sync-backend.example/tables/HVI_Dashboard/";
    private Context context;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        context = RuntimeEnvironment.getApplication();
    }

    private void signIn(String email) {
        new SharedValue(context).setValue("userEmail", email);
    }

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
        String kept = device.saveDashboard(report("OX2001", "sync@fleet.test"));
        String removed = device.saveDashboard(report("OX2002", "sync@fleet.test"));
        HVI_Dashboard edited = device.getUpload(kept);
        edited.setRemark("checked twice");
        device.update(edited);
        device.delete(removed);
        assertTrue(Backend.await(() -> {
            String row = Backend.call("GET", TABLE + kept, null);
            return row != null && row.contains("checked twice") && Backend.call("GET", TABLE + removed, null) == null;
        }));
        String other = new org.json.JSONObject(Backend.call("POST", "https://sync-backend.example/tables/HVI_Dashboard",
                RequestBody.create(MediaType.parse("application/json"), "{\"user_name\":\"other@fleet.test\",\"archive\":\"0\"}")))
                .getString("id");

        Thread.sleep(1000); // the first device's background pull ends before its store is wiped
        context.deleteDatabase("HVI_Dashboard");
        InspectionDB freshDevice = new InspectionDB(context);
        freshDevice.transactionalSync();
        assertTrue(Backend.await(() -> !freshDevice.getDashboardData(kept).isEmpty()));
        assertEquals("checked twice", freshDevice.getUpload(kept).getRemark());
        assertTrue(freshDevice.getDashboardData(other).isEmpty());
        assertTrue(freshDevice.getDashboardData(removed).isEmpty());
    }

    @Test
    public void aFailedPushKeepsItsQueueForTheNextOne() throws Exception {
        signIn("offline@fleet.test");
        String id = "report-" + System.nanoTime();
        HVI_Dashboard edited = report("OX3001", "offline@fleet.test");
        edited.setmId(id);
        InspectionDB device = new InspectionDB(context);
        device.update(edited); // the backend has no such row yet, so this push fails
        Thread.sleep(1000);
        assertNull(Backend.call("GET", TABLE + id, null));

        Backend.call("POST", "https://sync-backend.example/tables/HVI_Dashboard", RequestBody.create(
                MediaType.parse("application/json"), "{\"id\":\"" + id + "\",\"user_name\":\"offline@fleet.test\"}"));
        new InspectionDB(context).transactionalSync();
        assertTrue(Backend.await(() -> Backend.call("GET", TABLE + id, null).contains("OX3001")));
    }

    @Test
    public void teamMembersLogInWithTheirOwnPasswordOnly() throws Exception {
        signIn("master@fleet.test");
        HVI_AccessControl member = new HVI_AccessControl();
        member.setMaster_email("master@fleet.test");
        member.setName("Dana Driver");
        member.setEmailid("dana.driver");
        member.setPassword("secret1");
        member.setUser_block("No");
        new TeamDB(context).insert(member);

        String url = "https://inspection-api.example/hvimv01_login.asmx/getEmployeenew";
        assertTrue(Backend.await(() -> new JSONArray(Backend.call("POST", url, new FormBody.Builder()
                .add("user_name", "dana.driver").add("password", "secret1").build())).length() == 1));
        JSONArray right = new JSONArray(Backend.call("POST", url, new FormBody.Builder()
                .add("user_name", "dana.driver").add("password", "secret1").build()));
        assertEquals("master@fleet.test", right.getJSONObject(0).getString("id"));
        assertEquals("Dana Driver", right.getJSONObject(0).getString("name"));
        assertEquals(0, new JSONArray(Backend.call("POST", url, new FormBody.Builder()
                .add("user_name", "dana.driver").add("password", "wrong1").build())).length());
    }

    @Test
    public void anUploadedReportIsServedAtItsLink() throws Exception {
        byte[] pdf = "%PDF-1.4 report".getBytes("UTF-8");
        RequestBody upload = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("pdf", "OX4001_1700000000.pdf", RequestBody.create(MediaType.parse("image"), pdf))
                .addFormDataPart("email", "ownerfleettest")
                .addFormDataPart("name", "OX4001_1700000000")
                .build();
        Backend.call("POST", "https://api-host.example/upload/uploadreport.php", upload);

        assertEquals("%PDF-1.4 report",
                Backend.call("GET", "https://reports.example/upload/report/ownerfleettest/OX4001_1700000000.pdf", null));
    }
}
