/*
 * Exercises the main screen's report list under Robolectric against a running backend reached
 * through Backend. Reports are seeded two ways: deviceReport writes a small PDF with iText and
 * saves a local HVI_Dashboard row, while syncedReport posts a JSON row to the dashboard table and
 * waits until InspectionDB has pulled it. openList starts MainActivity and idles the main looper.
 * rows lays the RecyclerView out so its row views exist, and menuOf and choose drive a row's popup
 * menu. Each test then checks the rows shown, the intents started, dialog text, the local database
 * and the backend row.
 */
package com.sylanex.oxinspection.inspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;
import com.sylanex.oxinspection.Backend;
import com.sylanex.oxinspection.MainActivity;
import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.account.SyncData;
import com.sylanex.oxinspection.database.InspectionDB;
import com.sylanex.oxinspection.inspection.corrective_action.CorrectiveActionActivity;
import com.sylanex.oxinspection.inspection.draft_inspection.DraftDB;
import com.sylanex.oxinspection.inspection.draft_inspection.DraftDashboard;
import com.sylanex.oxinspection.util.MakeDirectory;
import com.sylanex.oxinspection.util.SharedValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/** The report list, the main screen's first page: browse, search, sort, open, share, upload, archive, delete. */
@RunWith(RobolectricTestRunner.class)
public class ReportListTest {

    /**
     * Backend table holding dashboard rows: syncedReport posts to it, and tests fetch TABLE + "/"
     * + id to see what the backend stored for a report, where a null reply means there is no row.
     */
    private static final String TABLE = "https://sync-backend.example/tables/HVI_Dashboard";
    private Application app;
    private String user;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Owner of every seeded report. With its "@" and "." removed it is also the folder segment
        // of the upload links the tests compare against.
        user = Inspections.signedInAdmin(app, "list");
    }

    /** A report as the new inspection saves it on the device, with its PDF; its link is where it is uploaded. */
    private String deviceReport(String number, String inspector, String date, String repair, String uploaded)
            throws Exception {
        // File name shared by the PDF, custom2 and the last segment of custom1. The number keeps
        // only letters, digits, dots and commas, so "OX-20" becomes "OX20_1700000000", the name
        // later assertions look for.
        String name = number.replaceAll("[^.,a-zA-Z0-9]", "") + "_1700000000";
        File pdf = new File(new MakeDirectory().getDirectory(app, "InspectionPDF") + name + ".pdf");
        Document document = new Document();
        // The writer must be attached before open(), and close() finishes the file, so the PDF
        // exists at pdf's path before the report row points to it.
        PdfWriter.getInstance(document, new FileOutputStream(pdf));
        document.open();
        document.add(new Paragraph("Inspection report " + number));
        document.close();
        HVI_Dashboard report = new HVI_Dashboard();
        report.setUser_name(user);
        report.setReport_no(number);
        report.setInspector(inspector);
        report.setInspection_date(date);
        report.setGroup_name("Daily check");
        report.setVehicleSerial("SER-" + number);
        report.setVehicleName("Truck " + number);
        report.setRepair(repair);
        report.setReplace("");
        // Archive "0" keeps the report on the list; the archive test expects the backend to hold
        // "1" after archiving.
        report.setArchive("0");
        // Callers pass "1" or "0". The tests use "0" for reports whose cloud icon shows, whose
        // upload action applies and which the sync screen lists.
        report.setUploaded(uploaded);
        report.setPdf_file_path(pdf.getAbsolutePath());
        report.setCustom2(name);
        report.setCustom1("https://reports.example/upload/report/" + user.replaceAll("[@.]", "") + "/" + name + ".pdf");
        // The value saveDashboard returns serves as the report id, both for InspectionDB.getUpload
        // and for the backend row at TABLE + "/" + id.
        return new InspectionDB(app).saveDashboard(report);
    }

    /** A report another device made: a row on the backend, pulled onto this one. */
    private String syncedReport(String number, String inspector, String date, String repair) throws Exception {
        // nanoTime keeps the id distinct between calls, so two synced reports in one test get
        // separate backend rows.
        String id = "synced-" + System.nanoTime();
        // The row is marked uploaded and points its PDF at a path outside this device, so opening
        // it falls back to its custom1 link, as the open-and-share test expects.
        Backend.call("POST", TABLE, RequestBody.create(MediaType.parse("application/json"), "{\"id\":\"" + id
                + "\",\"user_name\":\"" + user + "\",\"report_no\":\"" + number + "\",\"inspector\":\"" + inspector
                + "\",\"inspection_date\":\"" + date + "\",\"vehicle_serial\":\"SER-" + number + "\",\"repair\":\"" + repair
                + "\",\"replace\":\"\",\"archive\":\"0\",\"uploaded\":\"1\",\"pdf_file_path\":\"/elsewhere/" + number
                + ".pdf\",\"custom1\":\"https://reports.example/upload/report/x/" + number + ".pdf\"}"));
        InspectionDB db = new InspectionDB(app);
        // The pull finishes later, so the helper waits until the row is in the local database;
        // opening the list before that could miss it.
        db.transactionalSync();
        assertTrue(Backend.await(() -> !db.getDashboardData(id).isEmpty()));
        return id;
    }

    private MainActivity openList(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs the work the activity posted during setup, so the list is filled before the caller
        // looks at it.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).clearNextStartedActivities(); // the plan notice an unpaid account gets first
        return main;
    }

    /** The rows on screen, laid out. */
    private List<View> rows(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.reportListView);
        // Measured and laid out by hand at 1080 by 4000 pixels so the RecyclerView creates its row
        // views. Only rows that fit in that height are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private List<String> numbers(MainActivity main) {
        List<String> numbers = new ArrayList<>();
        for (View row : rows(main)) {
            numbers.add(((TextView) row.findViewById(R.id.tv_report_number)).getText().toString());
        }
        return numbers;
    }

    private PopupMenu menuOf(MainActivity main, int row) {
        // A tap on a row opens its PopupMenu, and the shadow hands back the most recent one, which
        // is the menu of that row.
        rows(main).get(row).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private void choose(PopupMenu popup, int item) {
        // Calls the popup's listener with the item found by id, as a tap on it would. It then
        // idles, so the dialog, intent or upload the item triggers is posted before the caller
        // checks.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String latestMessage() {
        // Reads the message view of whichever dialog opened last, so callers must check only after
        // the dialog they expect has appeared.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void reportsFromThisDeviceAndTheBackendAreListedSearchedAndSorted() throws Exception {
        // OX-9 carries the later inspection date, which puts it first on the list.
        deviceReport("OX-9", "Alex Device", "05-Jan-2024 10:00 AM", "", "1");
        syncedReport("OX-10", "Sam Synced", "03-Jan-2024 09:00 AM", "^Brakes^Lights");
        MainActivity main = openList(new Intent());

        assertEquals(List.of("OX-9", "OX-10"), numbers(main)); // newest first
        View synced = rows(main).get(1);
        // The repair text "^Brakes^Lights" holds two entries, each after a "^" mark, giving a
        // fault count of 2.
        assertEquals("2", ((TextView) synced.findViewById(R.id.fault_count)).getText().toString());
        assertEquals(app.getString(R.string.not_taken), ((TextView) synced.findViewById(R.id.chip_action)).getText().toString());

        ((EditText) main.findViewById(R.id.search)).setText("sam");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("OX-10"), numbers(main));
        ((EditText) main.findViewById(R.id.search)).setText("");
        shadowOf(Looper.getMainLooper()).idle();

        main.findViewById(R.id.imgSort).performClick();
        AlertDialog sort = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the sort dialog orders by number, highest first. OX-10 comes before OX-9, so
        // the numbers are compared as numbers: as text, "OX-9" would sort above "OX-10".
        shadowOf(sort.getListView()).performItemClick(1); // by report number, highest first
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("OX-10", "OX-9"), numbers(main));
    }

    @Test
    public void aChangedSearchFindsItsMatchesAndAReportDeletedWhileSearchingStaysGone() throws Exception {
        deviceReport("OX-11", "Alex", "05-Jan-2024 10:00 AM", "", "1");
        deviceReport("OX-12", "Sam", "04-Jan-2024 10:00 AM", "", "1");
        MainActivity main = openList(new Intent());
        EditText search = main.findViewById(R.id.search);
        search.setText("sam");
        shadowOf(Looper.getMainLooper()).idle();
        // A new query over an old one must filter the full list again. "alex" finds OX-11 even
        // though the previous "sam" result held only OX-12.
        search.setText("alex"); // pasted over the last query
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("OX-11"), numbers(main));

        // item7 is the delete action, and the confirm dialog's positive button carries it out.
        choose(menuOf(main, 0), R.id.item7);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing the search rebuilds the full list, and the deleted OX-11 must not come back
        // into it.
        search.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("OX-12"), numbers(main));
    }

    @Test
    public void aReportWithOnlyReplacedItemsCountsThemAndOpensItsCorrectiveAction() throws Exception {
        // repair is null here and the replaced items are set afterwards, so the fault count of 2
        // comes from replace alone.
        String id = deviceReport("OX-15", "Alex", "05-Jan-2024 10:00 AM", null, "0");
        InspectionDB db = new InspectionDB(app);
        HVI_Dashboard report = db.getUpload(id);
        report.setReplace("^Brakes^Lights");
        db.update(report);
        MainActivity main = openList(new Intent());
        assertEquals("2", ((TextView) rows(main).get(0).findViewById(R.id.fault_count)).getText().toString());

        // item2 is chosen and the menu reopened before item5, which starts
        // CorrectiveActionActivity.
        choose(menuOf(main, 0), R.id.item2);
        choose(menuOf(main, 0), R.id.item5);
        assertEquals(CorrectiveActionActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aReportOpensItsPdfOrItsLinkAndSharesItsLinkOnceUploaded() throws Exception {
        deviceReport("OX-20", "Alex", "05-Jan-2024 10:00 AM", "", "1");
        syncedReport("OX-21", "Sam", "04-Jan-2024 10:00 AM", "");
        // Newest first, the rows are OX-20, OX-21 and OX-22, and the row indexes below rely on
        // that order.
        deviceReport("OX-22", "Alex", "03-Jan-2024 10:00 AM", "", "0");
        MainActivity main = openList(new Intent());

        // OX-20's PDF is on the device, so item1 starts an ACTION_VIEW intent of PDF type whose
        // path ends in the derived file name.
        choose(menuOf(main, 0), R.id.item1);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertTrue(view.getData().getPath().endsWith("OX20_1700000000.pdf"));

        choose(menuOf(main, 1), R.id.item1); // its PDF is not on this device: the link, in a browser tab
        assertEquals("https://reports.example/upload/report/x/OX-21.pdf",
                shadowOf(main).getNextStartedActivity().getData().toString());

        // item3 shares the report. The started intent wraps an ACTION_SEND intent in EXTRA_INTENT,
        // and its text carries the report's custom1 link.
        choose(menuOf(main, 0), R.id.item3);
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(
                "https://reports.example/upload/report/" + user.replaceAll("[@.]", "") + "/OX20_1700000000.pdf"));
    }

    @Test
    public void aReportNotUploadedIsNotShared() throws Exception {
        deviceReport("OX-30", "Alex", "05-Jan-2024 10:00 AM", "", "0");
        MainActivity main = openList(new Intent());

        // With uploaded "0" there is no link to share, so item3 shows report_not_on_cloud and
        // starts no activity.
        choose(menuOf(main, 0), R.id.item3);
        assertEquals(app.getString(R.string.report_not_on_cloud), latestMessage());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void uploadingAgainSendsThePdfAndStoresItsLink() throws Exception {
        String id = deviceReport("OX-40", "Alex", "05-Jan-2024 10:00 AM", "", "0");
        MainActivity main = openList(new Intent());
        // The cloud icon shows while the report is not yet uploaded.
        assertEquals(View.VISIBLE, rows(main).get(0).findViewById(R.id.cloud).getVisibility());

        // item4 uploads in the background. The test waits for the local row to turn "1", then
        // checks three things about the stored link: it points at the upload server, it serves a
        // file starting with "%PDF", and it has reached the backend row.
        choose(menuOf(main, 0), R.id.item4);
        InspectionDB db = new InspectionDB(app);
        assertTrue(Backend.await(() -> "1".equals(db.getUpload(id).getUploaded())));
        assertEquals(View.GONE, rows(main).get(0).findViewById(R.id.cloud).getVisibility());
        String link = db.getUpload(id).getCustom1();
        assertTrue(link.startsWith("https://app-server.example/upload/report/" + user.replaceAll("[@.]", "") + "/OX40_"));
        assertTrue(Backend.call("GET", link, null).startsWith("%PDF"));
        assertTrue(Backend.await(() -> Backend.call("GET", TABLE + "/" + id, null).contains(link)));
    }

    @Test
    public void anUploadTheServerRefusesStaysToBeUploaded() throws Exception {
        String id = deviceReport("OX-41", "Alex", "05-Jan-2024 10:00 AM", "", "0");
        // backend.dir is a system property naming the backend's storage folder.
        File folder = Paths.get(System.getProperty("backend.dir"), "upload/report", user.replaceAll("[@.]", "")).toFile();
        folder.getParentFile().mkdirs();
        // An empty file in place of the user's upload folder stops the server from storing the
        // PDF, so the upload is refused.
        Files.write(folder.toPath(), new byte[0]); // a file where the user's folder goes: the server cannot store it
        MainActivity main = openList(new Intent());

        choose(menuOf(main, 0), R.id.item4);
        // On refusal the app shows uploading_failed and leaves uploaded at "0", so the cloud icon
        // stays.
        assertTrue(Backend.await(() -> app.getString(R.string.uploading_failed).equals(latestMessage())));
        assertEquals("0", new InspectionDB(app).getUpload(id).getUploaded());
        assertEquals(View.VISIBLE, rows(main).get(0).findViewById(R.id.cloud).getVisibility());
    }

    @Test
    public void archivingKeepsTheReportButTakesItOffTheList() throws Exception {
        String id = deviceReport("OX-50", "Alex", "05-Jan-2024 10:00 AM", "", "1");
        MainActivity main = openList(new Intent());

        // item6 archives after confirmation. The row leaves the list, and the backend row remains
        // but gets archive "1".
        choose(menuOf(main, 0), R.id.item6);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rows(main).isEmpty());
        assertTrue(Backend.await(() -> Backend.call("GET", TABLE + "/" + id, null).contains("\"archive\":\"1\"")));
    }

    @Test
    public void onlyAdminsDeleteReports() throws Exception {
        String id = deviceReport("OX-60", "Alex", "05-Jan-2024 10:00 AM", "", "1");
        // Waits until the report has reached the backend, so the later null reply proves deletion
        // and not a row that never arrived.
        assertTrue(Backend.await(() -> Backend.call("GET", TABLE + "/" + id, null) != null));
        // The "admin" value in SharedValue sets the role, and as "employee" the delete item is
        // hidden.
        new SharedValue(app).setValue("admin", "employee");
        assertFalse(menuOf(openList(new Intent()), 0).getMenu().findItem(R.id.item7).isVisible());

        new SharedValue(app).setValue("admin", "admin");
        MainActivity main = openList(new Intent());
        PopupMenu menu = menuOf(main, 0);
        assertTrue(menu.getMenu().findItem(R.id.item7).isVisible());
        // As admin, delete removes the row both from the list and from the backend.
        choose(menu, R.id.item7);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rows(main).isEmpty());
        assertTrue(Backend.await(() -> Backend.call("GET", TABLE + "/" + id, null) == null));
    }

    @Test
    public void theSyncScreenOpensTheListOfReportsNotUploadedToUploadThem() throws Exception {
        deviceReport("OX-70", "Alex", "05-Jan-2024 10:00 AM", "", "1");
        deviceReport("OX-71", "Alex", "04-Jan-2024 10:00 AM", "", "0");
        // btn1 on the sync screen starts MainActivity with an intent that limits the list to
        // reports not yet uploaded.
        SyncData sync = Robolectric.buildActivity(SyncData.class).setup().get();
        sync.findViewById(R.id.btn1).performClick();
        MainActivity main = openList(shadowOf(sync).getNextStartedActivity());

        // Only OX-71, with uploaded "0", is listed. The new-report button is hidden, and item4,
        // upload, is the one visible menu action. Back then finishes the activity.
        assertEquals(List.of("OX-71"), numbers(main));
        assertEquals(View.GONE, main.findViewById(R.id.fab).getVisibility());
        PopupMenu menu = menuOf(main, 0);
        for (int item : new int[]{R.id.item1, R.id.item2, R.id.item3, R.id.item5, R.id.item6, R.id.item7}) {
            assertFalse(menu.getMenu().findItem(item).isVisible());
        }
        assertTrue(menu.getMenu().findItem(R.id.item4).isVisible());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theDraftButtonOpensTheMainScreensDraftsPage() {
        MainActivity main = openList(new Intent());
        // imgDraft starts a second MainActivity whose container holds the DraftDashboard fragment.
        main.findViewById(R.id.imgDraft).performClick();
        MainActivity drafts = openList(shadowOf(main).getNextStartedActivity());
        assertTrue(drafts.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DraftDashboard);
    }

    @Test
    public void draftsAreFoundByAChangedSearchAndTheEmptyListSaysSo() {
        DraftDB db = new DraftDB(app);
        // Each draft is a key plus thirteen values. The searched words "harbour" and "airport"
        // appear in the key and in the third value.
        db.insertDraft("harbour", new ArrayList<>(Arrays.asList("OX-5", "05-Jan-2024 10:00 AM", "Harbour depot", "Sam",
                "", "", "form", "Daily check", "", "", "", "", "")));
        db.insertDraft("airport", new ArrayList<>(Arrays.asList("OX-6", "04-Jan-2024 10:00 AM", "Airport yard", "Alex",
                "", "", "form", "Daily check", "", "", "", "", "")));
        MainActivity main = openList(new Intent());
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        // The page_drafts menu item switches to the drafts page. There, reportListView is a
        // ListView and search_src_text is the search field.
        main.onOptionsItemSelected(menu.findItem(R.id.page_drafts));
        shadowOf(Looper.getMainLooper()).idle();
        ListView drafts = main.findViewById(R.id.reportListView);
        TextView search = main.findViewById(R.id.search_src_text);
        search.setText("harbour");
        shadowOf(Looper.getMainLooper()).idle();
        // A query typed over another still finds its single match.
        search.setText("airport"); // pasted over the last query
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, drafts.getAdapter().getCount());

        // Each round deletes the only draft shown. A tap opens a list dialog, its item 1 leads to
        // a confirm, and the positive button deletes. The searched draft goes first, then, with
        // the search cleared, the other one.
        for (String query : new String[]{"airport", ""}) { // the last draft deleted while searched, then the other
            search.setText(query);
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(drafts).performItemClick(0);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, drafts.getAdapter().getCount());
        }
        // With no drafts left, the empty view shows.
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty).getVisibility());
    }
}
