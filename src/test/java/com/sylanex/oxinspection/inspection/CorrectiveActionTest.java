/*
 * Drives the corrective action on a report with two defects through the real screens, against the
 * local backend. Each test first builds a report in one of two ways: the app makes it from a draft
 * (appReport), or it is posted to the backend and pulled down (syncedReport). The test then opens
 * the report from the main screen's report list (correctiveAction) and sets a status on each task
 * row. Last, the mechanic signs (signedByTheMechanic), and the saved row, the merged PDF and the
 * backend's rows are checked. The helpers must run in that order, because each one waits for the
 * data the next one reads. setUp signs in a fresh admin per test, so the report list and every
 * user-scoped backend query see only that test's report.
 */
package com.sylanex.oxinspection.inspection;

import static com.sylanex.oxinspection.inspection.Inspections.click;
import static com.sylanex.oxinspection.inspection.Inspections.dialogMessage;
import static com.sylanex.oxinspection.inspection.Inspections.draw;
import static com.sylanex.oxinspection.inspection.Inspections.idle;
import static com.sylanex.oxinspection.inspection.Inspections.text;
import static com.sylanex.oxinspection.inspection.Inspections.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.sylanex.oxinspection.Backend;
import com.sylanex.oxinspection.MainActivity;
import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.database.InspectionDB;
import com.sylanex.oxinspection.database.NotificationDB;
import com.sylanex.oxinspection.database.SettingDB;
import com.sylanex.oxinspection.database.TaskDB;
import com.sylanex.oxinspection.inspection.corrective_action.CorrectiveActionActivity;
import com.sylanex.oxinspection.inspection.draft_inspection.DraftDB;
import com.sylanex.oxinspection.inspection.new_inspection.InspectionPDF;
import com.sylanex.oxinspection.inspection.new_inspection.NewInspectionActivity;
import com.sylanex.oxinspection.inspection.new_inspection.Step1;
import com.sylanex.oxinspection.model.HVI_Settings;
import com.sylanex.oxinspection.util.CaptureSignature;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** Corrective action on a report with defects: its tasks' statuses and notes, the signature, the merged PDF. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CorrectiveActionTest {

    /**
     * Base of the backend's table endpoints; a table name is appended for posting or listing rows,
     * and "/<id>" for reading one row.
     */
    private static final String TABLES = "https://sync-backend.example/tables/";
    private Application app;
    /**
     * Unique per test, because signedInAdmin appends System.nanoTime() to the name.
     */
    private String user;

    /**
     * Runs before each test. The storage permission is granted before any activity is built, so
     * screens that check it find it already held.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        user = Inspections.signedInAdmin(app, "action");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The body is sent exactly as given, so callers build JSON by concatenation and must keep
     * quotes balanced themselves.
     */
    private static RequestBody json(String body) {
        return RequestBody.create(MediaType.parse("application/json"), body);
    }

    /** A report with two defects made on another device: its row, tasks and PDF on the backend, pulled here. */
    private String syncedReport() throws Exception {
        // The nanoTime suffix keeps ids distinct across tests that share one running backend.
        String id = "synced-" + System.nanoTime();
        String folder = user.replaceAll("[@.]", "");
        // A one-page PDF. Its base name is sent as the upload's name and stored as custom2, so the
        // link in custom1 resolves to this file.
        File pdf = new File(app.getCacheDir(), "OX80_1700000000.pdf");
        Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(pdf));
        document.open();
        document.add(new Paragraph("Inspection report OX-80: Brakes and Lights need repair"));
        document.close();
        // Puts the PDF in the user's upload folder, so the report list can later fetch it from the
        // row's link.
        Backend.call("POST", "https://api-host.example/upload/uploadreport.php", new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("pdf", pdf.getName(), RequestBody.create(MediaType.parse("image"), pdf))
                .addFormDataPart("email", folder).addFormDataPart("name", "OX80_1700000000").build());
        // The dashboard row lists the defects in repair, each preceded by "^". custom1 holds the
        // PDF link and custom2 the file name the merged PDF is uploaded under later.
        Backend.call("POST", TABLES + "HVI_Dashboard", json("{\"id\":\"" + id + "\",\"user_name\":\"" + user
                + "\",\"report_no\":\"OX-80\",\"inspector\":\"Sam\",\"inspection_date\":\"05-Jan-2024 10:00 AM\","
                + "\"vehicle_serial\":\"SER-80\",\"vehicle_name\":\"Truck 80\",\"repair\":\"^Brakes^Lights\",\"replace\":\"\","
                + "\"archive\":\"0\",\"uploaded\":\"1\",\"custom2\":\"OX80_1700000000\",\"custom1\":"
                + "\"https://reports.example/upload/report/" + folder + "/OX80_1700000000.pdf\"}"));
        // Tasks are posted Lights first, but the corrective action screen is expected to show
        // Brakes in row 0 and Lights in row 1.
        for (String task : new String[]{"Lights", "Brakes"}) {
            Backend.call("POST", TABLES + "HVI_WO_Task", json("{\"master_email\":\"" + user + "\",\"inspection_id\":\""
                    + id + "\",\"task_name\":\"" + task + "\",\"task_status\":\"0\",\"source\":\"1\"}"));
        }
        // Both syncs finish asynchronously, so the await below waits until the row is present and
        // exactly two tasks are stored.
        new InspectionDB(app).transactionalSync();
        new TaskDB(app).taskSync();
        assertTrue(Backend.await(() -> !new InspectionDB(app).getDashboardData(id).isEmpty()
                && new TaskDB(app).getTaskWOListByInspetion(id).size() == 2));
        return id;
    }

    /** A report the app made: a draft with two faulty answers, turned into its PDF, row and tasks by the report generator. */
    private String appReport() throws Exception {
        HVI_Settings settings = new HVI_Settings(); // the report numbering the inspection screen starts from
        settings.setmId(user);
        settings.setReport_prefix("OX");
        settings.setReport_start_no("1000");
        new SettingDB(app).insert(settings);
        // The activity only serves as the context InspectionPDF needs. The settings must be
        // inserted before it is built.
        NewInspectionActivity inspection = Robolectric.buildActivity(NewInspectionActivity.class).setup().get();
        String id = "made-" + System.nanoTime();
        // Step1's static fields carry the current inspection's id, number and start time to the
        // report generator. They are set after setup so the activity's own start cannot overwrite
        // them.
        Step1.INSPECTION_ID = id;
        Step1.REPORT_NUMBER = "OX1001";
        Step1.startTime = new Date();
        DraftDB draft = new DraftDB(app);
        // Header values are positional. This test relies only on the id, the report number and the
        // two answers below.
        draft.insertDraft(id, new ArrayList<>(Arrays.asList("Draft", "05-Jan-2024 10:00 AM", "Harbour depot",
                "Sam Inspector", "", "", "daily", "Daily Vehicle Check", "", "", "", "", "")));
        // Two answers in the Exterior group with differing status codes. The report generator
        // turns them into the report's two defects, which the corrective action lists as its
        // tasks.
        draft.insertInspection(id, "i1", "Lights", "2", "Exterior", "1", "", 1);
        draft.insertInspection(id, "i2", "Brakes", "3", "Exterior", "1", "", 2);
        // Building InspectionPDF writes the report PDF, saves its dashboard row and tasks, and
        // uploads it. A blank 40×20 bitmap is passed as the signature image.
        new InspectionPDF(inspection, Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888),
                "Good condition", "", "No", "0", "0", "", "", null, null, "Sam Inspector", 1);
        HVI_Dashboard report = new InspectionDB(app).getUpload(id);
        // Waits until the report's link answers, so the report list's fetch in correctiveAction
        // can succeed.
        assertTrue(Backend.await(() -> Backend.call("GET", report.getCustom1(), null) != null));
        return id;
    }

    /** The team member who hears of corrective actions, as set on the backend. */
    private void notified() throws Exception {
        // One team member with both the e-mail and app flags set to "1"; the await below waits
        // until the sync has stored exactly one app recipient.
        Backend.call("POST", TABLES + "HVI_Notification", json("{\"master_email\":\"" + user + "\",\"team_id\":\"tech.one\","
                + "\"notification_email\":\"tech@fleet.test\",\"inspection_fault_email\":\"1\",\"inspection_fault_app\":\"1\"}"));
        new NotificationDB(app).notificationSync();
        assertTrue(Backend.await(() -> new NotificationDB(app).getInspectionNotificationApp().size() == 1));
    }

    /**
     * The RecyclerView binds no children until it is measured and laid out. A fixed 1080×4000
     * layout holds every row unscrolled, so child index equals adapter position.
     */
    private View row(Activity action, int position) {
        RecyclerView list = action.findViewById(R.id.ListView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(position);
    }

    /** The report list's corrective action on its one report: the report's PDF is fetched from its link first. */
    private Activity correctiveAction(String id) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the report list load before it is measured.
        idle();
        RecyclerView list = main.findViewById(R.id.reportListView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // The fresh user owns one report, so the first row is the one under test; its click opens
        // a popup whose item5 starts the corrective action.
        list.getChildAt(0).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.item5));
        // The report's PDF is fetched before the activity starts, so this polls the main looper.
        // peek leaves the intent queued for getNextStartedActivity below.
        until(() -> shadowOf(main).peekNextStartedActivity().getComponent().getClassName()
                .equals(CorrectiveActionActivity.class.getName()));
        Intent start = shadowOf(main).getNextStartedActivity();
        assertEquals(id, start.getStringExtra("trId"));
        // The local copy is the original report alone; the corrective action page is added to it
        // only when the action is saved.
        assertEquals(1, new PdfReader(start.getStringExtra("pdf_local_path")).getNumberOfPages());
        Activity action = Robolectric.buildActivity(CorrectiveActionActivity.class, start).setup().get();
        idle();
        return action;
    }

    /** Step 2: the vehicle is fine, the mechanic signs on the signature pad, and the action ends with the given message. */
    private void signedByTheMechanic(Activity action, int message) throws Exception {
        // The first "next" moves to step 2, where the checkboxes and mechanic name are filled.
        click(action.getWindow().getDecorView(), "next");
        action.findViewById(R.id.chk4).performClick();
        action.findViewById(R.id.chk1).performClick();
        ((EditText) action.findViewById(R.id.mechanic_name)).setText("Max Mechanic");
        // The signature pad is started for a result. The test builds it from the same intent,
        // draws a stroke, saves, and hands the pad's result code and intent back through
        // receiveResult.
        action.findViewById(R.id.sign1).performClick();
        Intent sign = shadowOf(action).getNextStartedActivity();
        CaptureSignature pad = Robolectric.buildActivity(CaptureSignature.class, sign).setup().get();
        draw(pad.findViewById(R.id.pad));
        pad.findViewById(R.id.save).performClick();
        shadowOf(action).receiveResult(sign, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        // The second "next" submits. Merging and saving finish later, so the wait ends only when
        // an AlertDialog shows the expected message.
        click(action.getWindow().getDecorView(), "next");
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && app.getString(message).equals(dialogMessage()));
    }

    @Test
    public void correctiveActionOnAReportTheAppMadeIsSignedMergedUploadedAndNoticed() throws Exception {
        String id = appReport();
        notified();
        Activity action = correctiveAction(id);

        assertEquals("OX1001", text(action.getWindow().getDecorView(), R.id.tv1));
        // Row 0 is Brakes, although the draft answered Lights first.
        assertEquals("Brakes", text(row(action, 0), R.id.inspection_tv));
        // Brakes is marked fixed and Lights not fixed.
        row(action, 0).findViewById(R.id.status1).performClick(); // fixed
        row(action, 1).findViewById(R.id.status2).performClick(); // not fixed
        // The note button opens a dialog; its positive button stores the typed note on the Lights
        // row.
        row(action, 1).findViewById(R.id.note).performClick();
        AlertDialog note = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(R.id.et_note)).setText("Bulbs on order");
        note.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        signedByTheMechanic(action, R.string.corrective_action_has_been_taken);

        HVI_Dashboard report = new InspectionDB(app).getUpload(id);
        assertEquals("1", report.getCorrective_action());
        assertEquals("Brakes^Lights", report.getCorrective_item());
        // Statuses follow corrective_item's order: Brakes, marked fixed, is stored as "4", and
        // Lights, marked not fixed, as "1".
        assertEquals("4^1", report.getCorrective_item_status());
        // An item without a note contributes a single space, so the "^"-joined list still holds
        // one entry per item.
        assertEquals(" ^Bulbs on order", report.getCorrective_note());
        assertEquals("Max Mechanic", report.getMechanic_name());
        PdfReader merged = new PdfReader(report.getPdf_file_path()); // the report, then the corrective action
        assertEquals(2, merged.getNumberOfPages());
        // Page 2 is the corrective action page, which carries the task note.
        assertTrue(PdfTextExtractor.getTextFromPage(merged, 2).contains("Bulbs on order"));
        // Only when the report.copy system property is set, the merged PDF is copied there for
        // viewing by hand.
        if (System.getProperty("report.copy") != null) {
            Files.copy(Paths.get(report.getPdf_file_path()), Paths.get(System.getProperty("report.copy")), StandardCopyOption.REPLACE_EXISTING);
        }
        // The backend stores uploads under backend.dir in the same folder scheme as the report
        // link. Two pages there means the merged file replaced the original upload under the same
        // name.
        File uploaded = Paths.get(System.getProperty("backend.dir"), "upload/report", user.replaceAll("[@.]", ""),
                report.getCustom2() + ".pdf").toFile();
        assertTrue(Backend.await(() -> new PdfReader(uploaded.getPath()).getNumberOfPages() == 2));
        assertTrue(Backend.await(() -> Backend.call("GET", TABLES + "HVI_Dashboard/" + id, null).contains("\"corrective_action\":\"1\"")));
        assertTrue(Backend.await(() -> Backend.call("GET", TABLES + "HVI_WO_Task", null).contains("\"workorder_note\":\"Bulbs on order\"")));
        String topic = user.replaceAll("[@.]", "") + "techone"; // the push goes to /topics/<account><member>
        // The team id "tech.one" loses its dot in the topic, giving "techone".
        assertTrue(Backend.await(() -> Backend.call("GET", TABLES + "Notice", null).contains(topic)));
        assertTrue(Backend.await(() -> Backend.call("GET", TABLES + "Notice", null).contains("email=tech@fleet.test")));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The negative button on the final dialog closes the screen.
        idle();
        assertTrue(action.isFinishing());
    }

    @Test
    public void aSyncedReportsTasksComeFromTheBackendAndGoBackActedOn() throws Exception {
        String id = syncedReport();
        Activity action = correctiveAction(id);
        // The synced tasks appear in the same order as the app-made ones: Brakes in row 0, Lights
        // in row 1.
        assertEquals("Lights", text(row(action, 1), R.id.inspection_tv));
        row(action, 0).findViewById(R.id.status1).performClick();
        row(action, 1).findViewById(R.id.status3).performClick(); // no need
        signedByTheMechanic(action, R.string.corrective_action_has_been_taken);

        assertEquals(2, new PdfReader(new InspectionDB(app).getUpload(id).getPdf_file_path()).getNumberOfPages());
        // Lights, marked "no need", is sent back with task_status "7".
        assertTrue(Backend.await(() -> Backend.call("GET", TABLES + "HVI_WO_Task", null).contains("\"task_status\":\"7\"")));
        // Each of the mail's item lists starts with a comma: Brakes is in the fixed list and
        // Lights in the not-applicable list.
        assertTrue(Backend.await(() -> Backend.call("GET", TABLES + "Notice", null).contains("fixeditem=,Brakes"))); // the mail's lists as the PDF's
        assertTrue(Backend.call("GET", TABLES + "Notice", null).contains("naitem=,Lights"));
    }

    /**
     * Deleting the fetched PDF before signing makes the merge fail.
     */
    @Test
    public void whenTheReportCannotBeMergedTheUserIsToldAndNothingIsSaved() throws Exception {
        String id = syncedReport();
        Activity action = correctiveAction(id);
        row(action, 0).findViewById(R.id.status1).performClick();
        row(action, 1).findViewById(R.id.status1).performClick();
        new File(action.getIntent().getStringExtra("pdf_local_path")).delete(); // the fetched report is gone meanwhile
        signedByTheMechanic(action, R.string.failed);

        // After the failure no progress dialog may be left showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
        // corrective_action stays null, so no part of the action was written to the report's row.
        assertNull(new InspectionDB(app).getUpload(id).getCorrective_action());
        // The screen stays open so the user can try again.
        assertFalse(action.isFinishing());
    }
}
