/*
 * Drives step 2 of NewInspectionActivity and its attachment screens, then completes step 3. It
 * checks what lands in DraftDB, InspectionDB and TaskDB, in the generated PDF and on Backend.
 * Answers are stored as condition codes in the draft, and notes and photos come back from
 * Note_Activity, Details_Activity and PhotoEditorActivity. Completion turns faulty answers into
 * repair and replace lists, one work order task per defect, a PDF and an upload. Step1's static
 * INSPECTION_ID and REPORT_NUMBER tie an open inspection to its draft rows, so the tests that call
 * InspectionPDF directly set them by hand.
 */
package com.sylanex.oxinspection.inspection;

import static com.sylanex.oxinspection.inspection.Inspections.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AlertDialog;

import com.sylanex.oxinspection.Backend;
import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.database.InspectionDB;
import com.sylanex.oxinspection.database.TaskDB;
import com.sylanex.oxinspection.inspection.draft_inspection.DraftDB;
import com.sylanex.oxinspection.inspection.draft_inspection.InspectionChkModel;
import com.sylanex.oxinspection.inspection.new_inspection.Details_Activity;
import com.sylanex.oxinspection.inspection.new_inspection.InspectionPDF;
import com.sylanex.oxinspection.inspection.new_inspection.NewInspectionActivity;
import com.sylanex.oxinspection.inspection.new_inspection.Note_Activity;
import com.sylanex.oxinspection.inspection.new_inspection.Step1;
import com.sylanex.oxinspection.model.HVI_WO_Task;
import com.sylanex.oxinspection.util.CaptureSignature;
import com.sylanex.oxinspection.util.MakeDirectory;
import com.sylanex.oxinspection.util.SharedValue;
import com.sylanex.oxinspection.util.image_editor.PhotoEditorActivity;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Step 2's answers and attachments, and the report that completing step 3 writes and sends. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChecklistAndReportTest {

    /**
     * The signed-in application context from signedInWithLibraryForm, used by every helper in this
     * class.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = signedInWithLibraryForm();
        // Granting camera and storage permissions up front keeps the photo flows from stopping at
        // a permission prompt.
        shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private String condition(String item) {
        // Returns the stored condition of the first draft row with that item name in the current
        // inspection, or null when none matches.
        for (InspectionChkModel row : new DraftDB(context).getInspectionAll(Step1.INSPECTION_ID)) {
            if (row.getCheckList().equals(item)) {
                return row.getCondition();
            }
        }
        return null;
    }

    /** Answers every item: Seat belts Good, Odometer "84 000 km", Oil Faulty, Coolant 120 (range 0-100), Tyres Replace, Lights No, Body Fail. */
    private NewInspectionActivity answered() {
        NewInspectionActivity inspection = start(newInspection(context));
        headerFilled(inspection);
        // Button IDs pick the answer: status1 gives Good, status32 Faulty, status3 Replace,
        // status12 No and status22 Fail, while the group and item indices follow the form's order.
        item(inspection, 0, 0).findViewById(R.id.status1).performClick();
        enter(item(inspection, 0, 1), R.id.text_field, "84 000 km");
        item(inspection, 1, 0).findViewById(R.id.status32).performClick();
        enter(item(inspection, 1, 1), R.id.number_field, "120");
        item(inspection, 2, 0).findViewById(R.id.status3).performClick();
        item(inspection, 2, 1).findViewById(R.id.status12).performClick();
        item(inspection, 2, 2).findViewById(R.id.status22).performClick();
        return inspection;
    }

    private static void photo(File file, int color) throws Exception {
        // A solid 320x240 JPEG gives the file real image data for the screens that load it.
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void aSavedReadingShowsInItsRowAtOnce() {
        NewInspectionActivity inspection = start(newInspection(context));
        headerFilled(inspection);
        ExpandableListView list = inspection.findViewById(R.id.expandableListView);
        // The list shows Cab's header, Seat belts, then Odometer remarks.
        enter(list.getChildAt(2), R.id.text_field, "84 000 km");
        // Idling 100 ms lets any refresh posted by the save run, after which the row must still
        // show the same item with the typed text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Odometer remarks", text(list.getChildAt(2), R.id.inspection_tv));
        assertEquals("84 000 km", text(list.getChildAt(2), R.id.text_field));
    }

    @Test
    public void itemsOfEveryInputTypeAreAnsweredWithAPhotoAndANote() throws Exception {
        NewInspectionActivity inspection = answered();
        // Choice answers are stored as codes: Good as "1", Faulty, No and Fail as "2", Replace as
        // "3"; text and number items keep what was typed, even the out-of-range 120.
        assertEquals("1", condition("Seat belts"));
        assertEquals("84 000 km", condition("Odometer remarks"));
        assertEquals("2", condition("Oil level"));
        assertEquals("120", condition("Coolant temperature"));
        assertEquals("3", condition("Tyres"));
        assertEquals("2", condition("Lights"));
        assertEquals("2", condition("Body damage"));

        item(inspection, 2, 0).findViewById(R.id.note).performClick();
        ShadowActivity.IntentForResult note = shadowOf(inspection).getNextStartedActivityForResult();
        // The note editor is started for result with code 999, and the photo screen below uses
        // 888.
        assertEquals(999, note.requestCode);
        Note_Activity editor = Robolectric.buildActivity(Note_Activity.class, note.intent).setup().get();
        ((EditText) editor.findViewById(R.id.et_note)).setText("Front left worn to the cord");
        editor.findViewById(R.id.done).performClick();
        // The result carries no data, so the note reaches the draft through Note_Activity's done
        // button rather than through this result.
        shadowOf(inspection).receiveResult(note.intent, Activity.RESULT_OK, null);

        // Registering an activity for the capture intent lets the app find a camera to start.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera());
        item(inspection, 2, 0).findViewById(R.id.camera).performClick();
        ShadowActivity.IntentForResult photos = shadowOf(inspection).getNextStartedActivityForResult();
        assertEquals(888, photos.requestCode);
        Details_Activity details = Robolectric.buildActivity(Details_Activity.class, photos.intent).setup().get();
        details.findViewById(R.id.cam1).performClick();
        idle();
        choose(0);
        Intent capture = shadowOf(details).getNextStartedActivityForResult().intent;
        // By the time the camera would return, the app has already created exactly one target file
        // in Vehicle Pictures, which the test then fills.
        File[] taken = new File(new MakeDirectory().getDirectory(context, "Vehicle Pictures")).listFiles();
        assertEquals(1, taken.length);
        photo(taken[0], Color.rgb(0x54, 0x6E, 0x7A));
        shadowOf(details).receiveResult(capture, Activity.RESULT_OK, null);

        details.findViewById(R.id.cam1).performClick();
        idle();
        // Chooser entry 2 opens the photo editor on the slot's existing picture.
        choose(2);
        Intent edit = shadowOf(details).getNextStartedActivityForResult().intent;
        PhotoEditorActivity editorOfPhoto = Robolectric.buildActivity(PhotoEditorActivity.class, edit).setup().get();
        draw(editorOfPhoto.findViewById(R.id.pad));
        editorOfPhoto.findViewById(R.id.save).performClick();
        // The editor's own result code and intent are passed back unchanged.
        shadowOf(details).receiveResult(edit, shadowOf(editorOfPhoto).getResultCode(), shadowOf(editorOfPhoto).getResultIntent());
        details.findViewById(R.id.done).performClick();
        shadowOf(inspection).receiveResult(photos.intent, Activity.RESULT_OK, null);

        // FORM + "-g3-i1" is the ID of the tyres item, the first item of the third group.
        InspectionChkModel tyres = new DraftDB(context).getInspectionModel(Step1.INSPECTION_ID, FORM + "-g3-i1").get(0);
        assertEquals("Front left worn to the cord", tyres.getNote());
        // The slot now points at the edited copy, whose name contains "EDIT_", and that file is
        // not empty.
        assertTrue(tyres.getUrl1().contains("EDIT_") && new File(tyres.getUrl1()).length() > 0);
        View row = item(inspection, 2, 0);
        // Once both screens have returned, the row shows the first image card and the note.
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_view_card1).getVisibility());
        assertEquals("Front left worn to the cord", text(row, R.id.tv_note));
    }

    private static ResolveInfo camera() {
        // A minimal resolve entry for a made-up camera package; only its presence matters.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.camera";
        info.activityInfo.name = "Camera";
        return info;
    }

    private Intent photosOfTheTyres() {
        // Adds a draft row for item "item" in inspection "1" with condition "3" and type "1", so
        // Details_Activity has a row to update.
        new DraftDB(context).insertInspection("1", "item", "Tyres", "3", "Exterior", "1", "", 0);
        return new Intent(context, Details_Activity.class).putExtra("type", "insert")
                .putExtra("id", "item").putExtra("inspection_id", "1").putExtra("checklist", "Tyres");
    }

    @Test
    public void aPhotoTakenWhileTheScreenIsRecreatedIsKept() throws Exception {
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera());
        ActivityController<Details_Activity> details = Robolectric.buildActivity(Details_Activity.class, photosOfTheTyres()).setup();
        details.get().findViewById(R.id.cam1).performClick();
        idle();
        choose(0);
        Intent capture = shadowOf(details.get()).getNextStartedActivityForResult().intent;
        File taken = new File(new MakeDirectory().getDirectory(context, "Vehicle Pictures")).listFiles()[0];
        photo(taken, Color.rgb(0x54, 0x6E, 0x7A));

        // Because the screen is recreated between launching the capture and receiving its result,
        // the pending photo path must survive recreation for the slot to get it.
        details.recreate();
        shadowOf(details.get()).receiveResult(capture, Activity.RESULT_OK, null);
        details.get().findViewById(R.id.done).performClick();
        assertEquals(taken.getPath(), new DraftDB(context).getInspectionModel("1", "item").get(0).getUrl1());
    }

    @Test
    public void aGalleryPickWithoutAFileIsRefusedWithAMessage() {
        Details_Activity details = Robolectric.buildActivity(Details_Activity.class, photosOfTheTyres()).setup().get();
        details.findViewById(R.id.cam1).performClick();
        idle();
        choose(1);
        Intent pick = shadowOf(details).getNextStartedActivityForResult().intent;
        // A content URI with no file behind it must be refused with a toast instead of being
        // stored.
        shadowOf(details).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals("Ooooops!! file is corrupted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photoSlotsTwoToFourNeedThePlanThatIncludesThem() {
        // No access value has been set yet, so this screen runs under the basic plan.
        Intent intent = new Intent(context, Details_Activity.class).putExtra("type", "insert")
                .putExtra("id", "item").putExtra("inspection_id", "1").putExtra("checklist", "Tyres");
        Details_Activity basic = Robolectric.buildActivity(Details_Activity.class, intent).setup().get();
        basic.findViewById(R.id.cam3).performClick();
        idle();
        // On the basic plan, slot 3 only shows the enterprise plan message.
        assertEquals(context.getString(R.string.multiple_image_feature_is_available_for_enterprise_plan), dialogMessage());

        // With this access value the same slot opens a two-entry chooser instead.
        new SharedValue(context).setValue("hvi_account_access", "2,5");
        Details_Activity enterprise = Robolectric.buildActivity(Details_Activity.class, intent).setup().get();
        enterprise.findViewById(R.id.cam3).performClick();
        idle();
        assertEquals(2, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());
    }

    @Test
    public void completingWritesTheReportStoresItsDefectsAndSendsIt() throws Exception {
        NewInspectionActivity inspection = answered();
        File tyrePhoto = new File(new MakeDirectory().getDirectory(context, "Vehicle Pictures") + "tyre.jpg");
        photo(tyrePhoto, Color.rgb(0x54, 0x6E, 0x7A));
        // The photo and note are written into the tyres row directly, skipping the attachment
        // screens tested above.
        new DraftDB(context).updateInspectionUrl(Step1.INSPECTION_ID, FORM + "-g3-i1", tyrePhoto.getPath(), null, null, null);
        new DraftDB(context).updateInspectionNote(Step1.INSPECTION_ID, FORM + "-g3-i1", "Front left worn to the cord");
        View root = signedOff(inspection);
        // There are five faults: Oil level, Coolant temperature at 120 against 0-100, Tyres,
        // Lights and Body damage; Seat belts and the odometer text are not faults.
        assertEquals("5", text(root, R.id.tv_fault_count));
        // The ID is kept before completing so that the later checks target this inspection.
        String inspectionId = Step1.INSPECTION_ID;

        click(root, "next");
        until(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && dialogMessage().equals(context.getString(R.string.inspection_report_generated)));

        HVI_Dashboard report = new InspectionDB(context).getUpload(inspectionId);
        assertEquals("OX1001", report.getReport_no());
        // Each item is preceded by a "^"; Tyres alone goes to the replace list and the other four
        // faults to repair.
        assertEquals("^Oil level^Coolant temperature^Lights^Body damage", report.getRepair());
        assertEquals("^Tyres", report.getReplace());
        assertEquals("Poor condition", report.getOverall_condition());
        File pdf = new File(report.getPdf_file_path());
        // Page 1 must carry the report number, the note, the text answer and the watermark string.
        String page1 = PdfTextExtractor.getTextFromPage(new PdfReader(pdf.getPath()), 1);
        assertTrue(page1.contains("Report no: OX1001") && page1.contains("Front left worn to the cord")
                && page1.contains("84 000 km") && page1.contains(context.getString(R.string.watermark)));
        List<HVI_WO_Task> tasks = new TaskDB(context).getTaskWOListByInspetion(inspectionId);
        // There is one work order task per fault, so five in total.
        assertEquals(5, tasks.size());
        // custom1 holds the server address of the uploaded report, so a non-null GET shows the
        // upload arrived.
        assertTrue(Backend.await(() -> Backend.call("GET", report.getCustom1(), null) != null));
        assertTrue(Backend.await(() -> Backend.call("GET", "https://sync-backend.example/tables/Notice", null).contains("report=OX1001")));
        // A completed inspection leaves no draft behind.
        assertTrue(new DraftDB(context).getDraftInspectionAll().isEmpty());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The report dialog's negative button closes the inspection screen.
        idle();
        assertTrue(inspection.isFinishing());
        // The next inspection takes the next number.
        assertEquals("OX1002", text(start(newInspection(context)).getWindow().getDecorView(), R.id.tv_report_number));
    }

    /** Moves on to step 3 and fills it: poor condition, maintenance required, the inspector's signature. */
    private static View signedOff(NewInspectionActivity inspection) {
        View root = inspection.getWindow().getDecorView();
        click(root, "next");
        root.findViewById(R.id.select_overall_condition).performClick();
        idle();
        // Entry 3 of the condition list is "Poor condition", which the report stores as its
        // overall condition.
        choose(3);
        // button2 answers the maintenance question, and the signature is then drawn, saved and
        // returned like an editor result.
        root.findViewById(R.id.button2).performClick();
        root.findViewById(R.id.imgSignature).performClick();
        ShadowActivity.IntentForResult sign = shadowOf(inspection).getNextStartedActivityForResult();
        CaptureSignature pad = Robolectric.buildActivity(CaptureSignature.class, sign.intent).setup().get();
        draw(pad.findViewById(R.id.pad));
        pad.findViewById(R.id.save).performClick();
        shadowOf(inspection).receiveResult(sign.intent, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        return root;
    }

    @Test
    public void aReportThatCannotBeWrittenIsNotSavedAndTheUserIsTold() throws Exception {
        NewInspectionActivity inspection = answered();
        // No file is created at this path, so writing the report fails on the missing photo.
        File gone = new File(new MakeDirectory().getDirectory(context, "Vehicle Pictures") + "deleted.jpg");
        new DraftDB(context).updateInspectionUrl(Step1.INSPECTION_ID, FORM + "-g3-i1", gone.getPath(), null, null, null);
        View root = signedOff(inspection);
        String inspectionId = Step1.INSPECTION_ID;

        click(root, "next");
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && dialogMessage().equals(context.getString(R.string.report_not_generated)));
        // Any dialog still showing must be the failure AlertDialog, so progress dialogs must have
        // been closed.
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            assertTrue(shown instanceof AlertDialog || !shown.isShowing());
        }
        // A null ID shows that no upload row was saved, while the draft stays for another attempt.
        assertEquals(null, new InspectionDB(context).getUpload(inspectionId).getmId());
        assertEquals(1, new DraftDB(context).getDraftByInspectionID(inspectionId).size());
    }

    @Test
    public void aReportTheServerRefusesStaysToBeUploaded() throws Exception {
        // A fresh address on each run gives a server folder name that no earlier run has used.
        String user = "refused" + System.nanoTime() + "@fleet.test";
        new SharedValue(context).setValue("userEmail", user);
        // The server cannot store the report: a file stands where its folder would go.
        File blocked = new File(System.getProperty("backend.dir"), "upload/report/" + user.replaceAll("[@.]", ""));
        blocked.getParentFile().mkdirs();
        blocked.createNewFile();
        NewInspectionActivity host = Robolectric.buildActivity(NewInspectionActivity.class).setup().get();
        // Step1's statics are set by hand because no step screen ran, and the report is built from
        // the draft they point to.
        Step1.INSPECTION_ID = "refused";
        Step1.REPORT_NUMBER = "OX3001";
        Step1.startTime = new Date();
        new DraftDB(context).insertDraft("refused", new ArrayList<>(Arrays.asList("Draft", "18-Dec-2026 09:30 AM",
                "Yard", "Sam", "", "", FORM, "Daily Vehicle Check", "", "", "", "", "")));
        new DraftDB(context).insertInspection("refused", "item", "Seat belts", "1", "Checks", "1", "", 0);

        new InspectionPDF(host, Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888),
                "Good condition", "", "No", "0", "0", "", "", null, null, "Sam", 2);
        // A refused upload leaves the row saved with uploaded "0", so it remains to be uploaded.
        assertTrue(Backend.await(() -> "0".equals(new InspectionDB(context).getUpload("refused").getUploaded())));
        // The blocking file is removed so it does not remain in the backend folder.
        blocked.delete();
    }

    @Test
    public void theDefectRuleTakesEachTypesFaultyAnswers() {
        NewInspectionActivity host = Robolectric.buildActivity(NewInspectionActivity.class).setup().get();
        Step1.INSPECTION_ID = "rule";
        Step1.REPORT_NUMBER = "OX2001";
        Step1.startTime = new Date();
        DraftDB draft = new DraftDB(context);
        draft.insertDraft("rule", new ArrayList<>(Arrays.asList("Draft", "18-Dec-2026 09:30 AM",
                "Yard", "Sam", "", "", FORM, "Daily Vehicle Check", "", "", "", "", "")));
        // The columns are item name, input type, stored condition and range; each row's index is
        // passed as its position, which fixes the order of the lists checked below.
        String[][] answers = {{"Good", "1", "1", ""}, {"Worn", "1", "2", ""}, {"Broken", "1", "3", ""},
                {"No", "2", "2", ""}, {"Not applicable", "2", "4", ""}, {"Remarks", "3", "2", ""},
                {"Inside range", "4", "100", "0-100"}, {"Outside range", "4", "100.5", "0-100"}, {"Not read", "4", "", "0-100"},
                {"Fail", "5", "2", ""}, {"Faulty", "6", "2", ""}, {"OK", "6", "1", ""}};
        for (int i = 0; i < answers.length; i++) {
            draft.insertInspection("rule", "item" + i, answers[i][0], answers[i][2], "Checks", answers[i][1], answers[i][3], i);
        }

        new InspectionPDF(host, Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888),
                "Good condition", "", "No", "0", "0", "", "",
                null, null, "Sam", 1);

        HVI_Dashboard report = new InspectionDB(context).getUpload("rule");
        // By type: type 1 counts "2" as repair and "3" as replace; type 2 counts "2" but not "4";
        // type 3 never counts; type 4 counts a reading outside its range, so 100 in 0-100 passes,
        // 100.5 fails and an empty reading is skipped; types 5 and 6 count "2".
        assertEquals("^Worn^No^Outside range^Fail^Faulty", report.getRepair());
        assertEquals("^Broken", report.getReplace());
        // There are six tasks, one for each of the five repairs and one for the replace.
        assertEquals(6, new TaskDB(context).getTaskWOListByInspetion("rule").size());
    }
}
